/*
 * Robolectric tests for the agency goods list, run against a local ShopServer with the user signed
 * in and Screens.enableBoundClicks called in setUp. The first test checks that the list request
 * asks for goodstype 3 and reads the price and tax texts of the first row. It then sorts by price
 * and expects a fresh page-1 request with vip_price_sort 2, and taps a row to expect
 * GoodsDetailActivity with goodsbase_id 101. The second test loads ten of twenty goods, lets the
 * next page fail and checks that the retry asks for page 2.
 */
package com.BravoZa.tdnt.activity.purchase;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.Screens;
import com.BravoZa.tdnt.activity.goods.GoodsDetailActivity;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class AgencyActivityTest {

    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
        Screens.signIn();
        Screens.enableBoundClicks();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsTheGoodsWithTaxAndSortsByPrice() {
        AgencyActivity activity = Robolectric.setupActivity(AgencyActivity.class);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        Screens.waitFor(() -> list.getChildCount() >= 1);
        assertEquals(3, JSON.parseObject(server.last("/goodsv2/list.html")).getIntValue("goodstype"));
        // The price is shown with two decimals after ¥, and the tag puts 含税金 before the tax
        // amount.
        assertEquals("¥658.90", ((TextView) list.getChildAt(0).findViewById(R.id.vip_price)).getText().toString());
        assertEquals("含税金¥59.90", ((TextView) list.getChildAt(0).findViewById(R.id.tag)).getText().toString());

        activity.findViewById(R.id.order_type_2).performClick();
        // The first request has no vip_price_sort, so waiting for that key tells the sort request
        // apart from the initial load.
        Screens.waitFor(() -> JSON.parseObject(server.last("/goodsv2/list.html")).containsKey("vip_price_sort"));
        JSONObject sent = JSON.parseObject(server.last("/goodsv2/list.html"));
        assertEquals(2, sent.getIntValue("vip_price_sort"));
        // Changing the sort restarts paging at page 1.
        assertEquals(1, sent.getIntValue("page"));

        list.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        // The goods id travels as an int extra, and 101 belongs to the first stubbed row.
        assertEquals(101, next.getIntExtra("goodsbase_id", 0));
    }

    @Test
    public void aFailedNextPageCanBeAskedAgain() throws Exception {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            // Ten rows against a total of 20 leave a second page to ask for.
            rows.append(i > 0 ? "," : "").append("{\"name\":\"真丝连衣裙\",\"price\":[699.0],\"vip_price\":[599.0]}");
        }
        server.answer("/goodsv2/list.html", "{\"code\":1,\"msg\":\"ok\",\"data\":{\"list\":[" + rows + "],\"total\":20}}");
        RecyclerView list = Robolectric.setupActivity(AgencyActivity.class).findViewById(R.id.recyclerView);
        // 11 is the ten rows plus the footer at position 10, which later offers the retry.
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 11);
        HttpServer failing = Screens.serverError(); // the next page is answered with HTTP 500
        Screens.waitFor(() -> Screens.footerOffersRetry(list, 10));
        failing.stop(0);
        // Points the app back at the working ShopServer so the retry is recorded there.
        System.setProperty("tdnt.server", server.url());

        // The check passes once the retried list request carries page 2.
        Screens.retryFooter(list, 10, () -> JSON.parseObject(server.last("/goodsv2/list.html")).getIntValue("page") == 2);
    }
}
