/*
 * Robolectric tests for OrderFragment in a bare FragmentActivity against ShopServer. They cover
 * status-dependent rows and actions, opening details, the type filter, paying, cancelling,
 * confirming receipt, evaluating, the signed-out state, and retrying a failed next page. open()
 * builds the host, commits the fragment, runs three seconds of looper time and caches the
 * RecyclerView. rows() counts loaded orders. row() waits for the data, scrolls to a position and
 * waits for its holder, so rows that start off-screen can still be read.
 */
package com.BravoZa.tdnt.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.Screens;
import com.BravoZa.tdnt.activity.order.OrderDetailActivity;
import com.BravoZa.tdnt.activity.order.OrderEvaluateActivity;
import com.BravoZa.tdnt.adapter.OrderAdapter;
import com.BravoZa.tdnt.entity.Order;
import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;

/** The 订单 tab, hosted in a plain FragmentActivity (as MainActivity hosts it). */
@RunWith(RobolectricTestRunner.class)
public class OrderFragmentTest {

    private ShopServer server;
    private FragmentActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        server = ShopServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void open() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, OrderFragment.newInstance()).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        list = activity.findViewById(R.id.recyclerView);
    }

    private int rows() {
        // This counts the adapter's data, not its items. With ten orders loaded the item count is
        // 11, because one extra row is added after the data.
        return ((OrderAdapter) list.getAdapter()).getData().size();
    }

    private TextView row(int position, int id) {
        Screens.waitFor(() -> rows() > position);
        // RecyclerView only binds the positions it has laid out, so
        // findViewHolderForAdapterPosition returns null for a row until it has been scrolled into
        // view.
        list.scrollToPosition(position);
        Screens.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void ordersShowByStatusAndOpenTheirDetail() {
        Screens.signIn();
        open();
        assertEquals("TD20261216001", row(0, R.id.order).getText().toString());
        assertEquals("待收货", row(1, R.id.order_status).getText().toString());
        assertEquals("确认收货", row(1, R.id.order_action_3).getText().toString());

        row(0, R.id.order).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the whole order as a Parcelable; the first row's order_id is
        // 501.
        assertEquals(501, ((Order) detail.getParcelableExtra("order")).getOrder_id());

        activity.findViewById(R.id.order_type_1).performClick();
        // Tapping the type-1 tab sends a new list request with type 1.
        Screens.waitFor(() -> JSON.parseObject(server.last("/orderv2/list.html")).getIntValue("type") == 1);
    }

    @Test
    public void unpaidAlipayLeavesTheOrderInTheList() {
        Screens.signIn();
        open();
        row(0, R.id.order_action_3).performClick();
        // The payment choices appear in a popup whose Alipay entry reuses the order_action_3 id.
        TextView alipay = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.order_action_3);
        assertEquals("支付宝支付", alipay.getText().toString());
        alipay.performClick();
        Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // Alipay is sent as paytype 1.
        assertEquals(1, JSON.parseObject(server.last("/orderv2/pay.html")).getIntValue("paytype"));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // After the failed payment all three orders are still listed.
        assertEquals(3, rows());
    }

    @Test
    public void cancelClosesTheOrder() {
        Screens.signIn();
        open();
        row(0, R.id.order_action_2).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A successful close shrinks the list from 3 to 2.
        Screens.waitFor(() -> rows() == 2);
        assertEquals(501, JSON.parseObject(server.last("/orderv2/close.html")).getIntValue("order_id"));
        assertEquals("订单已取消!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void confirmReceiptRemovesTheOrderAfterThePrompt() {
        Screens.signIn();
        open();
        row(1, R.id.order_action_3).performClick();
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The receipt request has already been sent by the time the prompt shows, and it carries
        // the goods id 704's neighbour 703, not an order id.
        assertEquals(703, JSON.parseObject(server.last("/orderv2/receipt.html")).getIntValue("goods_id"));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_action).performClick();
        // No wait is needed here, because the row is gone once confirm_action has been clicked.
        assertEquals(2, rows());
    }

    @Test
    public void evaluateOpensTheEvaluationForTheGoods() {
        Screens.signIn();
        open();
        row(2, R.id.order_action_3).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderEvaluateActivity.class.getName(), next.getComponent().getClassName());
        // The evaluation screen gets the goods id 704 in the id extra.
        assertEquals(704, next.getIntExtra("id", 0));
    }

    @Test
    public void signedOutShowsNoOrdersAndSendsNothing() {
        open();
        assertEquals(0, rows());
        // Signed out, the list stays empty and no list request is ever made.
        assertNull(server.last("/orderv2/list.html"));
    }

    @Test
    public void aFailedNextPageCanBeAskedAgain() throws Exception {
        StringBuilder orders = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            orders.append(i > 0 ? "," : "").append("{\"order_id\":").append(800 + i)
                    .append(",\"ordernum\":\"TD").append(800 + i).append("\",\"ostate\":1,\"ostate_msg\":\"待付款\",\"num\":1,\"info\":[]}");
        }
        // Ten orders against a total of 20 tell the fragment that another page exists.
        server.answer("/orderv2/list.html", "{\"code\":1,\"msg\":\"ok\",\"data\":{\"list\":[" + orders + "],\"total\":20}}");
        Screens.signIn();
        open();
        // 11 items means the ten orders plus the extra row after them.
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 11);
        HttpServer failing = Screens.serverError();
        // The retry offer is expected in the row at position 10, directly after the ten orders.
        Screens.waitFor(() -> Screens.footerOffersRetry(list, 10));
        failing.stop(0);
        // Once the failing server has stopped, the tdnt.server property is pointed back at
        // ShopServer so the retry reaches it.
        System.setProperty("tdnt.server", server.url());

        // ShopServer should record exactly two list requests: the first page and the retry. The
        // failed attempt went to the other server and is not counted.
        Screens.retryFooter(list, 10, () -> server.requests().stream().filter(r -> r.path.equals("/orderv2/list.html")).count() == 2);
        // The retry asks for page 2 again.
        assertEquals(2, JSON.parseObject(server.last("/orderv2/list.html")).getIntValue("page"));
    }
}
