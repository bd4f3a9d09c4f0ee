/*
 * Scales the pager's page-change animation time. At construction the pager's private Scroller is
 * swapped by reflection for one that multiplies each requested scroll duration by a factor. The
 * factor starts at 1, so scrolling is unchanged until setScrollDurationFactor is called.
 */
package com.zenmetix.android.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A ViewPager whose page scroll lasts setScrollDurationFactor times its normal duration.
 */
public class ViewPagerCustomDuration extends ViewPager {

	private DurationScroller mScroller;

	public ViewPagerCustomDuration(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScroller();
	}

	/**
	 * ViewPager keeps its Scroller in a private field, so it is replaced by reflection.
	 */
	private void initScroller() {
		try {
			// Reusing the pager's own static interpolator keeps the motion curve the same and
			// changes only the duration. If either private field is missing, construction fails
			// with IllegalStateException.
			Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
			interpolator.setAccessible(true);
			mScroller = new DurationScroller(getContext(), (Interpolator) interpolator.get(null));
			Field scroller = ViewPager.class.getDeclaredField("mScroller");
			scroller.setAccessible(true);
			scroller.set(this, mScroller);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public void setScrollDurationFactor(double factor) {
		mScroller.mFactor = factor;
	}

	private static class DurationScroller extends Scroller {
		private double mFactor = 1;

		DurationScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			// A factor of 2 turns a 600 ms scroll into 1200 ms; the product is truncated to an
			// int.
			super.startScroll(startX, startY, dx, dy, (int) (duration * mFactor));
		}
	}
}
