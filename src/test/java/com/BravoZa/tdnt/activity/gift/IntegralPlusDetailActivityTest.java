/*
 * Exercises the points-goods detail screen opened with gs_id 21. It covers exchanging for points,
 * paying a delivery fare through Alipay, and the refusals for no colour chosen and for a
 * signed-out user. open waits until the goods name has loaded, clickBuy opens the exchange sheet,
 * and pickColourAndSize picks the first option in the sheet's colour and size radio groups. The
 * fare cases replace ShopServer's replies for the info and create-order paths before opening, so
 * the order comes back unsettled. The payment step then runs, and the tests wait for the
 * payment-failure toast.
 */
package com.BravoZa.tdnt.activity.gift;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.Screens;
import com.BravoZa.tdnt.activity.LoginActivity;
import com.BravoZa.tdnt.comon.App;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class IntegralPlusDetailActivityTest {

    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opened as the points-mall lists open it, with the good's gs_id. */
    private IntegralPlusDetailActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntegralPlusDetailActivity.class);
        intent.putExtra("gs_id", 21);
        IntegralPlusDetailActivity activity = Robolectric.buildActivity(IntegralPlusDetailActivity.class, intent).setup().get();
        // The name text is the first sign the info request has been applied; the tests act on the
        // screen only after it appears.
        Screens.waitFor(() -> "真丝围巾".equals(((TextView) activity.findViewById(R.id.name)).getText().toString()));
        return activity;
    }

    /** The buy button; idling lets ButterKnife's click debounce re-arm for the next click. */
    private static void clickBuy(IntegralPlusDetailActivity activity) {
        activity.findViewById(R.id.buy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the exchange sheet and picks the first colour and size. */
    private Dialog pickColourAndSize(IntegralPlusDetailActivity activity) {
        clickBuy(activity);
        // The latest dialog is the exchange sheet just opened by the buy click.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) dialog.findViewById(R.id.color_radio_group)).getChildAt(0).performClick();
        ((ViewGroup) dialog.findViewById(R.id.size_radio_group)).getChildAt(0).performClick();
        return dialog;
    }

    @Test
    public void exchangesForPointsAndOpensTheOrders() {
        Screens.signIn();
        // Store 3 is set before opening so the create-order request can be checked for store_id 3.
        App.getConfig().setStoreId(3);
        IntegralPlusDetailActivity activity = open();
        assertEquals("800", ((TextView) activity.findViewById(R.id.integral_num)).getText().toString());

        Dialog dialog = pickColourAndSize(activity);
        assertEquals("库存 20 件", ((TextView) dialog.findViewById(R.id.stock_num)).getText().toString());
        dialog.findViewById(R.id.buy_confirm).performClick();
        Screens.waitFor(activity::isFinishing);

        JSONObject sent = JSON.parseObject(server.last("/scorev2/createdo.html"));
        assertEquals(21, sent.getIntValue("gs_id"));
        // sid 511 is expected to be the id of the first size option picked in the sheet.
        assertEquals(511, sent.getIntValue("sid"));
        assertEquals(3, sent.getIntValue("store_id"));
        assertEquals("兑换成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(IntegralPlusOrderActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Signed in with store 3, a goods with a fare of 19.9 whose order the server accepts unpaid. */
    private IntegralPlusDetailActivity openWithFare() throws Exception {
        Screens.signIn();
        App.getConfig().setStoreId(3);
        // The file path is resolved against the basedir system property, falling back to the
        // working directory when that property is unset.
        String info = new String(Files.readAllBytes(new File(System.getProperty("basedir", "."),
                "stubs/server/scorev2/info.json").toPath()), StandardCharsets.UTF_8);
        // The replace only changes the reply if the file contains the literal text "fare":0 with
        // no spaces; otherwise the fare stays zero and the fare tests lose their point.
        server.answer("/scorev2/info.html", info.replace("\"fare\":0", "\"fare\":19.9"));
        // The create reply carries is_over 0 and an orderString, the shape these tests use for an
        // order that still has to be paid.
        server.answer("/scorev2/createdo.html", "{\"code\":1,\"msg\":\"ok\",\"data\":{\"is_over\":0,\"orderString\":\"order35\"}}");
        return open();
    }

    @Test
    public void buyingWithAlipayStaysUnpaid() throws Exception {
        IntegralPlusDetailActivity activity = openWithFare();

        Dialog dialog = pickColourAndSize(activity);
        dialog.findViewById(R.id.alipay).performClick();
        dialog.findViewById(R.id.buy_confirm).performClick();
        Screens.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject sent = JSON.parseObject(server.last("/scorev2/createdo.html"));
        // The alipay option is expected to send pay_type 1, and pay_amount is expected to equal
        // the 19.9 fare set in the info reply.
        assertEquals(1, sent.getIntValue("pay_type"));
        assertEquals(19.9, sent.getDoubleValue("pay_amount"), 0.001);
    }

    @Test
    public void pickUpPaysTheFareWithoutPostage() throws Exception {
        IntegralPlusDetailActivity activity = openWithFare();

        Dialog dialog = pickColourAndSize(activity);
        // Even with pick-up chosen, the test expects pay_amount to stay at the 19.9 fare.
        dialog.findViewById(R.id.get).performClick();
        dialog.findViewById(R.id.alipay).performClick();
        dialog.findViewById(R.id.buy_confirm).performClick();
        Screens.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(19.9, JSON.parseObject(server.last("/scorev2/createdo.html")).getDoubleValue("pay_amount"), 0.001);
    }

    @Test
    public void noSizeChosenIsRefused() {
        Screens.signIn();
        IntegralPlusDetailActivity activity = open();
        clickBuy(activity);
        // The sheet is confirmed with nothing picked; the colour check is expected to fail first,
        // so its toast shows and no order is recorded.
        ShadowDialog.getLatestDialog().findViewById(R.id.buy_confirm).performClick();
        assertEquals("请选择颜色!", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("/scorev2/createdo.html"));
    }

    @Test
    public void signedOutIsSentToSignIn() {
        // No signIn in this test, so the buy click is expected to refuse with a toast and start
        // LoginActivity instead of opening the sheet.
        IntegralPlusDetailActivity activity = open();
        clickBuy(activity);
        assertEquals("未登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
