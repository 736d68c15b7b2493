/*
 * Robolectric tests for the return screen, built directly with order id T20261128002. setUp waits
 * for the order's goods to load, checks that the goods request carried the order id as oid, and
 * taps the first row's 申请退货 button, keeping the dialog it opens. The tests send a reason, send an
 * empty one, and tap a row already returned, which must not open a new dialog.
 */
package com.BravoZa.tdnt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class SalesReturnActivityTest {

    private ShopServer server;
    private AlertDialog dialog;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        server = ShopServer.start();
        OldUser.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SalesReturnActivity.class)
                .putExtra("order_id", "T20261128002"); // nothing in the app opens it
        SalesReturnActivity activity = Robolectric.buildActivity(SalesReturnActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.order_app_list);
        Screens.waitFor(() -> list.getAdapter() != null);
        assertEquals("T20261128002", new JSONObject(server.last("/order/goods.html")).optString("oid"));
        // A view built fresh from the adapter for row 0, whose button opens the return dialog.
        TextView btn = list.getAdapter().getView(0, null, list).findViewById(R.id.btn);
        assertEquals("申请退货", btn.getText().toString());
        btn.performClick();
        // The dialog is kept in a field so each test types into and taps that same one.
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    @Test
    public void sendsTheReason() throws Exception {
        ((EditText) dialog.findViewById(R.id.content_retrun)).setText("尺码偏小");
        dialog.findViewById(R.id.retrun_btn).performClick();
        Screens.waitFor(() -> "申请成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The refund body carries the row's item id 9001 and the typed reason as msg.
        JSONObject sent = new JSONObject(server.last("/order/refund.html"));
        assertEquals("9001", sent.getString("id"));
        assertEquals("尺码偏小", sent.getString("msg"));
    }

    @Test
    public void anEmptyTextIsRefused() {
        dialog.findViewById(R.id.retrun_btn).performClick();
        // An empty reason is refused on the spot, so the toast is read without waiting.
        assertEquals("请输入退货理由！", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("/order/refund.html"));
    }

    @Test
    public void aReturnedItemOffersNoReturn() {
        // Here the laid-out list's children are used instead of adapter views, so the test waits
        // until both rows are attached.
        Screens.waitFor(() -> list.getChildCount() == 2);
        TextView returned = list.getChildAt(1).findViewById(R.id.btn);
        assertEquals("已退货", returned.getText().toString());
        returned.performClick();
        // The latest dialog is still the one from setUp, so tapping 已退货 opened no new dialog.
        assertSame(dialog, ShadowAlertDialog.getLatestDialog());
    }
}
