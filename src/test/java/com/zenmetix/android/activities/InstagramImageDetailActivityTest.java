/*
 * Checks what the Instagram picture detail screen shows for a Picture parsed by Gson from
 * hand-written JSON. With a caption, the screen must show the sender's name, avatar, text and an
 * age phrase worked out from the caption's creation time. Without a caption, only the main picture
 * loads and every sender field stays empty.
 */
package com.zenmetix.android.activities;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenmetix.android.R;
import com.zenmetix.android.models.Picture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstagramImageDetailActivityTest {
	/**
	 * A JSON member without outer braces, so callers wrap it in braces and can append a caption
	 * member.
	 */
	private static final String IMAGES = "\"images\":{\"standard_resolution\":{\"url\":\"https://config.example/img/p.png\"}}";

	private Activity show(String json) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InstagramImageDetailActivity.class)
				.putExtra(InstagramImageDetailActivity.PICTURE_DETAIL, new Gson().fromJson(json, Picture.class));
		return Robolectric.buildActivity(InstagramImageDetailActivity.class, intent).setup().get();
	}

	private static String text(Activity activity, int viewId) {
		return ((TextView) activity.findViewById(viewId)).getText().toString();
	}

	@Test
	public void captionShowsSenderAgeAndText() {
		String[] ages = {"today", "1 day ago", "5 days ago"};
		int[] days = {0, 1, 5};
		for (int i = 0; i < days.length; i++) {
			// The creation time is in seconds, set that many whole days back plus one extra minute
			// so it is never in the future. For example, days = 1 gives now - 86460 s, which must
			// read "1 day ago".
			long created = System.currentTimeMillis() / 1000 - days[i] * 86400L - 60;
			Activity activity = show("{" + IMAGES + ",\"caption\":{\"created_time\":\"" + created
					+ "\",\"text\":\"Hello\",\"from\":{\"full_name\":\"Bo Berg\",\"profile_picture\":\"https://config.example/img/u.png\"}}}");
			assertEquals(ages[i], text(activity, R.id.sender_time));
			assertEquals("Bo Berg", text(activity, R.id.sender_name));
			assertEquals("Hello", text(activity, R.id.sender_details));
			// The avatar view must have received a drawable from the caption's profile picture
			// URL.
			assertNotNull(((ImageView) activity.findViewById(R.id.sender_img)).getDrawable());
		}
	}

	@Test
	public void noCaptionShowsOnlyThePicture() {
		Activity activity = show("{" + IMAGES + "}");
		assertNotNull(((ImageView) activity.findViewById(R.id.detail_img)).getDrawable());
		assertNull(((ImageView) activity.findViewById(R.id.sender_img)).getDrawable());
		// Concatenating the three texts checks in one assertion that each of them is empty.
		assertEquals("", text(activity, R.id.sender_name) + text(activity, R.id.sender_time) + text(activity, R.id.sender_details));
	}
}
