/*
 * Robolectric tests for the review screen, opened with a goods "cover" path and "id" 704 against a
 * local ShopServer. The main test taps the first tile in cover_layout and answers the content
 * picker with a temporary three-byte file. It then waits for a second tile, sets a rating of 4 and
 * some text, and publishes. After that it checks that the evaluation request carries goods_id,
 * starnum, content and the uploaded picture path, and that the screen finishes with a toast. The
 * other test publishes with no text and expects a prompt toast, no request and a screen that stays
 * open.
 */
package com.BravoZa.tdnt.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.RatingBar;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.Screens;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.android.flexbox.FlexboxLayout;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;

/** 发布评价: opened from a 待评价 order with the goods' "cover" and "id". */
@RunWith(RobolectricTestRunner.class)
public class OrderEvaluateActivityTest {

    private ShopServer server;
    private OrderEvaluateActivity activity;

    @Before
    public void setUp() {
        server = ShopServer.start();
        Screens.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderEvaluateActivity.class)
                .putExtra("cover", "/upload/goods/104.jpg").putExtra("id", 704);
        activity = Robolectric.buildActivity(OrderEvaluateActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void ratingTextAndPictureArePublished() throws Exception {
        FlexboxLayout pictures = activity.findViewById(R.id.cover_layout);
        // The first child of cover_layout starts a picker for a result, as the next line reads it
        // with getNextStartedActivityForResult.
        pictures.getChildAt(0).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        File picked = File.createTempFile("pick", ".jpg");
        // The file only needs to exist and have some content to be read for upload, so three bytes
        // are enough.
        Files.write(picked.toPath(), new byte[]{1, 2, 3});
        // receiveResult delivers RESULT_OK with the file's Uri, as if the picker had returned it.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The picture counts as added once cover_layout holds two children.
        Screens.waitFor(() -> pictures.getChildCount() == 2);

        ((RatingBar) activity.findViewById(R.id.rating)).setRating(4);
        ((EditText) activity.findViewById(R.id.content)).setText("面料很好，尺码合适");
        activity.findViewById(R.id.toolbar_right_title).performClick();
        Screens.waitFor(activity::isFinishing);
        JSONObject sent = JSON.parseObject(server.last("/orderv2/evaluation.html"));
        assertEquals(704, sent.getIntValue("goods_id"));
        // starnum is compared as a double with zero tolerance, so the rating of 4 must arrive as
        // exactly 4.0.
        assertEquals(4.0, sent.getDoubleValue("starnum"), 0);
        assertEquals("面料很好，尺码合适", sent.getString("content"));
        // pic holds the server-side path, not the local file, so the picture is uploaded and its
        // returned path is what the review sends.
        assertEquals("[\"/upload/evaluate/e1.jpg\"]", sent.getJSONArray("pic").toJSONString());
        assertEquals("发布成功!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyTextIsNotSent() {
        // With the text field left empty, publishing stops before any request is made.
        activity.findViewById(R.id.toolbar_right_title).performClick();
        assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("/orderv2/evaluation.html"));
        assertTrue(!activity.isFinishing());
    }
}
