/*
 * Covers the scene-show screen and its my-wardrobe tab against a local ShopServer. It keeps one
 * ActivityController so tests can make the activity visible and so teardown can run pause, stop
 * and destroy. Setup signs in, builds the screen and calls OldUser.pulled. Teardown settles
 * outstanding server work through OldUser.settle before destroying the activity and stopping the
 * server. The tests cover listing, praising, searching and the collected tab, the publish button's
 * on-screen position, and the my tab.
 */
package com.BravoZa.tdnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.BravoZa.tdnt.pull.ui.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ShowActivityTest {

    ShopServer server;
    ActivityController<ShowActivity> controller;
    ShowActivity activity;

    @Before
    public void setUp() {
        server = ShopServer.start();
        OldUser.signIn();
        // The controller is kept, not just the activity, because the layout test calls visible()
        // on it and teardown drives the lifecycle through it.
        controller = Robolectric.buildActivity(ShowActivity.class).setup();
        activity = controller.get();
        OldUser.pulled();
    }

    @After
    public void tearDown() {
        OldUser.settle(server);
        controller.pause().stop().destroy();
        server.stop();
    }

    /**
     * The pull-to-refresh wrapper is not itself the list; getRefreshableView returns the inner
     * ListView that holds the adapter.
     */
    private ListView shows() {
        return ((PullToRefreshListView) activity.findViewById(R.id.pull_show)).getRefreshableView();
    }

    private View row(int position) {
        ListView list = shows();
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void listsTheMenSceneShowsAndOpensOne() {
        Screens.waitFor(() -> shows().getAdapter() != null);
        assertEquals(4, shows().getAdapter().getCount());
        // The list request is expected to ask for type 2, the scene type this screen's default tab
        // sends.
        assertTrue(server.last("/scene/list.html").contains("\"type\":\"2\""));
        View first = row(0);
        assertEquals("小红", ((TextView) first.findViewById(R.id.name_show)).getText().toString());
        assertEquals("赞  12", ((TextView) first.findViewById(R.id.praise_show)).getText().toString());
        first.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowinfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("31", next.getStringExtra("touid"));
    }

    @Test
    public void praisesAShowOnceOnly() {
        Screens.waitFor(() -> shows().getAdapter() != null);
        row(0).findViewById(R.id.praise_layout).performClick();
        Screens.waitFor(() -> server.last("/scene/praise.html") != null);
        // Row 0 is show 31, and its displayed count is expected to rise from 12 to 13 once the
        // praise succeeds.
        assertTrue(server.last("/scene/praise.html").contains("\"id\":\"31\""));
        Screens.waitFor(() -> "赞  13".equals(((TextView) row(0).findViewById(R.id.praise_show)).getText().toString()));
        row(1).findViewById(R.id.praise_layout).performClick();
        // The test expects a second praise to be refused with a toast, even on a different row.
        assertEquals("您已经赞过此场景秀", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchesAndShowsTheCollected() {
        Screens.waitFor(() -> shows().getAdapter() != null);
        activity.findViewById(R.id.sousuo).performClick();
        ((EditText) activity.findViewById(R.id.key_edit)).setText("通勤");
        activity.findViewById(R.id.search_btn).performClick();
        Screens.waitFor(() -> server.last("/scene/list.html").contains("\"keyword\":\"通勤\""));
        OldUser.settle(server); // the search's reply lands before the collected list is asked for
        ((RadioButton) activity.findViewById(R.id.collect_show)).performClick();
        // The collected tab is done once favlist has been requested and the list shows its single
        // entry.
        Screens.waitFor(() -> server.last("/scene/favlist.html") != null && shows().getAdapter().getCount() == 1);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void publishButtonStaysOnScreenBelowTheListAndOpensThePublishForm() {
        // The 360x640 dp qualifiers give a fixed screen size, and visible() attaches the window so
        // a real layout runs and on-screen bounds can be measured.
        controller.visible();
        Screens.waitFor(() -> shows().getAdapter() != null && shows().getAdapter().getCount() == 4);
        // An extra idle lets any pending layout passes finish before the button's bounds are read.
        shadowOf(Looper.getMainLooper()).idle();
        Button add = activity.findViewById(R.id.add_show);
        Rect onScreen = new Rect();
        assertTrue(add.getGlobalVisibleRect(onScreen));
        // Equal heights mean the button is not clipped, and a bottom within the decor view means
        // it has not been pushed below the visible area.
        assertEquals(add.getHeight(), onScreen.height());
        assertTrue(onScreen.bottom <= activity.getWindow().getDecorView().getHeight());
        add.performClick();
        assertEquals(ShowPublicActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myTabShowsTheWardrobeCategories() {
        ((RadioButton) activity.findViewById(R.id.my_radio)).performClick();
        Button add = activity.findViewById(R.id.add_show);
        assertEquals("添加", add.getText().toString());
        Screens.waitFor(() -> {
            // The expandable list is looked up again on each poll, since it may not exist until
            // the tab's content has been built.
            ExpandableListView list = activity.findViewById(R.id.expandable_list);
            return list != null && list.getExpandableListAdapter() != null;
        });
        ExpandableListView list = activity.findViewById(R.id.expandable_list);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        activity.findViewById(R.id.all_all).performClick();
        Intent almirah = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyAlmirahActivity.class.getName(), almirah.getComponent().getClassName());
        assertEquals("0", almirah.getStringExtra("sex_id"));
        add.performClick();
        assertEquals(EstablishActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
