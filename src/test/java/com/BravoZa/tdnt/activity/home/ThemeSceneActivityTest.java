/*
 * Runs ThemeSceneActivity under Robolectric against a local ShopServer that is started fresh for
 * each test and stopped after it. One test checks how the scene list renders. It also checks that
 * a compact row opens the detail screen with its id, and that a keyboard search sends the typed
 * keyword. The other test checks that a failing server still ends the pull-to-refresh spinner.
 */
package com.BravoZa.tdnt.activity.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.Screens;
import com.BravoZa.tdnt.widget.floatingsearchview.util.SearchInputView;
import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
// tall enough for every row, whatever banner height MainActivity.screenWidth gives (set by an earlier start)
@Config(qualifiers = "h1600dp")
public class ThemeSceneActivityTest {

    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsScenesSearchesAndOpensOne() {
        // opened by the home tab's search box and "more" link
        ThemeSceneActivity activity = Robolectric.setupActivity(ThemeSceneActivity.class);
        final RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Child indexes 0 and 1 are read below, so the list must have laid out at least three rows
        // first.
        Screens.waitFor(() -> list.getChildCount() >= 3);

        // the first row is the large card, the others the compact form
        assertEquals("春日出游穿搭", ((TextView) list.getChildAt(0).findViewById(R.id.text)).getText().toString());
        assertEquals("320阅读", ((TextView) list.getChildAt(0).findViewById(R.id.share_num)).getText().toString());
        assertEquals("通勤简约风", ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString());

        // Only the compact row's operation_layout is clicked; the started intent is read from the
        // shadow without launching it and must carry the second scene's id, 12.
        list.getChildAt(1).findViewById(R.id.operation_layout).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThemeSceneDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(12, next.getIntExtra("ts_id", 0));

        SearchInputView search = activity.findViewById(R.id.search_bar_text);
        search.setText("通勤");
        // The IME search action triggers the query, so the wait keys on the last list request
        // carrying the typed kw, and that same request must restart at page 1.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screens.waitFor(() -> "通勤".equals(JSON.parseObject(server.last("/themescenev2/list.html")).getString("kw")));
        assertEquals(1, JSON.parseObject(server.last("/themescenev2/list.html")).getIntValue("page"));
    }

    @Test
    public void anErrorStatusStopsTheSpinner() throws Exception {
        // The error server is started before the activity so that its first load fails; the test
        // passes once refreshing turns false.
        HttpServer failing = Screens.serverError();
        ThemeSceneActivity activity = Robolectric.buildActivity(ThemeSceneActivity.class).setup().get();
        SwipeRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        Screens.waitFor(() -> !refresh.isRefreshing());
        // stop(0) shuts the error server down without a grace delay.
        failing.stop(0);
    }
}
