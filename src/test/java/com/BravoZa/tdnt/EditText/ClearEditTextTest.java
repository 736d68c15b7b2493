/*
 * Checks ClearEditText's clear icon. The icon sits in the right compound-drawable slot once the
 * field has focus and text, and an ACTION_UP near the right edge empties the field, while a touch
 * on the left leaves the text in place.
 */
package com.BravoZa.tdnt.EditText;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClearEditTextTest {

    @Test
    public void theClearIconShowsWithTextAndFocusAndATapOnItClears() {
        ClearEditText edit = new ClearEditText(RuntimeEnvironment.getApplication());
        // Measuring and laying out gives the view 400 by 100 bounds, so the touch x positions
        // below land inside or outside the icon.
        edit.setLayoutParams(new ViewGroup.LayoutParams(400, 100));
        edit.measure(400, 100);
        edit.layout(0, 0, 400, 100);
        // Focus is reported directly; with no text yet, the icon stays absent.
        edit.onFocusChange(edit, true);
        assertNull(edit.getCompoundDrawables()[2]);
        edit.setText("13812345678");
        assertNotNull(edit.getCompoundDrawables()[2]);

        long t = SystemClock.uptimeMillis();
        // x 10 is at the far left, away from the icon.
        edit.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 50, 0));
        assertEquals("13812345678", edit.getText().toString());
        // x 395 is 5 pixels from the right edge, inside the icon.
        edit.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 395, 50, 0));
        assertEquals("", edit.getText().toString());
        assertNull(edit.getCompoundDrawables()[2]);
    }
}
