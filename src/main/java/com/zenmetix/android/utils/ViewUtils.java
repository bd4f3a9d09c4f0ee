package com.zenmetix.android.utils;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;

public class ViewUtils {

	/**
	 * Every view of the given class below the given view, at any depth.
	 */
	public static <T> Collection<T> findChildrenByClass(View view, Class<T> clazz) {
		Collection<T> found = new ArrayList<T>();
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				if (clazz.isInstance(child)) {
					found.add(clazz.cast(child));
				}
				found.addAll(findChildrenByClass(child, clazz));
			}
		}
		return found;
	}
}
