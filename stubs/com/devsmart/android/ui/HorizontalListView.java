/*
 * Stand-in for the outside HorizontalListView widget (no registry serves it): a horizontal strip
 * that makes a child for every adapter item at once, scrolls and flings sideways, and reports a
 * tap on a child to the OnItemSelectedListener. Only what CategoryBar calls is here.
 */
package com.devsmart.android.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

public class HorizontalListView extends AdapterView<ListAdapter> {

	public interface OnFlingListener {
		void onFling(HorizontalListView l);
	}

	private ListAdapter adapter;
	private OnFlingListener flingListener;
	private int offset = 0;
	private int selected = INVALID_POSITION;
	private final GestureDetector gestures;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			populate();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				scrollStrip((int) dx);
				return true;
			}

			// Moves by a quarter of the velocity in one step, where the devsmart class animates
			// the fling with a Scroller.
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				scrollStrip((int) (-vx / 4));
				if (flingListener != null) {
					flingListener.onFling(HorizontalListView.this);
				}
				return true;
			}

			// Fires on finger up and only to the OnItemSelectedListener; the devsmart class waits
			// for onSingleTapConfirmed and also calls the item click listener.
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						if (getOnItemSelectedListener() != null) {
							getOnItemSelectedListener().onItemSelected(HorizontalListView.this, child, i, adapter.getItemId(i));
						}
						return true;
					}
				}
				return false;
			}
		});
	}

	public void setOnFlingListener(OnFlingListener l) {
		flingListener = l;
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		offset = 0;
		populate();
	}

	/**
	 * Builds a view for every adapter item at once and never reuses one; the devsmart class adds
	 * only the children that fit on screen and recycles the rest.
	 */
	private void populate() {
		removeAllViewsInLayout();
		for (int i = 0; i < adapter.getCount(); i++) {
			View child = adapter.getView(i, null, this);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp == null) {
				lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, lp, true);
		}
		requestLayout();
	}

	private void scrollStrip(int dx) {
		int total = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight() + offset;
		offset = Math.max(0, Math.min(offset + dx, total - getWidth()));
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return selected == INVALID_POSITION ? null : getChildAt(selected);
	}

	@Override
	public void setSelection(int position) {
		selected = position;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = 0;
		int childHeightSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec),
				MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = -offset;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), bottom - top);
			x += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestures.onTouchEvent(event);
	}
}
