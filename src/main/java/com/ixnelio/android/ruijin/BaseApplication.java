/*
 * Holds process-wide state shared by the activities: the current user, the user-agent string that
 * services send, and four soft-reference caches keyed by string. Login choices, stored credentials
 * and text size live in the default SharedPreferences, and each getter and setter opens them anew.
 * These values survive restarts, while the fields do not.
 */
package com.ixnelio.android.ruijin;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.Spanned;

import com.welnera.vo.ArticleOutlineVO;
import com.welnera.vo.ArticleVO;
import com.welnera.vo.SubCatalogVO;
import com.welnera.vo.UserVO;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseApplication extends Application{
	/**
	 * SoftReference lets the garbage collector reclaim cached articles under memory pressure, so a
	 * cleared reference must be treated as a miss.
	 */
	protected Map< String, SoftReference< ArticleVO > > articleCache = new HashMap<String, SoftReference<ArticleVO>>();
	protected Map< String, SoftReference< List< ArticleOutlineVO > > > listCache = new HashMap<String, SoftReference<List<ArticleOutlineVO>>>();
	protected Map< String, SoftReference< List<SubCatalogVO> > > catalogCache = new HashMap< String, SoftReference<List<SubCatalogVO>>>();
	protected Map< String, SoftReference< Spanned > > articleContentCache = new HashMap< String, SoftReference<Spanned>>();
	
	/**
	 * Null until set elsewhere; BbsReply reads its id when posting, so it must be set before a
	 * reply is sent.
	 */
	public UserVO currentUser=null;
	/**
	 * Empty until BaseActivity.setUserAgent runs; services created before then are handed the
	 * empty string.
	 */
	public String userAgent ="";
	
	
	public BaseApplication(){}

	public boolean isRemberUser(){
		SharedPreferences prefs  = PreferenceManager.getDefaultSharedPreferences(this);
		// Missing keys read as false for the flags and as the empty string for text values.
		boolean result = prefs.getBoolean("remberUserID", false);
		return result;
	}
	
	public  void remberUser( boolean flag){
		SharedPreferences prefs  = PreferenceManager.getDefaultSharedPreferences(this);
		// commit writes synchronously and blocks the calling thread until the value is stored.
		prefs.edit().putBoolean("remberUserID", flag).commit();
	}
	
	public boolean isRemberPasswd(){
		SharedPreferences prefs  = PreferenceManager.getDefaultSharedPreferences(this);
		boolean result = prefs.getBoolean("remberPasswd", false);
		return result;
	}
	
	public  void remberPassword( boolean flag){
		SharedPreferences prefs  = PreferenceManager.getDefaultSharedPreferences(this);
		prefs.edit().putBoolean("remberPasswd", flag).commit();
	}
	
	public boolean isAutoLogin(){
		SharedPreferences prefs  = PreferenceManager.getDefaultSharedPreferences(this);
		boolean result = prefs.getBoolean("autoLogin", false);
		return result;
	}
	
	public  void setAutoLogin( boolean flag){
		SharedPreferences prefs  = PreferenceManager.getDefaultSharedPreferences(this);
		prefs.edit().putBoolean("autoLogin", flag).commit();
	}
	
	public String getUserName(){
		SharedPreferences prefs  = PreferenceManager.getDefaultSharedPreferences(this);
		String result = prefs.getString("userName", "");
		return result;
	}
	 
	public  void setUserName( String userName){
		SharedPreferences prefs  = PreferenceManager.getDefaultSharedPreferences(this);
		prefs.edit().putString("userName", userName).commit();
	}
	
	public String getPassword(){
		SharedPreferences prefs  = PreferenceManager.getDefaultSharedPreferences(this);
		String result = prefs.getString("password", "");
		return result;
	}
	 
	public  void setPassword( String passwd){
		SharedPreferences prefs  = PreferenceManager.getDefaultSharedPreferences(this);
		prefs.edit().putString("password", passwd).commit();		
	}

	/**
	 * Generic read by key, for example "textSize" written by setTextSize; an absent key yields the
	 * empty string.
	 */
	public String getPreferencString( String key ){
		SharedPreferences prefs  = PreferenceManager.getDefaultSharedPreferences(this);
		String result = prefs.getString(key, "");
		return result;		
	}
	
	/**
	 * Stores L, M or S as chosen in BaseActivity's dialog.
	 */
	public  void setTextSize( String size){
		SharedPreferences prefs  = PreferenceManager.getDefaultSharedPreferences(this);
		prefs.edit().putString("textSize", size).commit();		
	}

}
