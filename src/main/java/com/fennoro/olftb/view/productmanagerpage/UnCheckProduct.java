/*
 * Shows arrived-goods brands, fetched page by page from a server, in a pull-to-refresh list that
 * loads more on scroll, and opens a brand's unchecked-products screen on tap. initView must come
 * before initData, since both initData and the request paths use the overlay and list it creates.
 * getNetData posts the saved token and a page number and routes the JSON reply to processData.
 * That method either replaces or appends the adapter's list according to mIsStart, then updates
 * currentPage and hasMoreData for the next scroll load.
 */
package com.fennoro.olftb.view.productmanagerpage;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.ProductMangerActivity;
import com.fennoro.olftb.activity.ProductUnCheckActivity;
import com.fennoro.olftb.adapter.BrandsListAdapter;
import com.fennoro.olftb.bean.jsonbean.OwnBrandsList;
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

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @版块说明：到货商品数据显示
 */
public class UnCheckProduct extends BasePage {
	private FrameLayout product_match_list_content;
	private FrameLayout load_content;// 加载提示
	private PullToRefreshListView mPullListView;
	private ListView mListView;
	/**
	 * Page number taken from the server's reply, not the one requested.
	 */
	private int currentPage;
	private OwnBrandsList ownBrandsList;
	private BrandsListAdapter brandsListAdapter;
	/**
	 * Passed to the list footer after each reply; reset to true only by a refresh.
	 */
	private boolean hasMoreData = true;
	/**
	 * Set by whoever starts a fetch: true means replace the list, false means append.
	 */
	private boolean mIsStart = true;

	public UnCheckProduct(Context ct) {
		super(ct);
	}

	/*
	 * 视图初始化 @see com.fennoro.olftb.view.BasePage#initView()
	 */
	@Override
	public View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.product_match_list, null);

		product_match_list_content = (FrameLayout) view
				.findViewById(R.id.product_match_list_content);
		load_content = (FrameLayout) view.findViewById(R.id.load_content);
		hasMoreData = true;
		mIsStart = true;
		
		// Built in code and added to the layout container; scroll loading replaces the pull-up
		// gesture.
		mPullListView = new PullToRefreshListView(ct);
		product_match_list_content.addView(mPullListView);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mPullListView.doPullRefreshing(true, 0);
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					/* 下拉刷新 */
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (NetWorkUtil.isNetWork(ct)) {
							// A pull-down always asks for page 1 again.
							mIsStart = true;
							getNetData(1);
						} else {
							mPullListView.onPullDownRefreshComplete();
							mPullListView.onPullUpRefreshComplete();
							Toast.makeText(ct,
									R.string.network_not_connected,
									Toast.LENGTH_SHORT).show();
						}
					}

					/* 上拉加载 */
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (NetWorkUtil.isNetWork(ct)) {
							mIsStart = false;
							// For example, once page 2 is shown this requests page 3.
							getNetData(currentPage + 1);
						} else {
							Toast.makeText(ct,
									R.string.network_not_connected,
									Toast.LENGTH_SHORT).show();
							// Without a network both indicators are closed so neither stays in its
							// loading state.
							mPullListView.onPullDownRefreshComplete();
							mPullListView.onPullUpRefreshComplete();
						}
					}

				});
		mListView = mPullListView.getRefreshableView();
		mListView.setDividerHeight(DeviceUtils.dip2px(ct, 0));
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setHorizontalScrollBarEnabled(false);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ct , ProductUnCheckActivity.class);
				// The position maps straight onto the adapter's list; the brand's brandcode is
				// sent as the brandCode extra.
				intent.putExtra("brandCode", brandsListAdapter.getList().get(position).brandcode);
				ct.startActivity(intent);
			}
		});
		
		return view;
	}

	/**
	 * 数据初始化
	 */
	@Override
	public void initData() {
		// Overlay shown here is hidden by processData or by a failure branch.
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
	 * 获取网络数据
	 */
	private void getNetData(int page) {
		// 创建请求类型
		HttpClientUtil httpClientUtil = new HttpClientUtil(
				new OnGetResponseData() {
					@Override
					public void OnGetData(String result) {
						processData(result);
					}
				});
		// 创建请求地址
		String url = "https://www.shop-api.example/app/getProGroupBrands.html";
		// 创建数据
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("token", SPManager.getString(ct, "token", ""));
		datas.put("page", page + "");
		// Requests 15 brands per page with the token from shared preferences, or an empty one.
		datas.put("pagecount", "15");
		try {
			httpClientUtil.postRequest(url, datas);
		} catch (Exception e) {
			// When posting throws, no reply arrives, so the overlay and indicators are cleared
			// here.
			load_content.setVisibility(View.GONE);
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			e.printStackTrace();
		}

	}

	/**
	 * 解析数据
	 * 
	 * @param result
	 */
	private void processData(String result) {
		if (ownBrandsList != null) {
			ownBrandsList = null;
		}
		// The context must be a ProductMangerActivity or the cast throws; a null parse shows a
		// server error and keeps the old list.
		ownBrandsList = GsonUtils.jsonToBean(result, OwnBrandsList.class,
				(ProductMangerActivity) ct);
		if (ownBrandsList == null) {
			Toast.makeText(ct, R.string.server_connect_error,
					Toast.LENGTH_SHORT).show();
		} else {
			if (ownBrandsList.data != null) {
				// First successful reply builds the adapter regardless of mIsStart.
				if (brandsListAdapter == null) {
					brandsListAdapter = new BrandsListAdapter(ct,
							ownBrandsList.data.brands);
					mListView.setAdapter(brandsListAdapter);
				} else {
					if (!mIsStart) {
						// Adds the new page's brands to the end of the list the adapter already
						// holds.
						List<OwnBrandsList.Brand> list = brandsListAdapter.getList();
						Iterator<OwnBrandsList.Brand> iterator = ownBrandsList.data.brands
								.iterator();
						while (iterator.hasNext()) {
							OwnBrandsList.Brand next = iterator.next();
							list.add(next);
						}
						brandsListAdapter.setList(list);
					} else {
						// A refresh replaces the list, allows more loading again and updates the
						// refresh time.
						brandsListAdapter.setList(ownBrandsList.data.brands);
						hasMoreData = true;
						setLastUpdateTime();
					}
					brandsListAdapter.notifyDataSetChanged();
				}
				currentPage = ownBrandsList.data.page.page;
				// Loading stops only when the reported page equals pagetotal exactly, e.g. page 3
				// of 3.
				if (ownBrandsList.data.page.pagetotal == currentPage) {
					hasMoreData = false;
				}
			}
		}
		// Always runs after a reply so the overlay and both indicators are dismissed.
		load_content.setVisibility(View.GONE);
		mPullListView.onPullDownRefreshComplete();
		mPullListView.onPullUpRefreshComplete();
		mPullListView.setHasMoreData(hasMoreData);
	}

	/**
	 * 更新刷新的时间戳
	 */
	private void setLastUpdateTime() {
		// Shows the current time, formatted by DateUtil, as the header's last-updated label.
		String text = DateUtil.getTimeByCurrentTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}
}
