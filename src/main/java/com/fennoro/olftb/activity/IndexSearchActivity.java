/*
 * Searches posts by keyword across three tabs and pages the results into one RecyclerView. The
 * tabs are 公社 (type 10), 动态 (type 14) and 商品 (type 23). The first load, a tab switch, a keyboard
 * search, a history-tag tap, pull-to-refresh and load-more each set or advance the page field and
 * then call getNetProsData. That method adds the keyword to a comma-separated history stored
 * through SPManager under "index_search", then posts the request. Its callback drops any response
 * whose type or page no longer match the fields, fills or extends currAdapter, and swaps that
 * adapter and its layout manager onto the list.
 */
package com.fennoro.olftb.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.HomeIndexProAdapter;
import com.fennoro.olftb.adapter.IndexSearchCircleGroupAdapter;
import com.fennoro.olftb.adapter.InterestCirclePostAdapter;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.bean.jsonbean.InterestCirclePostBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.XTabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.next.tagview.TagCloudView;

/**
 * 搜索页面
 */
@ContentView(R.layout.activity_index_search)
public class IndexSearchActivity extends BaseActivity implements BaseRecyclerAdapter.OnLoadMoreListener {

	@ViewInject(R.id.swipeLayout)
	SwipeRefreshLayout swipeLayout;

	@ViewInject(R.id.rv_list)
	RecyclerView mRecycleView;

	@ViewInject(R.id.ed_search)
	private EditText ed_search;

	@ViewInject(R.id.tv_cancel)
	private TextView tv_cancel;

	@ViewInject(R.id.tagHistory)
	TagCloudView tagHistory;

	@ViewInject(R.id.llHistory)
	LinearLayout llHistory;

	@ViewInject(R.id.nodata)
	LinearLayout nodata;

	@ViewInject(R.id.ivDel)
	ImageView ivDel;

	@ViewInject(R.id.tabLayout)
	XTabLayout tabLayout;

	/**
	 * One-based page number. It is reset to 1 for each new query and raised by
	 * onLoadMoreRequested, and the response callback compares it with the page it sent.
	 */
	private int page = 1;
	private int pageSize = 10;
	//每次请求的内容
	private String currSortString;

	//默认搜索的公社类型
	private int currPostType= 10;

	InterestCirclePostAdapter postAdapter;
	IndexSearchCircleGroupAdapter circleGroupAdapter;
	/**
	 * Adapter that receives the next response. It is one of the three adapters above and is chosen
	 * by the selected tab.
	 */
	BaseRecyclerAdapter currAdapter;

	HomeIndexProAdapter proAdapter;

	/**
	 * The grid is used only for goods results. The linear manager is used for every other type.
	 */
	StaggeredGridLayoutManager staggeredGridLayoutManager;
	LinearLayoutManager linearLayoutManager;

	@Override
	public void initView() {
		// 公社 动态 商品

		tabLayout.addTab(tabLayout.newTab().setText("公社"));
		tabLayout.addTab(tabLayout.newTab().setText("动态"));
		tabLayout.addTab(tabLayout.newTab().setText("商品"));


		tabLayout.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(XTabLayout.Tab tab) {
				// Type 14 is the fallback when the tab text matches none of the three cases.
				int postType = 14;
				switch (tab.getText().toString()) {
					case "公社":
						postType = 10;
						break;
					case "动态":
						postType = 14;
						break;
					case "商品":
						postType = 23;
						break;
				}


				// The adapter is switched before the request, so the response callback writes into
				// the adapter for the new tab.
				if(postType==10){
					currAdapter=circleGroupAdapter;
				}else	if(postType==23){
					currAdapter=proAdapter;
				}else{
					currAdapter=postAdapter;
				}


				page = 1;
				getNetProsData(ed_search.getText().toString(), postType);
			}

			@Override
			public void onTabUnselected(XTabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(XTabLayout.Tab tab) {

			}
		});


	}

	@Override
	public void initData() {


		tv_cancel.setOnClickListener((v) -> {
			finish();
		});

		ed_search.setOnEditorActionListener((textView, actionId, keyEvent) -> {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				// Blank input is ignored. Returning false leaves the editor's default handling of
				// the action in place.
				if (!TextUtils.isEmpty(textView.getText().toString())) {
					if (llHistory.getVisibility() == View.VISIBLE) {
						llHistory.setVisibility(View.GONE);
					}
					page = 1;
					getNetProsData(textView.getText().toString(),currPostType);
				}
			}
			return false;
		});

		staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
		linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
		mRecycleView.setLayoutManager(linearLayoutManager);
		postAdapter = new InterestCirclePostAdapter(context);
		circleGroupAdapter = new IndexSearchCircleGroupAdapter(context);
		proAdapter  = new HomeIndexProAdapter(context);

		// postAdapter is attached first, but currAdapter is the group adapter. The first response
		// callback reaches the check near the end of getNetProsData and attaches currAdapter.
		currAdapter=circleGroupAdapter;
		mRecycleView.setAdapter(postAdapter);

		// Initial load with an empty keyword for the default type 10.
		getNetProsData("",currPostType);

		llHistory.setOnClickListener((v) -> {
		});

		swipeLayout.setOnRefreshListener(() -> {
			page = 1;
			getNetProsData(ed_search.getText().toString(),currPostType);
		});


		String searchStr = SPManager.getString(context, "index_search", "");
		if (!TextUtils.isEmpty(searchStr)) {
			// The words are copied into an ArrayList because the list from Arrays.asList is
			// fixed-size and remove would throw. remove("") drops only the first empty entry; for
			// example, "a,,b" gives [a, "", b] and then [a, b].
			String[] split = searchStr.split(",");
			List<String> tags = Arrays.asList(split);
			List<String> list = new ArrayList<>(tags);
			list.remove("");
			tagHistory.setTags(list);
			// The lambda captures this list, so a tap uses the words loaded when the screen
			// opened.
			tagHistory.setOnTagClickListener((int position) -> {
				llHistory.setVisibility(View.GONE);
				ed_search.setText(list.get(position));
				ed_search.setSelection(ed_search.getText().length());
				page = 1;
				getNetProsData(ed_search.getText().toString(),currPostType);
			});
			ivDel.setVisibility(list.size() <= 0 ? View.GONE : View.VISIBLE);
		}
		ivDel.setOnClickListener((v) -> {
			// Clearing stores an empty history and empties the tag view, but the click listener
			// set above stays attached.
			SPManager.saveString(context, "index_search", "");
			tagHistory.setTags(new ArrayList<>());
			v.setVisibility(View.GONE);
		});
	}


	@Override
	public void onLoadMoreRequested() {
		// The page is advanced before the request. A response for an older page is then dropped by
		// the page check in the callback.
		page += 1;
		getNetProsData(ed_search.getText().toString(),currPostType);
	}

	private void getNetProsData(String sortString,int currPostType) {


		String searchStr = SPManager.getString(context, "index_search", "");
		// The check is a substring test on the whole stored string, so a query already inside the
		// history is not appended. For example, "ab" is skipped when "abc" is stored.
		if (!searchStr.contains(sortString)) {
			SPManager.saveString(context, "index_search", TextUtils.isEmpty(searchStr) ? sortString : searchStr + "," + sortString);
		}

		showLoadingDialog();

		// The page at send time is captured so the callback can tell whether a newer request has
		// since changed page.
		final int requestPage = page;
		HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String data) {

				if (swipeLayout.isRefreshing()) {
					swipeLayout.setRefreshing(false);
				}
				currSortString=sortString;

				dismissLoadingDialog();
				// Stale responses are dropped. Suppose the user switches from type 14 to 23 while
				// a type-14 request is pending: the field now holds 23, so the type-14 data is
				// ignored.
				if (currPostType != IndexSearchActivity.this.currPostType || requestPage != page) {
					return;
				}
				InterestCirclePostBean postBean = GsonUtils.jsonToBean(data, InterestCirclePostBean.class);
			  if (postBean!=null) {

				  // the list is chosen by the type of the latest request
				  int postType = IndexSearchActivity.this.currPostType;
				  // Type 7 reads activities, 23 products, 14 personal posts, 25 others, and any
				  // other type, including 10, reads communities.
				  List posts=null;
				  if(postType==7){
					  //活动
					   posts=postBean.getData().getActivitys();
				  }else if(postType==23){
					  posts=postBean.getData().getProducts();
				  }else if(postType==14){
					  //个人动态
					  posts=postBean.getData().getPersonals();
				  }else if(postType==25){
					  posts=postBean.getData().getOthers();
				  }else{
					  posts=postBean.getData().getCommunties();
				  }


				//更新适配器数据源
				if (page == 1) {
					// Page 1 replaces the adapter's data and shows the empty view when nothing
					// came back. A later page appends the items and notifies only the inserted
					// range.
					currAdapter.setDatas(posts);
					nodata.setVisibility(posts.size() == 0 ? View.VISIBLE : View.GONE);
				} else {
					if (posts.size() > 0) {
						int start = currAdapter.getDatas().size();
						currAdapter.getDatas().addAll(posts);
						currAdapter.notifyItemRangeInserted(start, posts.size());
					}
				}

				//更新适配器加载更多状态
				if (posts.size() > 0) {
					// The footer and listener stay on while a page returns items. An empty page
					// turns both off, which ends paging.
					currAdapter.setOnLoadMoreListener(IndexSearchActivity.this);
					currAdapter.setLoadMoreView(R.layout.pull_to_load_footer);
				} else {
					currAdapter.setOnLoadMoreListener(null);
					currAdapter.setLoadMoreView(0);
					currAdapter.notifyDataSetChanged();
				}
			  } else {
					currAdapter.setOnLoadMoreListener(null);
					currAdapter.setLoadMoreView(0);
				}
				// The adapter is reattached only when the tab changed, so the list is not rebuilt
				// on every page.
				if(mRecycleView.getAdapter()!=currAdapter){
					mRecycleView.setAdapter(currAdapter);
				}
				// Only type 23 (goods) uses the two-column staggered grid. Every other type uses the
				// vertical list.
				if(IndexSearchActivity.this.currPostType==23){
					mRecycleView.setLayoutManager(staggeredGridLayoutManager);
				}else{
					mRecycleView.setLayoutManager(linearLayoutManager);
				}
			}
		});
		String url = RequestUrlPaths.BASE_PATH + "forumjson/homeDynamicSearch.html";

		Map<String, String> map = new HashMap<>();
		map.put("token", SPManager.getString(this, "token", ""));
		map.put("page", String.valueOf(page));
		map.put("pageSize", String.valueOf(pageSize));
		map.put("sortString", sortString);
		map.put("postType", String.valueOf(currPostType));

		// This runs after the request map is built and before posting, so the field always names
		// the newest request's type for the stale check.
		this.currPostType=currPostType;

		try {
			httpClientUtil.postRequest(url, map);
		} catch (Exception e) {
			e.printStackTrace();
			// If posting throws, no callback will run to hide the loading dialog, so it is hidden
			// here.
			dismissLoadingDialog();
		}
	}

}
