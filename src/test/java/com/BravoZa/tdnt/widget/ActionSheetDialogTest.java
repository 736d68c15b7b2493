/*
 * Builds an ActionSheetDialog with two items, taps the second one, and checks that only its
 * listener ran, with its position, and that the dialog closed. findText is the exact-text view
 * search used to find the item.
 */
package com.BravoZa.tdnt.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActionSheetDialogTest {

    @Test
    public void tappingAnItemCallsItsListenerWithItsPositionAndCloses() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        final List<String> calls = new ArrayList<>();
        // addSheetItem returns the dialog so calls can be chained; builder() has to run before
        // show().
        new ActionSheetDialog(activity)
                .addSheetItem("男", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        calls.add("男" + which);
                    }
                })
                .addSheetItem("女", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        calls.add("女" + which);
                    }
                }).builder().show();
        // The looper is idled so the dialog has finished showing before it is searched.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A null from findText would throw here, so a missing item fails the test.
        findText(dialog.getWindow().getDecorView(), "女").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Only the tapped item's listener runs. The second item reports which = 2, so positions
        // here count from 1.
        assertEquals("[女2]", calls.toString());
        // A tap on an item also dismisses the sheet.
        assertFalse(dialog.isShowing());
    }

    /**
     * This is a depth-first search in child order that requires the whole text to be equal. It
     * returns the first match, or null when no TextView matches.
     */
    public static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
