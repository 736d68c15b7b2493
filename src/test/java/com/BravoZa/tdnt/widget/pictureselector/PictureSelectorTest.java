package com.BravoZa.tdnt.widget.pictureselector;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.BravoZa.tdnt.widget.pictureselector.config.LocalMedia;
import com.BravoZa.tdnt.widget.pictureselector.config.PictureMimeType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PictureSelectorTest {

    @Test
    public void opensTheSystemPickerAndReturnsThePickedFiles() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        PictureSelector.create(activity).openGallery(PictureMimeType.ofImage()).maxSelectNum(2).forResult(188);

        // The shadow records activities started for a result instead of launching them, so the
        // intent and request code can be inspected.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(188, started.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
        assertEquals("image/*", started.intent.getType());

        File a = picture(activity, "a.jpg");
        File b = picture(activity, "b.jpg");
        File c = picture(activity, "c.jpg");
        Intent result = new Intent();
        // The empty label is irrelevant. The first Uri seeds the ClipData and the next two are
        // appended, giving three items against maxSelectNum(2).
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(a));
        clip.addItem(new ClipData.Item(Uri.fromFile(b)));
        clip.addItem(new ClipData.Item(Uri.fromFile(c)));
        result.setClipData(clip);

        List<LocalMedia> picked = PictureSelector.obtainMultipleResult(result);
        // Only the first two files, a then b, are expected back; c is dropped.
        assertEquals(2, picked.size());
        assertEquals(a.getAbsolutePath(), picked.get(0).getPath());
        assertEquals(b.getAbsolutePath(), picked.get(1).getPath());
        assertFalse(picked.get(0).isCompressed());
        assertTrue(PictureSelector.obtainMultipleResult(null).isEmpty());
    }

    /**
     * Writes three bytes into the cache directory, so each Uri points at a real, non-empty file.
     */
    private static File picture(Activity activity, String name) throws Exception {
        File f = new File(activity.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[]{1, 2, 3});
        out.close();
        return f;
    }
}
