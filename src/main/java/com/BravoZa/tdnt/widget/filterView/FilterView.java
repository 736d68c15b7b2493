/*
 * Builds, in code, a white bar of three equal-width titles above a hidden two-column options
 * panel. A title tap either goes to the filter click listener or calls show, which records the
 * position, rebuilds the columns from that position's FilterData list through fill, and makes the
 * panel visible. Left rows that have children load their sub-options into the right column through
 * fillChildren. Every final choice goes through pick, which hides the panel, records the choice in
 * FilterData and notifies the item listener. filterPosition and showing are the shared state
 * linking these calls.
 */
package com.BravoZa.tdnt.widget.filterView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.BravoZa.tdnt.widget.filterView.model.FilterData;
import com.BravoZa.tdnt.widget.filterView.model.FilterEntity;

import java.util.List;

/**
 * Filter bar with three titles (positions 0 left, 1 center, 2 right). Tapping a title goes to the
 * OnFilterClickListener, or opens that position's options when none is set. The options panel
 * lists the FilterData list for the position; options with children show them in a second column.
 * Picking an option closes the panel, stores the pick in the FilterData and reports
 * (parent, option) to the OnFilterItemClickListener; an option without children is both.
 */
public class FilterView extends LinearLayout {

    /**
     * The array index is the position used by show, listOf and pick.
     */
    private TextView[] titles = new TextView[3];
    private LinearLayout panel;
    private LinearLayout leftColumn;
    private LinearLayout rightColumn;
    private ScrollView rightScroll;

    private FilterData filterData;
    /**
     * Stays -1 until the first show; hide leaves it unchanged, which pick relies on, since it
     * hides before recording the choice for this position.
     */
    private int filterPosition = -1;
    private boolean showing;

    private OnFilterClickListener onFilterClickListener;
    private OnFilterItemClickListener onFilterItemClickListener;

    public FilterView(Context context) {
        this(context, null);
    }

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setBackgroundColor(Color.WHITE);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Each title gets zero width with weight 1, splitting the bar into thirds; the final copy
        // of i gives each click listener its own position.
        for (int i = 0; i < 3; i++) {
            final int position = i;
            TextView title = new TextView(context);
            title.setGravity(Gravity.CENTER);
            title.setPadding(0, 24, 0, 24);
            title.setTextColor(Color.DKGRAY);
            title.setSingleLine(true);
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When a filter click listener is set, the panel opens only if that listener
                    // calls show itself.
                    if (onFilterClickListener != null) {
                        onFilterClickListener.onFilterClick(position);
                    } else {
                        show(position);
                    }
                }
            });
            titles[i] = title;
            bar.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }

        panel = new LinearLayout(context);
        panel.setOrientation(HORIZONTAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setVisibility(View.GONE);
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        ScrollView leftScroll = new ScrollView(context);
        leftColumn = new LinearLayout(context);
        leftColumn.setOrientation(VERTICAL);
        leftScroll.addView(leftColumn);
        // Both columns have weight 1, so when the right one is GONE the left column takes the full
        // width.
        panel.addView(leftScroll, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        rightScroll = new ScrollView(context);
        rightScroll.setBackgroundColor(Color.parseColor("#F5F5F5"));
        rightColumn = new LinearLayout(context);
        rightColumn.setOrientation(VERTICAL);
        rightScroll.addView(rightColumn);
        panel.addView(rightScroll, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setLeftTitle(String title) {
        titles[0].setText(title);
    }

    public void setCenterTitle(String title) {
        titles[1].setText(title);
    }

    public void setRightTitle(String title) {
        titles[2].setText(title);
    }

    /**
     * Keeps the data for the next show(); an open panel is refilled on the UI thread.
     */
    public void setFilterData(Context context, FilterData filterData) {
        this.filterData = filterData;
        // showing is checked when the posted runnable runs, not when it is posted; while the panel
        // is hidden, the data is only stored for the next show.
        post(new Runnable() {
            @Override
            public void run() {
                if (showing) {
                    fill(filterPosition);
                }
            }
        });
    }

    public int getFilterPosition() {
        return filterPosition;
    }

    /**
     * Opens the options of this position; tapping the open position again closes the panel.
     */
    public void show(int position) {
        // Example: with position 1 open, tapping title 1 again hides the panel, while tapping
        // title 2 refills the panel for position 2 without hiding it.
        if (showing && filterPosition == position) {
            hide();
            return;
        }
        filterPosition = position;
        // Rows are built before the panel is made visible, so it never appears empty or stale.
        fill(position);
        showing = true;
        panel.setVisibility(View.VISIBLE);
    }

    public void hide() {
        showing = false;
        panel.setVisibility(View.GONE);
    }

    /**
     * A null FilterData yields null, which fill treats as no options; any position other than 0 or
     * 1, including -1, gets the right list.
     */
    private List<FilterEntity> listOf(int position) {
        if (filterData == null) return null;
        switch (position) {
            case 0:
                return filterData.getLeft();
            case 1:
                return filterData.getCenter();
            default:
                return filterData.getRight();
        }
    }

    private void fill(int position) {
        // Both columns are cleared first, so rows from the previously shown position never remain.
        leftColumn.removeAllViews();
        rightColumn.removeAllViews();
        List<FilterEntity> list = listOf(position);
        // With no list, the left column stays empty and the right column is hidden.
        if (list == null) {
            rightScroll.setVisibility(View.GONE);
            return;
        }
        // One option with non-empty children is enough to show the second column; a list of leaves
        // alone keeps a single full-width column.
        boolean twoColumns = false;
        for (FilterEntity entity : list) {
            if (entity.getChildren() != null && entity.getChildren().size() > 0) {
                twoColumns = true;
            }
        }
        rightScroll.setVisibility(twoColumns ? View.VISIBLE : View.GONE);
        FilterEntity openParent = null;
        for (final FilterEntity entity : list) {
            final boolean hasChildren = entity.getChildren() != null && entity.getChildren().size() > 0;
            TextView item = item(entity);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hasChildren) {
                        fillChildren(entity);
                    } else {
                        pick(entity, entity);
                    }
                }
            });
            leftColumn.addView(item);
            // Picks the parent whose children appear first: the first parent with children,
            // replaced by any later selected one. Example: parents A, B and C with only C selected
            // → C's children; none selected → A's.
            if (hasChildren && (openParent == null || entity.isSelected())) {
                openParent = entity;
            }
        }
        if (openParent != null) {
            fillChildren(openParent);
        }
    }

    private void fillChildren(final FilterEntity parent) {
        // Only the right column is replaced, so tapping another parent swaps the sub-options while
        // the panel stays open.
        rightColumn.removeAllViews();
        for (final FilterEntity child : parent.getChildren()) {
            TextView item = item(child);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pick(parent, child);
                }
            });
            rightColumn.addView(item);
        }
    }

    /**
     * For a leaf in the left column, both arguments are the same entity; for a sub-option, they
     * are its parent and itself.
     */
    private void pick(FilterEntity leftItem, FilterEntity rightItem) {
        hide();
        if (filterData != null) {
            filterData.setSelected(filterPosition, leftItem, rightItem);
        }
        if (onFilterItemClickListener != null) {
            onFilterItemClickListener.onFilterItemClick(leftItem, rightItem);
        }
    }

    private TextView item(FilterEntity entity) {
        TextView tv = new TextView(getContext());
        tv.setText(entity.getKey());
        tv.setPadding(32, 24, 32, 24);
        // The colour is fixed when the row is built; a later change to selected does not recolour
        // an existing row.
        tv.setTextColor(entity.isSelected() ? Color.parseColor("#FD4A2E") : Color.DKGRAY);
        return tv;
    }

    public void setOnFilterClickListener(OnFilterClickListener onFilterClickListener) {
        this.onFilterClickListener = onFilterClickListener;
    }

    public void setOnFilterItemClickListener(OnFilterItemClickListener onFilterItemClickListener) {
        this.onFilterItemClickListener = onFilterItemClickListener;
    }

    public interface OnFilterClickListener {
        void onFilterClick(int position);
    }

    public interface OnFilterItemClickListener {
        void onFilterItemClick(FilterEntity leftItem, FilterEntity rightItem);
    }
}
