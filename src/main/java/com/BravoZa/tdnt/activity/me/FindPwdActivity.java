/*
 * Runs a two-step password reset by phone. Step 1 checks the phone number, then slides the phone
 * panel out and the password panel in. Step 2 validates the new password pair and posts uid,
 * token, vid, code, phone and both passwords, encrypted. The get-code button calls sendCode, whose
 * reply supplies the vid used in step 2, and starts a 60-second countdown kept in timer. On
 * success the stored config is cleared, a LoginEvent is posted on EventBus and the screen closes.
 */
package com.BravoZa.tdnt.activity.me;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.api.CommonApi;
import com.BravoZa.tdnt.api.MeApi;
import com.BravoZa.tdnt.api.http.HttpHelper;
import com.BravoZa.tdnt.api.http.Result;
import com.BravoZa.tdnt.base.BaseActivity;
import com.BravoZa.tdnt.comon.App;
import com.BravoZa.tdnt.entity.event.LoginEvent;
import com.BravoZa.tdnt.util.EncryptUtil;
import com.BravoZa.tdnt.util.ToolUtil;
import com.BravoZa.tdnt.widget.StateButton;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.gyf.barlibrary.ImmersionBar;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FindPwdActivity extends BaseActivity {

    @BindView(R.id.phone_layout)
    LinearLayout mPhoneLayout;
    @BindView(R.id.phone)
    EditText mPhone;
    @BindView(R.id.password_layout)
    LinearLayout mPasswordLayout;
    @BindView(R.id.reg_code)
    EditText mCode;
    @BindView(R.id.reg_get_code)
    StateButton mGetCode;
    @BindView(R.id.new_password)
    EditText mNewPassword;
    @BindView(R.id.repeat_password)
    EditText mRepeatPassword;
    @BindView(R.id.confirm_action)
    TextView mConfirm;

    /**
     * Holds 1 while the phone panel shows and 2 once confirm has switched to the password panel.
     * It is never set back to 1.
     */
    private int step = 1;

    /**
     * Verification id from the last successful sendCode reply. It stays 0 until a reply arrives
     * and is sent as-is in step 2.
     */
    private int vid;
    /**
     * Phone number captured when step 1 completes. sendCode and the step 2 request read this
     * value, not the live text field.
     */
    private String phone;
    /**
     * The countdown most recently started. It is kept so the send-failure path and onDestroy can
     * cancel it.
     */
    private CountDownTimer timer;

    @Override
    public int getContentViewResId() {
        return R.layout.activity_find_pwd;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initSetting() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.colorPrimaryDark)
                .titleBar(toolbar)
                .init();
        setTitle("找回密码");
        mGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field and an invalid number get different toasts. The countdown starts
                // only after ToolUtil.isMobile accepts the number.
                if (TextUtils.isEmpty(mPhone.getText().toString().trim())) {
                    toast("请输入手机号!");
                    return;
                } else if (!ToolUtil.isMobile(mPhone.getText().toString().trim())) {
                    toast("手机号不合法,请检查!");
                    return;
                }
                sendCode();
                // The button stays disabled until the countdown's onFinish re-enables it, or until
                // a failed send request stops the countdown.
                mGetCode.setEnabled(false);
                mGetCode.setFocusable(false);
                timer = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Integer division drops the fraction; for example, 59400 ms remaining
                        // shows as 59.
                        mGetCode.setText("(" + millisUntilFinished / 1000 + ")S后重发");
                    }

                    @Override
                    public void onFinish() {
                        mGetCode.setText("获取验证码");
                        mGetCode.setEnabled(true);
                        mGetCode.setFocusable(true);
                    }
                }.start();

            }
        });
    }

    @Override
    public boolean showToolBar() {
        return true;
    }

    @OnClick(R.id.confirm_action)
    public void onClick(View view) {
        // Step 1 checks only the phone number before switching panels.
        if (step == 1) {
            if (!ToolUtil.isMobile(mPhone.getText().toString().trim())) {
                toast("手机号不合法,请检查!");
                return;
            }
            // Slides the phone panel up by its own full height (toY -1.0 relative to itself) over
            // 500 ms.
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -1.0f);
            animation.setDuration(500);

            mPhoneLayout.startAnimation(animation);
            mPhoneLayout.setVisibility(View.GONE);

            // The password panel starts one height above its resting place and slides down into it
            // over 500 ms.
            TranslateAnimation rightAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -1.0f,
                    Animation.RELATIVE_TO_SELF, -0.0f);
            rightAnimation.setDuration(500);
            mPasswordLayout.startAnimation(rightAnimation);
            mPasswordLayout.setVisibility(View.VISIBLE);
            step = 2;
            // The number is captured at this point, so editing the phone field afterwards does not
            // change the request.
            phone = mPhone.getText().toString().trim();
            mConfirm.setText("确认");
        } else {
            // Checks stop at the first failure, in this order: new password present, new password
            // at least 6 characters, repeat present, repeat at least 6 characters, then both
            // equal. Passwords are not trimmed, unlike phone and code. For example, "abc12" fails
            // the length check.
            if (TextUtils.isEmpty(mNewPassword.getText().toString())) {
                toast("请输入新密码");
                return;
            }
            if (mNewPassword.getText().length()<6) {
                toast("密码长度至少6位");
                return;
            }
            if (TextUtils.isEmpty(mRepeatPassword.getText().toString())) {
                toast("请再次输入新密码");
                return;
            }
            if (mRepeatPassword.getText().length() < 6) {
                toast("密码长度至少6位");
                return;
            }
            if (!mNewPassword.getText().toString().equals(mRepeatPassword.getText().toString())) {
                toast("两次输入密码不一样");
                return;
            }

            // vid comes from the last sendCode reply and code from the text field. Both passwords
            // are sent exactly as typed.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", App.getConfig().getUid());
            jsonObject.put("token", App.getConfig().getToken());
            jsonObject.put("vid", vid);
            jsonObject.put("code", mCode.getText().toString().trim());
            jsonObject.put("phone", phone);
            jsonObject.put("password", mNewPassword.getText().toString());
            jsonObject.put("rpassword", mRepeatPassword.getText().toString());
            HttpHelper.getInstance().getService(MeApi.class).findPwd(EncryptUtil.encryptTdnt(jsonObject.toJSONString()))
                    .enqueue(new Callback<Result>() {
                        @Override
                        public void onResponse(Call<Result> call, Response<Result> response) {
                            if (response.body() != null) {
                                Result result = JSON.parseObject(response.body().getAlldata(), Result.class);
                                if (result.getCode() == 1) {
                                    App.getConfig().clear();
                                    toast("成功!请重新登录");
                                    EventBus.getDefault().post(new LoginEvent());
                                    finish();
                                }else{
                                    // Any code other than 1 shows the server's message and leaves
                                    // the user on step 2 to try again.
                                    toast(result.getMsg());
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<Result> call, Throwable t) {
                            toast("网络异常，请稍后重试!");
                        }
                    });
        }
    }

    /**
     * Requests a verification code for phone and stores the returned vid. If phone is empty it
     * shows a toast and sends no request.
     */
    public void sendCode() {
        if (TextUtils.isEmpty(phone)) {
            toast("验证码失败，请重新操作");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("phone", phone);
        HttpHelper.getInstance().getService(CommonApi.class).sendMobile(EncryptUtil.encryptTdnt(jsonObject.toJSONString()))
                .enqueue(new Callback<Result<JSONObject>>() {
                    @Override
                    public void onResponse(Call<Result<JSONObject>> call, Response<Result<JSONObject>> response) {
                        if (response.body() != null) {
                            // The TypeReference keeps the generic type, so getData returns a
                            // JSONObject whose vid can be read.
                            Result<JSONObject> result = JSON.parseObject(response.body().getAlldata(), new TypeReference<Result<JSONObject>>() {
                                    }
                            );
                            if (result.getCode() == 1) {
                                vid = result.getData().getInteger("vid");
                                toast(result.getMsg());
                            } else {
                                toast(result.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<JSONObject>> call, Throwable t) {
                        toast("验证码失败，请重新操作");
                        // Cancelling and then calling onFinish directly restores the button text
                        // and enables the button at once, instead of waiting out the 60 seconds.
                        // The null check covers a failure with no timer, or one arriving after
                        // unbind has cleared mGetCode.
                        if (timer != null && mGetCode != null) {
                            timer.cancel();
                            timer.onFinish();
                        }
                    }
                });
    }

    /**
     * When checked, HideReturnsTransformationMethod shows the text; when unchecked,
     * PasswordTransformationMethod masks it. The cursor is then moved to the end of any text, so
     * the user can keep typing where they left off.
     */
    @OnCheckedChanged(R.id.new_password_visible)
    public void onNewCheckChange(boolean isChecked) {
        if (isChecked) {
            mNewPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            mNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        mNewPassword.postInvalidate();
        CharSequence text = mNewPassword.getText();
        if (!TextUtils.isEmpty(text)) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }

    /**
     * Works the same way as onNewCheckChange, for the repeat field.
     */
    @OnCheckedChanged(R.id.repeat_password_visible)
    public void onRepeatCheckChange(boolean isChecked) {
        if (isChecked) {
            mRepeatPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            mRepeatPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        mRepeatPassword.postInvalidate();
        CharSequence text = mRepeatPassword.getText();
        if (!TextUtils.isEmpty(text)) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
        // Cancels the countdown so its callbacks stop changing the button after the screen is
        // destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }
}
