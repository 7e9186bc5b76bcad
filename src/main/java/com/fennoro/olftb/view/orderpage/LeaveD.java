/*
 * Shows a paged list of leave records from work/getPendingLeaves.html, 15 per page, limited to one
 * userId when one is supplied. initView creates the pull list and attaches an adapter over an
 * empty list before any request runs. The callback in getNetData reads mIsStart to choose its
 * action: page 1 replaces the adapter's data, while later pages are appended with addRes. It then
 * saves the reply's page number, decides whether more pages remain, and closes the indicators.
 * Pulling down fetches page 1, and reaching the list's end fetches currentPage + 1, each behind a
 * loading dialog.
 */
package com.fennoro.olftb.view.orderpage;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.adapter.LeavaAdapter;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.bean.jsonbean.LeavaListDjson;
import com.fennoro.olftb.bean.jsonbean.UnsureOrderList;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.DeviceUtils;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;
import com.fennoro.olftb.view.BasePage;
import com.fennoro.olftb.view.pulltorefresh.PullToRefreshBase;
import com.fennoro.olftb.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeaveD extends BasePage {
	private FrameLayout product_match_list_content;
	private ListView mListView;
	private PullToRefreshListView mPullListView;
	private boolean hasMoreData = true;
	private boolean mIsStart = true;
	private LinearLayout layout_nodata;
	private LeavaAdapter leave_Adapter;
	private List<LeavaListDjson.DataBean.LeavesBean> list;
	/**
	 * Stays null with the one-argument constructor, so the userId parameter is then left out.
	 */
	private String userId;

	public LeaveD(Context ct) {
		super(ct);
	}

	public LeaveD(Context ct, String userId) {
		super(ct);
		this.userId = userId;
	}

	@Override
	public View initView(LayoutInflater inflater) {
		View mView = inflater.inflate(R.layout.fragment_leave_list, null);
		product_match_list_content = (FrameLayout) mView
				.findViewById(R.id.product_match_list_content);
		layout_nodata = (LinearLayout) mView.findViewById(R.id.layout_nodata);
		hasMoreData = true;
		mIsStart = true;

		mPullListView = new PullToRefreshListView(ct);
		product_match_list_content.addView(mPullListView);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mPullListView.doPullRefreshing(true, 0);
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if (NetWorkUtil.isNetWork(ct)) {
					mIsStart = true;
					getNetData(1);
				} else {
					mPullListView.onPullDownRefreshComplete();
					mPullListView.onPullUpRefreshComplete();
					YGApplication.showToast(ct,
							R.string.network_not_connected,
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if (NetWorkUtil.isNetWork(ct)) {
					mIsStart = false;
					// The next page number comes from the last reply, so after page 2 this
					// requests page 3.
					getNetData(currentPage + 1);
				} else {
					YGApplication.showToast(ct,
							R.string.network_not_connected,
							Toast.LENGTH_SHORT).show();
					mPullListView.onPullDownRefreshComplete();
					mPullListView.onPullUpRefreshComplete();
				}
			}

		});
		mListView = mPullListView.getRefreshableView();
		// Leave rows get 10 dp solid-colour gaps between them.
		mListView.setDivider(new ColorDrawable(0xfff9f9f9));
		mListView.setDividerHeight(DeviceUtils.dip2px(ct, 10));
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setHorizontalScrollBarEnabled(false);
		// Clicking a row has no effect.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

			}
		});
		// An empty list is attached at once, so the callback can update the adapter without
		// creating it.
		list = new ArrayList<>();
		leave_Adapter = new LeavaAdapter(ct, list);
		mListView.setAdapter(leave_Adapter);

		return mView;
	}

	/**
	 * Holds the page number the server reported last; 0 before any reply.
	 */
	private int currentPage;

	@Override
	public void initData() {
		if (NetWorkUtil.isNetWork(ct)) {
			mIsStart = true;
			getNetData(1);
		} else {
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			YGApplication.showToast(ct, R.string.network_not_connected,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 获取网络数据
	 */
	private void getNetData(int page) {
		// Closed again in the callback, or in the catch block when posting throws.
		showLoadingDialog();
		HttpClientUtil httpClient = new HttpClientUtil(
				new OnGetResponseData() {

					@Override
					public void OnGetData(String data) {
						dismissLoadingDialog();
						LeavaListDjson result = GsonUtils.jsonToBean(data, LeavaListDjson.class);
						// A null parse result skips all list changes, but the indicator calls
						// below still run.
						if (result != null) {
							if (mIsStart) {
								if (result.getData().getLeaves().size() > 0) {
									layout_nodata.setVisibility(View.GONE);
								} else {
									layout_nodata.setVisibility(View.VISIBLE);
								}
								// On reload the previous list is cleared, and the field then
								// refers to the reply's list, which the adapter receives through
								// upDateRes.
								list.clear();
								list = result.getData().getLeaves();
								leave_Adapter.upDateRes(list);
								hasMoreData = true;
							} else {
								// Appended pages go to the adapter through addRes only.
								leave_Adapter.addRes(result.getData().getLeaves());
								hasMoreData = true;
								setLastUpdateTime();
							}
							currentPage = result.getData().getPage().getPage();
							// Example: a reply with page 2 and pagetotal 2 stops scroll loading;
							// page 1 of 2 leaves it running.
							if (result.getData().getPage().getPagetotal() == currentPage) {
								hasMoreData = false;
							}
						}
						mPullListView.onPullDownRefreshComplete();
						mPullListView.onPullUpRefreshComplete();
						mPullListView.setHasMoreData(hasMoreData);
					}
				});
		String url = RequestUrlPaths.BASE_FORUMJSON_PATH
				+ "work/getPendingLeaves.html";
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", SPManager.getString(ct, "token", ""));
		params.put("page", "" + page);
		params.put("pageSize", "15");// 分页数//
		// With an empty or null userId, the request carries only token, page and pageSize.
		if (!TextUtils.isEmpty(userId)) {
			params.put("userId", "" + userId);
		}
		try {
			httpClient.postRequest(url, params);
		} catch (Exception e) {
			// If the request cannot be sent, the dialog and indicators are closed here.
			dismissLoadingDialog();
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			e.printStackTrace();
		}
	}

	private void setLastUpdateTime() {
		String text = DateUtil.getTimeByCurrentTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	private UnsureOrderList unsureOrderList;
	private DeleteItemResult deleteItemResult;
}
