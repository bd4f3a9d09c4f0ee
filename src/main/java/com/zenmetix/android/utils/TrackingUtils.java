/*
 * Reports screen views, events and timings to Google Analytics through the shared EasyTracker for
 * a context. Each public method sets the screen name on that tracker, then sends a hit map built
 * by buildEvent, buildTiming or MapBuilder. Fields set on the tracker stay on it, so the screen
 * name and any custom dimensions also apply to later hits sent through the same tracker.
 */
package com.zenmetix.android.utils;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.util.Map;
import java.util.Set;

public class TrackingUtils {

	// public methods -------------------------------------------------------------------------------------------------------------------------------------
	/**
	 * send page view report to google analytics
	 * 
	 * @param context
	 * @param screenName
	 */
	public static void trackPageView(Context context, String screenName) {
		Tracker v3EasyTracker = EasyTracker.getInstance(context);
		v3EasyTracker.set(Fields.SCREEN_NAME, screenName);
		// createAppView builds a screen view hit, which takes its screen name from the field just
		// set on the tracker.
		v3EasyTracker.send(MapBuilder.createAppView().build());		
	}
	
	
	/**
	 * send event to google analytics
	 * 
	 * @param context
	 * @param screenName
	 * @param category
	 * @param action
	 * @param label
	 * @param value
	 */
    public static void trackEvent(Context context, String screenName, String category, String action, String label, int value) {
    	// The int value widens to the long parameter of buildEvent.
    	Map<String, String> param = buildEvent(category, action, label, value);
		EasyTracker tracker = EasyTracker.getInstance(context);
		tracker.set(Fields.SCREEN_NAME, screenName);
		tracker.send(param);
    }
    
    
    public static void trackEvent(Context context, String screenName, String category, String action, String label, int value, Map<String,String> customDimensions) {
    	Map<String, String> param = buildEvent(category, action, label, value);
		EasyTracker tracker = EasyTracker.getInstance(context);
		tracker.set(Fields.SCREEN_NAME, screenName);

        // customDimensions must be non-null. Each entry is copied onto the tracker as a field,
        // with the map key used as the field name.
        Set<String> keys = customDimensions.keySet();

        for( String key: keys ) {
            String val = customDimensions.get( key );
            tracker.set( key, val );
        }

		tracker.send(param);

    }
    
    /**
     * track timing for the google analytics timing event tracking
     * 
     * @param context
     * @param category
     * @param interval
     * @param name
     * @param label
     */
    public static void trackTiming(Context context, String screenName, String category, long interval, String name, String label) {
        // The interval is passed through in milliseconds, the unit that buildTiming names.
        Map<String, String> param = buildTiming(category, interval, name, label);
		EasyTracker tracker = EasyTracker.getInstance(context);
		tracker.set(Fields.SCREEN_NAME, screenName);
		tracker.send(param);
    }
    
    
	// helper methods -------------------------------------------------------------------------------------------------------------------------------------
    
    public static Map<String, String> buildEvent(String category, String action, String label, long value) {
        // Returns the hit fields without sending them; the track methods pass the result to
        // tracker.send.
        return MapBuilder.createEvent(category, action, label, value).build();
    }

    public static Map<String, String> buildTiming(String category, long intervalInMilliseconds, String name, String label) {
		return MapBuilder.createTiming(category, intervalInMilliseconds, name, label).build();
	}
}
