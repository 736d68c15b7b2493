/*
 * Shows one red packet passed in the launching extras and lets the user delete it after a
 * confirmation dialog. The status line depends on is_use and on the end time compared with the
 * current time. Deleting sends encrypted uid, token and redbag_id. On code 1 it toasts, posts a
 * RedbagEvent carrying the list position it was launched with and finishes. Any other code shows
 * the server's message, and a network failure does nothing.
 */
package com.BravoZa.tdnt.activity.me;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.api.MeApi;
import com.BravoZa.tdnt.api.http.HttpHelper;
import com.BravoZa.tdnt.api.http.Result;
import com.BravoZa.tdnt.base.BaseActivity;
import com.BravoZa.tdnt.comon.App;
import com.BravoZa.tdnt.entity.Redbag;
import com.BravoZa.tdnt.entity.event.RedbagEvent;
import com.BravoZa.tdnt.util.EncryptUtil;
import com.BravoZa.tdnt.util.TimeUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gyf.barlibrary.ImmersionBar;

import java.text.SimpleDateFormat;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 红包详情
 */
public class RedbagDetailActivity extends BaseActivity {

    @BindView(R.id.name)
    TextView mName;
    @BindView(R.id.time)
    TextView mTime;
    @BindView(R.id.coupon_num)
    TextView mNum;
    @BindView(R.id.start)
    TextView mStart;
    @BindView(R.id.end_padder)
    TextView mEnd;
    @BindView(R.id.deleteButton)
    TextView mDelete;

    /**
     * Filled from the extras; initSetting reads it without a null check, so the launch must supply
     * "redbag".
     */
    private Redbag redbag;
    private int position;

    @Override
    public int getContentViewResId() {
        return R.layout.activity_redbag_detail;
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
                .init();

        setTitle("红包");

        mName.setText(redbag.getTitle());
        // Three states: used shows grey and the use time; unused but past its end shows grey and
        // "expired"; otherwise it shows the validity range.
        if (redbag.getIs_use() == 1) {  //已使用
            findViewById(R.id.coupon_layout).setBackgroundColor(Color.parseColor("#C2C2C2"));
            mTime.setText("使用时间：" + redbag.getUse_time_ymd());
        } else {
            // end_time is a string of seconds and is scaled to milliseconds for the comparison.
            // Example: "100" becomes 100000 ms.
            if (Long.parseLong(redbag.getEnd_time()) * 1000 < TimeUtil.getCurTimeMills()) {
                findViewById(R.id.coupon_layout).setBackgroundColor(Color.parseColor("#C2C2C2"));
                mTime.setText("已过期");   //未使用，已过期
            } else {
                // Start and end dates are reformatted with a yyyy-MM-dd pattern for the range
                // text.
                mTime.setText("有效期：" + TimeUtil.string2String(redbag.getStart_time_ymd(), new SimpleDateFormat("yyyy-MM-dd")) + "至" + TimeUtil.string2String(redbag.getEnd_time_ymd(), new SimpleDateFormat("yyyy-MM-dd")));  //未使用，未过期
            }
        }
        // Appending an empty string turns the value into text before it is shown.
        mNum.setText(redbag.getNum() + "");
        mStart.setText(redbag.getStart_time_ymd());
        mEnd.setText(redbag.getEnd_time_ymd());
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete request is sent only when the positive button is pressed; cancel just
                // closes the dialog.
                new AlertDialog.Builder(RedbagDetailActivity.this).setTitle("提示").setMessage("删除后将不再显示，确认吗？")
                        .setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delRedbag();
                    }
                }).create().show();
            }
        });
    }

    private void delRedbag() {
        JSONObject object = new JSONObject();
        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        object.put("redbag_id", redbag.getRedbag_id());
        String s = EncryptUtil.encryptTdnt(object.toJSONString());
        Call<Result> call = HttpHelper.getInstance().getService(MeApi.class).redbagDel(s);
        call.enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                if (response.body() != null) {
                    // The reply payload sits as JSON in alldata and is parsed into an untyped
                    // Result.
                    Result result = JSON.parseObject(response.body().getAlldata(), Result.class);
                    if (result.getCode() == 1) {
                        toast("已删除");
                        // The position lets the list screen remove the matching row without
                        // reloading.
                        EventBus.getDefault().post(new RedbagEvent(position));
                        finish();
                    } else {
                        toast(result.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {

            }
        });
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        redbag = extras.getParcelable("redbag");
        // Defaults to 0 if the list screen did not pass a position.
        position = extras.getInt("position", 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ImmersionBar state set up in initSetting.
        ImmersionBar.with(this).destroy();
    }
}
