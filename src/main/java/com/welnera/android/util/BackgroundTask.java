/*
 * Runs doInBackground on a new thread while a loading dialog is shown. It then posts an empty
 * message whose handler, bound to the constructing thread's looper, dismisses the dialog.
 */
package com.welnera.android.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ixnelio.android.ruijin.view.LoadingDialog;

public abstract class BackgroundTask {
	private Handler handler;
	private ProgressDialog dialog;
	private Handler mHandler ;
	
	public BackgroundTask( Handler handler ,Context context ){
		this.handler = handler;
		dialog = new  LoadingDialog(context );
		// Construct on the main thread, since this handler uses that thread's looper.
		mHandler = new Handler( ){
			public void handleMessage(Message msg) {
				dialog.dismiss();
			}
		};
	}
	
	public abstract void doInBackground();

	public void excute(){
		dialog.show();
		new Thread(new Runnable(){
			@Override
			public void run() {
				BackgroundTask.this.doInBackground();
				mHandler.obtainMessage().sendToTarget();
			}
		}).start();
	}
	
}
