/*
 * Robolectric tests for ShowPublic2Activity, a publish form with a title and a rich editor, each
 * run against a fresh ShopServer with a signed-in user. One test walks a picture through the
 * picker result, the upload and the post request. One checks that a missing title stops the post.
 * One opens the goods sheet twice through pickGoods and counts the goods links left in the
 * editor's HTML.
 */
package com.BravoZa.tdnt.activity.show;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.Screens;
import com.BravoZa.tdnt.widget.RichEditor;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ShowPublic2ActivityTest {

    private ShopServer server;
    private ShowPublic2Activity activity;

    @Before
    public void setUp() {
        server = ShopServer.start();
        Screens.signIn();
        // opened by 秀场's publish button on the 搭配 tab
        activity = Robolectric.setupActivity(ShowPublic2Activity.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void publishesTitleTextAndAPickedPicture() throws Exception {
        activity.findViewById(R.id.image).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife take the next click
        // The picture button starts the picker for a result with request code 188, and the result
        // below is delivered against that same intent.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(188, picker.requestCode);

        // the system picker answers with the chosen file
        File picked = new File(activity.getCacheDir(), "look.jpg");
        // A real three-byte file in the cache directory is handed back as the picked item through
        // the result's ClipData.
        FileOutputStream out = new FileOutputStream(picked);
        out.write(new byte[]{1, 2, 3});
        out.close();
        Intent result = new Intent();
        result.setClipData(ClipData.newRawUri("", Uri.fromFile(picked)));
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, result);
        final RichEditor editor = activity.findViewById(R.id.content);
        // The editor's HTML gains the uploaded name only after the upload reply, so after this
        // wait the upload request with servername fashionshow has been recorded.
        Screens.waitFor(() -> editor.getHtml().contains("e1.jpg"));
        assertEquals("fashionshow", JSON.parseObject(server.last("/commv2/uploadPic.html")).getString("servername"));

        ((EditText) activity.findViewById(R.id.title)).setText("周末搭配");
        // With the title set, publishing sends type 2, the uploaded path as cover and HTML holding
        // the picture, and the activity finishes.
        activity.findViewById(R.id.toolbar_right_title).performClick();
        Screens.waitFor(() -> activity.isFinishing());
        JSONObject sent = JSON.parseObject(server.last("/fashionshowv2/post.html"));
        assertEquals(2, sent.getIntValue("type"));
        assertEquals("周末搭配", sent.getString("title"));
        assertEquals("/upload/evaluate/e1.jpg", sent.getString("cover"));
        assertTrue(sent.getString("content").contains("e1.jpg"));
    }

    @Test
    public void aShowWithoutTitleIsRefused() {
        // With no title, only a toast follows and no post request is recorded.
        activity.findViewById(R.id.toolbar_right_title).performClick();
        assertEquals("请输入标题!", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("/fashionshowv2/post.html"));
    }

    @Test
    public void goodsConfirmedOnceAreNotInsertedAgainByTheNextPick() {
        // Picks the first goods row, then the second; each confirm must insert only goods not
        // inserted before.
        pickGoods(0);
        pickGoods(1);
        String html = ((RichEditor) activity.findViewById(R.id.content)).getHtml();
        assertEquals(1, html.split("goods://3011", -1).length - 1);
        assertEquals(1, html.split("goods://3021", -1).length - 1);
    }

    /** Opens the goods picker once the collected goods have come, ticks the row at {@code position} and confirms. */
    private void pickGoods(int position) {
        // One-slot array so the lambda can hand the dialog out to the code after waitFor.
        final Dialog[] sheet = new Dialog[1];
        Screens.waitFor(() -> {
            Screens.enableBoundClicks();
            activity.findViewById(R.id.goods_icon_image).performClick();
            sheet[0] = ShadowDialog.getLatestDialog();
            RecyclerView list = sheet[0].findViewById(R.id.recyclerView);
            // The sheet's goods arrive after a reply; while its adapter is empty the sheet is
            // dismissed and false is returned, so the next try opens a fresh sheet.
            if (((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty()) {
                sheet[0].dismiss();
                return false;
            }
            // Measuring and laying out the list by hand, 1000 wide and 20000 tall, binds view
            // holders for the rows so the one at position can be found and ticked.
            list.measure(0, 0);
            list.layout(0, 0, 1000, 20000);
            list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.check).performClick();
            return true;
        });
        sheet[0].findViewById(R.id.confirm_action).performClick();
        // Confirming must close the sheet.
        assertFalse(sheet[0].isShowing());
    }
}
