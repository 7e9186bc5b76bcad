/*
 * Shows a paged list of leave records from work/getDisapprovedLeaves.html, 15 per page, filtered
 * by userId when one is given. initView builds the pull list and gives the adapter an empty list,
 * so replies always find an adapter. The callback in getNetData replaces the adapter's content on
 * page 1 or appends with addRes on later pages, choosing by mIsStart. It then stores the returned
 * page number and updates the indicators. Pulling down reloads page 1, and scrolling to the end
 * requests currentPage + 1. A loading dialog covers each request.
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

public class LeavaW extends BasePage {
	private FrameLayout product_match_list_content;
	private ListView mListView;
	private PullToRefreshListView mPullListView;
	private boolean hasMoreData = true;
	private boolean mIsStart = true;
	private LinearLayout layout_nodata;
	private LeavaAdapter leave_Adapter;
	private List<LeavaListDjson.DataBean.LeavesBean> list;
	/**
	 * Null when built with the one-argument constructor; it is sent only when non-empty.
	 */
	private String userId;

	public LeavaW(Context ct) {
		super(ct);
	}

	public LeavaW(Context ct, String userId) {
		super(ct);
		this.userId = userId;
	}

	@Override
	public View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_leave_list, null);
		product_match_list_content = (FrameLayout) view
				.findViewById(R.id.product_match_list_content);
		layout_nodata = (LinearLayout) view.findViewById(R.id.layout_nodata);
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
					// Requests the page after the last one the server returned; for example, after
					// page 1 this asks for page 2.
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
		// Rows are separated by 10 dp gaps drawn in one solid colour.
		mListView.setDivider(new ColorDrawable(0xfff9f9f9));
		mListView.setDividerHeight(DeviceUtils.dip2px(ct, 10));
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setHorizontalScrollBarEnabled(false);
		// Row clicks are received but do nothing.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
									int position, long id) {

			}
		});
		// The adapter is attached now with an empty list, so the first reply only has to fill it.
		list = new ArrayList<>();
		leave_Adapter = new LeavaAdapter(ct, list);
		mListView.setAdapter(leave_Adapter);

		return view;
	}

	/**
	 * Set from the reply's page field; 0 until the first successful reply.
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
		// The dialog is closed either in the callback or in the catch block below.
		showLoadingDialog();
		HttpClientUtil httpClient = new HttpClientUtil(
				new OnGetResponseData() {

					@Override
					public void OnGetData(String data) {
						dismissLoadingDialog();
						// This uses the two-argument jsonToBean, so no activity cast is involved.
						LeavaListDjson result = GsonUtils.jsonToBean(data, LeavaListDjson.class);
						if (result != null) {
							if (mIsStart) {
								if (result.getData().getLeaves().size() > 0) {
									layout_nodata.setVisibility(View.GONE);
								} else {
									layout_nodata.setVisibility(View.VISIBLE);
								}
								// The old list is emptied, then the field is pointed at the
								// reply's list, which goes to the adapter through upDateRes.
								list.clear();
								list = result.getData().getLeaves();
								leave_Adapter.upDateRes(list);
								hasMoreData = true;
							} else {
								// Later pages reach the adapter only through addRes.
								leave_Adapter.addRes(result.getData().getLeaves());
								hasMoreData = true;
								setLastUpdateTime();
							}
							// Example: page 4 of pagetotal 4 turns scroll loading off; page 3 of 4
							// keeps it on.
							currentPage = result.getData().getPage().getPage();
							if (result.getData().getPage().getPagetotal() == currentPage) {
								hasMoreData = false;
							}
						}
						// Runs for every reply, including one that failed to parse, so the
						// indicators always close.
						mPullListView.onPullDownRefreshComplete();
						mPullListView.onPullUpRefreshComplete();
						mPullListView.setHasMoreData(hasMoreData);
					}
				});
		String url = RequestUrlPaths.BASE_FORUMJSON_PATH
				+ "work/getDisapprovedLeaves.html";
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", SPManager.getString(ct, "token", ""));
		params.put("page", "" + page);
		params.put("pageSize", "15");// 分页数//
		// Without a userId the request carries only token, page and pageSize.
		if (!TextUtils.isEmpty(userId)){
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
