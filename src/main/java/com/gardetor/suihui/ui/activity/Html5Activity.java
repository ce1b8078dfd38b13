/*
 * Shows a web page inside the title bar screen, taking the URL and the title from intent extras
 * keyed by IntentUtil.URL and IntentUtil.TITLE.
 */
package com.gardetor.suihui.ui.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gardetor.suihui.R;
import com.gardetor.suihui.utils.IntentUtil;

/**
 * 网页页面（服务协议等）：标题和地址由 IntentUtil.startIntentActivity 传入
 */
public class Html5Activity extends BaseTitleBarActivity {
    private WebView mWebView;

    @Override
    public int getSubLayoutResId() {
        return R.layout.activity_html5;
    }

    @Override
    public void initSubView(View view) {
        mWebView = (WebView) findViewById(R.id.webview);
        // With a WebViewClient set, pages that the loaded page links to open inside this WebView
        // instead of being handed to another app.
        mWebView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void initSubEvent() {
    }

    @Override
    public void initSubData(Intent intent) {
        mWebView.loadUrl(intent.getStringExtra(IntentUtil.URL));
    }

    @Override
    public void setTitleBar() {
        setLeft_img(true, R.drawable.return_black);
        setTopTitle(true, getIntent().getStringExtra(IntentUtil.TITLE));
    }
}
