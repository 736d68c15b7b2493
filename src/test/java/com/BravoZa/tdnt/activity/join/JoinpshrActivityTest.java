/*
 * Runs JoinpshrActivity, the list screen that JoinActivity's tiles open with a type and title,
 * against a ShopServer with a signed-in user. It checks that the type extra becomes the bigType
 * request field and that tapping a row opens WebViewActivity with that entry's title and URL. It
 * also checks that an HTTP error on the first load still dismisses the progress dialog.
 */
package com.BravoZa.tdnt.activity.join;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.Screens;
import com.BravoZa.tdnt.activity.WebViewActivity;
import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class JoinpshrActivityTest {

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
    public void listsTheEntriesOfItsTypeAndOpensOne() {
        JoinpshrActivity activity = Robolectric.buildActivity(JoinpshrActivity.class,
                new Intent().putExtra("type", 3).putExtra("title", "人才招聘")).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        Screens.waitFor(() -> list.getChildCount() == 2);
        // Type 3 from the intent must arrive as bigType 3 in the list request.
        assertEquals(3, JSON.parseObject(server.last("/comeonv2/index.html")).getIntValue("bigType"));

        // The second row's click starts WebViewActivity; its title and URL extras come from that
        // row's entry.
        list.getChildAt(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("沙坪坝区门店合伙人招募", next.getStringExtra(WebViewActivity.WEB_TITLE));
        assertEquals("https://www.example.com/comeon/2.html", next.getStringExtra(WebViewActivity.WEB_URL));
    }

    @Test
    public void anHttpErrorOnTheFirstLoadClosesTheProgress() throws Exception {
        HttpServer failing = Screens.serverError();
        JoinpshrActivity activity = Robolectric.buildActivity(JoinpshrActivity.class,
                new Intent().putExtra("type", 3).putExtra("title", "人才招聘")).setup().get();
        // Right after setup, the latest dialog is the first load's progress dialog, captured
        // before it can close.
        Dialog progress = ShadowDialog.getLatestDialog();
        Screens.waitFor(() -> !progress.isShowing());
        failing.stop(0);
    }
}
