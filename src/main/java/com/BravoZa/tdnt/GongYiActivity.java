/*
 * Acts as a menu page. onCreate inflates the layout into the container inherited from
 * BaseActivity, sets the title, and attaches one shared listener to three buttons. The listener
 * opens EventActivity, DonateActivity or RecipientActivity according to the clicked button's id.
 */
package com.BravoZa.tdnt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 公益首页
 * */
public class GongYiActivity extends BaseActivity {
	RelativeLayout gongyilayout;
	TextView title_lay;
	Button event,donate,recipient;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gongyilayout = (RelativeLayout)View.inflate(this, R.layout.activity_gong_yi, null);
		view.addView(gongyilayout);
		title_lay = (TextView)findViewById(R.id.title_text);
		title_lay.setText(R.string.title_activity_gong_yi);
		event = (Button)findViewById(R.id.event);
		donate = (Button)findViewById(R.id.donate);
		recipient = (Button)findViewById(R.id.recipient);
		event.setOnClickListener(click);
		donate.setOnClickListener(click);
		recipient.setOnClickListener(click);
	}
	/**
	 * An id outside the three cases does nothing. Each case starts a plain Intent with no extras,
	 * so the target screens receive no data from here.
	 */
	View.OnClickListener click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.event:
				Intent intent = new Intent(GongYiActivity.this,EventActivity.class);
				startActivity(intent);
				break;
			case R.id.donate:
				Intent intentd = new Intent(GongYiActivity.this,DonateActivity.class);
				startActivity(intentd);
				break;
				//受捐赠者
			case R.id.recipient:
				Intent intentr = new Intent(GongYiActivity.this,RecipientActivity.class);
				startActivity(intentr);
				break;

			default:
				break;
			}
		}
	};
}
