/*
 * Robolectric test for the order detail screen, run without any server. It reads the stub order
 * list file, takes the second order with fastjson and passes it as the "order" extra. The checks
 * cover the status text, the shipping block, the contact, the coupon and total amounts, and the
 * name in the first goods row.
 */
package com.BravoZa.tdnt.activity.order;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.Screens;
import com.BravoZa.tdnt.entity.Order;
import com.alibaba.fastjson.JSON;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 订单详情: opened from an order row with the order as the Parcelable "order". */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {

    @Test
    public void shippedOrderShowsItsShippingAddressAndGoods() throws Exception {
        // The path is relative, so it resolves against the working directory, which must contain
        // stubs/.
        String sample = new String(Files.readAllBytes(new File("stubs/server/orderv2/list.json").toPath()), StandardCharsets.UTF_8);
        // Index 1 is the second entry of data.list, which is the order in the 待收货 state checked
        // below.
        Order order = JSON.parseObject(sample).getJSONObject("data").getJSONArray("list").getObject(1, Order.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("order", order);
        OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();

        assertEquals("待收货", text(activity, R.id.order_status));
        // For this order the post block is shown and filled with the courier name.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.post_layout).getVisibility());
        assertEquals("顺丰快递", text(activity, R.id.post));
        assertEquals("小明", text(activity, R.id.address_person));
        // The coupon amount is shown with a minus sign before ¥.
        assertEquals("-¥ 5.0", text(activity, R.id.coupon_num));
        assertEquals("¥ 25.0", text(activity, R.id.order_money));
        RecyclerView goods = activity.findViewById(R.id.recyclerView);
        // Goods rows are bound through the RecyclerView adapter, so the test waits for the first
        // holder before reading its name.
        Screens.waitFor(() -> goods.findViewHolderForAdapterPosition(0) != null);
        assertEquals("针织围巾", ((TextView) goods.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.name)).getText().toString());
    }

    private static String text(OrderDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
