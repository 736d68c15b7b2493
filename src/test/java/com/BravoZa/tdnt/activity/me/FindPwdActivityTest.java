/*
 * Robolectric tests of the password-reset screen, run against a local ShopServer that is started
 * before each test and stopped after it. Each test reaches the second step through startAtStepTwo.
 * That helper starts LoginActivity, taps its forgot-password link, builds FindPwdActivity from the
 * intent that tap fired, and submits a phone number. The tests then fill in the code and both
 * passwords. They check either the JSON body the server recorded for /mev2/findpwd.html or that no
 * such request was made. server.last returns the latest recorded body for a path, or null if none
 * was sent.
 */
package com.BravoZa.tdnt.activity.me;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.Screens;
import com.BravoZa.tdnt.activity.LoginActivity;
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
public class FindPwdActivityTest {

    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife's click debounce re-enable before the next test
        server.stop();
    }

    /** Opens the reset the way a person does: LoginActivity's 忘记密码, then types the phone and goes on. */
    private FindPwdActivity startAtStepTwo() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
        login.findViewById(R.id.login_forget_pwd).performClick();
        // Building FindPwdActivity from the intent LoginActivity really started keeps any extras
        // it adds inside the flow under test.
        Intent next = shadowOf(login).getNextStartedActivity();
        FindPwdActivity activity = Robolectric.buildActivity(FindPwdActivity.class, next).setup().get();
        ((EditText) activity.findViewById(R.id.phone)).setText("13800000007");
        activity.findViewById(R.id.confirm_action).performClick();
        // Idling the main looper runs the work posted by the first confirm, so the switch to the
        // password step is finished before the caller checks view visibility.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void resetsThePasswordInTwoSteps() {
        FindPwdActivity activity = startAtStepTwo();
        // After the phone step the phone field is hidden, the password fields show and the confirm
        // button's label becomes 确认.
        assertEquals(View.GONE, activity.findViewById(R.id.phone_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.password_layout).getVisibility());
        assertEquals("确认", ((TextView) activity.findViewById(R.id.confirm_action)).getText().toString());

        activity.findViewById(R.id.reg_get_code).performClick();
        // The code request and the toast that follows its reply happen asynchronously, so the test
        // waits for each in turn instead of asserting at once.
        Screens.waitFor(() -> server.last("/commv2/sendMobile.html") != null);
        Screens.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) activity.findViewById(R.id.reg_code)).setText("654321");
        ((EditText) activity.findViewById(R.id.new_password)).setText("newpass1");
        ((EditText) activity.findViewById(R.id.repeat_password)).setText("newpass1");
        activity.findViewById(R.id.confirm_action).performClick();

        // Finishing is the sign that the reset reply was handled, so the recorded body is read
        // only after it.
        Screens.waitFor(activity::isFinishing);
        JSONObject sent = JSON.parseObject(server.last("/mev2/findpwd.html"));
        assertEquals("13800000007", sent.getString("phone"));
        assertEquals("654321", sent.getString("code"));
        // The test never types vid, so the 1024 in the body is supplied by the app itself, not by
        // the form.
        assertEquals(1024, sent.getIntValue("vid"));
        assertEquals("newpass1", sent.getString("password"));
        assertEquals("newpass1", sent.getString("rpassword"));
        assertEquals("成功!请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void differentPasswordsAreNotSent() {
        FindPwdActivity activity = startAtStepTwo();
        ((EditText) activity.findViewById(R.id.reg_code)).setText("654321");
        ((EditText) activity.findViewById(R.id.new_password)).setText("newpass1");
        ((EditText) activity.findViewById(R.id.repeat_password)).setText("newpass2");
        activity.findViewById(R.id.confirm_action).performClick();

        // A password mismatch is caught before any request: the toast is already there without
        // waiting, and server.last for the reset path stays null.
        assertEquals("两次输入密码不一样", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("/mev2/findpwd.html"));
    }
}
