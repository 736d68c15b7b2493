/*
 * Footer row for a pull-to-load list: a centred TextView whose hint text follows one of four load
 * states, which callers set with setState and read back with getState.
 */
package com.BravoZa.tdnt.View;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * XListView 的加载更多底部
 */
public class XListViewFooter extends LinearLayout {
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_LOADING = 2;
	public final static int STATE_NOMORE = 3;

	private TextView mHintView;
	private int mState;

	public XListViewFooter(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		// Vertical padding of 12 dp converted to pixels; at density 2.0 this is 24 px.
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		setPadding(0, pad, 0, pad);
		mHintView = new TextView(context);
		addView(mHintView);
		setState(STATE_NORMAL);
	}

	public void setState(int state) {
		mState = state;
		switch (state) {
		case STATE_READY:
			mHintView.setText("松开载入更多");
			break;
		case STATE_LOADING:
			mHintView.setText("正在加载...");
			break;
		case STATE_NOMORE:
			mHintView.setText("没有更多数据了");
			break;
		// Covers STATE_NORMAL and any unknown value, which is still stored in mState.
		default:
			mHintView.setText("查看更多");
			break;
		}
	}

	public int getState() {
		return mState;
	}
}
