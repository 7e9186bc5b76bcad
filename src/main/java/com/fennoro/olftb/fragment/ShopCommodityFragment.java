/*
 * Shows a product's comments in a pull-to-refresh list that is built in code, added to
 * comment_frame and paged by a counter. initView reads "proid" and "isGroup" from the arguments,
 * so the fragment must be created with them. It triggers an automatic pull refresh, and the
 * private initView requests page 1 and attaches the adapter. getNetData posts a page number: page
 * 1 replaces the adapter contents and shows the no-data header when empty, while later pages
 * append. Every reply closes both refresh indicators. The comments field holds the latest received
 * batch, and pull-up checks it before asking for another page.
 */
package com.fennoro.olftb.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.adapter.ShopCommentAdapter;
import com.fennoro.olftb.bean.jsonbean.ShopCommtentJson;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;
import com.fennoro.olftb.view.pulltorefresh.PullToRefreshBase;
import com.fennoro.olftb.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评论
 *
 */
public class ShopCommodityFragment extends BaseFragment {

	@ViewInject(R.id.comment_frame)
	private FrameLayout comment_frame;
	/**
	 * No-data layout, shown when page 1 is empty or unparsable.
	 */
	private LinearLayout load_head;

	/**
	 * Last page requested by pull-up; pull-down resets it to 1.
	 */
	private int page = 1;
	private int isPage = 1;
	private String proid;
	private int isGroup;
	private ShopCommentAdapter shopCommentAdapter;
	/**
	 * Points at the most recent batch rather than the accumulated rows; its non-emptiness gates
	 * pull-up paging.
	 */
	private List<ShopCommtentJson.DataBean.CommentsBean> comments;
	private ListView commodity_listView;
	private PullToRefreshListView mPullListView;

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_shop_commodity, null);
		// Fills the @ViewInject fields such as comment_frame from view; this must run before
		// comment_frame.addView below.
		ViewUtils.inject(this, view);
		load_head = (LinearLayout) view.findViewById(R.id.layout_nodata);
		Bundle args = getArguments();
		// getArguments must be non-null here, so the fragment has to be created with arguments.
		proid = args.getString("proid");
		isGroup = args.getInt("isGroup");
		mPullListView = new PullToRefreshListView(getActivity());
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mPullListView.setPullRefreshEnabled(true);
		comment_frame.addView(mPullListView);
		commodity_listView = mPullListView.getRefreshableView();
		commodity_listView.setHorizontalScrollBarEnabled(false);// 隐藏横向滚动条
		commodity_listView.setVerticalScrollBarEnabled(false);// 隐藏纵向滚动条
		commodity_listView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		mPullListView.doPullRefreshing(true, 0);//自动刷新
		mPullListView.setOnRefreshListener(refreshListener);
		// Calls the private no-argument initView overload, not the inherited one, to set up the
		// list and send the page-1 request.
		initView();
		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {

	}

	private void initView() {
		comments = new ArrayList<>();
		getNetData(1);
		shopCommentAdapter = new ShopCommentAdapter(getActivity(),comments);
		commodity_listView.setAdapter(shopCommentAdapter);
	}

	/**
	 * 获取商品评论
	 * @param page 页码
	 */
	public void getNetData(final int page) {
		// The callback reads the page parameter, not the field, so each reply is handled according
		// to the page it was requested for.
		HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String result) {
				if (result!=null){
					ShopCommtentJson shopCommtentJson = GsonUtils.jsonToBean(result, ShopCommtentJson.class, getActivity());
					if (shopCommtentJson != null) {
						if (page == 1){
							comments.clear();
							if (shopCommtentJson.getData().getComments()!=null && shopCommtentJson.getData().getComments().size() != 0){
								load_head.setVisibility(View.GONE);
								// comments now references the response list, the same list handed
								// to upDateRes.
								comments = shopCommtentJson.getData().getComments();
								shopCommentAdapter.upDateRes(comments);
								mPullListView.onPullDownRefreshComplete();
								mPullListView.onPullUpRefreshComplete();
							}else {
								load_head.setVisibility(View.VISIBLE);
								mPullListView.onPullDownRefreshComplete();
								mPullListView.onPullUpRefreshComplete();
							}
							shopCommentAdapter.notifyDataSetChanged();
							setLastUpdateTime();
						} else{
							// A later page hides the no-data header even when it is empty, because
							// earlier rows are still on screen.
							load_head.setVisibility(View.GONE);
							if (shopCommtentJson.getData().getComments()!=null && shopCommtentJson.getData().getComments().size() != 0){
								comments = shopCommtentJson.getData().getComments();
								shopCommentAdapter.addRes(comments);
								mPullListView.onPullDownRefreshComplete();
								mPullListView.onPullUpRefreshComplete();
							}else {
								// An empty later page leaves comments empty, so the next pull-up
								// only closes the indicators until pull-down resets. Example: page
								// 3 returns 0 comments, and pull-up then sends nothing.
								comments = new ArrayList<>();
								mPullListView.onPullDownRefreshComplete();
								mPullListView.onPullUpRefreshComplete();
							}
							shopCommentAdapter.notifyDataSetChanged();
							setLastUpdateTime();
						}
					}else {
						// A body that does not parse is shown as no data.
						load_head.setVisibility(View.VISIBLE);
						mPullListView.onPullDownRefreshComplete();
						mPullListView.onPullUpRefreshComplete();
						shopCommentAdapter.notifyDataSetChanged();
						setLastUpdateTime();
					}
				}else {
					// A null result closes the indicators and shows a network-error toast, leaving
					// the header as it was.
					mPullListView.onPullDownRefreshComplete();
					mPullListView.onPullUpRefreshComplete();
					YGApplication.showToast(ct, "网络错误",Toast.LENGTH_LONG).show();
				}
			}
		});
		// Uses BASE_URL_PATH, not the forum JSON base used by the search fragments.
		String url = RequestUrlPaths.BASE_URL_PATH + "getProComments.html";
		Map<String, String> param = new HashMap<>();
		param.put("token", SPManager.getString(getActivity(), "token", ""));
		param.put("id", proid);
		param.put("page", page+"");
		try {
			httpClientUtil.postRequest(url, param);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (NetWorkUtil.isNetWork(getActivity())) {
				// Reloads page 1 and resets the counter; without network it only closes the
				// indicators and shows a toast.
				getNetData(1);
				page = 1;
			}else{
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				YGApplication.showToast(getActivity(), R.string.network_not_connected, Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// page is advanced only after the network and emptiness checks pass.
			if (NetWorkUtil.isNetWork(getActivity()) && comments != null && comments.size() > 0) {
				page++;
				getNetData(page);
			}else{
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				// The toast is only for a missing network; an empty last batch closes the
				// indicators silently.
				if (!NetWorkUtil.isNetWork(getActivity())) {
					YGApplication.showToast(getActivity(), R.string.network_not_connected, Toast.LENGTH_SHORT).show();
				}
			}

		}
	};

	/**
	 * Stamps the header's last-updated label with the current time as formatted by DateUtil.
	 */
	private void setLastUpdateTime() {
		long currentTimeMillis = System.currentTimeMillis();
		String timeByCurrentTime = DateUtil.getTimeByCurrentTime(currentTimeMillis);
		mPullListView.setLastUpdatedLabel(timeByCurrentTime);
	}



}
