/*
 * Tests the order list with user 7 signed in: setUp builds the screen and waits for the list from
 * ShopServer, and row() renders one row through the adapter. Row 0, an unsent order, reminds the
 * seller through /order/remind.html, and row 1's button opens OrderAppraiseActivity for its order.
 * Tapping a row opens OrderInfoActivity, which loads that order's goods.
 */
package com.BravoZa.tdnt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.BravoZa.tdnt.pull.ui.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {

    private ShopServer server;
    private OrderListActivity activity;
    private ListView list;

    @Before
    public void setUp() {
        server = ShopServer.start();
        OldUser.signIn();
        activity = Robolectric.buildActivity(OrderListActivity.class).setup().get(); // as MyActivity's 我的订单
        list = ((PullToRefreshListView) activity.findViewById(R.id.order_pull_list)).getRefreshableView();
        // The adapter being set is taken to mean the orders reply has been applied.
        Screens.waitFor(() -> list.getAdapter() != null);
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    private View row(int position) {
        // Builds a fresh view on each call, with convertView null, so clicks act on a row whose
        // listeners are bound from the adapter's data.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void listsTheOrdersAndRemindsTheSeller() throws Exception {
        View first = row(0);
        assertEquals("订单状态:未发货", ((TextView) first.findViewById(R.id.status_item)).getText().toString());
        first.findViewById(R.id.status_btn_item).performClick();
        Screens.waitFor(() -> server.last("/order/remind.html") != null);
        assertEquals("T20261201001", new JSONObject(server.last("/order/remind.html")).getString("oid"));
        // The remind request is seen before the toast that follows its reply, so the two are
        // waited for in turn.
        Screens.waitFor(() -> "已提醒卖家发货".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aReceivedOrderOpensItsAppraisal() {
        row(1).findViewById(R.id.status_btn_item).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderAppraiseActivity.class.getName(), next.getComponent().getClassName());
        // Row 1's order id is the same one that OrderAppraiseActivityTest starts its screen with.
        assertEquals("T20261128002", next.getStringExtra("order_id"));
    }

    @Test
    public void aRowOpensTheOrderDetailWithItsGoods() throws Exception {
        row(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        OrderInfoActivity info = Robolectric.buildActivity(OrderInfoActivity.class, next).setup().get();
        ListView goods = info.findViewById(R.id.order_app_list);
        Screens.waitFor(() -> goods.getAdapter() != null);
        assertEquals("T20261201001", new JSONObject(server.last("/order/goods.html")).getString("oid"));
        // Position 0 of the goods list is a plain TextView header showing the order id, and the
        // goods rows start at 1, so a count of 3 means two goods.
        assertEquals("订单ID:T20261201001", ((TextView) goods.getAdapter().getView(0, null, goods)).getText().toString());
        View first = goods.getAdapter().getView(1, null, goods);
        assertEquals("修身牛仔裤", ((TextView) first.findViewById(R.id.name_order_app)).getText().toString());
        assertEquals("¥199.00", ((TextView) first.findViewById(R.id.price_order_app)).getText().toString());
        assertEquals(3, goods.getAdapter().getCount());
    }
}
