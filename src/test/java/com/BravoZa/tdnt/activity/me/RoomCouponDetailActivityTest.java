/*
 * Robolectric test for the room coupon detail screen. It builds a RoomCoupon from JSON with
 * fastjson and starts RoomCouponDetailActivity with it as the "roomCoupon" extra and "position" 0.
 * It then checks the amount, remark and validity texts. A ShopServer is started and the user is
 * signed in before the test, and the server is stopped after it.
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
public class RoomCouponDetailActivityTest {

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
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        int header = ((BaseQuickAdapter) list.getAdapter()).getHeaderLayoutCount();
        return list.getChildAt(header + i);
    }

    @Test
    public void showsOneCoupon() {
        // The JSON keys are the server's field names, so fastjson fills the RoomCoupon just as it
        // would from a list response.
        RoomCoupon coupon = JSON.parseObject("{\"name\":\"门店专属券\",\"coupon\":50.0,\"start_time\":\"2026-12-01\","
                + "\"end_time\":\"2099-12-31\",\"remark\":\"到店消费满300可用\",\"is_use\":0}", RoomCoupon.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoomCouponDetailActivity.class);
        // The coupon goes in as a Parcelable extra under "roomCoupon", the same key the list
        // screen puts on the intent when a row is tapped.
        intent.putExtra("roomCoupon", coupon);
        intent.putExtra("position", 0);
        RoomCouponDetailActivity activity = Robolectric.buildActivity(RoomCouponDetailActivity.class, intent).setup().get();

        // coupon 50.0 is shown as the text "50.0", matching how the list row renders the same
        // amount.
        assertEquals("50.0", ((TextView) activity.findViewById(R.id.coupon_num)).getText().toString());
        assertEquals("到店消费满300可用", ((TextView) activity.findViewById(R.id.content)).getText().toString());
        // The time text puts the "有效期：" prefix before start_time and joins start_time and end_time
        // with "至".
        assertEquals("有效期：2026-12-01至2099-12-31", ((TextView) activity.findViewById(R.id.time)).getText().toString());
    }
}
