/*
 * Measures an image view so its height keeps the drawable's proportions at the width the parent
 * offers.
 */
package com.zenmetix.android.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * An ImageView whose height follows its drawable's aspect ratio at the measured width.
 */
public class AspectRatioImageView extends ImageView {

	public AspectRatioImageView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();
		// With no drawable, or no positive intrinsic size, there is no ratio, so normal ImageView
		// measuring applies.
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Multiplying before dividing keeps integer precision: a 200 by 100 drawable at width 360
		// gives 360 * 100 / 200 = 180.
		setMeasuredDimension(width, width * d.getIntrinsicHeight() / d.getIntrinsicWidth());
	}
}
