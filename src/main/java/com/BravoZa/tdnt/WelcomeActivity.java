package com.BravoZa.tdnt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

public class WelcomeActivity extends Activity {
	private final int SPLASH_DISPLAY_LENGHT = 3000; // 延迟三秒

	String uid, token;
	public SharedPreferences ud;// 用户数据
	String phone;
	private final Handler mHandler = new Handler();
	private Runnable mOpenNext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		ud = getSharedPreferences("UESRDATA", Context.MODE_PRIVATE);
		uid = ud.getString("kUID_KEY", "");
		token = ud.getString("kUTOKEN_KEY", "");
		mOpenNext = new Runnable() {

			@Override
			public void run() {
				if (WelcomeActivity.this.token.toString().length() > 4) {
					startActivity(new Intent(WelcomeActivity.this,
							MainActivity.class));
					finish();

				} else {
					startActivity(new Intent(WelcomeActivity.this,
							LoginActivity.class));
					finish();
				}

			}
		};

	}

	// The delay starts each time the screen shows and stops when it is left, so Main or Login
	// never opens after the user pressed back or while another app is in front.
	@Override
	protected void onResume() {
		super.onResume();
		mHandler.postDelayed(mOpenNext, SPLASH_DISPLAY_LENGHT);
	}

	@Override
	protected void onPause() {
		mHandler.removeCallbacks(mOpenNext);
		super.onPause();
	}
}
