/*
 * Exercises password recovery, reached from the login screen's link without signing in first.
 * setUp opens LoginActivity, taps found_login and builds FoundpwdActivity from the intent that was
 * started. The success test first requests an SMS code and waits for that step's toast. It then
 * types the code and the new password twice, submits, and checks the body sent to
 * /help/findpass.html. The failure test submits with only a phone and expects nothing to be sent.
 */
package com.BravoZa.tdnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class FoundpwdActivityTest {

    private ShopServer server;
    private FoundpwdActivity found;

    @Before
    public void setUp() {
        server = ShopServer.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.found_login).performClick();
        found = Robolectric.buildActivity(FoundpwdActivity.class, shadowOf(login).getNextStartedActivity())
                .setup().get();
    }

    @After
    public void tearDown() {
        OldUser.settle(server);
        server.stop();
    }

    /**
     * Sets text on a field of the recovery screen by id; EditText extends TextView, so the cast
     * covers the input boxes.
     */
    private void type(int id, String text) {
        ((TextView) found.findViewById(id)).setText(text);
    }

    @Test
    public void aTextedCodeSetsANewPassword() {
        type(R.id.phone_found, "13800000007");
        found.findViewById(R.id.code_found_btn).performClick();
        // Waiting for the code-request toast keeps the submit from starting before the code step
        // has completed.
        Screens.waitFor(() -> "获取短信验证码成功!".equals(ShadowToast.getTextOfLatestToast()));
        type(R.id.verification_found, "6666");
        type(R.id.password_found, "newpass");
        type(R.id.tpassword_found, "newpass");
        found.findViewById(R.id.found_btn).performClick();
        // The screen finishes only after the reset reply, so the toast and request read below are
        // settled by then.
        Screens.waitFor(found::isFinishing);
        assertEquals("操作成功！请使用新密码登录！", ShadowToast.getTextOfLatestToast());
        JSONObject sent = JSON.parseObject(server.last("/help/findpass.html"));
        assertEquals("13800000007", sent.getString("mobile"));
        // vid is never typed by the test, so this value has to come from the activity itself
        // rather than from the form.
        assertEquals("1024", sent.getString("vid"));
        assertEquals("6666", sent.getString("key"));
    }

    @Test
    public void aMissingCodeIsNotSent() {
        type(R.id.phone_found, "13800000007");
        found.findViewById(R.id.found_btn).performClick();
        assertEquals("请输入短信验证码！", ShadowToast.getTextOfLatestToast());
        // The missing code is caught before any request: server.last stays null for the path and
        // the screen stays open.
        assertNull(server.last("/help/findpass.html"));
        assertTrue(!found.isFinishing());
    }
}
