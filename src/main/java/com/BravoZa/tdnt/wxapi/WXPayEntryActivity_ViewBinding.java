/*
 * Binds WXPayEntryActivity's two result views and clears them again. The one-argument constructor
 * uses the window's decor view as the root for the lookup. The other constructor finds both views
 * under that root and assigns them to the activity's fields. unbind nulls both fields and the
 * stored target.
 */
package com.BravoZa.tdnt.wxapi;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BravoZa.tdnt.R;

public class WXPayEntryActivity_ViewBinding implements Unbinder {
  private WXPayEntryActivity target;

  @UiThread
  public WXPayEntryActivity_ViewBinding(WXPayEntryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WXPayEntryActivity_ViewBinding(WXPayEntryActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws with the quoted field name if the id is missing or has another
    // type.
    target.result_str = Utils.findRequiredViewAsType(source, R.id.empty_view_text, "field 'result_str'", TextView.class);
    target.result_image = Utils.findRequiredViewAsType(source, R.id.empty_view_image, "field 'result_image'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WXPayEntryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a second unbind fails the check above rather
    // than running twice.
    this.target = null;

    target.result_str = null;
    target.result_image = null;
  }
}
