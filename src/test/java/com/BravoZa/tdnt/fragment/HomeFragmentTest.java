/*
 * Robolectric tests that attach HomeFragment to a bare AppCompatActivity and run it against a
 * local ShopServer. They check the rendered home, the screen each tap starts, the coupon dialog
 * and claiming a coupon, and that closing the screen before the data arrives does not crash. Each
 * test starts a fresh server and registers itself on the default EventBus, so TabBarMsgEvents
 * posted by the fragment collect in tabEvents. tearDown undoes both steps. Loading is
 * asynchronous, so assertions only run after Screens.waitFor has seen the expected state.
 */
package com.BravoZa.tdnt.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.Screens;
import com.BravoZa.tdnt.activity.MainActivity;
import com.BravoZa.tdnt.activity.home.ThemeSceneActivity;
import com.BravoZa.tdnt.activity.home.ThemeSceneDetailActivity;
import com.BravoZa.tdnt.entity.event.TabBarMsgEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import server.ShopServer;

/** HomeFragment hosted in a plain activity (as MainActivity hosts it). */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private ShopServer server;
    /**
     * JUnit creates a new test instance for every test, so this list starts empty each time and
     * holds only the events posted since setUp.
     */
    private final List<TabBarMsgEvent> tabEvents = new ArrayList<>();

    /**
     * With the default thread mode, EventBus calls this on the thread that posted the event.
     */
    @Subscribe
    public void onEvent(TabBarMsgEvent e) {
        tabEvents.add(e);
    }

    @Before
    public void setUp() {
        server = ShopServer.start();
        // Registration has to come before host() is called, or the events posted during the
        // fragment's first load are missed and the count of two fails.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // The default EventBus is process-wide, so without this an old test instance would keep
        // collecting events from later tests.
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    private AppCompatActivity host() {
        // setupActivity drives the activity to resumed, so the transaction can commit. commitNow
        // runs the fragment's lifecycle before returning, which means the views exist at that
        // point, though their data may not yet.
        AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, HomeFragment.newInstance()).commitNow();
        return host;
    }

    @Test
    public void oneLoadFillsTheHomeAndEachSceneOpensItsDetail() {
        final AppCompatActivity host = host();
        final RecyclerView top = host.findViewById(R.id.recyclerView);
        // The adapter must be set and two rows laid out before the canned home data can be
        // asserted; the row at position 1 is clicked further down.
        Screens.waitFor(() -> top.getAdapter() != null && top.getChildCount() == 2);

        assertEquals("搭配", ((TextView) host.findViewById(R.id.icon_text_2)).getText().toString());
        // The home load posts two tab events; the first is for position 0 with the title 首页.
        assertEquals(2, tabEvents.size());
        assertEquals(0, tabEvents.get(0).position);
        assertEquals("首页", tabEvents.get(0).title);
        assertEquals("周末约会", ((TextView) host.findViewById(R.id.action_text)).getText().toString());
        assertEquals("商务正装", ((TextView) host.findViewById(R.id.text)).getText().toString());
        assertEquals(2, ((RecyclerView) host.findViewById(R.id.picture_recycler)).getAdapter().getItemCount());
        // the user scenes sit in one row of the horizontal strip
        HorizontalScrollView users = host.findViewById(R.id.scrollIndicatorUp);
        assertEquals(2, ((LinearLayout) users.getChildAt(0)).getChildCount());

        // Each tap is followed by a getNextStartedActivity call, which consumes one recorded
        // start, so every assertion sees the intent from its own tap.
        top.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(ThemeSceneDetailActivity.class.getName(), next.getComponent().getClassName());
        // The default of 0 makes a missing ts_id extra fail the check instead of matching.
        assertEquals(12, next.getIntExtra("ts_id", 0));

        host.findViewById(R.id.imageView2).performClick();
        assertEquals(22, shadowOf(host).getNextStartedActivity().getIntExtra("ts_id", 0));

        host.findViewById(R.id.guide_more).performClick();
        assertEquals(ThemeSceneActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingBeforeTheHomeArrivesDoesNotCrash() {
        // setup() returns the controller here, so the test can later drive pause, stop and destroy
        // itself.
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, HomeFragment.newInstance()).commitNow();
        // The screen is torn down while the home request may still be in flight.
        controller.pause().stop().destroy();
        // This confirms the request did reach the server, so a reply is on its way to a destroyed
        // fragment.
        Screens.waitFor(() -> server.last("/mainv2/index.html") != null);
        final long end = System.currentTimeMillis() + 1000;
        // The test has no assertion beyond this point; it passes if handling the late reply during
        // this second throws nothing.
        Screens.waitFor(() -> System.currentTimeMillis() > end); // the reply comes to a closed screen
    }

    @Test
    public void anUnclaimedCouponIsOffered() {
        // One unclaimed coupon (checked 0), worth 20 with a threshold of 199, so the dialog should
        // be offered.
        server.answer("/couponv2/coupon.html",
                "{\"code\":1,\"msg\":\"ok\",\"data\":{\"list\":[{\"cc_id\":3,\"coupon\":20,\"bound\":199,\"checked\":0}],\"total\":1}}");
        host();
        Screens.waitFor(() -> server.last("/couponv2/coupon.html") != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The amounts are shown as decimals, so the JSON integers 20 and 199 come out as 20.0 and
        // 满199.0可用.
        assertEquals("20.0", ((TextView) dialog.findViewById(R.id.coupon_cash)).getText().toString());
        assertEquals("满199.0可用", ((TextView) dialog.findViewById(R.id.sale_limit)).getText().toString());
        // The coupon request body is JSON and carries pos 2.
        assertEquals(2, com.alibaba.fastjson.JSON.parseObject(server.last("/couponv2/coupon.html")).getIntValue("pos"));
    }

    @Test
    public void aPressOnTheLowerPartOfTheCouponClaimsIt() {
        // The claim request below is only expected for a signed-in user.
        Screens.signIn();
        server.answer("/couponv2/coupon.html",
                "{\"code\":1,\"msg\":\"ok\",\"data\":{\"list\":[{\"cc_id\":3,\"coupon\":20,\"bound\":199,\"checked\":0}],\"total\":1}}");
        AppCompatActivity host = host();
        // This static is normally set by MainActivity, and the host here is a plain activity. It
        // has to be set before the dialog is touched.
        MainActivity.screenHeight = host.getResources().getDisplayMetrics().heightPixels; // as MainActivity sets it
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        View image = ShadowDialog.getLatestDialog().findViewById(R.id.image);
        // A single ACTION_DOWN at x 10 and three quarters of the image height, for example y 300
        // on a 400-pixel image, lands in the lower part the test name refers to.
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, image.getHeight() * 3 / 4, 0));
        Screens.waitFor(() -> server.last("/couponv2/getCoupon.html") != null);
        // The claim carries the offered coupon's cc_id, 3.
        assertEquals(3, com.alibaba.fastjson.JSON.parseObject(server.last("/couponv2/getCoupon.html")).getIntValue("cc_id"));
    }
}
