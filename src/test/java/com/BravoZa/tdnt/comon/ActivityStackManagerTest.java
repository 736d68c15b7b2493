/*
 * Checks that ActivityStackManager's popAllActivityExceptOne finishes each pushed activity except
 * those of the given class. The manager is a shared singleton, so the test removes the activity it
 * kept before returning.
 */
package com.BravoZa.tdnt.comon;

import static org.junit.Assert.*;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityStackManagerTest {

    /**
     * A class of its own, so the kept activity differs by class from the two plain Activity
     * instances.
     */
    public static class KeptActivity extends Activity {
    }

    @Test
    public void popAllActivityExceptOneFinishesEveryOther() {
        Activity kept = Robolectric.buildActivity(KeptActivity.class).create().get();
        Activity other1 = Robolectric.buildActivity(Activity.class).create().get();
        Activity other2 = Robolectric.buildActivity(Activity.class).create().get();
        ActivityStackManager manager = ActivityStackManager.getInstance();
        manager.pushActivity(kept);
        manager.pushActivity(other1);
        manager.pushActivity(other2);

        manager.popAllActivityExceptOne(KeptActivity.class);

        assertFalse(kept.isFinishing());
        assertTrue(other1.isFinishing());
        assertTrue(other2.isFinishing());
        // The kept activity is still on the singleton's stack, so it is popped here to leave
        // nothing for later tests.
        manager.popActivity(kept);
    }
}
