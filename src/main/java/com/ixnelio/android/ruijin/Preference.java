package com.ixnelio.android.ruijin;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * 偏好设置, 文字大小存于 "textSize"
 */
public class Preference extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preference);
	}
}
