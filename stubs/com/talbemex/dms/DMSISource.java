// Stand-in for the reader SDK's source base class (the SDK is a closed native library that can't be
// had): a source the session starts and stops; an image source hands its frames to the session's reader.
package com.talbemex.dms;

import android.content.Context;

public abstract class DMSISource {

	private DMSManager mReader = null;

	void setReader(DMSManager reader) {
		mReader = reader;
	}

	/** Starts the source for the session's context; false when it can't. */
	public abstract boolean start(Context context);

	public abstract void stop();

	/** Hands one frame (NV21 or any layout that starts with the luminance plane) to the reader. */
	protected void readImage(byte[] frame, int width, int height) {
		DMSManager reader = mReader;
		if (reader != null) {
			reader.readImage(this, frame, width, height);
		}
	}
}
