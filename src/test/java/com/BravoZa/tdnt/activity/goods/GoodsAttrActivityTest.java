/*
 * Checks the attribute screen reached from a product detail's attribute row. The test opens the
 * detail, taps the row and replays the started intent into GoodsAttrActivity. The toolbar title
 * and the list are asserted right after setup with no polling, so the test expects the rows to be
 * built from what the intent carries rather than from a later request.
 */
package com.BravoZa.tdnt.activity.goods;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.BravoZa.tdnt.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class GoodsAttrActivityTest {

    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
    }

    @After
    public void tearDown() {
        // Runs what is still queued on the main looper before the server stops, so nothing from
        // this test runs after it.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    @Test
    public void listsTheAttributesTheDetailHandsOn() {
        GoodsDetailActivity detail = GoodsDetailActivityTest.open();
        detail.findViewById(R.id.attr_layout).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        GoodsAttrActivity activity = Robolectric.buildActivity(GoodsAttrActivity.class, intent).setup().get();

        assertEquals("商品属性", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Exactly two rows, read without waiting, so a count from an asynchronous load would make
        // this flaky.
        assertEquals(2, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals("面料", ((TextView) row.itemView.findViewById(R.id.attr_name)).getText().toString());
        assertEquals("桑蚕丝", ((TextView) row.itemView.findViewById(R.id.attr_value)).getText().toString());
    }
}
