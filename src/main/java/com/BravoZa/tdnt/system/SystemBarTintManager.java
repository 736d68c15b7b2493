/*
 * Colours the status bar of one activity's window and switches its icons between dark and light.
 * Colour changes take effect only after setStatusBarTintEnabled(true), which also adds the flag
 * that lets the window draw system bar backgrounds.
 */
package com.BravoZa.tdnt.system;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏着色：颜色和深色/浅色图标
 */
public class SystemBarTintManager {

	private final Window mWindow;
	private boolean mStatusBarTintEnabled;

	public SystemBarTintManager(Activity activity) {
		mWindow = activity.getWindow();
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		mStatusBarTintEnabled = enabled;
		if (enabled) {
			mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		}
	}

	/* 状态栏颜色的资源，0 为透明 */
	public void setStatusBarTintResource(int res) {
		if (mStatusBarTintEnabled) {
			// 0 gives transparent; any other value is looked up as a colour resource id.
			mWindow.setStatusBarColor(res == 0 ? Color.TRANSPARENT : mWindow.getContext().getResources().getColor(res));
		}
	}

	/* darkmode 为 true 时状态栏用深色图标 */
	public void setStatusBarDarkMode(boolean darkmode, Activity activity) {
		View decor = activity.getWindow().getDecorView();
		int flags = decor.getSystemUiVisibility();
		// The light-status-bar flag needs API 23 (M); below that the flags are written back
		// unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (darkmode) {
				flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			} else {
				flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			}
		}
		decor.setSystemUiVisibility(flags);
	}
}
