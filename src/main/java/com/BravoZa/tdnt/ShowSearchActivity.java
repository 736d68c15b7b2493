/*
 * Shows the search screen by inflating its layout into the base activity's container and setting a
 * fixed title; no data is loaded.
 */
package com.BravoZa.tdnt;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ShowSearchActivity extends BaseActivity {
	
	RelativeLayout showsearchlayout;
	TextView title_lay;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		showsearchlayout = (RelativeLayout) View.inflate(this, R.layout.activity_show_search , null);
		view.addView(showsearchlayout);
		
		title_lay = (TextView) findViewById(R.id.title_text);
		title_lay.setText("场景秀搜索");
	}
	
	
}
