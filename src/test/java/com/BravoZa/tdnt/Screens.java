package com.BravoZa.tdnt;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.BravoZa.tdnt.comon.App;
import com.BravoZa.tdnt.entity.User;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

/** What the screen tests share: waiting for replies that come on other threads, a signed-in user, a failing server. */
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

    /** Points the program's requests at a server on this machine that answers every path with HTTP 500. */
    public static HttpServer serverError() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        http.start();
        System.setProperty("tdnt.server", "http://127.0.0.1:" + http.getAddress().getPort());
        return http;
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
