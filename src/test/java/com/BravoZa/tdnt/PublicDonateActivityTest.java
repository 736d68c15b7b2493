/*
 * Robolectric tests for the donation form. With a local ShopServer, a signed-in user and external
 * storage reported as mounted, they pick a type from an alert dialog, type a description, add a
 * photo through the gallery path and tap the donate button. pickPhoto fakes the gallery by
 * registering JPEG bytes under a content Uri and delivering that Uri as the activity result.
 * Validation is checked in order: type, then description, then picture, with no request sent while
 * any of them is missing.
 */
package com.BravoZa.tdnt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class PublicDonateActivityTest {

    ShopServer server;
    PublicDonateActivity activity;

    @Before
    public void setUp() {
        server = ShopServer.start();
        OldUser.signIn();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // photos are kept on the SD card
        activity = Robolectric.buildActivity(PublicDonateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PublicDonateActivity.class)).setup().get();
    }

    @After
    public void tearDown() {
        OldUser.dialogClosed();
        server.stop();
    }

    private String send() {
        activity.findViewById(R.id.donate_btn).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Opens the type dialog, then taps the option with the given id in the latest alert dialog.
     */
    private void pickType(int id) {
        activity.findViewById(R.id.type_layout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(id).performClick();
    }

    /** Taps the grid's add cell, chooses 从相册选择 and picks a picture in the gallery. */
    private void pickPhoto() {
        GridView grid = activity.findViewById(R.id.photo_donate);
        // The add cell is the grid's last item, and its view is built fresh from the adapter
        // rather than read from the laid-out grid.
        grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).findViewById(R.id.image).performClick();
        // In that chooser the view with id cancel is the one that leads to the gallery, as the
        // ACTION_PICK check below confirms.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.cancel).performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/5");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A 60 by 40 bitmap compressed as JPEG at quality 90 gives real image bytes, so reading
        // the picked Uri yields a decodable picture.
        Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg.toByteArray()));
        // Delivers the picked Uri as the gallery's RESULT_OK, the same path a real pick takes.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
    }

    @Test
    public void publishesTypeDescriptionAndPhoto() throws Exception {
        pickType(R.id.shoe);
        assertEquals("鞋子", ((TextView) activity.findViewById(R.id.type_donate)).getText().toString());
        ((EditText) activity.findViewById(R.id.describe_donate)).setText("儿童运动鞋两双，36码");
        pickPhoto();
        // Two cells: the added photo plus the add cell.
        assertEquals(2, ((GridView) activity.findViewById(R.id.photo_donate)).getAdapter().getCount());
        send();
        Screens.waitFor(activity::isFinishing);
        JSONObject sent = new JSONObject(server.last("/donation/add.html"));
        // The shoe choice is sent as type 3, and is_buy is sent as 0.
        assertEquals(3, sent.getInt("type"));
        assertEquals("儿童运动鞋两双，36码", sent.getString("description"));
        assertEquals(0, sent.getInt("is_buy"));
    }

    @Test
    public void asksForTypeDescriptionThenPicture() {
        assertEquals("请选择捐赠类型！", send());
        pickType(R.id.hat);
        assertEquals("请选择输入捐赠描述！", send());
        ((EditText) activity.findViewById(R.id.describe_donate)).setText("帽子一顶");
        assertEquals("请选择图片！", send());
        // The three refusals sent nothing to the add endpoint.
        assertNull(server.last("/donation/add.html"));
    }
}
