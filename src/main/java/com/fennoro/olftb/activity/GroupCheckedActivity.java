/*
 * Shows one brand's groups in a paged pull-to-refresh list. The user can select rows one by one or
 * all at once and delete the selected ones on the server. initData reads brandCode from the intent
 * and fetches page 1. A pull down fetches page 1 again and a scroll to the end fetches the next
 * page, with mIsStart telling processData whether to replace or append the adapter's rows. Delete
 * runs from onClick through getSelectData and sureNetInto to processDeleteData, which removes the
 * deleted rows locally instead of reloading.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.GroupUncheckListAdapter;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.bean.jsonbean.MyGroupList;
import com.fennoro.olftb.bean.jsonbean.MyGroupWithState;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DataUtil;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.DeviceUtils;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;
import com.fennoro.olftb.view.pulltorefresh.PullToRefreshBase;
import com.fennoro.olftb.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.product_checked_list)
public class GroupCheckedActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.back_ll)
	private LinearLayout back_ll;
	@ViewInject(R.id.all_chose_ll)
	private LinearLayout all_chose_ll;
	@ViewInject(R.id.all_chose_iv)
	private ImageView all_chose_iv;
	@ViewInject(R.id.delete_tv)
	private TextView delete_tv;
	@ViewInject(R.id.title_bar_tv)
	private TextView title_bar_tv;
	@ViewInject(R.id.brand_code_value)
	private TextView brand_code_value;
	@ViewInject(R.id.user_name_value)
	private TextView user_name_value;
	@ViewInject(R.id.phone_value)
	private TextView phone_value;
	@ViewInject(R.id.brand_name_value)
	private TextView brand_name_value;

    @ViewInject(R.id.product_checked_list_content)
    private FrameLayout product_checked_list_content;
    @ViewInject(R.id.load_content)
    private FrameLayout load_content;

	private PullToRefreshListView mPullListView;
	/**
	 * Page number last reported by the server, not the one requested; the next scroll load asks
	 * for currentPage + 1.
	 */
	private int currentPage;
	/**
	 * Whether the server has pages beyond currentPage; passed to the list after each response and
	 * left unchanged when a response carries no data.
	 */
	private boolean hasMoreData = true;
	/**
	 * True while the pending request is a fresh load of page 1, so processData replaces the rows;
	 * false for a scroll load, so it appends.
	 */
	private boolean mIsStart = true;

	private GroupUncheckListAdapter groupUncheckListAdapter;
	private MyGroupList myGroupList;
	private String brandCode;
	private DeleteItemResult deleteItemResult;
	/**
	 * State of the select-all toggle that inAllChose flips; reset to false whenever the rows are
	 * replaced and after a successful delete.
	 */
	private boolean isAllChose = false;
	private ListView mListView;

	@Override
	public void initView() {
		back_ll.setOnClickListener(this);
		all_chose_ll.setOnClickListener(this);
		delete_tv.setOnClickListener(this);

		title_bar_tv.setText("组合列表");

		// The list is built in code and added to the frame, so mPullListView and mListView exist
		// only after initView has run.
		mPullListView = new PullToRefreshListView(this);
		product_checked_list_content.addView(mPullListView);

		// Further pages come only from scroll-to-end loading; the pull-up gesture is switched off.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mListView = mPullListView.getRefreshableView();
		mListView.setDividerHeight(DeviceUtils.dip2px(this, 1));
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setHorizontalScrollBarEnabled(false);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(GroupCheckedActivity.this, GroupMangerDetailActivity.class);
				// The clicked position indexes the adapter's row list directly to get the group's
				// groupId for the detail screen.
				intent.putExtra("id", groupUncheckListAdapter.getList().get(position).group.groupId);
				startActivity(intent);
			}
		});

		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (NetWorkUtil.isNetWork(GroupCheckedActivity.this)) {
					mIsStart = true;
					// Page 1 with mIsStart true makes processData replace the rows and clear the
					// select-all state.
					getNetData(1);
				} else {
					// The offline branch sends no request, so both completion calls are made here
					// to stop whichever indicator is active.
					mPullListView.onPullDownRefreshComplete();
					mPullListView.onPullUpRefreshComplete();
					Toast.makeText(GroupCheckedActivity.this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (NetWorkUtil.isNetWork(GroupCheckedActivity.this)) {
					// With mIsStart false processData appends the result; for example, after page
					// 2 was loaded this asks for page 3.
					mIsStart = false;
					getNetData(currentPage + 1);
				} else {
					Toast.makeText(GroupCheckedActivity.this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
					mPullListView.onPullDownRefreshComplete();
					mPullListView.onPullUpRefreshComplete();
				}
			}
		});
	}

	@Override
	public void initData() {
		brandCode = getIntent().getStringExtra("brandCode");
		// With no brandCode nothing is requested and the list stays empty.
		if (!TextUtils.isEmpty(brandCode)) {
            // The loading overlay is hidden again in processData or on each failure path.
            load_content.setVisibility(View.VISIBLE);
			if (NetWorkUtil.isNetWork(this)) {
				mIsStart = true;
				getNetData(1);
			} else {
                load_content.setVisibility(View.GONE);
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				Toast.makeText(this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void getNetData(int page) {
		HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String result) {
				processData(result);
			}
		});
		String url = "https://www.shop.example/app/getBrandGroups.html";
		Map<String, String> datas = new HashMap<String, String>();

		// Posts the stored token, brandCode passed through DataUtil.clearNullStr, and the page
		// number, asking for 15 groups per page.
		datas.put("token", SPManager.getString(this, "token", ""));
		datas.put("type", "2");
		datas.put("brandCode", DataUtil.clearNullStr(brandCode));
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
		if (myGroupList != null) {
			myGroupList = null;
		}
		// If parsing fails, a toast is shown and the rows, currentPage and hasMoreData keep their
		// old values; the same holds without a toast when data is null.
		myGroupList = GsonUtils.jsonToBean(result, MyGroupList.class, this);
		if (myGroupList == null) {
			Toast.makeText(this, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
		} else {
			if (myGroupList.data != null) {
				// The brand header is refilled from every response, whatever the page.
				brand_code_value.setText(myGroupList.data.brand.brandCode);
				brand_name_value.setText(myGroupList.data.brand.brandName);
				user_name_value.setText(myGroupList.data.brand.name);
				phone_value.setText(myGroupList.data.brand.phone);
				// Each group is wrapped in a new MyGroupWithState, so new rows start with the
				// default selection state.
				List<MyGroupWithState> myGroupWithStates = new ArrayList<MyGroupWithState>();
				for (int i = 0; i < myGroupList.data.groups.size(); i++) {
					MyGroupWithState myGroupWithState = new MyGroupWithState();
					myGroupWithState.group = myGroupList.data.groups.get(i);
					myGroupWithStates.add(myGroupWithState);
				}
				// The first response creates the adapter whatever mIsStart is; later responses
				// update the existing one.
				if (groupUncheckListAdapter == null) {
					groupUncheckListAdapter = new GroupUncheckListAdapter(this, myGroupWithStates, 2);
					mListView.setAdapter(groupUncheckListAdapter);
					setLastUpdateTime();
				} else {
					if (!mIsStart) {
						// Appending adds to the adapter's own list and hands it back, so earlier
						// rows keep their selection.
						List<MyGroupWithState> lastProducts = groupUncheckListAdapter.getList();
						for (int i = 0; i < myGroupList.data.groups.size(); i++) {
							MyGroupWithState newMyGroupWithState = new MyGroupWithState();
							newMyGroupWithState.group = myGroupList.data.groups.get(i);
							lastProducts.add(newMyGroupWithState);
						}
						groupUncheckListAdapter.setList(lastProducts);
					} else {
						// A refresh drops all selections, so the select-all toggle and its icon
						// are reset to match.
						groupUncheckListAdapter.setList(myGroupWithStates);
						isAllChose = false;
						all_chose_iv.setImageResource(R.drawable.circle);
						setLastUpdateTime();
					}
					groupUncheckListAdapter.notifyDataSetChanged();
				}

				// hasMoreData is false only when the server's page equals pagetotal: page 3 of 3
				// stops scroll loading, page 2 of 3 allows it.
				currentPage = myGroupList.data.page.page;
				if (myGroupList.data.page.pagetotal == currentPage) {
					hasMoreData = false;
				} else {
					hasMoreData = true;
				}

			}
		}
        // Runs for every response, parsed or not, so neither the overlay nor the refresh
        // indicators keep spinning.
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
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_ll:
				finish();
				break;
			case R.id.delete_tv:
				List<String> ids = getSelectData();
				// An empty selection sends nothing.
				if (ids.size() != 0) {
					sureNetInto(ids);
				}
				break;
			case R.id.all_chose_ll:
				inAllChose();
				break;
		}
	}

	private void sureNetInto(List<String> ids) {
        // The overlay is shown before the network check, so every exit below that does not reach
        // processDeleteData hides it itself.
        load_content.setVisibility(View.VISIBLE);
		if (NetWorkUtil.isNetWork(this)) {
			HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
				@Override
				public void OnGetData(String result) {
					processDeleteData(result);
				}
			});
			String url = "https://www.shop.example/app/groupDelete.html";
			Map<String, String> datas = new HashMap<String, String>();

			datas.put("token", SPManager.getString(this, "token", ""));
			// Joins the ids with commas and no trailing comma; for example 4, 9 and 12 become
			// "4,9,12".
			StringBuffer proids = new StringBuffer();
			for (int i = 0; i < ids.size(); i++) {
				if (i == ids.size() - 1) {
					proids.append(ids.get(i));
				} else {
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
		} else {
            load_content.setVisibility(View.GONE);
			Toast.makeText(this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
		}
	}

	private void processDeleteData(String result) {
		if (deleteItemResult != null) {
			deleteItemResult = null;
		}
		deleteItemResult = GsonUtils.jsonToBean(result, DeleteItemResult.class, this);
		if (deleteItemResult == null) {
			Toast.makeText(this, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
		} else {
            // Only a data.success equal to the string "true" counts as a completed delete; any
            // other answer leaves the rows untouched.
            if (deleteItemResult.data != null && deleteItemResult.data.success.equals("true")) {
                List<MyGroupWithState> myGroupWithStates = groupUncheckListAdapter.getList();
                // Rows with isChose 0 are kept and every other row is removed, while getSelectData
                // sent the rows whose flag was 1.
                List<MyGroupWithState> newMyGroupWithStates = new ArrayList<MyGroupWithState>();
                for (int i = 0; i < myGroupWithStates.size(); i++) {
                    MyGroupWithState myGroupWithState = myGroupWithStates.get(i);
                    if (myGroupWithState.isChose == 0) {
                        newMyGroupWithStates.add(myGroupWithState);
                    }
                }
                groupUncheckListAdapter.setList(newMyGroupWithStates);
                groupUncheckListAdapter.notifyDataSetChanged();
                isAllChose = false;
                all_chose_iv.setImageResource(R.drawable.circle);
            }
        }
        // Hidden on every outcome, including a failed parse.
        load_content.setVisibility(View.GONE);
	}

	/**
	 * Returns group.id for each row whose isChose is 1; with no adapter yet the result is empty,
	 * which onClick ignores.
	 */
	private List<String> getSelectData() {
		List<MyGroupWithState> myGroupWithStates;
		if (groupUncheckListAdapter == null) {
			myGroupWithStates = new ArrayList<MyGroupWithState>();
		} else {
			myGroupWithStates = groupUncheckListAdapter.getList();
		}
		List<String> ids = new ArrayList<String>();
		for (MyGroupWithState myGroupWithState : myGroupWithStates) {
			if (myGroupWithState.isChose == 1) {
				ids.add(myGroupWithState.group.id);
			}
		}
		return ids;
	}

	private void inAllChose() {
		List<MyGroupWithState> myGroupWithStates;
		// Tapping select-all before any response creates an empty adapter, so the first response
		// then takes processData's update branch instead of creating one.
		if (groupUncheckListAdapter == null) {
			myGroupWithStates = new ArrayList<MyGroupWithState>();
			groupUncheckListAdapter = new GroupUncheckListAdapter(this, myGroupWithStates, 2);
			mListView.setAdapter(groupUncheckListAdapter);
		} else {
			myGroupWithStates = groupUncheckListAdapter.getList();
		}

		// Sets every row to the opposite of the current toggle: all 0 with the plain circle when
		// set, all 1 with circle1 otherwise.
		if (isAllChose) {
			all_chose_iv.setImageResource(R.drawable.circle);
			for (int i = 0; i < myGroupWithStates.size(); i++) {
				myGroupWithStates.get(i).isChose = 0;
			}
			isAllChose = false;
		} else {
			all_chose_iv.setImageResource(R.drawable.circle1);
			for (int i = 0; i < myGroupWithStates.size(); i++) {
				myGroupWithStates.get(i).isChose = 1;
			}
			isAllChose = true;
		}
		groupUncheckListAdapter.setList(myGroupWithStates);
		groupUncheckListAdapter.notifyDataSetChanged();
	}
}
