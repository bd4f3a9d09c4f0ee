/*
 * Drives the bookmarks screen through Robolectric against favorites stored with Prefs. The test
 * first opens the screen with no favorites and expects the empty view, then saves two favorites
 * and opens the screen again so it reads them back. A tap on a row should start the browser with
 * that row's URL. Each delete removes a favorite from both the stored list and the visible list.
 * Once the last one is gone, the empty view shows again.
 */
package com.zenmetix.android.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.StateSet;
import android.support.v7.view.menu.ActionMenuItemView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmetix.android.R;
import com.zenmetix.android.activities.browsers.BaseWebViewActivity;
import com.zenmetix.android.models.Favorite;
import com.zenmetix.android.utils.Prefs;
import com.zenmetix.android.utils.ViewUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BookmarksActivityTest {
	BookmarksActivity mActivity;
	ListView mList;

	/**
	 * Builds and fully sets up a fresh activity each time, so favorites saved before the call are
	 * the ones it lists.
	 */
	void open() {
		mActivity = Robolectric.buildActivity(BookmarksActivity.class).setup().get();
		mList = (ListView) mActivity.findViewById(R.id.bookmark_list);
		// The shadow lays out the adapter's rows, so getChildAt returns real row views rather than
		// null.
		shadowOf(mList).populateItems();
	}

	/**
	 * Deletes the row at pos through the contextual menu: a long press selects the row, and the
	 * test then clicks the first action-menu item found in the window.
	 */
	void deleteRow(int pos) {
		mList.getOnItemLongClickListener().onItemLongClick(mList, mList.getChildAt(pos), pos, pos);
		// Runs the posted main-thread work so the action mode and its menu item exist before the
		// row is checked and the item clicked.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(mList).populateItems();
		// The long-pressed row must show the activated state, which proves the selection reached
		// the row's background.
		assertTrue(StateSet.stateSetMatches(new int[] { android.R.attr.state_activated }, mList.getChildAt(pos).getBackground().getState()));
		ViewUtils.findChildrenByClass(mActivity.getWindow().getDecorView(), ActionMenuItemView.class).iterator().next().performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listsOpensAndDeletesFavorites() {
		open();
		assertEquals(View.VISIBLE, mActivity.findViewById(R.id.no_bookmark).getVisibility());
		assertEquals(View.GONE, mList.getVisibility());

		Prefs.saveFavorites(RuntimeEnvironment.getApplication(), Arrays.asList(
				new Favorite("One", "http://one.example/", 1L), new Favorite("Two", "http://two.example/", 2L)));
		open();
		assertEquals(View.GONE, mActivity.findViewById(R.id.no_bookmark).getVisibility());
		assertEquals(2, mList.getCount());
		assertEquals("Two", ((TextView) mList.getChildAt(1).findViewById(android.R.id.text1)).getText().toString());
		assertEquals("http://two.example/", ((TextView) mList.getChildAt(1).findViewById(android.R.id.text2)).getText().toString());

		shadowOf(mList).performItemClick(1);
		assertEquals("http://two.example/", shadowOf(mActivity).getNextStartedActivity().getStringExtra(BaseWebViewActivity.INIT_URL));

		deleteRow(1);
		// Only the URL of the expected entry matches the saved one; its title is null and its
		// timestamp zero.
		assertEquals(Arrays.asList(new Favorite(null, "http://one.example/", 0L)), Prefs.getFavorites(mActivity));
		assertEquals(1, mList.getCount());
		assertEquals(View.VISIBLE, mList.getVisibility());
		deleteRow(0);
		assertTrue(Prefs.getFavorites(mActivity).isEmpty());
		assertEquals(View.VISIBLE, mActivity.findViewById(R.id.no_bookmark).getVisibility());
		assertEquals(View.GONE, mList.getVisibility());
	}
}
