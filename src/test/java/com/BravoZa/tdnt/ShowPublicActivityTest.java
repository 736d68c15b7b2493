/*
 * Drives the show-publishing screen end to end under Robolectric against a local ShopServer. setUp
 * signs in and reaches the screen through ShowActivity's add button, so the screen gets the same
 * Intent it gets in the app. The tests click through the picture, sex, brand and scene dialogs,
 * then check the labels on screen and the JSON the server last received. The inDialog and tick
 * helpers act on the AlertDialog shown most recently, so each dialog must be opened before they
 * are used. tearDown passes the server to OldUser.settle, finishes ShowActivity and then stops the
 * server.
 */
package com.BravoZa.tdnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ShowPublicActivityTest {

    ShopServer server;
    ShowActivity show;
    ShowPublicActivity activity;

    @Before
    public void setUp() {
        // Started first so that any request made while the activities below are set up finds a
        // server.
        server = ShopServer.start();
        OldUser.signIn();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the pictures are kept on the SD card
        // opened by 衣橱's 我要秀 button
        show = Robolectric.buildActivity(ShowActivity.class).setup().get();
        show.findViewById(R.id.add_show).performClick();
        // The started Intent is captured rather than built by hand, so ShowPublicActivity receives
        // exactly the extras ShowActivity puts in it.
        Intent intent = shadowOf(show).getNextStartedActivity();
        activity = Robolectric.buildActivity(ShowPublicActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        OldUser.settle(server);
        // ShowActivity served only to produce the Intent and is still open, so it is finished
        // here.
        show.finish();
        server.stop();
    }

    /**
     * Returns null while no AlertDialog has been shown yet. This lets waitFor conditions poll it
     * before the dialog appears.
     */
    private View inDialog(int id) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : dialog.getWindow().findViewById(id);
    }

    /** Ticks the row of a dialog's list, as the user taps its box. */
    private void tick(int listId, int position) {
        AbsListView list = (AbsListView) inDialog(listId);
        // Builds the row from the adapter instead of reading a laid-out child, so ticking works
        // even before the dialog's list has been measured.
        View row = list.getAdapter().getView(position, null, list);
        ((CheckBox) row.findViewById(R.id.check)).setChecked(true);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void publishesAShowWithAPicture() throws Exception {
        GridView photos = activity.findViewById(R.id.photo_public);
        // Position 0 of the photo grid is the tile whose image opens the picture-source dialog.
        View add = photos.getAdapter().getView(0, null, photos);
        add.findViewById(R.id.image).performClick();
        inDialog(R.id.cancel).performClick(); // 从相册选择
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/5");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A real 40x30 JPEG is encoded so that decoding the picked content URI yields valid image
        // bytes.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // The content resolver returns these bytes for the picked URI. They must be registered
        // before receiveResult hands the URI back to the activity.
        shadowOf(activity.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        assertEquals(2, photos.getAdapter().getCount());

        activity.findViewById(R.id.sex_select).performClick();
        inDialog(R.id.woman).performClick();
        assertEquals("女装", text(R.id.sex_text));
        activity.findViewById(R.id.brand_select).performClick();
        // Brands come from the server, so the wait needs both the request and the dialog's list.
        // The request must carry type 3, the same type the final post sends.
        Screens.waitFor(() -> server.last("/comm/brand.html") != null && inDialog(R.id.brand_listview) != null);
        assertTrue(server.last("/comm/brand.html").contains("\"type\":3"));
        // Ticking row 0 yields the brand id 5 that the posted JSON is expected to contain.
        tick(R.id.brand_listview, 0);
        inDialog(R.id.brand_btn).performClick();
        assertEquals("优衣库", text(R.id.brand_text));
        activity.findViewById(R.id.scene_select).performClick();
        Screens.waitFor(() -> inDialog(R.id.scene_gridview) != null);
        // Position 2 of the scene grid becomes feature id 3 in the posted JSON.
        tick(R.id.scene_gridview, 2);
        inDialog(R.id.scene_btn).performClick();
        assertEquals("职场", text(R.id.scene_text));
        ((EditText) activity.findViewById(R.id.description_eidt)).setText("新买的外套");
        activity.findViewById(R.id.pucli).performClick();

        // Publishing goes through the server, and the screen finishes only once that is done.
        // Waiting on isFinishing therefore also waits for the post request.
        Screens.waitFor(activity::isFinishing);
        String sent = server.last("/scene/post.html");
        assertTrue(sent, sent.contains("\"type\":3") && sent.contains("\"brandid\":[\"5\"]")
                && sent.contains("\"featureid\":[\"3\"]") && sent.contains("\"description\":\"新买的外套\""));
        // Result code 1 is what the screen hands back to the activity that started it after a
        // successful post.
        assertEquals(1, shadowOf(activity).getResultCode());
    }

    @Test
    public void brandNeedsAChoice() {
        activity.findViewById(R.id.brand_select).performClick();
        // The brand dialog opens even when nothing is ticked. Confirming it in that state must
        // raise the choose-a-brand toast.
        Screens.waitFor(() -> inDialog(R.id.brand_btn) != null);
        inDialog(R.id.brand_btn).performClick();
        assertEquals("请选择品牌！", ShadowToast.getTextOfLatestToast());
    }
}
