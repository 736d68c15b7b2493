/*
 * Tests the appointment form built from cart basket rows passed as the cbs parcelable list, the
 * way the cart tab hands on its checked rows. setUp signs in and builds the activity with two
 * checked rows for every test. pickToday opens the date picker fragment and confirms its default
 * date. The main test fills the form and checks the JSON sent to the add path. The others check
 * that unchecking every row, choosing home service without an area, or leaving out the date stops
 * submission with a toast.
 */
package com.BravoZa.tdnt.activity.goods;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.Screens;
import com.BravoZa.tdnt.entity.CartBasket;
import com.BravoZa.tdnt.widget.ActionSheetDialogTest;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class AddAppointActivityTest {

    private ShopServer server;
    private AddAppointActivity activity;

    @Before
    public void setUp() {
        server = ShopServer.start();
        Screens.signIn();
        // as the cart tab hands on its checked basket rows
        ArrayList<CartBasket> cbs = new ArrayList<>();
        cbs.add(row(10111, "真丝连衣裙", 2));
        cbs.add(row(10211, "纯棉白衬衫", 1));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddAppointActivity.class);
        intent.putParcelableArrayListExtra("cbs", cbs);
        activity = Robolectric.buildActivity(AddAppointActivity.class, intent).setup().get();
    }

    private static CartBasket row(int sizeId, String name, int num) {
        CartBasket cb = new CartBasket();
        cb.setGoodssize_id(sizeId);
        cb.setGoods_name(name);
        cb.setColor_name("红色");
        cb.setSize_name("S");
        cb.setPrice(599.0);
        cb.setNum(num);
        // Every row starts checked; noRowCheckedIsRefused unchecks both through their checkboxes.
        cb.setChecked(true);
        return cb;
    }

    @After
    public void tearDown() {
        // Idle runs any work still posted to the main looper before the server stops.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    @Test
    public void sendsTheAppointmentForTheBasketRows() {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The rows come from the intent, not the server, so the count is right as soon as the
        // activity is set up.
        assertEquals(2, list.getAdapter().getItemCount());

        pickToday();
        // Today is formatted as yyyy-MM-dd, the form both the time field and start_time_ymd are
        // expected to use.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, ((TextView) activity.findViewById(R.id.time)).getText().toString());
        ((EditText) activity.findViewById(R.id.numIndicator)).setText("3");
        ((EditText) activity.findViewById(R.id.description)).setText("周末下午到店试穿");

        activity.findViewById(R.id.toolbar_right_title).performClick();
        Screens.waitFor(() -> server.last("/bespeakv2/add.html") != null);
        JSONObject sent = JSON.parseObject(server.last("/bespeakv2/add.html"));
        assertEquals(today, sent.getString("start_time_ymd"));
        // nums is expected as the typed text "3", not as a number.
        assertEquals("3", sent.getString("nums"));
        assertEquals("周末下午到店试穿", sent.getString("content"));
        assertEquals(2, sent.getJSONArray("infos").size());
        // infos follows the order of the cbs list, so entry 0 is size 10111 with num 2.
        assertEquals(10111, sent.getJSONArray("infos").getJSONObject(0).getIntValue("goodssize_id"));
        assertEquals(2, sent.getJSONArray("infos").getJSONObject(0).getIntValue("num"));
    }

    private void pickToday() {
        activity.findViewById(R.id.time).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker is looked up by its fragment tag only after idling, because
        // DialogFragment.show commits its transaction asynchronously.
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("AddAppointTimePicker");
        // ActionSheetDialogTest.findText searches the picker's view tree for the view with that
        // text; clicking it confirms the default date.
        ActionSheetDialogTest.findText(picker.getDialog().getWindow().getDecorView(), "确定").performClick();
    }

    @Test
    public void noRowCheckedIsRefused() {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        // The list is laid out so both rows get view holders; findViewHolderForAdapterPosition
        // returns null for rows that have not been laid out.
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_cart_basket_check).performClick();
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_cart_basket_check).performClick();
        activity.findViewById(R.id.toolbar_right_title).performClick();
        assertEquals("至少预约一个商品!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeServiceWithoutAreaIsRefused() {
        pickToday();
        // is_default switches on home service, which shows the area field and makes an area
        // required.
        activity.findViewById(R.id.is_default).performClick();
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.area_layout).getVisibility());
        activity.findViewById(R.id.toolbar_right_title).performClick();
        assertEquals("请选择区域!", ShadowToast.getTextOfLatestToast());
        // A date was picked, so only the area rule can fail, and the empty request list shows the
        // check ran before any network call.
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void noDateChosenIsRefused() {
        // No date is picked, so the date rule is expected to fail first even though both rows are
        // checked.
        activity.findViewById(R.id.toolbar_right_title).performClick();
        assertEquals("未选择时间!", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests().isEmpty());
    }
}
