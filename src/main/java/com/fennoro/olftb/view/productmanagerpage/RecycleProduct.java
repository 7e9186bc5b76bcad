/*
 * Shows a paged, pull-to-refresh list of recycled products and lets the user select rows for the
 * resume action or for deletion. Each server product is wrapped in a RecycleProductWithState whose
 * isChose flag (1 selected, 0 not) is read back through the adapter's getList. getSelectData
 * collects the ids of flagged rows, and inAllChose sets or clears every flag at once. Resume and
 * delete both post the ids as one comma-joined string and share processDeleteData, which on
 * success drops the selected rows locally instead of reloading. Paging runs from getNetData to
 * processData, with mIsStart choosing between replacing and appending rows.
 */
package com.fennoro.olftb.view.productmanagerpage;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.ProductMangerActivity;
import com.fennoro.olftb.activity.ProductMangerDetailActivity;
import com.fennoro.olftb.adapter.ProductRecycleListAdapter;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.bean.jsonbean.RecycleProductList;
import com.fennoro.olftb.bean.jsonbean.RecycleProductList.Product;
import com.fennoro.olftb.bean.jsonbean.RecycleProductWithState;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.DeviceUtils;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;
import com.fennoro.olftb.view.BasePage;
import com.fennoro.olftb.view.pulltorefresh.PullToRefreshBase;
import com.fennoro.olftb.view.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.fennoro.olftb.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 回收
 * 
 * 
 */
public class RecycleProduct extends BasePage implements OnClickListener {
	private RecycleProductList recycleProductList;
	/**
	 * Last parsed reply to a resume or delete request.
	 */
	private DeleteItemResult deleteItemResult;

	private FrameLayout load_content;

	private PullToRefreshListView mPullListView;

	private ListView mListView;
	private ProductRecycleListAdapter productRecycleListAdapter;
	/**
	 * Page number the last list response reported; pull-up asks for currentPage + 1.
	 */
	private int currentPage;
	private boolean hasMoreData = true;
	private boolean mIsStart = true; // 第一次进来设置加载提示信息

	private LinearLayout all_chose_ll;
	private ImageView all_chose_iv;

	/**
	 * Mirrors the all-select icon: true after inAllChose selects every row; cleared on initData,
	 * on refresh and after a successful resume or delete.
	 */
	private boolean isAllChose = false;
	private TextView resume;
	private TextView delete_tv;

	public RecycleProduct(Context ct) {
		super(ct);
	}

	@Override
	public View initView(LayoutInflater inflater) {
		// 布局
		View view = inflater.inflate(R.layout.product_recycle, null);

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
		mListView.setDividerHeight(DeviceUtils.dip2px(ct, 1));
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setHorizontalScrollBarEnabled(false);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ct, ProductMangerDetailActivity.class);
				// Opens the detail screen with the wrapped product's proId, while resume and
				// delete send the product's id field instead.
				intent.putExtra("id", productRecycleListAdapter.getList().get(position).product.proId);
				ct.startActivity(intent);
			}
		});
		mPullListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (NetWorkUtil.isNetWork(ct)) {
					mIsStart = true;
					getNetData(1);
				} else {
					mPullListView.onPullDownRefreshComplete();
					mPullListView.onPullUpRefreshComplete();
					Toast.makeText(ct, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (NetWorkUtil.isNetWork(ct)) {
					mIsStart = false;
					// Requests the next page, e.g. currentPage 3 asks for page 4; on success
					// mIsStart false makes processData append.
					getNetData(currentPage + 1);
				} else {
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
		// Each entry clears the all-select icon and flag before page 1 is loaded.
		all_chose_iv.setImageResource(R.drawable.circle);
		isAllChose = false;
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
		HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String result) {
				processData(result);
			}
		});
		String url = "https://www.shop.example/app/getRecyclePros.html";
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("token", SPManager.getString(ct, "token", ""));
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
		if (recycleProductList != null)
			recycleProductList = null;
		recycleProductList = GsonUtils.jsonToBean(result, RecycleProductList.class, (ProductMangerActivity) ct);
		if (recycleProductList == null) {
			Toast.makeText(ct, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
		} else {
			if (recycleProductList.data != null) {
				// Each fetched product gets a new wrapper, so the selection on refreshed rows
				// starts from the wrapper's defaults.
				List<RecycleProductWithState> recycleProductWithStates = new ArrayList<RecycleProductWithState>();
				for (Product pro : recycleProductList.data.pros) {
					RecycleProductWithState recycleProductWithState = new RecycleProductWithState();
					recycleProductWithState.product = pro;
					recycleProductWithStates.add(recycleProductWithState);
				}
				if (productRecycleListAdapter == null) {
					productRecycleListAdapter = new ProductRecycleListAdapter(ct, recycleProductWithStates);
					mListView.setAdapter(productRecycleListAdapter);
					setLastUpdateTime();
				} else {
					if (!mIsStart) {
						List<RecycleProductWithState> list = productRecycleListAdapter.getList();
						// Next page: new wrappers are appended to the adapter's existing list, so
						// selections on already loaded rows are kept.
						for (Product pro : recycleProductList.data.pros) {
							RecycleProductWithState recycleProductWithState = new RecycleProductWithState();
							recycleProductWithState.product = pro;
							list.add(recycleProductWithState);
						}
						productRecycleListAdapter.setList(list);
					} else {
						// A refresh replaces every row, so earlier selections are gone, and the
						// all-select icon and flag are reset to match.
						productRecycleListAdapter.setList(recycleProductWithStates);
						all_chose_iv.setImageResource(R.drawable.circle);
						isAllChose = false;
						hasMoreData = true;
						setLastUpdateTime();
					}
					productRecycleListAdapter.notifyDataSetChanged();
				}
				currentPage = recycleProductList.data.page.page;
				// Paging ends only when the reported page equals pagetotal, e.g. page 4 of 4 sets
				// hasMoreData to false.
				if (recycleProductList.data.page.pagetotal == currentPage) {
					hasMoreData = false;
				}
			}
		}
		// Runs for every list response, including a null one, so the loading UI closes and the
		// footer gets hasMoreData.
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
		// Resume and delete do nothing when no row is selected; all_chose_ll toggles the selection
		// of every loaded row.
		switch (v.getId()) {
		case R.id.delete_tv:
			List<String> ids = getSelectData();
			if (ids.size() == 0)
				return;
			deleteNetInto(ids);
			break;
		case R.id.all_chose_ll:
			inAllChose();
			break;
		case R.id.resume:
			List<String> ids1 = getSelectData();
			if (ids1.size() == 0)
				return;
			sureNetInto(ids1);
			break;
		}

	}

	/**
	 * Posts the selected ids to the resume endpoint; the reply goes to processDeleteData, so a
	 * successful resume also removes those rows from this list.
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
			String url = "https://www.shop.example/app/backpro.html";
			Map<String, String> datas = new HashMap<String, String>();
			datas.put("token", SPManager.getString(ct, "token", ""));

			// Joins ids with commas and no trailing comma, e.g. three ids a, b, c give "a,b,c".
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
				// On a send failure only the overlay is hidden; the rows and their selection are
				// left unchanged.
				load_content.setVisibility(View.GONE);
				e.printStackTrace();
			}
		} else {
			load_content.setVisibility(View.GONE);
			Toast.makeText(ct, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Same request shape as sureNetInto, but sent to the delete endpoint.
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
			String url = "https://www.shop.example/app/productDeleteTrue.html";
			Map<String, String> datas = new HashMap<String, String>();
			datas.put("token", SPManager.getString(ct, "token", ""));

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
			Toast.makeText(ct, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
		}
	}

	private void processDeleteData(String result) {
		if (deleteItemResult != null)
			deleteItemResult = null;
		// Needs the context to be a ProductMangerActivity, as in processData; a null result is
		// reported as a server error.
		deleteItemResult = GsonUtils.jsonToBean(result, DeleteItemResult.class, (ProductMangerActivity) ct);
		if (deleteItemResult == null) {
			Toast.makeText(ct, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
		} else {
			// success is compared as the string "true"; any other value, or a missing data block,
			// leaves the rows and the selection untouched.
			if (deleteItemResult.data != null && deleteItemResult.data.success.equals("true")) {
				// The adapter exists here because a request is only sent after getSelectData found
				// selected rows, and it returns none without an adapter.
				List<RecycleProductWithState> recycleProductWithStates = productRecycleListAdapter.getList();
				List<RecycleProductWithState> lists = new ArrayList<RecycleProductWithState>();
				// Keeps only rows whose isChose is 0, e.g. 5 rows with 2 selected leave 3; the
				// list is not fetched again.
				for (int i = 0; i < recycleProductWithStates.size(); i++) {
					RecycleProductWithState recycleProductWithState = recycleProductWithStates.get(i);
					if (recycleProductWithState.isChose == 0) {
						lists.add(recycleProductWithState);
					}
				}
				productRecycleListAdapter.setList(lists);
				productRecycleListAdapter.notifyDataSetChanged();
				isAllChose = false;
				all_chose_iv.setImageResource(R.drawable.circle);
			}
		}
		// Hidden for every reply, whatever its outcome.
		load_content.setVisibility(View.GONE);
	}

	/**
	 * Returns the product id of each row whose isChose is 1, or an empty list when no adapter
	 * exists yet.
	 */
	private List<String> getSelectData() {
		// 得到所有选了的产品
		List<RecycleProductWithState> recycleProductWithStates = new ArrayList<RecycleProductWithState>();
		if (productRecycleListAdapter == null) {
			recycleProductWithStates = new ArrayList<RecycleProductWithState>();
		} else {
			recycleProductWithStates = productRecycleListAdapter.getList();
		}
		List<String> ids = new ArrayList<String>();
		for (RecycleProductWithState recycleProductWithState : recycleProductWithStates) {
			if (recycleProductWithState.isChose == 1) {
				ids.add(recycleProductWithState.product.id);
			}
		}
		return ids;
	}

	/**
	 * Toggles between selecting and clearing every loaded row based on isAllChose, not on the
	 * rows' current flags; without an adapter it attaches an empty one first.
	 */
	private void inAllChose() {
		List<RecycleProductWithState> recycleProductWithStates = new ArrayList<RecycleProductWithState>();
		if (productRecycleListAdapter == null) {
			recycleProductWithStates = new ArrayList<RecycleProductWithState>();
			productRecycleListAdapter = new ProductRecycleListAdapter(ct, recycleProductWithStates);
			// processData only attaches the adapter when none exists yet
			mListView.setAdapter(productRecycleListAdapter);
		} else {
			recycleProductWithStates = productRecycleListAdapter.getList();
		}
		if (isAllChose) {
			all_chose_iv.setImageResource(R.drawable.circle);
			// Clearing: every row's flag becomes 0 and the icon goes back to the unselected
			// drawable.
			for (int i = 0; i < recycleProductWithStates.size(); i++) {
				recycleProductWithStates.get(i).isChose = 0;
			}
			isAllChose = false;
		} else {
			all_chose_iv.setImageResource(R.drawable.circle1);
			for (int i = 0; i < recycleProductWithStates.size(); i++) {
				recycleProductWithStates.get(i).isChose = 1;
			}
			isAllChose = true;
		}
		// setList receives the same list object it returned, and notifyDataSetChanged redraws the
		// rows with their new flags.
		productRecycleListAdapter.setList(recycleProductWithStates);
		productRecycleListAdapter.notifyDataSetChanged();
	}

}
