/*
 * Starts the brand goods grid the way a product page's brand row would, with brand id 12 and name
 * 杰克琼斯. It checks that the title shows the name, that the brand request sends the id as bid, and
 * that the first grid item shows its price with a yuan sign and two decimals. No user is signed
 * in; only the server is started and stopped around the test.
 */
package com.BravoZa.tdnt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.BravoZa.tdnt.pull.ui.PullToRefreshGridView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ShowBrandlistActivityTest {

    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    @Test
    public void listsTheBrandsGoods() throws Exception {
        // as ProductActivity's brand row starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowBrandlistActivity.class)
                .putExtra("id", "12").putExtra("name", "杰克琼斯");
        ShowBrandlistActivity activity = Robolectric.buildActivity(ShowBrandlistActivity.class, intent).setup().get();
        // The pull-to-refresh wrapper holds a GridView, and that inner grid is where the adapter
        // is attached.
        GridView grid = ((PullToRefreshGridView) activity.findViewById(R.id.pull_gridview)).getRefreshableView();
        Screens.waitFor(() -> grid.getAdapter() != null);
        assertEquals("杰克琼斯", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        assertEquals("12", new JSONObject(server.last("/goods/brand.html")).getString("bid"));
        assertEquals("¥399.00", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.price_item)).getText().toString());
    }
}
