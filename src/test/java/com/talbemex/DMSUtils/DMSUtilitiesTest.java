/*
 * Robolectric tests for the scan library's helpers: a two-tier cache, name-value pairs, files
 * ordered by modification time, and the spinner view. The spinner test runs the main looper by
 * hand while sleeping in real time, because it checks both the view's visibility and the elapsed
 * wall-clock time.
 */
package com.talbemex.DMSUtils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.talbemex.digimarclib.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DMSUtilitiesTest {

	@Test
	public void cacheMovesEvictedEntriesToWeakMapAndBack() {
		// With capacity 2, adding c moves the oldest key, a, from MRUdata into LRUdata. Reading a
		// brings it back into MRUdata, removes it from LRUdata and pushes b down in its place. A
		// key never set gives null.
		DMSCache<String, String> cache = new DMSCache<String, String>(2);
		cache.set("a", "1");
		cache.set("b", "2");
		cache.set("c", "3");
		assertFalse(cache.MRUdata.containsKey("a"));
		assertEquals("1", cache.LRUdata.get("a"));
		assertEquals("1", cache.get("a"));
		assertTrue(cache.MRUdata.containsKey("a"));
		assertFalse(cache.LRUdata.containsKey("a"));
		assertEquals("2", cache.LRUdata.get("b"));
		assertNull(cache.get("z"));
	}

	@Test
	public void nameValuePairTrimsAndTurnsNullIntoEmpty() {
		// Leading and trailing spaces of the name are removed, and a null value reads back as
		// empty.
		DMSNameValuePair pair = new DMSNameValuePair("  name ", null);
		assertEquals("name", pair.GetName());
		assertEquals("", pair.GetValue());
	}

	@Test
	public void filesSortOldestFirst() throws Exception {
		List<DMSSortedFileModifyDate> files = new ArrayList<DMSSortedFileModifyDate>();
		// Modification times of 30000, 10000 and 20000 seconds are set out of order, so sorting
		// has to reorder them. Each temp file's name begins with its number, and the check expects
		// each element's toString to begin with that prefix.
		for (long seconds : new long[] {30000, 10000, 20000}) {
			File file = File.createTempFile("dms" + seconds, ".log");
			file.deleteOnExit();
			file.setLastModified(seconds * 1000);
			files.add(new DMSSortedFileModifyDate(file));
		}
		Collections.sort(files);
		for (int i = 0; i < 3; i++)
			assertTrue(files.get(i).toString().startsWith("dms" + (i + 1) + "0000"));
		// Compared with null, an element sorts first and returns -1.
		assertEquals(-1, files.get(0).compareTo(null));
	}

	private static void waitFor(View view, int visibility) throws InterruptedException {
		// Polls up to 150 times, 20 ms apart (about 3 seconds), running the main looper's pending
		// work each time, then fails if the visibility never arrived.
		for (int i = 0; i < 150 && view.getVisibility() != visibility; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(visibility, view.getVisibility());
	}

	@Test
	public void spinnerShowsFramesThenHidesAfterItsRun() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DMSSpinnerView spinner = new DMSSpinnerView(activity);
		spinner.setVisibility(View.INVISIBLE);
		activity.setContentView(spinner);
		long startTime = System.currentTimeMillis();
		spinner.Start();
		waitFor(spinner, View.VISIBLE);
		int resourceId = shadowOf(spinner.getDrawable()).getCreatedFromResId();
		// The frame shown must come from a drawable resource whose id lies between tail_eight and
		// tail_two.
		assertTrue(resourceId >= R.drawable.tail_eight && resourceId <= R.drawable.tail_two);
		spinner.Stop();
		waitFor(spinner, View.INVISIBLE);
		// Even when stopped right after it first shows, the spinner must take at least 1500 ms
		// from Start until it is hidden.
		assertTrue(System.currentTimeMillis() - startTime >= 1500);
	}
}
