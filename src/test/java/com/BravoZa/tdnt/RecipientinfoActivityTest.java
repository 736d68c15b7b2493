/*
 * Robolectric tests for the request detail screen, built from the same string extras a list row
 * passes. Its one button depends on the publish_id extra: for 7 it reads 删除 and posts the request
 * id to /recipient/delete.html, and for 12 it reads 发起对话 and opens CustomerActivity with that id
 * as touid.
 */
package com.BravoZa.tdnt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONObject;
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
public class RecipientinfoActivityTest {

    ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
        OldUser.signIn();
    }

    @After
    public void tearDown() {
        // a reply still on its way would reach the next test's looper
        OldUser.dialogClosed();
        server.stop();
    }

    /** The extras RecipientAdapter passes for a row of /recipient/index.html. */
    private RecipientinfoActivity open(String publishId) {
        // Type 6 is expected to show as 手套, the same code the form sends for gloves.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecipientinfoActivity.class)
                .putExtra("id", "42").putExtra("content", "敬老院需要保暖手套").putExtra("publish_id", publishId)
                .putExtra("time", "2026-12-09").putExtra("type", "6").putExtra("is_volunteer", "0");
        return Robolectric.buildActivity(RecipientinfoActivity.class, intent).setup().get();
    }

    @Test
    public void publisherDeletesTheRequest() throws Exception {
        RecipientinfoActivity activity = open("7");
        assertEquals("手套", ((TextView) activity.findViewById(R.id.type_rec)).getText().toString());
        assertEquals("敬老院需要保暖手套", ((TextView) activity.findViewById(R.id.describe_rec)).getText().toString());
        Button button = activity.findViewById(R.id.delete_btn);
        assertEquals("删除", button.getText().toString());
        button.performClick();
        // The delete reply is handled on another thread, so the looper is run until the screen
        // finishes.
        Screens.waitFor(activity::isFinishing);
        // The row's id extra, 42, is sent as recipientid.
        assertEquals("42", new JSONObject(server.last("/recipient/delete.html")).getString("recipientid"));
        assertEquals("操作成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void othersChatWithThePublisher() {
        RecipientinfoActivity activity = open("12");
        Button button = activity.findViewById(R.id.delete_btn);
        assertEquals("发起对话", button.getText().toString());
        button.performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomerActivity.class.getName(), chat.getComponent().getClassName());
        // The publisher id 12 becomes the touid extra of the chat screen.
        assertEquals("12", chat.getStringExtra("touid"));
    }
}
