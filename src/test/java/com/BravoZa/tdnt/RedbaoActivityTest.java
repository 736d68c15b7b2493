package com.BravoZa.tdnt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class RedbaoActivityTest {

    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
        OldUser.signIn();
    }

    @After
    public void tearDown() {
        OldUser.settle(server);
        server.stop();
    }

    @Test
    public void redPacketsListAndTheExpiredTabAsksForThose() {
        MyActivity my = Robolectric.buildActivity(MyActivity.class, OldUser.tab("TAG5")).setup().get();
        my.findViewById(R.id.radbad_my).performClick();
        RedbaoActivity redbao = Robolectric.buildActivity(RedbaoActivity.class, shadowOf(my).getNextStartedActivity())
                .setup().get();
        ListView list = redbao.findViewById(R.id.xlistview);
        Screens.waitFor(() -> list.getAdapter() != null);
        TextView money = list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.money_redbao);
        assertEquals("¥20", money.getText().toString());
        assertEquals(1, JSON.parseObject(server.last("/user/redbaglist.html")).getIntValue("type"));

        redbao.findViewById(R.id.pastdue_show).performClick();
        Screens.waitFor(() -> JSON.parseObject(server.last("/user/redbaglist.html")).getIntValue("type") == 2);
    }
}
