/*
 * Lists a brand's groups page by page in a pull-to-refresh list and opens
 * GroupMangerDetailActivity for a tapped row. initData reads "brandCode" and requests page 1;
 * pull-down reloads page 1 and scroll loading requests currentPage + 1, both through getNetData,
 * whose callback runs processData. mIsStart, set just before each request, tells processData
 * whether to replace or append rows, and processData records the page the server returned and
 * whether more remain. Every outcome ends both refresh states so the list can start another load.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.GroupStoreListAdapter;
import com.fennoro.olftb.bean.jsonbean.MyGroupList;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 套系列表
 */
@ContentView(R.layout.product_checked_list)
public class GroupStoreActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.back_ll)
	private LinearLayout back_ll;

	@ViewInject(R.id.load_content)
	private FrameLayout load_content;

	private PullToRefreshListView mPullListView;
	private ListView mListView;
	private GroupStoreListAdapter groupStoreListAdapter;

	/**
	 * Starts true so loading is allowed before the first response; a failed parse keeps the
	 * previous value.
	 */
	private boolean hasMoreData = true;
	/**
	 * True for a page-1 load, whose rows replace the list; false for a next-page load, whose rows
	 * are appended.
	 */
	private boolean mIsStart = true;

	@ViewInject(R.id.product_checked_list_content)
	private FrameLayout product_checked_list_content;

	@ViewInject(R.id.brand_code_value)
	private TextView brand_code_value;

	@ViewInject(R.id.brand_name_value)
	private TextView brand_name_value;

	@ViewInject(R.id.user_name_value)
	private TextView user_name_value;

	@ViewInject(R.id.phone_value)
	private TextView phone_value;

	@ViewInject(R.id.bottom_rl)
	private RelativeLayout bottom_rl;

	private String brandCode;

	private MyGroupList myGroupList;

	/**
	 * Page number reported by the server in the last good response; the next-page request asks for
	 * one more.
	 */
	private int currentPage;

	@Override
	public void initView() {
		bottom_rl.setVisibility(View.GONE);
		back_ll.setOnClickListener(this);
		// The list is built in code and added to the container; more rows load by scrolling to the
		// end, since the pull-up gesture is disabled.
		mPullListView = new PullToRefreshListView(this);
		product_checked_list_content.addView(mPullListView);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mListView = mPullListView.getRefreshableView();
		mListView.setDividerHeight(DeviceUtils.dip2px(this, 1));
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setHorizontalScrollBarEnabled(false);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Passes only the group id, so the detail screen uses its default type of 0.
				Intent intent = new Intent(GroupStoreActivity.this,
						GroupMangerDetailActivity.class);
				intent.putExtra("id",
						groupStoreListAdapter.getList().get(position).groupId);
				startActivity(intent);
			}
		});
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (NetWorkUtil.isNetWork(GroupStoreActivity.this)) {
					mIsStart = true;
					getNetData(1);
				} else {
					// Both refresh states are completed when offline so neither stays in its
					// loading state.
					mPullListView.onPullDownRefreshComplete();
					mPullListView.onPullUpRefreshComplete();
					Toast.makeText(GroupStoreActivity.this,
							R.string.network_not_connected,
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (NetWorkUtil.isNetWork(GroupStoreActivity.this)) {
					mIsStart = false;
					getNetData(currentPage + 1);
				} else {
					Toast.makeText(GroupStoreActivity.this,
							R.string.network_not_connected,
							Toast.LENGTH_SHORT).show();
					mPullListView.onPullDownRefreshComplete();
					mPullListView.onPullUpRefreshComplete();
				}
			}
		});
	}

	@Override
	public void initData() {
		// With no brandCode nothing is requested and the list stays empty.
		brandCode = getIntent().getStringExtra("brandCode");
		if (!TextUtils.isEmpty(brandCode)) {
			load_content.setVisibility(View.VISIBLE);
			if (NetWorkUtil.isNetWork(this)) {
				mIsStart = true;
				getNetData(1);
			} else {
				load_content.setVisibility(View.GONE);
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				Toast.makeText(this, R.string.network_not_connected,
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	private void getNetData(int page) {
		HttpClientUtil httpClientUtil = new HttpClientUtil(
				new OnGetResponseData() {

					@Override
					public void OnGetData(String result) {
						processData(result);
					}
				});
		String url = "https://www.appserver.example/app/getBrandGroups.html";

		Map<String, String> datas = new HashMap<String, String>();
		datas.put("token", SPManager.getString(GroupStoreActivity.this,
				"token", ""));
		// Fixed values: type 3 and 15 rows per page; brandCode goes through DataUtil.clearNullStr
		// before sending.
		datas.put("type", 3 + "");
		datas.put("brandCode", DataUtil.clearNullStr(brandCode));
		datas.put("page", page + "");
		datas.put("pagecount", 15 + "");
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

		myGroupList = GsonUtils.jsonToBean(result, MyGroupList.class, this);
		if (myGroupList == null) {
			Toast.makeText(this, R.string.server_connect_error,
					Toast.LENGTH_SHORT).show();
		} else {
			if (myGroupList.data != null) {
				brand_code_value.setText(myGroupList.data.brand.brandCode);
				brand_name_value.setText(myGroupList.data.brand.brandName);
				user_name_value.setText(myGroupList.data.brand.name);
				phone_value.setText(myGroupList.data.brand.phone);
				// The first good response always creates the adapter with its groups, whatever
				// mIsStart is; later ones either append to the adapter's existing list or replace
				// it.
				if (groupStoreListAdapter == null) {
					groupStoreListAdapter = new GroupStoreListAdapter(this,
							myGroupList.data.groups);
					mListView.setAdapter(groupStoreListAdapter);
					setLastUpdateTime();
				} else {
					if (!mIsStart) {
						List<MyGroupList.Group> list = groupStoreListAdapter.getList();
						for (MyGroupList.Group group : myGroupList.data.groups) {
							list.add(group);
						}
						groupStoreListAdapter.setList(list);
					} else {
						groupStoreListAdapter.setList(myGroupList.data.groups);
						setLastUpdateTime();
					}
					groupStoreListAdapter.notifyDataSetChanged();
				}
				// The last page is found by equality: with pagetotal 3, loading page 3 sets
				// hasMoreData false, while pages 1 and 2 leave it true.
				currentPage = myGroupList.data.page.page;
				if (myGroupList.data.page.pagetotal == currentPage) {
					hasMoreData = false;
				} else {
					hasMoreData = true;
				}
			}
		}
		// Runs on every path, including a null parse, so the overlay and both refresh states
		// always finish.
		load_content.setVisibility(View.GONE);
		mPullListView.onPullDownRefreshComplete();
		mPullListView.onPullUpRefreshComplete();
		mPullListView.setHasMoreData(hasMoreData);
	}

	/**
	 * Called only on the first load and on page-1 reloads, so appending a page leaves the label
	 * unchanged.
	 */
	private void setLastUpdateTime() {
		String text = DateUtil.getTimeByCurrentTime(System
				.currentTimeMillis());
		// 更新显示最近更新时间
		mPullListView.setLastUpdatedLabel(text);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back_ll:
			finish();
			break;

		default:
			break;
		}
	}
}
