/*
 * Base for the app's screens. onCreate casts the Application to BaseApplication, then calls the
 * subclass's initUI, initData and hookEvent in that order, so views exist before data loads and
 * before listeners attach. It also builds the user-agent string kept on the application, and
 * supplies a shared options menu for text size, preferences and going back.
 */
package com.ixnelio.android.ruijin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;

import com.welnera.android.util.WelneraUtils;

public abstract class BaseActivity extends Activity {
	public BaseApplication application;
	public static int LOAD_NUM = 10;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the three hooks, because subclasses such as BbsReply read
		// application.userAgent in initData.
		application = (BaseApplication)this.getApplication();
		this.initUI();
		this.initData();
		this.hookEvent();
	}
	
	/**
	 * The back key and menu item 4 both end here, returning RESULT_OK to the caller.
	 */
	public void goBack(){
		setResult(Activity.RESULT_OK);
		this.finish();
	}
	
	public void onBackPressed(){
		this.goBack();
	}
	
	public abstract void initUI();
	public abstract void initData();
	public abstract void hookEvent();
	
	/**
	 * Joins fields with ';': the md5 of device id + user name + a fixed key, then model, OS name,
	 * OS release, fixed tags, device id and user name. Services built afterwards pick up the new
	 * string, while a service created earlier keeps its old one.
	 */
	public void setUserAgent( String userName){
		String secretKey ="12345678";
		//HASH = md5(设备号+用户名+加密密钥)
		TelephonyManager telephonyManager = (TelephonyManager)getWindow().getContext().getSystemService(Context.TELEPHONY_SERVICE);
		String deviceID = telephonyManager.getDeviceId();
		String osName ="android";
		String phoneVersion = Build.MODEL;
		String osVersion = Build.VERSION.RELEASE;
		
		String userAgent = WelneraUtils.md5(deviceID+userName+secretKey) +";";
		
		userAgent+=phoneVersion+";";
		userAgent+=osName+";";
		userAgent+=osVersion+";";
		userAgent+="acme android;";
		userAgent+="JRQ;";
		userAgent+="1.0;";
		userAgent+=deviceID+";";
		userAgent+=userName+";";
		
		application.userAgent = userAgent;
		
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 2, 1, "文字大小").setIcon(android.R.drawable.ic_menu_manage);
		menu.add(0, 3, 2, "偏好设置").setIcon(android.R.drawable.ic_menu_set_as);
		menu.add(0, 4, 3, "返回").setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		return true;		
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu){
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Item 2 saves L, M or S and then calls the setTextSize hook; for example, picking the
		// second entry stores M. The method returns false after every item.
		switch (item.getItemId()) {
			case 2: {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("列表选择框");
				builder.setItems(new String[] { "大号字体", "中号字体", "小号字体" },
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
								case 0:
									application.setTextSize("L");
									break;
								case 1:
									application.setTextSize("M");
									break;
								case 2:
									application.setTextSize("S");
									break;

							}
							BaseActivity.this.setTextSize();
						}
					});
				builder.create().show();
				break;
			}
			case 3:{
				Intent mIntent = new Intent();
				mIntent.setClass(this, Preference.class);
				this.startActivity(mIntent);
				break;
			}
			case 4:
				this.goBack();
			    break;
		
		}
		return false;
	}
	
	/**
	 * Empty hook, run after a size choice is saved, which subclasses can override to re-apply text
	 * size.
	 */
	public void setTextSize(){
		
	};

}
