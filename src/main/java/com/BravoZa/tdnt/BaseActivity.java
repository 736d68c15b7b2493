package com.BravoZa.tdnt;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

/**
 * 旧版页面的基类：标题栏（返回、title_text）和放页面布局的 view
 */
public class BaseActivity extends Activity {
	public static String uid, token, phone;
	public SharedPreferences ud;// 用户数据
	public FrameLayout view;// 子页面把自己的布局加到这里

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ud = getSharedPreferences("UESRDATA", Context.MODE_PRIVATE);
		uid = ud.getString("kUID_KEY", "");
		token = ud.getString("kUTOKEN_KEY", "");
		phone = ud.getString("kPHONE_KEY", "");

		float density = getResources().getDisplayMetrics().density;
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		RelativeLayout title = new RelativeLayout(this);
		title.setBackgroundColor(Color.WHITE);
		TextView back = new TextView(this);
		back.setId(R.id.back);
		back.setText("返回");
		back.setTextColor(Color.DKGRAY);
		back.setGravity(Gravity.CENTER_VERTICAL);
		back.setPadding((int) (12 * density), 0, (int) (12 * density), 0);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title.addView(back, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		TextView title_text = new TextView(this);
		title_text.setId(R.id.title_text);
		title_text.setTextColor(Color.BLACK);
		title_text.setTextSize(18);
		RelativeLayout.LayoutParams tp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		tp.addRule(RelativeLayout.CENTER_IN_PARENT);
		title.addView(title_text, tp);
		root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));

		view = new FrameLayout(this);
		root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
	}

	/* 得到状态栏高度 */
	public static int getStatusBarHeight(Context context) {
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
}
