package com.BravoZa.tdnt.activity.purchase;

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

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class TeamActivityTest {

    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
        Screens.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsTheGroupBuysAndOpensOne() {
        TeamActivity activity = Robolectric.setupActivity(TeamActivity.class);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        Screens.waitFor(() -> list.getChildCount() >= 2);
        assertEquals(1, JSON.parseObject(server.last("/goodsv2/list.html")).getIntValue("goodstype"));
        assertEquals("拼单 ¥259.5", ((TextView) list.getChildAt(1).findViewById(R.id.team_price)).getText().toString());
        assertEquals("优惠 ¥139.50", ((TextView) list.getChildAt(1).findViewById(R.id.tag)).getText().toString());

        list.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TeamDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(101, next.getIntExtra("goodsbase_id", 0));
    }
}
