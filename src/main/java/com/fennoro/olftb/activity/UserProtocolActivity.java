/*
 * Shows the user protocol page in a WebView with JavaScript enabled, and closes when the back bar
 * is tapped.
 */
package com.fennoro.olftb.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.constant.RequestUrlPaths;

@ContentView(R.layout.activity_user_protocol)
public class UserProtocolActivity extends BaseActivity{

    @ViewInject(R.id.ll_back)
    LinearLayout ll_back;

    @ViewInject(R.id.webView)
    WebView webView;

    /**
     * Nothing is loaded in advance; all setup happens in initView.
     */
    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        // The address is BASE_PATH followed by a fixed page path that ends in a hash route.
        webView.loadUrl(RequestUrlPaths.BASE_PATH + "webres/lantinH5/" +
                "index.htm#/lantin/protocol");
    }
}
