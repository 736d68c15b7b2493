/*
 * Ties the button's alpha to its enabled state: the attribute constructor applies it once to the
 * state declared in layout, and each setEnabled call applies it again after the change.
 */
package com.BravoZa.tdnt.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * 按钮: 不可用时半透明显示, 可用时恢复原样.
 */
public class StateButton extends AppCompatButton {

    public StateButton(Context context) {
        super(context);
    }

    public StateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAlpha(isEnabled() ? 1f : 0.5f);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.5f);
    }
}
