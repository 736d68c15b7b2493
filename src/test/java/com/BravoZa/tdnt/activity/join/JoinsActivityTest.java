/*
 * Exercises JoinsActivity's application with a signed-in user and a ShopServer. A picture is fed
 * in by answering, with a small file in the cache dir, the image-pick request the activity starts
 * for a slot. The test then waits for the upload to put a key into activity.param. The tests cover
 * a full application with a region and three images, and refusal of an empty ID card number. They
 * also cover an upload staying in the slot it was picked for while another slot is tapped, and an
 * agreement sheet that stays closed after dismissal.
 */
package com.BravoZa.tdnt.activity.join;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.Screens;
import com.BravoZa.tdnt.widget.pickerview.city.CityPickerDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class JoinsActivityTest {

    private ShopServer server;

    @Before
    public void setUp() {
        Screens.enableBoundClicks();
        server = ShopServer.start();
        Screens.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void anApplicationWithRegionAndThreeImagesIsSent() throws Exception {
        JoinsActivity activity = Robolectric.setupActivity(JoinsActivity.class);
        activity.findViewById(R.id.area_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((CityPickerDialog) activity.getSupportFragmentManager().findFragmentByTag("JoinsCityPicker"))
                .getDialog().findViewById(R.id.tv_confirm).performClick();
        ((EditText) activity.findViewById(R.id.contacts)).setText("李娜");
        ((EditText) activity.findViewById(R.id.phone)).setText("13800000002");
        ((EditText) activity.findViewById(R.id.card)).setText("500106199001011234");
        // A file in the cache dir serves as the picked image; its content is three arbitrary
        // bytes.
        File picture = new File(activity.getCacheDir(), "card.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3});
        }
        int[] slots = {R.id.join_layout_1, R.id.join_layout_2, R.id.join_layout_3};
        // Slot i maps to param key pic(i+1), so join_layout_2 fills pic2; each pick is answered at
        // once, and the loop waits for that key before tapping the next slot.
        for (int i = 0; i < 3; i++) {
            String key = "pic" + (i + 1);
            activity.findViewById(slots[i]).performClick();
            ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
            shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            Screens.waitFor(() -> activity.param.containsKey(key));
        }
        // Picture uploads are tagged with servername other.
        assertEquals("other", JSON.parseObject(server.last("/commv2/uploadPic.html")).getString("servername"));
        activity.findViewById(R.id.checkbox).performClick();
        activity.findViewById(R.id.present).performClick();

        Screens.waitFor(activity::isFinishing);
        JSONObject sent = JSON.parseObject(server.last("/seniorv2/apply.html"));
        assertEquals("李娜", sent.getString("truename"));
        assertEquals("500106199001011234", sent.getString("cardnum"));
        // The server returns the same upload path for every picture, so pic1 and pic3 carry equal
        // values.
        assertEquals("/upload/evaluate/e1.jpg", sent.getString("pic3"));
        assertEquals("/upload/evaluate/e1.jpg", sent.getString("pic1"));
        // A positive provinceid shows the picker's starting region was sent.
        assertTrue(sent.getIntValue("provinceid") > 0);
    }

    @Test
    public void anEmptyIdCardNumberStopsTheApplication() {
        JoinsActivity activity = Robolectric.setupActivity(JoinsActivity.class);
        activity.findViewById(R.id.area_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((CityPickerDialog) activity.getSupportFragmentManager().findFragmentByTag("JoinsCityPicker"))
                .getDialog().findViewById(R.id.tv_confirm).performClick();
        ((EditText) activity.findViewById(R.id.contacts)).setText("李娜");
        ((EditText) activity.findViewById(R.id.phone)).setText("13800000002");
        // Region, contact and phone are filled, so the empty card number is what the toast reports
        // and the apply request never goes out.
        activity.findViewById(R.id.present).performClick();
        assertEquals("请输入身份证号!", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("/seniorv2/apply.html"));
    }

    @Test
    public void aPictureGoesToTheSlotItWasPickedFor() throws Exception {
        JoinsActivity activity = Robolectric.setupActivity(JoinsActivity.class);
        File picture = new File(activity.getCacheDir(), "card.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3});
        }
        activity.findViewById(R.id.join_layout_1).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Slot 2 is tapped while slot 1's upload may still be running; the result must still land
        // in pic1 and not in pic2.
        activity.findViewById(R.id.join_layout_2).performClick();
        // The wait accepts either key, so a wrong slot fails the assertions instead of timing out.
        Screens.waitFor(() -> activity.param.containsKey("pic1") || activity.param.containsKey("pic2"));
        assertTrue(activity.param.containsKey("pic1"));
        assertFalse(activity.param.containsKey("pic2"));
    }

    @Test
    public void aClosedAgreementStaysClosed() {
        JoinsActivity activity = Robolectric.setupActivity(JoinsActivity.class);
        activity.findViewById(R.id.checkbox).performClick();
        // Clicking the checkbox shows a dialog, taken here as the agreement sheet.
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.dismiss();
        // Idling a second of looper time lets any delayed re-show run before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(sheet.isShowing());
    }
}
