/*
 * Tests saving the user's preferences. The activity loads the preference groups and adds one child
 * view per group to linlayout. The first test waits for four children, ticks the second option of
 * the GridView at index 1, saves, and checks the uid and attrs sent to /me/setpreference.html. The
 * second test makes the load fail with state 0, then checks that save sends nothing and leaves the
 * screen open.
 */
package com.BravoZa.tdnt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class LikeSettingActivityTest {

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

    @Test
    public void savesTheTickedPreferences() throws Exception {
        LikeSettingActivity activity = Robolectric.buildActivity(LikeSettingActivity.class).setup().get(); // MyActivity's 偏好设置
        LinearLayout groups = activity.findViewById(R.id.linlayout);
        // The four children exist only after the load, and child 1 is a GridView of options.
        Screens.waitFor(() -> groups.getChildCount() == 4);
        GridView style = (GridView) groups.getChildAt(1);
        // getView builds the option cell the grid would show, so its CheckBox is the one the
        // activity reads on save.
        CheckBox business = style.getAdapter().getView(1, null, style).findViewById(R.id.check);
        assertEquals("商务", business.getText().toString());
        business.setChecked(true);

        activity.findViewById(R.id.save).performClick();
        Screens.waitFor(() -> activity.isFinishing());
        assertEquals("设置成功！", ShadowToast.getTextOfLatestToast());
        JSONObject sent = new JSONObject(server.last("/me/setpreference.html"));
        assertEquals("7", sent.getString("uid"));
        // The lists are compared as serialized JSON, so both the order and the string form of each
        // entry must match.
        assertEquals(new JSONArray("[\"51\",\"52\",\"62\"]").toString(), sent.getJSONArray("attrs").toString());
    }

    @Test
    public void savingBeforeThePreferencesLoadSendsNothing() {
        // A state 0 reply makes the load fail and its message is shown as a toast, so no groups
        // are ever added.
        server.answer("/me/getpfdata.html", "{\"state\":0,\"msg\":\"请重新登录\"}");
        LikeSettingActivity activity = Robolectric.buildActivity(LikeSettingActivity.class).setup().get();
        Screens.waitFor(() -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        activity.findViewById(R.id.save).performClick();
        // settle is called here as well as in tearDown, so it runs before the null check.
        OldUser.settle(server);
        assertNull(server.last("/me/setpreference.html"));
        assertFalse(activity.isFinishing());
    }
}
