/*
 * Routes the user by the stored "isB" value. A value of -1 forwards to MyJoinInfoActivity and 1
 * forwards to VipHomeActivity, and either one closes this screen. Any other value shows an intro
 * page in a WebView, with a confirm button that leads to PostJoinInfoActivity. The inner
 * WebViewClient drives the loading overlay, the retry panel and the confirm button through the
 * shared isError flag. It resets the flag when a page starts, sets it on an error and reads it
 * when the page finishes. A separate check posts the stored token and parses the reply into
 * IsExitResult.
 */
package com.fennoro.olftb.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.fennoro.olftb.MyApplication;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.IsExitResult;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.join_info)
public class JoinInfoActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.back_ll)
	private LinearLayout back_ll;
	@ViewInject(R.id.sure_tv)
	private TextView sure_tv;
	@ViewInject(R.id.join_webview)
	private WebView join_webview;
	@ViewInject(R.id.load_content)
	private FrameLayout load_content;
	@ViewInject(R.id.fresh_btn)
	private TextView fresh_btn;
	@ViewInject(R.id.fresh_rl)
	private RelativeLayout fresh_rl;
	@ViewInject(R.id.title_rl)
	private RelativeLayout title_rl;
	/**
	 * Holds the last parsed check reply and is replaced on every response.
	 */
	private IsExitResult isExitResult;

	@Override
	public void initView() {
		fresh_btn.setOnClickListener(this);
		sure_tv.setOnClickListener(this);
		back_ll.setOnClickListener(this);
		processData();
	}

	@Override
	public void initData() {
	}

	/**
	 * @Description: 检查是否申请
	 */
	private void getNetData() {
		// The overlay is shown before the request. It is hidden in processData(String) once the
		// reply is handled, or here on an exception or when there is no network.
		load_content.setVisibility(View.VISIBLE);
		if (NetWorkUtil.isNetWork(this)) {
			// The callback passes the raw response text on to processData(String).
			HttpClientUtil httpClientUtil = new HttpClientUtil(
					new OnGetResponseData() {
						@Override
						public void OnGetData(String result) {
							processData(result);
						}
					});
			String url = "https://www.app-host.example/app/checkMerchantShop.html";
			Map<String, String> datas = new HashMap<String, String>();
			// The token comes from SPManager and defaults to an empty string when none is stored.
			datas.put("token", SPManager.getString(this, "token", ""));
			try {
				httpClientUtil.postRequest(url, datas);
			} catch (Exception e) {
				load_content.setVisibility(View.GONE);
				e.printStackTrace();
			}

		} else {
			load_content.setVisibility(View.GONE);
			MyApplication.showToast(getApplicationContext(),
					R.string.network_not_connected, Toast.LENGTH_SHORT).show();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void processData() {
		// "isB" defaults to 0, so a missing value falls through to the intro web page. Example:
		// isB = 1 starts VipHomeActivity and closes this screen.
		if (SPManager.getInt(this, "isB", 0) == -1) {
			Intent intent = new Intent(this, MyJoinInfoActivity.class);
			startActivity(intent);
			finish();
		} else if (SPManager.getInt(this, "isB", 0) == 1) {
			Intent intent = new Intent(this, VipHomeActivity.class);
			startActivity(intent);
			finish();
		} else {
			title_rl.setVisibility(View.VISIBLE);
			// The client is attached before loadUrl, so the first page's start, error and finish
			// callbacks already drive the overlay and buttons.
			join_webview.setWebViewClient(new mywebviewClient());
			WebSettings setting = join_webview.getSettings();
			setting.setJavaScriptEnabled(true);
			join_webview.setVerticalScrollBarEnabled(false);
			join_webview.setHorizontalScrollBarEnabled(false);
			join_webview.loadUrl("http://www.app-host.example/app/membershipIntro.html");
		}
	}

	private void processData(String result) {
		if (this.isExitResult != null) {
			this.isExitResult = null;
		}
		// A null parse result takes the server-error toast branch below.
		this.isExitResult = GsonUtils.jsonToBean(result,
				IsExitResult.class, this);
		if (this.isExitResult == null) {
			MyApplication.showToast(getApplicationContext(),
					R.string.server_connect_error, Toast.LENGTH_SHORT).show();
		} else {
			if (this.isExitResult.data != null) {
				if ("true".equals(this.isExitResult.data.isExit)) {

				}
			}
		}
		// The overlay is hidden whether or not parsing succeeded.
		load_content.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ll:
			finish();
			break;
		case R.id.fresh_btn:// 重新加载
			// Reloading fires onPageStarted again, which clears isError and shows the overlay
			// until the page finishes.
			join_webview.reload();
			break;
		case R.id.sure_tv:
			Intent intent = new Intent(this, PostJoinInfoActivity.class);
			// Passes type 0 and closes this screen, so going back from the next screen skips the
			// intro.
			intent.putExtra("type", 0);
			startActivity(intent);
			finish();
			break;
		}
	}

	/**
	 * Shared by the client callbacks: onPageStarted resets it, onReceivedError sets it, and
	 * onPageFinished reads it. An error during a load therefore only shows once that load
	 * finishes.
	 */
	private boolean isError = false;

	private class mywebviewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Links open inside this WebView, and returning true marks the URL as handled here.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			load_content.setVisibility(View.GONE);
			// Example: a failed load runs started (isError false), then error (true), then
			// finished, which shows the retry panel, hides sure_tv and shows "加载失败！".
			if (isError) {
				fresh_rl.setVisibility(View.VISIBLE);
				sure_tv.setVisibility(View.GONE);
				MyApplication.showToast(JoinInfoActivity.this, "加载失败！",
						Toast.LENGTH_SHORT).show();
			} else {
				fresh_rl.setVisibility(View.GONE);
				sure_tv.setVisibility(View.VISIBLE);
			}
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			isError = true;
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Each new page shows the overlay again and forgets any error from the previous load.
			load_content.setVisibility(View.VISIBLE);
			isError = false;
			super.onPageStarted(view, url, favicon);
		}
	}
}
