/*
 * Opens DonateinfoActivity with the extras a donation row carries and checks that the bottom
 * button depends on who published the donation. When publish_id equals the signed-in uid, the
 * button deletes the donation through /donation/delete.html and the screen finishes. For any other
 * publisher it starts CustomerActivity with that publisher as touid. open(publishId) changes
 * nothing but publish_id.
 */
package com.BravoZa.tdnt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.GridView;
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
public class DonateinfoActivityTest {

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

    /** The extras DonateAdapter passes for a row of /donation/index.html. */
    private DonateinfoActivity open(String publishId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DonateinfoActivity.class)
                .putExtra("id", "31").putExtra("content", "九成新羽绒服一件").putExtra("publish_id", publishId)
                .putExtra("time", "2026-12-10").putExtra("picurl", "upload/donation/31_1.jpg,upload/donation/31_2.jpg")
                .putExtra("is_buy", "0").putExtra("type", "1");
        // setup() runs the lifecycle through resume, so the views are filled before the activity
        // is returned.
        return Robolectric.buildActivity(DonateinfoActivity.class, intent).setup().get();
    }

    @Test
    public void publisherDeletesTheDonation() throws Exception {
        DonateinfoActivity activity = open("7");
        // The type extra 1 is shown as the label 衣服.
        assertEquals("衣服", ((TextView) activity.findViewById(R.id.type_donate)).getText().toString());
        assertEquals("九成新羽绒服一件", ((TextView) activity.findViewById(R.id.describe_donate)).getText().toString());
        // The comma-joined picurl splits into two grid cells.
        assertEquals(2, ((GridView) activity.findViewById(R.id.photo_donate)).getAdapter().getCount());
        Button button = activity.findViewById(R.id.delete_btn);
        // publish_id 7 matches the signed-in uid, so the button offers 删除.
        assertEquals("删除", button.getText().toString());
        button.performClick();
        // The activity finishing marks that the delete reply was handled.
        Screens.waitFor(activity::isFinishing);
        // The id extra is sent as donationid.
        assertEquals("31", new JSONObject(server.last("/donation/delete.html")).getString("donationid"));
        assertEquals("操作成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void othersChatWithThePublisher() {
        DonateinfoActivity activity = open("12");
        Button button = activity.findViewById(R.id.delete_btn);
        assertEquals("发起对话", button.getText().toString());
        button.performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomerActivity.class.getName(), chat.getComponent().getClassName());
        // The publisher's id is passed on as touid, and no request is made.
        assertEquals("12", chat.getStringExtra("touid"));
    }
}
