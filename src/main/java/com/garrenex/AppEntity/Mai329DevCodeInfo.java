package com.garrenex.AppEntity;

/**
 * The Value of a device code reply (DevCodeInfoRet); it carries no fields the app reads.
 */
public class Mai329DevCodeInfo {

	@Override
	public String toString() {
		// There are no fields, so the text is fixed.
		return "Mai329DevCodeInfo []";
	}
}
