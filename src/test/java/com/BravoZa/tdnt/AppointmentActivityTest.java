/*
 * Tests AppointmentActivity. It lists the cart in pullListview, sums the ticked rows into money,
 * and on present passes the ticked cart ids to AddappActivity through MyApplication. setUp waits
 * for the two cart rows. The tests cover ticking and launching, the toast when nothing is ticked,
 * deleting a row by long press and a confirm dialog, the reset of ticks after a delete, and the
 * 我的预约 view, whose rows open AppointinfoActivity.
 */
package com.BravoZa.tdnt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.BravoZa.tdnt.Base.MyApplication;
import com.alibaba.fastjson.JSON;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class AppointmentActivityTest {

    private ShopServer server;
    private AppointmentActivity activity;
    private ListView list;

    @Before
    public void setUp() {
        server = ShopServer.start();
        OldUser.signIn();
        activity = Robolectric.buildActivity(AppointmentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AppointmentActivity.class)).setup().get();
        list = activity.pullListview.getRefreshableView();
        Screens.waitFor(() -> list.getChildCount() == 2);
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    @Test
    public void picksCartGoodsAndOpensTheNewAppointment() {
        assertEquals("纯棉衬衫", ((TextView) list.getChildAt(0).findViewById(R.id.name_item)).getText().toString());
        ((CheckBox) list.getChildAt(1).findViewById(R.id.check)).performClick();
        // Ticking only the second row makes the total ¥599.0.
        assertEquals("¥599.0", activity.money.getText().toString());

        activity.present.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddappActivity.class.getName(), next.getComponent().getClassName());
        // The started intent must carry "is" 111, the value AddappActivityTest launches with.
        assertEquals(111, next.getIntExtra("is", 0));
        // Only the ticked row's cart id, 302, is handed over.
        assertEquals(Arrays.asList("302"), ((MyApplication) activity.getApplication()).getArraylist());
    }

    @Test
    public void nothingPickedAsksForGoods() {
        activity.present.performClick();
        assertEquals("请先选择商品！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void longPressRemovesACartRow() {
        list.getChildAt(0).performLongClick();
        // queding is the confirm button in the dialog's custom view.
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.queding).performClick();
        Screens.waitFor(() -> server.last("/goods/delcart.html") != null);
        // The row is deleted by its cart id, and the cart is then fetched again, which makes two
        // /goods/cart.html requests.
        assertEquals("301", JSON.parseObject(server.last("/goods/delcart.html")).getString("id"));
        Screens.waitFor(() -> server.requests().stream().filter(r -> r.path.equals("/goods/cart.html")).count() == 2);
    }

    @Test
    public void removingARowClearsThePickedGoods() {
        ((CheckBox) list.getChildAt(1).findViewById(R.id.check)).performClick();
        list.getChildAt(0).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.queding).performClick();
        Screens.waitFor(() -> server.requests().stream().filter(r -> r.path.equals("/goods/cart.html")).count() == 2);
        OldUser.dialogClosed();
        // After the reload the earlier tick no longer counts: the total falls to ¥0 and present
        // refuses to continue.
        assertEquals("¥0", activity.money.getText().toString());
        activity.present.performClick();
        assertEquals("请先选择商品！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void myAppointmentsListAndOpenOne() {
        activity.my_appoint.performClick();
        // The same ListView shows the appointments. Both lists have two rows, so the presence of
        // Id_item is what tells the appointment rows from the cart rows.
        Screens.waitFor(() -> list.getChildCount() == 2 && list.getChildAt(0).findViewById(R.id.Id_item) != null);
        assertEquals("预约状态：待确认", ((TextView) list.getChildAt(0).findViewById(R.id.status_item)).getText().toString());
        assertEquals("预约ID：502", ((TextView) list.getChildAt(1).findViewById(R.id.Id_item)).getText().toString());

        list.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppointinfoActivity.class.getName(), next.getComponent().getClassName());
        // The appointment id is passed as the string extra touid.
        assertEquals("501", next.getStringExtra("touid"));
    }
}
