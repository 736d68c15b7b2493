/*
 * Opens MatchActivity with a date extra against the local ShopServer and checks that its
 * pull-to-refresh list shows the two outfits the server returns. It then checks that tapping one
 * sends that outfit and the date to the collection endpoint and closes the screen. setUp signs in
 * user 7 first, and tearDown waits for the progress dialog to close before stopping the server.
 */
package com.BravoZa.tdnt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.BravoZa.tdnt.pull.ui.PullToRefreshListView;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class MatchActivityTest {

    ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
        OldUser.signIn();
    }

    @After
    public void tearDown() {
        OldUser.dialogClosed();
        server.stop();
    }

    @Test
    public void listsOutfitsAndAddsOneToTheDay() throws Exception {
        // DiaryActivity's 搭配 button passes the day picked in its calendar
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MatchActivity.class).putExtra("date", "2026-12-18");
        MatchActivity activity = Robolectric.buildActivity(MatchActivity.class, intent).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.match_pull)).getRefreshableView();
        // Advances the main looper by 0.5 s so the list's delayed first pull-down refresh starts
        // its request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // The list request carries the signed-in user's id, 7, which OldUser.signIn set.
        assertEquals("7", new JSONObject(server.last("/collocationdairy/toColletion.html")).getString("userid"));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("搭配名称：周末休闲", ((TextView) row.findViewById(R.id.name_item)).getText().toString());
        assertEquals(2, ((android.widget.GridView) row.findViewById(R.id.pislist_item)).getAdapter().getCount());
        // Waits for the list request's progress dialog to close before tapping, so the tap comes
        // after that request has finished.
        OldUser.dialogClosed();
        row.performClick();
        Screens.waitFor(activity::isFinishing);
        JSONObject sent = new JSONObject(server.last("/collocationdairy/collection.html"));
        // Row 0's outfit is sent as 61, and the usedate sent is the date extra from the intent.
        assertEquals("61", sent.getString("collocattionid"));
        assertEquals("2026-12-18", sent.getString("usedate"));
    }
}
