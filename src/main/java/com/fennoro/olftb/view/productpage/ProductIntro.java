/*
 * Shows a product's detail content in a JavaScript-enabled WebView. It POSTs the stored login
 * token, the product id and the group flag as a form body to the detail endpoint, and keeps
 * followed links in that same WebView.
 */
package com.fennoro.olftb.view.productpage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fennoro.olftb.R;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.view.BasePage;

import org.apache.http.util.EncodingUtils;

public class ProductIntro extends BasePage {
	private WebView product_intro_webview;

	public ProductIntro(Context ct, String proid,int isGroup) {
		super(ct, proid,isGroup);
	}
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.product_intro, null);
		
		product_intro_webview = (WebView)view.findViewById(R.id.product_intro_webview);
		//设置基本属性
		product_intro_webview.getSettings().setJavaScriptEnabled(true);
		product_intro_webview.setVerticalScrollBarEnabled(false); 
		product_intro_webview.setHorizontalScrollBarEnabled(false);
		//链接在程序内部的WebView中打开
		product_intro_webview.setWebViewClient(new mywebviewClient());
		// Builds a form-style body in which token and id go through Uri.encode, so characters such
		// as & or = cannot split the fields; isGroup is an int and is appended as is, and a
		// missing token is sent as an empty value.
		String postData = "token=" + Uri.encode(SPManager.getString(ct, "token","")) + "&id=" + Uri.encode(proid) + "&isGroup=" + isGroup;
		
		// The page is posted once per initView with the proid and isGroup held at that moment; the
		// setters below change the fields but do not reload the page.
		product_intro_webview.postUrl("https://www.shop-api.example/app/getProDetailDownPic.html",
				EncodingUtils.getBytes(postData, "UTF-8"));
		initData();
		return view;
	}

	@Override
	public void initData() {
	}
	public void setProid(String proid) {
		this.proid = proid;
	}
	public void setIsGroup(int isGroup) {
		this.isGroup = isGroup;
	}
	private class mywebviewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, final String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,

		String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}
	
	
}
