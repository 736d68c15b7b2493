/*
 * Vertical LinearLayout stacking a header whose height follows the finger, a subclass-built
 * scrolling view that takes the remaining space, and a hidden footer text. onInterceptTouchEvent
 * claims a drag once it passes the touch slop and the child reports being at its top (pull down)
 * or bottom (pull up). onTouchEvent then resizes the header and, on release, either starts a
 * refresh or collapses it. The flags mPullDownRefreshing and mPullUpRefreshing block repeat starts
 * until the owner calls onPullDownRefreshComplete or onPullUpRefreshComplete after the listener's
 * work is done.
 */
package com.BravoZa.tdnt.pull.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的容器：头部、可刷新的 View、底部
 *
 * @param <T> 可刷新的 View（ListView、GridView）
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/* 刷新的回调 */
	public interface OnRefreshListener<V extends View> {
		/* 下拉松手后刷新 */
		void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

		/* 上拉或滚到底部时加载更多 */
		void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
	}

	/**
	 * Finger travel is divided by this before it grows the header: a 100 px drag adds 40 px.
	 */
	private static final float OFFSET_RADIO = 2.5f;

	private OnRefreshListener<T> mRefreshListener;
	T mRefreshableView;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private LinearLayout mHeaderLayout;
	TextView mFooterLayout;
	/**
	 * Header height in px past which a release triggers refresh, and the height held while
	 * refreshing.
	 */
	private int mHeaderHeight;
	private int mTouchSlop;
	/**
	 * Y of the last handled touch point; -1 before any touch.
	 */
	private float mLastMotionY = -1;
	/**
	 * Set once a drag is claimed; keeps onInterceptTouchEvent returning true and lets ACTION_UP
	 * finish the gesture.
	 */
	private boolean mIsHandledTouchEvent;
	/**
	 * Current header height in px, never negative; above 0 means the header is open.
	 */
	private int mPullDown;
	private boolean mPullRefreshEnabled = true;
	/**
	 * Only pull-down refresh is on by default; pull-up and scroll loading need their setters.
	 */
	private boolean mPullLoadEnabled = false;
	private boolean mScrollLoadEnabled = false;
	boolean mPullDownRefreshing;
	boolean mPullUpRefreshing;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 60 dp truncated to int, e.g. 165 px at density 2.75.
		mHeaderHeight = (int) (60 * context.getResources().getDisplayMetrics().density);

		mHeaderLayout = new LinearLayout(context);
		mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
		mHeaderLayout.setGravity(Gravity.CENTER);
		mHeaderHint = new TextView(context);
		mHeaderTime = new TextView(context);
		mHeaderLayout.addView(mHeaderHint);
		mHeaderLayout.addView(mHeaderTime);
		// The header starts at height 0, so it is invisible until pulled.
		addView(mHeaderLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

		// Called from the constructor, so a subclass override runs before the subclass's own field
		// initialisers.
		mRefreshableView = createRefreshableView(context, attrs);
		// Height 0 with weight 1 gives the child all space the header and footer leave.
		addView(mRefreshableView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		mFooterLayout = new TextView(context);
		mFooterLayout.setGravity(Gravity.CENTER);
		mFooterLayout.setVisibility(View.GONE);
		// A fifth of the header height, e.g. 33 px top and bottom when mHeaderHeight is 165.
		int pad = mHeaderHeight / 5;
		mFooterLayout.setPadding(0, pad, 0, pad);
		addView(mFooterLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/* 建出可刷新的 View */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/* 已在顶部，可以下拉 */
	protected abstract boolean isReadyForPullDown();

	/* 已在底部，可以上拉 */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		mScrollLoadEnabled = scrollLoadEnabled;
	}

	boolean isScrollLoadEnabled() {
		return mScrollLoadEnabled;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mHeaderTime.setText(label);
	}

	/**
	 * Without this call mPullDownRefreshing stays true and later pulls can't start a refresh;
	 * calling it when nothing is running just collapses the header.
	 */
	public void onPullDownRefreshComplete() {
		if (mPullDownRefreshing) {
			mPullDownRefreshing = false;
		}
		setHeaderHeight(0);
	}

	public void onPullUpRefreshComplete() {
		if (mPullUpRefreshing) {
			mPullUpRefreshing = false;
		}
		mFooterLayout.setVisibility(View.GONE);
	}

	/* 开始刷新（过 delayMillis 毫秒），如同用户下拉后松手 */
	public void doPullRefreshing(final boolean smoothScroll, final long delayMillis) {
		// Runs startPullDownRefreshing after delayMillis ms; if a pull-down refresh is already
		// running by then, nothing happens.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				startPullDownRefreshing();
			}
		}, delayMillis);
	}

	private void setHeaderHeight(int height) {
		// Clamped at 0 so an upward drag can't give a negative height; the hint switches to the
		// release text once past mHeaderHeight, e.g. 166 px against 165.
		mPullDown = Math.max(height, 0);
		mHeaderLayout.getLayoutParams().height = mPullDown;
		mHeaderLayout.requestLayout();
		// While refreshing, the loading text set in startPullDownRefreshing is kept.
		if (!mPullDownRefreshing) {
			mHeaderHint.setText(mPullDown > mHeaderHeight ? "松开刷新数据" : "下拉刷新");
		}
	}

	private void startPullDownRefreshing() {
		if (mPullDownRefreshing) {
			return;
		}
		// The flag is set before the listener runs, so a nested start returns early.
		mPullDownRefreshing = true;
		mHeaderHint.setText("正在加载...");
		setHeaderHeight(mHeaderHeight);
		if (mRefreshListener != null) {
			mRefreshListener.onPullDownToRefresh(this);
		}
	}

	void startLoading() {
		// Pull-up loading is refused while either refresh runs, so the two never overlap.
		if (mPullUpRefreshing || mPullDownRefreshing) {
			return;
		}
		mPullUpRefreshing = true;
		mFooterLayout.setText("正在加载...");
		mFooterLayout.setVisibility(View.VISIBLE);
		if (mRefreshListener != null) {
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = event.getY();
			mIsHandledTouchEvent = false;
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = event.getY() - mLastMotionY;
			// Moves within the slop are ignored and mLastMotionY stays put, so small moves add up
			// until they exceed it.
			if (Math.abs(deltaY) > mTouchSlop) {
				// mPullDown > 0 lets an upward move still be claimed while the header is open, so
				// the user can push it back.
				if (mPullRefreshEnabled && isReadyForPullDown() && (deltaY > 0 || mPullDown > 0)) {
					mIsHandledTouchEvent = true;
				} else if (mPullLoadEnabled && isReadyForPullUp() && deltaY < 0) {
					mIsHandledTouchEvent = true;
				}
				mLastMotionY = event.getY();
			}
			break;
		}
		// Once true, it stays true until ACTION_UP or ACTION_CANCEL in onTouchEvent, or the next
		// ACTION_DOWN.
		return mIsHandledTouchEvent;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = ev.getY();
			return false;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getY() - mLastMotionY;
			mLastMotionY = ev.getY();
			// Upward moves shrink the header too: at 100 px, deltaY -50 gives 100 + (-20) = 80.
			if (mPullRefreshEnabled && isReadyForPullDown() && !mPullDownRefreshing) {
				setHeaderHeight(mPullDown + (int) (deltaY / OFFSET_RADIO));
				return true;
			}
			// Pull-up moves are consumed without moving anything; loading starts only on release.
			if (mPullLoadEnabled && isReadyForPullUp() && deltaY < 0) {
				return true;
			}
			return false;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsHandledTouchEvent) {
				mIsHandledTouchEvent = false;
				// With mHeaderHeight 165, releasing at 200 px starts a refresh and at 150 px snaps
				// the header to 0.
				if (mPullDown > 0 && !mPullDownRefreshing) {
					if (mPullDown > mHeaderHeight) {
						startPullDownRefreshing();
					} else {
						setHeaderHeight(0);
					}
				} else if (mPullLoadEnabled && isReadyForPullUp()) {
					startLoading();
				}
				return true;
			}
			break;
		}
		return false;
	}
}
