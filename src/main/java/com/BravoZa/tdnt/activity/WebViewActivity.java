/*
 * Screen that loads a URL from its launch extras into a WebView under the base toolbar and shows
 * the passed title. BaseActivity calls getBundleExtras before initSetting, so url and title are
 * ready when the view is set up. Back presses walk the page history before leaving the screen, and
 * the WebView is destroyed with the activity.
 */
package com.BravoZa.tdnt.activity;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.base.BaseActivity;
import com.gyf.barlibrary.ImmersionBar;

/**
 * 网页: 打开 WEB_URL, toolbar 显示 WEB_TITLE
 */
public class WebViewActivity extends BaseActivity {

    public static final String WEB_URL = "web_url";
    public static final String WEB_TITLE = "web_title";

    private WebView mWebView;
    private String url;
    private String title;

    @Override
    public int getContentViewResId() {
        return R.layout.activity_web_view;
    }

    @Override
    public boolean showToolBar() {
        return true;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Both stay null when the extras lack these keys, and getBundleExtras is not called at all
        // when the intent has no extras.
        url = extras.getString(WEB_URL);
        title = extras.getString(WEB_TITLE);
    }

    @Override
    protected void initSetting() {
        ImmersionBar.with(this)
                .titleBar(toolbar)
                .statusBarColor(R.color.colorPrimaryDark)
                .init();
        setTitle(title);

        mWebView = findViewById(R.id.webView);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // 链接在本页打开
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient());
        // Without a URL the page stays blank.
        if (url != null) mWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
        if (mWebView != null) mWebView.destroy();
    }
}
