/*
 * Tests AppointinfoActivity opened with touid 501. The first test waits for the detail to render,
 * checks the store name and goods row, then presses apply and expects /bespeak/apply.html with
 * that id and apply 1, followed by a second detail load. The second test queues a finished
 * appointment so the rating form shows up, then sets four stars and a comment and expects
 * /bespeak/assess.html and then a reload.
 */
package com.BravoZa.tdnt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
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
public class AppointinfoActivityTest {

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

    /** Opened by a row of AppointmentActivity's 我的预约 with the appointment id as "touid". */
    private AppointinfoActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppointinfoActivity.class).putExtra("touid", "501");
        return Robolectric.buildActivity(AppointinfoActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheAppointmentAndAppliesForIt() {
        AppointinfoActivity activity = open();
        // The test waits for apply_btn to exist, which treats it as appearing only after the
        // detail reply has been handled.
        Screens.waitFor(() -> activity.findViewById(R.id.apply_btn) != null);
        assertEquals("预约店铺：天河店", ((TextView) activity.findViewById(R.id.storename_app)).getText().toString());
        ListView goods = activity.findViewById(R.id.list_app);
        Screens.waitFor(() -> goods.getChildCount() == 1);
        assertEquals("纯棉衬衫", ((TextView) goods.getChildAt(0).findViewById(R.id.name_item)).getText().toString());

        Button apply = activity.findViewById(R.id.apply_btn);
        assertEquals("申请预约", apply.getText().toString());
        apply.performClick();
        Screens.waitFor(() -> server.last("/bespeak/apply.html") != null);
        JSONObject sent = JSON.parseObject(server.last("/bespeak/apply.html"));
        assertEquals("501", sent.getString("id"));
        assertEquals("1", sent.getString("apply"));
        // A second /bespeak/detail.html request shows the screen reloads after applying.
        Screens.waitFor(() -> server.requests().stream().filter(r -> r.path.equals("/bespeak/detail.html")).count() == 2);
    }

    @Test
    public void aFinishedAppointmentTakesARating() {
        // Queued before open() so the first detail request gets this reply. is_apply is 1 and
        // state is 3 (已完成), with zero stars and an empty pjdetail; the test then expects
        // evaluate_btn.
        server.answer("/bespeak/detail.html", "{\"state\":1,\"msg\":\"ok\",\"data\":{\"appointment\":{\"appointmentbase_id\":\"502\","
                + "\"is_apply\":1,\"state\":3,\"start_time_ymd\":\"2026-12-08\",\"statename\":\"已完成\",\"content\":\"试穿大衣\","
                + "\"storename\":\"天河店\",\"star\":0,\"pjdetail\":\"\"},\"infos\":[]}}");
        AppointinfoActivity activity = open();
        Screens.waitFor(() -> activity.findViewById(R.id.evaluate_btn) != null);
        ((RatingBar) activity.findViewById(R.id.atingbar)).setRating(4);
        ((EditText) activity.findViewById(R.id.content_ev)).setText("很满意");
        activity.findViewById(R.id.evaluate_btn).performClick();
        Screens.waitFor(() -> server.last("/bespeak/assess.html") != null);
        JSONObject sent = JSON.parseObject(server.last("/bespeak/assess.html"));
        // The rating is sent as a number: four stars read back as 4.0, compared with no tolerance.
        assertEquals(4.0, sent.getDoubleValue("star"), 0);
        assertEquals("很满意", sent.getString("pjdetail"));
        // As with applying, assessing triggers a second detail load.
        Screens.waitFor(() -> server.requests().stream().filter(r -> r.path.equals("/bespeak/detail.html")).count() == 2);
    }
}
