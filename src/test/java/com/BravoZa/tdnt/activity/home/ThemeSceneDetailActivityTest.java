/*
 * Opens ThemeSceneDetailActivity for scene 11 against a ShopServer. The tests check what the
 * detail request fills in, liking the scene, moving on to its comments, and the signed-out
 * favourite path. open() builds the activity from the same intent each time and returns only after
 * the picture list has two children, so every assertion runs on loaded data.
 */
package com.BravoZa.tdnt.activity.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.Screens;
import com.BravoZa.tdnt.activity.LoginActivity;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSON;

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
public class ThemeSceneDetailActivityTest {

    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ThemeSceneDetailActivity open() {
        // opened from a scene on the home tab or in ThemeSceneActivity
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThemeSceneDetailActivity.class).putExtra("ts_id", 11);
        ThemeSceneDetailActivity activity = Robolectric.buildActivity(ThemeSceneDetailActivity.class, intent).setup().get();
        final RecyclerView comments = activity.findViewById(R.id.picture_recycler);
        // Exactly two picture rows mark the detail response as bound.
        Screens.waitFor(() -> comments.getChildCount() == 2);
        return activity;
    }

    @Test
    public void showsTheSceneLikesItAndOpensItsComments() {
        Screens.signIn();
        ThemeSceneDetailActivity activity = open();
        assertEquals(11, JSON.parseObject(server.last("/themescenev2/detail.html")).getIntValue("ts_id"));
        assertEquals("春日出游穿搭", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals("320阅读", ((TextView) activity.findViewById(R.id.numIndicator)).getText().toString());
        // The comment count text and the comment list's adapter size both expect two comments.
        assertEquals("2", ((TextView) activity.findViewById(R.id.comment_num)).getText().toString());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        activity.findViewById(R.id.operationLayout).performClick();
        // Clicking operationLayout sends the like; zan_image turning checked signals the answer
        // was handled, after which the recorded body must name scene 11 and type 1.
        Screens.waitFor(() -> ((CheckBox) activity.findViewById(R.id.zan_image)).isChecked());
        JSONObject sent = JSON.parseObject(server.last("/themescenev2/praise.html"));
        assertEquals(11, sent.getIntValue("ts_id"));
        assertEquals(1, sent.getIntValue("type"));

        activity.findViewById(R.id.content).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife take the next click
        // Only the queued intent is checked; the comment screen is not actually launched.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThemeSceneCommentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(11, next.getIntExtra("ts_id", 0));
    }

    @Test
    public void favouriteWhenSignedOutAsksToSignIn() {
        // There is no signIn call here, so the favourite click runs signed out.
        ThemeSceneDetailActivity activity = open();
        activity.findViewById(R.id.checkbox).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未登录", ShadowToast.getTextOfLatestToast());
        // The checkbox must stay unchecked, a LoginActivity start must be queued, and no fav
        // request may reach the server.
        assertFalse(((CheckBox) activity.findViewById(R.id.checkbox)).isChecked());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(server.last("/themescenev2/fav.html"));
    }
}
