package com.BravoZa.tdnt;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.BravoZa.tdnt.comon.App;
import com.BravoZa.tdnt.entity.User;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/** What the screen tests share: waiting for replies that come on other threads, a signed-in user, a failing server, a paged list's footer. */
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
        return serverError(new CountDownLatch(0));
    }

    /** As {@link #serverError()}, answering each request only once {@code answerAfter} is counted down. */
    public static HttpServer serverError(CountDownLatch answerAfter) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", exchange -> {
            try {
                answerAfter.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        http.start();
        System.setProperty("tdnt.server", "http://127.0.0.1:" + http.getAddress().getPort());
        return http;
    }

    /**
     * Lays a paged list out tall, so its load-more footer (list position {@code footer}) is bound and asks for the
     * next page, and tells whether that footer offers a retry.
     */
    public static boolean footerOffersRetry(RecyclerView list, int footer) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 20000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(footer);
        return holder != null && "加载失败，请点我重试".equals(((TextView) holder.itemView).getText().toString());
    }

    /** Taps the footer's retry and keeps the list laid out, so the footer asks again, until {@code done} holds. */
    public static void retryFooter(RecyclerView list, int footer, BooleanSupplier done) {
        list.findViewHolderForAdapterPosition(footer).itemView.performClick();
        waitFor(() -> {
            list.layout(0, 0, 1000, 20000);
            return done.getAsBoolean();
        });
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
