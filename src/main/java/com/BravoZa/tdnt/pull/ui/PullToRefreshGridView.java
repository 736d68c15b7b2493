/*
 * Grid version of PullToRefreshBase: builds the grid from the same attrs, listens to its scroll
 * state, and answers the top and bottom checks with two static helpers that the list version also
 * uses. With scroll loading on, a scroll that stops at the bottom starts a load.
 */
package com.BravoZa.tdnt.pull.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.GridView;

/**
 * 可下拉刷新、上拉加载的 GridView
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> implements AbsListView.OnScrollListener {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView gridView = new GridView(context, attrs);
		// The attrs may carry an android:id; clearing it on the inner grid leaves that id to the
		// outer view alone.
		gridView.setId(View.NO_ID);
		gridView.setOnScrollListener(this);
		return gridView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		return isFirstItemVisible(mRefreshableView);
	}

	@Override
	protected boolean isReadyForPullUp() {
		return isLastItemVisible(mRefreshableView);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (isScrollLoadEnabled() && scrollState == SCROLL_STATE_IDLE && isReadyForPullUp()) {
			startLoading();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	static boolean isFirstItemVisible(AbsListView view) {
		Adapter adapter = view.getAdapter();
		// No adapter or no items counts as being at both top and bottom, so pulls still work on an
		// empty view.
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		View first = view.getChildAt(0);
		// Needs position 0 first and its top not above the top padding; a first child scrolled up
		// by 1 px fails.
		return view.getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= view.getPaddingTop());
	}

	static boolean isLastItemVisible(AbsListView view) {
		Adapter adapter = view.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		int last = view.getLastVisiblePosition();
		// Example: 20 items with last visible position 18 gives false.
		if (last < adapter.getCount() - 1) {
			return false;
		}
		// Children exist only for visible rows, so the index is position minus the first visible
		// position.
		View lastChild = view.getChildAt(last - view.getFirstVisiblePosition());
		return lastChild == null || lastChild.getBottom() <= view.getHeight() - view.getPaddingBottom();
	}
}
