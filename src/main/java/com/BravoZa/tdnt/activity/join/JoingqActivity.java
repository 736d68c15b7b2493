/*
 * Shows an agreement page in a web view. When the user presses present with the checkbox ticked,
 * it sends an encrypted uid and token request through MeApi.promoter. The response's alldata
 * string is parsed again as a Result: code 1 shows a success toast and closes the screen, and any
 * other code shows the server's message. BaseActivity hooks supply the layout, toolbar flag and
 * extras handling. ImmersionBar is set up in initSetting and released in onDestroy.
 */
package com.BravoZa.tdnt.activity.join;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.OnClick;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.api.MeApi;
import com.BravoZa.tdnt.api.http.HttpHelper;
import com.BravoZa.tdnt.api.http.Result;
import com.BravoZa.tdnt.base.BaseActivity;
import com.BravoZa.tdnt.comon.App;
import com.BravoZa.tdnt.util.EncryptUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gyf.barlibrary.ImmersionBar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JoingqActivity extends BaseActivity {
    @BindView(R.id.webView)
    WebView mWebView;
    @BindView(R.id.checkbox)
    CheckBox mCheckBox;

    /**
     * Does nothing but warn until the agreement checkbox is ticked.
     */
    @OnClick(R.id.present)
    public void onClick(View v) {
        if (!mCheckBox.isChecked()) {
            toast("请查看协议并同意!");
            return;
        }
        // The payload holds only the stored uid and token, serialized to JSON and passed through
        // EncryptUtil.encryptTdnt before sending.
        JSONObject obj = new JSONObject();
        obj.put("uid", App.getConfig().getUid());
        obj.put("token", App.getConfig().getToken());
        HttpHelper.getInstance().getService(MeApi.class)
                .promoter(EncryptUtil.encryptTdnt(obj.toJSONString()))
                .enqueue(new Callback<Result>() {
                    @Override
                    public void onResponse(Call<Result> call, Response<Result> response) {
                        // A null body is ignored: no toast is shown and the screen stays open.
                        if (response.body() != null) {
                            // The body wraps a second JSON document in alldata, and its code and
                            // message decide the outcome.
                            Result result = JSON.parseObject(response.body().getAlldata(), Result
                                    .class);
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
                        // Transport failures only show a retry hint; the screen stays open so the
                        // user can press again.
                        toast("申请失败,请检查网络后重试!");
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the immersive bar state that initSetting created for this activity.
        ImmersionBar.with(this).destroy();
    }

    @Override
    public int getContentViewResId() {
        return R.layout.activity_join_8;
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
                .titleBar(toolbar)
                .statusBarColor(R.color.colorPrimaryDark)
                .init();
        setTitle("申请友情推荐人");
        mWebView.loadUrl("https://apiv2.example/helpv2/promoteragreement.html");
    }
}
