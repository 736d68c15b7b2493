/*
 * Robolectric tests for registration, opened from LoginActivity's register link so that
 * RegisterActivity gets the intent a user's tap makes. fill types the phone, code, name, password
 * and repeated password, then picks woman in the sex dialog. The first test asks for a texted
 * code, registers, and checks the body sent, the stored uid and that the login screen finishes.
 * The second checks that mismatched passwords are refused before any request.
 */
package com.BravoZa.tdnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private ShopServer server;
    private RegisterActivity register;

    @Before
    public void setUp() {
        server = ShopServer.start();
        // The login screen is built first because registration starts from it, and the first test
        // later checks that LoginActivity.loginActivity is finishing.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.register_login).performClick();
        register = Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity())
                .setup().get();
    }

    @After
    public void tearDown() {
        OldUser.settle(server);
        server.stop();
    }

    private void type(int id, String text) {
        ((TextView) register.findViewById(id)).setText(text);
    }

    /**
     * repeat goes into the confirm field: secret matches the password, and any other text triggers
     * the mismatch toast.
     */
    private void fill(String repeat) {
        type(R.id.phone_register, "13900000008");
        type(R.id.verification_register, "6666");
        type(R.id.name_register, "小红");
        type(R.id.password_register, "secret");
        type(R.id.tpassword_register, repeat);
        register.findViewById(R.id.select_sex_register).performClick();
        AlertDialog sex = ShadowAlertDialog.getLatestAlertDialog();
        // The option is looked up among the dialog window's views.
        sex.getWindow().findViewById(R.id.woman).performClick();
    }

    @Test
    public void registeringWithTheTextedCodeSignsInAndOpensTheTabs() {
        type(R.id.phone_register, "13900000008");
        // The code request has to succeed first, so its success toast is awaited.
        register.findViewById(R.id.code_register_btn).performClick();
        Screens.waitFor(() -> "获取短信验证码成功!".equals(ShadowToast.getTextOfLatestToast()));
        fill("secret");
        assertEquals("女", ((TextView) register.findViewById(R.id.sex_register)).getText().toString());
        register.findViewById(R.id.register_btn).performClick();
        // peek leaves the started intent queued, so the next line can still take it.
        Screens.waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(),
                shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        JSONObject sent = JSON.parseObject(server.last("/reg/doreg.html"));
        // code and vcode are different fields: code is the 6666 typed in, and vcode is 1024 as the
        // server records it; woman is sent as sex 2.
        assertEquals("1024", sent.getString("vcode"));
        assertEquals("2", sent.getString("sex"));
        assertEquals("6666", sent.getString("code"));
        // The new user's id, 8, is saved under kUID_KEY in the UESRDATA preferences.
        assertEquals("8", register.getSharedPreferences("UESRDATA", Context.MODE_PRIVATE)
                .getString("kUID_KEY", ""));
        assertTrue(LoginActivity.loginActivity.isFinishing());
    }

    @Test
    public void passwordsThatDifferAreNotSent() {
        fill("other");
        register.findViewById(R.id.register_btn).performClick();
        assertEquals("两次输入的密码不一致！", ShadowToast.getTextOfLatestToast());
        // The mismatch is caught before any request is sent.
        assertNull(server.last("/reg/doreg.html"));
    }
}
