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
	BookmarksActivity a;
	ListView list;

	void open() {
		a = Robolectric.buildActivity(BookmarksActivity.class).setup().get();
		list = (ListView) a.findViewById(R.id.bookmark_list);
		shadowOf(list).populateItems();
	}

	void deleteRow(int pos) {
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(pos), pos, pos);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(list).populateItems();
		assertTrue(StateSet.stateSetMatches(new int[] { android.R.attr.state_activated }, list.getChildAt(pos).getBackground().getState()));
		ViewUtils.findChildrenByClass(a.getWindow().getDecorView(), ActionMenuItemView.class).iterator().next().performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listsOpensAndDeletesFavorites() {
		open();
		assertEquals(View.VISIBLE, a.findViewById(R.id.no_bookmark).getVisibility());
		assertEquals(View.GONE, list.getVisibility());

		Prefs.saveFavorites(RuntimeEnvironment.getApplication(), Arrays.asList(
				new Favorite("One", "http://one.example/", 1L), new Favorite("Two", "http://two.example/", 2L)));
		open();
		assertEquals(View.GONE, a.findViewById(R.id.no_bookmark).getVisibility());
		assertEquals(2, list.getCount());
		assertEquals("Two", ((TextView) list.getChildAt(1).findViewById(android.R.id.text1)).getText().toString());
		assertEquals("http://two.example/", ((TextView) list.getChildAt(1).findViewById(android.R.id.text2)).getText().toString());

		shadowOf(list).performItemClick(1);
		assertEquals("http://two.example/", shadowOf(a).getNextStartedActivity().getStringExtra(BaseWebViewActivity.INIT_URL));

		deleteRow(1);
		assertEquals(Arrays.asList(new Favorite(null, "http://one.example/", 0L)), Prefs.getFavorites(a));
		assertEquals(1, list.getCount());
		assertEquals(View.VISIBLE, list.getVisibility());
		deleteRow(0);
		assertTrue(Prefs.getFavorites(a).isEmpty());
		assertEquals(View.VISIBLE, a.findViewById(R.id.no_bookmark).getVisibility());
		assertEquals(View.GONE, list.getVisibility());
	}
}
