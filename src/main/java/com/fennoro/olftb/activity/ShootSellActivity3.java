/*
 * Shows a paged, pull-to-refresh product list for the plate id passed in the Intent, filtered by
 * brand, sort order and category chosen from three drop-down menus. At startup it requests the
 * three filter lists and page 1; each filter response stores its entries and presets the first
 * entry as the current choice. Choosing a menu entry, or coming back from the search screen,
 * reloads page 1 with the current filters or keyword. Pull-down reloads page 1 and replaces the
 * list; pull-up asks for currentPage + 1 and appends until the server's page total is reached.
 * Favorite and add-to-cart taps from the adapter post to the server and share one result parser.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.MyApplication;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.HLWProductAdapter;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.bean.jsonbean.GetBrandByPlate;
import com.fennoro.olftb.bean.jsonbean.GetBrandByPlate.Brand;
import com.fennoro.olftb.bean.jsonbean.GetCategorysByPlateId;
import com.fennoro.olftb.bean.jsonbean.GetCategorysByPlateId.Category;
import com.fennoro.olftb.bean.jsonbean.GetPersonalPro;
import com.fennoro.olftb.bean.jsonbean.GetPersonalPro.Pro;
import com.fennoro.olftb.bean.jsonbean.Sorting;
import com.fennoro.olftb.bean.jsonbean.Sorting.Sort;
import com.fennoro.olftb.interfaces.OnAddCartListener;
import com.fennoro.olftb.interfaces.OnAddFavorListener;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.interfaces.OnMenuItemClickListensr;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.DeviceUtils;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;
import com.fennoro.olftb.view.ListViewForScrollView;
import com.fennoro.olftb.view.MenuPopupWindow;
import com.fennoro.olftb.view.TitleLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.shoot_sell_3)
public class ShootSellActivity3 extends BaseActivity implements OnClickListener, OnMenuItemClickListensr {
	@ViewInject(R.id.back_ll)
	private LinearLayout back_ll;// 返回标题栏
	@ViewInject(R.id.tv_title)
	private TextView tv_title;// 名称
	@ViewInject(R.id.title_ll)
	private TitleLayout title_ll;
	@ViewInject(R.id.load_content)
	private FrameLayout load_content;
	@ViewInject(R.id.iv_car)
	private ImageView iv_car;
	@ViewInject(R.id.iv_search)
	private ImageView iv_search;

	@ViewInject(R.id.up_down_iv_1)
	private ImageView up_down_iv_1;
	@ViewInject(R.id.up_down_iv_2)
	private ImageView up_down_iv_2;
	@ViewInject(R.id.up_down_iv_3)
	private ImageView up_down_iv_3;
	@ViewInject(R.id.brand_rl)
	private RelativeLayout brand_rl;
	@ViewInject(R.id.sort_rl)
	private RelativeLayout sort_rl;
	@ViewInject(R.id.classify_rl)
	private RelativeLayout classify_rl;
	@ViewInject(R.id.brand_name)
	private TextView brand_name;// 品牌名称
	@ViewInject(R.id.sort_name)
	private TextView sort_name;// 排序名称
	@ViewInject(R.id.classify_name)
	private TextView classify_name;// 分类
	@ViewInject(R.id.outside_content)
	private FrameLayout outside_content;
	@ViewInject(R.id.iv_totop)
	private ImageView iv_totop;
	private ListViewForScrollView person_made_list;
	private PullToRefreshScrollView mPullScrollView;
	private ScrollView mScrollView;
	private HLWProductAdapter outsideAdapter;
	private String id;
	private MenuPopupWindow brandMenuPopupWindow;// 品牌
	private MenuPopupWindow sortMenuPopupWindow;// 排序
	private MenuPopupWindow classifyPopupWindow;// 分类
	/**
	 * Page number last reported by the server; pull-up requests currentPage + 1.
	 */
	private int currentPage;
	/**
	 * True means the next list response replaces the adapter's list (first page); false means it
	 * is appended (load more).
	 */
	private boolean mIsStart = true;// 是否是刷新
	/**
	 * Cleared when the server's page equals its page total; while false, pull-up only shows a
	 * toast and sends no request.
	 */
	private boolean hasMoreData = true;
	private boolean flag = false;
	private DeleteItemResult deleteItemResult;
	/**
	 * Indexes are 0 brand, 1 sort, 2 category; 1 means hidden and -1 means shown. Only popShow and
	 * changeState flip a value, by multiplying it by -1. For example, the first tap on sort finds
	 * 1, shows the menu and stores -1, so the next tap finds -1 and dismisses it instead.
	 */
	private int[] popState = {1, 1, 1,};// 记录三个popupwindow的状态(-1代表弹出状态)
	private List<Brand> brands = new ArrayList<GetBrandByPlate.Brand>();
	private List<Sort> sorts = new ArrayList<Sorting.Sort>();
	private List<Category> classifies = new ArrayList<GetCategorysByPlateId.Category>();
	/**
	 * Holds a brand code and is sent to the server as brandcode.
	 */
	private String sortBrand;// 品牌类型
	/**
	 * Holds a category id and is sent to the server as platecategoryId.
	 */
	private String brandname;// 分类id
	private String smartSort;// 排序类型
	/**
	 * Kept so that pull-down and pull-up after a search still send the keyword; getFirstData
	 * clears it.
	 */
	private String searchKeyWord = "";// 搜索关键字

	@Override
	public void initView() {
		back_ll.setOnClickListener(this);
		iv_totop.setOnClickListener(this);
		iv_totop.setVisibility(View.GONE);
		if (getIntent().getStringExtra("title") != null) {
			tv_title.setText(getIntent().getStringExtra("title"));
		}
		// The pull-to-refresh view is built in code and added to outside_content. Mode.BOTH lets
		// the user pull down to reload and pull up to load the next page.
		mPullScrollView = new PullToRefreshScrollView(this);
		mPullScrollView.setOnRefreshListener(onRefreshListener);
		mPullScrollView.setMode(Mode.BOTH);
		outside_content.addView(mPullScrollView);
		mScrollView = mPullScrollView.getRefreshableView();
		mScrollView.setOnTouchListener(onTouchListener);
		mScrollView.setHorizontalScrollBarEnabled(false);
		mScrollView.setVerticalScrollBarEnabled(false);
		// The list sits inside the scroll view, so the whole page, not the list, is what scrolls
		// and what the to-top button resets.
		View childview = View.inflate(this, R.layout.home_furniture_1, null);
		mScrollView.addView(childview);
		brand_rl.setOnClickListener(this);// 品牌
		sort_rl.setOnClickListener(this);// 排序
		classify_rl.setOnClickListener(this);// 分类
		iv_car.setOnClickListener(this);// 购物车
		iv_search.setOnClickListener(this);// 搜索
		person_made_list = (ListViewForScrollView) childview.findViewById(R.id.lv_furniture);
		person_made_list.setHorizontalScrollBarEnabled(false);
		person_made_list.setVerticalScrollBarEnabled(false);
		person_made_list.scrollTo(0, 0);
		person_made_list.setFocusable(false);
		// The position indexes the adapter's current list, which holds every page loaded so far.
		person_made_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ShootSellActivity3.this, AuctionDetailActivity.class);
				intent.putExtra("proid", outsideAdapter.getList().get(position).id);
				intent.putExtra("isGroup", outsideAdapter.getList().get(position).isGroup);
				intent.putExtra("flog", 2);
				startActivity(intent);
			}
		});
		id = getIntent().getStringExtra("id");
		getFilterData();
		// This first page request sends empty filter values, whatever defaults the filter
		// responses later preset.
		getNetData(1, id, "", "", "", "");
	}

	@Override
	public void initData() {

	}

	// 网络获取
	private void getNetData(int page, String id, String platecategoryId, String brandcode, String orderBy, String sortString) {
		// The overlay is hidden again by processData, by the null-result branch, or by the catch
		// below, so each path ends with it gone.
		load_content.setVisibility(View.VISIBLE);
		HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String result) {
				if (result != null) {
					processData(result);
				} else {
					load_content.setVisibility(View.GONE);
					mPullScrollView.onRefreshComplete();
				}
			}
		});
		String url = "https://www.shop-server.example/app/buyandsellPros.html"; // 网络请求地址
		Map<String, String> datas = new HashMap<String, String>();
		// If no token is stored, null is what goes into the map here, while the other requests
		// fall back to "".
		datas.put("token", SPManager.getString(this, "token", null));
		datas.put("plateId", id);
		datas.put("page", page + "");
		datas.put("sortString", sortString);
		datas.put("brandcode", brandcode); // 品牌类型
		datas.put("orderBy", orderBy);
		datas.put("platecategoryId", platecategoryId);// 二级分类
		// Asks for 16 items per page.
		datas.put("pagecount", 16 + "");
		try {
			httpClientUtil.postRequest(url, datas);
		} catch (Exception e) {
			load_content.setVisibility(View.GONE);
			mPullScrollView.onRefreshComplete();
			e.printStackTrace();
		}
	}

	// 解析数据
	private void processData(String result) {
		// A missing bean or missing data leaves the list untouched, but the refresh header and
		// overlay are still reset below.
		GetPersonalPro bean = GsonUtils.jsonToBean(result, GetPersonalPro.class, this);
		if (bean != null && bean.data != null) {// 判断数据是否为空
			if (flag) {
				outsideAdapter = null;
			}
			// The first successful response creates the adapter with that page's items. Later
			// responses reuse it and either append or replace.
			if (outsideAdapter == null) {
				outsideAdapter = new HLWProductAdapter(this, bean.data.pros, onAddCartListener, onAddFavorListener);
				person_made_list.setAdapter(outsideAdapter);
			} else {
				// Load-more path: the new page's items are appended to the adapter's existing
				// list.
				if (!mIsStart) {
					List<Pro> list = outsideAdapter.getList();
					for (Pro pro : bean.data.pros) {
						list.add(pro);
					}
					outsideAdapter.setList(list);
				} else {
					outsideAdapter.setList(bean.data.pros);
					// A fresh page 1 makes paging possible again, and the refresh label gets the
					// current time.
					hasMoreData = true;
					setLastUpdateTime();// 刷新时设置更新时间
				}
				outsideAdapter.notifyDataSetChanged();
			}
			// Example: with page 3 and a page total of 3, hasMoreData becomes false, and the next
			// pull-up only shows the no-more-data toast.
			currentPage = bean.data.page.page;// 获取当前页数
			if (bean.data.page.pagetotal == currentPage) {// 判断是否加载完所有数据
				hasMoreData = false;
			}
		}
		// Runs on every parsed response, even empty ones, so the pull header never stays stuck in
		// its refreshing state.
		mPullScrollView.onRefreshComplete();
		load_content.setVisibility(View.GONE);
		flag = false;
	}

	// 设置更新时间
	private void setLastUpdateTime() {
		String text = DateUtil.getTimeByCurrentTime(System.currentTimeMillis());
		mPullScrollView.setLastUpdatedLabel(text);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ll:// 返回上级栏目
			finish();
			break;
		case R.id.iv_car:// 点击购物车
			Intent intent = new Intent(this, CartActivity.class);
			startActivity(intent);
			break;
		case R.id.sort_rl:// 点击排序
			// Each menu button first dismisses whichever of the other two menus is open, so at
			// most one shows at a time. The menu itself is created lazily and then reused.
			if (brandMenuPopupWindow != null && popState[0] == -1) {
				popDismiss(0);
			}
			if (classifyPopupWindow != null && popState[2] == -1) {
				popDismiss(2);
			}
			if (sortMenuPopupWindow == null) {
				sortMenuPopupWindow = new MenuPopupWindow(this, this, 1);
			}
			// On each showing, the menu entries are rebuilt from the current sorts list, so
			// entries loaded after the first tap still appear.
			if (popState[1] == 1) {
				List<String> strs1 = new ArrayList<String>();
				for (Sort sort : sorts) {
					strs1.add(sort.name);
				}
				sortMenuPopupWindow.setDatas(strs1);
				popShow(1);
			} else {
				popDismiss(1);
			}
			break;
		case R.id.classify_rl:// 点击分类
			if (brandMenuPopupWindow != null && popState[0] == -1) {
				popDismiss(0);
			}
			if (sortMenuPopupWindow != null && popState[1] == -1) {
				popDismiss(1);
			}
			if (classifyPopupWindow == null) {
				classifyPopupWindow = new MenuPopupWindow(this, this, 2);
			}
			if (popState[2] == 1) {// 分类
				List<String> strs1 = new ArrayList<String>();
				for (Category c : classifies) {
					strs1.add(c.name);
				}
				classifyPopupWindow.setDatas(strs1);
				popShow(2);
			} else {

				popDismiss(2);
			}
			break;
		case R.id.iv_totop:// 点击返回顶部
			iv_totop.setVisibility(View.GONE);
			mScrollView.scrollTo(0, 0);
			break;
		case R.id.iv_search:// 跳到搜索
			DeviceUtils.hideInputFrom(this);
			Intent intent1 = new Intent(this, OrderSearchActivity.class);
			intent1.putExtra("flag", 1);
			// Request code 1 is the one that onActivityResult checks before running a keyword
			// search.
			startActivityForResult(intent1, 1);
			break;
		case R.id.brand_rl:// 点击品牌
			if (sortMenuPopupWindow != null && popState[1] == -1) {
				popDismiss(1);
			}
			if (classifyPopupWindow != null && popState[2] == -1) {
				popDismiss(2);
			}
			if (brandMenuPopupWindow == null) {
				brandMenuPopupWindow = new MenuPopupWindow(this, this, 0);
			}
			if (popState[0] == 1) {
				List<String> strs = new ArrayList<String>();
				for (Brand brand : brands) {
					strs.add(brand.name);
				}
				brandMenuPopupWindow.setDatas(strs);
				popShow(0);
			} else {
				popDismiss(0);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Only closes the window; it does not change popState, which is flipped back in changeState.
	 */
	private void popDismiss(int type) {
		if (type == 0) {
			brandMenuPopupWindow.dismiss();
		} else if (type == 1) {
			sortMenuPopupWindow.dismiss();
		} else {
			classifyPopupWindow.dismiss();
		}
	}

	/**
	 * All three menus drop down from the parent of brand_rl, 2 dp below it, and switch their arrow
	 * icon to the up image.
	 */
	private void popShow(int type) {
		if (type == 0) {
			brandMenuPopupWindow.showAsDropDown((View) brand_rl.getParent(), 0, DeviceUtils.dip2px(this, 2));
			brandMenuPopupWindow.isShowing();
			up_down_iv_1.setImageResource(R.drawable.drop_up);
		} else if (type == 1) {
			sortMenuPopupWindow.showAsDropDown((View) brand_rl.getParent(), 0, DeviceUtils.dip2px(this, 2));
			sortMenuPopupWindow.isShowing();
			up_down_iv_2.setImageResource(R.drawable.drop_up);
		} else {
			classifyPopupWindow.showAsDropDown((View) brand_rl.getParent(), 0, DeviceUtils.dip2px(this, 2));
			classifyPopupWindow.isShowing();
			up_down_iv_3.setImageResource(R.drawable.drop_up);
		}
		popState[type] = popState[type] * -1;// 更改状态
	}

	/**
	 * Shows the back-to-top button only while a move happens at a non-zero scroll offset.
	 * Returning false leaves the touch to the scroll view, so scrolling still works.
	 */
	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				int scrollY = v.getScrollY();
				if (scrollY == 0) {
					iv_totop.setVisibility(View.GONE);
				} else {
					iv_totop.setVisibility(View.VISIBLE);
				}
			}
			return false;
		}
	};

	private OnRefreshListener2<ScrollView> onRefreshListener = new OnRefreshListener2<ScrollView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			mIsStart = true;
			// Reloads page 1 with the current category id, brand code, sort code and search
			// keyword.
			getNetData(1, id, brandname, sortBrand, smartSort, searchKeyWord);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// Once the last page is loaded, the pull is ended at once, with a toast and no
			// request.
			if (!hasMoreData) {
				mPullScrollView.onRefreshComplete();
				MyApplication.showToast(ShootSellActivity3.this, "没有更多的数据了！", Toast.LENGTH_SHORT).show();
				return;
			}
			if (NetWorkUtil.isNetWork(ShootSellActivity3.this)) {
				mIsStart = false;
				// Sets mIsStart to false so that processData appends this page instead of
				// replacing the list.
				getNetData(currentPage + 1, id, brandname, sortBrand, smartSort, searchKeyWord);
			} else {
				mPullScrollView.onRefreshComplete();
				MyApplication.showToast(ShootSellActivity3.this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
			}
		}

	};
	/**
	 * Toggles the favorite state by the item's isFavor: 0 sends an add request, any other value
	 * sends a delete request.
	 */
	private OnAddFavorListener onAddFavorListener = new OnAddFavorListener() {

		@Override
		public void onAddFavor(int position) {
			Pro pro = outsideAdapter.getList().get(position);
			if (NetWorkUtil.isNetWork(ShootSellActivity3.this)) {
				if (pro.isFavor == 0) {
					/** 收藏条目 */
					getAddFavorData(pro, position);
				} else {
					/** 取消收藏 */
					getDeleteFavorData(pro.id, position);
				}
			} else {
				load_content.setVisibility(View.GONE);
				MyApplication.showToast(ShootSellActivity3.this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
			}
		}
	};
	/** 加入购物车 */
	private OnAddCartListener onAddCartListener = new OnAddCartListener() {

		@Override
		public void onAddCart(int position) {
			Pro pro = outsideAdapter.getList().get(position);
			// The overlay is shown before the network check and hidden again if the device is
			// offline.
			load_content.setVisibility(View.VISIBLE);
			if (NetWorkUtil.isNetWork(ShootSellActivity3.this)) {
				getAddCartData(pro);
			} else {
				load_content.setVisibility(View.GONE);
				MyApplication.showToast(ShootSellActivity3.this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * 收藏商品
	 * 
	 * @param pro
	 * @param position
	 */
	private void getAddFavorData(final Pro pro, final int position) {
		load_content.setVisibility(View.VISIBLE);
		// Favorite results go to the shared parser with type 1, so on success the item's isFavor
		// becomes 1.
		HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String result) {
				processHandleMyFavorData(result, 1, position);
			}
		});
		String url = "https://www.shop-server.example/app/addFavor.html"; // 网络请求地址
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("token", SPManager.getString(this, "token", ""));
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

	/**
	 * 取消收藏
	 * 
	 * @param proid
	 * @param position
	 */
	private void getDeleteFavorData(final String proid, final int position) {
		HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String result) {
				processHandleMyFavorData(result, -1, position);
			}
		});
		String url = "https://www.shop-server.example/app/deleteFavor.html"; // 网络请求地址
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
	 * 解析数据
	 */
	private void processHandleMyFavorData(String result, int type, int position) {
		// Parses the response of the add-favor, delete-favor and add-cart requests. type 0 is a
		// cart add, 1 a favorite add and -1 a favorite delete. Only a data.success of exactly
		// "true" counts as success; otherwise the server's msg is shown as a toast.
		if (deleteItemResult != null) {
			deleteItemResult = null;
		}
		deleteItemResult = GsonUtils.jsonToBean(result, DeleteItemResult.class, this);
		if (deleteItemResult == null) {
			MyApplication.showToast(this, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
		} else {
			if (deleteItemResult.data != null) {
				if (deleteItemResult.data.success.equals("true")) {
					// A cart add only sets the application's upDataCart flag and shows a toast;
					// the list is not touched.
					if (type == 0) {// 加入购物车
						((MyApplication) getApplicationContext()).upDataCart = true;
						MyApplication.showToast(this, "已加入到购物车！", Toast.LENGTH_SHORT).show();
					} else {// 是否收藏
						// The item at position gets its isFavor set, and the adapter is refreshed
						// so the list shows the new state.
						List<Pro> list = outsideAdapter.getList();
						Pro pro = list.get(position);
						if (type == 1) {// 收藏
							pro.isFavor = 1;
						} else if (type == -1) {// 取消收藏
							pro.isFavor = 0;
						}
						list.set(position, pro);
						outsideAdapter.setList(list);
						outsideAdapter.notifyDataSetChanged();
					}
				} else {
					MyApplication.showToast(this, deleteItemResult.msg, Toast.LENGTH_SHORT).show();
				}
			}
		}
		// The overlay is hidden on every path, including a failed parse and a response without
		// data.
		load_content.setVisibility(View.GONE);
	}

	/** 加入购物车 */
	private void getAddCartData(final Pro pro) {
		HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String result) {
				// Cart results pass type 0 and position 0; position only matters for the favorite
				// branches.
				processHandleMyFavorData(result, 0, 0);
			}
		});
		String url = "https://www.shop-server.example/app/addCart.html"; // 网络请求地址
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("token", SPManager.getString(this, "token", ""));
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

	/**
	 * 获取品牌
	 */
	private void getNetFilterData() {
		// Brand list for the plate; its response is parsed as type 0. The sort list (type 1) and
		// category list (type 2) requests below follow the same pattern.
		HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String result) {
				processFilterData(result, 0);
			}
		});
		String url = "https://www.shop-server.example/app/getBrandByPlate.html"; // 网络请求地址
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("token", SPManager.getString(this, "token", ""));
		datas.put("plateId", id);
		try {
			httpClientUtil.postRequest(url, datas);
		} catch (Exception e) {
			mPullScrollView.onRefreshComplete();
			load_content.setVisibility(View.GONE);
			e.printStackTrace();
		}
	}

	/**
	 * 获取排序
	 */
	private void getNetFilterData1() {
		HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String result) {
				processFilterData(result, 1);
			}
		});
		String url = "https://www.shop-server.example/app/sorting.html"; // 网络请求地址
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("token", SPManager.getString(this, "token", ""));
		try {
			httpClientUtil.postRequest(url, datas);
		} catch (Exception e) {
			mPullScrollView.onRefreshComplete();
			load_content.setVisibility(View.GONE);
			e.printStackTrace();
		}
	}

	/**
	 * 获取分类
	 */
	private void getNetFilterData2() {
		HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String result) {
				processFilterData(result, 2);
			}
		});
		String url = "https://www.shop-server.example/app/getCategorysByPlateId.html"; // 网络请求地址
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("token", SPManager.getString(this, "token", ""));
		datas.put("id", id);
		try {
			httpClientUtil.postRequest(url, datas);
		} catch (Exception e) {
			mPullScrollView.onRefreshComplete();
			load_content.setVisibility(View.GONE);
			e.printStackTrace();
		}
	}

	/** 解析品牌、排序、分类数据 */
	public void processFilterData(String result, int type) {
		if (type == 0) {// 品牌
			GetBrandByPlate brandAndSortList = GsonUtils.jsonToBean(result, GetBrandByPlate.class, this);
			if (brandAndSortList == null) {
				mPullScrollView.onRefreshComplete();
				load_content.setVisibility(View.GONE);
				MyApplication.showToast(getApplicationContext(), R.string.server_connect_error, Toast.LENGTH_SHORT).show();
			} else {
				if (brandAndSortList.data != null) {
					brands = brandAndSortList.data.brands;
					if (brands == null) {
						brands = new ArrayList<GetBrandByPlate.Brand>();
					}
					if (brands.size() >= 1) {
						sortBrand = brands.get(0).code;
						brand_name.setText(brands.get(0).name);
					}
				}
			}
		}
		if (type == 1) {// 排序
			Sorting bean = GsonUtils.jsonToBean(result, Sorting.class, this);
			if (bean == null) {
				mPullScrollView.onRefreshComplete();
				load_content.setVisibility(View.GONE);
				MyApplication.showToast(getApplicationContext(), R.string.server_connect_error, Toast.LENGTH_SHORT).show();
			} else {
				if (bean.data != null) {
					sorts = bean.data.sorts;
					if (sorts == null) {
						sorts = new ArrayList<Sorting.Sort>();
					}
					if (sorts.size() >= 1) {
						smartSort = sorts.get(0).code;
						sort_name.setText(sorts.get(0).name);
					}
				}
			}
		}
		if (type == 2) {// 二级分类
			GetCategorysByPlateId bean = GsonUtils.jsonToBean(result, GetCategorysByPlateId.class, this);
			if (bean == null) {
				mPullScrollView.onRefreshComplete();
				load_content.setVisibility(View.GONE);
				MyApplication.showToast(getApplicationContext(), R.string.server_connect_error, Toast.LENGTH_SHORT).show();
			} else {
				if (bean.data != null) {
					classifies = bean.data.categorys;
					if (classifies == null) {
						classifies = new ArrayList<GetCategorysByPlateId.Category>();
					}
					if (classifies.size() >= 1) {
						brandname = classifies.get(0).id;
						classify_name.setText(classifies.get(0).name);
					}
				}
			}

		}

	}

	@Override
	public void onItemClick(int position, int type) {
		if (type == 0) {// 设置品牌
			popDismiss(0);
			brand_name.setText(brands.get(position).name);
			sortBrand = brands.get(position).code;
		} else if (type == 1) {// 设置排序
			popDismiss(1);
			sort_name.setText(sorts.get(position).name);
			smartSort = sorts.get(position).code;
		} else {
			popDismiss(2);
			classify_name.setText(classifies.get(position).name);
			brandname = classifies.get(position).id;
		}
		getFirstData();
	}

	@Override
	public void changeState(int type) {
		if (type == 0) {// 品牌
			up_down_iv_1.setImageResource(R.drawable.drop_black);
		} else if (type == 1) {// 排序
			up_down_iv_2.setImageResource(R.drawable.drop_black);
		} else {// 分类
			up_down_iv_3.setImageResource(R.drawable.drop_black);
		}
		popState[type] = popState[type] * -1;// 更改状态
	}

	// 获取第一页数据
	private void getFirstData() {
		if (NetWorkUtil.isNetWork(this)) {
			mIsStart = true;
			searchKeyWord = "";
			load_content.setVisibility(View.VISIBLE);
			getNetData(1, id, brandname, sortBrand, smartSort, "");
		} else {
			mPullScrollView.onRefreshComplete();
			load_content.setVisibility(View.GONE);
			MyApplication.showToast(getApplicationContext(), R.string.network_not_connected, Toast.LENGTH_SHORT).show();
		}
	}

	// 获取三个条数据
	private void getFilterData() {
		if (NetWorkUtil.isNetWork(this)) {
			getNetFilterData();
			getNetFilterData1();
			getNetFilterData2();
		} else {
			mPullScrollView.onRefreshComplete();
			load_content.setVisibility(View.GONE);
			MyApplication.showToast(getApplicationContext(), R.string.network_not_connected, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result from the search screen (request code 1) that was not cancelled starts a
		// search. A missing Intent or keyword searches with "".
		if (requestCode != 1 || resultCode == RESULT_CANCELED) {
			return;
		}
		String keyWord = "";
		if (data == null) {
			keyWord = "";
		} else if (data.getStringExtra("keyWord") == null) {

			keyWord = "";
		} else {
			keyWord = data.getStringExtra("keyWord");
		}
		// 去后台查询keyWord
		mIsStart = true;
		searchKeyWord = keyWord;
		// The keyword search itself sends empty filters, while the fields below are reset to each
		// list's first entry. Later pulls therefore send those default filters together with the
		// stored keyword.
		getNetData(1, id, "", "", "", keyWord);
		if (brands.size() >= 1) {
			sortBrand = brands.get(0).code;
			brand_name.setText(brands.get(0).name);
		}
		if (sorts.size() >= 1) {
			smartSort = sorts.get(0).code;
			sort_name.setText(sorts.get(0).name);
		}
		if (classifies.size() >= 1) {
			brandname = classifies.get(0).id;
			classify_name.setText(classifies.get(0).name);
		}
	}

}
