/*
 * Robolectric tests for the room coupon list screen. Each test runs against a local ShopServer
 * that is started before it and stopped after it, and Screens.signIn is called in between. One
 * test checks that the list request sends type 0 and that the two rows show their coupon_num
 * texts. It also taps the second row and expects RoomCouponDetailActivity to start with that
 * coupon as the "roomCoupon" extra. The other test loads a first page of ten rows out of a total
 * of 20 and lets the next page fail. It then points "tdnt.server" back at ShopServer and expects
 * the retry to ask for page 2.
 */
package com.BravoZa.tdnt.activity.me;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.Screens;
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
import org.robolectric.shadows.ShadowToast;

import com.BravoZa.tdnt.entity.RoomCoupon;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class RoomCouponActivityTest {

    /**
     * A fresh server is made for every test. The tests read what the screen sent by parsing its
     * last() result for a path as JSON.
     */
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

    /** Lays the list out and returns the row view of data item i (after any header). */
    private static android.view.View row(RecyclerView list, int i) {
        // Measuring and laying out the list at 480 by 2000 makes the RecyclerView create its row
        // views, so getChildAt has children to return.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // Header views come before the data rows among the children, so the data index is shifted
        // by the header count. For example, with one header, data item 1 is child 2.
        int header = ((BaseQuickAdapter) list.getAdapter()).getHeaderLayoutCount();
        return list.getChildAt(header + i);
    }

    @Test
    public void showsCouponsAndOpensOne() {
        RoomCouponActivity activity = Robolectric.buildActivity(RoomCouponActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Rows are only read once both coupons are in the adapter's data, because the list fills
        // after the request is answered.
        Screens.waitFor(() -> ((BaseQuickAdapter) list.getAdapter()).getData().size() == 2);

        assertEquals(0, JSON.parseObject(server.last("/couponv2/roomCoupon.html")).getIntValue("type"));
        // The first row shows an amount and the second shows a discount, so both forms of
        // coupon_num text are checked.
        assertEquals("50.0", ((TextView) row(list, 0).findViewById(R.id.coupon_num)).getText().toString());
        assertEquals("8.5折", ((TextView) row(list, 1).findViewById(R.id.coupon_num)).getText().toString());
        row(list, 1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RoomCouponDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("试衣间折扣券", ((RoomCoupon) next.getParcelableExtra("roomCoupon")).getName());
    }

    @Test
    public void aFailedNextPageCanBeAskedAgain() throws Exception {
        StringBuilder rows = new StringBuilder();
        // Ten rows against a total of 20 leave another page to load, which is what later triggers
        // the failing request.
        for (int i = 0; i < 10; i++) {
            rows.append(i > 0 ? "," : "").append("{\"name\":\"门店专属券\",\"coupon\":50.0,\"start_time\":\"2026-12-01\",\"end_time\":\"2027-12-31\"}");
        }
        server.answer("/couponv2/roomCoupon.html", "{\"code\":1,\"msg\":\"ok\",\"data\":{\"list\":[" + rows + "],\"total\":20}}");
        RecyclerView list = Robolectric.buildActivity(RoomCouponActivity.class).setup().get().findViewById(R.id.recyclerView);
        // 11 is the ten data rows plus one footer, and that footer at position 10 is the one that
        // later offers the retry.
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 11);
        HttpServer failing = Screens.serverError(); // the next page is answered with HTTP 500
        Screens.waitFor(() -> Screens.footerOffersRetry(list, 10));
        failing.stop(0);
        // Points the app back at the working ShopServer so the retried request is answered and
        // recorded.
        System.setProperty("tdnt.server", server.url());

        // The check passes only when the retry from footer position 10 makes ShopServer record a
        // roomCoupon request with page 2. This means the failed page is asked for again rather
        // than being skipped.
        Screens.retryFooter(list, 10, () -> JSON.parseObject(server.last("/couponv2/roomCoupon.html")).getIntValue("page") == 2);
    }
}
