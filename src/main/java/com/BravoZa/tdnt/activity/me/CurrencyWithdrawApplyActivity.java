/*
 * Collects the payee's name, bank name, card number, bank address and amount plus an SMS code, and
 * submits them as a withdrawal request. The code button checks the phone field, calls sendCode and
 * starts a 60-second countdown that keeps the button disabled. sendCode stores the vid returned by
 * the server, and the confirm handler later sends that vid with the typed code. Success closes the
 * screen; any other server code shows the server's message. The timer field is shared by the code
 * button, the send-failure callback and onDestroy.
 */
package com.BravoZa.tdnt.activity.me;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.api.CommonApi;
import com.BravoZa.tdnt.api.MeApi;
import com.BravoZa.tdnt.api.http.HttpHelper;
import com.BravoZa.tdnt.api.http.Result;
import com.BravoZa.tdnt.base.BaseActivity;
import com.BravoZa.tdnt.comon.App;
import com.BravoZa.tdnt.util.EncryptUtil;
import com.BravoZa.tdnt.util.ToolUtil;
import com.BravoZa.tdnt.widget.StateButton;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.gyf.barlibrary.ImmersionBar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * description：适装币提现申请
 */
public class CurrencyWithdrawApplyActivity extends BaseActivity {
    @BindView(R.id.nick_name)
    EditText mNickName;

    @BindView(R.id.back_ball)
    EditText mBankName;

    @BindView(R.id.cartView)
    EditText mBankCard;

    @BindView(R.id.address)
    EditText mBankAddr;

    @BindView(R.id.currency_num)
    EditText mCurrencyNum;

    @BindView(R.id.phone)
    EditText mPhone;

    @BindView(R.id.reg_code)
    EditText mCode;

    @BindView(R.id.reg_get_code)
    StateButton mGetCode;

    /**
     * Countdown for the current code request. It is replaced on each press and cancelled on send
     * failure or when the screen is destroyed.
     */
    private CountDownTimer timer;

    //发送验证的唯一id
    private int vid;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    public int getContentViewResId() {
        return R.layout.activity_currency_withdraw;
    }

    @Override
    public boolean showToolBar() {
        return true;
    }

    @Override
    protected void initSetting() {
        ImmersionBar.with(this)
                .titleBar(toolbar)
                .statusBarColor(R.color.colorPrimaryDark)
                .keyboardEnable(true)
                .init();
        setTitle("提现申请");
        // The phone field starts with the number saved in the app config and can be edited before
        // a code is requested.
        mPhone.setText(App.getConfig().getPhone());
        mGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(mPhone.getText().toString().trim())) {
                    toast("请输入手机号!");
                    return;
                }

                // The format check is left to ToolUtil.isMobile; an invalid number returns before
                // any request or countdown starts.
                if (!ToolUtil.isMobile(mPhone.getText().toString().trim())) {

                    toast("手机号不合法,请检查!");
                    return;
                }
                // A failed send request stops the countdown and frees the button again.
                sendCode(mPhone.getText().toString().trim());
                // Disabling the button right after the request blocks repeated sends while the
                // countdown runs.
                mGetCode.setEnabled(false);
                mGetCode.setFocusable(false);
                //控制60s倒计时
                timer = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Shows whole seconds left, e.g. 59400 ms left displays (59)S后重发.
                        mGetCode.setText("(" + millisUntilFinished / 1000 + ")S后重发");
                    }

                    @Override
                    public void onFinish() {
                        // The button is re-enabled when the countdown finishes or the send fails.
                        mGetCode.setText("获取验证码");
                        mGetCode.setEnabled(true);
                        mGetCode.setFocusable(true);
                    }
                };
                timer.start();
            }
        });
    }

    @OnClick(R.id.confirm_action)
    public void onClick(View view) {
        // Fields are checked top to bottom and only the first empty one is reported; the phone
        // field is not checked here and the phone is not sent.
        if (TextUtils.isEmpty(mNickName.getText().toString().trim())) {
            toast("请输入真实姓名!");
            return;
        }

        if (TextUtils.isEmpty(mBankName.getText().toString().trim())) {
            toast("请输入银行名称!");
            return;
        }

        if (TextUtils.isEmpty(mBankCard.getText().toString().trim())) {
            toast("请输入银行卡号!");
            return;
        }

        if (TextUtils.isEmpty(mBankAddr.getText().toString().trim())) {
            toast("请输入银行卡开户地址!");
            return;
        }

        if (TextUtils.isEmpty(mCurrencyNum.getText().toString().trim())) {
            toast("请输入提现数量!");
            return;
        }

        if (TextUtils.isEmpty(mCode.getText().toString().trim())) {
            toast("请输入验证码!");
            return;
        }

        // The amount is sent as the trimmed text, not a parsed number. vid is whatever the last
        // successful sendCode stored, or 0 if none has succeeded.
        JSONObject object = new JSONObject();
        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        object.put("true_name", mNickName.getText().toString().trim());
        object.put("num", mCurrencyNum.getText().toString().trim());
        object.put("bank_num", mBankCard.getText().toString().trim());
        object.put("bank_name", mBankName.getText().toString().trim());
        object.put("bank_addr", mBankAddr.getText().toString().trim());
        object.put("vid", vid);
        object.put("code", mCode.getText().toString().trim());
        HttpHelper.getInstance()
                .getService(MeApi.class)
                .withdraw(EncryptUtil.encryptTdnt(object.toJSONString()))
                .enqueue(new Callback<Result>() {
                    @Override
                    public void onResponse(Call<Result> call, Response<Result> response) {
                        // A null body produces no toast, so the user stays on the form with no
                        // feedback.
                        if (response.body() != null) {
                            Result result = JSON.parseObject(response.body().getAlldata(), Result.class);
                            // Code 1 means accepted, and finish() returns to the previous screen.
                            if (result.getCode() == 1) {
                                toast("申请成功!");
                                finish();
                            } else {
                                toast(result.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Result> call, Throwable t) {
                        toast("网络异常，申请未提交，请稍后重试");
                    }
                });
    }

    /**
     * Asks the server to text a code to phone. On success the reply's data object holds the vid
     * that ties the later withdraw request to this code.
     */
    public void sendCode(String phone) {
        if (TextUtils.isEmpty(phone)) {
            toast("验证码失败，请重新操作");
            return;
        }
        JSONObject object = new JSONObject();
        object.put("phone", phone);
        HttpHelper.getInstance()
                .getService(CommonApi.class)
                .sendMobile(EncryptUtil.encryptTdnt(object.toJSONString()))
                .enqueue(new Callback<Result<JSONObject>>() {
                    @Override
                    public void onResponse(Call<Result<JSONObject>> call, Response<Result<JSONObject>> response) {
                        if (response.body() != null) {
                            Result<JSONObject> result = JSON.parseObject(response.body().getAlldata(),
                                    new TypeReference<Result<JSONObject>>() {
                                    });

                            if (result.getCode() == 1) {
                                // Overwrites any earlier vid, so only the newest code pairs with
                                // the value sent on confirm.
                                vid = result.getData().getInteger("vid");
                                toast(result.getMsg());
                            } else {
                                // A refused send shows the server's message but leaves the
                                // countdown running.
                                toast(result.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<JSONObject>> call, Throwable t) {
                        toast("验证码失败，请重新操作");
                        if (timer != null && mGetCode != null) {
                            timer.cancel();
                            // onFinish is called by hand because cancel alone does not run it, and
                            // onFinish is what restores the button's text and enabled state.
                            timer.onFinish();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
        // Cancelling stops pending ticks from writing to the button after the screen is gone.
        if (timer != null)
            timer.cancel();
    }
}
