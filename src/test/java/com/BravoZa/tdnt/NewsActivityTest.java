/*
 * Builds NewsActivity from a plain intent, with no server and no sign-in, and checks only that its
 * title view shows the joining-page title.
 */
package com.BravoZa.tdnt;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

    @Test
    public void theJoiningPageStartsFromItsManifestEntry() {
        NewsActivity page = Robolectric.buildActivity(NewsActivity.class).setup().get();
        assertEquals("加盟", ((TextView) page.findViewById(R.id.title_text)).getText().toString());
    }
}
