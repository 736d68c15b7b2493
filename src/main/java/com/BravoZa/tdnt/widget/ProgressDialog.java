/*
 * Builds a white horizontal row in the constructor, holding a ProgressBar and dark gray hint text.
 * The hint may be any object and is shown through String.valueOf. A null hint still adds an empty
 * text view.
 */
package com.BravoZa.tdnt.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 进度加载框: 一行转圈加提示文字.
 */
public class ProgressDialog extends Dialog {

    public ProgressDialog(Activity context, Object hint) {
        super(context);
        // Window features must be requested before setContentView, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // Padding is in raw pixels, so its size changes with screen density.
        layout.setPadding(40, 30, 40, 30);
        layout.setBackgroundColor(Color.WHITE);
        layout.addView(new ProgressBar(context));
        String text = hint == null ? "" : String.valueOf(hint);
        TextView tv = new TextView(context);
        tv.setTextColor(Color.DKGRAY);
        tv.setText(text);
        // The left padding keeps the text apart from the spinner.
        tv.setPadding(24, 0, 0, 0);
        layout.addView(tv);
        setContentView(layout);
    }
}
