/*
 * Multiplies the image by gray whenever the view is pressed and clears the filter otherwise, so
 * pressable images darken while touched.
 */
package com.BravoZa.tdnt.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 按下时蒙一层灰色的 ImageView.
 */
public class ColorFilterImageView extends AppCompatImageView {

    public ColorFilterImageView(Context context) {
        super(context);
    }

    public ColorFilterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (isPressed()) {
            setColorFilter(Color.GRAY, android.graphics.PorterDuff.Mode.MULTIPLY);
        } else {
            clearColorFilter();
        }
    }
}
