/*
 * Routes taps on the settings rows to password change, help, feedback, the user agreement, a
 * version check and logout. On start it sends the app version to MeApi.checkVersion, and when the
 * server answers with code 2 it only reveals the tips badge. The check row repeats that request
 * but reports the outcome to the user, and it can start DownloadApkService with the download
 * address from the response. Logout clears the stored session, logs out of the IM service and
 * returns to the login screen.
 */
package com.BravoZa.tdnt.activity.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.activity.LoginActivity;
import com.BravoZa.tdnt.activity.WebViewActivity;
import com.BravoZa.tdnt.api.MeApi;
import com.BravoZa.tdnt.api.http.HttpHelper;
import com.BravoZa.tdnt.api.http.Result;
import com.BravoZa.tdnt.base.BaseActivity;
import com.BravoZa.tdnt.comon.ActivityStackManager;
import com.BravoZa.tdnt.comon.App;
import com.BravoZa.tdnt.comon.DownloadApkService;
import com.BravoZa.tdnt.entity.event.LoginEvent;
import com.BravoZa.tdnt.im.OpenImHelper;
import com.BravoZa.tdnt.util.AppUtil;
import com.BravoZa.tdnt.util.EncryptUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.flyco.tablayout.widget.MsgView;
import com.gyf.barlibrary.ImmersionBar;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingActivity extends BaseActivity {

    /**
     * Badge revealed when the silent version check at start returns code 2.
     */
    @BindView(R.id.tips)
    MsgView mTips;

    @Override
    public int getContentViewResId() {
        return R.layout.activity_setting;
    }

    @Override
    public boolean showToolBar() {
        return true;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initSetting() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.colorPrimaryDark)
                .titleBar(toolbar) // 解决状态栏和布局重叠问题
                .init();
        setTitle("设置");

        // The request carries the OS type and the installed version name, encrypted with
        // EncryptUtil.encryptTdnt. The reply's getAlldata string is parsed again into a Result,
        // where code 1 means up to date and code 2 means an update exists. A missing body or a
        // failure is ignored here.
        JSONObject object = new JSONObject();
        object.put("ostype", "android");
        object.put("version", AppUtil.getAppVersionName(this));
        HttpHelper.getInstance().getService(MeApi.class).checkVersion(EncryptUtil.encryptTdnt(object.toJSONString())).enqueue(new Callback<Result<JSONObject>>() {
            @Override
            public void onResponse(Call<Result<JSONObject>> call, final Response<Result<JSONObject>> response) {
                if (response.body() == null) return;
                Result<JSONObject> result = JSON.parseObject(response.body().getAlldata(),
                        new TypeReference<Result<JSONObject>>() {
                        });
                if (result.getCode() == 1) {
                    //已经是最新版
                } else if (result.getCode() == 2) {
                    //提示更新
                    mTips.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<Result<JSONObject>> call, Throwable t) {
            }
        });


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ImmersionBar state set up in initSetting.
        ImmersionBar.with(this).destroy();
    }

    /**
     * One handler for all six rows, dispatched on the clicked view's id.
     */
    @OnClick({R.id.update_password_layout, R.id.help_layout, R.id.feedback_layout, R.id.agreement_layout, R.id.check_layout, R.id.logout_layout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.update_password_layout:
                // An empty token counts as logged out, so the user is sent to LoginActivity
                // instead of the password screen.
                if (TextUtils.isEmpty(App.getConfig().getToken())) {
                    toast("未登录");
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    startActivity(new Intent(this, UpdatePwdActivity.class));
                }
                break;
            case R.id.help_layout:
                startActivity(new Intent(this, GuideActivity.class));
                break;
            case R.id.feedback_layout:
                startActivity(new Intent(this, FeedBackActivity.class));
                break;
            case R.id.agreement_layout:
                // Opens the agreement page in WebViewActivity, with its address and title passed
                // as extras.
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra(WebViewActivity.WEB_URL, "http://app.example/helpv2/agreement.html");
                intent.putExtra(WebViewActivity.WEB_TITLE, "用户协议");
                startActivity(intent);
                break;
            case R.id.check_layout:
                check();
                break;
            case R.id.logout_layout:
                logout();
                break;
        }
    }

    /**
     * Sends the same request as initSetting, but shows every outcome to the user. Code 1 toasts
     * the server message, code 2 opens a dialog with it, and a network failure toasts a retry
     * hint. A missing body or any other code shows nothing.
     */
    private void check() {
        JSONObject object = new JSONObject();
        object.put("ostype", "android");
        object.put("version", AppUtil.getAppVersionName(this));
        HttpHelper.getInstance().getService(MeApi.class).checkVersion(EncryptUtil.encryptTdnt(object.toJSONString())).enqueue(new Callback<Result<JSONObject>>() {
            @Override
            public void onResponse(Call<Result<JSONObject>> call, final Response<Result<JSONObject>> response) {
                if (response.body() == null) return;
                final Result<JSONObject> result = JSON.parseObject(response.body().getAlldata(),
                        new TypeReference<Result<JSONObject>>() {
                        });
                if (result.getCode() == 1) {
                    //已经是最新版
                    toast(result.getMsg());
                } else if (result.getCode() == 2) {
                    //提示更新
                    new AlertDialog.Builder(SettingActivity.this).setTitle("提示")
                            .setMessage(result.getMsg())
                            .setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .setPositiveButton("升级", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int which) {

                                    //跳转更新
                                    toast("App下载中...");
                                    // The download address comes from the url field of the
                                    // response data. The download runs in DownloadApkService, so
                                    // the dialog can close at once.
                                    final Intent intent = new Intent(SettingActivity.this, DownloadApkService.class);
                                    intent.putExtra("url", result.getData().getString("url"));
                                    SettingActivity.this.startService(intent);
                                    dialog.dismiss();
                                }
                            }).create().show();
                }
            }

            @Override
            public void onFailure(Call<Result<JSONObject>> call, Throwable t) {
                toast("检查更新失败，请稍后重试");
            }
        });
    }

    /**
     * The stored config is cleared and the IM session ended before navigation. LoginActivity is
     * then started with toMain set, the activity stack is popped with LoginActivity as the class
     * to keep, and a LoginEvent(true) is posted on the default EventBus for its subscribers.
     */
    private void logout() {
        App.getConfig().clear();
        OpenImHelper.getInstance().ywLogout();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("toMain", true);
        startActivity(intent);
        ActivityStackManager.getInstance().popAllActivityExceptOne(LoginActivity.class);
        EventBus.getDefault().post(new LoginEvent(true));
    }

}
