/*
 * Runs a temporary focus change off the UI thread. It uses macro focus when the sensor manager
 * reports the device horizontal, and continuous-picture focus otherwise. It triggers autofocus,
 * waits, then restores continuous-picture focus, triggers again and calls ClearToggleFocusTask on
 * the wrapper.
 */
package com.talbemex.dmsclient;

import android.hardware.Camera;
import android.os.AsyncTask;

import com.talbemex.DMSUtils.DMSDebugLog;
import com.talbemex.DMSUtils.DMSSensorMgr;

public class DMSToggleFocusTask extends AsyncTask<Object, Object, Object> {

@Override
  protected Object doInBackground(Object... updateObject) {
    try {
      DMSCameraWrapper cw = DMSCameraWrapper.get();
      if (cw != null)
      {
        String tempMode = DMSSensorMgr._getInstance().IsHorizontal() ? Camera.Parameters.FOCUS_MODE_MACRO : Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
        cw.SetFocusMode(tempMode);
        cw.TriggerAutoFocus();
        // The chosen mode stays in effect for five seconds. An exception, including an interrupted
        // sleep, is logged and skips the remaining steps.
        Thread.sleep(5000);
        cw.SetFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        cw.TriggerAutoFocus();
        cw.ClearToggleFocusTask();
      }
    }
    catch (Exception ex) {
      DMSDebugLog.Write("ToggleFocusTask.doInBackground", ex);
    }
    return null;
  }
}
