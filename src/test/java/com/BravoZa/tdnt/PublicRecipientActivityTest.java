/*
 * Robolectric tests for the request form. One test picks a type, enters a description, taps
 * found_tob and publishes, then reads the JSON body the local ShopServer recorded at
 * /recipient/add.html. The other checks that a type and then a description are demanded before any
 * request is sent.
 */
package com.BravoZa.tdnt;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class PublicRecipientActivityTest {

    ShopServer server;
    PublicRecipientActivity activity;

    @Before
    public void setUp() {
        server = ShopServer.start();
        OldUser.signIn();
        activity = Robolectric.buildActivity(PublicRecipientActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PublicRecipientActivity.class)).setup().get();
    }

    @After
    public void tearDown() {
        OldUser.dialogClosed();
        server.stop();
    }

    private String send() {
        activity.findViewById(R.id.recipient_btn).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void publishesWhatWasEntered() throws Exception {
        // The type choice is made in an alert dialog, and the chosen option's label then shows in
        // type_donate.
        activity.findViewById(R.id.type_layout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.gloves).performClick();
        assertEquals("手套", ((TextView) activity.findViewById(R.id.type_donate)).getText().toString());
        ((EditText) activity.findViewById(R.id.describe_recipient)).setText("敬老院需要保暖手套");
        // Tapping found_tob comes before sending, and the body checked below carries is_volunteer
        // 1.
        activity.findViewById(R.id.found_tob).performClick();
        send();
        // The reply is handled on another thread, so the looper is run until the activity
        // finishes.
        Screens.waitFor(activity::isFinishing);
        JSONObject sent = new JSONObject(server.last("/recipient/add.html"));
        assertEquals(6, sent.getInt("type"));
        // The gloves choice is sent as type 6, and the typed text is sent as description.
        assertEquals("敬老院需要保暖手套", sent.getString("description"));
        assertEquals(1, sent.getInt("is_volunteer"));
        assertEquals("7", sent.getString("publishid"));
        assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void asksForTypeThenDescription() {
        assertEquals("请选择捐赠类型！", send());
        activity.findViewById(R.id.type_layout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.others).performClick();
        assertEquals("请选择输入捐赠描述！", send());
        // Both refusals happened before any request reached the add endpoint.
        assertNull(server.last("/recipient/add.html"));
    }
}
