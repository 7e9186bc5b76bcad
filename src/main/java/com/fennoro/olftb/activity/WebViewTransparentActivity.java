/*
 * Shows a web page as a floating layer in a WebView with a see-through background, with no title
 * bar or progress bar. initView clears the background, turns on JavaScript and DOM storage,
 * exposes WebAppInterface as "Android" and keeps same-site links inside the WebView. initData then
 * loads the url extra, which is also the site that links are compared against.
 */
package com.fennoro.olftb.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.interfaces.WebAppInterface;

/**
 * 透明背景的网页浮层（领红包页）。页面自己画弹层，关闭时调用 Android.onBack()。
 */
@ContentView(R.layout.activity_web_transparent)
public class WebViewTransparentActivity extends BaseActivity {

    @ViewInject(R.id.web_view)
    private WebView web_view;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    @Override
    public void initView() {
        // Without this, the WebView paints its own solid background behind the page's layer.
        web_view.setBackgroundColor(Color.TRANSPARENT);
        WebSettings settings = web_view.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        web_view.addJavascriptInterface(new WebAppInterface(this), "Android");
        web_view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links to other sites go to openOtherSite, and same-site links load in place.
                if (WebAppInterface.openOtherSite(WebViewTransparentActivity.this, url, getIntent().getStringExtra("url"))) {
                    return true;
                }
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public void initData() {
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            web_view.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        web_view.destroy();
        super.onDestroy();
    }
}
