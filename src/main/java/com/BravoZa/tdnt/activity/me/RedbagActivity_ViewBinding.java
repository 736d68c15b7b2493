/*
 * Connects RedbagActivity's annotated view fields to the views with matching ids and clears them
 * again on unbind. The one-argument constructor searches the window's decor view. Each lookup
 * requires a view of the stated type, and the field name string is used in the error when one is
 * missing. unbind drops its target reference first, so a second call throws IllegalStateException
 * instead of clearing twice.
 */
package com.BravoZa.tdnt.activity.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BravoZa.tdnt.R;

public class RedbagActivity_ViewBinding implements Unbinder {
  private RedbagActivity target;

  @UiThread
  public RedbagActivity_ViewBinding(RedbagActivity target) {
    // Uses the whole window as the search root for the ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RedbagActivity_ViewBinding(RedbagActivity target, View source) {
    this.target = target;

    // Each lookup fails at bind time if the id is absent or the view has another type.
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'mRadioGroup'", RadioGroup.class);
    target.mType_1 = Utils.findRequiredViewAsType(source, R.id.order_type_1, "field 'mType_1'", RadioButton.class);
    target.mType_2 = Utils.findRequiredViewAsType(source, R.id.order_type_2, "field 'mType_2'", RadioButton.class);
    target.mType_3 = Utils.findRequiredViewAsType(source, R.id.order_type_3, "field 'mType_3'", RadioButton.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RedbagActivity target = this.target;
    // The target reference is null after a first unbind, so repeat calls are rejected here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRadioGroup = null;
    target.mType_1 = null;
    target.mType_2 = null;
    target.mType_3 = null;
    target.mRecyclerView = null;
  }
}
