/*
 * Shows a paged, pull-to-refresh product list for the plate id passed in the intent, with three
 * drop-down filter menus (brand, sorting, category) whose options are fetched from three endpoints
 * at startup. initView builds the refresh view, then calls getFilterData and an unfiltered
 * getNetData for page 1. processData creates the adapter, replaces its list or appends to it, and
 * records the page. The menus go through onClick, popShow/popDismiss and the popState array. A
 * choice in a menu (onItemClick) or a search result (onActivityResult) reloads page 1, and pull-up
 * paging reuses whichever filters or keyword are current.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.MyApplication;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.OrderAdapter2;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.bean.jsonbean.GetBrandByPlate;
import com.fennoro.olftb.bean.jsonbean.GetCategorysByPlateId;
import com.fennoro.olftb.bean.jsonbean.GetPersonalPro;
import com.fennoro.olftb.bean.jsonbean.Sorting;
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
 * 软件设计包装图纸制作 windows
 */
@ContentView(R.layout.person_made_2)
public class SoftwareDesign extends BaseActivity implements View.OnClickListener, OnMenuItemClickListensr{
	// ---------------控件----------
	@ViewInject(R.id.back_ll)
	private LinearLayout back_ll;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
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
	@ViewInject(R.id.iv_totop)
	private ImageView iv_totop;
	@ViewInject(R.id.brand_rl)
	private RelativeLayout brand_rl;
	@ViewInject(R.id.sort_rl)
	private RelativeLayout sort_rl;
	@ViewInject(R.id.classify_rl)
	private RelativeLayout classify_rl;
	@ViewInject(R.id.outside_content)
	private FrameLayout outside_content;
	@ViewInject(R.id.title_ll)
	private TitleLayout title_ll;
	@ViewInject(R.id.load_content)
	private FrameLayout load_content;
	@ViewInject(R.id.iv_car)
	private ImageView iv_car;
	@ViewInject(R.id.iv_search)
	private ImageView iv_search;
	/**
	 * Inner scroll view of mPullScrollView; onTouchListener reads its scroll offset, and the
	 * back-to-top button scrolls it to 0.
	 */
	private ScrollView mScrollView;

	@Override
	public void initData() {

	}

	private PullToRefreshScrollView mPullScrollView;// 下拉刷新控件,存放滚动控件
	/**
	 * The list positions handed to its item click listener index straight into outsideAdapter's
	 * list.
	 */
	private ListViewForScrollView person_made_list;
	// ---------------控件---------
	private boolean mIsStart = true;// 是否开始刷新
	private boolean hasMoreData = true; // 是否还有更多数据，true -有，false - 没有

	/**
	 * Page number the server reported in the last response; pull-up asks for currentPage + 1, so
	 * after page 2 the next request is page 3.
	 */
	private int currentPage;// 当前刷新页
	/**
	 * Plate id from the "id" intent extra, sent with every list and filter request.
	 */
	private String id;

	/**
	 * Null until the first response with data arrives, and recreated whenever flag is true.
	 */
	private OrderAdapter2 outsideAdapter;
	private boolean flag = false; // 判断是否搜索数据，true-是，false-否
	private DeleteItemResult deleteItemResult;

	/**
	 * 品牌类别菜单
	 */
	private MenuPopupWindow brandMenuPopupWindow;
	/**
	 * Index 0 is brand, 1 sorting and 2 category, matching the type passed to each
	 * MenuPopupWindow; popShow and changeState flip an entry by multiplying it by -1.
	 */
	private int[] popState = new int[] { 1, 1, 1 }; // 下拉菜单状态,1- 关闭，-1- 打开
	private List<GetBrandByPlate.Brand> brands = new ArrayList<GetBrandByPlate.Brand>();
	/**
	 * Selected brand code, sorting code and category id; brandname holds the category id. They
	 * stay null until a filter response fills them with the first entry, and they are sent in the
	 * order brandname, sortBrand, smartSort.
	 */
	private String sortBrand, smartSort, brandname;
	private String searchWord; // 当前搜索关键字，null 表示未搜索
	/**
	 * Starts empty and is replaced by the server list; onItemClick indexes it by the position
	 * picked in the sorting menu.
	 */
	private List<Sorting.Sort> sorts = new ArrayList<Sorting.Sort>();
	private List<GetCategorysByPlateId.Category> classifies = new ArrayList<GetCategorysByPlateId.Category>();

	/**
	 * 智能排序菜单
	 */
	private MenuPopupWindow sortMenuPopupWindow;

	/**
	 * 产品分类菜单
	 */
	private MenuPopupWindow classifyPopupWindow;

	@Override
	public void initView() {
		back_ll.setOnClickListener(this);
		iv_totop.setOnClickListener(this);
		iv_totop.setVisibility(View.GONE);
		if (getIntent().getStringExtra("title") != null) {
			tv_title.setText(getIntent().getStringExtra("title"));
		}
		// The refresh view is created here, before getFilterData and getNetData run, because their
		// failure paths call mPullScrollView.onRefreshComplete.
		mPullScrollView = new PullToRefreshScrollView(this);
		mPullScrollView.setOnRefreshListener(onRefreshListener2);

		outside_content.addView(mPullScrollView);// 添加
		mScrollView = mPullScrollView.getRefreshableView();
		// The listener only toggles the back-to-top button and does not consume touches.
		mScrollView.setOnTouchListener(onTouchListener);
		mScrollView.setHorizontalScrollBarEnabled(false);
		mScrollView.setVerticalScrollBarEnabled(false);

		// The list layout is inflated inside the scroll view, so the whole list scrolls with the
		// pull-to-refresh container.
		View childview = View.inflate(SoftwareDesign.this, R.layout.home_furniture_1, null);
		mScrollView.addView(childview);

		// --------------菜单点击初始化------------
		brand_rl.setOnClickListener(this);
		sort_rl.setOnClickListener(this);
		classify_rl.setOnClickListener(this);
		iv_car.setOnClickListener(this);
		iv_search.setOnClickListener(this);

		person_made_list = (ListViewForScrollView) childview.findViewById(R.id.lv_furniture);
		person_made_list.setHorizontalScrollBarEnabled(false);// 隐藏横拉滑动条
		person_made_list.setVerticalScrollBarEnabled(false);// 隐藏纵拉滑动条
		person_made_list.scrollTo(0, 0);
		person_made_list.setFocusable(false);
		person_made_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens the detail screen with the product id at the tapped position and a "flog"
				// extra of 1.
				Intent intent = new Intent(SoftwareDesign.this, AuctionDetailActivity.class);
				intent.putExtra("id", outsideAdapter.getList().get(position).id);
				intent.putExtra("flog", 1);
				startActivity(intent);
			}
		});
		// Read before the requests below, since every request body includes it.
		id = getIntent().getStringExtra("id");
		getFilterData();
		// The first load sends empty filter values because the filter lists have not arrived yet.
		getNetData(1, id, "", "", "", "");
	}

	/**
	 * 获取数据
	 * 
	 * @param page
	 * @param id
	 */
	private void getNetData(int page, String id, String platecategoryId, String brandcode, String orderBy,
			String sortString) {
		// The loading overlay is hidden again in processData, on a null result or when posting
		// throws.
		load_content.setVisibility(View.VISIBLE);
		HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {

			@Override
			public void OnGetData(String result) {
				// A null result means no response body; only the overlay and the refresh spinner
				// are cleared.
				if (result != null) {
					processData(result);
				} else {
					load_content.setVisibility(View.GONE);
					mPullScrollView.onRefreshComplete();
				}
			}
		});
		String url = "https://www.shop.example/app/internet_plus_pros.html";
		Map<String, String> datas = new HashMap<String, String>();
		// The token defaults to null here, while the filter requests default it to an empty
		// string.
		datas.put("token", SPManager.getString(this, "token", null));
		datas.put("plateId", id);
		datas.put("page", page + "");
		datas.put("sortString", sortString);
		datas.put("brandcode", brandcode);
		datas.put("orderBy", orderBy);
		datas.put("platecategoryId", platecategoryId);
		// The page size is fixed at 16 items per request.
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
	 * 处理数据
	 * 
	 * @param result
	 */
	private void processData(String result) {
		// When parsing returns null or the data is missing, only the cleanup at the end runs, so
		// the current list stays on screen.
		GetPersonalPro bean = GsonUtils.jsonToBean(result, GetPersonalPro.class, this);
		if (bean != null) {
			if (bean.data != null) {
				// When flag is set the old adapter is dropped, so the next lines build a fresh one
				// from this response.
				if (flag) {
					outsideAdapter = null;
				}
				if (outsideAdapter == null) {
					outsideAdapter = new OrderAdapter2(SoftwareDesign.this, bean.data.pros);
					person_made_list.setAdapter(outsideAdapter);
				} else {

					// mIsStart false means a pull-up page: items are appended, so 16 items from
					// page 1 plus 16 from page 2 give 32 rows. Otherwise the list is replaced.
					if (!mIsStart) {
						List<GetPersonalPro.Pro> list = outsideAdapter.getList();
						for (GetPersonalPro.Pro item : bean.data.pros) {
							list.add(item);
						}
						outsideAdapter.setList(list);
					} else {
						outsideAdapter.setList(bean.data.pros);
						// The last-updated label and the hasMoreData reset happen only when an
						// existing list is replaced.
						setLastUpdateTime();
						hasMoreData = true;
					}
					outsideAdapter.notifyDataSetChanged();
				}
				// For example, with pagetotal 3, after page 3 loads hasMoreData becomes false and
				// the next pull-up only shows the no-more-data toast.
				currentPage = bean.data.page.page;
				if (bean.data.page.pagetotal == currentPage) {
					hasMoreData = false;
				}

			}
		}

		// Runs after any response, parsed or not, so the spinner and the overlay never stay up.
		mPullScrollView.onRefreshComplete();
		load_content.setVisibility(View.GONE);
		flag = false;
	}

	// 设置最后刷新时间
	private void setLastUpdateTime() {
		String text = DateUtil.getTimeByCurrentTime(System.currentTimeMillis());
		mPullScrollView.setLastUpdatedLabel(text);
	}

	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// Only move events are checked; returning false lets the scroll view still handle the
			// touch.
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

	private PullToRefreshBase.OnRefreshListener2<ScrollView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// Pull-down clears any search and reloads page 1 with the stored filters in the order
			// category id, brand code, sorting code.
			mIsStart = true;
			searchWord = null;
			getNetData(1, id, brandname, sortBrand, smartSort, "");
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// The spinner is ended right away because no request is sent.
			if (!hasMoreData) {
				mPullScrollView.onRefreshComplete();
				MyApplication.showToast(SoftwareDesign.this, "没有更多的数据了！", Toast.LENGTH_SHORT).show();
			} else {
				if (NetWorkUtil.isNetWork(SoftwareDesign.this)) {
					mIsStart = false;
					// While a search is active, later pages send only the keyword, with every
					// filter left blank.
					if (searchWord != null) {
						getNetData(currentPage + 1, id, "", "", "", searchWord);
					} else {
						getNetData(currentPage + 1, id, brandname, sortBrand, smartSort, "");
					}
				} else {
					mPullScrollView.onRefreshComplete();
					MyApplication.showToast(SoftwareDesign.this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ll:
			finish();
			break;
		case R.id.iv_car:
			Intent intent = new Intent(this, CartActivity.class);
			startActivity(intent);
			break;
		case R.id.sort_rl:

			// Before one menu opens, the other two are closed if open, so only one drop-down shows
			// at a time.
			if (brandMenuPopupWindow != null && popState[0] == -1) {
				popDismiss(0);
			}
			if (classifyPopupWindow != null && popState[2] == -1) {
				popDismiss(2);
			}
			if (sortMenuPopupWindow == null) {
				sortMenuPopupWindow = new MenuPopupWindow(this, this, 1);
			}
			// State 1 means closed: the names are rebuilt from the current list on each opening,
			// so options that arrived late still appear.
			if (popState[1] == 1) {
				List<String> strs1 = new ArrayList<String>();
				for (Sorting.Sort sort : sorts) {
					strs1.add(sort.name);
				}
				sortMenuPopupWindow.setDatas(strs1);
				popShow(1);
			} else {
				popDismiss(1);
			}
			break;
		case R.id.classify_rl:
			if (brandMenuPopupWindow != null && popState[0] == -1) {
				popDismiss(0);
			}
			if (sortMenuPopupWindow != null && popState[1] == -1) {
				popDismiss(1);
			}
			if (classifyPopupWindow == null) {
				classifyPopupWindow = new MenuPopupWindow(this, this, 2);
			}
			if (popState[2] == 1) {
				List<String> strs1 = new ArrayList<String>();
				for (GetCategorysByPlateId.Category c : classifies) {
					strs1.add(c.name);
				}
				classifyPopupWindow.setDatas(strs1);
				popShow(2);
			} else {
				popDismiss(2);
			}
			break;
		case R.id.iv_totop:
			iv_totop.setVisibility(View.GONE);
			mScrollView.scrollTo(0, 0);
			break;
		// Request code 1 matches the check in onActivityResult.
		case R.id.iv_search:
			DeviceUtils.hideInputFrom(this);
			intent = new Intent(this, OrderSearchActivity.class);
			intent.putExtra("flag", 1);
			startActivityForResult(intent, 1);
			break;
		case R.id.brand_rl:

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
				for (GetBrandByPlate.Brand brand : brands) {
					strs.add(brand.name);
				}
				brandMenuPopupWindow.setDatas(strs);
				popShow(0);
			} else {
				popDismiss(0);
			}
			break;

		}
	}

	/**
	 * 关闭菜单窗口
	 * 
	 * @param type
	 */
	private void popDismiss(int type) {
		// Any type other than 0 or 1 dismisses the category menu. popState is not changed here,
		// only in popShow and changeState.
		if (type == 0) {
			brandMenuPopupWindow.dismiss();
		} else if (type == 1) {
			sortMenuPopupWindow.dismiss();
		} else {
			classifyPopupWindow.dismiss();
		}
	}

	/**
	 * 显示菜单窗口
	 * 
	 * @param type
	 */
	private void popShow(int type) {
		if (type == 0) {
			// All three menus drop below the parent of brand_rl, offset 2 dp down.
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

		// Flips the entry from 1 to -1 to mark the menu open.
		popState[type] *= -1;// 改变状态
	}

	/**
	 * 获取品牌类别列表接口
	 * */
	private void getNetFilterData() {
		// Each filter request has its own client, and the callback passes a fixed type so
		// processFilterData knows which bean to parse.
		HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {

			@Override
			public void OnGetData(String result) {
				processFilterData(result, 0);
			}
		});
		String url = "https://www.shop.example/app/getBrandByPlate.html";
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
	 * 获取智能排序列表接口
	 * */
	private void getNetFilterData1() {
		HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {

			@Override
			public void OnGetData(String result) {
				processFilterData(result, 1);
			}
		});
		String url = "https://www.shop.example/app/sorting.html";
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
	 * 获取产品品类列表接口
	 * */
	private void getNetFilterData2() {
		HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {

			@Override
			public void OnGetData(String result) {
				processFilterData(result, 2);
			}
		});
		String url = "https://www.shop.example/app/getCategorysByPlateId.html";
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

	/**
	 * 处理返回数据展示
	 * 
	 * @param result
	 * @param type
	 *            : 0-品牌接口，1-智能排序接口，2-品牌品类接口
	 */
	public void processFilterData(String result, int type) {
		// For each type, a null bean shows the server error toast. A non-null data block replaces
		// the list, turning null into an empty list. If the list has at least one entry, that
		// first entry becomes the stored filter and the label.
		if (type == 0) {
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
		if (type == 1) {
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
		if (type == 2) {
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
						// The category id goes into brandname, which getNetData sends as
						// platecategoryId.
						brandname = classifies.get(0).id;
						classify_name.setText(classifies.get(0).name);
					}
				}

			}
		}
	}

	@Override
	public void onItemClick(int position, int type) {
		// Dismisses the menu for its type, stores the chosen code and label, then reloads page 1
		// through getFirstData.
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
		}
		getFirstData();
	}

	@Override
	public void changeState(int type) {
		// Restores that menu's arrow icon and flips its popState entry back to closed.
		if (type == 0) {
			up_down_iv_1.setImageResource(R.drawable.drop_black);
		} else if (1 == type) {
			up_down_iv_2.setImageResource(R.drawable.drop_black);
		} else {
			up_down_iv_3.setImageResource(R.drawable.drop_black);
		}
		popState[type] *= -1;// 改变状态
	}

	private void getFirstData() {
		// With no network only a toast is shown, and the stored filters keep the choice just made.
		if (NetWorkUtil.isNetWork(SoftwareDesign.this)) {
			mIsStart = true;
			searchWord = null;
			load_content.setVisibility(View.VISIBLE);
			getNetData(1, id, brandname, sortBrand, smartSort, "");
		} else {
			mPullScrollView.onRefreshComplete();
			load_content.setVisibility(View.GONE);
			MyApplication.showToast(getApplicationContext(), R.string.network_not_connected, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The three requests are sent one after another without waiting. Each response fills only its
	 * own list, so they may finish in any order.
	 */
	private void getFilterData() {
		if (NetWorkUtil.isNetWork(SoftwareDesign.this)) {
			getNetFilterData();// 品牌类别
			getNetFilterData1();// 智能排序
			getNetFilterData2();// 产品品类
		} else {
			mPullScrollView.onRefreshComplete();
			load_content.setVisibility(View.GONE);
			MyApplication.showToast(getApplicationContext(), R.string.network_not_connected, Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores other request codes and cancelled searches; a missing intent or missing
		// "keyWord" extra becomes an empty keyword.
		if (requestCode != 1 || resultCode == RESULT_CANCELED) {
			return;
		}
		String keyWord;
		if (data == null) {
			keyWord = "";
		} else {
			if (data.getStringExtra("keyWord") == null) {
				keyWord = "";
			} else {
				keyWord = data.getStringExtra("keyWord");// 搜索
			}
		}
		// The search reloads page 1 with every filter cleared. Labels and the stored filters reset
		// to the first entries.
		mIsStart = true;
		searchWord = keyWord;
		getNetData(1, id, "", "", "", keyWord);
		// 筛选列表可能为空（未加载或无数据）
		if (!brands.isEmpty()) {
			sortBrand = brands.get(0).code;
			brand_name.setText(brands.get(0).name);
		}
		if (!sorts.isEmpty()) {
			smartSort = sorts.get(0).code;
			sort_name.setText(sorts.get(0).name);
		}
		if (!classifies.isEmpty()) {
			brandname = classifies.get(0).id;
			classify_name.setText(classifies.get(0).name);
		}
	}
}
