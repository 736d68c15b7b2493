/*
 * Collects a feedback message and a phone number and sends them to the server. A text watcher
 * keeps a counter of characters left out of 200 in step with the message box. Submitting first
 * checks that both fields are non-blank after trimming. It then sends uid, token and the trimmed
 * text through EncryptUtil.encryptTdnt to MeApi.feedBack. On code 1 it shows a prompt whose
 * callback closes the screen, while other codes and network failures show a toast.
 */
package com.BravoZa.tdnt.activity.me;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.api.MeApi;
import com.BravoZa.tdnt.api.http.HttpHelper;
import com.BravoZa.tdnt.api.http.Result;
import com.BravoZa.tdnt.base.BaseActivity;
import com.BravoZa.tdnt.comon.App;
import com.BravoZa.tdnt.util.EncryptUtil;
import com.BravoZa.tdnt.widget.PromptDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gyf.barlibrary.ImmersionBar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdviceActivity extends BaseActivity {
    @BindView(R.id.content)
    EditText mContent;
    @BindView(R.id.numIndicator)
    TextView mNumIndicator;
    @BindView(R.id.phone)
    EditText mPhone;

    @Override
    public int getContentViewResId() {
        return R.layout.activity_advice;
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
        ImmersionBar.with(this).titleBar(toolbar).statusBarColor(R.color.colorPrimaryDark).keyboardEnable(true).init();
        setTitle("我的意见");
        mContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Recomputed from the whole current text after every edit: a 37-character message
                // gives 163 as the remaining count against 200.
                mNumIndicator.setText(getString(R.string.viewpager_indicator, 200 - mContent.getText().length(), 200));
            }
        });
    }

    @OnClick(R.id.commit)
    public void onClick(View v) {
        // The message is checked before the phone, so with both empty only the message toast
        // appears; whitespace-only input counts as empty.
        if (TextUtils.isEmpty(mContent.getText().toString().trim())) {
            toast("请输入您的问题");
        } else if (TextUtils.isEmpty(mPhone.getText().toString().trim())) {
            toast("请输入您的手机号");
        } else {
            JSONObject object = new JSONObject();
            object.put("uid", App.getConfig().getUid());
            object.put("token", App.getConfig().getToken());
            object.put("content", mContent.getText().toString().trim());
            object.put("phone", mPhone.getText().toString().trim());

            // The reply's alldata string is parsed into a Result, where code 1 means the feedback
            // was accepted.
            HttpHelper.getInstance().getService(MeApi.class).feedBack(EncryptUtil.encryptTdnt(object.toJSONString())).enqueue(new Callback<Result>() {
                @Override
                public void onResponse(Call<Result> call, Response<Result> response) {
                    if (response.body() != null) {
                        Result result = JSON.parseObject(response.body().getAlldata(), Result.class);
                        if (result.getCode() == 1) {
                            // The screen stays open until the prompt's callback runs finish().
                            new PromptDialog.Builder(AdviceActivity.this)
                                    .title("反馈意见")
                                    .content("您反馈的意见我们已收到，感谢您付出")
                                    .callBack(new PromptDialog.OnPromptListener() {
                                        @Override
                                        public void onPrompt() {
                                            finish();
                                        }
                                    }).build().show();
                        } else {
                            toast(result.getMsg());
                        }
                    }
                }

                @Override
                public void onFailure(Call<Result> call, Throwable t) {
                    // A failed request leaves both fields filled, so pressing commit again resends
                    // the same text.
                    toast("提交失败，请检查网络后重试");
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ImmersionBar, including the keyboardEnable setting applied in initSetting.
        ImmersionBar.with(this).destroy();
    }
}
