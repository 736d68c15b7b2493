/*
 * Robolectric tests for the change-password screen. The screen is reached through
 * SettingActivity's update_password_layout row, so it gets the same intent a user's tap produces.
 * One test fills in the old, new and repeat passwords, makes the new one visible and confirms. It
 * then waits for the screen to finish, checks the changepwd request body and checks that the uid
 * was cleared. The other test enters a five-character password and checks that the length toast
 * appears and that no request is recorded.
 */
package com.BravoZa.tdnt.activity.me;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.widget.CheckBox;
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
public class UpdatePwdActivityTest {

    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
        Screens.signIn();
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife's click debounce re-enable before the next test
        server.stop();
    }

    /** Opens the screen the way a person does: SettingActivity's 修改密码. */
    private UpdatePwdActivity start() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();
        // In Robolectric the click only records the intent that would start the screen. The next
        // line takes that intent and builds the real activity from it.
        setting.findViewById(R.id.update_password_layout).performClick();
        Intent next = shadowOf(setting).getNextStartedActivity();
        return Robolectric.buildActivity(UpdatePwdActivity.class, next).setup().get();
    }

    @Test
    public void changesThePasswordAndSignsOut() {
        UpdatePwdActivity activity = start();
        ((EditText) activity.findViewById(R.id.old_password)).setText("secret1");
        EditText newPassword = activity.findViewById(R.id.new_password);
        newPassword.setText("newpass1");
        ((CheckBox) activity.findViewById(R.id.new_password_visible)).setChecked(true);
        // Ticking new_password_visible switches the field to HideReturnsTransformationMethod,
        // which shows the characters as typed.
        assertTrue(newPassword.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        ((EditText) activity.findViewById(R.id.repeat_password)).setText("newpass1");
        activity.findViewById(R.id.confirm_action).performClick();

        // The request is answered after the click returns, so the test waits for the screen to
        // finish before reading what the server got.
        Screens.waitFor(activity::isFinishing);
        JSONObject sent = JSON.parseObject(server.last("/mev2/changepwd.html"));
        // uid 7 and "token-7" are the signed-in session's values, and they are sent along with the
        // three password fields.
        assertEquals(7, sent.getIntValue("uid"));
        assertEquals("token-7", sent.getString("token"));
        assertEquals("secret1", sent.getString("oldpassword"));
        assertEquals("newpass1", sent.getString("password"));
        assertEquals("newpass1", sent.getString("repassword"));
        // After a successful change the stored uid is 0, meaning the user has been signed out.
        assertEquals(0, App.getConfig().getUid());
    }

    @Test
    public void aShortPasswordIsNotSent() {
        UpdatePwdActivity activity = start();
        ((EditText) activity.findViewById(R.id.old_password)).setText("secret1");
        ((EditText) activity.findViewById(R.id.new_password)).setText("12345");
        ((EditText) activity.findViewById(R.id.repeat_password)).setText("12345");
        activity.findViewById(R.id.confirm_action).performClick();

        // The length check runs before any request on the click itself, so no wait is needed and
        // last() stays null.
        assertEquals("密码长度至少6位", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("/mev2/changepwd.html"));
    }
}
