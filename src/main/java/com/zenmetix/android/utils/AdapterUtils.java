/*
 * Appends a collection's items to an ArrayAdapter, using the bulk addAll on Honeycomb and later
 * and one add per item before it; a null collection adds nothing.
 */
package com.zenmetix.android.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.widget.ArrayAdapter;

import java.util.Collection;

public class AdapterUtils {
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static <T> void addAll(ArrayAdapter<T> arrayAdapter, Collection<? extends T> content) {
		if (content != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				arrayAdapter.addAll(content);
			} else {
				for (T item : content) {
					arrayAdapter.add(item);
				}
			}
		}
	}
}
