/*
 * Tests the points-order list screen, reached from the goods detail's orders button, against
 * ShopServer. openOrders follows that path, waits for two rows and lays the list out so row views
 * exist. It already returns the list, so it hands the activity back through a one-element array.
 * The tests cover row text and opening a row's detail, paying an unpaid order from the popup menu,
 * and a refused receipt. They also cover a failing first load and retrying a failed second page
 * through the list footer.
 */
package com.BravoZa.tdnt.activity.gift;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.Screens;
import com.BravoZa.tdnt.widget.PromptDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class IntegralPlusOrderActivityTest {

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

    /** Opened from the gift detail's "我的兑换" button; returns the laid-out list once its rows came. */
    private RecyclerView openOrders(IntegralPlusOrderActivity[] out) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntegralPlusDetailActivity.class);
        intent.putExtra("gs_id", 21);
        IntegralPlusDetailActivity detail = Robolectric.buildActivity(IntegralPlusDetailActivity.class, intent).setup().get();
        detail.findViewById(R.id.button_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife's click debounce re-arm
        // Building from the captured intent keeps whatever extras the detail screen put on it.
        out[0] = Robolectric.buildActivity(IntegralPlusOrderActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        RecyclerView list = out[0].findViewById(R.id.recyclerView);
        Screens.waitFor(() -> ((BaseQuickAdapter) list.getAdapter()).getData().size() == 2);
        // Without measuring and laying out, the list has no child views for the tests' getChildAt
        // calls to return.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list;
    }

    @Test
    public void listsPointOrdersAndOpensOne() {
        IntegralPlusOrderActivity[] activity = new IntegralPlusOrderActivity[1];
        RecyclerView list = openOrders(activity);
        // Row 0 is expected to be order 35 awaiting payment; the receipt test uses row 1.
        View row = list.getChildAt(0);
        assertEquals("待付款", ((TextView) row.findViewById(R.id.order_status)).getText().toString());
        assertEquals("积分数量：300", ((TextView) row.findViewById(R.id.buy_num)).getText().toString());
        assertEquals("立即付款", ((TextView) row.findViewById(R.id.order_action_3)).getText().toString());

        row.findViewById(R.id.order).performClick();
        Intent next = shadowOf(activity[0]).getNextStartedActivity();
        assertEquals(IntegralPlusOrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(35, next.getIntExtra("order_id", 0));
    }

    @Test
    public void payingWithAlipayStaysUnpaid() {
        IntegralPlusOrderActivity[] activity = new IntegralPlusOrderActivity[1];
        RecyclerView list = openOrders(activity);
        list.getChildAt(0).findViewById(R.id.order_action_3).performClick();
        // The payment menu is not found through ShadowDialog; it is taken from the views added to
        // the window manager, where the newest is last.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(
                activity[0].getSystemService(Context.WINDOW_SERVICE))).getViews();
        View menu = windows.get(windows.size() - 1); // the payment menu popup
        assertEquals("支付宝支付", ((TextView) menu.findViewById(R.id.order_action_3)).getText().toString());
        // The popup reuses the order_action_3 id for its Alipay entry.
        menu.findViewById(R.id.order_action_3).performClick();

        Screens.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject sent = JSON.parseObject(server.last("/scorev2/pay.html"));
        assertEquals(35, sent.getIntValue("order_id"));
        assertEquals(1, sent.getIntValue("pay_type"));
        // After the failed payment the list still holds both rows.
        assertEquals(2, ((BaseQuickAdapter) list.getAdapter()).getData().size());
    }

    @Test
    public void refusedReceiptShowsTheServersMessage() {
        // A reply with code 0 makes the receipt call fail, and the app is expected to show the
        // reply's msg as its toast.
        server.answer("/scorev2/receipt.html", "{\"code\":0,\"msg\":\"订单状态已变更\"}");
        IntegralPlusOrderActivity[] activity = new IntegralPlusOrderActivity[1];
        RecyclerView list = openOrders(activity);
        list.getChildAt(1).findViewById(R.id.order_action_3).performClick(); // 确认收货

        Screens.waitFor(() -> "订单状态已变更".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(34, JSON.parseObject(server.last("/scorev2/receipt.html")).getIntValue("order_id"));
        // A refused receipt must not leave a PromptDialog as the latest dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof PromptDialog);
    }

    @Test
    public void anHttpErrorStopsTheRefreshSpinner() throws Exception {
        // Here the failing server is set up before the activity is built, so its first list
        // request is the one that fails.
        HttpServer failing = Screens.serverError();
        IntegralPlusOrderActivity activity = Robolectric.buildActivity(IntegralPlusOrderActivity.class).setup().get();
        SwipeRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        Screens.waitFor(() -> !refresh.isRefreshing());
        failing.stop(0);
    }

    @Test
    public void aFailedNextPageCanBeAskedAgain() throws Exception {
        StringBuilder orders = new StringBuilder();
        // Ten orders, ids 40 to 49, together with a total of 20 make a full first page that still
        // has a second page to load.
        for (int i = 0; i < 10; i++) {
            orders.append(i > 0 ? "," : "").append("{\"order_id\":").append(40 + i)
                    .append(",\"state\":0,\"name\":\"羊毛手套\",\"create_time\":\"2026-12-10 20:15:00\",\"state_msg\":\"待付款\"}");
        }
        server.answer("/scorev2/list.html", "{\"code\":1,\"msg\":\"ok\",\"data\":{\"list\":[" + orders + "],\"total\":20}}");
        RecyclerView list = Robolectric.buildActivity(IntegralPlusOrderActivity.class).setup().get().findViewById(R.id.recyclerView);
        // 11 items are the ten orders plus the adapter's load-more footer at position 10.
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 11);
        // With the failing server in place, the automatic next-page request fails and the footer
        // at position 10 turns into a retry prompt.
        HttpServer failing = Screens.serverError();
        Screens.waitFor(() -> Screens.footerOffersRetry(list, 10));
        failing.stop(0);
        // Pointing tdnt.server back at ShopServer's url lets the retry reach the working server.
        System.setProperty("tdnt.server", server.url());

        // Two list requests recorded by ShopServer, the first page and the retry, show that the
        // retry went out; the failed request never reached it.
        Screens.retryFooter(list, 10, () -> server.requests().stream().filter(r -> r.path.equals("/scorev2/list.html")).count() == 2);
        // page 2 shows the retry asked for the next page rather than reloading the first.
        assertEquals(2, JSON.parseObject(server.last("/scorev2/list.html")).getIntValue("page"));
    }
}
