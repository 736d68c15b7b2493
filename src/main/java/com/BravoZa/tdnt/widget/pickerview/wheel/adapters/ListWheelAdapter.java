/*
 * Holds a list plus display settings that WheelView reads when it measures and draws: colour, text
 * size in sp and padding in dp. The setters only store values, so a wheel that already shows this
 * adapter uses them on its next layout or draw.
 */
package com.BravoZa.tdnt.widget.pickerview.wheel.adapters;

import android.content.Context;
import android.graphics.Color;

import java.util.List;

/**
 * Wheel items from a list; each item shows its toString().
 */
public class ListWheelAdapter<T> {

    private Context context;
    private List<T> items;
    private int textColor = Color.parseColor("#585858");
    private int textSize = 18;
    private int padding = 5;

    public ListWheelAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    public int getItemsCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    public CharSequence getItemText(int index) {
        // Out-of-range indexes and null items give empty text instead of throwing.
        if (index >= 0 && index < getItemsCount()) {
            T item = items.get(index);
            return item == null ? "" : item.toString();
        }
        return "";
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /** In sp. */
    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /** Vertical padding of each item, in dp. */
    public int getPadding() {
        return padding;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }
}
