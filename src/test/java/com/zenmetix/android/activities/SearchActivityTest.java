/*
 * Checks the search screen: the styling of its SearchView and what happens when a query is
 * submitted on the third tab. That tab's source must open a blog URL with the form-encoded query
 * and send an analytics hit naming the source and the query.
 */
package com.zenmetix.android.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.zenmetix.android.R;
import com.zenmetix.android.activities.browsers.BaseWebViewActivity;
import com.zenmetix.android.utils.ViewUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	@Test
	public void thirdTabSearchOpensItsSourceAndTracksIt() {
		SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
		// Runs posted work so the action bar menu, and with it the SearchView, exists before the
		// view tree is searched.
		shadowOf(Looper.getMainLooper()).idle();
		// Takes the first SearchView found under the window's decor view.
		SearchView searchView = ViewUtils.findChildrenByClass(activity.getWindow().getDecorView(), SearchView.class).iterator().next();
		TextView text = searchView.findViewById(R.id.search_src_text);
		assertEquals(Color.WHITE, text.getCurrentTextColor());
		assertEquals(activity.getString(R.string.search), searchView.getQueryHint().toString());

		activity.getSupportActionBar().getTabAt(2).select();
		// The second argument submits the query at once, which starts the browser activity.
		searchView.setQuery("hay net", true);
		String url = shadowOf(activity).getNextStartedActivity().getStringExtra(BaseWebViewActivity.INIT_URL);
		// The space in the query must be form-encoded as '+', e.g. "hay net" becomes s=hay+net.
		assertTrue(url, url.startsWith("http://blog.") && url.endsWith("?s=hay+net"));
		List<Map<String, String>> hits = EasyTracker.getInstance(activity).getSentHits();
		Map<String, String> hit = hits.get(hits.size() - 1);
		assertEquals("Blog", hit.get("&cd5"));
		assertEquals("hay net", hit.get("&el"));
	}
}
