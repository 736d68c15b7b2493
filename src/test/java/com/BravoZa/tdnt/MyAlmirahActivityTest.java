/*
 * Opens the wardrobe grid with sex_id and category_id 0 and checks it against ShopServer. It
 * expects two clothes with the first one named from the reply, a /closet/list.html request
 * carrying type and catid 0, and the title; with an empty reply, it expects a visible hint layout.
 * start() is called inside each test so that an overridden reply is in place first.
 */
package com.BravoZa.tdnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class MyAlmirahActivityTest {

    ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
        OldUser.signIn();
    }

    @After
    public void tearDown() {
        OldUser.settle(server);
        server.stop();
    }

    /** Opened as MyShowFragment's 全部衣物 opens it. */
    private MyAlmirahActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyAlmirahActivity.class)
                .putExtra("sex_id", "0").putExtra("category_id", "0");
        return Robolectric.buildActivity(MyAlmirahActivity.class, intent).setup().get();
    }

    @Test
    public void listsTheClothes() {
        MyAlmirahActivity activity = start();
        GridView grid = activity.findViewById(R.id.almirah_grid);
        Screens.waitFor(() -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getCount());
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("白衬衫", ((TextView) first.findViewById(R.id.name_item)).getText().toString());
        String sent = server.last("/closet/list.html");
        // The extras go out under other keys, sex_id as type and category_id as catid; the message
        // argument prints the sent body if the check fails.
        assertTrue(sent, sent.contains("\"type\":\"0\"") && sent.contains("\"catid\":\"0\""));
        assertEquals("我的衣橱", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
    }

    @Test
    public void anEmptyWardrobeSaysSo() {
        server.answer("/closet/list.html", "{\"state\":1,\"msg\":\"ok\",\"data\":{\"list\":[]}}");
        MyAlmirahActivity activity = start();
        // Requires both a recorded request and the visible hint, so the hint is seen only after
        // the list was asked for.
        Screens.waitFor(() -> server.last("/closet/list.html") != null
                && activity.findViewById(R.id.hint_layout).getVisibility() == View.VISIBLE);
    }
}
