/*
 * Shows a product's picture-and-text details in a WebView by POSTing the token, product id and
 * group-purchase flag to a server page and rendering its reply. The id and flag come from the
 * arguments, which the two-argument constructor sets and initView reads before starting the load;
 * initData does nothing. Links followed inside the page are loaded in the same WebView.
 */
package com.fennoro.olftb.fragment;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fennoro.olftb.R;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.manager.SPManager;

import org.apache.http.util.EncodingUtils;

/**
 * @role 图文详情  商品图文详情的webview
 */
@SuppressLint("ValidFragment")
public class ProductIntroFragment extends BaseFragment {

    private WebView product_intro_webview; // 图文详情
    private String proid; //商品编号
    /**
     * Sent in the form body as a plain integer.
     */
    private int isGroup;// 是否团购

    @Override
    protected View initView(LayoutInflater inflater) {
        View view_content = inflater.inflate(R.layout.product_intro, null);
        product_intro_webview = (WebView) view_content.findViewById(R.id.product_intro_webview);
        Bundle bundle = getArguments();
        // Arguments are required here; they are set only by the two-argument constructor.
        proid = bundle.getString("proid");
        isGroup = bundle.getInt("isGroup");
        WebSettings webSettings = product_intro_webview.getSettings();
        // JavaScript is enabled for the loaded page.
        webSettings.setJavaScriptEnabled(true);
        product_intro_webview.setVerticalScrollBarEnabled(false);
        product_intro_webview.setHorizontalScrollBarEnabled(false);
        product_intro_webview.setWebViewClient(new mywebviewClient());
        // URL-encoded form body: token and id are escaped with Uri.encode and isGroup is written
        // as a number, e.g. token abc, id 12 and isGroup 0 give token=abc&id=12&isGroup=0.
        String postDate = "token=" + Uri.encode(SPManager.getString(ct, "token", ""))
                + "&id=" + Uri.encode(proid) + "&isGroup=" + isGroup;
        // postUrl sends the UTF-8 bytes of that body as the POST payload.
        product_intro_webview.postUrl(RequestUrlPaths.BASE_URL_PATH + "getProDetailDownPic.html", EncodingUtils.getBytes(postDate, "UTF-8"));
        return view_content;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    public ProductIntroFragment() {
    }

    public ProductIntroFragment(String proid, int isGroup) {
        Bundle bundle = new Bundle();
        bundle.putString("proid", proid);
        bundle.putInt("isGroup", isGroup);
        setArguments(bundle);
    }

    /**
     * set product number
     */
    public void setProid(String proid) {
        // Changes only the field; initView overwrites it from the arguments and builds the request
        // from them.
        this.proid = proid;
    }

    public void setIsGroup(int isGroup) {
        this.isGroup = isGroup;
    }

    private class mywebviewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            System.out.println("********url=" + url);
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(final WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }
}
