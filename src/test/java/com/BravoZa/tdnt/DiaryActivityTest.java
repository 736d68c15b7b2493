/*
 * Exercises DiaryActivity's week strip, the outfit list for each day, adding clothes from the
 * closet and deleting an outfit, all against ShopServer. setUp waits until the day grid shows
 * seven cells. Tests then click through and wait on recorded requests and child counts. After an
 * add or a delete, the list reloads through the same /collocationdairy/colletionDetail.html path,
 * so postedAfter reads the ordered request log to tell a new reload from an earlier request.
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
public class DiaryActivityTest {

    private ShopServer server;
    private DiaryActivity activity;
    private GridView days;
    private ListView list;

    /** Opened by the older home tab's 日志 entry, with no extras. */
    @Before
    public void setUp() {
        server = ShopServer.start();
        OldUser.signIn();
        activity = Robolectric.buildActivity(DiaryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DiaryActivity.class)).setup().get();
        days = activity.findViewById(R.id.day_gridview);
        list = activity.findViewById(R.id.diary_list);
        // Seven cells, one for each day of the week, must be laid out before a test can click one.
        Screens.waitFor(() -> days.getChildCount() == 7);
    }

    @After
    public void tearDown() {
        // Drains pending main-looper callbacks before the server goes away.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /** Whether {@code path} was posted after the last post to {@code after}. */
    private boolean postedAfter(String after, String path) {
        java.util.List<ShopServer.Request> all = server.requests();
        // The log is in arrival order, so the scan runs from newest to oldest.
        for (int i = all.size() - 1; i >= 0; i--) {
            // If after is met first, path was not posted since then; if neither is found, the loop
            // falls through to false. Example: for the log detail, closet, detail with after
            // closet, the newest entry is detail, so the result is true; for detail, closet it is
            // false.
            if (all.get(i).path.equals(after)) return false;
            if (all.get(i).path.equals(path)) return true;
        }
        return false;
    }

    @Test
    public void aDayShowsItsOutfits() {
        // The first cell is labelled 一, so the grid starts on that weekday.
        assertEquals("一", ((TextView) days.getChildAt(0).findViewById(R.id.week)).getText().toString());
        days.getChildAt(0).findViewById(R.id.day).performClick();
        // Clicking a day posts its date as usedate; the wait also needs both outfit rows laid out.
        Screens.waitFor(() -> "2026-12-14".equals(lastDate()) && list.getChildCount() == 2);
        assertEquals("周末休闲", ((TextView) list.getChildAt(1).findViewById(R.id.name_item)).getText().toString());
    }

    private String lastDate() {
        String sent = server.last("/collocationdairy/colletionDetail.html");
        // Returns null until a detail request has been posted.
        return sent == null ? null : JSON.parseObject(sent).getString("usedate");
    }

    @Test
    public void addsClothesFromTheClosetAndDeletesAnOutfit() {
        // SelcetColllistActivity hands the picked clothes back through MyApplication with result code 23
        ArrayList<HashMap<String, String>> picked = new ArrayList<>();
        HashMap<String, String> coat = new HashMap<>();
        coat.put("id", "71");
        picked.add(coat);
        ((MyApplication) activity.getApplication()).setItemlist(picked);
        activity.findViewById(R.id.closet_btn).performClick();
        // getNextStartedActivity removes and returns the intent that the closet button launched.
        Intent closet = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelcetColllistActivity.class.getName(), closet.getComponent().getClassName());
        shadowOf(activity).receiveResult(closet, 23, null);
        Screens.waitFor(() -> server.last("/collocationdairy/closet.html") != null);
        // The picked ids are joined into clothesids; with one coat it is just its id.
        assertEquals("71", JSON.parseObject(server.last("/collocationdairy/closet.html")).getString("clothesids"));
        // Only a detail request after the closet post counts as the reload.
        Screens.waitFor(() -> postedAfter("/collocationdairy/closet.html", "/collocationdairy/colletionDetail.html")
                && list.getChildCount() == 2);

        // A long press opens the confirm dialog, and the queding button inside it confirms.
        list.getChildAt(0).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.queding).performClick();
        Screens.waitFor(() -> server.last("/collocationdairy/delete.html") != null);
        JSONObject sent = JSON.parseObject(server.last("/collocationdairy/delete.html"));
        // ids carries the id of the pressed row, as the stub detail reply lists it.
        assertEquals("61", sent.getString("ids"));
        Screens.waitFor(() -> postedAfter("/collocationdairy/delete.html", "/collocationdairy/colletionDetail.html"));
    }
}
