/*
 * Shows a forum news or notice post inside a WebView loaded from the app's server, with native
 * controls around it for liking, sharing, reporting and commenting. initData resolves postId from
 * either a parcelled postInfo or a plain "postId" extra. It then configures the WebView, asks the
 * server for post details, and loads the page with the stored userId and token. The details fill
 * in the like state and authorId, which comments are addressed to when there is no postInfo. The
 * page calls back through the "Android" JavaScript bridge to open a reply screen, whose successful
 * result reloads the page, or to open another post. Sharing, reporting and comment sending each
 * post a form to the server and handle the reply in a callback.
 */
package com.fennoro.olftb.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.adapter.NewIndexPageInfo;
import com.fennoro.olftb.bean.ShareBean;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.CollectPost;
import com.fennoro.olftb.bean.jsonbean.GetProDetailShare;
import com.fennoro.olftb.bean.jsonbean.PostDetail;
import com.fennoro.olftb.bean.jsonbean.TipOffForumPostBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.interfaces.WebAppInterface;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DeviceUtils;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.ShareUtil;
import com.fennoro.olftb.view.emojiview.EmojiEdiText;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_articledetail)
public class ArticleDetailActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.webView)
	private WebView webView;
	@ViewInject(R.id.back_ll_index)
	private LinearLayout back_ll_index;
	@ViewInject(R.id.iv_share)
	ImageView ivShare;
	@ViewInject(R.id.iv_like)
	private ImageView iv_like;
	@ViewInject(R.id.ly_tiezi_choose)
	private LinearLayout ly_tiezi_choose;
	@ViewInject(R.id.ed_commentContent)
	EmojiEdiText edCommentContent;
	@ViewInject(R.id.ll_comment)
	LinearLayout llComment;
	@ViewInject(R.id.tv_commentSend)
	TextView tv_commentSend;
	@ViewInject(R.id.tv_edComment)
	TextView tv_edComment;
	/**
	 * Every server request and bridge call uses postId as the key for this post.
	 */
	private String postId;
	private NewIndexPageInfo.Post postInfo;
	// The post's author, from the detail request; comments answer them when there is no postInfo.
	private String authorId;
	private PopupWindow mPopupWindow;
	private LinearLayout ll_report, ll_share, ll_favour;
	private String TAG = getClass().getName();
	/**
	 * The height change, in pixels, that marks the soft keyboard opening or closing. It is set to
	 * one third of the screen height.
	 */
	private int keyHeight;

	@Override
	public void initView() {
		// The report, share and favour rows in the popup are wired later, when the popup is first
		// built.
		ly_tiezi_choose.setOnClickListener(this);
		back_ll_index.setOnClickListener(this);
		iv_like.setOnClickListener(this);
		tv_edComment.setOnClickListener(this);
		ivShare.setOnClickListener(this);
		tv_commentSend.setOnClickListener(this);
	}

	@Override
	public void initData() {
		postInfo = getIntent().getParcelableExtra("postInfo");
		if (postInfo != null) {
			postId = postInfo.id;
		} else {
			postId = getIntent().getStringExtra("postId");
		}

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// The page can call public methods of WebApp marked @JavascriptInterface through the
		// global name "Android".
		webView.addJavascriptInterface(new WebApp(this), "Android");
		if (Build.VERSION.SDK_INT >= 21) {
			// 5.0以上使用
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The post page comes from the app's server (BASE_PATH).
				return WebAppInterface.openOtherSite(ArticleDetailActivity.this, url, RequestUrlPaths.BASE_PATH);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any certificate error cancels the load instead of proceeding.
				handler.cancel();
			}
		});
		// For example, a 1920-pixel-tall screen gives a keyHeight of 640.
		keyHeight = DeviceUtils.getScreenHeight(this) / 3;
		findViewById(R.id.rl_root).addOnLayoutChangeListener(
				new View.OnLayoutChangeListener() {
					@Override
					public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
											   int oldRight, int oldBottom) {
						//old是改变前的左上右下坐标点值，没有old的是改变后的左上右下坐标点值
						//现在认为只要控件将Activity向上推的高度超过了1/3屏幕高，就认为软键盘弹起
						if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
							// 软键盘弹起，不做处理
						} else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
							llComment.setVisibility(View.GONE);
						}
					}
				});


		webView.setOnKeyListener(new View.OnKeyListener() {//webview can go back
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// The Back key first walks back through the page's history and only closes the
				// activity once there is nothing to go back to.
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
					if (webView.canGoBack()) {
						webView.goBack();
						return true;
					}
				}
				return false;
			}
		});
		// A "type" extra of 0, which is also the default, selects the news route, and any other
		// value selects the notice route. Both routes carry postId, userId and token as query
		// parameters.
		String url = getIntent().getIntExtra("type", 0) == 0 ? RequestUrlPaths.BASE_PATH + "webres/lantinH5/index.htm#/lantin/news?" +
				"postId=" + postId + "&userId=" + SPManager.getString(context, "userid", "") + "&token=" + SPManager.getString(context, "token", "") :
				RequestUrlPaths.BASE_PATH + "webres/lantinH5/index.htm#/lantin/notice?postId=" + postId + "&userId=" + SPManager.getString(context, "userid", "") + "&token=" + SPManager.getString(context, "token", "");
		url = url.replace("http", "https");
		// The native request only sets the like icon state and the author that comments answer; the
		// page content comes from loadUrl.
		getPostDetail();
		webView.loadUrl(url);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 291 is the request code used by WebApp.comment. The page is reloaded at its current
		// address, so its route, token and scheme are kept.
		if (requestCode == 291 && resultCode == RESULT_OK) {
			webView.reload();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_ll_index:
				finish();
				break;
			case R.id.ly_tiezi_choose:
			case R.id.share_tiezi:
				showPopwindow(v);
				break;
			case R.id.ll_report:
				// The report row lives inside the popup, so the action sheet opens only while that
				// popup is showing, and the popup is closed first.
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
					showSheet();
				}
				break;
			case R.id.ll_share:
			case R.id.iv_share:
				// Sharing can start from the popup row or from the toolbar icon, and the popup is
				// closed only when it is open.
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
				share();
				break;
			case R.id.iv_like:
				collectPost();
				break;
			case R.id.tv_edComment:
				llComment.setVisibility(View.VISIBLE);
				edCommentContent.requestFocus();
				openSoftInput(edCommentContent);
				break;
			case R.id.tv_commentSend:
				// An empty comment only shows a hint. Otherwise the keyboard and bar are hidden
				// and a loading dialog covers the request until sendComment's callback dismisses
				// it.
				if (TextUtils.isEmpty(edCommentContent.getText().toString())) {
					showToast("说点什么吧");
				} else {
					hideSoftInput(edCommentContent.getWindowToken());
					showLoadingDialog();
					if (llComment.getVisibility() == View.VISIBLE) {
						llComment.setVisibility(View.GONE);
					}
					sendComment();
				}
				break;
		}
	}

	private void showPopwindow(View parent) {
		// The popup is inflated once and reused on later taps. Only the report and share rows
		// remain visible, because the index row, its divider and the favour row are hidden.
		if (mPopupWindow == null) {
			// 1.初始化视图
			View popupView = LayoutInflater.from(this).inflate(R.layout.zhuanlan_more, null);
			ll_report = ((LinearLayout) popupView.findViewById(R.id.ll_report));
			ll_share = ((LinearLayout) popupView.findViewById(R.id.ll_share));
			ll_favour = ((LinearLayout) popupView.findViewById(R.id.ll_favour));
			ll_report.setVisibility(View.VISIBLE);
			popupView.findViewById(R.id.ll_index).setVisibility(View.GONE);
			popupView.findViewById(R.id.index_line).setVisibility(View.GONE);
			popupView.findViewById(R.id.ll_favour).setVisibility(View.GONE);
			ll_report.setOnClickListener(this);
			ll_share.setOnClickListener(this);
			ll_favour.setOnClickListener(this);
			// 2.new一个Popupwindow，应该有宽和高
			mPopupWindow = new PopupWindow(popupView, getWindowManager()
					.getDefaultDisplay().getWidth() * 1 / 3, DeviceUtils.dip2px
					(this, 100));

		}
		// 3.需要设置背景色，required
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 4.设置获取焦点
		mPopupWindow.setFocusable(true);
		// 5.设置显示位置
		int xOffset = getWindowManager().getDefaultDisplay().getWidth() * 1 / 16;
		// The popup is one third of the screen wide and 100 dp tall, and it is shifted right by a
		// sixteenth of the screen width. On a 1080-pixel-wide screen that is 360 pixels wide with
		// an offset of 67, from 1080*1/16 under integer division.
		mPopupWindow.showAsDropDown(parent, xOffset, 0);
	}

	Dialog dlg;

	public void showSheet() {
		// The action sheet is built once and reused. Each of the six reason buttons goes to
		// onClickListener, which sends the button's own text as the report reason.
		if (dlg == null) {
			dlg = new Dialog(this, R.style.ActionSheet);
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.tipoffforum_dialog, null);

			layout.findViewById(R.id.bt_tipoffforum_1).setOnClickListener(onClickListener);
			layout.findViewById(R.id.bt_tipoffforum_2).setOnClickListener(onClickListener);
			layout.findViewById(R.id.bt_tipoffforum_3).setOnClickListener(onClickListener);
			layout.findViewById(R.id.bt_tipoffforum_4).setOnClickListener(onClickListener);
			layout.findViewById(R.id.bt_tipoffforum_5).setOnClickListener(onClickListener);
			layout.findViewById(R.id.bt_tipoffforum_6).setOnClickListener(onClickListener);
			layout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});

			// An oversized minimum width makes the sheet stretch as wide as the window allows.
			layout.setMinimumWidth(10000);

			WindowManager.LayoutParams param = dlg.getWindow().getAttributes();

			param.x = 0;
			param.y = -1000;
			param.gravity = Gravity.BOTTOM;
			dlg.onWindowAttributesChanged(param);
			dlg.setCanceledOnTouchOutside(false);
			dlg.setContentView(layout);
		}
		dlg.show();

	}

	/**
	 * 分享功能
	 */
	private void share() {
		HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String responseInfo) {

				//解析json
				GetProDetailShare getProDetailShare = GsonUtils.jsonToBean(responseInfo, GetProDetailShare.class, ArticleDetailActivity.this);

				// Nothing is shown if the share info is missing. The share URL is the server path
				// appended to BASE_PATH, and the share type is fixed at 6.
				if (getProDetailShare != null && getProDetailShare.data != null) {
					ShareBean shareBean = new ShareBean();

					shareBean.setTitle(getProDetailShare.data.title);
					shareBean.setId(postId);
					shareBean.setType(6);
					shareBean.setUrl(RequestUrlPaths.BASE_PATH + getProDetailShare.data.url);
					shareBean.setContent(getProDetailShare.data.content);
					shareBean.setPics(postInfo != null ? postInfo.pics : null);
					// The first picture of the post is preferred as the share image, and the
					// server's icon is used when there is no postInfo or it has no pictures.
					if (postInfo == null || postInfo.pics.size() == 0) {
						shareBean.setImageUrl(getProDetailShare.data.icon);
					} else {
						shareBean.setImageUrl(postInfo.pics.get(0).getPicUrl());

					}

					ShareUtil.showShare(ArticleDetailActivity.this, shareBean);
				}

			}
		});
		String url = RequestUrlPaths.BASE_URL_PATH + "getPostDetailShare.html";
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", SPManager.getString(this, "token", ""));
		map.put("postId", postId);
		map.put("userId", SPManager.getString(this, "userid", ""));
		map.put("inviteCode", SPManager.getString(this, "inviteCode", ""));


		try {
			httpClientUtil.postRequest(url, map);
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	// 收藏帖子
	private void collectPost() {
		HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String responseInfo) {

				//解析json
				CollectPost collectPost = GsonUtils.jsonToBean(responseInfo, CollectPost.class, ArticleDetailActivity.this);

				if (collectPost != null && collectPost.data != null) {

					// The heart icon flips only when the server reports success as the string
					// "true". The app-wide index flag is also set.
					if ("true".equals(collectPost.data.getSuccess())) {
						iv_like.setSelected(!iv_like.isSelected());
						YGApplication.instance.index = true;
					}
				}

			}
		});
		// 收藏文章
		String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "praisePost.html";
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", SPManager.getString(this, "token", ""));
		map.put("postId", postId);
		try {
			httpClientUtil.postRequest(url, map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 获取帖子详情 */
	private void getPostDetail() {
		showLoadingDialog();
		HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String response) {
				// The reply can arrive after the activity has closed, so views are left untouched
				// in that case.
				if (isDestroyed())
					return;
				dismissLoadingDialog();
				PostDetail postDetail = GsonUtils.jsonToBean(response, PostDetail.class, ArticleDetailActivity.this);
				if (postDetail != null && postDetail.data != null) {
					if (postDetail.data.post != null) {
						// An isPraise value of 1 marks the post as already liked. Any other value
						// clears the like state.
						iv_like.setSelected((postDetail.data.post.isPraise == 1));
						authorId = postDetail.data.post.userId;
					}
				} else {
					showToast("网络请求失败");
				}

			}
		});
		String url = RequestUrlPaths.BASE_PATH + "forumjson/getNewPostDetail.html";
		Map<String, String> map = new HashMap<>(2);
		map.put("token", SPManager.getString(this, "token", ""));
		map.put("postId", postId);
		try {
			httpClientUtil.postRequest(url, map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 新闻评论
	 */
	private void sendComment() {
		// On success the input is cleared and the page is reloaded so the new comment appears. Any
		// other reply, including an unparseable one, shows a failure toast.
		HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String response) {
				dismissLoadingDialog();
				BaseBean baseBean = GsonUtils.jsonToBean(response, BaseBean.class, ArticleDetailActivity.this);
				// result is turned into a string before the comparison, so a numeric 1 and a
				// string "1" both count as success.
				if (baseBean != null && String.valueOf(baseBean.result).equals("1")) {
					edCommentContent.setText("");
					webView.performClick();
					YGApplication.instance.index = true;
					YGApplication.showToast(ArticleDetailActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
					webView.reload();
				} else {
					YGApplication.showToast(ArticleDetailActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
		try {
			Map<String, String> map = new HashMap<>(5);
			map.put("token", SPManager.getString(context, "token", ""));
			// authorId is filled only once getPostDetail's response has arrived, so it is only
			// used when the activity was opened without postInfo.
			map.put("commentedUserId", postInfo != null ? postInfo.userId : authorId);
			map.put("postId", postId);
			map.put("write", edCommentContent.parseToAliases());
			String url = RequestUrlPaths.BASE_PATH + "forumjson/replyComment.html";
			httpClientUtil.postRequest(url, map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * These methods are called from the page's JavaScript, and each one opens another screen using
	 * this activity's postId or the id the page passes in.
	 */
	class WebApp extends WebAppInterface {
		public WebApp(Context context) {
			super(context);
		}

		@JavascriptInterface
		public void comment(String id, String name) {
			Intent intent = new Intent(ArticleDetailActivity.this.context, CommentActivity.class);
			intent.putExtra("commentedUserId", id);
			intent.putExtra("name", name);
			intent.putExtra("postId", postId);
			intent.putExtra("type", "回复评论");
			// Request code 291 is the one onActivityResult checks before reloading the page.
			startActivityForResult(intent, 291);
		}

		@JavascriptInterface
		public void onPostShow(String postId) {
			// A new instance of this activity is started with only "postId", so it has no postInfo
			// and opens on the news route, since "type" defaults to 0.
			Intent intent = new Intent(ArticleDetailActivity.this.context, ArticleDetailActivity.class);
			intent.putExtra("postId", postId);
			startActivity(intent);
		}
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
				@Override
				public void OnGetData(String response) {
					// A null response is treated as a failed connection, and the sheet stays open
					// in that case.
					if (response == null) {
						YGApplication.showToast(
								ArticleDetailActivity.this, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
						return;
					}

					TipOffForumPostBean bean = GsonUtils.jsonToBean(response, TipOffForumPostBean.class);
					// A missing data object or code throws NullPointerException, which is reported
					// as a failed report. A code other than "success" shows no toast, but the
					// sheet is still dismissed.
					try {
						if (bean.getData().getCode().equals("success")) {
							YGApplication.showToast(ArticleDetailActivity.this,
									"举报成功", Toast.LENGTH_SHORT).show();
						}
					} catch (NullPointerException e) {
						YGApplication.showToast(ArticleDetailActivity.this,
								"举报失败", Toast.LENGTH_SHORT).show();
					}

					if (dlg != null && dlg.isShowing()) {
						dlg.dismiss();
					}
				}
			});

			String url = RequestUrlPaths.BASE_PATH + "forumjson/TipOffAndComplaintForumPost.html";
			Map<String, String> map = new HashMap<>();
			map.put("token", SPManager.getString(ArticleDetailActivity.this, "token", ""));
			map.put("postId", postId);
			map.put("reason", ((Button) v).getText().toString());
			// The report is sent with tableType "0".
			map.put("tableType", "0");

			try {
				httpClientUtil.postRequest(url, map);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
}
