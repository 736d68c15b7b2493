/*
 * Builds the show search screen with no server or sign-in and checks only that its title bar shows
 * the expected heading after setup.
 */
package com.BravoZa.tdnt;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShowSearchActivityTest {

    @Test
    public void showsItsTitle() {
        ShowSearchActivity activity = Robolectric.buildActivity(ShowSearchActivity.class).setup().get();
        assertEquals("场景秀搜索", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
    }
}
