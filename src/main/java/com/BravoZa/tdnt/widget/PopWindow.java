/*
 * PopupWindowBuilder writes its settings straight into a private PopWindow, and create() turns
 * them into a wrap-content PopupWindow. Both show methods call dimBackground after showing. It
 * lowers the activity window's alpha only when background dark is on, the context is an Activity
 * and the popup is showing. The dismiss listener set in build() puts the alpha back to 1. Each
 * builder owns one PopWindow, so every create() call rebuilds the popup of that same object.
 */
package com.BravoZa.tdnt.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * PopupWindow built by PopupWindowBuilder. With background dark on, the activity window is dimmed
 * to the set alpha while the popup shows and restored when it is dismissed.
 */
public class PopWindow {

    private Context mContext;
    private View mContentView;
    /**
     * Ignored when outside dismissal is off, because build() then forces the popup focusable.
     */
    private boolean mIsFocusable = true;
    private boolean mIsOutside = true;
    /**
     * Chooses between the two branches in build(): dismissal by outside touch, or a popup that
     * outside touches cannot close.
     */
    private boolean mTouchOutsideDismiss = true;
    private boolean isBackgroundDark = false;
    /**
     * Alpha used for dimming; values outside the open range (0, 1) fall back to 0.7.
     */
    private float mBackgroundDrakValue = 0;
    /**
     * -1 keeps the PopupWindow's default animation.
     */
    private int mAnimationStyle = -1;
    private PopupWindow mPopupWindow;

    private PopWindow(Context context) {
        mContext = context;
    }

    public PopWindow showAsDropDown(View anchor) {
        if (mPopupWindow != null) {
            mPopupWindow.showAsDropDown(anchor);
            // Dimming comes after showing, because dimBackground checks isShowing.
            dimBackground();
        }
        return this;
    }

    public PopWindow showAtLocation(View parent, int gravity, int x, int y) {
        if (mPopupWindow != null) {
            mPopupWindow.showAtLocation(parent, gravity, x, y);
            dimBackground();
        }
        return this;
    }

    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    private void dimBackground() {
        Activity activity = mContext instanceof Activity ? (Activity) mContext : null;
        if (isBackgroundDark && activity != null && mPopupWindow.isShowing()) {
            // e.g. 0.5 is used as is, while the default 0 or a value of 1.2 gives 0.7.
            float alpha = (mBackgroundDrakValue > 0 && mBackgroundDrakValue < 1) ? mBackgroundDrakValue : 0.7f;
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            // This alpha is the opacity of the activity's own window, so the whole screen behind
            // the popup fades.
            params.alpha = alpha;
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            activity.getWindow().setAttributes(params);
        }
    }

    private PopWindow build() {
        mPopupWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (mAnimationStyle != -1) {
            mPopupWindow.setAnimationStyle(mAnimationStyle);
        }
        mPopupWindow.setFocusable(mIsFocusable);
        // 点外部消失需要一个背景
        if (mTouchOutsideDismiss) {
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            // mIsOutside decides whether touches outside reach the popup and dismiss it.
            mPopupWindow.setOutsideTouchable(mIsOutside);
        } else {
            // With outside dismissal off, focus is forced on and outside touches are turned off
            // whatever the builder set.
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(false);
            mPopupWindow.setBackgroundDrawable(null);
            mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true for ACTION_OUTSIDE consumes those touches, so they do not
                    // close the popup.
                    return event.getAction() == MotionEvent.ACTION_OUTSIDE;
                }
            });
        }

        // The context is checked once here; the restore runs only for an Activity.
        final Activity activity = mContext instanceof Activity ? (Activity) mContext : null;
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs only if dimming was enabled; alpha 1 is full opacity, and the dim flag is
                // cleared as well.
                if (isBackgroundDark && activity != null) {
                    WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                    params.alpha = 1.0f;
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    activity.getWindow().setAttributes(params);
                }
            }
        });
        // Returns the same instance the builder filled in.
        return this;
    }

    public static class PopupWindowBuilder {
        private PopWindow mPopWindow;

        public PopupWindowBuilder(Context context) {
            // The constructor is private, so a builder is the only way to get a PopWindow.
            mPopWindow = new PopWindow(context);
        }

        public PopupWindowBuilder setView(View view) {
            mPopWindow.mContentView = view;
            return this;
        }

        public PopupWindowBuilder setFocusable(boolean focusable) {
            mPopWindow.mIsFocusable = focusable;
            return this;
        }

        public PopupWindowBuilder setOutsideTouchable(boolean outsideTouchable) {
            mPopWindow.mIsOutside = outsideTouchable;
            return this;
        }

        public PopupWindowBuilder enableOutsideTouchableDissmiss(boolean dismiss) {
            mPopWindow.mTouchOutsideDismiss = dismiss;
            return this;
        }

        public PopupWindowBuilder enableBackgroundDark(boolean isDark) {
            mPopWindow.isBackgroundDark = isDark;
            return this;
        }

        public PopupWindowBuilder setBgDarkAlpha(float darkValue) {
            mPopWindow.mBackgroundDrakValue = darkValue;
            return this;
        }

        public PopupWindowBuilder setAnimationStyle(int animationStyle) {
            mPopWindow.mAnimationStyle = animationStyle;
            return this;
        }

        public PopWindow create() {
            return mPopWindow.build();
        }
    }
}
