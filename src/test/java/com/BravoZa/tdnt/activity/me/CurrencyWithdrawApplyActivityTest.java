/*
 * Tests the withdrawal application form. The phone field comes filled in, the SMS code is
 * requested and confirmed by a toast before the other fields are typed, and confirm sends the
 * name, amount, bank number and code to /currencyv2/withdraw.html and then finishes the activity.
 * An empty name is refused on the device, so no request is sent.
 */
package com.BravoZa.tdnt.activity.me;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.Screens;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class CurrencyWithdrawApplyActivityTest {

    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
        Screens.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Lays the list out and returns the row view of data item i (after any header). */
    private static android.view.View row(RecyclerView list, int i) {
        // Lays the list out at 480 by 2000 so rows exist, then offsets by the header count so i
        // counts data items only.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        int header = ((BaseQuickAdapter) list.getAdapter()).getHeaderLayoutCount();
        return list.getChildAt(header + i);
    }

    @Test
    public void sendsTheApplicationWithTheSmsCode() {
        CurrencyWithdrawApplyActivity activity = Robolectric.buildActivity(CurrencyWithdrawApplyActivity.class).setup().get();
        // The phone is shown before any input, so it comes from the signed-in user rather than
        // from typing.
        assertEquals("13800000007", ((TextView) activity.findViewById(R.id.phone)).getText().toString());
        activity.findViewById(R.id.reg_get_code).performClick();
        // The test moves on only once the code request has reached its success toast, before the
        // form is submitted.
        Screens.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));

        ((TextView) activity.findViewById(R.id.nick_name)).setText("王小明");
        ((TextView) activity.findViewById(R.id.back_ball)).setText("工商银行");
        ((TextView) activity.findViewById(R.id.cartView)).setText("6222000011112222");
        ((TextView) activity.findViewById(R.id.address)).setText("杭州西湖支行");
        ((TextView) activity.findViewById(R.id.currency_num)).setText("100");
        ((TextView) activity.findViewById(R.id.reg_code)).setText("123456");
        activity.findViewById(R.id.confirm_action).performClick();
        // The activity finishes only on a successful submission; only after that is the withdraw
        // request read.
        Screens.waitFor(activity::isFinishing);

        JSONObject sent = JSON.parseObject(server.last("/currencyv2/withdraw.html"));
        assertEquals("王小明", sent.getString("true_name"));
        // num goes out as the typed string 100, not as a number, while vid is sent although the
        // form never asks for it.
        assertEquals("100", sent.getString("num"));
        assertEquals("6222000011112222", sent.getString("bank_num"));
        assertEquals(1024, sent.getIntValue("vid"));
        assertEquals("123456", sent.getString("code"));
        assertEquals("申请成功!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyNameIsRefused() {
        CurrencyWithdrawApplyActivity activity = Robolectric.buildActivity(CurrencyWithdrawApplyActivity.class).setup().get();
        activity.findViewById(R.id.confirm_action).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife's click debounce re-arm
        assertEquals("请输入真实姓名!", ShadowToast.getTextOfLatestToast());
        // The empty name stops submission before any request, so nothing is recorded for the path.
        assertNull(server.last("/currencyv2/withdraw.html"));
    }
}
