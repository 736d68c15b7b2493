/*
 * Robolectric test of FilterView's two-level pick. It loads a left list of two entries and a
 * center list whose one entry has two children. It then taps, by their shown text, the left title,
 * a left entry, the center title and a child. Each listener call is recorded as the filter
 * position, the left item's key and the right item's id. The test expects one pick per panel and
 * the panel closed afterwards.
 */
package com.BravoZa.tdnt.widget.filterView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.BravoZa.tdnt.widget.ActionSheetDialogTest;
import com.BravoZa.tdnt.widget.filterView.model.FilterData;
import com.BravoZa.tdnt.widget.filterView.model.FilterEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FilterViewTest {

    @Test
    public void pickingAnOptionReportsThatOptionAndClosesThePanel() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        final FilterView filterView = new FilterView(activity);
        activity.setContentView(filterView);
        filterView.setLeftTitle("选择性别");
        filterView.setCenterTitle("选择类别");
        FilterData data = new FilterData();
        data.setLeft(Arrays.asList(new FilterEntity(1, "男装", "1"), new FilterEntity(2, "女装", "2")));
        FilterEntity coats = new FilterEntity(7, "外套", "外套");
        coats.setChildren(Arrays.asList(new FilterEntity(71, "风衣", "风衣"), new FilterEntity(72, "夹克", "夹克")));
        data.setCenter(Arrays.asList(coats));
        filterView.setFilterData(activity, data);
        final List<String> picks = new ArrayList<>();
        filterView.setOnFilterItemClickListener(new FilterView.OnFilterItemClickListener() {
            @Override
            public void onFilterItemClick(FilterEntity leftItem, FilterEntity rightItem) {
                // getFilterPosition is read inside the callback, so it reflects which panel was
                // open at the moment of the pick.
                picks.add(filterView.getFilterPosition() + ":" + leftItem.getKey() + "/" + rightItem.getId());
            }
        });
        // Idling the main looper runs posted layout and adapter work, so findText below can see
        // the list rows.
        shadowOf(Looper.getMainLooper()).idle();

        ActionSheetDialogTest.findText(filterView, "选择性别").performClick();
        ActionSheetDialogTest.findText(filterView, "女装").performClick();
        ActionSheetDialogTest.findText(filterView, "选择类别").performClick();
        ActionSheetDialogTest.findText(filterView, "夹克").performClick();

        // The left pick must report position 0 with key 女装 and a right item of id 2. The center
        // pick must report position 1, parent 外套 and child id 72.
        assertEquals("[0:女装/2, 1:外套/72]", picks.toString());
        // 风衣 stays in the view tree, but it must no longer be shown, which proves the panel closed
        // after the pick.
        assertFalse(ActionSheetDialogTest.findText(filterView, "风衣").isShown());
    }
}
