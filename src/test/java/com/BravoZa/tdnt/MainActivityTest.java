/*
 * Checks under Robolectric that the signed-in MainActivity builds tabs TAG1 to TAG5, whose intents
 * start the home, appointment, exclusive, cart and my screens in that order, and that the bottom
 * buttons change the current tab.
 */
package com.BravoZa.tdnt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eachTabStartsItsScreenAndTheBottomButtonsSwitchTabs() {
        // Stores user 7 in the preferences and in MainActivity's statics before the activity
        // starts; the last assertion checks that uid is still 7 afterwards.
        OldUser.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabHost tabs = main.getTabHost();
        Class<?>[] screens = {HomeActivity.class, AppointmentActivity.class, ExclusiveActivity.class,
                CartActivity.class, MyActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // Tags are 1-based, so screens[0] is checked against TAG1 and screens[4] against TAG5.
            assertEquals(screens[i].getName(), shadowOf(shadowOf(tabs).getSpecByTag("TAG" + (i + 1)))
                    .getContentAsIntent().getComponent().getClassName());
        }
        assertEquals(0, tabs.getCurrentTab());
        main.findViewById(R.id.fiver_tab).performClick();
        assertEquals(4, tabs.getCurrentTab());
        main.findViewById(R.id.three_tab).performClick();
        assertEquals(2, tabs.getCurrentTab());
        assertEquals("7", MainActivity.uid);
    }
}
