/*
 * Shows a paged, pull-to-refresh list of customers requested from customer/get.html with type "0",
 * displayed through CustomerAdapter. initView sets up the list and listeners and has to run before
 * initData. Page 1 (mIsStart true) replaces the rows, and currentPage+1 (mIsStart false) appends
 * to them. processData parses each reply into bean, updates the adapter and the no-data view, and
 * stores the reported page number and whether more pages exist. Tapping a row does nothing.
 */
package com.fennoro.olftb.view.acommentpage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.activity.ClientActivity;
import com.fennoro.olftb.adapter.CustomerAdapter;
import com.fennoro.olftb.bean.jsonbean.GetCustomer;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;
import com.fennoro.olftb.view.BasePage;
import com.fennoro.olftb.view.pulltorefresh.PullToRefreshBase;
import com.fennoro.olftb.view.pulltorefresh.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 非会员
 * 
 */
public class UnVIPPage extends  BasePage {
	private FrameLayout product_match_list_content;

	private LinearLayout layout_nodata;
	private PullToRefreshListView mPullListView;
	private ListView mListView;
	
	/**
	 * Holds the CustomerAdapter that shows the customer rows.
	 */
	private CustomerAdapter orderCommentListAdapter;
	
	
	
	
	/**
	 * The last parsed reply, replaced on every response.
	 */
	private GetCustomer bean;
	
	/**
	 * Page number taken from the last reply. Pull-up requests one more than this.
	 */
	private int currentPage;
	
	private boolean hasMoreData = true;
	/**
	 * Chooses whether the next reply replaces the rows (true) or appends to them (false). It is
	 * set just before each request.
	 */
	private boolean  mIsStart=true;
	public UnVIPPage(Context context) {
		super(context);
	}

	@Override
	public View initView(LayoutInflater infalter) {
		View view = infalter.inflate(
				R.layout.product_match_list, null);
		product_match_list_content = (FrameLayout) view.findViewById(R.id.product_match_list_content);
		layout_nodata=(LinearLayout)view.findViewById(R.id.layout_nodata);
		hasMoreData=true;
		mIsStart=true;

		mPullListView = new PullToRefreshListView(ct);
		product_match_list_content.addView(mPullListView);
		// 设置是否支持下拉更多
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true); 
		//设置PullToRefreshListView的刷新监听器
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			/**
			 * 下拉更新回调函数
			 * */
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(NetWorkUtil.isNetWork(ct)){
					mIsStart=true;
					getNetData(1);
				}else{
					mPullListView.onPullDownRefreshComplete();
					mPullListView.onPullUpRefreshComplete();
					// Both indicators are stopped so the list does not stay refreshing while
					// offline.
					YGApplication.showToast(ct, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
				}
				
			}
			/**
			 * 上拉加载回调函数
			 * */
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(NetWorkUtil.isNetWork(ct)){
					mIsStart=false;
					// For example, after a reply with page 2, this asks for page 3.
					getNetData(currentPage+1);
				}else{
					YGApplication.showToast(ct, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
					mPullListView.onPullDownRefreshComplete();
					mPullListView.onPullUpRefreshComplete();
				}
				
			}
		});
		
		mListView = mPullListView.getRefreshableView();
		mListView.setVerticalScrollBarEnabled(false);
		// 去除ScrollView滚动条
		mListView.setHorizontalScrollBarEnabled(false);
		// The item listener has an empty body, so tapping a customer does nothing.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		     
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                    int position, long arg3) {
                
            }
        });
		return view;
	}

	@Override
	public void initData() {
		if(NetWorkUtil.isNetWork(ct)){
			mIsStart=true;
			getNetData(1);
		}else{
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			YGApplication.showToast(ct, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
		}
	}
	
	
	private void getNetData(int page){
		HttpClientUtil httpClientUtil=new HttpClientUtil(new OnGetResponseData() {
			
			@Override
			public void OnGetData(String result) {
				processData(result);
			}
		});
		String url=RequestUrlPaths.BASE_URL_PATH+"customer/get.html";
		Map<String ,String> map=new HashMap<String, String>();
		map.put("token", SPManager.getString(ct, "token", ""));
		// No pagecount is sent, so the page size is left to the server.
		map.put("page", page+"");
		//0为非会员 1为会员
		map.put("type", "0");
		try {
			httpClientUtil.postRequest(url, map);
		} catch (Exception e) {
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			e.printStackTrace();
		}
	}

	private void processData(String result) {
		if(bean!=null){
			bean=null;
		}
		// ct must be a ClientActivity for this cast to succeed. A null result is shown as a server
		// error toast.
		bean = GsonUtils.jsonToBean(result, GetCustomer.class, (ClientActivity)ct);
		
		if (bean == null) {
			YGApplication.showToast(ct,R.string.server_connect_error , Toast.LENGTH_SHORT).show();
		} else if (bean != null) {
				// The first reply builds the adapter, and the no-data layout is shown only when
				// its users list is empty.
				if (orderCommentListAdapter == null) {
					if(bean.data.users.size()>0){
						layout_nodata.setVisibility(View.GONE);
					}else{
						layout_nodata.setVisibility(View.VISIBLE);
					}
					orderCommentListAdapter = new CustomerAdapter(ct, bean.data.users);
					mListView.setAdapter(orderCommentListAdapter);
				} else {
					if (mIsStart) {
						// A fresh page-1 load resets hasMoreData before the rows are replaced.
						hasMoreData = true;
						if(bean.data.users.size()>0){
							layout_nodata.setVisibility(View.GONE);
						}else{
							layout_nodata.setVisibility(View.VISIBLE);
						}
						orderCommentListAdapter.setList(bean.data.users);
					} else {
						List<GetCustomer.User> commentList=orderCommentListAdapter.getList();
						// Appends: for example, 10 rows followed by a page of 10 users gives 20
						// rows.
						commentList.addAll(bean.data.users);
						orderCommentListAdapter.setList(commentList);
						hasMoreData = true; 
						setLastUpdateTime(); 
					}
					orderCommentListAdapter.notifyDataSetChanged();
				}
				currentPage = bean.data.page.page;
				// hasMoreData becomes false when the reply's page equals pagetotal, for example
				// page 2 of 2.
				if(bean.data.page.pagetotal==currentPage){
					hasMoreData=false;
				}
				
		}
		// Runs after every reply so both indicators stop and the footer reflects hasMoreData.
		mPullListView.onPullDownRefreshComplete();
		mPullListView.onPullUpRefreshComplete();
		mPullListView.setHasMoreData(hasMoreData); 
	}
	
	
	private void setLastUpdateTime() {
		// Called only after an append, to label the list with the current time.
		String text = DateUtil.getTimeByCurrentTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

}
