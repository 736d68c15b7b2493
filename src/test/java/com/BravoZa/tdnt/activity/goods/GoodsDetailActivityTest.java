/*
 * Covers the product detail screen against the local shop server. open() starts product 101 and
 * waits until its name is bound, and the sibling tests of the coupon, attribute and evaluation
 * screens reuse it. The tests then tap buy, cart, favourite and share, and read the sheet dialog,
 * toasts, started intents and recorded request bodies. waitForNext polls for an activity started
 * after an asynchronous answer. One test serves a rewritten copy of the stub info file to test a
 * stock of one.
 */
package com.BravoZa.tdnt.activity.goods;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.Screens;
import com.BravoZa.tdnt.activity.LoginActivity;
import com.BravoZa.tdnt.activity.order.OrderActivity;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class GoodsDetailActivityTest {

    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
    }

    @After
    public void tearDown() {
        // lets ButterKnife's click debounce re-enable (it is static) before the next test
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /** Opens product 101 as a goods list row does and waits for its detail. */
    static GoodsDetailActivity open() {
        // goodsbase_id is the only extra given. It is sent to the server as base_id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class);
        intent.putExtra("goodsbase_id", 101);
        GoodsDetailActivity activity = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.name);
        // A non-empty name is the sign that the info answer has been bound, so callers can read
        // any field right away.
        Screens.waitFor(() -> name.getText().length() > 0);
        return activity;
    }

    /**
     * Reads a TextView's text by id, so assertions stay one line.
     */
    private static String text(GoodsDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheProductAndBuyNowOpensTheOrder() {
        // Sign-in comes first because the order confirm request carries the session token, which
        // is checked below as token-7.
        Screens.signIn();
        GoodsDetailActivity activity = open();
        assertEquals("真丝连衣裙", text(activity, R.id.name));
        assertEquals("¥ 599.0", text(activity, R.id.vip_price));
        assertEquals("满500减50", text(activity, R.id.coupon_des));
        assertEquals("2", text(activity, R.id.evaluation_num));
        assertEquals(101, JSON.parseObject(server.last("/goodsv2/info.html")).getIntValue("base_id"));

        activity.findViewById(R.id.buy).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The buy sheet shows the stock of the preselected variant, which is 8.
        assertEquals("库存 8 件", ((TextView) sheet.findViewById(R.id.stock_num)).getText().toString());
        sheet.findViewById(R.id.buy_confirm).performClick();
        // The order screen starts only after the confirm request is answered, so its intent is
        // polled for. tid 9001 comes from that answer.
        Intent next = waitForNext(activity);
        assertEquals(OrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(9001, next.getIntExtra("tid", 0));
        JSONObject sent = JSON.parseObject(server.last("/orderv2/confirm.html"));
        // sid 10111 is the stock id of the preselected variant, and the quantity defaults to 1.
        assertEquals(10111, sent.getIntValue("sid"));
        assertEquals(1, sent.getIntValue("num"));
        assertEquals("token-7", sent.getString("token"));
    }

    @Test
    public void addsTheChosenColourAndSizeToTheCart() {
        Screens.signIn();
        GoodsDetailActivity activity = open();
        activity.findViewById(R.id.cart).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The view id of a colour option is its info id, 1012. Clicking it picks that colour.
        TextView black = sheet.findViewById(1012);
        black.performClick();
        // the black one's sizes replace the list, none chosen yet
        sheet.findViewById(R.id.buy_confirm).performClick();
        // Confirming with no size chosen shows a toast instead of sending the cart request.
        assertEquals("请选择尺码!", ShadowToast.getTextOfLatestToast());
        // The size option's view id is likewise its id, 10121, and that same number is sent as
        // "size".
        sheet.findViewById(10121).performClick();
        sheet.findViewById(R.id.buy_confirm).performClick();
        Screens.waitFor(() -> server.last("/cartv2/add.html") != null);
        JSONObject sent = JSON.parseObject(server.last("/cartv2/add.html"));
        assertEquals(1012, sent.getIntValue("infoid"));
        assertEquals(10121, sent.getIntValue("size"));
        // No storeid key may appear in the cart request body.
        assertFalse(sent.containsKey("storeid"));
    }

    @Test
    public void favouriteTurnsIntoCancel() {
        Screens.signIn();
        GoodsDetailActivity activity = open();
        // After the favourite request is answered, the button text turns into the cancel label.
        // The request carries goodsinfo_id 1011.
        activity.findViewById(R.id.collection).performClick();
        Screens.waitFor(() -> "取消收藏".equals(text(activity, R.id.collection)));
        assertEquals(1011, JSON.parseObject(server.last("/favoritev2/add.html")).getIntValue("goodsinfo_id"));
    }

    @Test
    public void signedOutCartAsksForSignIn() {
        // No signIn() here, so tapping cart shows 未登录 and starts LoginActivity instead of opening
        // the sheet.
        GoodsDetailActivity activity = open();
        activity.findViewById(R.id.cart).performClick();
        assertEquals("未登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareReportsTheMissingClient() {
        GoodsDetailActivity activity = open();
        activity.findViewById(R.id.toolbar_right_image).performClick();
        // Taps the WeChat entry of the share sheet.
        ShadowDialog.getLatestDialog().findViewById(R.id.bd_wechat_share).performClick();
        // the ShareSDK stand-in: no WeChat client here
        Screens.waitFor(() -> "分享失败!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theLastPieceInStockCanBeBought() throws Exception {
        // The stub is read from the basedir system property, or from the working directory when
        // that property is unset.
        String info = new String(Files.readAllBytes(new File(System.getProperty("basedir", "."),
                "stubs/server/goodsv2/info.json").toPath()), StandardCharsets.UTF_8);
        // Both stock counts in the stub become 1, and answer() makes the server return that text
        // for the info path. Buying the default quantity of 1 then takes exactly the last piece.
        server.answer("/goodsv2/info.html", info.replace("\"stock_num\":20", "\"stock_num\":1")
                .replace("\"stock_num\":8", "\"stock_num\":1"));
        Screens.signIn();
        GoodsDetailActivity activity = open();
        activity.findViewById(R.id.buy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buy_confirm).performClick();
        // With stock 1 and quantity 1, the out-of-stock toast must not appear, and the order must
        // still be confirmed for sid 10111.
        assertNotEquals("库存不足了", ShadowToast.getTextOfLatestToast());
        assertEquals(OrderActivity.class.getName(), waitForNext(activity).getComponent().getClassName());
        assertEquals(10111, JSON.parseObject(server.last("/orderv2/confirm.html")).getIntValue("sid"));
    }

    /**
     * The one-element array lets the lambda keep what it got, since locals captured by a lambda
     * must be effectively final. getNextStartedActivity removes the intent it returns, so the
     * found one has to be kept rather than fetched again.
     */
    static Intent waitForNext(GoodsDetailActivity activity) {
        Intent[] next = new Intent[1];
        Screens.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
