/*
 * Sets up the launcher screen with a navigation drawer that starts empty. Its rows arrive only
 * when onDataLoaded, the HomeFragment.ConfigDataListener callback, hands over the loaded
 * configuration's hamburger entries. Tapping a row closes the drawer and opens that entry's link
 * through LinkUtils with this activity as context. The options menu's search item starts
 * SearchActivity.
 */
package com.zenmetix.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenmetix.android.R;
import com.zenmetix.android.adapters.DrawerDataAdapter;
import com.zenmetix.android.fragments.HomeFragment;
import com.zenmetix.android.models.ConfigureData;
import com.zenmetix.android.utils.LinkUtils;

/**
 * Launcher: hosts HomeFragment and the navigation drawer filled from the configuration.
 */
public class MainActivity extends TrackableActivity implements HomeFragment.ConfigDataListener {

	private DrawerLayout mDrawerLayout;
	private DrawerDataAdapter mDrawerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerAdapter = new DrawerDataAdapter(this);
		ListView drawerList = (ListView) findViewById(R.id.drawer_list);
		drawerList.setAdapter(mDrawerAdapter);
		drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the list last passed to setData, so it maps straight to the
				// configuration entry whose link is opened.
				ConfigureData.Entry entry = mDrawerAdapter.getItem(position);
				mDrawerLayout.closeDrawers();
				LinkUtils.openLink(MainActivity.this, entry.getLink(), null);
			}
		});
	}

	@Override
	public void onDataLoaded(ConfigureData data) {
		// Replaces the drawer's rows with the configuration's hamburger list; until this call the
		// drawer shows nothing.
		mDrawerAdapter.setData(data.getHamburger());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the search item is handled here; any other item goes to the superclass, and its
		// result is returned.
		if (item.getItemId() == R.id.action_search) {
			startActivity(new Intent(this, SearchActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
