/*
 * Builds a dialog in code that sits at the bottom of the screen. builder() creates the window, an
 * empty white item container and a fixed cancel row, while addSheetItem only queues entries.
 * show() clears the container and lays the queued entries out in order, so builder() must run
 * before setCancelable, setCanceledOnTouchOutside or show, all of which use what it creates. The
 * listener receives each item's 1-based position.
 */
package com.BravoZa.tdnt.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.BravoZa.tdnt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的选项菜单. 选项可在 builder() 之前或之后添加, show() 时排出;
 * 点击第 i 个选项(从 1 开始)回调 onClick(i) 并关闭菜单, 最下方是"取消".
 */
public class ActionSheetDialog {
    private Context context;
    private Dialog dialog;
    /**
     * Holds the item rows and the dividers between them; it is emptied and refilled on every
     * show().
     */
    private LinearLayout lLayout_content;
    /**
     * Entries in insertion order; they stay after show(), so showing again lays out the same
     * items.
     */
    private List<SheetItem> sheetItemList = new ArrayList<>();

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        // This grey backdrop shows through the 8dp top margin of the cancel row and forms the gap
        // that separates it from the items.
        view.setBackgroundColor(Color.parseColor("#EEEEEE"));

        lLayout_content = new LinearLayout(context);
        lLayout_content.setOrientation(LinearLayout.VERTICAL);
        lLayout_content.setBackgroundColor(Color.WHITE);
        view.addView(lLayout_content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The cancel row is 48dp high like the items; it has no listener callback and only
        // dismisses.
        TextView txt_cancel = item("取消", Color.BLACK);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48));
        lp.topMargin = dp(8);
        view.addView(txt_cancel, lp);
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // After the style and content are set, the window is anchored bottom-left with zero
        // offsets and made full width, so it spans the bottom edge of the screen.
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lpw = dialogWindow.getAttributes();
        lpw.x = 0;
        lpw.y = 0;
        lpw.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lpw);
        return this;
    }

    /**
     * Must follow builder(), because it acts on the dialog that builder() creates.
     */
    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * @param color 选项文字颜色, null 为蓝色
     */
    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
        sheetItemList.add(new SheetItem(strItem, color, listener));
        return this;
    }

    private void setSheetItems() {
        // i starts at 1 so the listener gets 1-based positions: the first entry, list element 0,
        // reports 1.
        for (int i = 1; i <= sheetItemList.size(); i++) {
            final int index = i;
            final SheetItem sheetItem = sheetItemList.get(i - 1);
            // An entry added with a null color is drawn in Blue.
            SheetItemColor color = sheetItem.color == null ? SheetItemColor.Blue : sheetItem.color;
            TextView textView = item(sheetItem.name, Color.parseColor(color.getName()));
            // A 1px divider precedes every row but the first, so three items give two dividers.
            if (i > 1) {
                View line = new View(context);
                line.setBackgroundColor(Color.parseColor("#DDDDDD"));
                lLayout_content.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            lLayout_content.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener is allowed; the dialog closes on the click either way.
                    if (sheetItem.itemClickListener != null) {
                        sheetItem.itemClickListener.onClick(index);
                    }
                    dialog.dismiss();
                }
            });
        }
    }

    public void show() {
        // Clearing first stops a second show() on the same instance from adding the rows twice.
        lLayout_content.removeAllViews();
        setSheetItems();
        dialog.show();
    }

    private TextView item(String text, int color) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(18);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(color);
        return textView;
    }

    /**
     * Converts dp to pixels for this display; e.g. 48dp at density 2.0 gives 96px, and the cast
     * drops any fraction.
     */
    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private static class SheetItem {
        String name;
        OnSheetItemClickListener itemClickListener;
        SheetItemColor color;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
            this.name = name;
            this.color = color;
            this.itemClickListener = itemClickListener;
        }
    }

    public enum SheetItemColor {
        /**
         * Hex strings that setSheetItems passes to Color.parseColor.
         */
        Blue("#037BFF"), Red("#FD4A2E");

        private String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
