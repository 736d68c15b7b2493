/*
 * Shows the user's points orders as a paged, pull-to-refresh list, and lets each row be paid,
 * received, refunded, cancelled, tracked or opened, depending on the order's numeric state. Every
 * server call sends a JSON object carrying uid and token from App's config, passed through
 * EncryptUtil.encryptTdnt; the reply's alldata string is parsed again into a Result whose code 1
 * means success. The page counter is shared by refresh, load-more and the stale-reply checks in
 * load. Alipay runs on a worker thread and posts its result map to mHandler, which edits the list
 * on the main thread. An OrderEvent reloads from page one.
 */
package com.BravoZa.tdnt.activity.gift;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.activity.WebViewActivity;
import com.BravoZa.tdnt.adapter.IntegralPlusOrderAdapter;
import com.BravoZa.tdnt.api.GiftApi;
import com.BravoZa.tdnt.api.http.HttpHelper;
import com.BravoZa.tdnt.api.http.Result;
import com.BravoZa.tdnt.base.BaseActivity;
import com.BravoZa.tdnt.comon.App;
import com.BravoZa.tdnt.comon.Constants;
import com.BravoZa.tdnt.entity.DataList;
import com.BravoZa.tdnt.entity.IntegralPlusOrder;
import com.BravoZa.tdnt.entity.event.OrderEvent;
import com.BravoZa.tdnt.util.EncryptUtil;
import com.BravoZa.tdnt.widget.EmptyView;
import com.BravoZa.tdnt.widget.PopWindow;
import com.BravoZa.tdnt.widget.PromptDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.barlibrary.ImmersionBar;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 积分订单
 */

public class IntegralPlusOrderActivity extends BaseActivity {

    /**
     * Bound by ButterKnife to the views with these ids, so the layout from getContentViewResId
     * must contain both.
     */
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout mRefreshLayout;

    /**
     * Starts with no data; load fills it, and the action methods remove or redraw its rows.
     */
    private IntegralPlusOrderAdapter mAdapter;
    /**
     * One-based number of the newest page requested; load sets it to 1 on refresh, adds one for
     * load-more, and takes one back when a load-more fails.
     */
    private int page;

    @Override
    protected void initSetting() {
        // Paired with the destroy call in onDestroy; toolbar is inherited and used as the title
        // bar.
        ImmersionBar.with(this).titleBar(toolbar).statusBarColor(R.color.colorPrimaryDark).init();
        setTitle("积分订单");
        mRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load(false);
            }
        });
        // Data starts as null and only arrives through load.
        mAdapter = new IntegralPlusOrderAdapter(R.layout.item_order, null);
        mAdapter.setEnableLoadMore(true);
        mAdapter.openLoadAnimation();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // Load-more calls load(true), which moves page forward before the request goes out.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                load(true);
            }
        }, mRecyclerView);
        mAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                new AlertDialog.Builder(IntegralPlusOrderActivity.this)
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
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Each button looks up the row's order at click time, and the chosen action
                // receives that position so it can later redraw or remove the row.
                final IntegralPlusOrder order = mAdapter.getItem(position);
                switch (view.getId()) {
                    case R.id.order_action_3:
                        orderAction3(order, position);
                        break;
                    case R.id.order_action_2:
                        orderAction2(order, position);
                        break;
                    // Tapping the order area opens the detail screen, keyed by order_id.
                    case R.id.order:
                        Intent intent = new Intent(IntegralPlusOrderActivity.this, IntegralPlusOrderDetailActivity.class);
                        intent.putExtra("order_id", order.getOrder_id());
                        startActivity(intent);
                        break;
                }
            }
        });
        // Shows the spinner for the first fetch, because the swipe gesture that normally starts it
        // has not happened; load's callbacks turn it off.
        mRefreshLayout.setRefreshing(true);
        load(false);
    }

    /**
     * Action for the order_action_3 button, chosen by state: 0 opens a payment menu, 1 and 2
     * confirm receipt, 3 asks for a refund, 6 asks before cancelling. Any other state does
     * nothing.
     */
    private void orderAction3(final IntegralPlusOrder order, final int position) {
        switch (order.getState()) {
            case 0:
                View view = LayoutInflater.from(this).inflate(R.layout.dialog_center_menu, null, false);
                // The menu is anchored below this row's order_action_3 view. The ids found next
                // belong to the inflated menu, not the row, and are reused for the two payment
                // choices.
                final PopWindow popWindow = new PopWindow.PopupWindowBuilder(this).setView(view).setFocusable(true).setOutsideTouchable(true).create().showAsDropDown(mAdapter.getViewByPosition(position, R.id.order_action_3));
                TextView wView = view.findViewById(R.id.order_action_1);
                wView.setText("微信支付");
                wView.setTextColor(Color.parseColor("#05ca00"));
                wView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // pay_type 2 selects WeChat Pay in pay's reply handling; the menu is
                        // dismissed at once and the request carries on by itself.
                        pay(order.getOrder_id(), 2, position);
                        popWindow.dismiss();
                    }
                });
                TextView aView = view.findViewById(R.id.order_action_3);
                aView.setText("支付宝支付");
                aView.setTextColor(Color.parseColor("#00adf6"));
                aView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // pay_type 1 selects Alipay in pay's reply handling.
                        pay(order.getOrder_id(), 1, position);
                        popWindow.dismiss();
                    }
                });
                break;
            case 1:
                receipt(order.getOrder_id(), position);
                break;
            case 2:
                receipt(order.getOrder_id(), position);
                break;
            case 3:
                refund(order.getOrder_id(), position);
                break;
            case 6:
                new AlertDialog.Builder(IntegralPlusOrderActivity.this)
                        .setMessage("您确认要取消订单吗？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                del(order.getOrder_id(), position);
                            }
                        }).create().show();
                break;
        }
    }

    /**
     * Action for the order_action_2 button: state 0 asks before cancelling, 1 and 3 ask for a
     * refund, 2 opens parcel tracking. Other states do nothing.
     */
    private void orderAction2(final IntegralPlusOrder order, final int position) {
        switch (order.getState()) {
            case 0:
                new AlertDialog.Builder(IntegralPlusOrderActivity.this)
                        .setMessage("您确认要取消订单吗？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                del(order.getOrder_id(), position);
                            }
                        }).create().show();
                break;
            case 1:
                refund(order.getOrder_id(), position);
                break;
            case 2:
                Intent intent = new Intent(IntegralPlusOrderActivity.this, WebViewActivity.class);
                intent.putExtra(WebViewActivity.WEB_TITLE, "物流信息");
                // The tracking page is a web address built from the order's express company code
                // and tracking number, shown in WebViewActivity.
                intent.putExtra(WebViewActivity.WEB_URL, "https://m.kuaidi100.com/index_all.html?type=" + order.getExpress_com() + "&postid=" + order.getExpress_num());
                startActivity(intent);
                break;
            case 3:
                refund(order.getOrder_id(), position);
                break;
        }
    }

    private void orderAction1(IntegralPlusOrder order, int position) {
        switch (order.getState()) {
            case 1:
                refund(order.getOrder_id(), position);
                break;
        }
    }

    /**
     * The thank-you dialog appears on code 1, and the row is redrawn only after the dialog is
     * dismissed. Any other code shows the server's message.
     */
    private void receipt(int order_id, final int position) {
        // Same request body as the other calls: identity fields plus the order id, serialized and
        // then encrypted.
        JSONObject object = new JSONObject();
        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        object.put("order_id", order_id);
        HttpHelper.getInstance().getService(GiftApi.class).receipt(EncryptUtil.encryptTdnt(object.toJSONString())).enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                if (response.body() != null) {
                    // The outer Result only carries alldata, so the real code and message come
                    // from parsing that string a second time.
                    Result result = JSON.parseObject(response.body().getAlldata(), Result.class);
                    if (result.getCode() == 1) {
                        new PromptDialog.Builder(IntegralPlusOrderActivity.this).title("收货成功!").content("感谢惠顾！TDNT竭诚为您服务").callBack(new PromptDialog.OnPromptListener() {
                            @Override
                            public void onPrompt() {
                                mAdapter.notifyItemChanged(position);
                            }
                        }).build().show();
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
     * Asks the server to pay order_id with pay_type. On code 1, is_over equal to 1 in the reply
     * data ends the payment here with a success dialog. Otherwise that data is handed to the SDK
     * that matches pay_type. Any other code, or a reply with no body, is ignored.
     */
    private void pay(int order_id, final int pay_type, final int position) {
        JSONObject object = new JSONObject();
        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        object.put("order_id", order_id);
        object.put("pay_type", pay_type);
        HttpHelper.getInstance().getService(GiftApi.class).pay(EncryptUtil.encryptTdnt(object.toJSONString())).enqueue(new Callback<Result<JSONObject>>() {
            @Override
            public void onResponse(Call<Result<JSONObject>> call, Response<Result<JSONObject>> response) {
                if (response.body() != null) {
                    // A TypeReference keeps the generic JSONObject data type, so getData returns a
                    // JSONObject and not an untyped value.
                    Result<JSONObject> result = JSON.parseObject(response.body().getAlldata(), new TypeReference<Result<JSONObject>>() {
                    });
                    if (result.getCode() == 1) {
                        if (result.getData().getIntValue("is_over") == 1) {
                            new PromptDialog.Builder(IntegralPlusOrderActivity.this).title("支付成功!").content("感谢惠顾！我们会尽快为您发货").callBack(new PromptDialog.OnPromptListener() {
                                @Override
                                public void onPrompt() {
                                    mAdapter.notifyItemChanged(position);
                                }
                            }).build().show();
                        } else {
                            // Only 1 and 2 are handled; any other pay_type launches no SDK.
                            if (pay_type == 1) {
                                alipay(result.getData(), order_id);
                            } else if (pay_type == 2) {
                                wpay(result.getData());
                            }
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<Result<JSONObject>> call, Throwable t) {

            }
        });
    }

    /**
     * Builds a WeChat payment request from the server's data fields appid, partnerid, prepayid,
     * noncestr, timestamp and sign, and sends it to the WeChat app; the outcome is not received
     * here.
     */
    private void wpay(JSONObject data) {
        final IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("WX_APP_ID_PLACEHOLDER");
        PayReq payReq = new PayReq();
        payReq.appId = data.getString("appid");
        payReq.partnerId = data.getString("partnerid");
        payReq.prepayId = data.getString("prepayid");
        // The WeChat SDK expects this fixed package value for app payments, not a value taken from
        // the server.
        payReq.packageValue = "Sign=WXPay";
        payReq.nonceStr = data.getString("noncestr");
        payReq.timeStamp = data.getString("timestamp");
        payReq.sign = data.getString("sign");
        api.sendReq(payReq);
    }

    /**
     * Delivered on the main thread, so load can touch the adapter directly; each event restarts
     * the list from page one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderEvent event) {
        load(false);
    }

    /**
     * 支付宝 支付
     */
    private void alipay(final JSONObject object, final int orderId) {
        // payV2 waits for the user to finish in the Alipay UI, so it runs on a new thread. The
        // result goes to mHandler, because the adapter and Toast must be used on the main thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(IntegralPlusOrderActivity.this);
                // orderString is the signed order string from the pay reply; it is passed to the
                // SDK unchanged.
                Map<String, String> result = alipay.payV2(object.getString("orderString"), true);
                Message msg = Message.obtain();
                // 121 is the only message code mHandler handles; changing it here means changing
                // the case there too.
                msg.what = 121;
                msg.obj = result;
                // arg1 carries the order id; the handler removes the row holding that order on
                // success.
                msg.arg1 = orderId;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so handleMessage may edit the list.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 121: {
                    @SuppressWarnings("unchecked")
                    Map<String, String> payResult = (Map<String, String>) msg.obj;
                    String resultInfo = payResult.get("result");
                    String resultStatus = payResult.get("resultStatus");
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(IntegralPlusOrderActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // The row is found by order id, not by the clicked position, so the right
                        // row is removed even if the list changed while the payment was open. If
                        // no row has that id, nothing is removed.
                        for (int i = 0; i < mAdapter.getData().size(); i++) {
                            if (mAdapter.getData().get(i).getOrder_id() == msg.arg1) {
                                mAdapter.remove(i);
                                break;
                            }
                        }
                    } else {
                        Toast.makeText(IntegralPlusOrderActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }
        }
    };

    /**
     * Cancels the order on the server; on code 1 the row at the position captured when the button
     * was clicked is removed. Any other code shows the server's message.
     */
    private void del(int order_id, final int position) {
        final JSONObject object = new JSONObject();
        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        object.put("order_id", order_id);
        HttpHelper.getInstance().getService(GiftApi.class).del(EncryptUtil.encryptTdnt(object.toJSONString())).enqueue(new Callback<Result>() {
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

            }
        });
    }

    /**
     * Files a refund request. On code 1 it shows a toast and a dialog, and redraws the row once
     * the dialog is dismissed, so that row can show a state read from the order object. Other
     * codes show the server's message.
     */
    private void refund(int order_id, final int position) {
        JSONObject object = new JSONObject();
        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        object.put("order_id", order_id);
        HttpHelper.getInstance().getService(GiftApi.class).refund(EncryptUtil.encryptTdnt(object.toJSONString())).enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                if (response.body() != null) {
                    Result result = JSON.parseObject(response.body().getAlldata(), Result.class);
                    if (result.getCode() == 1) {
                        toast("已申请退货!");
                        new PromptDialog.Builder(IntegralPlusOrderActivity.this).title("申请成功!").content("我们会尽快处理，竭诚为您服务").callBack(new PromptDialog.OnPromptListener() {
                            @Override
                            public void onPrompt() {
                                mAdapter.notifyItemChanged(position);
                            }
                        }).build().show();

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
     * isLoad false restarts at page 1 and turns load-more back on; true asks for the next page.
     * requestPage records which page this call is for, so a reply is used only while page still
     * equals it.
     */
    private void load(final boolean isLoad) {
        if (!isLoad) {
            page = 1;
            mAdapter.setEnableLoadMore(true);
        } else {
            page++;
        }
        final int requestPage = page;
        JSONObject object = new JSONObject();
        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        object.put("type", 0);
        object.put("page", page);
        object.put("limit", Constants.PAGE_SIZE);
        HttpHelper.getInstance().getService(GiftApi.class).list(EncryptUtil.encryptTdnt(object.toJSONString())).enqueue(new Callback<Result<DataList<IntegralPlusOrder>>>() {
            @Override
            public void onResponse(Call<Result<DataList<IntegralPlusOrder>>> call, Response<Result<DataList<IntegralPlusOrder>>> response) {
                // Drops stale replies. For example, a load-more for page 2 is pending when the
                // user refreshes: page goes back to 1, so the page-2 reply (requestPage 2) is
                // ignored instead of being appended to the new first page.
                if (requestPage != page) return;
                // The refresh spinner is stopped on any response, with or without a body;
                // onFailure stops it separately.
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
                if (response.body() != null) {
                    Result<DataList<IntegralPlusOrder>> result = JSON.parseObject(response.body().getAlldata(), new TypeReference<Result<DataList<IntegralPlusOrder>>>() {
                    });
                    if (result.getCode() == 1) {
                        // page equals requestPage here, so page 1 replaces the list and later
                        // pages are appended.
                        if (page == 1) {
                            mAdapter.setNewData(result.getData().getList());
                            // The empty view is set only when the first page comes back with no
                            // rows.
                            if (mAdapter.getData().size() < 1) {
                                mAdapter.setEmptyView(new EmptyView(IntegralPlusOrderActivity.this, "没有积分订单", null));
                            }
                        } else {
                            mAdapter.addData(result.getData().getList());
                            mAdapter.loadMoreComplete();
                        }
                        // A short page means there is nothing more to fetch. For example, with a
                        // page size of 10, a reply of 7 rows stops load-more until the next
                        // refresh turns it back on.
                        if (result.getData().getList().size() < Constants.PAGE_SIZE) {
                            mAdapter.loadMoreEnd();
                        }
                    } else if (isLoad) {
                        // Undoes the increment from load so a retry asks for the same page: a
                        // failed request for page 3 leaves page at 2, and the next load-more asks
                        // for 3 again. A failed refresh leaves page at 1.
                        page--;
                        mAdapter.loadMoreFail();
                    }
                } else if (isLoad) {
                    page--;
                    mAdapter.loadMoreFail();
                }
            }

            @Override
            public void onFailure(Call<Result<DataList<IntegralPlusOrder>>> call, Throwable t) {
                // Same stale check as onResponse, so a late failure cannot roll back the page of a
                // newer request.
                if (requestPage != page) return;
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
                if (isLoad) {
                    page--;
                    mAdapter.loadMoreFail();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ImmersionBar state set up in initSetting.
        ImmersionBar.with(this).destroy();
    }

    @Override
    public int getContentViewResId() {
        // This layout must supply the recyclerView and refreshLayout ids bound above.
        return R.layout.common_list_2;
    }

    @Override
    public boolean showToolBar() {
        return true;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }
}
