/*
 * Shows a paged, pull-to-refresh list of orders that the server returns for isAppraise "1", and
 * lets the user act on a single order. initView builds the list and its listeners, and initData
 * loads page 1. Pulling down reloads page 1, and loading more asks for currentPage + 1. getNetData
 * posts the request, and processData replaces or appends rows and then ends the refresh
 * indicators. The mIsStart flag is set before each request and read in the callback to choose
 * between replacing and appending. An order action goes through handleOrder to processHandleOrder,
 * which drops that row on success.
 */
package com.fennoro.olftb.view.commentpage;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.CommentMangerActivity;
import com.fennoro.olftb.activity.OrderDetailActivity;
import com.fennoro.olftb.adapter.OrderCommentListAdapter;
import com.fennoro.olftb.bean.jsonbean.CommentMangerList;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.interfaces.OnOrderClickListener;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.DeviceUtils;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;
import com.fennoro.olftb.view.BasePage;
import com.fennoro.olftb.view.pulltorefresh.PullToRefreshBase;
import com.fennoro.olftb.view.pulltorefresh.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Commented extends BasePage {

	private FrameLayout product_match_list_content;
	/**
	 * Loading overlay: shown while a request runs and hidden on every completion and failure path.
	 */
	private FrameLayout load_content;
	
	private PullToRefreshListView mPullListView;
	private ListView mListView;

	private OrderCommentListAdapter orderCommentListAdapter;

	/**
	 * Page number last reported by the server; the next load-more request asks for currentPage +
	 * 1.
	 */
	private int currentPage;
	/**
	 * Cleared once the server's page equals pagetotal; pushed to the list at the end of
	 * processData.
	 */
	private boolean hasMoreData = true;
	/**
	 * True means the next response replaces the rows, false means it is appended; processData
	 * reads whatever the most recently started request set.
	 */
	private boolean mIsStart = true;

	/**
	 * Reassigned with each parsed list response.
	 */
	private CommentMangerList commentMangerList;
	private DeleteItemResult deleteItemResult;

	public Commented(Context ct) {
		super(ct);
	}

	/**
	 * The adapter calls this with a row position and an action type; the overlay is hidden again
	 * here when offline, or later by processHandleOrder.
	 */
	private OnOrderClickListener onOrderClickListener = new OnOrderClickListener() {

		@Override
		public void onOrderClick(int position, int type) {
			load_content.setVisibility(View.VISIBLE);
			if (NetWorkUtil.isNetWork(ct)) {
				handleOrder(position, type);
			} else {
				load_content.setVisibility(View.GONE);
				
				Toast.makeText(ct, R.string.network_not_connected,
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.product_match_list, null);

		product_match_list_content = (FrameLayout) view.findViewById(R.id.product_match_list_content);
		load_content = (FrameLayout) view.findViewById(R.id.load_content);
		
		// Reset here as well as at declaration, because initView may run again on the same object.
		hasMoreData = true;
		mIsStart = true;
		mPullListView = new PullToRefreshListView(ct);
		product_match_list_content.addView(mPullListView);
		// 设置上下拉
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);

		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Both indicators are completed when offline, so the refresh header does
						// not stay spinning.
						if (NetWorkUtil.isNetWork(ct)) {
							mIsStart = true;
							getNetData(1);
						} else {
							mPullListView.onPullDownRefreshComplete();
							mPullListView.onPullUpRefreshComplete();

							Toast.makeText(ct, R.string.network_not_connected,
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (NetWorkUtil.isNetWork(ct)) {
							mIsStart = false;
							// For example, after page 2 has loaded, currentPage is 2 and this
							// requests page 3.
							getNetData(currentPage + 1);
						} else {
							Toast.makeText(ct, R.string.network_not_connected,
									Toast.LENGTH_SHORT).show();

							mPullListView.onPullDownRefreshComplete();
							mPullListView.onPullUpRefreshComplete();
						}
					}

				});

		// 拿到listview
		mListView = mPullListView.getRefreshableView();
		mListView.setDividerHeight(DeviceUtils.dip2px(ct, 0));
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setHorizontalScrollBarEnabled(false);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(ct, OrderDetailActivity.class);
				// The position indexes the adapter's list directly to pick the order id.
				intent.putExtra("orderid", orderCommentListAdapter.getList().get(position).id);//id
				intent.putExtra("state", 7);//state--评价完成时对应的值
				ct.startActivity(intent);
			}
		});

		return view;
	}

	@Override
	public void initData() {
		load_content.setVisibility(View.VISIBLE);
		if (NetWorkUtil.isNetWork(ct)) {
			mIsStart = true;
			getNetData(1);
		} else {
			load_content.setVisibility(View.GONE);
			
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			
			Toast.makeText(ct, R.string.network_not_connected,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Builds the form with the token from preferences (empty when none is stored), isAppraise "1",
	 * the requested page and 15 rows per page; the response reaches processData through the
	 * callback.
	 */
	private void getNetData(int page) {
		HttpClientUtil httpClientUtil = new HttpClientUtil(
				new OnGetResponseData() {

					@Override
					public void OnGetData(String result) {
						processData(result);
					}
				});
		String url = "https://www.shop.example/app/getAppraiseOrder.html";
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("token", SPManager.getString(ct, "token", ""));
		datas.put("isAppraise", "1");
		datas.put("page", page + "");
		datas.put("pagecount", "15");

		try {
			httpClientUtil.postRequest(url, datas);
		} catch (Exception e) {
			// If posting throws, the overlay and both indicators are reset so the list is not left
			// in a loading state.
			load_content.setVisibility(View.GONE);
			
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			
			e.printStackTrace();
		}
	}

	private void processData(String result) {
		if (commentMangerList != null)
			commentMangerList = null;

		// The context is cast to CommentMangerActivity, so this page must be hosted by that
		// activity; a null result leads to the server-error toast.
		commentMangerList = GsonUtils.jsonToBean(result,
				CommentMangerList.class, (CommentMangerActivity) ct);
		if (commentMangerList == null) {
			Toast.makeText(ct, R.string.server_connect_error, Toast.LENGTH_SHORT)
					.show();
		} else {
			if (commentMangerList.data != null) {

				// The first response that has data creates the adapter with its mode argument of
				// 1, and later responses reuse it.
				if (orderCommentListAdapter == null) {
					orderCommentListAdapter = new OrderCommentListAdapter(ct,
							commentMangerList.data.orders,
							onOrderClickListener, 1);
					mListView.setAdapter(orderCommentListAdapter);

				} else {
					// Load-more appends: 15 rows already shown plus the 15 rows of page 2 give 30.
					if (!mIsStart) {
						List<CommentMangerList.Order> list = orderCommentListAdapter
								.getList();
						for (CommentMangerList.Order order : commentMangerList.data.orders) {
							list.add(order);
						}
						orderCommentListAdapter.setList(list);
					} else {
						// A refresh replaces all rows, re-enables loading more and stamps the
						// refresh time.
						orderCommentListAdapter
								.setList(commentMangerList.data.orders);
						hasMoreData = true;
						setLastUpdateTime();
					}
					orderCommentListAdapter.notifyDataSetChanged();
				}

				// For example, a response of page 3 with pagetotal 3 sets hasMoreData to false,
				// and loading more stops.
				currentPage = commentMangerList.data.page.page;
				if (commentMangerList.data.page.pagetotal == currentPage) {
					hasMoreData = false;
				}
			}
		}

		// Runs on every outcome, including a parse failure, so the indicators always finish.
		load_content.setVisibility(View.GONE);
		mPullListView.onPullDownRefreshComplete();
		mPullListView.onPullUpRefreshComplete();
		mPullListView.setHasMoreData(hasMoreData);
	}

	private void setLastUpdateTime() {
		// Shown in the refresh header as the time of the last full reload.
		String text = DateUtil
				.getTimeByCurrentTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	/**
	 * Posts the order id at this position and the action type; position is final so the callback
	 * removes the same index it sent.
	 */
	private void handleOrder(final int position, final int type) {
		HttpClientUtil httpClientUtil = new HttpClientUtil(
				new OnGetResponseData() {

					@Override
					public void OnGetData(String result) {
						processHandleOrder(result, position);
					}
				});
		String url = "https://www.shop.example/app/sureOrder.html";
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("token", SPManager.getString(ct, "token", ""));
		datas.put("id", orderCommentListAdapter.getList().get(position).id);
		datas.put("type", type + "");

		try {
			httpClientUtil.postRequest(url, datas);
		} catch (Exception e) {
			load_content.setVisibility(View.GONE);
			e.printStackTrace();
		}

	}

	/**
	 * The adapter's list changes only when the response's success text is "true"; the overlay is
	 * hidden in every case.
	 */
	private void processHandleOrder(String result, int position) {
		if (deleteItemResult != null)
			deleteItemResult = null;

		deleteItemResult = GsonUtils.jsonToBean(result,
				DeleteItemResult.class, (CommentMangerActivity) ct);
		if (deleteItemResult == null) {
			Toast.makeText(ct, R.string.server_connect_error, Toast.LENGTH_SHORT)
					.show();
		} else {
			if (deleteItemResult.data != null) {
				if (deleteItemResult.data.success.equals("true")) {
					List<CommentMangerList.Order> orders = orderCommentListAdapter.getList();
					// The row is removed in place, and the adapter is then redrawn so that the
					// list stays in step with the server.
					orders.remove(position);
					orderCommentListAdapter.setList(orders);
					orderCommentListAdapter.notifyDataSetChanged();
				}
			}
		}
		load_content.setVisibility(View.GONE);
	}

}
