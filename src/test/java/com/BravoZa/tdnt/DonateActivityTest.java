/*
 * Covers DonateActivity's donation list, its "mine" and finished tabs, and the publish button.
 * setUp builds the screen, advances the looper by 500 ms and then blocks until three rows are
 * shown. rows(n) is the shared wait until the list inside the pull-to-refresh view holds exactly n
 * items. tearDown calls OldUser.dialogClosed before it stops the server.
 */
package com.BravoZa.tdnt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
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
public class DonateActivityTest {

    ShopServer server;
    DonateActivity activity;
    ListView list;

    @Before
    public void setUp() {
        server = ShopServer.start();
        OldUser.signIn();
        activity = Robolectric.buildActivity(DonateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DonateActivity.class)).setup().get();
        list = ((PullToRefreshListView) activity.findViewById(R.id.event_list)).getRefreshableView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        rows(3);
    }

    @After
    public void tearDown() {
        // replies still on their way would reach the next test's looper
        OldUser.dialogClosed();
        server.stop();
    }

    private void rows(int n) {
        // The adapter stays null until the first reply arrives; the count must equal n exactly, so
        // the wait goes on through other sizes.
        Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == n);
    }


    @Test
    public void listsDonationsAndOpensOne() throws Exception {
        // The default list request carries the signed-in uid.
        assertEquals("7", new JSONObject(server.last("/donation/index.html")).getString("uid"));
        // getView with a null convertView inflates a fresh row without needing a layout pass.
        TextView title = list.getAdapter().getView(0, null, list).findViewById(R.id.title_event);
        assertEquals("九成新羽绒服一件，适合8到10岁孩子", title.getText().toString());
        list.getAdapter().getView(0, null, list).performClick();
        Bundle extras = shadowOf(activity).getNextStartedActivity().getExtras();
        assertEquals("31", extras.getString("id"));
        // Several pictures travel as one comma-joined string.
        assertEquals("upload/donation/31_1.jpg,upload/donation/31_2.jpg", extras.getString("picurl"));
        assertEquals("1", extras.getString("type"));
    }

    @Test
    public void tabsAskForMineAndFinished() throws Exception {
        activity.findViewById(R.id.my_event).performClick();
        // The "mine" request differs by its publishid field, so the test waits until the latest
        // request has it.
        Screens.waitFor(() -> server.last("/donation/index.html").contains("publishid"));
        assertEquals("7", new JSONObject(server.last("/donation/index.html")).getString("publishid"));
        // Lets the "mine" reply settle before the finished tab loads, so the row count read next
        // belongs to that tab.
        OldUser.dialogClosed();
        activity.findViewById(R.id.finish_event).performClick();
        // The finished tab loads from /donation/success.html and shows one row.
        rows(1);
        assertNotNull(server.last("/donation/success.html"));
    }

    @Test
    public void publishOpensTheForm() {
        // Publishing only starts PublicDonateActivity; no request is needed.
        activity.findViewById(R.id.public_event).performClick();
        assertEquals(PublicDonateActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
