package com.BravoZa.tdnt;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.BravoZa.tdnt.comon.App;
import com.BravoZa.tdnt.entity.User;

import java.util.function.BooleanSupplier;

/** What the screen tests share: waiting for replies that come on other threads, and a signed-in user. */
public final class Screens {

    private Screens() {
    }

    /** Runs the main looper until {@code done} holds; fails after 30 s. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Stores a user the way LoginActivity does on a successful sign-in. */
    public static User signIn() {
        User user = new User();
        user.setUser_id(7);
        user.setToken("token-7");
        user.setPhone("13800000007");
        user.setNick_name("小明");
        App.getConfig().set(user);
        return user;
    }

    /**
     * ButterKnife's click listeners let one click through until a posted runnable re-enables them;
     * Robolectric drops that runnable when a test ends with it queued, so a test clicking bound views
     * starts by re-enabling them.
     */
    public static void enableBoundClicks() {
        try {
            java.lang.reflect.Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
