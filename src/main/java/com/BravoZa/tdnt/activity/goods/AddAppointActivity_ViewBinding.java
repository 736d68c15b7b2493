/*
 * Connects each view field of AddAppointActivity to the view with the matching id, and clears
 * those fields again on unbind. The one-argument constructor uses the window's decor view as the
 * root, so the layout must already be set. Each lookup throws an exception naming the field if the
 * view is missing or has another type. unbind() may run only once per binding.
 */
package com.BravoZa.tdnt.activity.goods;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.widget.SwitchView;
import com.BravoZa.tdnt.widget.TextViewVector;

public class AddAppointActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are set; unbind() nulls it to mark the binding as cleared.
   */
  private AddAppointActivity target;

  @UiThread
  public AddAppointActivity_ViewBinding(AddAppointActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddAppointActivity_ViewBinding(AddAppointActivity target, View source) {
    this.target = target;

    // Ids map to fields one to one. For example, numIndicator fills mNum and is_default fills
    // mIsHome, so a renamed id in the layout breaks the lookup here.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mStore = Utils.findRequiredViewAsType(source, R.id.store, "field 'mStore'", TextViewVector.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTime'", TextView.class);
    target.mNum = Utils.findRequiredViewAsType(source, R.id.numIndicator, "field 'mNum'", EditText.class);
    target.mDes = Utils.findRequiredViewAsType(source, R.id.description, "field 'mDes'", EditText.class);
    target.mIsHome = Utils.findRequiredViewAsType(source, R.id.is_default, "field 'mIsHome'", SwitchView.class);
    target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.area_layout, "field 'mLinearLayout'", LinearLayout.class);
    target.mArea = Utils.findRequiredViewAsType(source, R.id.area, "field 'mArea'", TextViewVector.class);
    target.mAddress = Utils.findRequiredViewAsType(source, R.id.address, "field 'mAddress'", EditText.class);
    target.mPhone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'mPhone'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddAppointActivity target = this.target;
    // A second unbind() finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is nulled, so touching these views after unbind fails with a
    // NullPointerException.
    target.mRecyclerView = null;
    target.mStore = null;
    target.mTime = null;
    target.mNum = null;
    target.mDes = null;
    target.mIsHome = null;
    target.mLinearLayout = null;
    target.mArea = null;
    target.mAddress = null;
    target.mPhone = null;
  }
}
