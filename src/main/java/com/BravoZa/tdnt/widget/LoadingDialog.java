/*
 * Builds the whole dialog in the constructor: a centered vertical block on translucent black,
 * holding the given drawable or, when there is none, a spinning ProgressBar. The hint may be any
 * object and is turned into text with String.valueOf. A null or empty hint adds no text line.
 */
package com.BravoZa.tdnt.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 提示式加载框: 居中的深色方块, 上面是图标 (没有图标时是转圈), 下面是提示文字.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Activity context, Object hint) {
        this(context, hint, null);
    }

    public LoadingDialog(Activity context, Object hint, Drawable drawable) {
        super(context);
        // Window features must be requested before setContentView, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the dark block visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Padding is in raw pixels, so its look changes with screen density.
        layout.setPadding(40, 30, 40, 30);
        // ARGB form: black with a partly transparent alpha.
        layout.setBackgroundColor(Color.parseColor("#CC000000"));
        if (drawable != null) {
            ImageView image = new ImageView(context);
            image.setImageDrawable(drawable);
            layout.addView(image);
        } else {
            layout.addView(new ProgressBar(context));
        }
        String text = hint == null ? "" : String.valueOf(hint);
        if (!TextUtils.isEmpty(text)) {
            TextView tv = new TextView(context);
            tv.setTextColor(Color.WHITE);
            tv.setText(text);
            // The top padding keeps the text apart from the icon above it.
            tv.setPadding(0, 16, 0, 0);
            layout.addView(tv);
        }
        setContentView(layout);
    }
}
