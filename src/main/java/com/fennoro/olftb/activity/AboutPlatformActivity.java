/*
 * Shows the server's about.html page inside a WebView, with JavaScript on and scroll bars hidden.
 * A nested WebViewClient keeps every link inside this WebView and drives the loading overlay and
 * the retry row. onPageStarted shows the overlay and clears isError, and onReceivedError sets it.
 * onPageFinished hides the overlay, then shows the retry row and a failure toast only when isError
 * was set during that load. The refresh button reloads the page, which starts the cycle again.
 */
package com.fennoro.olftb.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.constant.RequestUrlPaths;

/**
 * 关于界面
 */
@ContentView(R.layout.about_platform)
public class AboutPlatformActivity extends BaseActivity implements View.OnClickListener {


    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    @ViewInject(R.id.about_webview)
    private WebView about_webview;
    @ViewInject(R.id.load_content)
    private FrameLayout load_content;
    @ViewInject(R.id.fresh_btn)
    private TextView fresh_btn;
    @ViewInject(R.id.fresh_rl)
    private RelativeLayout fresh_rl;
    /**
     * Set by onReceivedError and read in onPageFinished. It is reset at each page start, so an
     * earlier failure does not mark a later successful load.
     */
    private boolean isError = false;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initView() {
        back_ll.setOnClickListener(this);
        fresh_btn.setOnClickListener(this);
        about_webview.setWebViewClient(new mywebviewClient());
        WebSettings webSettings = about_webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        about_webview.setVerticalScrollBarEnabled(false); //垂直不显示
        about_webview.setHorizontalScrollBarEnabled(false); //水平不显示
        about_webview.loadUrl(RequestUrlPaths.BASE_URL_PATH + "about.html");
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ll:
                finish();
                break;
            case R.id.fresh_btn:
                // Reloading fires onPageStarted again, which shows the overlay and resets isError
                // before the new attempt.
                about_webview.reload();
                break;
        }
    }


    private class mywebviewClient extends WebViewClient {

        /**
         * Loads the clicked URL in this same view and returns true, so navigation never hands off
         * to an external browser.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            load_content.setVisibility(View.GONE);
            if (isError) {
                fresh_rl.setVisibility(View.VISIBLE);
                Toast.makeText(AboutPlatformActivity.this, "加载失败！", Toast.LENGTH_SHORT).show();
            } else {
                fresh_rl.setVisibility(View.GONE);
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            isError = true;
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            load_content.setVisibility(View.VISIBLE);
            isError = false;
            super.onPageStarted(view, url, favicon);
        }
    }
}
