/*
 * Shows the result of a WeChat payment on a shared empty-state layout. onCreate and onNewIntent
 * pass the launching intent to the IWXAPI instance, which calls back onReq or onResp on this
 * activity. onResp checks for a payment response and sets the result image and text, which Butter
 * Knife binds to the layout's views. On success it also posts an OrderEvent on the default
 * EventBus. initSetting styles the status bar around the toolbar and sets the title.
 */
package com.BravoZa.tdnt.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.base.BaseActivity;
import com.BravoZa.tdnt.entity.event.OrderEvent;
import com.BravoZa.tdnt.util.LogUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private IWXAPI api;

    @BindView(R.id.empty_view_image)
    ImageView result_image;

    @BindView(R.id.empty_view_text)
    TextView result_str;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The api is created before handleIntent because onNewIntent reuses this same instance for
        // later intents.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void initSetting() {

        ImmersionBar.with(this)
                .titleBar(toolbar)
                .statusBarColor(R.color.colorPrimaryDark)
                .init();

        setTitle("支付结果");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ImmersionBar state for this activity, which initSetting set up with init().
        ImmersionBar.with(this).destroy();
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent() return the newest payment callback rather than the one that
        // first started the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        LogUtil.info("WXPayEntryActivity", "发送微信支付请求成功");
    }

    @Override
    public void onResp(BaseResp resp) {
        // 5: WeChat pay response
        if (resp.getType() == 5) {
            // 0 means success, -1 an error and -2 a user cancel; any other code leaves the view as
            // the layout shows it.
            switch (resp.errCode) {
                // On success the view is updated and an OrderEvent is posted so any subscriber can
                // react to the completed payment.
                case 0:
                    result_image.setImageResource(R.drawable.icon_success_96dp);
                    result_str.setText("支付成功.");

                    //发送通知
                    EventBus.getDefault().post(new OrderEvent());
                    break;

                case -1:
                    LogUtil.info("WXPayEntryActivity", resp.errCode + "");
                    result_image.setImageResource(R.drawable.icon_error_96dp);
                    result_str.setText("支付错误.可能是微信未升级!");
                    break;
                // A cancel changes only the text, so the image keeps whatever the layout shows.
                case -2:
                    result_str.setText("取消支付.");
                    break;
            }
        }
    }

    @Override
    public int getContentViewResId() {
        // This layout supplies the empty_view_image and empty_view_text views bound to
        // result_image and result_str.
        return R.layout.common_empty_view;
    }

    @Override
    public boolean showToolBar() {
        return true;
    }
}
