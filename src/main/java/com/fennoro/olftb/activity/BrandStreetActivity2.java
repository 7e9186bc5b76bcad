/*
 * Shows the brand street as a web page in a WebView with JavaScript on, and exposes a
 * WebAppInterface object to page scripts under the name "Android". Every link the page tries to
 * open is handed to WebAppInterface.openOtherSite along with the start URL. Any tap routed to
 * onClick closes the screen.
 */
package com.fennoro.olftb.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.interfaces.WebAppInterface;

@ContentView(R.layout.brand_street_web)
public class BrandStreetActivity2 extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.back_ll)
	private LinearLayout back_ll;

	@ViewInject(R.id.wv)
	private WebView myWebView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initView() {
		back_ll.setOnClickListener(this);

		String url = "http://www.shop.example/app/getbrandstreet.html";
		myWebView.loadUrl(url);
		// Enable Javascript
		// 如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
		myWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String link) {
				// Returning true stops the WebView from loading the link itself; returning false
				// lets it load in place.
				return WebAppInterface.openOtherSite(BrandStreetActivity2.this, link, url);
			}
		});
		WebSettings webSettings = myWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		// Page scripts reach this object as the global "Android"; that needs the JavaScript
		// setting enabled above.
		myWebView.addJavascriptInterface(new WebAppInterface(this), "Android");
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		// Only back_ll is registered with this listener, so any click here means back.
		finish();
	}
}
