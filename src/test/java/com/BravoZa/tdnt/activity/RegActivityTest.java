/*
 * Drives the registration screen in Robolectric against a ShopServer started for each test,
 * reaching it through the login screen's register link as a user would. Each test fills the form
 * fields and clicks a button. It then checks the latest toast text and the JSON body the server
 * last recorded for the send-code or register path. The first test requests a code, checks that
 * the button is disabled afterwards, and registers. The other two check that a short phone number
 * or an unticked agreement stops the request before anything reaches the server.
 */
package com.BravoZa.tdnt.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class RegActivityTest {

    private ShopServer server;

    @Before
    public void setUp() {
        // A fresh server per test keeps recorded requests from one test out of the next; tearDown
        // stops it.
        server = ShopServer.start();
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife's click debounce re-enable before the next test
        server.stop();
    }

    /** Opens registration the way a person does: LoginActivity's 注册. */
    private RegActivity start() {
        // Going through LoginActivity means RegActivity receives exactly the intent the login link
        // builds, with whatever extras it adds.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
        login.findViewById(R.id.login_to_reg).performClick();
        // Robolectric captures the started intent instead of launching it, so the next screen is
        // built by hand from that intent.
        Intent next = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(RegActivity.class, next).setup().get();
    }

    @Test
    public void registersWithTheSmsCode() {
        RegActivity activity = start();
        ((EditText) activity.findViewById(R.id.reg_phone)).setText("13800000007");
        TextView getCode = activity.findViewById(R.id.reg_get_code);
        getCode.performClick();
        // The code request completes asynchronously, so the test polls until the sent toast
        // appears before reading what the server recorded.
        Screens.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("13800000007", JSON.parseObject(server.last("/commv2/sendMobile.html")).getString("phone"));
        assertFalse(getCode.isEnabled());

        ((EditText) activity.findViewById(R.id.reg_code)).setText("123456");
        ((EditText) activity.findViewById(R.id.reg_pwd)).setText("secret1");
        ((CheckBox) activity.findViewById(R.id.reg_agreement_check)).setChecked(true);
        activity.findViewById(R.id.reg_confirm).performClick();

        // The activity finishing is the sign that the register reply was handled; only then is the
        // request body read.
        Screens.waitFor(activity::isFinishing);
        JSONObject sent = JSON.parseObject(server.last("/userv2/reg.html"));
        // vid is not typed into the form; the test expects the app to add 1024 to the request by
        // itself.
        assertEquals(1024, sent.getIntValue("vid"));
        assertEquals("13800000007", sent.getString("account"));
        assertEquals("123456", sent.getString("code"));
        assertEquals("secret1", sent.getString("password"));
        assertEquals("恭喜您,注册成功!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBadPhoneGetsNoCode() {
        RegActivity activity = start();
        ((EditText) activity.findViewById(R.id.reg_phone)).setText("1380000");
        activity.findViewById(R.id.reg_get_code).performClick();

        // These checks run right after the click with no wait, so the test expects the rejection
        // toast to be set during the click and no send-code request to be recorded.
        assertEquals("手机号不合法,请检查!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.reg_get_code).isEnabled());
        assertNull(server.last("/commv2/sendMobile.html"));
    }

    @Test
    public void withoutTheAgreementNothingIsSent() {
        RegActivity activity = start();
        ((EditText) activity.findViewById(R.id.reg_phone)).setText("13800000007");
        ((EditText) activity.findViewById(R.id.reg_code)).setText("123456");
        ((EditText) activity.findViewById(R.id.reg_pwd)).setText("secret1");
        // Every field is valid and only the agreement box is left unticked, so the agreement rule
        // alone must stop the submission.
        activity.findViewById(R.id.reg_confirm).performClick();

        assertEquals("请查看服务协议，授权同意!", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("/userv2/reg.html"));
    }
}
