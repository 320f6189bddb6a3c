/*
 * An activity whose initUI, initData and hookEvent are all empty.
 */
package com.ixnelio.android.ruijin;

public class Dicuess extends BaseActivity {

	@Override
	public void initUI() {

	}

	@Override
	public void initData() {

	}

	@Override
	public void hookEvent() {

	}

}
