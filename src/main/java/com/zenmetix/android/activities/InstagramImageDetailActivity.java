/*
 * Shows one Picture passed as a parcelable extra under PICTURE_DETAIL: its standard-resolution
 * image and, when a caption exists, the caption author's profile picture, full name, how many days
 * ago it was posted and the caption text. Both images load through PicassoUtils with a solid
 * placeholder color shown while they download.
 */
package com.zenmetix.android.activities;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmetix.android.R;
import com.zenmetix.android.models.Picture;
import com.zenmetix.android.utils.PicassoUtils;
import com.zenmetix.android.utils.TrackingUtils;

import java.util.Date;

public class InstagramImageDetailActivity extends TrackableActivity {
	public static final String PICTURE_DETAIL = "picture_detail";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_img_detail);

		// Callers must put a Picture extra under PICTURE_DETAIL, as it is used below without a
		// null check.
		final Picture pic = (Picture) getIntent().getParcelableExtra(
				PICTURE_DETAIL);

		ImageView detailImg = (ImageView) findViewById(R.id.detail_img);
		
		PicassoUtils.with(this).load(pic.getImages().getStandardResolution().getUrl())
				.placeholder(
						new ColorDrawable(getResources().getColor(
								R.color.picture_placeholder))).into(detailImg);

		// All sender fields come from the caption, so without one those views keep their layout
		// defaults.
		if (pic.getCaption() != null) {
			ImageView senderImg = (ImageView) findViewById(R.id.sender_img);
			
			PicassoUtils.with(this).load(pic.getCaption().getFrom()
					.getProfilePicture()).
					placeholder(
							new ColorDrawable(getResources().getColor(
									R.color.picture_placeholder))).into(
					senderImg);

			TextView senderName = (TextView) findViewById(R.id.sender_name);
			senderName.setText(pic.getCaption().getFrom().getFullName());

			TextView senderTime = (TextView) findViewById(R.id.sender_time);
			// getCreatedTime is multiplied by 1000, treating it as seconds and converting to the
			// milliseconds Date expects.
			Date time = new Date(pic.getCaption().getCreatedTime() * 1000L);
			long days = pic.getCaption().getElapsedDays();

			// A count of 0 shows the today string, 1 uses the singular day_ago format and any
			// other count the plural days_ago, each filled with the count; for example 3 gives
			// days_ago with 3.
			senderTime.setText(days == 0 ? getString(R.string.today)
					: getString(days == 1 ? R.string.day_ago : R.string.days_ago, days));

			TextView senderMsg = (TextView) findViewById(R.id.sender_details);
			senderMsg.setText(pic.getCaption().getText());
		}
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		if (savedInstanceState == null) {
			TrackingUtils.trackPageView(this, getString(R.string.instagram_detail_page_view));
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
