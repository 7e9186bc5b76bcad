/*
 * Shows the items returned for the stored token in a pull-to-refresh list, fetched fifteen per
 * page, and lets each row be deleted or edited. initView builds the list and its refresh
 * callbacks, initData requests page one, and getNetData posts a page request whose response
 * reaches processData. processData either replaces or extends the adapter's list depending on
 * mIsStart. handlerDeleteData posts a delete for a row position and processDeleteData drops that
 * row once the server confirms; the host context is cast to MyPublishActivity throughout.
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
import com.fennoro.olftb.activity.SaleInfoUpdateActivity;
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

public class SalePage extends BasePage {
	private PullToRefreshListView mPullListView;
	private FrameLayout product_match_list_content;
	private FrameLayout load_content;
	private ListView mListView;
	/**
	 * Becomes false once the server reports the last page, and is passed to the list after every
	 * response so scrolling to the end stops asking for more.
	 */
	private boolean hasMoreData = true;
	/**
	 * True when the next response should replace the list (first load or pull-down), false when it
	 * should be appended (scroll load).
	 */
	private boolean mIsStart = true;
	/**
	 * Page number reported by the last successful response; the next scroll load asks for
	 * currentPage + 1.
	 */
	private int currentPage;
	private MyPersonList myPersonList;
	private DeleteItemResult deleteItemResult;
	private PersonPageListAdapter personPageListAdapter;
	/**
	 * Row buttons carry their list position in the view tag, so the adapter must store it as an
	 * Integer or the cast fails.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int position = (int) v.getTag();
			switch (v.getId()) {
			case R.id.delete_tv:
				// The delete is not sent here: a confirmation activity is started with request
				// code 14 and the position travels with it as an extra.
				Intent intent = new Intent(ct, DialogActivity_callus.class);
				intent.putExtra("position", position);
				((MyPublishActivity) ct).startActivityForResult(intent, 14);
				break;
			case R.id.change_tv:
				intent = new Intent(ct, SaleInfoUpdateActivity.class);
				intent.putExtra("id", personPageListAdapter.getList()
						.get(position).id);
				((MyPublishActivity) ct).startActivity(intent);
				break;
			default:
				break;
			}

		}
	};

	public SalePage(Context ct) {
		super(ct);
	}

	@Override
	public View initView(LayoutInflater mInflater) {
		View view = mInflater.inflate(R.layout.product_match_list, null);
		product_match_list_content = (FrameLayout) view
				.findViewById(R.id.product_match_list_content);
		load_content = (FrameLayout) view.findViewById(R.id.load_content);
		hasMoreData = true;
		mIsStart = true;
		// The list is created in code and added to the content frame; pull-up loading is off and
		// scroll loading is on, so more pages load when the user reaches the end.
		mPullListView = new PullToRefreshListView(this.ct);
		product_match_list_content.addView(mPullListView);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);

		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Without network both refresh states are ended so the header or footer
						// spinner does not stay visible.
						if (NetWorkUtil.isNetWork(ct)) {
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

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (NetWorkUtil.isNetWork(ct)) {
							mIsStart = false;
							// Example: after page 2 was shown, reaching the end requests page 3
							// and its items are appended.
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
		mListView.setDividerHeight(DeviceUtils.dip2px(ct, 0));
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setHorizontalScrollBarEnabled(false);
		return view;
	}

	@Override
	public void initData() {
		// The loading overlay stays up until processData or a failure path hides it.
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

	private void getNetData(int page) {
		HttpClientUtil httpClientUtil = new HttpClientUtil(
				new OnGetResponseData() {
					@Override
					public void OnGetData(String data) {
						processData(data);
					}
				});
		String url = "https://www.shop.example/app/getMyAuction.html";
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("token", SPManager.getString(ct, "token", ""));
		datas.put("page", page + "");
		// Fixed page size of fifteen; paging relies on the server's page and pagetotal fields
		// rather than on counting rows.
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

	private void processData(String data) {
		if (myPersonList != null) {
			myPersonList = null;
		}
		myPersonList = GsonUtils.jsonToBean(data, MyPersonList.class,
				(MyPublishActivity) ct);
		// A null result means the body could not be parsed into MyPersonList, so only a toast is
		// shown and the list is untouched.
		if (myPersonList == null) {
			Toast.makeText(ct, R.string.server_connect_error,
					Toast.LENGTH_SHORT).show();
		} else {

			if (myPersonList.data != null) {

				// The first response with data creates the adapter from its items whether a
				// refresh or an append was requested; a null item list becomes an empty one.
				if (personPageListAdapter == null) {
					personPageListAdapter = new PersonPageListAdapter(ct,
							(myPersonList.data.pros == null) ? new ArrayList<MyPersonList.Product>()
									: myPersonList.data.pros,
							onClickListener);
					mListView.setAdapter(personPageListAdapter);
				} else {
					if (mIsStart) {
						personPageListAdapter
								.setList((myPersonList.data.pros == null) ? new ArrayList<MyPersonList.Product>()
										: myPersonList.data.pros);
						hasMoreData = true;
						setLastUpdateTime();
					} else {
						// Appending adds to the adapter's own list in place, then hands the same
						// list back.
						List<MyPersonList.Product> list = personPageListAdapter
								.getList();
						if (myPersonList.data.pros != null) {
							for (MyPersonList.Product product : myPersonList.data.pros) {
								list.add(product);
							}
						}
						personPageListAdapter.setList(list);
					}
					personPageListAdapter.notifyDataSetChanged();
				}
				// 保存当前页
				currentPage = myPersonList.data.page.page;
				// 当前页等于最大页
				if (myPersonList.data.page.pagetotal == currentPage) {
					// Example: pagetotal 3 with page 3 turns loading off; page 2 of 3 leaves
					// hasMoreData as it was.
					hasMoreData = false;
				}
			}
		}
		// These steps run after every response, parsed or not, so the overlay and both spinners
		// end each time.
		load_content.setVisibility(View.GONE);
		mPullListView.onPullDownRefreshComplete();
		mPullListView.onPullUpRefreshComplete();
		mPullListView.setHasMoreData(hasMoreData);
	}

	private void setLastUpdateTime() {
		// Called only when a refresh replaces the list, so the label shows the time of the last
		// full reload.
		String text = DateUtil.getTimeByCurrentTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	public void handlerDeleteData(final int position) {
		// A position of -1 is ignored and nothing is sent.
		if (position != -1) {
			load_content.setVisibility(View.VISIBLE);
			HttpClientUtil httpClientUtil = new HttpClientUtil(
					new OnGetResponseData() {

						@Override
						public void OnGetData(String data) {
							processDeleteData(data, position);
						}
					});
			String url = "https://www.shop.example/app/deleteServicePro.html.html";
			Map<String, String> datas = new HashMap<String, String>();
			datas.put("token", SPManager.getString(ct, "token", ""));
			// The position must still index the same row when the response arrives, since
			// processDeleteData removes by that index.
			datas.put(
					"id",
					DataUtil.clearNullStr(personPageListAdapter.getList()
							.get(position).id));
			try {
				httpClientUtil.postRequest(url, datas);
			} catch (Exception e) {
				load_content.setVisibility(View.GONE);
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				e.printStackTrace();
			}
		}
	}

	private void processDeleteData(String data, int position) {
		if (deleteItemResult != null) {
			deleteItemResult = null;
		}
		deleteItemResult = GsonUtils.jsonToBean(data,
				DeleteItemResult.class, (MyPublishActivity)ct);
		if (deleteItemResult == null) {
			MyApplication.showToast((MyPublishActivity)ct, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
		} else {
			if (deleteItemResult.data != null) {
				// Only a success value of exactly the string true removes the row locally; any
				// other value just hides the overlay.
				if (deleteItemResult.data.success.equals("true")) {
					MyApplication.showToast((MyPublishActivity)this.ct, "删除成功！", Toast.LENGTH_SHORT).show();
					List<MyPersonList.Product> databeans = personPageListAdapter.getList();
					databeans.remove(position);
					personPageListAdapter.setList(databeans);
					personPageListAdapter.notifyDataSetChanged();
				}
			}
		}
		// The overlay is hidden whether or not the delete succeeded.
		load_content.setVisibility(View.GONE);
	}

}
