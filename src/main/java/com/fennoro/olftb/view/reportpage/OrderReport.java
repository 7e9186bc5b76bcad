/*
 * Shows one month's order report as a pull-to-refresh list with sticky section headers, filled
 * from a server reply. initView builds the views and ties the pull gesture to initData. initData
 * checks the network and calls getNetData, which posts the token, year and month and passes the
 * reply to processData through an HttpClientUtil callback. processData parses the JSON, creates
 * the adapter on the first good reply and reuses it after that, and stops the spinner in every
 * case; setTime must come before initData, because the year and month are sent as they stand.
 */
package com.fennoro.olftb.view.reportpage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.ReportActivity;
import com.fennoro.olftb.adapter.StickyListOrderAdapter;
import com.fennoro.olftb.bean.jsonbean.OrderReportList;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;
import com.fennoro.olftb.view.BasePage;
import com.fennoro.olftb.view.stickylistview.StickyListHeadersListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderReport extends BasePage implements AdapterView.OnItemClickListener, StickyListHeadersListView.OnStickyHeaderOffsetChangedListener , View.OnTouchListener{
	/**
	 * The period sent with each request; both stay 0 until setTime is called.
	 */
	private int year , month;
	private StickyListHeadersListView stickyList;
	private OrderReportList orderReportList;
	private StickyListOrderAdapter mAdapter;
	private List<OrderReportList.Order> items;
	private SwipeRefreshLayout refreshLayout;
	/**
	 * When true, the pinned header fades as it is pushed; initView turns it on.
	 */
	private boolean fadeHeader = false;
	private boolean isFirst = false;

	public OrderReport(Context ct) {
		super(ct);
	}

	@SuppressLint("InlinedApi")
	@Override
	public View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.out_into_report, null);
		isFirst = true;
		fadeHeader = true;
		
		refreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.refresh_layout);
		//下拉的时候的颜色变换
		refreshLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light, 
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		// A pull reruns the whole load, and the gesture's spinner is later cleared by initData,
		// getNetData or processData.
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() { 
			@Override
			public void onRefresh() {
				initData();
			}
		});
		stickyList = (StickyListHeadersListView) view.findViewById(R.id.list);
		stickyList.setDivider(null);
		stickyList.setOnItemClickListener(this);
		stickyList.setOnStickyHeaderOffsetChangedListener(this);
		stickyList.setDrawingListUnderStickyHeader(true);
		stickyList.setAreHeadersSticky(true);
		
		// mAdapter is still null on the first inflation; the real adapter is attached in
		// processData once data arrives.
		stickyList.setAdapter(mAdapter);
		stickyList.setOnTouchListener(this);
		return view;
	}

	@Override
	public void initData() {
		if(NetWorkUtil.isNetWork(ct)){
			getNetData();
		}else{
			// No request is made without a network, so nothing else would stop the spinner.
			refreshLayout.setRefreshing(false);
			Toast.makeText(ct,R.string.network_not_connected, Toast.LENGTH_SHORT).show();
		}
	}

	public void setTime(int year , int month){
		this.year = year;
		this.month = month;
	}

	public void setRefresh(){
		refreshLayout.setRefreshing(true);
	}

	private void getNetData() {
		HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {

			@Override
			public void OnGetData(String result) {
				// The raw reply is stored before parsing, so it is kept even when parsing fails.
				SPManager.saveString(ct, "orderReport.html", result);
				processData(result);
			}
		});
		String url = "https://www.reports.example/app/orderReport.html";
		Map<String, String> datas = new HashMap<String, String>();
		// An empty token is sent when none has been saved.
		datas.put("token", SPManager.getString(ct, "token", ""));
		datas.put("year", year + "");
		datas.put("month",DateUtil.getMonthStr(month));
		try {
			httpClientUtil.postRequest(url, datas);
		} catch (Exception e) {
			// A request that throws never reaches the callback, so the spinner is stopped here
			// instead.
			refreshLayout.setRefreshing(false);
			e.printStackTrace();
		}
	}

	private void processData(String result) {
		if(orderReportList != null){
			orderReportList = null;
		}
		// ct must be a ReportActivity for this cast; a null result means parsing failed, and only
		// a toast is shown.
		orderReportList = GsonUtils.jsonToBean(result, OrderReportList.class,
				(ReportActivity) ct);
		if (orderReportList == null) {
			Toast.makeText(ct, R.string.server_connect_error,
					Toast.LENGTH_SHORT).show();
		} else {
			// A reply without data leaves the list showing its previous rows.
			if (orderReportList.data != null) {
				items = null;
				items = orderReportList.data.orders;
				if (mAdapter == null) {
					mAdapter = new StickyListOrderAdapter(ct, items);
					stickyList.setAdapter(mAdapter);
				} else {
					// Later loads swap the rows into the existing adapter and notify the list,
					// instead of building a new adapter.
					mAdapter.restore(items);
					mAdapter.notifyDataSetChanged();
				}

			}
		}
		refreshLayout.setRefreshing(false);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The listener removes itself on the first touch; returning false leaves the event to the
		// list, so scrolling still works.
		v.setOnTouchListener(null);
		return false;
	}

	@SuppressLint("NewApi") 
	@Override
	public void onStickyHeaderOffsetChanged(StickyListHeadersListView l,
			View header, int offset) {
		if (fadeHeader && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Alpha falls as the offset grows: an offset of 30 on a 60-pixel header gives 1 - 0.5
			// = 0.5, and an offset of 0 keeps it opaque. setAlpha needs API 11, so the version is
			// checked first.
			header.setAlpha(1 - (float)offset / header.getMeasuredHeight());
		}
	}
	
}
