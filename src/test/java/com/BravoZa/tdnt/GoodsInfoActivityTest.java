/*
 * Reaches the goods detail screen the way a user does. The test signs in, opens ExclusiveActivity
 * and switches to its like tab, waits for the pull-to-refresh grid to get an adapter, clicks the
 * first card, and builds GoodsInfoActivity from the resulting intent. setUp waits until the name
 * field shows the expected goods, so each test starts with the /goods/info.html reply already
 * applied. The tests then cover the parameter list, the size dialog that posts to
 * /goods/addcart.html, the screen with the server stopped, and the evaluation list.
 */
package com.BravoZa.tdnt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.app.AlertDialog;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.BravoZa.tdnt.pull.ui.PullToRefreshGridView;
import com.BravoZa.tdnt.pull.ui.PullToRefreshListView;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class GoodsInfoActivityTest {

    private ShopServer server;
    private GoodsInfoActivity activity;

    @Before
    public void setUp() {
        server = ShopServer.start();
        OldUser.signIn();
        // a card of 专属 -> 喜欢 opens it with the goods id under "touid"
        ExclusiveActivity exclusive = Robolectric.buildActivity(ExclusiveActivity.class).setup().get();
        exclusive.findViewById(R.id.like_exclu).performClick();
        // The fragment's view holds a PullToRefreshGridView; getRefreshableView returns the inner
        // GridView, and that GridView is the one that receives the adapter.
        GridView grid = ((PullToRefreshGridView) exclusive.likefragment.getView().findViewById(R.id.pullgridview)).getRefreshableView();
        Screens.waitFor(() -> grid.getAdapter() != null);
        // Clicking the card view produced by the adapter runs that card's own click listener,
        // which starts the detail screen.
        grid.getAdapter().getView(0, null, grid).performClick();
        Intent intent = shadowOf(exclusive).getNextStartedActivity();
        activity = Robolectric.buildActivity(GoodsInfoActivity.class, intent).setup().get();
        // Waiting on the name text ensures the goods reply has been shown before any test reads
        // the price or taps size.
        Screens.waitFor(() -> "纯棉圆领T恤".equals(text(R.id.name_goods)));
    }

    @After
    public void tearDown() {
        // The looper is idled while the server still answers, so posted callbacks finish before it
        // stops.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheGoodsAndItsParameters() throws Exception {
        // The id sent to /goods/info.html is the goods id carried by the card's intent.
        assertEquals("101", new JSONObject(server.last("/goods/info.html")).getString("id"));
        assertEquals("会员价：¥89.00", text(R.id.price_goods));
        activity.findViewById(R.id.parameter_goods).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        ParameterActivity parameters = Robolectric.buildActivity(ParameterActivity.class, next).setup().get();
        ListView list = parameters.findViewById(R.id.parameter_list);
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void theSizeDialogAddsTheGoodsToTheCart() throws Exception {
        activity.findViewById(R.id.size_goods).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // One tap on add_size, and the test expects num 2 in the request, one more than the
        // initial quantity.
        dialog.findViewById(R.id.add_size).performClick();
        dialog.findViewById(R.id.car_size).performClick();
        Screens.waitFor(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject sent = new JSONObject(server.last("/goods/addcart.html"));
        assertEquals("1011", sent.getString("infoid"));
        assertEquals("2101", sent.getString("size"));
        assertEquals("2", sent.getString("num"));
        // A successful add to the cart also dismisses the size dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theSizeButtonOpensNothingWhileTheGoodsAreMissing() {
        // With the server stopped, the new screen's goods request fails, so it has no goods data
        // when size is tapped.
        server.stop();
        // Reusing the first screen's intent makes the offline screen ask for the same goods.
        GoodsInfoActivity offline = Robolectric.buildActivity(GoodsInfoActivity.class, activity.getIntent()).setup().get();
        offline.findViewById(R.id.size_goods).performClick();
        // No dialog is expected without goods data; the only feedback is the connection-failure
        // toast.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        Screens.waitFor(() -> "连接失败，请检查网络或重试!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theEvaluationTabListsTheEvaluations() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the list pulls itself down after 0.5 s
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.eval_list)).getRefreshableView();
        // The request, the adapter and the final row count arrive at different moments, so the
        // wait checks all three together.
        Screens.waitFor(() -> server.last("/goods/evaluation.html") != null && list.getAdapter() != null
                && list.getAdapter().getCount() == 2);
        assertEquals("101", new JSONObject(server.last("/goods/evaluation.html")).getString("id"));
        // Position 1 is the second evaluation row.
        assertEquals("尺码合适", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.content_item)).getText().toString());
    }
}
