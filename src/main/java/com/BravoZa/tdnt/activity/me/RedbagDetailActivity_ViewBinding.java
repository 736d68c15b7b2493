/*
 * Connects RedbagDetailActivity's six annotated text fields to the views with matching ids and
 * clears them on unbind. The one-argument constructor searches the window's decor view. Each
 * lookup requires a TextView with that id, and the field name string is used in the error when one
 * is missing. unbind drops its target reference first, so a second call throws
 * IllegalStateException.
 */
package com.BravoZa.tdnt.activity.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BravoZa.tdnt.R;

public class RedbagDetailActivity_ViewBinding implements Unbinder {
  private RedbagDetailActivity target;

  @UiThread
  public RedbagDetailActivity_ViewBinding(RedbagDetailActivity target) {
    // Uses the whole window as the search root for the ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RedbagDetailActivity_ViewBinding(RedbagDetailActivity target, View source) {
    this.target = target;

    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTime'", TextView.class);
    target.mNum = Utils.findRequiredViewAsType(source, R.id.coupon_num, "field 'mNum'", TextView.class);
    target.mStart = Utils.findRequiredViewAsType(source, R.id.start, "field 'mStart'", TextView.class);
    // The end date field is bound to the view with id end_padder.
    target.mEnd = Utils.findRequiredViewAsType(source, R.id.end_padder, "field 'mEnd'", TextView.class);
    target.mDelete = Utils.findRequiredViewAsType(source, R.id.deleteButton, "field 'mDelete'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RedbagDetailActivity target = this.target;
    // The target reference is null after a first unbind, so repeat calls are rejected here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mName = null;
    target.mTime = null;
    target.mNum = null;
    target.mStart = null;
    target.mEnd = null;
    target.mDelete = null;
  }
}
