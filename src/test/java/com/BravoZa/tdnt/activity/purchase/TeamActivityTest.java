/*
 * Robolectric tests for the group-buy list, run against a local ShopServer with a signed-in user.
 * The first test checks that the list request asks for goodstype 1, reads the group price and
 * saving texts of the second row, and taps the first row to expect TeamDetailActivity with
 * goodsbase_id 101. The second test loads ten of twenty goods, lets the next page fail and checks
 * that the retry asks for page 2.
 */
package com.BravoZa.tdnt.activity.purchase;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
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
public class TeamActivityTest {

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
    public void listsTheGroupBuysAndOpensOne() {
        TeamActivity activity = Robolectric.setupActivity(TeamActivity.class);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // At least two rows are needed, because the texts are read from row 1 and the click uses
        // row 0.
        Screens.waitFor(() -> list.getChildCount() >= 2);
        assertEquals(1, JSON.parseObject(server.last("/goodsv2/list.html")).getIntValue("goodstype"));
        // The group price keeps one decimal (259.5), while the saving below it uses two (139.50).
        assertEquals("拼单 ¥259.5", ((TextView) list.getChildAt(1).findViewById(R.id.team_price)).getText().toString());
        assertEquals("优惠 ¥139.50", ((TextView) list.getChildAt(1).findViewById(R.id.tag)).getText().toString());

        // Rows here open TeamDetailActivity, not the goods detail that the agency list opens.
        list.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TeamDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(101, next.getIntExtra("goodsbase_id", 0));
    }

    @Test
    public void aFailedNextPageCanBeAskedAgain() throws Exception {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            // Ten rows against a total of 20 leave a second page to load.
            rows.append(i > 0 ? "," : "").append("{\"name\":\"羊毛针织开衫\",\"price\":[399.0],\"team_price\":259.5}");
        }
        server.answer("/goodsv2/list.html", "{\"code\":1,\"msg\":\"ok\",\"data\":{\"list\":[" + rows + "],\"total\":20}}");
        RecyclerView list = Robolectric.setupActivity(TeamActivity.class).findViewById(R.id.recyclerView);
        // 11 is the ten rows plus the footer at position 10.
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 11);
        HttpServer failing = Screens.serverError(); // the next page is answered with HTTP 500
        Screens.waitFor(() -> Screens.footerOffersRetry(list, 10));
        failing.stop(0);
        // Points the app back at ShopServer so the retried request is answered and recorded.
        System.setProperty("tdnt.server", server.url());

        // The check passes once a list request with page 2 reaches ShopServer.
        Screens.retryFooter(list, 10, () -> JSON.parseObject(server.last("/goodsv2/list.html")).getIntValue("page") == 2);
    }
}
