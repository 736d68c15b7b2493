package com.example.oversroll.widget;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OverScrollViewTest {

    private final StringBuilder calls = new StringBuilder();

    private OverScrollView pull(float fromY, float toY) {
        OverScrollView view = new OverScrollView(RuntimeEnvironment.getApplication());
        view.addView(new LinearLayout(view.getContext()), 480, 300);
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        view.setOverScrollListener(new OverScrollView.OverScrollListener() {
            @Override
            public void headerScroll() {
                calls.append("header ");
            }

            @Override
            public void footerScroll() {
                calls.append("footer ");
            }

            @Override
            public void scrollLoosen() {
                calls.append("loosen ");
            }
        });
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, toY, 0));
        return view;
    }

    @Test
    public void pullingPastTheTopReportsHeaderScrollOnRelease() {
        pull(100, 400);
        assertEquals("header loosen ", calls.toString());
    }

    @Test
    public void aShortPullOnlyLoosens() {
        pull(100, 150);
        assertEquals("loosen ", calls.toString());
    }
}
