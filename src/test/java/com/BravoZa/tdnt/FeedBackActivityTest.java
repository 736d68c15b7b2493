/*
 * Drives the feedback screen the way a signed-in user reaches it. setUp starts ShopServer and
 * signs in through OldUser. It then opens MyActivity on its TAG5 tab and taps the feedback row, so
 * FeedBackActivity is built from the intent MyActivity really started. Each test fills or skips
 * the form, taps submit, and checks both the toast and what reached /me/feedBack.html. tearDown
 * passes the server to OldUser.settle before stopping it.
 */
package com.BravoZa.tdnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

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
public class FeedBackActivityTest {

    private ShopServer server;
    private FeedBackActivity feedback;

    @Before
    public void setUp() {
        server = ShopServer.start();
        OldUser.signIn();
        MyActivity my = Robolectric.buildActivity(MyActivity.class, OldUser.tab("TAG5")).setup().get();
        my.findViewById(R.id.feedback_my).performClick();
        // Building from getNextStartedActivity keeps whatever extras MyActivity attached, so the
        // screen starts as it would after a real tap.
        feedback = Robolectric.buildActivity(FeedBackActivity.class, shadowOf(my).getNextStartedActivity())
                .setup().get();
    }

    @After
    public void tearDown() {
        OldUser.settle(server);
        server.stop();
    }

    @Test
    public void feedbackIsSent() {
        ((TextView) feedback.findViewById(R.id.content_feed)).setText("希望增加夜间服务");
        ((TextView) feedback.findViewById(R.id.phone_feed)).setText("13800000007");
        feedback.findViewById(R.id.feedback_btn).performClick();
        // The submit reply is handled asynchronously, and the screen finishes only after it
        // arrives, so this wait has to come before the toast and the request body are read.
        Screens.waitFor(feedback::isFinishing);
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
        JSONObject sent = JSON.parseObject(server.last("/me/feedBack.html"));
        assertEquals("希望增加夜间服务", sent.getString("content"));
        // user_id 7 matches the id the signed-in account carries in the other tests.
        assertEquals("7", sent.getString("user_id"));
    }

    @Test
    public void emptyFeedbackIsNotSent() {
        feedback.findViewById(R.id.feedback_btn).performClick();
        assertEquals("请输入内容!", ShadowToast.getTextOfLatestToast());
        // With no content the screen rejects the form locally, so the test expects null from
        // server.last for this path.
        assertNull(server.last("/me/feedBack.html"));
    }
}
