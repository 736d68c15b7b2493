/*
 * Tests AddressActivity against a ShopServer with a signed-in user, in both its plain mode and its
 * choosing mode. start() launches the activity with or without the isChoose flag and waits for the
 * two addresses from the server; row() reads a view at an adapter position. Choosing tests
 * register the test itself on the default EventBus, so onEvent captures the AddressEvent sent when
 * an address is confirmed. The tests cover listing, setting the default, deleting after
 * confirmation, choosing, not returning a deleted choice, and closing the loading dialog on an
 * error status.
 */
package com.BravoZa.tdnt.activity.me;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.Screens;
import com.BravoZa.tdnt.entity.event.AddressEvent;
import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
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
public class AddressActivityTest {

    private ShopServer server;
    private AddressActivity activity;
    private RecyclerView list;
    /**
     * Holds the last AddressEvent received by onEvent; it stays null unless one is posted while
     * the test is registered.
     */
    private AddressEvent chosen;

    @Before
    public void setUp() {
        server = ShopServer.start();
        Screens.signIn();
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife's click debounce re-enable before the next test
        server.stop();
    }

    /** As MeFragment's 收货地址 (plain) or OrderActivity's address row (isChoose) start it. */
    private void start(boolean isChoose) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressActivity.class);
        if (isChoose) intent.putExtra("isChoose", true);
        activity = Robolectric.buildActivity(AddressActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.recyclerView);
        Screens.waitFor(() -> list.getChildCount() == 2);
    }

    private View row(int position, int id) {
        // The lookup goes through the layout manager by adapter position rather than by child
        // index.
        return list.getLayoutManager().findViewByPosition(position).findViewById(id);
    }

    @Test
    public void listsTheAddressesAndSetsTheDefault() {
        start(false);
        assertEquals("张三", ((TextView) row(0, R.id.address_person)).getText().toString());
        assertEquals("广东省 广州市 天河区 体育西路1号", ((TextView) row(0, R.id.address_name)).getText().toString());
        // In plain mode the choosing checkbox is hidden.
        assertEquals(View.GONE, row(0, R.id.address_check).getVisibility());

        row(1, R.id.address_default).performClick();
        // Both boxes are checked in the wait because setting a new default must also clear the old
        // one; the request carries address 12.
        Screens.waitFor(() -> ((CheckBox) row(1, R.id.address_default)).isChecked()
                && !((CheckBox) row(0, R.id.address_default)).isChecked());
        assertEquals(12, JSON.parseObject(server.last("/mev2/defaultaddress.html")).getIntValue("id"));
    }

    @Test
    public void removesAnAddressAfterConfirming() {
        start(false);
        row(0, R.id.address_remove).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // One remaining row shows the delete went through; address 11 was sent, and the former
        // second row now sits at position 0.
        Screens.waitFor(() -> list.getChildCount() == 1);
        assertEquals(11, JSON.parseObject(server.last("/mev2/deleteaddress.html")).getIntValue("id"));
        assertEquals("李四", ((TextView) row(0, R.id.address_person)).getText().toString());
    }

    @Test
    public void choosingReturnsTheCheckedAddress() {
        EventBus.getDefault().register(this);
        try {
            start(true);
            TextView confirm = activity.findViewById(R.id.toolbar_right_title);
            confirm.performClick();
            // Confirming with nothing checked is refused with a toast.
            assertEquals("请选择一个地址", ShadowToast.getTextOfLatestToast());

            row(1, R.id.address_check).performClick();
            confirm.performClick();
            assertTrue(activity.isFinishing());
            // With row 1 checked, confirming finishes the screen and posts its address, id 12,
            // which onEvent stores in chosen.
            assertEquals(12, chosen.address.getUseraddress_id());
        } finally {
            // Unregistering in finally keeps a failed assertion from leaving this instance on the
            // default bus.
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void aDeletedCheckedAddressIsNotReturned() {
        EventBus.getDefault().register(this);
        try {
            start(true);
            row(0, R.id.address_check).performClick();
            row(0, R.id.address_remove).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Screens.waitFor(() -> list.getChildCount() == 1);

            activity.findViewById(R.id.toolbar_right_title).performClick();
            // The checked row was deleted, so confirming finds no choice: the toast shows and no
            // event reaches onEvent.
            assertEquals("请选择一个地址", ShadowToast.getTextOfLatestToast());
            assertNull(chosen);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void anErrorStatusClosesTheLoadingDialog() throws Exception {
        HttpServer failing = Screens.serverError();
        // No intent is given, so isChoose is absent while the error server answers the first load.
        Robolectric.buildActivity(AddressActivity.class).setup();
        Dialog progress = ShadowDialog.getLatestDialog();
        Screens.waitFor(() -> !progress.isShowing());
        failing.stop(0);
    }

    @Subscribe
    public void onEvent(AddressEvent event) {
        chosen = event;
    }
}
