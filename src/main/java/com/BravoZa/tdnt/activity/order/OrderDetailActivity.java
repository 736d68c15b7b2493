/*
 * Shows one order received as a parcelable extra: its status, shipping info, delivery address,
 * deductions, totals, order number and times, plus a list of its goods. getBundleExtras stores the
 * Order in the order field. initSetting then reads that field to fill the bound views and to build
 * a RecyclerView adapter whose rows open the goods detail screen. initSetting dereferences order
 * without a null check, so it depends on the extra having been read first.
 */
package com.BravoZa.tdnt.activity.order;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.activity.goods.GoodsDetailActivity;
import com.BravoZa.tdnt.base.BaseActivity;
import com.BravoZa.tdnt.comon.ImageCrop;
import com.BravoZa.tdnt.comon.ImageLoader;
import com.BravoZa.tdnt.entity.Order;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.barlibrary.ImmersionBar;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseActivity {
    @BindView(R.id.order_status)
    TextView mStatus;
    @BindView(R.id.post_layout)
    LinearLayout mPostLayout;
    @BindView(R.id.post)
    TextView mPostState;
    @BindView(R.id.msg_time)
    TextView mPostTime;
    @BindView(R.id.address_person)
    TextView mAddressPerson;
    @BindView(R.id.address_phone)
    TextView mAddressPhone;
    @BindView(R.id.address_name)
    TextView mAddressName;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.coupon_num)
    TextView mCouponMum;
    @BindView(R.id.currency_num)
    TextView mCurrencyNum;
    @BindView(R.id.numIndicator)
    TextView mPostNum;

    @BindView(R.id.order_money)
    TextView mOrderMoney;
    @BindView(R.id.order_num)
    TextView mOrderNum;
    @BindView(R.id.time)
    TextView mCreateTime;
    @BindView(R.id.timer)
    TextView mPayTime;
    @BindView(R.id.date_time)
    TextView mDeliverTime;

    /**
     * Order taken from the launching Intent under the key "order"; it is null until
     * getBundleExtras runs.
     */
    private Order order;

    @Override
    public int getContentViewResId() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void initSetting() {
        ImmersionBar.with(this).titleBar(toolbar).statusBarColor(R.color.colorPrimaryDark).init();
        setTitle("订单详情");
        mStatus.setText(order.getOstate_msg());

        // Shipping details are filled only when the first info entry has a post_ymd that is
        // non-empty and begins with "2". Any other value, such as an empty string, leaves the
        // shipping layout's visibility as the layout file sets it and marks the delivery time as
        // not shipped. Calling get(0) assumes a non-null info list has at least one element.
        if (order.getInfo() != null && order.getInfo().get(0) != null && !TextUtils.isEmpty(order.getInfo().get(0).getPost_ymd()) && order.getInfo().get(0).getPost_ymd().startsWith("2")) {
            mPostLayout.setVisibility(View.VISIBLE);
            mPostState.setText(order.getInfo().get(0).getPost_name());
            mPostTime.setText(order.getInfo().get(0).getPost_ymd());
            mDeliverTime.setText(order.getInfo().get(0).getPost_ymd());
        } else {
            mDeliverTime.setText("未发货");
        }

        mAddressPerson.setText(order.getContacts());
        mAddressPhone.setText(order.getTel());
        mAddressName.setText(order.getAddress());

        // Coupon and currency are shown as deductions with a leading minus, so a coupon of 5
        // becomes "-¥ 5". The getter values are concatenated as returned, with no number
        // formatting.
        mCouponMum.setText("-¥ " + order.getCoupon());
        mCurrencyNum.setText("-¥ " + order.getCurrency());
        mPostNum.setText("¥ " + order.getPost_amount());
        mOrderMoney.setText("¥ " + order.getPay_amount());

        mOrderNum.setText(order.getOrdernum());
        mCreateTime.setText(order.getCreateymd());
        // Same rule as the shipping date: a pay time that is empty or does not begin with "2" is
        // shown as unpaid.
        if (!TextUtils.isEmpty(order.getPay_ymd()) && order.getPay_ymd().startsWith("2")) {
            mPayTime.setText(order.getPay_ymd());
        } else {
            mPayTime.setText("未付款");
        }

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayout.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        // Only the goods of the first info entry are listed. A null info list or null first entry
        // gives an empty list; a non-null info list must have at least one entry here.
        BaseQuickAdapter<Order.InfoBean.GoodsBean, BaseViewHolder> adapter = new BaseQuickAdapter<Order.InfoBean.GoodsBean, BaseViewHolder>(R.layout.item_order_goods_2, order.getInfo() != null && order.getInfo().get(0) != null ? order.getInfo().get(0).getGoods() : null) {
            @Override
            protected void convert(BaseViewHolder helper, final Order.InfoBean.GoodsBean item) {
                // The cover URL is built through ImageCrop with width 200, height 200 and mode 1
                // before loading.
                ImageLoader.load(ImageCrop.getImageUrl(item.getCover(), 200, 200, 1), (ImageView) helper.getView(R.id.cover));
                // price holds the regular price and vip_price the member price. The regular price
                // view is then struck through by OR-ing the strike-through flag into its existing
                // paint flags, so its other flags are kept.
                helper.setText(R.id.name, item.getGoods_name())
                        .setText(R.id.size_name, "尺码：" + item.getSize_name())
                        .setText(R.id.order_num, "数量：" + String.valueOf(item.getNum()))
                        .setText(R.id.price, "¥ " + item.getPrice())
                        .setText(R.id.vip_price, "¥ " + item.getVip_price());

                helper.getView(R.id.goods_item_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the goods detail screen for this entry, passing its goodsinfo_id
                        // under the key "goodsinfo_id".
                        Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                        intent.putExtra("goodsinfo_id", item.getGoodsinfo_id());
                        mContext.startActivity(intent);
                    }
                });

                ((TextView) helper.getView(R.id.price)).getPaint().setFlags(((TextView) helper.getView(R.id.price)).getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        };

        mRecyclerView.setAdapter(adapter);

    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // If the extras lack "order", the field stays null and initSetting throws a
        // NullPointerException on its first access.
        order = extras.getParcelable("order");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ImmersionBar state that initSetting set up for this activity.
        ImmersionBar.with(this).destroy();
    }

    @Override
    public boolean showToolBar() {
        return true;
    }
}
