package com.zenmetix.android.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TrackingUtilsTest {

	@Test
	public void pageViewsEventsAndTimingsReachTheTrackerWithTheScreenName() {
		Context ctx = RuntimeEnvironment.getApplication();
		TrackingUtils.trackPageView(ctx, "Home Page");
		TrackingUtils.trackEvent(ctx, "Browser", "Favorite", "Save", "http://a.example/", 0,
				Collections.singletonMap(Fields.customDimension(5), "A page"));
		TrackingUtils.trackTiming(ctx, "Browser", "Browser", 120, "Load time", "http://a.example/");

		List<Map<String, String>> hits = EasyTracker.getInstance(ctx).getSentHits();
		Map<String, String> view = hits.get(hits.size() - 3);
		assertEquals("appview", view.get("&t"));
		assertEquals("Home Page", view.get(Fields.SCREEN_NAME));
		Map<String, String> event = hits.get(hits.size() - 2);
		assertEquals("event", event.get("&t"));
		assertEquals("Browser", event.get(Fields.SCREEN_NAME));
		assertEquals("Save", event.get("&ea"));
		assertEquals("http://a.example/", event.get("&el"));
		assertEquals("A page", event.get("&cd5"));
		Map<String, String> timing = hits.get(hits.size() - 1);
		assertEquals("timing", timing.get("&t"));
		assertEquals("120", timing.get("&utt"));
		assertEquals("Load time", timing.get("&utv"));
	}
}
