/*
 * Tests CartActivity. setUp waits for the cart adapter and lays the list out, and row builds a row
 * view from the adapter. Ticking a row updates money. present posts the ticked cart ids to
 * /order/confirm.html and then starts OrderActivity with tid 5001. With nothing ticked, a toast
 * shows and nothing is posted.
 */
package com.BravoZa.tdnt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.BravoZa.tdnt.activity.order.OrderActivity;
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
public class CartActivityTest {

    private ShopServer server;
    private CartActivity activity;
    private ListView list;

    @Before
    public void setUp() {
        server = ShopServer.start();
        OldUser.signIn(); // the old MainActivity (the tab host) holds the signed-in user
        activity = Robolectric.buildActivity(CartActivity.class).setup().get();
        list = ((PullToRefreshListView) activity.findViewById(R.id.car_list)).getRefreshableView();
        Screens.waitFor(() -> list.getAdapter() != null);
        list.layout(0, 0, 480, 2000);
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    private View row(int position) {
        // Builds a fresh row through the adapter rather than reading the list's children;
        // buysTheTickedGoods relies on its checkbox still updating the activity's total.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void buysTheTickedGoods() throws Exception {
        View first = row(0);
        assertEquals("纯棉衬衫", ((TextView) first.findViewById(R.id.name_item)).getText().toString());
        ((CheckBox) first.findViewById(R.id.check)).setChecked(true);
        // Ticking the first row alone totals ¥128.0.
        assertEquals("¥128.0", ((TextView) activity.findViewById(R.id.money)).getText().toString());

        activity.findViewById(R.id.present).performClick();
        // The confirm request is asynchronous, so the test waits until a started activity is
        // pending.
        Screens.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5001, next.getIntExtra("tid", 0));
        // cartid is sent as an array whose first entry is the ticked row's id.
        assertEquals("301", new JSONObject(server.last("/order/confirm.html")).getJSONArray("cartid").getString(0));
    }

    @Test
    public void buyingWithNothingTickedAsksToChooseFirst() {
        activity.findViewById(R.id.present).performClick();
        assertEquals("请先选择商品！", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("/order/confirm.html"));
    }
}
