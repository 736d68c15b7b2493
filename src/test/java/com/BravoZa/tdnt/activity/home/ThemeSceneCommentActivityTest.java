/*
 * Drives ThemeSceneCommentActivity for scene 11 with a signed-in user against a ShopServer; setUp
 * waits until the first two comment rows are laid out. The tests cover reading a comment row,
 * posting a comment and checking the sent body, and refusing an empty comment with a toast and no
 * request. They also cover recovering from a failed second page through the list footer's retry.
 */
package com.BravoZa.tdnt.activity.home;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.Screens;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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
public class ThemeSceneCommentActivityTest {

    private ShopServer server;
    private ThemeSceneCommentActivity activity;

    @Before
    public void setUp() {
        server = ShopServer.start();
        Screens.signIn();
        // opened from ThemeSceneDetailActivity's comment box
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThemeSceneCommentActivity.class).putExtra("ts_id", 11);
        activity = Robolectric.buildActivity(ThemeSceneCommentActivity.class, intent).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Two laid-out rows are needed because the content check reads child index 1.
        Screens.waitFor(() -> list.getChildCount() >= 2);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsCommentsAndPostsOne() {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals("求同款鞋子", ((TextView) list.getChildAt(1).findViewById(R.id.content)).getText().toString());

        EditText content = ((View) activity.findViewById(R.id.send).getParent()).findViewById(R.id.content);
        content.setText("颜色很搭");
        activity.findViewById(R.id.send).performClick();
        // The cleared input box marks a finished post; only then is the last recorded comment
        // request parsed.
        Screens.waitFor(() -> content.getText().length() == 0);
        JSONObject sent = JSON.parseObject(server.last("/themescenev2/comment.html"));
        assertEquals(11, sent.getIntValue("ts_id"));
        assertEquals("颜色很搭", sent.getString("content"));
    }

    @Test
    public void anEmptyCommentIsRefused() {
        activity.findViewById(R.id.send).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        // A null last request means the refusal happened before any network call.
        assertNull(server.last("/themescenev2/comment.html"));
    }

    @Test
    public void aFailedNextPageCanBeAskedAgain() throws Exception {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            rows.append(i > 0 ? "," : "").append("{\"tsc_id\":").append(200 + i)
                    .append(",\"nick_name\":\"小美\",\"content\":\"很好看\"}");
        }
        // Ten rows with a total of 20 leave the first page short of the total, so the list can ask
        // for a second page.
        server.answer("/themescenev2/commentlist.html", "{\"code\":1,\"msg\":\"ok\",\"data\":{\"list\":[" + rows + "],\"total\":20}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThemeSceneCommentActivity.class).putExtra("ts_id", 11);
        RecyclerView comments = Robolectric.buildActivity(ThemeSceneCommentActivity.class, intent).setup().get().findViewById(R.id.recyclerView);
        // Eleven items are the ten rows plus the footer at position 10, which is the position
        // later checked for a retry offer.
        Screens.waitFor(() -> comments.getAdapter().getItemCount() == 11);
        HttpServer failing = Screens.serverError();
        Screens.waitFor(() -> Screens.footerOffersRetry(comments, 10));
        failing.stop(0);
        // Pointing tdnt.server back at the shop server's url lets the retried request reach it and
        // be recorded.
        System.setProperty("tdnt.server", server.url());

        // The count of 3 is setUp's first page, this activity's first page and the retried page;
        // the retry must ask for page 2.
        Screens.retryFooter(comments, 10, () -> server.requests().stream().filter(r -> r.path.equals("/themescenev2/commentlist.html")).count() == 3);
        assertEquals(2, JSON.parseObject(server.last("/themescenev2/commentlist.html")).getIntValue("page"));
    }
}
