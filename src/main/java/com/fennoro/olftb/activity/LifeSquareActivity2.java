/*
 * Shows a pull-to-refresh, paged list of shops for the plate id passed in the intent, with brand,
 * sort and category dropdown filters, a keyword search and a city switch. initView wires the
 * views, requests page 1 and fires three filter-list requests whose handlers in processFilterData
 * store each list and take its first entry as the default selection. Choosing a dropdown entry
 * (onItemClick), searching, pulling or returning from the city picker all end in getNetData, whose
 * response goes to processData. processData either replaces or appends the adapter's list
 * depending on mIsStart, then records currentPage and hasMoreData for the next pull-up. The
 * popState array tracks which dropdown is open, and popShow and changeState each flip one entry of
 * it.
 */
package com.fennoro.olftb.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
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
import com.fennoro.olftb.adapter.LocalBusinessAdapter;
import com.fennoro.olftb.bean.jsonbean.GetBrandByPlate;
import com.fennoro.olftb.bean.jsonbean.GetCategorysByPlateId;
import com.fennoro.olftb.bean.jsonbean.ShopList;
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
 * The activity is the click listener for every clickable header view and also the MenuPopupWindow
 * callback target, so onClick, onItemClick and changeState all run on this instance.
 */
@ContentView(R.layout.life_square2)
public class LifeSquareActivity2 extends BaseActivity implements OnClickListener,
		OnMenuItemClickListensr {
    @ViewInject(R.id.iv_totop)
    private ImageView iv_totop;
    @ViewInject(R.id.iv_car)
    private ImageView iv_car;
    @ViewInject(R.id.iv_down)
    private ImageView iv_down;
    @ViewInject(R.id.iv_release)
    private ImageView iv_release;
    @ViewInject(R.id.tv_city1)
    private TextView tv_city;
    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    @ViewInject(R.id.search_key_et)
    private EditText search_key_et;
    @ViewInject(R.id.tv_search)
    private TextView tv_search;

    private PullToRefreshScrollView mPullScrollView;// 下拉刷新的ScrollView
    private ListViewForScrollView person_made_list;// 展示的ListView
    private ScrollView mScrollView;// 下拉刷新的ScrollView实体
    /**
     * When true, the next processData replaces the adapter's list; when false it appends the new
     * page. Refresh, search, filter and city changes set it true; only pull-up load-more sets it
     * false.
     */
    private boolean mIsStart = true;// 是否从第一页开始加载
    /**
     * Non-empty only after a search; load-more then pages the search results instead of the
     * filtered list. Pull-down, filter change and city change clear it.
     */
    private String searchKey = "";// 当前搜索关键字
	private LocalBusinessAdapter outsideAdapter;
    private boolean flag=false;// 为true时重新创建adapter
    @ViewInject(R.id.title_ll)
    private TitleLayout title_ll;
    /**
     * Plate id from the intent extra "id", sent as plateId for shops and brands and as id for
     * categories; it must be set before any request.
     */
    private String id ;
    @ViewInject(R.id.load_content)
	private FrameLayout load_content;
    @ViewInject(R.id.outside_content)
	private FrameLayout outside_content;
    private int currentPage;// 当前的页码
	/**
	 * Cleared when the server's page equals pagetotal; pull-up then only shows a toast. A page-1
	 * response that reuses an existing adapter sets it back to true.
	 */
	private boolean hasMoreData = true;// 是否还有更多数据
    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.up_down_iv_1)
    private ImageView up_down_iv_1;// 箭头
    @ViewInject(R.id.brand_rl)
    private RelativeLayout brand_rl;// 品牌的布局
    @ViewInject(R.id.brand_name)
    private TextView brand_name;

    @ViewInject(R.id.up_down_iv_2)
    private ImageView up_down_iv_2;
    @ViewInject(R.id.sort_rl)
    private RelativeLayout sort_rl;
    @ViewInject(R.id.sort_name)
    private TextView sort_name;

    @ViewInject(R.id.up_down_iv_3)
    private ImageView up_down_iv_3;
    @ViewInject(R.id.classify_rl)
    private RelativeLayout classify_rl;
    @ViewInject(R.id.classify_name)
    private TextView classify_name;
    
    @ViewInject(R.id.rl_city)
    private RelativeLayout rl_city;// 城市的布局

    /**
     * One entry per dropdown, index 0 brand, 1 sort, 2 category: 1 means closed, -1 means shown.
     * popShow and changeState each multiply an entry by -1.
     */
    private int popState[] = { 1, 1, 1 };
    /**
     * Each popup is created lazily on the first click of its header, with the type 0, 1 or 2 that
     * matches its popState index and the type passed back to onItemClick and changeState.
     */
    private MenuPopupWindow brandMenuPopupWindow;
    private MenuPopupWindow sortMenuPopupWindow;
    private MenuPopupWindow classifyPopupWindow;

    /**
     * Replaced by processFilterData and indexed by the popup position in onItemClick, so the
     * popup's names must be built from these same lists.
     */
    private List<GetBrandByPlate.Brand> brands = new ArrayList<GetBrandByPlate.Brand>();
    private List<Sorting.Sort> sorts = new ArrayList<Sorting.Sort>();
    private List<GetCategorysByPlateId.Category> classifies = new ArrayList<GetCategorysByPlateId.Category>();
    /**
     * Last parsed shop-list response; its page numbers drive paging.
     */
    private ShopList bean;

    // （品牌）给后台的参数
    private String sortBrand;
    // smartSort排行参数
    private String smartSort;
   //分类参数
    private String brandname;

    @Override
	public void initView() {
    	back_ll.setOnClickListener(this);
    	iv_totop.setOnClickListener(this);
    	tv_search.setOnClickListener(this);
    	// Hidden at start; the scroll touch listener shows it once the content is scrolled away
    	// from the top.
    	iv_totop.setVisibility(View.GONE);
    	if(getIntent().getStringExtra("title")!=null){
    		tv_title.setText(getIntent().getStringExtra("title"));
    	}
    	if(getIntent().getStringExtra("city")!=null){
    		tv_city.setText(getIntent().getStringExtra("city"));
    	}
    	// The refresh view is built in code and put into outside_content; Mode.BOTH enables both
    	// pull-down refresh and pull-up load-more, handled by onRefreshListener2.
    	mPullScrollView = new PullToRefreshScrollView(this);
		mPullScrollView.setOnRefreshListener(onRefreshListener2);
		mPullScrollView.setMode(Mode.BOTH);
		outside_content.addView(mPullScrollView);
		mScrollView = mPullScrollView.getRefreshableView();
		// This listener only toggles the to-top button; scrolling itself is untouched.
		mScrollView.setOnTouchListener(onTouchListener);
		mScrollView.setHorizontalScrollBarEnabled(false);
		mScrollView.setVerticalScrollBarEnabled(false);
		// 将布局添加到ScrollView
		View childview = View.inflate(this, R.layout.home_furniture_2, null);
		// The inflated layout becomes the scroll view's only child, and the shop list is looked up
		// inside it below.
		mScrollView.addView(childview);
		
		brand_rl.setOnClickListener(this);
		sort_rl.setOnClickListener(this);
		classify_rl.setOnClickListener(this);
		iv_car.setOnClickListener(this);
		rl_city.setOnClickListener(this);
    	person_made_list = (ListViewForScrollView)childview.findViewById(R.id.lv_furniture);
    	person_made_list.setHorizontalScrollBarEnabled(false);
    	person_made_list.setVerticalScrollBarEnabled(false);
    	person_made_list.scrollTo(0, 0);
    	person_made_list.setFocusable(false);
    	
    	person_made_list.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long rowId) {
                Intent intent = new Intent(LifeSquareActivity2.this,
                        ShopDetailActivity.class);
                // The position indexes the adapter's list directly, which holds every loaded page
                // in order.
                intent.putExtra("id",
                        outsideAdapter.getList().get(position).id);
                startActivity(intent);
            }
        });
    	// Read before the first request because getNetData and the filter requests send it.
    	id = getIntent().getStringExtra("id");
    	// First page with blank filters; the defaults chosen later in processFilterData only apply
    	// from the next reload.
    	getNetData(1, id, "", "", "","");
    	// Runs after mPullScrollView exists, because its failure paths call onRefreshComplete on
    	// it.
    	getFilterData();
	}
	

	@Override
	public void initData() {	
	}

	
	  /**
     * 数据请求
     */
    private void getNetData(int page,String id,String platecategoryId,String brandcode,String orderBy,String sortString) {

    	// Loading overlay; processData or one of the failure branches hides it again.
    	load_content.setVisibility(View.VISIBLE);
        HttpClientUtil httpClientUtil = new HttpClientUtil(
                new OnGetResponseData() {

                    @Override
                    public void OnGetData(String result) {

                        // A null result stops the spinners without touching the current list or
                        // paging state.
                        if (result != null) {
                            processData(result);
                        } else {
                            load_content.setVisibility(View.GONE);
                            mPullScrollView.onRefreshComplete();
                        }
                    }
                });
        String url = "https://www.shop.example/app/shopInfomations.html";

        Map<String, String> datas = new HashMap<String, String>();
        datas.put("token",
                SPManager.getString(LifeSquareActivity2.this, "token", null));
        datas.put("plateId", id);
        datas.put("page", page + "");
        // Carries the search keyword, or "" when not searching.
        datas.put("sortString", sortString);
        // The city is read from the label at call time, so a caller that changes city must set
        // tv_city first, as onActivityResult does.
        datas.put("city", tv_city.getText().toString());
        // Page size of 16 shops per request.
        datas.put("pagecount", "16" + "");
        try {
            httpClientUtil
                    .postRequest(url, datas);
        } catch (Exception e) {
            // Covers an exception thrown by postRequest itself, resetting the overlay and pull
            // state.
            load_content.setVisibility(View.GONE);
            mPullScrollView.onRefreshComplete();

            e.printStackTrace();
        }

    }

    /**
     * 数据解析
     * 
     * @param result
     */
	private void processData(String result) {
		// 数据JSON解析
		 bean = GsonUtils.jsonToBean(
				result, ShopList.class, this);

		// 判断数据是否不为空，否则不向下执行，保证不会出现空指针
		if (bean != null && bean.data != null) {
			// 需要重新new adapter
			if (flag) {
				outsideAdapter = null;
			}
			// An empty shops list shows the iv_release view instead.
			if(bean.data.shops.size()>0){
	        	iv_release.setVisibility(View.GONE);
	        }else{
	        	iv_release.setVisibility(View.VISIBLE);
	        }
			// adapter为空创建adapter
			if (outsideAdapter == null) {
				// The first successful response creates the adapter with the response's own list.
				outsideAdapter = new LocalBusinessAdapter(LifeSquareActivity2.this, bean.data.shops);
				person_made_list.setAdapter(outsideAdapter);
			} else {
				// adapter不为空判断是刷新数据还是加载更多，改变adapter的数据
				if (!mIsStart) {
					// Load-more: the new page's shops are appended after those already shown.
					List<ShopList.Shop> list = outsideAdapter.getList();
					for (ShopList.Shop item : bean.data.shops) {
						list.add(item);
					}
					outsideAdapter.setList(list);
				} else {
					// Refresh: the list is replaced and setLastUpdateTime stamps the pull header.
					outsideAdapter.setList(bean.data.shops);
					setLastUpdateTime();
					hasMoreData = true;
				}
				outsideAdapter.notifyDataSetChanged();
			}
			// Example: a response with page 2 and pagetotal 5 leaves hasMoreData true, so the next
			// pull-up asks for page 3; page 5 of 5 clears it.
			currentPage = bean.data.page.page;// 把当前页赋值给系统变量，作为加载更多的参数
			// 当前页等于pagetotal时表示没有更多数据
			if (bean.data.page.pagetotal == currentPage) {
				hasMoreData = false;
			}
		}
		// Runs whether or not parsing succeeded, so the spinner and overlay never stay on.
		mPullScrollView.onRefreshComplete();// 设置停止状态，和刷新完成
		load_content.setVisibility(View.GONE);
		flag = false;
	}


	/**
     * 设置最后更新时间
     */
    private void setLastUpdateTime() {
        String text = DateUtil.getTimeByCurrentTime(System.currentTimeMillis());
        mPullScrollView.setLastUpdatedLabel(text);
    }

    /**
	 * ScrollView的OnRefreshListener2,下拉刷新和加载更多
	 */
	private OnRefreshListener2<ScrollView> onRefreshListener2 = new OnRefreshListener2<ScrollView>() {

		/**
		 * 下拉刷新
		 */
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// Pull-down drops any search and reloads page 1 with the current filter selections.
			mIsStart = true;
			searchKey = "";
            getNetData(1, id, brandname, sortBrand, smartSort,"");
		}

		/**
		 * 上拉加载更多
		 */
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// No request is sent once the last page is reached; the spinner is stopped and a toast
			// explains why.
			if (!hasMoreData) {
				mPullScrollView.onRefreshComplete();
				MyApplication.showToast(LifeSquareActivity2.this, "没有更多的数据了！",
						Toast.LENGTH_SHORT).show();
			}else if (NetWorkUtil.isNetWork(LifeSquareActivity2.this)) {
				mIsStart = false;
				// A non-empty searchKey means the list shows search results, so the next page is
				// the next page of that search.
				if (searchKey.length() > 0) {
					getNetData(1 + currentPage, id, "", "", "", searchKey);
				} else {
					getNetData(1 + currentPage, id, brandname, sortBrand, smartSort,"");
				}
			} else {
				mPullScrollView.onRefreshComplete();
				MyApplication.showToast(LifeSquareActivity2.this,
						R.string.network_not_connected, Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ll:
			finish();
			break;
		case R.id.iv_car://进入购物车
			Intent intent = new Intent(LifeSquareActivity2.this, CartActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_search:
			// 请求网络，显示搜索的内容列表
			DeviceUtils.hideInputFrom(LifeSquareActivity2.this);
			if (TextUtils.isEmpty(search_key_et.getText().toString())) {
				MyApplication.showToast(LifeSquareActivity2.this, "请输入关键字", Toast.LENGTH_SHORT).show();
				return;
			}
			// A new search starts from page 1 and replaces the list, with the filter arguments
			// blank.
			mIsStart = true;
			searchKey = search_key_et.getText().toString();
			getNetData(1, id, "","","", searchKey);
			break;
		case R.id.sort_rl:// 点击排序的布局
			// Opening one dropdown first closes the others that are open (popState -1).
			if (brandMenuPopupWindow != null && popState[0] == -1) {
				popDismiss(0);
			}

			if (classifyPopupWindow != null && popState[2] == -1) {
				popDismiss(2);
			}
			if (sortMenuPopupWindow == null) {
				// 初始化PopupWindow,1表示排序弹出框
				sortMenuPopupWindow = new MenuPopupWindow(
						LifeSquareActivity2.this, LifeSquareActivity2.this, 1);
			}

			// When closed, the names are rebuilt from the current sorts list each time, so the
			// popup reflects the latest fetch; when open, the click closes it.
			if (popState[1] == 1) {
				List<String> strs1 = new ArrayList<String>();
				for (Sorting.Sort s : sorts) {
					strs1.add(s.name);
				}
				sortMenuPopupWindow.setDatas(strs1);
				popShow(1);
			} else {
				popDismiss(1);
			}
			break;
		case R.id.classify_rl:// 点击分类的布局

			if (brandMenuPopupWindow != null && popState[0] == -1) {
				popDismiss(0);
			}

			// Same pattern as sort_rl: close the other open dropdowns, create the category popup
			// lazily, then toggle it.
			if (sortMenuPopupWindow != null && popState[1] == -1) {
				popDismiss(1);
			}
			if (classifyPopupWindow == null) {
				// 初始化PopupWindow,2表示分类弹出框
				classifyPopupWindow = new MenuPopupWindow(
						LifeSquareActivity2.this, LifeSquareActivity2.this, 2);
			}

			if (popState[2] == 1) {
				List<String> strs1 = new ArrayList<String>();
				for (GetCategorysByPlateId.Category category : classifies) {
					strs1.add(category.name);
				}
				classifyPopupWindow.setDatas(strs1);
				popShow(2);
			} else {
				popDismiss(2);
			}

			break;
			
		case R.id.iv_totop:
			iv_totop.setVisibility(View.GONE);
			// Scrolls the scroll view, not the list, back to the top and hides the button until
			// the next move.
			mScrollView.scrollTo(0, 0);
			
			break;
		case R.id.brand_rl:// 点击品牌的布局
			// Same pattern for the brand dropdown, type 0.
			if (sortMenuPopupWindow != null && popState[1] == -1) {
				popDismiss(1);
			}

			if (classifyPopupWindow != null && popState[2] == -1) {
				popDismiss(2);
			}
			if (brandMenuPopupWindow == null) {
				// 初始化PopupWindow,0表示品牌弹出框
				brandMenuPopupWindow = new MenuPopupWindow(
						LifeSquareActivity2.this, LifeSquareActivity2.this, 0);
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
		
	case R.id.rl_city:// 点击城市的布局
			
			Intent intent1 = new Intent(LifeSquareActivity2.this, CityListActivity.class);
			intent1.putExtra("city", tv_city.getText().toString());
            // Request code 20 is matched in onActivityResult; the current city is passed along.
            startActivityForResult(intent1, 20);
			break;
		}
	}
	
	// ------------------------------popupwindow的显示与隐藏---------------------------------------------------
	/**
	 * 弹出框的取消
	 * 
	 * @param type
	 */
	private void popDismiss(int type) {

		// Only dismisses the popup; popState and the arrow icon are not changed here but in
		// changeState. Any type other than 0 or 1 is treated as the category popup.
		if (type == 0) {
			brandMenuPopupWindow.dismiss();
		} else if (type == 1) {
			sortMenuPopupWindow.dismiss();
		} else {
			classifyPopupWindow.dismiss();
		}
	}

	/**
	 * 弹出框的显示
	 * 
	 * @param type
	 */
	private void popShow(int type) {
		// 显示弹出式窗口
		if (type == 0) {
			// All three popups drop down below brand_rl's parent, offset 2 dp, and the matching
			// arrow switches to drop_up.
			brandMenuPopupWindow.showAsDropDown((View) brand_rl.getParent(), 0,
					DeviceUtils.dip2px(LifeSquareActivity2.this, 2));
			brandMenuPopupWindow.isShowing();
			up_down_iv_1.setImageResource(R.drawable.drop_up);
		} else if (type == 1) {
			sortMenuPopupWindow.showAsDropDown((View) brand_rl.getParent(), 0,
					DeviceUtils.dip2px(LifeSquareActivity2.this, 2));
			sortMenuPopupWindow.isShowing();
			up_down_iv_2.setImageResource(R.drawable.drop_up);
		} else {
			classifyPopupWindow.showAsDropDown((View) brand_rl.getParent(), 0,
					DeviceUtils.dip2px(LifeSquareActivity2.this, 2));
			classifyPopupWindow.isShowing();
			up_down_iv_3.setImageResource(R.drawable.drop_up);
		}

		// Flips 1 to -1 to mark this popup as shown.
		popState[type] = popState[type] * (-1);
	}

	// ------------------------------获取筛选真实数据---------------------------------------------------

	/**
	 * 获取筛选分类（品牌）网络数据
	 * 
	 */
	private void getNetFilterData() {

		// The brand response is routed to processFilterData with type 0.
		HttpClientUtil httpClientUtil = new HttpClientUtil(
				new OnGetResponseData() {

					@Override
					public void OnGetData(String result) {
						processFilterData(result, 0);
					}
				});
		String url = "https://www.shop.example/app/getBrandByPlate.html";

		Map<String, String> datas = new HashMap<String, String>();
		datas.put("token",
				SPManager.getString(LifeSquareActivity2.this, "token", ""));
		datas.put("plateId",id);
		try {
			httpClientUtil.postRequest(url, datas);
		} catch (Exception e) {
			// A failure here resets the shared pull and overlay state, the same as a failed shop
			// request.
			mPullScrollView.onRefreshComplete();
			load_content.setVisibility(View.GONE);
			e.printStackTrace();
		}

	}

	/**
	 * 获取筛选排序网络数据
	 * 
	 */
	private void getNetFilterData1() {

		HttpClientUtil httpClientUtil = new HttpClientUtil(
				new OnGetResponseData() {

					@Override
					public void OnGetData(String result) {
						processFilterData(result, 1);
					}
				});
		// The sort list request sends only the token, no plate id.
		String url = "https://www.shop.example/app/sorting.html";

		Map<String, String> datas = new HashMap<String, String>();
		datas.put("token",
				SPManager.getString(LifeSquareActivity2.this, "token", ""));
		try {
			httpClientUtil.postRequest(url, datas);
		} catch (Exception e) {
			mPullScrollView.onRefreshComplete();
			load_content.setVisibility(View.GONE);
			e.printStackTrace();
		}
	}

	/**
	 * 获取筛选分类网络数据
	 * 
	 */
	private void getNetFilterData2() {

		HttpClientUtil httpClientUtil = new HttpClientUtil(
				new OnGetResponseData() {

					@Override
					public void OnGetData(String result) {
						processFilterData(result, 2);
					}
				});
		String url = "https://www.shop.example/app/getCategorysByPlateId.html";

		Map<String, String> datas = new HashMap<String, String>();
		datas.put("token",
				SPManager.getString(LifeSquareActivity2.this, "token", ""));
		// The category request sends the plate id under the key "id" rather than plateId.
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
	 * @param result
	 * @param type
	 *            0为品牌，1为排序，2为分类数据的解析
	 */
	public void processFilterData(String result, int type) {

		// 解析品牌数据
		if (type == 0) {
			GetBrandByPlate brandAndSortList = GsonUtils.jsonToBean(result,
					GetBrandByPlate.class, this);
			// A parse failure stops the spinners and shows a server-error toast, keeping the
			// previous brands list.
			if (brandAndSortList == null) {
				mPullScrollView.onRefreshComplete();
                load_content.setVisibility(View.GONE);
                MyApplication
                        .showToast(getApplicationContext(),
                                R.string.server_connect_error, Toast.LENGTH_SHORT)
                        .show();
            } else if (brandAndSortList.data != null) {
				// A null list becomes empty, so the popup and onItemClick never see null.
				brands = brandAndSortList.data.brands;
				if (brands == null) {
					brands = new ArrayList<GetBrandByPlate.Brand>();
				}
				// The first brand becomes the default selection shown in the header; an empty list
				// keeps the previous sortBrand and label.
				if (brands.size() >= 1) {
					// 给了默认值
					sortBrand = brands.get(0).code;
					brand_name.setText(brands.get(0).name);
				}

			}
		}
		// 解析排序数据
		if (type == 1) {
			Sorting sorting = GsonUtils.jsonToBean(result, Sorting.class, this);
			if (sorting == null) {
				mPullScrollView.onRefreshComplete();
                load_content.setVisibility(View.GONE);
                MyApplication
                        .showToast(getApplicationContext(),
                                R.string.server_connect_error,
                                Toast.LENGTH_SHORT).show();
            } else if (sorting.data != null) {
				sorts = sorting.data.sorts;
				if (sorts == null) {
					sorts = new ArrayList<Sorting.Sort>();
				}

				if (sorts.size() >= 1) {

					// The first sort option becomes the default smartSort and label.
					smartSort = sorts.get(0).code;
					sort_name.setText(sorts.get(0).name);
				}
			}

		}

		// 解析分类数据
		if (type == 2) {

			GetCategorysByPlateId categorysByPlateId = GsonUtils.jsonToBean(
					result, GetCategorysByPlateId.class, this);

			if (categorysByPlateId == null) {
				mPullScrollView.onRefreshComplete();
                load_content.setVisibility(View.GONE);
                MyApplication
                        .showToast(getApplicationContext(),
                                R.string.server_connect_error, Toast.LENGTH_SHORT)
                        .show();
            } else if (categorysByPlateId.data != null) {

				classifies = categorysByPlateId.data.categorys;

				if (classifies == null) {
					classifies = new ArrayList<GetCategorysByPlateId.Category>();
				}
				if (classifies.size() >= 1) {

					// brandname holds the first category's id, shown by its name.
					brandname = classifies.get(0).id;
					classify_name.setText(classifies.get(0).name);
				}
			}
		}
	}
	// ---------------------------------设置popupWindow选则后，text显示----------------
	@Override
	public void onItemClick(int position, int type) {
		// The position indexes the list last stored by processFilterData; the chosen code or id
		// replaces the previous selection.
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
		// Every selection immediately reloads page 1 with all current selections.
		getFirstData();
	}

	/**
	 * 修改箭头的状态
	 */
	@Override
	public void changeState(int type) {
		// Resets the arrow for the given dropdown to drop_black.
		if (type == 0) {
			up_down_iv_1.setImageResource(R.drawable.drop_black);
		} else if (type == 1) {
			
			up_down_iv_2.setImageResource(R.drawable.drop_black);
		} else {
			up_down_iv_3.setImageResource(R.drawable.drop_black);
		}
		// Flips -1 back to 1, marking the popup closed so the next header click shows it again.
		popState[type] = popState[type] * (-1);
	}

	// -----------------网络获取最新的数据------------------------------------------
	private void getFirstData() {
		// Without a network the list is left as is and only a toast is shown.
		if (NetWorkUtil.isNetWork(LifeSquareActivity2.this)) {
			mIsStart = true;
			// A filter reload ends any active search.
			searchKey = "";
			load_content.setVisibility(View.VISIBLE);
            getNetData(1, id, brandname, sortBrand, smartSort,"");
		} else {
			mPullScrollView.onRefreshComplete();
			load_content.setVisibility(View.GONE);
			MyApplication.showToast(getApplicationContext(),
					R.string.network_not_connected, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 请求网络，获取筛选分类和商品分类列表的数据
	 * 
	 */
	private void getFilterData() {
		// The three requests are issued back to back; each handler writes only its own list,
		// parameter and label, so their reply order does not matter.
		if (NetWorkUtil.isNetWork(LifeSquareActivity2.this)) {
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
	  private OnTouchListener onTouchListener = new OnTouchListener() {
	        
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	            // Only move events update the button; returning false lets the scroll view still
	            // handle every touch.
	            if (event.getAction() == MotionEvent.ACTION_MOVE) {
	                int scrollY = v.getScrollY();
	                if(scrollY==0){
	                    iv_totop.setVisibility(View.GONE);
	                }else{
	                    iv_totop.setVisibility(View.VISIBLE);
	                }
	            }
	            return false;
	        }
	    };
	@Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	      super.onActivityResult(requestCode, resultCode, data);
	      // A cancelled picker returns without changing the city.
	      if(resultCode == Activity.RESULT_OK) {
	          switch(requestCode) {
	          // 选择城市
	          case 20:
	            String city1 = data.getStringExtra("city");
                // An empty city is ignored; otherwise the label is set before getNetData, because
                // the request reads the city from it, and page 1 reloads with blank filters.
                if (!TextUtils.isEmpty(city1)) {
                    tv_city.setText(city1);
                    mIsStart = true;
                    searchKey = "";
                    getNetData(1, id, "", "", "","");
                }
	              break;

	      }
	  }
	}
}
