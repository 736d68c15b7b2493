/*
 * Checks WebActivity's two modes, chosen by the isss extra. With 0 it loads the given url under
 * the given name. With 1 it fetches an order's delivery info from a local ShopServer and shows it
 * as HTML data. A user is signed in before each test, and tearDown passes the server to
 * OldUser.settle before stopping it.
 */
package com.BravoZa.tdnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
        OldUser.signIn();
    }

    @After
    public void tearDown() {
        OldUser.settle(server);
        server.stop();
    }

    private WebActivity open(Intent extras) {
        // setClass turns the caller's extras-only Intent into an explicit Intent for WebActivity.
        return Robolectric.buildActivity(WebActivity.class,
                extras.setClass(RuntimeEnvironment.getApplication(), WebActivity.class)).setup().get();
    }

    @Test
    public void aPageOpensUnderItsName() {
        // as ProductActivity / ServiceInfoActivity / AdvAdapter open a link
        WebActivity web = open(new Intent().putExtra("isss", 0).putExtra("name", "服务内容")
                .putExtra("url", "http://127.0.0.1/service.html"));
        assertEquals("服务内容", ((TextView) web.findViewById(R.id.title_text)).getText().toString());
        // getLastLoadedUrl records only loadUrl calls, so this confirms the url was loaded
        // directly.
        assertEquals("http://127.0.0.1/service.html", shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl());
    }

    @Test
    public void anOrdersDeliveryIsShown() {
        OldUser.tab("TAG5");
        WebActivity web = open(new Intent().putExtra("isss", 1).putExtra("order_id", "88"));
        assertEquals("物流信息", ((TextView) web.findViewById(R.id.title_text)).getText().toString());
        WebView view = web.findViewById(R.id.web);
        // The delivery page arrives only after a server round trip and is shown through
        // loadDataWithBaseURL, so the test waits for that call.
        Screens.waitFor(() -> shadowOf(view).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(view).getLastLoadDataWithBaseURL().data.contains("已发货"));
        // The order_id extra is sent as id in the logistics request body.
        assertEquals("88", JSON.parseObject(server.last("/order/logistics.html")).getString("id"));
    }
}
