/*
 * Keeps the user's favorites and a shipment date in the private "Settings" shared preferences. All
 * favorites are stored as one string. Every change loads the whole list with getFavorites, edits
 * it in memory and writes it all back through saveFavorites. Lookups use List.indexOf and so
 * depend on Favorite.equals.
 */
package com.zenmetix.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenmetix.android.models.Favorite;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class Prefs {

	private static final String BOOKMARKS = "bookmarks";
	private static final String PREF_NAME = "Settings";
	private static final String SHIPMENT_DATE = "shipment_date";

	public static void addFavorite(Context context, Favorite favorite) {

		List<Favorite> favorites = getFavorites(context);
		
		// An existing entry is removed first, so adding it again moves it to index 0 and the
		// newest addition stays at the front.
		int index = favorites.indexOf(favorite);

		if (index != -1) {
			favorites.remove(index);
		}
		
		favorites.add(0, favorite);
		
		saveFavorites(context, favorites);
	}

	public static List<Favorite> getFavorites(Context context) {

		List<Favorite> favorites = new ArrayList<Favorite>();

		SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		String strCatFavorites = prefs.getString(BOOKMARKS, null);

		if (!TextUtils.isEmpty(strCatFavorites)) {

			// Records are separated by single spaces. Spaces inside a record were encoded away
			// when it was saved, so this split yields one token per favorite.
			String[] strFavorites = strCatFavorites.split(" ");

			for (String strFavorite : strFavorites) {

				// Undoing the outer encoding gives "title url millis", with the title and url
				// still encoded. For example, the title "My Page" is stored as "My%2BPage",
				// decodes here to "My+Page" and then to "My Page".
				String[] favoriteParts = URLDecoder.decode(strFavorite).split(" ");
				
				favorites.add(new Favorite(	URLDecoder.decode(favoriteParts[0]), 
											URLDecoder.decode(favoriteParts[1]),
											Long.parseLong(favoriteParts[2])));

			}

		}

		return favorites;

	}

	public static void saveFavorites(Context context, List<Favorite> favorites) {

		StringBuffer sb = new StringBuffer();
		boolean isFirst = true;

		for (Favorite favorite : favorites) {

			// The title and url are encoded so they hold no spaces. Encoding the whole record
			// again turns its separating spaces into "+", which lets getFavorites split first into
			// records and then into fields.
			String favoriteStr = new StringBuilder( URLEncoder.encode(favorite.getTitle()) )
																				.append(" ")
																				.append(URLEncoder.encode(favorite.getUrl()))
																				.append(" ")
																				.append(favorite.getCreatedTimeInMillis())
																				.toString();
			
			if (!isFirst) 
				sb.append(" "); // separator
			
			sb.append(URLEncoder.encode(favoriteStr));

			isFirst = false;
		}

		SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString(BOOKMARKS, sb.toString());
		edit.commit();
	}

	public static void removeFavorite(Context context, Favorite favorite) {

		List<Favorite> favorites = getFavorites(context);
		
		int index = favorites.indexOf(favorite);

		if (index != -1) {
			favorites.remove(index);
		}
		
		saveFavorites(context, favorites);
	}

	public static boolean isFavorite(Context context, String url) {

		List<Favorite> favorites = getFavorites(context);
		// The probe carries only the url, so a match depends on Favorite.equals comparing urls.
		Favorite favorite = new Favorite(null, url, 0L);
		return favorites.indexOf(favorite) != -1;
	}

	public static boolean toggleFavorite(Context context, Favorite favorite) {

		
		List<Favorite> favorites = getFavorites(context);

		int index = favorites.indexOf(favorite);

		if (index != -1) {
			favorites.remove(index);
		} else {
			// A favorite added here goes to the end, unlike addFavorite. The method returns true
			// when the favorite was added and false when it was removed.
			favorites.add(favorite);
		}

		saveFavorites(context, favorites);
		
		return (index == -1);
	}

	public static String replaceShipmentDate(Context context, String date) {
		
		// get current shipment date
		String prevShipmentDate = getShipmentDate(context);
		
		// The old value is read before the write, so the caller gets back the previous date, or
		// null if none was stored.
		SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString(SHIPMENT_DATE, date);
		edit.commit();
		
		return prevShipmentDate;
		
	}

	public static void removeShipmentDate(Context context) {

		SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		
		SharedPreferences.Editor edit = prefs.edit();
		edit.remove(SHIPMENT_DATE);
		edit.commit();
		
	}

	public static String getShipmentDate(Context context) {
		
		SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return prefs.getString(SHIPMENT_DATE, null);
		
	}

}
