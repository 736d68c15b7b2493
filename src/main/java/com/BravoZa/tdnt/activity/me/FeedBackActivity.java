/*
 * Shows a feedback menu with two entries. Advice opens AdviceActivity directly. Complaints open
 * ComplainActivity only when App's config holds a non-empty token; otherwise the user gets a toast
 * and LoginActivity opens instead.
 */
package com.BravoZa.tdnt.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.OnClick;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.activity.LoginActivity;
import com.BravoZa.tdnt.base.BaseActivity;
import com.BravoZa.tdnt.comon.App;
import com.gyf.barlibrary.ImmersionBar;

public class FeedBackActivity extends BaseActivity {

    @Override
    public int getContentViewResId() {
        return R.layout.activity_feedback;
    }

    /**
     * No extras are read, so the screen behaves the same however it is started.
     */
    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initSetting() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.colorPrimaryDark)
                .titleBar(toolbar)
                .init();
        setTitle("反馈");
    }

    @Override
    public boolean showToolBar() {
        return true;
    }

    @OnClick({R.id.advice_layout, R.id.complain_layout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.advice_layout:
                startActivity(new Intent(FeedBackActivity.this, AdviceActivity.class));
                break;
            case R.id.complain_layout:
                // An empty or missing token is treated as logged out. Whether the token is still
                // valid is not checked here.
                if (!TextUtils.isEmpty(App.getConfig().getToken())) {
                    startActivity(new Intent(FeedBackActivity.this, ComplainActivity.class));
                } else {
                    toast("未登录");
                    startActivity(new Intent(FeedBackActivity.this, LoginActivity.class));
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ImmersionBar state set up in initSetting, after the base class has run its
        // own teardown.
        ImmersionBar.with(this).destroy();
    }
}
