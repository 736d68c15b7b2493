/*
 * Checks where the welcome screen goes after its 3 s delay: to LoginActivity with no signed-in
 * user, and to MainActivity once OldUser.signIn has run. after3s builds the screen, advances the
 * main looper by 3 s and returns the class name of the activity it started.
 */
package com.BravoZa.tdnt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private String after3s() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return shadowOf(welcome).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void signedOutOpensLogin() {
        assertEquals(LoginActivity.class.getName(), after3s());
    }

    @Test
    public void signedInOpensTheTabs() {
        OldUser.signIn();
        assertEquals(MainActivity.class.getName(), after3s());
    }
}
