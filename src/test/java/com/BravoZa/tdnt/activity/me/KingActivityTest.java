/*
 * Robolectric tests of the profile screen. They check that the fetched profile is shown and that a
 * nickname edited in a dialog is saved trimmed. They also check that a sex picked from a sheet is
 * saved, that a picked avatar is uploaded and its path then saved, and that a profile without sex
 * still shows. setUp starts ShopServer, signs in, builds the activity and waits for the nickname
 * 小明, so every test begins with the profile loaded. The text helper reads views of whichever
 * activity the shared field holds. find and findText search a dialog's view tree depth-first to
 * reach views inside it.
 */
package com.BravoZa.tdnt.activity.me;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.Screens;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class KingActivityTest {

    private ShopServer server;
    /**
     * Built in setUp and replaced in aProfileWithoutSexStillShows, so text always reads the most
     * recently built screen.
     */
    private KingActivity activity;

    @Before
    public void setUp() {
        server = ShopServer.start();
        Screens.signIn();
        activity = Robolectric.buildActivity(KingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), KingActivity.class)).setup().get();
        // Waiting on the nickname makes sure the profile reply has been applied before any test
        // asserts on it.
        Screens.waitFor(() -> "小明".equals(text(R.id.nick_name)));
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife's click debounce re-enable before the next test
        server.stop();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheProfileAndSavesANewNickname() {
        assertEquals("男", text(R.id.sex));
        assertEquals("爱生活", text(R.id.signature));
        assertEquals("13800000007", text(R.id.phone));
        assertEquals("天河店", text(R.id.store));

        activity.findViewById(R.id.nick_name_layout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText edit = findEditText(dialog);
        assertEquals("小明", edit.getText().toString());
        // The surrounding spaces check trimming: both the screen and the request end up with 小红
        // alone.
        edit.setText(" 小红 ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Screens.waitFor(() -> "小红".equals(text(R.id.nick_name)));
        JSONObject sent = JSON.parseObject(server.last("/mev2/setdata.html"));
        assertEquals("小红", sent.getString("nick_name"));
        assertEquals(7, sent.getIntValue("uid"));
        // Only the edited field is sent, so the body has no sex key, and uid 7 identifies the
        // signed-in user.
        assertFalse(sent.containsKey("sex"));
    }

    @Test
    public void savesTheSexPickedFromTheSheet() {
        activity.findViewById(R.id.sex_layout).performClick();
        // The sheet is the latest dialog, and its 女 option is found by its text and tapped.
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "女").performClick();

        Screens.waitFor(() -> "女".equals(text(R.id.sex)));
        // Picking 女 sends sex as 2.
        assertEquals(2, JSON.parseObject(server.last("/mev2/setdata.html")).getIntValue("sex"));
    }

    @Test
    public void thePickedAvatarIsUploadedAndSaved() throws Exception {
        activity.findViewById(R.id.avatar).performClick();
        // The avatar tap starts an ACTION_GET_CONTENT picker for a result, which the test answers
        // with a file URI.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());

        File picture = new File(activity.getCacheDir(), "me.jpg");
        // Three bytes are enough, because the test checks only that an upload and a save follow,
        // not the image content.
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // The save request is sent after the upload, so once it is recorded both requests are
        // there.
        Screens.waitFor(() -> server.last("/mev2/setdata.html") != null);
        assertEquals("avatar", JSON.parseObject(server.last("/commv2/uploadPic.html")).getString("servername"));
        // The test never supplies this path, so the saved avatar value comes from what the app
        // received back from the upload.
        assertEquals("/upload/evaluate/e1.jpg", JSON.parseObject(server.last("/mev2/setdata.html")).getString("avatar"));
    }

    @Test
    public void aProfileWithoutSexStillShows() {
        // The replacement profile reply has no sex field.
        server.answer("/mev2/info.html", "{\"code\":1,\"msg\":\"ok\",\"data\":{\"user_id\":7,\"nick_name\":\"小红\"}}");
        activity = Robolectric.buildActivity(KingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), KingActivity.class)).setup().get();
        Screens.waitFor(() -> "小红".equals(text(R.id.nick_name)));
        // A missing sex is shown as 女 rather than left blank.
        assertEquals("女", text(R.id.sex));
    }

    /**
     * Returns the first EditText found depth-first in the dialog's window, or null if there is
     * none.
     */
    private static EditText findEditText(Dialog dialog) {
        return (EditText) find(dialog.getWindow().getDecorView(), EditText.class);
    }

    /**
     * Depth-first search that checks a view before its children and returns the first TextView
     * whose text equals the given string exactly, or null.
     */
    private static android.view.View findText(android.view.View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.view.View found = findText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Same depth-first walk as findText, but it matches on class with isInstance, so subclasses of
     * the type also match.
     */
    private static android.view.View find(android.view.View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.view.View found = find(g.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
