/*
 * Checks where the feedback screen's two entries lead, with no server and no sign-in at first. The
 * advice entry always opens AdviceActivity; the complaint entry sends a user who is not signed in
 * to LoginActivity with a toast, and after Screens.signIn it opens ComplainActivity.
 */
package com.BravoZa.tdnt.activity.me;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a fresh FeedBackActivity for each call, clicks the view and returns the short class
     * name of the activity started, relative to the app package.
     */
    private String click(int id) {
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class)).setup().get();
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName();
    }

    @Test
    public void routesToAdviceOrComplaint() {
        assertEquals(".activity.me.AdviceActivity", click(R.id.advice_layout));
        // Idling between clicks runs what the first activity posted before the next one is built.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(".activity.LoginActivity", click(R.id.complain_layout));
        assertEquals("未登录", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        // Signing in after the first complaint click is what changes the result of the same click
        // to ComplainActivity.
        Screens.signIn();
        assertEquals(".activity.me.ComplainActivity", click(R.id.complain_layout));
    }
}
