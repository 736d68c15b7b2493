/*
 * Robolectric tests of the points-record screen against a local ShopServer with a signed-in
 * session. One test waits for three records and checks the token and page that were sent. It then
 * reads a row after forcing layout and taps the toolbar's right title to start GiftActivity. The
 * other test checks that an error reply ends the pull-to-refresh spinner.
 */
package com.BravoZa.tdnt.activity.me;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.Screens;
import com.BravoZa.tdnt.activity.gift.GiftActivity;
import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class IntegralActivityTest {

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

    @Test
    public void showsPointRecordsAndOpensTheMall() {
        IntegralActivity activity = Robolectric.buildActivity(IntegralActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        Screens.waitFor(() -> ((BaseQuickAdapter) list.getAdapter()).getData().size() == 3);

        JSONObject sent = JSON.parseObject(server.last("/scorev2/getrecord.html"));
        // The token is not set in this test, so token-7 comes from the sign-in done in setUp.
        assertEquals("token-7", sent.getString("token"));
        assertEquals(1, sent.getIntValue("page"));
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        TextView num = list.getChildAt(1).findViewById(R.id.integral_num);
        // A gain shows with a leading plus sign, e.g. +20.
        assertEquals("+20", num.getText().toString());

        activity.findViewById(R.id.toolbar_right_title).performClick();
        assertEquals(GiftActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anErrorStatusStopsTheSpinner() throws Exception {
        HttpServer failing = Screens.serverError();
        // The activity is built after the error server is up, so its first load meets the error
        // status.
        IntegralActivity activity = Robolectric.buildActivity(IntegralActivity.class).setup().get();
        SwipeRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        // The test gets past this line only once refreshing is false, meaning the error path
        // stopped the spinner.
        Screens.waitFor(() -> !refresh.isRefreshing());
        // stop(0) closes the error server at once so later tests do not reach it.
        failing.stop(0);
    }
}
