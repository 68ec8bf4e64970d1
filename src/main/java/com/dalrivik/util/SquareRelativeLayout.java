/*
 * Measures itself as a square whose side follows the width constraint, and otherwise lays out
 * children as a RelativeLayout does.
 */
package com.dalrivik.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Relative layout that retains a square size (style) based on its width
 *
 */
public class SquareRelativeLayout extends RelativeLayout {

	public SquareRelativeLayout(Context context) {
		super(context);
	}

	public SquareRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * This four-argument constructor of RelativeLayout exists from API level 21.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public SquareRelativeLayout(Context context, AttributeSet attrs,
								int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width spec is passed for both dimensions, so height is measured under the same
		// constraint as width; for example an exact width of 300 pixels also yields an exact
		// height of 300, and children see that same height spec.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
