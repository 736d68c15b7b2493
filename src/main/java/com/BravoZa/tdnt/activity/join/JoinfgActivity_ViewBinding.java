/*
 * Binds a JoinfgActivity's six form fields to views found under a root view, and sends clicks on
 * the present view to target.onClick through a listener that drops rapid repeat clicks. unbind
 * undoes this by nulling the fields and removing the listener. It works once per binding: a second
 * call finds target null and throws IllegalStateException.
 */
package com.BravoZa.tdnt.activity.join;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.widget.TextViewVector;

public class JoinfgActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; null afterwards marks the binding as cleared.
   */
  private JoinfgActivity target;

  /**
   * Keeps the clickable view so unbind can detach its listener later.
   */
  private View view2131689702;

  @UiThread
  public JoinfgActivity_ViewBinding(JoinfgActivity target) {
    // Uses the window's decor view as the root, so the lookups search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JoinfgActivity_ViewBinding(final JoinfgActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view has another type; the quoted string names the field
    // in that error.
    target.mArea = Utils.findRequiredViewAsType(source, R.id.area, "field 'mArea'", TextViewVector.class);
    target.mAddress = Utils.findRequiredViewAsType(source, R.id.address, "field 'mAddress'", EditText.class);
    target.mContacts = Utils.findRequiredViewAsType(source, R.id.contacts, "field 'mContacts'", EditText.class);
    target.mPhone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'mPhone'", EditText.class);
    target.mDes = Utils.findRequiredViewAsType(source, R.id.description, "field 'mDes'", EditText.class);
    target.mBrand = Utils.findRequiredViewAsType(source, R.id.brand, "field 'mBrand'", EditText.class);
    view = Utils.findRequiredView(source, R.id.present, "method 'onClick'");
    view2131689702 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    JoinfgActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so a repeated unbind fails at the null check above.
    this.target = null;

    target.mArea = null;
    target.mAddress = null;
    target.mContacts = null;
    target.mPhone = null;
    target.mDes = null;
    target.mBrand = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    view2131689702.setOnClickListener(null);
    view2131689702 = null;
  }
}
