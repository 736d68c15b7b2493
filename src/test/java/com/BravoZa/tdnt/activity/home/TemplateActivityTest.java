/*
 * Checks the collocation list in both modes. Without extras it loads /templatev2/list.html page 1
 * under the title 搭配, and tapping a row starts TemplateDetailActivity with that row's template_id.
 * With is_me true and a signed-in user, it loads /templatev2/ulist.html with the user's uid under
 * 我的搭配. A third test uses a server that answers with an error and only checks that the refresh
 * spinner stops.
 */
package com.BravoZa.tdnt.activity.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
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
import org.robolectric.RuntimeEnvironment;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class TemplateActivityTest {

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
    public void listsTheCollocationsAndARowOpensItsDetail() {
        // With no extras, the screen shows the public list.
        TemplateActivity activity = Robolectric.setupActivity(TemplateActivity.class);
        final RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Child views exist once the asynchronous answer has been bound, so they are polled for
        // before being read.
        Screens.waitFor(() -> list.getChildCount() > 0);

        assertEquals("搭配", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(1, JSON.parseObject(server.last("/templatev2/list.html")).getIntValue("page"));
        assertEquals("春日出游套装", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("整套购买立省50元", ((TextView) list.getChildAt(0).findViewById(R.id.text)).getText().toString());

        list.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TemplateDetailActivity.class.getName(), next.getComponent().getClassName());
        // The started intent carries the first row's template_id, 5.
        assertEquals(5, next.getIntExtra("template_id", 0));
    }

    @Test
    public void myCollocationsComeFromTheUserList() {
        Screens.signIn();
        // is_me switches the screen to the user's own list. The uid in that request, 7, comes from
        // the signed-in session.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TemplateActivity.class).putExtra("is_me", true);
        TemplateActivity activity = Robolectric.buildActivity(TemplateActivity.class, intent).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recyclerView);
        Screens.waitFor(() -> list.getChildCount() > 0);

        assertEquals("我的搭配", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(7, JSON.parseObject(server.last("/templatev2/ulist.html")).getIntValue("uid"));
        assertEquals("休闲两件套", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void anErrorStatusStopsTheSpinner() throws Exception {
        HttpServer failing = Screens.serverError();
        TemplateActivity activity = Robolectric.buildActivity(TemplateActivity.class).setup().get();
        SwipeRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        // The spinner must stop even when the list request fails.
        Screens.waitFor(() -> !refresh.isRefreshing());
        failing.stop(0);
    }
}
