/*
 * Drives the clothes-picking screen against a local ShopServer with a signed-in user. Setup waits
 * for the list adapter; one test ticks a row and saves, and the other saves with nothing ticked.
 * The ticked choice comes back two ways: as the activity's result, and through the
 * application-wide item list, which the first test reads from MyApplication.
 */
package com.BravoZa.tdnt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.BravoZa.tdnt.Base.MyApplication;
import com.BravoZa.tdnt.pull.ui.PullToRefreshListView;

import java.time.Duration;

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
public class SelcetColllistActivityTest {

    private ShopServer server;
    private SelcetColllistActivity activity;
    private ListView list;

    @Before
    public void setUp() {
        server = ShopServer.start();
        OldUser.signIn();
        activity = Robolectric.buildActivity(SelcetColllistActivity.class).setup().get(); // EstablishActivity's add picture
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the list pulls itself down after 0.5 s
        // Screens.waitFor polls until the activity has built mListView and attached an adapter,
        // because reading the field earlier could give null.
        Screens.waitFor(() -> activity.mListView != null && activity.mListView.getAdapter() != null);
        list = activity.mListView;
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    @Test
    public void handsTheTickedClothesBack() {
        // getView builds a fresh row straight from the adapter rather than taking an on-screen
        // child, so no layout pass is needed. The test expects 黑色西裤 at position 1.
        android.view.View row = list.getAdapter().getView(1, null, list);
        assertEquals("黑色西裤", ((TextView) row.findViewById(R.id.title_item)).getText().toString());
        ((CheckBox) row.findViewById(R.id.check)).setChecked(true);
        activity.findViewById(R.id.save_select).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(23, shadowOf(activity).getResultCode());
        assertEquals("302", ((MyApplication) RuntimeEnvironment.getApplication()).getItemlist().get(0).get("id"));
    }

    @Test
    public void savingWithNothingTickedAsksToChooseFirst() {
        activity.findViewById(R.id.save_select).performClick();
        assertEquals("请先选择衣物！", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
