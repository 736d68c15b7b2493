/*
 * Binds the seven TextViews of RoomCouponDetailActivity by id and releases them again. The
 * single-argument constructor searches the activity's decor view, and the other searches a given
 * root. Each lookup must find a TextView with that id. unbind clears target before the fields, so
 * a second call throws IllegalStateException instead of touching the activity again.
 */
package com.BravoZa.tdnt.activity.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BravoZa.tdnt.R;

public class RoomCouponDetailActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind sets it to null.
   */
  private RoomCouponDetailActivity target;

  @UiThread
  public RoomCouponDetailActivity_ViewBinding(RoomCouponDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RoomCouponDetailActivity_ViewBinding(RoomCouponDetailActivity target, View source) {
    this.target = target;

    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTime'", TextView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", TextView.class);
    target.mNum = Utils.findRequiredViewAsType(source, R.id.coupon_num, "field 'mNum'", TextView.class);
    target.mStart = Utils.findRequiredViewAsType(source, R.id.start, "field 'mStart'", TextView.class);
    // mEnd is filled from the view with the end_padder id.
    target.mEnd = Utils.findRequiredViewAsType(source, R.id.end_padder, "field 'mEnd'", TextView.class);
    target.mDelete = Utils.findRequiredViewAsType(source, R.id.deleteButton, "field 'mDelete'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomCouponDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mName = null;
    target.mTime = null;
    target.mContent = null;
    target.mNum = null;
    target.mStart = null;
    target.mEnd = null;
    target.mDelete = null;
  }
}
