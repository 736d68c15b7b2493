/*
 * Checks JoingqActivity's application with a signed-in user. With the agreement box ticked,
 * submitting sends a promoter request carrying the session token, shows a success toast and
 * finishes the screen. With the box unticked, it shows a toast and sends nothing.
 */
package com.BravoZa.tdnt.activity.join;

import static org.junit.Assert.*;

import android.widget.CheckBox;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class JoingqActivityTest {

    private ShopServer server;

    @Before
    public void setUp() {
        Screens.enableBoundClicks();
        server = ShopServer.start();
        Screens.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void anAgreedApplicationIsSentAndTheScreenCloses() {
        JoingqActivity activity = Robolectric.setupActivity(JoingqActivity.class);
        ((CheckBox) activity.findViewById(R.id.checkbox)).setChecked(true);
        activity.findViewById(R.id.present).performClick();
        // isFinishing turning true marks the end of the request round trip, so the recorded body
        // and toast can be checked.
        Screens.waitFor(activity::isFinishing);
        assertEquals("token-7", com.alibaba.fastjson.JSON.parseObject(server.last("/comeonv2/promoter.html")).getString("token"));
        assertEquals("申请成功!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutTheAgreementNothingIsSent() {
        JoingqActivity activity = Robolectric.setupActivity(JoingqActivity.class);
        // The checkbox is left unticked, so the submit is refused before any network call.
        activity.findViewById(R.id.present).performClick();
        assertEquals("请查看协议并同意!", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("/comeonv2/promoter.html"));
    }
}
