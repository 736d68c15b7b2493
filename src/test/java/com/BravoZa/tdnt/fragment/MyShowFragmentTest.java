/*
 * Robolectric tests for the 我的秀 tab of ShowActivity, with OldUser signed in and ShopServer
 * answering. They cover the love grid, the adviser list and its application dialogs, and the talk
 * list's empty-send check. setUp signs in, launches the activity, switches to the tab and waits
 * for the category request. tearDown passes the server to OldUser.settle before destroying the
 * activity and stopping the server.
 */
package com.BravoZa.tdnt.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.BravoZa.tdnt.OldUser;
import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.Screens;
import com.BravoZa.tdnt.ShowActivity;
import com.BravoZa.tdnt.pull.ui.PullToRefreshGridView;
import com.BravoZa.tdnt.pull.ui.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;

/** 衣橱's 我的秀 tab (MyShowFragment) and its sub-tabs. */
@RunWith(RobolectricTestRunner.class)
public class MyShowFragmentTest {

    ShopServer server;
    ActivityController<ShowActivity> controller;
    ShowActivity activity;

    @Before
    public void setUp() {
        server = ShopServer.start();
        OldUser.signIn();
        controller = Robolectric.buildActivity(ShowActivity.class).setup();
        activity = controller.get();
        activity.findViewById(R.id.my_radio).performClick();
        // Waiting for the category request keeps the tests from pressing sub-tabs before the tab
        // has started loading.
        Screens.waitFor(() -> server.last("/comm/cat.html") != null);
    }

    @After
    public void tearDown() {
        // settle is handed the running server, so it has to run before server.stop().
        OldUser.settle(server);
        controller.pause().stop().destroy();
        server.stop();
    }

    private View inDialog(int id) {
        // This always reads the most recently shown alert dialog. After a click that opens a new
        // dialog, later lookups therefore go to the new one.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog.getWindow().findViewById(id);
    }

    @Test
    public void loveTabShowsTheClothes() {
        activity.findViewById(R.id.love).performClick();
        GridView grid = ((PullToRefreshGridView) activity.findViewById(R.id.love_grid)).getRefreshableView();
        Screens.waitFor(() -> grid.getAdapter() != null);
        // The canned data holds two clothes.
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void adviserTabListsAndSendsAnApplication() {
        activity.findViewById(R.id.collocation).performClick();
        // OldUser.pulled() is called after the sub-tab switch and before the list is read.
        OldUser.pulled();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.collocation_list)).getRefreshableView();
        Screens.waitFor(() -> list.getAdapter() != null);
        // The row view is built straight from the adapter, so the test does not depend on the list
        // having been laid out.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("新提交", ((TextView) first.findViewById(R.id.status_item)).getText().toString());

        activity.findViewById(R.id.coll_btn).performClick();
        inDialog(R.id.queding).performClick();
        // An empty description is refused with this toast.
        assertEquals("请输入搭配描述！", ShadowToast.getTextOfLatestToast());
        ((EditText) inDialog(R.id.exit_text)).setText("帮我配几套上班穿的");
        inDialog(R.id.queding).performClick();
        // The first 确定 submits the text and opens a notice; this second 确定 confirms that notice.
        inDialog(R.id.queding).performClick(); // 确定 in the notice about the adviser
        Screens.waitFor(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The apply request body is JSON carrying the entered description.
        assertTrue(server.last("/closet/apply.html").contains("\"description\":\"帮我配几套上班穿的\""));
    }

    @Test
    public void talkTabShowsTheMessagesAndNeedsText() {
        activity.findViewById(R.id.interflow).performClick();
        OldUser.pulled();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.xListview)).getRefreshableView();
        Screens.waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        activity.findViewById(R.id.send_btn).performClick();
        // An empty message is refused with this toast.
        assertEquals("请输入发送内容！", ShadowToast.getTextOfLatestToast());
    }
}
