/*
 * Plain AppCompatTextView subclass with no behaviour of its own; both constructors pass straight
 * to the parent, so layouts can declare it under this name.
 */
package com.BravoZa.tdnt.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * TextView with compound drawables beside its text.
 */
public class TextViewDrawable extends AppCompatTextView {

    public TextViewDrawable(Context context) {
        super(context);
    }

    public TextViewDrawable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
