/*
 * Checks that the web page screen shows the title and loads the URL passed as intent extras, and
 * that the toolbar's navigation button finishes it.
 */
package com.BravoZa.tdnt.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.BravoZa.tdnt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void opensTheGivenPageUnderItsTitle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra(WebViewActivity.WEB_URL, "http://127.0.0.1/helpv2/agreement.html");
        intent.putExtra(WebViewActivity.WEB_TITLE, "用户协议");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        assertEquals("用户协议", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        WebView webView = activity.findViewById(R.id.webView);
        // Robolectric's WebView shadow records loadUrl calls instead of fetching, so the last
        // loaded URL shows which page was asked for.
        assertEquals("http://127.0.0.1/helpv2/agreement.html", shadowOf(webView).getLastLoadedUrl());

        // the toolbar's back arrow closes the page
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The navigation icon is an ImageButton child of the Toolbar with no id of its own, so the
        // loop clicks every ImageButton child rather than looking one up.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(activity.isFinishing());
    }
}
