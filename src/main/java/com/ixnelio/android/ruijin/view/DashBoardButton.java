/*
 * Combines an image button and a text label from the dashboard_button layout into one view. When
 * built from XML, it reads label and src from the BashBoardButton styled attributes. Clicks go to
 * the listener set through setButtonOnClickListener, which is attached to the inner button rather
 * than to this view.
 */
package com.ixnelio.android.ruijin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnelio.android.ruijin.R;

public class DashBoardButton extends LinearLayout{
 
	private LinearLayout contentView;
	private ImageButton button;
	private TextView label;
	private Context context;

	public DashBoardButton(Context context) {
		super(context);
		this.context = context;
		initUI();
	}

	public DashBoardButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initUI();
		// Must run after initUI because it writes into the button and label that initUI finds. The
		// one-argument constructor does not read attributes at all.
		getAttributes(context,attrs);
	}
	
	private void initUI(){
		LayoutInflater inflate = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	contentView = (LinearLayout) inflate.inflate(R.layout.dashboard_button,this,true);
    	button = (ImageButton) contentView.findViewById(R.id.Button);
    	label = (TextView) contentView.findViewById(R.id.btnLabel);
	}
	
	private void getAttributes(Context context, AttributeSet attrs){
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BashBoardButton);
		String label = a.getString(R.styleable.BashBoardButton_label);
		Drawable src = a.getDrawable(R.styleable.BashBoardButton_src);
		// A missing or empty label keeps the layout's own text, and a missing src keeps the
		// layout's own image.
		if (label != null && !label.equals("")) {
			this.label.setText(label);
		}
		if (src != null) {
			button.setImageDrawable(src);
		}
		
	}
	
	public void setButtonOnClickListener(OnClickListener l){
		button.setOnClickListener(l);
	}
	public void setText(String text){
		label.setText(text);
	}
	
}
