/*
 * Lets a logged-in user change their password. onClick checks the three input fields in a fixed
 * order and shows a toast for the first problem it finds. When all checks pass, it builds a JSON
 * payload with the uid and token from App.getConfig(), encrypts it with EncryptUtil.encryptTdnt
 * and sends it asynchronously through MeApi.changePwd. On success it clears the stored config,
 * posts a LoginEvent and closes the screen. Two checkbox handlers switch the new and repeat fields
 * between masked and plain text, and the view binding injects all the fields before any handler
 * runs.
 */
package com.BravoZa.tdnt.activity.me;

import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.api.MeApi;
import com.BravoZa.tdnt.api.http.HttpHelper;
import com.BravoZa.tdnt.api.http.Result;
import com.BravoZa.tdnt.base.BaseActivity;
import com.BravoZa.tdnt.comon.App;
import com.BravoZa.tdnt.entity.event.LoginEvent;
import com.BravoZa.tdnt.util.EncryptUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gyf.barlibrary.ImmersionBar;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 修改密码
 */
public class UpdatePwdActivity extends BaseActivity {

    /**
     * Injected by the view binding when the activity is bound, and set back to null when it is
     * unbound.
     */
    @BindView(R.id.old_password)
    EditText mOldPassword;
    @BindView(R.id.new_password)
    EditText mNewPassword;
    @BindView(R.id.repeat_password)
    EditText mRepeatPassword;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    public int getContentViewResId() {
        return R.layout.activity_upt_pwd;
    }

    @Override
    public boolean showToolBar() {
        return true;
    }

    @Override
    protected void initSetting() {
        ImmersionBar.with(this).statusBarColor(R.color.colorPrimaryDark).titleBar(toolbar).init();
        setTitle("修改密码");
    }

    @OnClick(R.id.confirm_action)
    public void onClick(View view) {
        // The checks stop at the first failure, so only one toast appears; for example, a new
        // password of "abc12" (5 characters) stops at the length check, before the repeat field is
        // looked at.
        if (TextUtils.isEmpty(mOldPassword.getText().toString())) {
            toast("请输入原密码");
        } else if (TextUtils.isEmpty(mNewPassword.getText().toString())) {
            toast("请输入新密码");
        } else if (mNewPassword.getText().length() < 6) {
            toast("密码长度至少6位");
        } else if (TextUtils.isEmpty(mRepeatPassword.getText().toString())) {
            toast("请再次输入新密码");
        } else if (mRepeatPassword.getText().length() < 6) {
            toast("密码长度至少6位");
        } else if (!mNewPassword.getText().toString().equals(mRepeatPassword.getText().toString())) {
            toast("两次输入密码不一样");
        } else {
            JSONObject object = new JSONObject();
            // The uid and token come from the stored login config; after a successful change they
            // are cleared below.
            object.put("uid", App.getConfig().getUid());//用户id
            object.put("token", App.getConfig().getToken());//校验令牌值
            object.put("oldpassword", mOldPassword.getText().toString());//原密码
            object.put("password", mNewPassword.getText().toString());//新密码
            object.put("repassword", mRepeatPassword.getText().toString());//新密码
            // The whole JSON string is encrypted as one value and passed to changePwd, and enqueue
            // returns at once, so the result arrives only through the callback.
            String json = object.toJSONString();
            HttpHelper.getInstance().getService(MeApi.class)
                    .changePwd(EncryptUtil.encryptTdnt(json))
                    .enqueue(new Callback<Result>() {
                        @Override
                        public void onResponse(Call<Result> call, Response<Result> response) {
                            // A null body ends here with no toast and no change to the screen.
                            if (response.body() != null) {
                                // The response's alldata string is itself JSON, so it is parsed a
                                // second time into a Result, and its code and msg decide the
                                // outcome.
                                Result result = JSON.parseObject(response.body().getAlldata(), Result.class);
                                // Only code 1 counts as success; clearing the config removes the
                                // uid and token, and the LoginEvent tells subscribers that a new
                                // login is needed.
                                if (result.getCode() == 1) {
                                    App.getConfig().clear();
                                    toast("成功!请重新登录");
                                    EventBus.getDefault().post(new LoginEvent());
                                    finish();
                                } else {
                                    // For any other code, the message from the server is shown as
                                    // it is.
                                    toast(result.getMsg());
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<Result> call, Throwable t) {
                            // Called on transport failures such as having no network, not on
                            // server-side rejections.
                            toast("修改失败，请检查网络后重试");

                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ImmersionBar state that was set up in initSetting.
        ImmersionBar.with(this).destroy();
    }

    @OnCheckedChanged(R.id.new_password_visible)
    public void onNewCheckChange(boolean checked) {
        // Checked shows the new password as plain text; unchecked masks it again.
        if (checked) {
            mNewPassword.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
        } else {
            mNewPassword.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
        }
        mNewPassword.postInvalidate();
        // Changing the transformation method redraws the text, so the caret is put back after the
        // last character; empty text is skipped.
        CharSequence text = mNewPassword.getText();
        if (!TextUtils.isEmpty(text)) {
            Selection.setSelection((Spannable) text, text.length());
        }
    }

    @OnCheckedChanged(R.id.repeat_password_visible)
    public void onRepeatCheckChange(boolean checked) {
        // Works the same way as onNewCheckChange, but for the repeat field.
        if (checked) {
            mRepeatPassword.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
        } else {
            mRepeatPassword.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
        }
        mRepeatPassword.postInvalidate();
        CharSequence text = mRepeatPassword.getText();
        if (!TextUtils.isEmpty(text)) {
            Selection.setSelection((Spannable) text, text.length());
        }
    }
}
