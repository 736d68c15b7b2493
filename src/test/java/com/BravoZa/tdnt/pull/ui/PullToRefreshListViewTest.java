/*
 * Checks that doPullRefreshing fires the pull-down callback only after its delay, and that further
 * calls are ignored until onPullDownRefreshComplete. downs counts pull-down callbacks, and any
 * pull-up callback fails the test.
 */
package com.BravoZa.tdnt.pull.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

    int downs;

    @Test
    public void doPullRefreshingRefreshesAfterTheDelayOnceUntilComplete() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshListView pull = new PullToRefreshListView(activity);
        activity.setContentView(pull);
        pull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) { downs++; }
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) { fail(); }
        });
        // With a 500 ms delay, nothing fires until the looper clock has advanced by that amount.
        pull.doPullRefreshing(false, 500);
        assertEquals(0, downs);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, downs);
        // While the list is still refreshing, a second request does not fire, so the count stays
        // 1.
        pull.doPullRefreshing(false, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, downs);
        // Completing the refresh allows the next request to fire, which raises the count to 2.
        pull.onPullDownRefreshComplete();
        pull.doPullRefreshing(false, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, downs);
    }
}
