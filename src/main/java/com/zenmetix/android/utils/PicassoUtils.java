package com.zenmetix.android.utils;

import android.content.Context;

import com.squareup.picasso.Picasso;

public class PicassoUtils {

	/**
	 * The app-wide Picasso instance the screens load images with.
	 */
	public static Picasso with(Context context) {
		return Picasso.with(context.getApplicationContext());
	}
}
