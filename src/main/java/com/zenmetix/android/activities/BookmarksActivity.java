/*
 * Shows the saved favorites from Prefs in a single-choice list; tapping a row opens its URL in
 * WebViewActivity and sends an analytics event, while a long press starts a contextual action mode
 * whose delete item removes that favorite. mBookmarks holds the list loaded from Prefs and the
 * adapter holds its own items, so refresh reloads Prefs into mBookmarks and then refills the
 * adapter. While the action mode is open the tap listener is detached and kept in
 * mItemClickListener, and onDestroyActionMode restores it and clears the selection.
 */
package com.zenmetix.android.activities;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.view.ActionMode;
import android.support.v7.view.ActionMode.Callback;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;

import com.google.analytics.tracking.android.Fields;
import com.zenmetix.android.R;
import com.zenmetix.android.activities.browsers.WebViewActivity;
import com.zenmetix.android.adapters.BookmarkAdapter;
import com.zenmetix.android.models.Favorite;
import com.zenmetix.android.utils.Prefs;
import com.zenmetix.android.utils.TrackingUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookmarksActivity extends TrackableActivity {

	private ListView mBookmarkList;
	private BookmarkAdapter mAdapter;
	private List<Favorite> mBookmarks;

	private View mNoBookmarkView;
	private ActionMode mActionMode;

	/**
	 * Row checked for the open action mode; set to -1 once the mode is destroyed.
	 */
	private int mSelectedPosition;
	/**
	 * Kept so the tap listener can be re-attached after the action mode ends, because the
	 * long-press handler sets the list's listener to null.
	 */
	private OnItemClickListener mItemClickListener;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookmarks);
		mBookmarkList = (ListView) findViewById(R.id.bookmark_list);
		mNoBookmarkView = findViewById(R.id.no_bookmark);

		mBookmarks = Prefs.getFavorites(this);
		mAdapter = new BookmarkAdapter(this);
        // The bulk addAll call is used only from Honeycomb on; older releases add each favorite
        // one by one.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            mAdapter.addAll(mBookmarks);
        }else{
            for (Favorite bookmark: mBookmarks) {
                mAdapter.add(bookmark);
            }
        }

		mBookmarkList.setAdapter(mAdapter);
		mBookmarkList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mBookmarkList.setOnItemClickListener(mItemClickListener = new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				final Favorite bookmark = mAdapter.getItem(position);
				// Clears the check that single choice mode sets on tap, so the row does not stay
				// highlighted after the browser opens.
				mBookmarkList.setItemChecked(position, false);
				WebViewActivity.openUrl(BookmarksActivity.this, bookmark.getUrl());
				Map<String, String> dims = new HashMap<String, String>();
				// Custom dimension 5 carries the bookmark title, while the event label is its URL
				// with a value of 0.
				dims.put(Fields.customDimension(5), bookmark.getTitle());
				Resources r = getResources();
				TrackingUtils.trackEvent(BookmarksActivity.this, r.getString(R.string.screen_favorites), 
						r.getString(R.string.category_favorite), 
						r.getString(R.string.action_view), 
						bookmark.getUrl(), 0, dims);
			}
		});

		mBookmarkList.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				boolean ret = false;
				// Only one action mode at a time: a long press while one is open returns false, so
				// it is not consumed.
				if (mActionMode != null) {
					ret = false;
				} else {
					final Favorite bookmark = mAdapter.getItem(position);
					mSelectedPosition = position;
					mBookmarkList.setItemChecked(position, true);
					// Taps are turned off during the action mode so touching a row does not open a
					// URL while the selection is shown.
					mBookmarkList.setOnItemClickListener(null);
					mActionMode = startSupportActionMode(new Callback() {

						@Override
						public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
							// The menu never changes after creation, so false reports that no
							// update was made.
							return false;
						}

						@Override
						public void onDestroyActionMode(ActionMode mode) {
							mActionMode = null;
							mBookmarkList.setItemChecked(mSelectedPosition, false);
							mSelectedPosition = -1;
							mBookmarkList.setOnItemClickListener(mItemClickListener);
						}

						@Override
						public boolean onCreateActionMode(ActionMode mode, Menu menu) {
							MenuInflater inflater = mode.getMenuInflater();
							inflater.inflate(R.menu.bookmark_context_menu, menu);
							return true;
						}

						@Override
						public boolean onActionItemClicked(ActionMode mode,
								MenuItem item) {
							switch (item.getItemId()) {
							case R.id.action_delete:
								// position is the one captured when the long press began, which is
								// the row that was checked.
								deleteBookmark(position);
								// Finishing the mode triggers onDestroyActionMode, which clears
								// the check and re-attaches the tap listener.
								mode.finish();
								return true;
							default:
								return false;
							}
						}
					});
					ret = true;
				}
				return ret;
			}
		});

		// A null or empty list hides the ListView and shows the no-bookmark view instead.
		boolean isBookmarkEmpty = mBookmarks == null || mBookmarks.size() == 0;
		mBookmarkList.setVisibility(isBookmarkEmpty ? View.GONE : View.VISIBLE);
		mNoBookmarkView.setVisibility(isBookmarkEmpty ? View.VISIBLE : View.GONE);

		registerForContextMenu(mBookmarkList);

		// The page view is tracked only on a fresh start, not when the activity is re-created from
		// saved state such as after rotation.
		if (savedInstanceState == null) {
			TrackingUtils.trackPageView(this, getString(R.string.favorites_page_view));
		}

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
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

	private void deleteBookmark(int position) {
		// Indexes into mBookmarks, whose order matches the adapter because the adapter is filled
		// from this same list.
		Favorite bookmark = mBookmarks.get(position);
		Prefs.removeFavorite(this, bookmark);
		refresh();

		Map<String, String> dims = new HashMap<String, String>();
		dims.put(Fields.customDimension(5), bookmark.getTitle());
		Resources r = getResources();
		TrackingUtils.trackEvent(BookmarksActivity.this, r.getString(R.string.screen_favorites), 
				r.getString(R.string.category_favorite), 
				r.getString(R.string.action_remove), 
				bookmark.getUrl(), 0, dims);
	}

	private void refresh() {
		List<Favorite> newData = Prefs.getFavorites(this);  
		// The list is refilled in place, so the same mBookmarks object keeps being used.
		mBookmarks.clear();
		mBookmarks.addAll(newData);

		// When the last favorite is gone the list is hidden and the empty view shown instead.
		if (mBookmarks.size() == 0) {
			mBookmarkList.setVisibility(View.GONE);
			mNoBookmarkView.setVisibility(View.VISIBLE);
		} else {
			mAdapter.clear();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mAdapter.addAll(mBookmarks);
            } else {
                for (Favorite bookmark : mBookmarks) {
                    mAdapter.add(bookmark);
                }
            }

			mAdapter.notifyDataSetChanged();
		}
	}
}
