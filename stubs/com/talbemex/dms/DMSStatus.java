// Stand-in for the reader SDK's status codes (the SDK is a closed native library that can't be had):
// the codes this stand-in reports, each with its text.
package com.talbemex.dms;

public class DMSStatus {

	public static final int DMS_STATUS_NOT_CONFIGURED = 0;
	public static final int DMS_STATUS_CONFIGURED = 1;
	public static final int DMS_STATUS_INVALID_READERS_CONFIG = 2;
	public static final int DMS_STATUS_SESSION_OPEN = 3;
	public static final int DMS_STATUS_READING = 4;
	public static final int DMS_STATUS_SESSION_CLOSED = 5;
	public static final int DMS_ERROR_IMAGE_SOURCE = 6;

	public static String getStatusDescription(int code) {
		switch (code) {
			case DMS_STATUS_NOT_CONFIGURED: return "No readers config loaded.";
			case DMS_STATUS_CONFIGURED: return "Readers config loaded.";
			case DMS_STATUS_INVALID_READERS_CONFIG: return "The readers config is not valid.";
			case DMS_STATUS_SESSION_OPEN: return "Session open.";
			case DMS_STATUS_READING: return "Image source started, reading.";
			case DMS_STATUS_SESSION_CLOSED: return "Session closed.";
			case DMS_ERROR_IMAGE_SOURCE: return "The image source could not be started.";
			default: return "Unknown status " + code + ".";
		}
	}
}
