/*
 * Tests the profile screen opened from MyActivity's info row. setUp waits until the nickname field
 * is filled, which shows the profile reply has been displayed. The tests read the displayed
 * fields, open the nickname editor, and change the sex through a dialog that posts to
 * /me/setData.html. The avatar test runs pick, crop and upload to /me/userAvatar.html, feeding
 * each result in the order the activity asks for it, since each result starts the next step.
 */
package com.BravoZa.tdnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

    private ShopServer server;
    private InfoActivity info;

    @Before
    public void setUp() {
        server = ShopServer.start();
        OldUser.signIn();
        MyActivity my = Robolectric.buildActivity(MyActivity.class, OldUser.tab("TAG5")).setup().get();
        my.findViewById(R.id.info_my).performClick();
        info = Robolectric.buildActivity(InfoActivity.class, shadowOf(my).getNextStartedActivity()).setup().get();
        // Without this wait the tests could read the fields before the profile reply has filled
        // them.
        Screens.waitFor(() -> text(R.id.name_info).length() > 0);
    }

    @After
    public void tearDown() {
        OldUser.settle(server);
        server.stop();
    }

    private String text(int id) {
        return ((TextView) info.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheProfile() {
        assertEquals("小明", text(R.id.name_info));
        assertEquals("王小明", text(R.id.rname_info));
        assertEquals("男", text(R.id.sex_info));
        assertEquals("xiaoming@example.com", text(R.id.email_info));
        assertEquals("7", text(R.id.code_info));
    }

    @Test
    public void theNicknameRowOpensTheEditorWithTheCurrentName() {
        info.findViewById(R.id.name_layout).performClick();
        Intent edit = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(EditinfoActivity.class.getName(), edit.getComponent().getClassName());
        // for 1 tells EditinfoActivity which field is being edited, and the name extra carries the
        // current nickname in.
        assertEquals(1, edit.getIntExtra("for", 0));
        assertEquals("小明", edit.getStringExtra("name"));
    }

    @Test
    public void choosingASexSavesIt() {
        info.findViewById(R.id.sex_layout).performClick();
        // Choosing the woman option is expected to send sex 2 to the server.
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.woman).performClick();
        Screens.waitFor(() -> "修改成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", JSON.parseObject(server.last("/me/setData.html")).getString("sex"));
    }

    @Test
    public void aCroppedPictureIsUploadedAsTheAvatar() {
        info.findViewById(R.id.icon_layout).performClick();
        // Tapping the dialog's cancel view leads to a gallery pick, as the ACTION_GET_CONTENT
        // check below confirms.
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.cancel).performClick();
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // receiveResult hands the picked image uri to onActivityResult, which responds by starting
        // the crop intent.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop result carries the cropped bitmap under the data extra; here it is a 240 by 240
        // ARGB_8888 bitmap.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888)));
        Screens.waitFor(() -> "头像上传成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.last("/me/userAvatar.html").contains("\"userid\":\"7\""));
    }
}
