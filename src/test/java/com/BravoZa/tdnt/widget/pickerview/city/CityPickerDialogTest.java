/*
 * Robolectric tests of CityPickerDialog shown as a dialog fragment. The first test presets a
 * province and city and turns the district wheel. It then taps confirm and expects the listener to
 * get the names and county id from the app's bundled area data. The second test shows a picker and
 * recreates the activity as a rotation would. It expects no fragment tagged "city" to survive.
 */
package com.BravoZa.tdnt.widget.pickerview.city;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.widget.pickerview.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CityPickerDialogTest {

    @Test
    public void confirmReturnsTheAreasOnTheWheelsFromTheShippedData() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        CityPickerDialog dialog = new CityPickerDialog.Builder(activity).province("广东省").city("深圳市").build();
        final List<String> picked = new ArrayList<>();
        dialog.setOnCityItemClickListener(new CityPickerDialog.OnCityItemClickListener() {
            @Override
            public void onSelected(Model province, Model city, Model county) {
                picked.add(province.getName() + city.getName() + county.getName() + county.getId());
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "city");
        // Idling lets the fragment transaction and the dialog's layout run, so getDialog() and its
        // wheel views exist before they are touched.
        shadowOf(Looper.getMainLooper()).idle();

        ((WheelView) dialog.getDialog().findViewById(R.id.id_district)).setCurrentItem(2);
        dialog.getDialog().findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // This expectation depends on the order of districts under 深圳市 in the shipped data. Index
        // 2 must be 南山区 with id 440305.
        assertEquals("[广东省深圳市南山区440305]", picked.toString());
    }

    @Test
    public void aPickerOpenWhileTheScreenRotatesClosesInsteadOfCrashing() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        new CityPickerDialog.Builder(screen.get()).build().show(screen.get().getSupportFragmentManager(), "city");
        shadowOf(Looper.getMainLooper()).idle();

        // recreate destroys and rebuilds the activity, restoring fragments from saved state. The
        // assertion requires the picker to be gone afterwards rather than restored.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("city"));
    }
}
