/*
 * Runs the voucher screen in Robolectric against a local shop server. A signed-in user opens a
 * product detail and taps its coupon row, and the intent that tap starts is replayed into
 * CashCouponActivity. The tests read the request bodies the server recorded to check what the
 * screen sent. They poll with Screens.waitFor because answers arrive asynchronously. A second test
 * opens the screen against a server that answers with an error and only checks that the refresh
 * spinner stops.
 */
package com.BravoZa.tdnt.activity.goods;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.Screens;
import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class CashCouponActivityTest {

    private ShopServer server;

    @Before
    public void setUp() {
        // A new server for each test keeps requests recorded by one test out of the next test's
        // server.last lookups.
        server = ShopServer.start();
    }

    @After
    public void tearDown() {
        // Drains work still queued on the main looper before the server stops, so pending
        // callbacks from this test don't carry over into the next one.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    @Test
    public void listsTheVouchersAndTakesOne() {
        Screens.signIn();
        GoodsDetailActivity detail = GoodsDetailActivityTest.open();
        detail.findViewById(R.id.coupon_layout).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        // Replaying the captured intent opens the voucher screen with the extras the detail screen
        // put in, not with hand-built ones.
        CashCouponActivity activity = Robolectric.buildActivity(CashCouponActivity.class, intent).setup().get();

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Two or more rows means the voucher answer was bound. The count is polled because the
        // request finishes after setup returns.
        Screens.waitFor(() -> list.getAdapter().getItemCount() >= 2);
        assertEquals(1, JSON.parseObject(server.last("/couponv2/coupon.html")).getIntValue("pos"));
        // Measuring and laying out in a 1000x2000 box gives the list real children, so
        // findViewHolderForAdapterPosition(0) returns a holder instead of null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("¥ 50.0", ((TextView) row.findViewById(R.id.coupon_num)).getText().toString());
        assertEquals("支付金额满500.0元可使用", ((TextView) row.findViewById(R.id.sale_limit)).getText().toString());

        // Tapping the first voucher's name takes it, and the take request carries that voucher's
        // cc_id, 31.
        row.findViewById(R.id.name).performClick();
        Screens.waitFor(() -> server.last("/couponv2/getCoupon.html") != null);
        assertEquals(31, JSON.parseObject(server.last("/couponv2/getCoupon.html")).getIntValue("cc_id"));
        // The rows are laid out again on every poll because the refreshed adapter rebinds them.
        // The check passes once the first row's use view is visible.
        Screens.waitFor(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            return list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.use).getVisibility() == View.VISIBLE;
        });
    }

    @Test
    public void anErrorStatusStopsTheSpinner() throws Exception {
        // The failing server is stopped with no delay once the spinner has stopped.
        HttpServer failing = Screens.serverError();
        CashCouponActivity activity = Robolectric.buildActivity(CashCouponActivity.class).setup().get();
        SwipeRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        Screens.waitFor(() -> !refresh.isRefreshing());
        failing.stop(0);
    }
}
