/*
 * Robolectric tests for MeFragment hosted in a bare FragmentActivity against ShopServer. They
 * cover the signed-out entries leading to sign-in, the signed-in profile figures and the screen
 * every entry opens, and the message entry starting two IM screens. start() builds the host,
 * commits the fragment, runs two seconds of main-looper time so the loads can settle, and returns
 * the fragment's view. next() consumes the next started intent and names it relative to the app
 * package. Because next() reads the host, start() must run first in every test.
 */
package com.BravoZa.tdnt.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.Screens;
import com.BravoZa.tdnt.im.OpenImHelper;
import com.alibaba.mobileim.ui.WxChattingActivity;
import com.alibaba.mobileim.ui.WxConversationActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;

/** The Me tab, hosted in a plain FragmentActivity (as MainActivity hosts it). */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    private ShopServer server;
    /**
     * This is set by start() and read by next(); calling next() before start() fails on a null
     * host.
     */
    private FragmentActivity host;

    @Before
    public void setUp() {
        server = ShopServer.start();
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife's click debounce re-enable before the next test
        server.stop();
    }

    private View start() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MeFragment fragment = MeFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // idleFor advances Robolectric's clock by two seconds and runs every main-looper task that
        // falls due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return fragment.getView();
    }

    private String next() {
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The short class name is relative to the package, for example .activity.LoginActivity. A
        // null is returned when nothing was started, so a click that opened no screen fails the
        // equality check cleanly.
        return intent == null ? null : intent.getComponent().getShortClassName();
    }

    @Test
    public void signedOutTheEntriesLeadToSignIn() {
        View me = start();
        assertEquals("登录/注册", ((TextView) me.findViewById(R.id.login_reg)).getText().toString());

        me.findViewById(R.id.login_reg).performClick();
        assertEquals(".activity.LoginActivity", next());
        // The looper is idled between clicks so the debounce that follows the first click clears
        // before the second one.
        shadowOf(Looper.getMainLooper()).idle();
        me.findViewById(R.id.collection_layout).performClick();
        // Signed out, the collection entry both shows the 未登录 toast and opens sign-in.
        assertEquals("未登录", ShadowToast.getTextOfLatestToast());
        assertEquals(".activity.LoginActivity", next());
    }

    @Test
    public void signedInShowsTheProfileAndOpensEachEntry() {
        Screens.signIn();
        View me = start();
        // The profile arrives asynchronously, so the test waits for the name before reading the
        // figures below.
        Screens.waitFor(() -> "小明".equals(((TextView) me.findViewById(R.id.login_reg)).getText().toString()));
        assertEquals("1280", ((TextView) me.findViewById(R.id.integral_num)).getText().toString());
        assertEquals("35", ((TextView) me.findViewById(R.id.currency_num)).getText().toString());
        assertEquals("4", ((TextView) me.findViewById(R.id.coupon_num)).getText().toString());
        assertEquals("2", ((TextView) me.findViewById(R.id.order_num)).getText().toString());
        assertEquals("天河店", ((TextView) me.findViewById(R.id.store)).getText().toString());
        // This entry is visible for the signed-in fixture, and it has to be, because the loop
        // below clicks it.
        assertEquals(View.VISIBLE, me.findViewById(R.id.join_coupon_layout).getVisibility());

        // ids and screens are parallel arrays, with ids[i] expected to open screens[i]; both hold
        // 18 entries. The loop runs over ids.length, so a shorter screens array throws
        // ArrayIndexOutOfBoundsException.
        int[] ids = {R.id.avatar, R.id.address_layout, R.id.collection_layout, R.id.appoint_layout, R.id.setting,
                R.id.integral_layout, R.id.selectLayout, R.id.coupon_layout, R.id.coupon_cash_layout,
                R.id.currency_layout, R.id.redbag_layout, R.id.fourfree_layout, R.id.currency_withdraw_layout,
                R.id.award_layout, R.id.room_coupon_layout, R.id.join_coupon_layout, R.id.cover_layout, R.id.about_layout};
        String[] screens = {".activity.me.KingActivity", ".activity.me.AddressActivity", ".activity.me.CollectionActivity",
                ".activity.me.AppointActivity", ".activity.me.SettingActivity", ".activity.me.IntegralActivity",
                ".activity.store.StoreActivity", ".activity.me.RechargeActivity", ".activity.goods.CashCouponActivity",
                ".activity.me.CurrencyActivity", ".activity.me.RedbagActivity", ".activity.me.FourFreeActivity",
                ".activity.me.CurrencyWithdrawActivity", ".activity.LuckyTurnActivity", ".activity.me.RoomCouponActivity",
                ".activity.me.JoinCouponActivity", ".activity.home.TemplateActivity", ".activity.WebViewActivity"};
        for (int i = 0; i < ids.length; i++) {
            me.findViewById(ids[i]).performClick();
            assertEquals(screens[i], next());
            // The looper is idled after each click so the debounce clears before the next entry is
            // pressed.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theMessageEntryOpensTheConversationsAndTheServiceChat() {
        Screens.signIn();
        // The message entry relies on an IM session for this account.
        OpenImHelper.getInstance().ywLogin("tdnt7"); // as a sign-in does
        View me = start();
        me.findViewById(R.id.message).performClick();

        // the chat goes on top of the conversation list (getNextStartedActivity gives the latest first)
        Intent chat = shadowOf(host).getNextStartedActivity();
        // The IM screens are identified by their intent action rather than by a component class.
        assertEquals(WxChattingActivity.ACTION, chat.getAction());
        assertEquals("serv0", chat.getStringExtra(WxChattingActivity.EXTRA_TARGET_ID));
        assertEquals(WxConversationActivity.ACTION, shadowOf(host).getNextStartedActivity().getAction());
    }
}
