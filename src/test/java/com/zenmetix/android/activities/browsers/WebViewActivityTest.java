/*
 * Tests the in-app browser. The first test covers the initial load, its cookies and analytics, the
 * progress bar, toggling the favorite star, load errors and back navigation. The second covers a
 * shipping-date cookie that schedules an alarm, and the notification that alarm raises, which
 * leads back to the browser. open launches the activity with a URL, and load simulates a finished
 * page load with a history entry. star rebuilds the options menu so its icon reflects the current
 * favorite state.
 */
package com.zenmetix.android.activities.browsers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.google.analytics.tracking.android.EasyTracker;
import com.zenmetix.android.R;
import com.zenmetix.android.activities.NotificationActivity;
import com.zenmetix.android.events.NotificationViewedEvent;
import com.zenmetix.android.fragments.widgets.PageProgressView;
import com.zenmetix.android.utils.Prefs;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.GregorianCalendar;
import java.util.Map;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
	static final String SHOP = "http://www.shop.example/";
	WebViewActivity mActivity;
	WebView mWebView;

	void open(String url) {
		mActivity = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra(BaseWebViewActivity.INIT_URL, url)).setup().get();
		mWebView = (WebView) mActivity.findViewById(R.id.web_view);
	}

	/**
	 * The shadow only calls the page-load callbacks on the next loadUrl, so that is set up first.
	 * The pushed history entry lets the activity go back, and idling delivers what the callbacks
	 * posted.
	 */
	void load(String url) {
		shadowOf(mWebView).performSuccessfulPageLoadClientCallbacks();
		mWebView.loadUrl(url);
		shadowOf(mWebView).pushEntryToHistory(url);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A fresh menu goes through create and prepare on every call, so the returned item's icon
	 * matches the current favorite state.
	 */
	MenuItem star() {
		Menu menu = new MenuBuilder(mActivity);
		mActivity.onCreateOptionsMenu(menu);
		mActivity.onPrepareOptionsMenu(menu);
		return menu.findItem(R.id.action_right_img);
	}

	int starIcon() {
		return shadowOf(star().getIcon()).getCreatedFromResId();
	}

	/**
	 * Scans every sent hit rather than only the last one, because a single load sends several hits
	 * (page view, timing) in an order the test does not fix.
	 */
	boolean tracked(String firstKey, String firstValue, String secondKey, String secondValue) {
		for (Map<String, String> hit : EasyTracker.getInstance(mActivity).getSentHits())
			if (firstValue.equals(hit.get(firstKey)) && secondValue.equals(hit.get(secondKey)))
				return true;
		return false;
	}

	@Test
	public void browserLoadsStarsAndWalksBack() {
		String page = SHOP + "p?q=1";
		open(page);
		assertEquals(page, shadowOf(mWebView).getLastLoadedUrl());
		// The app's cookie must be present on both the root path and the account path of the shop
		// host.
		for (String path : new String[] { "", "myaccount" })
			assertTrue(CookieManager.getInstance().getCookie(SHOP + path).contains("Hubapp=\"nmAppName=" + mActivity.getString(R.string.app_name)));
		assertTrue(tracked("&t", "appview", "&cd", "Browser"));

		PageProgressView progress = (PageProgressView) mActivity.findViewById(R.id.progress);
		shadowOf(mWebView).getWebChromeClient().onProgressChanged(mWebView, 50);
		// Chrome progress of 50 percent shows as 5000, a scale of 100 per percent.
		assertEquals(5000, progress.getProgress());
		assertEquals(View.VISIBLE, progress.getVisibility());

		load(page);
		assertEquals(View.GONE, progress.getVisibility());
		assertEquals(mWebView.getTitle(), mActivity.getSupportActionBar().getTitle());
		assertTrue(tracked("&ea", "page_view", "&el", page));
		assertTrue(tracked("&utv", "load_time", "&utl", page));
		assertEquals(R.drawable.star, starIcon());

		mActivity.onOptionsItemSelected(star());
		assertTrue(Prefs.isFavorite(mActivity, page));
		assertEquals(mWebView.getTitle(), Prefs.getFavorites(mActivity).get(0).getTitle());
		assertEquals(R.drawable.star_pressed, starIcon());
		// Saving a favorite sends a "save" event with the page title in custom dimension 5.
		assertTrue(tracked("&ea", "save", "&cd5", mWebView.getTitle()));
		mActivity.onOptionsItemSelected(star());
		assertFalse(Prefs.isFavorite(mActivity, page));
		assertEquals(R.drawable.star, starIcon());

		shadowOf(mWebView).getWebViewClient().onReceivedError(mWebView, -2, "down", page);
		assertTrue(tracked("&ea", "page_view_failed", "&el", page));
		assertTrue(tracked("&utv", "fail_time", "&utl", page));

		// After a second page exists in history, the first back press goes back in the WebView and
		// keeps the activity open. The second back press is expected to finish it.
		load(SHOP + "next");
		mActivity.onBackPressed();
		assertEquals(1, shadowOf(mWebView).getGoBackInvocations());
		assertFalse(mActivity.isFinishing());
		mActivity.onBackPressed();
		assertTrue(mActivity.isFinishing());
	}

	@Test
	public void shipDateCookieSetsAlarmAndNoticeOpensBrowser() throws Exception {
		TimeZone timeZone = TimeZone.getDefault();
		// A fixed time zone makes 10:00 local time on each date map to one known instant; the
		// original zone is restored in finally.
		TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"));
		try {
			open(SHOP);
			ShadowAlarmManager alarmManager = shadowOf((AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE));
			// Case by case: the first date schedules one alarm at 10:00 that day, and the second
			// replaces it with one alarm at its own 10:00. A repeat of that same date schedules
			// nothing, and an unparseable value schedules nothing. Calendar months are zero-based,
			// so 11 is the last month. An expected value of 0 means no alarm.
			String[] dates = { "12/24/2026", "12/31/2026", "12/31/2026", "soon" };
			long[] expected = { new GregorianCalendar(2026, 11, 24, 10, 0).getTimeInMillis(),
					new GregorianCalendar(2026, 11, 31, 10, 0).getTimeInMillis(), 0, 0 };
			ShadowAlarmManager.ScheduledAlarm first = null;
			// A cookie with no value has no '=' and is passed over.
			CookieManager.getInstance().setCookie(SHOP, "flag");
			for (int i = 0; i < dates.length; i++) {
				// The ship date sits inside the CDProfile cookie value after another '&'-separated
				// pair.
				CookieManager.getInstance().setCookie(SHOP, "CDProfile=a=1&NextZenmeTixShipDate=" + dates[i]);
				load(SHOP);
				if (expected[i] == 0) {
					assertTrue(dates[i], alarmManager.getScheduledAlarms().isEmpty());
				} else {
					assertEquals(1, alarmManager.getScheduledAlarms().size());
					assertEquals(expected[i], alarmManager.peekNextScheduledAlarm().getTriggerAtMs());
					// Keeps the first alarm's operation so it can be fired after the loop.
					if (first == null)
						first = alarmManager.peekNextScheduledAlarm();
				}
				// Removing the alarm after the second date means the empty-check for the repeated
				// date proves that nothing new was scheduled.
				if (i == 1)
					alarmManager.getNextScheduledAlarm();
			}

			// Cleared first, so the later non-null sticky event can only have come from the
			// notification screen.
			EventBus.getDefault().removeAllStickyEvents();
			// Fires the stored alarm intent; idling lets the receiver run and post the
			// notification.
			first.operation.send();
			shadowOf(Looper.getMainLooper()).idle();
			NotificationManager notificationManager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
			assertEquals(1, shadowOf(notificationManager).getAllNotifications().size());
			Notification notification = shadowOf(notificationManager).getAllNotifications().get(0);
			// Only create is run, since the notification screen is expected to start the browser
			// with the configured launch URL and post its viewed event during creation.
			NotificationActivity notificationActivity = Robolectric.buildActivity(NotificationActivity.class,
					shadowOf(notification.contentIntent).getSavedIntent()).create().get();
			Intent started = shadowOf(notificationActivity).getNextStartedActivity();
			assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
			assertEquals(mActivity.getString(R.string.notification_launch_url), started.getStringExtra(BaseWebViewActivity.INIT_URL));
			assertNotNull(EventBus.getDefault().getStickyEvent(NotificationViewedEvent.class));
		} finally {
			TimeZone.setDefault(timeZone);
		}
	}
}
