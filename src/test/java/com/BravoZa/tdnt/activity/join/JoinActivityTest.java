/*
 * Checks JoinActivity's tiles by clicking them and reading the next started intent from the shadow
 * activity, without launching the target. A signed-in run maps tiles 2, 6, 7 and 8 to their
 * screens along with their extras. A signed-out run shows tile 7 sending the user to LoginActivity
 * instead.
 */
package com.BravoZa.tdnt.activity.join;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.Screens;
import com.BravoZa.tdnt.activity.LoginActivity;
import com.BravoZa.tdnt.comon.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JoinActivityTest {

    @Test
    public void eachTileOpensItsScreen() {
        Screens.signIn();
        Screens.enableBoundClicks();
        JoinActivity activity = Robolectric.setupActivity(JoinActivity.class);

        activity.findViewById(R.id.join_layout_2).performClick();
        // The main looper is idled after each click so that pending main-thread work finishes
        // before the started intent is read and before the next tile is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(JoinpshrActivity.class.getName(), next.getComponent().getClassName());
        // Tile 2 passes type 2 and a title to the list screen; tile 6 below passes type 2 to
        // JoinfgActivity.
        assertEquals(2, next.getIntExtra("type", 0));
        assertEquals("品牌商机", next.getStringExtra("title"));

        activity.findViewById(R.id.join_layout_6).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(JoinfgActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("type", 0));

        activity.findViewById(R.id.join_layout_7).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(JoinsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.join_layout_8).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(JoingqActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSalesApplicationAsksASignedOutUserToSignIn() {
        // Clearing the app config leaves no signed-in user for this run.
        App.getConfig().clear();
        Screens.enableBoundClicks();
        JoinActivity activity = Robolectric.setupActivity(JoinActivity.class);
        activity.findViewById(R.id.join_layout_7).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
