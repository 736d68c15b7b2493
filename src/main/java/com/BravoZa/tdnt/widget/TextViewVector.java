package com.BravoZa.tdnt.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * TextView that can carry vector drawables as its compound drawables (AppCompat loads them).
 */
public class TextViewVector extends AppCompatTextView {

    public TextViewVector(Context context) {
        super(context);
    }

    public TextViewVector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
