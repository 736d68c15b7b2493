/*
 * Robolectric tests for the list of requests, a PullToRefreshListView whose inner ListView is
 * reached through getRefreshableView. setUp advances the main looper by half a second and waits
 * for the two rows the local server answers with, so each test starts from a loaded list. The
 * tests check the index request, the extras passed to the opened detail, the mine and finished
 * tabs, and that the publish button opens PublicRecipientActivity.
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
public class RecipientActivityTest {

    ShopServer server;
    RecipientActivity activity;
    ListView list;

    @Before
    public void setUp() {
        server = ShopServer.start();
        OldUser.signIn();
        activity = Robolectric.buildActivity(RecipientActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RecipientActivity.class)).setup().get();
        list = ((PullToRefreshListView) activity.findViewById(R.id.event_list)).getRefreshableView();
        // Advancing the clock by 500 ms lets any runnable posted with a delay of up to that long
        // run before the wait for rows begins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        rows(2);
    }

    @After
    public void tearDown() {
        // replies still on their way would reach the next test's looper
        OldUser.dialogClosed();
        server.stop();
    }

    /**
     * Waits until the adapter exists and holds exactly n rows; any other count keeps waiting until
     * waitFor times out after 30 s.
     */
    private void rows(int n) {
        Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == n);
    }


    @Test
    public void listsRequestsAndOpensOne() throws Exception {
        // The first load sends uid 7.
        assertEquals("7", new JSONObject(server.last("/recipient/index.html")).getString("uid"));
        TextView title = list.getAdapter().getView(0, null, list).findViewById(R.id.title_event);
        assertEquals("山区小学需要冬季校服二十套", title.getText().toString());
        // A freshly built row view is clicked, and the detail activity receives the row's id,
        // volunteer flag and publisher id as string extras.
        list.getAdapter().getView(0, null, list).performClick();
        Bundle extras = shadowOf(activity).getNextStartedActivity().getExtras();
        assertEquals("41", extras.getString("id"));
        assertEquals("1", extras.getString("is_volunteer"));
        assertEquals("18", extras.getString("publish_id"));
    }

    @Test
    public void tabsAskForMineAndFinished() throws Exception {
        activity.findViewById(R.id.my_event).performClick();
        // The test waits for a request that carries publishid, because until then the last
        // recorded index request is the earlier one with uid.
        Screens.waitFor(() -> server.last("/recipient/index.html").contains("publishid"));
        assertEquals("7", new JSONObject(server.last("/recipient/index.html")).getString("publishid"));
        OldUser.dialogClosed();
        activity.findViewById(R.id.finish_event).performClick();
        // The finished tab's answer holds a single row.
        rows(1);
        assertNotNull(server.last("/recipient/success.html"));
    }

    @Test
    public void publishOpensTheForm() {
        activity.findViewById(R.id.public_event).performClick();
        assertEquals(PublicRecipientActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
