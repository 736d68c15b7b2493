/*
 * Robolectric test of the red-packet detail screen against a local ShopServer with a signed-in
 * session. The test builds a Redbag, passes it and a list position in the intent, and checks the
 * shown title and amount. It then deletes the packet through a confirm dialog. The test registers
 * itself on the default EventBus around the delete, so onEvent collects the RedbagEvent the screen
 * posts. The recorded delete body and the event's position are checked after the activity
 * finishes.
 */
package com.BravoZa.tdnt.activity.me;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.Screens;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.DialogInterface;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;

import com.BravoZa.tdnt.entity.Redbag;
import com.BravoZa.tdnt.entity.event.RedbagEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class RedbagDetailActivityTest {

    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
        Screens.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Lays the list out and returns the row view of data item i (after any header). */
    private static android.view.View row(RecyclerView list, int i) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        int header = ((BaseQuickAdapter) list.getAdapter()).getHeaderLayoutCount();
        return list.getChildAt(header + i);
    }

    /**
     * Filled by onEvent only while the test is registered on the bus, so it holds just the events
     * from the delete.
     */
    private final List<RedbagEvent> events = new ArrayList<>();

    @Subscribe
    public void onEvent(RedbagEvent event) {
        events.add(event);
    }

    @Test
    public void deletesThePacketAndTellsTheList() {
        Redbag redbag = new Redbag();
        redbag.setRedbag_id(31);
        redbag.setTitle("新人红包");
        redbag.setNum(10.0);
        redbag.setIs_use(0);
        redbag.setEnd_time("1830297600");
        redbag.setStart_time_ymd("2026-12-01");
        redbag.setEnd_time_ymd("2028-01-01");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RedbagDetailActivity.class);
        // The cast selects the Parcelable overload of putExtra, so the packet travels as a
        // Parcelable.
        intent.putExtra("redbag", (Parcelable) redbag);
        intent.putExtra("position", 1);
        RedbagDetailActivity activity = Robolectric.buildActivity(RedbagDetailActivity.class, intent).setup().get();
        assertEquals("新人红包", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        // The amount 10.0 is shown without a currency sign.
        assertEquals("10.0", ((TextView) activity.findViewById(R.id.coupon_num)).getText().toString());

        // Registered only after the screen is built, so only events from the delete are collected.
        EventBus.getDefault().register(this);
        activity.findViewById(R.id.deleteButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitFor(activity::isFinishing);
        // Unregistering before the asserts keeps the bus from holding this test instance after it
        // ends.
        EventBus.getDefault().unregister(this);

        assertEquals(31, JSON.parseObject(server.last("/redbagv2/del.html")).getIntValue("redbag_id"));
        // The event carries the position passed in the intent, 1, back to whatever listens for it.
        assertEquals(1, events.get(0).position);
    }
}
