/*
 * Shows one product's detail page and lets the user share it, favorite it, like its reviews, add
 * it to the basket or cart, or start an order. initSetting sets up the square banner, the toolbar
 * fade and the review list, then calls load, which sends the ids taken by getBundleExtras and
 * stores the reply in goodsDetail. Every later action reads goodsDetail, so onClick ignores all
 * taps except back until a load has succeeded. Buying goes through buyDialog, where the checked
 * radio button ids are the goodsinfo and goodssize ids themselves; those ids go to addCart or buy.
 * Share results come back from the share SDK's listener as codes 1, -1 or 0 posted to mHandler,
 * which shows the toasts.
 */
package com.BravoZa.tdnt.activity.goods;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.activity.LoginActivity;
import com.BravoZa.tdnt.activity.MainActivity;
import com.BravoZa.tdnt.activity.WebViewActivity;
import com.BravoZa.tdnt.activity.order.OrderActivity;
import com.BravoZa.tdnt.adapter.GoodsEvaluationAdapter;
import com.BravoZa.tdnt.api.GoodsApi;
import com.BravoZa.tdnt.api.HomeApi;
import com.BravoZa.tdnt.api.OrderApi;
import com.BravoZa.tdnt.api.http.HttpHelper;
import com.BravoZa.tdnt.api.http.Result;
import com.BravoZa.tdnt.base.BaseActivity;
import com.BravoZa.tdnt.comon.App;
import com.BravoZa.tdnt.comon.GlideImageLoader;
import com.BravoZa.tdnt.comon.ImageCrop;
import com.BravoZa.tdnt.comon.ImageLoader;
import com.BravoZa.tdnt.entity.GoodsDetail;
import com.BravoZa.tdnt.entity.GoodsEvaluation;
import com.BravoZa.tdnt.entity.GoodsInfo;
import com.BravoZa.tdnt.entity.GoodsSize;
import com.BravoZa.tdnt.entity.event.CartbasketEvent;
import com.BravoZa.tdnt.util.EncryptUtil;
import com.BravoZa.tdnt.widget.ActionSheetDialog;
import com.BravoZa.tdnt.widget.CartView;
import com.BravoZa.tdnt.widget.EmptyView;
import com.BravoZa.tdnt.widget.FlexRadioGroup;
import com.BravoZa.tdnt.widget.ObservableScrollView;
import com.BravoZa.tdnt.widget.ProgressHudDialog;
import com.BravoZa.tdnt.widget.PromptDialog;
import com.BravoZa.tdnt.widget.pictureviewer.ImagePreviewActivity;
import com.BravoZa.tdnt.widget.pictureviewer.PictureConfig;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.tablayout.widget.MsgView;
import com.google.android.flexbox.FlexboxLayout;
import com.gyf.barlibrary.ImmersionBar;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Supplies its own layout through getContentViewResId and answers false to showToolBar; the page
 * instead uses the toolbar bound below, laid over the banner and faded in as the user scrolls.
 */
public class GoodsDetailActivity extends BaseActivity{

    @BindView(R.id.banner)
    Banner mBanner;
    @BindView(R.id.name)
    TextView mName;
    @BindView(R.id.vip_price)
    TextView mVipPrice;
    /**
     * Badge for the review count; load sets its text and makes it visible only when the count is
     * above zero.
     */
    @BindView(R.id.evaluation_num)
    MsgView mEvaluationNum;
    @BindView(R.id.coupon_layout)
    LinearLayout mCouponLayout;
    @BindView(R.id.coupon_des)
    TextView mCouponDes;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.scrollView)
    ObservableScrollView mScrollView;

    /**
     * Read from the "goodsbase_id" and "goodsinfo_id" extras, each defaulting to 0, and sent by
     * load as "base_id" and "info_id".
     */
    private int goodsBaseId,
            goodsInfoId;

    /**
     * Shown just before load is called and dismissed in both of load's callbacks.
     */
    private ProgressHudDialog mProgressDialog;

    /**
     * Starts with null data; load later fills it with goodsDetail's reviews or gives it an empty
     * view, and zan changes its items in place.
     */
    private GoodsEvaluationAdapter mAdapter;

    /**
     * Stays null until a load returns code 1; buyDialog, collection, share and shareMob
     * dereference it without checking, so they must only be reached after that.
     */
    private GoodsDetail goodsDetail;

    /**
     * Created by the field initializer, so it is bound to the looper of the thread that builds the
     * activity. Share callbacks post their message codes here so that the toasts run on that
     * thread.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The codes are those sent from shareMob's listener: 1 for onComplete, -1 for onError
            // and 0 for onCancel; any other value is ignored.
            switch (msg.what){
                case 1:
                    toast("分享成功!");
                    break;
                case -1:
                    toast("分享失败!");
                    break;
                case 0:
                    toast("取消分享!");
                    break;
            }
        }
    };

    @Override
    protected void initSetting() {

        // Makes the banner square, with its height equal to the screen width held in
        // MainActivity.screenWidth.
        mBanner.getLayoutParams().height = MainActivity.screenWidth;
        // Makes the status bar transparent and uses ImmersionBar's titleBar option to keep the
        // toolbar clear of it; onDestroy releases this setup.
        ImmersionBar.with(this).transparentStatusBar().titleBar(mToolbar).init();
        mScrollView.setOnScrollViewListener(new ObservableScrollView.ScrollViewListener() {

            // Holds only the latest scroll position, since every callback overwrites it with
            // getScrollY.
            private int totalDy = 0;

            @Override
            public void onScrollChanged(View view, int x, int y, int oldx, int oldy) {
                totalDy = view.getScrollY();
                // The toolbar fades from transparent to colorPrimary across the first screen width
                // of scrolling. For example, with a width of 1080 and scrollY of 540, alpha is
                // 0.5, so the color is halfway blended; past 1080 it stays fully opaque.
                if (totalDy <= MainActivity.screenWidth) {
                    float alpha = (float) totalDy / MainActivity.screenWidth;
                    // Clamps negative scroll values, such as overscroll, so the blend factor never
                    // drops below 0.
                    if (alpha < 0) alpha = 0;
                    mToolbar.setBackgroundColor(ColorUtils.blendARGB(0, ContextCompat.getColor(GoodsDetailActivity.this, R.color.colorPrimary), alpha));
                } else {
                    mToolbar.setBackgroundColor(ColorUtils.blendARGB(0, ContextCompat.getColor(GoodsDetailActivity.this, R.color.colorPrimary), 1));
                }
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter starts with no data; rows appear only after load passes it the review list.
        mAdapter = new GoodsEvaluationAdapter(R.layout.item_goods_evaluation,null);
        mRecyclerView.setAdapter(mAdapter);
        // Only taps on a row's zan_image are handled; they trigger zan for that row's position.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    case R.id.zan_image:
                        zan(position);
                        break;
                }

            }
        });

        // The spinner is dismissed once the request finishes, whether it succeeds or fails.
        mProgressDialog = new ProgressHudDialog(this);
        mProgressDialog.show();
        load();

    }

    /**
     * Builds a JSON body with the user's uid, token and store id plus the two goods ids, encrypts
     * it with EncryptUtil.encryptTdnt and enqueues GoodsApi.info. Retrofit runs the callbacks on
     * the main thread on Android, so they can touch views directly.
     */
    private void load(){
        JSONObject object = new JSONObject();
        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        object.put("base_id", goodsBaseId);
        object.put("info_id", goodsInfoId);
        object.put("storeid", App.getConfig().getStoreId());
        HttpHelper.getInstance().getService(GoodsApi.class)
                .info(EncryptUtil.encryptTdnt(object.toJSONString()))
                .enqueue(new Callback<Result<GoodsDetail>>() {
                    @Override
                    public void onResponse(Call<Result<GoodsDetail>> call, Response<Result<GoodsDetail>> response) {
                        mProgressDialog.dismiss();
                        // Retrofit leaves the body null for unsuccessful HTTP responses; in that
                        // case only the spinner is dismissed, nothing is shown and goodsDetail
                        // stays null.
                        if (response.body() != null){
                            // The typed result sits as JSON text in the body's alldata field and
                            // is parsed a second time; the TypeReference keeps the GoodsDetail
                            // type argument so getData returns that type.
                            Result<GoodsDetail> result = JSON.parseObject(response.body().getAlldata(),new TypeReference<Result<GoodsDetail>>(){});
                            if (result.getCode() == 1){
                                // Until this assignment, onClick ignores every tap except back.
                                // After a failed load the other buttons stay inert.
                                goodsDetail = result.getData();
                                // Each picture's "content" is passed to ImageCrop with twice the
                                // screen width for both sizes and a last argument of 1. For
                                // example, on a 1080-wide screen each banner image is requested at
                                // 2160 by 2160.
                                if (goodsDetail.getPics() != null && goodsDetail.getPics().size() > 0){
                                    ArrayList<String> imageUrls = new ArrayList<>();
                                    for (int i=0 ; i<goodsDetail.getPics().size() ; i++){
                                        imageUrls.add(ImageCrop.getImageUrl(goodsDetail.getPics().getJSONObject(i).getString("content"),MainActivity.screenWidth * 2,MainActivity.screenWidth * 2,1));
                                    }
                                    mBanner.setImages(imageUrls).setImageLoader(new GlideImageLoader()).setOnBannerListener(new OnBannerListener() {
                                        @Override
                                        public void OnBannerClick(int position) {
                                            // The preview list is rebuilt on every tap with the
                                            // arguments 0, 0, 0 rather than the banner's size,
                                            // then opened at the tapped position with numbering
                                            // shown and default_pic as placeholder.
                                            ArrayList<String> pics = new ArrayList<>();
                                            for (int i=0 ; i<goodsDetail.getPics().size() ; i++) {
                                                pics.add(ImageCrop.getImageUrl(goodsDetail.getPics().getJSONObject(i).getString("content"),0,0,0));
                                            }
                                            PictureConfig pictureConfig = new PictureConfig.Builder().setIsShowNumber(true).setPosition(position).setListData(pics).setPlaceholder(R.mipmap.default_pic).build();
                                            ImagePreviewActivity.startActivity(GoodsDetailActivity.this,pictureConfig);
                                        }
                                    }).start();

                                }else {
                                    // With no pictures the banner is removed from the layout, so
                                    // the content below moves up.
                                    mBanner.setVisibility(View.GONE);
                                }

                                mName.setText(goodsDetail.getGoodsbase().getName());
                                // Chooses the displayed price. If the goodsinfo vip_price is below
                                // 1, the goodsbase vip_price is used; otherwise it is super_price
                                // when is_vip is 1 and the goodsinfo vip_price when it is not. For
                                // example, info vip 0.5 and base vip 89 give 89.
                                double vip_price ;
                                if (goodsDetail.getGoodsinfo().getVip_price() < 1){
                                    vip_price = goodsDetail.getGoodsbase().getVip_price();
                                }else {
                                    if (goodsDetail.getGoodsinfo().getIs_vip() == 1){
                                        vip_price = goodsDetail.getGoodsinfo().getSuper_price();
                                    }else {
                                        vip_price = goodsDetail.getGoodsinfo().getVip_price();
                                    }
                                }
                                // A chosen price below 1 falls back to the goodsinfo vip_price.
                                // For example, info vip 120, is_vip 1 and super_price 0 first give
                                // 0, and then 120 is shown.
                                if (vip_price < 1){
                                    vip_price = goodsDetail.getGoodsinfo().getVip_price();
                                }
                                // Goodstype 3 shows a tax-inclusive total formatted with "0.00".
                                // For example, price 99 and tax 9.9 give "108.90", with the tax
                                // itself printed as a raw double. With no tax, a duty-free suffix
                                // is shown instead.
                                if (goodsDetail.getGoodsbase().getGoodstype() == 3){
                                    if (goodsDetail.getGoodsinfo().getTax_amout() > 0){
                                        mVipPrice.setText("¥ " + new DecimalFormat("0.00").format(goodsDetail.getGoodsinfo().getTax_amout() + vip_price) + "(含税金" + goodsDetail.getGoodsinfo().getTax_amout() + "元)");
                                    }else {
                                        mVipPrice.setText("¥ " + vip_price + "(免税)");
                                    }
                                }else {
                                    mVipPrice.setText("¥ " + vip_price);
                                }

                                // An empty or null coupon text hides the whole coupon row, so its
                                // click target in onClick cannot be reached.
                                if (TextUtils.isEmpty(goodsDetail.getCoupon())){
                                    mCouponLayout.setVisibility(View.GONE);
                                }else {
                                    mCouponLayout.setVisibility(View.VISIBLE);
                                    mCouponDes.setText(goodsDetail.getCoupon());
                                }

                                // A count of zero leaves both the "more" link and the badge in
                                // their layout state; nothing here hides them.
                                if (goodsDetail.getEvaluationNum() > 0) {
                                    findViewById(R.id.evaluation_more).setVisibility(View.VISIBLE);
                                    mEvaluationNum.setVisibility(View.VISIBLE);
                                    mEvaluationNum.setText(goodsDetail.getEvaluationNum() + "");
                                }

                                // With no reviews the adapter shows an EmptyView whose text says
                                // there are no comments yet.
                                if (goodsDetail.getEvaluation() != null && goodsDetail.getEvaluation().size() > 0) {
                                    mAdapter.setNewData(goodsDetail.getEvaluation());
                                }else {
                                    mAdapter.setEmptyView(new EmptyView(GoodsDetailActivity.this, "暂无评论", null));
                                }

                                // The purchase bar becomes visible only after a successful load.
                                // Buytype 1 hides cart and buy and leaves only basket; buytype 2
                                // hides basket; any other value keeps all three buttons.
                                findViewById(R.id.cart_basket_layout).setVisibility(View.VISIBLE);
                                if (goodsDetail.getGoodsbase().getBuytype() == 1) {
                                    findViewById(R.id.cart).setVisibility(View.GONE);
                                    findViewById(R.id.buy).setVisibility(View.GONE);
                                } else if (goodsDetail.getGoodsbase().getBuytype() == 2) {
                                    findViewById(R.id.basket).setVisibility(View.GONE);
                                }

                                // Only is_fav equal to 1 changes the label, to the remove-favorite
                                // text; otherwise the label keeps its layout text until collection
                                // updates it.
                                if (goodsDetail.getIs_fav() == 1){
                                    ((TextView)findViewById(R.id.collection)).setText("取消收藏");
                                }


                            }else {
                                // A non-success code shows the server's message and closes the
                                // page 2000 ms later through a Handler on the current looper.
                                toast(result.getMsg());
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                },2000);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<GoodsDetail>> call, Throwable t) {
                        // A network failure only dismisses the spinner; the page stays open with
                        // no message and with its actions inert.
                        mProgressDialog.dismiss();
                    }
                });
    }

    /**
     * Every tap except back does nothing until goodsDetail has loaded.
     */
    @OnClick({R.id.back, R.id.toolbar_right_image, R.id.coupon_layout, R.id.detail_layout, R.id.attr_layout, R.id.evaluation_more,R.id.buy,R.id.cart,R.id.basket,R.id.collection})
    public void onClick(View view) {
        if (goodsDetail == null && view.getId() != R.id.back) return;
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.toolbar_right_image:
                share();
                break;
            case R.id.coupon_layout:
                // Every action that needs an account checks for an empty token first and, if it is
                // empty, shows a not-logged-in toast and opens LoginActivity instead.
                if (TextUtils.isEmpty(App.getConfig().getToken())) {
                    toast("未登录");
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    // Opens the coupon list with "pos" set to 1.
                    Intent intent = new Intent(this, CashCouponActivity.class);
                    intent.putExtra("pos", 1);
                    startActivity(intent);
                }
                break;
            case R.id.detail_layout:
                // Opens the product's description page, goodsDetail.getUrl, in WebViewActivity
                // with a fixed title meaning goods detail.
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra(WebViewActivity.WEB_URL,goodsDetail.getUrl());
                intent.putExtra(WebViewActivity.WEB_TITLE,"商品详情");
                startActivity(intent);
                break;
            case R.id.attr_layout:
                Intent intent2 = new Intent(this,GoodsAttrActivity.class);
                // Passes the attrs value as the "goodsAttrs" extra for GoodsAttrActivity to read.
                intent2.putExtra("goodsAttrs",goodsDetail.getAttrs());
                startActivity(intent2);
                break;
            case R.id.evaluation_more:
                Intent intent1 = new Intent(this, GoodsEvaluationActivity.class);
                // The full review list is keyed by the goodsbase id, not the goodsinfo id.
                intent1.putExtra("goodsbase_id", goodsDetail.getGoodsbase().getGoodsbase_id());
                startActivity(intent1);
                break;

            case R.id.collection:
                if (TextUtils.isEmpty(App.getConfig().getToken())){
                    toast("未登录");
                    startActivity(new Intent(this,LoginActivity.class));
                }else {
                    collection();
                }
                break;
            case R.id.basket:
                if (TextUtils.isEmpty(App.getConfig().getToken())){
                    toast("未登录");
                    startActivity(new Intent(this,LoginActivity.class));
                }else {
                    // Basket, cart and buy map to buyDialog types 1, 2 and 3, which decide the
                    // payload and the request sent on confirm.
                    buyDialog(1);
                }

                break;
            case R.id.cart:
                if (TextUtils.isEmpty(App.getConfig().getToken())){
                    toast("未登录");
                    startActivity(new Intent(this,LoginActivity.class));
                }else {
                    buyDialog(2);
                }
                break;
            case R.id.buy:
                if (TextUtils.isEmpty(App.getConfig().getToken())) {
                    toast("未登录");
                    startActivity(new Intent(this, LoginActivity.class));
                }else {
                    buyDialog(3);
                }
                break;
        }
    }

    /**
     * Shows the purchase bottom sheet for a type: 1 adds to the basket with the store id, 2 adds
     * to the cart without it, and any other value creates a temporary order. It repeats the token
     * check, so it can be called on its own. Validation and the request happen only when
     * buy_confirm is tapped.
     */
    private void buyDialog(int type){
        if (TextUtils.isEmpty(App.getConfig().getToken())){
            toast("未登录");
            startActivity(new Intent(this,LoginActivity.class));
        }else {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_goods_buy, null, false);
            BottomSheetDialog dialog = new BottomSheetDialog(this);
            dialog.setContentView(view);
            dialog.show();

            // Uses the same first price choice as load, but without the fallback for a result
            // below 1.
            if (goodsDetail.getGoodsinfo().getVip_price() < 1){
                ((TextView)view.findViewById(R.id.vip_price)).setText("¥ " + goodsDetail.getGoodsbase().getVip_price());
            }else {
                if (goodsDetail.getGoodsinfo().getIs_vip() == 1){
                    ((TextView)view.findViewById(R.id.vip_price)).setText("¥ " + goodsDetail.getGoodsinfo().getSuper_price());
                }else {
                    ((TextView)view.findViewById(R.id.vip_price)).setText("¥ " + goodsDetail.getGoodsinfo().getVip_price());
                }
            }

            // These views are final so that the color, size and confirm listeners below can update
            // them.
            final TextView stock_num = ((TextView)view.findViewById(R.id.stock_num));
            final ImageView cover = ((ImageView)view.findViewById(R.id.cover));
            ImageLoader.load(ImageCrop.getImageUrl(goodsDetail.getGoodsinfo().getCover(), 200, 200, 1), cover);
            final FlexRadioGroup colorRG = ((FlexRadioGroup)view.findViewById(R.id.color_radio_group));
            final FlexRadioGroup sizeRG = ((FlexRadioGroup)view.findViewById(R.id.size_radio_group));

            // Adds one radio button per GoodsInfo, with the view id set to the goodsinfo id so
            // that getCheckedRadioButtonId later gives that id directly. The empty ColorDrawable
            // removes the radio circle, so the border selector background and the text color list
            // show the checked state.
            if (goodsDetail.getGoodsinfos() != null && goodsDetail.getGoodsinfos().size() > 0){
                for (final GoodsInfo goodsInfo : goodsDetail.getGoodsinfos()) {
                    RadioButton rb = new RadioButton(this);
                    rb.setId(goodsInfo.getGoodsinfo_id());
                    FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.MATCH_PARENT);
                    lp.rightMargin = 10;
                    rb.setLayoutParams(lp);
                    rb.setButtonDrawable(new ColorDrawable());
                    rb.setPadding(12, 6, 12, 6);
                    rb.setBackgroundResource(R.drawable.rectangle_size_border_selector);
                    rb.setText(goodsInfo.getColor_name());
                    rb.setTextSize(18);
                    rb.setTextColor(ContextCompat.getColorStateList(this, R.color.size_text_color));
                    // A GoodsInfo marked checked 1 starts selected.
                    if (goodsInfo.getChecked() == 1){
                        rb.setChecked(true);
                    }
                    colorRG.addView(rb);
                    rb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Tapping a color rebuilds the size group from that color's sizes: old
                            // buttons and the checked id are cleared and the stock label is reset
                            // to zero before the new sizes are added.
                            sizeRG.removeAllViews();
                            sizeRG.clearCheck();
                            stock_num.setText("库存0件");
                            if (goodsInfo.getSizes() != null && goodsInfo.getSizes().size() > 0) {
                                for (final GoodsSize goodsSize : goodsInfo.getSizes()) {
                                    RadioButton rb = new RadioButton(GoodsDetailActivity.this);
                                    rb.setId(goodsSize.getGoodssize_id());
                                    FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.MATCH_PARENT);
                                    lp.rightMargin = 10;
                                    lp.topMargin = 6;
                                    rb.setLayoutParams(lp);
                                    rb.setButtonDrawable(new ColorDrawable());
                                    rb.setPadding(12, 6, 12, 6);
                                    rb.setBackgroundResource(R.drawable.rectangle_size_border_selector);
                                    rb.setText(goodsSize.getSize_name());
                                    rb.setTextSize(18);
                                    rb.setTextColor(ContextCompat.getColorStateList(GoodsDetailActivity.this, R.color.size_text_color));
                                    // A preselected size also sets the stock label, so the label
                                    // matches the checked button.
                                    if (goodsSize.getChecked() == 1) {
                                        rb.setChecked(true);
                                        stock_num.setText("库存 " + goodsSize.getStock_num() + " 件");
                                    }
                                    // An out-of-stock size is unchecked, disabled and grayed even
                                    // if it was marked checked. For example, checked 1 with stock
                                    // 0 ends unchecked and disabled, with the label already set to
                                    // zero stock.
                                    if (goodsSize.getStock_num() < 1) {
                                        rb.setChecked(false);
                                        rb.setEnabled(false);
                                        rb.setTextColor(ContextCompat.getColor(GoodsDetailActivity.this, R.color.action_sheet_gray));
                                    }

                                    rb.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Each size tap updates the label with that size's own
                                            // stock.
                                            stock_num.setText("库存 " + goodsSize.getStock_num() + " 件");
                                        }
                                    });

                                    sizeRG.addView(rb);
                                }
                            }

                            // The cover image switches to the tapped color's cover, cropped to 200
                            // by 200.
                            ImageLoader.load(ImageCrop.getImageUrl(goodsInfo.getCover(), 200, 200, 1), cover);
                        }
                    });
                }
            }

            // The sizes shown before any color is tapped come from goodsDetail.getSizes rather
            // than from a GoodsInfo, and they follow the same preselect and out-of-stock rules as
            // the per-color sizes.
            if (goodsDetail.getSizes() != null && goodsDetail.getSizes().size() > 0) {
                for (final GoodsSize goodsSize : goodsDetail.getSizes()) {
                    RadioButton rb = new RadioButton(GoodsDetailActivity.this);
                    rb.setId(goodsSize.getGoodssize_id());
                    FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.MATCH_PARENT);
                    lp.rightMargin = 10;
                    lp.topMargin = 6;
                    rb.setLayoutParams(lp);
                    rb.setButtonDrawable(new ColorDrawable());
                    rb.setPadding(12, 6, 12, 6);
                    rb.setBackgroundResource(R.drawable.rectangle_size_border_selector);
                    rb.setText(goodsSize.getSize_name());
                    rb.setTextSize(18);
                    rb.setTextColor(ContextCompat.getColorStateList(GoodsDetailActivity.this, R.color.size_text_color));

                    if (goodsSize.getChecked() == 1) {
                        rb.setChecked(true);
                        stock_num.setText("库存 " + goodsSize.getStock_num() + " 件");
                    }

                    if (goodsSize.getStock_num() < 1){
                        rb.setChecked(false);
                        rb.setEnabled(false);
                        rb.setTextColor(ContextCompat.getColor(this, R.color.action_sheet_gray));
                    }

                    rb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            stock_num.setText("库存 " + goodsSize.getStock_num() + " 件");
                        }
                    });

                    sizeRG.addView(rb);
                }
            }

            // Holds the quantity chosen in the sheet, which the confirm handler checks against
            // stock and sends as "num".
            final CartView cartView = ((CartView)view.findViewById(R.id.buy_num));

            view.findViewById(R.id.buy_confirm).setOnClickListener(new View.OnClickListener() {
                @SuppressLint("ResourceType")
                @Override
                public void onClick(View view) {
                    // A checked id below 1, including -1 when nothing is checked, counts as no
                    // selection. The stock test compares the chosen size's stock with the quantity.
                    if (colorRG.getCheckedRadioButtonId() < 1){
                        toast("请选择颜色!");
                    }else if (sizeRG.getCheckedRadioButtonId() < 1){
                        toast("请选择尺码!");
                    }else if (goodsDetail.sizeStock(colorRG.getCheckedRadioButtonId(), sizeRG.getCheckedRadioButtonId()) < cartView.getQuantity()){
                        toast("库存不足了");
                    }else {
                        JSONObject object = new JSONObject();
                        // Types 1 and 2 send the checked goodsinfo id as "infoid" and the size id
                        // as "size"; only type 1 adds "storeid". Type 3 sends only the size id as
                        // "sid", with "type" 0.
                        if (type == 1){
                            object.put("infoid",colorRG.getCheckedRadioButtonId());
                            object.put("size",sizeRG.getCheckedRadioButtonId());
                            object.put("num",cartView.getQuantity());
                            object.put("storeid",App.getConfig().getStoreId());
                            addCart(object,1);
                        }else if (type == 2){
                            object.put("infoid",colorRG.getCheckedRadioButtonId());
                            object.put("size",sizeRG.getCheckedRadioButtonId());
                            object.put("num",cartView.getQuantity());
                            addCart(object,2);
                        }else {
                            object.put("type",0);
                            object.put("sid",sizeRG.getCheckedRadioButtonId());
                            object.put("num",cartView.getQuantity());
                            buy(object);
                        }
                        // The sheet closes only once a request has been sent; any validation toast
                        // leaves it open for correction.
                        dialog.dismiss();
                    }
                }
            });

        }
    }

    /**
     * Adds uid and token to the payload built in buyDialog and requests a temporary order. On code
     * 1 it opens OrderActivity with the returned "tempid" as the "tid" extra; other codes show the
     * server message, and a network failure does nothing.
     */
    private void buy(JSONObject object){
        object.put("uid",App.getConfig().getUid());
        object.put("token",App.getConfig().getToken());
        HttpHelper.getInstance().getService(OrderApi.class)
                .tempOrder(EncryptUtil.encryptTdnt(object.toJSONString()))
                .enqueue(new Callback<Result<JSONObject>>() {
                    @Override
                    public void onResponse(Call<Result<JSONObject>> call, Response<Result<JSONObject>> response) {
                        if (response.body() != null){
                            Result<JSONObject> result = JSON.parseObject(response.body().getAlldata(),new TypeReference<Result<JSONObject>>(){});
                            if (result.getCode() == 1){
                                Intent intent = new Intent(GoodsDetailActivity.this,OrderActivity.class);
                                intent.putExtra("tid",result.getData().getIntValue("tempid"));
                                startActivity(intent);
                            }else {
                                toast(result.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<JSONObject>> call, Throwable t) {

                    }
                });
    }


    /**
     * Adds uid and token and sends the item to the basket or cart. On code 1 it shows an action
     * sheet: "continue shopping" only closes it, while the second item, labelled for booking when
     * type is 1 and for checkout otherwise, posts a CartbasketEvent carrying the type on the
     * default EventBus.
     */
    private void addCart(JSONObject object, final int type){
        object.put("uid",App.getConfig().getUid());
        object.put("token",App.getConfig().getToken());
        HttpHelper.getInstance().getService(HomeApi.class)
                .addCart(EncryptUtil.encryptTdnt(object.toJSONString()))
                .enqueue(new Callback<Result>() {
                    @Override
                    public void onResponse(Call<Result> call, Response<Result> response) {
                        if (response.body() != null){
                            Result result = JSON.parseObject(response.body().getAlldata(), Result.class);
                            if (result.getCode() == 1){
                                new ActionSheetDialog(GoodsDetailActivity.this)
                                        .addSheetItem("继续购物", ActionSheetDialog.SheetItemColor.Blue,
                                                new ActionSheetDialog.OnSheetItemClickListener() {
                                                    @Override
                                                    public void onClick(int which) {
                                                    }
                                                }).addSheetItem(type == 1 ? "去预约" : "去结算", ActionSheetDialog.SheetItemColor.Red,
                                        new ActionSheetDialog.OnSheetItemClickListener() {
                                            @Override
                                            public void onClick(int which) {
                                                EventBus.getDefault().post(new CartbasketEvent(type));
                                            }
                                        }).builder().show();
                            }else {
                                toast(result.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Result> call, Throwable t) {

                    }
                });
    }

    /**
     * Sends both goods ids with the user's credentials. The request carries no add or remove flag,
     * so the response code alone decides the label: 1 shows a success prompt and the
     * remove-favorite text, 2 shows the message and restores the favorite text, and other codes
     * only show the message.
     */
    private void collection(){
        JSONObject object=new JSONObject();
        object.put("goodsbase_id",goodsDetail.getGoodsbase().getGoodsbase_id());
        object.put("goodsinfo_id",goodsDetail.getGoodsinfo().getGoodsinfo_id());
        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        HttpHelper.getInstance().getService(GoodsApi.class)
                .favorite(EncryptUtil.encryptTdnt(object.toJSONString()))
                .enqueue(new Callback<Result>() {
                    @Override
                    public void onResponse(Call<Result> call, Response<Result> response) {
                        if (response.body() != null){
                            Result result = JSON.parseObject(response.body().getAlldata(), Result.class);
                            if (result.getCode() == 1){
                                new PromptDialog.Builder(GoodsDetailActivity.this)
                                        .title("收藏成功!")
                                        .content("可以在“我的收藏”中查看已收藏的宝贝")
                                        .build()
                                        .show();
                                ((TextView)findViewById(R.id.collection)).setText("取消收藏");
                            }else if (result.getCode() == 2){
                                toast(result.getMsg());
                                ((TextView)findViewById(R.id.collection)).setText("收藏");
                            }else {
                                toast(result.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Result> call, Throwable t) {

                    }
                });
    }

    /**
     * Toggles the like on one review. Type 2 is sent when the row is already liked and type 1 when
     * it is not. On success the flag flips and the count moves by one, for example like 1 with 5
     * likes becomes like 0 with 4, and the row is redrawn.
     */
    private void zan(final int position){
        final GoodsEvaluation item = mAdapter.getItem(position);
        JSONObject object=new JSONObject();
        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        object.put("evaluation_id", item.getEvaluation_id());
        if (item.getLike() == 1)
            object.put("type", 2);
        else
            object.put("type", 1);
        HttpHelper.getInstance().getService(GoodsApi.class)
                .evaluationLike(EncryptUtil.encryptTdnt(object.toJSONString()))
                .enqueue(new Callback<Result>() {
                    @Override
                    public void onResponse(Call<Result> call, Response<Result> response) {
                        if (response.body() != null){
                            Result result = JSON.parseObject(response.body().getAlldata(), Result.class);
                            if (result.getCode() == 1){
                                // item is the object returned by getItem for the same position, so
                                // its like flag is read before the setters below change it.
                                if (item.getLike() == 1){
                                    mAdapter.getItem(position).setLike(0);
                                    mAdapter.getItem(position).setLikes(item.getLikes()-1);
                                }else {
                                    mAdapter.getItem(position).setLike(1);
                                    mAdapter.getItem(position).setLikes(item.getLikes()+1);
                                }
                                mAdapter.notifyItemChanged(position);
                            }else {
                                toast(result.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Result> call, Throwable t) {

                    }
                });
    }

    /**
     * Opens a bottom sheet with five targets. Four of them pass a ShareSDK platform name to
     * shareMob, and copy-link puts goodsDetail's share URL on the clipboard as a raw URI. Each one
     * closes the sheet after acting.
     */
    private void share() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_share, null, false);
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(view);
        dialog.show();

        view.findViewById(R.id.bd_wechat_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareMob(Wechat.NAME);
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.bd_weixin_friend_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareMob(WechatMoments.NAME);
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.bd_sina_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareMob(SinaWeibo.NAME);
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.bd_qq_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareMob(QQ.NAME);
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.bd_copy_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newRawUri("Label", Uri.parse(goodsDetail.getShareurl()));
                mClipboardManager.setPrimaryClip(clipData);
                toast("已复制");
                dialog.dismiss();

            }
        });

    }

    /**
     * Looks up one of four ShareSDK platforms by name and shares the product as a webpage. Title,
     * text, image and URL all come from goodsDetail's share fields, while the site name and site
     * URL are fixed strings.
     */
    private void shareMob(String platformName){
        Platform platform = null;
        Platform.ShareParams shareParams = null;

        if (platformName.equals(Wechat.NAME)) {
            platform = ShareSDK.getPlatform(Wechat.NAME);
            shareParams = new Platform.ShareParams();
        } else if (platformName.equals(WechatMoments.NAME)) {
            platform = ShareSDK.getPlatform(WechatMoments.NAME);
            shareParams = new Platform.ShareParams();
        } else if (platformName.equals(SinaWeibo.NAME)) {
            platform = ShareSDK.getPlatform(SinaWeibo.NAME);
            shareParams = new Platform.ShareParams();
        } else if (platformName.equals(QQ.NAME)) {
            platform = ShareSDK.getPlatform(QQ.NAME);
            shareParams = new Platform.ShareParams();
        }

        // The share URL is used both as the title link and as the page URL.
        shareParams.setShareType(Platform.SHARE_WEBPAGE);
        shareParams.setTitle(goodsDetail.getSharetitle());
        shareParams.setTitleUrl(goodsDetail.getShareurl());
        shareParams.setText(goodsDetail.getSharedesc());
        shareParams.setImageUrl(goodsDetail.getSharepic());
        shareParams.setUrl(goodsDetail.getShareurl());
        shareParams.setSite("Example Shop");
        shareParams.setSiteUrl("http://www.shop.example");

        // The listener sends only message codes to mHandler, which shows the matching toast;
        // onError also prints the throwable to standard output first.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                mHandler.obtainMessage(1).sendToTarget();
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                System.out.println("-->");
                System.out.print(throwable);
                mHandler.obtainMessage(-1).sendToTarget();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                mHandler.obtainMessage(0).sendToTarget();
            }
        });// 设置分享事件回调
        // 执行图文分享
        platform.share(shareParams);
    }

    @Override
    public int getContentViewResId() {
        return R.layout.activity_goods_detail;
    }

    @Override
    public boolean showToolBar() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // A missing extra leaves the id at 0, which load sends unchanged.
        goodsBaseId = extras.getInt("goodsbase_id",0);
        goodsInfoId = extras.getInt("goodsinfo_id",0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ImmersionBar state created in initSetting, after the base class has
        // finished its own teardown.
        ImmersionBar.with(this).destroy();
    }
}
