/*
 * Drives a phone-number sign-up screen: the user asks for a verification code, waits out a resend
 * countdown, then submits phone, code and password. sendCode() posts the phone to the code
 * endpoint and keeps the returned vid, which reg() later sends with the other fields. Both
 * requests send an EncryptUtil-encrypted JSON string and re-parse the response's getAlldata()
 * string into a Result whose code 1 means success. A CountDownTimer locks the code button for 60
 * seconds and is cancelled in onDestroy.
 */
package com.BravoZa.tdnt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.api.CommonApi;
import com.BravoZa.tdnt.api.LoginRegApi;
import com.BravoZa.tdnt.api.http.HttpHelper;
import com.BravoZa.tdnt.api.http.Result;
import com.BravoZa.tdnt.base.BaseActivity;
import com.BravoZa.tdnt.util.EncryptUtil;
import com.BravoZa.tdnt.util.ToolUtil;
import com.BravoZa.tdnt.widget.StateButton;
import com.BravoZa.tdnt.widget.floatingsearchview.util.Util;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.gyf.barlibrary.ImmersionBar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The layout comes from getContentViewResId() and the toolbar is hidden by showToolBar(); the
 * views below are bound by ButterKnife from the listed ids.
 */
public class RegActivity extends BaseActivity {
    @BindView(R.id.reg_phone)
    EditText mPhone;
    @BindView(R.id.reg_code)
    EditText mCode;
    @BindView(R.id.reg_get_code)
    StateButton mGetCode;
    @BindView(R.id.reg_pwd)
    EditText mPwd;
    @BindView(R.id.reg_agreement_check)
    CheckBox mCheckBox;
    /**
     * Only set once a code request passes validation; it stays null until then, which is why
     * onDestroy checks it before cancelling.
     */
    private CountDownTimer timer;
    /**
     * Holds the server's vid from the last successful code request; as an int field it is 0 until
     * one succeeds, and reg() sends whatever value it holds.
     */
    private int vid;


    @Override
    protected void initSetting() {
        // keyboardEnable lets the transparent-status-bar layout still adjust when the soft
        // keyboard opens, so the lower inputs stay reachable.
        ImmersionBar.with(this).transparentStatusBar()
                .keyboardEnable(true).init();
        mGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone is checked for emptiness first and then for format, so an empty field
                // gets its own prompt rather than the invalid-number one.
                if (TextUtils.isEmpty(mPhone.getText().toString().trim())) {
                    toast("请输入手机号!");
                } else if (!ToolUtil.isMobile(mPhone.getText().toString().trim())) {
                    toast("手机号不合法,请检查!");
                } else {
                    // The request is asynchronous and the button is locked straight away, so the
                    // countdown runs even if the server later rejects the request or the call
                    // fails.
                    sendCode();//发送验证码
                    mGetCode.setEnabled(false);
                    mGetCode.setFocusable(false);
                    // 60000 ms total with a 1000 ms tick; onTick shows whole seconds left, e.g.
                    // 59400 ms gives 59400 / 1000 = 59.
                    timer = new CountDownTimer(60000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            mGetCode.setText("(" + millisUntilFinished / 1000 + ")S后重发");
                        }

                        @Override
                        public void onFinish() {
                            // Restores the label and re-enables the button so a new code can be
                            // requested.
                            mGetCode.setText("获取验证码");
                            mGetCode.setEnabled(true);
                            mGetCode.setFocusable(true);
                        }
                    }.start();
                }
            }
        });
    }

    /**
     * 发送验证码
     */
    private void sendCode() {
        JSONObject object = new JSONObject();
        object.put("phone", mPhone.getText().toString().trim());
        // The phone is wrapped in a JSON object, serialised and encrypted before being passed to
        // the CommonApi call.
        HttpHelper.getInstance().getService(CommonApi.class).sendMobile(EncryptUtil.encryptTdnt(object.toJSONString()))
                .enqueue(new Callback<Result<JSONObject>>() {
                    @Override
                    public void onResponse(Call<Result<JSONObject>> call, Response<Result<JSONObject>> response) {
                        if (response.body() != null) {
                            // The typed body is only a carrier; its getAlldata() string is parsed
                            // again with a TypeReference so data comes back as a JSONObject.
                            Result<JSONObject> result = JSON.parseObject(response.body().getAlldata(), new TypeReference<Result<JSONObject>>() {
                            });
                            if (result.getCode() == 1) {
                                // This vid is what ties the later registration request to the code
                                // just sent.
                                vid = result.getData().getInteger("vid");
                                toast(result.getMsg());
                            } else {
                                toast(result.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<JSONObject>> call, Throwable t) {

                    }
                });
    }


    @OnClick({R.id.reg_close, R.id.reg_confirm, R.id.reg_agreement})
    public void onClick(View v) {
        // Dispatches the three @OnClick ids: close, confirm (registration) and the
        // service-agreement link opened in WebViewActivity.
        switch (v.getId()) {
            case R.id.reg_close:
                // The keyboard is closed before finish() so it does not stay up over the previous
                // screen.
                Util.closeSoftKeyboard(this);
                finish();
                // No enter animation and the sheet-out animation for this screen; the success path
                // in reg() uses the same exit.
                overridePendingTransition(0, R.anim.action_sheet_dialog_out);
                break;
            case R.id.reg_confirm:
                reg();
                break;
            case R.id.reg_agreement:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra(WebViewActivity.WEB_URL, "http://api.shop.example/helpv2/agreement.html");
                intent.putExtra(WebViewActivity.WEB_TITLE, "服务协议");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 注册
     */
    private void reg() {
        // Checks run in this order and stop at the first failure: agreement box, phone format,
        // code, password; only then is a request built.
        if (!mCheckBox.isChecked()) {
            toast("请查看服务协议，授权同意!");
        } else if (!ToolUtil.isMobile(mPhone.getText().toString().trim())) {
            toast("手机号不合法,请检查!");
        } else if (TextUtils.isEmpty(mCode.getText().toString().trim())) {
            toast("请输入验证码!");
        } else if (TextUtils.isEmpty(mPwd.getText().toString().trim())) {
            toast("请输入密码!");
        } else {
            JSONObject object = new JSONObject();
            // Sent as held; if no code request has succeeded yet this is 0.
            object.put("vid", vid);
            object.put("account", mPhone.getText().toString().trim());
            object.put("code", mCode.getText().toString().trim());
            object.put("password", mPwd.getText().toString().trim());
            // Account, code and password are trimmed, serialised with vid and encrypted before the
            // LoginRegApi call.
            HttpHelper.getInstance().getService(LoginRegApi.class).reg(EncryptUtil.encryptTdnt(object.toJSONString()))
                    .enqueue(new Callback<Result>() {
                        @Override
                        public void onResponse(Call<Result> call, Response<Result> response) {
                            if (response.body() != null) {
                                // As in sendCode, the real result is parsed from the getAlldata()
                                // string, here as a raw Result.
                                Result result = JSON.parseObject(response.body().getAlldata(), Result.class);
                                // Only code 1 closes the screen; any other code shows the server's
                                // message and keeps the form for another try.
                                if (result.getCode() == 1) {
                                    toast("恭喜您,注册成功!");
                                    finish();
                                    overridePendingTransition(0, R.anim.action_sheet_dialog_out);
                                } else {
                                    toast(result.getMsg());
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<Result> call, Throwable t) {
                            // Network-level failures get a fixed message, unlike sendCode where a
                            // failure shows nothing.
                            toast("网络异常,注册失败,请稍后重试!");

                        }
                    });
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
        // Cancelling stops further ticks from writing to the button after the screen is destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public int getContentViewResId() {
        return R.layout.activity_reg;
    }

    @Override
    public boolean showToolBar() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

}
