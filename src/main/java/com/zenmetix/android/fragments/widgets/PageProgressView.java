package com.zenmetix.android.fragments.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal page-load bar; setProgress takes 0 to 10000, so 5000 fills half of it.
 */
public class PageProgressView extends ProgressBar {

	private static final int MAX = 10000;

	public PageProgressView(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		setIndeterminate(false);
		setMax(MAX);
	}
}
