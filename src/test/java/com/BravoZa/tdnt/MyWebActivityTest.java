/*
 * Checks that the my tab's agreement row starts MyWebActivity with the agreement title, and that
 * its WebView loads the agreement page under Base.url. The started intent is taken from MyActivity
 * and built into a real activity, so the page gets the same extras.
 */
package com.BravoZa.tdnt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.BravoZa.tdnt.Base.Base;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class MyWebActivityTest {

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
    public void theAgreementRowOpensTheServersAgreementPage() {
        MyActivity my = Robolectric.buildActivity(MyActivity.class, OldUser.tab("TAG5")).setup().get();
        my.findViewById(R.id.agreement_my).performClick();
        MyWebActivity page = Robolectric.buildActivity(MyWebActivity.class, shadowOf(my).getNextStartedActivity())
                .setup().get();
        assertEquals("用户协议", ((TextView) page.findViewById(R.id.title_text)).getText().toString());
        // The expected url is built from Base.url, so it follows whatever base address the app is
        // set to use.
        assertEquals(Base.url + "/help/agreement.html",
                shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl());
    }
}
