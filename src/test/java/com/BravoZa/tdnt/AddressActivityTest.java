/*
 * Tests AddressActivity opened with "is" 1. pickRegion drives SelectCityActivity through province,
 * city and county. Before each click it queues a /comm/region.html reply and checks the pid that
 * was sent. It then passes the picker's result back by hand, because the two activities are built
 * separately. The tests fill in the form and expect either a post to /userinfo/postaddress.html
 * with a result code, or a toast and no post when the phone is malformed.
 */
package com.BravoZa.tdnt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class AddressActivityTest {

    private ShopServer server;
    private AddressActivity activity;

    @Before
    public void setUp() {
        server = ShopServer.start();
        // as SelectAdressActivity's 添加 button starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressActivity.class).putExtra("is", 1);
        activity = Robolectric.buildActivity(AddressActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Picks province, city and county in SelectCityActivity and hands its result back. */
    private void pickRegion() {
        activity.findViewById(R.id.select_city).performClick();
        // The click must start the picker for a result. Its intent is used both to build
        // SelectCityActivity and to route the result back.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        SelectCityActivity city = Robolectric.buildActivity(SelectCityActivity.class, pick).setup().get();
        ListView list = city.findViewById(R.id.city_list);
        // The province list has to be loaded before a row can be clicked.
        Screens.waitFor(() -> list.getAdapter() != null);
        // Queued before the click, so the city request for the first province gets a single 广州市
        // row.
        server.answer("/comm/region.html", "{\"state\":1,\"data\":{\"list\":[{\"id\":\"440100\",\"name\":\"广州市\"}]}}");
        list.performItemClick(null, 0, 0);
        // The first province must have been sent as pid 440000, and the list must now hold only
        // the queued city.
        Screens.waitFor(() -> "440000".equals(pid(server.last("/comm/region.html"))) && list.getCount() == 1);
        server.answer("/comm/region.html", "{\"state\":1,\"data\":{\"list\":[{\"id\":\"440106\",\"name\":\"天河区\"}]}}");
        list.performItemClick(null, 0, 0);
        // Reads the adapter's first map item instead of row views, so no layout is needed.
        Screens.waitFor(() -> "440100".equals(pid(server.last("/comm/region.html"))) && "天河区".equals(
                ((java.util.Map<?, ?>) list.getAdapter().getItem(0)).get("name")));
        // A third click, on the county, ends the pick and finishes the picker with its result set.
        list.performItemClick(null, 0, 0);
        assertTrue(city.isFinishing());
        // Delivers the picker's result code and intent to AddressActivity as its activity result.
        shadowOf(activity).receiveResult(pick, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
    }

    /**
     * Any JSON parsing failure is rethrown as an AssertionError, so the waitFor lambdas that call
     * this need no checked exception.
     */
    private static String pid(String sent) {
        try {
            return new JSONObject(sent).optString("pid");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void savesTheNewAddress() throws Exception {
        pickRegion();
        // The address label joins the province, city and county names with dashes.
        assertEquals("广东省-广州市-天河区", ((TextView) activity.findViewById(R.id.address)).getText().toString());
        type(R.id.address_editext, "体育西路1号");
        type(R.id.contacts_editext, "张三");
        type(R.id.phone_editext, "13800000007");
        type(R.id.zipcode_editext, "510620");
        activity.findViewById(R.id.address_present).performClick();
        Screens.waitFor(() -> activity.isFinishing());
        JSONObject sent = new JSONObject(server.last("/userinfo/postaddress.html"));
        // countyid must be the county id chosen in the picker.
        assertEquals("440106", sent.getString("countyid"));
        assertEquals("13800000007", sent.getString("tel"));
        assertEquals(456, shadowOf(activity).getResultCode());
    }

    @Test
    public void aBadPhoneIsRefused() {
        pickRegion();
        type(R.id.address_editext, "体育西路1号");
        type(R.id.contacts_editext, "张三");
        type(R.id.phone_editext, "12345");
        type(R.id.zipcode_editext, "510620");
        activity.findViewById(R.id.address_present).performClick();
        // The phone check runs locally: a five-digit number gets a toast and nothing is posted.
        assertEquals("手机号码格式不正确！", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("/userinfo/postaddress.html"));
    }
}
