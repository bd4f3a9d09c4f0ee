/*
 * Draws one dot per page of a bound ViewPager. Binding makes the indicator the pager's page-change
 * listener; each selection moves the filled dot, and each callback is passed on to the listener
 * given through setOnPageChangeListener. setViewPager must come before setCurrentItem, which
 * drives the pager directly. The dot count is read from the adapter at every draw, so
 * notifyDataSetChanged only has to redraw.
 */
package com.zenmetix.android.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One circle per page of the bound ViewPager, the current page's filled.
 */
public class CirclePageIndicator extends View implements PageIndicator {

	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The radius is 4 density-independent pixels, the stroke is a third of it, and dot centres
		// sit three radii apart.
		mRadius = 4 * getResources().getDisplayMetrics().density;
		mPaintFill.setColor(Color.WHITE);
		mPaintStroke.setColor(Color.GRAY);
		mPaintStroke.setStyle(Paint.Style.STROKE);
		mPaintStroke.setStrokeWidth(mRadius / 3);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return;
		}
		int count = mViewPager.getAdapter().getCount();
		float spacing = 3 * mRadius;
		// Centres the row. With density 2 the radius is 8 and the spacing 24; for 3 pages at width
		// 200, left is (200 - 48) / 2 = 76, so the dots fall at 76, 100 and 124.
		float left = (getWidth() - (count - 1) * spacing) / 2;
		float cy = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * spacing, cy, mRadius, i == mCurrentPage ? mPaintFill : mPaintStroke);
		}
	}

	@Override
	public void setViewPager(ViewPager view) {
		mViewPager = view;
		// This replaces any listener already on the pager, so other code must register through
		// setOnPageChangeListener to keep receiving the events.
		mViewPager.setOnPageChangeListener(this);
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		// mViewPager is still null here if no pager has been bound, and the call then throws.
		mViewPager.setCurrentItem(item);
		mCurrentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// A selected page updates the filled dot before the outer listener hears of it.
		mCurrentPage = position;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
