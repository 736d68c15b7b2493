/*
 * Robolectric tests for the recommendation detail, opened with touid 88. setUp waits until
 * info_list has an adapter, a sign that the server's reply has been shown. One test checks the
 * title, the price and the two list rows, then that delete posts id 88 and finishes the screen;
 * the other checks that edit opens AddappActivity with is set to 222 and id set to 88.
 */
package com.BravoZa.tdnt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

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
public class RecommInfoActivityTest {

    private ShopServer server;
    private RecommInfoActivity activity;

    @Before
    public void setUp() {
        server = ShopServer.start();
        OldUser.signIn();
        // as a recommendation row (RecommAdapter) starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommInfoActivity.class).putExtra("touid", "88");
        activity = Robolectric.buildActivity(RecommInfoActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.info_list);
        // The adapter is set only after the reply arrives, so waiting for it means the screen has
        // been filled.
        Screens.waitFor(() -> list.getAdapter() != null);
    }

    @After
    public void tearDown() {
        // The looper runs once more so queued work is handled before the server stops.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    @Test
    public void showsTheRecommendationAndDeletesIt() throws Exception {
        assertEquals("秋季通勤搭配", ((TextView) activity.findViewById(R.id.titel_recomm)).getText().toString());
        // The price shows with a 专属价¥ prefix and two decimals.
        assertEquals("专属价¥458.00", ((TextView) activity.findViewById(R.id.recomm_price)).getText().toString());
        assertEquals(2, ((ListView) activity.findViewById(R.id.info_list)).getAdapter().getCount());

        activity.findViewById(R.id.delete_btn).performClick();
        Screens.waitFor(() -> activity.isFinishing());
        // The touid extra, 88, is what the delete request sends as id.
        assertEquals("88", new JSONObject(server.last("/zsrecom/delete.html")).getString("id"));
    }

    @Test
    public void editOpensTheRecommendationForm() {
        activity.findViewById(R.id.recom_btn).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddappActivity.class.getName(), next.getComponent().getClassName());
        // The form receives is set to 222, and the recommendation's id as id.
        assertEquals(222, next.getIntExtra("is", 0));
        assertEquals("88", next.getStringExtra("id"));
    }
}
