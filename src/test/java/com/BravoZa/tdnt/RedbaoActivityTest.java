/*
 * Robolectric tests for the red packet list, reached the way a user reaches it: MyActivity on the
 * TAG5 tab, a tap on radbad_my, then RedbaoActivity built from the intent that tap started. The
 * first test reads a row's amount and checks the list asks with type 1, and with type 2 after the
 * expired tab is tapped. The second answers first with a page of ten and then with one, and checks
 * that tapping the footer loads page 2 and removes the footer.
 */
package com.BravoZa.tdnt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.BravoZa.tdnt.View.XListView;
import com.alibaba.fastjson.JSON;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class RedbaoActivityTest {

    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
        OldUser.signIn();
    }

    @After
    public void tearDown() {
        // OldUser.settle runs before the server stops.
        OldUser.settle(server);
        server.stop();
    }

    @Test
    public void redPacketsListAndTheExpiredTabAsksForThose() {
        MyActivity my = Robolectric.buildActivity(MyActivity.class, OldUser.tab("TAG5")).setup().get();
        my.findViewById(R.id.radbad_my).performClick();
        RedbaoActivity redbao = Robolectric.buildActivity(RedbaoActivity.class, shadowOf(my).getNextStartedActivity())
                .setup().get();
        ListView list = redbao.findViewById(R.id.xlistview);
        Screens.waitFor(() -> list.getAdapter() != null);
        // Row positions count the header views, so the first packet sits at position
        // getHeaderViewsCount.
        TextView money = list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.money_redbao);
        assertEquals("¥20", money.getText().toString());
        assertEquals(1, JSON.parseObject(server.last("/user/redbaglist.html")).getIntValue("type"));

        redbao.findViewById(R.id.pastdue_show).performClick();
        Screens.waitFor(() -> JSON.parseObject(server.last("/user/redbaglist.html")).getIntValue("type") == 2);
    }

    @Test
    public void theFooterAddsTheNextPage() {
        // One packet as JSON, ten copies of which make the first page.
        String packet = "{\"redbag_id\":\"41\",\"title\":\"新人红包\",\"type\":\"1\",\"companyname\":\"总部\",\"storename\":\"天河店\","
                + "\"num\":\"20\",\"create_time_ymd\":\"2016-06-01\",\"end_time_ymd\":\"2016-07-01\"}";
        server.answer("/user/redbaglist.html", "{\"state\":1,\"msg\":\"ok\",\"data\":{\"list\":["
                + String.join(",", Collections.nCopies(10, packet)) + "]}}");
        MyActivity my = Robolectric.buildActivity(MyActivity.class, OldUser.tab("TAG5")).setup().get();
        my.findViewById(R.id.radbad_my).performClick();
        RedbaoActivity redbao = Robolectric.buildActivity(RedbaoActivity.class, shadowOf(my).getNextStartedActivity())
                .setup().get();
        XListView list = redbao.findViewById(R.id.xlistview);
        // After a page of ten the list is expected to show its load-more footer.
        Screens.waitFor(() -> list.getAdapter() != null && list.getFooterViewsCount() == 1);

        // The next answer is set before the tap, because the tap sends the request.
        server.answer("/user/redbaglist.html", "{\"state\":1,\"msg\":\"ok\",\"data\":{\"list\":[" + packet + "]}}");
        list.mFooterView.performClick();
        // A page of just one packet is short, so the footer is removed.
        Screens.waitFor(() -> list.getFooterViewsCount() == 0);
        // Ten rows from the first page plus one from the second; with one header view, for
        // example, the adapter counts 12.
        assertEquals(list.getHeaderViewsCount() + 11, list.getAdapter().getCount());
        // The footer's request asks for page 2.
        assertEquals(2, JSON.parseObject(server.last("/user/redbaglist.html")).getIntValue("page"));
    }
}
