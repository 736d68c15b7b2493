/*
 * Hosts five tabs, each backed by its own activity, and switches between them from a radio group
 * instead of the tab widget's indicators. Login and session values are copied from the "UESRDATA"
 * preferences into public static fields in onCreate, and again in every onStart, so other classes
 * can read them through the class. On KitKat and above the status bar is made translucent, and a
 * top view is sized to the status bar's height to keep content below it.
 */
package com.BravoZa.tdnt;

import android.annotation.TargetApi;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import java.lang.reflect.Field;

import com.BravoZa.tdnt.system.SystemBarTintManager;

public class MainActivity extends TabActivity {
	private RadioGroup main_radio;
	/**
	 * Set in onCreate to the most recently created instance.
	 */
	public static MainActivity mainActivity;
	public static RadioButton home_tab, two_tab, three_tab, four_tab, fiver_tab;
	/**
	 * Each of these static session fields holds an empty string when its preference key is
	 * missing.
	 */
	public static String uid, username, iconurl;
	SharedPreferences ud;
	public static String phone, token, storeid, store_name;
	public static TabHost mTabHost;

	public static TabHost getmTabHost() {
		return mTabHost;
	}

	ImageView title_img;
	TextView top_main;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_old);
		mainActivity = this;

		ud = getSharedPreferences("UESRDATA", Context.MODE_PRIVATE);
		uid = ud.getString("kUID_KEY", "");
		token = ud.getString("kUTOKEN_KEY", "");
		phone = ud.getString("kPHONE_KEY", "");
		username = ud.getString("kUNAME_KEY", "");
		storeid = ud.getString("kstoreid", "");
		store_name = ud.getString("Kstorename", "");
		iconurl = ud.getString("kUSERPIC_KEY", "");

		top_main = (TextView) findViewById(R.id.top_main);

		/**************** 添加一个状态栏高度 **************************/
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

			// With a translucent status bar the window draws under it, so top_main is stretched to
			// the bar's height as spacing; below KitKat that spacing is zero.
			setTranslucentStatus(true);
			top_main.setHeight(getStatusBarHeight(this));

		} else
			top_main.setHeight(0);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		// enable status bar tint
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);
		tintManager.setStatusBarDarkMode(false, this);
		tintManager.setStatusBarDarkMode(false, this);

		mTabHost = getTabHost();
		TabWidget tabWidget = mTabHost.getTabWidget();
		tabWidget.setStripEnabled(false);

		// Tabs are added in this order, so their indices 0–4 match the setCurrentTab calls in the
		// radio listener below.
		mTabHost.addTab(mTabHost
				.newTabSpec("TAG1")
				.setIndicator("0")
				.setContent(
						new Intent(this, HomeActivity.class)));
		mTabHost.addTab(mTabHost
				.newTabSpec("TAG2")
				.setIndicator("1")
				.setContent(
						new Intent(this, AppointmentActivity.class)));
		mTabHost.addTab(mTabHost
				.newTabSpec("TAG3")
				.setIndicator("2")
				.setContent(
						new Intent(this, ExclusiveActivity.class)));
		mTabHost.addTab(mTabHost
				.newTabSpec("TAG4")
				.setIndicator("3")
				.setContent(new Intent(this, CartActivity.class)));
		mTabHost.addTab(mTabHost
				.newTabSpec("TAG5")
				.setIndicator("4")
				.setContent(new Intent(this, MyActivity.class)));

		main_radio = (RadioGroup) findViewById(R.id.main_radio);

		home_tab = (RadioButton) findViewById(R.id.home_tab);
		two_tab = (RadioButton) findViewById(R.id.two_tab);
		three_tab = (RadioButton) findViewById(R.id.three_tab);
		four_tab = (RadioButton) findViewById(R.id.four_tab);
		fiver_tab = (RadioButton) findViewById(R.id.fiver_tab);

		main_radio
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						// An id that matches none of the five buttons leaves the current tab
						// unchanged.
						if (checkedId == home_tab.getId()) {
							mTabHost.setCurrentTab(0);
						} else if (checkedId == two_tab.getId()) {
							mTabHost.setCurrentTab(1);
						} else if (checkedId == three_tab.getId()) {
							mTabHost.setCurrentTab(2);
						} else if (checkedId == four_tab.getId()) {
							mTabHost.setCurrentTab(3);
						} else if (checkedId == fiver_tab.getId()) {
							mTabHost.setCurrentTab(4);
						}
					}
				});
		mTabHost.setCurrentTab(0);
		// Checking home_tab fires the listener, which selects tab 0 again, matching the explicit
		// call above.
		home_tab.setChecked(true);
		for (int i = 0; i < tabWidget.getChildCount(); i++) {

			View vv = tabWidget.getChildAt(i);
			// Each indicator's height is set to 45 in raw pixels and its background is cleared;
			// the tabs are driven by the radio group instead.
			vv.getLayoutParams().height = 45;
			vv.setBackgroundDrawable(null);

		}

	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// Sets or clears only the translucent-status bit in the window flags, leaving the other
		// flags as they were.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	/* 得到状态栏高度 */
	public static int getStatusBarHeight(Context context) {
		// Looks up the framework's internal status_bar_height dimension id by reflection and
		// converts it to pixels. Any exception leaves sbar at 0, so callers then get no extra
		// spacing.
		Class<?> c = null;
		Object obj = null;
		Field field = null;
		int x = 0, sbar = 0;
		try {
			c = Class.forName("com.android.internal.R$dimen");
			obj = c.newInstance();
			field = c.getField("status_bar_height");
			x = Integer.parseInt(field.get(obj).toString());
			sbar = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return sbar;
	}

	@Override
	protected void onStart() {
		super.onStart();

		Log.i("applog", "===============onStart===============");

		// Re-reading the preferences on every start refreshes the static fields after another
		// screen changes the stored login while this activity was stopped.
		ud = getSharedPreferences("UESRDATA", Context.MODE_PRIVATE);
		uid = ud.getString("kUID_KEY", "");
		token = ud.getString("kUTOKEN_KEY", "");
		phone = ud.getString("kPHONE_KEY", "");
		username = ud.getString("kUNAME_KEY", "");
		storeid = ud.getString("kstoreid", "");
		store_name = ud.getString("Kstorename", "");
		iconurl = ud.getString("kUSERPIC_KEY", "");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i("applog", "===============onPause===============");

	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i("applog", "===============onStop===============");

	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		Log.i("applog", "===============onContentChanged===============");

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.i("applog", "===============onRestart===============");

	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("applog", "===============onResume===============");

	}
}
