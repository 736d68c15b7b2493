/*
 * Builds a white placeholder view from the common empty-view layout, optionally replacing its text
 * and its image.
 */
package com.BravoZa.tdnt.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.BravoZa.tdnt.R;

public class EmptyView extends FrameLayout {

    public EmptyView(Context context, String text, Drawable image) {
        super(context);

        // Inflated without a parent, so the layout's root params are dropped; addView then gives
        // it the FrameLayout default of matching this view's size.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.common_empty_view, null, false);

        // Null or empty text keeps the layout's own text, and a null image keeps its own image.
        if (!TextUtils.isEmpty(text)) {
            ((TextView) view
                    .findViewById(R.id.empty_view_text))
                    .setText(text);
        }

        if (image != null) {
            ((ImageView) view
                    .findViewById(R.id.empty_view_image))
                    .setImageDrawable(image);
        }

        setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
        addView(view);
    }
}
