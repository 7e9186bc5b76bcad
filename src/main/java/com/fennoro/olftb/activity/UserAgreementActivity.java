/*
 * Shows the user agreement page from the server in a WebView with JavaScript enabled; the back
 * area closes the page.
 */
package com.fennoro.olftb.activity;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.constant.RequestUrlPaths;

/**
 *
 *  使用协议
 */

@ContentView(R.layout.user_agreement)
public class UserAgreementActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll; // 返回

    @ViewInject(R.id.wv_user_agreement)
    private WebView  wv_user_agreement;


    @Override
    public void initView() {

        back_ll.setOnClickListener(this); //返回

        String url = RequestUrlPaths.BASE_URL_PATH + "userProtocol.html"; //用户协议url

        // Because a WebViewClient is set, links followed in the page open inside this WebView
        // rather than in an external browser.
        wv_user_agreement.loadUrl(url);//加载网址
        // WebView加载web资源
        wv_user_agreement.setWebViewClient(new WebViewClient());
        WebSettings webSettings = wv_user_agreement.getSettings();
        webSettings.setJavaScriptEnabled(true);//显示js
    }

    /**
     * Nothing to load here; everything starts in initView.
     */
    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){

            case R.id.back_ll: //返回键
                finish();
                break;
        }
    }
}
