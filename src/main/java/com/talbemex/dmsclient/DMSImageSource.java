package com.talbemex.dmsclient;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;

import com.talbemex.dms.DMSISource;

/**
 * The camera frame source of a reader session: started, it opens the camera through
 * DMSCameraWrapper, previews on the host's DMSSurfaceView and hands each preview frame with its
 * size to the reader; stopped, it stops the preview and releases the camera.
 */
public class DMSImageSource extends DMSISource implements Camera.PreviewCallback {

	private int mWidth = 0;
	private int mHeight = 0;

	@Override
	public boolean start(Context context) {
		DMSCameraWrapper cw = DMSCameraWrapper.Open();
		if (cw == null) {
			return false;
		}
		Camera camera = cw.getCamera();
		Camera.Size size = camera.getParameters().getPreviewSize();
		mWidth = size.width;
		mHeight = size.height;
		camera.setPreviewCallback(this);
		DMSSurfaceView view = (context instanceof Activity) ? findSurfaceView(((Activity) context).getWindow().getDecorView()) : null;
		if (view != null) {
			view.setReadingState();
		} else {
			camera.startPreview();
		}
		return true;
	}

	@Override
	public void stop() {
		DMSCameraWrapper cw = DMSCameraWrapper.get();
		if (cw != null) {
			cw.getCamera().setPreviewCallback(null);
			cw.getCamera().stopPreview();
			DMSCameraWrapper.Release();
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		readImage(data, mWidth, mHeight);
	}

	private static DMSSurfaceView findSurfaceView(View view) {
		if (view instanceof DMSSurfaceView) {
			return (DMSSurfaceView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				DMSSurfaceView found = findSurfaceView(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
