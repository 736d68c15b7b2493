/*
 * Checks the category goods list the way a category tile opens it, with title and cg_id extras. It
 * also checks that filter bar choices go into the search request. Each test reads the last
 * /icategoryv2/search.html body the server recorded to see what was sent: cg_id, page, sex and
 * brand_id. Results arrive asynchronously, so every check waits with Screens.waitFor before
 * reading rows or request bodies. A third test uses a server that answers with an HTTP error and
 * only checks that the refresh spinner stops.
 */
package com.BravoZa.tdnt.activity.goods;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.Screens;
import com.BravoZa.tdnt.widget.ActionSheetDialogTest;
import com.BravoZa.tdnt.widget.filterView.FilterView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class GoodsCategoryActivityTest {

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
    public void listsTheCategoryGoodsAndATapOpensTheDetail() {
        // as a tile of the 分类 tab opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsCategoryActivity.class);
        intent.putExtra("title", "连衣裙");
        // cg_id 121 must come back unchanged in the search request body.
        intent.putExtra("cg_id", 121);
        GoodsCategoryActivity activity = Robolectric.buildActivity(GoodsCategoryActivity.class, intent).setup().get();
        assertEquals("连衣裙", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        FilterView filter = activity.findViewById(R.id.selectLayout);
        // The test waits for both the rows and the filter bar, because the filter bar's clicks are
        // only tested once it is visible.
        Screens.waitFor(() -> list.getAdapter().getItemCount() >= 3 && filter.getVisibility() == View.VISIBLE);
        JSONObject sent = JSON.parseObject(server.last("/icategoryv2/search.html"));
        assertEquals(121, sent.getIntValue("cg_id"));
        // The first load asks for page 1.
        assertEquals(1, sent.getIntValue("page"));

        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // The shirt sits at adapter position 1, so the asserted row is that one, not position 0.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        assertEquals("纯棉白衬衫", ((TextView) row.itemView.findViewById(R.id.name)).getText().toString());
        assertEquals("¥ 199.0", ((TextView) row.itemView.findViewById(R.id.vip_price)).getText().toString());
        // The tap goes to the inner goods_item_layout view. The intent it starts carries
        // goodsbase_id 102 for that row.
        row.itemView.findViewById(R.id.goods_item_layout).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(102, next.getIntExtra("goodsbase_id", 0));
    }

    @Test
    public void theSexAndBrandPickedInTheFilterBarGoIntoTheSearch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsCategoryActivity.class);
        intent.putExtra("cg_id", 121);
        GoodsCategoryActivity activity = Robolectric.buildActivity(GoodsCategoryActivity.class, intent).setup().get();
        FilterView filter = activity.findViewById(R.id.selectLayout);
        Screens.waitFor(() -> filter.getVisibility() == View.VISIBLE);

        // Each header tap opens its choices and the next tap picks one. 女装 must be sent as sex 2
        // and 简约 as brand_id 6.
        ActionSheetDialogTest.findText(filter, "选择性别").performClick();
        ActionSheetDialogTest.findText(filter, "女装").performClick();
        ActionSheetDialogTest.findText(filter, "选择品牌").performClick();
        ActionSheetDialogTest.findText(filter, "简约").performClick();
        // The brand is picked last, so the test waits for a request whose brand_id is 6. That same
        // body must still hold the earlier sex choice, and page must be back at 1.
        Screens.waitFor(() -> JSON.parseObject(server.last("/icategoryv2/search.html")).getIntValue("brand_id") == 6);
        JSONObject sent = JSON.parseObject(server.last("/icategoryv2/search.html"));
        assertEquals(2, sent.getIntValue("sex"));
        assertEquals(1, sent.getIntValue("page"));
    }

    @Test
    public void anHttpErrorStopsTheRefreshSpinner() throws Exception {
        HttpServer failing = Screens.serverError();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsCategoryActivity.class);
        intent.putExtra("cg_id", 121);
        GoodsCategoryActivity activity = Robolectric.buildActivity(GoodsCategoryActivity.class, intent).setup().get();
        SwipeRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        // The spinner must be turned off even when the request fails, or it would keep spinning
        // with no answer to stop it.
        Screens.waitFor(() -> !refresh.isRefreshing());
        failing.stop(0);
    }
}
