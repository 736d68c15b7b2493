/*
 * Drives ChatActivity under Robolectric against a local ShopServer, opening it with the extras a
 * message row passes. setUp starts the server, signs the old user in, builds the activity and
 * waits for the message list to get an adapter, so each test starts after the first /msg/info.html
 * reply has arrived. Tests check the request bodies the server recorded, which server.last returns
 * as JSON strings. tearDown lets OldUser.settle finish its work against the server before the
 * server is stopped.
 */
package com.BravoZa.tdnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    private ShopServer server;
    private ChatActivity chat;

    @Before
    public void setUp() {
        server = ShopServer.start();
        OldUser.signIn();
        // as MessageAdapter opens it from a message row
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("touid", "21").putExtra("toname", "天河店顾问").putExtra("type", "1");
        // setup() runs create, start and resume, which sends the first page request.
        chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // The reply comes back asynchronously, and the list has no adapter until it is handled.
        Screens.waitFor(() -> list().getAdapter() != null);
    }

    @After
    public void tearDown() {
        OldUser.settle(server);
        server.stop();
    }

    private ListView list() {
        return chat.findViewById(R.id.xListview);
    }

    @Test
    public void theConversationShowsAndAReplyIsSent() {
        assertEquals("与天河店顾问对话", ((TextView) chat.findViewById(R.id.title_text)).getText().toString());
        // The body is compared as an exact string, so key order and value types matter: uid and
        // token of the signed-in user, page 1, and the touid extra sent as id.
        assertEquals("{\"uid\":\"7\",\"token\":\"token-old-7\",\"page\":1,\"id\":\"21\"}", server.last("/msg/info.html"));
        // Header and footer views are counted by the adapter, so they are subtracted to leave only
        // the message rows; the stub conversation has two.
        assertEquals(2, list().getAdapter().getCount() - list().getHeaderViewsCount() - list().getFooterViewsCount());
        ((TextView) chat.findViewById(R.id.content_edit)).setText("周六上午可以吗");
        chat.findViewById(R.id.send_btn).performClick();
        // The edit box being cleared is the sign that the send reply was handled.
        Screens.waitFor(() -> ((TextView) chat.findViewById(R.id.content_edit)).length() == 0);
        JSONObject sent = JSON.parseObject(server.last("/msg/send.html"));
        assertEquals("周六上午可以吗", sent.getString("content"));
        // to_message_id is not among the extras, so it comes from the conversation the server
        // returned.
        assertEquals("105", sent.getString("to_message_id"));
        assertEquals("1", sent.getString("type"));
    }

    @Test
    public void anEmptyReplyIsNotSent() {
        chat.findViewById(R.id.send_btn).performClick();
        assertEquals("请输入发送的内容！", ShadowToast.getTextOfLatestToast());
        // server.last gives null for a path that was never posted, so this proves no send request
        // went out.
        assertNull(server.last("/msg/send.html"));
    }

    @Test
    public void loadingMoreAfterAnEmptyStartShowsThePage() {
        // Later /msg/info.html requests get this reply; state 0 stands for an empty result.
        server.answer("/msg/info.html", "{\"state\":0,\"msg\":\"数据为空\"}");
        // A second activity is built from the same intent, so it receives the empty reply.
        ChatActivity empty = Robolectric.buildActivity(ChatActivity.class, chat.getIntent()).setup().get();
        // Lets the empty activity's first request finish before the reply is swapped, so that
        // request cannot pick up the non-empty answer.
        OldUser.settle(server);
        server.answer("/msg/info.html", "{\"state\":1,\"msg\":\"ok\",\"data\":{\"endmessageid\":\"105\",\"list\":[{\"user_id\":\"3\","
                + "\"user_name\":\"天河店顾问\",\"create_date\":\"2016-06-01 10:20\",\"content\":\"您预约的服务已确认\",\"avatar\":\"\"}]}}");
        empty.onLoadMore();
        // The empty start left the list without an adapter; it gets one once the page arrives.
        Screens.waitFor(() -> ((ListView) empty.findViewById(R.id.xListview)).getAdapter() != null);
        // Even though the first load came back empty, loading more asks for page 2.
        assertEquals(2, JSON.parseObject(server.last("/msg/info.html")).getIntValue("page"));
    }
}
