/*
 * Shows a paged, pull-to-refresh list of products for one plate, with brand, sort and category
 * drop-down filters, keyword search, favourites and add-to-cart. initView builds the scroll
 * container, then fires the three filter requests and the first product page request. Each
 * response comes back through an HttpClientUtil callback and is parsed by processData,
 * processFilterData or processHandleMyFavorData. The chosen filter values live in shared fields
 * (brandname, sortBrand, smartSort, id_three, searchKey), and every later request reads them.
 * mIsStart decides whether a returned page replaces or extends the adapter's list, and popState
 * tracks which of the three menus is open.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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
import com.fennoro.olftb.adapter.OutsideAdapter;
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

/**
 * Layout and views are bound through xUtils annotations; the activity is also the click listener
 * and menu listener for its own filter bar.
 */
@ContentView(R.layout.outside_product)
public class OutsideProductActivity extends BaseActivity implements
		OnClickListener, OnMenuItemClickListensr {
	@ViewInject(R.id.title_ll)
	private TitleLayout title_ll;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.back_ll)
	private LinearLayout back_ll;

	// 筛选
	@ViewInject(R.id.brand_rl)
	private RelativeLayout brand_rl;

	private MenuPopupWindow brandMenuPopupWindow;
	@ViewInject(R.id.sort_rl)
	private RelativeLayout sort_rl;
	private MenuPopupWindow sortMenuPopupWindow;
	@ViewInject(R.id.classify_rl)
	private RelativeLayout classify_rl;
	private MenuPopupWindow classifyPopupWindow;
	@ViewInject(R.id.brand_name)
	private TextView brand_name;
	@ViewInject(R.id.sort_name)
	private TextView sort_name;
	@ViewInject(R.id.classify_name)
	private TextView classify_name;
	@ViewInject(R.id.up_down_iv_1)
	private ImageView up_down_iv_1;
	@ViewInject(R.id.up_down_iv_2)
	private ImageView up_down_iv_2;
	@ViewInject(R.id.up_down_iv_3)
	private ImageView up_down_iv_3;

	/**
	 * True when the next product response should replace the list (first page, pull-down, filter
	 * pick, search); false when a pull-up asked for the next page to be appended.
	 */
	private boolean mIsStart = true;
	private PullToRefreshScrollView mPullScrollView;
	private ScrollView mScrollView;
	// 定义页数
	private int currentPage;
	// 是否还有更多数据
	private boolean hasMoreData = true;
	// 为true时重建适配器
	private boolean flag = false;

	/**
	 * One entry per menu, indexed 0 brand, 1 sort, 2 category: 1 means the next header click opens
	 * the menu, -1 means it is open; popShow and changeState each negate the entry.
	 */
	private int[] popState = { 1, 1, 1 };
	@ViewInject(R.id.iv_search)
	private ImageView iv_search;

	private OutsideAdapter outsideAdapter;
	@ViewInject(R.id.iv_totop)
	private ImageView iv_totop;

	private ListViewForScrollView person_made_list;
	@ViewInject(R.id.load_content)
	private FrameLayout load_content;
	@ViewInject(R.id.outside_content)
	private FrameLayout outside_content;
	@ViewInject(R.id.iv_car)
	private ImageView iv_car;
	// 删除收藏或者收藏
	private DeleteItemResult deleteItemResult;
	private String id;// 板块Id
	/**
	 * Filter options from the server; processFilterData replaces each list wholesale and turns a
	 * null list into an empty one, so the menus and onActivityResult iterate them without null
	 * checks.
	 */
	private List<Brand> brands = new ArrayList<Brand>();
	private List<Sort> sorts = new ArrayList<Sort>();
	private List<Category> classifies = new ArrayList<Category>();
	/**
	 * Id of the chosen category, sent as platecategoryId; set from the first category on load or
	 * from a menu pick.
	 */
	private String brandname;
	/**
	 * Code of the chosen sort entry, sent as orderBy.
	 */
	private String smartSort;
	/**
	 * Code of the chosen brand, sent as brandcode.
	 */
	private String sortBrand;
	/**
	 * Category label from the starting intent; while non-empty it stops processFilterData from
	 * overwriting classify_name with the first category, and it is emptied after that one use.
	 */
	private String title_2;
	/**
	 * Category id from the starting intent; while non-null it overrides platecategoryId in every
	 * product request, until a category is picked from the menu.
	 */
	private String id_three;
	// 当前搜索关键字
	private String searchKey = "";

	@Override
	public void initView() {

		back_ll.setOnClickListener(this);

		iv_totop.setOnClickListener(this);
		iv_totop.setVisibility(View.GONE);

		if (getIntent().getStringExtra("title") != null) {
			tv_title.setText(getIntent().getStringExtra("title"));
		}
		// The pull-to-refresh view is built in code and added to outside_content, so the product
		// list sits inside its ScrollView rather than in the activity layout.
		mPullScrollView = new PullToRefreshScrollView(this);
		mPullScrollView.setOnRefreshListener(onRefreshListener2);
		// 设置上拉下拉
		mPullScrollView.setMode(Mode.BOTH);
		// 添加对象到fram_layout布局中填充
		outside_content.addView(mPullScrollView);
		// 获得完全视图
		mScrollView = mPullScrollView.getRefreshableView();
		// 设置监听事件
		mScrollView.setOnTouchListener(onTouchListener);
		// 设置水平滚动条不可见
		mScrollView.setHorizontalScrollBarEnabled(false);
		// 设置垂直滚动条不可见
		mScrollView.setVerticalScrollBarEnabled(false);
		// 添加视图到scrollview
		View childview = View.inflate(this,
				R.layout.home_furniture_1, null);
		// The inflated child holds lv_furniture; it must be added before findViewById on it below.
		mScrollView.addView(childview);

		// 设置监听方法事件
		brand_rl.setOnClickListener(this);
		sort_rl.setOnClickListener(this);
		classify_rl.setOnClickListener(this);
		iv_car.setOnClickListener(this);
		iv_search.setOnClickListener(this);
		person_made_list = (ListViewForScrollView) childview
				.findViewById(R.id.lv_furniture);
		// 设置滚动条不可见
		person_made_list.setHorizontalScrollBarEnabled(false);
		person_made_list.setVerticalScrollBarEnabled(false);
		person_made_list.scrollTo(0, 0);
		person_made_list.setFocusable(false);
		// 添加监听事件
		person_made_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 跳转
				Intent intent = new Intent(OutsideProductActivity.this,
						IndexProductDetailActivity.class);
				// position indexes the adapter's current list, which processData keeps equal to
				// what is displayed.
				intent.putExtra("proid", outsideAdapter.getList().get(position).id);
				intent.putExtra("isGroup", outsideAdapter.getList().get(position).isGroup);
				startActivity(intent);
			}
		});
		// 传入的分类名称
		title_2 = getIntent().getStringExtra("title_1");
		// A non-empty caller label is shown at once, before the category options arrive.
		if (title_2 != null && !(title_2.length() == 0)) {
			classify_name.setText(title_2);
		}

		// 板块ID
		id = getIntent().getStringExtra("id");
		// 分类
		id_three = getIntent().getStringExtra("id_three");
		// The filter requests and the first page request go out together, so page 1 is sent with
		// empty brand, sort and category values; only later requests carry the defaults that
		// processFilterData picks.
		getFilterData();
		getNetData(1, id, "", "", "", "");

	}

	@Override
	public void initData() {
	}

	// 获取数据
	private void getNetData(int page, String id, String platecategoryId,
			String brandcode, String orderBy, String sortString) {

		// The loading overlay is shown here, and each path hides it again: processData on a
		// response, the null branch below, or the catch.
		load_content.setVisibility(View.VISIBLE);
		HttpClientUtil httpClientUtil = new HttpClientUtil(
				new OnGetResponseData() {
					@Override
					public void OnGetData(String result) {
						// A null result skips parsing but still ends the pull gesture and hides
						// the overlay.
						if (result != null) {
							processData(result);
						} else {
							load_content.setVisibility(View.GONE);
							mPullScrollView.onRefreshComplete();
						}
					}
				});
		String url = "https://www.shop.example/app/houseWarePros.html";
		Map<String, String> datas = new HashMap<String, String>();
		// Unlike the other requests, which default a missing token to an empty string, this one
		// uses null as the default.
		datas.put("token", SPManager.getString(OutsideProductActivity.this, "token", null));
		datas.put("plateId", id);
		datas.put("page", "" + page + "");
		// 搜索关键字
		datas.put("sortString", sortString);
		// 品牌
		datas.put("brandcode", brandcode);
		// 排序
		datas.put("orderBy", orderBy);
		// 不是分类 否则传递分类
		if (id_three == null) {
			// No caller category id, so the argument is sent; callers pass the category held in
			// brandname.
			datas.put("platecategoryId", platecategoryId);
		} else {
			// A caller category id overrides whatever the argument holds.
			datas.put("platecategoryId", id_three);

		}
		// Page size is fixed at 16 items per request.
		datas.put("pagecount", "16");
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
		// A null bean or null data leaves the list unchanged, but the refresh still ends and the
		// overlay is hidden below.
		GetPersonalPro bean = GsonUtils.jsonToBean(result, GetPersonalPro.class, this);
		if (bean != null) {
			if (bean.data != null) {
				// When flag is set, the adapter is dropped so the branch below rebuilds it from
				// this page alone.
				if (flag) {
					outsideAdapter = null;
				}
				// The first successful page creates the adapter; later pages go through its list.
				if (outsideAdapter == null) {
					// 绑定数据
					outsideAdapter = new OutsideAdapter(
							OutsideProductActivity.this, bean.data.pros,
							onAddCartListener, onAddFavorListener);
					person_made_list.setAdapter(outsideAdapter);
				} else {
					// Pull-up: each item of the new page is appended to the current list, e.g. 16
					// shown plus a page of 16 gives 32.
					if (mIsStart == false) {
						List<Pro> list = outsideAdapter.getList();
						for (Pro item : bean.data.pros) {
							list.add(item);
						}
						outsideAdapter.setList(list);
					} else {
						// Replace branch: the list becomes this page only, the refresh header gets
						// the current time, and paging is re-enabled.
						outsideAdapter.setList(bean.data.pros);
						setLastUpdateTime();
						hasMoreData = true;
					}
					outsideAdapter.notifyDataSetChanged();
				}
				// The server's page number becomes currentPage, and the next pull-up asks for
				// currentPage + 1; on the last page (e.g. page 3 with pagetotal 3) hasMoreData
				// turns false, and only the replace branch above sets it back to true.
				currentPage = bean.data.page.page;
				if (bean.data.page.pagetotal == currentPage) {
					hasMoreData = false;
				}
			}
		}
		mPullScrollView.onRefreshComplete();
		load_content.setVisibility(View.GONE);
		// flag is cleared after every response, so a rebuild applies to one response only.
		flag = false;
	}

	// 滑动监听事件
	private OnTouchListener onTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only move events are checked. scrollY is the ScrollView's own offset, so the to-top
			// button appears as soon as the content leaves the top and hides again at offset 0.
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				int scrollY = v.getScrollY();
				if (scrollY == 0) {
					iv_totop.setVisibility(View.GONE);
				} else {
					iv_totop.setVisibility(View.VISIBLE);
				}
			}
			// Returning false leaves the event to the ScrollView, so it still scrolls.
			return false;
		}
	};

	// 刷新数据
	private OnRefreshListener2<ScrollView> onRefreshListener2 = new OnRefreshListener2<ScrollView>() {
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ScrollView> refreshView) {
			// Pull-down drops any keyword search and reloads page 1 with the current filter
			// selections.
			mIsStart = true;
			searchKey = "";
			getNetData(1, id, brandname, sortBrand, smartSort, "");
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// Past the last page nothing is requested, but onRefreshComplete must still be called
			// to close the pulled footer.
			if (!hasMoreData) {
				mPullScrollView.onRefreshComplete();
				MyApplication
						.showToast(OutsideProductActivity.this, "没有更多的数据了！", Toast.LENGTH_SHORT)
						.show();
			} else if (NetWorkUtil.isNetWork(OutsideProductActivity.this)) {
				mIsStart = false;
				// While a keyword search is active, further pages repeat that search with empty
				// filters, matching how onActivityResult started it.
				if (searchKey.length() > 0) {
					getNetData(currentPage + 1, id, "", "", "", searchKey);
				} else {
					getNetData(currentPage + 1, id, brandname, sortBrand,
							smartSort, "");
				}
			} else {
				mPullScrollView.onRefreshComplete();
				MyApplication
						.showToast(OutsideProductActivity.this,
								R.string.network_not_connected, Toast.LENGTH_SHORT).show();
			}
		}
	};

	// 更新刷新数据的时间
	private void setLastUpdateTime() {
		// Formatted current time shown as the pull-to-refresh header's last-updated label.
		String text = DateUtil.getTimeByCurrentTime(System
				.currentTimeMillis());
		mPullScrollView.setLastUpdatedLabel(text);
	}

	// 收藏监听事件
	private OnAddFavorListener onAddFavorListener = new OnAddFavorListener() {
		@Override
		public void onAddFavor(int position) {
			// isFavor 0 means not yet a favourite, so the tap toggles: add when 0, delete
			// otherwise. The response then updates the item at this same position.
			Pro data = outsideAdapter.getList().get(position);
			if (NetWorkUtil.isNetWork(OutsideProductActivity.this)) {
				if (data.isFavor == 0) {
					getAddFavorData(data, position);
				} else {
					getDeleteFavorData(data.id, position);
				}
			} else {
				load_content.setVisibility(View.GONE);
				MyApplication.showToast(OutsideProductActivity.this,
						R.string.network_not_connected, Toast.LENGTH_SHORT).show();
			}

		}
	};
	// 加入到购物车监听时间
	private OnAddCartListener onAddCartListener = new OnAddCartListener() {
		@Override
		public void onAddCart(int position) {
			Pro data = outsideAdapter.getList().get(position);
			// The overlay goes up before the network check; processHandleMyFavorData hides it when
			// the cart response arrives.
			load_content.setVisibility(View.VISIBLE);
			if (NetWorkUtil.isNetWork(OutsideProductActivity.this)) {
				getAddCartData(data);
			} else {
				load_content.setVisibility(View.GONE);
				MyApplication.showToast(OutsideProductActivity.this,
						R.string.network_not_connected, Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Handles the back, cart, to-top, search and three filter-header clicks. Each filter header
	 * first dismisses the other two menus if their popState shows them open.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_ll:
			// 回复上个界面
			finish();
			break;
		case R.id.iv_car:
			// 跳转到购物车
			Intent intent_car = new Intent(this,
					CartActivity.class);
			startActivity(intent_car);
			break;
		case R.id.iv_totop:
			// 悬浮按钮
			iv_totop.setVisibility(View.GONE);
			// Scrolls the pull-to-refresh ScrollView, not the list, since the list is laid out
			// inside it.
			mScrollView.scrollTo(0, 0);
			break;
		case R.id.iv_search:
			// 收缩软件盘
			DeviceUtils.hideInputFrom(OutsideProductActivity.this);
			Intent intent = new Intent(this,
					OrderSearchActivity.class);
			intent.putExtra("flag", 1);
			// Request code 1; the entered keyword comes back through onActivityResult.
			startActivityForResult(intent, 1);
			break;
		// 品牌点击
		case R.id.brand_rl:
			if (sortMenuPopupWindow != null && popState[1] == -1) {
				// 关闭排序PopupWindow
				popDismiss(1);
			}
			if (classifyPopupWindow != null && popState[2] == -1) {
				// 关闭分类PopupWindow
				popDismiss(2);
			}
			// Menus are created on first click and reused; the third constructor argument matches
			// the type index used throughout (0 brand, 1 sort, 2 category).
			if (brandMenuPopupWindow == null) {
				brandMenuPopupWindow = new MenuPopupWindow(this,
						(OnMenuItemClickListensr) this, 0);
			}
			// When closed (1), the labels are rebuilt from the current brands before showing, so
			// options that arrived after an earlier click are included; when open (-1), the click
			// closes it.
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
		// 分类点击
		case R.id.classify_rl:
			if (brandMenuPopupWindow != null && popState[0] == -1) {
				// 关闭品牌PopupWindow
				popDismiss(0);
			}
			if (sortMenuPopupWindow != null && popState[1] == -1) {
				// 关闭排序PopupWindow
				popDismiss(1);
			}
			if (classifyPopupWindow == null) {
				classifyPopupWindow = new MenuPopupWindow(this,
						(OnMenuItemClickListensr) this, 2);
			}
			// Same open/close toggle as the brand menu, fed with category names.
			if (popState[2] == 1) {
				List<String> strs = new ArrayList<String>();
				for (Category data : classifies) {
					strs.add(data.name);
				}
				classifyPopupWindow.setDatas(strs);
				popShow(2);
			} else {
				popDismiss(2);
			}
			break;
		// 排序点击
		case R.id.sort_rl:
			if (brandMenuPopupWindow != null && popState[0] == -1) {
				// 关闭品牌PopupWindow
				popDismiss(0);
			}
			if (classifyPopupWindow != null && popState[2] == -1) {
				// 关闭分类PopupWindow
				popDismiss(2);
			}
			if (sortMenuPopupWindow == null) {
				sortMenuPopupWindow = new MenuPopupWindow(this,
						(OnMenuItemClickListensr) this, 1);
			}
			// Same open/close toggle as the brand menu, fed with sort names.
			if (popState[1] == 1) {
				List<String> strs = new ArrayList<String>();

				for (Sort sort : sorts) {
					strs.add(sort.name);
				}

				sortMenuPopupWindow.setDatas(strs);
				popShow(1);
			} else {
				popDismiss(1);
			}
			break;
		}
	}

	/**
	 * 关闭PopupWindow
	 * 
	 * @param type
	 *            0-品牌 1-排序 其他-分类
	 */
	private void popDismiss(int type) {
		// Only dismisses the window; popState is negated back in changeState, not here.
		if (type == 0) {
			brandMenuPopupWindow.dismiss();
		} else if (type == 1) {
			sortMenuPopupWindow.dismiss();
		} else {
			classifyPopupWindow.dismiss();
		}
	}

	/**
	 * 弹出PopupWindow
	 * 
	 * @param type
	 *            0-品牌 1-排序 其他-分类
	 */
	private void popShow(int type) {
		if (type == 0) {
			// All three menus drop down under the filter bar, brand_rl's parent, with a 2dp
			// vertical offset converted to pixels for the screen density.
			brandMenuPopupWindow.showAsDropDown((View) brand_rl.getParent(), 0,
					DeviceUtils
					.dip2px(OutsideProductActivity.this, 2));
			brandMenuPopupWindow.isShowing();
			up_down_iv_1.setImageResource(R.drawable.drop_up);
		} else if (type == 1) {
			sortMenuPopupWindow.showAsDropDown((View) brand_rl.getParent(), 0,
					DeviceUtils
					.dip2px(OutsideProductActivity.this, 2));
			sortMenuPopupWindow.isShowing();
			up_down_iv_2.setImageResource(R.drawable.drop_up);
		} else {
			classifyPopupWindow.showAsDropDown((View) brand_rl.getParent(), 0,
					DeviceUtils
					.dip2px(OutsideProductActivity.this, 2));
			classifyPopupWindow.isShowing();
			up_down_iv_3.setImageResource(R.drawable.drop_up);
		}

		// Marks the menu open, e.g. popState[0] goes from 1 to -1, so the next click on the same
		// header dismisses it.
		popState[type] = popState[type] * (-1);
	}

	// 点击加入到收藏的时候添加数据
	private void getAddFavorData(final Pro pro, final int position) {
		// Type 1 tells processHandleMyFavorData to set isFavor to 1 on success.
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
		datas.put("token", SPManager.getString(OutsideProductActivity.this, "token",
				""));
		datas.put("isGroup", pro.isGroup + "");
		datas.put("id", pro.id);
		try {
			httpClientUtil.postRequest(url, datas);
		} catch (Exception e) {
			load_content.setVisibility(View.GONE);
			MyApplication.showToast(OutsideProductActivity.this,
					R.string.server_connect_error, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	// 删除收藏的数据
	private void getDeleteFavorData(String proid, final int position) {
		// Unlike adding, this does not show the overlay first; type -1 sets isFavor back to 0 on
		// success.
		HttpClientUtil httpClientUtil = new HttpClientUtil(
				new OnGetResponseData() {
					@Override
					public void OnGetData(String result) {
						processHandleMyFavorData(result, -1, position);
					}
				});
		String url = "https://www.shop.example/app/deleteFavor.html";
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("token", SPManager.getString(OutsideProductActivity.this, "token",
				""));
		datas.put("id", proid);
		try {
			httpClientUtil.postRequest(url, datas);
		} catch (Exception e) {
			load_content.setVisibility(View.GONE);
			MyApplication.showToast(OutsideProductActivity.this,
					R.string.server_connect_error, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	// 处理数据
	private void processHandleMyFavorData(String result, int type, int position) {
		// Shared handler for add-favourite (1), delete-favourite (-1) and add-to-cart (0)
		// responses, each parsed as DeleteItemResult.
		if (deleteItemResult != null) {
			deleteItemResult = null;
		}
		deleteItemResult = GsonUtils.jsonToBean(result,
				DeleteItemResult.class, this);
		if (deleteItemResult == null) {
			MyApplication.showToast(OutsideProductActivity.this,
					R.string.server_connect_error, Toast.LENGTH_SHORT).show();
		} else if (deleteItemResult.data != null) {
			// Success means data.success equals the string "true"; anything else shows the
			// server's msg.
			if (deleteItemResult.data.success.equals("true")) {
				// Cart: position is not used, and the application's upDataCart field is set to
				// true.
				if (type == 0) {
					((MyApplication) getApplicationContext()).upDataCart = true;
					MyApplication.showToast(OutsideProductActivity.this,
							"已加入到购物车！", Toast.LENGTH_SHORT).show();
				} else {
					// Favourite: the item at position is changed in place and the list redrawn, so
					// position must still point at the same item when the response arrives.
					List<Pro> list = outsideAdapter.getList();
					Pro modify = list.get(position);
					if (type == 1) {
						modify.isFavor = 1;
					} else if (type == -1) {
						modify.isFavor = 0;
					}
					list.set(position, modify);
					outsideAdapter.setList(list);
					outsideAdapter.notifyDataSetChanged();
				}
			} else {
				MyApplication.showToast(OutsideProductActivity.this,
						deleteItemResult.msg, Toast.LENGTH_SHORT).show();
			}
		}
		// The overlay is hidden on every outcome, including a failed parse.
		load_content.setVisibility(View.GONE);
	}

	// 加购物车
	private void getAddCartData(final Pro pro) {
		// Cart responses go through the favourite handler as type 0, with position 0 as a
		// placeholder that type 0 ignores.
		HttpClientUtil httpClientUtil = new HttpClientUtil(
				new OnGetResponseData() {
					@Override
					public void OnGetData(String result) {
						processHandleMyFavorData(result, 0, 0);
					}
				});
		String url = "https://www.shop.example/app/addCart.html";
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("token", SPManager.getString(OutsideProductActivity.this, "token",
				""));
		datas.put("isGroup", pro.isGroup + "");
		datas.put("id", pro.id);
		try {
			httpClientUtil.postRequest(url, datas);
		} catch (Exception e) {
			load_content.setVisibility(View.GONE);
			MyApplication.showToast(OutsideProductActivity.this,
					R.string.server_connect_error, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	// 品牌数据
	private void getNetFilterData() {
		// Brand options for this plate; the response is parsed as type 0.
		HttpClientUtil httpClientUtil = new HttpClientUtil(
				new OnGetResponseData() {
					@Override
					public void OnGetData(String result) {
						processFilterData(result, 0);
					}
				});
		String url = "https://www.shop.example/app/getBrandByPlate.html";
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("token", SPManager.getString(OutsideProductActivity.this, "token",
				""));
		datas.put("plateId", id);
		try {
			httpClientUtil.postRequest(url, datas);
		} catch (Exception e) {
			mPullScrollView.onRefreshComplete();
			load_content.setVisibility(View.GONE);
			e.printStackTrace();
		}
	}

	// 排序数据
	private void getNetFilterData1() {
		// Sort options; only the token is sent, and the response is parsed as type 1.
		HttpClientUtil httpClientUtil = new HttpClientUtil(
				new OnGetResponseData() {
					@Override
					public void OnGetData(String result) {
						processFilterData(result, 1);
					}
				});
		String url = "https://www.shop.example/app/sorting.html";
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("token", SPManager.getString(OutsideProductActivity.this, "token",
				""));
		try {
			httpClientUtil.postRequest(url, datas);
		} catch (Exception e) {
			mPullScrollView.onRefreshComplete();
			load_content.setVisibility(View.GONE);
			e.printStackTrace();
		}
	}

	// 分类数据
	private void getNetFilterData2() {
		// Category options for this plate, sent under the key id rather than plateId; the response
		// is parsed as type 2.
		HttpClientUtil httpClientUtil = new HttpClientUtil(
				new OnGetResponseData() {
					@Override
					public void OnGetData(String result) {
						processFilterData(result, 2);
					}
				});
		String url = "https://www.shop.example/app/getCategorysByPlateId.html";
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("token", SPManager.getString(OutsideProductActivity.this, "token",
				""));
		datas.put("id", id);
		try {
			httpClientUtil.postRequest(url, datas);
		} catch (Exception e) {
			mPullScrollView.onRefreshComplete();
			load_content.setVisibility(View.GONE);
			e.printStackTrace();
		}
	}

	// 解析过滤条件
	public void processFilterData(String result, int type) {
		// Each type stores its list and preselects the first entry, putting its code or id into
		// the request field and its name into the header. A null bean instead ends any refresh,
		// hides the overlay and shows a server error.
		if (type == 0) {
			GetBrandByPlate brandAndSortList = GsonUtils.jsonToBean(result,
					GetBrandByPlate.class, this);
			if (brandAndSortList == null) {
				mPullScrollView.onRefreshComplete();
				load_content.setVisibility(View.GONE);
				MyApplication.showToast(getApplicationContext(),
						R.string.server_connect_error, Toast.LENGTH_SHORT).show();
			} else {
				if (brandAndSortList.data != null) {
					brands = brandAndSortList.data.brands;
					if (brands == null) {
						brands = new ArrayList<Brand>();
					}
					// The first brand becomes the default brandcode; with no brands, sortBrand
					// keeps its previous value.
					if (brands.size() >= 1) {
						sortBrand = brands.get(0).code;
						brand_name.setText(brands.get(0).name);
					}
				}
			}
		}

		if (type == 1) {
			Sorting bean = GsonUtils.jsonToBean(result,
					Sorting.class, this);
			if (bean == null) {
				mPullScrollView.onRefreshComplete();
				load_content.setVisibility(View.GONE);
				MyApplication.showToast(getApplicationContext(),
						R.string.server_connect_error, Toast.LENGTH_SHORT).show();
			} else {
				if (bean.data != null) {
					sorts = bean.data.sorts;
					if (sorts == null) {
						sorts = new ArrayList<Sort>();
					}
					// The first sort entry becomes the default orderBy code.
					if (sorts.size() >= 1) {
						smartSort = sorts.get(0).code;
						sort_name.setText(sorts.get(0).name);
					}
				}
			}
		}
		if (type == 2) {
			GetCategorysByPlateId bean = GsonUtils.jsonToBean(
					result, GetCategorysByPlateId.class, this);
			if (bean == null) {
				mPullScrollView.onRefreshComplete();
				load_content.setVisibility(View.GONE);
				MyApplication.showToast(getApplicationContext(),
						R.string.server_connect_error, Toast.LENGTH_SHORT).show();
			} else {
				if (bean.data != null) {
					classifies = bean.data.categorys;
					if (classifies == null) {
						classifies = new ArrayList<Category>();
					}
					if (classifies.size() >= 1) {
						brandname = classifies.get(0).id;
						// A caller-supplied label is kept for this first load only, and title_2 is
						// then emptied; brandname takes the first category's id either way.
						if (title_2 != null && !(title_2.length() == 0)) {
							title_2 = "";
						} else {
							classify_name.setText(classifies.get(0).name);
						}
					}
				}
			}
		}
	}

	// 选项有变动时调用
	@Override
	public void onItemClick(int position, int type) {
		// Called with the picked row and its menu type: closes that menu, stores the entry's name
		// and code, then reloads page 1 with all three current selections.
		if (type == 0) {
			popDismiss(0);
			brand_name.setText(brands.get(position).name);
			sortBrand = brands.get(position).code;
		} else if (type == 1) {
			popDismiss(1);
			sort_name.setText(sorts.get(position).name);
			smartSort = sorts.get(position).code;
		} else {
			popDismiss(2);
			classify_name.setText(classifies.get(position).name);
			brandname = classifies.get(position).id;
			// Picking a category drops the caller's category id, so from now on platecategoryId
			// comes from brandname.
			id_three = null;
		}
		// 请求第一页
		getFirstData();
	}

	// 关闭菜单
	@Override
	public void changeState(int type) {
		// Resets the header arrow and negates popState, e.g. -1 back to 1 once the menu has
		// closed, so the next click opens it again.
		if (type == 0) {
			up_down_iv_1.setImageResource(R.drawable.drop_black);
		} else if (type == 1) {
			up_down_iv_2.setImageResource(R.drawable.drop_black);
		} else {
			up_down_iv_3.setImageResource(R.drawable.drop_black);
		}
		popState[type] = popState[type] * (-1);
	}

	// 获取第一页数据
	private void getFirstData() {
		// Switches to replace mode and clears any keyword search before asking for page 1.
		if (NetWorkUtil.isNetWork(this)) {
			mIsStart = true;
			searchKey = "";
			load_content.setVisibility(View.VISIBLE);
			getNetData(1, id, brandname, sortBrand, smartSort, "");
		} else {
			mPullScrollView.onRefreshComplete();
			load_content.setVisibility(View.GONE);
			MyApplication.showToast(getApplicationContext(),
					R.string.network_not_connected, Toast.LENGTH_SHORT).show();
		}
	}

	// 获取过滤数据
	private void getFilterData() {
		// Sends the brand, sort and category requests one after another; each response is routed
		// by its own type in processFilterData.
		if (NetWorkUtil.isNetWork(this)) {
			getNetFilterData();
			getNetFilterData1();
			getNetFilterData2();
		} else {
			mPullScrollView.onRefreshComplete();
			load_content.setVisibility(View.GONE);
			MyApplication.showToast(getApplicationContext(),
					R.string.network_not_connected, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String keyWord;
		// Runs for any request and result code. A missing intent or keyword becomes an empty
		// string, which sends an empty sortString and leaves searchKey empty, so later pull-ups
		// page the filtered list.
		if (data == null) {
			keyWord = "";
		} else {
			if (data.getStringExtra("keyWord") == null) {
				keyWord = "";
			} else {
				keyWord = data.getStringExtra("keyWord");
			}
		}
		mIsStart = true;
		searchKey = keyWord;
		// The search goes out with all filters empty. Afterwards the headers and filter fields are
		// reset to the first entries, which later pull-downs and filter picks will send.
		getNetData(1, id, "", "", "", keyWord);
		if (!brands.isEmpty()) {
			brand_name.setText(brands.get(0).name);
			sortBrand = brands.get(0).code;
		}
		if (!sorts.isEmpty()) {
			sort_name.setText(sorts.get(0).name);
			smartSort = sorts.get(0).code;
		}
		if (!classifies.isEmpty()) {
			classify_name.setText(classifies.get(0).name);
			brandname = classifies.get(0).id;
		}
	}

}
