/*
 * Shows the user's favourites, fetched 15 per page. Pull-down reloads page 1 and scrolling loads
 * currentPage + 1; mIsStart tells processData whether to replace or append rows. The adapter's row
 * buttons call back to either remove a favourite or add it to the cart. Both replies go through
 * processHandleMyFavorData, which tells them apart by a type argument. Tapping a row opens the
 * detail screen chosen by the item's detailType.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.MyApplication;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.MyFavorListAdapter;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.bean.jsonbean.MyFavorList;
import com.fennoro.olftb.interfaces.OnAddCartListener;
import com.fennoro.olftb.interfaces.OnAddFavorListener;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;
import com.fennoro.olftb.view.pulltorefresh.PullToRefreshBase;
import com.fennoro.olftb.view.pulltorefresh.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查看收藏夹
 * 
 */
@ContentView(R.layout.favor_manager)
public class MyFavorActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.back_ll)
	private LinearLayout back_ll;
	
	@ViewInject(R.id.load_content)
	private FrameLayout load_content;
	
	@ViewInject(R.id.favor_list_content)
	private FrameLayout favor_list_content;
	
	private PullToRefreshListView mPullListView;
	private ListView mListView;
	
	private MyFavorList myFavorList;
	private MyFavorListAdapter myFavorListAdapter;
	/**
	 * The page number echoed by the last list reply. The next scroll load asks for this plus one.
	 */
	private int currentPage;
	/**
	 * Set to false once the last page is reached, and back to true when a response reports more
	 * pages.
	 */
	private boolean hasMoreData = true;
	/**
	 * True when the pending list request is a reload (replace rows), false when it is a next-page
	 * load (append). It starts true, so a reply after the first also replaces.
	 */
	private boolean mIsStart = true;
	/**
	 * Holds the parsed reply of the last delete or add-to-cart request. Both reply types parse
	 * into this class.
	 */
	private DeleteItemResult deleteItemResult;
	
	private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			if(NetWorkUtil.isNetWork(MyFavorActivity.this)){
				mIsStart = true;
				getNetData(1);
			}else{
            	MyApplication.showToast(getApplicationContext(), 
            			R.string.network_not_connected, Toast.LENGTH_SHORT).show();
            	mPullListView.onPullDownRefreshComplete();
    			mPullListView.onPullUpRefreshComplete();
            }
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			if(NetWorkUtil.isNetWork(MyFavorActivity.this)){
				mIsStart = false;
				// For example, after page 2 has loaded, currentPage is 2 and this requests page 3.
				getNetData(currentPage + 1);
			}else{
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				MyApplication.showToast(getApplicationContext(), 
            			R.string.network_not_connected, Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * 取消收藏
	 */
	private OnAddFavorListener onAddFavorListener = new OnAddFavorListener() {
		
		@Override
		public void onAddFavor(int position) {
			// The position indexes the adapter's current list. It travels with the delete request
			// so the same index is removed when the reply succeeds.
			MyFavorList.Product pro = myFavorListAdapter.getList().get(position);
    		load_content.setVisibility(View.VISIBLE);
    		if(NetWorkUtil.isNetWork(MyFavorActivity.this)){
    			// The spinner shown above is hidden by processHandleMyFavorData or by the
    			// request's exception handler.
    			getDeleteFavorData(pro.id, position);
    		}else{
    			load_content.setVisibility(View.GONE);
    			MyApplication.showToast(MyFavorActivity.this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
    		}
		}
	};
	
	/**
	 * 加入购物车
	 */
	private OnAddCartListener onAddCartListener = new OnAddCartListener() {
		
		@Override
		public void onAddCart(int position) {
			MyFavorList.Product pro = myFavorListAdapter.getList().get(position);
    		load_content.setVisibility(View.VISIBLE);
    		if(NetWorkUtil.isNetWork(MyFavorActivity.this)){
    			getAddCartData(pro);
    		}else{
    			load_content.setVisibility(View.GONE);
    			MyApplication.showToast(MyFavorActivity.this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
    		}
		}
	};
	
	@Override
    public void initView() {
        back_ll.setOnClickListener(this);
        mPullListView = new PullToRefreshListView(this);
        mPullListView.setPullLoadEnabled(false);
        // Pull-up gestures are off but scroll loading is on. The next page is requested from
        // onPullUpToRefresh.
        mPullListView.setScrollLoadEnabled(true);
        mPullListView.setPullRefreshEnabled(true);
        favor_list_content.addView(mPullListView);
        mListView = mPullListView.getRefreshableView();
        mListView.setHorizontalScrollBarEnabled(false);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = null;
				// Type 0 opens HLWProductDetailActivity and type 1 opens
				// IndexProductDetailActivity. Types 2 and 3 both open AuctionDetailActivity, with
				// "flog" set to 2 and 1 respectively. Every target gets "proid" and "isGroup".
				if(myFavorListAdapter.getList().get(position).detailType == 0){
            		intent = new Intent(MyFavorActivity.this, HLWProductDetailActivity.class);
				}else if(myFavorListAdapter.getList().get(position).detailType == 1){
            		intent = new Intent(MyFavorActivity.this, IndexProductDetailActivity.class);
				}else if(myFavorListAdapter.getList().get(position).detailType == 2){
					intent = new Intent(MyFavorActivity.this, AuctionDetailActivity.class);
					intent.putExtra("flog", 2);
				}else if(myFavorListAdapter.getList().get(position).detailType == 3){
					intent = new Intent(MyFavorActivity.this, AuctionDetailActivity.class);
					intent.putExtra("flog", 1);
				}
				intent.putExtra("proid", myFavorListAdapter.getList().get(position).id);
				intent.putExtra("isGroup", myFavorListAdapter.getList().get(position).isGroup);
				startActivity(intent);
			}
        	
        });
        // Starts a pull-down refresh with no delay so the list begins loading on entry.
        mPullListView.doPullRefreshing(true, 0);
        mPullListView.setOnRefreshListener(refreshListener);
	}

	@Override
	public void initData() {

	}
	
	/**
	 * 获取我的收藏夹数据
	 * @param page
	 */
	private void getNetData(int page){
		// Every reply, including null, goes to processData. processData shows the server error
		// toast when parsing yields nothing.
		HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
			
			@Override
			public void OnGetData(String result) {
				processData(result);
			}
		});
		String url = "https://www.shop.example/app/getFavorListNew.html";
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("token", SPManager.getString(this, "token", ""));
		datas.put("page", page + "");
		datas.put("pagecount", "15");
		try {
			httpClientUtil.postRequest(url, datas);
		} catch (Exception e) {
			// A request that throws only ends the indicators. currentPage and the rows stay as
			// they were.
			mPullListView.onPullDownRefreshComplete();
            mPullListView.onPullUpRefreshComplete();
			e.printStackTrace();
		}
	}
	
	/**
	 * The first successful reply creates the adapter around its product list. Later replies either
	 * append to the adapter's own list (mIsStart false) or swap in the new list and refresh the
	 * time label (mIsStart true). Whatever the outcome, the indicators are ended and hasMoreData
	 * is pushed to the view, keeping its previous value when parsing fails.
	 */
	private void processData(String result){
		if (myFavorList != null) {
			myFavorList = null;
        }
		myFavorList = GsonUtils.jsonToBean(result, MyFavorList.class, this);
		if (myFavorList == null) {
            MyApplication.showToast(getApplicationContext(), 
            		R.string.server_connect_error, Toast.LENGTH_SHORT).show();
        }else{
			if(myFavorList.data != null){
				if(myFavorListAdapter == null){
					myFavorListAdapter = new MyFavorListAdapter(this, myFavorList.data.pros, onAddCartListener, onAddFavorListener);
					mListView.setAdapter(myFavorListAdapter);
				}else{
					if(!mIsStart){
		    			// Appends in place to the adapter's list object, then sets it back, so
		    			// rows from earlier pages stay in order.
		    			List<MyFavorList.Product> list = myFavorListAdapter.getList();
		    			for(MyFavorList.Product item : myFavorList.data.pros){
		    				list.add(item);
		    			}
		    			myFavorListAdapter.setList(list);
		    		}else{
		    			myFavorListAdapter.setList(myFavorList.data.pros);
		    			setLastUpdateTime();
		    		}
		    		myFavorListAdapter.notifyDataSetChanged();
				}
				currentPage = myFavorList.data.page.page;
	    		// For example, page 3 of pagetotal 3 means no more data, while page 2 of 3 leaves
	    		// scroll loading active.
	    		if(myFavorList.data.page.pagetotal == currentPage){
	    			hasMoreData = false;
	    		}else{
	    			hasMoreData = true;
	    		}
			}
		}
		mPullListView.onPullDownRefreshComplete();
        mPullListView.onPullUpRefreshComplete();
        mPullListView.setHasMoreData(hasMoreData);
	}
	
	private void setLastUpdateTime() {
        String text = DateUtil.getTimeByCurrentTime(System.currentTimeMillis());
        mPullListView.setLastUpdatedLabel(text);
    }
	
	/**
	 * 取消收藏
	 * @param proid
	 */
	private void getDeleteFavorData(String proid, final int position){
		HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
			
			@Override
			public void OnGetData(String result) {
				processHandleMyFavorData(result, -1, position);
			}
		});
		String url = "https://www.shop.example/app/deleteFavor.html";
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("token", SPManager.getString(this, "token", ""));
		datas.put("id", proid);
		try {
			httpClientUtil.postRequest(url, datas);
		} catch (Exception e) {
			load_content.setVisibility(View.GONE);
			MyApplication.showToast(this, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
	
	/**
	 * Type 0 marks an add-to-cart reply; any other type is a deletion of the row at position.
	 * Success requires data.success to equal the string "true". On success, a cart add sets the
	 * application's upDataCart flag and shows a toast, while a deletion removes the row. Other
	 * failures show nothing. The spinner is hidden on every path.
	 */
	private void processHandleMyFavorData(String result, int type, int position){
		if (deleteItemResult != null) {
			deleteItemResult = null;
        }
		deleteItemResult = GsonUtils.jsonToBean(result, DeleteItemResult.class, this);
		if (deleteItemResult == null) {
            MyApplication.showToast(this, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
        }else{
        	if(deleteItemResult.data != null && deleteItemResult.data.success.equals("true")){
        		if(type == 0){
        			((MyApplication)getApplicationContext()).upDataCart = true;
        			MyApplication.showToast(this, "已加入到购物车！", Toast.LENGTH_SHORT).show();
        		}else{
        			List<MyFavorList.Product> list = myFavorListAdapter.getList();
        			list.remove(position);
        			myFavorListAdapter.setList(list);
        			myFavorListAdapter.notifyDataSetChanged();
        		}
        	}
        }
		load_content.setVisibility(View.GONE);
	}
	
	/**
	 * 加入购物车
	 * @param pro
	 */
	private void getAddCartData(MyFavorList.Product pro){
		// Position 0 is passed only to fill the argument; type 0 never reads it.
		HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
			
			@Override
			public void OnGetData(String result) {
				processHandleMyFavorData(result, 0, 0);
			}
		});
		String url = "https://www.shop.example/app/addCart.html";
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("token", SPManager.getString(this, "token", ""));
		// isGroup is sent as its string form.
		datas.put("isGroup", pro.isGroup + "");
		datas.put("id", pro.id);
		try {
			httpClientUtil.postRequest(url, datas);
		} catch (Exception e) {
			load_content.setVisibility(View.GONE);
			MyApplication.showToast(this, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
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
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK replies are acted on. A "state" extra of 1 with request code 30 reloads
		// page 1. Any other state, including a missing extra (default 0), closes this screen. The
		// superclass is called only in the state-1 branch.
		if(resultCode == RESULT_OK){
			int state = data.getIntExtra("state", 0);
			if(state == 1){
				switch (requestCode) {
				case 30:
					getNetData(1);
					break;
				default:
					break;
				}
				super.onActivityResult(requestCode, resultCode, data);
			}else{
				MyFavorActivity.this.finish();
			}
		}
	}

}
