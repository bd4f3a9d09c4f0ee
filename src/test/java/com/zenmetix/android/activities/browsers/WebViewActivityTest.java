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
	WebViewActivity a;
	WebView wv;

	void open(String url) {
		a = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra(BaseWebViewActivity.INIT_URL, url)).setup().get();
		wv = (WebView) a.findViewById(R.id.web_view);
	}

	void load(String url) {
		shadowOf(wv).performSuccessfulPageLoadClientCallbacks();
		wv.loadUrl(url);
		shadowOf(wv).pushEntryToHistory(url);
		shadowOf(Looper.getMainLooper()).idle();
	}

	MenuItem star() {
		Menu m = new MenuBuilder(a);
		a.onCreateOptionsMenu(m);
		a.onPrepareOptionsMenu(m);
		return m.findItem(R.id.action_right_img);
	}

	int starIcon() {
		return shadowOf(star().getIcon()).getCreatedFromResId();
	}

	boolean tracked(String k, String v, String k2, String v2) {
		for (Map<String, String> h : EasyTracker.getInstance(a).getSentHits())
			if (v.equals(h.get(k)) && v2.equals(h.get(k2))) return true;
		return false;
	}

	@Test
	public void browserLoadsStarsAndWalksBack() {
		String page = SHOP + "p?q=1";
		open(page);
		assertEquals(page, shadowOf(wv).getLastLoadedUrl());
		for (String path : new String[] { "", "myaccount" })
			assertTrue(CookieManager.getInstance().getCookie(SHOP + path).contains("Hubapp=\"nmAppName=" + a.getString(R.string.app_name)));
		assertTrue(tracked("&t", "appview", "&cd", "Browser"));

		PageProgressView progress = (PageProgressView) a.findViewById(R.id.progress);
		shadowOf(wv).getWebChromeClient().onProgressChanged(wv, 50);
		assertEquals(5000, progress.getProgress());
		assertEquals(View.VISIBLE, progress.getVisibility());

		load(page);
		assertEquals(View.GONE, progress.getVisibility());
		assertEquals(wv.getTitle(), a.getSupportActionBar().getTitle());
		assertTrue(tracked("&ea", "page_view", "&el", page));
		assertTrue(tracked("&utv", "load_time", "&utl", page));
		assertEquals(R.drawable.star, starIcon());

		a.onOptionsItemSelected(star());
		assertTrue(Prefs.isFavorite(a, page));
		assertEquals(wv.getTitle(), Prefs.getFavorites(a).get(0).getTitle());
		assertEquals(R.drawable.star_pressed, starIcon());
		assertTrue(tracked("&ea", "save", "&cd5", wv.getTitle()));
		a.onOptionsItemSelected(star());
		assertFalse(Prefs.isFavorite(a, page));
		assertEquals(R.drawable.star, starIcon());

		shadowOf(wv).getWebViewClient().onReceivedError(wv, -2, "down", page);
		assertTrue(tracked("&ea", "page_view_failed", "&el", page));
		assertTrue(tracked("&utv", "fail_time", "&utl", page));

		load(SHOP + "next");
		a.onBackPressed();
		assertEquals(1, shadowOf(wv).getGoBackInvocations());
		assertFalse(a.isFinishing());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void shipDateCookieSetsAlarmAndNoticeOpensBrowser() throws Exception {
		TimeZone tz = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"));
		try {
			open(SHOP);
			ShadowAlarmManager am = shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE));
			String[] dates = { "12/24/2026", "12/31/2026", "12/31/2026", "soon" };
			long[] expected = { new GregorianCalendar(2026, 11, 24, 10, 0).getTimeInMillis(),
					new GregorianCalendar(2026, 11, 31, 10, 0).getTimeInMillis(), 0, 0 };
			ShadowAlarmManager.ScheduledAlarm first = null;
			for (int i = 0; i < dates.length; i++) {
				CookieManager.getInstance().setCookie(SHOP, "CDProfile=a=1&NextZenmeTixShipDate=" + dates[i]);
				load(SHOP);
				if (expected[i] == 0) {
					assertTrue(dates[i], am.getScheduledAlarms().isEmpty());
				} else {
					assertEquals(1, am.getScheduledAlarms().size());
					assertEquals(expected[i], am.peekNextScheduledAlarm().getTriggerAtMs());
					if (first == null) first = am.peekNextScheduledAlarm();
				}
				if (i == 1) am.getNextScheduledAlarm();
			}

			EventBus.getDefault().removeAllStickyEvents();
			first.operation.send();
			shadowOf(Looper.getMainLooper()).idle();
			NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
			assertEquals(1, shadowOf(nm).getAllNotifications().size());
			Notification n = shadowOf(nm).getAllNotifications().get(0);
			NotificationActivity na = Robolectric.buildActivity(NotificationActivity.class,
					shadowOf(n.contentIntent).getSavedIntent()).create().get();
			Intent started = shadowOf(na).getNextStartedActivity();
			assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
			assertEquals(a.getString(R.string.notification_launch_url), started.getStringExtra(BaseWebViewActivity.INIT_URL));
			assertNotNull(EventBus.getDefault().getStickyEvent(NotificationViewedEvent.class));
		} finally {
			TimeZone.setDefault(tz);
		}
	}
}
