/*
 * Runs AddInfoActivity under Robolectric against a local ShopServer. setUp opens the 品牌商机 list and
 * waits for its rows. Each test then clicks a row or the region filters and checks both the screen
 * and the JSON the activity posted to /comeon/index.html. The province, city and county filters
 * each show their choices in a PopupWindow, and pick finds the newest popup so that choices can be
 * chained. tearDown runs pending main-looper tasks before stopping the server.
 */
package com.BravoZa.tdnt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class AddInfoActivityTest {

    private ShopServer server;
    private AddInfoActivity activity;
    private ListView list;

    /** Nothing in the build opens it any more (加盟 is the program's JoinActivity): started from its manifest entry
     * with the "typecode" it reads (2: 品牌商机). */
    @Before
    public void setUp() {
        server = ShopServer.start();
        OldUser.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddInfoActivity.class).putExtra("typecode", 2);
        activity = Robolectric.buildActivity(AddInfoActivity.class, intent).setup().get();
        // Advancing the paused main looper by 500 ms lets delayed posts made during creation run
        // before the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        list = activity.add_info_list.getRefreshableView();
        // The tests assume the server's default reply gives two rows, and every test starts from
        // this loaded state.
        Screens.waitFor(() -> list.getChildCount() == 2);
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    @Test
    public void listsTheInfoAndOpensOne() {
        assertEquals("品牌商机", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        // bigType in the request must echo the typecode extra, 2.
        assertEquals(2, JSON.parseObject(server.last("/comeon/index.html")).getIntValue("bigType"));
        assertEquals("服装品牌诚招区域代理", ((TextView) list.getChildAt(0).findViewById(R.id.title_item)).getText().toString());
        // Clicking the second row must start NewsInfoActivity with that row's id passed as a
        // string extra.
        list.getChildAt(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("92", next.getStringExtra("id"));
    }

    @Test
    public void aProvinceFiltersTheList() {
        activity.findViewById(R.id.pr_text).performClick();
        Screens.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        ListView provinces = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.sort_list);
        // Item 1 of the province popup is expected to be 北京市 with id 110000.
        shadowOf(provinces).performItemClick(1);
        assertEquals("北京市", activity.pr_text.getText().toString());
        // A second index request shows that choosing a province reloads from the server rather
        // than filtering rows locally.
        Screens.waitFor(() -> server.requests().stream().filter(r -> r.path.equals("/comeon/index.html")).count() == 2);
        JSONObject sent = JSON.parseObject(server.last("/comeon/index.html"));
        assertEquals("110000", sent.getString("province_id"));
    }

    /**
     * Remembers the latest popup from before the click and waits for a different one. After the
     * first pick the latest popup is never null again, so a null check alone would return the old
     * popup.
     */
    private void pick(int filter, int row) {
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        activity.findViewById(filter).performClick();
        Screens.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before);
        ListView rows = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.sort_list);
        shadowOf(rows).performItemClick(row);
    }

    @Test
    public void anotherCityClearsTheCounty() {
        pick(R.id.pr_text, 0);
        pick(R.id.city_text, 0);
        pick(R.id.county_text, 0);
        pick(R.id.city_text, 1);
        // The initial load plus four picks make five index requests; waiting for that count makes
        // the last request the one sent after the city change.
        Screens.waitFor(() -> server.requests().stream().filter(r -> r.path.equals("/comeon/index.html")).count() == 5);
        assertEquals("区县", activity.county_text.getText().toString());
        // Choosing another city resets the county label to its 区县 placeholder and sends an empty
        // county_id.
        assertEquals("", JSON.parseObject(server.last("/comeon/index.html")).getString("county_id"));
    }
}
