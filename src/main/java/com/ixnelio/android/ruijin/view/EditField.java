package com.ixnelio.android.ruijin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixnelio.android.ruijin.R;

/**
 * Shows a string either as plain text or in an edit box, switched by startEdit and endEdit. value
 * holds the last committed string. Typing changes only the edit box until endEdit copies the text
 * back into value and the text view.
 */
public class EditField extends FrameLayout{
	private FrameLayout contentView;
	private TextView textField;
	private EditText editField;
	private String value;
	
	private Context context;
	public EditField(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initUI();
	}

	public EditField(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initUI();
	}

	public EditField(Context context) {
		super(context);
		this.context = context;
		initUI();
	}
	
	public void initUI(){
		LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = (FrameLayout) inflate.inflate(R.layout.edit_field, this,true);
		textField = (TextView) contentView.findViewById(R.id.textBox);
		editField = (EditText) contentView.findViewById(R.id.editBox);
	}
	
	public void setText(String str){
		value = str;
		textField.setText(str);
		editField.setText(str);
	}
	
	/**
	 * Returns the committed value, not text still being typed. It is null until setText or endEdit
	 * has run.
	 */
	public String getText(){
		return value;
	}
	
	public void startEdit(){
		textField.setVisibility(View.GONE);
		editField.setVisibility(View.VISIBLE);
	}
	
	public void endEdit(){
		// Example: value is "a" and the box holds "ab", so setText("ab") updates both views and
		// value. An unchanged text skips the call.
		if (!editField.getText().toString().equals(value)) {
			setText(editField.getText().toString());
		}
		textField.setVisibility(View.VISIBLE);
		editField.setVisibility(View.GONE);
	}
}
