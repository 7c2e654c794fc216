package com.garrenex.AppEntity;

import java.io.Serializable;
import java.util.List;

/**
 * The cameras on the live page, saved to the account file when the page stops.
 */
public class Mai329NodeMemory implements Serializable {

	/**
	 * Null until assigned; toString then prints nodeList=null for it.
	 */
	public List<Mai329PlayNode> nodeList;

	@Override
	public String toString() {
		return "Mai329NodeMemory [nodeList=" + nodeList + "]";
	}
}
