/*
 * Checks the evaluation list reached from the product detail's "more" link, plus the error-code
 * path. The first test replays the detail's intent, waits for the rows and checks base_id 101 in
 * the request. It then taps the first row's like and polls until the like count has been
 * re-rendered. The second test makes the server answer with code 0 and expects that answer's msg
 * as a toast.
 */
package com.BravoZa.tdnt.activity.goods;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.Screens;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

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
public class GoodsEvaluationActivityTest {

    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    @Test
    public void listsTheEvaluationsAndALikeCounts() {
        Screens.signIn();
        GoodsDetailActivity detail = GoodsDetailActivityTest.open();
        detail.findViewById(R.id.evaluation_more).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        GoodsEvaluationActivity activity = Robolectric.buildActivity(GoodsEvaluationActivity.class, intent).setup().get();

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Two or more rows means the asynchronous evaluation answer has been bound.
        Screens.waitFor(() -> list.getAdapter().getItemCount() >= 2);
        assertEquals(101, JSON.parseObject(server.last("/goodsv2/evaluation.html")).getIntValue("base_id"));
        list.measure(0, 0);
        // The layout height is 3000 here, so the first evaluation row gets a holder after layout.
        list.layout(0, 0, 1000, 3000);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals("面料很舒服，颜色正。", ((TextView) row.itemView.findViewById(R.id.content)).getText().toString());

        // The like request must carry evaluation_id 501 and type 1.
        row.itemView.findViewById(R.id.zan_image).performClick();
        Screens.waitFor(() -> server.last("/goodsv2/evaluationLike.html") != null);
        JSONObject sent = JSON.parseObject(server.last("/goodsv2/evaluationLike.html"));
        assertEquals(501, sent.getIntValue("evaluation_id"));
        assertEquals(1, sent.getIntValue("type"));
        // The count is polled with a fresh layout each time because the row is rebound after the
        // like is answered. The test expects it to end at 4.
        Screens.waitFor(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1000, 3000);
            return "4".equals(((TextView) list.findViewHolderForAdapterPosition(0).itemView
                    .findViewById(R.id.zan_num)).getText().toString());
        });
    }

    @Test
    public void anErrorCodeShowsTheMessage() {
        // A body with code 0 stands for a failed call. Its msg text is what the screen must toast.
        server.answer("/goodsv2/evaluation.html", "{\"code\":0,\"msg\":\"请先登录\"}");
        Robolectric.buildActivity(GoodsEvaluationActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                GoodsEvaluationActivity.class).putExtra("goodsbase_id", 101)).setup();
        Screens.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
    }
}
