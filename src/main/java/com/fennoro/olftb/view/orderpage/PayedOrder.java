/*
 * Shows a paged list of orders fetched from the server and lets the user run an action on one
 * order. initView builds a pull-to-refresh list inside the inflated layout. initData or a pull
 * gesture then calls getNetData, and the server's reply comes back through a callback into
 * processData. The first reply creates the adapter, and each later reply either replaces the
 * adapter's list or appends to it, depending on mIsStart. Tapping an order action sends a second
 * request from handleOrder, and processHandleOrder removes that order when the server reports
 * success. initView must run before initData, because the data paths use mPullListView and
 * mListView.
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
import com.fennoro.olftb.adapter.PayedOrderListAdapter2;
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

/**
 * 
 * 类描述：已支付订单页面
 * 
 */
public class PayedOrder extends BasePage {
	private PullToRefreshListView mPullListView;
	private ListView mListView;
	private PayedOrderListAdapter2 payedOrderListAdapter;
	/**
	 * Decides what processData does with the next reply once the adapter exists: true replaces the
	 * list with the reply's orders, false appends them.
	 */
	private boolean mIsStart = true;
	/**
	 * The page number the server reports in the last parsed reply, not the one requested. Pull-up
	 * asks for this plus one, so after a reply for page 2 the next pull-up requests page 3.
	 */
	private int currentPage;
	/**
	 * Passed to the list view after every reply. It is cleared only when the reply's page equals
	 * its page total, for example page 3 of 3.
	 */
	private boolean hasMoreData = true;
	private UnsureOrderJson payedOrderList;
	private DeleteItemResult deleteItemResult;

	private OnOrderClickListener onOrderClickListener = new OnOrderClickListener() {

		@Override
		public void onOrderClick(final int position, int orderType) {
			// Without a connection no request is sent, so the tap only shows a toast.
			if (NetWorkUtil.isNetWork(ct)) {
				handleOrder(position, orderType);
			} else {
				Toast.makeText(ct, R.string.network_not_connected,
						Toast.LENGTH_SHORT).show();
			}

		}
	};

	private FrameLayout product_match_list_content;
	String yyjlId;

	/**
	 * yyjlId is stored and sent unchanged as a parameter on every list request.
	 */
	public PayedOrder(Context context, String yyjlId) {
		super(context);
		this.yyjlId = yyjlId;
	}

	private LinearLayout layout_nodata;

	@Override
	public View initView(LayoutInflater layoutInflater) {
		View view = layoutInflater.inflate(R.layout.product_match_list, null);
		product_match_list_content = (FrameLayout) view
				.findViewById(R.id.product_match_list_content);
		layout_nodata=(LinearLayout) view.findViewById(R.id.layout_nodata);

		// These are reset here so the first reply after the views are built is handled as a fresh
		// load.
		hasMoreData = true;
		mIsStart = true;
		mPullListView = new PullToRefreshListView(ct);
		product_match_list_content.addView(mPullListView);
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
							// Both indicators are closed even though no request is sent, so the
							// gesture does not wait for a reply that will never come.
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
							getNetData(currentPage + 1);
						} else {
							Toast.makeText(ct, R.string.network_not_connected,
									Toast.LENGTH_SHORT).show();
							mPullListView.onPullDownRefreshComplete();
							mPullListView.onPullUpRefreshComplete();
						}

					}
				});

		mListView = mPullListView.getRefreshableView();
		// A divider height of 0 places the rows directly against each other.
		mListView.setDividerHeight(DeviceUtils.dip2px(ct,	0));
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setHorizontalScrollBarEnabled(false);

		return view;
	}

	@Override
	public void initData() {
		// Loads page 1 as a fresh load. It uses the list view built by initView, so initView must
		// have run first.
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
		// The reply is handled asynchronously in processData. Only an exception thrown while
		// posting is handled here, by closing both refresh indicators.
		HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {

			@Override
			public void OnGetData(String result) {
				processData(result);

			}
		});
		String url = RequestUrlPaths.BASE_URL_PATH + "getOrderListTwoByOrderType.html";
		Map<String, String> map = new HashMap<String, String>();
		// The token is read from shared preferences and falls back to an empty string when none is
		// stored.
		map.put("token", SPManager.getString(ct,"token", ""));
		map.put("keyword", "");
		map.put("page", page + "");
		map.put("orderType", "3");
		map.put("pagecount", "15");
		map.put("yyjlId", yyjlId);
		try {
			util.postRequest(url, map);
		} catch (Exception e) {
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			e.printStackTrace();
		}

	}

	// 解析json字符串
	private void processData(String result) {
		System.out.println("-----df d "+result);
		if (payedOrderList != null) {
			payedOrderList = null;
		}
		// The context is cast to OrderMangerActivity, so this page must be created with that
		// activity as its context. A null bean means parsing failed, and then only a toast is
		// shown.
		payedOrderList = GsonUtils.jsonToBean(result, UnsureOrderJson.class,
				(OrderMangerActivity) ct);
		if (payedOrderList == null) {
			Toast.makeText(ct, R.string.server_connect_error,
					Toast.LENGTH_SHORT).show();
		} else {
			// 获取数据成功
			if (payedOrderList.getData() != null) {
				// 首次请求数据
				if (payedOrderListAdapter == null) {
					// On the first reply the empty-state layout follows the order count; zero
					// orders shows it.
					if(payedOrderList.getData().getOrders().size()>0){
						layout_nodata.setVisibility(View.GONE);
					}else{
						layout_nodata.setVisibility(View.VISIBLE);
					}
					payedOrderListAdapter = new PayedOrderListAdapter2(ct,payedOrderList.getData().getOrders(),onOrderClickListener);
					mListView.setAdapter(payedOrderListAdapter);
				} else {// 刷新或加载更多
					if (mIsStart) {
						hasMoreData = true;
						if(payedOrderList.getData().getOrders().size()>0){
							layout_nodata.setVisibility(View.GONE);
						}else{
							layout_nodata.setVisibility(View.VISIBLE);
						}
						payedOrderListAdapter
								.setList(payedOrderList.getData().getOrders());
					} else {
						// Appending adds the new page to the adapter's current list and leaves the
						// empty-state layout as it was.
						List<UnsureOrderJson.DataBean.OrdersBean> list = payedOrderListAdapter.getList();
						list.addAll(payedOrderList.getData().getOrders());
						payedOrderListAdapter.setList(list);
						hasMoreData = true;
						setLastUpdateTime();
					}
					payedOrderListAdapter.notifyDataSetChanged();
				}
				// currentPage follows whatever page the server reports, on refreshes as well as on
				// appends.
				currentPage = payedOrderList.getData().getPage().getPage();
				if (payedOrderList.getData().getPage().getPagetotal() == currentPage) {
					hasMoreData = false;
				}
			}
		}
		// Both indicators are closed whatever the outcome, including a failed parse.
		mPullListView.onPullDownRefreshComplete();
		mPullListView.onPullUpRefreshComplete();
		mPullListView.setHasMoreData(hasMoreData);
	}

	/**
	 * 更新刷新时间
	 */
	private void setLastUpdateTime() {
		String text = DateUtil.getTimeByCurrentTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	// 处理订单操作
	private void handleOrder(final int position,int orderType) {
		showLoadingDialog();
		// The order object is captured now, and the later removal matches this object rather than
		// this position. If the list changes in between, no other row is removed.
		final UnsureOrderJson.DataBean.OrdersBean order = payedOrderListAdapter.getList().get(position);
		HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {

			@Override
			public void OnGetData(String result) {
				processHandleOrder(result, order);

			}
		});
		String url = RequestUrlPaths.BASE_URL_PATH + "sureOrder.html";
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", SPManager.getString(ct,"token", ""));
		map.put("id", payedOrderListAdapter.getList().get(position).getId());
		map.put("type", orderType+"");
		try {
			util.postRequest(url, map);
		} catch (Exception e) {
			dismissLoadingDialog();
			Toast.makeText(ct, R.string.server_connect_error,
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}

	}

	// 解析json字符串
	private void processHandleOrder(String result, UnsureOrderJson.DataBean.OrdersBean order) {
		// The loading dialog opened in handleOrder is closed first, on every reply.
		dismissLoadingDialog();
		if (deleteItemResult != null) {
			deleteItemResult = null;
		}
		deleteItemResult = GsonUtils.jsonToBean(result,
				DeleteItemResult.class, (OrderMangerActivity) ct);
		if (deleteItemResult != null) {
			// A row is removed only when the data block's success field is exactly the string
			// true. Any other reply leaves the list unchanged and shows no message.
			if(deleteItemResult.data != null && deleteItemResult.data.success.equals("true")){
				List<UnsureOrderJson.DataBean.OrdersBean> list = payedOrderListAdapter.getList();
				// The order the request was sent for is removed when the reply arrives.
				list.remove(order);
				payedOrderListAdapter.setList(list);
				payedOrderListAdapter.notifyDataSetChanged();				
			}
		} else {
			Toast.makeText(ct, R.string.server_connect_error,
					Toast.LENGTH_SHORT).show();
		}

	}
}
