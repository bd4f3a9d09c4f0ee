package com.talbemex.dmsclient;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.talbemex.DMSUtils.DMSDebugLog;

/**
 * The camera preview (R.id.cameraView). The open camera's preview is shown here while reading.
 */
public class DMSSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	public DMSSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	/**
	 * Back to reading: the open camera previews on this view and its frames go on to the reader.
	 */
	public void setReadingState() {
		DMSCameraWrapper cw = DMSCameraWrapper.get();
		if (cw != null) {
			try {
				cw.getCamera().setPreviewDisplay(getHolder());
				cw.getCamera().startPreview();
			} catch (Exception ex) {
				DMSDebugLog.Write("DMSSurfaceView.setReadingState", ex);
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		setReadingState();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// The preview keeps the camera's own size.
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		DMSCameraWrapper cw = DMSCameraWrapper.get();
		if (cw != null) {
			cw.getCamera().stopPreview();
		}
	}
}
