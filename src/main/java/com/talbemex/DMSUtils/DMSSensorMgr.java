/*
 * Singleton that watches the orientation sensor and tells one listener when the device starts or
 * stops lying flat. It needs both SetActivity and SetOrientationListener: whichever is called
 * second lets Init look up the sensor. onResume registers for sensor updates and onPause
 * unregisters. onSensorChanged classifies each reading by pitch and roll, updates mStatus and
 * calls the listener only when the status flips.
 */
package com.talbemex.DMSUtils;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class DMSSensorMgr implements SensorEventListener
{
    private static final String TAG = "SensorMgr";
    private static int ORIENT_SENSOR_TYPE = Sensor.TYPE_ORIENTATION;
    private SensorManager mSensorManager = null;
    private Sensor mOrientationSensor = null;
    private boolean mRegistered = false;
	private ORIENTATION_STATUS mStatus = ORIENTATION_STATUS.UNKNOWN;
    private DMSOrientationChangedListener mOrientationListener = null;
    /**
     * Read only by Init; when false, no sensor is looked up and onResume registers nothing.
     */
    private boolean mDetectOrientationChanges = true;
    
    // previous readings, used to log how much the values changed
    private float mPreviousGamma = -1;
    private float mPreviousBeta	= -1;
    
    private static DMSSensorMgr _instance = null;
    private static Activity mActivity = null;
    
    public enum ORIENTATION_STATUS 	{ UNKNOWN, HORIZONTAL };
    
    private DMSSensorMgr(){} 	// private constructor to enforce singleton-ness
    /**
     * Creates the instance on the first call; later calls return that same object.
     */
    public static DMSSensorMgr _getInstance(){ // call _getInstance() to access singleton
        if(_instance == null) {
            _instance = new DMSSensorMgr();
        }
        return _instance;
    }
    
    public ORIENTATION_STATUS GetStatus() {
    	return mStatus;
    }
    
    public boolean IsHorizontal() {
    	return (mStatus==ORIENTATION_STATUS.HORIZONTAL);
    }
    
    public void SetActivity(Activity newActivity) {
        mActivity = newActivity;
        Init();
    }
    
    public void SetOrientationListener(DMSOrientationChangedListener newOrientationListener) {
    	mOrientationListener = newOrientationListener;
    	Init();
    }
    
    private void Init() {
    	try {
	        // The null check on mOrientationSensor makes lookup happen once: after a sensor is
	        // found, later Set calls keep the first SensorManager.
	        if (mDetectOrientationChanges && mActivity!= null && mOrientationListener!= null && mOrientationSensor == null) {
	            mSensorManager = (SensorManager)mActivity.getSystemService(Context.SENSOR_SERVICE);
	            // On a device with no default sensor of this type, mOrientationSensor stays null
	            // and onResume does nothing.
	            if ((mSensorManager!= null) && (HasSensor(ORIENT_SENSOR_TYPE))) {
	            	mOrientationSensor  = GetSensor(ORIENT_SENSOR_TYPE);
	            }
	        }
    	} catch (Exception e) {
    		DMSDebugLog.Write("SensorMgr.Init", e);
    	}
    }
       
    public void onResume() {
        // mRegistered stops repeated resumes from registering twice.
        if (!mRegistered && mOrientationSensor!=null) {
            mSensorManager.registerListener(this, mOrientationSensor, SensorManager.SENSOR_DELAY_NORMAL);
            mRegistered = true;
        }
    }
    
    public void onPause() {
        if (mRegistered) {
            if (mOrientationSensor != null) {
                // Unregistering by listener alone removes this object from every sensor it was
                // registered for.
                mSensorManager.unregisterListener(this);
            }
            // Cleared even when no sensor exists, so the next onResume can register again.
            mRegistered = false;
        }
    }
    
    public boolean HasSensor(int type) {
        boolean result = false;
        if (GetSensor(type) != null) {
            result = true;
        }
        return result;
    }
    
    /**
     * Returns null until Init has set mSensorManager, so HasSensor is false before setup.
     */
    public Sensor GetSensor(int type) {
        Sensor result = null;
        if ((mSensorManager != null) && (mSensorManager.getDefaultSensor(type) != null)) {
            result = mSensorManager.getDefaultSensor(type);
        }
        return result;
    }
    
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
    
    public void onSensorChanged(SensorEvent event) {
        try {
            if (event == null) return;
            if (event.values == null) return;
            float beta = 0;
            float gamma = 0;
            float[] values = event.values;
            int betaDiff = 0;
            int gammaDiff = 0;
            // Events from any other sensor type fall through the switch and are ignored.
            switch(event.sensor.getType()) {
	            case (Sensor.TYPE_ORIENTATION):
	            	if (mOrientationListener != null) {
		                // Readings without exactly three values are skipped, leaving mStatus
		                // unchanged.
		                if (values.length == 3) {
		
		                    // For TYPE_ORIENTATION, values[1] is pitch and values[2] is roll,
		                    // both in degrees.
		                    gamma = values[2];
		                    beta = values[1] ;
		                    
		                    // The difference is truncated to int. For example, a first roll of
		                    // 10.5 against the initial -1 gives 11.5, logged as 11.
		                    gammaDiff = (int)Math.abs(gamma-mPreviousGamma);
		                    mPreviousGamma = gamma;
		                    betaDiff = (int)Math.abs(beta-mPreviousBeta);
		                    mPreviousBeta = beta;
		                    
		                    int igamma = (int)Math.abs(gamma);
		                    int ibeta = (int)Math.abs(beta);
		
		                    // upside-down orientations are not accounted for
		                    boolean onItsBack = (igamma<=90 && ibeta<=90);
		
		                    boolean callListener = false;
		
		                    // if now horizontal and was not before, call listener
		                    if (onItsBack && mStatus!=ORIENTATION_STATUS.HORIZONTAL) {
		                    	mStatus = ORIENTATION_STATUS.HORIZONTAL;
		                        callListener = true;
		
		                    // else if no longer horizontal
		                    } else if (!onItsBack && mStatus==ORIENTATION_STATUS.HORIZONTAL) {
		                    	mStatus = ORIENTATION_STATUS.UNKNOWN;
		                        callListener = true;
		                    }
		                    
		                    if (callListener) {
		                    	String msg = "SensorMgr.onSensorChanged:\r\n" +
		                    				 "    status: " + mStatus.name() + "\r\n" +
		                    			     "    gammaDiff: " + Integer.toString(gammaDiff) + "\r\n" +
		                    			     "    betaDiff: " + Integer.toString(betaDiff);
		                    	DMSDebugLog.Write(msg);
		                    	mOrientationListener.OrientationChangedEvent();
		                    }
		                }
	            	}
	                break;
            }
        } catch(Exception e) {
        	// Exceptions, including any thrown by the listener, are logged and the event is
        	// dropped.
        	DMSDebugLog.Write("SensorMgr.onSensorChanged", e);
        }
    }

}
