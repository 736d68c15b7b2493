// Stand-in for FlycoTabLayout MsgView: a small red round badge with white text (a dot when empty).
package com.flyco.tablayout.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class MsgView extends TextView {

    public MsgView(Context context) {
        this(context, null);
    }

    public MsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#F43530"));
        background.setCornerRadius(100 * getResources().getDisplayMetrics().density);
        setBackground(background);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        int pad = (int) (4 * getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, 0);
    }

    /** Shows num (99+ above 99), or a plain dot when num <= 0; used by the tab layouts' badges. */
    public void show(int num) {
        float density = getResources().getDisplayMetrics().density;
        if (num <= 0) {
            setText("");
            setMinWidth((int) (6 * density));
            setMinHeight((int) (6 * density));
        } else {
            setText(num > 99 ? "99+" : String.valueOf(num));
            setMinWidth((int) (16 * density));
            setMinHeight((int) (16 * density));
        }
        setVisibility(VISIBLE);
    }
}
