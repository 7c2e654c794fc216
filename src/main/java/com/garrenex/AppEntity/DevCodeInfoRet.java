/*
 * Result wrapper pairing an operation, request type and result code with a Mai329DevCodeInfo
 * value.
 */
package com.garrenex.AppEntity;

public class DevCodeInfoRet {

	public int operation;
	public int requestType;
	public int result;
	public Mai329DevCodeInfo value;

	/**
	 * Prints the value through its own toString, or "null" when it is unset.
	 */
	@Override
	public String toString() {
		return "DevCodeInfoRet [Operation=" + operation + ", Request_Type="
				+ requestType + ", Result=" + result + ", Value=" + value + "]";
	}
}
