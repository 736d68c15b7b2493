/*
 * Robolectric tests for the order confirmation screen. Each test opens the screen with "tid" 9001
 * against a local ShopServer, and setUp waits until the create request is recorded and the total
 * is filled in. The tests cover changing the address through an AddressEvent and adding a remark,
 * then paying by Alipay. They check the toast for a failed Alipay result and for a success status
 * forced with PayTask.setResultStatusForTest. They also cover WeChat pay sending paytype 2 while
 * the screen stays open, and lowering the total with a coupon picked in the bottom sheet. The
 * remaining tests refuse a currency amount over the limit and take pre-checked coupons off
 * paytotalamount.
 */
package com.BravoZa.tdnt.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.Screens;
import com.BravoZa.tdnt.activity.me.AddressActivity;
import com.BravoZa.tdnt.entity.Address;
import com.BravoZa.tdnt.entity.event.AddressEvent;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.ShopServer;

/** 确认订单: opened by the cart's 提交订单 with the server's temp order id as "tid". */
@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {

    private ShopServer server;
    /**
     * Built in setUp, and text() reads from whichever activity this holds. The last test replaces
     * it with the screen it rebuilds.
     */
    private OrderActivity activity;

    @Before
    public void setUp() {
        server = ShopServer.start();
        Screens.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class).putExtra("tid", 9001);
        activity = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        // Both conditions are needed. The create request shows the screen asked for the order, and
        // a non-empty total shows that the answer was bound to the views.
        Screens.waitFor(() -> server.last("/orderv2/create.html") != null && text(R.id.total).length() > 0);
    }

    @After
    public void tearDown() {
        // Clearing the forced status lets the next test see the default result, which the failure
        // test relies on because it sets nothing and expects 支付失败.
        PayTask.setResultStatusForTest(null);
        server.stop();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void chosenAddressAndRemarkAreSubmittedAndUnpaidAlipayShowsFailure() {
        assertEquals(9001, JSON.parseObject(server.last("/orderv2/create.html")).getIntValue("tid"));
        assertEquals("小明", text(R.id.address_person));
        // The total comes from the stubbed create answer. It is 42.5 for goods plus 10 for post,
        // which gives 52.5.
        assertEquals("¥ 52.5", text(R.id.total));

        activity.findViewById(R.id.address_layout).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddressActivity.class.getName(), chooser.getComponent().getClassName());
        // Instead of driving the address screen, the test posts the result that screen would
        // deliver.
        assertTrue(chooser.getBooleanExtra("isChoose", false));
        // AddressActivity hands the chosen address back as an AddressEvent
        Address other = JSON.parseObject("{\"useraddress_id\":9,\"contacts\":\"小红\",\"tel\":\"13900000009\","
                + "\"province_name\":\"北京市\",\"city_name\":\"北京市\",\"county_name\":\"朝阳区\",\"address\":\"建国路1号\"}", Address.class);
        // Posting on the default EventBus reaches the order screen, which then shows the new
        // contact and sends its id later.
        EventBus.getDefault().post(new AddressEvent(other));
        Screens.waitFor(() -> true); // ButterKnife lets the next tap through once the looper ran
        assertEquals("小红", text(R.id.address_person));

        ((EditText) activity.findViewById(R.id.description)).setText("请周末送货");
        ((CheckBox) activity.findViewById(R.id.alipay)).setChecked(true);
        activity.findViewById(R.id.pay).performClick();
        Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        JSONObject sent = JSON.parseObject(server.last("/orderv2/createdo.html"));
        // addressid 9 is the useraddress_id of the posted address. This shows the event changed
        // what is submitted, not just the label.
        assertEquals(9, sent.getIntValue("addressid"));
        // paytype 1 goes with alipay being checked, while the WeChat test sees 2.
        assertEquals(1, sent.getIntValue("paytype"));
        assertEquals("请周末送货", sent.getString("description"));
        // No result status was forced, so the payment reports failure and the screen stays open.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void paidAlipayShowsSuccess() {
        // The status is set before the tap, so the payment step reads it as its result.
        PayTask.setResultStatusForTest("9000");
        ((CheckBox) activity.findViewById(R.id.alipay)).setChecked(true);
        activity.findViewById(R.id.pay).performClick();
        Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatPayWithoutWeChatInstalledSendsNothingAndStays() {
        ((CheckBox) activity.findViewById(R.id.wpay)).setChecked(true);
        // Checking wpay unchecks alipay, so only one way to pay is ever selected.
        assertFalse(((CheckBox) activity.findViewById(R.id.alipay)).isChecked());
        activity.findViewById(R.id.pay).performClick();
        Screens.waitFor(() -> server.last("/orderv2/createdo.html") != null);
        // One more pass lets any work queued after the request run, so a late toast or start would
        // still fail the checks below.
        Screens.waitFor(() -> true);
        // The order is still created with paytype 2, but no screen is started and no toast
        // appears.
        assertEquals(2, JSON.parseObject(server.last("/orderv2/createdo.html")).getIntValue("paytype"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void couponChosenInTheSheetLowersTheTotal() {
        activity.findViewById(R.id.coupon_cash_layout).performClick();
        // the sheet lists the order's coupons; tick the no-threshold one and confirm
        android.support.design.widget.BottomSheetDialog sheet =
                (android.support.design.widget.BottomSheetDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.support.v7.widget.RecyclerView list = sheet.findViewById(R.id.recyclerView);
        // The sheet's list fills after it opens, so the first holder may not exist straight away.
        Screens.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.check_action).performClick();
        sheet.findViewById(R.id.confirm_action).performClick();
        // 52.5 less the 5 from the no-threshold coupon gives 47.5.
        assertEquals("¥ 47.5", text(R.id.total));
        // The coupon label keeps a leading space before the coupon name.
        assertEquals(" 无门槛5元券", text(R.id.coupon_cash));
    }

    @Test
    public void currencyAboveTheBalanceIsRefused() {
        ((EditText) activity.findViewById(R.id.currency)).setText("50");
        assertEquals("适装币金额超出限制", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) activity.findViewById(R.id.currency)).getText().toString());
    }

    @Test
    public void everyPreCheckedCouponIsTakenOffThePaidTotal() throws Exception {
        // The basedir property, which defaults to ".", is the directory the stub file path is
        // resolved from.
        String sample = new String(Files.readAllBytes(new File(System.getProperty("basedir", "."),
                "stubs/server/orderv2/create.json").toPath()), StandardCharsets.UTF_8);
        // Turning every "checked":false into true makes the answer mark all coupons as
        // pre-checked, so the screen must apply them without the sheet.
        server.answer("/orderv2/create.html", sample.replace("\"checked\":false", "\"checked\":true"));
        // A new activity is built because the one from setUp had already loaded the unchanged
        // answer.
        activity = Robolectric.buildActivity(OrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class).putExtra("tid", 9001)).setup().get();
        Screens.waitFor(() -> text(R.id.total).length() > 0);
        Screens.enableBoundClicks();
        ((CheckBox) activity.findViewById(R.id.alipay)).setChecked(true);
        activity.findViewById(R.id.pay).performClick();
        // The paid total is read from the createdo request, not from the screen text.
        Screens.waitFor(() -> server.last("/orderv2/createdo.html") != null);
        // 42.5 goods + 10 post - 5 - 10 coupons
        assertEquals(37.5, JSON.parseObject(server.last("/orderv2/createdo.html")).getDoubleValue("paytotalamount"), 0.001);
    }
}
