package com.talbemex.DMSUtils;

import android.content.Context;
import android.util.Log;

/**
 * The scan library's debug log: every entry goes to logcat under _appName. The host sets
 * _appContext and _appName before its first Write call.
 */
public class DMSDebugLog {

	public static Context _appContext = null;
	public static String _appName = "DMS";

	public static void Write(String msg) {
		Log.d(_appName, msg);
	}

	public static void Write(String msg, Exception ex) {
		Log.e(_appName, msg, ex);
	}

	public static void Write(String title, String msg) {
		Log.i(_appName, title + ": " + msg);
	}
}
