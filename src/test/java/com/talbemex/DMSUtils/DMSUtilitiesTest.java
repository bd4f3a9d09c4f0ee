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
		DMSCache<String, String> c = new DMSCache<String, String>(2);
		c.set("a", "1");
		c.set("b", "2");
		c.set("c", "3");
		assertFalse(c.MRUdata.containsKey("a"));
		assertEquals("1", c.LRUdata.get("a"));
		assertEquals("1", c.get("a"));
		assertTrue(c.MRUdata.containsKey("a"));
		assertFalse(c.LRUdata.containsKey("a"));
		assertEquals("2", c.LRUdata.get("b"));
		assertNull(c.get("z"));
	}

	@Test
	public void nameValuePairTrimsAndTurnsNullIntoEmpty() {
		DMSNameValuePair p = new DMSNameValuePair("  name ", null);
		assertEquals("name", p.GetName());
		assertEquals("", p.GetValue());
	}

	@Test
	public void filesSortOldestFirst() throws Exception {
		List<DMSSortedFileModifyDate> l = new ArrayList<DMSSortedFileModifyDate>();
		for (long t : new long[] {30000, 10000, 20000}) {
			File f = File.createTempFile("dms" + t, ".log");
			f.deleteOnExit();
			f.setLastModified(t * 1000);
			l.add(new DMSSortedFileModifyDate(f));
		}
		Collections.sort(l);
		for (int i = 0; i < 3; i++) assertTrue(l.get(i).toString().startsWith("dms" + (i + 1) + "0000"));
		assertEquals(-1, l.get(0).compareTo(null));
	}

	private static void waitFor(View v, int visibility) throws InterruptedException {
		for (int i = 0; i < 150 && v.getVisibility() != visibility; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(visibility, v.getVisibility());
	}

	@Test
	public void spinnerShowsFramesThenHidesAfterItsRun() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		DMSSpinnerView s = new DMSSpinnerView(a);
		s.setVisibility(View.INVISIBLE);
		a.setContentView(s);
		long t0 = System.currentTimeMillis();
		s.Start();
		waitFor(s, View.VISIBLE);
		int id = shadowOf(s.getDrawable()).getCreatedFromResId();
		assertTrue(id >= R.drawable.tail_eight && id <= R.drawable.tail_two);
		s.Stop();
		waitFor(s, View.INVISIBLE);
		assertTrue(System.currentTimeMillis() - t0 >= 1500);
	}
}
