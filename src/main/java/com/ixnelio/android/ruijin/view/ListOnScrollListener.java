/*
 * Starts paged loading as a list nears its end. Subclasses supply preLoading, loadData and
 * postLoading, which run in that order. loadData runs on a new background thread. When it
 * finishes, postLoading runs through mHandler, which first clears isLoading so later scrolls can
 * load again.
 */
package com.ixnelio.android.ruijin.view;

import android.os.Handler;
import android.os.Message;
import android.widget.AbsListView;

import com.ixnelio.android.ruijin.BaseActivity;

public abstract class ListOnScrollListener implements AbsListView.OnScrollListener{
	
	private boolean isLoading = false;
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Loads only while the list holds between one page (LOAD_NUM) and 100 items.
		int lastInScreen = firstVisibleItem + visibleItemCount;
		// Loads only while the list holds from one page up to 100 items. Example: 20 items, first
		// visible 10, 8 visible gives 18 >= 17, so loading starts.
		if ((totalItemCount >= BaseActivity.LOAD_NUM && totalItemCount <= 100) && lastInScreen >= totalItemCount -3 && !isLoading ) {
			loadNext();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	
	public void loadNext(){
		preLoading();
		// Set after preLoading but before the thread starts, so scroll callbacks that arrive in
		// the meantime do not start a second load.
		isLoading = true;
		new Thread(){
			public void run() {
				loadData();
				mHandler.obtainMessage(1).sendToTarget();
			}
		}.start();
	}
	
	public abstract void loadData();
	public abstract void preLoading();
	public abstract void postLoading();
	public boolean isLoading(){
		return isLoading;
	}
	
	
	/**
	 * The handler is bound to the looper of the thread that creates this listener, so postLoading
	 * runs on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				isLoading = false;
				postLoading();
				break;

			default:
				break;
			}
		}
	};
}
