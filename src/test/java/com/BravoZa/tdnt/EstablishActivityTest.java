/*
 * Builds an outfit in EstablishActivity. The clothes grid starts with one cell; clicking it opens
 * SelcetColllistActivity, and the returned clothes make the grid grow to three cells. Season and
 * scene are picked from list dialogs and the name and description typed in, then the post to
 * /closet/newCollection.html is checked field by field before the activity finishes. clothes()
 * makes a row with an id and an empty picurl, and pick() clicks an item in the newest dialog's
 * list.
 */
package com.BravoZa.tdnt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.BravoZa.tdnt.Base.MyApplication;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class EstablishActivityTest {

    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
        OldUser.signIn();
    }

    @After
    public void tearDown() {
        // Drains pending main-looper callbacks before the server is stopped.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    private static HashMap<String, String> clothes(String id) {
        HashMap<String, String> row = new HashMap<>();
        row.put("id", id);
        row.put("picurl", "");
        return row;
    }

    private void pick(int position) {
        // Both the season and the scene dialogs use R.id.season_list, so one helper serves both;
        // it must come right after the click that opens the dialog.
        ListView list = ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.season_list);
        shadowOf(list).performItemClick(position);
    }

    /** Opened by the 衣橱's 新建搭配 (ShowActivity, MyShowFragment) with no extras. */
    @Test
    public void makesAnOutfitOfPickedClothes() {
        EstablishActivity activity = Robolectric.buildActivity(EstablishActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EstablishActivity.class)).setup().get();
        GridView grid = activity.findViewById(R.id.mygrird);
        Screens.waitFor(() -> grid.getChildCount() == 1);
        shadowOf(grid).performItemClick(0);
        Intent closet = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelcetColllistActivity.class.getName(), closet.getComponent().getClassName());
        // SelcetColllistActivity hands the picked clothes back through MyApplication with result code 23
        ArrayList<HashMap<String, String>> picked = new ArrayList<>();
        picked.add(clothes("71"));
        picked.add(clothes("72"));
        ((MyApplication) activity.getApplication()).setItemlist(picked);
        shadowOf(activity).receiveResult(closet, 23, null);
        // Two returned clothes plus the starting cell give three children.
        Screens.waitFor(() -> grid.getChildCount() == 3);

        activity.findViewById(R.id.season_layout).performClick();
        pick(1);
        activity.findViewById(R.id.scene_layout).performClick();
        pick(2);
        // The values sent are one more than the clicked positions: position 1 becomes season 2 and
        // position 2 becomes scene 3.
        assertEquals("晚春", ((TextView) activity.findViewById(R.id.season_text)).getText().toString());
        assertEquals("职场", ((TextView) activity.findViewById(R.id.scene_text)).getText().toString());
        ((TextView) activity.findViewById(R.id.content_establish)).setText("春日通勤");
        ((TextView) activity.findViewById(R.id.title_establish)).setText("风衣配衬衫");

        activity.findViewById(R.id.estahlish_btn).performClick();
        Screens.waitFor(() -> server.last("/closet/newCollection.html") != null);
        JSONObject sent = JSON.parseObject(server.last("/closet/newCollection.html"));
        // The ids are joined with commas in the order they were picked.
        assertEquals("71,72", sent.getString("clothesids"));
        assertEquals("2", sent.getString("season"));
        assertEquals("3", sent.getString("scene"));
        // The content_establish text is sent as name and the title_establish text as description.
        assertEquals("春日通勤", sent.getString("name"));
        assertEquals("风衣配衬衫", sent.getString("description"));
        // Finishing follows the reply to the create request.
        Screens.waitFor(activity::isFinishing);
    }
}
