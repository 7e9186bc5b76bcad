/*
 * Loads a brand page from the intent's url extra into a WebView with JavaScript enabled and an
 * "Android" bridge to WebAppInterface, and offers a share button. Each link tap goes through
 * WebAppInterface.openOtherSite together with the starting url. A share tap posts the token, the
 * inviteCode extra and the brandId extra to getBrandShare.html. A response that contains data
 * opens ShareUtil with its icon, title, content and url.
 */
package com.fennoro.olftb.activity;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.GetProDetailShare;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.interfaces.WebAppInterface;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.ShareUtil;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.brand_detail2)
public class BrandDetail2Activity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;

    @ViewInject(R.id.iv_share)
    private ImageView iv_share;
    @ViewInject(R.id.wv)
    private WebView myWebView;

    private String inviteCode;
    @Override
    public void initView() {
        // inviteCode is kept in a field because share reads it later on click, after initView has
        // returned.
        inviteCode = getIntent().getStringExtra("inviteCode");
        // The lambda-free anonymous client captures this starting url, so every link check
        // compares against the first page, not the page currently shown.
        String url = getIntent().getStringExtra("url");
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                // The returned value decides each link: true stops the WebView from loading it,
                // and false lets the WebView load it itself.
                return WebAppInterface.openOtherSite(BrandDetail2Activity.this, link, url);
            }
        });
        myWebView.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach the WebAppInterface instance through the JavaScript object named
        // Android.
        myWebView.addJavascriptInterface(new WebAppInterface(this), "Android");
        myWebView.loadUrl(url);
        myWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_DOWN moves back one page per press, since the up event of
                // the same press also arrives here. When there is no history, returning false
                // leaves the key to normal handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && myWebView.canGoBack()) {  //表示按返回键 时的操作
                        myWebView.goBack();   //后退
                        return true;    //已处理
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void initData() {
        iv_share.setOnClickListener(this);
        back_ll.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_share:
                share(inviteCode);
                break;
            case R.id.back_ll:
                finish();
                break;
        }
    }

    /**
     * The parameter shadows the field of the same name. The brand code is read fresh from the
     * intent on each call, and a missing extra is put into the map as null.
     */
    private void share(String inviteCode) {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {

            @Override
            public void OnGetData(String data) {
                // If this jsonToBean overload returns null, or the bean has no data, no share
                // sheet opens and nothing is shown.
                GetProDetailShare basebean = GsonUtils.jsonToBean(data, GetProDetailShare.class, BrandDetail2Activity.this);
                if (basebean != null) {
                    if (basebean.data != null) {
                        ShareUtil.showShare(BrandDetail2Activity.this, basebean.data.icon, basebean.data.title, basebean.data.content, basebean.data.url);
                    }
                }
            }
        });
        String urlPath = RequestUrlPaths.BASE_URL_PATH + "getBrandShare.html";
        Map<String, String> params = new HashMap<String, String>();
        String tokenValue = SPManager.getString(this, "token", "");
        params.put("token", tokenValue);
        params.put("inviteCode", inviteCode);
        params.put("brandCode", getIntent().getStringExtra("brandId"));
        // Exceptions from postRequest are only printed, so a failed request shows no message.
        try {
            httpClientUtil.postRequest(urlPath, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
