/*
 * Opens one web page in a WebView with a back bar and a title taken from the page, except on the
 * agreement page, where the title is fixed. initView sets fixedTitle from the type extra and sets
 * up JavaScript, DOM storage and both clients. initData then loads the url extra if it is present.
 * The WebViewClient reads that same extra again as the site to compare links against.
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
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.interfaces.WebAppInterface;

/**
 * 网页（分销商入口、图书详情、推送链接、开通协议等）。标题取网页标题；
 * type 为 1 时是协议页，标题固定为“用户协议”。
 */
@ContentView(R.layout.activity_web_hr)
public class WebHRActivity extends BaseActivity {

    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.progress_bar)
    private ProgressBar progress_bar;
    @ViewInject(R.id.web_view)
    private WebView web_view;

    /**
     * This is set only when type is 1; once it is true, page titles never replace the fixed one.
     */
    private boolean fixedTitle;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    @Override
    public void initView() {
        back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (getIntent().getIntExtra("type", 0) == 1) {
            fixedTitle = true;
            tv_title.setText("用户协议");
        }
        WebSettings settings = web_view.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Page scripts reach WebAppInterface under the name "Android", and it is registered before
        // the first load.
        web_view.addJavascriptInterface(new WebAppInterface(this), "Android");
        web_view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Compares the link with the starting url extra; when openOtherSite handles the
                // link elsewhere, the WebView does nothing more.
                if (WebAppInterface.openOtherSite(WebHRActivity.this, url, getIntent().getStringExtra("url"))) {
                    return true;
                }
                // A same-site link loads in this WebView, and returning true stops the WebView
                // from handling it again.
                view.loadUrl(url);
                return true;
            }
        });
        web_view.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progress_bar.setProgress(newProgress);
                // The progress bar hides once loading reaches 100 and shows again when a new load
                // starts.
                progress_bar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (!fixedTitle && !TextUtils.isEmpty(title)) {
                    tv_title.setText(title);
                }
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps back through the page history, and only when no history is left does
        // the normal back close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && web_view.canGoBack()) {
            web_view.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Destroys the WebView when the activity is destroyed.
        web_view.destroy();
        super.onDestroy();
    }
}
