/*
 * Shows the detail of one order, fetched through GiftApi.detail. The order id arrives in the
 * launching Intent's extras, initSetting sends an encrypted request for it, and the asynchronous
 * reply fills the bound status, shipping, address, amount and time views plus a one-row goods
 * list. order_id must be set by getBundleExtras before initSetting runs, otherwise the request
 * carries 0. A reply code other than 1, or a network failure, shows a message and closes the
 * screen two seconds later. ImmersionBar styles the toolbar and status bar from initSetting until
 * onDestroy releases it.
 */
package com.BravoZa.tdnt.activity.gift;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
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
import com.BravoZa.tdnt.api.GiftApi;
import com.BravoZa.tdnt.api.http.HttpHelper;
import com.BravoZa.tdnt.api.http.Result;
import com.BravoZa.tdnt.base.BaseActivity;
import com.BravoZa.tdnt.comon.App;
import com.BravoZa.tdnt.comon.ImageCrop;
import com.BravoZa.tdnt.comon.ImageLoader;
import com.BravoZa.tdnt.entity.IntegralPlusOrder;
import com.BravoZa.tdnt.entity.Order;
import com.BravoZa.tdnt.util.EncryptUtil;
import com.BravoZa.tdnt.util.TimeUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.barlibrary.ImmersionBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IntegralPlusOrderDetailActivity extends BaseActivity {

    @BindView(R.id.order_status)
    TextView mStatus;
    @BindView(R.id.post_layout)
    LinearLayout mPostLayout;
    @BindView(R.id.post)
    TextView mPostState;
    @BindView(R.id.msg_time)
    TextView mPostTime;
    @BindView(R.id.date_time)
    TextView mDeliverTime;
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

    /**
     * Id of the order to show. It stays 0 if the extras lack the key, since Bundle.getInt defaults
     * to 0.
     */
    private int order_id;

    @Override
    public int getContentViewResId() {
        return R.layout.activity_order_detail;
    }

    @Override
    public boolean showToolBar() {
        return true;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        order_id = extras.getInt("order_id");
    }

    @Override
    protected void initSetting() {

        ImmersionBar
                .with(this)
                .titleBar(toolbar)
                .statusBarColor(R.color.colorPrimaryDark)
                .init();

        setTitle("订单详情");

        // Request body holds the logged-in user's uid and token from the app config plus the order
        // id. It is serialized to a JSON string and encrypted before being passed to detail.
        JSONObject object = new JSONObject();

        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        object.put("order_id", order_id);

        // enqueue runs the call off the main thread. Retrofit on Android delivers the callbacks on
        // the main thread, so they may update views directly.
        HttpHelper.getInstance().getService(GiftApi.class).detail(EncryptUtil.encryptTdnt(object.toJSONString()))
                .enqueue(new Callback<Result<IntegralPlusOrder>>() {
                    @Override
                    public void onResponse(Call<Result<IntegralPlusOrder>> call, Response<Result<IntegralPlusOrder>> response) {
                        // A null body, as Retrofit gives for a non-2xx reply, is ignored: the
                        // screen stays unfilled and is not closed.
                        if (response.body() != null) {
                            // The outer Result only carries an alldata string, which is parsed a
                            // second time. The anonymous TypeReference keeps the generic type, so
                            // data comes back as an IntegralPlusOrder.
                            Result<IntegralPlusOrder> result = JSON.parseObject(response.body().getAlldata()
                                    , new TypeReference<Result<IntegralPlusOrder>>() {
                                    });

                            // Code 1 means success; any other code shows the server's message and
                            // closes the screen.
                            if (result.getCode() == 1) {
                                IntegralPlusOrder order = result.getData();

                                mStatus.setText(order.getState_msg());
                                // A post time counts only when it is non-empty and starts with
                                // "2", as a four-digit year does. Any other value leaves the
                                // shipping block's visibility as the layout set it and shows the
                                // not-shipped text.
                                if (!TextUtils.isEmpty(order.getPost_time()) && order.getPost_time().startsWith("2")) {
                                    mPostLayout.setVisibility(View.VISIBLE);
                                    mPostState.setText(order.getExpress_name());
                                    mPostTime.setText(order.getPost_time());
                                    mDeliverTime.setText(order.getPost_time());
                                } else {
                                    mDeliverTime.setText("未发货");
                                }

                                // A store with a non-empty name takes precedence over the delivery
                                // address. Otherwise getAddressData is read without a null check.
                                if (order.getStoreData() != null && !TextUtils.isEmpty(order.getStoreData().getName())) {
                                    mAddressPerson.setText(order.getStoreData().getName());
                                    mAddressPhone.setText(order.getStoreData().getStore_tel());
                                    mAddressName.setText(order.getStoreData().getStore_add());
                                } else {
                                    mAddressPerson.setText(order.getAddressData().getContacts());
                                    mAddressPhone.setText(order.getAddressData().getTel());
                                    mAddressName.setText(order.getAddressData().getAddress());
                                }

                                ((TextView) findViewById(R.id.coupon_des)).setText("积分抵扣");
                                // Amounts are shown as returned, only prefixed: the score as a
                                // deduction, the currency as a negative ¥ sum, then postage and
                                // the paid total.
                                mCouponMum.setText("- " + order.getScore());
                                mCurrencyNum.setText("-¥ " + order.getCurrency());
                                mPostNum.setText("¥ " + order.getPost_amount());
                                mOrderMoney.setText("¥ " + order.getPay_amount());

                                // The order number is the create time re-formatted by
                                // TimeUtil.string2String with pattern yyyyMMddHHmmss, followed by
                                // the order id and then the user id. For example, order 15 and
                                // user 7 append "157".
                                mOrderNum.setText(TimeUtil.string2String(order.getCreate_time(), new SimpleDateFormat("yyyyMMddHHmmss"))
                                        + order.getOrder_id() + order.getUser_id());
                                mCreateTime.setText(order.getCreate_time());
                                // Uses the same rule as the post time: only a non-empty value
                                // starting with "2" is shown, otherwise the not-paid text.
                                if (!TextUtils.isEmpty(order.getPay_time()) && order.getPay_time().startsWith("2")) {
                                    mPayTime.setText(order.getPay_time());
                                } else {
                                    mPayTime.setText("未付款");
                                }

                                // Builds a one-element list because this order holds exactly one
                                // item with quantity 1. The reply has no original price, so the
                                // struck-out price is hidden, as in the points order list.
                                List<Order.InfoBean.GoodsBean> goods = new ArrayList<>();
                                Order.InfoBean.GoodsBean goodsBean = new Order.InfoBean.GoodsBean();
                                goodsBean.setCover(order.getCover());
                                goodsBean.setGoods_name(order.getName());
                                goodsBean.setSize_name(order.getSize_name());
                                goodsBean.setNum(1);
                                goodsBean.setVip_price(order.getAmount());
                                goodsBean.setGoodsbase_id(order.getGoodsbase_id());
                                goodsBean.setGoodsinfo_id(order.getGoodsinfo_id());
                                goodsBean.setGoodssize_id(order.getGoodssize_id());
                                // The order's gs_id becomes the item's id.
                                goodsBean.setId(order.getGs_id());
                                goods.add(goodsBean);

                                LinearLayoutManager layoutManager = new LinearLayoutManager(IntegralPlusOrderDetailActivity.this);
                                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                                mRecyclerView.setLayoutManager(layoutManager);
                                // convert fills one row from its item; with the one-element list
                                // it runs for a single row.
                                mRecyclerView.setAdapter(new BaseQuickAdapter<Order.InfoBean.GoodsBean, BaseViewHolder>(R.layout.item_order_goods_2, goods) {
                                    @Override
                                    protected void convert(BaseViewHolder helper, final Order.InfoBean.GoodsBean item) {

                                        ImageLoader.load(ImageCrop.getImageUrl(item.getCover(), 200, 200, 1), (ImageView) helper.getView(R.id.cover));
                                        helper.setText(R.id.name, item.getGoods_name())
                                                .setText(R.id.size_name, "尺码：" + item.getSize_name())
                                                .setText(R.id.order_num, "数量：" + item.getNum())
                                                .setGone(R.id.price, false)
                                                .setText(R.id.vip_price, "¥ " + item.getVip_price());

                                        // Tapping the row opens the goods detail page for the
                                        // item's goodsinfo_id. mContext is the adapter's own
                                        // context.
                                        helper.getView(R.id.goods_item_layout).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                                                intent.putExtra("goodsinfo_id", item.getGoodsinfo_id());

                                                mContext.startActivity(intent);
                                            }
                                        });

                                        ((TextView) helper.getView(R.id.price)).getPaint().setFlags(((TextView) helper.getView(R.id.price)).getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                    }
                                });

                            } else {
                                toast(result.getMsg());
                                // The delay leaves time to read the toast before the screen
                                // closes. new Handler() binds to the looper of the callback
                                // thread, which is the main thread here.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 2000);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<IntegralPlusOrder>> call, Throwable t) {
                        // On a network or parsing failure the same toast-then-close path runs,
                        // without a server message.
                        toast("加载失败，请稍后重试");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 2000);
                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ImmersionBar state that initSetting created for this activity.
        ImmersionBar.with(this).destroy();
    }

}
