/*
 * Opens an article detail with id, smlType and bigType extras. It checks the fixed title, that the
 * WebView receives HTML holding the article text from ShopServer, and that the detail request
 * sends the id as comeonid.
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
public class NewsInfoActivityTest {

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

    @Test
    public void anArticleIsShown() {
        // as AddInfoAdapter opens a joining article
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsInfoActivity.class)
                .putExtra("id", "12").putExtra("smlType", "1").putExtra("bigType", "2");
        NewsInfoActivity news = Robolectric.buildActivity(NewsInfoActivity.class, intent).setup().get();
        assertEquals("详情", ((TextView) news.findViewById(R.id.title_text)).getText().toString());
        WebView web = news.findViewById(R.id.wenbview);
        // The article arrives as HTML through loadDataWithBaseURL, so the test waits for that call
        // rather than for a url load.
        Screens.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("门店加盟说明"));
        // The id extra, 12, is sent under the comeonid key.
        assertEquals("12", JSON.parseObject(server.last("/comeon/detail.html")).getString("comeonid"));
    }
}
