/*
 * Starts the app as the launcher would and checks that it lands on MainActivity with titled tabs
 * that stay in step with the pager. It then opens each tab against a local ShopServer and waits
 * for known sample text to become visible. Native graphics and a fixed 360x640 dp xhdpi screen
 * give the saved screenshots real pixels and a stable size. Tests of tabs that need a user call
 * Screens.signIn before startFromLauncher, because the tabs' first loads run inside that method.
 */
package com.BravoZa.tdnt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.BravoZa.tdnt.activity.MainActivity;
import com.flyco.tablayout.CommonTabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.ShopServer;

/**
 * The start: the LAUNCHER activity of the manifest, as Android starts it, with the shop server stand-in up; after
 * the 3 s splash MainActivity shows its five tabs; each tab's test waits for its sample data on screen and writes
 * target/screenshots/tab-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartAppTest {

    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void launcherEndsOnMainActivityWithFiveTabs() {
        MainActivity main = startFromLauncher();
        CommonTabLayout tabs = main.findViewById(R.id.main_tabLayout);
        ViewPager pager = main.findViewById(R.id.main_viewPager);
        // The tab layout's children are the tab views, so a count of 5 means one tab per title
        // below.
        assertEquals(5, tabs.getChildCount());
        String[] titles = {"首页", "分类", "购物篮", "订单", "我的"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTitleView(i).getText().toString());
            // Clicking a tab must move the pager to the same index.
            tabs.getChildAt(i).performClick();
            assertEquals(i, pager.getCurrentItem());
        }
        // paging (as a swipe does) selects the tab
        int selected = tabs.getTitleView(4).getCurrentTextColor();
        pager.setCurrentItem(1);
        assertEquals(selected, tabs.getTitleView(1).getCurrentTextColor());
        // Tab 4 loses the selected colour, so only one tab is highlighted at a time.
        assertNotEquals(selected, tabs.getTitleView(4).getCurrentTextColor());
    }

    @Test
    public void homeTabShowsScenes() throws Exception {
        showTab(startFromLauncher(), 0, "周末约会");
    }

    @Test
    public void categoryTabShowsTopCategoriesAndTheFirstOnesGoods() throws Exception {
        // showTab waits for the first text. assertShown then checks the second text on the same
        // root without waiting.
        assertShown(showTab(startFromLauncher(), 1, "上衣"), "女装");
    }

    @Test
    public void cartTabShowsBasketRowsWhenSignedIn() throws Exception {
        Screens.signIn();
        showTab(startFromLauncher(), 2, "羊毛呢大衣");
    }

    @Test
    public void orderTabShowsOrdersWhenSignedIn() throws Exception {
        Screens.signIn();
        showTab(startFromLauncher(), 3, "TD20261216001");
    }

    @Test
    public void meTabShowsProfileCountersWhenSignedIn() throws Exception {
        Screens.signIn();
        showTab(startFromLauncher(), 4, "1280");
    }

    /** Starts the LAUNCHER activity as Android does and lets the splash and the tabs' delayed first loads pass. */
    private MainActivity startFromLauncher() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash;
        try {
            // Loads whatever class the manifest marks as the launcher, so this test follows
            // manifest changes. visible() attaches the window so that views get real sizes.
            splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                    .setup().visible().get();
        } catch (ClassNotFoundException e) {
            // A missing launcher class fails the test as an assertion rather than as an unexpected
            // exception.
            throw new AssertionError(e);
        }
        // 3 s of looper time covers the splash delay before MainActivity is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        // the tabs' first loads start 2-3 s after set-up
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        return main;
    }

    /** Taps tab i, waits until text shows on screen, writes target/screenshots/tab-i.png. */
    private static View showTab(MainActivity main, int i, String text) throws Exception {
        ((CommonTabLayout) main.findViewById(R.id.main_tabLayout)).getChildAt(i).performClick();
        // The decor view is used so the screenshot includes the tab bar as well as the page.
        View root = main.getWindow().getDecorView();
        Screens.waitFor(() -> shown(root, text));
        writePng(root, new File("target/screenshots/tab-" + i + ".png"));
        return root;
    }

    private static void assertShown(View root, String text) {
        assertTrue(text, shown(root, text));
    }

    /** Whether a TextView under view with this text is on screen. */
    private static boolean shown(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            // A matching TextView counts only if it and its ancestors are visible and some part of
            // it lies within the window. Text on a pager page that is off screen fails this check.
            return view.isShown() && view.getGlobalVisibleRect(new Rect());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The first visible match in any subtree ends the search.
                if (shown(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static void writePng(View root, File out) throws Exception {
        // The root must already be laid out, since a zero width or height would make createBitmap
        // throw.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        // Creates target/screenshots on first use and leaves an existing directory as it is.
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            // compress returns false when encoding fails, and that fails the test instead of
            // leaving a broken file unnoticed.
            assertTrue(bmp.compress(Bitmap.CompressFormat.PNG, 100, os));
        }
    }
}
