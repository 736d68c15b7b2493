/*
 * Robolectric test of WXPayEntryActivity as the target of a WeChat pay response. payResponse
 * builds a PayResp and writes it into a Bundle. It sends the Bundle through the SDK's
 * MMessageActV2 channel from a context posing as WeChat's package. It captures the started intent
 * and checks that the app's manifest resolves it. The test builds the activity from that intent
 * and expects the success text. It also expects exactly one OrderEvent on the default EventBus,
 * counted by this class's own subscriber.
 */
package com.BravoZa.tdnt.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.entity.event.OrderEvent;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 支付结果: WeChat opens it (its manifest entry) with the pay response. */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    /**
     * Counts OrderEvents received while this instance is registered. JUnit makes a new instance
     * per test, so the count starts at 0.
     */
    private int orderEvents;

    @Subscribe
    public void onEvent(OrderEvent event) {
        orderEvents++;
    }

    /** The intent WeChat sends back, built by the SDK's own channel as the WeChat app does. */
    private static Intent payResponse(int errCode) {
        PayResp resp = new PayResp();
        // errCode 0 is the SDK's success code, the case this test covers.
        resp.errCode = errCode;
        resp.prepayId = "wx201612161200";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = "com.BravoZa.tdnt";
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=wx0000000000000000";
        args.bundle = bundle;
        // Only the package name is overridden, so the channel sees WeChat as the sender while
        // every other call goes to the application.
        Context weChat = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        // The started intent lands in the application's shadow, since the wrapper delegates
        // startActivity to the application.
        assertTrue(MMessageActV2.send(weChat, args));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // the manifest entry takes it
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        return intent;
    }

    @Test
    public void paidResponseShowsSuccessAndRefreshesOrders() {
        // Registering before the activity is built lets an event posted during setup be counted.
        // Unregistering in finally stops the shared default bus from keeping this instance.
        EventBus.getDefault().register(this);
        try {
            WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class, payResponse(0)).setup().get();
            assertEquals("支付成功.", ((TextView) activity.findViewById(R.id.empty_view_text)).getText().toString());
            // A single success response must post exactly one order refresh event.
            assertEquals(1, orderEvents);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
