/*
 * Shows a confirmation screen for one order picked by tid, lets the user choose address, vouchers,
 * credit amount and payment method, then creates the order and hands payment to Alipay or WeChat
 * Pay. load() fetches the order and seeds the shared `param` request object and the amounts post,
 * currency and coupon_cash. The checkboxes, credit text watcher, voucher sheet and address event
 * keep updating those. pay() reads them all and sends `param` to createOrder, but only after
 * load() has stored an order. Alipay runs on a worker thread and reports back through mHandler on
 * the main thread.
 */
package com.BravoZa.tdnt.activity.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.activity.me.AddressActivity;
import com.BravoZa.tdnt.api.OrderApi;
import com.BravoZa.tdnt.api.http.HttpHelper;
import com.BravoZa.tdnt.api.http.Result;
import com.BravoZa.tdnt.base.BaseActivity;
import com.BravoZa.tdnt.comon.App;
import com.BravoZa.tdnt.comon.ImageCrop;
import com.BravoZa.tdnt.comon.ImageLoader;
import com.BravoZa.tdnt.entity.Address;
import com.BravoZa.tdnt.entity.CouponCash;
import com.BravoZa.tdnt.entity.GoodsInfo;
import com.BravoZa.tdnt.entity.GoodsOrder;
import com.BravoZa.tdnt.entity.event.AddressEvent;
import com.BravoZa.tdnt.util.EncryptUtil;
import com.BravoZa.tdnt.widget.ProgressHudDialog;
import com.BravoZa.tdnt.widget.TextViewVector;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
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
 * 确认订单、提交订单，拉起支付 逻辑
 */
public class OrderActivity extends BaseActivity {
    //支付宝支付结果消息
    private static final int WHAT_ALIPAY_CALL_BACK = 121;

    @BindView(R.id.address_person)
    TextView mAddressPerson;
    @BindView(R.id.address_phone)
    TextView mAddressPhone;
    @BindView(R.id.address_name)
    TextView mAddressName;
    @BindView(R.id.coupon_cash)
    TextViewVector mCouponCash;
    @BindView(R.id.receipt)
    TextViewVector mReceipt;
    @BindView(R.id.currency)
    EditText mCurrency;
    @BindView(R.id.description)
    EditText mDes;
    @BindView(R.id.wpay)
    CheckBox mWpay;
    @BindView(R.id.alipay)
    CheckBox mAlipay;
    @BindView(R.id.total)
    TextView mTotal;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.post)
    TextViewVector mPost;

    /**
     * Null until confirmOrder returns code 1; the credit watcher, voucher click and pay() all
     * check it before use.
     */
    private GoodsOrder order;
    private ProgressHudDialog mDialog;//加载弹窗

    /**
     * Read from the launch extras in getBundleExtras (0 when absent), sent to confirmOrder and
     * copied into param once the order loads.
     */
    private int tid;//订单tid

    /**
     * Builds up the createOrder request over the screen's lifetime: tid and addressid from load,
     * paytype from the checkboxes, ucc_id and no_ucc_ids from vouchers, the rest in pay().
     */
    private JSONObject param = new JSONObject();//请求参数

    /**
     * Shipping amount of the checked post option; with currency (the capped credit) and
     * coupon_cash (sum of checked vouchers) it feeds the total formula totalamount + post -
     * currency - coupon_cash.
     */
    private double post = 0.0;
    private double currency = 0.0;
    double coupon_cash = 0.0;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_ALIPAY_CALL_BACK:
                    @SuppressWarnings("unchecked")
                    Map<String, String> result = (Map<String, String>) msg.obj;
                    String resultInfo = result.get("result");
                    String resultStatus = result.get("resultStatus");
                    // TextUtils.equals is null-safe, so a map with no resultStatus also ends in
                    // the failure toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(OrderActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        Toast.makeText(OrderActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };

    @Override
    protected void initSetting() {
        ImmersionBar.with(this).titleBar(toolbar).keyboardEnable(true).init();
        setTitle("确认订单");
        // Shown before the request starts; both the success and failure callbacks of load()
        // dismiss it.
        mDialog = new ProgressHudDialog(this);
        mDialog.show();
        load();
        // The two boxes behave as a radio pair: checking one unchecks the other and sets paytype
        // (2 here, 1 for Alipay). Unchecking a box leaves paytype at its last value.
        mWpay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mAlipay.setChecked(false);
                    param.put("paytype", 2);
                }
            }
        });
        mAlipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mWpay.setChecked(false);
                    param.put("paytype", 1);
                }
            }
        });
        mCurrency.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty or non-integer text such as "12.5" throws in parseInt and is treated as 0.
                int money = 0;
                try {
                    money = Integer.parseInt(mCurrency.getText().toString().trim());
                } catch (Exception e) {
                    money = 0;
                }
                if (order != null) {
                    // Clearing the text inside afterTextChanged fires this watcher again with
                    // empty text, which parses to 0 and recomputes the total.
                    if (money > order.getCurrency()) {
                        toast("适装币金额超出限制");
                        mCurrency.setText("");
                        money = 0;
                    }
                }
                //订单尚未加载时不计算金额
                if (order == null) {
                    return;
                }

                // Credit is capped at the goods amount: with totalamount 80 and an entry of 100
                // (within an order limit of 150), currency becomes 80.
                if (money > order.getTotalamount()) {
                    currency = order.getTotalamount();
                } else {
                    currency = money;
                }

                // Worked example: totalamount 200, post 10, currency 30, coupon_cash 20 gives the
                // label "¥ 160.0", since the sum is a double.
                mTotal.setText("¥ " + (order.getTotalamount() + post - currency - coupon_cash));

            }
        });
    }

    /**
     * 接口请求
     */
    private void load() {
        // The request carries uid, token and tid, sent as one encrypted JSON string.
        JSONObject object = new JSONObject();
        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        object.put("tid", tid);
        HttpHelper.getInstance().getService(OrderApi.class).
                confirmOrder(EncryptUtil.encryptTdnt(object.toJSONString())).
                enqueue(new Callback<Result<GoodsOrder>>() {
                    @Override
                    public void onResponse(Call<Result<GoodsOrder>> call, Response<Result<GoodsOrder>> response) {
                        // Dismissed first so the dialog closes on any response, even one with an
                        // empty body, which shows nothing.
                        mDialog.dismiss();
                        if (response.body() != null) {
                            // The body's alldata string is parsed again into a typed Result; code
                            // 1 counts as success, any other code shows the server message.
                            Result<GoodsOrder> result = JSON.parseObject(response.body().getAlldata(), new TypeReference<Result<GoodsOrder>>() {
                            });
                            if (result.getCode() == 1) {
                                order = result.getData();
                                param.put("tid", tid);
                                //填充view
                                if (order.getAddress() != null && order.getAddress().size() > 0) {
                                    for (Address address : order.getAddress()) {
                                        if (address.getIs_default() == 1) {
                                            mAddressPerson.setText(address.getContacts());
                                            mAddressPhone.setText(address.getTel());
                                            mAddressName.setText(address.getProvince_name() + " " + address.getCity_name() + " " + address.getCounty_name() + " " + address.getAddress());
                                            param.put("addressid", address.getUseraddress_id());
                                        }
                                    }
                                }

                                LinearLayoutManager layoutManager = new LinearLayoutManager(OrderActivity.this);
                                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                                mRecyclerView.setLayoutManager(layoutManager);
                                // The goods list comes straight from order.getList(); each cover
                                // is loaded through ImageCrop at 200 by 200.
                                mRecyclerView.setAdapter(new BaseQuickAdapter<GoodsInfo, BaseViewHolder>(R.layout.item_order_goods, order.getList()) {
                                    @SuppressLint("SetTextI18n")
                                    @Override
                                    protected void convert(BaseViewHolder helper, GoodsInfo item) {
                                        ImageLoader.load(ImageCrop.getImageUrl(item.getCover(), 200, 200, 1), (ImageView) helper.getView(R.id.cover));
                                        helper.setText(R.id.name, item.getGoodsname())
                                                .setText(R.id.vip_price, "¥ " + item.getVip_price())
                                                .setText(R.id.size_name, "尺码：" + item.getSize_name())
                                                .setText(R.id.buy_num,"x" + item.getNum());
                                    }
                                });
                                //发票
                                if (order.getReceipt() != null && order.getReceipt().size() > 0) {
                                    for (int i = 0; i < order.getReceipt().size(); i++) {
                                        if (order.getReceipt().getJSONObject(i).getIntValue("checked") == 1) {
                                            mReceipt.setText(order.getReceipt().getJSONObject(i).getString("receipt_name"));
                                        }
                                    }
                                }
                                // The last post option marked checked sets both the label and the
                                // post amount used in every later total.
                                if (order.getPost() != null && order.getPost().size() > 0) {
                                    for (int i = 0; i < order.getPost().size(); i++) {
                                        if (order.getPost().getJSONObject(i).getIntValue("checked") == 1) {
                                            mPost.setText(order.getPost().getJSONObject(i).getString("post_name"));
                                            post = order.getPost().getJSONObject(i).getDouble("post_amount");
                                            mTotal.setText("¥ " + (order.getTotalamount() + post - currency - coupon_cash));
                                        }
                                    }
                                }
                                JSONArray array ;
                                //满减券
                                if (order.getBound() != null && order.getBound().size() > 0) {
                                    array = new JSONArray();
                                    for (CouponCash cc : order.getBound()) {
                                        if (cc.isChecked()) {
                                            mCouponCash.setText(cc.getName());
                                            coupon_cash += cc.getCoupon();
                                            if(cc.getBound() > 0){
                                                param.put("ucc_id",cc.getUcc_id());
                                            }else{
                                                array.add(cc.getUcc_id());
                                            }
                                            mTotal.setText("¥ " + (order.getTotalamount() + post - currency - coupon_cash));
                                        }
                                    }
                                    param.put("no_ucc_ids",array);
                                } else {
                                    // With no vouchers, no_ucc_ids is never put into param and the
                                    // voucher row click does nothing.
                                    mCouponCash.setText("没有可使用的代金券");
                                }
                                //适装币
                                mCurrency.setHint("可使用适装币" + order.getCurrency() + "铱");

                                // Replaces the locally computed totals above with the server's
                                // payamount; the next credit edit or voucher confirm switches back
                                // to the local formula.
                                mTotal.setText("¥ " + order.getPayamount());
                            } else {
                                toast(result.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<GoodsOrder>> call, Throwable t) {
                        mDialog.dismiss();
                    }
                });
    }

    @OnClick({2131689714, 2131689810, 2131689812, 2131689814, 2131689820})
    public void onClick(View view) {
        // Ids outside the three handled cases fall through to default and do nothing.
        switch (view.getId()) {
            case R.id.address_layout: {
                //跳转地址界面
                Intent intent = new Intent(this, AddressActivity.class);
                // The chosen address comes back through onEvent(AddressEvent), not through an
                // activity result.
                intent.putExtra("isChoose",true);
                startActivity(intent);
                break;
            }
            case R.id.coupon_cash_layout:
                // No sheet before the order has loaded or when it has no vouchers, which is what
                // selectCouponCash relies on.
                if (order != null && order.getBound() != null && order.getBound().size() > 0) {
                    //展示优惠券列表，并报存状态
                    selectCouponCash();
                }
                break;
            case R.id.pay:
                //点击支付
                pay();
                break;
            default:
                break;
        }
    }

    /**
     * 优惠券选择的弹窗
     */
    private void selectCouponCash() {
        //选择优惠券
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_bottom_choose, null, false);
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(view);
        dialog.show();
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter shows order.getBound(), so checked and canCheck changes are made on the
        // order's own CouponCash objects and persist after the sheet closes.
        final BaseQuickAdapter<CouponCash, BaseViewHolder> adapter = new BaseQuickAdapter<CouponCash, BaseViewHolder>(R.layout.item_bottom_choose, order.getBound()) {
            @SuppressLint("SetTextI18n")
            @Override
            protected void convert(BaseViewHolder helper, CouponCash item) {
                String des = "券金额 ¥ " + item.getCoupon();
                // Vouchers with a threshold add their bound to the description; the tag below
                // marks those with a bound under 1.
                if (item.getBound() > 0) {
                    des += "(满 ¥ " + item.getBound() + "可用)";
                }
                helper.setText(R.id.title, item.getName()).setText(R.id.description, des).
                        addOnClickListener(R.id.check_action);
                //无门槛的券显示标签
                if (item.getBound() < 1) {
                    helper.setVisible(R.id.tag, true);
                } else {
                    helper.setGone(R.id.tag, false);
                }
                //可用、不可用、选中状态调用
                CheckBox check = helper.getView(R.id.check_action);
                // canCheck is set by the click recalculation below; a disabled box cannot be
                // toggled by the user.
                if (!item.isCanCheck()) {
                    check.setEnabled(false);
                    check.setClickable(false);
                } else {
                    check.setEnabled(true);
                    check.setClickable(true);
                }
                if (item.isChecked()) {
                    check.setChecked(true);
                } else {
                    check.setChecked(false);
                }
            }
        };
        recyclerView.setAdapter(adapter);

        //弹窗状态调度
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter1, View view, int position) {
                switch (view.getId()) {
                    case R.id.check_action:
                        //点击事件
                        //先判断无限制的是否选中，然后使用无限制的进行叠加，没限制的是否可用判定
                        double b = order.getTotalamount() + post - currency;
                        for (int i = 0; i < adapter.getData().size(); i++) {
                            CouponCash cc = adapter.getData().get(i);
                            if (cc.getBound() < 0.1) {
                                cc.setCanCheck(true);
                                if (i == position) {
                                    cc.setChecked(((CheckBox) view).isChecked());
                                }
                                if (cc.isChecked()) {
                                    b = b - cc.getCoupon();
                                }
                            }
                        }
                        for (int i = 0; i < adapter.getData().size(); i++) {
                            CouponCash cc = adapter.getData().get(i);
                            if (cc.getBound() > 0.1) {
                                if (b > cc.getBound()) {
                                    cc.setCanCheck(true);
                                    if (i == position) {
                                        cc.setChecked(((CheckBox) view).isChecked());
                                    }
                                } else {
                                    cc.setCanCheck(false);
                                    cc.setChecked(false);
                                }
                                if (cc.isChecked()) {
                                    b = b - cc.getCoupon();
                                }
                            }
                        }

                        //判断某个优惠券是否可用，勾选计算大于某数值
                        adapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }
        });

        ((TextView) view.findViewById(R.id.title)).setText("选择代金券");
        // Cancel only closes the sheet; checked flags changed in the list stay on the vouchers,
        // but coupon_cash, param and the total are not recomputed.
        view.findViewById(R.id.cancel_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.confirm_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择代金券
                coupon_cash = 0;
                String ccName = "";
                JSONArray array ;
                if (adapter.getData().size() > 0) {
                    array = new JSONArray();
                    param.remove("ucc_id");
                    for (CouponCash cc : adapter.getData()) {
                        if (cc.isChecked()) {
                            coupon_cash += cc.getCoupon();
                            // Names are joined with a leading space, for example " A B" for two
                            // checked vouchers; with none checked the label becomes empty.
                            ccName += " " + cc.getName();
                            if(cc.getBound() > 0){
                                param.put("ucc_id",cc.getUcc_id());
                            }else{
                                array.add(cc.getUcc_id());
                            }
                        }
                    }
                    param.put("no_ucc_ids",array);
                    mCouponCash.setText(ccName);
                    mTotal.setText("¥ " + (order.getTotalamount() + post - currency - coupon_cash));
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * 点击支付
     */
    private void pay() {
        //订单尚未加载时不提交
        if (order == null) {
            return;
        }
        // currency is sent as the raw text, while paytotalamount uses the capped currency value
        // with the same formula as the label.
        param.put("description", mDes.getText().toString().trim());
        param.put("currency", mCurrency.getText().toString().trim());
        param.put("paytotalamount", order.getTotalamount() + post - currency - coupon_cash);
        param.put("uid", App.getConfig().getUid());
        param.put("token", App.getConfig().getToken());
        // Shown again for the create request; both callbacks dismiss it.
        mDialog.show();
        HttpHelper.getInstance().getService(OrderApi.class).
                createOrder(EncryptUtil.encryptTdnt(param.toJSONString())).
                enqueue(new Callback<Result<JSONObject>>() {
                    @Override
                    public void onResponse(Call<Result<JSONObject>> call, Response<Result<JSONObject>> response) {
                        mDialog.dismiss();
                        if (response.body() != null) {
                            Result<JSONObject> result = JSON.parseObject(response.body().getAlldata(), new TypeReference<Result<JSONObject>>() {
                            });
                            if (result.getCode() == 1) {
                                // is_over 1 closes the screen with a completion toast and no
                                // payment app; otherwise the checked box chooses the payment path,
                                // and with neither checked nothing happens after the order is
                                // created.
                                if (result.getData().getIntValue("is_over") == 1) {
                                    toast("支付完成!");
                                    finish();
                                } else {
                                    if (mAlipay.isChecked()) {
                                        alipay(result.getData());
                                    } else if (mWpay.isChecked()) {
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
                        mDialog.dismiss();
                    }
                });
    }

    /**
     * 微信支付
     *
     * @param data
     */
    private void wpay(JSONObject data) {
        // Every request field except the fixed packageValue comes from the createOrder response;
        // the payment result is not handled in this class.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp("YOUR_WX_APP_ID");
        PayReq request = new PayReq();
        request.appId = data.getString("appid");
        request.partnerId = data.getString("partnerid");
        request.prepayId = data.getString("prepayid");
        request.packageValue = "Sign=WXPay";
        request.nonceStr = data.getString("noncestr");
        request.timeStamp = data.getString("timestamp");
        request.sign = data.getString("sign");
        msgApi.sendReq(request);
    }

    /**
     * 支付宝支付
     *
     * @param object
     */
    private void alipay(final JSONObject object) {

        // payV2 blocks until the Alipay flow ends, so it runs on a new thread, not the main
        // thread.
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(OrderActivity.this);
                Map<String, String> result = alipay.payV2(object.getString("orderString"), true);

                Message msg = Message.obtain();
                msg.what = WHAT_ALIPAY_CALL_BACK;
                msg.obj = result;
                // Posts the result map to mHandler, which shows the success or failure toast on
                // the main thread.
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public int getContentViewResId() {
        return R.layout.activity_order;
    }

    @Override
    public boolean showToolBar() {
        return true;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // tid stays 0 when the extra is missing, and load() sends that value as is.
        tid = extras.getInt("tid", 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AddressEvent event) {
        // Runs on the main thread and replaces both the shown address and param's addressid with
        // the one chosen in AddressActivity.
        mAddressPerson.setText(event.address.getContacts());
        mAddressPhone.setText(event.address.getTel());
        mAddressName.setText(event.address.getProvince_name() + " " + event.address.getCity_name() + " " + event.address.getCounty_name() + " " + event.address.getAddress());
        param.put("addressid", event.address.getUseraddress_id());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ImmersionBar state set up in initSetting after the base class has finished
        // its own teardown.
        ImmersionBar.with(this).destroy();
    }
}
