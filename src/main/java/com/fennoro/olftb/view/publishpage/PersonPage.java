/*
 * Shows the products the server returns for the stored token in a pull-to-refresh list, fifteen
 * per page, with delete and edit actions on each row. initData and a pull-down request page 1 with
 * mIsStart true, so processData replaces the adapter's rows. Scroll loading requests currentPage +
 * 1 with mIsStart false, so the rows are appended. processData records the server's page number
 * and stops loading at the last page. Unlike InfoPage, initView starts no refresh itself, so
 * nothing loads until initData runs. Deleting goes through a dialog activity with request code 12
 * and then handlerDeleteData.
 */
package com.fennoro.olftb.view.publishpage;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.fennoro.olftb.MyApplication;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.DialogActivity_callus;
import com.fennoro.olftb.activity.MyPublishActivity;
import com.fennoro.olftb.activity.PersonInfoUpdateActivity;
import com.fennoro.olftb.adapter.PersonPageListAdapter;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.bean.jsonbean.MyPersonList;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DataUtil;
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

/**
 * 个人定制页面
 * 
 */
public class PersonPage extends BasePage {

	/**
	 * Built in code and added into product_match_list_content instead of being declared in the
	 * layout.
	 */
	private PullToRefreshListView mPullListView;
	private ListView mListView;

	private FrameLayout product_match_list_content;

	/**
	 * Sent to setHasMoreData after each response. It is reset to true on refresh and set false
	 * when the current page equals the total.
	 */
	private boolean hasMoreData = true; // 有更多商品，区别于显示到达底部的item
	/**
	 * Last page number reported by the server; it starts at 0. Scroll loading requests the next
	 * one.
	 */
	private int currentPage;
	/**
	 * true selects replace-with-page-1 handling in processData, false selects append. Set right
	 * before each request.
	 */
	private boolean mIsStart = true; // 是否是下拉刷新的标志

	private PersonPageListAdapter personPageListAdapter;
	private FrameLayout load_content;
	/**
	 * Most recent parsed list response; each processData call overwrites it.
	 */
	private MyPersonList myPersonList;
	private DeleteItemResult deleteItemResult;

	public PersonPage(Context ct) {
		super(ct);
	}

	@Override
	public View initView(LayoutInflater inflater) {

		View view = inflater.inflate(R.layout.product_match_list, null);
		product_match_list_content = (FrameLayout) view.findViewById(R.id.product_match_list_content);
		load_content = (FrameLayout) view.findViewById(R.id.load_content);

		// Reset so a rebuilt view starts in refresh mode with more data expected.
		hasMoreData = true;
		mIsStart = true;

		// 创建内容显示View(包含下拉刷新效果)
		mPullListView = new PullToRefreshListView(ct);
		product_match_list_content.addView(mPullListView);
		mPullListView.setPullLoadEnabled(false); // 不允许上拉加载
		mPullListView.setScrollLoadEnabled(true); // 允许滚动加载

		// 下拉刷新
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// With no network both indicators are closed so the pull gesture does not stay
				// stuck in its loading state.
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
					// For example, after page 1 has loaded currentPage is 1, so this requests page
					// 2.
					getNetData(currentPage + 1);
				} else {
					Toast.makeText(ct, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
					mPullListView.onPullDownRefreshComplete();
					mPullListView.onPullUpRefreshComplete();
				}
			}
		});

		// 获取ListView对象
		mListView = mPullListView.getRefreshableView();
		// A zero-dp divider height leaves no gap between rows.
		mListView.setDividerHeight(DeviceUtils.dip2px(ct, 0));
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setHorizontalScrollBarEnabled(false);
		return view;
	}

	@Override
	public void initData() {

		load_content.setVisibility(View.VISIBLE);
		// The first load goes through the same page-1 replace path as a pull-down refresh.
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
			public void OnGetData(String dataStr) {
				processData(dataStr);
			}
		});
		String url = "https://www.shop.example/app/getSelfPersonalTailorPros.html";
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", SPManager.getString(ct, "token", ""));
		map.put("page", page + "");
		// Fixed page size of 15 products per request.
		map.put("pagecount", "15");
		try {
			httpClientUtil.postRequest(url, map);
		} catch (Exception e) {
			// processData will not run after an exception, so the overlay and both indicators are
			// cleared here.
			load_content.setVisibility(View.GONE);
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			e.printStackTrace();
		}

	}

	private void processData(String data) {
		if (myPersonList != null) {
			myPersonList = null;
		}
		// Requires the context to be MyPublishActivity; any other host makes this cast throw
		// ClassCastException.
		myPersonList = GsonUtils.jsonToBean(data, MyPersonList.class, (MyPublishActivity) ct);
		// On a parse failure the list is left as it was; the cleanup below still runs.
		if (myPersonList == null) {
			Toast.makeText(ct, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
		} else {
			if (myPersonList.data != null) {
				// The first successful response creates the adapter from that page regardless of
				// mIsStart, using an empty list when pros is null.
				if (personPageListAdapter == null) {
					List<MyPersonList.Product> pros = myPersonList.data.pros;
					// 设置适配器
					personPageListAdapter = new PersonPageListAdapter(ct, pros == null ? new ArrayList<MyPersonList.Product>()
							: pros, onClickListener);
					mListView.setAdapter(personPageListAdapter);
				} else {
					if (!mIsStart) {// 如果不是刷新，表示是上滚加载数据
						// Append path: each new product is added to the adapter's own list in
						// server order. A null pros adds nothing.
						final List<MyPersonList.Product> pros = personPageListAdapter.getList();
						for (MyPersonList.Product pro : myPersonList.data.pros == null ? new ArrayList<MyPersonList.Product>()
								: myPersonList.data.pros) {
							pros.add(pro);
						}
						personPageListAdapter.setList(pros);
					} else {
						// Refresh path: the new page replaces all rows, hasMoreData is re-enabled
						// and the last-update label is stamped with the current time.
						List<MyPersonList.Product> pros = myPersonList.data.pros == null ? new ArrayList<MyPersonList.Product>()
								: myPersonList.data.pros;
						personPageListAdapter.setList(pros);
						hasMoreData = true;
						setLastUpdateTime();
					}
					personPageListAdapter.notifyDataSetChanged();// 通知列表数据改变
				}
				// For example, page 2 with pagetotal 2 sets hasMoreData to false, so the list
				// stops offering more until a refresh.
				currentPage = myPersonList.data.page.page;
				if (myPersonList.data.page.pagetotal == currentPage) {
					hasMoreData = false;
				}
			}
		}
		load_content.setVisibility(View.GONE);
		mPullListView.onPullDownRefreshComplete();
		mPullListView.onPullUpRefreshComplete();
		// Reached on every outcome, so both indicators close and the more-data state is
		// re-applied.
		mPullListView.setHasMoreData(hasMoreData);
	}

	private void setLastUpdateTime() {
		String text = DateUtil.getTimeByCurrentTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	/**
	 * Handed to the adapter at creation. Each clicked view must hold its row index as an Integer
	 * tag.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			int position = (Integer) v.getTag();

			switch (v.getId()) {
			// 删除
			case R.id.delete_tv:

				// Only asks for confirmation. The position travels with the intent, and the
				// request code is 12 here against 10 in InfoPage.
				Intent intent = new Intent(ct, DialogActivity_callus.class);
				intent.putExtra("position", position);
				((MyPublishActivity) ct).startActivityForResult(intent, 12);

				break;
			// 编辑
			case R.id.change_tv:
				// Edit opens the update screen with just the product id of the tapped row.
				Intent intent1 = new Intent(ct, PersonInfoUpdateActivity.class);
				intent1.putExtra("id", personPageListAdapter.getList().get(position).id);
				((MyPublishActivity) ct).startActivity(intent1);
				break;
			default:
				break;
			}

		}

	};

	/**
	 * 处理弹出框点击结果
	 */
	public void handlerDeleteData(final int position) {

		// -1 means nothing was chosen, so the method returns without showing the overlay or
		// sending a request.
		if (position == -1) {
			return;
		}

		load_content.setVisibility(View.VISIBLE);
		HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {

			@Override
			public void OnGetData(String dataStr) {
				processDeleteData(dataStr, position);
			}
		});
		String deleteUrl = "https://www.shop.example/app/deleteServicePro.html.html";
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("token", SPManager.getString(ct, "token", ""));
		// position must still index the adapter's current list; the product id at that index is
		// sent for deletion.
		datas.put("id", DataUtil.clearNullStr(personPageListAdapter.getList().get(position).id));
		try {
			httpClientUtil.postRequest(deleteUrl, datas);
		} catch (Exception e) {
			load_content.setVisibility(View.GONE);
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			e.printStackTrace();
		}
	}

	private void processDeleteData(String dataStr, int position) {

		if (deleteItemResult != null) {
			deleteItemResult = null;
		}

		deleteItemResult = GsonUtils.jsonToBean(dataStr, DeleteItemResult.class, (MyPublishActivity) ct);
		if (deleteItemResult == null) {
			MyApplication.showToast((MyPublishActivity) ct, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
		} else {
			if (deleteItemResult.data != null) {
				// Only a success value of exactly "true" removes the row; anything else changes
				// nothing and shows no message.
				if (deleteItemResult.data.success.equals("true")) {
					MyApplication.showToast((MyPublishActivity) ct, "删除成功！", Toast.LENGTH_SHORT).show();
					// 刷新数据
					List<MyPersonList.Product> pros = personPageListAdapter.getList();
					// Removes the row locally by index without reloading; paging state is left
					// unchanged.
					pros.remove(position);
					personPageListAdapter.setList(pros);

					personPageListAdapter.notifyDataSetChanged();
				}
			}
		}
		// Hides the overlay on every outcome; the pull indicators are not touched on this path.
		load_content.setVisibility(View.GONE);
	}

}
