/*
 * Runs the home screen against a local replacement server and compares what it builds with the
 * same configuration, read from the /config.json test resource. start brings the server up or
 * down, launches the activity and waits for the progress view to disappear. After that, the tests
 * check the carousel, the three-column tile grid and the drawer, or else that nothing is shown
 * when loading failed. Taps are checked by the intent they start and by the last analytics hit.
 * tearDown always restarts the server, so a test that stopped it leaves the next one with a
 * running server.
 */
package com.zenmetix.android.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.gson.Gson;
import com.zenmetix.android.R;
import com.zenmetix.android.activities.browsers.BaseWebViewActivity;
import com.zenmetix.android.activities.browsers.WebViewActivity;
import com.zenmetix.android.adapters.ImagePagerAdapter;
import com.zenmetix.android.models.ConfigureData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ActivityController<MainActivity> mController;
	private MainActivity mActivity;
	/**
	 * Expected counts and links come from this file rather than from the activity, so the
	 * assertions track whatever the configuration contains.
	 */
	private final ConfigureData mConfig = new Gson().fromJson(
			new InputStreamReader(getClass().getResourceAsStream("/config.json")), ConfigureData.class);

	private void start(boolean serverUp) throws Exception {
		if (serverUp) {
			ReplacementServer.start();
		} else {
			ReplacementServer.stop();
		}
		mController = Robolectric.buildActivity(MainActivity.class).setup();
		mActivity = mController.get();
		View progress = mActivity.findViewById(android.R.id.empty);
		// Loading runs off the main thread, so the test polls until the progress view is no longer
		// visible. It then advances the clock 100 ms so any pending hide finishes before GONE is
		// asserted.
		waitUntil(() -> progress.getVisibility() != View.VISIBLE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(View.GONE, progress.getVisibility());
	}

	/**
	 * Polls up to 1000 times with a 10 ms real sleep each time (about 10 s), running the main
	 * looper between polls so posted results get delivered. It does not fail on timeout; the
	 * caller's next assertion does.
	 */
	private static void waitUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@After
	public void tearDown() {
		if (mController != null) {
			// Walks the activity through its remaining lifecycle so timers and loaders from one
			// test do not outlive it.
			mController.pause().stop().destroy();
		}
		ReplacementServer.start();
	}

	private Intent next() {
		return shadowOf(mActivity).getNextStartedActivity();
	}

	/**
	 * Checks the most recent hit only: the event action, the label and custom dimension 1 holding
	 * the link. The hit must also carry the home screen's name as screen name.
	 */
	private void assertTracked(int action, String label, String link) {
		List<Map<String, String>> hits = EasyTracker.getInstance(mActivity).getSentHits();
		Map<String, String> hit = hits.get(hits.size() - 1);
		assertEquals(mActivity.getString(action), hit.get("&ea"));
		assertEquals(label, hit.get("&el"));
		assertEquals(link, hit.get("&cd1"));
		assertEquals(mActivity.getString(R.string.screen_home), hit.get("&cd"));
	}

	@Test
	public void homeScreenShowsConfiguration() throws Exception {
		start(true);
		assertEquals(View.VISIBLE, mActivity.findViewById(R.id.carousel_container).getVisibility());
		ViewPager carousel = (ViewPager) mActivity.findViewById(R.id.carousel);
		assertEquals(mConfig.getCarousel().size(), carousel.getAdapter().getCount());
		assertTrue(carousel.getChildCount() > 0);
		// The carousel advances by itself, and the first move must land on page 1.
		waitUntil(() -> carousel.getCurrentItem() != 0);
		assertEquals(1, carousel.getCurrentItem());

		ViewGroup rows = (ViewGroup) mActivity.findViewById(R.id.contents_container);
		int tiles = mConfig.getTiles().size();
		// Ceiling division into rows of three, e.g. 7 tiles give (7+2)/3 = 3 rows.
		assertEquals((tiles + 2) / 3, rows.getChildCount());
		ViewGroup last = (ViewGroup) rows.getChildAt(rows.getChildCount() - 1);
		assertEquals(3, last.getChildCount());
		for (int col = 0; col < 3; col++) {
			int visibility = last.getChildAt(col).findViewById(R.id.content_image).getVisibility();
			// Tile slots are numbered row by row. In the 7-tile example the last row holds slots
			// 6, 7 and 8: slot 6 is visible, while 7 and 8 are INVISIBLE so the row keeps three
			// columns.
			assertEquals((rows.getChildCount() - 1) * 3 + col < tiles ? View.VISIBLE : View.INVISIBLE, visibility);
		}
		List<ImageView> images = new ArrayList<ImageView>();
		for (int i = 0; i < carousel.getChildCount(); i++) {
			images.add((ImageView) carousel.getChildAt(i));
		}
		for (int index = 0; index < tiles; index++) {
			images.add((ImageView) ((ViewGroup) rows.getChildAt(index / 3)).getChildAt(index % 3).findViewById(R.id.content_image));
		}
		// Picasso hands the loaded images over after a batch delay on Robolectric's clock.
		for (int i = 0; i < 200 && !served(images); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertTrue(served(images));
		// Relies on the configured tile count leaving the third slot of the last row empty, so
		// that slot never receives an image.
		assertNull(((ImageView) last.getChildAt(2).findViewById(R.id.content_image)).getDrawable());

		ListView drawer = (ListView) mActivity.findViewById(R.id.drawer_list);
		assertEquals(mConfig.getHamburger().size(), drawer.getAdapter().getCount());
		assertEquals("Shop", ((android.widget.TextView) drawer.getAdapter().getView(0, null, drawer)).getText().toString());

		// A shorter carousel drops the pages past its end.
		ImagePagerAdapter adapter = (ImagePagerAdapter) carousel.getAdapter();
		// setData alone is not enough: the ViewPager removes pages only after
		// notifyDataSetChanged.
		adapter.setData(mConfig.getCarousel().subList(0, 1));
		adapter.notifyDataSetChanged();
		assertEquals(1, carousel.getChildCount());
	}

	@Test
	public void recreatedHomeShowsConfigurationAgain() throws Exception {
		start(true);
		// Recreation must rebuild the grid, carousel and drawer from the configuration again, so
		// each is checked after waiting for the rows to return.
		mController.recreate();
		mActivity = mController.get();
		ViewGroup rows = (ViewGroup) mActivity.findViewById(R.id.contents_container);
		waitUntil(() -> rows.getChildCount() > 0);
		assertEquals((mConfig.getTiles().size() + 2) / 3, rows.getChildCount());
		assertEquals(mConfig.getCarousel().size(), ((ViewPager) mActivity.findViewById(R.id.carousel)).getAdapter().getCount());
		assertEquals(mConfig.getHamburger().size(), ((ListView) mActivity.findViewById(R.id.drawer_list)).getAdapter().getCount());
	}

	/** True when every view holds an image of the replacement server (16 pixels wide). */
	private static boolean served(List<ImageView> images) {
		for (ImageView image : images) {
			if (image.getDrawable() == null || image.getDrawable().getIntrinsicWidth() != 16) {
				return false;
			}
		}
		return true;
	}

	@Test
	public void failedLoadShowsNothing() throws Exception {
		// With the server stopped, the carousel is hidden and the grid and drawer stay empty
		// rather than showing partial data.
		start(false);
		assertEquals(View.GONE, mActivity.findViewById(R.id.carousel_container).getVisibility());
		assertEquals(0, ((ViewGroup) mActivity.findViewById(R.id.contents_container)).getChildCount());
		assertEquals(0, ((ListView) mActivity.findViewById(R.id.drawer_list)).getAdapter().getCount());
	}

	@Test
	public void tapsOpenLinksAndAreTracked() throws Exception {
		start(true);
		ViewGroup rows = (ViewGroup) mActivity.findViewById(R.id.contents_container);
		((ViewGroup) rows.getChildAt(0)).getChildAt(0).performClick();
		Intent intent = next();
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		ConfigureData.Entry tile = mConfig.getTiles().get(0);
		assertEquals(tile.getLink(), intent.getStringExtra(BaseWebViewActivity.INIT_URL));
		assertTracked(R.string.action_tile_tap, tile.getTitle(), tile.getLink());

		ViewPager carousel = (ViewPager) mActivity.findViewById(R.id.carousel);
		for (int i = 0; i < carousel.getChildCount(); i++) {
			// ViewPager children are not in page order and off-screen pages are kept, so the page
			// is found by its index tag rather than by child position.
			if (Integer.valueOf(1).equals(carousel.getChildAt(i).getTag(R.id.tag_index))) {
				carousel.getChildAt(i).performClick();
			}
		}
		intent = next();
		assertEquals(InstagramGalleryActivity.class.getName(), intent.getComponent().getClassName());
		ConfigureData.Entry page = mConfig.getCarousel().get(1);
		// The gallery receives the carousel link without its first character as the tag extra.
		assertEquals(page.getLink().substring(1), intent.getStringExtra("INSTAGRAM_TAG"));
		assertTracked(R.string.action_carousel_tap, page.getTitle(), page.getLink());

		ListView drawer = (ListView) mActivity.findViewById(R.id.drawer_list);
		// Drawer position 2 is expected to open the bookmarks screen.
		drawer.performItemClick(null, 2, 2);
		assertEquals(BookmarksActivity.class.getName(), next().getComponent().getClassName());

		shadowOf(mActivity).clickMenuItem(R.id.action_search);
		assertEquals(SearchActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void contactRowOpensDialer() throws Exception {
		start(true);
		mActivity.findViewById(R.id.contact_container).performClick();
		Intent intent = next();
		assertEquals(Intent.ACTION_DIAL, intent.getAction());
		// The dialer intent carries the configured phone number as a tel: URI and only offers the
		// call; it does not place it.
		assertEquals("tel:" + mActivity.getString(R.string.contact_phone), intent.getDataString());
		List<Map<String, String>> hits = EasyTracker.getInstance(mActivity).getSentHits();
		assertEquals(mActivity.getString(R.string.action_call), hits.get(hits.size() - 1).get("&ea"));
	}
}
