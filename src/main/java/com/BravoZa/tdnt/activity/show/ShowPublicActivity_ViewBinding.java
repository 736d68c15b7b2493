/*
 * Binds the two views of ShowPublicActivity by id and clears them on unbind; binding throws if
 * either id is missing or has the wrong type.
 */
package com.BravoZa.tdnt.activity.show;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BravoZa.tdnt.R;
import com.google.android.flexbox.FlexboxLayout;

public class ShowPublicActivity_ViewBinding implements Unbinder {
    private ShowPublicActivity target;

    @UiThread
    public ShowPublicActivity_ViewBinding(ShowPublicActivity target) {
        // Without an explicit source view, the window's decor view is searched.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ShowPublicActivity_ViewBinding(ShowPublicActivity target, View source) {
        this.target = target;

        target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", EditText.class);
        target.mFlexboxLayout = Utils.findRequiredViewAsType(source, R.id.cover_layout, "field 'mFlexboxLayout'", FlexboxLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ShowPublicActivity target = this.target;
        // unbind works once; the target is cleared first, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mContent = null;
        target.mFlexboxLayout = null;
    }
}
