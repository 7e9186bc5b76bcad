/*
 * Shows a paged, pull-to-refresh list of orders fetched for one yyjlId and lets the user act on
 * each order. getNetData posts a page request and processData parses the reply. The first reply
 * creates the adapter; later ones replace its rows on a first-page load or append them on a
 * next-page load, chosen by mIsStart. Clicks from the adapter go to onOrderClickListener, which
 * either opens a comment screen for result or posts the order action through handleOrder, and a
 * successful action reloads page 1. Parsing casts the context to OrderMangerActivity, so this page
 * must be hosted by that activity.
 */
package com.fennoro.olftb.view.orderpage;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.OrderCommentActivity;
import com.fennoro.olftb.activity.OrderCommentDetailActivity;
import com.fennoro.olftb.activity.OrderMangerActivity;
import com.fennoro.olftb.adapter.OverOrderListAdapter2;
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

public class OverOrder extends BasePage {
	private FrameLayout product_match_list_content;
	private LinearLayout layout_nodata;
	private OverOrderListAdapter2 overOrderListAdapter;
	private PullToRefreshListView mPullListView;
	private ListView mListView;
	/**
	 * Sent to the list after each reply; set false when the reply's page equals its page total.
	 */
	private boolean hasMoreData = true;
	/**
	 * Selects replace (true) or append (false) in processData; set just before each request and
	 * read when the reply arrives.
	 */
	private boolean mIsStart=true;
	private UnsureOrderJson overOrderList;
	private DeleteItemResult deleteItemResult;
	/**
	 * Page number from the last parsed reply; pull-up asks for the one after it.
	 */
	private int currentPage;
	/**
	 * Sent unchanged as the yyjlId request parameter.
	 */
	String yyjlId;
	/**
	 * Request code passed to startActivityForResult for both comment screens.
	 */
	private final static int TO_COMMENT =100;

	public OverOrder(Context ct, String yyjlId) {
		super(ct);
		this.yyjlId=yyjlId;
	}

	@Override
	public View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.product_match_list, null);
		product_match_list_content=(FrameLayout) view.findViewById(R.id.product_match_list_content);
		layout_nodata=(LinearLayout) view.findViewById(R.id.layout_nodata);

		hasMoreData=true;
		mIsStart=true;
		// Created in code and added to the layout's frame; next pages load by scrolling to the
		// end, not by a pull-up gesture.
		mPullListView = new PullToRefreshListView(ct);
		product_match_list_content.addView(mPullListView);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);	
		mPullListView.setFocusable(true);
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if(NetWorkUtil.isNetWork(ct)){
					mIsStart=true;
					getNetData(1);
				}else{
					// No request is made offline, so both indicators are closed here.
					mPullListView.onPullDownRefreshComplete();
					mPullListView.onPullUpRefreshComplete();
					Toast.makeText(ct,R.string.network_not_connected, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if(NetWorkUtil.isNetWork(ct)){
					mIsStart=false;
					getNetData(currentPage+1);			
				}else{
					Toast.makeText(ct,R.string.network_not_connected, Toast.LENGTH_SHORT).show();
					mPullListView.onPullDownRefreshComplete();
					mPullListView.onPullUpRefreshComplete();
				}			
			}
		});
		mListView = mPullListView.getRefreshableView();

		// Rows are laid out with no divider height.
		mListView.setDividerHeight(DeviceUtils.dip2px(ct, 0));
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setHorizontalScrollBarEnabled(false);
		// No adapter is set here; it is created by the first successful reply in processData.
		return view;
	}

	@Override
	public void initData() {
		if(NetWorkUtil.isNetWork(ct)){
			mIsStart=true;
			getNetData(1);
		}else{
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			Toast.makeText(ct,R.string.network_not_connected, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Requests one page of 15 orders with an empty keyword and a fixed orderType; the reply goes
	 * to processData.
	 */
	private void getNetData(final int page) {
		HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
			
			@Override
			public void OnGetData(String result) {
				processData(result);
			}
		});
		String path = RequestUrlPaths.BASE_URL_PATH+"getOrderListTwoByOrderType.html";
		Map<String,String> params = new HashMap<String,String>();
		params.put("token", SPManager.getString(ct, "token", ""));
		params.put("keyword", "");
		params.put("page", page+"");
		params.put("orderType", "4");
		params.put("pagecount", "15");
		params.put("yyjlId", yyjlId);
		try {
			util.postRequest(path, params);
		} catch (Exception e) {
			// The callback never runs when posting throws, so the indicators are closed here.
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			e.printStackTrace();
		}
	}
	
	private void processData(String result){
		// The previous parsed reply is dropped before the new one is parsed.
		if(overOrderList != null){
			overOrderList = null;
		}
		overOrderList = GsonUtils.jsonToBean(result, UnsureOrderJson.class, (OrderMangerActivity) ct);
		// A null parse shows a server error toast and leaves the rows as they were.
		if(overOrderList == null){
			Toast.makeText(ct, R.string.server_connect_error,Toast.LENGTH_SHORT).show();
		}else if(overOrderList.getData() != null){
			// The first reply builds the adapter with the reply's rows whatever mIsStart is, and
			// toggles the empty-state view.
			if(overOrderListAdapter == null){
				if (overOrderList.getData().getOrders().size()>0){
					layout_nodata.setVisibility(View.GONE);
				}else{
					layout_nodata.setVisibility(View.VISIBLE);
				}
				overOrderListAdapter = new OverOrderListAdapter2(ct, overOrderList.getData().getOrders(), onOrderClickListener);
				mListView.setAdapter(overOrderListAdapter);
			}else{
				if(mIsStart){
					if (overOrderList.getData().getOrders().size()>0){
						layout_nodata.setVisibility(View.GONE);
					}else{
						layout_nodata.setVisibility(View.VISIBLE);
					}
					overOrderListAdapter.setList(overOrderList.getData().getOrders());
					hasMoreData=true;
				}else{
					// Append path: the adapter's own list is extended with the new rows and handed
					// back to it.
					List<UnsureOrderJson.DataBean.OrdersBean> list = overOrderListAdapter.getList();
					list.addAll( overOrderList.getData().getOrders());
					overOrderListAdapter.setList(list);
					hasMoreData=true;
					setLastUpdateTime();
				}
				// Needed after both replace and append so the list view redraws.
				overOrderListAdapter.notifyDataSetChanged();
			}
			currentPage = overOrderList.getData().getPage().getPage();
			// Example: page 4 of 4 sets hasMoreData false and stops further scroll loading.
			if(overOrderList.getData().getPage().getPagetotal()==currentPage){
				hasMoreData=false;
			}
		}
		// Indicators are closed for every reply, including an unparseable one.
		mPullListView.onPullDownRefreshComplete();
		mPullListView.onPullUpRefreshComplete();
		mPullListView.setHasMoreData(hasMoreData);
	}
	
	private void setLastUpdateTime() {
		String text = DateUtil.getTimeByCurrentTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);		
	}
	/**
	 * Receives clicks from the adapter: type 100 opens a comment screen, and any other type is
	 * sent to the server as an order action when a network is available.
	 */
	private OnOrderClickListener onOrderClickListener = new OnOrderClickListener(){

		@Override
		public void onOrderClick(int position, int type) {
			if (type == 100){
				// Two or more products in the first group open the multi-product comment screen
				UnsureOrderJson.DataBean.OrdersBean ordersBean = overOrderListAdapter.getList().get(position);
				UnsureOrderJson.DataBean.OrdersBean.GroupsBean groupsBean = ordersBean.getGroups().get(0);
				List<UnsureOrderJson.DataBean.OrdersBean.GroupsBean.ProsBean> pros = groupsBean.getPros();
				// Example: three products open OrderCommentActivity, one product opens
				// OrderCommentDetailActivity; both receive the order id.
				if (pros.size()>=2){
					Intent intent = new Intent(ct,OrderCommentActivity.class);
					intent.putExtra("orderid",overOrderListAdapter.getList().get(position).getId());
					// The screen is started only when the context is OrderMangerActivity;
					// otherwise nothing opens.
					if (ct instanceof OrderMangerActivity){
						((OrderMangerActivity) ct).startActivityForResult(intent,TO_COMMENT);
					}
				}else{
					Intent intent = new Intent(ct,OrderCommentDetailActivity.class);
					intent.putExtra("orderid",overOrderListAdapter.getList().get(position).getId());
					if (ct instanceof OrderMangerActivity){
						((OrderMangerActivity) ct).startActivityForResult(intent,TO_COMMENT);
					}
				}
			}else{
				if (NetWorkUtil.isNetWork(ct)){
					handleOrder(position,type);
				}else{
					Toast.makeText(ct,R.string.network_not_connected,Toast.LENGTH_SHORT).show();
				}
			}

		}
		
	};

	
	/**
	 * Posts the order's id, taken from the adapter's current list at the clicked position,
	 * together with the click type; the reply goes to processHandleOrder.
	 */
	private void handleOrder(final int position, final int type) {
		HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
			
			@Override
			public void OnGetData(String result) {
				processHandleOrder(result,position);
			}
		});
		String path = RequestUrlPaths.BASE_URL_PATH+"sureOrder.html";
		Map<String,String> params = new HashMap<String,String>();
		params.put("token", SPManager.getString(ct, "token", ""));
		params.put("id", overOrderListAdapter.getList().get(position).getId());
		params.put("type", type+"");
		try {
			util.postRequest(path, params);
		} catch (Exception e) {
			// A failed post is only logged; the list is left unchanged.
			e.printStackTrace();
		}
	}
	
	private void processHandleOrder(String result,int position){
		if(deleteItemResult != null){
			deleteItemResult = null;
		}
		// As in processData, this cast needs the page to be hosted by OrderMangerActivity.
		deleteItemResult = GsonUtils.jsonToBean(result, DeleteItemResult.class, (OrderMangerActivity) ct);
		if(deleteItemResult == null){
			Toast.makeText(ct, R.string.server_connect_error,Toast.LENGTH_SHORT).show();
		}else if(deleteItemResult.data != null){
			// Only the string "true" counts as success; it reloads page 1 so the list reflects the
			// changed order, and any other value leaves the list as it is with no message.
			if(deleteItemResult.data.success.equals("true")){
				mIsStart=true;
				getNetData(1);
			}
		}
	}



}
