/*
 * Signs a user in with phone and password or through QQ, Sina Weibo or WeChat authorization via
 * ShareSDK. Both paths encrypt a JSON payload with EncryptUtil.encryptTdnt, send it through a
 * LoginRegApi service from HttpHelper, and parse the body's getAlldata() string into a Result of
 * User. On a result code of 1, the user is stored in App.getConfig(), OpenImHelper logs in, a
 * LoginEvent is posted on EventBus, MainActivity opens only if toMain is set, and the screen
 * finishes. Third-party errors and cancels travel through mHandler to a toast.
 */
package com.BravoZa.tdnt.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.activity.me.FindPwdActivity;
import com.BravoZa.tdnt.api.LoginRegApi;
import com.BravoZa.tdnt.api.http.HttpHelper;
import com.BravoZa.tdnt.api.http.Result;
import com.BravoZa.tdnt.base.BaseActivity;
import com.BravoZa.tdnt.comon.App;
import com.BravoZa.tdnt.entity.event.LoginEvent;
import com.BravoZa.tdnt.im.OpenImHelper;
import com.BravoZa.tdnt.util.EncryptUtil;
import com.BravoZa.tdnt.widget.floatingsearchview.util.Util;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.ImmersionBar;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity {

    @Override
    public boolean showToolBar() {
        return false;
    }

    @BindView(R.id.login_phone)
    EditText mPhone;
    @BindView(R.id.login_pwd)
    EditText mPwd;
    /**
     * Set from the launch extras in getBundleExtras. When false, a successful login just finishes
     * and returns to the caller instead of opening MainActivity.
     */
    private boolean toMain;

    @Override
    protected void initSetting() {
        // Paired with ImmersionBar.destroy in onDestroy. It makes the status bar transparent and
        // hides the navigation bar on this screen.
        ImmersionBar.with(this)
                .transparentStatusBar()
                .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                .init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
    }

    @OnClick({R.id.login_close, R.id.login_forget_pwd, R.id.login_to_reg, R.id.login_confirm,
            R.id.login_qq, R.id.login_wb, R.id.login_wx})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_close:
                // The keyboard is closed before finishing, and the exit plays
                // action_sheet_dialog_out with no enter animation for the screen below.
                Util.closeSoftKeyboard(this);
                finish();
                overridePendingTransition(0, R.anim.action_sheet_dialog_out);
                break;
            case R.id.login_forget_pwd:
                startActivity(new Intent(LoginActivity.this, FindPwdActivity.class));
                break;
            case R.id.login_to_reg:
                startActivity(new Intent(LoginActivity.this, RegActivity.class));
                break;
            case R.id.login_confirm:
                login();
                break;
            case R.id.login_qq:
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                qq.setPlatformActionListener(mPlatformActionListener);
                // The result of showUser is reported to mPlatformActionListener. The QQ, Weibo and
                // WeChat cases differ only in the platform name.
                qq.showUser(null);
                break;
            case R.id.login_wb:
                Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                weibo.setPlatformActionListener(mPlatformActionListener);
                weibo.showUser(null);
                break;
            case R.id.login_wx:
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                wechat.setPlatformActionListener(mPlatformActionListener);
                wechat.showUser(null);
                break;
        }
    }

    /**
     * One listener serves all three platforms, and each field of the SSO payload is read from that
     * platform's PlatformDb after authorization.
     */
    private PlatformActionListener mPlatformActionListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            JSONObject result = new JSONObject();
            PlatformDb platformdb = platform.getDb();
            result.put("openid", platformdb.getUserId());
            result.put("access_token", platformdb.getToken());
            result.put("nickname", platformdb.getUserName());
            // Gender m maps to 1 and w maps to 2. Any other value, null included, is also sent as
            // 1, so a profile whose gender is null yields sex 1.
            String sex = platformdb.getUserGender();
            if ("m".equals(sex)) {
                result.put("sex", 1);
            } else if ("w".equals(sex)) {
                result.put("sex", 2);
            } else {
                result.put("sex", 1);
            }

            result.put("headimgurl", platformdb.getUserIcon());
            result.put("unionid", platformdb.get("unionid"));
            ssoLogin(result);
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            // Passing the text to mHandler makes the toast run on the main thread, where mHandler
            // was created as a field of this activity.
            Message msg = Message.obtain();
            msg.what = 2;
            msg.obj = "授权登录错误!error: " + throwable.getMessage();
            mHandler.sendMessage(msg);
            // The stored account for this platform is dropped after an error, so the next tap
            // starts authorization again.
            platform.removeAccount(true);
        }

        @Override
        public void onCancel(Platform platform, int i) {
            Message msg = Message.obtain();
            msg.what = 3;
            msg.obj = "取消授权登录!";
            mHandler.sendMessage(msg);
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 2 (error) and 3 (cancel) toast msg.obj as a String. what 1 is accepted and
            // ignored, and any other value does nothing.
            switch (msg.what) {
                case 1:
                    break;
                case 2:
                case 3:
                    toast((String) msg.obj);
                    break;
            }
        }
    };

    private void ssoLogin(JSONObject jo) {
        HttpHelper.getInstance().getService(LoginRegApi.class)
                .ssoLogin(EncryptUtil.encryptTdnt(jo.toJSONString()))
                .enqueue(new Callback<Result<com.BravoZa.tdnt.entity.User>>() {
                    @Override
                    public void onResponse(Call<Result<com.BravoZa.tdnt.entity.User>> call, Response<Result<com.BravoZa.tdnt.entity.User>> response) {
                        // A null body, as Retrofit gives for a non-2xx status, ends the callback
                        // without any toast.
                        if (response.body() != null) {
                            Result<com.BravoZa.tdnt.entity.User> result = JSON.parseObject(response.body().getAlldata(), new TypeReference<Result<com.BravoZa.tdnt.entity.User>>() {
                            });
                            if (result.getCode() == 1) {//登录成功
                                // The user is stored before the IM login and the event, so
                                // LoginEvent subscribers can already read it from App.getConfig().
                                // For user_id 42 the IM account is tdnt42.
                                App.getConfig().set(result.getData());
                                //open IM
                                OpenImHelper.getInstance().ywLogin("tdnt" + result.getData().getUser_id());
                                EventBus.getDefault().post(new LoginEvent());
                                if (toMain) {
                                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                                }
                                // Only the SSO path shows a success toast. The password path
                                // finishes silently.
                                toast("授权登录成功");
                                finish();
                            } else {
                                toast(result.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<com.BravoZa.tdnt.entity.User>> call, Throwable t) {
                        // Reached on a network or processing failure, and the user stays on this
                        // screen to try again.
                        toast("登录失败,请检查网络!");
                    }
                });
    }

    private void login() {
        // Both fields are trimmed, so whitespace-only input counts as empty. The phone is checked
        // first, only one toast shows, and no request is sent until both fields pass.
        if (TextUtils.isEmpty(mPhone.getText().toString().trim())) {
            toast("请输入手机号!");
        } else if (TextUtils.isEmpty(mPwd.getText().toString().trim())) {
            toast("请输入密码!");
        } else {
            JSONObject jo = new JSONObject();
            jo.put("account", mPhone.getText().toString().trim());
            // The trimmed password is what gets sent, so leading or trailing spaces in the typed
            // password are dropped.
            jo.put("password", mPwd.getText().toString().trim());
            HttpHelper.getInstance().getService(LoginRegApi.class)
                    .login(EncryptUtil.encryptTdnt(jo.toJSONString()))
                    .enqueue(new Callback<Result<com.BravoZa.tdnt.entity.User>>() {
                        @Override
                        public void onResponse(Call<Result<com.BravoZa.tdnt.entity.User>> call, Response<Result<com.BravoZa.tdnt.entity.User>> response) {
                            if (response.body() != null) {
                                Result<com.BravoZa.tdnt.entity.User> result = JSON.parseObject(response.body().getAlldata(), new TypeReference<Result<com.BravoZa.tdnt.entity.User>>() {
                                });
                                if (result.getCode() == 1) {//登录成功
                                    App.getConfig().set(result.getData());
                                    //open IM
                                    OpenImHelper.getInstance().ywLogin("tdnt" + result.getData().getUser_id());

                                    EventBus.getDefault().post(new LoginEvent());
                                    if (toMain) {
                                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                                    }
                                    finish();
                                } else {
                                    toast(result.getMsg());
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<Result<com.BravoZa.tdnt.entity.User>> call, Throwable t) {
                            toast("登录失败,请检查网络!");
                        }
                    });
        }
    }

    @Override
    public int getContentViewResId() {
        return R.layout.activity_login;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // An absent key leaves toMain false.
        toMain = extras.getBoolean("toMain", false);
    }
}
