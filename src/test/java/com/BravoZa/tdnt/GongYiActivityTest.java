/*
 * Checks that the charity hub screen titled 公益 starts a separate screen for each of its three
 * entries: event, donate and recipient. Each click is verified by the class name in the next
 * started intent. No server is used, so the activity is built from a plain explicit intent.
 */
package com.BravoZa.tdnt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GongYiActivityTest {

    @After
    public void tearDown() {
        // Runs whatever is still queued on the main looper, so work posted during the test does
        // not spill into the next one.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensEventsDonationsAndRecipients() {
        GongYiActivity activity = Robolectric.buildActivity(GongYiActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GongYiActivity.class)).setup().get();
        assertEquals("公益", ((android.widget.TextView) activity.findViewById(R.id.title_text)).getText().toString());
        activity.findViewById(R.id.event).performClick();
        // getNextStartedActivity removes the intent it returns, so each assertion sees only the
        // click just made.
        assertEquals(EventActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.donate).performClick();
        assertEquals(DonateActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.recipient).performClick();
        assertEquals(RecipientActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
