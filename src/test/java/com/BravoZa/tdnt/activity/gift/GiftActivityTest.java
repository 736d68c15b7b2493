/*
 * Tests the points-mall screen, whose ViewPager holds three list fragments that each load their
 * data from ShopServer after a delay. The main test enters from the points records screen and
 * waits for the header and each tab's rows. It checks the goods request type for each tab and
 * opens a good's detail from the second tab. The three error tests switch to Screens.serverError
 * and check that each tab's refresh spinner stops. waitLoaded advances the main looper while
 * polling, and pageList fetches a tab's adapter so the waits can see loaded rows.
 */
package com.BravoZa.tdnt.activity.gift;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.Screens;
import com.BravoZa.tdnt.activity.me.IntegralActivity;
import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class GiftActivityTest {

    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
        Screens.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Waits while letting the fragments' 300 ms delayed loads run. */
    private static void waitLoaded(BooleanSupplier done) {
        Screens.waitFor(() -> {
            // Each poll advances the main looper clock by 100 ms, so the fragments' 300 ms delayed
            // loads fire after a few polls instead of never running.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return done.getAsBoolean();
        });
    }

    private static BaseQuickAdapter pageList(GiftActivity activity, int page) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // The fragment's view is null until it has been created, so the helper returns null rather
        // than throwing; the waits check for null before reading data.
        View root = ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(page).getView();
        return root == null ? null : (BaseQuickAdapter) ((RecyclerView) root.findViewById(R.id.recyclerView)).getAdapter();
    }

    @Test
    public void headerAndThreeTabsFromThePointsRecords() {
        IntegralActivity records = Robolectric.buildActivity(IntegralActivity.class).setup().get();
        records.findViewById(R.id.toolbar_right_title).performClick();
        Intent intent = shadowOf(records).getNextStartedActivity();
        GiftActivity activity = Robolectric.buildActivity(GiftActivity.class, intent).setup().get();

        waitLoaded(() -> "小明".equals(((TextView) activity.findViewById(R.id.nick_name)).getText().toString()));
        // The header points value is expected with a thousands separator.
        assertEquals("1,280", ((TextView) activity.findViewById(R.id.integral_num)).getText().toString());

        // 明细: the point records
        waitLoaded(() -> pageList(activity, 0) != null && pageList(activity, 0).getData().size() == 3);

        // +1积分: type-1 gift goods
        activity.findViewById(R.id.title_layout).performClick();
        // Clicking title_layout selects tab 1, whose goods request is expected to carry type 1.
        waitLoaded(() -> pageList(activity, 1) != null && pageList(activity, 1).getData().size() == 2);
        assertEquals(1, JSON.parseObject(server.last("/scorev2/goodslist.html")).getIntValue("type"));

        // 兑换: goods for points, score range filter
        activity.findViewById(R.id.right_content_layout).performClick();
        // The type check sits inside the wait because server.last still holds tab 1's type-1
        // request until tab 2's request arrives; checking it afterwards alone could read the older
        // one.
        waitLoaded(() -> JSON.parseObject(server.last("/scorev2/goodslist.html")).getIntValue("type") == 0
                && pageList(activity, 2).getData().size() == 2);

        // a good opens its detail
        ViewPager pager = activity.findViewById(R.id.viewpager);
        RecyclerView list = ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(1)
                .getView().findViewById(R.id.recyclerView);
        // Under Robolectric the list has no size and no child views until it is measured and laid
        // out, so getChildAt(0) would be null without these two calls; 2000 px gives room for the
        // rows.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        list.getChildAt(0).findViewById(R.id.goods_info_layout).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(IntegralPlusDetailActivity.class.getName(), next.getComponent().getClassName());
        // The first row of tab 1 is expected to pass its good's id 21 as the gs_id extra.
        assertEquals(21, next.getIntExtra("gs_id", 0));
    }

    @Test
    public void anHttpErrorStopsTheGoodsTabsSpinner() throws Exception {
        GiftActivity activity = Robolectric.buildActivity(GiftActivity.class).setup().get();
        // The test switches to the failing server after the activity is built but before the tab's
        // delayed load is released.
        HttpServer failing = Screens.serverError();
        activity.findViewById(R.id.title_layout).performClick();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        SwipeRefreshLayout refresh = ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(1)
                .getView().findViewById(R.id.refreshLayout);
        // Advancing 300 ms releases the first load, the sleep gives the background HTTP call time
        // to fail, and idle then runs the callback it posted, so the spinner state is final when
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the tab's delayed first load
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(refresh.isRefreshing());
        failing.stop(0);
    }

    @Test
    public void anHttpErrorStopsTheRecordsTabsSpinner() throws Exception {
        GiftActivity activity = Robolectric.buildActivity(GiftActivity.class).setup().get();
        HttpServer failing = Screens.serverError();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the tab's delayed first load
        ViewPager pager = activity.findViewById(R.id.viewpager);
        SwipeRefreshLayout refresh = ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(0)
                .getView().findViewById(R.id.refreshLayout);
        // Unlike the goods tab test, this one polls until the spinner stops instead of sleeping a
        // fixed time.
        Screens.waitFor(() -> !refresh.isRefreshing());
        failing.stop(0);
    }

    @Test
    public void anHttpErrorStopsTheExchangeTabsSpinner() throws Exception {
        GiftActivity activity = Robolectric.buildActivity(GiftActivity.class).setup().get();
        HttpServer failing = Screens.serverError();
        activity.findViewById(R.id.right_content_layout).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the tab's delayed first load
        ViewPager pager = activity.findViewById(R.id.viewpager);
        SwipeRefreshLayout refresh = ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(2)
                .getView().findViewById(R.id.refreshLayout);
        Screens.waitFor(() -> !refresh.isRefreshing());
        failing.stop(0);
    }
}
