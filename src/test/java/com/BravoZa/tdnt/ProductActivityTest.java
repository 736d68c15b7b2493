/*
 * Tests the brand list without signing in. It waits for more than one list entry from ShopServer,
 * switches to the woman radio and waits for a /scene/famous.html request with type 2. It then taps
 * an entry and checks that ShowBrandlistActivity receives the entry's id and name.
 */
package com.BravoZa.tdnt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ProductActivityTest {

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
    public void listsTheBrandsAndOpensOne() {
        ProductActivity activity = Robolectric.buildActivity(ProductActivity.class).setup().get(); // ShowFragment's 名品
        ListView list = activity.findViewById(R.id.product_list);
        // More than one entry is needed because position 0 is the refresh header.
        Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);

        activity.findViewById(R.id.woman_radio).performClick();
        Screens.waitFor(() -> server.last("/scene/famous.html").contains("\"type\":\"2\""));

        list.performItemClick(null, 2, 0); // position 0 is the list's refresh header
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowBrandlistActivity.class.getName(), next.getComponent().getClassName());
        // Position 2 is therefore the second brand, whose id and name are passed as extras.
        assertEquals("13", next.getStringExtra("id"));
        assertEquals("优衣库", next.getStringExtra("name"));
    }
}
