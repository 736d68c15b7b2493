/*
 * Opens the show detail screen for show 31, as a list row would, against a local ShopServer with a
 * signed-in user. The tests check what the screen loads, the requests its like, collect and report
 * buttons send, and where its comment and share actions lead. setUp waits until the name field is
 * filled, so every test starts after the detail request has been answered. server.last gives the
 * most recent request body for a path, or null when none has arrived.
 */
package com.BravoZa.tdnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ShowinfoActivityTest {

    ShopServer server;
    ShowinfoActivity activity;

    @Before
    public void setUp() {
        server = ShopServer.start();
        OldUser.signIn();
        // as ShowFragment's row opens it
        Intent intent = new Intent(Robolectric.setupActivity(android.app.Activity.class), ShowinfoActivity.class)
                .putExtra("touid", "31");
        activity = Robolectric.buildActivity(ShowinfoActivity.class, intent).setup().get();
        Screens.waitFor(() -> text(R.id.name_showinfo).length() > 0);
    }

    @After
    public void tearDown() {
        OldUser.settle(server);
        server.stop();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Assumes the click just before has already shown the dialog.
     */
    private View inDialog(int id) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog.getWindow().findViewById(id);
    }

    @Test
    public void showsTheShow() {
        assertTrue(server.last("/scene/info.html").contains("\"id\":\"31\""));
        assertEquals("小红", text(R.id.name_showinfo));
        assertEquals("周末逛街的一身", text(R.id.content_showinfo));
        assertEquals("赞  12", text(R.id.praise_showinfo));
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.pic_layout)).getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.report).getVisibility());
    }

    @Test
    public void likesAndCollects() {
        // Both taps go out before any waiting, so one wait covers both requests whichever finishes
        // first.
        activity.findViewById(R.id.praise_layout).performClick();
        activity.findViewById(R.id.coll_layout).performClick();
        Screens.waitFor(() -> server.last("/scene/praise.html") != null && server.last("/scene/fav.html") != null);
        assertTrue(server.last("/scene/praise.html").contains("\"id\":\"31\""));
        assertTrue(server.last("/scene/fav.html").contains("\"id\":\"31\""));
    }

    @Test
    public void commentOpensTheComments() {
        activity.findViewById(R.id.comm_layout).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("31", next.getStringExtra("touid"));
        // getIntExtra falls back to 0 when the extra is missing, so a missing for extra fails this
        // check just as a wrong value would.
        assertEquals(1, next.getIntExtra("for", 0));
    }

    @Test
    public void sharingFindsNoWechat() {
        activity.findViewById(R.id.muen_btn).performClick();
        inDialog(R.id.weixin_share).performClick();
        // No sharing client is installed in the test environment, so the share attempt ends in the
        // failure toast. The toast arrives asynchronously, hence the wait.
        Screens.waitFor(() -> "操作失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void reportNeedsAReason() {
        activity.findViewById(R.id.report).performClick();
        // Confirming with an empty reason shows the toast and sends nothing. The dialog stays
        // open, which the second click on the same button relies on.
        inDialog(R.id.queding).performClick();
        assertEquals("请输入举报原因！", ShadowToast.getTextOfLatestToast());
        ((EditText) inDialog(R.id.exit_text)).setText("图片不雅");
        inDialog(R.id.queding).performClick();
        Screens.waitFor(() -> server.last("/comm/report.html") != null);
        assertTrue(server.last("/comm/report.html").contains("\"content\":\"图片不雅\""));
    }
}
