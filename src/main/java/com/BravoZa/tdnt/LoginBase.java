package com.BravoZa.tdnt;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * 登录、注册、找回密码页面的基类：没有标题栏，页面布局加到 view
 */
public class LoginBase extends Activity {
	public FrameLayout view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		view = new FrameLayout(this);
		setContentView(view);
	}
}
