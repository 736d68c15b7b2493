/*
 * Binds GiftActivity's annotated view fields to views in a given root and clears them again on
 * unbind. The one-argument constructor uses the window's decor view as that root; the two-argument
 * one does the lookups. Click listeners are not set here; GiftActivity attaches them itself in
 * initSetting.
 */
package com.BravoZa.tdnt.activity.gift;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.widget.TextViewDrawable;

public class GiftActivity_ViewBinding  implements Unbinder {
    /**
     * Holds the bound activity until unbind() clears it; null afterwards marks the binding as
     * released.
     */
    private GiftActivity target;

    @UiThread
    public GiftActivity_ViewBinding(GiftActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GiftActivity_ViewBinding(GiftActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with an exception naming the quoted field when an id is
        // missing or the view has another type, so a layout change breaks at bind time rather than
        // later.
        target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", ImageView.class);
        target.mNickName = Utils.findRequiredViewAsType(source, R.id.nick_name, "field 'mNickName'", TextView.class);
        target.mIntegralNum = Utils.findRequiredViewAsType(source, R.id.integral_num, "field 'mIntegralNum'", TextView.class);
        target.mRank = Utils.findRequiredViewAsType(source, R.id.rank, "field 'mRank'", TextViewDrawable.class);
        target.mLeftLayout = Utils.findRequiredViewAsType(source, R.id.left_content_layout, "field 'mLeftLayout'", RelativeLayout.class);
        target.mLeftImage = Utils.findRequiredViewAsType(source, R.id.left_image, "field 'mLeftImage'", ImageView.class);
        target.mLeftText = Utils.findRequiredViewAsType(source, R.id.left_text, "field 'mLeftText'", TextView.class);

        // The ids here match the @BindView ids on GiftActivity; e.g. mCenterLayout is
        // R.id.title_layout and mCenterImage is R.id.image.
        target.mCenterLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'mCenterLayout'", RelativeLayout.class);
        target.mCenterImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mCenterImage'", ImageView.class);
        target.mCenterText = Utils.findRequiredViewAsType(source, R.id.text, "field 'mCenterText'", TextView.class);

        target.mRightLayout = Utils.findRequiredViewAsType(source, R.id.right_content_layout, "field 'mRightLayout'", RelativeLayout.class);
        target.mRightImage = Utils.findRequiredViewAsType(source, R.id.right_image, "field 'mRightImage'", ImageView.class);
        target.mRightText = Utils.findRequiredViewAsType(source, R.id.right_text, "field 'mRightText'", TextView.class);

        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GiftActivity target = this.target;
        // Unbinding twice is rejected, because target was nulled by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every bound field is reset to null so the activity no longer holds references to its
        // views.
        target.mAvatar = null;
        target.mNickName = null;
        target.mIntegralNum = null;
        target.mRank = null;
        target.mLeftLayout = null;
        target.mLeftImage = null;
        target.mLeftText = null;
        target.mCenterLayout = null;
        target.mCenterImage = null;
        target.mCenterText = null;
        target.mRightLayout = null;
        target.mRightImage = null;
        target.mRightText = null;
        target.mViewPager = null;
    }
}
