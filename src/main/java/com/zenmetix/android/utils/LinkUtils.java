/*
 * Routes a link string to a screen or app by testing its upper-cased prefix in a fixed order. Web
 * links go to an in-app browser, the custom-scheme links open the Talbemex, Instagram gallery or
 * bookmarks screens, and mailto links open a mail chooser. A leading # is read as an Instagram tag
 * and an all-digit string as an Instagram user id. A string that matches no rule does nothing.
 */
package com.zenmetix.android.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenmetix.android.activities.BookmarksActivity;
import com.zenmetix.android.activities.InstagramGalleryActivity;
import com.zenmetix.android.activities.browsers.WebViewActivity;
import com.zenmetix.android.activities.talbemex.TalbemexActivity;
import com.zenmetix.android.fragments.GalleryFragment;

import java.util.Locale;

public class LinkUtils {

	private static final String INSTAGRAM_PREFIX = "NELLY://SHOWINSTAGRAM";
	private static final String INSTAGRAM_TAG_PREFIX = "#";
	private static final String FAVORITES_PREFIX = "NELLY://FAVORITES";
	private static final String WEB_PAGE_PREFIX = "HTTP://";
	private static final String WEB_PAGE_PREFIX_SECURE = "HTTPS://";
	private static final String TALBEMEX_PREFIX = "NELLY://TALBEMEX";
	private static final String MAIL_TO_PREFIX = "MAILTO:";

	/**
	 * The url must be non-null because every test upper-cases it; Locale.ROOT keeps the comparison
	 * the same whatever the device locale is.
	 */
	public static void openLink(Context context, String url, String subject) {

		if (url.toUpperCase(Locale.ROOT).startsWith(WEB_PAGE_PREFIX) || url.toUpperCase(Locale.ROOT).startsWith(WEB_PAGE_PREFIX_SECURE)) {
			WebViewActivity.openUrl(context, url);
		} else if (url.toUpperCase(Locale.ROOT).startsWith(TALBEMEX_PREFIX)) {
			openTalbemex(context);
		} else if (url.toUpperCase(Locale.ROOT).startsWith(INSTAGRAM_PREFIX)) {
			openInstagram(context, url);
		} else if (url.toUpperCase(Locale.ROOT).startsWith(INSTAGRAM_TAG_PREFIX)) {
			// For "#sunset" the tag passed on is "sunset", with no user id.
			openInstagram(context, null, url.substring(1));
		} else if (TextUtils.isDigitsOnly(url)) {
			// An all-digit string such as "12345" is passed as the user id, with no tag.
			openInstagram(context, url, null);
		} else if (url.toUpperCase(Locale.ROOT).startsWith(FAVORITES_PREFIX)) {
			openFavorites(context);
		} else if (url.toUpperCase(Locale.ROOT).startsWith(MAIL_TO_PREFIX)) {
			openMail(context, url, subject);
		}
	}

	private static void openTalbemex(Context context) {
		Intent intent = new Intent(context, TalbemexActivity.class);
		context.startActivity(intent);
	}

	private static void openInstagram(Context context, String url) {
		String tag = null;

		// The search runs on the original url and is case-sensitive, so only a lower-case "tag="
		// is found. Everything after it becomes the tag, and without it the gallery opens with a
		// null tag.
		int indexOfTag = url.indexOf("tag=");
		if (indexOfTag != -1) {
			tag = url.substring(indexOfTag + 4);
		}

		openInstagram(context, null, tag);
	}

	/**
	 * Every caller passes a null user id or a null tag; both are put into the intent as extras
	 * even when null.
	 */
	private static void openInstagram(Context context, String userId, String tag) {
		Intent i = new Intent(context, InstagramGalleryActivity.class);
		i.putExtra(GalleryFragment.INSTAGRAM_USER_ID, userId);
		i.putExtra(GalleryFragment.INSTAGRAM_TAG, tag);
		context.startActivity(i);
	}

	private static void openFavorites(Context context) {
		Intent intent = new Intent(context, BookmarksActivity.class);
		context.startActivity(intent);
	}

	
	private static void openMail(final Context context, String url, String subject) {
		// Drops the seven-character mailto prefix and keeps the rest as the single recipient.
		final String emailAddr = url.substring(MAIL_TO_PREFIX.length());
		final Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("message/rfc822");
		i.putExtra(Intent.EXTRA_EMAIL, new String[] { emailAddr });
		i.putExtra(Intent.EXTRA_SUBJECT, subject);
		try {
			// If no app can handle the chooser intent, the exception is caught and a toast is
			// shown instead.
			context.startActivity(Intent.createChooser(i, "Send mail..."));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_LONG).show();
		}
	}
}
