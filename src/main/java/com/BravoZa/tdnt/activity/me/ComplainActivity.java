/*
 * Collects a service complaint and posts it for the signed-in user. The complaint is made of
 * preset reasons chosen by checkbox plus optional free text. deal builds the preset rows as
 * mutable maps, and the row checkboxes write their state into those maps. The submit handler reads
 * the maps back, joins the checked keys and the typed text into one content string, and sends it
 * with uid and token. A successful reply shows a dialog whose prompt callback closes the screen.
 */
package com.BravoZa.tdnt.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.activity.LoginActivity;
import com.BravoZa.tdnt.api.MeApi;
import com.BravoZa.tdnt.api.http.HttpHelper;
import com.BravoZa.tdnt.api.http.Result;
import com.BravoZa.tdnt.base.BaseActivity;
import com.BravoZa.tdnt.comon.App;
import com.BravoZa.tdnt.util.EncryptUtil;
import com.BravoZa.tdnt.widget.PromptDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 意见反馈
 */
public class ComplainActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.content)
    EditText mContent;
    /**
     * Each row is a map with name, key and checked. checked holds the string "true" or "false",
     * not a boolean.
     */
    private BaseQuickAdapter<Map<String, String>, BaseViewHolder> mAdapter;

    @Override
    protected void initSetting() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.colorPrimaryDark)
                .titleBar(toolbar)
                .keyboardEnable(true)
                .init();
        setTitle("服务投诉");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new BaseQuickAdapter<Map<String, String>, BaseViewHolder>(R.layout.item_complain, deal()) {
            @Override
            protected void convert(BaseViewHolder helper, final Map<String, String> item) {
                helper.setText(R.id.name, item.get("name"));
                CheckBox checkBox = (CheckBox) helper.getView(R.id.check_action);
                // The listener writes into the row's own map, and the submit handler later reads
                // that map rather than the checkbox.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            item.put("checked", "true");
                        } else {
                            item.put("checked", "false");
                        }
                    }
                });
            }
        };
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Builds one map per preset reason. key is the same text as name, and every row starts
     * unchecked.
     */
    private List<Map<String, String>> deal() {
        String[] complains = {"规定时间内不发货", "专属客服言辞激烈", "被恶意骚扰", "对专属客服不满意", "长时间不回复"};
        List<Map<String, String>> data = new ArrayList<>();
        for (int i = 0; i < complains.length; i++) {
            Map<String, String> map = new HashMap<>();
            map.put("name", complains[i]);
            map.put("key", complains[i]);
            map.put("checked", "false");
            data.add(map);
        }
        return data;
    }

    @OnClick(R.id.complain_commit)
    public void onClick(View view) {
        // A uid below 1 means no one is signed in, so the handler opens login and sends nothing.
        if (App.getConfig().getUid() < 1) {
            toast("未登录");
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            return;
        }
        JSONObject obj = new JSONObject();
        obj.put("uid", App.getConfig().getUid());
        obj.put("token", App.getConfig().getToken());
        StringBuilder sb = new StringBuilder();
        // Checked keys are joined back to back in list order with no separator, and the typed
        // text, if any, follows after a "|". Example: reasons A and C checked with text T give
        // "AC|T". Nothing checked and no text gives an empty string, which is still sent.
        for (Map<String, String> map : mAdapter.getData()) {
            if ("true".equals(map.get("checked"))) {
                sb.append(map.get("key"));
            }
        }
        if (!TextUtils.isEmpty(mContent.getText().toString())) {
            sb.append("|").append(mContent.getText().toString());
        }
        obj.put("content", sb.toString());
        HttpHelper.getInstance().getService(MeApi.class).feedBack(EncryptUtil.encryptTdnt(obj.toJSONString())).enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                if (response.body() != null) {
                    // alldata is parsed again as JSON into a Result to read code and msg. A null
                    // body shows nothing.
                    Result result = JSON.parseObject(response.body().getAlldata(), Result.class);
                    if (result.getCode() == 1) {
                        PromptDialog promptDialog = new PromptDialog.Builder(ComplainActivity.this)
                                .title("服务投诉")
                                .content("您的服务投诉我们已收到，我们会尽快联系您")
                                .callBack(new PromptDialog.OnPromptListener() {
                                    @Override
                                    public void onPrompt() {
                                        finish();
                                    }
                                })
                                .build();
                        promptDialog.show();
                    } else {
                        toast(result.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                toast("提交失败，请检查网络后重试");

            }
        });
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ImmersionBar state set up in initSetting.
        ImmersionBar.with(this).destroy();
    }

    @Override
    public int getContentViewResId() {
        return R.layout.activity_complain;
    }

    @Override
    public boolean showToolBar() {
        return true;
    }
}
