/*
 * Lays out the first child across the full width and the remaining children in a row to its right,
 * past the visible edge, then reveals them by scrolling its own content horizontally. moveTo, open
 * and close set that scroll between 0 and the total menu width, and isOpen reads it back. The
 * nested OnSwipeItemTouchListener is attached to a RecyclerView: it finds the item under a touch,
 * takes over horizontal drags, moves the item with the finger and snaps it open or shut on
 * release. It also remembers the last opened item, so a touch on any other row closes that item
 * first.
 */
package com.BravoZa.tdnt.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 侧滑菜单条目: 第一个子 View 是内容, 其余子 View 是排在内容右边的菜单.
 * 在 RecyclerView 里由 OnSwipeItemTouchListener 处理左滑展开/右滑关闭,
 * 同一时间只有一个条目展开.
 */
public class SwipeItemLayout extends ViewGroup {

    public SwipeItemLayout(Context context) {
        super(context);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        View main = getChildAt(0);
        measureChild(main, widthMeasureSpec, heightMeasureSpec);
        // The width follows the parent's spec, but the height is the content's own measured
        // height, ignoring heightMeasureSpec; each menu is then forced to exactly that height.
        int width = resolveSize(main.getMeasuredWidth(), widthMeasureSpec);
        int height = main.getMeasuredHeight();
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            LayoutParams lp = menu.getLayoutParams();
            // A fixed lp.width is used exactly; MATCH_PARENT and WRAP_CONTENT are negative, so
            // they measure unbounded and the menu takes its natural width.
            int w = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            menu.measure(w, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0) return;
        int width = r - l;
        int height = b - t;
        getChildAt(0).layout(0, 0, width, height);
        // Menus start at x = width, outside the visible area. Example: item width 1080, menus 120
        // and 160 wide → laid out at 1080–1200 and 1200–1360, and a scroll of 280 shows both.
        int left = width;
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            menu.layout(left, 0, left + menu.getMeasuredWidth(), height);
            left += menu.getMeasuredWidth();
        }
    }

    /**
     * Sums measured widths, so the result is 0 before the first measure or with no menus; open and
     * moveTo then leave the item closed.
     */
    int getMenuWidth() {
        int w = 0;
        for (int i = 1; i < getChildCount(); i++) {
            w += getChildAt(i).getMeasuredWidth();
        }
        return w;
    }

    void moveTo(int x) {
        // Clamps to the menu range. Example: menu width 280 → moveTo(-50) scrolls to 0,
        // moveTo(400) scrolls to 280.
        scrollTo(Math.max(0, Math.min(x, getMenuWidth())), 0);
    }

    boolean isOpen() {
        // A partly dragged item also counts as open.
        return getScrollX() > 0;
    }

    void open() {
        scrollTo(getMenuWidth(), 0);
    }

    void close() {
        scrollTo(0, 0);
    }

    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {
        /**
         * The item under the current gesture's down event, or null when the touch is not on a
         * SwipeItemLayout.
         */
        private SwipeItemLayout mCaptureItem;
        /**
         * The item last snapped fully open; cleared whenever that item is closed through this
         * listener.
         */
        private SwipeItemLayout mOpenItem;
        private float mDownX, mDownY;
        private int mStartScroll;
        private boolean mDragging;
        private final int mTouchSlop;

        public OnSwipeItemTouchListener(Context context) {
            mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = ev.getX();
                    mDownY = ev.getY();
                    mDragging = false;
                    View child = rv.findChildViewUnder(ev.getX(), ev.getY());
                    mCaptureItem = child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
                    // 点到别处时先关闭已展开的条目, 这次点击不再传给条目
                    if (mOpenItem != null && mOpenItem != mCaptureItem) {
                        mOpenItem.close();
                        mOpenItem = null;
                        // Intercepting the down event consumes the gesture, and since mDragging is
                        // false, the later events of this gesture move nothing in onTouchEvent.
                        return true;
                    }
                    // Records the starting offset, so dragging an already open item continues from
                    // where it is.
                    mStartScroll = mCaptureItem == null ? 0 : mCaptureItem.getScrollX();
                    return false;
                case MotionEvent.ACTION_MOVE:
                    if (mCaptureItem == null) return false;
                    float dx = ev.getX() - mDownX;
                    float dy = ev.getY() - mDownY;
                    // A drag starts only once the horizontal travel passes the touch slop and
                    // exceeds the vertical travel, so vertical list scrolling is left to the
                    // RecyclerView.
                    if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                        mDragging = true;
                        // Stops the RecyclerView's own parent from stealing the rest of this
                        // horizontal drag.
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                    return false;
                case MotionEvent.ACTION_UP:
                    // 展开时点内容区域只关闭条目
                    if (mCaptureItem != null && mCaptureItem.isOpen() && ev.getX() < rv.getWidth() - mCaptureItem.getMenuWidth()) {
                        mCaptureItem.close();
                        mOpenItem = null;
                        return true;
                    }
                    return false;
                default:
                    return false;
            }
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent ev) {
            if (mCaptureItem == null) return;
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    if (mDragging) {
                        // Example: start scroll 0 and finger moved 150 left → moveTo(150); start
                        // scroll 280 and finger moved 120 right → moveTo(160).
                        mCaptureItem.moveTo((int) (mStartScroll - (ev.getX() - mDownX)));
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (mDragging) {
                        // Snaps at half the menu width, using integer division. Example: menu 280
                        // → a scroll above 140 opens, and 140 or less closes.
                        if (mCaptureItem.getScrollX() > mCaptureItem.getMenuWidth() / 2) {
                            mCaptureItem.open();
                            mOpenItem = mCaptureItem;
                        } else {
                            mCaptureItem.close();
                            mOpenItem = null;
                        }
                    }
                    mDragging = false;
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
