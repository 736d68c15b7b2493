/*
 * Robolectric tests for the event-publishing form. Each test starts a local ShopServer, signs a
 * user in, builds PublicActivity, fills its fields and taps the publish button, then checks the
 * toast and the request body the server recorded. pickDate drives the date dialog through find,
 * which walks the dialog's view tree, and send taps the button and returns the latest toast. After
 * each test OldUser.dialogClosed runs and then the server is stopped.
 */
package com.BravoZa.tdnt;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class PublicActivityTest {

    ShopServer server;
    PublicActivity activity;

    @Before
    public void setUp() {
        // The server and the signed-in user are set up before setup() drives the activity through
        // create, start and resume, so anything the activity reads then is already in place.
        server = ShopServer.start();
        OldUser.signIn();
        activity = Robolectric.buildActivity(PublicActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PublicActivity.class)).setup().get();
    }

    @After
    public void tearDown() {
        OldUser.dialogClosed();
        server.stop();
    }

    /** Taps the time, sets the date picker {@code days} from today and confirms. */
    static void pickDate(View time, int days) {
        // Tapping the time view is expected to open a dialog, and ShadowDialog.getLatestDialog
        // returns the most recent one shown.
        time.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        // The offset counts from now, rolling month and year as needed: days 3 moves the calendar
        // three days on, and days 0 keeps today.
        day.add(Calendar.DAY_OF_MONTH, days);
        // Null text makes find return the first DatePicker whatever its text.
        find(dialog.getWindow().getDecorView(), DatePicker.class, null)
                .updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // The confirm button is found by its label 确定, so if no button carries that label find
        // returns null and this line throws.
        find(dialog.getWindow().getDecorView(), Button.class, "确定").performClick();
    }

    /**
     * Depth-first search that returns the first view of the given type whose text equals text, or
     * the first of that type when text is null, and null when nothing matches.
     */
    static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        // It never descends into a DatePicker, so the picker's own inner views are skipped and the
        // dialog's 确定 button is the one matched.
        if (view instanceof ViewGroup && !(view instanceof DatePicker)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Returns the latest toast, which is an older one if this click shows none.
     */
    private String send() {
        activity.findViewById(R.id.public_btn).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void publishesTheEvent() throws Exception {
        ((EditText) activity.findViewById(R.id.theme_public)).setText("旧衣回收进社区");
        pickDate(activity.findViewById(R.id.time_public), 3);
        ((EditText) activity.findViewById(R.id.address_public)).setText("阳光社区服务站");
        ((EditText) activity.findViewById(R.id.describe_public)).setText("把不穿的衣服带来");
        // The returned toast is ignored here because the reply comes on another thread, so the
        // test waits for the activity to finish before reading what the server got.
        send();
        Screens.waitFor(activity::isFinishing);
        JSONObject sent = new JSONObject(server.last("/loveactivity/add.html"));
        assertEquals("旧衣回收进社区", sent.getString("activity_theme"));
        // The time sent must equal whatever text the picker left in the time view, in whatever
        // format that is.
        assertEquals(((TextView) activity.findViewById(R.id.time_public)).getText().toString(), sent.getString("activity_time"));
        assertEquals("阳光社区服务站", sent.getString("activity_place"));
        assertEquals("7", sent.getString("publishid"));
        assertEquals("保存爱心活动信息成功，等待审核！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void asksForThemeFutureTimeAndPlace() {
        assertEquals("请输入活动主题!", send());
        ((EditText) activity.findViewById(R.id.theme_public)).setText("冬日送温暖");
        assertEquals("请选择活动时间!", send());
        // A date of today is refused: the toast says the time must be later than now, and the time
        // view is left empty.
        pickDate(activity.findViewById(R.id.time_public), 0);
        assertEquals("预约时间必须大于当前时间！！", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) activity.findViewById(R.id.time_public)).getText().toString());
        pickDate(activity.findViewById(R.id.time_public), 1);
        assertEquals("请输入活动地点!", send());
        // None of the refusals above sent a request to the add endpoint.
        assertNull(server.last("/loveactivity/add.html"));
    }
}
