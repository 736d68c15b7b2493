/*
 * Drives the advice form against a local ShopServer: each test starts the server, signs in and
 * builds the activity through setup() so its views exist, then types into fields, clicks commit
 * and reads the JSON body the server recorded for /mev2/feedBack.html. tearDown idles the main
 * looper before stopping the server, so work the activity posted still runs while the server is
 * up.
 */
package com.BravoZa.tdnt.activity.me;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class AdviceActivityTest {

    private ShopServer server;
    private AdviceActivity activity;

    @Before
    public void setUp() {
        server = ShopServer.start();
        Screens.signIn();
        activity = Robolectric.buildActivity(AdviceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AdviceActivity.class)).setup().get();
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    @Test
    public void sendsTheAdvice() {
        ((EditText) activity.findViewById(R.id.content)).setText("希望多上新款");
        // The indicator counts what is left of 200 characters, and the six characters typed leave
        // 194, so it updates as soon as the text is set, with no click needed.
        assertEquals("194/200", ((TextView) activity.findViewById(R.id.numIndicator)).getText().toString());
        ((EditText) activity.findViewById(R.id.phone)).setText("13800000007");
        activity.findViewById(R.id.commit).performClick();

        // The request runs asynchronously; the dialog appears once the answer is handled, so
        // reading server.last before this wait could find no recorded body.
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        JSONObject sent = JSON.parseObject(server.last("/mev2/feedBack.html"));
        assertEquals("希望多上新款", sent.getString("content"));
        assertEquals("13800000007", sent.getString("phone"));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_action).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thePhoneIsRequired() {
        ((EditText) activity.findViewById(R.id.content)).setText("希望多上新款");
        activity.findViewById(R.id.commit).performClick();

        assertEquals("请输入您的手机号", ShadowToast.getTextOfLatestToast());
        // The missing phone is caught before any request is made, so last finds nothing recorded
        // for the path and returns null.
        assertNull(server.last("/mev2/feedBack.html"));
    }
}
