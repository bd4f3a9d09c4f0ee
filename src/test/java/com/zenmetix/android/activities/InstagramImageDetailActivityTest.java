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
	private static final String IMAGES = "\"images\":{\"standard_resolution\":{\"url\":\"https://config.example/img/p.png\"}}";

	private Activity show(String json) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), InstagramImageDetailActivity.class)
				.putExtra(InstagramImageDetailActivity.PICTURE_DETAIL, new Gson().fromJson(json, Picture.class));
		return Robolectric.buildActivity(InstagramImageDetailActivity.class, i).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void captionShowsSenderAgeAndText() {
		String[] ages = {"today", "1 day ago", "5 days ago"};
		int[] days = {0, 1, 5};
		for (int d = 0; d < days.length; d++) {
			long created = System.currentTimeMillis() / 1000 - days[d] * 86400L - 60;
			Activity a = show("{" + IMAGES + ",\"caption\":{\"created_time\":\"" + created
					+ "\",\"text\":\"Hello\",\"from\":{\"full_name\":\"Bo Berg\",\"profile_picture\":\"https://config.example/img/u.png\"}}}");
			assertEquals(ages[d], text(a, R.id.sender_time));
			assertEquals("Bo Berg", text(a, R.id.sender_name));
			assertEquals("Hello", text(a, R.id.sender_details));
			assertNotNull(((ImageView) a.findViewById(R.id.sender_img)).getDrawable());
		}
	}

	@Test
	public void noCaptionShowsOnlyThePicture() {
		Activity a = show("{" + IMAGES + "}");
		assertNotNull(((ImageView) a.findViewById(R.id.detail_img)).getDrawable());
		assertNull(((ImageView) a.findViewById(R.id.sender_img)).getDrawable());
		assertEquals("", text(a, R.id.sender_name) + text(a, R.id.sender_time) + text(a, R.id.sender_details));
	}
}
