/*
 * Wires UpdatePwdActivity to its layout. It looks up the three password EditTexts into the
 * activity's fields, connects the two visibility checkboxes to onNewCheckChange and
 * onRepeatCheckChange, and connects the confirm button to onClick. Each wired view is kept so that
 * unbind can detach its listener. The views must already be in the layout when the constructor
 * runs, and unbind may be called only once.
 */
package com.BravoZa.tdnt.activity.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.BravoZa.tdnt.R;

public class UpdatePwdActivity_ViewBinding implements Unbinder {
  private UpdatePwdActivity target;

  private View view2131689736;

  private View view2131689738;

  private View view2131689704;

  @UiThread
  public UpdatePwdActivity_ViewBinding(UpdatePwdActivity target) {
    // Uses the window's decor view as the root for all the lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdatePwdActivity_ViewBinding(final UpdatePwdActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view has the wrong type, and uses the description string
    // in the error message.
    target.mOldPassword = Utils.findRequiredViewAsType(source, R.id.old_password, "field 'mOldPassword'", EditText.class);
    target.mNewPassword = Utils.findRequiredViewAsType(source, R.id.new_password, "field 'mNewPassword'", EditText.class);
    target.mRepeatPassword = Utils.findRequiredViewAsType(source, R.id.repeat_password, "field 'mRepeatPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.new_password_visible, "method 'onNewCheckChange'");
    // Kept so that unbind can remove this listener later.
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
    view = Utils.findRequiredView(source, R.id.confirm_action, "method 'onClick'");
    view2131689704 = view;
    // The debouncing listener ignores repeat clicks in quick succession, so a double tap does not
    // start two changePwd requests.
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
    UpdatePwdActivity target = this.target;
    // A second call to unbind fails here because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the injected fields so the activity no longer holds the views after unbinding.
    target.mOldPassword = null;
    target.mNewPassword = null;
    target.mRepeatPassword = null;

    ((CompoundButton) view2131689736).setOnCheckedChangeListener(null);
    view2131689736 = null;
    ((CompoundButton) view2131689738).setOnCheckedChangeListener(null);
    view2131689738 = null;
    view2131689704.setOnClickListener(null);
    view2131689704 = null;
  }
}
