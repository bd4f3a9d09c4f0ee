/*
 * Lets the user search one of four sites: each SOURCES row gives a tab label and a URL prefix, and
 * the selected tab's index, stored by SearchTabListener in selectedSourceIndex, picks the prefix
 * performSearch uses. The SearchView is built in onCreateOptionsMenu; submitting a query
 * URL-encodes it, appends it to the prefix, opens the result in WebViewActivity and logs an
 * analytics event. Tabs are added in SOURCES order, so a tab's position equals its row index.
 */
package com.zenmetix.android.activities;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.Tab;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.SearchView.OnQueryTextListener;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.TextView;

import com.google.analytics.tracking.android.Fields;
import com.zenmetix.android.R;
import com.zenmetix.android.activities.browsers.WebViewActivity;
import com.zenmetix.android.utils.TrackingUtils;
import com.zenmetix.android.utils.ViewUtils;

import java.net.URLEncoder;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class SearchActivity extends TrackableActivity {

	/**
	 * Each row is a tab label followed by a search URL prefix; the encoded query is appended
	 * directly after the prefix.
	 */
	private static final String[][] SOURCES = 
		{ 
			{ "Shop", "http://www.storefront.example/search/search?searchTerm=" },
			{ "Library", "http://www.storefront.example/search/searchp?parameters=/segment/content/q/" },
			{ "Blog", "http://blog.storefront.example/?s=", },
			{ "Forum", "https://forums.storefront.example/search/?bbp_search=" },
		};

	private SearchView searchView;
	/**
	 * Starts at 0, the first row, and changes whenever a tab is selected.
	 */
	private int selectedSourceIndex;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		getSupportActionBar().setDisplayShowCustomEnabled(true);
		ActionBar bar = getSupportActionBar();
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		bar.setDisplayHomeAsUpEnabled(true);

		ActionBar.TabListener tabListener = new SearchTabListener();

		//add tabs with the text in the SOURCES array
		for (int i = 0; i < SOURCES.length; i++) {
			   bar.addTab(bar.newTab()
			                .setText(SOURCES[i][0])
			                .setTabListener(tabListener));
			}

		if (savedInstanceState == null) {
			TrackingUtils.trackPageView(this, getString(R.string.search_page_view));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_search, menu);
		MenuItem itemSearch = menu.findItem(R.id.action_search);
		searchView = (SearchView)MenuItemCompat.getActionView(itemSearch);
		// Integer.MAX_VALUE lifts the width cap so the field can fill the action bar, and turning
		// off iconified mode keeps the text box expanded instead of showing only an icon.
		searchView.setMaxWidth(Integer.MAX_VALUE);
		searchView.setIconifiedByDefault(false);
		//change the color of the textview in the searchView
		Collection<TextView> textViews = ViewUtils.findChildrenByClass(searchView, TextView.class);
		for (TextView view: textViews) {
			view.setTextColor(Color.WHITE);
		}

		
		searchView.setOnQueryTextListener(new OnQueryTextListener() {
			
			@Override
			public boolean onQueryTextSubmit(String query) {
				// Returning true marks the submit as handled by this listener.
				performSearch(query);
				return true;
			}
			
			@Override
			public boolean onQueryTextChange(String newText) {
				// Returning false leaves text changes to the SearchView's default handling.
				return false;
			}
		});
		
		searchView.setQueryHint(getString(R.string.search));
		searchView.setOnQueryTextFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
	
		// Focus is requested so the user can start typing right away.
		searchView.requestFocus();
		
		return true;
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
	
	private void performSearch(String keyword) {
		// For example, with the Blog tab selected and keyword red shoes, the URL is that row's
		// prefix followed by red+shoes, since URLEncoder turns spaces into plus signs.
		String url = SOURCES[selectedSourceIndex][1] + URLEncoder.encode(keyword);
		WebViewActivity.openUrl(this, url);
		
		Map<String, String> dims = new HashMap<String, String>();
		// Custom dimension 5 carries the source label, while the event label is the raw unencoded
		// keyword.
		dims.put(Fields.customDimension(5), SOURCES[selectedSourceIndex][0]);
		Resources r = getResources();
		TrackingUtils.trackEvent(this, r.getString(R.string.screen_search), 
				r.getString(R.string.category_search), 
				r.getString(R.string.action_search_term), 
				keyword, 0, dims);
	}

	private class SearchTabListener implements ActionBar.TabListener {
		
		@Override
		public void onTabSelected(Tab tab, FragmentTransaction ft) {
			// The tab position matches the SOURCES row because tabs were added in array order.
			selectedSourceIndex = tab.getPosition();
		}
		
		@Override
		public void onTabReselected(Tab tab, FragmentTransaction ft) {
		}
		
		@Override
		public void onTabUnselected(Tab tab, FragmentTransaction ft) {
		}
	}

}
