package com.talbemex.DMSUtils;

public class DMSUtils {

	/**
	 * Null becomes the empty string; any other value is returned as it is.
	 */
	public static String ValidateString(String value) {
		return (value == null) ? "" : value;
	}
}
