/*
 * Robolectric tests for ShowActivity's tabbed feeds, each against a fresh ShopServer with a
 * signed-in user. Shows.open starts the activity on tab 1. Shows.tab swipes to a tab, waits for
 * its list and returns it, and Shows.listed tells which post type a feed asked for. The tests
 * like, comment on and follow a post, and check which publish screen each tab opens.
 */
package com.BravoZa.tdnt.activity.show;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.Screens;
import com.BravoZa.tdnt.activity.show.fragment.AllShowFragment;
import com.BravoZa.tdnt.activity.show.fragment.ClothingShowFragment;
import com.BravoZa.tdnt.activity.show.fragment.CollocationShowFragment;
import com.alibaba.fastjson.JSON;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ShowActivityTest {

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
    public void theFeedShowsPostsLikesAndOpensComments() {
        ShowActivity activity = Shows.open();
        assertEquals("大家秀", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        // Tab 1 holds the AllShowFragment list, which asks for type 0 posts.
        final RecyclerView list = Shows.tab(activity, 1, AllShowFragment.class);
        assertTrue(Shows.listed(server, 0));

        final View row = Shows.row(list, 0);
        assertEquals("小美", ((TextView) row.findViewById(R.id.nick_name)).getText().toString());
        assertEquals("新买的风衣，大家觉得怎么样？", ((TextView) row.findViewById(R.id.content)).getText().toString());
        assertEquals("+ 关注", ((TextView) row.findViewById(R.id.follow)).getText().toString());

        row.findViewById(R.id.zan_image).performClick();
        // The like count changes only once the like reply is handled, so it is read until it shows
        // 13; post 201's id is in the sent body.
        Screens.waitFor(() -> "13".equals(((TextView) row.findViewById(R.id.zan_num)).getText().toString()));
        assertEquals(201, JSON.parseObject(server.last("/fashionshowv2/likes.html")).getIntValue("fashionshow_id"));

        // Tapping the comment area starts CommentActivity with the post id as its fashionshow_id
        // extra.
        row.findViewById(R.id.comment_layout).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(201, next.getIntExtra("fashionshow_id", 0));
    }

    @Test
    public void publishOpensTheFormOfTheTab() {
        ShowActivity activity = Shows.open();
        // From the default tab the publish button starts ShowPublicActivity; after swiping to tab
        // 3, which lists type 2 posts, the same button starts ShowPublic2Activity.
        activity.findViewById(R.id.toolbar_right_image).performClick();
        assertEquals(ShowPublicActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        Shows.tab(activity, 3, CollocationShowFragment.class);
        assertTrue(Shows.listed(server, 2));
        activity.findViewById(R.id.toolbar_right_image).performClick();
        assertEquals(ShowPublic2Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void followingAPostThenScrollingItAwayKeepsTheFeedAndTheFollow() {
        ShowActivity activity = Shows.open();
        final RecyclerView list = Shows.tab(activity, 2, ClothingShowFragment.class);
        View first = Shows.row(list, 0);
        first.findViewById(R.id.follow).performClick();
        // Scrolling one pixel past the first row's height moves it out of view before the follow
        // reply arrives, so the check below shows that the followed state outlives the row's view.
        list.scrollBy(0, first.getHeight() + 1); // before the reply comes
        Screens.waitFor(() -> "关注成功!".equals(ShadowToast.getTextOfLatestToast()));

        // After scrolling back, the row is looked up again, since the earlier view may have been
        // recycled, and it must show the followed text.
        list.scrollToPosition(0);
        Screens.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("取消关注", ((TextView) Shows.row(list, 0).findViewById(R.id.follow)).getText().toString());
    }
}
