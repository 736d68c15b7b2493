package com.scwang.smartrefresh.layout;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmartRefreshLayoutTest {

    private SmartRefreshLayout layout;
    private final StringBuilder calls = new StringBuilder();

    @Before
    public void setUp() {
        layout = new SmartRefreshLayout(RuntimeEnvironment.getApplication());
        layout.addView(new View(layout.getContext()));
        layout.onFinishInflate();
        layout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                calls.append("L");
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                calls.append("R");
            }
        });
    }

    private void drag(float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, (fromY + toY) / 2, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, toY, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    @Test
    public void pullDownRefreshesUntilFinishRefreshThenCanRefreshAgain() {
        drag(100, 400);
        assertEquals("R", calls.toString());
        assertTrue(layout.isRefreshing());
        assertFalse(layout.autoRefresh());

        layout.finishRefresh();
        assertFalse(layout.isRefreshing());
        assertTrue(layout.autoRefresh());
        assertEquals("RR", calls.toString());
    }

    @Test
    public void pullUpLoadsMoreUntilLoadmoreFinished() {
        drag(400, 100);
        layout.finishLoadmore();
        layout.setLoadmoreFinished(true);
        drag(400, 100);
        assertEquals("L", calls.toString());
    }
}
