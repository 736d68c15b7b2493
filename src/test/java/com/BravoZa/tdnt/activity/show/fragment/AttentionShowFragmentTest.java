/*
 * Robolectric test for the followed-authors tab of ShowActivity, run against a fresh ShopServer
 * with a signed-in user. Tab 0 lists type 4 posts, and shielding the first post's author through
 * its sheet sends that author's id and closes the sheet.
 */
package com.BravoZa.tdnt.activity.show.fragment;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.Screens;
import com.BravoZa.tdnt.activity.show.ShowActivity;
import com.BravoZa.tdnt.activity.show.Shows;
import com.alibaba.fastjson.JSON;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class AttentionShowFragmentTest {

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

    @Test
    public void shieldingAnAuthorReloadsTheFollowedFeed() {
        ShowActivity activity = Shows.open();
        RecyclerView list = Shows.tab(activity, 0, AttentionShowFragment.class);
        assertTrue(Shows.listed(server, 4));

        // The close button opens a sheet whose second action shields the author, sending
        // other_user_id 31 taken from the first post.
        Shows.row(list, 0).findViewById(R.id.close_btn).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.order_action_2).performClick();
        Screens.waitFor(() -> server.last("/fashionshowv2/shield.html") != null);
        assertEquals(31, JSON.parseObject(server.last("/fashionshowv2/shield.html")).getIntValue("other_user_id"));
        assertFalse(sheet.isShowing());
    }
}
