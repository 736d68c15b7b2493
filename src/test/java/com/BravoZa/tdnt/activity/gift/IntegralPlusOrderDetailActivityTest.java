/*
 * Opens the points-order detail screen for order_id 35 and checks the fields filled from
 * ShopServer's detail reply. It also checks a goods row whose reply lacks an original price.
 */
package com.BravoZa.tdnt.activity.gift;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.Screens;
import com.alibaba.fastjson.JSON;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class IntegralPlusOrderDetailActivityTest {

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
    public void showsOnePointsOrder() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntegralPlusOrderDetailActivity.class);
        intent.putExtra("order_id", 35);
        IntegralPlusOrderDetailActivity activity = Robolectric.buildActivity(IntegralPlusOrderDetailActivity.class, intent).setup().get();
        TextView status = activity.findViewById(R.id.order_status);
        // The status text is the wait signal; the other fields are read only once it shows the
        // loaded value.
        Screens.waitFor(() -> "待付款".equals(status.getText().toString()));

        assertEquals(35, JSON.parseObject(server.last("/scorev2/detail.html")).getIntValue("order_id"));
        // Points are expected as a deduction and the fare in yuan, so 300 points show as "- 300"
        // and 19.9 as "¥ 19.9".
        assertEquals("- 300", ((TextView) activity.findViewById(R.id.coupon_num)).getText().toString());
        assertEquals("¥ 19.9", ((TextView) activity.findViewById(R.id.order_money)).getText().toString());
        assertEquals("小明", ((TextView) activity.findViewById(R.id.address_person)).getText().toString());
        assertEquals("未付款", ((TextView) activity.findViewById(R.id.timer)).getText().toString());
    }

    @Test
    public void showsNoOriginalPriceTheReplyLacks() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntegralPlusOrderDetailActivity.class);
        intent.putExtra("order_id", 35);
        IntegralPlusOrderDetailActivity activity = Robolectric.buildActivity(IntegralPlusOrderDetailActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The test treats a non-null adapter as the sign that the reply has been applied to the
        // list.
        Screens.waitFor(() -> list.getAdapter() != null);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);

        View row = list.getChildAt(0);
        assertEquals("¥ 89.0", ((TextView) row.findViewById(R.id.vip_price)).getText().toString());
        // With no original price in the reply, the price view is expected to be hidden rather than
        // shown empty or as zero.
        assertEquals(View.GONE, row.findViewById(R.id.price).getVisibility());
    }
}
