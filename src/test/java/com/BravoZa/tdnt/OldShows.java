package com.BravoZa.tdnt;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.time.Duration;

import org.robolectric.RuntimeEnvironment;

import server.ShopServer;

/** What the older show screens' tests share: the older signed-in user, the pull-down start, quiet at the end. */
public final class OldShows {

    private OldShows() {
    }

    /** Stores user 7 the way the older LoginActivity does. */
    public static void signIn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("UESRDATA", Context.MODE_PRIVATE).edit()
                .putString("kUID_KEY", "7").putString("kUTOKEN_KEY", "token-old-7")
                .putString("kPHONE_KEY", "13800000007").commit();
    }

    /** Lets a list's doPullRefreshing(false, 500) start its request. */
    public static void pulled() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Lets every reply arrive (0.3 s with no new request) so none lands in the next test. */
    public static void settle(ShopServer server) {
        int seen = -1;
        long quietSince = 0;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            int now = server.requests().size();
            if (now != seen) {
                seen = now;
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 300) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
