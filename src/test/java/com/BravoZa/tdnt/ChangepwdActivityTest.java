/*
 * Tests ChangepwdActivity reached as a user reaches it: MyActivity is built for tab TAG5, its
 * pwd_my row is clicked, and the intent that click starts opens the screen. A normal account hides
 * phone_change and asks for a code for the signed-in phone. When the UESRDATA preference "Ksso" is
 * "1", the title becomes 绑定手机 and the typed phone is used instead. tearDown hands the server to
 * OldUser.settle before stopping it.
 */
package com.BravoZa.tdnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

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
public class ChangepwdActivityTest {

    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
        OldUser.signIn();
    }

    @After
    public void tearDown() {
        OldUser.settle(server);
        server.stop();
    }

    /** Opens the screen from the my tab's password row. */
    private ChangepwdActivity open() {
        // Going through MyActivity means the screen gets whatever extras the row's click puts on
        // the intent.
        MyActivity my = Robolectric.buildActivity(MyActivity.class, OldUser.tab("TAG5")).setup().get();
        my.findViewById(R.id.pwd_my).performClick();
        return Robolectric.buildActivity(ChangepwdActivity.class, shadowOf(my).getNextStartedActivity())
                .setup().get();
    }

    private static void type(ChangepwdActivity change, int id, String text) {
        ((TextView) change.findViewById(id)).setText(text);
    }

    @Test
    public void aTextedCodeChangesThePassword() {
        ChangepwdActivity change = open();
        assertEquals(View.GONE, change.findViewById(R.id.phone_change).getVisibility());
        change.findViewById(R.id.code_change_btn).performClick();
        Screens.waitFor(() -> "获取短信验证码成功!".equals(ShadowToast.getTextOfLatestToast()));
        // The code request body must be exactly the phone JSON, with no other fields.
        assertEquals("{\"phone\":\"13800000007\"}", server.last("/comm/sendmobile.html"));
        type(change, R.id.verification_change, "6666");
        type(change, R.id.password_change, "secret");
        type(change, R.id.newpassword_change, "newpass");
        type(change, R.id.tnewpassword_change, "newpass");
        change.findViewById(R.id.change_btn).performClick();
        Screens.waitFor(change::isFinishing);
        JSONObject sent = JSON.parseObject(server.last("/userinfo/changepwd.html"));
        assertEquals("secret", sent.getString("oldpassword"));
        assertEquals("newpass", sent.getString("password"));
        // vid must be 1024, not the typed code 6666.
        assertEquals("1024", sent.getString("vid"));
    }

    @Test
    public void aThirdPartyAccountBindsAPhoneInstead() {
        // commit writes synchronously, so the flag is stored before open() builds the screen.
        RuntimeEnvironment.getApplication().getSharedPreferences("UESRDATA", Context.MODE_PRIVATE).edit()
                .putString("Ksso", "1").commit();
        ChangepwdActivity change = open();
        assertEquals("绑定手机", ((TextView) change.findViewById(R.id.title_text)).getText().toString());
        assertEquals(View.VISIBLE, change.findViewById(R.id.phone_change).getVisibility());
        type(change, R.id.phone_change, "13900000009");
        change.findViewById(R.id.code_change_btn).performClick();
        Screens.waitFor(() -> server.last("/comm/sendmobile.html") != null);
        // The typed number, not the signed-in one, goes into the code request.
        assertEquals("{\"phone\":\"13900000009\"}", server.last("/comm/sendmobile.html"));
    }

    @Test
    public void withoutACodeNothingIsSent() {
        ChangepwdActivity change = open();
        change.findViewById(R.id.change_btn).performClick();
        // Unless a code has been requested first, the change button only shows a toast and posts
        // nothing.
        assertEquals("请先获取验证码！", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("/userinfo/changepwd.html"));
    }
}
