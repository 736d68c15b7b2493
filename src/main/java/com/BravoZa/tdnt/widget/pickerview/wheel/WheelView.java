/*
 * A custom-drawn picker column. Row height is the adapter's text size in sp plus twice its padding
 * in dp. onMeasure makes the view visibleItems rows tall, and onDraw paints the rows around
 * currentItem, shifted by the live drag offset, with two divider lines around the centre row.
 * onTouchEvent adds each drag into scrollingOffset and turns every half row of it into a
 * setCurrentItem step. The offset goes back to zero on release and when a new adapter is set.
 */
package com.BravoZa.tdnt.widget.pickerview.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.BravoZa.tdnt.widget.pickerview.wheel.adapters.ListWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel showing visibleItems rows of its adapter with the current item in the middle.
 * Dragging moves the current item one row per row height dragged; a cyclic wheel wraps from the
 * last item to the first. Each change of the current item is reported to the changing listeners.
 */
public class WheelView extends View {

    private ListWheelAdapter<?> viewAdapter;
    /**
     * An index into the adapter, kept in range by setViewAdapter and setCurrentItem.
     */
    private int currentItem = 0;
    private int visibleItems = 5;
    private boolean isCyclic = false;
    private List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private float lastY;
    /**
     * Pixels that the rows are drawn away from their rest position; a positive value means dragged
     * down.
     */
    private float scrollingOffset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.parseColor("#DDDDDD"));
    }

    public void setViewAdapter(ListWheelAdapter<?> viewAdapter) {
        this.viewAdapter = viewAdapter;
        int count = getItemsCount();
        // A shorter new list pulls the current item back to its last index, or to 0 when empty,
        // without telling the listeners.
        if (currentItem >= count) {
            currentItem = count > 0 ? count - 1 : 0;
        }
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Does nothing on an empty adapter. Listeners are told only when the index really changes.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (isCyclic) {
                // Wraps around, so with 12 items index -1 gives ((-1 % 12) + 12) % 12 = 11 and
                // index 12 gives 0. A non-cyclic wheel clamps to 0..count-1 instead.
                index = ((index % count) + count) % count;
            } else {
                index = Math.max(0, Math.min(index, count - 1));
            }
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            invalidate();
            // Loops over a copy, so a listener may add another listener during the callback.
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, currentItem);
            }
        }
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private float textSizePx() {
        int sp = viewAdapter == null ? 18 : viewAdapter.getTextSize();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    private int getItemHeight() {
        int padding = viewAdapter == null ? 5 : viewAdapter.getPadding();
        // For example, 18 sp text and 5 dp padding at density 2 with the default font scale give
        // 36 + 2*10 = 56 px per row.
        return (int) (textSizePx() + 2 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding, getResources().getDisplayMetrics()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An UNSPECIFIED width gives no size to use, so the screen width is taken. The height asks
        // for visibleItems rows (5 * 56 = 280 px in the example above) and resolveSize lets the
        // parent's spec limit it.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? getResources().getDisplayMetrics().widthPixels : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(getItemHeight() * visibleItems, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        int itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        textPaint.setTextSize(textSizePx());
        // One row beyond the visible half is drawn on each side, so rows sliding in during a drag
        // show before they reach the edge; with 5 visible items, i runs from -3 to 3.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            // A cyclic wheel maps every offset to a real item; a non-cyclic one leaves the slots
            // before the first and after the last item blank.
            if (isCyclic && count > 0) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + i * itemHeight + scrollingOffset;
            textPaint.setColor(viewAdapter.getTextColor());
            textPaint.setAlpha(i == 0 ? 255 : 120);
            // Subtracting half of descent plus ascent (ascent is negative) centres the text
            // vertically on y.
            canvas.drawText(viewAdapter.getItemText(index).toString(), getWidth() / 2f,
                    y - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
        // The two lines enclose the centre row, which shows the current item.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops the parent views from taking over the gesture once a drag has started on
                // the wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                scrollingOffset += event.getY() - lastY;
                lastY = event.getY();
                int itemHeight = getItemHeight();
                // Each drag of over half a row downward moves one item back and takes a row off
                // the offset: with 56 px rows and an offset of 70, the offset becomes 14 and the
                // index drops by one. At the first item of a non-cyclic wheel the loop stops and
                // the offset keeps growing.
                while (scrollingOffset > itemHeight / 2f && (isCyclic || currentItem > 0)) {
                    scrollingOffset -= itemHeight;
                    setCurrentItem(currentItem - 1);
                }
                // The mirror case: a drag upward past half a row moves to the next item, and a
                // non-cyclic wheel stops at the last one.
                while (scrollingOffset < -itemHeight / 2f && (isCyclic || currentItem < getItemsCount() - 1)) {
                    scrollingOffset += itemHeight;
                    setCurrentItem(currentItem + 1);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release snaps the rows back to rest at the current item, with no animation.
                scrollingOffset = 0;
                invalidate();
                break;
        }
        return true;
    }
}
