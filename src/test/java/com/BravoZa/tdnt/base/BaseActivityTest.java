/*
 * Uses a minimal BaseActivity subclass to check three duties of the base class. Intent extras are
 * handed to getBundleExtras during create. A toolbar exists when showToolBar returns true. The
 * activity is registered on the default EventBus from create until destroy.
 */
package com.BravoZa.tdnt.base;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Bundle;

import com.BravoZa.tdnt.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Uses an existing layout and an empty initSetting so that only the base class's own behaviour
     * is exercised. The fields record what the hooks received.
     */
    public static class EventActivity extends BaseActivity {
        String extra;
        String received;

        @Override
        public int getContentViewResId() {
            return R.layout.activity_web_view;
        }

        @Override
        public boolean showToolBar() {
            return true;
        }

        @Override
        protected void getBundleExtras(Bundle extras) {
            // Called with the intent's extras, so "k" here is the key put on the intent below.
            extra = extras.getString("k");
        }

        @Override
        protected void initSetting() {
        }

        /**
         * Subscribed to String events so that a plain post reaches it.
         */
        @Subscribe
        public void onEvent(String event) {
            received = event;
        }
    }

    @Test
    public void extrasReachGetBundleExtrasAndEventsReachSubscribersUntilDestroy() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventActivity.class).putExtra("k", "v");
        // Only create() is run, so the extras, the toolbar and the EventBus registration must all
        // be in place by the end of onCreate.
        ActivityController<EventActivity> controller = Robolectric.buildActivity(EventActivity.class, intent).create();
        EventActivity activity = controller.get();
        assertEquals("v", activity.extra);
        assertNotNull(activity.toolbar);

        // post delivers on the calling thread under the default thread mode, so the field is
        // already set on the next line.
        EventBus.getDefault().post("hello");
        assertEquals("hello", activity.received);

        controller.destroy();
        // After destroy the activity must no longer be registered, or the bus would keep a
        // reference to it.
        assertFalse(EventBus.getDefault().isRegistered(activity));
    }
}
