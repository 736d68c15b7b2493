/*
 * Tests the service message form opened from ServiceInfoActivity. Setup loads service 801 and
 * presses its message button to get the intent that builds ServiceMeassageActivity. One test fills
 * in the title and content, sends, and checks the posted JSON and that both screens finish. The
 * other checks that an empty title is refused before any request is made.
 */
package com.BravoZa.tdnt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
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
public class ServiceMeassageActivityTest {

    private ShopServer server;
    private ServiceInfoActivity info;
    private ServiceMeassageActivity activity;

    /** Opened by ServiceInfoActivity's 留言, which it closes when the message is sent. */
    @Before
    public void setUp() {
        server = ShopServer.start();
        OldUser.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceInfoActivity.class).putExtra("touid", "801");
        info = Robolectric.buildActivity(ServiceInfoActivity.class, intent).setup().get();
        // As in the appointment test, a filled phone field marks the details as loaded before the
        // button is used.
        Screens.waitFor(() -> info.phone_serinfo.getText().length() > 0);
        info.findViewById(R.id.message_btn).performClick();
        // The started intent is replayed into a new controller, so the message screen sees the
        // same extras, including touid 801, that the info screen sent.
        activity = Robolectric.buildActivity(ServiceMeassageActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    @Test
    public void sendsTheMessage() {
        ((TextView) activity.findViewById(R.id.title_meass)).setText("营业时间");
        ((TextView) activity.findViewById(R.id.content_meass)).setText("周日营业吗？");
        activity.findViewById(R.id.meass_btn).performClick();
        Screens.waitFor(() -> server.last("/servicereservation/message.html") != null);
        JSONObject sent = JSON.parseObject(server.last("/servicereservation/message.html"));
        assertEquals("营业时间", sent.getString("title"));
        assertEquals("周日营业吗？", sent.getString("content"));
        assertEquals("801", sent.getString("serviceid"));
        Screens.waitFor(activity::isFinishing);
        // The info screen finishing too confirms that the opener is closed after a successful
        // send.
        assertTrue(info.isFinishing());
    }

    @Test
    public void anEmptyTitleIsRefused() {
        activity.findViewById(R.id.meass_btn).performClick();
        assertEquals("请输入留言标题！", ShadowToast.getTextOfLatestToast());
        // Null here means no message request reached the server at all, because the empty title is
        // rejected before sending.
        assertNull(server.last("/servicereservation/message.html"));
    }
}
