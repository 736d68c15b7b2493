package com.BravoZa.tdnt.activity.show.fragment;

import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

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
public class MyShowFragmentTest {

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
    public void myShowsCanBeDeleted() {
        ShowActivity activity = Shows.open();
        final RecyclerView list = Shows.tab(activity, 4, MyShowFragment.class);
        assertTrue(Shows.listed(server, 3));
        // below the header of my counts; type 1 shows its text, the others their title
        assertEquals("新买的风衣，大家觉得怎么样？", ((TextView) Shows.row(list, 1).findViewById(R.id.content)).getText().toString());

        Shows.row(list, 1).findViewById(R.id.deleteButton).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 3); // header, one post, list end
        assertEquals(201, JSON.parseObject(server.last("/fashionshowv2/del.html")).getIntValue("fashionshow_id"));
    }
}
