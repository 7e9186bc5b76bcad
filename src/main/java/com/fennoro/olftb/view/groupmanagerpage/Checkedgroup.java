/*
 * Shows the server's brand list as a pull-to-refresh list loaded 15 entries per page, and opens
 * GroupCheckedActivity with the tapped brand's code. initView builds the list and its refresh
 * listener, and initData requests page 1. Every request goes through getNetData, whose response
 * callback hands the body to processData. Callers set mIsStart before each getNetData call because
 * processData reads it to choose between replacing the rows (true) and appending them (false).
 * processData stores the page number the server returned in currentPage, which the next pull-up
 * uses to ask for the following page.
 */
package com.fennoro.olftb.view.groupmanagerpage;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.GroupCheckedActivity;
import com.fennoro.olftb.activity.GroupMangerActivity;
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
import java.util.List;
import java.util.Map;

public class Checkedgroup extends BasePage {

	private PullToRefreshListView mPullListView;
	private FrameLayout load_content;
	private FrameLayout product_match_list_content;
	private ListView mListView;
	private OwnBrandsList ownBrandsList;
	private BrandsListAdapter brandsListAdapter;
	/**
	 * Becomes false once the server's current page equals its page total, and is passed to the
	 * list after each response so scroll loading stops.
	 */
	private boolean hasMoreData = true;
	private boolean mIsStart = true;
	/**
	 * Holds the page number from the last response, not the one requested; a pull-up asks for this
	 * plus one.
	 */
	private int currentPage;
	
	public Checkedgroup(Context ct) {
		super(ct);
	}

	@Override
	public View initView(LayoutInflater mInflater) {
		View view = mInflater.inflate(R.layout.product_match_list, null);
		product_match_list_content = (FrameLayout) view.findViewById(R.id.product_match_list_content);
		load_content = (FrameLayout) view.findViewById(R.id.load_content);
		hasMoreData = true;
		mIsStart = true;
		mPullListView = new PullToRefreshListView(ct);
		product_match_list_content.addView(mPullListView);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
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
					// Example: after page 2 has loaded, currentPage is 2 and this asks for page 3.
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
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ct, GroupCheckedActivity.class);
				// The row position indexes the adapter's list directly, so rows and list entries
				// must stay in the same order.
				intent.putExtra("brandCode", brandsListAdapter.getList().get(position).brandcode);
				ct.startActivity(intent);
			}
		});
		return view;
	}

	@Override
	public void initData() {
		load_content.setVisibility(View.VISIBLE);
		if (NetWorkUtil.isNetWork(ct)) {
			mIsStart = true;
			getNetData(1);
		}else {
			// The overlay shown just above is hidden again because no request is made.
			load_content.setVisibility(View.GONE);
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			Toast.makeText(ct, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
		}
	}
	
	//获取网络数据
    private void getNetData(int page) {
    	HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String result) {
				processData(result);
			}
		});
    	String url = "https://www.app-server.example/app/getProGroupBrands.html";
    	Map<String, String> datas = new HashMap<String, String>();
    	datas.put("token", SPManager.getString(ct, "token", ""));
    	datas.put("page", String.valueOf(page));
    	datas.put("pagecount", "15");
    	try {
			httpClientUtil.postRequest(url , datas);
		} catch (Exception e) {
			// If posting throws, processData never runs, so its cleanup of the overlay and
			// indicators is repeated here.
			load_content.setVisibility(View.GONE);
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			e.printStackTrace();
		}
	}
    
    //处理数据
    private void processData(String result) {
    	if (ownBrandsList != null) {
    		ownBrandsList = null;
    	}
    	// The cast requires the page's Context to be a GroupMangerActivity; a null result means
    	// the body could not be parsed, and only the error toast is shown.
    	ownBrandsList = GsonUtils.jsonToBean(result, OwnBrandsList.class, (GroupMangerActivity) ct);
    	if(ownBrandsList == null){
    		Toast.makeText(ct, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
    	}else{
    		if(ownBrandsList.data != null){
            	// The first successful response creates the adapter from this page's brands; later
            	// responses reuse it.
            	if (brandsListAdapter == null) {
        			brandsListAdapter = new BrandsListAdapter(ct, ownBrandsList.data.brands);
        			mListView.setAdapter(brandsListAdapter);
        		}else {
        			if (!mIsStart) {
        				// Appending adds each new brand to the adapter's own list, so earlier
        				// pages stay on screen.
        				List<OwnBrandsList.Brand> list = brandsListAdapter.getList();
            			for (OwnBrandsList.Brand daBrand : ownBrandsList.data.brands) {
							list.add(daBrand);
						}
            			brandsListAdapter.setList(list);
    				}else {
    					// A refresh replaces all rows and sets hasMoreData back to true, so a list
    					// that had reached its last page can scroll-load again.
    					brandsListAdapter.setList(ownBrandsList.data.brands);
    					hasMoreData = true;
    					setLastUpdateTime();
    				}
            		brandsListAdapter.notifyDataSetChanged();
        		}
            	currentPage = ownBrandsList.data.page.page;
            	// Example: with a page total of 4, loading page 4 sets hasMoreData to false and
            	// the list stops offering further pages.
            	if (ownBrandsList.data.page.pagetotal == currentPage) {
        			hasMoreData = false;
        		}
            }
    	}
    	// Runs whatever the parse outcome, so the loading overlay and both refresh indicators
    	// always end.
    	load_content.setVisibility(View.GONE);
		mPullListView.onPullDownRefreshComplete();
		mPullListView.onPullUpRefreshComplete();
		mPullListView.setHasMoreData(hasMoreData);
    }
    
    private void setLastUpdateTime() {
		String text = DateUtil.getTimeByCurrentTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}
}
