/*
 * Home screen: a grid of nine dashboard buttons, each of which starts another activity. initUI
 * sets the layout and finds the top bar. hookEvent then gives seven buttons an
 * MButtonClickListener, which opens a news list with a catalog id and name. The other two buttons
 * open Favorite and GuSo. Pressing back asks for confirmation before the activity finishes.
 */
package com.ixnelio.android.ruijin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.ixnelio.android.ruijin.view.DashBoardButton;
import com.ixnelio.android.ruijin.view.TopBar;

public class DashBoard extends BaseActivity {
	
	private TopBar topBar;

	@Override
	public void initUI() {
		setContentView(R.layout.dashborad);
		topBar = (TopBar) findViewById(R.id.topBar);
		// Unlike Favorite and GuSo, this screen sets no back or refresh listener on its top bar.
		topBar.setButtonsVisiblity(TopBar.HIDEN_ALL);
	}

	@Override
	public void initData() {
	}

	@Override
	public void hookEvent() {
		// These lookups rely on the layout set in initUI. A missing id yields null and fails at
		// the listener call below, and a view of another class fails the cast.
		DashBoardButton btn1 = (DashBoardButton) findViewById(R.id.dashBtn1);
		DashBoardButton btn2 = (DashBoardButton) findViewById(R.id.dashBtn2);
		DashBoardButton btn3 = (DashBoardButton) findViewById(R.id.dashBtn3);
		DashBoardButton btn4 = (DashBoardButton) findViewById(R.id.dashBtn4);
		DashBoardButton btn5 = (DashBoardButton) findViewById(R.id.dashBtn5);
		DashBoardButton btn6 = (DashBoardButton) findViewById(R.id.dashBtn6);
		DashBoardButton btn7 = (DashBoardButton) findViewById(R.id.dashBtn7);
		DashBoardButton btn8 = (DashBoardButton) findViewById(R.id.dashBtn8);
		DashBoardButton btn9 = (DashBoardButton) findViewById(R.id.dashBtn9);
		
		// Each listener carries a display name, a catalog id and a type that picks the target
		// activity. For example, btn2 with TYPE_DAILY opens DailyTextNewsList with catalogId "101"
		// and its name as catalogString.
		btn1.setButtonOnClickListener(new MButtonClickListener("示例公告", "106", MButtonClickListener.TYPE_TEXT));
		btn2.setButtonOnClickListener(new MButtonClickListener("示例国内财经", "101", MButtonClickListener.TYPE_DAILY));
		btn3.setButtonOnClickListener(new MButtonClickListener("示例证券内参", "102", MButtonClickListener.TYPE_DAILY));
		btn4.setButtonOnClickListener(new MButtonClickListener("高层决策参考", "103", MButtonClickListener.TYPE_DAILY));
		btn5.setButtonOnClickListener(new MButtonClickListener("环球政经速递", "104", MButtonClickListener.TYPE_DAILY));
		btn6.setButtonOnClickListener(new MButtonClickListener("券业资情快报", "105", MButtonClickListener.TYPE_TEXT));
		btn7.setButtonOnClickListener(new MButtonClickListener("点击讨论排行", "107", MButtonClickListener.TYPE_TEXT));
		// The last two buttons start their activities with no extras.
		btn8.setButtonOnClickListener( new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(DashBoard.this, Favorite.class);
				startActivity(intent);
			}
			
		});
		btn9.setButtonOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(DashBoard.this, GuSo.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * The class is inner (non-static) so that onClick can use DashBoard.this as the Intent
	 * context.
	 */
	class MButtonClickListener implements View.OnClickListener {
		
		public static final int TYPE_DAILY = 1;
		public static final int TYPE_TEXT = 2;
		
		private String name;
		private String id;
		private int type;
		
		public MButtonClickListener(String name, String id, int type) {
			this.name = name;
			this.id = id;
			this.type = type;
		}

		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("catalogId", id);
			intent.putExtra("catalogString", name);
			// Any type other than TYPE_DAILY ends at TextNewsList. TYPE_TEXT (2) and an unknown
			// value such as 3 both open the same list.
			if (type == TYPE_DAILY) {
				intent.setClass(DashBoard.this, DailyTextNewsList.class);
			} else if (type == TYPE_TEXT) {
				intent.setClass(DashBoard.this, TextNewsList.class);
			} else {
				intent.setClass(DashBoard.this, TextNewsList.class);
			}
			startActivity(intent);
		}
	}
	
	/**
	 * super.onBackPressed is not called, so back never closes the screen directly; only the
	 * dialog's positive button does.
	 */
	@Override
	public void onBackPressed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示:您真的要退出吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Before finishing, the launching intent is handed back to the caller with
				// RESULT_OK.
				setResult(Activity.RESULT_OK, getIntent());
				DashBoard.this.finish();
			}
			
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancelling only closes the dialog and leaves the dashboard open.
				dialog.dismiss();
			}
			
		});
		builder.show();
	}
	
}
