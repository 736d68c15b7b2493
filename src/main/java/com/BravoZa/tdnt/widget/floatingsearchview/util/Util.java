/*
 * Static view helpers: one tints an ImageView's current icon, and two show or hide the soft
 * keyboard through the InputMethodManager system service.
 */
package com.BravoZa.tdnt.widget.floatingsearchview.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

public class Util {

    /**
     * Tints the image view's drawable; the drawable is mutated so other users of it keep their
     * colour.
     */
    public static void setIconColor(ImageView iconHolder, int color) {
        Drawable drawable = iconHolder.getDrawable();
        // An ImageView with no drawable has nothing to tint, so it is left as it is.
        if (drawable == null) {
            return;
        }
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTint(wrappedDrawable, color);
        // The wrapped and tinted drawable is put back into the view, because the view would
        // otherwise keep drawing the unwrapped original.
        iconHolder.setImageDrawable(wrappedDrawable);
        iconHolder.invalidate();
    }

    public static void showSoftKeyboard(final Context context, final EditText editText) {
        // Focus is requested first because the input manager shows the keyboard for the focused
        // view. SHOW_IMPLICIT marks the request as not made directly by the user.
        editText.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void closeSoftKeyboard(Activity activity) {
        // Hiding needs a window token, which is taken from the focused view; with nothing focused
        // the call does nothing.
        View currentFocusView = activity.getCurrentFocus();
        if (currentFocusView != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(currentFocusView.getWindowToken(), 0);
        }
    }
}
