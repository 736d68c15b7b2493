/*
 * Tests the my tab screen, built from the intent held by MainActivity's TAG5 tab, against
 * ShopServer with user 7 signed in. It covers the profile and counts loaded from /me/info.html,
 * the row-by-row navigation, the version-check toast and signing out. Each test gets a fresh
 * MyActivity from setUp, and tearDown settles pending requests before the server stops.
 */
package com.BravoZa.tdnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {

    private ShopServer server;
    private MyActivity my;

    @Before
    public void setUp() {
        server = ShopServer.start();
        OldUser.signIn();
        my = Robolectric.buildActivity(MyActivity.class, OldUser.tab("TAG5")).setup().get();
    }

    @After
    public void tearDown() {
        OldUser.settle(server);
        server.stop();
    }

    private String text(int id) {
        return ((TextView) my.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheUserWithOrderAndMessageCounts() {
        // order_num turning visible marks the info reply as applied, so the text checks after it
        // see loaded values.
        Screens.waitFor(() -> my.findViewById(R.id.order_num).getVisibility() == View.VISIBLE);
        assertEquals("小明", text(R.id.name_my));
        assertEquals("13800000007", text(R.id.username_my));
        assertEquals("2", text(R.id.order_num));
        assertEquals("3", text(R.id.message_num));
        // The request carries the token that OldUser.signIn stored, token-old-7.
        assertTrue(server.last("/me/info.html").contains("\"token\":\"token-old-7\""));
    }

    @Test
    public void rowsOpenTheirScreens() {
        int[] ids = {R.id.info_my, R.id.message_my, R.id.radbad_my, R.id.budget_my, R.id.feedback_my,
                R.id.help_my, R.id.pwd_my, R.id.about_my};
        Class<?>[] screens = {InfoActivity.class, MessageActivity.class, RedbaoActivity.class,
                IncomeActivity.class, FeedBackActivity.class, HelpActivity.class, ChangepwdActivity.class,
                MyWebActivity.class};
        Intent next = null;
        // ids and screens are parallel arrays; each click's intent is taken off the queue before
        // the next click, so index i checks only row i.
        for (int i = 0; i < ids.length; i++) {
            my.findViewById(ids[i]).performClick();
            next = shadowOf(my).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
        // After the loop, next holds the last row's intent, from about_my, which passes isss 1; a
        // result of -1 would mean the extra is missing.
        assertEquals(1, next.getIntExtra("isss", -1)); // 关于我们
    }

    @Test
    public void versionCheckSaysItIsTheLatest() {
        my.findViewById(R.id.versions_my).performClick();
        Screens.waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void signingOutForgetsTheTokenAndOpensLogin() {
        my.findViewById(R.id.exit_my).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The confirm button sits in the dialog's own layout, so it is found through the dialog's
        // window.
        dialog.getWindow().findViewById(R.id.queding).performClick();
        assertEquals("", my.getSharedPreferences("UESRDATA", Context.MODE_PRIVATE).getString("kUTOKEN_KEY", "x"));
        // Signing out also finishes the MainActivity that OldUser.tab built in setUp, reached here
        // through its static field.
        assertTrue(MainActivity.mainActivity.isFinishing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(my).getNextStartedActivity().getComponent().getClassName());
    }
}
