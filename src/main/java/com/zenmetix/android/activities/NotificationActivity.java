/*
 * Trampoline launched with a URL extra: it opens that URL in WebViewActivity, posts a sticky
 * NotificationViewedEvent on the default EventBus so subscribers that register later still receive
 * it, and finishes at once.
 */
package com.zenmetix.android.activities;

import android.app.Activity;
import android.os.Bundle;

import com.zenmetix.android.activities.browsers.WebViewActivity;
import com.zenmetix.android.events.NotificationViewedEvent;

import de.greenrobot.event.EventBus;

public class NotificationActivity extends Activity {
	    
	public static final String URL = "URL";
	
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        String url = getIntent().getStringExtra(URL);
	        WebViewActivity.openUrl(this, url);
	        EventBus.getDefault().postSticky(new NotificationViewedEvent(url));
	        //make sure it wont return to this activity after closing the browser
	        finish();
	    }
	}
