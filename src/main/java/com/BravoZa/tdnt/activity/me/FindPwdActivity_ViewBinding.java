/*
 * Attaches FindPwdActivity's view fields and listeners to views found under a source view, and
 * detaches them again. The one-argument constructor uses the window's decor view as the source.
 * The two-argument constructor looks up each required view, assigns the eight fields, and attaches
 * one click listener and two checked-change listeners that forward to the activity's handlers.
 * unbind nulls the target's fields and removes those listeners; it can succeed only once.
 */
package com.BravoZa.tdnt.activity.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.widget.StateButton;

public class FindPwdActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which makes any second unbind call throw.
   */
  private FindPwdActivity target;

  /**
   * Kept only so unbind can remove the listener attached to this view.
   */
  private View view2131689736;

  private View view2131689738;

  private View view2131689704;

  @UiThread
  public FindPwdActivity_ViewBinding(FindPwdActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FindPwdActivity_ViewBinding(final FindPwdActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the quoted description when the id is missing or the view
    // has the wrong type, so the layout must provide each of these views.
    target.mPhoneLayout = Utils.findRequiredViewAsType(source, R.id.phone_layout, "field 'mPhoneLayout'", LinearLayout.class);
    target.mPhone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'mPhone'", EditText.class);
    target.mPasswordLayout = Utils.findRequiredViewAsType(source, R.id.password_layout, "field 'mPasswordLayout'", LinearLayout.class);
    target.mCode = Utils.findRequiredViewAsType(source, R.id.reg_code, "field 'mCode'", EditText.class);
    target.mGetCode = Utils.findRequiredViewAsType(source, R.id.reg_get_code, "field 'mGetCode'", StateButton.class);
    target.mNewPassword = Utils.findRequiredViewAsType(source, R.id.new_password, "field 'mNewPassword'", EditText.class);
    target.mRepeatPassword = Utils.findRequiredViewAsType(source, R.id.repeat_password, "field 'mRepeatPassword'", EditText.class);
    // One lookup serves both the mConfirm field and the click handler. DebouncingOnClickListener
    // forwards clicks to onClick but drops rapid repeats.
    view = Utils.findRequiredView(source, R.id.confirm_action, "field 'mConfirm' and method 'onClick'");
    target.mConfirm = Utils.castView(view, R.id.confirm_action, "field 'mConfirm'", TextView.class);
    view2131689704 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The toggle is cast to CompoundButton and its checked state is passed straight to
    // onNewCheckChange. The repeat toggle below is wired the same way.
    view = Utils.findRequiredView(source, R.id.new_password_visible, "method 'onNewCheckChange'");
    view2131689736 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onNewCheckChange(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.repeat_password_visible, "method 'onRepeatCheckChange'");
    view2131689738 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onRepeatCheckChange(p1);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FindPwdActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared first, then each kept view has its listener removed so none still points
    // at the activity.
    target.mPhoneLayout = null;
    target.mPhone = null;
    target.mPasswordLayout = null;
    target.mCode = null;
    target.mGetCode = null;
    target.mNewPassword = null;
    target.mRepeatPassword = null;
    target.mConfirm = null;

    view2131689704.setOnClickListener(null);
    view2131689704 = null;
    ((CompoundButton) view2131689736).setOnCheckedChangeListener(null);
    view2131689736 = null;
    ((CompoundButton) view2131689738).setOnCheckedChangeListener(null);
    view2131689738 = null;
  }
}
