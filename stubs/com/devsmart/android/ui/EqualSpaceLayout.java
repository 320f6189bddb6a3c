/*
 * Stand-in for the outside EqualSpaceLayout widget (no registry serves it): lays its visible
 * children side by side, each given an equal share of the width.
 */
package com.devsmart.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class EqualSpaceLayout extends ViewGroup {

	public EqualSpaceLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private int visibleCount() {
		int n = 0;
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).getVisibility() != GONE) n++;
		}
		return n;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int n = visibleCount();
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) continue;
			child.measure(MeasureSpec.makeMeasureSpec(width / n, MeasureSpec.EXACTLY),
					getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) continue;
			child.layout(x, 0, x + child.getMeasuredWidth(), b - t);
			x += child.getMeasuredWidth();
		}
	}
}
