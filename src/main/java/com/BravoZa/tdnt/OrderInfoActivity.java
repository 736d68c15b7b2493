package com.BravoZa.tdnt;

import android.os.Bundle;
import android.widget.TextView;

/**
 * 订单详情：订单列表按订单编号（touid）打开
 */
public class OrderInfoActivity extends BaseActivity {
	TextView title_text, info_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("订单详情");
		info_text = new TextView(this);
		info_text.setTextColor(0xFF333333);
		info_text.setPadding(24, 24, 24, 24);
		info_text.setText("订单ID:" + getIntent().getExtras().getString("touid"));
		view.addView(info_text);
	}
}
