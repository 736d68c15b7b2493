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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		ud = getSharedPreferences("UESRDATA", Context.MODE_PRIVATE);
		uid = ud.getString("kUID_KEY", "");
		token = ud.getString("kUTOKEN_KEY", "");
		new Handler().postDelayed(new Runnable() {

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
		}, SPLASH_DISPLAY_LENGHT);

	}
}
