/*
 * Wires the activity's view fields to the views in its layout: the constructors look up each id
 * under a root view and assign it, and unbind clears the fields again. The one-argument
 * constructor uses the window's decor view as that root, so it must run after the content view has
 * been set. findRequiredViewAsType throws an exception naming the field when an id is missing or
 * has the wrong type. unbind works only once: it drops the target first and throws
 * IllegalStateException on a second call.
 */
package com.BravoZa.tdnt.activity.gift;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BravoZa.tdnt.R;

public class IntegralPlusOrderDetailActivity_ViewBinding implements Unbinder {
    /**
     * The bound activity. It becomes null after unbind, which marks the bindings as cleared.
     */
    private IntegralPlusOrderDetailActivity target;

    @UiThread
    public IntegralPlusOrderDetailActivity_ViewBinding(IntegralPlusOrderDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public IntegralPlusOrderDetailActivity_ViewBinding(IntegralPlusOrderDetailActivity target, View source) {
        this.target = target;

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
        IntegralPlusOrderDetailActivity target = this.target;
        // Reading and nulling target before touching the fields makes a repeated unbind fail at
        // once instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the activity's references to its layout views after teardown.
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
