/*
 * Robolectric tests for the group-buy detail screen, opened with goodsbase_id 101 against a local
 * ShopServer; open() waits for the goods name to be bound before any test acts. One test goes
 * through the buy button, a popup's present entry and a bottom dialog. In that dialog it taps
 * confirm before and after checking Alipay, then checks the createdo request fields and the
 * failure toast. The other test taps confirm twice from the cart path without choosing a payment
 * method, and expects a prompt and no request.
 */
package com.BravoZa.tdnt.activity.purchase;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.Screens;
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

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class TeamDetailActivityTest {

    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
        Screens.signIn();
        Screens.enableBoundClicks();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private TeamDetailActivity open() {
        TeamDetailActivity activity = Robolectric.buildActivity(TeamDetailActivity.class,
                new Intent().putExtra("goodsbase_id", 101)).setup().get();
        // Waiting on the name makes sure the goods answer is on screen before any price is read or
        // any button is tapped.
        Screens.waitFor(() -> "真丝连衣裙".equals(((TextView) activity.findViewById(R.id.name)).getText().toString()));
        return activity;
    }

    @Test
    public void startingAGroupSendsTheOrderAndHandsItToAlipay() {
        TeamDetailActivity activity = open();
        assertEquals("¥459.0", ((TextView) activity.findViewById(R.id.team_price)).getText().toString());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        activity.findViewById(R.id.buy).performClick();
        // Each idle runs the main-looper work queued by the click, so the popup or dialog exists
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The popup is not a dialog, so it is read from the application shadow rather than from
        // ShadowDialog.
        PopupWindow process = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        process.getContentView().findViewById(R.id.present).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The first confirm does not send the order. Only the second one, after alipay is checked,
        // produces the createdo request.
        sheet.findViewById(R.id.buy_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((RadioButton) sheet.findViewById(R.id.alipay)).setChecked(true);
        sheet.findViewById(R.id.buy_confirm).performClick();

        Screens.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject sent = JSON.parseObject(server.last("/teamv2/createdo.html"));
        assertEquals(1, sent.getIntValue("initor"));
        assertEquals(10111, sent.getIntValue("sid"));
        assertEquals(31, sent.getIntValue("address_id"));
        // pay_type 1 goes with alipay, and pay_amount equals the shown group price of 459.0.
        assertEquals(1, sent.getIntValue("pay_type"));
        assertEquals(459.0, sent.getDoubleValue("pay_amount"), 0.001);
    }

    @Test
    public void anOrderWithoutAPayMethodIsNotSent() {
        TeamDetailActivity activity = open();
        // The cart button leads to the same sheet, and no payment method is checked on this path.
        activity.findViewById(R.id.cart).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.buy_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        sheet.findViewById(R.id.buy_confirm).performClick();
        // The second confirm is where a payment method is required, so it shows the prompt instead
        // of sending a request.
        assertEquals("请选择支付方式!", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("/teamv2/createdo.html"));
    }
}
