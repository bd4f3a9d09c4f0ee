/*
 * Calls LinkUtils.openLink on a bare activity with one link after another and reads the next
 * started intent to check which screen each kind of link opens and which extras it carries.
 * Schemes match regardless of case. A mailto link wraps an email intent, and when no activity can
 * take it a toast is shown instead.
 */
package com.zenmetix.android.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zenmetix.android.activities.BookmarksActivity;
import com.zenmetix.android.activities.InstagramGalleryActivity;
import com.zenmetix.android.activities.browsers.WebViewActivity;
import com.zenmetix.android.activities.talbemex.TalbemexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LinkUtilsTest {
	private final Activity mActivity = Robolectric.buildActivity(Activity.class).setup().get();

	private Intent open(String link, Class<?> screen) {
		LinkUtils.openLink(mActivity, link, "subject");
		Intent intent = shadowOf(mActivity).getNextStartedActivity();
		// Compares class names, with null meaning no activity was started; getNextStartedActivity
		// consumes the intent, so each call sees only its own link's result.
		assertEquals(screen == null ? null : screen.getName(),
				intent == null ? null : intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void routes() {
		open("http://config.example/a.html", WebViewActivity.class);
		open("HTTPS://config.example/b.html", WebViewActivity.class);
		open("nelly://talbemex", TalbemexActivity.class);
		Intent gallery = open("NELLY://SHOWINSTAGRAM?tag=city", InstagramGalleryActivity.class);
		assertEquals("city", gallery.getStringExtra("INSTAGRAM_TAG"));
		assertNull(gallery.getStringExtra("INSTAGRAM_USER_ID"));
		assertEquals("sunset", open("#sunset", InstagramGalleryActivity.class).getStringExtra("INSTAGRAM_TAG"));
		// Bare digits are taken as a user id, while "#sunset" above is taken as a tag.
		gallery = open("1001", InstagramGalleryActivity.class);
		assertEquals("1001", gallery.getStringExtra("INSTAGRAM_USER_ID"));
		assertNull(gallery.getStringExtra("INSTAGRAM_TAG"));
		open("NELLY://FAVORITES", BookmarksActivity.class);
		// An ftp link matches no route, so nothing is started.
		open("ftp://config.example/file", null);

		LinkUtils.openLink(mActivity, "MAILTO:service@config.example", "Hi");
		// The started intent carries the email intent under EXTRA_INTENT.
		Intent mail = shadowOf(mActivity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("service@config.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// With checkActivities(true), Robolectric refuses to start an intent that no activity
		// resolves, so the second mailto finds no email client.
		shadowOf(mActivity.getApplication()).checkActivities(true);
		open("MAILTO:service@config.example", null);
		assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
	}
}
