package com.talbemex.dms;

/**
 * VERSION is inlined into callers at compile time, so recompile them after changing it.
 */
public class Version {

	/**
	 * SDK Version string.
	 */
	final public static String VERSION = "1.2.0.158278";
}
