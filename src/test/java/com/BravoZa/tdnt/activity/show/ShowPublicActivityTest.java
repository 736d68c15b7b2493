/*
 * Robolectric tests for ShowPublicActivity, the text-only publish form, each against a fresh
 * ShopServer with a signed-in user. Text with spaces around it is posted trimmed as type 1 with an
 * empty pics array. Text of spaces only is refused with a toast and no post request.
 */
package com.BravoZa.tdnt.activity.show;

import static org.junit.Assert.*;

import android.widget.EditText;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.Screens;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ShowPublicActivityTest {

    private ShopServer server;
    private ShowPublicActivity activity;

    @Before
    public void setUp() {
        server = ShopServer.start();
        Screens.signIn();
        // opened by 秀场's publish button on the other tabs
        activity = Robolectric.setupActivity(ShowPublicActivity.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void publishesTheText() {
        assertEquals("服装秀", ((android.widget.TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        ((EditText) activity.findViewById(R.id.content)).setText(" 新风衣 ");
        activity.findViewById(R.id.toolbar_right_title).performClick();
        // The activity finishes once the post reply is handled, and the sent body is read only
        // after that.
        Screens.waitFor(() -> activity.isFinishing());
        JSONObject sent = JSON.parseObject(server.last("/fashionshowv2/post.html"));
        assertEquals(1, sent.getIntValue("type"));
        assertEquals("新风衣", sent.getString("content"));
        assertEquals(0, sent.getJSONArray("pics").size());
    }

    @Test
    public void anEmptyTextIsRefused() {
        ((EditText) activity.findViewById(R.id.content)).setText("  ");
        activity.findViewById(R.id.toolbar_right_title).performClick();
        assertEquals("请输入内容!", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("/fashionshowv2/post.html"));
    }
}
