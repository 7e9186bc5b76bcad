/*
 * Shows the orders that already have a comment as a pull-to-refresh list that loads 15 orders per
 * page, and lets the user post an action on one order and drop it from the list. initView builds
 * the list and its listeners, so it must run before initData, which uses mPullListView. initData
 * and pull-down request page 1 with mIsStart true, while pull-up requests currentPage+1 with
 * mIsStart false. Every reply goes to processData, which creates the adapter, replaces its list or
 * appends to it, then records currentPage and hasMoreData. An order action posts to sureOrder.html
 * from handleOrder, and processHandleOrder removes that order when the reply reports success.
 */
package com.fennoro.olftb.view.acommentpage;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.CommentMangerActivity;
import com.fennoro.olftb.activity.OrderDetailActivity;
import com.fennoro.olftb.adapter.OrderCommentListAdapter;
import com.fennoro.olftb.bean.jsonbean.CommentMangerList;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.interfaces.OnOrderClickListener;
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

 /**
 * 已点评
 */
public class Commented extends BasePage {
    /**
     * Set back to true after each page is taken in, and set false when the page number in the
     * reply equals pagetotal. processData passes it to setHasMoreData, so scroll loading stops on
     * the last page.
     */
    private boolean hasMoreData = true;
    private CommentMangerList commentMangerList;
    /**
     * Holds the page number reported in the last parsed reply, not the page that was asked for. It
     * starts at 0, so a pull-up before any reply asks for page 1.
     */
    private int currentPage;
    private FrameLayout product_match_list_content;
    /**
     * Set just before each request. True makes the reply replace the list and false makes it
     * append. Only one flag is kept, so each reply is read by whichever request set it last.
     */
    private boolean  mIsStart=true;
    private PullToRefreshListView mPullListView;
    private ListView mListView;
    private LinearLayout layout_nodata;
    private OrderCommentListAdapter orderCommentListAdapter;
    private DeleteItemResult deleteItemResult;
    /**
     * Handed to the adapter. When there is no network, a tap only shows a toast and no request is
     * sent.
     */
    private OnOrderClickListener onOrderClickListener=new OnOrderClickListener() {
		
		@Override
		public void onOrderClick(int position, int type) {
			if(NetWorkUtil.isNetWork(ct)){
				handleOrder(position,type);
			}else{
				Toast.makeText(ct, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
			}
		}
	};
    
	public Commented(Context context) {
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

		// Created in code and placed inside the inflated frame. initData's offline path calls it,
		// so initView has to come first.
		mPullListView = new PullToRefreshListView(ct);
		product_match_list_content.addView(mPullListView);
		// 设置是否支持下拉更多
		mPullListView.setPullLoadEnabled(false);
		// With scroll loading on, reaching the bottom of the list fires onPullUpToRefresh. This
		// keeps happening until setHasMoreData(false) is passed.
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
					// Both completion calls are made so that whichever indicator is showing stops,
					// and the list does not stay in a refreshing state.
					mPullListView.onPullDownRefreshComplete();
					mPullListView.onPullUpRefreshComplete();
					Toast.makeText(ct, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
				}
				
			}
			/**
			 * 上拉加载回调函数
			 * */
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(NetWorkUtil.isNetWork(ct)){
					mIsStart=false;
					// For example, if the last reply reported page 2, this asks for page 3.
					getNetData(currentPage+1);
				}else{
					Toast.makeText(ct, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
					mPullListView.onPullDownRefreshComplete();
					mPullListView.onPullUpRefreshComplete();
				}
				
			}
		});
		
		mListView = mPullListView.getRefreshableView();
		// A divider height of 0 dip converts to 0 px, so rows touch each other.
		mListView.setDividerHeight(DeviceUtils.dip2px(ct, 0));
		mListView.setVerticalScrollBarEnabled(false);
		// 去除ScrollView滚动条
		mListView.setHorizontalScrollBarEnabled(false);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		     
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                    int position, long arg3) {
            	Intent intent=new Intent(ct,OrderDetailActivity.class);
            	// The click position is used as a direct index into the adapter's list.
            	intent.putExtra("orderid", orderCommentListAdapter.getList().get(position).id);
            	intent.putExtra("state", 7);//代表已点评
            	ct.startActivity(intent);
                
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
			Toast.makeText(ct, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
		}
	}
	
	
	private void getNetData(int page){
		HttpClientUtil httpClientUtil=new HttpClientUtil(new OnGetResponseData() {
			
			@Override
			public void OnGetData(String result) {
				processData(result);
			}
		});
		String url=RequestUrlPaths.BASE_URL_PATH+"getAppraiseOrderListByType.html";
		Map<String ,String> map=new HashMap<String, String>();
		map.put("token", SPManager.getString(ct, "token", ""));
		//type 0 未点评 1 已点评
		map.put("type","1");
		map.put("page", page+"");
		// Every request asks for 15 orders per page.
		map.put("pagecount", "15");
		try {
			httpClientUtil.postRequest(url, map);
		} catch (Exception e) {
			// When postRequest throws, processData never runs, so the indicators are stopped here
			// instead.
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			e.printStackTrace();
		}
	}

	private void processData(String result) {
		if(commentMangerList!=null){
			commentMangerList = null;
		}
		// Casting ct requires the page to be hosted by CommentMangerActivity, otherwise a
		// ClassCastException is thrown. A null result is shown as a server error.
		commentMangerList = GsonUtils.jsonToBean(result,
				CommentMangerList.class, (CommentMangerActivity)ct);
		if (commentMangerList == null) {
			Toast.makeText(ct,R.string.server_connect_error , Toast.LENGTH_SHORT).show();
		} else if (commentMangerList != null) {
			// When data is null the list is left as it is, but the indicators are still completed
			// below.
			if(commentMangerList.data!=null){
				// The first reply builds the adapter whatever the value of mIsStart. The last
				// argument, 1, goes to the adapter.
				if (orderCommentListAdapter == null) {
					if(commentMangerList.data.orders.size()>0){
						layout_nodata.setVisibility(View.GONE);
					}else{
						layout_nodata.setVisibility(View.VISIBLE);
					}
					orderCommentListAdapter = new OrderCommentListAdapter(ct, commentMangerList.data.orders,onOrderClickListener,1);
					mListView.setAdapter(orderCommentListAdapter);
				} else {
					if (mIsStart) {
						if(commentMangerList.data.orders.size()>0){
							layout_nodata.setVisibility(View.GONE);
						}else{
							layout_nodata.setVisibility(View.VISIBLE);
						}
						// Pull-down or initial load: the current rows are replaced with this page.
						orderCommentListAdapter.setList(commentMangerList.data.orders);
						hasMoreData = true;
					} else {
						List<CommentMangerList.Order> commentList=orderCommentListAdapter.getList();
						// Pull-up: for example, 15 rows are shown and page 2 brings 15 more, so
						// the list grows to 30.
						commentList.addAll(commentMangerList.data.orders);
						orderCommentListAdapter.setList(commentList);
						hasMoreData = true; 
						setLastUpdateTime(); 
					}
					orderCommentListAdapter.notifyDataSetChanged();
				}
				currentPage = commentMangerList.data.page.page;
				// For example, a reply with page 3 and pagetotal 3 sets hasMoreData to false, so
				// scroll loading stops.
				if(commentMangerList.data.page.pagetotal==currentPage){
					hasMoreData=false;
				}
				
			}
		}
		// Runs after every reply, including a failed parse, so no indicator is left spinning.
		mPullListView.onPullDownRefreshComplete();
		mPullListView.onPullUpRefreshComplete();
		mPullListView.setHasMoreData(hasMoreData); 
	}
	
	
	/**
	 * Only called after an append, to show the current time as the last-updated label.
	 */
	private void setLastUpdateTime() {
		String text = DateUtil.getTimeByCurrentTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}
	
	
	/**
	 * 处理订单点击事件
	 * @param position
	 * @param type
	 */
	private void handleOrder(final int position,int type){
		// The order object is captured before the request, so the reply removes that exact order
		// instead of whatever sits at the same index by then.
		final CommentMangerList.Order order=orderCommentListAdapter.getList().get(position);
		HttpClientUtil httpClientUtil=new HttpClientUtil(new OnGetResponseData() {
			
			@Override
			public void OnGetData(String result) {
				processHandleOrder(result,order);
			}
		});
		String url=RequestUrlPaths.BASE_URL_PATH+"sureOrder.html";
		Map<String ,String> map=new HashMap<String, String>();
		map.put("token", SPManager.getString(ct, "token", ""));
		map.put("id", orderCommentListAdapter.getList().get(position).id);
		// type is passed on unchanged from the adapter's click.
		map.put("type", type+"");
		try {
			httpClientUtil.postRequest(url, map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void processHandleOrder(String result, CommentMangerList.Order order) {
		if(deleteItemResult!=null){
			deleteItemResult=null;
		}
		// Same cast requirement as in processData. A null result shows a toast and changes
		// nothing.
		deleteItemResult=GsonUtils.jsonToBean(result, DeleteItemResult.class, (CommentMangerActivity)ct);
		if(deleteItemResult==null){
			Toast.makeText(ct,R.string.server_connect_error , Toast.LENGTH_SHORT).show();
			return;
		}
		if(deleteItemResult!=null){
			if(deleteItemResult.data!=null){
				// The order is removed only when success is the string "true". Any other value
				// leaves the list unchanged and shows no message.
				if(deleteItemResult.data.success.equals("true")){
					List<CommentMangerList.Order> cartList=orderCommentListAdapter.getList();
					cartList.remove(order);
					orderCommentListAdapter.setList(cartList);
					orderCommentListAdapter.notifyDataSetChanged();
				}
				
			}
			
		}
		
	}

}
