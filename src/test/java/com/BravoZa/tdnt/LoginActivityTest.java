/*
 * Covers LoginActivity for a user who is not signed in. A valid phone and password post to
 * /login/dologin.html, store the returned token under kUTOKEN_KEY in the UESRDATA preferences,
 * start MainActivity and finish. Other tests check that a remembered account is filled in again
 * after signing out through MyActivity, and that a malformed phone is rejected before any request.
 * They also check that the third-party icons send and start nothing, and that the two links open
 * registration and password recovery.
 */
package com.BravoZa.tdnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.TextView;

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
public class LoginActivityTest {

    private ShopServer server;
    private LoginActivity login;

    @Before
    public void setUp() {
        server = ShopServer.start();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        OldUser.settle(server);
        server.stop();
    }

    /**
     * Fills both fields and taps login; validation and the request all follow from that one tap.
     */
    private void signIn(String phone, String password) {
        ((TextView) login.findViewById(R.id.username)).setText(phone);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
    }

    @Test
    public void phoneAndPasswordSignInAndOpenTheTabs() {
        signIn("13800000007", "secret");
        // peekNextStartedActivity leaves the intent queued, so the next line can still take it
        // with getNextStartedActivity.
        Screens.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The body is compared as an exact string, so key order and spacing are fixed.
        assertEquals("{\"account\":\"13800000007\",\"password\":\"secret\"}", server.last("/login/dologin.html"));
        assertEquals("token-old-7", login.getSharedPreferences("UESRDATA", Context.MODE_PRIVATE)
                .getString("kUTOKEN_KEY", ""));
        assertTrue(login.isFinishing());
    }

    @Test
    public void aRememberedAccountIsFilledInAgainAfterSigningOut() {
        ((CheckBox) login.findViewById(R.id.remember)).setChecked(true);
        signIn("13800000007", "secret");
        Screens.waitFor(login::isFinishing);
        // Removes the MainActivity intent from the queue, so the intent read later is the one
        // started by MyActivity's exit.
        shadowOf(login).getNextStartedActivity(); // the older MainActivity
        MyActivity my = Robolectric.buildActivity(MyActivity.class, OldUser.tab("TAG5")).setup().get();
        my.findViewById(R.id.exit_my).performClick();
        // Confirming the exit dialog starts LoginActivity, and building from that intent shows
        // what the new screen restores.
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.queding).performClick();
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(my).getNextStartedActivity()).setup().get();
        assertEquals("13800000007", ((TextView) again.findViewById(R.id.username)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.remember)).isChecked());
    }

    @Test
    public void aWrongPhoneIsNotSent() {
        // A five-digit number fails the phone check, so only a toast appears and no login request
        // is sent.
        signIn("12345", "secret");
        assertEquals("请输入正确的手机号码!", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("/login/dologin.html"));
    }

    @Test
    public void thirdPartySignInNeedsItsAppInstalled() {
        login.findViewById(R.id.weixin_image).performClick();
        login.findViewById(R.id.qq_image).performClick();
        Screens.waitFor(() -> true);
        // Neither the login request nor a new activity is expected after tapping the WeChat and QQ
        // icons.
        assertNull(server.last("/login/ssoLogin.html"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void linksOpenRegisterAndPasswordReset() {
        login.findViewById(R.id.register_login).performClick();
        assertEquals(RegisterActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        login.findViewById(R.id.found_login).performClick();
        assertEquals(FoundpwdActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
