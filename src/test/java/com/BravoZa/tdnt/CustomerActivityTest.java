/*
 * Opens CustomerActivity with only a touid extra. It checks the title built from that id, the
 * conversation loaded from /msg/communication.html and the message posted to /msg/send.html.
 */
package com.BravoZa.tdnt;

import static org.junit.Assert.assertEquals;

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

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class CustomerActivityTest {

    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
        OldUser.signIn();
    }

    @After
    public void tearDown() {
        OldUser.settle(server);
        server.stop();
    }

    @Test
    public void theAdviserConversationShowsAndAMessageIsSent() {
        // as MyServiceActivity opens it with the customer's adviser
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerActivity.class)
                .putExtra("touid", "5");
        // The activity is built inside the test because it needs its own intent.
        CustomerActivity customer = Robolectric.buildActivity(CustomerActivity.class, intent).setup().get();
        // The title embeds the touid value 5.
        assertEquals("与5号专属顾问对话", ((TextView) customer.findViewById(R.id.title_text)).getText().toString());
        ListView list = customer.findViewById(R.id.xListview);
        Screens.waitFor(() -> list.getAdapter() != null);
        // Header and footer views are subtracted from the adapter count to leave the two message
        // rows.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // The touid extra goes out as touser_id.
        assertEquals("5", JSON.parseObject(server.last("/msg/communication.html")).getString("touser_id"));

        ((TextView) customer.findViewById(R.id.content_edit)).setText("想预约周六的服务");
        customer.findViewById(R.id.send_btn).performClick();
        // Waits for the send request itself instead of a cleared input.
        Screens.waitFor(() -> server.last("/msg/send.html") != null);
        JSONObject sent = JSON.parseObject(server.last("/msg/send.html"));
        assertEquals("想预约周六的服务", sent.getString("content"));
        assertEquals("5", sent.getString("touser_id"));
        // The adviser conversation posts type 2, unlike the type extra that ChatActivity forwards.
        assertEquals(2, sent.getIntValue("type"));
    }
}
