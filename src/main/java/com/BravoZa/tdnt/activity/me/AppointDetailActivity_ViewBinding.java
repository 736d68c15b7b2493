/*
 * Connects AppointDetailActivity's view fields to the views with the matching ids, and clears them
 * again. The one-argument constructor searches the activity's decor view. The two-argument one
 * looks up each required id in source and checks it against the field's type, using the quoted
 * field name in the error if a view is missing or of the wrong type. unbind nulls every field and
 * the stored target, so calling it twice throws IllegalStateException.
 */
package com.BravoZa.tdnt.activity.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BravoZa.tdnt.R;
import com.youth.banner.Banner;

public class AppointDetailActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity until unbind. A null here marks the bindings as already cleared.
     */
    private AppointDetailActivity target;

    @UiThread
    public AppointDetailActivity_ViewBinding(AppointDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AppointDetailActivity_ViewBinding(AppointDetailActivity target, View source) {
        this.target = target;

        // Each id must be the one given in the @BindView on the same field in
        // AppointDetailActivity. For example, stock_num fills mNum, and deleteButton fills mDel.
        target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", Banner.class);
        target.mStore = Utils.findRequiredViewAsType(source, R.id.store, "field 'mStore'", TextView.class);
        target.mTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTime'", TextView.class);
        target.mNum = Utils.findRequiredViewAsType(source, R.id.stock_num, "field 'mNum'", TextView.class);
        target.mPerson = Utils.findRequiredViewAsType(source, R.id.address_person, "field 'mPerson'", TextView.class);
        target.mPhone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'mPhone'", TextView.class);
        target.mAddressLayout = Utils.findRequiredViewAsType(source, R.id.address_layout, "field 'mAddressLayout'", LinearLayout.class);
        target.mAddress = Utils.findRequiredViewAsType(source, R.id.address, "field 'mAddress'", TextView.class);
        target.mDes = Utils.findRequiredViewAsType(source, R.id.description, "field 'mDes'", TextView.class);
        target.mDel = Utils.findRequiredViewAsType(source, R.id.deleteButton, "field 'mDel'", TextView.class);
        target.mCancel = Utils.findRequiredViewAsType(source, R.id.cancel_button, "field 'mCancel'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AppointDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so any later unbind fails at the check above
        // instead of writing nulls again.
        this.target = null;

        target.mBanner = null;
        target.mStore = null;
        target.mTime = null;
        target.mNum = null;
        target.mPerson = null;
        target.mPhone = null;
        target.mAddressLayout = null;
        target.mAddress = null;
        target.mDes = null;
        target.mDel = null;
        target.mCancel = null;
    }
}
