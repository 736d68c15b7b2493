/*
 * Shows the activity_select_brand layout as a plain Activity, with no data loading or input
 * handling.
 */
package com.BravoZa.tdnt;

import android.app.Activity;
import android.os.Bundle;

public class SelectBrandActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_brand);
	}

}
