/*
 * Hosts the category tab alone in a FragmentActivity against the sample server. setUp adds the
 * fragment and idles 3 s of virtual time so its first load runs. Tests pick a category on the left
 * list and read the sub-category rows and tiles on the right. A tile or the search field should
 * start the goods or search activity with the right extras. The left and right lists are measured
 * and laid out by hand before their view holders are read.
 */
package com.BravoZa.tdnt.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.Screens;
import com.BravoZa.tdnt.activity.goods.GoodsCategoryActivity;
import com.BravoZa.tdnt.activity.goods.SearchActivity;
import com.BravoZa.tdnt.adapter.IndexLeftCategoryAdapter;
import com.BravoZa.tdnt.adapter.IndexRightCategoryAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import server.ShopServer;

/**
 * The 分类 tab. MainActivity hosts it among its tabs; here it sits alone in a
 * plain FragmentActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryFragmentTest {

    private ShopServer server;
    private FragmentActivity activity;
    private View root;

    @Before
    public void setUp() {
        server = ShopServer.start();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CategoryFragment fragment = CategoryFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        // The view is kept from the fragment added here, because a test may add a second fragment
        // to the same activity later.
        root = fragment.getView();
        // the first load runs 3 s after the tab is set up
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsCategoriesAndATileOpensItsGoods() {
        RecyclerView left = root.findViewById(R.id.left_category);
        RecyclerView right = root.findViewById(R.id.right_category);
        IndexLeftCategoryAdapter leftAdapter = (IndexLeftCategoryAdapter) left.getAdapter();
        // The sample reply has three top-level categories. The right list starts with the first
        // one's sub-categories.
        Screens.waitFor(() -> leftAdapter.getData().size() == 3);
        IndexRightCategoryAdapter rightAdapter = (IndexRightCategoryAdapter) right.getAdapter();
        assertEquals("上衣", rightAdapter.getData().get(0).getTitle());

        // picking 男装 on the left shows its sub-categories on the right
        left.measure(0, 0);
        left.layout(0, 0, 300, 1000);
        // Clicking the left row at index 1 must replace the right adapter's data in place, since
        // the same adapter object is read again.
        left.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("外套", rightAdapter.getData().get(0).getTitle());

        right.measure(0, 0);
        right.layout(0, 0, 600, 1000);
        ViewGroup tiles = right.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.category_sub);
        // Tiles are children of category_sub in order, so index 1 is the second tile of the first
        // row.
        View tile = tiles.getChildAt(1);
        assertEquals("西装", ((TextView) tile.findViewById(R.id.title)).getText().toString());
        tile.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsCategoryActivity.class.getName(), next.getComponent().getClassName());
        // The tile's cg_id and title are passed on as extras.
        assertEquals(212, next.getIntExtra("cg_id", 0));
        assertEquals("西装", next.getStringExtra("title"));
    }

    @Test
    public void aCategoryWithoutSubCategoriesShowsNoTiles() {
        // The sub array lines up with list by index, and 童装's only entry has no sub field at all.
        server.answer("/icategoryv2/list.html", "{\"code\":1,\"msg\":\"ok\",\"data\":{\"hotName\":\"连衣裙\","
                + "\"list\":[{\"cg_id\":1,\"title\":\"女装\"},{\"cg_id\":3,\"title\":\"童装\"}],"
                + "\"sub\":[[{\"cg_id\":11,\"title\":\"上衣\",\"sub\":[{\"cg_id\":111,\"title\":\"衬衫\",\"icon\":\"\"}]}],"
                + "[{\"cg_id\":31,\"title\":\"男童\"}]]}}");
        // The second fragment is added over the one from setUp, and its own view is searched so
        // the lists of the first fragment are not read.
        CategoryFragment fragment = CategoryFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        RecyclerView left = fragment.getView().findViewById(R.id.left_category);
        RecyclerView right = fragment.getView().findViewById(R.id.right_category);
        Screens.waitFor(() -> left.getAdapter().getItemCount() == 2);
        right.measure(0, 0);
        right.layout(0, 0, 600, 1000);
        ViewGroup tiles = right.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.category_sub);
        // The first row of 女装 has one tile, 衬衫.
        assertEquals(1, tiles.getChildCount());

        // 童装's only category has no sub-categories, and the same row shows it
        left.measure(0, 0);
        left.layout(0, 0, 300, 1000);
        left.findViewHolderForAdapterPosition(1).itemView.performClick();
        right.measure(0, 0);
        right.layout(0, 0, 600, 1000);
        View row = right.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("男童", ((TextView) row.findViewById(R.id.category_title)).getText().toString());
        // A category with no sub field still gets a row with its title, and that row has no tiles.
        assertEquals(0, ((ViewGroup) row.findViewById(R.id.category_sub)).getChildCount());
    }

    @Test
    public void searchFieldOpensSearchWithHotWords() {
        // The search field's extras come from the hot-words reply, so the test waits for that
        // request and then idles to deliver the reply.
        Screens.waitFor(() -> server.last("/hotsearchv2/getHot.html") != null);
        shadowOf(Looper.getMainLooper()).idle();
        root.findViewById(R.id.search).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("连衣裙", next.getStringExtra("searchValue"));
        // All three suggestions are passed along with the searchValue extra.
        assertEquals(3, next.getParcelableArrayListExtra("SearchSuggestion").size());
    }
}
