// Stand-in for the reader SDK's detection message (the SDK is a closed native library that can't be had).
package com.talbemex.dms;

public class DMSMessage {

	public static final String ORIGIN_IMAGE = "ImageSource";

	private final DMSPayload mPayload;
	private final int mStatus;
	private final String mOrigin;

	public DMSMessage(DMSPayload payload, int status, String origin) {
		mPayload = payload;
		mStatus = status;
		mOrigin = origin;
	}

	public DMSPayload getPayload() {
		return mPayload;
	}

	public int getStatus() {
		return mStatus;
	}

	public String getMessageOrigin() {
		return mOrigin;
	}
}
