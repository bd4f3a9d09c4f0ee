// Stand-in for the reader SDK's payload (the SDK is a closed native library that can't be had).
// A payload ID is "<kind>.<value>", the kind being QRCode, Barcode, Image or Audio, so that
// new DMSPayload(id) answers like the payload the ID came from.
package com.talbemex.dms;

public class DMSPayload {

	public static final String QRCODE = "QRCode.";
	public static final String BARCODE = "Barcode.";
	public static final String IMAGE = "Image.";
	public static final String AUDIO = "Audio.";

	private final String mPayloadId;

	public DMSPayload(String payloadId) {
		mPayloadId = (payloadId == null) ? "" : payloadId;
	}

	public String getPayloadId() {
		return mPayloadId;
	}

	public boolean isQRCode() {
		return mPayloadId.startsWith(QRCODE);
	}

	public boolean isBarCode() {
		return mPayloadId.startsWith(BARCODE);
	}

	public boolean isImage() {
		return mPayloadId.startsWith(IMAGE);
	}

	public boolean isAudio() {
		return mPayloadId.startsWith(AUDIO);
	}

	/** The value (for a QR code its text); null for an ID that names no kind. */
	public String getCpmId() {
		int dot = mPayloadId.indexOf('.');
		return (isQRCode() || isBarCode() || isImage() || isAudio()) ? mPayloadId.substring(dot + 1) : null;
	}

	/** The path the resolver files payoffs under: kind and value. */
	public String getCpmPath() {
		return mPayloadId;
	}

	public String getPayloadForResolver() {
		return getCpmPath();
	}
}
