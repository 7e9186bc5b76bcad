/*
 * Shows the server's list of pending "into" records in a pull-to-refresh list and lets the user
 * confirm or delete selected rows in bulk. initView builds the views and wires the refresh
 * callbacks. Those callbacks call getNetData, whose response goes to processData. processData
 * either replaces the adapter's rows (mIsStart true) or appends a page (mIsStart false), then
 * updates currentPage and hasMoreData. Both bulk actions post the chosen ids and share
 * processDeleteData, which on success keeps only unselected rows. The host context is cast to
 * IntoManagerActivity, so the page only works inside that activity.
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

/**
 * A page whose row selection state lives on the adapter's IntoWithState wrappers (isChose 1 means
 * chosen, 0 means not) rather than in this class.
 */
public class UnIntoOrder extends BasePage implements View.OnClickListener {
	private FrameLayout uninto_content;
	private PullToRefreshListView mPullListView;
	private FrameLayout load_content;
	private ListView mListView;
	/**
	 * Page number the server last reported; scrolling to the bottom requests currentPage + 1.
	 */
	private int currentPage;
	private IntoList intoList;
	/**
	 * Passed to setHasMoreData after each response. It is cleared when the server's page equals
	 * pagetotal and set again by a full refresh.
	 */
	private boolean hasMoreData = true;
	/**
	 * Tells processData what to do with the next response: true replaces the rows, false appends
	 * them.
	 */
	private boolean mIsStart = true;
	private LinearLayout all_chose_ll;
	private ImageView all_chose_iv;
	private TextView sure_into_tv, delete_tv;
	/**
	 * Mirrors the select-all icon state. It is cleared after a full refresh and after a successful
	 * bulk action, so the icon and the rows stay in step.
	 */
	private boolean isAllChose = false;
	private UnIntoListAdapter unIntoListAdapter;
	private DeleteItemResult deleteItemResult;

	public UnIntoOrder(Context ct) {
		super(ct);
	}

	@Override
	public View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.uninto, null);
		hasMoreData = true;
		mIsStart = true;
		load_content = (FrameLayout) view.findViewById(R.id.load_content);
		uninto_content = (FrameLayout) view.findViewById(R.id.uninto_content);
		all_chose_ll = (LinearLayout) view.findViewById(R.id.all_chose_ll);
		all_chose_iv = (ImageView) view.findViewById(R.id.all_chose_iv);
		sure_into_tv = (TextView) view.findViewById(R.id.sure_into_tv);
		delete_tv = (TextView) view.findViewById(R.id.delete_tv);

		all_chose_ll.setOnClickListener(this);
		delete_tv.setOnClickListener(this);
		sure_into_tv.setOnClickListener(this);

		// The refreshable list is built in code and added to uninto_content; mListView is the
		// inner ListView that holds the adapter.
		mPullListView = new PullToRefreshListView(ct);
		// 设置上拉加载不可用
		mPullListView.setPullLoadEnabled(false);
		// 滚动到底部时加载更多
		mPullListView.setScrollLoadEnabled(true);
		uninto_content.addView(mPullListView);
		mListView = mPullListView.getRefreshableView();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens the detail screen for the clicked row, taking its id from the adapter's
				// current list at the same position. The request code 100 is sent through the host
				// IntoManagerActivity.
				Intent intent = new Intent(ct, IntoDetailActivity.class);
				intent.putExtra("isover", false);
				intent.putExtra("id", unIntoListAdapter.getList().get(position).into.id);
				((IntoManagerActivity) ct).startActivityForResult(intent,100);
			}
		});
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-down restarts from page 1 with mIsStart set, so the response replaces the
				// whole list.
				if (NetWorkUtil.isNetWork(ct)) {
					mIsStart = true;
					getNetData(1);
				} else {
					// Without a network both indicators are completed anyway, so the refresh
					// spinner does not stay visible.
					mPullListView.onPullDownRefreshComplete();
					mPullListView.onPullUpRefreshComplete();
					Toast.makeText(ct, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (NetWorkUtil.isNetWork(ct)) {
					// A bottom scroll asks for the next page with mIsStart cleared, so the rows
					// are appended.
					mIsStart = false;
					getNetData(currentPage + 1);
				} else {
					Toast.makeText(ct, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
					mPullListView.onPullDownRefreshComplete();
					mPullListView.onPullUpRefreshComplete();
				}
			}
		});
		mPullListView.doPullRefreshing(true, 0);
		return view;
	}

	@Override
	public void initData() {
		// The loading overlay is shown here and hidden either in processData or in the offline
		// branch below.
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
		// The response text reaches processData through this callback. The catch below only
		// handles exceptions thrown by postRequest itself, so it hides the overlay and stops the
		// indicators there.
		HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String result) {
				processData(result);
			}
		});
		String url = "https://www.app-server.example/app/getIntoList.html";
		Map<String, String> datas = new HashMap<String, String>();
		// Sends the stored token, a fixed type of "0", the requested page number and a pagecount
		// of 15.
		datas.put("token", SPManager.getString(ct, "token", ""));
		datas.put("type", "0");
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
		if (intoList != null) {
			intoList = null;
		}
		// A null result from jsonToBean shows a connection-error toast. A result with null data
		// changes no rows, but the overlay and indicators are still cleared at the end.
		intoList = GsonUtils.jsonToBean(result, IntoList.class, ((IntoManagerActivity) ct));
		if (intoList == null) {
			Toast.makeText(ct, com.fennoro.olftb.R.string.server_connect_error, Toast.LENGTH_SHORT).show();
		} else {
			if (intoList.data != null) {
				// Each received Into is wrapped in a new IntoWithState so that it can carry
				// selection state in the adapter.
				List<IntoWithState> intoWithStates = new ArrayList<IntoWithState>();
				for (IntoList.Into into : intoList.data.intos) {
					IntoWithState intoWithState = new IntoWithState();
					intoWithState.into = into;
					intoWithStates.add(intoWithState);
				}
				// The first response creates the adapter. Later responses reuse it and either
				// append or replace its rows.
				if (unIntoListAdapter == null) {
					unIntoListAdapter = new UnIntoListAdapter(ct, intoWithStates);
					mListView.setAdapter(unIntoListAdapter);
					setLastUpdateTime();
				} else {
					if (!mIsStart) {
						List<IntoWithState> list = unIntoListAdapter.getList();
						// Appending wraps the page's records again and adds them to the adapter's
						// existing list, so rows loaded earlier keep their selection.
						for (IntoList.Into into : intoList.data.intos) {
							IntoWithState newIntoWithState = new IntoWithState();
							newIntoWithState.into = into;
							list.add(newIntoWithState);
						}
						unIntoListAdapter.setList(list);
					} else {
						// A full refresh swaps in the new rows and resets select-all and
						// hasMoreData. For example, after three pages were exhausted, a pull-down
						// allows scrolling again.
						unIntoListAdapter.setList(intoWithStates);
						isAllChose = false;
						all_chose_iv.setImageResource(R.drawable.circle);
						hasMoreData = true;
						setLastUpdateTime();
					}
					unIntoListAdapter.notifyDataSetChanged();
				}
				// Example: a response with page 3 and pagetotal 3 sets currentPage to 3 and
				// hasMoreData to false, which stops further bottom loading.
				currentPage = intoList.data.page.page;
				if (intoList.data.page.pagetotal == currentPage) {
					hasMoreData = false;
				}
			}
		}
		// These steps run for every parsed response, even a failed one, so the overlay and the
		// refresh indicators are always dismissed.
		load_content.setVisibility(View.GONE);
		mPullListView.onPullDownRefreshComplete();
		mPullListView.onPullUpRefreshComplete();
		mPullListView.setHasMoreData(hasMoreData);
	}

	private void setLastUpdateTime() {
		// The label shows the current time as formatted by DateUtil; it is updated only when the
		// list is created or fully refreshed.
		String text = DateUtil.getTimeByCurrentTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete_tv:
			// An empty selection sends no request.
			List<String> deleDatas = getSelectData();
			if (deleDatas.size() != 0) {
				deleteNetInto(deleDatas);
			}
			break;
		case R.id.sure_into_tv:
			List<String> sureDatas = getSelectData();
			if (sureDatas.size() != 0) {
				sureNetInto(sureDatas);
			}
			break;
		case R.id.all_chose_ll:
			inAllChose();
			break;
		default:
			break;
		}
	}

	private void sureNetInto(List<String> datas) {
		load_content.setVisibility(View.VISIBLE);
		if (NetWorkUtil.isNetWork(ct)) {
			// Confirmation reuses processDeleteData, so a successful confirm also removes the
			// chosen rows from this list.
			HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {

				@Override
				public void OnGetData(String result) {
					processDeleteData(result);
				}
			});
			String url = "https://www.app-server.example/app/sureInto.html";
			Map<String, String> map = new HashMap<String, String>();
			map.put("token", SPManager.getString(ct, "token", ""));
			// Ids are joined with commas and no trailing comma. For example, ["7","9","12"]
			// becomes "7,9,12".
			StringBuffer proids = new StringBuffer();
			for (int i = 0; i < datas.size(); i++) {
				if (i == datas.size() - 1) {
					proids.append(datas.get(i));
				} else {
					proids.append(datas.get(i) + ",");
				}
			}
			map.put("intoids", proids.toString());
			try {
				httpClientUtil.postRequest(url, map);
			} catch (Exception e) {
				load_content.setVisibility(View.GONE);
				e.printStackTrace();
			}
		} else {
			load_content.setVisibility(View.GONE);
			Toast.makeText(ct, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Collects the ids of rows whose isChose is 1, in list order. Before any adapter exists it
	 * returns an empty list, which makes onClick do nothing.
	 */
	private List<String> getSelectData() {
		List<IntoWithState> intoWithStates = null;
		if (unIntoListAdapter == null) {
			intoWithStates = new ArrayList<IntoWithState>();
		} else {
			intoWithStates = unIntoListAdapter.getList();
		}
		List<String> datas = new ArrayList<String>();
		for (IntoWithState intoWithState : intoWithStates) {
			if (intoWithState.isChose == 1) {
				datas.add(intoWithState.into.id);
			}
		}
		return datas;
	}

	private void deleteNetInto(List<String> datas) {
		load_content.setVisibility(View.VISIBLE);
		if (NetWorkUtil.isNetWork(ct)) {
			HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {

				@Override
				public void OnGetData(String result) {
					processDeleteData(result);
				}
			});
			String url = "https://www.app-server.example/app/deleteInto.html";
			Map<String, String> map = new HashMap<String, String>();
			map.put("token", SPManager.getString(ct, "token", ""));
			// Builds the same comma-separated id string as sureNetInto, for example "7,9,12" from
			// three chosen ids.
			StringBuffer proids = new StringBuffer();
			for (int i = 0; i < datas.size(); i++) {
				if (i == datas.size() - 1) {
					proids.append(datas.get(i));
				} else {
					proids.append(datas.get(i) + ",");
				}
			}
			map.put("intoids", proids.toString());
			try {
				httpClientUtil.postRequest(url, map);
			} catch (Exception e) {
				load_content.setVisibility(View.GONE);
				e.printStackTrace();
			}
		} else {
			load_content.setVisibility(View.GONE);
			Toast.makeText(ct, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shared result handler for confirm and delete. Only a data.success value of "true" changes
	 * the list; otherwise just the overlay is hidden.
	 */
	private void processDeleteData(String result) {
		if (deleteItemResult != null) {
			deleteItemResult = null;
		}
		deleteItemResult = GsonUtils.jsonToBean(result, DeleteItemResult.class, ((IntoManagerActivity) ct));
		if (deleteItemResult == null) {
			Toast.makeText(ct, com.fennoro.olftb.R.string.server_connect_error, Toast.LENGTH_SHORT).show();
		} else {
			if (deleteItemResult.data != null) {
				if (deleteItemResult.data.success.equals("true")) {
					List<IntoWithState> intoWithStates = unIntoListAdapter.getList();
					List<IntoWithState> lists = new ArrayList<IntoWithState>();
					// Rebuilds the rows keeping only those with isChose 0. For example, with rows
					// A(1), B(0) and C(1), only B remains.
					for (int i = 0; i < intoWithStates.size(); i++) {
						IntoWithState intoWithState = intoWithStates.get(i);
						if (intoWithState.isChose == 0) {
							lists.add(intoWithState);
						}
					}
					unIntoListAdapter.setList(lists);
					unIntoListAdapter.notifyDataSetChanged();
					// The select-all state is reset because every row still left is unselected.
					isAllChose = false;
					all_chose_iv.setImageResource(R.drawable.circle);
				}
			}
		}
		load_content.setVisibility(View.GONE);
	}

	/**
	 * Toggles every row between chosen and not chosen and swaps the icon between circle and
	 * circle1. If no data has arrived yet, it first installs an empty adapter so the toggle still
	 * works.
	 */
	private void inAllChose() {
		List<IntoWithState> intoWithStates = null;
		if (unIntoListAdapter == null) {
			intoWithStates = new ArrayList<IntoWithState>();
			unIntoListAdapter = new UnIntoListAdapter(ct, intoWithStates);
			mListView.setAdapter(unIntoListAdapter);
		} else {
			intoWithStates = unIntoListAdapter.getList();
		}
		if (isAllChose) {
			all_chose_iv.setImageResource(R.drawable.circle);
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
		// The same list object is handed back and the adapter is notified, so the rows redraw with
		// the new selection.
		unIntoListAdapter.setList(intoWithStates);
		unIntoListAdapter.notifyDataSetChanged();
	}
}
