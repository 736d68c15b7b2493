/*
 * Opens MyServiceActivity with no extras as user 7, whose stored store is 5, and setUp waits until
 * the adviser name is filled in from the server's reply. The tests then check the adviser and
 * stores shown, binding the store through /me/updatestore.html, and opening CustomerActivity for
 * the adviser. The activity's kefu_name and bangd_btn fields are read directly.
 */
package com.BravoZa.tdnt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class MyServiceActivityTest {

    private ShopServer server;
    private MyServiceActivity activity;

    /** Opened by the older 我的 tab's 我的服务商 entry, with no extras. */
    @Before
    public void setUp() {
        server = ShopServer.start();
        OldUser.signIn();
        activity = Robolectric.buildActivity(MyServiceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyServiceActivity.class)).setup().get();
        // A non-empty adviser name marks the first reply as applied, and every test after setUp
        // assumes the fields are filled.
        Screens.waitFor(() -> activity.kefu_name.getText().length() > 0);
    }

    @After
    public void tearDown() {
        // Runs posted main-looper tasks before the server stops, without waiting for further
        // replies as OldUser.settle does.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheAdviserAndBindsTheChosenStore() {
        assertEquals("1008号专属顾问", text(R.id.kefu_name));
        assertEquals("5星级专属顾问", text(R.id.star_kefu));
        assertEquals("天河店", text(R.id.store_name));
        assertEquals("体育西店", text(R.id.mystore_name));
        assertEquals(View.VISIBLE, activity.bangd_btn.getVisibility());

        activity.bangd_btn.performClick();
        Screens.waitFor(() -> server.last("/me/updatestore.html") != null);
        // The store_id sent, 5, matches the kstoreid that OldUser.signIn stored.
        assertEquals("5", JSON.parseObject(server.last("/me/updatestore.html")).getString("store_id"));
        Screens.waitFor(activity::isFinishing);
    }

    @Test
    public void opensTheChatWithTheAdviser() {
        activity.findViewById(R.id.customer_layout).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomerActivity.class.getName(), next.getComponent().getClassName());
        // The adviser's id, 1008, is also the number shown in the adviser name.
        assertEquals("1008", next.getStringExtra("touid"));
    }
}
