/*
 * Opens the favourites grid with user 7 signed in, lets its delayed pull-down refresh load the
 * list from ShopServer, and checks that tapping an item starts GoodsInfoActivity with that item's
 * id.
 */
package com.BravoZa.tdnt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.BravoZa.tdnt.pull.ui.PullToRefreshGridView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class MycollectActivityTest {

    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
        OldUser.signIn();
    }

    @After
    public void tearDown() {
        // Runs pending main-looper tasks before the server stops.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    @Test
    public void listsTheFavouritesAndOpensOne() {
        MycollectActivity activity = Robolectric.buildActivity(MycollectActivity.class).setup().get(); // MyActivity's 我的收藏
        GridView grid = ((PullToRefreshGridView) activity.findViewById(R.id.mycoll_list)).getRefreshableView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the list pulls itself down after 0.5 s
        Screens.waitFor(() -> grid.getAdapter() != null);
        // Although the variable is named first, position 1 is the one checked; its expected name
        // and its id 103 come from the server's reply.
        View first = grid.getAdapter().getView(1, null, grid);
        assertEquals("羊毛针织衫", ((TextView) first.findViewById(R.id.name_item)).getText().toString());
        first.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsInfoActivity.class.getName(), next.getComponent().getClassName());
        // The goods id is passed under the touid extra.
        assertEquals("103", next.getStringExtra("touid"));
    }
}
