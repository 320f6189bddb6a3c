/*
 * Title bar view that inflates the topbar layout into itself and keeps references to its title and
 * four buttons. Callers set the title, give each button its click listener, and choose which
 * buttons to make visible by passing one of the integer constants, each of which names a fixed set
 * of buttons.
 */
package com.ixnelio.android.ruijin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnelio.android.ruijin.R;

public class TopBar extends RelativeLayout{
	/*
	 * 隐藏所有按钮
	 */
	public static final int HIDEN_ALL=0;
	/*
	 * 显示后退，刷新按钮
	 */
	public static final int SHOW_BACK_AND_REFRESH=1;
	/*
	 * 显示全部按钮
	 */
	public static final int SHOW_ALL=2;
	/*
	 * 显示后退，评论按钮
	 */
	public static final int SHOW_BACK_AND_COMMENT=3;
	/*
	 * 显示全部除搜索之外的按钮
	 */
	public static final int SHOW_ALL_WITHOUT_SEARCH=4;
	/*
	 * 只显示退回按钮
	 */
	public static final int SHOW_BACK=5;
	private Context context;
	private TextView title;
	private Button backButton;
	private Button refreshButton;
	private Button searchButton;
	private Button commentsButton;
	private RelativeLayout contentView;
	public TopBar(Context context){
		super(context);
		this.context=context;
		initUI();
	}
	public TopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initUI();
	}
	private void initUI(){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot true, inflate returns the root, which is this TopBar, so contentView
		// is this view and the lookups below search the inflated children.
		contentView=(RelativeLayout)inflater.inflate(R.layout.topbar, this, true);
		title=(TextView)contentView.findViewById(R.id.title);
		backButton=(Button)contentView.findViewById(R.id.backBtn);
		searchButton=(Button)contentView.findViewById(R.id.searchBtn);
		refreshButton=(Button)contentView.findViewById(R.id.refreshBtn);
		commentsButton=(Button)contentView.findViewById(R.id.comment);
	}
	public void setTitleText(String title){
		this.title.setText(title);
	}
	/**
	 * It only ever makes buttons visible and never hides one. So HIDEN_ALL or any value that is not
	 * one of the constants above leaves every button as it was, and buttons shown by an earlier
	 * call stay shown.
	 */
	public void setButtonsVisiblity(int type){
		// For example, SHOW_ALL_WITHOUT_SEARCH (4) makes back, refresh and comment visible and
		// leaves search as it was, while SHOW_BACK (5) touches only the back button.
		switch(type){
			case SHOW_BACK_AND_REFRESH:backButton.setVisibility(View.VISIBLE);refreshButton.setVisibility(View.VISIBLE);break;
			case SHOW_ALL:backButton.setVisibility(View.VISIBLE);searchButton.setVisibility(View.VISIBLE);refreshButton.setVisibility(View.VISIBLE);break;
			case SHOW_BACK_AND_COMMENT:backButton.setVisibility(View.VISIBLE);commentsButton.setVisibility(View.VISIBLE);break;
			case SHOW_ALL_WITHOUT_SEARCH:backButton.setVisibility(View.VISIBLE);refreshButton.setVisibility(View.VISIBLE);commentsButton.setVisibility(View.VISIBLE);break;
			case SHOW_BACK:backButton.setVisibility(View.VISIBLE);break;
		}
	}
	/**
	 * Sets the comment button's label whether or not that button is visible.
	 */
	public void setCommentButtonText(String commentText){
		commentsButton.setText(commentText);
	}
	/**
	 * Each of these setters replaces any listener the button already had.
	 */
	public void setBackButtonListener(OnClickListener l){
		backButton.setOnClickListener(l);
	}
	public void setSearchButtonListener(OnClickListener l){
		searchButton.setOnClickListener(l);
	}
	public void setRefreshButtonListener(OnClickListener l){
		refreshButton.setOnClickListener(l);
	}
	public void setCommentButtonListener(OnClickListener l){
		commentsButton.setOnClickListener(l);
	}

}
