/*
 * A progress dialog that replaces its content with the process_dialog layout and spins
 * refresh_image with an endlessly repeating rotation. The animation is loaded once in onCreate and
 * restarted in onStart, which first clears any earlier run.
 */
package com.ixnelio.android.ruijin.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.ixnelio.android.ruijin.R;

public class LoadingDialog extends ProgressDialog{
	

	private RotateAnimation mFlipAnimation;
	
	public LoadingDialog(Context context) {
		super(context);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.process_dialog);
		mFlipAnimation = (RotateAnimation) AnimationUtils.loadAnimation(getContext(),R.animator.anim_refresh);
		// Setting the repeat count in code makes the loaded rotation run until the view's
		// animation is cleared.
		mFlipAnimation.setRepeatCount(Animation.INFINITE);
	}


	@Override
	public void onStart() {
		super.onStart();
		ImageView view = (ImageView) findViewById(R.id.refresh_image);
		view.clearAnimation();
		view.startAnimation(mFlipAnimation);
		
	}
    
	@Override
	protected void onStop() {
		super.onStop();
	}
	
}
