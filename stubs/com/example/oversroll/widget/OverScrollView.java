// Stand-in for OverScrollView (com.example.oversroll): a ScrollView whose content can be pulled past its top
// or bottom end; on release it springs back and tells OverScrollListener which end was pulled far enough.
package com.example.oversroll.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class OverScrollView extends ScrollView {

    public interface OverScrollListener {
        /** The top end was pulled down far enough and let go. */
        void headerScroll();

        /** The bottom end was pulled up far enough and let go. */
        void footerScroll();

        /** Let go after an over-scroll; the content springs back. */
        void scrollLoosen();
    }

    private static final float THRESHOLD_DP = 60;

    private OverScrollListener mListener;
    private float mLastY;
    private float mOverScroll;

    public OverScrollView(Context context) {
        super(context);
    }

    public OverScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOverScrollListener(OverScrollListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mLastY = ev.getY();
            mOverScroll = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - mLastY;
            if (Math.abs(dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                    && (dy > 0 ? !canScrollVertically(-1) : !canScrollVertically(1))) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (content == null) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                mOverScroll = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mLastY;
                mLastY = ev.getY();
                boolean atTop = !canScrollVertically(-1) && dy > 0;
                boolean atBottom = !canScrollVertically(1) && dy < 0;
                if (mOverScroll != 0 || atTop || atBottom) {
                    float next = mOverScroll + dy / 2;
                    // 回到原位后继续正常滚动
                    if (mOverScroll != 0 && Math.signum(next) != Math.signum(mOverScroll)) {
                        next = 0;
                    }
                    mOverScroll = next;
                    content.setTranslationY(mOverScroll);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mOverScroll != 0) {
                    float threshold = THRESHOLD_DP * getResources().getDisplayMetrics().density;
                    float over = mOverScroll;
                    mOverScroll = 0;
                    content.animate().translationY(0).setDuration(200).start();
                    if (mListener != null) {
                        if (over >= threshold) {
                            mListener.headerScroll();
                        } else if (over <= -threshold) {
                            mListener.footerScroll();
                        }
                        mListener.scrollLoosen();
                    }
                    return true;
                }
                break;
            default:
        }
        return super.onTouchEvent(ev);
    }
}
