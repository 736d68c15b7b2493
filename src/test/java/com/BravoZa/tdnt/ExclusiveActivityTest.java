/*
 * Exercises ExclusiveActivity's recommend, like and new fragments through the fragment fields it
 * exposes. The recommend list is read right after setup. The like and new tests click their tab
 * button and idle the main looper before reading that fragment's view. Rows are inflated with
 * getView and not read from laid-out children. The last test swaps in a failing /goods/list.html
 * reply to check that the filter dialog still opens.
 */
package com.BravoZa.tdnt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.BravoZa.tdnt.pull.ui.PullToRefreshGridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ExclusiveActivityTest {

    private ShopServer server;
    private ExclusiveActivity activity;

    @Before
    public void setUp() {
        server = ShopServer.start();
        OldUser.signIn();
        // Built without an intent, so Robolectric supplies a default one.
        activity = Robolectric.buildActivity(ExclusiveActivity.class).setup().get(); // the old MainActivity's 专属 tab
    }

    @After
    public void tearDown() {
        // Drains pending main-looper callbacks before the server is stopped.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    @Test
    public void theRecommendTabListsTheEntriesAndOpensEach() {
        ListView list = activity.recommfragment.getView().findViewById(R.id.recomm_list);
        Screens.waitFor(() -> list.getAdapter() != null);
        // A contains check is used because only the token matters in this body.
        assertTrue(server.last("/zsrecom/list.html").contains("\"token\":\"token-old-7\""));
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("秋季通勤搭配", ((TextView) first.findViewById(R.id.name_item)).getText().toString());
        assertEquals("¥458.00", ((TextView) first.findViewById(R.id.price_item)).getText().toString());
        first.performClick();
        // Entry 0 opens RecommInfoActivity, with the entry's id sent as the touid extra.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecommInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("88", next.getStringExtra("touid"));
        list.getAdapter().getView(1, null, list).performClick(); // "is" 1: a goods
        // Started intents come out in order, so this returns the second launch.
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra("touid"));
    }

    @Test
    public void theLikeTabListsLikedGoods() {
        activity.findViewById(R.id.like_exclu).performClick();
        // Idling commits the fragment switch, so likefragment.getView() is not null on the next
        // line.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = ((PullToRefreshGridView) activity.likefragment.getView().findViewById(R.id.pullgridview)).getRefreshableView();
        Screens.waitFor(() -> grid.getAdapter() != null);
        assertEquals("纯棉圆领T恤", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.name_item)).getText().toString());
        assertEquals("¥89.00", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.price_item)).getText().toString());
    }

    @Test
    public void theNewTabListsNewGoodsAndFiltersBySex() throws Exception {
        activity.findViewById(R.id.new_exclu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View page = activity.newfragment.getView();
        GridView grid = ((PullToRefreshGridView) page.findViewById(R.id.pullgridview)).getRefreshableView();
        Screens.waitFor(() -> grid.getAdapter() != null);
        assertEquals("新款风衣", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.name_item)).getText().toString());

        page.findViewById(R.id.woman_radio).performClick();
        // The raw JSON is searched, so the check depends on protype being sent as the string "2".
        Screens.waitFor(() -> server.last("/goods/list.html").contains("\"protype\":\"2\""));
    }

    @Test
    public void theNewTabsFilterOpensWhenTheListFailedToLoad() {
        // Set before the tab is clicked, so the tab's first goods request fails.
        server.answer("/goods/list.html", "{\"state\":0,\"msg\":\"服务器繁忙\"}");
        activity.findViewById(R.id.new_exclu).performClick();
        // The failure's msg is shown as a toast, which marks that the reply was handled.
        Screens.waitFor(() -> "服务器繁忙".equals(ShadowToast.getTextOfLatestToast()));
        activity.newfragment.getView().findViewById(R.id.filter).performClick();
        // The dialog is recognised by its filer_btn view.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.filer_btn));
    }
}
