/*
 * Robolectric tests for TeamOrderActivity, each run against a local ShopServer started before the
 * test and stopped after it, with a signed-in user. The tests read the rendered order rows and
 * click a row action. They then check the JSON body the ShopServer last recorded for the pay or
 * receipt path. The last test checks instead that a failing server still leaves the refresh
 * spinner stopped.
 */
package com.BravoZa.tdnt.activity.purchase;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.Screens;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class TeamOrderActivityTest {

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

    /**
     * Scrolls so the row at that adapter position gets laid out, then runs the queued main-looper
     * work so the layout really happens; without the idle the layout manager may have no view for
     * that position yet and the lookup gives null.
     */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void listsTheOrdersAndPaysAnUnpaidOneByWeChat() {
        TeamOrderActivity activity = Robolectric.setupActivity(TeamOrderActivity.class);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Rows only appear after the list reply, so the test waits for a laid-out child before
        // reading rows 0 and 1.
        Screens.waitFor(() -> list.getChildCount() >= 1);
        assertEquals("待付款", ((TextView) row(list, 0).findViewById(R.id.order_status)).getText().toString());
        assertEquals("实付：267.5(含运费:8.0)", ((TextView) row(list, 1).findViewById(R.id.order_money)).getText().toString());

        TextView pay = row(list, 0).findViewById(R.id.order_action_3);
        assertEquals("立即付款", pay.getText().toString());
        pay.performClick();
        // The pay button opens a popup menu rather than paying at once; its first action sends the
        // request checked below, carrying row 0's order_id 801 and pay_type 2.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.order_action_1).performClick();

        Screens.waitFor(() -> server.last("/teamv2/pay.html") != null);
        JSONObject sent = JSON.parseObject(server.last("/teamv2/pay.html"));
        assertEquals(801, sent.getIntValue("order_id"));
        assertEquals(2, sent.getIntValue("pay_type"));
        // Drains main-thread work left by the pay reply before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void confirmingReceiptIsSent() {
        TeamOrderActivity activity = Robolectric.setupActivity(TeamOrderActivity.class);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        Screens.waitFor(() -> list.getChildCount() >= 1);
        // In row 1 the third action sends the receipt request, so the id is 802 rather than row
        // 0's 801.
        row(list, 1).findViewById(R.id.order_action_3).performClick();
        Screens.waitFor(() -> server.last("/teamv2/receipt.html") != null);
        assertEquals(802, JSON.parseObject(server.last("/teamv2/receipt.html")).getIntValue("order_id"));
    }

    @Test
    public void anErrorStatusStopsTheSpinner() throws Exception {
        HttpServer failing = Screens.serverError();
        TeamOrderActivity activity = Robolectric.buildActivity(TeamOrderActivity.class).setup().get();
        SwipeRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        // The spinner must end up stopped although the load fails; the failing server is stopped
        // once that is seen.
        Screens.waitFor(() -> !refresh.isRefreshing());
        failing.stop(0);
    }
}
