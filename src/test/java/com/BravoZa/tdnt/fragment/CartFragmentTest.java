/*
 * Hosts the cart tab in a bare FragmentActivity against the sample ShopServer, with each test
 * opening it through open(). Tests tick rows or the select-all box and read the footer's count and
 * money. They press the shop button and check the confirm, update and delete requests and the
 * started activity. The second segment tab switches to the basket, whose shop button books an
 * appointment, and paging tests make the next page fail or be refused and then retry it. Signing
 * in must come before open(), because a signed-out tab sends no list request.
 */
package com.BravoZa.tdnt.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.Screens;
import com.BravoZa.tdnt.activity.goods.AddAppointActivity;
import com.BravoZa.tdnt.activity.order.OrderActivity;
import com.BravoZa.tdnt.adapter.CartBasketAdapter;
import com.BravoZa.tdnt.comon.App;
import com.BravoZa.tdnt.entity.CartBasket;
import com.BravoZa.tdnt.entity.User;
import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.ShopServer;

/** The 购物篮 tab, hosted in a plain FragmentActivity (as MainActivity hosts it). */
@RunWith(RobolectricTestRunner.class)
public class CartFragmentTest {

    /**
     * Both the activity and the list are set by open(), so any test using them calls open() first.
     */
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
                .add(android.R.id.content, CartFragment.newInstance()).commitNow();
        // the first load waits 3 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        list = activity.findViewById(R.id.recyclerView);
    }

    private void click(int position, int id) {
        // findViewHolderForAdapterPosition returns null until that row is bound, so callers wait
        // for the row before clicking.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
    }

    @Test
    public void checkedRowsAreTotalledAndSettledIntoAnOrder() {
        // Sign-in comes first, because the first load only asks the server when a user is set.
        Screens.signIn();
        open();
        Screens.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        TextView name = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_cart_basket_name);
        assertEquals("羊毛呢大衣", name.getText().toString());

        CheckBox all = activity.findViewById(R.id.cart_basket_check);
        all.performClick();
        // The sample cart has two rows. Select-all ticks both of them, so the footer shows a count
        // of 2 and their summed amount.
        assertEquals("共2件", ((TextView) activity.findViewById(R.id.cart_basket_num)).getText().toString());
        assertEquals("¥ 42.5", ((TextView) activity.findViewById(R.id.cart_basket_money)).getText().toString());

        click(0, R.id.item_cart_basket_check);
        // Unticking row 0 leaves one ticked row, which also clears the select-all box.
        assertEquals("共1件", ((TextView) activity.findViewById(R.id.cart_basket_num)).getText().toString());
        assertTrue(!all.isChecked());

        Button shop = activity.findViewById(R.id.cart_basket_shop);
        shop.performClick();
        Screens.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Row 0 is shopcart_id 31 and row 1 is 32, so only 32 goes into cartid once row 0 is
        // unticked.
        assertEquals("[32]", JSON.parseObject(server.last("/orderv2/confirm.html")).getJSONArray("cartid").toJSONString());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), next.getComponent().getClassName());
        // tid 9001 comes from the sample confirm reply and is passed on to OrderActivity.
        assertEquals(9001, next.getIntExtra("tid", 0));
    }

    @Test
    public void quantityChangeSendsTheNewNumberAndShowsTheNewAmount() {
        Screens.signIn();
        open();
        Screens.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        click(0, R.id.item_cart_basket_check);
        // The add button raises row 0's quantity from 1 to 2, and that new number is what the
        // update request sends.
        click(0, R.id.item_cart_basket_add);
        Screens.waitFor(() -> server.last("/cartv2/update.html") != null);
        // Both waits are needed: the request is recorded first, and the footer only shows the new
        // amount once the reply has been handled.
        Screens.waitFor(() -> "¥ 25.0".equals(((TextView) activity.findViewById(R.id.cart_basket_money)).getText().toString()));
        assertEquals(2, JSON.parseObject(server.last("/cartv2/update.html")).getIntValue("num"));
    }

    @Test
    public void deleteRemovesTheRow() {
        Screens.signIn();
        open();
        Screens.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        click(0, R.id.deleteButton);
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Deleting row 0 sends its shopcart_id, 31.
        assertEquals(31, JSON.parseObject(server.last("/cartv2/del.html")).getIntValue("id"));
    }

    @Test
    public void pricesWithCentsAddUpToAPlainAmount() {
        // 19.9 and 9.9 have no exact binary form, so the footer must round their sum. The expected
        // text is ¥ 29.8.
        server.answer("/cartv2/list.html", "{\"code\":1,\"msg\":\"ok\",\"data\":{\"total\":2,\"list\":["
                + "{\"shopcart_id\":31,\"goodsbase_id\":101,\"goods_name\":\"羊毛呢大衣\",\"cover\":\"/upload/goods/101.jpg\",\"price\":19.9,\"amount\":19.9,\"num\":1},"
                + "{\"shopcart_id\":32,\"goodsbase_id\":102,\"goods_name\":\"纯棉衬衫\",\"cover\":\"/upload/goods/102.jpg\",\"price\":9.9,\"amount\":9.9,\"num\":1}]}}");
        Screens.signIn();
        open();
        Screens.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        activity.findViewById(R.id.cart_basket_check).performClick();
        assertEquals("¥ 29.8", ((TextView) activity.findViewById(R.id.cart_basket_money)).getText().toString());
    }

    @Test
    public void twoRowsDeletedOneAfterTheOtherAreBothRemoved() {
        Screens.signIn();
        open();
        Screens.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        click(0, R.id.deleteButton);
        // The second click comes right after the first, before its reply, and uses position 1.
        // Both rows must still end up removed.
        click(1, R.id.deleteButton);
        Screens.waitFor(() -> ((CartBasketAdapter) list.getAdapter()).getData().isEmpty());
    }

    @Test
    public void anOrderThatCannotBeSentCanBeTriedAgain() {
        Screens.signIn();
        open();
        Screens.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        click(0, R.id.item_cart_basket_check);
        // With the server stopped, the confirm request fails. The button must end up enabled so
        // the order can be sent again.
        server.stop();
        Button shop = activity.findViewById(R.id.cart_basket_shop);
        shop.performClick();
        Screens.waitFor(() -> shop.isEnabled());
    }

    /**
     * Callers sign in first. Segment tab 1 switches the list to the basket.
     */
    private void bookFirstBasketRow() {
        open();
        Screens.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        List<CartBasket> cartRows = ((CartBasketAdapter) list.getAdapter()).getData();
        ((ViewGroup) activity.findViewById(R.id.segment_tab)).getChildAt(1).performClick();
        // the basket's rows replace the cart's
        Screens.waitFor(() -> ((CartBasketAdapter) list.getAdapter()).getData() != cartRows
                && list.findViewHolderForAdapterPosition(0) != null);
        // The basket is requested with type 0.
        assertEquals(0, JSON.parseObject(server.last("/cartv2/list.html")).getIntValue("type"));
        Button shop = activity.findViewById(R.id.cart_basket_shop);
        assertEquals("预约到店", shop.getText().toString());
        click(0, R.id.item_cart_basket_check);
        shop.performClick();
    }

    @Test
    public void checkedBasketRowsAreBookedForAnAppointment() {
        Screens.signIn();
        bookFirstBasketRow();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddAppointActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<CartBasket> cbs = next.getParcelableArrayListExtra("cbs");
        assertEquals(31, cbs.get(0).getShopcart_id());
    }

    @Test
    public void appointmentWithoutAPhoneAsksForIt() {
        User user = Screens.signIn();
        user.setPhone("");
        App.getConfig().set(user);
        bookFirstBasketRow();
        // An empty phone stops the booking: no activity is started and a dialog is shown instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void signedOutShowsAnEmptyCartAndSendsNothing() {
        open();
        // Idling runs the delayed first load. No list request is recorded, and the footer shows 0
        // items.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("共0件", ((TextView) activity.findViewById(R.id.cart_basket_num)).getText().toString());
        assertEquals(null, server.last("/cartv2/list.html"));
    }

    /**
     * Counts only the list requests that reached this ShopServer, from the first page on.
     */
    private long listRequests() {
        return server.requests().stream().filter(r -> r.path.equals("/cartv2/list.html")).count();
    }

    @Test
    public void aNextPageThatFailsOrIsRefusedCanBeAskedAgain() throws Exception {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            rows.append(i > 0 ? "," : "").append("{\"shopcart_id\":").append(40 + i)
                    .append(",\"goods_name\":\"羊毛呢大衣\",\"cover\":\"/upload/goods/101.jpg\",\"price\":12.5,\"amount\":12.5,\"num\":1}");
        }
        // A total of 20 with 10 rows means a further page exists. The adapter then holds 11 items,
        // with the load-more footer at position 10.
        server.answer("/cartv2/list.html", "{\"code\":1,\"msg\":\"ok\",\"data\":{\"total\":20,\"list\":[" + rows + "]}}");
        Screens.signIn();
        open();
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 11);
        // The next page load fails here, so the footer at position 10 switches to offering a
        // retry.
        HttpServer failing = Screens.serverError();
        Screens.waitFor(() -> Screens.footerOffersRetry(list, 10));
        failing.stop(0);
        // Sets the tdnt.server property back to the sample server's url before the retries.
        System.setProperty("tdnt.server", server.url());

        // asked again, the server refuses it
        server.answer("/cartv2/list.html", "{\"code\":0,\"msg\":\"稍后再试\"}");
        list.findViewHolderForAdapterPosition(10).itemView.performClick();
        // The failed request never reached this server, so 2 counts the first page and the refused
        // retry. The page number stays 2.
        Screens.waitFor(() -> Screens.footerOffersRetry(list, 10) && listRequests() == 2);
        assertEquals(2, JSON.parseObject(server.last("/cartv2/list.html")).getIntValue("page"));

        Screens.retryFooter(list, 10, () -> listRequests() == 3);
        // A third request after a refusal still asks for page 2, so the page number does not move
        // on after a failure or a refusal.
        assertEquals(2, JSON.parseObject(server.last("/cartv2/list.html")).getIntValue("page"));
    }
}
