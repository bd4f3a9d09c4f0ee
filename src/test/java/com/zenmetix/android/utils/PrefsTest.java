/*
 * Saves two favorites, one whose title and URL are full of characters that need escaping, and
 * reads them back through Prefs to check that every field round-trips in order. It then checks
 * that adding, toggling and removing keep at most one favorite per URL.
 */
package com.zenmetix.android.utils;

import static org.junit.Assert.*;

import android.content.Context;

import com.zenmetix.android.models.Favorite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrefsTest {

	@Test
	public void favoritesRoundTripAndStayOnePerUrl() {
		Context context = RuntimeEnvironment.getApplication();
		Favorite odd = new Favorite("Caf\u00e9 + 50% & more", "http://x.example/a b?q=1+2&r=%20\u00e9", 7L);
		Prefs.saveFavorites(context, Arrays.asList(odd, new Favorite("", "http://y.example/", 8L)));
		List<Favorite> got = Prefs.getFavorites(context);
		assertEquals(2, got.size());
		assertEquals(odd.getTitle(), got.get(0).getTitle());
		assertEquals(odd.getUrl(), got.get(0).getUrl());
		assertEquals(7L, got.get(0).getCreatedTimeInMillis());
		assertEquals("", got.get(1).getTitle());

		Favorite again = new Favorite("new title", odd.getUrl(), 9L);
		// Same URL as odd, so it replaces that entry in place: the count stays 2 and the first
		// entry takes the new title.
		Prefs.addFavorite(context, again);
		got = Prefs.getFavorites(context);
		assertEquals(2, got.size());
		assertEquals("new title", got.get(0).getTitle());
		// Toggling an existing favorite removes it and returns false; toggling again adds it back
		// and returns true.
		assertFalse(Prefs.toggleFavorite(context, again));
		assertFalse(Prefs.isFavorite(context, odd.getUrl()));
		assertTrue(Prefs.toggleFavorite(context, again));
		assertTrue(Prefs.isFavorite(context, odd.getUrl()));
		Prefs.removeFavorite(context, odd);
		// The second removal finds nothing to remove and must not throw.
		Prefs.removeFavorite(context, odd);
		// The expected Favorite has a different title and time, so this passes only if Favorite
		// equality rests on the URL.
		assertEquals(Arrays.asList(new Favorite(null, "http://y.example/", 0L)), Prefs.getFavorites(context));
	}
}
