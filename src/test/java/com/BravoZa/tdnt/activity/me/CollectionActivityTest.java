/*
 * Exercises the favourites list against ShopServer. setUp waits until four rows are loaded, the
 * first page plus the page 2 rows appended by the load-more footer, so every test starts from that
 * state. Removing a favourite goes through /favoritev2/add.html, and the tests check the ids it
 * sends and how the adapter's data size changes when the server accepts or refuses.
 */
package com.BravoZa.tdnt.activity.me;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.Screens;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class CollectionActivityTest {

    private ShopServer server;
    private CollectionActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        server = ShopServer.start();
        Screens.signIn();
        activity = Robolectric.buildActivity(CollectionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CollectionActivity.class)).setup().get();
        list = activity.findViewById(R.id.recyclerView);
        // the first page is shorter than a page, yet its load-more footer asks for page 2 (the stand-in answers
        // every page with the same two rows), which is appended and ends the paging
        Screens.waitFor(() -> rows() == 4);
    }

    /**
     * Counts the adapter's data items, which leave out header and footer views, unlike
     * getItemCount or the laid-out child count.
     */
    private int rows() {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    @Test
    public void showsTheFavouritesAndOpensOne() {
        assertEquals("羊毛呢大衣", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("¥ 15.0", ((TextView) list.getChildAt(1).findViewById(R.id.vip_price)).getText().toString());
        // The last list request was for page 2, which shows the footer's follow-up load ran during
        // setUp.
        assertEquals(2, JSON.parseObject(server.last("/favoritev2/list.html")).getIntValue("page"));

        list.getChildAt(1).findViewById(R.id.goods_item_layout).performClick();
        // Tapping a row starts the goods detail; its ids are read with a default of 0, so a
        // missing extra fails the equality checks rather than throwing.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.BravoZa.tdnt.activity.goods.GoodsDetailActivity", next.getComponent().getClassName());
        assertEquals(1022, next.getIntExtra("goodsinfo_id", 0));
        assertEquals(102, next.getIntExtra("goodsbase_id", 0));
    }

    @Test
    public void removesAFavourite() {
        list.getChildAt(0).findViewById(R.id.deleteButton).performClick();

        // The count drops from four to three only after the server accepts, and the row that
        // followed the removed one moves up to position 0.
        Screens.waitFor(() -> rows() == 3);
        JSONObject sent = JSON.parseObject(server.last("/favoritev2/add.html"));
        assertEquals(101, sent.getIntValue("goodsbase_id"));
        assertEquals(1011, sent.getIntValue("goodsinfo_id"));
        assertEquals("纯棉衬衫", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void aRefusedRemovalKeepsTheRow() {
        // answer replaces the reply for this path; code 0 makes the app toast the message and keep
        // every row, so the count stays at 4.
        server.answer("/favoritev2/add.html", "{\"code\":0,\"msg\":\"请先登录\"}");
        list.getChildAt(0).findViewById(R.id.deleteButton).performClick();

        Screens.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, rows());
    }

    @Test
    public void anHttpErrorStopsTheSpinner() throws Exception {
        // This test owns the failing HttpServer and stops it with no delay at the end.
        HttpServer failing = Screens.serverError();
        CollectionActivity failed = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        SwipeRefreshLayout refresh = failed.findViewById(R.id.refreshLayout);
        // The test passes only if the error path clears the refreshing state; otherwise this wait
        // fails.
        Screens.waitFor(() -> !refresh.isRefreshing());
        failing.stop(0);
    }
}
