/*
 * Draws items as a horizontally scrolling strip, with left and right arrow images that show
 * whether more items lie past either edge, and keeps one item highlighted. setCategories installs
 * the adapter and routes the strip's selection callbacks to setSelection. setSelection restyles
 * the old and new item views and then notifies the HorizontalItemSelectedListener. The adapter and
 * setSelection share selectedPosition and the position tag on each item view, so a recycled view
 * gets the right highlight when it is drawn again.
 */
package com.ixnelio.android.ruijin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.devsmart.android.ui.HorizontalListView;
import com.ixnelio.android.ruijin.R;

import java.util.List;

public class CategoryBar extends LinearLayout {
    
	
	private LinearLayout contentView;
	private HorizontalListView category;
	private ImageView goLeft;
	private ImageView goRight;
	
	/**
	 * -1 means nothing is selected yet. In that case setSelection does not try to clear an earlier
	 * item, and getView highlights no item.
	 */
	private int selectedPosition = -1;
	
	private Context context;
	
	private HorizontalItemSelectedListener listener;
	
	public CategoryBar(Context context) {
		super(context);
		this.context = context;
		initUI();
	}

	public CategoryBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initUI();
	}
	
	private void initUI(){
		LayoutInflater inflate = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	contentView = (LinearLayout) inflate.inflate(R.layout.category_bar,this,true);
    	category = (HorizontalListView) contentView.findViewById(R.id.horizonList);
    	goLeft = (ImageView) contentView.findViewById(R.id.goLeft);
    	goRight = (ImageView) contentView.findViewById(R.id.goRight);
    	// The left arrow shows when the first child has scrolled partly past the left edge (its
    	// left is below 0). The right arrow shows when the last child reaches past the strip
    	// width. Example: in a strip 480 wide, a last child whose right edge is 520 shows goRight.
    	// With no children, both arrows keep their current visibility.
    	category.setOnFlingListener(new HorizontalListView.OnFlingListener() {
					
					@Override
					public void onFling(HorizontalListView l) {
						View leftChild = l.getChildAt(0);
				    	View rightChild = l.getChildAt(l.getChildCount() -1);
				    	if (leftChild != null) {
							if (leftChild.getLeft() < 0) {
								goLeft.setVisibility(View.VISIBLE);
							} else {
								goLeft.setVisibility(View.INVISIBLE);
							}
							
							if (rightChild.getRight()  > l.getWidth()) {
								goRight.setVisibility(View.VISIBLE);
							} else {
								goRight.setVisibility(View.INVISIBLE);
							}

						}
						
					}
				});
	}
	
	/**
	 * Runs the same edge check as the fling handler. setCategories posts it so that the children
	 * exist and have positions by the time it runs.
	 */
	private void initIndicator(){
		View leftChild = category.getChildAt(0);
    	View rightChild = category.getChildAt(category.getChildCount() -1);
    	if (leftChild != null) {
			if (leftChild.getLeft() < 0) {
				goLeft.setVisibility(View.VISIBLE);
			} else {
				goLeft.setVisibility(View.INVISIBLE);
			}
			
			if (rightChild.getRight()  > category.getWidth()) {
				goRight.setVisibility(View.VISIBLE);
			} else {
				goRight.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Reads through the strip's adapter, so setCategories must have been called first.
	 */
	public Object getItem(int position){
		return category.getAdapter().getItem(position);
	}
	
	public void setOnItemSelectedListener(HorizontalItemSelectedListener l){
		listener = l;
	}
	
	/**
	 * The strip's own selection callback also ends up here, so the listener hears about both
	 * code-driven and user-driven selections. When the strip has no items, this returns before
	 * changing selectedPosition or notifying the listener.
	 */
	public void setSelection(int position){
		if (category == null || category.getAdapter().getCount() == 0) 
			return;
		
		View next,pre;
		// Item views are found by the position that getView tagged them with; one scrolled out of
		// the strip has no view and is styled by getView when it comes back.
		if(selectedPosition >=0){
			pre = category.findViewWithTag(selectedPosition);
			if (pre != null) {
				pre.setBackgroundDrawable(null);
				TextView txt = (TextView) pre.findViewById(R.id.catName);
				txt.setTextColor(getResources().getColor(R.color.black));
			}
		}
		
		// The new position is stored even when its view is off screen, so getView applies the
		// highlight when that item scrolls back in.
		selectedPosition  = position;
		next = category.findViewWithTag(selectedPosition);
		if (next != null) {
			next.setBackgroundResource(R.drawable.category_item_bg);
			TextView txt = (TextView) next.findViewById(R.id.catName);
			txt.setTextColor(getResources().getColor(R.color.white));
		}
		
		if (listener != null) {
			listener.onItemSeleted(position);
		}
	}
	
	/**
	 * Each call replaces the adapter and the selection listener but keeps selectedPosition, so the
	 * same index stays highlighted in the new list.
	 */
	public void setCategories(List categories){
		HorizontalListAdapter adapter = new HorizontalListAdapter(categories);
		category.setAdapter(adapter);
		category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapter, View view,
					int position, long id) {
				setSelection(position);
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		category.post(new Runnable() {
			
			@Override
			public void run() {
				initIndicator();
			}
		});
	}
	
	
	
	
	/**
	 * Shows each item's toString in the first child of a category_item layout and styles the row
	 * from selectedPosition.
	 */
	class HorizontalListAdapter extends BaseAdapter{
		private List cats;
		
		public HorizontalListAdapter(List cats) {
			this.cats = cats;
		}
		@Override
		public int getCount() {
			return cats.size();

		}
		@Override
		public Object getItem(int position) {
			return cats.get(position);
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflate = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflate.inflate(R.layout.category_item, null, true);
				TextView txt = (TextView) ((LinearLayout)convertView).getChildAt(0);
				txt.setText(getItem(position).toString());
			}else {
				TextView txt = (TextView) ((LinearLayout)convertView).getChildAt(0);
				txt.setText(getItem(position).toString());
			}
			// A reused view takes the tag and the look of the item it now shows.
			convertView.setTag(Integer.valueOf(position));
			boolean selected = position == selectedPosition;
			convertView.setBackgroundResource(selected ? R.drawable.category_item_bg : 0);
			((TextView) ((LinearLayout)convertView).getChildAt(0)).setTextColor(getResources().getColor(selected ? R.color.white : R.color.black));
			return convertView;
		}
		
	}
}
