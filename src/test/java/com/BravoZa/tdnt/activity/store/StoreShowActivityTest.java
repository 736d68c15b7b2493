/*
 * Checks that the store screen asks the sample server for store 3 and shows its images as a banner
 * header above one row per stylist. It also checks that tapping a stylist's setting button sends
 * that stylist's id and saves the store name into the app config. A second test makes the request
 * fail and expects the pull-to-refresh spinner to stop. Each test starts a fresh ShopServer and
 * signs in before the activity is built, so the first load goes out with a user.
 */
package com.BravoZa.tdnt.activity.store;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.Screens;
import com.BravoZa.tdnt.comon.App;
import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpServer;
import com.youth.banner.Banner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
// tall enough for every row, whatever banner height MainActivity.screenWidth gives (set by an earlier start)
@Config(qualifiers = "h1600dp")
public class StoreShowActivityTest {

    private ShopServer server;

    @Before
    public void setUp() {
        // The server must be up before the activity is set up, because setup() triggers the first
        // request.
        server = ShopServer.start();
        Screens.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheStoreAndMakesAStylistTheUsersOwn() {
        // setup() runs the whole lifecycle to resumed, so the show request is already sent when
        // this returns.
        StoreShowActivity activity = Robolectric.buildActivity(StoreShowActivity.class,
                new Intent().putExtra("storeId", 3)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // the store images come first (a banner header), then one row per stylist
        Screens.waitFor(() -> list.getChildCount() == 4);
        // server.last returns the body of the latest request to that path as JSON, so the storeId
        // extra is checked as it arrives at the server.
        assertEquals(3, JSON.parseObject(server.last("/selectstorev2/show.html")).getIntValue("store_id"));
        assertTrue(activity.mAdapter.getHeaderLayout().getChildAt(0) instanceof Banner);
        // Index 2 is the first stylist row, because the banner header sits ahead of it.
        assertEquals("刘静", ((TextView) list.getChildAt(2).findViewById(R.id.nick_name)).getText().toString());
        assertEquals("服务满员", ((TextView) list.getChildAt(3).findViewById(R.id.description)).getText().toString());

        // The choose request carries cp_user_id 22 for this row, and the reply's store name is
        // written into App.getConfig().
        list.getChildAt(2).findViewById(R.id.setting).performClick();
        Screens.waitFor(() -> "设置成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(22, JSON.parseObject(server.last("/selectstorev2/choose.html")).getIntValue("cp_user_id"));
        assertEquals("天地女装旗舰店", App.getConfig().getStoreName());
    }

    @Test
    public void anErrorStatusStopsTheSpinner() throws Exception {
        // The returned server stands in while it runs, so it is stopped at the end with no delay.
        HttpServer failing = Screens.serverError();
        StoreShowActivity activity = Robolectric.buildActivity(StoreShowActivity.class,
                new Intent().putExtra("storeId", 3)).setup().get();
        SwipeRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        // The spinner turning off is the only outcome waited on, so an error reply must still end
        // the refresh.
        Screens.waitFor(() -> !refresh.isRefreshing());
        failing.stop(0);
    }
}
