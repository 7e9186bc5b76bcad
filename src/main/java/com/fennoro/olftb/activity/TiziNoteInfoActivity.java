/*
 * Shows one forum post whose title and HTML body arrive in the launching Intent, then fetches the
 * post's counters and the current user's praise and collection state to fill the action row. The
 * fetched post is kept in postinfo, and the share, praise, collect and comment buttons do nothing
 * until it arrives, while back and delete work at once. Praise and collect each send one request
 * and, when the reply's success flag is "true", flip a local flag and adjust a local counter
 * instead of refetching. Delete is shown only to the post's author, and every request carries the
 * stored token.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.ShareBean;
import com.fennoro.olftb.bean.jsonbean.CollectPost;
import com.fennoro.olftb.bean.jsonbean.GetProDetailShare;
import com.fennoro.olftb.bean.jsonbean.PostDetail;
import com.fennoro.olftb.bean.jsonbean.PraisePost;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.ShareUtil;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.layout_tizi_notes)
public class TiziNoteInfoActivity extends BaseActivity implements View.OnClickListener
{
	@ViewInject(R.id.editor)
	private WebView webView;
	@ViewInject(R.id.notes_title_tv)
	private TextView notes_title_tv;
	@ViewInject(R.id.tv_notes_title)
	private TextView tv_notes_title;
	@ViewInject(R.id.back_ll)
	private LinearLayout back_ll;
	@ViewInject(R.id.rl_notes_delete)
	private RelativeLayout rl_notes_delete;
	/**
	 * Content, notesId, title and userId are read once from the Intent extras in initView and are
	 * not changed afterwards.
	 */
	private String Content;
	private String notesId;
	private String title;
	private String userId;
	@ViewInject(R.id.ll_index_pager_item_rePostNew)
	private LinearLayout ll_index_pager_item_rePostNew;
	@ViewInject(R.id.ll_index_pager_item_dianzan)
	private LinearLayout ll_index_pager_item_dianzan;
	@ViewInject(R.id.ll_index_pager_item_collection)
	private LinearLayout ll_index_pager_item_collection;
	@ViewInject(R.id.ll_index_pager_item_comment)
	private LinearLayout ll_index_pager_item_comment;

	@ViewInject(R.id.tv_rePostNew)
	private TextView tv_rePostNew;
	@ViewInject(R.id.ig_index_pager_item_dianzan)
	private ImageView ig_index_pager_item_dianzan;
	@ViewInject(R.id.tv_index_pager_item_dianzan)
	private TextView tv_index_pager_item_dianzan;
	@ViewInject(R.id.tv_index_pager_item_commentNumb)
	private TextView tv_index_pager_item_commentNumb;
	@ViewInject(R.id.tv_index_pager_item_collectionNumb)
	private TextView tv_index_pager_item_collectionNumb;

	@ViewInject(R.id.ig_index_pager_item_collection)
	private ImageView ig_index_pager_item_collection;
	/**
	 * Stays null until getPostDetail gets a post back; onClick uses that null to block every
	 * action except back and delete.
	 */
	private PostDetail.Post postinfo;
	private boolean isCollection = false;
	/**
	 * 1 means the current user has praised the post; any other value is treated as not praised.
	 */
	private int isPraise = 0;
	/**
	 * These counters start as copies of the server values and are then changed locally by the
	 * toggles, so the labels can drift from the server until the screen is reopened.
	 */
	private int reposteNum = 0;
	private int commentNum = 0;
	private int praiseNum = 0;
	private int collectionNum = 0;

	@Override
	public void initView()
	{
		Content = getIntent().getStringExtra("Content");
		notesId = getIntent().getStringExtra("notesId");
		title = getIntent().getStringExtra("title");
		userId = getIntent().getStringExtra("userId");
		// Delete is offered only when the post's author id from the Intent equals the stored
		// "fourmUserId"; with no stored id the default "" is used for the comparison.
		if (userId.equals(SPManager.getString(this, "fourmUserId", "")))
		{
			rl_notes_delete.setVisibility(View.VISIBLE);
		}
		else
		{
			rl_notes_delete.setVisibility(View.GONE);
		}

		back_ll.setOnClickListener(this);
		rl_notes_delete.setOnClickListener(this);
		ll_index_pager_item_rePostNew.setOnClickListener(this);
		ll_index_pager_item_dianzan.setOnClickListener(this);
		ll_index_pager_item_collection.setOnClickListener(this);
		ll_index_pager_item_comment.setOnClickListener(this);
		// SINGLE_COLUMN reflows the HTML to the view's width, so the reader does not scroll
		// sideways.
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// A plain WebViewClient keeps any link the user taps inside this WebView instead of
		// handing it to an external browser.
		webView.setWebViewClient(new WebViewClient());
	}

	@Override
	public void initData()
	{
		// With an empty title, both title views keep whatever text the layout gives them.
		if (!TextUtils.isEmpty(title))
		{
			tv_notes_title.setText(title);
			notes_title_tv.setText(title);
		}
		if (!TextUtils.isEmpty(Content))
		{
			// The style is placed before the body so wide images shrink to the view's width and
			// keep their aspect ratio; for example, a 1200px image in a 360px view is drawn 360px
			// wide.
			String css = "<style>img{max-width:100%;height:auto}</style>";
			webView.loadDataWithBaseURL(null, css + Content, "text/html", "UTF-8", null);
		}

		// The detail request is sent even when Content is empty, because the counters and toggle
		// states come only from it.
		getPostDetail(notesId);
	}

	/**
	 * 获取帖子详情
	 * 
	 * @param postId
	 */
	private void getPostDetail(String postId)
	{
		// Runs when the reply arrives. A null parse shows a network toast; a reply with no data or
		// no post does nothing, so postinfo stays null and the action buttons stay inactive.
		HttpClientUtil clientUtil = new HttpClientUtil(new OnGetResponseData()
		{

			@Override
			public void OnGetData(String result)
			{
				PostDetail postDetail = GsonUtils.jsonToBean(result, PostDetail.class, TiziNoteInfoActivity.this);
				if (postDetail != null)
				{
					if (postDetail.data != null && postDetail.data.post != null)
					{
						postinfo = postDetail.data.post;
						reposteNum = postDetail.data.post.reposteNum;
						// Each label is written only when its count is above zero; a count of 0
						// keeps the layout's default text.
						if (reposteNum > 0)
						{
							tv_rePostNew.setText("转发 " + reposteNum);
						}
						commentNum = postDetail.data.post.commentNum;
						if (commentNum > 0)
						{
							tv_index_pager_item_commentNumb.setText("评论 " + commentNum);
						}
						praiseNum = postDetail.data.post.praiseNum;
						if (praiseNum > 0)
						{
							tv_index_pager_item_dianzan.setText("点赞 " + praiseNum);
						}
						collectionNum = postDetail.data.post.collectionNum;
						if (collectionNum > 0)
						{
							tv_index_pager_item_collectionNumb.setText("收藏 " + collectionNum);
						}
						if (postinfo.isCollection)
						{
							ig_index_pager_item_collection.setImageResource(R.drawable.iv_yijingdianzan);
							isCollection = true;
						}
						else
						{
							ig_index_pager_item_collection.setImageResource(R.drawable.iv_dianzan);
							isCollection = false;
						}
						// isPraise is copied here so that the first praise tap toggles from the
						// server's state and not from the field's initial 0.
						isPraise = postinfo.isPraise;
						if (postinfo.isPraise == 1)
						{
							ig_index_pager_item_dianzan.setImageResource(R.drawable.circle_photo_favor1);
						}
						else
						{
							ig_index_pager_item_dianzan.setImageResource(R.drawable.index_add_favor1);
						}
					}
				}
				else
				{
					showToast("请检查网络");
				}
			}
		});
		// The parameters are sent as a POST; a missing stored token is sent as "".
		String url = RequestUrlPaths.BASE_PATH + "forumjson/getNewPostDetail.html";
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", SPManager.getString(this, "token", ""));
		params.put("postId", postId);
		try
		{
			clientUtil.postRequest(url, params);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v)
	{
		// Share, praise, collect and comment all dereference postinfo, so they are ignored until
		// the detail has loaded.
		if (postinfo == null && v.getId() != R.id.back_ll && v.getId() != R.id.rl_notes_delete) return;
		switch (v.getId())
		{
			case R.id.back_ll:
				onBackPressed();
				break;
			case R.id.rl_notes_delete:
				delete();
				break;
			case R.id.ll_index_pager_item_rePostNew:
				share(this.postinfo.id, 0);
				break;
			case R.id.ll_index_pager_item_dianzan:
				notesDianzan(postinfo);
				break;
			case R.id.ll_index_pager_item_collection:
				COLLECTPOST(postinfo);
				break;
			case R.id.ll_index_pager_item_comment:
				// The comment screen receives the post id under the extra "zhuanlan_id".
				Intent intent2 = new Intent(this.context,ColumnConmentActvity.class);
				intent2.putExtra("zhuanlan_id", postinfo.id);
				this.context.startActivity(intent2);
				break;
			default:
				break;
		}
	}

	/**
	 * Asks the server for a share link and then opens the share UI with the result; a null reply
	 * or missing data shows nothing.
	 */
	private void share(final String postId, final int isColumn)
	{
		HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData()
		{

			@Override
			public void OnGetData(String result)
			{
				GetProDetailShare getProDetailShare = GsonUtils.jsonToBean(result, GetProDetailShare.class, TiziNoteInfoActivity.this);
				if (getProDetailShare != null)
				{
					if (getProDetailShare.data != null)
					{
						ShareBean shareBean = new ShareBean();
						// When the post has a cid, the title, image and text come from postinfo's
						// c-fields and the returned url is used as is. Otherwise everything comes
						// from the reply, and the url is prefixed with BASE_PATH, so "a/b.html"
						// becomes BASE_PATH + "a/b.html".
						if (!TextUtils.isEmpty(postinfo.cid))
						{
							shareBean.setTitle(postinfo.cname);
							shareBean.setId(postId);
							shareBean.setType(isColumn);
							shareBean.setUrl(getProDetailShare.data.url);
							shareBean.setImageUrl(postinfo.chead);
							shareBean.setContent(postinfo.ccontent);
							ShareUtil.showShare(TiziNoteInfoActivity.this, shareBean);
						}
						else
						{
							shareBean.setTitle(getProDetailShare.data.title);
							shareBean.setId(postId);
							shareBean.setType(isColumn);
							shareBean.setUrl(RequestUrlPaths.BASE_PATH + getProDetailShare.data.url);
							shareBean.setImageUrl(getProDetailShare.data.icon);
							shareBean.setContent(getProDetailShare.data.content);
							ShareUtil.showShare(TiziNoteInfoActivity.this, shareBean);
						}
					}
				}
			}
		});
		// This request uses BASE_URL_PATH instead of the forum paths and also sends the stored
		// userid and inviteCode, each "" when absent.
		String url = RequestUrlPaths.BASE_URL_PATH + "getPostDetailShare.html";
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", SPManager.getString(this, "token", ""));
		params.put("postId", postId);
		params.put("userId", SPManager.getString(this, "userid", ""));
		params.put("inviteCode", SPManager.getString(this,"inviteCode",""));
		try
		{
			httpClientUtil.postRequest(url, params);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 收藏文章
	 */
	private void COLLECTPOST(final PostDetail.Post datas)
	{
		// The reply only confirms success; the new state is taken from flipping the local
		// isCollection and not from the reply.
		HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData()
		{

			@Override
			public void OnGetData(String result)
			{
				CollectPost collectPost = GsonUtils.jsonToBean(result, CollectPost.class);
				if (collectPost != null)
				{
					if (collectPost != null && collectPost.data != null && "true".equals(collectPost.data.getSuccess()))
					{
						// For example, a collected post with collectionNum 3 becomes uncollected
						// with the label "收藏 2"; falling to 0 shows the bare label "收藏".
						if (isCollection)
						{
							isCollection = false;
							collectionNum--;
							ig_index_pager_item_collection.setImageResource(R.drawable.iv_dianzan);
						}
						else
						{
							ig_index_pager_item_collection.setImageResource(R.drawable.iv_yijingdianzan);
							collectionNum++;
							isCollection = true;
						}
						if (collectionNum > 0)
						{
							tv_index_pager_item_collectionNumb.setText("收藏 " + collectionNum);
						}
						else
						{
							tv_index_pager_item_collectionNumb.setText("收藏");
						}

					}
				}
			}
		});
		// Collect and uncollect use the same endpoint, and the server decides the direction from
		// its own state.
		String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "collectPost.html";
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", SPManager.getString(this, "token", ""));
		params.put("postId", datas.id);
		try
		{
			httpClientUtil.postRequest(url, params);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 点赞
	 * 
	 * @param datas
	 */
	private void notesDianzan(final PostDetail.Post datas)
	{
		// The reply is parsed with CollectPost and uses the same "true" success check as
		// collecting.
		HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData()
		{

			@Override
			public void OnGetData(String result)
			{
				System.out.println("----asd" + result);
				CollectPost collectPost = GsonUtils.jsonToBean(result, CollectPost.class, TiziNoteInfoActivity.this);
				if (collectPost != null)
				{
					if (collectPost != null && collectPost.data != null && "true".equals(collectPost.data.getSuccess()))
					{
						// Toggles from the local isPraise; for example, praised with praiseNum 5
						// becomes 0 and 4, and unpraised with 0 becomes 1 and 1.
						if (isPraise == 1)
						{
							ig_index_pager_item_dianzan.setImageResource(R.drawable.index_add_favor1);
							praiseNum--;
							isPraise = 0;
						}
						else
						{
							ig_index_pager_item_dianzan.setImageResource(R.drawable.circle_photo_favor1);
							isPraise = 1;
							praiseNum++;
						}
						// Sets the shared YGApplication index flag, as a successful delete does
						// too.
						YGApplication.instance.index = true;
						if (praiseNum > 0)
						{
							tv_index_pager_item_dianzan.setText("点赞 " + praiseNum);
						}
						else
						{
							tv_index_pager_item_dianzan.setText("点赞");
						}

					}
				}
			}
		});
		// Praise and unpraise use the same endpoint, and the direction is not sent.
		String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "praisePost.html";
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", SPManager.getString(this, "token", ""));
		params.put("postId", datas.id);
		try
		{
			httpClientUtil.postRequest(url, params);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 删除
	 */
	private void delete()
	{
		// On a "true" success flag it sets the application's index flag and closes the screen; any
		// other reply leaves the screen open with no message.
		HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData()
		{

			@Override
			public void OnGetData(String result)
			{
				PraisePost praisePost = GsonUtils.jsonToBean(result, PraisePost.class, TiziNoteInfoActivity.this);
				if (praisePost != null)
				{
					if (praisePost.data != null && "true".equals(praisePost.data.getSuccess()))
					{
						YGApplication.instance.index = true;
						finish();
					}
				}
			}
		});
		String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "deletePost.html";
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", SPManager.getString(this, "token", ""));
		// The post is identified by notesId from the Intent under the key "id", so delete does not
		// depend on postinfo having loaded.
		params.put("id", notesId);
		try
		{
			httpClientUtil.postRequest(url, params);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
