/*
 * Opens the service-details screen for service 801 with a signed-in user and a local ShopServer,
 * then waits for the details to load. The tests check the shown fields, and check that each button
 * starts the right next screen with the service id carried along. The call button goes through a
 * confirmation dialog before an ACTION_CALL intent is started.
 */
package com.BravoZa.tdnt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ServiceInfoActivityTest {

    private ShopServer server;
    private ServiceInfoActivity activity;

    /** Opened by a row of ServiceSubclassActivity with the service id as "touid". */
    @Before
    public void setUp() {
        server = ShopServer.start();
        OldUser.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceInfoActivity.class).putExtra("touid", "801");
        activity = Robolectric.buildActivity(ServiceInfoActivity.class, intent).setup().get();
        // Waits on the phone field because the tests read the loaded fields and the call number,
        // which are only present once the reply has filled them.
        Screens.waitFor(() -> activity.phone_serinfo.getText().length() > 0);
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheServiceAndCallsIt() {
        assertEquals("洁衣坊干洗", text(R.id.title_serinfo));
        assertEquals("累计36人预约", text(R.id.subscribe_serinfo));
        assertEquals("广州市天河路2号", text(R.id.address_serinfo));

        activity.findViewById(R.id.phone_btn).performClick();
        // The confirm button is looked up in the alert's window, since it belongs to the dialog's
        // layout rather than the activity's.
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.queding).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:020-12345678", call.getDataString());
    }

    @Test
    public void opensAppointmentMessageAndContent() {
        activity.findViewById(R.id.subscribe_btn).performClick();
        // getNextStartedActivity removes each intent from the queue, so the three clicks are
        // checked in the order they were made.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ServAppointmentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("801", next.getStringExtra("touid"));

        activity.findViewById(R.id.message_btn).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ServiceMeassageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("801", next.getStringExtra("touid"));

        activity.findViewById(R.id.neirong_layout).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        // The content row opens a web page whose address is built from service id 801.
        assertEquals("http://127.0.0.1/service/801.html", next.getStringExtra("url"));
    }
}
