/*
 * Shows the user's finished orders from the shop server as a paged pull-to-refresh list, with
 * select-all and batch delete. initView builds the widgets and wires the listeners, and initData
 * starts the first load. Each load and each delete is a POST whose JSON reply goes back through
 * processData or processDeleteData. Those handlers update the shared adapter rows, the current
 * page, the more-data flag and the select-all flag. The load_content overlay is shown while a
 * request runs and hidden on every outcome.
 */
package com.fennoro.olftb.view.intomanager;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.IntoDetailActivity;
import com.fennoro.olftb.activity.IntoManagerActivity;
import com.fennoro.olftb.adapter.UnIntoListAdapter;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.bean.jsonbean.IntoList;
import com.fennoro.olftb.bean.jsonbean.IntoWithState;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DateUtil;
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

public class IntoedOrder extends BasePage implements View.OnClickListener {

	private FrameLayout load_content;
	private FrameLayout intoed_content;
	private LinearLayout all_chose_ll;// 全选
	private ImageView all_chose_iv;
	private TextView delete_tv;// 删除

	private PullToRefreshListView mPullListView;
	private ListView mListView;

	private UnIntoListAdapter unIntoListAdapter;

	private int currentPage;// 当前页
	/**
	 * Goes false once the server reports the last page; only a refresh that replaces the rows of
	 * an existing adapter sets it true again.
	 */
	private boolean hasMoreData = true;
	/**
	 * True for a refresh from page 1, false for a load-more; processData reads it to choose
	 * between replacing and appending rows.
	 */
	private boolean mIsStart = true;

	private IntoList intoList;// 订单列表实体类
	private DeleteItemResult deleteItemResult;

	/**
	 * Holds the state of the select-all toggle, reset to false after a refresh or a successful
	 * delete.
	 */
	private boolean isAllChose = false;

	public IntoedOrder(Context ct) {
		super(ct);
	}

	@Override
	public View initView(LayoutInflater inflater) {
		// Pull-down refresh is turned off below and loading more is triggered by scrolling, so
		// onPullUpToRefresh serves as the load-more path.
		View view = inflater.inflate(R.layout.intoed, null);
		hasMoreData = true;
		mIsStart = true;
		load_content = (FrameLayout) view.findViewById(R.id.load_content);
		intoed_content = (FrameLayout) view.findViewById(R.id.intoed_content);
		all_chose_ll = (LinearLayout) view.findViewById(R.id.all_chose_ll);
		all_chose_iv = (ImageView) view.findViewById(R.id.all_chose_iv);
		delete_tv = (TextView) view.findViewById(R.id.delete_tv);

		all_chose_ll.setOnClickListener(this);
		delete_tv.setOnClickListener(this);

		mPullListView = new PullToRefreshListView(ct);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		intoed_content.addView(mPullListView);
		mListView = mPullListView.getRefreshableView();

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Opens the detail screen with "isover" set to true and the id of the clicked row,
				// taken from the adapter's current list at that position.
				Intent intent = new Intent(ct, IntoDetailActivity.class);
				intent.putExtra("isover", true);
				intent.putExtra("id", unIntoListAdapter
						.getList().get(position).into.id);
				ct.startActivity(intent);

			}
		});
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				
				if (NetWorkUtil.isNetWork(ct)) {
					mIsStart = true;
					// A pull-down always restarts from page 1, whatever page was reached before.
					getNetData(1);
				} else {
					// Both refresh states are closed here because no request is sent, so
					// processData would never close them.
					mPullListView.onPullDownRefreshComplete();
					mPullListView.onPullUpRefreshComplete();
					Toast.makeText(ct, R.string.network_not_connected,
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (NetWorkUtil.isNetWork(ct)) {
					mIsStart = false;
					// Asks for the page after the last one the server confirmed; with currentPage
					// 2 this requests page 3.
					getNetData(currentPage + 1);
				} else {
					Toast.makeText(ct, R.string.network_not_connected,
							Toast.LENGTH_SHORT).show();
					
					mPullListView.onPullDownRefreshComplete();
					mPullListView.onPullUpRefreshComplete();
				}
			}
		});
		return view;
	}

	@Override
	public void initData() {
		// The loading overlay covers the list until the first reply arrives or the network check
		// fails.
		load_content.setVisibility(View.VISIBLE);
		if (NetWorkUtil.isNetWork(ct)) {
			mIsStart = true;
			getNetData(1);
		} else {
			load_content.setVisibility(View.GONE);
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			Toast.makeText(ct, R.string.network_not_connected, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 向服务器请求数据
	 */
	private void getNetData(int page) {
		// The reply is handed to processData through this callback.
		HttpClientUtil httpClientUtil = new HttpClientUtil(
				new OnGetResponseData() {

					@Override
					public void OnGetData(String result) {
						processData(result);
					}
				});
		String url = "https://www.shop-server.example/app/getIntoList.html";
		Map<String, String> datas = new HashMap<String, String>();
		datas.put(
				"token",
				SPManager.getString(ct,
						"token", ""));
		// Each request asks for page size 15, with "type" fixed to "1" and the stored token, which
		// is sent as an empty string when none is saved.
		datas.put("type", "1");
		datas.put("page", page + "");
		datas.put("pagecount", "15");
		try {
			httpClientUtil.postRequest(url, datas);
		} catch (Exception e) {
			// If the request throws, the overlay and refresh indicators are cleared here, because
			// processData will not run.
			load_content.setVisibility(View.GONE);
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			e.printStackTrace();
		}
	}
	
	/**
	 * 处理服务器返回的数据
	 * @param result
	 */
	private void processData(String result) {
		if (intoList != null) {
			intoList = null;
		}

		// The context is cast to IntoManagerActivity, so this page must be hosted by that
		// activity. A null result means the JSON could not be turned into an IntoList.
		intoList = GsonUtils.jsonToBean(result, IntoList.class,
				(IntoManagerActivity) ct);
		if (intoList == null) {// 数据请求失败
			Toast.makeText(ct, R.string.server_connect_error, Toast.LENGTH_SHORT)
					.show();
		} else {// 数据请求成功
			if (intoList.data != null) {
				// Every returned order is wrapped in an IntoWithState, which gives each row its
				// own selection flag.
				List<IntoWithState> intoWithStates = new ArrayList<IntoWithState>();
				for (IntoList.Into into : intoList.data.intos) {
					IntoWithState intoWithState = new IntoWithState();
					intoWithState.into = into;
					intoWithStates.add(intoWithState);
				}
				// The first reply creates the adapter whichever mode asked for it; later replies
				// reuse it.
				if (unIntoListAdapter == null) {
					unIntoListAdapter = new UnIntoListAdapter(ct,
							intoWithStates);
					mListView.setAdapter(unIntoListAdapter);
					setLastUpdateTime();
				} else {
					// When loading more, the new rows are added to the end of the adapter's
					// existing list, so the selections already made are kept.
					if (!mIsStart) { // 加载更多
						List<IntoWithState> list = unIntoListAdapter.getList();
						for (IntoList.Into into : intoList.data.intos) {
							IntoWithState newIntoWithState = new IntoWithState();
							newIntoWithState.into = into;
							list.add(newIntoWithState);
						}
						unIntoListAdapter.setList(list);
					} else {
						// 刷新清除所有,
						unIntoListAdapter.setList(intoWithStates);
						// A refresh replaces every row, so select-all is cleared and its icon goes
						// back to the unselected image.
						isAllChose = false;
						all_chose_iv.setImageResource(R.drawable.circle);
						hasMoreData = true;
						setLastUpdateTime();
					}
					unIntoListAdapter.notifyDataSetChanged();
				}
				// The page number is taken from the server, not counted up locally. If page is 3
				// and pagetotal is 3, hasMoreData becomes false and scroll-loading stops.
				currentPage = intoList.data.page.page;
				if (intoList.data.page.pagetotal == currentPage) {
					hasMoreData = false;
				}
			}
		}
		// These steps also run after a failed parse, so the overlay and refresh indicators are
		// always closed.
		load_content.setVisibility(View.GONE);
		mPullListView.onPullDownRefreshComplete();
		mPullListView.onPullUpRefreshComplete();
		mPullListView.setHasMoreData(hasMoreData);
	}
	
	/**
	 * 刷新时间
	 */
	private void setLastUpdateTime() {
		String text = DateUtil.getTimeByCurrentTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete_tv:// 删除
			delete();
			break;
		case R.id.all_chose_ll:// 全选
			inAllChose();
			break;
		default:
			break;
		}
	}

	/**
	 * 删除订单
	 */
	private void delete() {
		// With no adapter there are no rows, which yields an empty id list and no request.
		List<IntoWithState> intoWithStates;
		if (unIntoListAdapter == null) {
			intoWithStates = new ArrayList<IntoWithState>();
		} else {
			intoWithStates = unIntoListAdapter
					.getList();
		}

		List<String> ids = new ArrayList<String>();
		for (IntoWithState intoWithState : intoWithStates) {
			// Only rows marked 1 are counted as selected.
			if (intoWithState.isChose == 1) {
				ids.add(intoWithState.into.id);
			}
		}
		if (ids.size() == 0) {
			return;
		} else {
			deleteNetInto(ids);
		}
	}
	
	/**
	 * 向服务器删除数据
	 * 
	 * @param ids
	 */
	private void deleteNetInto(List<String> ids) {
		load_content.setVisibility(View.VISIBLE);
		if (NetWorkUtil.isNetWork(ct)) {
			HttpClientUtil httpClientUtil = new HttpClientUtil(
					new OnGetResponseData() {

						@Override
						public void OnGetData(String result) {
							processDeleteData(result);
						}
					});
			String url = "https://www.shop-server.example/app/deleteInto.html";
			Map<String, String> datas = new HashMap<String, String>();
			datas.put(
					"token",
					SPManager.getString(ct,
							"token", ""));
			// Joins the ids with commas and no trailing separator, so ["a","b","c"] becomes
			// "a,b,c".
			StringBuffer proids = new StringBuffer();
			for (int i = 0; i < ids.size(); i++) {
				if (i == ids.size() - 1) {
					proids.append(ids.get(i));
				} else {
					proids.append(ids.get(i) + ",");
				}
			}
			datas.put("intoids", proids.toString());
			try {
				httpClientUtil.postRequest(url, datas);
			} catch (Exception e) {
				// A request that throws only hides the overlay, and the list is left as it was.
				load_content.setVisibility(View.GONE);
				e.printStackTrace();
			}

		} else {
			load_content.setVisibility(View.GONE);
			Toast.makeText(ct, R.string.network_not_connected,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 处理删除服务器的数据
	 * 
	 * @param result
	 */
	private void processDeleteData(String result) {
		if (deleteItemResult != null) {
			deleteItemResult = null;
		}
		deleteItemResult = GsonUtils.jsonToBean(result,
				DeleteItemResult.class, (IntoManagerActivity) ct);
		if (deleteItemResult == null) {
			Toast.makeText(ct, R.string.server_connect_error,
					Toast.LENGTH_SHORT).show();
		} else {
			// The rows are removed from the list only when the server returns the string "true" in
			// data.success; any other answer leaves every row in place.
			if (deleteItemResult.data != null
					&& deleteItemResult.data.success.equals("true")) {
				List<IntoWithState> intoWithStates = unIntoListAdapter
						.getList();
				List<IntoWithState> newIntoWithStates = new ArrayList<IntoWithState>();
				// Builds a new list holding only rows whose flag is 0, so every row that was sent
				// for deletion is dropped.
				for (int i = 0; i < intoWithStates.size(); i++) {
					IntoWithState intoWithState = intoWithStates.get(i);
					if (intoWithState.isChose == 0) {
						newIntoWithStates.add(intoWithState);
					}
				}
				unIntoListAdapter.setList(newIntoWithStates);
				unIntoListAdapter.notifyDataSetChanged();
				isAllChose = false;
				all_chose_iv.setImageResource(R.drawable.circle);
			}
		}
		// The overlay is hidden whatever the reply was.
		load_content.setVisibility(View.GONE);
	}

	/**
	 * 全选
	 */
	private void inAllChose() {
		List<IntoWithState> intoWithStates;
		if (unIntoListAdapter == null) {
			intoWithStates = new ArrayList<IntoWithState>();
			// Creating an empty adapter here means the next processData call takes its reuse path
			// rather than creating a second adapter.
			unIntoListAdapter = new UnIntoListAdapter(ct,
					intoWithStates);
			// 之后加载的数据只更新此适配器, 所以必须挂到列表上
			mListView.setAdapter(unIntoListAdapter);
		} else {
			intoWithStates = unIntoListAdapter.getList();
		}
		// isAllChose is not derived from the rows' own isChose values.
		if (isAllChose) {
			all_chose_iv.setImageResource(R.drawable.circle);
			// Clearing sets every loaded row to 0 and selecting sets every row to 1. Rows loaded
			// later arrive with the default flag from new IntoWithState.
			for (int i = 0; i < intoWithStates.size(); i++) {
				intoWithStates.get(i).isChose = 0;
			}
			isAllChose = false;
		} else {
			all_chose_iv.setImageResource(R.drawable.circle1);
			for (int i = 0; i < intoWithStates.size(); i++) {
				intoWithStates.get(i).isChose = 1;
			}
			isAllChose = true;
		}
		// The same list object is passed back, and notifyDataSetChanged redraws the rows with
		// their new selection images.
		unIntoListAdapter.setList(intoWithStates);
		unIntoListAdapter.notifyDataSetChanged();
	}

}
