/*
 * Shows a paged, pull-to-refresh list of brands fetched by POST, 15 per page, and opens
 * ProductCheckedActivity with the tapped brand's code. initView builds the widgets and must run
 * before initData, which shows the loading overlay and requests page 1. Pull-down and pull-up both
 * go through getNetData, whose response callback hands the JSON to processData. The shared
 * mIsStart flag tells processData whether to replace the list (refresh) or append to it (next
 * page). currentPage and hasMoreData are taken from each response and drive the next pull-up
 * request and the list footer.
 */
package com.fennoro.olftb.view.productmanagerpage;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.ProductCheckedActivity;
import com.fennoro.olftb.activity.ProductMangerActivity;
import com.fennoro.olftb.adapter.BrandsListAdapter;
import com.fennoro.olftb.bean.jsonbean.OwnBrandsList;
import com.fennoro.olftb.bean.jsonbean.OwnBrandsList.Brand;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.DeviceUtils;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;
import com.fennoro.olftb.view.BasePage;
import com.fennoro.olftb.view.pulltorefresh.PullToRefreshBase;
import com.fennoro.olftb.view.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.fennoro.olftb.view.pulltorefresh.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 已审核
 * 
 */
public class CheckedProduct extends BasePage {
	/**
	 * Last parsed response, replaced on every processData call.
	 */
	private OwnBrandsList ownBrandsList;

	private FrameLayout product_match_list_content;
	private FrameLayout load_content;
	private PullToRefreshListView mPullListView;

	private ListView mListView;
	private BrandsListAdapter brandsListAdapter;
	/**
	 * Page number the last response reported; pull-up asks for currentPage + 1.
	 */
	private int currentPage;
	/**
	 * Handed to the list footer after each response; a refresh sets it back to true.
	 */
	private boolean hasMoreData = true;
	/**
	 * True for the first load or a pull-down refresh, so processData replaces the rows; false for
	 * pull-up, so it appends them.
	 */
	private boolean mIsStart = true; // 第一次进来设置加载提示信息


	public CheckedProduct(Context ct) {
		super(ct);
	}

	@Override
	public View initView(LayoutInflater inflater) {
		// 布局
		View view = inflater.inflate(R.layout.product_match_list, null);
		product_match_list_content = (FrameLayout) view.findViewById(R.id.product_match_list_content);
		load_content = (FrameLayout) view.findViewById(R.id.load_content);
		hasMoreData = true;
		mIsStart = true;
		mPullListView = new PullToRefreshListView(ct);
		product_match_list_content.addView(mPullListView);

		// Pulling up is disabled and scroll loading is enabled, so the next page is left to the
		// scroll-load path of the project's pull-to-refresh view.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mPullListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (NetWorkUtil.isNetWork(ct)) {
					mIsStart = true;
					getNetData(1);
				} else {
					mPullListView.onPullDownRefreshComplete();
					mPullListView.onPullUpRefreshComplete();
					Toast.makeText(ct, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (NetWorkUtil.isNetWork(ct)) {
					mIsStart = false;
					// Requests the page after the last one the server reported, e.g. currentPage 2
					// asks for page 3.
					getNetData(currentPage + 1);
				} else {
					Toast.makeText(ct, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
					mPullListView.onPullDownRefreshComplete();
					mPullListView.onPullUpRefreshComplete();
				}
			}
		});
		mListView = mPullListView.getRefreshableView();
		mListView.setDividerHeight(DeviceUtils.dip2px(ct, 0));
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setHorizontalScrollBarEnabled(false);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ct, ProductCheckedActivity.class);
				// position is used unchanged as an index into the adapter's list.
				intent.putExtra("brandCode", brandsListAdapter.getList().get(position).brandcode);
				ct.startActivity(intent);
			}
		});
		return view;
	}

	@Override
	public void initData() {
		// The overlay stays visible until processData or one of the failure branches hides it.
		load_content.setVisibility(View.VISIBLE);
		if (NetWorkUtil.isNetWork(ct)) {
			mIsStart = true;
			getNetData(1);
		} else {
			load_content.setVisibility(View.GONE);
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			Toast.makeText(ct, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
		}
	}

	private void getNetData(int page) {
		HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String result) {
				processData(result);
			}
		});
		String url = "https://www.shop.example/app/getProGroupBrands.html";
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("token", SPManager.getString(ct, "token", ""));
		datas.put("page", page + "");
		datas.put("pagecount", "15");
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
		if (ownBrandsList != null)
			ownBrandsList = null;
		// jsonToBean receives the context cast to ProductMangerActivity, so this page must be
		// hosted by that activity or the cast throws; a null result is reported as a server error.
		ownBrandsList = GsonUtils.jsonToBean(result, OwnBrandsList.class, (ProductMangerActivity) ct);
		if (ownBrandsList == null) {
			Toast.makeText(ct, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
		} else {
			if (ownBrandsList.data != null) {
				// The first response with data creates and attaches the adapter; later responses
				// either append or replace its rows.
				if (brandsListAdapter == null) {
					brandsListAdapter = new BrandsListAdapter(ct, ownBrandsList.data.brands);
					mListView.setAdapter(brandsListAdapter);
				} else {
					// Appends into the adapter's own list and passes it back, e.g. 15 shown rows
					// plus 15 received gives 30.
					if (!mIsStart) {
						List<Brand> list = brandsListAdapter.getList();
						for (Brand item : ownBrandsList.data.brands) {
							list.add(item);
						}
						brandsListAdapter.setList(list);
					} else {
						// A refresh replaces all rows, and hasMoreData is set back to true because
						// the end of the data may have moved.
						brandsListAdapter.setList(ownBrandsList.data.brands);
						hasMoreData = true;
						setLastUpdateTime();
					}
					brandsListAdapter.notifyDataSetChanged();
				}
				// The paging state comes from the response, not from the requested page. A page
				// at or past the total ends paging: page 3 with pagetotal 3 sets hasMoreData to false.
				currentPage = ownBrandsList.data.page.page;
				if (ownBrandsList.data.page.pagetotal <= currentPage) {
					hasMoreData = false;
				}
			}
		}
		// Runs for every response, including a null one or one without data, so the loading UI is
		// closed and the footer gets the current hasMoreData.
		load_content.setVisibility(View.GONE);
		mPullListView.onPullDownRefreshComplete();
		mPullListView.onPullUpRefreshComplete();
		mPullListView.setHasMoreData(hasMoreData);
	}

	/**
	 * Stamps the refresh header with the current time as formatted by DateUtil.
	 */
	private void setLastUpdateTime() {
		String text = DateUtil.getTimeByCurrentTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

}
