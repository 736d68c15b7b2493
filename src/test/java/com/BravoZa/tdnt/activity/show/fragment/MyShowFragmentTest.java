/*
 * Robolectric tests for the my-posts tab of ShowActivity, against a fresh ShopServer with a
 * signed-in user. The tab lists type 3 posts under a header row and ends with a list-end row, so
 * with two posts it holds four items. Deleting goes through an AlertDialog. The second test
 * reloads the list while that dialog is open and checks that the id sent is still that of the post
 * whose button was tapped.
 */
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
import com.BravoZa.tdnt.entity.event.ShowEvent;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.greenrobot.eventbus.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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
        // Four items before, three after: post 201 is gone.
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 3); // header, one post, list end
        assertEquals(201, JSON.parseObject(server.last("/fashionshowv2/del.html")).getIntValue("fashionshow_id"));
    }

    @Test
    public void aReloadWhileConfirmingStillDeletesTheConfirmedPost() throws Exception {
        ShowActivity activity = Shows.open();
        final RecyclerView list = Shows.tab(activity, 4, MyShowFragment.class);
        // Row 1, post 201, is asked for deletion, and the dialog stays open while the list
        // changes.
        Shows.row(list, 1).findViewById(R.id.deleteButton).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();

        // a post published meanwhile reloads the list with the new post on top
        JSONObject reply = JSON.parseObject(new String(Files.readAllBytes(new File(
                "stubs/server/fashionshowv2/list.json").toPath()), StandardCharsets.UTF_8));
        JSONArray posts = reply.getJSONObject("data").getJSONArray("list");
        // The reply read from the list file gets a copy of its first post with id 203 on top, so
        // after the reload row 1 holds post 203 instead of 201.
        JSONObject added = posts.getJSONObject(0).clone();
        added.put("fashionshow_id", 203);
        posts.add(0, added);
        server.answer("/fashionshowv2/list.html", reply.toJSONString());
        // Posting ShowEvent(3) makes the tab reload, 3 being the type this tab lists; five items
        // show the new reply arrived.
        EventBus.getDefault().post(new ShowEvent(3));
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 5); // header, three posts, list end

        // Confirming now must still delete 201, which leaves four items.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals(201, JSON.parseObject(server.last("/fashionshowv2/del.html")).getIntValue("fashionshow_id"));
    }
}
