/*
 * Shows the user's own auction listings in a pull-to-refresh grid, loaded from the server 16 at a
 * time, with buttons to favor or unfavor a listing, add it to the cart, open its detail page or
 * post a new one. initView builds the scroll view and asks for page 1. Each response goes to
 * processData, which replaces the list when mIsStart is true and appends to it otherwise, then
 * records currentPage and hasMoreData for the next pull-up. Favor, unfavor and cart requests share
 * processHandleMyFavorData and are told apart by a type code. The load_content overlay covers the
 * screen while a request is pending.
 */
package com.fennoro.olftb.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.fennoro.olftb.adapter.ShootListAdapter;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.bean.jsonbean.ShootList;
import com.fennoro.olftb.bean.jsonbean.ShootList.Product;
import com.fennoro.olftb.interfaces.OnAddCartListener;
import com.fennoro.olftb.interfaces.OnAddFavorListener;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.shoot_sell_2)
public class ShootSellActivity2 extends BaseActivity implements
		android.view.View.OnClickListener {

	@ViewInject(R.id.back_ll)
	private LinearLayout back_ll;

	@ViewInject(R.id.shoot_content)
	private FrameLayout shoot_content;

	@ViewInject(R.id.load_content)
	private FrameLayout load_content;

	/**
	 * Found with findViewById rather than injected, because it lives in the layout inflated into
	 * the scroll view at run time.
	 */
	private GridView shoot_gridview;

	private PullToRefreshScrollView mPullScrollView;

	/**
	 * Latest parsed page, replaced on every list response.
	 */
	private ShootList shootList;

	private ShootListAdapter shootListAdapter;

	/**
	 * Set to false once the server reports the last page; pull-up then ends at once with a toast.
	 */
	private boolean hasMoreData = true;
	/**
	 * True means the next list response replaces the grid (page 1); false means it is appended.
	 */
	private boolean mIsStart = true;
	/**
	 * Page number the server reported in the last response; pull-up asks for currentPage + 1.
	 */
	private int currentPage;
	/**
	 * Latest parsed result of a favor, unfavor or add-to-cart call.
	 */
	private DeleteItemResult deleteItemResult;

	/**
	 * Placeholder image shown when there are no listings to display.
	 */
	private ImageView iv;

	@Override
	public void initView() {
		load_content.setVisibility(View.VISIBLE);
		back_ll.setOnClickListener(this);
		mPullScrollView = new PullToRefreshScrollView(this);
		mPullScrollView.setOnRefreshListener(onRefreshListener);
		// BOTH enables pull-down (reload page 1) and pull-up (next page).
		mPullScrollView.setMode(Mode.BOTH);
		shoot_content.addView(mPullScrollView);

		ScrollView mScrollView = mPullScrollView.getRefreshableView();
		mScrollView.setHorizontalScrollBarEnabled(false);
		mScrollView.setVerticalScrollBarEnabled(false);

		// 创建自己需要显示的View，并添加到refreshView中
		View childview = View.inflate(this, R.layout.shoot_content_2, null);
		mScrollView.addView(childview);
		iv=(ImageView) childview.findViewById(R.id.iv);
		// Works on the activity because childview is now attached through mScrollView to
		// shoot_content, which is part of the content view.
		shoot_gridview = (GridView) findViewById(R.id.shoot_gridview);

		ImageView post_rl = (ImageView) findViewById(R.id.post_rl);
		post_rl.setOnClickListener(this);

		// Keeps the grid from taking focus inside the scroll view.
		shoot_gridview.setFocusable(false);
		shoot_gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ShootSellActivity2.this,
						IndexProductDetailActivity.class);
				// The position indexes the adapter's list, which holds every page loaded so far.
				intent.putExtra("proid", shootListAdapter.getList().get(position).id);
				intent.putExtra("isGroup", shootListAdapter.getList().get(position).isGroup);
				startActivity(intent);
			}
		});

		// mIsStart starts as true, so this first response creates or replaces the list.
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
			Intent intent = new Intent(this, PostShootSellActivity.class);
			// Request code 10 is matched in onActivityResult, which reloads page 1 when the post
			// screen returns RESULT_OK.
			startActivityForResult(intent, 10);
			break;
		default:
			break;
		}
	}

	/**
	 * Posts token, page and a page size of 16, and hands the response to processData. If sending
	 * throws, the overlay is hidden and the pull animation is ended so the screen is not left
	 * waiting.
	 */
	private void getNetData(final int page) {
		HttpClientUtil httpClientUtil = new HttpClientUtil(
				new OnGetResponseData() {

					@Override
					public void OnGetData(String result) {
						processData(result);
					}
				});
		String url = "https://www.shop.example/app/getMyAuction.html";
		Map<String, String> datas = new HashMap<String, String>();
		// An empty token is sent when none is stored.
		datas.put("token",
				SPManager.getString(ShootSellActivity2.this, "token", ""));
		datas.put("page", page + "");
		datas.put("pagecount", 16+"");
		try {
			httpClientUtil.postRequest(url, datas);
		} catch (Exception e) {
			load_content.setVisibility(View.GONE);
			mPullScrollView.onRefreshComplete();
			e.printStackTrace();
		}
	}

	private void processData(String result) {
		if (this.shootList != null) {
			this.shootList = null;
		}
		this.shootList = GsonUtils.jsonToBean(result, ShootList.class,
				ShootSellActivity2.this);
		if (this.shootList == null) {
			MyApplication.showToast(getApplicationContext(),
					R.string.server_connect_error, Toast.LENGTH_SHORT).show();
		} else {
			if (this.shootList.data != null) {
				// The placeholder stays hidden when this page has items, or when appending to a
				// list that already has items. For example, a pull-up that returns 0 items after
				// 16 are shown keeps it hidden, while a page-1 response with 0 items shows it.
				if (this.shootList.data.pros.size() > 0
						|| (!mIsStart && this.shootListAdapter != null
								&& this.shootListAdapter.getList().size() > 0)) {
					iv.setVisibility(View.GONE);
				}else{
					iv.setVisibility(View.VISIBLE);
				}
				// On the first successful response the adapter is built directly on the page's
				// list.
				if (this.shootListAdapter == null) {
					this.shootListAdapter = new ShootListAdapter(this,
							this.shootList.data.pros, this.onAddFavorListener,
							this.onAddCartListener);
					shoot_gridview.setAdapter(shootListAdapter);
				} else {

					if (!mIsStart) {
						List<Product> list = shootListAdapter.getList();
						// Append mode: this page's items go after the existing ones, in server
						// order.
						for (Product item : shootList.data.pros) {
							list.add(item);
						}
						shootListAdapter.setList(list);
					} else {
						// Replace mode, so the refresh label is stamped with the current time.
						shootListAdapter.setList(shootList.data.pros);
						setLastUpdateTime();
					}
					shootListAdapter.notifyDataSetChanged();
				}

				// Taken from the response rather than from the requested page.
				currentPage = this.shootList.data.page.page;

				// E.g. page 3 with pagetotal 3 gives hasMoreData = false, and the next pull-up
				// stops.
				if (this.shootList.data.page.pagetotal == currentPage) {
					this.hasMoreData = false;
				} else {
					this.hasMoreData = true;
				}
			}
		}
		// Runs on every path, including a failed parse, so the overlay and refresh indicator are
		// always cleared.
		load_content.setVisibility(View.GONE);
		mPullScrollView.onRefreshComplete(); // 更新完成
	}

	private void setLastUpdateTime() {
		String text = DateUtil.getTimeByCurrentTime(System
				.currentTimeMillis());
		mPullScrollView.setLastUpdatedLabel(text);
	}

	/**
	 * Adds a favor and reports back with type 1 and the grid position to update.
	 */
	private void getAddFavorData(Product pro, final int position) {
		load_content.setVisibility(View.VISIBLE);
		HttpClientUtil httpClientUtil = new HttpClientUtil(
				new OnGetResponseData() {

					@Override
					public void OnGetData(String result) {
						processHandleMyFavorData(result, 1, position);
					}
				});
		String url = "https://www.shop.example/app/addFavor.html";
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("token",
				SPManager.getString(ShootSellActivity2.this, "token", ""));
		datas.put("isGroup", pro.isGroup + "");
		datas.put("id", pro.id);
		try {
			httpClientUtil.postRequest(url, datas);
		} catch (Exception e) {
			load_content.setVisibility(View.GONE);
			MyApplication.showToast(ShootSellActivity2.this,
					R.string.server_connect_error, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	/**
	 * Removes a favor by id only and reports back with type -1.
	 */
	private void getDeleteFavorData(String proid, final int position) {
		load_content.setVisibility(View.VISIBLE);
		HttpClientUtil httpClientUtil = new HttpClientUtil(
				new OnGetResponseData() {

					@Override
					public void OnGetData(String result) {
						processHandleMyFavorData(result, -1, position);
					}
				});
		String url = "https://www.shop.example/app/deleteFavor.html";
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("token",
				SPManager.getString(ShootSellActivity2.this, "token", ""));
		datas.put("id", proid);
		try {
			httpClientUtil.postRequest(url, datas);
		} catch (Exception e) {
			load_content.setVisibility(View.GONE);
			MyApplication.showToast(ShootSellActivity2.this,
					R.string.server_connect_error, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	/**
	 * type 0 is add-to-cart, 1 is favor added and -1 is favor removed. position indexes the
	 * adapter's list and is used only for types 1 and -1.
	 */
	private void processHandleMyFavorData(String result, int type, int position) {
		if (this.deleteItemResult != null) {
			this.deleteItemResult = null;
		}
		this.deleteItemResult = GsonUtils.jsonToBean(result,
				DeleteItemResult.class, ShootSellActivity2.this);
		if (this.deleteItemResult == null) {
			MyApplication.showToast(ShootSellActivity2.this,
					R.string.server_connect_error, Toast.LENGTH_SHORT).show();
		} else {
			if (this.deleteItemResult.data != null) {
				// success is compared as the string "true"; any other value shows the server's
				// msg.
				if (this.deleteItemResult.data.success.equals("true")) {
					// Cart success sets the application-wide upDataCart flag and shows a toast;
					// the grid is left unchanged.
					if (type == 0) {
						((MyApplication) getApplicationContext()).upDataCart = true;
						MyApplication.showToast(ShootSellActivity2.this,
								"已加入到购物车！", Toast.LENGTH_SHORT).show();
					} else {
						List<Product> list = shootListAdapter.getList();
						Product pro = list.get(position);
						// Flips the item's isFavor, so the next favor tap on it sends the opposite
						// request.
						if (type == 1) {
							pro.isFavor = 1;
						} else if (type == -1) {
							pro.isFavor = 0;
						}
						list.set(position, pro);
						shootListAdapter.setList(list);
						shootListAdapter.notifyDataSetChanged();
					}
				} else {
					MyApplication.showToast(ShootSellActivity2.this,
							this.deleteItemResult.msg, Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
		// Hidden on every path, including a parse failure.
		load_content.setVisibility(View.GONE);
	}

	/**
	 * Cart responses pass position 0, which processHandleMyFavorData does not use for type 0.
	 */
	private void getAddCartData(Product pro) {
		load_content.setVisibility(View.VISIBLE);
		HttpClientUtil httpClientUtil = new HttpClientUtil(
				new OnGetResponseData() {

					@Override
					public void OnGetData(String result) {
						processHandleMyFavorData(result, 0, 0);
					}
				});
		String url = "https://www.shop.example/app/addCart.html";
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("token",
				SPManager.getString(ShootSellActivity2.this, "token", ""));
		datas.put("isGroup", pro.isGroup + "");
		datas.put("id", pro.id);
		try {
			httpClientUtil.postRequest(url, datas);
		} catch (Exception e) {
			load_content.setVisibility(View.GONE);
			MyApplication.showToast(ShootSellActivity2.this,
					R.string.server_connect_error, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	private OnRefreshListener2<ScrollView> onRefreshListener = new OnRefreshListener2<ScrollView>() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ScrollView> refreshView) {
			// Switches back to replace mode and reloads from page 1.
			mIsStart = true;
			getNetData(1);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// The pull must be ended here, or the indicator keeps spinning with no request
			// pending.
			if (!hasMoreData) {
				mPullScrollView.onRefreshComplete();
				MyApplication.showToast(ShootSellActivity2.this, "没有更多的数据了！",
						Toast.LENGTH_SHORT).show();
			} else {
				if (NetWorkUtil.isNetWork(ShootSellActivity2.this)) {
					// Append mode is set only when a request is actually sent.
					mIsStart = false;
					getNetData(currentPage + 1);
				} else {
					mPullScrollView.onRefreshComplete();
					MyApplication.showToast(ShootSellActivity2.this,
							R.string.network_not_connected, Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	};

	/**
	 * Toggles the favor state: isFavor 0 sends an add request, any other value sends a delete.
	 */
	private OnAddFavorListener onAddFavorListener = new OnAddFavorListener() {

		@Override
		public void onAddFavor(int position) {
			Product pro = shootListAdapter.getList().get(position);
			if (NetWorkUtil.isNetWork(ShootSellActivity2.this)) {
				if (pro.isFavor == 0) {
					getAddFavorData(pro, position);
				} else {
					getDeleteFavorData(pro.id, position);
				}
			} else {
				load_content.setVisibility(View.GONE);
				MyApplication.showToast(ShootSellActivity2.this,
						R.string.network_not_connected, Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

	private OnAddCartListener onAddCartListener = new OnAddCartListener() {

		@Override
		public void onAddCart(int position) {
			Product pro = shootListAdapter.getList().get(position);
			if (NetWorkUtil.isNetWork(ShootSellActivity2.this)) {
				getAddCartData(pro);
			} else {
				load_content.setVisibility(View.GONE);
				MyApplication.showToast(ShootSellActivity2.this,
						R.string.network_not_connected, Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return from the post screen (request 10) reloads the list from page 1.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 10:
				if (NetWorkUtil.isNetWork(this)) {
					load_content.setVisibility(View.VISIBLE);
					mIsStart = true;
					getNetData(1);
				} else {
					load_content.setVisibility(View.GONE);
					mPullScrollView.onRefreshComplete();
					MyApplication.showToast(this,
							R.string.network_not_connected, Toast.LENGTH_SHORT)
							.show();
				}
				break;
			default:
				break;
			}
		}
	}
}
