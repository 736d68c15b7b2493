/*
 * Pull-down header for a list: it shows a state hint above a time line, and the caller sets its
 * height directly as the finger moves, starting collapsed at 0.
 */
package com.BravoZa.tdnt.View;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * XListView 的下拉头：可见高度随手指变化，显示状态和上次刷新时间
 */
public class XListViewHeader extends LinearLayout {
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_REFRESHING = 2;

	private TextView mHintTextView;
	TextView mTimeTextView;
	/**
	 * Starts at -1 so that the constructor's first setState(STATE_NORMAL) is not skipped by the
	 * equality check.
	 */
	private int mState = -1;
	private int mVisibleHeight;

	public XListViewHeader(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		mHintTextView = new TextView(context);
		mTimeTextView = new TextView(context);
		addView(mHintTextView);
		addView(mTimeTextView);
		setState(STATE_NORMAL);
		setVisibleHeight(0);
	}

	public void setState(int state) {
		if (state == mState) {
			return;
		}
		// A value outside the three states leaves the hint text unchanged but is still stored in
		// mState.
		switch (state) {
		case STATE_NORMAL:
			mHintTextView.setText("下拉刷新");
			break;
		case STATE_READY:
			mHintTextView.setText("松开刷新数据");
			break;
		case STATE_REFRESHING:
			mHintTextView.setText("正在加载...");
			break;
		}
		mState = state;
	}

	public void setVisibleHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		mVisibleHeight = height;
		setPadding(0, 0, 0, 0);
		// AbsListView layout params, so the header is meant to sit inside a list; a negative
		// height has already been clamped to 0 above.
		android.widget.AbsListView.LayoutParams lp = new android.widget.AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, height);
		setLayoutParams(lp);
	}

	public int getVisibleHeight() {
		return mVisibleHeight;
	}
}
