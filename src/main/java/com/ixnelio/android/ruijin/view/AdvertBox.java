/*
 * Shows one advert picture from the advert_box layout and, once a link is set, opens that link
 * with a view intent when the picture is tapped. setAdPicture attaches the click handler, and
 * setAdLink stores the link separately, so the two can be set in either order. A tap before any
 * link is set does nothing.
 */
package com.ixnelio.android.ruijin.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixnelio.android.ruijin.R;

public class AdvertBox extends LinearLayout {
	
	private LinearLayout contentView;
	private ImageView adPic = null;
	private Uri adLink = null;
	
	private Context context;

	public AdvertBox(Context context) {
		super(context);
		this.context = context;
		initUI();
	}

	public AdvertBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initUI();
	}
	
	/**
	 * Both constructors call this. adPic stays null until it runs, and setAdPicture relies on it.
	 */
	public void initUI(){
		LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = (LinearLayout) inflate.inflate(R.layout.advert_box, this, true);
		adPic = (ImageView) contentView.findViewById(R.id.adPic);
	}
	
	public void setAdPicture(Drawable pic){
		adPic.setImageDrawable(pic);
		adPic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				perfromAdClick();				
			}
		});
	}
	
	public void setAdPicture(Drawable pic,String url){
		setAdPicture(pic);
		setAdLink(url);
		
	}
	public void setAdLink(String url){
		Uri link = Uri.parse(url);
		adLink = link;
	}
	
	/**
	 * Uses the context given to the constructor to start the activity, so that context must be
	 * able to start activities.
	 */
	public void perfromAdClick(){
		if (adLink != null) {
			Intent it = new Intent(Intent.ACTION_VIEW,adLink);
			context.startActivity(it);
		}
	}
}
