/*
 * Hosts one web page in a WebView, under an optional title bar with back and share buttons.
 * initView reads url, title and thumb from the intent once, then sets up the bar, JavaScript, DOM
 * storage and both clients. initData then loads url if one was given. The WebViewClient keeps
 * same-site links inside the WebView, and the WebChromeClient drives the progress bar and the
 * fallback title. The share button sends whatever page is showing at the time.
 */
package com.fennoro.olftb.activity;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.interfaces.WebAppInterface;
import com.fennoro.olftb.utils.ShareUtil;

/**
 * 通用网页（广告、文章、投票、活动说明等）。
 * url：要打开的地址；title：标题，不给时用网页自己的标题；isShowTitle 为 -1 时不显示标题栏（网页自带返回）；
 * thumb：给了分享图时标题栏显示分享按钮。网页可通过 JS 对象 "Android" 调用 WebAppInterface。
 */
@ContentView(R.layout.activity_web_adv)
public class WebAdvActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.rl_title)
    private RelativeLayout rl_title;
    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_share)
    private TextView tv_share;
    @ViewInject(R.id.progress_bar)
    private ProgressBar progress_bar;
    @ViewInject(R.id.web_view)
    private WebView web_view;

    private String url;
    private String title;
    private String thumb;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    @Override
    public void initView() {
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        thumb = getIntent().getStringExtra("thumb");

        back_ll.setOnClickListener(this);
        tv_share.setOnClickListener(this);
        // Any value other than -1 shows the title bar, including a missing extra, which reads as
        // 0.
        rl_title.setVisibility(getIntent().getIntExtra("isShowTitle", 0) == -1 ? View.GONE : View.VISIBLE);
        // The share button appears only when a share picture was passed.
        tv_share.setVisibility(TextUtils.isEmpty(thumb) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }

        WebSettings settings = web_view.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Together with overview mode, the wide viewport scales pages laid out for a wider screen
        // to fit the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Page scripts reach WebAppInterface under the name "Android"; it is registered before any
        // load, so the first page can already use it.
        web_view.addJavascriptInterface(new WebAppInterface(this), "Android");
        // Links on the opened page's site open inside this page; links to other sites open in the browser.
        web_view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The third argument is the field url, the starting address, so every link is
                // compared with the first page's site and not with the page that was just left.
                if (WebAppInterface.openOtherSite(WebAdvActivity.this, url, WebAdvActivity.this.url)) {
                    return true;
                }
                // A same-site link is loaded here, and returning true stops the WebView from
                // handling it a second time.
                view.loadUrl(url);
                return true;
            }
        });
        web_view.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progress_bar.setProgress(newProgress);
                // The bar stays visible while the page loads and hides once progress reaches 100.
                progress_bar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // A title given by the caller wins over the page's own.
                if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(pageTitle)) {
                    tv_title.setText(pageTitle);
                }
            }
        });
    }

    @Override
    public void initData() {
        if (!TextUtils.isEmpty(url)) {
            web_view.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ll:
                finish();
                break;
            case R.id.tv_share:
                // When the caller gave no title, the share uses whatever the bar shows, which is
                // the page's title once onReceivedTitle has set it.
                String shareTitle = TextUtils.isEmpty(title) ? tv_title.getText().toString() : title;
                // Shares the page now shown; getUrl is null before anything has loaded, and the
                // starting url is used in that case. The same text goes in as both the title and
                // the text of the share.
                ShareUtil.showShare(this, thumb, shareTitle, shareTitle, web_view.getUrl() == null ? url : web_view.getUrl());
                break;
        }
    }

    /**
     * 返回键先在网页里后退
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && web_view.canGoBack()) {
            web_view.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Destroys the WebView when the activity is destroyed, which releases the page and its
        // scripts.
        web_view.destroy();
        super.onDestroy();
    }
}
