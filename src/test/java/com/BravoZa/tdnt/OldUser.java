package com.BravoZa.tdnt;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.ShopServer;

/** The older screens' signed-in user and tabs, as the older LoginActivity and MainActivity leave them. */
public final class OldUser {

    private OldUser() {
    }

    /**
     * Stores user 7 the way the older LoginActivity does after /login/dologin.html, and sets the statics the
     * older MainActivity reads from it when it starts (its tabs and the screens they open use those).
     */
    public static void signIn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("UESRDATA", Context.MODE_PRIVATE).edit()
                .putString("kUID_KEY", "7").putString("kUNAME_KEY", "小明")
                .putString("kUTOKEN_KEY", "token-old-7").putString("kPHONE_KEY", "13800000007")
                .putString("kstoreid", "5").putString("Kstorename", "体育西店")
                .putString("kUSERPIC_KEY", "").commit();
        MainActivity.uid = "7";
        MainActivity.token = "token-old-7";
        MainActivity.storeid = "5";
        MainActivity.store_name = "体育西店";
    }

    /** Starts the older MainActivity and gives the intent its tab {@code tag} ("TAG1".."TAG5") starts. */
    public static Intent tab(String tag) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return shadowOf(shadowOf(main.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
    }

    /** Lets a list's doPullRefreshing(false, 500) start its request. */
    public static void pulled() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Lets the replies to what the screens asked arrive and run (until 0.3 s pass with no new request), so
     * that none lands in the next test; call before {@code server.stop()}.
     */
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

    /** Waits until the older screens' request progress dialog (the latest dialog) is closed. */
    public static void dialogClosed() {
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }
}
