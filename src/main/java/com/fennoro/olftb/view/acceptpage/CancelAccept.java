/*
 * Shows the orders fetched from the server in a pull-to-refresh list. It loads page 1 on first
 * load and on pull-down, and appends the next page on load-more. getNetData posts the request and
 * hands the response to processData. processData either replaces or extends the adapter's list,
 * depending on mIsStart, and records the current page and whether more pages remain. Tapping a row
 * opens the detail screen. An action inside a row goes through onOrderClickListener to
 * handleOrder, and processHandleOrder then drops that order from the list on success. The context
 * must be an AcceptManagerActivity, because both response handlers cast it to one.
 */
package com.fennoro.olftb.view.acceptpage;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.AcceptDetailActivity;
import com.fennoro.olftb.activity.AcceptManagerActivity;
import com.fennoro.olftb.adapter.CancelAcceptListAdapter;
import com.fennoro.olftb.bean.jsonbean.AcceptList;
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

public class CancelAccept extends BasePage {
	private FrameLayout load_content;
	private FrameLayout product_match_list_content;
	private ListView mListView;
	private PullToRefreshListView mPullListView;
	/**
	 * Passed to the list after each processed response. It is cleared once the loaded page reaches
	 * the server's page total, and set again on a page-1 load.
	 */
	private boolean hasMoreData = true;
	/**
	 * True for a page-1 load and false for a next-page load; processData reads it to choose
	 * between replacing and appending.
	 */
	private boolean mIsStart = true;
	private DeleteItemResult deleteItemResult;
	private AcceptList acceptList;
	private CancelAcceptListAdapter cancelAcceptListAdapter;
	/**
	 * The last page number reported by the server; it stays 0 until the first response arrives.
	 */
	private int currentPage;
	
	public CancelAccept(Context ct) {
		super(ct);
	}

	@Override
	public View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.product_match_list, null);
		product_match_list_content = (FrameLayout) view
				.findViewById(R.id.product_match_list_content);
		load_content = (FrameLayout) view.findViewById(R.id.load_content);
		hasMoreData = true;
		mIsStart = true;
		/**
		 * 实例化PullToRefresh View
		 */
		mPullListView = new PullToRefreshListView(ct);
		product_match_list_content.addView(mPullListView);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mPullListView.doPullRefreshing(true, 0);
		// 设置刷新工具
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (NetWorkUtil.isNetWork(ct)) {
							mIsStart = true;
							getNetData(1);
						} else {
							// Without a network, both indicators are closed so the list does not
							// stay in a refreshing state.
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
							// For example, after page 2 has loaded, this asks for page 3.
							getNetData(currentPage+1);
						} else {
							Toast.makeText(ct, R.string.network_not_connected,
									Toast.LENGTH_SHORT).show();
							mPullListView.onPullDownRefreshComplete();
							mPullListView.onPullUpRefreshComplete();
						}
					}
				});
		mListView = mPullListView.getRefreshableView();
		// 设置item间的间隔
		mListView.setDividerHeight(DeviceUtils.dip2px(ct, 0));
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setHorizontalScrollBarEnabled(false);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(ct, AcceptDetailActivity.class);
				// The row position indexes the adapter's list directly. Type 4 is passed unchanged
				// to the detail screen.
				intent.putExtra("acceptid", cancelAcceptListAdapter.getList().get(position).id);
				intent.putExtra("type", 4);
				ct.startActivity(intent);
			}
		});
		return view;
	}

	@Override
	public void initData() {
		load_content.setVisibility(View.VISIBLE);
		// The loading overlay stays visible until processData or a failed request hides it.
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
	 * The response arrives through the callback into processData. Each page holds up to 15 orders,
	 * and type -1 is sent as given.
	 */
	private void getNetData(int page) {
		HttpClientUtil httpClientUtil = new HttpClientUtil(
				new OnGetResponseData() {
					@Override
					public void OnGetData(String result) {
						processData(result);
					}
				});
		String url = "https://www.app-server.example/app/developList.html";
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("token", SPManager.getString(ct, "token", ""));
		datas.put("type", "-1");
		datas.put("page", page+"");
		datas.put("pagecount", "15");// 每页数量
		try {
			httpClientUtil.postRequest(url, datas);
		} catch (Exception e) {
			load_content.setVisibility(View.GONE);
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			e.printStackTrace();
		}
	}

	private void processData(String result) {
		if (acceptList != null) {
			acceptList = null;
		}
		acceptList = GsonUtils.jsonToBean(result, AcceptList.class,
				(AcceptManagerActivity) ct);
		// A null result from parsing shows the error toast and leaves the list as it was.
		if (acceptList == null) {
			Toast.makeText(ct, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
		} else {
			if (acceptList.data != null) {
				// The first response with data creates the adapter from that page's orders; later
				// responses update the existing adapter.
				if (cancelAcceptListAdapter == null) {
					cancelAcceptListAdapter = new CancelAcceptListAdapter(ct, acceptList.data.orders, onOrderClickListener);
					mListView.setAdapter(cancelAcceptListAdapter);
				} else {
					// On a next-page load, new orders are added after the current ones; for
					// example, 15 loaded plus 15 received gives 30 rows. A page-1 load replaces
					// the rows and turns paging back on.
					if(!mIsStart){
						List<AcceptList.Order> list=cancelAcceptListAdapter.getList();
						for(AcceptList.Order order:acceptList.data.orders){
							list.add(order);
						}
						cancelAcceptListAdapter.setList(list);
					}else{
						cancelAcceptListAdapter.setList(acceptList.data.orders);
						hasMoreData = true;
						setLastUpdateTime();
					}
					cancelAcceptListAdapter.notifyDataSetChanged();
				}
				// For example, page 3 with pagetotal 3 turns hasMoreData off, so no further page
				// is offered until a page-1 load sets it back.
				currentPage=acceptList.data.page.page;
				if(currentPage>=acceptList.data.page.pagetotal){
					hasMoreData=false;
				}
			}
		}
		// Runs on both the failed-parse path and the data path, so the overlay and both indicators
		// close after a handled response.
		load_content.setVisibility(View.GONE);
		mPullListView.onPullDownRefreshComplete();
		mPullListView.onPullUpRefreshComplete();
		mPullListView.setHasMoreData(hasMoreData);
	}

	private void setLastUpdateTime() {
		String text = DateUtil.getTimeByCurrentTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	/**
	 * Called from the adapter with the row position and the action type for that row.
	 */
	private OnOrderClickListener onOrderClickListener = new OnOrderClickListener() {
		@Override
		public void onOrderClick(final int position, final int type) {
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

	private void handleOrder(final int position, int type) {
		// The order object is kept so the response removes that same entry, found by equals, even
		// if rows shift in the meantime.
		final AcceptList.Order order = cancelAcceptListAdapter.getList().get(position);
		HttpClientUtil httpClientUtil = new HttpClientUtil(
				new OnGetResponseData() {
					@Override
					public void OnGetData(String result) {
						processHandleOrder(result, order);
					}
				});
		String url = "https://www.app-server.example/app/suredevelop.html";
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("token", SPManager.getString(ct, "token", ""));
		datas.put("id", cancelAcceptListAdapter.getList().get(position).id);
		datas.put("forecastFinishDate","");
		datas.put("type", type+"");
		try {
			httpClientUtil.postRequest(url, datas);
		} catch (Exception e) {
			load_content.setVisibility(View.GONE);
			e.printStackTrace();
		}
	}

	/**
	 * Only a reply whose data.success is the string "true" removes the order. Any other reply
	 * leaves the list unchanged, and the overlay is hidden in either case.
	 */
	private void processHandleOrder(String result, AcceptList.Order order) {
		if (deleteItemResult != null) {
			deleteItemResult = null;
		}
		deleteItemResult = GsonUtils.jsonToBean(result,
				DeleteItemResult.class, (AcceptManagerActivity) ct);
		if (deleteItemResult == null) {
			Toast.makeText(ct, R.string.server_connect_error,
					Toast.LENGTH_SHORT).show();
		} else {
			if (deleteItemResult.data != null
					&& deleteItemResult.data.success.equals("true")) {
				List<AcceptList.Order> orders=cancelAcceptListAdapter.getList();
				orders.remove(order);
				cancelAcceptListAdapter.setList(orders);
				cancelAcceptListAdapter.notifyDataSetChanged();
			}
		}
		load_content.setVisibility(View.GONE);
	}

}
