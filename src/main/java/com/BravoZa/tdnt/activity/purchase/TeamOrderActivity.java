/*
 * Shows the signed-in user's group-buy orders in a paged, pull-to-refresh list and lets the user
 * act on each one: pay through WeChat Pay or Alipay, cancel, ask for a return, track the parcel,
 * confirm receipt, delete or buy again. initSetting builds the adapter and listeners and then
 * calls load, which fetches pages through TeamApi and replaces or extends the adapter data. Each
 * row's order state decides which of the three action buttons show and what they say, and
 * orderAction1, orderAction2 and orderAction3 switch on that same state to pick a request or a
 * screen. Requests send uid, token and order fields as encrypted JSON, and most of them remove the
 * row by adapter position when the reply code is 1. Alipay results come back from a worker thread
 * through mHandler.
 */
package com.BravoZa.tdnt.activity.purchase;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.activity.WebViewActivity;
import com.BravoZa.tdnt.api.OrderApi;
import com.BravoZa.tdnt.api.TeamApi;
import com.BravoZa.tdnt.api.http.HttpHelper;
import com.BravoZa.tdnt.api.http.Result;
import com.BravoZa.tdnt.base.BaseActivity;
import com.BravoZa.tdnt.comon.App;
import com.BravoZa.tdnt.comon.Constants;
import com.BravoZa.tdnt.comon.ImageCrop;
import com.BravoZa.tdnt.comon.ImageLoader;
import com.BravoZa.tdnt.entity.DataList;
import com.BravoZa.tdnt.entity.Order;
import com.BravoZa.tdnt.entity.TeamOrder;
import com.BravoZa.tdnt.entity.event.OrderEvent;
import com.BravoZa.tdnt.util.EncryptUtil;
import com.BravoZa.tdnt.util.TimeUtil;
import com.BravoZa.tdnt.widget.EmptyView;
import com.BravoZa.tdnt.widget.PopWindow;
import com.BravoZa.tdnt.widget.PromptDialog;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * List screen for group-buy orders. Its layout is common_list_2, and the two views below are bound
 * by id from it, so that layout must contain recyclerView and refreshLayout.
 */
public class TeamOrderActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout mRefreshLayout;
    
    /**
     * Holds every loaded page of orders in one list. The row positions it hands to the click
     * handlers are the positions that the request callbacks later remove.
     */
    private BaseQuickAdapter<TeamOrder, BaseViewHolder> mAdapter;
    /**
     * Last page requested; load sets it to 1 on refresh and raises it by one for each load-more.
     * It steps back after a failed load-more, so the next attempt asks for the same page again.
     */
    private int page;
    /**
     * Sent as the list filter "type" on every request. Nothing in this class changes it from 0.
     */
    private int type = 0;

    /**
     * Runs once during setup. It styles the status bar, wires pull-to-refresh and load-more to
     * load, builds the row adapter with its child-click routing, and starts the first load. The
     * adapter must exist before load is called, because load touches mAdapter.
     */
    @Override
    protected void initSetting() {
        ImmersionBar.with(this)
                .titleBar(toolbar)
                .statusBarColor(R.color.colorPrimaryDark)
                .init();
        // The title reads "联友购订单", the group-buy order list.
        setTitle("联友购订单");
        mRefreshLayout.setColorSchemeResources(R.color.colorAccent,
                R.color.colorPrimary, R.color.colorPrimaryDark);
        // A pull resets to page 1 (load(false)), so the reply replaces the whole list rather than
        // appending to it.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load(false);
            }
        });
        // Binds one TeamOrder per row with item_order. The adapter starts with null data, and load
        // fills it later with setNewData or addData.
        mAdapter = new BaseQuickAdapter<TeamOrder, BaseViewHolder>(R.layout.item_order, null) {
            @Override
            protected void convert(BaseViewHolder helper, TeamOrder item) {
                // The third button gets the red background on every bind, so a recycled row shows
                // the same style whatever state it held before.
                helper.getView(R.id.order_action_3).setBackgroundResource(R.drawable.btn_red_action_selector);
                // The order number is the create time, reformatted by TimeUtil with the pattern
                // yyyyMMddHHmmss, followed directly by the order id and then the user id, with no
                // separator. The money line appends the postage in brackets only when the postage
                // is above zero. For example, a pay amount of 99 with postage 10 reads
                // 实付：99(含运费:10), while postage 0 leaves just 实付：99.
                helper.setText(R.id.order, TimeUtil.string2String(item.getCreate_time(),
                        new SimpleDateFormat("yyyyMMddHHmmss")) + item.getOrder_id() + item.getUser_id())
                        .setText(R.id.order_status, item.getState_msg())
                        .setText(R.id.buy_num, "共" + item.getNum() + "件")
                        .setText(R.id.order_money, "实付：" + item.getPay_amount() +
                                (item.getPost_amount() > 0 ? "(含运费:" + item.getPost_amount() + ")" : ""))
                        .addOnClickListener(R.id.order)
                        .addOnClickListener(R.id.order_action_1)
                        .addOnClickListener(R.id.order_action_2)
                        .addOnClickListener(R.id.order_action_3);
                // A TeamOrder carries a single product, so it is copied into a one-element
                // GoodsBean list. This lets the shared item_order_goods_2 row layout, built for
                // regular orders, show it. The fight id goes into the bean's id field.
                List<Order.InfoBean.GoodsBean> goods = new ArrayList<>();
                Order.InfoBean.GoodsBean goodsBean = new Order.InfoBean.GoodsBean();
                goodsBean.setCover(item.getCover());
                goodsBean.setGoods_name(item.getName());
                goodsBean.setSize_name(item.getSize_name());
                goodsBean.setNum(item.getNum());
                goodsBean.setVip_price(item.getAmount());
                goodsBean.setGoodsbase_id(item.getGoodsbase_id());
                goodsBean.setGoodsinfo_id(item.getGoodsinfo_id());
                goodsBean.setGoodssize_id(item.getGoodssize_id());
                goodsBean.setId(item.getFight_id());
                goods.add(goodsBean);
                // A new layout manager and adapter are set on the nested list at every bind. This
                // replaces whatever a recycled row held before.
                RecyclerView recyclerView = helper.getView(R.id.recyclerView);
                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                layoutManager.setOrientation(OrientationHelper.VERTICAL);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(new BaseQuickAdapter<Order.InfoBean.GoodsBean, BaseViewHolder>(R.layout.item_order_goods_2, goods) {
                    @Override
                    protected void convert(BaseViewHolder helper, Order.InfoBean.GoodsBean item) {
                        ImageLoader.load(ImageCrop.getImageUrl(item.getCover(), 200, 200, 1), (ImageView) helper.getView(R.id.cover));

                        helper.setText(R.id.name, item.getGoods_name())
                                .setText(R.id.size_name, "尺码：" + item.getSize_name())
                                .setText(R.id.order_num, "数量：" + item.getNum())
                                .setText(R.id.price, "¥ " + item.getPrice())
                                .setText(R.id.vip_price, "¥ " + item.getVip_price());
                        // Tapping the product opens TeamDetailActivity for its goodsinfo_id.
                        // orderAction1 and orderAction3 use the same route for "buy again".
                        helper.getView(R.id.goods_item_layout).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(mContext, TeamDetailActivity.class);
                                intent.putExtra("goodsinfo_id", item.getGoodsinfo_id());
                                mContext.startActivity(intent);
                            }
                        });
                        TextView textView = helper.getView(R.id.price);
                        // The strike-through flag is added to the paint's existing flags. The
                        // struck price sits beside vip_price, which is the amount
                        // actually charged.
                        textView.getPaint().setFlags(textView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                });
                // Each branch sets all three action buttons to shown or GONE, because rows are
                // recycled and any button left unset would keep the previous order's state.
                // setGone(id, false) hides a button; setVisible(id, true) shows it. The same state
                // numbers drive orderAction1, orderAction2 and orderAction3, so a label added here
                // needs a matching case there.
                switch (item.getState()) {
                    case 0:
                        helper.setGone(R.id.order_action_1, false)
                                .setVisible(R.id.order_action_2, true)
                                .setText(R.id.order_action_2, "取消订单")
                                .setVisible(R.id.order_action_3, true)
                                .setText(R.id.order_action_3, "立即付款");
                        break;
                    case 1:
                        helper.setVisible(R.id.order_action_1, true)
                                .setText(R.id.order_action_1, "再次购买")
                                .setVisible(R.id.order_action_2, true)
                                .setText(R.id.order_action_2, "申请退货")
                                .setGone(R.id.order_action_3, false)
                                .setText(R.id.order_action_3, "");
                        break;
                    case 2:
                        helper.setVisible(R.id.order_action_1, true)
                                .setText(R.id.order_action_1, "再次购买")
                                .setVisible(R.id.order_action_2, true)
                                .setText(R.id.order_action_2, "查看物流")
                                .setVisible(R.id.order_action_3, true)
                                .setText(R.id.order_action_3, "确认收货");
                        break;
                    case 3:
                        helper.setGone(R.id.order_action_1, false)
                                .setVisible(R.id.order_action_2, true)
                                .setText(R.id.order_action_2, "申请退货")
                                .setVisible(R.id.order_action_3, true)
                                .setText(R.id.order_action_3, "再次购买");
                        // Only state 3 rebuilds the money line as HTML, and it shows the postage
                        // bracket even when the postage is 0. Every other state uses the plain
                        // text set above.
                        helper.setText(R.id.order_money, Html.fromHtml("实付：" +
                                item.getPay_amount() +
                                "<span style=\"color: #313131;\">(含运费:" + item.getPost_amount() + ")</span>"));
                        break;
                    case 4:
                        helper.setGone(R.id.order_action_1, false)
                                .setGone(R.id.order_action_2, false)
                                .setVisible(R.id.order_action_3, true)
                                .setText(R.id.order_action_3, "再次购买");
                        break;
                    case 5:
                        helper.setGone(R.id.order_action_1, false)
                                .setGone(R.id.order_action_2, false)
                                .setGone(R.id.order_action_3, false);
                        // State 5 hides all buttons and reuses the item-count and money views for
                        // the text "仅退款，退款正在处理中" (refund only, refund being processed). It clears
                        // the money line, and every other state overwrites both views at the top
                        // of convert.
                        helper.setText(R.id.buy_num, "仅退款，退款正在处理中")
                                .setText(R.id.order_money, "");
                        break;
                    case 6:
                        helper.setGone(R.id.order_action_1, false)
                                .setGone(R.id.order_action_2, false)
                                .setVisible(R.id.order_action_3, true)
                                .setText(R.id.order_action_3, "删除订单");
                        break;
                    case 7:
                        helper.setGone(R.id.order_action_1, false)
                                .setGone(R.id.order_action_2, false)
                                .setVisible(R.id.order_action_3, true)
                                .setText(R.id.order_action_3, "删除订单");
                        break;
                    case 51:
                        helper.setGone(R.id.order_action_1, false)
                                .setGone(R.id.order_action_2, false)
                                .setGone(R.id.order_action_3, false);
                        break;
                    case 52:
                        helper.setGone(R.id.order_action_1, false)
                                .setGone(R.id.order_action_2, false)
                                .setGone(R.id.order_action_3, false);
                        break;
                    default:
                        helper.setGone(R.id.order_action_1, false)
                                .setGone(R.id.order_action_2, false)
                                .setGone(R.id.order_action_3, false);
                        break;
                }
                // The avatar strip is rebuilt from scratch on each bind. Emptying it first stops a
                // recycled row from stacking its previous order's avatars in front of the new
                // ones.
                FlexboxLayout flexboxLayout = helper.getView(R.id.contentView);
                if (flexboxLayout.getChildCount() > 0) {
                    flexboxLayout.removeAllViews();
                }
                // getUser() is read as a JSON array of objects with an "avatar" key. A null or
                // empty array leaves the strip empty.
                if (item.getUser() != null && item.getUser().size() > 0) {
                    for (int i = 0; i < item.getUser().size(); i++) {
                        ImageView imageView = new ImageView(mContext);
                        // 64 by 64 here is in pixels, not dp. A missing avatar shows the bundled
                        // default icon; any other avatar is loaded as a circle from a 128 by 128
                        // crop.
                        imageView.setLayoutParams(new FlexboxLayout.LayoutParams(64, 64));
                        if (TextUtils.isEmpty(item.getUser().getJSONObject(i).getString("avatar"))) {
                            imageView.setImageResource(R.mipmap.icon_avatar_2x);
                        } else {
                            ImageLoader.loadCircle(ImageCrop.getImageUrl(item.getUser().getJSONObject(i).getString("avatar"), 128, 128, 1), imageView);
                        }
                        flexboxLayout.addView(imageView);
                    }
                }
            }
        };
        // Load-more is enabled up front. load(false) turns it back on after a refresh, because
        // loadMoreEnd switches it off once a short page arrives.
        mAdapter.setEnableLoadMore(true);
        mAdapter.openLoadAnimation();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // Passing mRecyclerView lets the adapter call onLoadMoreRequested when the user scrolls to
        // the end. That call is then turned into load(true).
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                load(true);
            }
        }, mRecyclerView);
        // A long press shows a delete confirmation. The handler returns false, so the long click
        // is not reported as consumed.
        mAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                new AlertDialog.Builder(TeamOrderActivity.this)
                        .setMessage("您确认要删除吗？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        }).create().show();
                return false;
            }
        });
        // Routes taps on the three action buttons to orderAction1, orderAction2 or orderAction3
        // with the row's order and position. Taps on the order-number view are registered in
        // convert but reach no case here.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                TeamOrder order = mAdapter.getItem(position);
                switch (view.getId()) {
                    case R.id.order_action_1:
                        orderAction1(order, position);
                        break;
                    case R.id.order_action_2:
                        orderAction2(order, position);
                        break;
                    case R.id.order_action_3:
                        orderAction3(order, position);
                        break;
                }
            }
        });
        // The spinner is shown before the first request so the empty list does not look final
        // while page 1 loads.
        mRefreshLayout.setRefreshing(true);
        load(false);
    }

    /**
     * 第三个按钮：付款、确认收货、再次购买或删除订单
     *
     * @param order
     * @param position
     */
    private void orderAction3(TeamOrder order, int position) {
        // State 0 offers a payment method, 2 confirms receipt, 3 and 4 buy again, and 6 and 7
        // delete after a confirmation. Any other state does nothing.
        switch (order.getState()) {
            case 0:
                View view = LayoutInflater.from(this).inflate(R.layout.dialog_center_menu, null, false);
                // The payment menu is a popup anchored below this row's third button. The adapter
                // finds that view by position, so the row must still be bound on screen.
                PopWindow popWindow = new PopWindow.PopupWindowBuilder(this)
                        .setView(view)
                        .setFocusable(true)
                        .setOutsideTouchable(true)
                        .create()
                        .showAsDropDown(mAdapter.getViewByPosition(position, R.id.order_action_3));
                // The menu layout's first slot becomes the WeChat Pay entry and sends pay_type 2.
                // Its third slot, below, becomes Alipay with pay_type 1. payOrder chooses the SDK
                // by this same number.
                TextView wView = view.findViewById(R.id.order_action_1);
                wView.setText("微信支付");
                wView.setTextColor(Color.parseColor("#05ca00"));
                wView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        payOrder(order.getOrder_id(), 2, position);
                        popWindow.dismiss();
                    }
                });
                TextView aView = view.findViewById(R.id.order_action_3);
                aView.setText("支付宝支付");
                aView.setTextColor(Color.parseColor("#00adf6"));
                aView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        payOrder(order.getOrder_id(), 1, position);
                        popWindow.dismiss();
                    }
                });
                break;
            // This is the button labelled "确认收货" (confirm receipt). The request goes out with no
            // confirmation dialog.
            case 2:
                receiptOrder(order.getOrder_id(), position);
                break;
            case 3:
            case 4:
                Intent intent = new Intent(this, TeamDetailActivity.class);
                intent.putExtra("goodsinfo_id", order.getGoodsinfo_id());
                startActivity(intent);
                break;
            // States 6 and 7 both show "删除订单" (delete order) in convert, so both ask for
            // confirmation and then call delOrderGoods.
            case 6:
                new AlertDialog.Builder(this)
                        .setMessage("您确认要删除订单吗？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                delOrderGoods(order.getOrder_id(), position);
                            }
                        }).create().show();
                break;
            case 7:
                new AlertDialog.Builder(this)
                        .setMessage("您确认要删除订单吗？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                delOrderGoods(order.getOrder_id(), position);
                            }
                        }).create().show();
                break;
        }
    }

    /**
     * 第二个按钮：取消订单、申请退货或查看物流
     *
     * @param order
     * @param position
     */
    private void orderAction2(TeamOrder order, int position) {
        // State 0 cancels after a confirmation, states 1 and 3 send the return request at once,
        // and state 2 opens parcel tracking. Other states do nothing.
        switch (order.getState()) {
            case 0:
                new AlertDialog.Builder(this)
                        .setMessage("您确认要取消订单吗？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                cancelOrder(order.getOrder_id(), position);
                            }
                        }).create().show();
                break;
            case 1:
                refundOrder(order, position);
                break;
            case 2:
                // Opens the parcel-tracking web page in WebViewActivity. The order's express
                // company and tracking number are passed as the type and postid query values.
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra(WebViewActivity.WEB_TITLE, "物流信息");
                intent.putExtra(WebViewActivity.WEB_URL, "https://m.kuaidi100.com/index_all.html?type=" +
                        order.getExpress_com() + "&postid=" + order.getExpress_num());
                startActivity(intent);
                break;
            case 3:
                refundOrder(order, position);
                break;
        }
    }

    /**
     * 第一个按钮：再次购买
     *
     * @param order
     * @param position
     */
    private void orderAction1(TeamOrder order, int position) {
        // Only states 1, 2 and 3 show the first button, labelled "再次购买" (buy again). Each of them
        // opens the product detail page by goodsinfo_id.
        switch (order.getState()) {
            case 1:
            case 2:
            case 3:
                Intent intent = new Intent(this, TeamDetailActivity.class);
                intent.putExtra("goodsinfo_id", order.getGoodsinfo_id());
                startActivity(intent);
                break;
        }
    }

    /**
     * Asks the server to start payment for one order with the chosen pay_type (1 for Alipay, 2 for
     * WeChat Pay). The reply's data is then either a finished payment or the parameters for that
     * SDK.
     */
    private void payOrder(int order_id, int pay_type, int position) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", App.getConfig().getUid());
        jsonObject.put("token", App.getConfig().getToken());
        jsonObject.put("order_id", order_id);
        jsonObject.put("pay_type", pay_type);
        // Like every request in this class, the JSON text goes through EncryptUtil.encryptTdnt
        // before sending. The reply is read from getAlldata() and parsed a second time with
        // fastjson into the result type.
        HttpHelper.getInstance().getService(TeamApi.class).pay(EncryptUtil.encryptTdnt(jsonObject.toJSONString()))
                .enqueue(new Callback<Result<JSONObject>>() {
                    @Override
                    public void onResponse(Call<Result<JSONObject>> call, Response<Result<JSONObject>> response) {
                        if (response.body() != null) {
                            // The TypeReference keeps the generic JSONObject data type, which a
                            // plain Result.class parse would lose.
                            Result<JSONObject> result = JSON.parseObject(response.body().getAlldata(), new TypeReference<Result<JSONObject>>() {
                            });
                            if (result.getCode() == 1) {
                                // When is_over is 1, no SDK is started. The success dialog is
                                // shown instead, and the row is removed once the user acknowledges
                                // it.
                                if (result.getData().getIntValue("is_over") == 1) {
                                    new PromptDialog.Builder(TeamOrderActivity.this)
                                            .title("支付成功!")
                                            .content("感谢惠顾！当收到货后，您还可需要在当前页面确认收货")
                                            .callBack(new PromptDialog.OnPromptListener() {
                                                @Override
                                                public void onPrompt() {
                                                    mAdapter.remove(position);
                                                }
                                            }).build().show();
                                } else {
                                    // Alipay also receives order_id, so the row can be found by id
                                    // when the result returns. WeChat Pay gets only the server's
                                    // signed fields, and its outcome is not handled in this class.
                                    if (pay_type == 1) {
                                        alipay(result.getData(), order_id);
                                    } else if (pay_type == 2) {
                                        wpay(result.getData());
                                    }
                                }
                            } else {
                                // A null body gives the user no message. Only
                                // a non-1 code shows the server's message.
                                toast(result.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<JSONObject>> call, Throwable t) {
                        // A transport failure means no payment was started, and the row stays as
                        // it is.
                        toast("网络错误，支付未能发起");
                    }
                });
    }

    /**
     * Copies the server's prepay fields (appid, partnerid, prepayid, noncestr, timestamp, sign)
     * into a PayReq and sends it to the WeChat app. The fixed package value "Sign=WXPay" is the
     * value the WeChat SDK expects for app payments.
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
     * Any OrderEvent delivered here reloads page 1 on the main thread, because load touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderEvent event) {
        load(false);
    }

    /**
     * payV2 blocks until the user finishes paying, so it runs on a new thread. The result goes
     * back to the main thread through mHandler with what 121 and the order id in arg1.
     */
    private void alipay(final JSONObject object, final int orderId) {
        // The SDK call and the message to mHandler both happen on the new thread, and
        // handleMessage runs on the main thread that created mHandler.
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(TeamOrderActivity.this);
                // payV2 takes the signed order string from the server reply under the
                // "orderString" key.
                Map<String, String> result = alipay.payV2(object.getString("orderString"), true);
                Message msg = Message.obtain();
                msg.what = 121;
                msg.obj = result;
                msg.arg1 = orderId;
                mHandler.sendMessage(msg);
            }
        };
        Thread alipayThread = new Thread(payRunnable);
        alipayThread.start();
    }

    private void evaluate(int id, int position) {

    }

    /**
     * 删除订单
     *
     * @param id
     * @param position
     */
    private void delOrderGoods(int id, int position) {
        // Deletes an order by id and, on code 1, removes the row at the position captured when the
        // button was tapped.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", App.getConfig().getUid());
        jsonObject.put("token", App.getConfig().getToken());
        jsonObject.put("order_id", id);
        HttpHelper.getInstance().getService(TeamApi.class).del(EncryptUtil.encryptTdnt(jsonObject.toJSONString()))
                .enqueue(new Callback<Result>() {
                    @Override
                    public void onResponse(Call<Result> call, Response<Result> response) {
                        if (response.body() != null) {
                            Result result = JSON.parseObject(response.body().getAlldata(), Result.class);
                            if (result.getCode() == 1) {
                                mAdapter.remove(position);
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
     * 收货
     *
     * @param id
     * @param position
     */
    private void receiptOrder(int id, final int position) {
        // Confirms receipt of one order. The row is removed only after the user closes the success
        // dialog, not when the reply arrives.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", App.getConfig().getUid());
        jsonObject.put("token", App.getConfig().getToken());
        jsonObject.put("order_id", id);
        HttpHelper.getInstance().getService(TeamApi.class).receipt(EncryptUtil.encryptTdnt(jsonObject.toJSONString()))
                .enqueue(new Callback<Result>() {
                    @Override
                    public void onResponse(Call<Result> call, Response<Result> response) {
                        if (response.body() != null) {
                            Result result = JSON.parseObject(response.body().getAlldata(), Result.class);
                            if (result.getCode() == 1) {
                                new PromptDialog.Builder(TeamOrderActivity.this)
                                        .title("收货成功!")
                                        .content("感谢惠顾！TDNT竭诚为您服务")
                                        .callBack(new PromptDialog.OnPromptListener() {
                                            @Override
                                            public void onPrompt() {
                                                mAdapter.remove(position);
                                            }
                                        }).build().show();
                            } else {
                                toast(result.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Result> call, Throwable t) {
                        toast("网络错误，确认收货失败");
                    }
                });
    }

    /**
     * 提醒订单
     *
     * @param info_id orderinfo_id
     */
    @Deprecated
    private void remindOrder(int info_id, final int position) {
        // Sends a remind request through OrderApi, keyed by info_id rather than order_id. Success
        // only shows a toast and does not change the list.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", App.getConfig().getUid());
        jsonObject.put("token", App.getConfig().getToken());
        jsonObject.put("info_id", info_id);
        HttpHelper.getInstance().getService(OrderApi.class).remindOrder(EncryptUtil.encryptTdnt(jsonObject.toJSONString()))
                .enqueue(new Callback<Result>() {
                    @Override
                    public void onResponse(Call<Result> call, Response<Result> response) {
                        if (response.body() != null) {
                            Result result = JSON.parseObject(response.body().getAlldata(), Result.class);
                            if (result.getCode() == 1) {
                                toast("提醒操作成功!");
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
     * Requests a return for the whole order quantity, sent as num. On success the row is removed
     * once the success dialog is acknowledged.
     */
    private void refundOrder(TeamOrder order, final int position) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", App.getConfig().getUid());
        jsonObject.put("token", App.getConfig().getToken());
        jsonObject.put("order_id", order.getOrder_id());
        jsonObject.put("num", order.getNum());
        HttpHelper.getInstance().getService(TeamApi.class).refund(EncryptUtil.encryptTdnt(jsonObject.toJSONString()))
                .enqueue(new Callback<Result>() {
                    @Override
                    public void onResponse(Call<Result> call, Response<Result> response) {
                        if (response.body() != null) {
                            Result result = JSON.parseObject(response.body().getAlldata(), Result.class);
                            if (result.getCode() == 1) {
                                new PromptDialog.Builder(TeamOrderActivity.this)
                                        .title("申请成功!")
                                        .content("可以在当前页面查看退货进度，我们竭诚为您服务")
                                        .callBack(new PromptDialog.OnPromptListener() {
                                            @Override
                                            public void onPrompt() {
                                                mAdapter.remove(position);
                                            }
                                        }).build().show();
                            } else {
                                toast(result.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Result> call, Throwable t) {
                        toast("网络错误，退货申请失败");
                    }
                });
    }

    /**
     * Cancels an unpaid order. Unlike receipt and return, success removes the row straight away,
     * with only a toast and no dialog.
     */
    private void cancelOrder(int order_id, final int position) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", App.getConfig().getUid());
        jsonObject.put("token", App.getConfig().getToken());
        jsonObject.put("order_id", order_id);
        HttpHelper.getInstance().getService(TeamApi.class).cancel(EncryptUtil.encryptTdnt(jsonObject.toJSONString()))
                .enqueue(new Callback<Result>() {
                    @Override
                    public void onResponse(Call<Result> call, Response<Result> response) {
                        if (response.body() != null) {
                            Result result = JSON.parseObject(response.body().getAlldata(), Result.class);
                            if (result.getCode() == 1) {
                                toast("订单已取消!");
                                mAdapter.remove(position);
                            } else {
                                toast(result.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Result> call, Throwable t) {
                        toast("网络错误，订单未能取消");
                    }
                });
    }

    /**
     * With isLoad false it resets to page 1, re-enables load-more, shows the spinner and later
     * replaces the list. With isLoad true it asks for the next page and appends it. When a page
     * returns fewer rows than Constants.PAGE_SIZE, load-more stops. For example, with a page size
     * of 10 and 7 rows returned, loadMoreEnd is called.
     */
    private void load(boolean isLoad) {
        if (!isLoad) {
            page = 1;
            mAdapter.setEnableLoadMore(true);
            mRefreshLayout.setRefreshing(true);
        } else {
            page++;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", App.getConfig().getUid());
        jsonObject.put("token", App.getConfig().getToken());
        jsonObject.put("page", page);
        jsonObject.put("limit", Constants.PAGE_SIZE);
        jsonObject.put("type", type);
        // Captures the page this request asked for. A failed load-more steps page back only if no
        // newer request has moved page on since. For example, a page-3 failure while page is still
        // 3 sets it to 2, so the next scroll asks for 3 again.
        final int requestPage = page;
        HttpHelper.getInstance().getService(TeamApi.class).list(EncryptUtil.encryptTdnt(jsonObject.toJSONString()))
                .enqueue(new Callback<Result<DataList<TeamOrder>>>() {
                    @Override
                    public void onResponse(Call<Result<DataList<TeamOrder>>> call, Response<Result<DataList<TeamOrder>>> response) {
                        // The spinner is hidden on any response and also on failure. A null
                        // body leaves the list as it is.
                        if (mRefreshLayout.isRefreshing()) {
                            mRefreshLayout.setRefreshing(false);
                        }
                        if (response.body() != null) {
                            Result<DataList<TeamOrder>> result = JSON.parseObject(response.body().getAlldata(), new TypeReference<Result<DataList<TeamOrder>>>() {
                            });
                            if (result.getCode() == 1) {
                                // On page 1 the list is replaced, and the "暂无订单" (no orders) empty
                                // view is set if no rows came back. Later pages are appended, and
                                // the adapter's load-more state is marked complete.
                                if (page == 1) {
                                    mAdapter.setNewData(result.getData().getList());
                                    if (mAdapter.getData().size() < 1) {
                                        mAdapter.setEmptyView(new EmptyView(TeamOrderActivity.this, "暂无订单", null));
                                    }
                                } else {
                                    mAdapter.addData(result.getData().getList());
                                    mAdapter.loadMoreComplete();
                                }
                                if (result.getData().getList().size() < Constants.PAGE_SIZE) {
                                    mAdapter.loadMoreEnd();
                                }
                            } else {
                                toast(result.getMsg());
                                // A server error during load-more rolls the page back and shows
                                // the retry footer. A failed refresh keeps the old list and only
                                // shows the message.
                                if (isLoad && requestPage == page) {
                                    page--;
                                    mAdapter.loadMoreFail();
                                }
                            }
                        } else if (isLoad && requestPage == page) {
                            page--;
                            mAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<DataList<TeamOrder>>> call, Throwable t) {
                        if (mRefreshLayout.isRefreshing()) {
                            mRefreshLayout.setRefreshing(false);
                        }
                        // A network failure on load-more rolls back in the same way as a server
                        // error. A failed refresh only hides the spinner.
                        if (isLoad && requestPage == page) {
                            page--;
                            mAdapter.loadMoreFail();
                        }
                    }
                });
    }

    /**
     * Created with the no-argument Handler constructor while the activity is being built, so it is
     * tied to the main thread's looper. Messages sent from the Alipay thread are therefore handled
     * on the main thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 121:
                    Map<String, String> map = (Map<String, String>) msg.obj;
                    String resultInfo = map.get("result");
                    String resultStatus = map.get("resultStatus");
                    // Only resultStatus "9000" counts as success and removes the row whose order
                    // id is in arg1. Any
                    // other status, including a cancelled payment, shows the failure toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(TeamOrderActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // The row is found by order id instead of by position, because the list
                        // may have been refreshed or changed while the payment screen was open. If
                        // no row has that id, nothing is removed.
                        for (int i = 0; i < mAdapter.getData().size(); i++) {
                            if (mAdapter.getData().get(i).getOrder_id() == msg.arg1) {
                                mAdapter.remove(i);
                                break;
                            }
                        }
                    } else {
                        Toast.makeText(TeamOrderActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * Tells BaseActivity to show the toolbar that initSetting passes to ImmersionBar as the title
     * bar.
     */
    @Override
    public boolean showToolBar() {
        return true;
    }

    /**
     * This screen reads no extras from its starting intent.
     */
    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    /**
     * The layout must provide the recyclerView and refreshLayout ids bound above.
     */
    @Override
    public int getContentViewResId() {
        return R.layout.common_list_2;
    }

    /**
     * Releases the ImmersionBar state set up in initSetting, after the base class has finished its
     * own teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
    }
}
