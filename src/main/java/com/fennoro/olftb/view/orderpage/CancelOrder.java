/*
 * Shows a paged list of orders fetched with orderType 5 for one yyjlId, where pulling down reloads
 * page 1 and scrolling to the end loads the next page. getNetData posts the list request, and
 * processData parses the reply. On the first reply it builds the adapter; on later replies it
 * replaces or appends the adapter's list, depending on mIsStart, then records the returned page
 * number and closes the refresh indicators. A row click reaches onOrderClickListener, which calls
 * handleOrder to post a sureOrder request with the row's id and type. processHandleOrder removes
 * that order from the list when the reply reports success. Set mIsStart before each getNetData
 * call, because processData reads it when the reply arrives.
 */
package com.fennoro.olftb.view.orderpage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.OrderMangerActivity;
import com.fennoro.olftb.adapter.CancleOrderListAdapter2;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.bean.jsonbean.UnsureOrderJson;
import com.fennoro.olftb.constant.RequestUrlPaths;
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

public class CancelOrder extends BasePage {
	private FrameLayout product_match_list_content;
	private ListView mListView;
	private CancleOrderListAdapter2 cancleOrderListAdapter;
	private UnsureOrderJson cancleOrderList;
	private PullToRefreshListView mPullListView;
	/**
	 * Set to false once the returned page equals the server's total page count, and passed to the
	 * pull list so that scroll loading stops at the end.
	 */
	private boolean hasMoreData = true;
	/**
	 * True while the pending request reloads from page 1, false while it fetches the next page;
	 * processData uses it to choose between replacing and appending.
	 */
	private boolean mIsStart = true;
	private LinearLayout layout_nodata;
	/**
	 * Sent unchanged as the yyjlId parameter of every list request.
	 */
	String yyjlId;

	public CancelOrder(Context ct, String yyjlId) {
		super(ct);
		this.yyjlId = yyjlId;
	}

	@Override
	public View initView(LayoutInflater inflater) {
		View mView = inflater.inflate(R.layout.product_match_list, null);
		product_match_list_content = (FrameLayout) mView
				.findViewById(R.id.product_match_list_content);
		layout_nodata = (LinearLayout) mView.findViewById(R.id.layout_nodata);
		hasMoreData = true;
		mIsStart = true;
		// The pull list is built in code and placed inside the inflated frame.
		mPullListView = new PullToRefreshListView(ct);
		product_match_list_content.addView(mPullListView);
		// Pull-up loading is off and scroll loading is on, so the next page is requested when the
		// list is scrolled to its end.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (NetWorkUtil.isNetWork(ct)) {
							mIsStart = true;
							getNetData(1);
						} else {
							// With no network no request is sent, so both indicators are closed
							// here; nothing else would close them.
							mPullListView.onPullDownRefreshComplete();
							mPullListView.onPullUpRefreshComplete();
							Toast.makeText(ct,
									R.string.network_not_connected,
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (NetWorkUtil.isNetWork(ct)) {
							mIsStart = false;
							// currentPage holds the page number from the last reply, so after page
							// 2 has arrived this requests page 3.
							getNetData(currentPage + 1);
						} else {
							Toast.makeText(ct,
									R.string.network_not_connected,
									Toast.LENGTH_SHORT).show();
							mPullListView.onPullDownRefreshComplete();
							mPullListView.onPullUpRefreshComplete();
						}
					}

				});
		mListView = mPullListView.getRefreshableView();
		mListView.setDividerHeight(DeviceUtils
				.dip2px(ct, 0));
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setHorizontalScrollBarEnabled(false);

		return mView;
	}

	/**
	 * Taken from the server's reply in processData, not from the number requested; it stays 0
	 * until the first reply with data.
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
			Toast.makeText(ct, R.string.network_not_connected,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 获取网络数据
	 */
	private void getNetData(int page) {
		// The callback hands the raw response to processData, which also closes the indicators.
		HttpClientUtil httpClient = new HttpClientUtil(
				new OnGetResponseData() {

					@Override
					public void OnGetData(String data) {
						processData(data);
					}
				});
		String url = RequestUrlPaths.BASE_URL_PATH
				+ "getOrderListTwoByOrderType.html";
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", SPManager.getString(ct, "token", ""));
		params.put("keyword", "");
		params.put("page", "" + page);
		// Fixed order type and an empty keyword; only yyjlId and page vary between requests.
		params.put("orderType", "5");
		params.put("pagecount", "15");// 分页数//
		params.put("yyjlId", yyjlId);
		try {
			httpClient.postRequest(url, params);
		} catch (Exception e) {
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			e.printStackTrace();
		}
	}

	private void processData(String data) {
		if (cancleOrderList != null) {
			cancleOrderList = null;
		}
		// The context is cast to OrderMangerActivity, so this page must be created with that
		// activity as its context, or the cast throws ClassCastException.
		cancleOrderList = GsonUtils.jsonToBean(data, UnsureOrderJson.class,
				(OrderMangerActivity) ct);
		// A reply that cannot be parsed shows an error toast and leaves the list as it was; the
		// indicators are still closed at the end.
		if (cancleOrderList == null) {
			Toast.makeText(ct, R.string.server_connect_error,
					Toast.LENGTH_SHORT).show();
		} else {
			if (cancleOrderList.getData() != null) {
				// The first reply with data creates the adapter around the returned orders and the
				// click listener; later replies reuse that adapter.
				if (cancleOrderListAdapter == null) {
					if (cancleOrderList.getData().getOrders().size() > 0) {
						layout_nodata.setVisibility(View.GONE);
					} else {
						layout_nodata.setVisibility(View.VISIBLE);
					}
					cancleOrderListAdapter = new CancleOrderListAdapter2(
							ct, cancleOrderList.getData()
							.getOrders(),onOrderClickListener);
					mListView.setAdapter(cancleOrderListAdapter);
				} else {
					// A reload swaps in the new orders and shows the empty view when page 1 holds
					// no orders.
					if (mIsStart) {
						hasMoreData = true;
						if (cancleOrderList.getData().getOrders().size() > 0) {
							layout_nodata.setVisibility(View.GONE);
						} else {
							layout_nodata.setVisibility(View.VISIBLE);
						}
						cancleOrderListAdapter.setList(cancleOrderList
								.getData().getOrders());
					} else {
						// The next page is appended to the adapter's current list, so 15 rows
						// shown plus 15 returned makes 30.
						List<UnsureOrderJson.DataBean.OrdersBean> mList = cancleOrderListAdapter
								.getList();
						mList.addAll(cancleOrderList.getData().getOrders());
						cancleOrderListAdapter.setList(mList);
						hasMoreData = true;
						setLastUpdateTime();
					}
					cancleOrderListAdapter.notifyDataSetChanged();
				}
				// Example: a reply with page 3 and pagetotal 3 sets hasMoreData to false; page 2
				// of 3 leaves it true. A reply without data changes neither value.
				currentPage = cancleOrderList.getData().getPage().getPage();
				if (cancleOrderList.getData().getPage().getPagetotal() == currentPage) {
					hasMoreData = false;
				}
			}
		}

		// This runs after every reply, including one that failed to parse, so the refresh spinner
		// never stays open.
		mPullListView.onPullDownRefreshComplete();
		mPullListView.onPullUpRefreshComplete();
		mPullListView.setHasMoreData(hasMoreData);

	}

	private void setLastUpdateTime() {
		String text = DateUtil.getTimeByCurrentTime(System
				.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}
	
	
	private DeleteItemResult deleteItemResult;

	// 提交订单操作，成功后从列表中移除该订单
	private void handleOrder(final int position,final int type) {
		showLoadingDialog();
		// The order object is captured now, so the reply removes this object through List.remove
		// rather than whatever row sits at position later.
		final UnsureOrderJson.DataBean.OrdersBean order = cancleOrderListAdapter.getList().get(position);
		HttpClientUtil httpClient = new HttpClientUtil(new OnGetResponseData() {

			@Override
			public void OnGetData(String data) {
				dismissLoadingDialog();
				processHandleOrder(data, order);
			}
		});
		String url = RequestUrlPaths.BASE_URL_PATH + "sureOrder.html";
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", SPManager.getString(ct, "token", ""));
		params.put("id", cancleOrderListAdapter.getList().get(position).getId());
		params.put("type", type+"");
		try {
			httpClient.postRequest(url, params);
		} catch (Exception e) {
			// A failed post closes the loading dialog and shows the server error toast.
			dismissLoadingDialog();
			Toast.makeText(ct, R.string.server_connect_error,
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}

	}

	private void processHandleOrder(String data, UnsureOrderJson.DataBean.OrdersBean order) {
		if (deleteItemResult != null) {
			deleteItemResult = null;
		}
		deleteItemResult = GsonUtils.jsonToBean(data, DeleteItemResult.class,
				(OrderMangerActivity) ct);
		// Only a success value of exactly "true" removes the order; any other reply leaves the
		// list unchanged and shows nothing.
		if (deleteItemResult == null) {
			Toast.makeText(ct, R.string.server_connect_error,
					Toast.LENGTH_SHORT).show();
		} else {
			if (deleteItemResult.data != null) {
				if (deleteItemResult.data.success.equals("true")) {
					List<UnsureOrderJson.DataBean.OrdersBean> mList = cancleOrderListAdapter
							.getList();
					mList.remove(order);
					cancleOrderListAdapter.setList(mList);
					cancleOrderListAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	/**
	 * Handed to the adapter in processData; it checks the network before posting, so offline
	 * clicks only show a toast.
	 */
	private OnOrderClickListener onOrderClickListener = new OnOrderClickListener() {
		
		@Override
		public void onOrderClick(int position, int orderType) {
			if (NetWorkUtil.isNetWork(ct)) {
				handleOrder(position,orderType);
			} else {
				Toast.makeText(ct, R.string.network_not_connected,
						Toast.LENGTH_SHORT).show();
			}
			
		}
	};




}
