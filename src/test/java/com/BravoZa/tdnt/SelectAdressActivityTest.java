/*
 * Exercises the address picker against ShopServer. Setup signs in and waits for the address list.
 * Each test then clicks a row's dialog or the add button, and checks either the JSON body the
 * server received or the intent that was started. The requests go out asynchronously, so tests
 * poll server.last for an endpoint before parsing its body.
 */
package com.BravoZa.tdnt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class SelectAdressActivityTest {

    private ShopServer server;
    private SelectAdressActivity activity;
    private ListView list;

    @Before
    public void setUp() {
        server = ShopServer.start();
        OldUser.signIn();
        activity = Robolectric.buildActivity(SelectAdressActivity.class).setup().get();
        list = activity.findViewById(R.id.select_list);
        // row() dereferences getAdapter(), so no test may touch rows before this wait returns.
        Screens.waitFor(() -> list.getAdapter() != null);
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /**
     * Builds a detached view for a position directly from the adapter, so a click on it reaches
     * whatever listener the adapter set on that row view rather than going through the ListView.
     */
    private View row(int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void makesAnAddressTheDefault() throws Exception {
        assertEquals("广东省广州市天河区体育西路1号", ((TextView) row(0).findViewById(R.id.address_name)).getText().toString());
        // The second address's dialog is expected to post id 22, while row 0 maps to id 21 in
        // deletesAnAddress.
        row(1).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.findViewById(R.id.quxiao).performClick(); // the dialog's other button: set as default
        Screens.waitFor(() -> server.last("/userinfo/defaultaddress.html") != null);
        assertEquals("22", new JSONObject(server.last("/userinfo/defaultaddress.html")).getString("id"));
    }

    @Test
    public void deletesAnAddress() throws Exception {
        // In this dialog the queding button deletes the address, while quxiao sets it as default.
        row(0).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).findViewById(R.id.queding).performClick();
        Screens.waitFor(() -> server.last("/userinfo/deleteaddress.html") != null);
        assertEquals("21", new JSONObject(server.last("/userinfo/deleteaddress.html")).getString("id"));
    }

    @Test
    public void addOpensTheAddressForm() {
        activity.findViewById(R.id.add_address).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddressActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("is", 0));
    }

    @Test
    public void aSavedNewAddressShowsInTheList() {
        activity.findViewById(R.id.add_address).performClick();
        // getNextStartedActivityForResult keeps the request code, so handing the same intent back
        // to receiveResult routes the result to that request.
        Intent add = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The next address reply is replaced before the result arrives, because the activity
        // reloads its list on that result and the new address must appear at position 0.
        server.answer("/userinfo/address.html", "{\"state\":1,\"data\":{\"list\":[{\"useraddress_id\":\"23\",\"contacts\":\"王五\","
                + "\"tel\":\"13700000009\",\"zipcode\":\"510000\",\"address\":\"中山路3号\",\"province_id\":\"440000\","
                + "\"province_name\":\"广东省\",\"city_id\":\"440100\",\"city_name\":\"广州市\",\"county_id\":\"440104\","
                + "\"county_name\":\"越秀区\",\"is_default\":\"0\"}]}}");
        shadowOf(activity).receiveResult(add, 456, new Intent(activity, SelectAdressActivity.class)); // as AddressActivity after a save
        Screens.waitFor(() -> "广东省广州市越秀区中山路3号".equals(((TextView) row(0).findViewById(R.id.address_name)).getText().toString()));
    }
}
