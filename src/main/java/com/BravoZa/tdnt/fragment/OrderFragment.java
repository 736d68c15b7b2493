/*
 * Shows the signed-in user's orders in a paged list filtered by an order-state tab, and runs the
 * per-order actions: pay, cancel, remind shipping, confirm receipt, refund, review, delete and
 * reorder. Every server call builds a JSON object with uid and token, encrypts it with
 * EncryptUtil, sends it through OrderApi, and then parses the reply's getAlldata() string as a
 * Result whose code 1 means success. load() is the only path that fills the adapter. The action
 * methods change single rows by adapter position, and payment results from Alipay come back
 * through mHandler. The fields page and type are shared by the tab listener, the refresh and
 * load-more listeners, and the event subscribers.
 */
package com.BravoZa.tdnt.fragment;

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
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.activity.WebViewActivity;
import com.BravoZa.tdnt.activity.goods.GoodsDetailActivity;
import com.BravoZa.tdnt.activity.order.OrderDetailActivity;
import com.BravoZa.tdnt.activity.order.OrderEvaluateActivity;
import com.BravoZa.tdnt.adapter.OrderAdapter;
import com.BravoZa.tdnt.api.OrderApi;
import com.BravoZa.tdnt.api.http.HttpHelper;
import com.BravoZa.tdnt.api.http.Result;
import com.BravoZa.tdnt.base.BaseFragment;
import com.BravoZa.tdnt.comon.App;
import com.BravoZa.tdnt.comon.Constants;
import com.BravoZa.tdnt.entity.DataList;
import com.BravoZa.tdnt.entity.Order;
import com.BravoZa.tdnt.entity.event.LoginEvent;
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

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 订单模块
 */

public class OrderFragment extends BaseFragment {
    /**
     * Views bound by ButterKnife from the layout returned by getLayoutRes(); they are first used
     * in initSetting().
     */
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.radioGroup)
    RadioGroup mRadioGroup;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    /**
     * Holds the order rows; the positions passed to the action methods index into its data and are
     * the rows removed after a successful action.
     */
    private OrderAdapter mAdapter;
    /**
     * Page number of the last list request: set to 1 on a refresh, raised by load-more and lowered
     * again when a load-more fails; load() callbacks also compare against it to drop stale
     * replies.
     */
    private int page;
    /**
     * Order filter sent as "type" in every list request; the radio group sets it and 0 is the
     * starting tab.
     */
    private int type = 0;

    /**
     * Puts a title and an index of 3 into the arguments; getBundleExtras() in this class reads
     * neither.
     */
    public static OrderFragment newInstance() {
        Bundle args = new Bundle();
        args.putCharSequence("title", "Order");
        args.putInt("index", 3);
        OrderFragment fragment = new OrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View rootView) {

    }

    @Override
    protected void initSetting() {
        // Lets ImmersionBar adjust the toolbar for the status bar, which matches the immersive
        // setup in immersionInit().
        ImmersionBar.setTitleBar(_mActivity, mToolbar);
        mRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);//设置刷新控件颜色
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load(false);
            }
        });
        // The adapter starts with no data; the first load() call fills it.
        mAdapter = new OrderAdapter(R.layout.item_order, null);
        mAdapter.setEnableLoadMore(true);
        mAdapter.openLoadAnimation();
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // The first load starts 3000 ms after setup, so the list stays empty until then unless a
        // tab change, pull-to-refresh or event calls load() earlier.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                load(false);
            }
        }, 3000);//加载数据
        // When the user scrolls to the end, the next page is requested with load(true), which
        // appends rows instead of replacing them.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                load(true);
            }
        }, mRecyclerView);
        // Returning false leaves the long press unconsumed after the dialog is shown.
        mAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                new AlertDialog.Builder(_mActivity).setMessage("您确认要删除吗？")
                        .setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create().show();
                return false;
            }
        });
        // Child clicks are routed by view id; the same adapter position is passed on to the action
        // methods, which later remove that row on success.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(final BaseQuickAdapter adapter, View view, final int position) {
                final Order order = mAdapter.getItem(position);
                switch (view.getId()) {
                    case R.id.order_action_1:
                        //再次购买
                        orderAction1(order, position);
                        break;
                    case R.id.order_action_2:
                        //关闭订单 退款 物流信息 再来一单
                        orderAction2(order, position);
                        break;
                    case R.id.order_action_3:
                        orderAction3(order, position);
                        break;
                    case R.id.order:
                        //查看订单信息
                        Intent intent = new Intent(_mActivity, OrderDetailActivity.class);
                        intent.putExtra("order", order);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });
        // Any tab change sets the filter and reloads from page 1, so rows from the previous filter
        // are replaced, not appended.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                switch (id) {
                    case R.id.order_type_0:
                        type = 0;
                        break;
                    case R.id.order_type_1:
                        //待付款
                        type = 1;
                        break;
                    case R.id.order_type_2:
                        //待收货提醒发货
                        type = 2;
                        break;
                    case R.id.order_type_3:
                        //待收货确认收货
                        type = 3;
                        break;
                    case R.id.order_type_4:
                        //待评价
                        type = 4;
                        break;
                    case R.id.order_type_5:
                        //被关闭
                        type = 5;
                        break;
                    case R.id.order_type_6:
                        //退款
                        type = 6;
                        break;
                    default:
                        break;
                }
                load(false);//重新刷新数据
            }
        });
    }

    /**
     * Handles the third action button by the order's ostate: 1 pay, 2 remind shipping, 3 confirm
     * receipt, 4 review, 5 delete; any other state does nothing. States 2 to 5 read only the first
     * info entry and its first goods entry, so each needs at least one of each.
     */
    private void orderAction3(final Order order, final int position1) {
        switch (order.getOstate()) {
            case 1:
                //付款
                View view = LayoutInflater.from(_mActivity).inflate(R.layout.dialog_center_menu, null, false);
                // The popup is anchored below the row's third action button, which is found
                // through the adapter by position.
                final PopWindow popWindow = new PopWindow.PopupWindowBuilder(_mActivity).setView(view)
                        .setFocusable(true)
                        .setOutsideTouchable(true)
                        .create()
                        .showAsDropDown(mAdapter.getViewByPosition(position1, R.id.order_action_3));
                TextView wView = view.findViewById(R.id.order_action_1);
                wView.setText("微信支付");
                wView.setTextColor(Color.parseColor("#05ca00"));
                wView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Pay type 2 makes payOrder() hand the server data to wpay(); the popup is
                        // dismissed right after the request is queued.
                        payOrder(order.getOrder_id(), 2, position1);
                        popWindow.dismiss();
                    }
                });
                TextView aView = view.findViewById(R.id.order_action_3);
                aView.setText("支付宝支付");
                aView.setTextColor(Color.parseColor("#00adf6"));
                aView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Pay type 1 makes payOrder() hand the server data to alipay(), together
                        // with the order id used later to find the row.
                        payOrder(order.getOrder_id(), 1, position1);
                        popWindow.dismiss();
                    }
                });
                break;
            case 2:
                //提醒发货
                remindOrder(order.getInfo().get(0).getInfo_id(), position1);
                break;
            case 3:
                //确认收货
                receiptOrder(order.getInfo().get(0).getGoods().get(0).getId(), position1);
                break;
            case 4:
                //评价
                Intent intent = new Intent(_mActivity, OrderEvaluateActivity.class);
                // The review screen gets the cover and id of the first goods entry only.
                intent.putExtra("cover", order.getInfo().get(0).getGoods().get(0).getCover());
                intent.putExtra("id", order.getInfo().get(0).getGoods().get(0).getId());
                startActivity(intent);
                break;
            case 5:
                new AlertDialog.Builder(_mActivity).setMessage("您确认要删除订单吗？")
                        .setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //删除订单 即将订单商品置为删除
                        delOrderGoods(order.getInfo().get(0).getGoods().get(0).getId(), position1);
                    }
                }).create().show();
                break;
            default:
                break;
        }
    }

    /**
     * Handles the second action button by ostate: 1 cancel after confirmation, 2 and 4 refund, 3
     * logistics page, 5 reorder; any other state does nothing.
     */
    private void orderAction2(final Order order, final int position1) {
        switch (order.getOstate()) {
            case 1:
                //关闭订单
                new AlertDialog.Builder(_mActivity).setMessage("您确认要取消订单吗？")
                        .setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // closeOrder() removes the row as soon as the server reports success.
                        closeOrder(order.getOrder_id(), position1);
                    }
                }).create().show();
                break;
            case 2:
                //退款
                refundOrder(order, position1);
                break;
            case 3:
                //物流信息
                Intent intent = new Intent(_mActivity, WebViewActivity.class);
                intent.putExtra(WebViewActivity.WEB_TITLE, "物流信息");
                // The logistics page URL is built from the first info entry's courier code and
                // tracking number.
                intent.putExtra(WebViewActivity.WEB_URL, "https://m.kuaidi100.com/index_all.html?type=" + order.getInfo().get(0).getPost_com() + "&postid=" + order.getInfo().get(0).getPost_code());
                startActivity(intent);
                break;
            case 4:
                //退款
                refundOrder(order, position1);
                break;
            case 5:
                //再来一单
                intent = new Intent(_mActivity, GoodsDetailActivity.class);
                intent.putExtra("goodsinfo_id", order.getInfo().get(0).getGoods().get(0).getGoodsinfo_id());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Only states 2, 3 and 4 open the product page for reordering, using the first goods entry's
     * goodsinfo_id; other states ignore the click.
     */
    private void orderAction1(final Order order, int position1) {
        //再次购买
        Intent intent;
        switch (order.getOstate()) {
            case 2:
            case 3:
            case 4:
                intent = new Intent(_mActivity, GoodsDetailActivity.class);
                intent.putExtra("goodsinfo_id", order.getInfo().get(0).getGoods().get(0).getGoodsinfo_id());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Created when the fragment object is constructed, so it handles messages on the Looper of
     * that thread; alipay() posts here from its worker thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 121 is the what value that alipay() sets on its message.
                case 121: {
                    @SuppressWarnings("unchecked")
                    Map<String, String> payResult = (Map<String, String>) msg.obj;
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.get("result");// 同步返回需要验证的信息

                    // Only resultStatus is checked; resultInfo is read but not used.
                    String resultStatus = payResult.get("resultStatus");
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。

                        Toast.makeText(_mActivity, "支付成功", Toast.LENGTH_SHORT).show();
                        // arg1 is the order id passed to alipay(). The row holding that order is
                        // removed, wherever it is in the current list.
                        for (int i = 0; i < mAdapter.getData().size(); i++) {
                            // Finding the row by order id rather than by the clicked position
                            // picks the right row even if the list was reloaded or shifted while
                            // the payment screen was open; if no row matches, nothing is removed.
                            if (mAdapter.getData().get(i).getOrder_id() == msg.arg1) {
                                mAdapter.remove(i);
                                break;
                            }
                        }
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(_mActivity, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }

    };

    /**
     * Asks the server to start payment for one order. The reply either says the order is already
     * settled (is_over is 1) or carries the data the chosen SDK needs; pay_type 1 goes to alipay()
     * and 2 goes to wpay().
     */
    private void payOrder(int order_id, int pay_type, final int position) {
        JSONObject object = new JSONObject();
        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        object.put("order_id", order_id);
        object.put("paytype", pay_type);
        HttpHelper.getInstance().getService(OrderApi.class).payOrder(EncryptUtil.encryptTdnt(object.toJSONString()))
                .enqueue(new Callback<Result<JSONObject>>() {
                    @Override
                    public void onResponse(Call<Result<JSONObject>> call, Response<Result<JSONObject>> response) {
                        // A null body cancels the call and shows nothing to the user.
                        if (response.body() == null) {
                            call.cancel();
                        } else {
                            // The body's getAlldata() string is parsed again into a Result holding
                            // a JSONObject, which carries code, msg and the payment data.
                            Result<JSONObject> result = JSON.parseObject(response.body().getAlldata(), new TypeReference<Result<JSONObject>>() {
                            });
                            if (result.getCode() == 1) {
                                // When is_over is 1 no SDK is started; the prompt is shown and the
                                // row at position is removed only after the user confirms it.
                                if (result.getData().getIntValue("is_over") == 1) {
                                    new PromptDialog.Builder(_mActivity).title("支付成功!")
                                            .content("感谢惠顾！当收到货后，您还可需要在当前页面顶部导航中选择“待收货”进行确认收货")
                                            .callBack(new PromptDialog.OnPromptListener() {
                                                @Override
                                                public void onPrompt() {
                                                    mAdapter.remove(position);
                                                }
                                            }).build().show();
                                } else {
                                    // Any pay_type other than 1 or 2 starts nothing, even on
                                    // success.
                                    if (pay_type == 1) {
                                        //支付宝支付
                                        alipay(result.getData(), order_id);
                                    } else if (pay_type == 2) {
                                        //微信支付
                                        wpay(result.getData());
                                    }
                                }
                            } else {
                                toast(result.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<JSONObject>> call, Throwable t) {
                        toast("网络错误，支付未能发起");
                    }
                });
    }

    /**
     * Copies the prepay fields from the server data into a PayReq and sends it through the WeChat
     * SDK; packageValue is a fixed string rather than a server value.
     */
    private void wpay(JSONObject data) {
        IWXAPI api = WXAPIFactory.createWXAPI(_mActivity, null);
        api.registerApp("YOUR_WX_APP_ID");
        PayReq req = new PayReq();
        req.appId = data.getString("appid");
        req.partnerId = data.getString("partnerid");
        req.prepayId = data.getString("prepayid");
        req.packageValue = "Sign=WXPay";
        req.nonceStr = data.getString("noncestr");
        req.timeStamp = data.getString("timestamp");
        req.sign = data.getString("sign");
        // sendReq returns once the request is handed over, and no code in this class reads the
        // payment outcome.
        api.sendReq(req);
    }

    /**
     * Runs on the main thread because of ThreadMode.MAIN, so it can touch the adapter; it reloads
     * from page 1 with the current filter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderEvent event) {
        load(false);//重新刷新数据
    }

    /**
     * PayTask.payV2 blocks until the user finishes or leaves the payment screen, so it runs on a
     * new thread and the result comes back through mHandler.
     */
    private void alipay(final JSONObject object, final int orderId) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(_mActivity);
                // orderString comes from the payOrder() reply; the second argument asks the SDK to
                // show its loading indicator.
                Map<String, String> result = alipay.payV2(object.getString("orderString"), true);

                // The result map, message code and order id go back through mHandler instead
                // of updating the UI from this worker thread.
                Message msg = Message.obtain();
                // The order id travels in arg1 so the handler can find the row by id instead of by
                // a position that may be stale.
                msg.what = 121;
                msg.obj = result;
                msg.arg1 = orderId;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void evaluate(int id, int position) {

    }

    /**
     * Marks the first goods entry of a closed order as deleted on the server; the row at position
     * is removed only when code is 1, otherwise the server message is shown.
     */
    private void delOrderGoods(int id, final int position) {
        JSONObject object = new JSONObject();
        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        object.put("goods_id", id);
        HttpHelper.getInstance().getService(OrderApi.class).delOrderGoods(EncryptUtil.encryptTdnt(object.toJSONString()))
                .enqueue(new Callback<Result>() {
                    @Override
                    public void onResponse(Call<Result> call, Response<Result> response) {
                        if (response.body() == null) {
                            call.cancel();
                        } else {
                            // The body's getAlldata() string is parsed a second time as a plain
                            // Result to read code and msg.
                            Result result = JSON.parseObject(response.body().getAlldata(), Result.class);
                            if (result.getCode() == 1) {
                                mAdapter.remove(position);//remove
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
     * Confirms receipt for one goods id; on success the row is removed only after the user
     * dismisses the prompt, otherwise the server message is shown.
     */
    private void receiptOrder(int id, final int position) {
        JSONObject object = new JSONObject();
        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        object.put("goods_id", id);
        HttpHelper.getInstance().getService(OrderApi.class).receiptOrder(EncryptUtil.encryptTdnt(object.toJSONString()))
                .enqueue(new Callback<Result>() {
                    @Override
                    public void onResponse(Call<Result> call, Response<Result> response) {
                        if (response.body() == null) {
                            call.cancel();
                        } else {
                            Result result = JSON.parseObject(response.body().getAlldata(), Result.class);
                            if (result.getCode() == 1) {
                                new PromptDialog.Builder(_mActivity).title("收货成功!")
                                        .content("感谢惠顾！您还可以在当前页面顶部导航中选择“待评价”进行评价")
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

                    }
                });
    }

    /**
     * Sends a shipping reminder for one info id; the list is not changed either way, only a toast
     * is shown.
     */
    private void remindOrder(int info_id, final int position) {
        JSONObject object = new JSONObject();
        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        object.put("info_id", info_id);
        HttpHelper.getInstance().getService(OrderApi.class).remindOrder(EncryptUtil.encryptTdnt(object.toJSONString()))
                .enqueue(new Callback<Result>() {
                    @Override
                    public void onResponse(Call<Result> call, Response<Result> response) {
                        if (response.body() == null) {
                            call.cancel();
                        } else {
                            Result result = JSON.parseObject(response.body().getAlldata(), Result.class);
                            if (result.getCode() == 1) {
                                toast("已提醒发货!");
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
     * Requests a refund for the first goods entry with its full quantity as num; on success the
     * row is removed once the prompt is dismissed.
     */
    private void refundOrder(final Order order, final int position) {
        JSONObject object = new JSONObject();
        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        object.put("goods_id", order.getInfo().get(0).getGoods().get(0).getId());
        object.put("num", order.getInfo().get(0).getGoods().get(0).getNum());
        HttpHelper.getInstance().getService(OrderApi.class).refundOrder(EncryptUtil.encryptTdnt(object.toJSONString()))
                .enqueue(new Callback<Result>() {
                    @Override
                    public void onResponse(Call<Result> call, Response<Result> response) {
                        if (response.body() == null) {
                            call.cancel();
                        } else {
                            Result result = JSON.parseObject(response.body().getAlldata(), Result.class);
                            if (result.getCode() == 1) {
                                new PromptDialog.Builder(_mActivity).title("申请成功!")
                                        .content("可以在当前页面顶部导航中选择“售后”查看退货进度，我们竭诚为您服务")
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
                        // A network failure leaves the row in place and only shows a toast.
                        toast("网络错误，退货申请失败");
                    }
                });
    }

    /**
     * Cancels an unpaid order by order_id; unlike the prompt-based actions, the row is removed
     * right after the success toast.
     */
    private void closeOrder(int order_id, final int position) {
        JSONObject object = new JSONObject();
        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        object.put("order_id", order_id);
        HttpHelper.getInstance().getService(OrderApi.class).closeOrder(EncryptUtil.encryptTdnt(object.toJSONString()))
                .enqueue(new Callback<Result>() {
                    @Override
                    public void onResponse(Call<Result> call, Response<Result> response) {
                        if (response.body() == null) {
                            call.cancel();
                        } else {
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
     * Loads one page of orders for the current filter: isLoad false restarts at page 1 and
     * replaces the list, true fetches the next page and appends it. While signed out, no request
     * is sent and the list is cleared.
     */
    private void load(boolean isLoad) {
        // A uid below 1 is treated as signed out, so the stored rows are replaced with an empty
        // list and any running refresh indicator is stopped.
        if (App.getConfig().getUid() < 1) {
            //未登陆状态
            mAdapter.setNewData(new ArrayList<Order>());

            if (mRefreshLayout.isRefreshing()) {
                mRefreshLayout.setRefreshing(false);//取消刷新状态
            }
        } else {
            if (!isLoad) {
                page = 1;
                // A refresh turns load-more back on, because an earlier loadMoreEnd() may have
                // turned it off.
                mAdapter.setEnableLoadMore(true);
                mRefreshLayout.setRefreshing(true);
            } else {
                // The page number goes up before the request is built, so the request asks for the
                // next page. A failed request lowers it again.
                page++;
            }
            // Records which page this request is for, so callbacks can tell whether a newer
            // request has changed page since then.
            final int requestPage = page;
            JSONObject object = new JSONObject();
            object.put("uid", App.getConfig().getUid());
            object.put("token", App.getConfig().getToken());
            object.put("page", page);
            object.put("limit", Constants.PAGE_SIZE);
            object.put("type", type);
            HttpHelper.getInstance().getService(OrderApi.class).listOrder(EncryptUtil.encryptTdnt(object.toJSONString()))
                    .enqueue(new Callback<Result<DataList<Order>>>() {
                        @Override
                        public void onResponse(Call<Result<DataList<Order>>> call, Response<Result<DataList<Order>>> response) {
                            // Drops stale replies. For example, load-more sets page to 3, then a
                            // refresh sets it to 1; when the page-3 reply arrives, 3 != 1, so it
                            // is ignored, page is not lowered, and the refresh indicator is left
                            // to the page-1 reply.
                            if (requestPage != page) return;
                            if (mRefreshLayout.isRefreshing()) {
                                mRefreshLayout.setRefreshing(false);//取消刷新状态
                            }
                            if (response.body() == null) {
                                call.cancel();
                                // Only a load-more undoes its page increment; a failed refresh
                                // leaves page at 1.
                                if (isLoad) {
                                    page--;
                                    mAdapter.loadMoreFail();
                                }
                            } else {
                                Result<DataList<Order>> result = JSON.parseObject(response.body().getAlldata(), new TypeReference<Result<DataList<Order>>>() {
                                });
                                if (result.getCode() == 1) {
                                    // A reply for a page that is no longer current was dropped
                                    // above, so page is the requested page. Page 1 replaces the
                                    // list; any later page appends to it.
                                    if (page == 1) {
                                        mAdapter.setNewData(result.getData().getList());
                                        // The empty view is set only when page 1 comes back with
                                        // no orders.
                                        if (mAdapter.getData().size() < 1) {
                                            mAdapter.setEmptyView(new EmptyView(_mActivity, "暂无订单", null));
                                        }
                                    } else {
                                        mAdapter.addData(result.getData().getList());
                                        mAdapter.loadMoreComplete();
                                    }
                                    // Fewer than five orders in a reply ends load-more. For
                                    // example, a page of 3 calls loadMoreEnd(), and the next
                                    // refresh turns load-more on again.
                                    if (result.getData().getList().size() < 5) {
                                        mAdapter.loadMoreEnd();
                                    }
                                } else {
                                    // A server error code shows its message and, for load-more,
                                    // lowers page so the next attempt asks for the same page
                                    // again.
                                    toast(result.getMsg());
                                    if (isLoad) {
                                        page--;
                                        mAdapter.loadMoreFail();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<Result<DataList<Order>>> call, Throwable t) {
                            // Network failures follow the same stale check and rollback as a null
                            // body, but show no message.
                            if (requestPage != page) return;
                            if (mRefreshLayout.isRefreshing()) {
                                mRefreshLayout.setRefreshing(false);//取消刷新状态
                            }
                            if (isLoad) {
                                page--;
                                mAdapter.loadMoreFail();
                            }
                        }
                    });
        }

    }

    @Override
    protected boolean showToolBar() {
        // Returning false leaves the toolbar to this fragment's own layout, which initSetting()
        // sets up with ImmersionBar.
        return false;
    }

    /**
     * A login event reloads from page 1; if uid is now below 1, load() clears the list instead of
     * sending a request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        load(false);//重新刷新数据
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_order;
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        // Returning true enables the immersive status bar, which immersionInit() then sets up.
        return true;
    }

    @Override
    protected void immersionInit() {
        // Sets a keyboard mode, the navigation bar color and dark status-bar text for this
        // fragment.
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .navigationBarColor(R.color.colorPrimary)
                .statusBarDarkFont(true)
                .init();
    }
}
