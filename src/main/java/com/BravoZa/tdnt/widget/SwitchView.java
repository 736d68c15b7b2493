/*
 * Draws a pill-shaped toggle whose track colour and knob side follow checked. A click flips the
 * state through setChecked, which redraws and then notifies the listener only when the value
 * actually changes. Without measure constraints, it sizes itself to 48dp wide and half that tall.
 */
package com.BravoZa.tdnt.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 开关: 点击切换开/关, 并通知监听者.
 */
public class SwitchView extends View {

    /**
     * Starts false, so a new switch draws unchecked.
     */
    private boolean checked;

    private OnCheckedChangeListener mOnCheckedChangeListener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes the view clickable so the click listener below receives taps.
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(!checked);
            }
        });
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.mOnCheckedChangeListener = listener;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // Setting the current value again returns early, so neither a redraw nor a callback
        // happens.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        // Redraws first, then calls the listener, which receives the new value.
        invalidate();
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, checked);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        // The default height is half the width, so an unconstrained switch is 48dp by 24dp.
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(w / 2, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        rect.set(0, 0, w, h);
        paint.setColor(checked ? Color.parseColor("#4CD864") : Color.parseColor("#E5E5E5"));
        // A corner radius of half the height turns the track into a pill.
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        float r = h / 2 - 2;
        // The knob centre sits one radius in from the left edge when off and from the right edge
        // when on. Example: a 96×48 px view gives radius 22 and centre x 24 or 72.
        canvas.drawCircle(checked ? w - h / 2 : h / 2, h / 2, r, paint);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchView view, boolean isChecked);
    }
}
