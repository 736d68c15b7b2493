/*
 * Tests the withdrawal history: the status text each row shows, the toolbar action that opens the
 * apply form, the spinner stopping on a server error, and retrying a refused second page. The row
 * helper lays the list out by hand, because the tests wait only for adapter data before reading
 * rows. tearDown stops the server without idling the main looper.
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
public class CurrencyWithdrawActivityTest {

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
        // Measuring and laying out at 480 by 2000 gives RecyclerView room to create rows; the
        // header count is added so index i means data item i, not child i.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        int header = ((BaseQuickAdapter) list.getAdapter()).getHeaderLayoutCount();
        return list.getChildAt(header + i);
    }

    @Test
    public void showsWithdrawalsAndOpensTheApplyForm() {
        CurrencyWithdrawActivity activity = Robolectric.buildActivity(CurrencyWithdrawActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The wait is on the three data items; row views only exist after row lays the list out.
        Screens.waitFor(() -> ((BaseQuickAdapter) list.getAdapter()).getData().size() == 3);

        // The status is shown as text, and rows 0 and 2 get different labels from the status
        // values the server sent.
        assertEquals("提现中", ((TextView) row(list, 0).findViewById(R.id.state_scale)).getText().toString());
        assertEquals("提现失败", ((TextView) row(list, 2).findViewById(R.id.state_scale)).getText().toString());

        // The toolbar's right title opens the apply form, which is checked by the class name of
        // the Intent it started.
        activity.findViewById(R.id.toolbar_right_title).performClick();
        assertEquals(CurrencyWithdrawApplyActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anErrorStatusStopsTheSpinner() throws Exception {
        // This test owns the failing HttpServer and stops it with no delay at the end.
        HttpServer failing = Screens.serverError();
        CurrencyWithdrawActivity activity = Robolectric.buildActivity(CurrencyWithdrawActivity.class).setup().get();
        SwipeRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        // The test passes only if the error path clears the refreshing state.
        Screens.waitFor(() -> !refresh.isRefreshing());
        failing.stop(0);
    }

    @Test
    public void aRefusedNextPageOfWithdrawalsCanBeAskedAgain() {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            // Ten rows against a total of 20 leave a second page, so the adapter shows 10 data
            // items plus the load-more footer, 11 in all.
            rows.append(i > 0 ? "," : "").append("{\"status\":1,\"num\":10.0,\"create_time\":\"2026-12-0" + i + " 10:00\"}");
        }
        server.answer("/currencyv2/getwithdraw.html", "{\"code\":1,\"msg\":\"ok\",\"data\":{\"list\":[" + rows + "],\"total\":20}}");
        RecyclerView records = Robolectric.buildActivity(CurrencyWithdrawActivity.class).setup().get().findViewById(R.id.recyclerView);
        Screens.waitFor(() -> records.getAdapter().getItemCount() == 11);
        // All later list requests are refused with code 0, so the page-2 load fails and the footer
        // at position 10 should offer a retry.
        server.answer("/currencyv2/getwithdraw.html", "{\"code\":0,\"msg\":\"稍后再试\"}");
        Screens.waitFor(() -> Screens.footerOffersRetry(records, 10));
        assertEquals(2, JSON.parseObject(server.last("/currencyv2/getwithdraw.html")).getIntValue("page"));

        // Three requests in all, page 1, the refused page 2 and the retry; the last one still asks
        // for page 2, so a refused page is asked for again, not skipped.
        Screens.retryFooter(records, 10, () -> server.requests().stream().filter(r -> r.path.equals("/currencyv2/getwithdraw.html")).count() == 3);
        assertEquals(2, JSON.parseObject(server.last("/currencyv2/getwithdraw.html")).getIntValue("page"));
    }
}
