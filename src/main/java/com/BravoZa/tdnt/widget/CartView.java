/*
 * Builds a horizontal stepper of three 36dp text cells: minus, the count, and plus. Both buttons
 * go through changeQuantity, which turns away values outside MIN_QUANTITY..MAX_QUANTITY with
 * onLimitReached. Accepted values are stored, redrawn and reported through onQuantityChanged with
 * programmatically false. The count is held as a float but changes only in steps of 1 and is shown
 * cast to int.
 */
package com.BravoZa.tdnt.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 数量加减器: "-" 数量 "+". 数量在 MIN_QUANTITY 与 MAX_QUANTITY 之间, 每次加减 1;
 * 越界的点击不改变数量, 只回调 onLimitReached.
 */
public class CartView extends LinearLayout {

    public static final float MIN_QUANTITY = 1;
    public static final float MAX_QUANTITY = 99;

    /**
     * Starts at the minimum, so a new view shows 1.
     */
    private float quantity = MIN_QUANTITY;

    private final TextView subButton;
    private final TextView quantityText;
    private final TextView addButton;

    private OnQuantityChangeListener mOnQuantityChangeListener;

    public CartView(Context context) {
        this(context, null);
    }

    public CartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 36dp converted to pixels is used as the width of each cell; the height follows the
        // parent.
        int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());
        subButton = button(context, "-", w);
        quantityText = button(context, "", w);
        addButton = button(context, "+", w);
        // The middle cell only displays the count.
        quantityText.setClickable(false);
        addView(subButton);
        addView(quantityText);
        addView(addButton);
        // Draws the starting count before the click listeners exist.
        showQuantity();

        subButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // At 1 this asks for 0, which is rejected: the count stays 1 and onLimitReached
                // fires.
                changeQuantity(quantity - 1);
            }
        });
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // At 99 this asks for 100, which is rejected the same way.
                changeQuantity(quantity + 1);
            }
        });
    }

    private static TextView button(Context context, String text, int width) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(16);
        tv.setLayoutParams(new LayoutParams(width, LayoutParams.MATCH_PARENT));
        return tv;
    }

    private void changeQuantity(float newQuantity) {
        // Both bounds are inclusive, so 1 and 99 are accepted.
        if (newQuantity < MIN_QUANTITY || newQuantity > MAX_QUANTITY) {
            if (mOnQuantityChangeListener != null) {
                mOnQuantityChangeListener.onLimitReached();
            }
            return;
        }
        quantity = newQuantity;
        showQuantity();
        if (mOnQuantityChangeListener != null) {
            mOnQuantityChangeListener.onQuantityChanged(quantity, false);
        }
    }

    private void showQuantity() {
        // The int cast drops the fraction, so 5.0 is shown as "5".
        quantityText.setText(String.valueOf((int) quantity));
    }

    public float getQuantity() {
        return quantity;
    }

    /**
     * colorRes is a color resource id, resolved through this view's context.
     */
    public void setAddButtonTextColorRes(int colorRes) {
        addButton.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setOnQuantityChangeListener(OnQuantityChangeListener listener) {
        this.mOnQuantityChangeListener = listener;
    }

    public interface OnQuantityChangeListener {
        /**
         * @param programmatically false when the change came from the buttons
         */
        void onQuantityChanged(float newQuantity, boolean programmatically);

        void onLimitReached();
    }
}
