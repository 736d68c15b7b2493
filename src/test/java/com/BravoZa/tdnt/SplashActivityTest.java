/*
 * Exercises the splash screen's three buttons and its timed hand-off to MainActivity under
 * Robolectric, with no server. The first test follows the Intent each button starts or the dialog
 * it shows. The second checks that the delayed start of MainActivity is held while the splash is
 * stopped and fires only after it is resumed. findText walks a view tree depth-first for a
 * TextView with the given text.
 */
package com.BravoZa.tdnt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.BravoZa.tdnt.activity.MainActivity;
import com.BravoZa.tdnt.activity.goods.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void buttonsOpenMainTheSheetAndSearch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        splash.findViewById(R.id.hello).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Runs the work the click posted on the main looper before the next button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        splash.findViewById(R.id.search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();

        splash.findViewById(R.id.actionSheet).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertNotNull(findText(sheet.getWindow().getDecorView(), "从相册中选择"));
        // Choosing an entry in the sheet must also dismiss it.
        findText(sheet.getWindow().getDecorView(), "就地拍照").performClick();
        assertFalse(sheet.isShowing());
    }

    @Test
    public void searchHoldsMainUntilTheSplashIsBack() {
        Screens.enableBoundClicks();
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = c.get();
        splash.findViewById(R.id.search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Stops the splash the way opening the search screen would, before its 3 s delay runs out.
        c.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // Nothing is started while the splash is stopped, because the hand-off waits for it to
        // come back.
        assertNull(shadowOf(splash).getNextStartedActivity());
        c.start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // After resuming, another 3 s is enough for MainActivity to start and for the splash to
        // finish itself.
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /**
     * Returns the first TextView in depth-first order whose text equals the string, or null if
     * there is none. contentEquals compares against the CharSequence directly, so styled text
     * matches too.
     */
    static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
