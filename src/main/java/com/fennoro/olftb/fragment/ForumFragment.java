/*
 * Shows the mall forum page in a WebView with JavaScript on, and keeps all link navigation inside
 * that view. Each page load shows a loading overlay. isError is cleared when a load starts, set
 * when an error arrives, and read when the load finishes, so the refresh panel and a toast appear
 * only for a load that failed. The refresh button reloads the current page.
 */
package com.fennoro.olftb.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.MyApplication;
import com.fennoro.olftb.R;

/**
 * 论坛
 */
public class ForumFragment extends BaseFragment implements OnClickListener{
	@ViewInject(R.id.forum_webview)
	private WebView forum_webview;
	@ViewInject(R.id.fresh_rl)
	private RelativeLayout fresh_rl;
	@ViewInject(R.id.fresh_btn)
	private TextView fresh_btn;// 刷新
	@ViewInject(R.id.load_content)
	private FrameLayout load_content;// 加载进度

	/**
	 * Tracks whether the current load failed. Only the WebView client callbacks write it.
	 */
	private boolean isError = false;

	@Override
	protected View initView(LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.forum_fragment, null);
		ViewUtils.inject(ForumFragment.this,v);
		return v;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initData(Bundle savedInstanceState) {
		fresh_btn.setOnClickListener(this);
		forum_webview.setWebViewClient(new mywebviewClient());
		forum_webview.getSettings().setJavaScriptEnabled(true);
		forum_webview.setVerticalScrollBarEnabled(false);// 设置垂直滚动条是否显示
		forum_webview.setHorizontalScrollBarEnabled(false);// 设置水平滚动条是否显示
		forum_webview.loadUrl("http://mall.example/forum/index.html");// 加载
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fresh_btn:
			forum_webview.reload();
			break;

		default:
			break;
		}

	}

	private class mywebviewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads every clicked URL in this same WebView and returns true to mark the navigation
			// as handled here.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// The overlay is hidden whatever the outcome, and the refresh panel is shown only when
			// an error arrived since onPageStarted.
			load_content.setVisibility(View.GONE);
			if (isError) {
				fresh_rl.setVisibility(View.VISIBLE);
				MyApplication.showToast(ct, "加载失败！", Toast.LENGTH_SHORT).show();
			} else
				fresh_rl.setVisibility(View.GONE);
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
			// Clearing isError at the start of each load keeps an earlier failure from showing the
			// refresh panel after a later successful load.
			load_content.setVisibility(View.VISIBLE);
			isError = false;
			super.onPageStarted(view, url, favicon);
		}

	}
}
