/*
 * Shows the launch screen, then opens MainActivity and finishes itself 3000 ms later. Three
 * buttons can open MainActivity, a two-item action sheet or SearchActivity before that. The
 * activity is pushed onto ActivityStackManager in onCreate and popped in onDestroy, and its
 * ButterKnife binding lives from onCreate until onDestroy. The delayed task is posted in onResume
 * and cancelled in onPause, so the 3000 ms always counts from the latest return to this screen.
 */
package com.BravoZa.tdnt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.BravoZa.tdnt.activity.MainActivity;
import com.BravoZa.tdnt.activity.goods.SearchActivity;
import com.BravoZa.tdnt.comon.ActivityStackManager;
import com.BravoZa.tdnt.comon.App;
import com.BravoZa.tdnt.util.LogUtil;
import com.BravoZa.tdnt.widget.ActionSheetDialog;

public class SplashActivity extends Activity {

    private Unbinder mUnbinder;
    /**
     * Created on the main thread, so the delayed Runnable also runs there and can start
     * activities.
     */
    private final Handler mHandler = new Handler();
    private Runnable mOpenMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        App.isShow = false;
        mUnbinder = ButterKnife.bind(this);
        ActivityStackManager.getInstance().pushActivity(this);
        // Built once and reused, so removeCallbacks in onPause matches the exact instance that
        // onResume posted.
        mOpenMain = new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                SplashActivity.this.finish();
            }
        };
    }

    // The delay starts each time the splash shows and stops while another screen is in front or
    // the user has left, so MainActivity never opens over a shortcut's screen.
    @Override
    protected void onResume() {
        super.onResume();
        mHandler.postDelayed(mOpenMain, 3000);
    }

    @Override
    protected void onPause() {
        mHandler.removeCallbacks(mOpenMain);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mUnbinder.unbind();
        ActivityStackManager.getInstance().popActivity(this);
    }

    @OnClick(R.id.hello)
    public void onClickHello(View v) {
        // Unlike the timed path, this does not finish the splash. onPause cancels the timer, and
        // on return onResume posts it again, so 3000 ms later MainActivity opens a second time and
        // the splash finishes.
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
    }

    @OnClick(R.id.actionSheet)
    public void onClickActionSheet(View v) {
        ActionSheetDialog dialog = new ActionSheetDialog(SplashActivity.this);
        // Each sheet item only logs its label with the index passed to its listener, and the sheet
        // can be dismissed by back press or an outside tap.
        dialog.builder().setCancelable(true).setCanceledOnTouchOutside(true).
                addSheetItem("从相册中选择", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        LogUtil.info("ActionSheet", "-从相册中选择-" + which);
                    }
                }).addSheetItem("就地拍照", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                LogUtil.info("ActionSheet", "-就地拍照-" + which);
            }
        });
        dialog.show();
    }

    @OnClick(R.id.search)
    public void onClickSearch(View v) {
        startActivity(new Intent(SplashActivity.this, SearchActivity.class));
    }
}
