/*
 * Robolectric test of TimePickerDialog in YEAR_MONTH_DAY mode. It shows the dialog and gathers
 * every WheelView under the window's decor view with a depth-first walk. It puts the month wheel
 * on its second item and the day wheel past February's end, then taps 确定. It checks the date
 * handed to onDateSet and that the fragment is no longer added.
 */
package com.BravoZa.tdnt.widget.pickerview.time;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.BravoZa.tdnt.widget.ActionSheetDialogTest;
import com.BravoZa.tdnt.widget.pickerview.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimePickerDialogTest {

    @Test
    public void confirmHandsOverTheDateOnTheWheels() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        final List<String> dates = new ArrayList<>();
        TimePickerDialog dialog = new TimePickerDialog.Builder()
                .setType(Type.YEAR_MONTH_DAY)
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        // SimpleDateFormat uses the default time zone, the same zone Calendar uses
                        // for the expected value below.
                        dates.add(new SimpleDateFormat("yyyy-MM-dd").format(new Date(millseconds)));
                    }
                }).build();
        dialog.show(activity.getSupportFragmentManager(), "AddAppointTimePicker");
        shadowOf(Looper.getMainLooper()).idle();

        View root = dialog.getDialog().getWindow().getDecorView();
        List<WheelView> wheels = new ArrayList<>();
        collect(root, wheels);
        // Wheels are found in layout order, so indexes 0, 1 and 2 are taken as year, month and
        // day.
        assertEquals(3, wheels.size());
        wheels.get(1).setCurrentItem(1);   // 2月
        wheels.get(2).setCurrentItem(30);  // past the end of February: the last day
        ActionSheetDialogTest.findText(root, "确定").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The year wheel is never moved, so the expected year is the current one, as the dialog is
        // assumed to start there.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        boolean leap = new java.util.GregorianCalendar().isLeapYear(year);
        // The day index 30 must clamp to February's last day: 29 when the current year is a leap
        // year, otherwise 28.
        assertEquals("[" + year + "-02-" + (leap ? "29" : "28") + "]", dates.toString());
        // isAdded false means confirming also dismissed the dialog fragment.
        assertFalse(dialog.isAdded());
    }

    /**
     * Pre-order walk that appends each WheelView before descending, so the list order follows the
     * view hierarchy.
     */
    private static void collect(View view, List<WheelView> out) {
        if (view instanceof WheelView) out.add((WheelView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
