/*
 * Robolectric test of ImagePreviewActivity. A PictureConfig with three image URLs, start position
 * 1 and number display is passed to startActivity. The test captures that intent and builds the
 * activity from it. It checks the counter text, pages the ViewPager to the last image, checks the
 * counter again, then taps a page and expects the activity to finish.
 */
package com.BravoZa.tdnt.widget.pictureviewer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.widget.ActionSheetDialogTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ImagePreviewActivityTest {

    @Test
    public void pagesThroughTheImagesShowingTheNumberAndClosesOnTap() {
        Activity caller = Robolectric.setupActivity(Activity.class);
        PictureConfig config = new PictureConfig.Builder()
                .setIsShowNumber(true)
                .setPosition(1)
                .setListData(new ArrayList<>(Arrays.asList("http://127.0.0.1/1.jpg", "http://127.0.0.1/2.jpg", "http://127.0.0.1/3.jpg")))
                .setPlaceholder(R.mipmap.default_pic)
                .build();
        ImagePreviewActivity.startActivity(caller, config);
        // The shadow records the intent instead of launching it. Building the activity from it
        // below carries the config extras across.
        Intent started = shadowOf(caller).getNextStartedActivity();
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View root = preview.findViewById(android.R.id.content);
        // The counter is one-based: position 1 of three images reads "2/3".
        assertNotNull(ActionSheetDialogTest.findText(root, "2/3"));
        ViewPager pager = find(root);
        pager.setCurrentItem(2);
        // Idling lets the page change reach the counter before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ActionSheetDialogTest.findText(root, "3/3"));

        // The pager's last child is taken to be the current page, whose tap must close the
        // preview.
        pager.getChildAt(pager.getChildCount() - 1).performClick();
        assertTrue(preview.isFinishing());
    }

    /**
     * Returns the first ViewPager in a depth-first walk, or null when there is none.
     */
    private static ViewPager find(View view) {
        if (view instanceof ViewPager) return (ViewPager) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager p = find(((ViewGroup) view).getChildAt(i));
                if (p != null) return p;
            }
        }
        return null;
    }
}
