// Stand-in for the reader SDK's session manager (the SDK is a closed native library that can't be had).
// Reads QR codes and barcodes from each frame's luminance with zxing; image and audio watermarks
// can't be read here (no served decoder reads them), so none is reported.
// Readers config: {"readers": {"qrcode": bool, "barcode": bool, "image": bool, "audio": bool}}.
package com.talbemex.dms;

import android.content.Context;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

public class DMSManager {

	private static final String TAG = "DMSManager";
	private static DMSManager sInstance = null;

	private final MultiFormatReader mDecoder = new MultiFormatReader();
	private Map<DecodeHintType, Object> mHints = null;
	private int mStatus = DMSStatus.DMS_STATUS_NOT_CONFIGURED;
	private DMSIBase.DMS_PROFILES mImageProfile = DMSIBase.DMS_PROFILES.IDLE;
	private boolean mNewDetectionsOnly = false;
	private String mLastPayloadId = null;

	private Context mContext = null;
	private DMSIListener mListener = null;
	private DMSISource mImageSource = null;
	private DMSISource mAudioSource = null;
	private boolean mImageSourceStarted = false;

	public static synchronized DMSManager getInstance() {
		if (sInstance == null) {
			sInstance = new DMSManager();
		}
		return sInstance;
	}

	/** Turns on the readers the config names; false (and no reader changed) for any other text. */
	public boolean loadReadersConfigFromJSONString(String json) {
		try {
			JSONObject readers = new JSONObject(json).getJSONObject("readers");
			Set<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
			if (readers.getBoolean("qrcode")) {
				formats.add(BarcodeFormat.QR_CODE);
			}
			if (readers.getBoolean("barcode")) {
				formats.addAll(EnumSet.of(BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A,
						BarcodeFormat.UPC_E, BarcodeFormat.CODE_128, BarcodeFormat.CODE_39));
			}
			// The watermark readers are named too, though no served decoder reads them.
			readers.getBoolean("image");
			readers.getBoolean("audio");
			Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
			hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
			mHints = formats.isEmpty() ? null : hints;
			mStatus = DMSStatus.DMS_STATUS_CONFIGURED;
			return true;
		} catch (JSONException e) {
			Log.w(TAG, "readers config: " + e.getMessage());
			mStatus = DMSStatus.DMS_STATUS_INVALID_READERS_CONFIG;
			return false;
		}
	}

	public int getCurrentDMSStatus() {
		return mStatus;
	}

	public void setImageProfile(DMSIBase.DMS_PROFILES profile) {
		mImageProfile = profile;
	}

	public void reportNewDetectionsOnly(boolean newOnly) {
		mNewDetectionsOnly = newOnly;
	}

	/** One session at a time: false while another is open. */
	public synchronized boolean openSession(Context context, DMSIListener listener, DMSISource imageSource, DMSISource audioSource) {
		if (mListener != null) {
			return false;
		}
		mContext = context;
		mListener = listener;
		mImageSource = imageSource;
		mAudioSource = audioSource;
		mLastPayloadId = null;
		if (imageSource != null) {
			imageSource.setReader(this);
		}
		report(DMSStatus.DMS_STATUS_SESSION_OPEN);
		return true;
	}

	/** Ends the session, stopping its sources first. */
	public synchronized void closeSession() {
		if (mListener != null) {
			stopImageSource();
			stopAudioSource();
			if (mImageSource != null) {
				mImageSource.setReader(null);
			}
			report(DMSStatus.DMS_STATUS_SESSION_CLOSED);
			mListener = null;
			mImageSource = null;
			mAudioSource = null;
			mContext = null;
		}
	}

	public synchronized void startImageSource() {
		if (mImageSource != null && !mImageSourceStarted) {
			try {
				mImageSourceStarted = mImageSource.start(mContext);
			} catch (RuntimeException e) {
				Log.w(TAG, "image source", e);
			}
			if (mImageSourceStarted) {
				report(DMSStatus.DMS_STATUS_READING);
			} else {
				mStatus = DMSStatus.DMS_ERROR_IMAGE_SOURCE;
				mListener.onError(mStatus);
			}
		}
	}

	public synchronized void stopImageSource() {
		if (mImageSource != null && mImageSourceStarted) {
			mImageSource.stop();
			mImageSourceStarted = false;
			report(DMSStatus.DMS_STATUS_SESSION_OPEN);
		}
	}

	public synchronized void stopAudioSource() {
		if (mAudioSource != null) {
			mAudioSource.stop();
		}
	}

	private void report(int status) {
		mStatus = status;
		mListener.onStatus(status);
	}

	/** Reads one frame's luminance plane and reports a QR code or barcode found in it. */
	void readImage(DMSISource source, byte[] frame, int width, int height) {
		DMSIListener listener;
		Map<DecodeHintType, Object> hints;
		synchronized (this) {
			listener = mListener;
			hints = mHints;
			if (source != mImageSource || listener == null || hints == null || mImageProfile == DMSIBase.DMS_PROFILES.IDLE) {
				return;
			}
		}
		Result result;
		try {
			PlanarYUVLuminanceSource luminance = new PlanarYUVLuminanceSource(frame, width, height, 0, 0, width, height, false);
			result = mDecoder.decode(new BinaryBitmap(new HybridBinarizer(luminance)), hints);
		} catch (ReaderException e) {
			return;
		}
		boolean qrCode = result.getBarcodeFormat() == BarcodeFormat.QR_CODE;
		DMSPayload payload = new DMSPayload((qrCode ? DMSPayload.QRCODE : DMSPayload.BARCODE) + result.getText());
		synchronized (this) {
			if (mNewDetectionsOnly && payload.getPayloadId().equals(mLastPayloadId)) {
				return;
			}
			mLastPayloadId = payload.getPayloadId();
		}
		DMSMessage message = new DMSMessage(payload, mStatus, DMSMessage.ORIGIN_IMAGE);
		if (qrCode) {
			listener.onImageQRCodeDetected(message);
		} else {
			listener.onImageBarcodeDetected(message);
		}
	}
}
