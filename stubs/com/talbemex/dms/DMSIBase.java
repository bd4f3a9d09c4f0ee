// Stand-in for the reader SDK's DMSIBase (the SDK is a closed native library that can't be had):
// the image profiles a session reads with.
package com.talbemex.dms;

public interface DMSIBase {

	/** IDLE reads no frame; LOW, MEDIUM and HIGH read every frame handed over. */
	enum DMS_PROFILES { IDLE, LOW, MEDIUM, HIGH }
}
