/*
 * Shows a progress dialog with an optional message, using fixed dialog and window animation
 * styles. The back key cancels it, but touches outside do not.
 */
package com.BravoZa.tdnt.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.BravoZa.tdnt.R;

public class ProgressHudDialog extends Dialog {

    private String message;

    public ProgressHudDialog(Context context) {
        super(context, R.style.PictureAlertDialog);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        getWindow().setWindowAnimations(R.style.DialogWindowStyle);
    }

    public ProgressHudDialog(Context context, String message) {
        super(context, R.style.PictureAlertDialog);
        this.message = message;
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        getWindow().setWindowAnimations(R.style.DialogWindowStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_progress_hud_dialog);

        TextView tv = (TextView) findViewById(R.id.tv_title);
        // The message is read only here, when the dialog is first created, so only the constructor
        // can set it; with no message or an empty one, the title keeps the visibility set in the
        // layout.
        if (!TextUtils.isEmpty(message)) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(message);
        }
    }
}
