/*
 * Tests the currency record list: the signed amount each row shows, the token in the request, the
 * spinner stopping when the server fails, and retrying a refused second page. The row helper lays
 * the list out by hand, because rows are read after only the data has been waited for. tearDown
 * stops the server without idling the main looper first.
 */
package com.BravoZa.tdnt.activity.me;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.Screens;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class CurrencyActivityTest {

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
        // Measuring and laying out at 480 by 2000 gives RecyclerView room to create rows; adding
        // the header count skips header views, so with one header data item 0 is child 1.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        int header = ((BaseQuickAdapter) list.getAdapter()).getHeaderLayoutCount();
        return list.getChildAt(header + i);
    }

    @Test
    public void showsCurrencyRecords() {
        CurrencyActivity activity = Robolectric.buildActivity(CurrencyActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The wait is on adapter data, not children, because row views only exist once row has
        // laid the list out.
        Screens.waitFor(() -> ((BaseQuickAdapter) list.getAdapter()).getData().size() == 2);

        // Each amount shows a sign before the number: +30.0 for the first record and -12.5 for the
        // second, as the server's two records give them.
        assertEquals("+30.0", ((TextView) row(list, 0).findViewById(R.id.integral_num)).getText().toString());
        assertEquals("-12.5", ((TextView) row(list, 1).findViewById(R.id.integral_num)).getText().toString());
        // The record request carries the token field in its JSON body.
        assertEquals("token-7", JSON.parseObject(server.last("/currencyv2/getrecord.html")).getString("token"));
    }

    @Test
    public void anErrorStatusStopsTheSpinner() throws Exception {
        HttpServer failing = Screens.serverError();
        CurrencyActivity activity = Robolectric.buildActivity(CurrencyActivity.class).setup().get();
        SwipeRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        Screens.waitFor(() -> !refresh.isRefreshing());
        failing.stop(0);
    }

    @Test
    public void aRefusedNextPageOfRecordsCanBeAskedAgain() {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            // Ten records against a total of 20 leave a second page, so the adapter holds 10 data
            // items plus the load-more footer, 11 in all.
            rows.append(i > 0 ? "," : "").append("{\"record_type\":0,\"num\":5.0,\"description\":\"签到\",\"create_ymd\":\"2026-12-0" + i + "\"}");
        }
        server.answer("/currencyv2/getrecord.html", "{\"code\":1,\"msg\":\"ok\",\"data\":{\"list\":[" + rows + "],\"total\":20}}");
        RecyclerView records = Robolectric.buildActivity(CurrencyActivity.class).setup().get().findViewById(R.id.recyclerView);
        Screens.waitFor(() -> records.getAdapter().getItemCount() == 11);
        // Every list request is refused from here, so the page-2 load fails and the footer at
        // position 10 should offer a retry.
        server.answer("/currencyv2/getrecord.html", "{\"code\":0,\"msg\":\"稍后再试\"}");
        Screens.waitFor(() -> Screens.footerOffersRetry(records, 10));
        assertEquals(2, JSON.parseObject(server.last("/currencyv2/getrecord.html")).getIntValue("page"));

        // Three requests in all: page 1, the refused page 2 and the retry, which again asks for
        // page 2 rather than moving past it.
        Screens.retryFooter(records, 10, () -> server.requests().stream().filter(r -> r.path.equals("/currencyv2/getrecord.html")).count() == 3);
        assertEquals(2, JSON.parseObject(server.last("/currencyv2/getrecord.html")).getIntValue("page"));
    }
}
