/*
 * Checks CommActivity's comment list and comment posting against a local ShopServer. setUp signs
 * in, selects tab TAG1 through OldUser, builds the activity, and then advances the main looper by
 * 500 ms of fake time so delayed work from start-up runs. Tests wait on the inner list's adapter
 * and read the posted bodies back through server.last. tearDown settles OldUser's work before it
 * stops the server.
 */
package com.BravoZa.tdnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.BravoZa.tdnt.pull.ui.PullToRefreshListView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.time.Duration;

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
public class CommActivityTest {

    private ShopServer server;
    private CommActivity comm;

    @Before
    public void setUp() {
        server = ShopServer.start();
        OldUser.signIn();
        OldUser.tab("TAG1");
        // as ShowFragment / ShowinfoActivity open a show's comments
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommActivity.class)
                .putExtra("for", 1).putExtra("touid", "9");
        comm = Robolectric.buildActivity(CommActivity.class, intent).setup().get();
        // idleFor moves Robolectric's clock forward, running anything posted with a delay of up to
        // 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @After
    public void tearDown() {
        OldUser.settle(server);
        server.stop();
    }

    @Test
    public void commentsListAndANewOneIsSent() {
        assertEquals("评论", ((TextView) comm.findViewById(R.id.title_text)).getText().toString());
        // PullToRefreshListView wraps a ListView, and the rows live in that inner list from
        // getRefreshableView.
        ListView list = ((PullToRefreshListView) comm.findViewById(R.id.xListview)).getRefreshableView();
        Screens.waitFor(() -> list.getAdapter() != null);
        // The stub reply holds two comments; the count is taken from the adapter as it is.
        assertEquals(2, list.getAdapter().getCount());
        // The touid extra is sent as the id of the show whose comments are listed.
        assertEquals("9", JSON.parseObject(server.last("/comm/commentslist.html")).getString("id"));

        ((TextView) comm.findViewById(R.id.content_edit)).setText("好看");
        comm.findViewById(R.id.send_btn).performClick();
        // The edit box being cleared marks that the comment reply was handled.
        Screens.waitFor(() -> ((TextView) comm.findViewById(R.id.content_edit)).length() == 0);
        JSONObject sent = JSON.parseObject(server.last("/comm/comments.html"));
        assertEquals("好看", sent.getString("content"));
        // type is read with getIntValue, so both a number and a numeric string would pass.
        assertEquals(1, sent.getIntValue("type"));
    }

    @Test
    public void anEmptyCommentIsNotSent() {
        comm.findViewById(R.id.send_btn).performClick();
        assertEquals("请输入内容！", ShadowToast.getTextOfLatestToast());
        // A missing request body shows that the empty check stopped the post.
        assertNull(server.last("/comm/comments.html"));
    }
}
