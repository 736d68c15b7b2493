/*
 * Connects JoinsActivity to its layout. The constructor looks up each annotated view by id, casts
 * it into the activity's field, and wires the present button to the activity's onClick through a
 * debouncing listener. unbind reverses all of this.
 */
package com.BravoZa.tdnt.activity.join;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.widget.ColorFilterImageView;
import com.BravoZa.tdnt.widget.TextViewVector;

public class JoinsActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind. null afterwards marks the binding as cleared.
   */
  private JoinsActivity target;

  /**
   * Kept so that unbind can remove the click listener from the present button.
   */
  private View view2131689702;

  @UiThread
  public JoinsActivity_ViewBinding(JoinsActivity target) {
    // Binding against the activity searches the whole window, starting from its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JoinsActivity_ViewBinding(final JoinsActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the field if the id is absent or the view has another
    // type. A layout change is therefore caught at bind time.
    target.mArea = Utils.findRequiredViewAsType(source, R.id.area, "field 'mArea'", TextViewVector.class);
    target.mContacts = Utils.findRequiredViewAsType(source, R.id.contacts, "field 'mContacts'", EditText.class);
    target.mPhone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'mPhone'", EditText.class);
    target.mCard = Utils.findRequiredViewAsType(source, R.id.card, "field 'mCard'", EditText.class);
    target.mDes = Utils.findRequiredViewAsType(source, R.id.description, "field 'mDes'", EditText.class);
    target.mCard1 = Utils.findRequiredViewAsType(source, R.id.join_layout_1, "field 'mCard1'", ColorFilterImageView.class);
    target.mCard2 = Utils.findRequiredViewAsType(source, R.id.join_layout_2, "field 'mCard2'", ColorFilterImageView.class);
    target.mCard3 = Utils.findRequiredViewAsType(source, R.id.join_layout_3, "field 'mCard3'", ColorFilterImageView.class);
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'mCheckBox'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.present, "method 'onClick'");
    view2131689702 = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a fast double
    // tap on present calls onClick once.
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
    JoinsActivity target = this.target;
    // A second call to unbind throws instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mArea = null;
    target.mContacts = null;
    target.mPhone = null;
    target.mCard = null;
    target.mDes = null;
    target.mCard1 = null;
    target.mCard2 = null;
    target.mCard3 = null;
    target.mCheckBox = null;

    // Clearing the listener drops its reference to the activity, so the view no longer keeps the
    // activity reachable.
    view2131689702.setOnClickListener(null);
    view2131689702 = null;
  }
}
