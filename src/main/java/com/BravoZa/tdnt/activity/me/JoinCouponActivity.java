/*
 * Shows new-customer coupons passed in through the launching intent's extras rather than loaded
 * from the network. getBundleExtras reads the parcelable list, falling back to an empty list when
 * it is absent, and initSetting hands the field to the adapter, which shows name, amount, discount
 * and expiry date. Pull-to-refresh only stops its own spinner, since nothing is fetched.
 */
package com.BravoZa.tdnt.activity.me;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.base.BaseActivity;
import com.BravoZa.tdnt.entity.JoinCoupon;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 新客专享
 */
public class JoinCouponActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout mRefreshLayout;

    /**
     * Filled from the extra keyed joinCoupon; the adapter is built with whatever this field holds
     * when initSetting runs.
     */
    private List<JoinCoupon> joinCoupon;
    private BaseQuickAdapter<JoinCoupon, BaseViewHolder> mAdapter;

    @Override
    protected void initSetting() {
        ImmersionBar.with(this).titleBar(toolbar).statusBarColor(R.color.colorPrimaryDark).init();
        setTitle("新客专享券");

        mRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorPrimary, R.color.colorAccent);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // There is no source to reload, so a pull just ends the spinner and the list stays
                // unchanged.
                mRefreshLayout.setRefreshing(false);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new BaseQuickAdapter<JoinCoupon, BaseViewHolder>(R.layout.item_recharge, joinCoupon) {
            @Override
            protected void convert(BaseViewHolder helper, JoinCoupon item) {
                helper.setText(R.id.name, item.getName())
                        .setText(R.id.total, "金额: ¥" + item.getCoupon())
                        .setText(R.id.balance, "折扣: " + item.getDiscount())
                        .setText(R.id.time, "有效期至" + item.getEnd_time());

                // Each bind picks a new colour with every channel in 0 to 255, so a row's colour
                // changes whenever it is rebound, such as after scrolling off screen and back.
                Random random = new Random();
                int r = random.nextInt(256);
                int g = random.nextInt(256);
                int b = random.nextInt(256);

                helper.getView(R.id.ll_root).setBackgroundColor(Color.rgb(r, g, b));
            }
        };
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // A missing key gives null, which is replaced with an empty list so the field always holds
        // a list after this method.
        joinCoupon = extras.getParcelableArrayList("joinCoupon");
        if (joinCoupon == null)
            joinCoupon = new ArrayList<>();
    }

    @Override
    public int getContentViewResId() {
        return R.layout.common_list_2;
    }

    @Override
    public boolean showToolBar() {
        return true;
    }
}
