/*
 * Shows one brand's products in a pull-to-refresh list, lets the user select rows one at a time or
 * all at once, and deletes the selected rows on the server. initView builds the list widget and
 * its listeners. initData reads the brand code from the launching Intent and fetches page 1. Each
 * page response goes to processData, which either replaces the adapter's list or appends to it,
 * depending on mIsStart. Deleting runs from onClick through getSelectData and sureNetInto to
 * processDeleteData. The selection flags live on the adapter's MyProductWithState items, and
 * isAllChose tracks the select-all icon.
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
import com.fennoro.olftb.adapter.ProductUncheckListAdapter;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.bean.jsonbean.MyProductList;
import com.fennoro.olftb.bean.jsonbean.MyProductWithState;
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

/**
 * 已审核商品列表页面
 */
@ContentView(R.layout.product_checked_list)
public class ProductCheckedActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.back_ll)
	private LinearLayout back_ll;

	@ViewInject(R.id.all_chose_iv)
	private ImageView all_chose_iv;

	@ViewInject(R.id.all_chose_ll)
	private LinearLayout all_chose_ll;

	@ViewInject(R.id.delete_tv)
	private TextView delete_tv;

	@ViewInject(R.id.user_name_value)
	private TextView user_name_value; //用户名

	@ViewInject(R.id.phone_value)
	private TextView phone_value; //手机号

	@ViewInject(R.id.brand_name_value)
	private TextView brand_name_value; //品牌名称

	@ViewInject(R.id.brand_code_value)
	private TextView brand_code_value; //品牌商代码

	@ViewInject(R.id.product_checked_list_content)
	private FrameLayout product_checked_list_content;

	@ViewInject(R.id.load_content)
	private FrameLayout load_content;

	private PullToRefreshListView mPullListView; //下拉刷新上拉加载控件

	private ListView mListView;

	/**
	 * Recomputed after each parsed page and passed to setHasMoreData, so the list stops
	 * scroll-loading once the server's last page has arrived.
	 */
	private boolean hasMoreData = true; //上拉加载有无更多数据
	/**
	 * Must be set before every getNetData call, because processData reads it only when the
	 * response arrives, to choose between replacing and appending.
	 */
	private boolean mIsStart = true; //是否为刷新（替换列表），否则为加载更多

	private ProductUncheckListAdapter productUncheckListAdapter;

	private MyProductList myProductList;

	/**
	 * Flipped by inAllChose, and reset to false whenever the rows are replaced or pruned, so the
	 * icon and the flags stay in step.
	 */
	private boolean isAllChose = false; //判断当前是不是全选状态
	
	/**
	 * Taken from the page number the server reports, not the one requested; a pull-up asks for
	 * currentPage + 1, so after page 2 is parsed the next request is for page 3.
	 */
	private int currentPage; //当前页面
	
	private String brandCode; //品牌code
	
	private DeleteItemResult deleteItemResult;
	
	@Override
	public void initView() {
		back_ll.setOnClickListener(this);
		all_chose_ll.setOnClickListener(this);
		delete_tv.setOnClickListener(this);

		mPullListView = new PullToRefreshListView(this);
		product_checked_list_content.addView(mPullListView);

		// Pull-up loading is off and scroll loading is on, so reaching the bottom of the list is
		// what triggers onPullUpToRefresh.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mListView = mPullListView.getRefreshableView();
		mListView.setDividerHeight(DeviceUtils.dip2px(this, 1));
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setHorizontalScrollBarEnabled(false);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ProductCheckedActivity.this, ProductMangerDetailActivity.class);
				// The click position indexes the adapter's list directly, and the item's pro.proId
				// is what the detail screen receives as "id".
				intent.putExtra("id", productUncheckListAdapter.getList().get(position).pro.proId);
				startActivity(intent);
			}
		});

		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (NetWorkUtil.isNetWork(ProductCheckedActivity.this)) {
					mIsStart = true;
					getNetData(1);
				} else {
					// Both completion calls are made because either the pull-down or the pull-up
					// indicator may be showing.
					mPullListView.onPullDownRefreshComplete();
					mPullListView.onPullUpRefreshComplete();
					Toast.makeText(ProductCheckedActivity.this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (NetWorkUtil.isNetWork(ProductCheckedActivity.this)) {
					mIsStart = false;
					getNetData(currentPage + 1);
				} else {
					Toast.makeText(ProductCheckedActivity.this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
					mPullListView.onPullDownRefreshComplete();
					mPullListView.onPullUpRefreshComplete();
				}
			}
		});
	}

	@Override
	public void initData() {
		// Without a brand code no request is made here and the list stays empty.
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
				Toast.makeText(this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
			}
		}
	}

	//获取网络数据
	private void getNetData(int page) {
		// The response is handed to processData through this callback rather than returned from
		// postRequest.
		HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {

			@Override
			public void OnGetData(String result) {
				processData(result);
			}
		});

		String url = "https://www.shop.example/app/getBrandPros.html";
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("token", SPManager.getString(this, "token", ""));
		datas.put("type", "2");
		datas.put("brandCode", DataUtil.clearNullStr(brandCode));
		datas.put("page", page + "");
		// Each request asks for 15 rows per page.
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

	//解析数据
	private void processData(String result) {
		if (myProductList != null) {
			myProductList = null;
		}
		// A null result from parsing is treated as a server error.
		myProductList = GsonUtils.jsonToBean(result, MyProductList.class, this);

		if (myProductList == null) {
			Toast.makeText(this, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
		} else {
			// When data is null the list is left unchanged, but the overlay and indicators are
			// still reset below.
			if (myProductList.data != null) {
				brand_code_value.setText(myProductList.data.brand.brandCode);
				brand_name_value.setText(myProductList.data.brand.brandName);
				user_name_value.setText(myProductList.data.brand.name);
				phone_value.setText(myProductList.data.brand.phone);

				// Each product gets a new MyProductWithState wrapper, which is the object the
				// selection flag is stored on.
				List<MyProductWithState> myProductWithStates = new ArrayList<MyProductWithState>();
				for (MyProductList.Product pro : myProductList.data.pros) {
					MyProductWithState myProductWithState = new MyProductWithState();
					myProductWithState.pro = pro;
					myProductWithStates.add(myProductWithState);
				}

				// The first successful response creates the adapter, whether it came from a
				// refresh or a load-more.
				if (productUncheckListAdapter == null) {
					productUncheckListAdapter = new ProductUncheckListAdapter(this, myProductWithStates, 2);
					mListView.setAdapter(productUncheckListAdapter);
					setLastUpdateTime(); //设置更新时间
				} else {
					// Load-more appends to the adapter's existing list object, so the selection
					// flags on rows already loaded are kept.
					if (!mIsStart) {
						List<MyProductWithState> list = productUncheckListAdapter.getList();
						for (MyProductList.Product pro : myProductList.data.pros) {
							MyProductWithState newMyProductWithState = new MyProductWithState();
							newMyProductWithState.pro = pro;
							list.add(newMyProductWithState);
						}
						productUncheckListAdapter.setList(list);
						
					} else {
						// A refresh replaces every row, so the select-all state and icon are
						// cleared and the update time label is renewed.
						productUncheckListAdapter.setList(myProductWithStates);
						isAllChose = false;
						all_chose_iv.setImageResource(R.drawable.circle);
						setLastUpdateTime(); //设置更新时间
					}
					
					productUncheckListAdapter.notifyDataSetChanged();
				}
				
				currentPage=myProductList.data.page.page;
				
				// For example, pagetotal 3 with page 3 gives false, and page 2 gives true.
				if(myProductList.data.page.pagetotal==currentPage){
					hasMoreData=false;
				}else{
					hasMoreData=true;
				}
			}
		}
		// This runs on every parse path, including a null result, so the loading overlay and both
		// indicators never stay up.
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
			case R.id.back_ll: //返回
				finish();
				break;
			case R.id.delete_tv: //删除
				List<String> ids = getSelectData();		//获取选择的产品id
				// With nothing selected, tapping delete does nothing and no request is sent.
				if (ids.size() == 0) {
					return;
				}
				sureNetInto(ids);//去删除
				break;
			case R.id.all_chose_ll: //全选，反选
				inAllChose();
				break;
		}
	}

	//去删除
	private void sureNetInto(List<String> ids) {
		load_content.setVisibility(View.VISIBLE);
		if (NetWorkUtil.isNetWork(this)) {
			HttpClientUtil httpClientUtil=new HttpClientUtil(new OnGetResponseData() {
				
				@Override
				public void OnGetData(String result) {
					processDeleteData(result);
				}
			});
			
			String url="https://www.shop.example/app/productDelete.html";
			Map<String, String> datas=new HashMap<String, String>();
			datas.put("token", SPManager.getString(this, "token", ""));
			
			// The ids are joined with commas and no trailing comma, so ["7","9"] becomes "7,9".
			StringBuffer proids=new StringBuffer();
			for(int i=0;i<ids.size();i++){
				if(i==ids.size()-1){
					proids.append(ids.get(i));
				}else{
					proids.append(ids.get(i)+",");
				}
			}
			datas.put("ids", proids.toString());
			try {
				httpClientUtil.postRequest(url, datas);
			} catch (Exception e) {
				// The overlay is cleared here because processDeleteData will not be called after a
				// failed post.
				load_content.setVisibility(View.GONE);
				e.printStackTrace();
			}
		} else {
			load_content.setVisibility(View.GONE);
			Toast.makeText(this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
		}
	}
	
	//处理删除数据结果
	private void processDeleteData(String result) {
		
		if (deleteItemResult != null) {
			deleteItemResult = null;
		}
		
		deleteItemResult = GsonUtils.jsonToBean(result, DeleteItemResult.class, this);
		
		if (deleteItemResult == null) {
			Toast.makeText(this, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
		}else{
			if(deleteItemResult.data!=null){
				// Only a "true" success string prunes the local list; any other reply leaves the
				// rows and their selections as they were.
				if(deleteItemResult.data.success.equals("true")){
					//删除计算之后的集合
					List<MyProductWithState> myProductWithStates=productUncheckListAdapter.getList();
					List<MyProductWithState> newMyProductWithStates=new ArrayList<MyProductWithState>();
					for(int i=0;i<myProductWithStates.size();i++){
						MyProductWithState myProductWithState=myProductWithStates.get(i);
						// The list is rebuilt locally from the selection flags instead of being
						// fetched again: rows with isChose 0 are kept and rows with isChose 1 are
						// dropped.
						if(myProductWithState.isChose==0){
							newMyProductWithStates.add(myProductWithState);
						}
					}
					productUncheckListAdapter.setList(newMyProductWithStates);
					productUncheckListAdapter.notifyDataSetChanged();
					isAllChose = false;
					all_chose_iv.setImageResource(R.drawable.circle);
				}
			}
		}
		load_content.setVisibility(View.GONE);
	}

	// 获取选择数据
	private List<String> getSelectData() {
		List<MyProductWithState> myProductWithStates;
		if (productUncheckListAdapter == null) {
			myProductWithStates = new ArrayList<MyProductWithState>();
		} else {
			myProductWithStates = productUncheckListAdapter.getList();
		}
		List<String> ids = new ArrayList<String>();
		for (MyProductWithState myProductWithState : myProductWithStates) {
			if (myProductWithState.isChose == 1) {
				ids.add(myProductWithState.pro.id);
			}
		}
		return ids;
	}

	// 全选,或反全选
	private void inAllChose() {
		List<MyProductWithState> myProductWithStates;
		if (productUncheckListAdapter == null) {
			myProductWithStates = new ArrayList<MyProductWithState>();
			productUncheckListAdapter = new ProductUncheckListAdapter(this, myProductWithStates, 2);
			mListView.setAdapter(productUncheckListAdapter);
		} else {
			myProductWithStates = productUncheckListAdapter.getList();
		}

		if (isAllChose) {
			all_chose_iv.setImageResource(R.drawable.circle);
			for (int i = 0; i < myProductWithStates.size(); i++) {
				myProductWithStates.get(i).isChose = 0;
			}
			isAllChose = false;
		} else {
			all_chose_iv.setImageResource(R.drawable.circle1);
			for (int i = 0; i < myProductWithStates.size(); i++) {
				myProductWithStates.get(i).isChose = 1;
			}
			isAllChose = true;
		}

		// The list is modified in place; setList and notifyDataSetChanged make the rows redraw
		// with their new selection marks.
		productUncheckListAdapter.setList(myProductWithStates);
		productUncheckListAdapter.notifyDataSetChanged();
	}
}
