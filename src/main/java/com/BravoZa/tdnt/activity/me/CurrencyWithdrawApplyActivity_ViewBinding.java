/*
 * Connects CurrencyWithdrawApplyActivity to its layout. The constructor looks up each input field
 * and the code button by id and writes them into the activity. It also routes clicks on the
 * confirm view to the activity's onClick. unbind reverses this by clearing the fields and the
 * click listener, and it may run only once.
 */
package com.BravoZa.tdnt.activity.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.widget.StateButton;

public class CurrencyWithdrawApplyActivity_ViewBinding implements Unbinder {
  private CurrencyWithdrawApplyActivity target;

  private View view2131689704;

  @UiThread
  public CurrencyWithdrawApplyActivity_ViewBinding(CurrencyWithdrawApplyActivity target) {
    // With no explicit root, views are looked up from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CurrencyWithdrawApplyActivity_ViewBinding(final CurrencyWithdrawApplyActivity target,
      View source) {
    this.target = target;

    View view;
    // These are required lookups: a missing id or a view of another type fails here rather than
    // later in the activity.
    target.mNickName = Utils.findRequiredViewAsType(source, R.id.nick_name, "field 'mNickName'", EditText.class);
    target.mBankName = Utils.findRequiredViewAsType(source, R.id.back_ball, "field 'mBankName'", EditText.class);
    target.mBankCard = Utils.findRequiredViewAsType(source, R.id.cartView, "field 'mBankCard'", EditText.class);
    target.mBankAddr = Utils.findRequiredViewAsType(source, R.id.address, "field 'mBankAddr'", EditText.class);
    target.mCurrencyNum = Utils.findRequiredViewAsType(source, R.id.currency_num, "field 'mCurrencyNum'", EditText.class);
    target.mPhone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'mPhone'", EditText.class);
    target.mCode = Utils.findRequiredViewAsType(source, R.id.reg_code, "field 'mCode'", EditText.class);
    target.mGetCode = Utils.findRequiredViewAsType(source, R.id.reg_get_code, "field 'mGetCode'", StateButton.class);
    view = Utils.findRequiredView(source, R.id.confirm_action, "method 'onClick'");
    view2131689704 = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap does not call
    // onClick twice.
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
    CurrencyWithdrawApplyActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNickName = null;
    target.mBankName = null;
    target.mBankCard = null;
    target.mBankAddr = null;
    target.mCurrencyNum = null;
    target.mPhone = null;
    target.mCode = null;
    target.mGetCode = null;

    // The confirm view's listener is removed so that view no longer holds the activity.
    view2131689704.setOnClickListener(null);
    view2131689704 = null;
  }
}
