/*
 * Shows one group-purchase product and runs its whole buy flow, from loading the detail to handing
 * off to payment. initSetting sets up the views and calls load, which fetches an encrypted
 * GoodsDetail and fills the banner, prices, countdown, open-groups list and evaluations; most buy
 * actions then read that goodsDetail field. buyDialog opens a bottom sheet where the user picks
 * colour, size and quantity. The first valid confirm there shows postage, total and the address
 * list, and a later confirm with an address and pay type sends the order. The fields param, buyNum
 * and buyPrice carry state between the sheet's listeners and the order request. Payment results
 * come back through mPayHandler for the Alipay SDK or through an EventBus OrderEvent, and both
 * show the same success prompt.
 */
package com.BravoZa.tdnt.activity.purchase;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.activity.LoginActivity;
import com.BravoZa.tdnt.activity.MainActivity;
import com.BravoZa.tdnt.activity.goods.GoodsEvaluationActivity;
import com.BravoZa.tdnt.adapter.GoodsEvaluationAdapter;
import com.BravoZa.tdnt.api.GoodsApi;
import com.BravoZa.tdnt.api.TeamApi;
import com.BravoZa.tdnt.api.http.HttpHelper;
import com.BravoZa.tdnt.api.http.Result;
import com.BravoZa.tdnt.base.BaseActivity;
import com.BravoZa.tdnt.comon.App;
import com.BravoZa.tdnt.comon.GlideImageLoader;
import com.BravoZa.tdnt.comon.ImageCrop;
import com.BravoZa.tdnt.comon.ImageLoader;
import com.BravoZa.tdnt.entity.Address;
import com.BravoZa.tdnt.entity.GoodsDetail;
import com.BravoZa.tdnt.entity.GoodsEvaluation;
import com.BravoZa.tdnt.entity.GoodsInfo;
import com.BravoZa.tdnt.entity.GoodsSize;
import com.BravoZa.tdnt.entity.event.OrderEvent;
import com.BravoZa.tdnt.util.EncryptUtil;
import com.BravoZa.tdnt.util.TimeUtil;
import com.BravoZa.tdnt.widget.CartView;
import com.BravoZa.tdnt.widget.EmptyView;
import com.BravoZa.tdnt.widget.FlexRadioGroup;
import com.BravoZa.tdnt.widget.PopWindow;
import com.BravoZa.tdnt.widget.ProgressHudDialog;
import com.BravoZa.tdnt.widget.PromptDialog;
import com.BravoZa.tdnt.widget.pictureviewer.ImagePreviewActivity;
import com.BravoZa.tdnt.widget.pictureviewer.PictureConfig;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.tablayout.widget.MsgView;
import com.google.android.flexbox.FlexboxLayout;
import com.gyf.barlibrary.ImmersionBar;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 拼购详情
 */

public class TeamDetailActivity extends BaseActivity {
    /**
     * Setup order matters: the views, the evaluation adapter and mDialog must all exist before
     * load() runs, because load shows mDialog and its callback writes into these views.
     */
    @Override
    protected void initSetting() {
        ImmersionBar.with(this).titleBar(toolbar).statusBarColor(R.color.colorPrimaryDark).init();
        setTitle("拼购");
        // Sets the banner height to the screen width, which together with the match-width layout
        // makes the product images square.
        mBanner.getLayoutParams().height = MainActivity.screenWidth;
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mEvaluationRecyclerView.setLayoutManager(layoutManager);
        // The adapter starts with no data; load() later either fills it with setNewData or gives
        // it an empty view.
        mAdapter = new GoodsEvaluationAdapter(R.layout.item_goods_evaluation, null);
        mEvaluationRecyclerView.setAdapter(mAdapter);
        //点赞
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on the zan_image child send a like request; other child clicks in a
                // row are ignored.
                if (view.getId() == R.id.zan_image) {
                    zan(position);
                }
            }
        });
        // Created here, after the layout is bound, so that load() on the next line can show it at
        // once.
        mDialog = new ProgressHudDialog(this);
        load();
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Both ids default to 0 when the extra is missing, and load() sends them as base_id and
        // info_id.
        goodsBaseId = extras.getInt("goodsbase_id", 0);
        goodsInfoId = extras.getInt("goodsinfo_id", 0);
    }

    /**
     * Builds the request from the stored uid and token plus the two ids, encrypts the JSON text
     * with EncryptUtil.encryptTdnt and sends it asynchronously through the GoodsApi info call; the
     * callback runs on the main thread, so it may touch views directly.
     */
    private void load() {
        mDialog.show();
        JSONObject object = new JSONObject();
        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        object.put("base_id", goodsBaseId);
        object.put("info_id", goodsInfoId);
        HttpHelper.getInstance().getService(GoodsApi.class)
                .info(EncryptUtil.encryptTdnt(object.toJSONString()))
                .enqueue(new Callback<Result<GoodsDetail>>() {
                    @Override
                    public void onResponse(Call<Result<GoodsDetail>> call, Response<Result<GoodsDetail>> response) {
                        // The progress dialog is dismissed on any response or on failure.
                        if (mDialog.isShowing()) mDialog.dismiss();
                        // With a null body only the dialog is dismissed: the screen stays empty
                        // and goodsDetail stays null, so onClick keeps ignoring the buy buttons.
                        if (response.body() != null) {
                            // The transport Result only carries a JSON string in alldata, which is
                            // parsed a second time with a TypeReference so that fastjson keeps
                            // GoodsDetail as the generic data type.
                            Result<GoodsDetail> result = JSON.parseObject(response.body().getAlldata(),
                                    new TypeReference<Result<GoodsDetail>>() {
                                    });
                            if (result.getCode() == 1) {
                                goodsDetail = result.getData();
                                //宝贝图片
                                if (goodsDetail.getPics() != null && goodsDetail.getPics().size() > 0) {
                                    // Each picture entry is a JSON object whose "content" field is
                                    // turned into a crop URL at twice the screen width, for a
                                    // sharper banner on dense screens.
                                    ArrayList<String> images = new ArrayList<>();
                                    for (int i = 0; i < goodsDetail.getPics().size(); i++) {
                                        images.add(ImageCrop.getImageUrl(goodsDetail.getPics().getJSONObject(i).getString("content"), MainActivity.screenWidth * 2, MainActivity.screenWidth * 2, 1));
                                    }
                                    mBanner.setImages(images)
                                            .setImageLoader(new GlideImageLoader())
                                            .setOnBannerListener(new OnBannerListener() {
                                                @Override
                                                public void OnBannerClick(int position) {
                                                    // The list is rebuilt on every tap with crop
                                                    // arguments 0, 0, 0, which gives the preview a
                                                    // different URL from the banner's size-limited one;
                                                    // position makes the preview open on the tapped
                                                    // image.
                                                    ArrayList<String> pics = new ArrayList<>();
                                                    for (int i = 0; i < goodsDetail.getPics().size(); i++) {
                                                        pics.add(ImageCrop.getImageUrl(goodsDetail.getPics().getJSONObject(i).getString("content"), 0, 0, 0));
                                                    }
                                                    PictureConfig config = new PictureConfig.Builder()
                                                            .setIsShowNumber(true)
                                                            .setPosition(position)
                                                            .setListData(pics)
                                                            .setPlaceholder(R.mipmap.default_pic)
                                                            .build();
                                                    ImagePreviewActivity.startActivity(TeamDetailActivity.this, config);
                                                }
                                            }).start();
                                } else {
                                    // With no pictures the banner is hidden, so it never starts
                                    // with an empty image list.
                                    mBanner.setVisibility(View.GONE);
                                }
                                mName.setText(goodsDetail.getGoodsbase().getName());
                                mTeamPrice.setText("¥" + goodsDetail.getGoodsbase().getTeam_price());
                                // A variant VIP price below 1.0 counts as unset and falls back to
                                // the base VIP price: for example, info 0.0 and base 59.0 show
                                // ¥59.0, while info 49.0 shows ¥49.0.
                                if (goodsDetail.getGoodsinfo().getVip_price() < 1.0) {
                                    mVipPrice.setText("¥" + goodsDetail.getGoodsbase().getVip_price());
                                } else {
                                    mVipPrice.setText("¥" + goodsDetail.getGoodsinfo().getVip_price());
                                }
                                // Runs after the price was set above and overrides it: a base team
                                // price below 1.0, such as 0.0, is shown as the base VIP price
                                // instead.
                                if (goodsDetail.getGoodsbase().getTeam_price() < 1.0) {
                                    mTeamPrice.setText("¥" + goodsDetail.getGoodsbase().getVip_price());
                                }
                                mDes.setText("已拼" + goodsDetail.getGoodsbase().getTeam_total_num() + "件•" + goodsDetail.getGoodsbase().getTeam_num_limit() + "人可拼团");
                                // An empty end time shows the finished label; otherwise a timer
                                // refreshes the remaining time.
                                if (!TextUtils.isEmpty(goodsDetail.getGoodsbase().getTeam_end_time())) {
                                    // The timer runs with a Long.MAX_VALUE length, so it never
                                    // finishes on its own and works only as a one-second repeating
                                    // tick; onDestroy cancels it.
                                    mDownTimer = new CountDownTimer(Long.MAX_VALUE, 1000) {
                                        @Override
                                        public void onTick(long l) {
                                            // The end time is held in seconds and multiplied by
                                            // 1000 to get milliseconds for TimeUtil; it is parsed
                                            // again on every tick, so the string must be numeric.
                                            mTimer.setText(TimeUtil.beLeftTime(Long.parseLong(goodsDetail.getGoodsbase().getTeam_end_time()) * 1000));
                                        }

                                        @Override
                                        public void onFinish() {

                                        }
                                    }.start();
                                } else {
                                    mTimer.setText("已结束");
                                }
                                //有否有拼购可参加
                                if (goodsDetail.getGoodsbase().getFight() != null && goodsDetail.getGoodsbase().getFight().size() > 0) {
                                    // The groups section appears only when the base has at least
                                    // one open group; each entry is a raw JSONObject read by key
                                    // in convert.
                                    findViewById(R.id.content_layout).setVisibility(View.VISIBLE);
                                    LinearLayoutManager layoutManager = new LinearLayoutManager(TeamDetailActivity.this);
                                    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                                    mTeamRecyclerView.setLayoutManager(layoutManager);
                                    // The adapter is built over the same fight list held by
                                    // goodsDetail, with no copy.
                                    mTeamRecyclerView.setAdapter(new BaseQuickAdapter<JSONObject, BaseViewHolder>(R.layout.item_team_fight, goodsDetail.getGoodsbase().getFight()) {
                                        @Override
                                        protected void convert(BaseViewHolder helper, JSONObject item) {
                                            ImageLoader.loadCircle(ImageCrop.getImageUrl(item.getString("avatar"), 128, 128, 1), (ImageView) helper.getView(R.id.avatar));
                                            // The d_num field is shown as the number of people
                                            // still missing before the group succeeds.
                                            helper.setText(R.id.nick_name, item.getString("nick_name"))
                                                    .setText(R.id.balance, "还差" + item.getString("d_num") + "人拼单成功");
                                            // Tapping a row opens the process popup, and the
                                            // popup's confirm button joins that row's group by
                                            // passing its group_id.
                                            helper.getView(R.id.operationLayout).setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    View layout = LayoutInflater.from(TeamDetailActivity.this).inflate(R.layout.dialog_fight_process, null, false);
                                                    // Taps outside the popup do not dismiss it, so only
                                                    // close_btn or present closes it.
                                                    PopWindow popWindow = new PopWindow.PopupWindowBuilder(TeamDetailActivity.this)
                                                            .setView(layout)
                                                            .setFocusable(true)// 是否获取焦点
                                                            .enableOutsideTouchableDissmiss(false)// 是否点击pop之外的地方消失
                                                            .setOutsideTouchable(false)//设置非pop区域是否可触摸
                                                            .enableBackgroundDark(true) // 弹出popWindow时，背景是否变暗
                                                            .setBgDarkAlpha(0.5f) // 控制亮度
                                                            .setAnimationStyle(R.style.WindowStyle)
                                                            .create()
                                                            .showAtLocation(findViewById(R.id.ll_root), Gravity.CENTER, 0, 0);
                                                    layout.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            popWindow.dismiss();
                                                        }
                                                    });
                                                    layout.findViewById(R.id.present).setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            popWindow.dismiss();
                                                            // The popup is closed first, and buyDialog is then
                                                            // called with type 1, initor 0 and this row's
                                                            // group_id.
                                                            buyDialog(1, 0, item.getIntValue("group_id"));
                                                        }
                                                    });
                                                }
                                            });
                                        }
                                    });
                                }

                                //评论 开始
                                if (goodsDetail.getEvaluationNum() > 0) {
                                    // The count badge stays hidden when there are no evaluations.
                                    mEvaluationNum.setVisibility(View.VISIBLE);
                                    mEvaluationNum.setText(goodsDetail.getEvaluationNum() + "");
                                }
                                if (goodsDetail.getEvaluation() != null && goodsDetail.getEvaluation().size() > 0) {
                                    // Only the evaluations in the detail response are shown here;
                                    // evaluation_more opens the full list.
                                    mAdapter.setNewData(goodsDetail.getEvaluation());
                                } else {
                                    mAdapter.setEmptyView(new EmptyView(TeamDetailActivity.this, "暂无评论", null));
                                }
                                // The two bottom buttons use the raw prices with no below-1.0
                                // fallback, so they can differ from the fallback prices shown
                                // above.
                                mOnlyBuy.setText("¥" + goodsDetail.getGoodsinfo().getVip_price() + "\n单独购买");
                                mTeamBuy.setText("¥" + goodsDetail.getGoodsbase().getTeam_price() + "\n拼团购买");

                            } else {
                                // On any code other than 1 the message is shown and the screen
                                // closes after 2000 ms, which leaves time to read the toast.
                                toast(result.getMsg());
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 2000L);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<GoodsDetail>> call, Throwable t) {
                        // A network failure only dismisses the dialog; nothing is retried and
                        // goodsDetail stays null.
                        if (mDialog.isShowing()) mDialog.dismiss();
                    }
                });
    }

    @Override
    public int getContentViewResId() {
        return R.layout.activity_team_detail;
    }

    @Override
    public boolean showToolBar() {
        return true;
    }

    @OnClick({R.id.evaluation_more, R.id.collection, R.id.cart, R.id.buy})
    public void onClick(View view) {
        // Every button except collection reads goodsDetail, so those buttons do nothing until
        // load() has succeeded.
        if (goodsDetail == null && view.getId() != R.id.collection) return;
        switch (view.getId()) {
            case R.id.evaluation_more:
                // Passes the base id so the evaluation screen can load every evaluation for this
                // product.
                Intent intent = new Intent(TeamDetailActivity.this, GoodsEvaluationActivity.class);
                intent.putExtra("goodsbase_id", goodsDetail.getGoodsbase().getGoodsbase_id());
                startActivity(intent);
                break;
            case R.id.collection:
                // The collection button only checks the login token and opens either the login
                // screen or TeamOrderActivity.
                if (TextUtils.isEmpty(App.getConfig().getToken())) {
                    toast("未登录");
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    startActivity(new Intent(this, TeamOrderActivity.class));
                }
                break;
            case R.id.cart:
                // type 2 is the single-purchase path: the sheet shows VIP prices and a quantity
                // hint toward the group threshold.
                buyDialog(2, 0, 0);
                break;
            case R.id.buy:
                // This uses the same popup as the row click but a different animation style; its
                // confirm calls buyDialog with initor 1 and group_id 0, unlike the row path.
                View layout = LayoutInflater.from(TeamDetailActivity.this).inflate(R.layout.dialog_fight_process, null, false);
                PopWindow popWindow = new PopWindow.PopupWindowBuilder(TeamDetailActivity.this)
                        .setView(layout)
                        .setFocusable(true)// 是否获取焦点
                        .enableOutsideTouchableDissmiss(false)// 是否点击pop之外的地方消失
                        .setOutsideTouchable(false)//设置非pop区域是否可触摸
                        .enableBackgroundDark(true) // 弹出popWindow时，背景是否变暗
                        .setBgDarkAlpha(0.5f) // 控制亮度
                        .setAnimationStyle(R.style.DialogWindowStyle)
                        .create()
                        .showAtLocation(findViewById(R.id.ll_root), Gravity.CENTER, 0, 0);
                layout.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popWindow.dismiss();
                    }
                });
                layout.findViewById(R.id.present).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popWindow.dismiss();
                        buyDialog(1, 1, 0);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Unit price for the open sheet; buyDialog sets it and the type 2 quantity listener may change
     * it, and the first confirm multiplies it by buyNum.
     */
    private double buyPrice;

    /**
     * 购买
     */
    private void buyDialog(int type, int initor, int group_id) {
        // With no token the sheet is not built; the user is sent to login and must start the
        // purchase again afterwards.
        if (TextUtils.isEmpty(App.getConfig().getToken())) {
            toast("未登录");
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            // Resets the shared state for each new sheet, so quantity, price and order parameters
            // from an earlier sheet cannot reach this order.
            buyNum = 1;
            buyPrice = 0;
            param = new JSONObject();
            param.put("type", type);
            param.put("initor", initor);
            param.put("group_id", group_id);
            param.put("uid", App.getConfig().getUid());
            param.put("token", App.getConfig().getToken());
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_team_buy, null, false);
            BottomSheetDialog dialog = new BottomSheetDialog(this);
            dialog.setContentView(view);
            dialog.show();

            TextView price = view.findViewById(R.id.vip_price);
            // The single-purchase price uses the same below-1.0 fallback as the detail header;
            // both group paths use the variant's team price.
            if (type == 2) {
                if (goodsDetail.getGoodsinfo().getVip_price() < 1.0) {
                    price.setText("¥ " + goodsDetail.getGoodsbase().getVip_price());
                    buyPrice = goodsDetail.getGoodsbase().getVip_price();
                } else {
                    price.setText("¥ " + goodsDetail.getGoodsinfo().getVip_price());
                    buyPrice = goodsDetail.getGoodsinfo().getVip_price();
                }
            } else {
                price.setText("¥ " + goodsDetail.getGoodsinfo().getTeam_price());
                buyPrice = goodsDetail.getGoodsinfo().getTeam_price();
            }
            final TextView stock_num = view.findViewById(R.id.stock_num);
            final ImageView cover = view.findViewById(R.id.cover);
            // The cover starts as the default variant's image and is replaced whenever a colour is
            // tapped.
            ImageLoader.load(ImageCrop.getImageUrl(goodsDetail.getGoodsinfo().getCover(), 200, 200, 1), cover);
            FlexRadioGroup colorRG = view.findViewById(R.id.color_radio_group);
            final FlexRadioGroup sizeRG = view.findViewById(R.id.size_radio_group);
            if (goodsDetail.getGoodsinfos() != null && goodsDetail.getGoodsinfos().size() > 0) {
                for (final GoodsInfo goodsInfo : goodsDetail.getGoodsinfos()) {
                    final RadioButton rb = new RadioButton(this);
                    // Each colour button's view id is its goodsinfo_id, so the group's checked id
                    // is the chosen variant id that the confirm check passes to sizeStock.
                    rb.setId(goodsInfo.getGoodsinfo_id());//id
                    FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    lp.rightMargin = 10;
                    rb.setLayoutParams(lp);
                    rb.setButtonDrawable(new ColorDrawable());
                    rb.setPadding(12, 6, 12, 6);
                    rb.setBackgroundResource(R.drawable.rectangle_size_border_selector_2);
                    rb.setText(goodsInfo.getColor_name());
                    rb.setTextSize(18f);
                    rb.setTextColor(ContextCompat.getColorStateList(this, R.color.red_text_color));
                    // A server-checked variant starts selected, so a user who keeps the defaults
                    // does not need to tap a colour.
                    if (goodsInfo.getChecked() == 1) {
                        rb.setChecked(true);
                    }
                    colorRG.addView(rb);//每次新建一个RadioButton控件之后都要添加到RadioGroup上
                    // Tapping a colour rebuilds the size group from that colour's own sizes,
                    // resets the stock label to 0 until a size is checked, and swaps the cover.
                    rb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Views are removed and the check is cleared first, so a size id from
                            // the previous colour cannot stay checked.
                            sizeRG.removeAllViews();
                            sizeRG.clearCheck();
                            stock_num.setText("库存0件");
                            if (goodsInfo.getSizes() != null && goodsInfo.getSizes().size() > 0) {
                                for (final GoodsSize goodsSize : goodsInfo.getSizes()) {
                                    final RadioButton rb = new RadioButton(TeamDetailActivity.this);
                                    // The size button's view id is the goodssize_id, which is
                                    // later sent as "sid".
                                    rb.setId(goodsSize.getGoodssize_id());
                                    FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                    lp.rightMargin = 10;
                                    lp.topMargin = 6;
                                    rb.setLayoutParams(lp);
                                    rb.setButtonDrawable(new ColorDrawable());
                                    rb.setPadding(12, 6, 12, 6);
                                    rb.setBackgroundResource(R.drawable.rectangle_size_border_selector_2);
                                    rb.setText(goodsSize.getSize_name());
                                    rb.setTextSize(18f);
                                    rb.setTextColor(ContextCompat.getColorStateList(TeamDetailActivity.this, R.color.red_text_color));
                                    // A server-checked size is selected and its stock is shown at
                                    // once.
                                    if (goodsSize.getChecked() == 1) {
                                        rb.setChecked(true);
                                        stock_num.setText("库存 " + goodsSize.getStock_num() + " 件");
                                    }
                                    // Running after the checked step, this lets zero stock win: a
                                    // size with checked 1 and stock 0 ends up unchecked and
                                    // disabled, though the stock label already shows 0.
                                    if (goodsSize.getStock_num() < 1) {
                                        rb.setChecked(false);
                                        rb.setEnabled(false);
                                        rb.setTextColor(ContextCompat.getColor(TeamDetailActivity.this, R.color.action_sheet_gray));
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
                            ImageLoader.load(ImageCrop.getImageUrl(goodsInfo.getCover(), 200, 200, 1), cover);
                        }
                    });
                }
            }
            // The first size list comes from the detail's own sizes, not from the checked colour;
            // it stays until a colour button is tapped.
            if (goodsDetail.getSizes() != null && goodsDetail.getSizes().size() > 0) {
                for (final GoodsSize goodsSize : goodsDetail.getSizes()) {
                    final RadioButton rb = new RadioButton(this);
                    rb.setId(goodsSize.getGoodssize_id());
                    FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    lp.rightMargin = 10;
                    lp.topMargin = 6;
                    rb.setLayoutParams(lp);
                    rb.setButtonDrawable(new ColorDrawable());
                    rb.setPadding(12, 6, 12, 6);
                    rb.setBackgroundResource(R.drawable.rectangle_size_border_selector_2);
                    rb.setText(goodsSize.getSize_name());
                    rb.setTextSize(18f);
                    rb.setTextColor(ContextCompat.getColorStateList(this, R.color.red_text_color));
                    if (goodsSize.getChecked() == 1) {
                        rb.setChecked(true);
                        stock_num.setText("库存 " + goodsSize.getStock_num() + " 件");
                    }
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
            final CartView cartView = view.findViewById(R.id.buy_num);
            cartView.setAddButtonTextColorRes(R.color.colorPrimary);
            // Only the single-purchase sheet shows the group-threshold hint and listens to
            // quantity changes; for the group paths buyNum stays 1 until the first confirm reads
            // the quantity.
            if (type == 2) {
                view.findViewById(R.id.operationLayout).setVisibility(View.VISIBLE);
                final TextView num = view.findViewById(R.id.numIndicator);
                TextView total = view.findViewById(R.id.total);
                total.setText("单独购买的宝贝数量达到" + goodsDetail.getGoodsbase().getTeam_num_limit() + "件可享受拼团优惠");
                // Assumes a quantity of 1 at start: with a limit of 3 the hint says that 2 more
                // are needed.
                num.setText("数量加" + (goodsDetail.getGoodsbase().getTeam_num_limit() - 1) + "即可享受拼团优惠");
                //数量控制
                cartView.setOnQuantityChangeListener(new CartView.OnQuantityChangeListener() {
                    @Override
                    public void onQuantityChanged(float newQuantity, boolean programmatically) {
                        // At or above the group limit the unit price becomes the base team price;
                        // below it, it falls back to the VIP price. With a limit of 3, a quantity
                        // of 3 uses the team price and a quantity of 2 asks for 1 more.
                        if (newQuantity >= goodsDetail.getGoodsbase().getTeam_num_limit()) {
                            num.setText("已享受享受拼团优惠");
                            price.setText("¥ " + goodsDetail.getGoodsbase().getTeam_price());
                            buyPrice = goodsDetail.getGoodsbase().getTeam_price();
                        } else {
                            num.setText("数量加" + (goodsDetail.getGoodsbase().getTeam_num_limit() - (int) newQuantity) + "即可享受拼团优惠");
                            if (goodsDetail.getGoodsinfo().getVip_price() < 1.0) {
                                price.setText("¥ " + goodsDetail.getGoodsbase().getVip_price());
                                buyPrice = goodsDetail.getGoodsbase().getVip_price();
                            } else {
                                price.setText("¥ " + goodsDetail.getGoodsinfo().getVip_price());
                                buyPrice = goodsDetail.getGoodsinfo().getVip_price();
                            }

                        }
                        // Stores the quantity truncated from the float that CartView reports.
                        buyNum = (int) newQuantity;
                    }

                    @Override
                    public void onLimitReached() {

                    }
                });
            }
            // These two layouts take turns: the colour and size part is visible until the first
            // valid confirm, then postage and addresses replace it.
            final LinearLayout colorSizeLayout = view.findViewById(R.id.color_size_layout);
            final LinearLayout postLayout = view.findViewById(R.id.post_layout);
            final TextView post = view.findViewById(R.id.post);
            final TextView orderNum = view.findViewById(R.id.order_num);
            final RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
            RadioGroup radioGroup = view.findViewById(R.id.radio);
            final TextView buy = view.findViewById(R.id.buy_confirm);
            // Each press runs the checks in order: colour, size, stock, then either stage one or
            // the order submission.
            buy.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("ResourceType")
                @Override
                public void onClick(View view) {
                    // getCheckedRadioButtonId gives -1 when nothing is checked, and real ids are
                    // positive, so below 1 means no choice was made; the stock check compares the
                    // stock for the chosen colour and size with the current quantity.
                    if (colorRG.getCheckedRadioButtonId() < 1) {
                        toast("请选择颜色!");
                    } else if (sizeRG.getCheckedRadioButtonId() < 1) {
                        toast("请选择尺码!");
                    } else if (goodsDetail.sizeStock(colorRG.getCheckedRadioButtonId(), sizeRG.getCheckedRadioButtonId()) < cartView.getQuantity()) {
                        toast("库存不足了");
                    } else if (colorSizeLayout.getVisibility() == View.VISIBLE) {
                        postLayout.setVisibility(View.VISIBLE);
                        colorSizeLayout.setVisibility(View.GONE);
                        //总金额(不满66元加8元邮费)
                        if (buyNum == 1) {
                            // A buyNum of 1 means either the listener never fired (group paths) or
                            // the quantity really is 1, so the CartView value is read: for
                            // example, a group buy with quantity 3 turns 1 into 3.
                            buyNum = (int) cartView.getQuantity();
                        }
                        // Adds 8.0 postage below 66.0: 2 × 30.0 = 60.0 becomes 68.0 with the label
                        // set to 8; 3 × 30.0 = 90.0 stays as it is and the postage label keeps its
                        // layout text.
                        double payMoney = buyNum * buyPrice;
                        if (payMoney < 66.0) {
                            payMoney += 8.0;
                            post.setText("8元");
                        }
                        buy.setText("提交订单(" + payMoney + ")");
                        orderNum.setText(buyNum + "");
                        //添加参数
                        param.put("sid", sizeRG.getCheckedRadioButtonId());
                        // Quantity and amount are fixed into param at stage one; later quantity
                        // changes in the sheet do not update them.
                        param.put("num", buyNum);
                        param.put("store_id", 0);
                        param.put("currency", 0);
                        param.put("pay_amount", payMoney);
                        //收货地址列表
                        recyclerView.setNestedScrollingEnabled(false);
                        // Vertical scrolling is turned off so the address list lays out at full
                        // height inside the bottom sheet, not as its own scrolling area.
                        LinearLayoutManager layoutManager = new LinearLayoutManager(TeamDetailActivity.this) {
                            @Override
                            public boolean canScrollVertically() {
                                return false;
                            }
                        };
                        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        recyclerView.setLayoutManager(layoutManager);

                        // The adapter works on the detail's address list, so changes to the
                        // checked flags persist across sheets in this screen.
                        BaseQuickAdapter<Address, BaseViewHolder> adapter = new BaseQuickAdapter<Address, BaseViewHolder>(R.layout.item_address, goodsDetail.getAddress()) {
                            @Override
                            protected void convert(BaseViewHolder helper, final Address item) {
                                helper.setGone(R.id.operationLayout, false)
                                        .setVisible(R.id.address_check, true)
                                        .setText(R.id.address_person, item.getContacts())
                                        .setText(R.id.address_phone, item.getTel())
                                        .setText(R.id.address_name, item.getAddress());
                                // Binding a pre-checked address writes its id into param, so a
                                // default address counts as chosen without a tap.
                                if (item.isChecked()) {
                                    ((CheckBox) helper.getView(R.id.address_check)).setChecked(true);
                                    param.put("address_id", item.getUseraddress_id());
                                } else {
                                    ((CheckBox) helper.getView(R.id.address_check)).setChecked(false);
                                }
                                helper.getView(R.id.address_check).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Keeps a single selection: the tapped address is marked
                                        // checked and recorded, and every other address is
                                        // unchecked.
                                        for (Address address : getData()) {
                                            if (address.getUseraddress_id() == item.getUseraddress_id()) {
                                                address.setChecked(true);
                                                param.put("address_id", item.getUseraddress_id());
                                            } else {
                                                address.setChecked(false);
                                            }
                                        }
                                        // A full refresh is needed because the rows for the
                                        // previously checked address change too.
                                        notifyDataSetChanged();
                                    }
                                });
                            }
                        };
                        recyclerView.setAdapter(adapter);
                        // With no addresses this empty view is shown, and the address check that
                        // follows keeps blocking submission.
                        if (adapter.getData().size() < 1) {
                            adapter.setEmptyView(new EmptyView(TeamDetailActivity.this, "没有收货地址,请先到我的中设置收货地址", null));
                        }
                        //支付方式切换
                        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                                // pay_type is absent until a radio is picked, and getIntValue then
                                // returns 0, so the pay-type check blocks submission; WeChat maps
                                // to 2 and Alipay to 1.
                                switch (checkId) {
                                    case R.id.wpay:
                                        param.put("pay_type", 2);
                                        break;
                                    case R.id.alipay:
                                        param.put("pay_type", 1);
                                        break;

                                }
                            }
                        });
                    } else if (param.getIntValue("address_id") < 1) {
                        // Reached only after stage one; address_id is set only when an address row
                        // is bound as checked or tapped.
                        toast("请选择一个收货地址!");
                    } else if (param.getIntValue("pay_type") < 1) {
                        toast("请选择支付方式!");
                    } else {
                        // The button is disabled while the request runs so a second press cannot
                        // submit a duplicate order. It is re-enabled when the request fails or the
                        // server answers with an error code.
                        buy.setEnabled(false);
                        // The label is rebuilt from the stored pay_amount on every error path, so
                        // it matches the total worked out at stage one.
                        buy.setClickable(false);
                        buy.setText("正在创建订单...");
                        HttpHelper.getInstance().getService(TeamApi.class)
                                .createDo(EncryptUtil.encryptTdnt(param.toJSONString()))
                                .enqueue(new Callback<Result<JSONObject>>() {
                                    @Override
                                    public void onResponse(Call<Result<JSONObject>> call, Response<Result<JSONObject>> response) {
                                        if (response.body() != null) {
                                            Result<JSONObject> result = JSON.parseObject(response.body().getAlldata(),
                                                    new TypeReference<Result<JSONObject>>() {
                                                    });
                                            // Any code other than 1 is shown to the user and makes
                                            // the button usable again.
                                            if (result.getCode() == 1) {
                                                // is_over 1 means that no payment step follows and
                                                // the prompt is shown at once; otherwise the
                                                // response data holds the payment parameters for the
                                                // chosen method.
                                                if (result.getData().getIntValue("is_over") == 1) {
                                                    new PromptDialog.Builder(TeamDetailActivity.this).title("购买成功!").content("可以在“我的”中查看拼购订单").callBack(new PromptDialog.OnPromptListener() {
                                                        @Override
                                                        public void onPrompt() {
                                                            startActivity(new Intent(TeamDetailActivity.this, TeamOrderActivity.class));
                                                        }
                                                    }).build().show();
                                                } else {
                                                    // Only pay types 1 and 2 are handled; the sheet
                                                    // closes after the hand-off, while payment itself
                                                    // continues in the chosen SDK.
                                                    if (param.getIntValue("pay_type") == 1) {
                                                        alipay(result.getData());
                                                    } else if (param.getIntValue("pay_type") == 2) {
                                                        wpay(result.getData());
                                                    }
                                                }
                                                dialog.dismiss();
                                            } else {
                                                buy.setEnabled(true);
                                                buy.setClickable(true);
                                                buy.setText("提交订单(" + param.getDoubleValue("pay_amount") + ")");
                                                toast(result.getMsg());
                                            }
                                        } else {
                                            buy.setEnabled(true);
                                            buy.setClickable(true);
                                            buy.setText("提交订单(" + param.getDoubleValue("pay_amount") + ")");
                                            toast("创建订单失败");
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<Result<JSONObject>> call, Throwable t) {
                                        buy.setEnabled(true);
                                        buy.setClickable(true);
                                        buy.setText("提交订单(" + param.getDoubleValue("pay_amount") + ")");
                                        toast("创建订单失败");
                                    }
                                });
                    }
                }
            });
        }

    }

    /**
     * 微信支付
     */
    private void wpay(JSONObject object) {
        // Builds a WeChat SDK pay request from the signed fields in the server response and sends
        // it; the method does not wait for the payment result.
        IWXAPI api = WXAPIFactory.createWXAPI(TeamDetailActivity.this, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
        PayReq request = new PayReq();
        request.appId = object.getString("appid");
        request.partnerId = object.getString("partnerid");// 商家id
        request.prepayId = object.getString("prepayid");// 预支付订单
        // The package value is the fixed literal that the WeChat SDK pay request takes, not a
        // server field.
        request.packageValue = "Sign=WXPay";
        request.nonceStr = object.getString("noncestr");// 随机字符串
        request.timeStamp = object.getString("timestamp");// 时间戳
        request.sign = object.getString("sign");//签名
        api.sendReq(request);
    }

    /**
     * 支付宝支付
     */
    @SuppressLint("HandlerLeak")
    private Handler mPayHandler = new Handler() {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread, where the message comes from the alipay worker thread; what
            // 121 ties the two together and obj is the result map from payV2.
            switch (msg.what) {
                case 121:
                    @SuppressWarnings("unchecked")
                    Map<String, String> payResult = (Map<String, String>) msg.obj;
                    // 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                    String resultInfo = payResult.get("result");// 同步返回需要验证的信息
                    // Only resultStatus decides the outcome here; resultInfo is read but not
                    // checked on the device.
                    String resultStatus = payResult.get("resultStatus");
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        new PromptDialog.Builder(TeamDetailActivity.this).title("购买成功!").content("可以在“拼购”中查看我的订单").callBack(new PromptDialog.OnPromptListener() {
                            @Override
                            public void onPrompt() {
                                startActivity(new Intent(TeamDetailActivity.this, TeamOrderActivity.class));
                            }
                        }).build().show();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(TeamDetailActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;

            }
        }
    };

    private void alipay(final JSONObject object) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(TeamDetailActivity.this);
                // payV2 blocks until the user finishes or leaves the Alipay page, so it must run
                // off the main thread; true asks the SDK to show its loading UI.
                Map<String, String> result = alipay.payV2(object.getString("orderString"), true);
                Message msg = Message.obtain();
                // Must match the case in mPayHandler, otherwise the result would fall into the
                // default case and be ignored.
                msg.what = 121;
                msg.obj = result;
                mPayHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Runs on the main thread for any OrderEvent and shows the same success prompt as the Alipay
     * path, with no check of which order it was.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderEvent event) {
        new PromptDialog.Builder(TeamDetailActivity.this).title("购买成功!").content("可以在“拼购”中查看我的订单").callBack(new PromptDialog.OnPromptListener() {
            @Override
            public void onPrompt() {
                startActivity(new Intent(TeamDetailActivity.this, TeamOrderActivity.class));
            }
        }).build().show();
    }

    /**
     * Needs a loaded goodsDetail because it reads both ids from it; success shows a prompt, a
     * server error shows its message, and a network failure is silent.
     */
    private void collection() {
        JSONObject object = new JSONObject();
        object.put("goodsbase_id", goodsDetail.getGoodsbase().getGoodsbase_id());
        object.put("goodsinfo_id", goodsDetail.getGoodsinfo().getGoodsinfo_id());
        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        HttpHelper.getInstance().getService(GoodsApi.class)
                .favorite(EncryptUtil.encryptTdnt(object.toJSONString()))
                .enqueue(new Callback<Result>() {
                    @Override
                    public void onResponse(Call<Result> call, Response<Result> response) {
                        if (response.body() != null) {
                            Result result = JSON.parseObject(response.body().getAlldata(), Result.class);
                            if (result.getCode() == 1) {
                                new PromptDialog.Builder(TeamDetailActivity.this).title("收藏成功!").content("可以在我的收藏中查看已收藏的宝贝").build().show();
                            } else {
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
     * 点赞
     */
    private void zan(final int position) {
        // The item is captured before the request, and the response writes back through the same
        // position, so the list must not be reordered while the request runs.
        final GoodsEvaluation data = mAdapter.getItem(position);
        JSONObject object = new JSONObject();
        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        object.put("evaluation_id", data.getEvaluation_id());
        // A liked item (like == 1) sends type 2 and an unliked item sends type 1, so each tap
        // toggles the state.
        if (data.getLike() == 1) {
            object.put("type", 2);
        } else {
            object.put("type", 1);
        }
        HttpHelper.getInstance().getService(GoodsApi.class)
                .evaluationLike(EncryptUtil.encryptTdnt(object.toJSONString()))
                .enqueue(new Callback<Result>() {
                    @Override
                    public void onResponse(Call<Result> call, Response<Result> response) {
                        if (response.body() != null) {
                            Result result = JSON.parseObject(response.body().getAlldata(), Result.class);
                            if (result.getCode() == 1) {
                                // The state is updated only after a success: a liked item with 5
                                // likes becomes unliked with 4, and an unliked item with 5 becomes
                                // liked with 6.
                                if (data.getLike() == 1) {
                                    mAdapter.getItem(position).setLike(0);
                                    mAdapter.getItem(position).setLikes(data.getLikes() - 1);
                                } else {
                                    mAdapter.getItem(position).setLike(1);
                                    mAdapter.getItem(position).setLikes(data.getLikes() + 1);
                                }
                                // Rebinds just this row to show the new icon and count.
                                mAdapter.notifyItemChanged(position);
                            } else {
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
     * Purchase quantity for the open sheet; buyDialog resets it to 1 and the first confirm fixes
     * it into param as "num".
     */
    private int buyNum = 1;

    @BindView(R.id.banner)
    Banner mBanner;
    @BindView(R.id.name)
    TextView mName;
    @BindView(R.id.description)
    TextView mDes;
    @BindView(R.id.team_price)
    TextView mTeamPrice;
    @BindView(R.id.vip_price)
    TextView mVipPrice;
    @BindView(R.id.timer)
    TextView mTimer;
    @BindView(R.id.cart)
    TextView mOnlyBuy;
    @BindView(R.id.buy)
    TextView mTeamBuy;
    @BindView(R.id.recyclerView)
    RecyclerView mTeamRecyclerView;
    //评论
    @BindView(R.id.evaluation_num)
    MsgView mEvaluationNum;
    @BindView(R.id.listview)
    RecyclerView mEvaluationRecyclerView;
    /**
     * Evaluation adapter, shared by initSetting, load and zan.
     */
    private GoodsEvaluationAdapter mAdapter;
    /**
     * Ids from the launching intent; only load uses them, to request the detail.
     */
    private int goodsBaseId;
    private int goodsInfoId;
    /**
     * Progress dialog shown during load and dismissed on every response or failure.
     */
    private ProgressHudDialog mDialog;
    /**
     * Null until load succeeds; the buy flow, the buttons and collection all read it.
     */
    private GoodsDetail goodsDetail;
    /**
     * Order parameters rebuilt by each buyDialog and filled step by step before the order request.
     */
    private JSONObject param;
    /**
     * Kept so onDestroy can stop the endless one-second tick.
     */
    private CountDownTimer mDownTimer;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
        // Without this cancel the Long.MAX_VALUE timer would keep ticking and writing to mTimer
        // after the screen is gone.
        if (mDownTimer != null) {
            mDownTimer.cancel();
        }
    }
}
