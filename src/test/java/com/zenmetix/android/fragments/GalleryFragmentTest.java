/*
 * Drives InstagramGalleryActivity under Robolectric against ReplacementServer, opened either with
 * a tag or with a user id extra. It waits for the grid to fill from the service's paged answers,
 * then checks the rows, the section title and the last analytics screen hit. It also checks that
 * scrolling loads the next page and that tapping a picture starts the detail activity. setUp
 * starts the server before each test, and open builds the activity and keeps the controller,
 * activity and grid that rows and the tests then read.
 */
package com.zenmetix.android.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.widget.GridView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.zenmetix.android.R;
import com.zenmetix.android.activities.InstagramGalleryActivity;
import com.zenmetix.android.activities.InstagramImageDetailActivity;
import com.zenmetix.android.adapters.items.PictureItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

import server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class GalleryFragmentTest {
	private ActivityController<InstagramGalleryActivity> mController;
	private Activity mActivity;
	private GridView mGrid;

	@Before
	public void setUp() {
		// start returns at once when the server already runs in this JVM, so calling it before
		// every test costs little.
		ReplacementServer.start();
	}

	private void open(String extra, String value) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InstagramGalleryActivity.class)
				.putExtra(extra, value);
		// Not yet shown: the grid is not laid out, so it does not scroll to the next page yet.
		mController = Robolectric.buildActivity(InstagramGalleryActivity.class, intent).create().start().resume();
		mActivity = mController.get();
		mGrid = (GridView) mActivity.findViewById(android.R.id.list);
	}

	/** The grid's rows once it holds count of them: picture names, "loading" for a loading row. */
	private String rows(int count) throws Exception {
		// Polls up to 1000 times with 10 ms sleeps (about 10 s), idling the main looper each time
		// so answers posted back to the main thread reach the adapter. If the count never arrives,
		// it still returns the current rows and the assertion shows the mismatch.
		for (int attempt = 0; attempt < 1000 && mGrid.getCount() != count; attempt++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		StringBuilder names = new StringBuilder();
		for (int position = 0; position < mGrid.getCount(); position++) {
			Object item = mGrid.getItemAtPosition(position);
			// The regex keeps the "picN" part between the last slash and a dash, so a thumbnail
			// URL ending "/pic3-t.png" gives "pic3"; any row that is not a PictureItem shows as
			// "loading".
			names.append(item instanceof PictureItem ? ((PictureItem) item).getPicture().getImages()
					.getThumbnail().getUrl().replaceAll(".*/(pic\\d+)-.*", "$1") : "loading").append(' ');
		}
		return names.toString().trim();
	}

	@Test
	public void tagPagesThroughTheServiceAsTheGridScrolls() throws Exception {
		open(GalleryFragment.INSTAGRAM_TAG, "sunset");
		assertEquals("sunset", ((TextView) mActivity.findViewById(R.id.section_title)).getText().toString());
		// Four pictures, the server's PAGE_SIZE, then a loading row at position 4.
		assertEquals("pic1 pic3 pic4 pic6 loading", rows(5));
		List<Map<String, String>> hits = EasyTracker.getInstance(mActivity).getSentHits();
		// "&cd" is Fields.SCREEN_NAME; the tracker keeps every sent hit, so the last one carries
		// the gallery's screen name.
		assertEquals("Instagram Gallery", hits.get(hits.size() - 1).get("&cd"));

		// visible() lays the grid out; selecting position 4, the loading row, then brings the
		// second page, which holds two pictures and no further loading row.
		mController.visible();
		mGrid.setSelection(4);
		assertEquals("pic1 pic3 pic4 pic6 pic7 pic9", rows(6));
	}

	@Test
	public void userIdShowsTheUsersPicturesAndATapOpensTheDetail() throws Exception {
		open(GalleryFragment.INSTAGRAM_USER_ID, "1001");
		assertEquals("", ((TextView) mActivity.findViewById(R.id.section_title)).getText().toString());
		assertEquals("pic1 pic3 pic5 pic7 loading", rows(5));

		// Position 4 is the loading row, so this click starts nothing.
		mGrid.performItemClick(null, 4, 4);
		assertNull(shadowOf(mActivity).getNextStartedActivity());
		mGrid.performItemClick(null, 1, 1);
		Intent next = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(InstagramImageDetailActivity.class.getName(), next.getComponent().getClassName());

		// Writing the intent to a Parcel and reading it back gives the detail screen extras that
		// went through parcelling, as between real activities.
		Parcel parcel = Parcel.obtain();
		next.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Activity detail = Robolectric.buildActivity(InstagramImageDetailActivity.class,
				Intent.CREATOR.createFromParcel(parcel)).setup().get();
		assertEquals("Ana Lind", ((TextView) detail.findViewById(R.id.sender_name)).getText().toString());
		assertEquals("Orange sky again", ((TextView) detail.findViewById(R.id.sender_details)).getText().toString());
	}
}
