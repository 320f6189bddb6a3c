/*
 * Search entry screen. When the search button is pressed, it trims the typed text and opens
 * GuSoResult with that key and the fixed catalogId "206". The top bar shows only a back button,
 * which calls goBack.
 */
package com.ixnelio.android.ruijin;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixnelio.android.ruijin.view.TopBar;

public class GuSo extends BaseActivity {

	private Button searchBtn;
	private TextView searchField;
	private TopBar topBar;
	
	@Override
	public void initUI() {
		setContentView(R.layout.guso);
		searchBtn = (Button) findViewById(R.id.gusoBtn);
		searchField = (TextView) findViewById(R.id.gusoText);
		topBar = (TopBar) findViewById(R.id.topBar);
		topBar.setButtonsVisiblity(TopBar.SHOW_BACK);
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void hookEvent() {
		topBar.setBackButtonListener(new View.OnClickListener() {

			public void onClick(View v) {
				goBack();
			}
			
		});
		searchBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				search();
			}
		});
	}
	
	public void search() {
		String key = searchField.getText().toString().trim();
		// Blank input is ignored; for example, "   " trims to "" and returns without starting
		// anything.
		if (key == null || key.equals("")) return;
		Intent intent = new Intent();
		intent.setClass(this, GuSoResult.class);
		intent.putExtra("key", key);
		// GuSoResult uses this id to load the sub catalogs that split the results into tabs.
		intent.putExtra("catalogId", "206");
		startActivity(intent);
	}

}
