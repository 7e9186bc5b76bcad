/*
 * Shows a paginated pull-to-refresh list of groups, lets the user choose rows, and sends the
 * chosen ids to the server through the resume or delete button. Loading follows the same path as
 * Checkedgroup, except that processData wraps each group in a RecycleGroupWithState whose isChose
 * flag marks selection (1 chosen, 0 not). getSelectData collects the chosen ids, and the two
 * buttons post them comma-joined. Both replies go to processDeleteData, which on success drops the
 * chosen rows locally instead of reloading. isAllChose and the all_chose_iv icon are flipped
 * together by inAllChose and reset on refresh, initData and a successful reply.
 */
package com.fennoro.olftb.view.groupmanagerpage;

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
import com.fennoro.olftb.activity.GroupMangerActivity;
import com.fennoro.olftb.activity.GroupMangerDetailActivity;
import com.fennoro.olftb.adapter.GroupRecycleListAdapter;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.bean.jsonbean.RecycleGroupList;
import com.fennoro.olftb.bean.jsonbean.RecycleGroupWithState;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 回收站
 */
public class Recyclegroup extends BasePage implements View.OnClickListener {

	private PullToRefreshListView mPullListView;
	private LinearLayout all_chose_ll;
	private FrameLayout load_content;
	private TextView resume;
	private TextView delete_tv;
	private ListView mListView;
	private RecycleGroupList recycleGroupList;
	/**
	 * Holds the parsed reply of the last resume or delete request.
	 */
	private DeleteItemResult deleteItemResult;
	private GroupRecycleListAdapter groupRecycleListAdapter;
	private boolean hasMoreData = true;
	private boolean mIsStart = true;
	/**
	 * Holds the page number from the last response; a pull-up requests this plus one.
	 */
	private int currentPage;
	private ImageView all_chose_iv;
	/**
	 * True when the last all-choose tap chose every row; it decides which way the next tap flips.
	 */
	private boolean isAllChose = false;
	
	public Recyclegroup(Context ct) {
		super(ct);
	}

	@Override
	public View initView(LayoutInflater mInflater) {
		View view = mInflater.inflate(R.layout.product_recycle, null);
		FrameLayout product_recycle_list_content = (FrameLayout) view.findViewById(R.id.product_recycle_list_content);
		hasMoreData = true;
		mIsStart = true;
		resume = (TextView) view.findViewById(R.id.resume);
		delete_tv = (TextView) view.findViewById(R.id.delete_tv);
		all_chose_ll = (LinearLayout) view.findViewById(R.id.all_chose_ll);
		all_chose_iv = (ImageView) view.findViewById(R.id.all_chose_iv);
		load_content = (FrameLayout) view.findViewById(R.id.load_content);
		resume.setOnClickListener(this);
		delete_tv.setOnClickListener(this);
		all_chose_ll.setOnClickListener(this);
		
		mPullListView = new PullToRefreshListView(ct);
		product_recycle_list_content.addView(mPullListView);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mListView = mPullListView.getRefreshableView();
		mListView.setDividerHeight(DeviceUtils.dip2px(ct, 0));
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setHorizontalScrollBarEnabled(false);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ct, GroupMangerDetailActivity.class);
				// Opens the detail screen with group.groupId, a different field from the group.id
				// that resume and delete send.
				intent.putExtra("id", groupRecycleListAdapter.getList().get(position).group.groupId);
				ct.startActivity(intent);
			}
		});
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (NetWorkUtil.isNetWork(ct)) {
					mIsStart = true;
					getNetData(1);
				}else {
					mPullListView.onPullDownRefreshComplete();
					mPullListView.onPullUpRefreshComplete();
					Toast.makeText(ct, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (NetWorkUtil.isNetWork(ct)) {
					mIsStart = false;
					getNetData(currentPage + 1);
				}else {
					Toast.makeText(ct, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
					mPullListView.onPullDownRefreshComplete();
					mPullListView.onPullUpRefreshComplete();
				}
			}
		});
		return view;
	}

	@Override
	public void initData() {
		// Each load from here clears the all-choose toggle and its icon first.
		all_chose_iv.setImageResource(R.drawable.circle);
		isAllChose = false;
		load_content.setVisibility(View.VISIBLE);
		if (NetWorkUtil.isNetWork(ct)) {
			mIsStart = true;
			getNetData(1);
		}else {
			load_content.setVisibility(View.GONE);
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			Toast.makeText(ct, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
		}
	}
	
	// 获去网络数据
	private void getNetData(int page) {
		HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String result) {
				processData(result);
			}
		});
		String url = "https://www.app-server.example/app/getRecycleGroups.html";
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("token", SPManager.getString(ct, "token", ""));
		datas.put("page", String.valueOf(page));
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

	// 处理数据
	private void processData(String result) {
		if (recycleGroupList != null) {
			recycleGroupList = null;
		}
		// The cast requires the page's Context to be a GroupMangerActivity; a null result means
		// the body could not be parsed, and only the error toast is shown.
		recycleGroupList = GsonUtils.jsonToBean(result, RecycleGroupList.class, (GroupMangerActivity) ct);
		if (recycleGroupList == null) {
			Toast.makeText(ct, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
		} else {
			if (recycleGroupList.data != null) {
				// Every server group is wrapped so its selection flag can sit beside it; this
				// wrapped list is used when the adapter is created or the rows are replaced.
				List<RecycleGroupWithState> recycleGroupWithStates = new ArrayList<RecycleGroupWithState>();
				for (com.fennoro.olftb.bean.jsonbean.RecycleGroupList.Group group : recycleGroupList.data.groups) {
					RecycleGroupWithState recycleGroupWithState = new RecycleGroupWithState();
					recycleGroupWithState.group = group;
					recycleGroupWithStates.add(recycleGroupWithState);
				}
				if (groupRecycleListAdapter == null) {
					groupRecycleListAdapter = new GroupRecycleListAdapter(ct, recycleGroupWithStates);
					mListView.setAdapter(groupRecycleListAdapter);
					// The first load also sets the last-updated label.
					setLastUpdateTime();
				} else {
					if (!mIsStart) {
						// Appending wraps each group again and adds it to the adapter's own list,
						// so rows already on screen keep their selection.
						List<RecycleGroupWithState> list = groupRecycleListAdapter.getList();
						for (com.fennoro.olftb.bean.jsonbean.RecycleGroupList.Group group : recycleGroupList.data.groups) {
							RecycleGroupWithState newRecycleGroupWithState = new RecycleGroupWithState();
							newRecycleGroupWithState.group = group;
							list.add(newRecycleGroupWithState);
						}
						groupRecycleListAdapter.setList(list);
					} else {
						// A refresh replaces every row, so the all-choose toggle is cleared and
						// hasMoreData is set back to true.
						groupRecycleListAdapter.setList(recycleGroupWithStates);
						isAllChose = false;
						all_chose_iv.setImageResource(R.drawable.circle);
						hasMoreData = true;
						setLastUpdateTime();
					}
					groupRecycleListAdapter.notifyDataSetChanged();
				}
				currentPage = recycleGroupList.data.page.page;
				// Example: with a page total of 3, loading page 3 sets hasMoreData to false and
				// scroll loading stops.
				if (recycleGroupList.data.page.pagetotal == currentPage) {
					hasMoreData = false;
				}
			}
		}
		// Runs whatever the parse outcome, so the overlay and refresh indicators always end.
		load_content.setVisibility(View.GONE);
		mPullListView.onPullDownRefreshComplete();
		mPullListView.onPullUpRefreshComplete();
		mPullListView.setHasMoreData(hasMoreData);
	}

	private void setLastUpdateTime() {
		String text = DateUtil.getTimeByCurrentTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.delete_tv:
			List<String> ids = getSelectData();
			// With nothing chosen the tap does nothing and no request is sent.
			if (ids.size() == 0) {
			}else{
				deleteNetInto(ids);
			}
			break;
		case R.id.all_chose_ll:
			inAllChose();
			break;
		case R.id.resume:
			List<String> ids2 = getSelectData();
			if (ids2.size() == 0) {
			}else{
				sureNetInto(ids2);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Posts the chosen ids for the resume button. Its reply goes to processDeleteData, the same
	 * handler as the delete request, so success in either case removes the chosen rows from this
	 * list.
	 */
	private void sureNetInto(List<String> ids) {
		load_content.setVisibility(View.VISIBLE);
		if (NetWorkUtil.isNetWork(ct)) {
			HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
				@Override
				public void OnGetData(String result) {
					processDeleteData(result);
				}
			});
			String url = "https://www.app-server.example/app/backgroup.html";
			Map<String, String> datas = new HashMap<String, String>();
			datas.put("token", SPManager.getString(ct, "token", ""));
			// Joins the ids with commas and no trailing comma: ids 7, 9 and 12 become "7,9,12".
			StringBuffer proids = new StringBuffer();
			for (int i = 0; i < ids.size(); i++) {
				if (i == ids.size() - 1) {
					proids.append(ids.get(i));
				}else {
					proids.append(ids.get(i) + ",");
				}
			}
			datas.put("ids", proids.toString());
			try {
				httpClientUtil.postRequest(url, datas);
			} catch (Exception e) {
				// Only the overlay is hidden here, since this request does not use the refresh
				// indicators.
				load_content.setVisibility(View.GONE);
				e.printStackTrace();
			}
			
		}else {
			load_content.setVisibility(View.GONE);
			Toast.makeText(ct, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Has the same request shape as sureNetInto but is sent for the delete button.
	 */
	private void deleteNetInto(List<String> ids) {
		load_content.setVisibility(View.VISIBLE);
		if (NetWorkUtil.isNetWork(ct)) {
			HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
				@Override
				public void OnGetData(String result) {
					processDeleteData(result);
				}
			});
			String url = "https://www.app-server.example/app/groupDeleteTrue.html";
			Map<String, String> datas = new HashMap<String, String>();
			datas.put("token", SPManager.getString(ct, "token", ""));
			StringBuffer proids = new StringBuffer();
			for (int i = 0; i < ids.size(); i++) {
				if (i == ids.size() - 1) {
					proids.append(ids.get(i));
				}else {
					proids.append(ids.get(i) + ",");
				}
			}
			datas.put("ids", proids.toString());
			try {
				httpClientUtil.postRequest(url, datas);
			} catch (Exception e) {
				load_content.setVisibility(View.GONE);
				e.printStackTrace();
			}
			
		}else {
			load_content.setVisibility(View.GONE);
			Toast.makeText(ct, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
		}
	}
	
	
	private void processDeleteData(String result) {
		if (deleteItemResult  != null) {
    		deleteItemResult  = null;
    	}
		deleteItemResult = GsonUtils.jsonToBean(result, DeleteItemResult.class, (GroupMangerActivity) ct);
		if(deleteItemResult == null){
			Toast.makeText(ct, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
		}else {
			// Success requires a data block whose success field is the string "true"; on anything
			// else the rows are left as they are.
			if (deleteItemResult.data != null && deleteItemResult.data.success.equals("true")) {
				List<RecycleGroupWithState> recycleGroupWithStates = groupRecycleListAdapter.getList();
        		List<RecycleGroupWithState> newRecycleGroupWithStates = new ArrayList<RecycleGroupWithState>();
        		// Keeps only rows whose isChose is 0, so every chosen row disappears without
        		// reloading from the server; example: rows flagged 1, 0, 1 leave just the middle
        		// one.
        		for (int i = 0; i < recycleGroupWithStates.size(); i++) {
        			RecycleGroupWithState recycleGroupWithState = recycleGroupWithStates.get(i);
        			if (recycleGroupWithState.isChose == 0) {
						newRecycleGroupWithStates.add(recycleGroupWithState);
					}
				}
        		groupRecycleListAdapter.setList(newRecycleGroupWithStates);
        		groupRecycleListAdapter.notifyDataSetChanged();
        		// No row remains chosen afterwards, so the toggle and icon go back to the unchosen
        		// state.
        		isAllChose = false;
        		all_chose_iv.setImageResource(R.drawable.circle);
			}
		}
		// Hidden in every case, including a parse failure.
		load_content.setVisibility(View.GONE);
	}
	
	private List<String> getSelectData() {
		List<RecycleGroupWithState> recycleGroupWithStates = null;
		// Before any data has arrived there is no adapter, so an empty list is returned and the
		// caller sends nothing.
		if (groupRecycleListAdapter == null) {
			recycleGroupWithStates = new ArrayList<RecycleGroupWithState> ();
		}else {
			recycleGroupWithStates = groupRecycleListAdapter.getList();
		}
		List<String> ids = new ArrayList<String>();
		for (RecycleGroupWithState recycleGroupWithState : recycleGroupWithStates) {
			if (recycleGroupWithState.isChose == 1) {
				// Collects group.id, the value the resume and delete requests send.
				ids.add(recycleGroupWithState.group.id);
			}
		}
		return ids;
	}
	
	private void inAllChose() {
		List<RecycleGroupWithState> recycleGroupWithStates = null;
		// Creating an empty adapter here lets the toggle work before the first load; a later
		// page-1 load then reuses it and replaces its rows, since mIsStart is true.
		if (groupRecycleListAdapter == null) {
			recycleGroupWithStates = new ArrayList<RecycleGroupWithState> ();
			groupRecycleListAdapter = new GroupRecycleListAdapter(ct, recycleGroupWithStates);
			mListView.setAdapter(groupRecycleListAdapter);
		}else {
			recycleGroupWithStates = groupRecycleListAdapter.getList();
		}
		// Flips the selection: when every row was chosen, all flags become 0 and the circle icon
		// is shown; otherwise all become 1 and circle1 is shown. Example: three rows with
		// isAllChose false all become 1, and a delete then sends all three ids.
		if (isAllChose) {
			all_chose_iv.setImageResource(R.drawable.circle);
			for (int i = 0; i < recycleGroupWithStates.size(); i++) {
				recycleGroupWithStates.get(i).isChose = 0;
			}
			isAllChose = false;
		}else{
			all_chose_iv.setImageResource(R.drawable.circle1);
			for (int i = 0; i < recycleGroupWithStates.size(); i++) {
				recycleGroupWithStates.get(i).isChose = 1;
			}
			isAllChose = true;
		}
		// The same list is set back and redrawn so the rows show their new flags.
		groupRecycleListAdapter.setList(recycleGroupWithStates);
		groupRecycleListAdapter.notifyDataSetChanged();
	}
}
