/*
 * Shows a one-button prompt dialog. The nested Builder collects the icon, title, content, button
 * text and text colors on a holder instance, and build() copies them into a fresh dialog, turning
 * color resource ids into color values on the way. The layout is filled in onCreate, and pressing
 * the button dismisses the dialog before the listener is notified.
 */
package com.BravoZa.tdnt.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.BravoZa.tdnt.R;

public class PromptDialog extends Dialog {

    /**
     * A null icon, title, content or confirm text leaves whatever the layout defines.
     */
    private Drawable icon;

    private String title;

    private String content;

    private String confirm;

    /**
     * In the Builder's holder these three colors are color resource ids; in a built dialog they
     * are resolved color values. Zero means unset in both, so a color that resolves to 0 is never
     * applied.
     */
    private int titleColor;

    private int contentColor;

    private int confirmColor;

    private OnPromptListener mOnPromptListener;

    /**
     * The click handler reads this field at click time, so the listener set most recently is the
     * one called.
     */
    public void setOnPromptListener(OnPromptListener onPromptListener) {
        this.mOnPromptListener = onPromptListener;
    }

    protected PromptDialog(Context context) {
        super(context, R.style.ProgressDialog);
    }

    protected PromptDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Copies the holder's settings. Only non-zero ids are resolved: titleTextColor(R.color.x)
     * stores the id, and here it becomes that color's value, which onCreate then applies.
     */
    private PromptDialog(Context context, PromptDialog target) {
        super(context, R.style.ProgressDialog);

        icon = target.icon;
        title = target.title;
        content = target.content;
        confirm = target.confirm;

        if (target.titleColor != 0) {
            titleColor = ContextCompat.getColor(context, target.titleColor);
        }
        if (target.confirmColor != 0) {
            confirmColor = ContextCompat.getColor(context, target.confirmColor);
        }
        if (target.contentColor != 0) {
            contentColor = ContextCompat.getColor(context, target.contentColor);
        }

        mOnPromptListener = target.mOnPromptListener;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.widget_prompt_dialog);

        // The back key cancels the dialog; touching outside it does not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        final ImageView icon = (ImageView) findViewById(R.id.icon);
        if (this.icon != null) {
            icon.setImageDrawable(this.icon);
        }

        final TextView title = (TextView) findViewById(R.id.title);
        if (this.title != null) {
            title.setText(this.title);
        }
        if (titleColor != 0) {
            title.setTextColor(titleColor);
        }

        final TextView content = (TextView) findViewById(R.id.content);
        if (this.content != null) {
            content.setText(this.content);
        }
        if (contentColor != 0) {
            content.setTextColor(contentColor);
        }

        final TextView confirm = (TextView) findViewById(R.id.confirm_action);
        if (this.confirm != null) {
            confirm.setText(this.confirm);
        }
        if (confirmColor != 0) {
            confirm.setTextColor(confirmColor);
        }
        // Dismisses first, so the dialog is already closed when onPrompt runs; the listener is
        // optional.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOnPromptListener != null) {
                    mOnPromptListener.onPrompt();
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Collects settings on a PromptDialog that is never shown and serves only as the holder read
     * by build().
     */
    public static class Builder {

        private PromptDialog target;

        private Context mContext;

        public Builder(Context context) {
            this.target = new PromptDialog(context);
            this.mContext = context;
        }

        public Builder(Context context, int themeResId) {
            this.target = new PromptDialog(context, themeResId);
            this.mContext = context;
        }

        public Builder icon(Drawable icon) {
            this.target.icon = icon;
            return this;
        }

        /**
         * Null is not rejected here; onCreate simply skips a null title.
         */
        public Builder title(@NonNull String title) {
            this.target.title = title;
            return this;
        }

        public Builder content(@NonNull String content) {
            this.target.content = content;
            return this;
        }

        public Builder confirm(String confirm) {
            this.target.confirm = confirm;
            return this;
        }

        public Builder titleTextColor(@ColorRes int color) {
            this.target.titleColor = color;
            return this;
        }

        public Builder contentTextColor(@ColorRes int color) {
            this.target.contentColor = color;
            return this;
        }

        public Builder confirmTextColor(@ColorRes int color) {
            this.target.confirmColor = color;
            return this;
        }

        public Builder callBack(OnPromptListener onPromptListener) {
            this.target.mOnPromptListener = onPromptListener;
            return this;
        }

        /**
         * Each call returns a new dialog made from the current settings, so setter calls made
         * afterwards do not change dialogs that were already built.
         */
        public PromptDialog build() {
            return new PromptDialog(mContext, target);
        }
    }

    public interface OnPromptListener {

        void onPrompt();
    }
}
