/*
 * Drives the login screen against a local ShopServer. The tests cover a phone-and-password
 * sign-in, the rejection of an empty phone before any request is made, a third-party sign-in
 * without its client installed, and the links to registration and password reset. Each test builds
 * a fresh activity from an explicit Intent. It then checks the JSON the server received and what
 * App.getConfig holds afterwards.
 */
package com.BravoZa.tdnt.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.Screens;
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
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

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

    private LoginActivity start() {
        return Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
    }

    @Test
    public void signsInWithPhoneAndPassword() {
        LoginActivity activity = start();
        ((EditText) activity.findViewById(R.id.login_phone)).setText(" 13800000007 ");
        ((EditText) activity.findViewById(R.id.login_pwd)).setText("secret1");
        activity.findViewById(R.id.login_confirm).performClick();

        // Sign-in runs asynchronously, and the screen finishing marks its end. Only then are the
        // request body and the stored uid and token checked.
        Screens.waitFor(activity::isFinishing);
        JSONObject sent = JSON.parseObject(server.last("/userv2/login.html"));
        assertEquals("13800000007", sent.getString("account"));
        assertEquals("secret1", sent.getString("password"));
        // uid 7 and token-7 come from the server's login answer and must be saved in the config.
        assertEquals(7, App.getConfig().getUid());
        assertEquals("token-7", App.getConfig().getToken());
    }

    @Test
    public void anEmptyPhoneIsNotSent() {
        LoginActivity activity = start();
        ((EditText) activity.findViewById(R.id.login_pwd)).setText("secret1");
        activity.findViewById(R.id.login_confirm).performClick();

        assertEquals("请输入手机号!", ShadowToast.getTextOfLatestToast());
        // A null from server.last shows that no login request was sent at all.
        assertNull(server.last("/userv2/login.html"));
    }

    @Test
    public void thirdPartySignInWithoutTheAppSaysSoAndStays() {
        LoginActivity activity = start();
        activity.findViewById(R.id.login_wx).performClick();

        Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast passes on the sign-in library's error message unchanged. The screen stays open
        // and no sign-in request reaches the server.
        assertEquals("授权登录错误!error: Wechat client is not installed", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(server.last("/userv2/ssoLogin.html"));
    }

    @Test
    public void opensRegistrationAndPasswordReset() {
        LoginActivity activity = start();
        activity.findViewById(R.id.login_to_reg).performClick();
        assertEquals(RegActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Idling lets the click debounce named in tearDown release, so the second click is not
        // ignored.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.login_forget_pwd).performClick();
        // FindPwdActivity is compared by its fully qualified name as a string.
        assertEquals("com.BravoZa.tdnt.activity.me.FindPwdActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
