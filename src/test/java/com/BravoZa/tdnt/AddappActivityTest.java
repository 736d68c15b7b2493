/*
 * Checks AddappActivity as AppointmentActivity opens it. Cart ids placed in MyApplication before
 * launch are posted to /bespeak/carttobespeak.html, and the returned goods fill list_add. A size
 * is changed through an AlertDialog list. The footer button then posts /bespeak/add.html with the
 * store, the note and each row's size id, and the activity finishes.
 */
package com.BravoZa.tdnt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.BravoZa.tdnt.Base.MyApplication;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class AddappActivityTest {

    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
        OldUser.signIn();
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /** AppointmentActivity's 预约 hands the picked cart rows over through MyApplication and "is" 111. */
    @Test
    public void makesAnAppointmentOfThePickedCartGoods() {
        ((MyApplication) RuntimeEnvironment.getApplication()).setArraylist(new ArrayList<>(Arrays.asList("301", "302")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddappActivity.class).putExtra("is", 111);
        AddappActivity activity = Robolectric.buildActivity(AddappActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.list_add);
        // Three children means the two goods rows plus the footer that holds footer_btn.
        Screens.waitFor(() -> list.getChildCount() == 3);
        // The cart ids must reach the server in the order they were put in the application's list.
        assertEquals(Arrays.asList("301", "302"),
                JSON.parseObject(server.last("/bespeak/carttobespeak.html")).getJSONArray("cartids").toJavaList(String.class));
        assertEquals("天河店", ((TextView) activity.findViewById(R.id.storename_add)).getText().toString());
        TextView size = list.getChildAt(0).findViewById(R.id.size_item);
        assertEquals("尺寸：L", size.getText().toString());

        size.performClick();
        // The size picker is an AlertDialog whose custom view holds dialog_list; item 0 is
        // expected to be M.
        ListView sizes = ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.dialog_list);
        shadowOf(sizes).performItemClick(0);
        // The new size appears asynchronously, so each poll finds the size view from child 0 again
        // rather than reusing the earlier reference.
        Screens.waitFor(() -> "尺寸：M".equals(((TextView) list.getChildAt(0).findViewById(R.id.size_item)).getText().toString()));

        ((EditText) activity.findViewById(R.id.describe)).setText("想试穿");
        // footer_btn is in child 2, the footer after the two goods rows.
        list.getChildAt(2).findViewById(R.id.footer_btn).performClick();
        Screens.waitFor(() -> server.last("/bespeak/add.html") != null);
        JSONObject sent = JSON.parseObject(server.last("/bespeak/add.html"));
        assertEquals("5", sent.getString("store_id"));
        assertEquals("想试穿", sent.getString("content"));
        // infos follows list order: the first row now carries size id 12 after the switch to M,
        // and the second keeps 22.
        assertEquals("12", sent.getJSONArray("infos").getJSONObject(0).getString("goodssize_id"));
        assertEquals("22", sent.getJSONArray("infos").getJSONObject(1).getString("goodssize_id"));
        // Finishing the activity is the final sign of success the test waits for.
        Screens.waitFor(activity::isFinishing);
    }
}
