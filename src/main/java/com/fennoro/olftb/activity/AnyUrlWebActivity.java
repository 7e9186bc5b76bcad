/*
 * Hosts a WebView that opens the URL given in the "webUrl" extra, and shows a title bar only when
 * a "title" extra is present. Link clicks are first offered to WebAppInterface.openOtherSite
 * together with the starting URL. Pages can also call the JavaScript bridge registered as
 * "Android" to log a type, close the screen or start group screens.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.interfaces.WebAppInterface;

@ContentView(R.layout.activity_any_url_web)
public class AnyUrlWebActivity extends BaseActivity {
    @ViewInject(R.id.rl_title)
    RelativeLayout rlTitle;
    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.web_view)
    WebView webView;
    /**
     * Starting page; it is also passed to openOtherSite with every URL the page navigates to.
     */
    String webUrl = "";

    @Override
    public void initView() {
        webUrl = getIntent().getStringExtra("webUrl");
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            rlTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        } else {
            rlTitle.setVisibility(View.GONE);
        }
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // On the request-based callback, a link that openOtherSite does not take is loaded
                // explicitly into this WebView and true is returned.
                if (WebAppInterface.openOtherSite(AnyUrlWebActivity.this, request.getUrl().toString(), webUrl)) {
                    return true;
                }
                view.loadUrl(request.getUrl().toString());
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Android 7.0 以前只调用这个
                return WebAppInterface.openOtherSite(AnyUrlWebActivity.this, url, webUrl);
            }
        });
        webView.loadUrl(webUrl);
        // Only methods marked @JavascriptInterface on MyMethods can be called from page script
        // through this name.
        webView.addJavascriptInterface(new MyMethods(), "Android");
    }

    @Override
    public void initData() {

    }

    class MyMethods {
        /**
         * 记录页面传来的类型
         *
         * @param data
         */
        @JavascriptInterface
        public void yep(int data) {
            Log.i("jsbridge", "type:" + data);
        }

        /**
         * 返回按钮
         */
        @JavascriptInterface
        public void onBack() {
            finish();
        }

        /**
         * 群事件
         *
         * @param invitationCode 群邀请码
         * @param group
         * @param add_time
         * @param safe_use
         * @param super_create
         * @param group_id       群Id
         */
        @JavascriptInterface
        public void onGroup(String invitationCode, int group, int add_time,
                            int safe_use, int super_create, String group_id) {
            String status = "safe_create";
            // A plain group (group 1 with add_time 0 and super_create 0) opens the circle page for
            // group_id whatever safe_use is. Otherwise the flags choose a status in this order:
            // add_time with group gives "add_time", super_create with group gives
            // "update_to_super", then safe_use gives "safe_use", super_create alone gives
            // "super_create", and anything else keeps "safe_create".
            if (group == 1 && add_time == 0 && super_create == 0) {
                Intent intent = new Intent(AnyUrlWebActivity.this, InterestCircleIndexActivity.class);
                intent.putExtra("groupId", group_id);
                startActivity(intent);
                return;
            }
            if (add_time == 1 && group == 1) {
                status = "add_time";
            } else if (super_create == 1 && group == 1) {
                status = "update_to_super";
            } else if (safe_use == 1) {
                status = "safe_use";
            } else if (group == 1) {
                status = "safe_create";
            } else if (super_create == 1) {
                status = "super_create";
            }

            // The chosen status and the invitation code are sent as "pageType" and "inviteCode".
            Intent intent = new Intent(AnyUrlWebActivity.this, UpdateStatusActivity.class);
            intent.putExtra("pageType", status);
            intent.putExtra("inviteCode", invitationCode);
            startActivity(intent);

        }
    }

}
