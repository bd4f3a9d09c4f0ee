/*
 * Runs a camera scanning screen. onCreate checks for a camera, wires the flash button and spinner,
 * starts a payoff listener, loads the reader config into the DMSManager singleton and opens a
 * session fed by a DMSImageSource. Detections arrive on watermarkListener, which shows the spinner
 * and either hands the payload to the payoff listener's resolver or, for QR codes, resolves it
 * directly. Both routes end in postResolve on success or onResolveError on a DMSError. Orientation
 * events from the sensor manager restart camera focus, and onDestroy stops the listener and the
 * sources and closes the session opened in onCreate.
 */
package com.zenmetix.android.activities.talbemex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.talbemex.DMSUtils.DMSDebugLog;
import com.talbemex.DMSUtils.DMSOrientationChangedListener;
import com.talbemex.DMSUtils.DMSSensorMgr;
import com.talbemex.DMSUtils.DMSSpinnerView;
import com.talbemex.dms.DMSIBase;
import com.talbemex.dms.DMSIListener;
import com.talbemex.dms.DMSManager;
import com.talbemex.dms.DMSMessage;
import com.talbemex.dms.DMSStatus;
import com.talbemex.dms.resolver.ResolveResult;
import com.talbemex.dmsclient.DMSCameraWrapper;
import com.talbemex.dmsclient.DMSImageSource;
import com.talbemex.dmsclient.DMSPayoffListener;
import com.talbemex.dmsclient.DMSSurfaceView;
import com.talbemex.dmsclient.custom.DMSError;
import com.talbemex.dmsclient.custom.DMSMessageUtils;
import com.talbemex.dmsclient.custom.DMSResolver;
import com.talbemex.dmsclient.custom.HowItWorksActivity;
import com.talbemex.dmsclient.custom.ICallback;
import com.zenmetix.android.R;
import com.zenmetix.android.activities.TrackableActivity;
import com.zenmetix.android.activities.browsers.WebViewActivity;
import com.zenmetix.android.utils.TrackingUtils;

@SuppressLint({"DefaultLocale", "NewApi"})
public class TalbemexActivity extends TrackableActivity implements DMSOrientationChangedListener
{

	  private Context mContext = null;
	   
	  public Activity mActivity = null;

	  private Vibrator vib;
	    
	  private DMSSurfaceView mSurfaceView = null;
	   
	   DMSManager dmsMgr = null;
	   
	   DMSImageSource    imageSource = null;
	    
	   private DMSSpinnerView mSpinner = null;

	   // Shared sensor manager instance; onCreate gives it this activity and listener, and
	   // onResume/onPause drive it with the activity lifecycle.
	   private DMSSensorMgr mSensorMgr = DMSSensorMgr._getInstance();
	   private long last = 0;
	   
	   // Vibration timing for postResolve: wait 0 ms, then vibrate for 100 ms. It is passed with
	   // repeat index -1, so it plays once.
	   private long[] pattern= {0, 100};
	          
	   

	   @Override
	public void onCreate(Bundle savedInstanceState) {
	      // The debug log's static context and name are set first so that every DMSDebugLog.Write
	      // below, including the one in the catch, has them.
	      DMSDebugLog._appContext = this;
	      DMSDebugLog._appName= "DMSDemo";
	      DMSDebugLog.Write("DMSDemo.onCreate");
	     
	      // All setup through session start sits in one try; any exception is only logged, and the
	      // activity stays open with whatever parts were already set up.
	      try{
	      super.onCreate(savedInstanceState);
	      this.mActivity = this;
	      
	      
	      setContentView(R.layout.activity_talbemex);
	       //Camera detection
	       if(!deviceHasCamera())
	       {
	           // The dialog finishes the activity only when OK is tapped; onCreate keeps running
	           // past it in the meantime.
	           AlertDialog alert = new AlertDialog.Builder(this).setTitle("Camera Detection")
	                 .setMessage("No camera detected, aborting...")
	                 .setPositiveButton("OK", new android.content.DialogInterface.OnClickListener() {
	                          public void onClick(DialogInterface dialog, int which)
	                          {
	                            finish();
	                          }
	                           }).create();
	        alert.show();
	       }

	       ImageView flashBtn = (ImageView)findViewById(R.id.flash);
	       flashBtn.setOnClickListener(new View.OnClickListener() {

	           @Override
	           public void onClick(View v)
	           {
	               triggerFlash();
	           }
	       });

	         vib = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);

	       
	      // attach surface view
	      mSurfaceView = (DMSSurfaceView) this.findViewById(R.id.cameraView);
	      
	      mContext = this;
	      
	      mSpinner = (DMSSpinnerView) this.findViewById(R.id.circleDView);
	      if(mSpinner != null)
	      {
	         mSpinner.bringToFront();
	         mSpinner.Hide();
	      }
	      
	      // Watermark and barcode payloads sent to the resolver come back here; resolveWatermark
	      // then calls back with either a DMSError or a String array of action code followed by
	      // URL.
	      mActionListener = new DMSPayoffListener(mContext) {
	         @Override
	         public void onStandardPayoffResolved(ResolveResult result) {
	        	 new DMSResolver().resolveWatermark(mContext, result, new ICallback() {
	        		 
					@Override
					public void call(Object result) {
						if (result instanceof DMSError) {
							onResolveError((DMSError)result);
						} else {
							// A failing cast or a result array with fewer than two entries throws
							// here and is only logged, so no page opens.
							try {
								 String[] results = (String[])result;
								 mSurfaceView.setReadingState();
							     // Report action to the resolver
								 mActionListener.getResolver().reportAction(results[0]);
							     // handle post resolve
							     postResolve(results[0], results[1]);
							 }
							 catch(Exception ex)
							 {
							      // Send crashes to log
							      DMSDebugLog.Write("DMSDemo.resolveStandard", ex);
							 }
						}
					
					}
	        	 });
	         hideSpinner();
	          
	         }
	       };

	      // Starts the payoff listener with the app name and key from string resources; onDestroy
	      // calls stop on the same listener.
	      mActionListener.start(this, getString(R.string.talbemex_name), getString(R.string.talbemex_key));
	      dmsMgr = DMSManager.getInstance();
	      String configJson = this.getResources().getString(R.string.DMSReadersConfig);
	      
	    // Set readers config
		   if(dmsMgr.loadReadersConfigFromJSONString(configJson)) {
		        imageSource = new DMSImageSource();
	            dmsMgr.setImageProfile(getProfile());
	            // With this set, the manager reports only new detections to watermarkListener.
	            dmsMgr.reportNewDetectionsOnly(true);
	            // If the session fails to open, an error is shown but the image source is still
	            // started below.
	            if(dmsMgr.openSession(mContext, watermarkListener, imageSource, null) != true) {
	                DMSMessageUtils.ShowError(mActivity, "Open Session Error","Failed to open a DMS session.");
	            }
	            dmsMgr.startImageSource();
		        // Registering this activity as orientation listener routes orientation changes to
		        // OrientationChangedEvent.
		        mSensorMgr.SetActivity(this);
		        mSensorMgr.SetOrientationListener(this);
		    } else {
		        DMSMessageUtils.ShowError(mActivity, "Invalid configuration or Missing Library", DMSStatus.getStatusDescription(dmsMgr.getCurrentDMSStatus()));
		    }
	      } catch (Exception ex){
	    	  DMSDebugLog.Write("DMSDemo.onCreate", ex);
	      }
	      
	     // The page view is tracked only on a fresh create, not when the activity is rebuilt from
	     // saved state.
	     if (savedInstanceState == null)
	         TrackingUtils.trackPageView(this, getString(R.string.scan_page_view));
	   }
	  
	  private DMSPayoffListener mActionListener = null;
	  // Built when the activity is constructed, before onCreate runs; its callbacks read
	  // mActivity, mContext and mActionListener when they fire, by which time onCreate has set
	  // them.
	  private DMSIListener watermarkListener = new DMSIListener() {

	        @Override
	        public void onStatus(int statusCode) {
	            DMSMessageUtils.ShowInfo(mActivity, "DMSIListener Status",DMSStatus.getStatusDescription(statusCode));

	        } 

	        @Override
	        public void onAudioWatermarkDetected(DMSMessage message) {
	            // Null messages are ignored. Audio, image watermark and barcode detections each
	            // show the spinner and pass the payload to the payoff listener's resolver, whose
	            // answer arrives in onStandardPayoffResolved.
	            if(message != null) {
	                DMSMessageUtils.LogDMSMessage(message);
	                showSpinner();
	                mActionListener.getResolver().resolve(message.getPayload().getPayloadForResolver());
	            }
	        }

	        @Override
	        public void onImageWatermarkDetected(DMSMessage message) {
	            if(message != null) {
	                DMSMessageUtils.LogDMSMessage(message);
	                showSpinner();
	                mActionListener.getResolver().resolve(message.getPayload().getPayloadForResolver());
	            }
	        }

	        @Override
	        public void onImageBarcodeDetected(DMSMessage message) {
	            if(message != null) {
	                DMSMessageUtils.LogDMSMessage(message);
	                showSpinner();
	                mActionListener.getResolver().resolve(message.getPayload().getPayloadForResolver());
	            }
	        }

	        @Override
	        public void onImageQRCodeDetected(DMSMessage message) {
	            if(message != null) {
	                DMSMessageUtils.LogDMSMessage(message);
	                showSpinner();
	                
	                // QR codes skip the payoff resolver: resolveQRCode calls back with a DMSError
	                // or a String array of action code and URL.
	                new DMSResolver().resolveQRCode(mContext, message, new ICallback() {
					
	    				@Override
	    				public void call(Object result) {
	    					if (result instanceof DMSError) {
	    						onResolveError((DMSError)result);
	    					} else {
	    						  String[] results = (String[])result;
	    						     // handle post resolve
	    						 postResolve(results[0], results[1]);
	    					}
	    				
	    				}
	    	        });
	                
	                hideSpinner();
	            }
	        }

	        @Override
	        public void onError(int errorCode) {
	            DMSMessageUtils.ShowError(mActivity, "DMSIListener Error",DMSStatus.getStatusDescription(errorCode));
	        }

	        @Override
	        public void onWarning(int warningCode) {
	            DMSMessageUtils.ShowWarning(mActivity, "DMSIListener Warning",DMSStatus.getStatusDescription(warningCode));
	        }
	    };

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_talbemex, menu);
		return true;
	}
	
	  /* Handles the menu options **/
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The help item opens HowItWorksActivity and reports the selection as handled; any other
		// item goes to the base class.
		switch (item.getItemId()) {
	        case R.id.action_help:
	        { 	            
	             Intent intent = new Intent(this, HowItWorksActivity.class);
	             startActivity(intent);
	             return true;
	        }
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	

	private void showSpinner() {
	   if(mSpinner != null)
	   {
	      mSpinner.Start();
	   }
	}

	
	private void hideSpinner() {
	   if(mSpinner != null)
	   {
	      mSpinner.Stop();
	   }
	}

	private void postResolve(String actionCode, String url) {
		// On a successful resolve the device vibrates once, the URL opens in the web view, and the
		// action code and URL are tracked as a scan event with value 0.
		vib.vibrate(pattern, -1);
		WebViewActivity.openUrl(this, url);
		final Resources resources = getResources();
		TrackingUtils.trackEvent(this, resources.getString(R.string.screen_scan), resources.getString(R.string.category_scan), actionCode, url, 0);
	}
	
	private void onResolveError(DMSError err) {
		final Resources resources = getResources();
		// The error message is recorded as the event label under the scan screen and category.
		TrackingUtils.trackEvent(this, resources.getString(R.string.screen_scan), resources.getString(R.string.category_scan), resources.getString(R.string.action_talbemex_error), err.getMsg(), 0);
	}
	
	// Turns on the torch
    private void triggerFlash() {
        DMSCameraWrapper.get().turnOnTorch();
    }

    private boolean isFlashOff() {
        return true;
    }
    
	
	private DMSIBase.DMS_PROFILES getProfile() {
	        // A missing preference reads as "Low" and maps to LOW. Any value other than Low,
	        // Medium, High or Idle, such as "Ultra", falls through to IDLE.
	        String profile = PreferenceManager.getDefaultSharedPreferences(mActivity).getString("image_profile", "Low");
	        DMSIBase.DMS_PROFILES profile_type = DMSIBase.DMS_PROFILES.IDLE;
	        if(profile.equals("Low")) {
	            profile_type = DMSIBase.DMS_PROFILES.LOW;
	        } else if(profile.equals("Medium")) {
	            profile_type = DMSIBase.DMS_PROFILES.MEDIUM;
	        } else if(profile.equals("High")) {
	            profile_type = DMSIBase.DMS_PROFILES.HIGH;
	        } else if(profile.equals("Idle")) {
	            profile_type = DMSIBase.DMS_PROFILES.IDLE;
	        }
	        return profile_type;
	}

	private boolean deviceHasCamera() {
	   boolean retValue = false;
	   Camera testCamera = null;
	   // Detects a camera by opening and releasing it at once. Any RuntimeException from either
	   // call, such as a camera held by another app, is logged and yields false.
	   try {
	       testCamera = Camera.open();
	       testCamera.release();
	       retValue = true;
	   }
	   catch (RuntimeException e) {
	       // Send crashes to log
	       DMSDebugLog.Write("DMSDemo.deviceHasCamera", e);
	   }
	   return retValue;
	}
	

	
	@Override
	protected void onDestroy() {
	    // Teardown runs before the base class: the payoff listener stops, the image and audio
	    // sources stop, and then the session closes.
	    mActionListener.stop(this);
	    dmsMgr.stopImageSource();
        dmsMgr.stopAudioSource();
        dmsMgr.closeSession();
        super.onDestroy();
	}

	@Override
	protected void onResume() {
	    super.onResume();
	    // The sensor manager resumes after the base class resumes and is paused before the base
	    // class pauses.
	    mSensorMgr.onResume();
	}

	@Override
	protected void onPause() {
	    mSensorMgr.onPause();
	    super.onPause();
	}

	@Override
	public void OrientationChangedEvent() {
	    //handle focus
	    ForceFocus();
	}
	   
	private void ForceFocus() {
	    DMSCameraWrapper cw = DMSCameraWrapper.get();
	    if(cw != null) {
	        //refresh focus
	        cw.KillToggleFocusTask();
	        cw.StartToggleFocusTask();
	       }
	}
}
