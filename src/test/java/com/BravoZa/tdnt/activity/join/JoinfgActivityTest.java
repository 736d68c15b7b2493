/*
 * Exercises JoinfgActivity's submit flow with a signed-in user and a ShopServer. open(type) builds
 * the screen with the type extra, which is later echoed in the request. The full path picks a
 * region through the city picker's confirm button, fills the form, submits and reads the join
 * request. The short path submits with no region and expects only a toast.
 */
package com.BravoZa.tdnt.activity.join;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.Screens;
import com.BravoZa.tdnt.widget.pickerview.city.CityPickerDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class JoinfgActivityTest {

    private ShopServer server;

    @Before
    public void setUp() {
        Screens.enableBoundClicks();
        server = ShopServer.start();
        Screens.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JoinfgActivity open(int type) {
        return Robolectric.buildActivity(JoinfgActivity.class, new Intent().putExtra("type", type)).setup().get();
    }

    @Test
    public void aSupplierRecommendationSendsWhatWasTyped() {
        JoinfgActivity activity = open(2);
        activity.findViewById(R.id.area_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker is looked up by its fragment tag only after the looper is idled, since
        // showing it goes through the fragment manager.
        CityPickerDialog picker = (CityPickerDialog) activity.getSupportFragmentManager().findFragmentByTag("JoinfgCityPicker");
        // Confirming without scrolling takes the picker's starting choice, which later gives an
        // area text beginning with 北京市 and a county_id above zero.
        picker.getDialog().findViewById(R.id.tv_confirm).performClick();
        ((EditText) activity.findViewById(R.id.address)).setText("沙坪坝区三峡广场8号");
        ((EditText) activity.findViewById(R.id.contacts)).setText("王芳");
        ((EditText) activity.findViewById(R.id.phone)).setText("13800000001");
        ((EditText) activity.findViewById(R.id.brand)).setText("天地");
        activity.findViewById(R.id.present).performClick();

        // Submission is asynchronous, so the test waits until a join request is recorded before
        // parsing it.
        Screens.waitFor(() -> server.last("/comeonv2/join.html") != null);
        JSONObject sent = JSON.parseObject(server.last("/comeonv2/join.html"));
        assertEquals(2, sent.getIntValue("type"));
        assertEquals("王芳", sent.getString("name"));
        assertEquals("天地", sent.getString("brand"));
        assertTrue(sent.getIntValue("county_id") > 0);
        assertTrue(((TextView) activity.findViewById(R.id.area)).getText().toString().startsWith("北京市"));
    }

    @Test
    public void nothingIsSentWithoutARegion() {
        JoinfgActivity activity = open(1);
        // With no region chosen, the region check refuses the submit: a toast appears and the null
        // last request shows nothing was sent.
        activity.findViewById(R.id.present).performClick();
        assertEquals("请选择地区!", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("/comeonv2/join.html"));
    }
}
