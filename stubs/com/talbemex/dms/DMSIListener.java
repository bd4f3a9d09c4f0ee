// Stand-in for the reader SDK's session listener (the SDK is a closed native library that can't be had).
package com.talbemex.dms;

public interface DMSIListener {

	void onStatus(int statusCode);

	void onAudioWatermarkDetected(DMSMessage message);

	void onImageWatermarkDetected(DMSMessage message);

	void onImageBarcodeDetected(DMSMessage message);

	void onImageQRCodeDetected(DMSMessage message);

	void onError(int errorCode);

	void onWarning(int warningCode);
}
