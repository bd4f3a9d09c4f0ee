/*
 * Hosts the gallery layout with an Up button that closes the activity, and records a page view
 * only on first creation, not on re-creation from saved state.
 */
package com.zenmetix.android.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.zenmetix.android.R;
import com.zenmetix.android.utils.TrackingUtils;

public class InstagramGalleryActivity extends TrackableActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		if (savedInstanceState == null) {
			TrackingUtils.trackPageView(this, getString(R.string.instagram_page_view));
		}
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The Up arrow finishes this activity, returning to the screen that started it.
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
