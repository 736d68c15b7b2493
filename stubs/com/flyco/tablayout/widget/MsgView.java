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
        setText(num <= 0 ? "" : num > 99 ? "99+" : String.valueOf(num));
        setVisibility(VISIBLE);
    }

    /** Without text a 6dp round dot; with text at least 16dp high and no narrower than high (round or pill). */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        if (getText().length() == 0) {
            int dot = (int) (6 * density);
            setMeasuredDimension(resolveSize(dot, widthMeasureSpec), resolveSize(dot, heightMeasureSpec));
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = resolveSize(Math.max(getMeasuredHeight(), (int) (16 * density)), heightMeasureSpec);
        setMeasuredDimension(resolveSize(Math.max(getMeasuredWidth(), height), widthMeasureSpec), height);
    }
}
