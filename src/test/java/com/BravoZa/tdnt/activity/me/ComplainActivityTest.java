/*
 * Checks that a complaint merges the checked reasons and the typed text into one content string
 * sent to /mev2/feedBack.html. setUp starts the server and signs in, while the test builds its own
 * activity and waits for the submit dialog before reading the request.
 */
package com.BravoZa.tdnt.activity.me;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ComplainActivityTest {

    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
        Screens.signIn();
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    @Test
    public void sendsTheCheckedReasonsAndTheText() {
        ComplainActivity activity = Robolectric.buildActivity(ComplainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ComplainActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The reasons come from the server, so five rows must be laid out before rows 0 and 2 can
        // be checked by position.
        Screens.waitFor(() -> list.getChildCount() == 5);
        ((CheckBox) list.getChildAt(0).findViewById(R.id.check_action)).setChecked(true);
        ((CheckBox) list.getChildAt(2).findViewById(R.id.check_action)).setChecked(true);
        ((EditText) activity.findViewById(R.id.content)).setText("客服不回电话");
        activity.findViewById(R.id.complain_commit).performClick();

        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // The checked reasons' labels come first and the typed text follows a single | separator,
        // so the expected value depends on which rows are checked and on the labels those rows
        // show.
        assertEquals("规定时间内不发货被恶意骚扰|客服不回电话",
                com.alibaba.fastjson.JSON.parseObject(server.last("/mev2/feedBack.html")).getString("content"));
    }
}
