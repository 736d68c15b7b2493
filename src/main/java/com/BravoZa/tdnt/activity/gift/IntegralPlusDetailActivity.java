/*
 * Shows one points-exchange item, chosen by the int extra gs_id, and lets the user pick a colour,
 * size, delivery mode and payment method, then submit an exchange order. initSetting sets up the
 * toolbar fade and calls load. load fetches the detail into goodsDetail and fills the banner,
 * name, price or points rows and title. Click handlers that read goodsDetail do nothing until it
 * is set; the buy sheet builds a fresh param JSONObject that its listeners fill in, and confirm
 * then posts it encrypted to createDo. A paid order is handed to Alipay, on a worker thread that
 * reports back through mPayHandler, or to WeChat Pay, and an OrderEvent handler opens the order
 * list.
 */
package com.BravoZa.tdnt.activity.gift;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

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
import com.BravoZa.tdnt.activity.goods.GoodsAttrActivity;
import com.BravoZa.tdnt.api.GiftApi;
import com.BravoZa.tdnt.api.http.HttpHelper;
import com.BravoZa.tdnt.api.http.Result;
import com.BravoZa.tdnt.base.BaseActivity;
import com.BravoZa.tdnt.comon.App;
import com.BravoZa.tdnt.comon.GlideImageLoader;
import com.BravoZa.tdnt.comon.ImageCrop;
import com.BravoZa.tdnt.comon.ImageLoader;
import com.BravoZa.tdnt.entity.Address;
import com.BravoZa.tdnt.entity.GoodsInfo;
import com.BravoZa.tdnt.entity.GoodsSize;
import com.BravoZa.tdnt.entity.IntegralGoodsDetail;
import com.BravoZa.tdnt.entity.event.OrderEvent;
import com.BravoZa.tdnt.im.OpenImHelper;
import com.BravoZa.tdnt.util.EncryptUtil;
import com.BravoZa.tdnt.widget.EmptyView;
import com.BravoZa.tdnt.widget.FlexRadioGroup;
import com.BravoZa.tdnt.widget.ObservableScrollView;
import com.BravoZa.tdnt.widget.ProgressHudDialog;
import com.BravoZa.tdnt.widget.pictureviewer.ImagePreviewActivity;
import com.BravoZa.tdnt.widget.pictureviewer.PictureConfig;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayout;
import com.gyf.barlibrary.ImmersionBar;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Detail screen for a points item; the view fields are bound by ButterKnife to ids in
 * activity_integral_plus.
 */
public class IntegralPlusDetailActivity extends BaseActivity {

    @BindView(R.id.scrollView)
    ObservableScrollView mScrollView;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.banner)
    Banner mBanner;
    @BindView(R.id.name)
    TextView mName;
    @BindView(R.id.price)
    TextView mPrice;
    @BindView(R.id.description)
    TextView mDes;
    @BindView(R.id.title_layout)
    LinearLayout mIntegralLayout;
    @BindView(R.id.buy_num)
    TextView mAmount;
    @BindView(R.id.integral_num)
    TextView mIntegralNum;

    /**
     * Item id from the launching intent, or 0 when the extra is missing; it is sent both in the
     * detail request and in the order request.
     */
    private int gs_id;
    private ProgressHudDialog mProgressDialog;
    /**
     * Null until load receives a response with code 1; onClick checks it before any action that
     * reads it, and buyDialog, hasStock and shareMob read it directly.
     */
    private IntegralGoodsDetail goodsDetail;
    /**
     * Order request body, replaced by buyDialog each time the sheet opens so earlier choices do
     * not carry over; the sheet's listeners write store_id, address_id, pay_amount and pay_type,
     * and confirm adds the user and item fields before sending it.
     */
    private JSONObject param;

    @SuppressLint("HandlerLeak")
    private Handler mPayHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 121: {
                    Map<String, String> payResult = (Map<String, String>) msg.obj;
                    String resultStatus = payResult.get("resultStatus");
                    String tip = payResult.get("result");
                    // Only the status "9000" counts as success; any other value, including a
                    // missing one, which TextUtils.equals compares without throwing, shows the
                    // failure toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(IntegralPlusDetailActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // The OrderEvent is picked up by onEvent below, which opens the order
                        // list.
                        EventBus.getDefault().post(new OrderEvent());
                    } else {
                        Toast.makeText(IntegralPlusDetailActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }
        }

        ;
    };

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    toast("分享成功!");
                }
                break;
                case 0: {
                    toast("取消分享!");
                }
                break;
                case -1: {
                    toast("分享失败!");
                }
                break;
            }
        }
    };

    @Override
    public int getContentViewResId() {
        return R.layout.activity_integral_plus;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Falls back to 0 when the extra is absent; the value is not checked before load sends it.
        gs_id = extras.getInt("gs_id", 0);
    }

    @Override
    protected void initSetting() {
        ImmersionBar.with(this)
                .titleBar(mToolbar)
                .transparentStatusBar()
                .init();
        // Makes the banner square, as tall as the screen is wide, which is also the scroll
        // distance over which the toolbar fades in.
        mBanner.getLayoutParams().height = MainActivity.screenWidth;
        mScrollView.setOnScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            private int totalDy = 0;

            @Override
            public void onScrollChanged(View view, int x, int y, int oldx, int oldy) {
                // Reads the view's current scroll offset, so totalDy holds the latest offset, not
                // a running sum of deltas.
                totalDy = view.getScrollY();
                if (totalDy <= MainActivity.screenWidth) {
                    // Fade ratio: with a screen width of 1080 and a scroll of 540, alpha is 0.5
                    // and the toolbar is blended halfway from fully transparent (0) to
                    // colorPrimary.
                    float alpha = (float) totalDy / MainActivity.screenWidth;
                    // Clamps negative offsets to 0 so the blend ratio stays between 0 and 1.
                    if (alpha < 0) {
                        alpha = 0;
                    }
                    mToolbar.setBackgroundColor(ColorUtils.blendARGB(0, ContextCompat.getColor(IntegralPlusDetailActivity.this, R.color.colorPrimary), alpha));
                } else {
                    // Past one screen width the toolbar is held at full colorPrimary.
                    mToolbar.setBackgroundColor(ColorUtils.blendARGB(0, ContextCompat.getColor(IntegralPlusDetailActivity.this, R.color.colorPrimary), 1));
                }
            }
        });
        // The progress dialog is shown before the request starts; both load callbacks dismiss it
        // if it is still showing.
        mProgressDialog = new ProgressHudDialog(this);
        mProgressDialog.show();
        load();
    }

    /**
     * Requests the item detail for gs_id with the stored uid and token, the JSON body encrypted by
     * EncryptUtil, and fills the page when the inner result code is 1.
     */
    private void load() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", App.getConfig().getUid());
        jsonObject.put("token", App.getConfig().getToken());
        jsonObject.put("gs_id", gs_id);
        HttpHelper.getInstance().getService(GiftApi.class).info(EncryptUtil.encryptTdnt(jsonObject.toJSONString())).enqueue(new Callback<Result<IntegralGoodsDetail>>() {
            @Override
            public void onResponse(Call<Result<IntegralGoodsDetail>> call, Response<Result<IntegralGoodsDetail>> response) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                if (response.body() != null) {
                    // The payload is read from getAlldata and parsed a second time into a typed
                    // Result; code and data are taken from this inner result.
                    Result<IntegralGoodsDetail> result = JSON.parseObject(response.body().getAlldata(), new TypeReference<Result<IntegralGoodsDetail>>() {
                    });
                    if (result.getCode() == 1) {
                        goodsDetail = result.getData();
                        // With one or more pictures the banner shows them, each URL built from the
                        // picture's content field at twice the screen width; with none the banner
                        // is hidden.
                        if (goodsDetail.getPics() != null && goodsDetail.getPics().size() > 0) {
                            ArrayList<String> images = new ArrayList<>();
                            for (int i = 0; i < goodsDetail.getPics().size(); i++) {
                                images.add(ImageCrop.getImageUrl(goodsDetail.getPics().getJSONObject(i).getString("content"), MainActivity.screenWidth * 2, MainActivity.screenWidth * 2, 1));
                            }
                            mBanner.setImages(images)
                                    .setImageLoader(new GlideImageLoader())
                                    .setOnBannerListener(new OnBannerListener() {
                                        @Override
                                        public void OnBannerClick(int position) {
                                            // The preview list is rebuilt on every tap from
                                            // goodsDetail, with 0, 0, 0 as the crop arguments, and
                                            // opens at the tapped position.
                                            ArrayList<String> images = new ArrayList<>();
                                            for (int i = 0; i < goodsDetail.getPics().size(); i++) {
                                                images.add(ImageCrop.getImageUrl(goodsDetail.getPics().getJSONObject(i).getString("content"), 0, 0, 0));
                                            }
                                            PictureConfig config = new PictureConfig.Builder()
                                                    .setIsShowNumber(true)
                                                    .setPosition(position)
                                                    .setListData(images)
                                                    .setPlaceholder(R.mipmap.default_pic)
                                                    .build();
                                            ImagePreviewActivity.startActivity(IntegralPlusDetailActivity.this, config);
                                        }
                                    })
                                    .start();
                        } else {
                            mBanner.setVisibility(View.GONE);
                        }
                        mName.setText(goodsDetail.getGoodsbase().getName());
                        // A fare above 0 means the item costs cash plus points, so the cash/points
                        // row shows fare and score (e.g. fare 20, score 500); otherwise the row is
                        // hidden and a separate price line shows the vip price.
                        if (goodsDetail.getGs().getFare() > 0) {
                            mIntegralLayout.setVisibility(View.VISIBLE);
                            mAmount.setText("" + goodsDetail.getGs().getFare());
                            mIntegralNum.setText("" + goodsDetail.getGs().getScore());
                        } else {
                            mIntegralLayout.setVisibility(View.GONE);
                            mIntegralNum.setText("" + goodsDetail.getGs().getScore());
                            mPrice.setVisibility(View.VISIBLE);
                            mPrice.setText("价格:" + goodsDetail.getGoodsinfo().getVip_price() + "元");
                        }
                        // The description view is made visible only when the text is not empty;
                        // otherwise its visibility stays as set in the layout.
                        if (!TextUtils.isEmpty(goodsDetail.getGs().getDes())) {
                            mDes.setVisibility(View.VISIBLE);
                            mDes.setText(goodsDetail.getGs().getDes());
                        }
                        ((TextView) findViewById(R.id.toolbar_title)).setText(goodsDetail.getGoodsinfo().getGoods_code());
                    } else {
                        // On a non-1 code the server message is shown and goodsDetail keeps its
                        // old value, which is null on the first load.
                        toast(result.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<Result<IntegralGoodsDetail>> call, Throwable t) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }

    /**
     * One handler for all toolbar and bottom-bar buttons, bound by ButterKnife.
     */
    @OnClick({R.id.back, R.id.toolbar_right_image, R.id.btn_layout, R.id.button_layout, R.id.buy, R.id.detail_layout, R.id.attr_layout})
    public void onClick(View view) {
        // These four actions read goodsDetail, so they are ignored until the detail has loaded;
        // back, button_layout and btn_layout work at once.
        if (goodsDetail == null && (view.getId() == R.id.detail_layout || view.getId() == R.id.attr_layout
                || view.getId() == R.id.buy || view.getId() == R.id.toolbar_right_image)) {
            return;
        }
        switch (view.getId()) {
            case R.id.detail_layout: {
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra(WebViewActivity.WEB_URL, goodsDetail.getUrl());
                intent.putExtra(WebViewActivity.WEB_TITLE, "商品详情");
                startActivity(intent);
                break;
            }
            case R.id.attr_layout: {
                Intent intent = new Intent(this, GoodsAttrActivity.class);
                intent.putExtra("goodsAttrs", goodsDetail.getAttrs());
                startActivity(intent);
                break;
            }
            case R.id.buy: {
                buyDialog();
                break;
            }
            case R.id.back:
                finish();
                break;
            case R.id.toolbar_right_image:
                share();
                break;
            case R.id.button_layout: {
                // A uid of 0 or less is treated as logged out and sends the user to the login
                // screen instead.
                if (App.getConfig().getUid() <= 0) {
                    toast("未登录");
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }
                startActivity(new Intent(this, IntegralPlusOrderActivity.class));
            }
            break;
            case R.id.btn_layout: {
                if (App.getConfig().getUid() <= 0) {
                    toast("未登录");
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }
                // Starts the conversation list and then a chat with "serv" plus the configured
                // customer-service id, so the chat opens on top of the list.
                startActivity(OpenImHelper.getInstance().getIMKit().getConversationActivityIntent());
                startActivity(OpenImHelper.getInstance().getChatActivityIntent("serv"+App.getConfig().getCustomerService()));
            }
            break;
        }
    }

    /**
     * Opens the purchase bottom sheet: colour and size pickers, stock text, delivery mode, address
     * list, payment method and a confirm button that submits param.
     */
    private void buyDialog() {
        // Cleared before the login check, so a logged-out tap also drops any earlier selections.
        param = new JSONObject();
        // Login here is judged by an empty token, unlike onClick, which checks the uid.
        if (TextUtils.isEmpty(App.getConfig().getToken())) {
            toast("未登录");
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_score_buy, null, false);
            BottomSheetDialog dialog = new BottomSheetDialog(this);
            dialog.setContentView(view);
            dialog.show();
            // Same rule as in load: the cash/points row appears only when the fare is above 0.
            if (goodsDetail.getGs().getFare() > 0) {
                view.findViewById(R.id.title_layout).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.buy_num)).setText("" + goodsDetail.getGs().getFare());
                ((TextView) view.findViewById(R.id.integral_num)).setText("" + goodsDetail.getGs().getScore());
            } else {
                view.findViewById(R.id.title_layout).setVisibility(View.GONE);
                ((TextView) view.findViewById(R.id.integral_num)).setText("" + goodsDetail.getGs().getScore());
            }
            TextView stock_num = (TextView) view.findViewById(R.id.stock_num);
            ImageView cover = (ImageView) view.findViewById(R.id.cover);
            // The sheet starts with the main goodsinfo cover; tapping a colour replaces it with
            // that colour's cover.
            ImageLoader.load(ImageCrop.getImageUrl(goodsDetail.getGoodsinfo().getCover(), 200, 200, 1), cover);
            FlexRadioGroup colorRG = (FlexRadioGroup) view.findViewById(R.id.color_radio_group);
            FlexRadioGroup sizeRG = (FlexRadioGroup) view.findViewById(R.id.size_radio_group);
            // One radio button per colour, with the goodsinfo id as the view id, so
            // colorRG.getCheckedRadioButtonId returns that id for hasStock; entries flagged
            // checked == 1 start selected.
            if (goodsDetail.getGoodsinfos() != null && goodsDetail.getGoodsinfos().size() > 0) {
                for (GoodsInfo goodsInfo : goodsDetail.getGoodsinfos()) {
                    RadioButton rb = new RadioButton(this);
                    rb.setId(goodsInfo.getGoodsinfo_id());
                    FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.MATCH_PARENT);
                    lp.rightMargin = 10;
                    rb.setLayoutParams(lp);
                    // An empty ColorDrawable removes the radio circle, so the selected state is
                    // shown only by the border selector background and text colour state list.
                    rb.setButtonDrawable(new ColorDrawable());
                    rb.setPadding(12, 6, 12, 6);
                    rb.setBackgroundResource(R.drawable.rectangle_size_border_selector);
                    rb.setText(goodsInfo.getColor_name());
                    rb.setTextSize(18);
                    rb.setTextColor(ContextCompat.getColorStateList(this, R.color.size_text_color));
                    if (goodsInfo.getChecked() == 1) {
                        rb.setChecked(true);
                    }
                    colorRG.addView(rb);
                    rb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Tapping a colour empties the size group and rebuilds it from that
                            // colour's own sizes; the stock text reads 0 until a preselected size
                            // sets it.
                            sizeRG.removeAllViews();
                            sizeRG.clearCheck();
                            stock_num.setText("库存0件");
                            if (goodsInfo.getSizes() != null && goodsInfo.getSizes().size() > 0) {
                                for (GoodsSize goodsSize : goodsInfo.getSizes()) {
                                    RadioButton rb = new RadioButton(IntegralPlusDetailActivity.this);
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
                                    rb.setTextColor(ContextCompat.getColorStateList(IntegralPlusDetailActivity.this, R.color.size_text_color));
                                    if (goodsSize.getChecked() == 1) {
                                        rb.setChecked(true);
                                        stock_num.setText("库存 " + goodsSize.getStock_num() + " 件");
                                    }
                                    // Sizes with stock below 1 are unchecked, disabled and greyed,
                                    // even when the server flagged them as checked.
                                    if (goodsSize.getStock_num() < 1) {
                                        rb.setChecked(false);
                                        rb.setEnabled(false);
                                        rb.setTextColor(ContextCompat.getColor(IntegralPlusDetailActivity.this, R.color.action_sheet_gray));
                                    }
                                    rb.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Selecting a size shows its own stock count, e.g. "库存
                                            // 3 件" for a stock of 3.
                                            stock_num.setText("库存 " + goodsSize.getStock_num() + " 件");
                                        }
                                    });
                                    sizeRG.addView(rb);
                                }
                            }
                            ImageLoader.load(ImageCrop.getImageUrl(goodsInfo.getCover(), 200, 200, 1), cover);
                        }
                    });
                }
            }
            // Sizes listed at item level are added when the sheet opens, with the goodssize id as
            // the view id, which confirm sends as sid.
            if (goodsDetail.getSizes() != null && goodsDetail.getSizes().size() > 0) {
                for (GoodsSize goodsSize : goodsDetail.getSizes()) {
                    RadioButton rb = new RadioButton(this);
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
                    rb.setTextColor(ContextCompat.getColorStateList(this, R.color.size_text_color));
                    if (goodsSize.getChecked() == 1) {
                        rb.setChecked(true);
                        stock_num.setText("库存 " + goodsSize.getStock_num() + " 件");
                    }
                    // Same out-of-stock rule as for per-colour sizes: stock below 1 leaves the
                    // size disabled and unselectable.
                    if (goodsSize.getStock_num() < 1) {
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
            TextView confirm = (TextView) view.findViewById(R.id.buy_confirm);
            LinearLayout payLayout = (LinearLayout) view.findViewById(R.id.switcherLayout);
            // With a fare the payment switcher is shown and pay_amount starts at the fare;
            // getDoubleValue makes the label read e.g. "确定(20.0)" for a fare of 20.
            if (goodsDetail.getGs().getFare() > 0) {//需要付款时
                payLayout.setVisibility(View.VISIBLE);
                param.put("pay_amount", goodsDetail.getGs().getFare());
                confirm.setText("确定(" + param.getDoubleValue("pay_amount") + ")");
            } else {
                // With no fare pay_amount is 0 and no pay_type is needed, because confirm asks for
                // a payment method only above 0.02.
                param.put("pay_amount", 0);
            }
            TextView store = (TextView) view.findViewById(R.id.store);
            store.setText(App.getConfig().getStoreName() + "(专属店铺)");
            // The sheet opens with pickup at the user's own store as the delivery mode, so
            // store_id is set before any radio is touched.
            param.put("store_id", App.getConfig().getStoreId());
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
            recyclerView.setNestedScrollingEnabled(false);
            // Vertical scrolling is turned off so the address list lays out inside the sheet
            // instead of scrolling on its own.
            LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            // Binds the addresses from the detail response; each row hides its edit controls and
            // shows a single-select checkbox.
            BaseQuickAdapter<Address, BaseViewHolder> adapter = new BaseQuickAdapter<Address, BaseViewHolder>(R.layout.item_address, goodsDetail.getAddress()) {

                @Override
                protected void convert(BaseViewHolder helper, Address item) {
                    helper.setGone(R.id.operationLayout, false)
                            .setVisible(R.id.address_check, true)
                            .setText(R.id.address_person, item.getContacts())
                            .setText(R.id.address_phone, item.getTel())
                            .setText(R.id.address_name, item.getAddress());
                    // Binding a checked address also writes its id into param, so an address
                    // preselected by the server counts without a tap.
                    if (item.isChecked()) {
                        ((CheckBox) helper.getView(R.id.address_check)).setChecked(true);
                        param.put("address_id", item.getUseraddress_id());
                    } else {
                        ((CheckBox) helper.getView(R.id.address_check)).setChecked(false);
                    }
                    helper.getView(R.id.address_check).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Single selection: only the tapped address stays checked, address_id
                            // is overwritten with its id, and notifyDataSetChanged rebinds every
                            // row.
                            for (Address address : getData()) {
                                if (address.getUseraddress_id() == item.getUseraddress_id()) {
                                    address.setChecked(true);
                                    param.put("address_id", item.getUseraddress_id());
                                } else {
                                    address.setChecked(false);
                                }
                            }
                            notifyDataSetChanged();
                        }
                    });
                }
            };
            recyclerView.setAdapter(adapter);
            // With no addresses an empty view asks the user to add one first; postal delivery then
            // cannot pass confirm's delivery check.
            if (adapter.getData().size() < 1) {
                adapter.setEmptyView(new EmptyView(this, "没有收货地址,请先到我的中设置收货地址", null));
            }
            ((RadioGroup) view.findViewById(R.id.radioGroup)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                    switch (checkId) {//上门自取或邮寄
                        // Pickup restores the store id, clears address_id and resets pay_amount to
                        // the fare or 0, so postage added by choosing post is taken back off.
                        case R.id.get: {
                            store.setTextColor(Color.parseColor("#0f0f0f"));
                            store.setText(App.getConfig().getStoreName() + "(专属店铺)");
                            recyclerView.setVisibility(View.GONE);
                            param.put("store_id", App.getConfig().getStoreId());
                            param.put("address_id", 0);
                            param.put("pay_amount", goodsDetail.getGs().getFare() > 0 ? goodsDetail.getGs().getFare() : 0);
                            // Amounts above 0.02 need payment; at or below it the label drops the
                            // amount, the switcher hides and pay_type is set to 0.
                            if (param.getDoubleValue("pay_amount") > 0.02) {
                                confirm.setText("确定(" + param.getDoubleValue("pay_amount") + ")");
                                payLayout.setVisibility(View.VISIBLE);
                            } else {
                                confirm.setText("确定");
                                payLayout.setVisibility(View.GONE);
                                param.put("pay_type", 0);
                            }
                            break;
                        }
                        case R.id.post: {
                            store.setTextColor(Color.parseColor("#9A8B6E"));
                            // Post clears store_id and shows the address list, so confirm then
                            // needs an address; amounts above 66 ship free, and below that 8 is
                            // added, e.g. a fare of 20 becomes 28.0.
                            if (param.getDoubleValue("pay_amount") > 66) {
                                store.setText("订单金额大于66元，已免邮费!");
                            } else {
                                store.setText("邮费8元,请您知晓!");
                                param.put("pay_amount", param.getDoubleValue("pay_amount") + 8);
                            }
                            recyclerView.setVisibility(View.VISIBLE);
                            param.put("store_id", 0);
                            confirm.setText("确定(" + param.getDoubleValue("pay_amount") + ")");
                            payLayout.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                }
            });
            ((RadioGroup) view.findViewById(R.id.radio)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    // pay_type 2 is WeChat Pay and 1 is Alipay; the same codes choose wpay or
                    // alipay after the order is created.
                    switch (i) {
                        case R.id.wpay:
                            param.put("pay_type", 2);
                            break;
                        case R.id.alipay:
                            param.put("pay_type", 1);
                            break;
                    }
                }
            });
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The checked id is the goodsinfo id for colour and the goodssize id for size;
                    // below 1 means nothing is selected, as a RadioGroup with no selection reports
                    // -1.
                    if (colorRG.getCheckedRadioButtonId() < 1) {
                        toast("请选择颜色!");
                        return;
                    }
                    if (sizeRG.getCheckedRadioButtonId() < 1) {
                        toast("请选择尺码!");
                        return;
                    }
                    // Checks stock again for the selected colour and size pair before submitting,
                    // using the cached detail.
                    if (!hasStock(colorRG.getCheckedRadioButtonId(), sizeRG.getCheckedRadioButtonId())) {
                        toast("库存不足了");
                        return;
                    }
                    // User, item and size fields are added only at submit time, after the
                    // selection checks.
                    param.put("uid", App.getConfig().getUid());
                    param.put("token", App.getConfig().getToken());
                    param.put("gs_id", gs_id);//商品id
                    param.put("sid", sizeRG.getCheckedRadioButtonId());//尺码id
                    param.put("currency", 0);
                    // One delivery mode must be set: a store id for pickup or an address id for
                    // post.
                    if (param.getIntValue("store_id") < 1 && param.getIntValue("address_id") < 1) {
                        toast("请选择一个收货方式!");
                        return;
                    }
                    // A payable amount needs a payment method; pay_type starts unset, which
                    // getIntValue reads as 0.
                    if (param.getDoubleValue("pay_amount") > 0.02 && param.getIntValue("pay_type") < 1) {
                        toast("请选择支付方式!");
                        return;
                    }
                    // The button is disabled while the request runs so it cannot be submitted
                    // twice; each failure path re-enables it and restores the amount label.
                    confirm.setClickable(false);
                    confirm.setEnabled(false);
                    confirm.setText("兑换中...");
                    HttpHelper.getInstance().getService(GiftApi.class).createDo(EncryptUtil.encryptTdnt(param.toJSONString()))
                            .enqueue(new Callback<Result<JSONObject>>() {
                                @Override
                                public void onResponse(Call<Result<JSONObject>> call, Response<Result<JSONObject>> response) {
                                    if (response.body() == null) {
                                        toast("兑换失败,请重试!");
                                        confirm.setClickable(true);
                                        confirm.setEnabled(true);
                                        confirm.setText("确定(" + param.getDoubleValue("pay_amount") + ")");
                                        return;
                                    }
                                    // As in load, the real result is parsed again from getAlldata.
                                    Result<JSONObject> result = JSON.parseObject(response.body().getAlldata(), new TypeReference<Result<JSONObject>>() {
                                    });
                                    if (result.getCode() == 1) {
                                        // is_over 1 means the exchange finished with nothing to
                                        // pay, so the order list opens and this screen closes;
                                        // otherwise the returned data is passed to the chosen
                                        // payment SDK.
                                        if (result.getData().getIntValue("is_over") == 1) {
                                            toast("兑换成功!");
                                            IntegralPlusDetailActivity.this.startActivity(new Intent(IntegralPlusDetailActivity.this, IntegralPlusOrderActivity.class));
                                            finish();
                                        } else {
                                            if (param.getIntValue("pay_type") == 1) {
                                                alipay(result.getData());
                                            } else if (param.getIntValue("pay_type") == 2) {
                                                wpay(result.getData());
                                            }
                                        }
                                        // Any response with code 1 closes the sheet, whichever
                                        // branch ran.
                                        dialog.dismiss();
                                    } else {
                                        toast(result.getMsg());
                                        confirm.setClickable(true);
                                        confirm.setEnabled(true);
                                        confirm.setText("确定(" + param.getDoubleValue("pay_amount") + ")");
                                    }
                                }

                                @Override
                                public void onFailure(Call<Result<JSONObject>> call, Throwable t) {
                                    toast("兑换失败,请重试!");
                                    confirm.setClickable(true);
                                    confirm.setEnabled(true);
                                    confirm.setText("确定(" + param.getDoubleValue("pay_amount") + ")");
                                }
                            });
                }
            });
        }
    }

    /**
     * Decides stock for a colour and size pair: first the matching colour's own sizes, then the
     * item-level sizes, and last the main goodsinfo stock. For example colour 5 with size 12 at
     * stock 0 returns false, while a size id found nowhere falls through to the main stock.
     */
    private boolean hasStock(int goodsinfoId, int sizeId) {
        if (goodsDetail.getGoodsinfos() != null) {
            for (GoodsInfo goodsInfo : goodsDetail.getGoodsinfos()) {
                if (goodsInfo.getGoodsinfo_id() == goodsinfoId && goodsInfo.getSizes() != null) {
                    for (GoodsSize goodsSize : goodsInfo.getSizes()) {
                        if (goodsSize.getGoodssize_id() == sizeId) {
                            return goodsSize.getStock_num() >= 1;
                        }
                    }
                }
            }
        }
        if (goodsDetail.getSizes() != null) {
            for (GoodsSize goodsSize : goodsDetail.getSizes()) {
                if (goodsSize.getGoodssize_id() == sizeId) {
                    return goodsSize.getStock_num() >= 1;
                }
            }
        }
        return goodsDetail.getGoodsinfo().getStock_num() >= 1;
    }

    /**
     * Builds a WeChat Pay request from the fields the server returned (appid, partnerid, prepayid,
     * noncestr, timestamp, sign), with the package value fixed to "Sign=WXPay"; it returns right
     * after sending and does not wait for the payment outcome.
     */
    private void wpay(JSONObject object) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
        PayReq req = new PayReq();
        req.appId = object.getString("appid");
        req.partnerId = object.getString("partnerid");
        req.prepayId = object.getString("prepayid");
        req.packageValue = "Sign=WXPay";
        req.nonceStr = object.getString("noncestr");
        req.timeStamp = object.getString("timestamp");
        req.sign = object.getString("sign");
        api.sendReq(req);
    }

    /**
     * Runs the Alipay payV2 call for the server's orderString on a new thread, because that call
     * blocks until payment ends; the result map is posted to mPayHandler with what 121.
     */
    private void alipay(final JSONObject object) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(IntegralPlusDetailActivity.this);
                Map<String, String> result = alipay.payV2(object.getString("orderString"), true);
                Message msg = Message.obtain();
                msg.what = 121;
                msg.obj = result;
                mPayHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Delivered on the main thread; opens the order list whenever an OrderEvent is posted,
     * including the one mPayHandler posts after a successful Alipay payment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderEvent event) {
        startActivity(new Intent(this, IntegralPlusOrderActivity.class));
    }

    /**
     * Shows a bottom sheet with four share targets plus copy link; each choice acts and then
     * closes the sheet.
     */
    private void share() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_share, null, false);
        BottomSheetDialog dialog = new BottomSheetDialog(this);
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
                ClipboardManager mClipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Copies the item's share URL to the clipboard as a raw URI clip.
                ClipData mClipData = ClipData.newRawUri("Label", Uri.parse(goodsDetail.getShareurl()));
                mClipboardManager.setPrimaryClip(mClipData);
                toast("已复制");
                dialog.dismiss();
            }
        });
    }

    /**
     * Shares the item as a web page to the named platform, using the share title, URL, description
     * and picture from goodsDetail; each platform name gets a matching ShareSDK platform and a new
     * ShareParams.
     */
    private void shareMob(String shareName) {
        Platform platform = null;
        Platform.ShareParams sp = null;
        if (shareName.equals(Wechat.NAME)) {
            platform = ShareSDK.getPlatform(Wechat.NAME);
            sp = new Platform.ShareParams();
        } else if (shareName.equals(WechatMoments.NAME)) {
            platform = ShareSDK.getPlatform(WechatMoments.NAME);
            sp = new Platform.ShareParams();
        } else if (shareName.equals(SinaWeibo.NAME)) {
            platform = ShareSDK.getPlatform(SinaWeibo.NAME);
            sp = new Platform.ShareParams();
        } else if (shareName.equals(QQ.NAME)) {
            platform = ShareSDK.getPlatform(QQ.NAME);
            sp = new Platform.ShareParams();
        }
        sp.setShareType(Platform.SHARE_WEBPAGE);//网页分享
        sp.setTitle(goodsDetail.getSharetitle());//分享标题
        sp.setTitleUrl(goodsDetail.getShareurl());//分享标题链接
        sp.setText(goodsDetail.getSharedesc());//分享内容简介
        sp.setImageUrl(goodsDetail.getSharepic());//分享的图片链接
        sp.setUrl(goodsDetail.getShareurl());//分享链接
        sp.setSite("示例商城");
        sp.setSiteUrl("http://www.shop.example");
        // Callback results are turned into handler messages, 1 for complete, -1 for error and 0
        // for cancel, so mHandler shows the toast.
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
        });//设置分享事件回调
        //执行图文分享
        platform.share(sp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ImmersionBar set up in initSetting, after the base class has done its own
        // teardown.
        ImmersionBar.with(this).destroy();
    }

    @Override
    public boolean showToolBar() {
        return false;
    }
}
