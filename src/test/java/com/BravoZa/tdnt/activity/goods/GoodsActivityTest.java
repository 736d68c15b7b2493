/*
 * Checks the ad goods list the way a banner ad opens it. The intent carries pk_id, type and title.
 * The title must show in the toolbar, and pk_id must come back as "id" in the /adv2/adList.html
 * request body. Once the rows arrive, the list is laid out by hand so the first row can be read
 * and tapped. The tap must start the goods detail with that row's goodsinfo_id.
 */
package com.BravoZa.tdnt.activity.goods;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.Screens;
import com.alibaba.fastjson.JSON;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class GoodsActivityTest {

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
    public void listsTheAdGoodsAndATapOpensTheDetail() {
        // as a banner ad of the 分类 tab opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsActivity.class);
        // The 8 given here is what the test later expects as "id" in the recorded ad list request.
        intent.putExtra("pk_id", 8);
        intent.putExtra("type", 1);
        intent.putExtra("title", "夏季新品");
        GoodsActivity activity = Robolectric.buildActivity(GoodsActivity.class, intent).setup().get();
        assertEquals("夏季新品", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Polled because the list is filled from an asynchronous answer. Two or more rows means it
        // has been bound.
        Screens.waitFor(() -> list.getAdapter().getItemCount() >= 2);
        assertEquals(8, JSON.parseObject(server.last("/adv2/adList.html")).getIntValue("id"));

        // A manual measure and layout creates view holders, so position 0 has a row to read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals("真丝连衣裙", ((TextView) row.itemView.findViewById(R.id.name)).getText().toString());
        assertEquals("素雅", ((TextView) row.itemView.findViewById(R.id.brand)).getText().toString());
        // getNextStartedActivity hands back the intent the tap started without running that
        // activity, so its target class and extras can be checked directly.
        row.itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        // 1011 is the goodsinfo_id of the first ad row, not the pk_id the screen was opened with.
        assertEquals(1011, next.getIntExtra("goodsinfo_id", 0));
    }
}
