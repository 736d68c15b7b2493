/*
 * Builds its whole layout in code: a bar with cancel and confirm, then side-by-side wheels filled
 * with labelled year, month and day strings. The wheels' indexes are the state: the year is
 * startYear plus the year index, the month is the zero-based month index, and the day is the day
 * index plus one. In day mode a change of year or month rebuilds the day list to the right month
 * length. Builder copies the type and the listener into a new instance before it is shown.
 */
package com.BravoZa.tdnt.widget.pickerview.time;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.widget.pickerview.wheel.OnWheelChangedListener;
import com.BravoZa.tdnt.widget.pickerview.wheel.WheelView;
import com.BravoZa.tdnt.widget.pickerview.wheel.adapters.ListWheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Bottom dialog with year, month and (for YEAR_MONTH_DAY) day wheels, starting at today. Confirm
 * hands the start of the picked day (the 1st for YEAR_MONTH), in the default time zone, to the
 * OnDateSetListener and closes the dialog.
 */
public class TimePickerDialog extends DialogFragment {

    /**
     * The year wheel runs from YEAR_RANGE years before the current year to YEAR_RANGE years after
     * it, which is 21 items with the current year at index YEAR_RANGE.
     */
    private static final int YEAR_RANGE = 10;

    /**
     * Read when the view is built, so it must be set through Builder before the dialog is shown.
     */
    private Type mType = Type.YEAR_MONTH_DAY;
    private OnDateSetListener mCallBack;

    /**
     * day stays null in YEAR_MONTH mode, and getCurrentMillSeconds then uses the 1st.
     */
    private WheelView year, month, day;
    /**
     * Set in initView; every year calculation adds the year wheel's index to it.
     */
    private int startYear;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(initView());
        Window window = dialog.getWindow();
        // Full width and content height, pinned to the bottom edge of the screen.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        return dialog;
    }

    View initView() {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout top = new LinearLayout(getActivity());
        top.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = button("取消");
        TextView sure = button("确定");
        View space = new View(getActivity());
        top.addView(cancel);
        // A zero-width view with weight 1 takes all spare width and pushes confirm to the right
        // end.
        top.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
        top.addView(sure);
        root.addView(top);

        LinearLayout wheels = new LinearLayout(getActivity());
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(wheels);

        Calendar now = Calendar.getInstance();
        startYear = now.get(Calendar.YEAR) - YEAR_RANGE;
        List<String> years = new ArrayList<>();
        // If the current year is Y, the items run from Y-10 to Y+10 inclusive.
        for (int y = startYear; y <= startYear + 2 * YEAR_RANGE; y++) {
            years.add(y + "年");
        }
        List<String> months = new ArrayList<>();
        for (int m = 1; m <= 12; m++) {
            months.add(m + "月");
        }
        year = wheel(wheels, years);
        month = wheel(wheels, months);
        year.setCurrentItem(YEAR_RANGE);
        // Calendar.MONTH is zero-based, which matches the wheel, where index 0 is 1月.
        month.setCurrentItem(now.get(Calendar.MONTH));
        if (mType == Type.YEAR_MONTH_DAY) {
            // The day wheel starts empty. updateDays fills it and needs year and month to already
            // hold their current items.
            day = wheel(wheels, new ArrayList<String>());
            updateDays();
            // DAY_OF_MONTH is one-based, so the index is the day minus one.
            day.setCurrentItem(now.get(Calendar.DAY_OF_MONTH) - 1);
            OnWheelChangedListener listener = new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    updateDays();
                }
            };
            // The listeners are added after the initial setCurrentItem calls, so setup does not
            // rebuild the days again. Any later change of year or month refills the day list.
            year.addChangingListener(listener);
            month.addChangingListener(listener);
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack != null) {
                    mCallBack.onDateSet(TimePickerDialog.this, getCurrentMillSeconds());
                }
                dismiss();
            }
        });
        return root;
    }

    private TextView button(String text) {
        TextView tv = new TextView(getActivity());
        tv.setText(text);
        tv.setTextSize(16);
        tv.setPadding(40, 30, 40, 30);
        return tv;
    }

    private WheelView wheel(LinearLayout parent, List<String> items) {
        WheelView wheel = new WheelView(getActivity());
        wheel.setViewAdapter(new ListWheelAdapter<>(getActivity(), items));
        parent.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    private void updateDays() {
        Calendar c = Calendar.getInstance();
        // clear() drops the current time fields, so getActualMaximum sees only this year and
        // month. For example, February of a leap year gives 29 and April gives 30.
        c.clear();
        c.set(startYear + year.getCurrentItem(), month.getCurrentItem(), 1);
        int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        List<String> days = new ArrayList<>();
        for (int d = 1; d <= max; d++) {
            days.add(d + "日");
        }
        // The new adapter pulls a day index that is too large back to the last day (31 becomes 30,
        // for example), and the day wheel's listeners are not told of this.
        day.setViewAdapter(new ListWheelAdapter<>(getActivity(), days));
    }

    long getCurrentMillSeconds() {
        Calendar c = Calendar.getInstance();
        c.clear();
        // Because of clear(), the time is midnight in the default time zone; the day index plus
        // one gives the day of the month.
        c.set(startYear + year.getCurrentItem(), month.getCurrentItem(),
                day == null ? 1 : day.getCurrentItem() + 1);
        return c.getTimeInMillis();
    }

    /**
     * Holds the type and listener until build copies them into a new dialog; type defaults to
     * YEAR_MONTH_DAY.
     */
    public static class Builder {
        private Type mType = Type.YEAR_MONTH_DAY;
        private OnDateSetListener mCallBack;

        public Builder setType(Type type) {
            mType = type;
            return this;
        }

        public Builder setCallBack(OnDateSetListener listener) {
            mCallBack = listener;
            return this;
        }

        public TimePickerDialog build() {
            TimePickerDialog dialog = new TimePickerDialog();
            dialog.mType = mType;
            dialog.mCallBack = mCallBack;
            return dialog;
        }
    }
}
