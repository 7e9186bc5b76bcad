/*
 * Lists the user's personal custom-made products in a grid inside a pull-to-refresh scroll view,
 * loaded 16 per page from the server. Pulling down reloads page 1 and replaces the list; pulling
 * up fetches the next page and appends it. mIsStart tells processData which of the two to do, and
 * currentPage and hasMoreData track where paging stands. Each grid item can toggle a favourite or
 * be added to the cart through listeners handed to the adapter, and both replies go through
 * processHandleMyFavorData, which picks the update by a type code. Returning OK from the post
 * screen reloads from page 1.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.MyApplication;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.MyPersonListAdapter;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.bean.jsonbean.MyPersonList;
import com.fennoro.olftb.bean.jsonbean.MyPersonList.Product;
import com.fennoro.olftb.interfaces.OnAddCartListener;
import com.fennoro.olftb.interfaces.OnAddFavorListener;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.MyLog;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人定制界面
 */
@ContentView(R.layout.my_person_made)
public class MyPersonMadeActivity extends BaseActivity implements
		OnClickListener {
	@ViewInject(R.id.back_ll)
	private LinearLayout back_ll;
	@ViewInject(R.id.load_content)
	private FrameLayout load_content;
	@ViewInject(R.id.my_person_made_content)
	private FrameLayout sv_parent;
	// 当前页码
	private int currentPage;
	/**
	 * Cleared once the server reports the last page; while it is false, a pull-up only shows a
	 * toast and sends no request.
	 */
	private boolean hasMoreData = true;
	// 是否从第一页重新加载，true：是
	private boolean mIsStart = true;

	private GridView person_made_gridview;
	private MyPersonListAdapter myPersonListAdapter;
	private PullToRefreshScrollView mPullScrollView;
	private OnAddFavorListener onAddFavorListener;
	private OnAddCartListener onAddCartListener;
	private MyPersonList myPersonList;
	private DeleteItemResult deleteItemResult;
	//没有定制
	private ImageView iv;

	/**
	 * Request code for the post screen; onActivityResult reloads the list only for this code with
	 * RESULT_OK.
	 */
	private static final int CHANGE_DATA = 10;

	/**
	 * Mode.BOTH routes both gestures here; the refresh indicator is ended either directly in this
	 * listener or later by processData or the request error handler.
	 */
	private OnRefreshListener2<ScrollView> onRefreshListener = new OnRefreshListener2<ScrollView>() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ScrollView> refreshView) {
			mIsStart = true;
			getNetData(1);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// Example: after page 3 of 3 is loaded, hasMoreData is false, so a pull-up stops the
			// indicator and shows the no-more-data toast.
			if (hasMoreData) {
				if (NetWorkUtil.isNetWork(MyPersonMadeActivity.this)) {
					// mIsStart must be false before the request, so processData appends the next
					// page instead of replacing the list.
					mIsStart = false;
					getNetData(currentPage + 1);
				} else {
					mPullScrollView.onRefreshComplete();
					MyApplication.showToast(MyPersonMadeActivity.this,
							R.string.network_not_connected, Toast.LENGTH_SHORT)
							.show();
				}

			} else {
				mPullScrollView.onRefreshComplete();
				MyApplication.showToast(MyPersonMadeActivity.this,
						"没有更多的数据了！", Toast.LENGTH_SHORT).show();
			}
		}

	};

	/**
	 * 收藏回调
	 * */
	private OnAddFavorListener onAddFavorListener() {
		// Builds the favourite callback given to the adapter. A product with isFavor 0 gets an add
		// request and anything else gets a delete, so each tap toggles the state. The position is
		// carried through so the matching list entry can be flipped once the server confirms.
		return new OnAddFavorListener() {
			public void onAddFavor(int position) {
				Product pro = myPersonListAdapter.getList().get(position);
				if (NetWorkUtil.isNetWork(MyPersonMadeActivity.this)) {
					if (pro.isFavor == 0) {
						getAddFavorData(pro, position);
					} else {
						getDeleteFavorData(pro.id, position);
					}
				} else {
					load_content.setVisibility(View.GONE);
					MyApplication.showToast(MyPersonMadeActivity.this,
							R.string.network_not_connected, Toast.LENGTH_SHORT)
							.show();
				}
			}
		};
	};

	/**
	 * 加入购物车回调
	 * */
	private OnAddCartListener onAddCartListener() {
		// Builds the cart callback given to the adapter; the product is looked up by position in
		// the adapter's current list before the request.
		return new OnAddCartListener() {

			public void onAddCart(int position) {
				Product pro = myPersonListAdapter.getList().get(position);
				if (NetWorkUtil.isNetWork(MyPersonMadeActivity.this)) {
					getAddCartData(pro);
				} else {
					load_content.setVisibility(View.GONE);
					MyApplication.showToast(MyPersonMadeActivity.this,
							R.string.network_not_connected, Toast.LENGTH_SHORT)
							.show();
				}
			}
		};
	}
	
	/**
	 * Creates the pull-to-refresh view in code, adds it to sv_parent and inflates the grid content
	 * into its inner ScrollView, then wires clicks and loads page 1. The listeners are created
	 * first because the adapter built later in processData takes them.
	 */
	public void initView() {
		onAddFavorListener = onAddFavorListener();
		onAddCartListener = onAddCartListener();
		back_ll.setOnClickListener(this);
		// 设置刷新监听
		load_content.setVisibility(View.VISIBLE);
		mPullScrollView = new PullToRefreshScrollView(this);
		mPullScrollView.setOnRefreshListener(onRefreshListener);
		mPullScrollView.setMode(Mode.BOTH);
		// 容器添加ScrollView
		sv_parent.addView(mPullScrollView);
		// 设置ScrollView内容项
		ScrollView mScrollView = mPullScrollView.getRefreshableView();
		mScrollView.setHorizontalScrollBarEnabled(false);
		mScrollView.setVerticalScrollBarEnabled(false);
		View childview = View.inflate(this, R.layout.my_person_made_content,
				null);
		mScrollView.addView(childview);
		
		iv = (ImageView) childview.findViewById(R.id.iv);

		// These lookups run after the inflated content has been attached to the view tree, so
		// activity-level findViewById can reach views inside it.
		person_made_gridview = (GridView) findViewById(R.id.person_made_gridview);
		RelativeLayout post_rl = (RelativeLayout) findViewById(R.id.post_rl);
		post_rl.setOnClickListener(this);
		person_made_gridview.setFocusable(false);
		person_made_gridview.setOnItemClickListener(new OnItemClickListener() {

			//跳转到商品详情界面
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opens the product detail screen with the id and isGroup flag of the item at the
				// clicked position in the adapter's list.
				Intent intent = new Intent(MyPersonMadeActivity.this,
						IndexProductDetailActivity.class);
				intent.putExtra("proid",
						myPersonListAdapter.getList().get(position).id);
				intent.putExtra("isGroup",
						myPersonListAdapter.getList().get(position).isGroup);
				startActivity(intent);
			}
		});
		getNetData(1);
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ll:
			finish();
			break;
		case R.id.post_rl:
			Intent intent = new Intent(MyPersonMadeActivity.this,
					PostPersonMadeActivity.class);
			
			startActivityForResult(intent, CHANGE_DATA);
			break;
		default:
			break;
		}
	}

	/**
	 * Posts the token, the page number and a fixed page size of 16, and the reply goes to
	 * processData. If the request throws, the overlay and refresh indicator are cleared here,
	 * since processData will not run.
	 */
	private void getNetData(int page) {
		HttpClientUtil httpClientUtil = new HttpClientUtil(
				new OnGetResponseData() {

					public void OnGetData(String result) {
						processData(result);
					}
				});
		String url = "https://www.shop.example/app/getSelfPersonalTailorPros.html";
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("token", SPManager.getString(this, "token", ""));
		datas.put("page", page + "");
		datas.put("pagecount", "16");
		try {
			httpClientUtil.postRequest(url, datas);
		} catch (Exception e) {
			load_content.setVisibility(View.GONE);
			mPullScrollView.onRefreshComplete();
			e.printStackTrace();
		}
	}

	/**
	 * A null parse shows a server error; otherwise the empty-state image is shown only when the
	 * returned page has no products.
	 */
	private void processData(String result) {
		if (myPersonList != null) {
			myPersonList = null;
		}
		myPersonList = GsonUtils.jsonToBean(result, MyPersonList.class,
				MyPersonMadeActivity.this);
		if (myPersonList == null) {
			MyApplication.showToast(getApplicationContext(),
					R.string.server_connect_error, Toast.LENGTH_SHORT).show();
		} else if (myPersonList.data != null) {
			if (myPersonList.data.pros.size() > 0) {
				iv.setVisibility(View.GONE);
			} else {
				iv.setVisibility(View.VISIBLE);
			}
			// The first successful reply creates the adapter with the returned list. Later replies
			// either append (pull-up) or replace the list and stamp the refresh time (pull-down or
			// reload).
			if (myPersonListAdapter == null) {
				myPersonListAdapter = new MyPersonListAdapter(this,
						myPersonList.data.pros, onAddFavorListener,
						onAddCartListener);
				person_made_gridview.setAdapter(myPersonListAdapter);
			} else {
				if (!mIsStart) {
					List<Product> list = myPersonListAdapter.getList();
					for (Product item : myPersonList.data.pros) {
						list.add(item);
					}
					myPersonListAdapter.setList(list);
				} else {
					myPersonListAdapter.setList(myPersonList.data.pros);
					setLastUpdateTime();
				}

				myPersonListAdapter.notifyDataSetChanged();
			}
			// Paging state comes from the server: page 2 of pagetotal 5 leaves hasMoreData true,
			// and the next pull-up asks for page 3.
			currentPage = myPersonList.data.page.page;
			if (myPersonList.data.page.pagetotal == currentPage) {
				hasMoreData = false;
			} else {
				hasMoreData = true;
			}
		}
		load_content.setVisibility(View.GONE);
		mPullScrollView.onRefreshComplete();
	}

	/**
	 * Sets the pull-to-refresh label to the current time as formatted by DateUtil.
	 */
	private void setLastUpdateTime() {
		String text = DateUtil.getTimeByCurrentTime(System.currentTimeMillis());
		mPullScrollView.setLastUpdatedLabel(text);
	}


	/**
	 * 添加收藏
	 */
	private void getAddFavorData(final Product pro, final int position) {
		// Shows the overlay and posts the product's id and isGroup flag; the reply is handled with
		// type 1 so the item is marked as a favourite.
		load_content.setVisibility(View.VISIBLE);
		HttpClientUtil httpClientUtil = new HttpClientUtil(
				new OnGetResponseData() {

					public void OnGetData(String result) {
						processHandleMyFavorData(result, 1, position);
					}
				});
		String url = "https://www.shop.example/app/addFavor.html";
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("token", SPManager.getString(this, "token", ""));
		datas.put("isGroup", pro.isGroup + "");
		datas.put("id", pro.id);
		try {
			httpClientUtil.postRequest(url, datas);
		} catch (Exception e) {
			load_content.setVisibility(View.GONE);
			MyApplication.showToast(MyPersonMadeActivity.this,
					R.string.server_connect_error, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	/**
	 * Removes a favourite by product id; the reply is handled with type -1 so the item is marked
	 * as not a favourite.
	 */
	private void getDeleteFavorData(String proid, final int position) {
		load_content.setVisibility(View.VISIBLE);
		HttpClientUtil httpClientUtil = new HttpClientUtil(
				new OnGetResponseData() {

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
			MyApplication.showToast(MyPersonMadeActivity.this,
					R.string.server_connect_error, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	/**
	 * Shared reply handler for favourite and cart requests, chosen by type: 0 for cart, 1 for
	 * favourite added, -1 for favourite removed. Only a data.success equal to the string true
	 * counts as success; otherwise the server's msg is shown.
	 */
	private void processHandleMyFavorData(String result, int type, int position) {
		if (deleteItemResult != null) {
			deleteItemResult = null;
		}
		deleteItemResult = GsonUtils.jsonToBean(result,
				DeleteItemResult.class, MyPersonMadeActivity.this);
		if (deleteItemResult == null) {
			MyApplication.showToast(MyPersonMadeActivity.this,
					R.string.server_connect_error, Toast.LENGTH_SHORT).show();
		} else if (deleteItemResult.data != null) {
			if (deleteItemResult.data.success.equals("true")) {
				// A cart add changes no list item; it sets the application's upDataCart flag and
				// shows a confirmation, so the position argument is not read.
				if (type == 0) {
					((MyApplication) getApplicationContext()).upDataCart = true;
					MyApplication.showToast(MyPersonMadeActivity.this,
							"已加入到购物车！", Toast.LENGTH_SHORT).show();
				} else {
					// The item at position is updated in place and the adapter redrawn, so the
					// favourite state follows the server without reloading the page.
					List<Product> list = myPersonListAdapter.getList();
					Product pro = list.get(position);
					if (type == 1) {
						pro.isFavor = 1;
					} else if (type == -1) {
						pro.isFavor = 0;
					}
					list.set(position, pro);
					myPersonListAdapter.setList(list);
					myPersonListAdapter.notifyDataSetChanged();
				}

			} else {
				MyApplication.showToast(MyPersonMadeActivity.this,
						deleteItemResult.msg, Toast.LENGTH_SHORT).show();
			}
		}
		load_content.setVisibility(View.GONE);
	}

	/**
	 * 加入购物车
	 */
	private void getAddCartData(final Product pro) {
		// Posts the product's id and isGroup flag to the cart endpoint; the reply goes through the
		// shared handler with type 0.
		load_content.setVisibility(View.VISIBLE);
		HttpClientUtil httpClientUtil = new HttpClientUtil(
				new OnGetResponseData() {

					public void OnGetData(String result) {
						processHandleMyFavorData(result, 0, 0);
					}
				});
		String url = "https://www.shop.example/app/addCart.html";
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("token", SPManager.getString(this, "token", ""));
		datas.put("isGroup", pro.isGroup + "");
		datas.put("id", pro.id);
		try {
			httpClientUtil.postRequest(url, datas);
		} catch (Exception e) {
			load_content.setVisibility(View.GONE);
			MyApplication.showToast(MyPersonMadeActivity.this,
					R.string.server_connect_error, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		MyLog.e("aa", "sss");
		// Only an OK result for CHANGE_DATA triggers a reload; mIsStart is set so page 1 replaces
		// the list rather than being appended to it.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CHANGE_DATA:
				if (NetWorkUtil.isNetWork(MyPersonMadeActivity.this)) {
					load_content.setVisibility(View.VISIBLE);
					mIsStart = true;
					getNetData(1);
				} else {
					load_content.setVisibility(View.GONE);
					mPullScrollView.onRefreshComplete();
					MyApplication.showToast(MyPersonMadeActivity.this,
							R.string.network_not_connected, Toast.LENGTH_SHORT)
							.show();
				}
				
				break;
			}
		}
	}
}
