/*
 * Connects each view field of OrderDetailActivity to the view with the matching id, and later
 * clears them. The one-argument constructor searches the activity's decor view; the two-argument
 * one searches any given root. After construction all sixteen fields are set. unbind sets them
 * back to null and may run only once.
 */
package com.BravoZa.tdnt.activity.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BravoZa.tdnt.R;

public class OrderDetailActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled. unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private OrderDetailActivity target;

  @UiThread
  public OrderDetailActivity_ViewBinding(OrderDetailActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderDetailActivity_ViewBinding(OrderDetailActivity target, View source) {
    this.target = target;

    // Each lookup uses ButterKnife's findRequiredViewAsType. It throws an IllegalStateException
    // naming the quoted field if the id is missing or the view has another type. A layout without
    // one of these ids therefore fails here, during binding, rather than at first use.
    target.mStatus = Utils.findRequiredViewAsType(source, R.id.order_status, "field 'mStatus'", TextView.class);
    target.mPostLayout = Utils.findRequiredViewAsType(source, R.id.post_layout, "field 'mPostLayout'", LinearLayout.class);
    target.mPostState = Utils.findRequiredViewAsType(source, R.id.post, "field 'mPostState'", TextView.class);
    target.mPostTime = Utils.findRequiredViewAsType(source, R.id.msg_time, "field 'mPostTime'", TextView.class);
    target.mAddressPerson = Utils.findRequiredViewAsType(source, R.id.address_person, "field 'mAddressPerson'", TextView.class);
    target.mAddressPhone = Utils.findRequiredViewAsType(source, R.id.address_phone, "field 'mAddressPhone'", TextView.class);
    target.mAddressName = Utils.findRequiredViewAsType(source, R.id.address_name, "field 'mAddressName'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mCouponMum = Utils.findRequiredViewAsType(source, R.id.coupon_num, "field 'mCouponMum'", TextView.class);
    target.mCurrencyNum = Utils.findRequiredViewAsType(source, R.id.currency_num, "field 'mCurrencyNum'", TextView.class);
    target.mPostNum = Utils.findRequiredViewAsType(source, R.id.numIndicator, "field 'mPostNum'", TextView.class);
    target.mOrderMoney = Utils.findRequiredViewAsType(source, R.id.order_money, "field 'mOrderMoney'", TextView.class);
    target.mOrderNum = Utils.findRequiredViewAsType(source, R.id.order_num, "field 'mOrderNum'", TextView.class);
    target.mCreateTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mCreateTime'", TextView.class);
    target.mPayTime = Utils.findRequiredViewAsType(source, R.id.timer, "field 'mPayTime'", TextView.class);
    target.mDeliverTime = Utils.findRequiredViewAsType(source, R.id.date_time, "field 'mDeliverTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderDetailActivity target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The activity reference is cleared before the fields, so this binding no longer holds the
    // activity.
    this.target = null;

    // Nulling the fields drops the view references; any code that reads these fields after unbind
    // gets null.
    target.mStatus = null;
    target.mPostLayout = null;
    target.mPostState = null;
    target.mPostTime = null;
    target.mAddressPerson = null;
    target.mAddressPhone = null;
    target.mAddressName = null;
    target.mRecyclerView = null;
    target.mCouponMum = null;
    target.mCurrencyNum = null;
    target.mPostNum = null;
    target.mOrderMoney = null;
    target.mOrderNum = null;
    target.mCreateTime = null;
    target.mPayTime = null;
    target.mDeliverTime = null;
  }
}
