/*
 * Checks on MainActivity, with a local ShopServer running, that tab clicks and pager moves stay in
 * step. It also checks that a CartbasketEvent posted on the default EventBus opens the cart tab
 * only for types below 10. The selected tab's title colour, #333333, shows which tab is
 * highlighted.
 */
package com.BravoZa.tdnt.activity;

import static org.junit.Assert.*;

import android.graphics.Color;
import android.support.v4.view.ViewPager;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.entity.event.CartbasketEvent;
import com.flyco.tablayout.CommonTabLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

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
    public void tabsAndPagerFollowEachOtherAndACartEventOpensTheCart() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CommonTabLayout tabs = main.findViewById(R.id.main_tabLayout);
        ViewPager pager = main.findViewById(R.id.main_viewPager);

        tabs.getChildAt(3).performClick();
        assertEquals(3, pager.getCurrentItem());
        pager.setCurrentItem(1);
        // Paging to item 1 must recolour tab 1 as the selected tab.
        assertEquals(Color.parseColor("#333333"), tabs.getTitleView(1).getCurrentTextColor());

        // types from 10 up (added to the basket from a list) leave the tab; below 10 (bought now) open the cart
        EventBus.getDefault().post(new CartbasketEvent(11));
        // Type 11 leaves the pager where it was, on item 1.
        assertEquals(1, pager.getCurrentItem());
        EventBus.getDefault().post(new CartbasketEvent(1));
        // Type 1 moves the pager to item 2, and tab 2 takes the selected colour.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(Color.parseColor("#333333"), tabs.getTitleView(2).getCurrentTextColor());
    }
}
