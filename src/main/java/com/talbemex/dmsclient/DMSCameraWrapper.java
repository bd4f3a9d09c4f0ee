package com.talbemex.dmsclient;

import android.hardware.Camera;
import android.os.Build;

import com.talbemex.DMSUtils.DMSDebugLog;

import java.util.List;

/**
 * The one open camera of the scan library. get() gives it, or null while no camera is open.
 */
public class DMSCameraWrapper {

	private static DMSCameraWrapper mInstance = null;

	private final Camera mCamera;
	private DMSToggleFocusTask mToggleFocusTask = null;

	private DMSCameraWrapper(Camera camera) {
		mCamera = camera;
	}

	public static synchronized DMSCameraWrapper get() {
		return mInstance;
	}

	/**
	 * Opens the default camera, or keeps the one already open. Null when the device has none.
	 */
	public static synchronized DMSCameraWrapper Open() {
		if (mInstance == null) {
			Camera camera = Camera.open();
			if (camera != null) {
				mInstance = new DMSCameraWrapper(camera);
			}
		}
		return mInstance;
	}

	/**
	 * Ends a running focus task and releases the camera; get() is null afterwards.
	 */
	public static synchronized void Release() {
		if (mInstance != null) {
			mInstance.KillToggleFocusTask();
			mInstance.mCamera.release();
			mInstance = null;
		}
	}

	public Camera getCamera() {
		return mCamera;
	}

	/**
	 * Sets the focus mode when the camera supports it; otherwise the current mode stays.
	 */
	public void SetFocusMode(String mode) {
		Camera.Parameters params = mCamera.getParameters();
		List<String> modes = params.getSupportedFocusModes();
		if (modes != null && modes.contains(mode)) {
			params.setFocusMode(mode);
			mCamera.setParameters(params);
		}
	}

	public void TriggerAutoFocus() {
		mCamera.autoFocus(new Camera.AutoFocusCallback() {
			@Override
			public void onAutoFocus(boolean success, Camera camera) {
				DMSDebugLog.Write("DMSCameraWrapper.onAutoFocus", success ? "focused" : "not focused");
			}
		});
	}

	/**
	 * Torch on where the camera has a torch mode and the device is not in DMSTorchBlacklist.
	 */
	public void turnOnTorch() {
		Camera.Parameters params = mCamera.getParameters();
		List<String> modes = params.getSupportedFlashModes();
		if (modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH) && DMSTorchBlacklist.isSupported(Build.MODEL)) {
			params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			mCamera.setParameters(params);
		}
	}

	public synchronized void StartToggleFocusTask() {
		mToggleFocusTask = new DMSToggleFocusTask();
		mToggleFocusTask.execute();
	}

	public synchronized void KillToggleFocusTask() {
		if (mToggleFocusTask != null) {
			mToggleFocusTask.cancel(true);
			mToggleFocusTask = null;
		}
	}

	public synchronized void ClearToggleFocusTask() {
		mToggleFocusTask = null;
	}
}
