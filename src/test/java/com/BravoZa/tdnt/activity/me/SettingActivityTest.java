/*
 * Robolectric tests for the settings screen, run against a local ShopServer with a signed-in user.
 * They check that each settings row starts its target screen. They check that the version check
 * first toasts that the app is current and, once the server answers code 2, shows an AlertDialog
 * whose message is the server's msg. They also check that signing out clears the uid and opens
 * LoginActivity with "toMain" true while the settings screen finishes.
 */
package com.BravoZa.tdnt.activity.me;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.Screens;
import com.BravoZa.tdnt.comon.App;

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
public class SettingActivityTest {

    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
        Screens.signIn();
    }

    @After
    public void tearDown() {
        // Runs the tasks still queued on the main looper before the server stops, so none of them
        // run after it is gone.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /**
     * Each test gets its own activity, built with an explicit intent and taken through setup
     * (create, start and resume).
     */
    private SettingActivity start() {
        return Robolectric.buildActivity(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();
    }

    private String next(SettingActivity activity) {
        // Idling the main looper first lets the click's queued work run before the started intent
        // is read. Each call consumes one started intent, so every click is checked against its
        // own result.
        shadowOf(Looper.getMainLooper()).idle();
        // The short class name is relative to the app package, so the expected values start with a
        // dot, as in ".activity.me.UpdatePwdActivity".
        return shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName();
    }

    @Test
    public void opensEachEntry() {
        SettingActivity activity = start();
        activity.findViewById(R.id.update_password_layout).performClick();
        assertEquals(".activity.me.UpdatePwdActivity", next(activity));
        activity.findViewById(R.id.help_layout).performClick();
        assertEquals(".activity.me.GuideActivity", next(activity));
        activity.findViewById(R.id.feedback_layout).performClick();
        assertEquals(".activity.me.FeedBackActivity", next(activity));
        activity.findViewById(R.id.agreement_layout).performClick();
        assertEquals(".activity.WebViewActivity", next(activity));
    }

    @Test
    public void checksTheVersion() {
        SettingActivity activity = start();
        activity.findViewById(R.id.check_layout).performClick();
        // The server's default answer ends the check with this toast. The second round changes the
        // answer so that the dialog appears instead.
        Screens.waitFor(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        // An answer with code 2 and a download url makes the screen show an AlertDialog whose
        // message is msg, instead of a toast.
        server.answer("/helpv2/checkVersion.html", "{\"code\":2,\"msg\":\"发现新版本\",\"data\":{\"url\":\"http://127.0.0.1/app.apk\"}}");
        activity.findViewById(R.id.check_layout).performClick();
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("发现新版本", message.getText().toString());
    }

    @Test
    public void signsOut() {
        SettingActivity activity = start();
        activity.findViewById(R.id.logout_layout).performClick();

        // No wait comes before this check, so the stored uid set by Screens.signIn must already be
        // 0 when the click returns.
        assertEquals(0, App.getConfig().getUid());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.BravoZa.tdnt.activity.LoginActivity", next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("toMain", false));
        assertTrue(activity.isFinishing());
    }
}
