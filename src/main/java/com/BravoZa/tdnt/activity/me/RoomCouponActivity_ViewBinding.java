/*
 * Binds the views that RoomCouponActivity declares with @BindView to its fields and clears them
 * again. The one-argument constructor searches the activity's decor view, and the two-argument one
 * searches any given root. Each lookup must find a view of the stated type. unbind nulls the same
 * fields and works only once, because it empties target first.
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

public class RoomCouponActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings are already released.
   */
  private RoomCouponActivity target;

  @UiThread
  public RoomCouponActivity_ViewBinding(RoomCouponActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RoomCouponActivity_ViewBinding(RoomCouponActivity target, View source) {
    this.target = target;

    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'mRadioGroup'", RadioGroup.class);
    target.mType_1 = Utils.findRequiredViewAsType(source, R.id.order_type_1, "field 'mType_1'", RadioButton.class);
    target.mType_2 = Utils.findRequiredViewAsType(source, R.id.order_type_2, "field 'mType_2'", RadioButton.class);
    target.mType_3 = Utils.findRequiredViewAsType(source, R.id.order_type_3, "field 'mType_3'", RadioButton.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomCouponActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRadioGroup = null;
    target.mType_1 = null;
    target.mType_2 = null;
    target.mType_3 = null;
    target.mRecyclerView = null;
  }
}
