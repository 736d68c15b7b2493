/*
 * Robolectric tests for CommentActivity opened for post 201, each with a fresh ShopServer and a
 * signed-in user. setUp opens one activity, waits for its first two comments and finds the input
 * box beside the send button. The reply and blank-comment tests use that activity. The paging
 * tests open a second activity on a ten-row first page out of 20 and drive its list-end footer
 * through a refused or failed second page. Sent bodies are read through server.last and request
 * counts through server.requests.
 */
package com.BravoZa.tdnt.activity.show;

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
public class CommentActivityTest {

    private ShopServer server;
    private CommentActivity activity;
    private RecyclerView list;
    private EditText content;

    @Before
    public void setUp() {
        server = ShopServer.start();
        Screens.signIn();
        // opened from a post's comment button in the 秀场 feeds
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("fashionshow_id", 201);
        activity = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.recyclerView);
        // Two rows are awaited because the tests read both position 0 and position 1.
        Screens.waitFor(() -> list.getChildCount() >= 2);
        // The input has no handle of its own here, so it is found through the parent it shares
        // with the send button.
        content = ((View) activity.findViewById(R.id.send).getParent()).findViewById(R.id.content);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void repliesToAComment() {
        // The second comment answers another one, so its row shows a reply label.
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("(回复：阿杰)", ((TextView) second.findViewById(R.id.reply_bar_layout)).getText().toString());

        // Tapping the first comment's action opens the input bar with a hint naming that comment's
        // author, so the send below becomes a reply whose body carries parent comment id 501
        // besides post id 201.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.action_image).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.content_layout).getVisibility());
        assertEquals("回复阿杰", content.getHint().toString());

        content.setText("谢谢夸奖");
        activity.findViewById(R.id.send).performClick();
        // The input is emptied once sending is done, which is the point where the body can be
        // read.
        Screens.waitFor(() -> content.getText().length() == 0);
        JSONObject sent = JSON.parseObject(server.last("/fashionshowv2/comment.html"));
        assertEquals(201, sent.getIntValue("fashionshow_id"));
        assertEquals(501, sent.getIntValue("p_fashionshow_comment_id"));
        assertEquals("谢谢夸奖", sent.getString("content"));
    }

    @Test
    public void aBlankCommentIsRefused() {
        // Whitespace only counts as blank: a toast appears and no comment request reaches the
        // ShopServer.
        content.setText("   ");
        activity.findViewById(R.id.send).performClick();
        assertEquals("请输入评论内容!", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("/fashionshowv2/comment.html"));
    }

    @Test
    public void aRefusedNextPageCanBeAskedAgain() {
        // Ten rows with ids 600 to 609; with total 20 in the reply, the list has a second page to
        // ask for.
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            rows.append(i > 0 ? "," : "").append("{\"fashionshow_comment_id\":").append(600 + i)
                    .append(",\"nick_name\":\"阿杰\",\"content\":\"好看\"}");
        }
        server.answer("/fashionshowv2/commentList.html", "{\"code\":1,\"msg\":\"ok\",\"data\":{\"list\":[" + rows + "],\"total\":20}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("fashionshow_id", 201);
        RecyclerView comments = Robolectric.buildActivity(CommentActivity.class, intent).setup().get().findViewById(R.id.recyclerView);
        // 11 items are the ten rows plus the list-end footer at position 10.
        Screens.waitFor(() -> comments.getAdapter().getItemCount() == 11);
        // From here the list path answers code 0 with a message and no data; the page-2 request
        // this causes is the third list request, after setUp's load and this activity's first
        // page.
        server.answer("/fashionshowv2/commentList.html", "{\"code\":0,\"msg\":\"稍后再试\"}");
        Screens.waitFor(() -> Screens.footerOffersRetry(comments, 10));
        assertEquals(2, JSON.parseObject(server.last("/fashionshowv2/commentList.html")).getIntValue("page"));

        // A retry must ask for page 2 again, not page 3; the count reaches 4 with setUp's load,
        // the first page, the refused page 2 and the retry.
        Screens.retryFooter(comments, 10, () -> server.requests().stream().filter(r -> r.path.equals("/fashionshowv2/commentList.html")).count() == 4);
        assertEquals(2, JSON.parseObject(server.last("/fashionshowv2/commentList.html")).getIntValue("page"));
    }

    @Test
    public void aFailedNextPageCanBeAskedAgain() throws Exception {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            rows.append(i > 0 ? "," : "").append("{\"fashionshow_comment_id\":").append(600 + i)
                    .append(",\"nick_name\":\"阿杰\",\"content\":\"好看\"}");
        }
        server.answer("/fashionshowv2/commentList.html", "{\"code\":1,\"msg\":\"ok\",\"data\":{\"list\":[" + rows + "],\"total\":20}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("fashionshow_id", 201);
        RecyclerView comments = Robolectric.buildActivity(CommentActivity.class, intent).setup().get().findViewById(R.id.recyclerView);
        Screens.waitFor(() -> comments.getAdapter().getItemCount() == 11);
        // While the failing server answers, the page-2 request never reaches the ShopServer and is
        // not counted; tdnt.server is set to server.url() before the footer retry.
        HttpServer failing = Screens.serverError();
        Screens.waitFor(() -> Screens.footerOffersRetry(comments, 10));
        failing.stop(0);
        System.setProperty("tdnt.server", server.url());

        // Three list requests are counted: setUp's load, this activity's first page and the retry,
        // which must still ask for page 2.
        Screens.retryFooter(comments, 10, () -> server.requests().stream().filter(r -> r.path.equals("/fashionshowv2/commentList.html")).count() == 3);
        assertEquals(2, JSON.parseObject(server.last("/fashionshowv2/commentList.html")).getIntValue("page"));
    }
}
