/*
 * Robolectric tests of the red-packet list against a local ShopServer with a signed-in session.
 * The first test checks the unused tab's request type and count label, opens a packet's detail
 * with its row position, and switches to the second tab. The second test loads a full page,
 * answers the next page with an error, and then retries from the list footer. Screens helpers
 * wait, check the footer's retry state and tap it.
 */
package com.BravoZa.tdnt.activity.me;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
public class RedbagActivityTest {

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
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        int header = ((BaseQuickAdapter) list.getAdapter()).getHeaderLayoutCount();
        return list.getChildAt(header + i);
    }

    @Test
    public void showsRedPacketsAndOpensOne() {
        RedbagActivity activity = Robolectric.buildActivity(RedbagActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        Screens.waitFor(() -> ((BaseQuickAdapter) list.getAdapter()).getData().size() == 2);

        // The screen starts on the first tab, which requests type 1.
        assertEquals(1, JSON.parseObject(server.last("/redbagv2/list.html")).getIntValue("type"));
        // The tab label carries the number of items loaded, here 2.
        assertEquals("未使用(2)", ((TextView) activity.findViewById(R.id.order_type_1)).getText().toString());
        assertEquals("新人红包", ((TextView) row(list, 0).findViewById(R.id.name)).getText().toString());
        row(list, 1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RedbagDetailActivity.class.getName(), next.getComponent().getClassName());
        // The position extra is the tapped row's index, 1 for the second row, and -1 as the
        // default catches a missing extra.
        assertEquals(1, next.getIntExtra("position", -1));

        activity.findViewById(R.id.order_type_2).performClick();
        // Tapping the second tab sends a new request with type 2.
        Screens.waitFor(() -> JSON.parseObject(server.last("/redbagv2/list.html")).getIntValue("type") == 2);
    }

    @Test
    public void aFailedNextPageCanBeAskedAgain() throws Exception {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            // Ten identical rows with a total of 20 make a full first page with more to load.
            rows.append(i > 0 ? "," : "").append("{\"num\":5.0,\"title\":\"新人红包\",\"start_time_ymd\":\"2026-12-01\",\"end_time_ymd\":\"2028-01-01\"}");
        }
        server.answer("/redbagv2/list.html", "{\"code\":1,\"msg\":\"ok\",\"data\":{\"list\":[" + rows + "],\"total\":20}}");
        RecyclerView list = Robolectric.buildActivity(RedbagActivity.class).setup().get().findViewById(R.id.recyclerView);
        // 11 is the ten rows plus one load-more footer, because getItemCount counts the footer
        // while getData would not.
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 11);
        HttpServer failing = Screens.serverError(); // the next page is answered with HTTP 500
        // Index 10 is the footer just after the ten rows, and the wait ends when it offers a retry
        // after the failed page.
        Screens.waitFor(() -> Screens.footerOffersRetry(list, 10));
        failing.stop(0);
        // Points the tdnt.server property back at ShopServer, so the retry goes to it and not to
        // the stopped error server.
        System.setProperty("tdnt.server", server.url());

        // Tapping retry must ask again for page 2, the page that failed.
        Screens.retryFooter(list, 10, () -> JSON.parseObject(server.last("/redbagv2/list.html")).getIntValue("page") == 2);
    }
}
