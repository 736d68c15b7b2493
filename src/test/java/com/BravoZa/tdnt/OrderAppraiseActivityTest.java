/*
 * Tests the rating dialog of the order appraisal screen. setUp opens it for order T20261128002,
 * waits for the goods list from /order/goods.html, clicks row 0's button and keeps the dialog it
 * shows. Each test fills the star bar and the text, then clicks submit and checks either the
 * request sent or the toast shown when one of them is missing. A refused submit leaves server.last
 * null for /order/evaluation.html.
 */
package com.BravoZa.tdnt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class OrderAppraiseActivityTest {

    private ShopServer server;
    private OrderAppraiseActivity activity;
    private AlertDialog dialog;

    @Before
    public void setUp() throws Exception {
        server = ShopServer.start();
        OldUser.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderAppraiseActivity.class)
                .putExtra("order_id", "T20261128002"); // as the order list's 评价 button
        activity = Robolectric.buildActivity(OrderAppraiseActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.order_app_list);
        // The adapter is set once the goods reply has arrived, so the request check after it
        // already has a body to read.
        Screens.waitFor(() -> list.getAdapter() != null);
        // optString returns an empty string instead of throwing when oid is absent, so a missing
        // key fails on the comparison.
        assertEquals("T20261128002", new JSONObject(server.last("/order/goods.html")).optString("oid"));
        TextView btn = list.getAdapter().getView(0, null, list).findViewById(R.id.btn);
        assertEquals("评价", btn.getText().toString());
        btn.performClick();
        // getLatestDialog is cast to AlertDialog, so the dialog the button shows must be one.
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    @Test
    public void sendsTheRatingAndText() throws Exception {
        ((RatingBar) dialog.findViewById(R.id.atingbar)).setRating(4);
        ((EditText) dialog.findViewById(R.id.content_ev)).setText("很合身");
        dialog.findViewById(R.id.evaluate_btn).performClick();
        Screens.waitFor(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject sent = new JSONObject(server.last("/order/evaluation.html"));
        // The id sent is 9001, not the order id T20261128002 given in the intent.
        assertEquals("9001", sent.getString("id"));
        assertEquals(4, sent.getInt("starnum"));
        assertEquals("很合身", sent.getString("content"));
    }

    @Test
    public void anEmptyTextIsRefused() {
        ((RatingBar) dialog.findViewById(R.id.atingbar)).setRating(4);
        dialog.findViewById(R.id.evaluate_btn).performClick();
        assertEquals("请输入评价内容！", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("/order/evaluation.html"));
    }

    @Test
    public void aReopenedDialogAsksForStarsAgain() {
        ((RatingBar) dialog.findViewById(R.id.atingbar)).setRating(4);
        // Dismissing the dialog and reopening it from the row shows the rating is not kept: the
        // new dialog refuses the submit for lack of stars, even though 4 was set before.
        dialog.dismiss();
        ListView list = activity.findViewById(R.id.order_app_list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn).performClick();
        AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) again.findViewById(R.id.content_ev)).setText("很合身");
        again.findViewById(R.id.evaluate_btn).performClick();
        assertEquals("请先选择星级！", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("/order/evaluation.html"));
    }
}
