/*
 * Tests XListView's pull-to-refresh and tap-to-load-more with synthetic touch events on a list
 * given 480x800 px bounds. The listener counts its callbacks in the refreshes and loads fields.
 * JUnit builds a new test instance for each method, so both fields start at zero in every test.
 */
package com.BravoZa.tdnt.View;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {

    int refreshes, loads;

    private XListView list() {
        XListView list = new XListView(RuntimeEnvironment.getApplication());
        list.setPullLoadEnable(true);
        list.setXListViewListener(new XListView.IXListViewListener() {
            public void onRefresh() { refreshes++; }
            public void onLoadMore() { loads++; }
        });
        list.addFooterView(list.mFooterView);
        list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_list_item_1, new String[]{"a", "b"}));
        list.measure(480, 800);
        // Gives the list real bounds so that the touch coordinates fall inside it.
        list.layout(0, 0, 480, 800);
        return list;
    }

    private void drag(XListView list, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        // Ten ACTION_MOVE events step evenly from fromY to toY. For example, 10 to 40 moves 3 px
        // per step, ending at 40.
        for (int i = 1; i <= 10; i++) {
            list.onTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 100,
                    fromY + (toY - fromY) * i / 10, 0));
        }
        list.onTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void pullingFarDownRefreshesOnceAndAShortPullDoesNot() {
        XListView list = list();
        // A 30 px pull is too short to trigger a refresh.
        drag(list, 10, 40);
        assertEquals(0, refreshes);
        drag(list, 10, 600);
        assertEquals(1, refreshes);
        drag(list, 10, 600);
        assertEquals(1, refreshes); // still refreshing
        // stopRefresh ends the refreshing state, after which the same long pull refreshes again.
        list.stopRefresh();
        drag(list, 10, 600);
        assertEquals(2, refreshes);
    }

    @Test
    public void tappingTheFooterLoadsMoreUntilStopLoadMore() {
        XListView list = list();
        list.mFooterView.performClick();
        // The second tap arrives while a load is still running and is ignored.
        list.mFooterView.performClick();
        assertEquals(1, loads);
        list.stopLoadMore();
        list.mFooterView.performClick();
        assertEquals(2, loads);
        // Footer taps never trigger a refresh.
        assertEquals(0, refreshes);
    }
}
