/*
 * Books a service end to end. Setup opens ServiceInfoActivity for service 801, waits for its
 * details, taps its appointment button, and builds ServAppointmentActivity from the intent that
 * tap produced. The booking test requests a code, fills the form, picks a date through the
 * dialog's DatePicker, and checks both the add request's JSON and that both screens finish. The
 * other test checks that a malformed phone number sends nothing.
 */
package com.BravoZa.tdnt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ServAppointmentActivityTest {

    private ShopServer server;
    private ServiceInfoActivity info;
    private ServAppointmentActivity activity;

    /** Opened by ServiceInfoActivity's 预约, which it closes when the appointment is made. */
    @Before
    public void setUp() {
        server = ShopServer.start();
        OldUser.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceInfoActivity.class).putExtra("touid", "801");
        info = Robolectric.buildActivity(ServiceInfoActivity.class, intent).setup().get();
        // A non-empty phone field is taken as the sign that the service details have arrived
        // before the button is pressed.
        Screens.waitFor(() -> info.phone_serinfo.getText().length() > 0);
        info.findViewById(R.id.subscribe_btn).performClick();
        activity = Robolectric.buildActivity(ServAppointmentActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling the task here keeps it from running on after the server has stopped or into
        // the next test.
        if (activity.task != null) activity.task.cancel();
        server.stop();
    }

    private void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Depth-first search of a view tree for the first DatePicker, returning null when none exists.
     * The picker is found by type because the dialog's layout offers no id for it.
     */
    private static DatePicker picker(View v) {
        if (v instanceof DatePicker) return (DatePicker) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                DatePicker p = picker(((ViewGroup) v).getChildAt(i));
                if (p != null) return p;
            }
        }
        return null;
    }

    @Test
    public void booksTheService() {
        type(R.id.phone_servapp, "13800000007");
        activity.findViewById(R.id.code_servapp_btn).performClick();
        // vid is set once the code request has been answered. The booking later sends it, and the
        // test expects the value 1024.
        Screens.waitFor(() -> activity.vid != null);
        assertEquals("13800000007", JSON.parseObject(server.last("/comm/sendmobile.html")).getString("phone"));
        type(R.id.verification_servapp, "1234");
        type(R.id.name_servapp, "小明");

        activity.findViewById(R.id.select_time_servapp).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Calendar next = Calendar.getInstance();
        next.add(Calendar.DATE, 3);
        picker(dialog.getWindow().getDecorView()).updateDate(next.get(Calendar.YEAR), next.get(Calendar.MONTH),
                next.get(Calendar.DAY_OF_MONTH));
        // The button row is taken as the last child of the picker's parent, with its child 1 as
        // the confirm button, so this depends on the order of the dialog's layout.
        ViewGroup buttons = (ViewGroup) picker(dialog.getWindow().getDecorView()).getParent();
        ((ViewGroup) buttons.getChildAt(buttons.getChildCount() - 1)).getChildAt(1).performClick();
        // Calendar.MONTH is zero-based, so one is added: month index 2 becomes -03-, matching the
        // yyyy-MM-dd text the screen shows.
        String date = String.format("%d-%02d-%02d", next.get(Calendar.YEAR), next.get(Calendar.MONTH) + 1,
                next.get(Calendar.DAY_OF_MONTH));
        assertEquals(date, activity.time_servapp.getText().toString());

        activity.findViewById(R.id.servapp_btn).performClick();
        Screens.waitFor(() -> server.last("/servicereservation/add.html") != null);
        JSONObject sent = JSON.parseObject(server.last("/servicereservation/add.html"));
        assertEquals("801", sent.getString("serviceid"));
        assertEquals("小明", sent.getString("name"));
        assertEquals("1024", sent.getString("vid"));
        assertEquals(date, sent.getString("reservationdate"));
        Screens.waitFor(activity::isFinishing);
        // The info screen finishing shows that the appointment screen closes its opener after a
        // successful booking.
        assertTrue(info.isFinishing());
    }

    @Test
    public void aBadPhoneGetsNoCode() {
        type(R.id.phone_servapp, "12345");
        activity.findViewById(R.id.code_servapp_btn).performClick();
        assertEquals("请输入正确的手机号码！", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("/comm/sendmobile.html"));
    }
}
