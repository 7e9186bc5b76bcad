/*
 * Shows a product search result list that the user narrows by brand, smart sort order, category
 * and extra filter codes, and lets the user favorite items or add them to the cart. Startup
 * fetches the brand and sort lists first. Their response picks a default brand and sort, requests
 * page one of products, and then fetches the categories for the chosen brand. Every product
 * request goes through getNetData and lands in processData, which replaces the list on a refresh
 * and appends on a load-more, with mIsStart telling the two apart. The three drop-down menus share
 * popState, report choices through onItemClick (which reloads page one), and favorite and cart
 * requests all end in processHandleMyFavorData.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.MyApplication;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.ProductSearchGridAdapter;
import com.fennoro.olftb.adapter.ProductSearchListAdapter;
import com.fennoro.olftb.bean.jsonbean.BrandAndSortList;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.bean.jsonbean.GetkindByBrandCode;
import com.fennoro.olftb.bean.jsonbean.SearchProductList;
import com.fennoro.olftb.interfaces.OnAddCartListener;
import com.fennoro.olftb.interfaces.OnAddFavorListener;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.interfaces.OnMenuItemClickListensr;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DataUtil;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.DeviceUtils;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;
import com.fennoro.olftb.view.MenuPopupWindow;
import com.fennoro.olftb.view.pulltorefresh.PullToRefreshBase;
import com.fennoro.olftb.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @类说明： 产品搜索结果页面
 *
 */
@ContentView(R.layout.product_search)
public class ProductSearchActivity extends BaseActivity implements View.OnClickListener, OnMenuItemClickListensr {
	@ViewInject(R.id.back_ll)
	private LinearLayout back_ll;
	@ViewInject(R.id.search_ll)
	private LinearLayout search_ll;
	@ViewInject(R.id.keyword_tv)
	private TextView keyword_tv;
	@ViewInject(R.id.favor_ll)
	private LinearLayout favor_ll;
	@ViewInject(R.id.brand_rl)
	private RelativeLayout brand_rl;
	@ViewInject(R.id.sort_rl)
	private RelativeLayout sort_rl;
	@ViewInject(R.id.classify_rl)
	private RelativeLayout classify_rl;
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
	@ViewInject(R.id.load_content)
	private FrameLayout load_content;
	/**
	 * Grid of the names of the selected advanced filters; tapping one removes that filter and
	 * reloads.
	 */
	@ViewInject(R.id.sort_result)
	private GridView sort_result;
	@ViewInject(R.id.product_search_content)
	private FrameLayout product_search_content;

	private String keyword;// 搜索栏内容
	private MenuPopupWindow brandMenuPopupWindow;// 弹出的品牌选择窗口
	private MenuPopupWindow sortMenuPopupWindow;// 弹出的排序选择窗口
	private MenuPopupWindow classifyMenuPopupWindow;// 弹出的分类选择窗口
	/**
	 * Index 0 is the brand menu, 1 the sort menu and 2 the category menu, matching the type passed
	 * to MenuPopupWindow and received by onItemClick and changeState. A value of 1 means hidden
	 * and -1 means shown; popShow and changeState each flip the sign.
	 */
	private int popState[] = { 1, 1, 1 };// 记录哪个菜单窗口显示了
	private String sortBrand;// 品牌的选择编码
	private String classify;// 分类的选择编码
	private String smartSort;// 智能排序的选择编码
	/**
	 * Keyed by filter group. getNetData reads only the category, material, style and color keys.
	 * An entry stays until a grid tap removes it or a later result overwrites the same key.
	 */
	private Map<String, String> classifyCodes = new HashMap<String, String>();// 选中的高级搜索条件编码
	private ProductSearchGridAdapter productSearchGridAdapter;
	/**
	 * names and codes are parallel: entry i of both describes the same selected filter, so the
	 * grid's tap position indexes into both and they must be added and removed together.
	 */
	private List<String> names = new ArrayList<String>();// 选中的高级搜索条件名称
	private List<String> codes = new ArrayList<String>();// 选中的高级搜索条件编码
	private ProductSearchListAdapter productSearchListAdapter;// 商品搜索 list 适配器
	/**
	 * Set false once the server reports its last page; set true again only when processData
	 * replaces the list with a fresh page one.
	 */
	private boolean hasMoreData = true;// 是否还有更多数据
	/**
	 * Set before each getNetData call; processData reads it to choose between replacing and
	 * appending.
	 */
	private boolean mIsStart = true;// 如果为真说明进行刷新操作,否则进行加载更多操作
	/**
	 * Page number taken from the last server response; load-more asks for this value plus one.
	 */
	private int currentPage;// 当前页码
	private DeleteItemResult deleteItemResult = null;// 收藏和购物车结果实体
	private BrandAndSortList brandAndSortList;// 品牌和智能排序结果实体

	private PullToRefreshListView mPullListView;// 上拉刷新控件
	private ListView mListView;// list实际本体
	/**
	 * Request codes matched in onActivityResult.
	 */
	private final int GET_CLASSIFY = 1;// 高级搜索条件的请求码
	private final int GET_KEY_WORD = 2;// 搜索关键字的请求码
	private List<BrandAndSortList.Brand> brands = new ArrayList<BrandAndSortList.Brand>();// 品牌数据
	private List<BrandAndSortList.Sort> sorts = new ArrayList<BrandAndSortList.Sort>();// 智能排序
	private List<GetkindByBrandCode.Kind> classifies = new ArrayList<GetkindByBrandCode.Kind>();// 高级搜索里的分类数据
	private SearchProductList searchProductList;// 商品搜索结果实体
	
	/**
	 * Brand label handed in by the caller. processFilterData shows it once and then nulls it, so a
	 * later filter reload falls back to the first brand in the list.
	 */
	private String brandname;// 传递过来的品牌名称

	@Override
	public void initView() {
		// Any of these extras may be absent. sortBrand then stays null until processFilterData
		// picks the first brand.
		Intent result = getIntent();
		keyword = result.getStringExtra("keyword");
		sortBrand = result.getStringExtra("brandcode");
		brandname = result.getStringExtra("brandname");
		back_ll.setOnClickListener(this);
		brand_rl.setOnClickListener(this);
		sort_rl.setOnClickListener(this);
		classify_rl.setOnClickListener(this);
		search_ll.setOnClickListener(this);
		favor_ll.setOnClickListener(this);

		initSearchTV();// 初始化搜索栏内容

		// The pull list is built in code and placed inside product_search_content. Pull-up loading
		// is switched off and scroll loading switched on through these flags.
		mPullListView = new PullToRefreshListView(this);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		product_search_content.addView(mPullListView);
		mListView = mPullListView.getRefreshableView();
		mListView.setHorizontalScrollBarEnabled(false);
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The product id and group flag are read from the adapter's current list at the
				// tapped position, so the position must index that list.
				Intent intent = new Intent(ProductSearchActivity.this, IndexProductDetailActivity.class);
				intent.putExtra("proid", productSearchListAdapter.getList().get(position).id);
				intent.putExtra("isGroup", productSearchListAdapter.getList().get(position).isGroup);
				startActivity(intent);
			}

		});

		mPullListView.setOnRefreshListener(refreshListener);

		// 高级搜索删除已经选中的条件
		sort_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Removes the one classifyCodes entry whose code matches the tapped chip, so the
				// next request stops sending it. Breaking right after the removal ends the keySet
				// iteration over a map that has just changed. Example: classifyCodes {color=C1,
				// style=S2} and codes [C1, S2]; a tap at 1 removes style, leaving color as the
				// only filter.
				Set<String> keys = classifyCodes.keySet();
				for (String key : keys) {
					if (classifyCodes.get(key).equals(codes.get(position))) {
						classifyCodes.remove(key);
						break;
					}
				}
				// Removing the same index from both lists keeps them aligned; page one is then
				// reloaded with the remaining filters.
				names.remove(position);
				codes.remove(position);
				productSearchGridAdapter.setList(names);
				productSearchGridAdapter.notifyDataSetChanged();

				getFirstData();
			}
		});

		// The first load shows the overlay, then fetches the filter lists, whose response chains
		// on to the product list and the categories.
		load_content.setVisibility(View.VISIBLE);
		getFilterData();
	}

	@Override
	public void initData() {

	}

	/**
	 * @Title: getFilterData
	 * @Description: 获取品牌智能排序列表的数据
	 */
	private void getFilterData() {
		// Without a network, both refresh indicators are stopped and the overlay is hidden so
		// nothing keeps spinning.
		if (NetWorkUtil.isNetWork(this)) {
			getNetFilterData();
		} else {
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			load_content.setVisibility(View.GONE);
			MyApplication.showToast(getApplicationContext(), R.string.network_not_connected,
			        Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * @Title: getNetFilterData
	 * @Description: 获取品牌智能排序列表的数据
	 */
	private void getNetFilterData() {
		HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {

			@Override
			public void OnGetData(String result) {
				// Order matters. processFilterData may replace sortBrand with the first brand's
				// code, and load then fetches categories for that brand. processFilterData has
				// already started the product request before load runs, so that first page goes
				// out with whatever classify holds at that moment.
				processFilterData(result);
				load(sortBrand);
			}
		});
		String url = "https://www.shop.example/app/getBrandsAndSmartSort.html";
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("token", SPManager.getString(this, "token", ""));
		try {
			httpClientUtil.postRequest(url, datas);
		} catch (Exception e) {
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			load_content.setVisibility(View.GONE);
			e.printStackTrace();
		}
	}

	/**
	 * @Title: processFilterData
	 * @Description: 处理品牌智能排序列表的数据
	 */
	public void processFilterData(String result) {
		if (brandAndSortList != null) {
			brandAndSortList = null;
		}
		// A null result from jsonToBean is treated as an unusable response and reported as a
		// server error.
		brandAndSortList = GsonUtils.jsonToBean(result, BrandAndSortList.class, this);
		if (brandAndSortList == null) {
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			load_content.setVisibility(View.GONE);
			MyApplication.showToast(getApplicationContext(), R.string.server_connect_error,
			        Toast.LENGTH_SHORT).show();
		} else {
			// 成功获取到数据
			if (brandAndSortList.data != null) {
				brands = brandAndSortList.data.brands;
				sorts = brandAndSortList.data.sorts;
				if (brands == null) {
					brands = new ArrayList<BrandAndSortList.Brand>();
				}
				// A passed-in brand name wins, and sortBrand keeps the brand code from the intent.
				// Example: opened with brandcode B7 and brandname X, the label shows X and
				// sortBrand stays B7; opened with neither, the first brand's code and name are
				// used.
				if(!TextUtils.isEmpty(brandname)){
					brand_name.setText(brandname);
					brandname = null;
				}else{
					if (brands.size() >= 1) {
						sortBrand = brands.get(0).code;
						brand_name.setText(brands.get(0).name);
					}
				}
				// Empty lists stand in for missing ones, so the size checks here and the pull-down
				// test (brands and sorts both non-empty) work.
				if (sorts == null) {
					sorts = new ArrayList<BrandAndSortList.Sort>();
				}
				if (sorts.size() >= 1) {
					smartSort = sorts.get(0).code;
					sort_name.setText(sorts.get(0).name);
				}
				// The product list is requested only when data is present; the data-null branch
				// just stops the indicators and shows no message.
				getFirstData();
			} else {
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				load_content.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * @Title: getFirstData
	 * @Description: 获取第一页的数据
	 */
	private void getFirstData() {
		if (NetWorkUtil.isNetWork(this)) {
			// mIsStart true makes processData replace the list instead of appending.
			mIsStart = true;
			load_content.setVisibility(View.VISIBLE);
			getNetData(1, classify);
		} else {
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			load_content.setVisibility(View.GONE);
			MyApplication.showToast(getApplicationContext(), R.string.network_not_connected,
			        Toast.LENGTH_SHORT).show();
		}
	}/**
	  * @Title: load
	  * @Description: 加载品牌编码下的分类
	  */
	private void load(final String plateId) {
		// Fetches the categories for the given brand code. On success the first category becomes
		// classify and its name is shown. No product reload happens here, so the new classify only
		// takes effect on the next product request.
		HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {

			@Override
			public void OnGetData(String result) {
				GetkindByBrandCode bean = GsonUtils.jsonToBean(result, GetkindByBrandCode.class, ProductSearchActivity.this);
				if(bean != null && bean.data != null){
					// If the server returns an empty list, classify and the label keep their
					// previous values.
					classifies = bean.data.kinds;
					if (classifies.size() >= 1) {
						classify = classifies.get(0).plateId;
						classify_name.setText(classifies.get(0).plateName);
					}
				}
			}
		});
		try {
			String url = "https://www.shop.example/app/getkindByBrandCode.html";
			HashMap<String, String> datas = new HashMap<String, String>();
			// The token defaults to null here, where the other requests use an empty string.
			datas.put("token", SPManager.getString(this, "token", null));
			datas.put("code", plateId);
			util.postRequest(url, datas);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @Title: onRefreshListener
	 * @Description: 刷新的监听器
	 */
	private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 刷新最新数据
			if (brands.size() != 0 && sorts.size() != 0) {
				if (NetWorkUtil.isNetWork(ProductSearchActivity.this)) {
					mIsStart = true;
					getNetData(1, classify);
				} else {
					mPullListView.onPullDownRefreshComplete();
					mPullListView.onPullUpRefreshComplete();
					MyApplication.showToast(getApplicationContext(), R.string.network_not_connected,
					        Toast.LENGTH_SHORT).show();
				}
			} else {
				getFilterData();
			}

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (NetWorkUtil.isNetWork(ProductSearchActivity.this)) {
				// mIsStart false makes processData append. Example: currentPage 2 asks for page 3.
				mIsStart = false;
				getNetData(currentPage + 1, classify);
			} else {
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				MyApplication.showToast(getApplicationContext(), R.string.network_not_connected,
				        Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * @Title: getNetData
	 * @Description: 获取网络数据
	 * @param page
	 * @param plateId
	 *            识别码
	 */
	private void getNetData(int page, String plateId) {
		HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {

			@Override
			public void OnGetData(String result) {
				processData(result);
			}
		});
		String url = "https://www.shop.example/app/getFilterPros.html";
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("token", SPManager.getString(this, "token", ""));
		// clearNullStr is applied to each filter value; plateId is sent as given.
		datas.put("keyword", DataUtil.clearNullStr(keyword));
		datas.put("category", DataUtil.clearNullStr(classifyCodes.get("category")));
		datas.put("brand", DataUtil.clearNullStr(sortBrand));
		datas.put("material", DataUtil.clearNullStr(classifyCodes.get("material")));
		datas.put("style", DataUtil.clearNullStr(classifyCodes.get("style")));
		datas.put("color", DataUtil.clearNullStr(classifyCodes.get("color")));
		datas.put("orderby", DataUtil.clearNullStr(smartSort));
		datas.put("page", page + "");
		datas.put("plateId", plateId);
		// Fifteen products per page.
		datas.put("pagecount", "15");
		try {
			httpClientUtil.postRequest(url, datas);
		} catch (Exception e) {
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			load_content.setVisibility(View.GONE);
			e.printStackTrace();
		}
	}

	/**
	 * @Title: processData
	 * @Description: 处理搜索结果数据
	 */
	private void processData(String result) {
		if (searchProductList != null) {
			searchProductList = null;
		}
		searchProductList = GsonUtils.jsonToBean(result, SearchProductList.class, this);
		if (searchProductList == null) {
			MyApplication.showToast(getApplicationContext(), R.string.server_connect_error,
			        Toast.LENGTH_SHORT).show();
		} else {
			if (searchProductList.data != null) {
				// The first successful response creates the adapter with its products; later
				// responses take one of the two branches below.
				if (productSearchListAdapter == null) {
					productSearchListAdapter = new ProductSearchListAdapter(this, searchProductList.data.pros,
					        onAddFavorListener, onAddCartListener);
					mListView.setAdapter(productSearchListAdapter);
				} else {
					// Load-more adds each new product to the adapter's own list. A refresh instead
					// swaps the list, scrolls to the top, resets hasMoreData and stamps the update
					// time.
					if (!mIsStart) {
						List<SearchProductList.Product> list = productSearchListAdapter.getList();
						for (SearchProductList.Product item : searchProductList.data.pros) {
							list.add(item);
						}
						productSearchListAdapter.setList(list);
						productSearchListAdapter.notifyDataSetChanged();
					} else {
						productSearchListAdapter.setList(searchProductList.data.pros);
						productSearchListAdapter.notifyDataSetChanged();
						mListView.setSelection(0);
						hasMoreData = true;
						setLastUpdateTime();
					}
				}
				// Example: with pagetotal 4, a response for page 4 sets hasMoreData false and the
				// footer is told there is nothing more. The test is plain equality.
				currentPage = searchProductList.data.page.page;
				if (searchProductList.data.page.pagetotal == currentPage) {
					hasMoreData = false;
				}
			}
		}

		// Runs after every response, parsed or not, so the indicators stop and the overlay hides.
		load_content.setVisibility(View.GONE);
		mPullListView.onPullDownRefreshComplete();
		mPullListView.onPullUpRefreshComplete();
		mPullListView.setHasMoreData(hasMoreData);
	}

	/**
	 * @Title: initSearchTV
	 * @Description: 获取到传递过来的keyword
	 */
	private void initSearchTV() {
		// A prompt is shown in place of an empty keyword.
		if (TextUtils.isEmpty(keyword)) {
			keyword_tv.setText("请输入关键字");
		} else {
			keyword_tv.setText(keyword);
		}
	}

	/**
	 * 
	 * @Title: setLastUpdateTime
	 * @Description: 设置上次刷新时间
	 */
	private void setLastUpdateTime() {
		// The current time is formatted by DateUtil and shown as the last-refresh label.
		String text = DateUtil.getTimeByCurrentTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ll:// 返回键
			finish();
			break;
		case R.id.search_ll:// 搜索
			// Opens the keyword screen for a result, flagged by the isforesult extra; the answer
			// returns under GET_KEY_WORD.
			Intent intent = new Intent(this, ProductSearchKeyActivity.class);
			intent.putExtra("isforesult", 1);
			startActivityForResult(intent, GET_KEY_WORD);
			break;
		case R.id.sort_rl:// 排序
				// Before toggling its own menu, each header closes any other menu marked shown, so
				// only one drop-down is open. The popup is created once and reused. When the menu
				// is hidden, its entries are rebuilt from the current sorts so item positions
				// match the indexes used in onItemClick.
				if (brandMenuPopupWindow != null && popState[0]==-1) {
					popDismiss(0);
				}
				if (classifyMenuPopupWindow != null && popState[2]==-1) {
					popDismiss(2);
				}
				if(sortMenuPopupWindow == null){
					sortMenuPopupWindow = new MenuPopupWindow(this, this ,1);
				}
				if(popState[1] == 1){
					List<String> strs1 = new ArrayList<String>();
					for(BrandAndSortList.Sort sort:sorts){
						strs1.add(sort.name);
					}
					sortMenuPopupWindow.setDatas(strs1);
					popShow(1);
				}else{
					popDismiss(1);
				}
			break;
		case R.id.classify_rl:// 分类
			// Same pattern as the sort menu, with entries built from the brand's categories.
			if (brandMenuPopupWindow != null && popState[0]==-1) {
				popDismiss(0);
			}
			if (sortMenuPopupWindow != null && popState[1]==-1) {
				popDismiss(1);
			}
			if(classifyMenuPopupWindow == null){
				classifyMenuPopupWindow = new MenuPopupWindow(this, this ,2);
			}
			if(popState[2] == 1){
				List<String> strs1 = new ArrayList<String>();
				for(GetkindByBrandCode.Kind k:classifies){
					strs1.add(k.plateName);
				}
				classifyMenuPopupWindow.setDatas(strs1);
				popShow(2);
			}else{
				popDismiss(2);
			}
			break;
		case R.id.favor_ll:// 收藏
			Intent intent2 = new Intent(this, MyFavorActivity.class);
			startActivity(intent2);
			break;
		case R.id.brand_rl:// 品牌
			// Same pattern again, with entries built from the brands.
			if (sortMenuPopupWindow != null && popState[1]==-1) {
				popDismiss(1);
			}
			if (classifyMenuPopupWindow != null && popState[2]==-1) {
				popDismiss(2);
			}
			if(brandMenuPopupWindow == null){
				brandMenuPopupWindow = new MenuPopupWindow(this, this ,0);
			}
			if(popState[0] == 1){
				List<String> strs = new ArrayList<String>();
				for(BrandAndSortList.Brand brand:brands){
					strs.add(brand.name);
				}
				brandMenuPopupWindow.setDatas(strs);
				popShow(0);
			}else{
				popDismiss(0);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(int position, int type) {
		// A brand choice sets sortBrand, requests its categories and clears classify to "", so the
		// page-one reload below is sent with an empty plateId. When the category response arrives,
		// classify becomes the first category, but no further reload follows.
		if(type==0){
			popDismiss(0);
			brand_name.setText(brands.get(position).name);
			sortBrand = brands.get(position).code;
			load(sortBrand);
			classify = "";
		}else if(type==1){
			popDismiss(1);
			sort_name.setText(sorts.get(position).name);
			smartSort = sorts.get(position).code;
		}else{
			popDismiss(2);
			classify_name.setText(classifies.get(position).plateName);
			classify = classifies.get(position).plateId;
		}
		// Every menu choice reloads page one.
		getFirstData();
	}

	@Override
	public void changeState(int type) {
		// Resets the arrow to drop_black and flips popState. popDismiss never touches popState, so
		// within this class a shown menu is marked hidden only here.
		if (type == 0) {
			up_down_iv_1.setImageResource(R.drawable.drop_black);
		} else if(type==1){
			up_down_iv_2.setImageResource(R.drawable.drop_black);
		}else{
			up_down_iv_3.setImageResource(R.drawable.drop_black);
		}
		popState[type] = popState[type] * -1;
	}

	/**
	 * @Title: popDismiss
	 * @Description: 窗口菜单消失
	 */
	private void popDismiss(int type) {
		// Assumes the popup exists; the callers in onClick check for null first.
		if (type == 0) {
			brandMenuPopupWindow.dismiss();
		} else if(type==1){
			sortMenuPopupWindow.dismiss();
		}else{
			classifyMenuPopupWindow.dismiss();
		}
	}

	/**
	 * @Title: popShow
	 * @Description: 窗口菜单弹出
	 */
	private void popShow(int type) {
		if (type == 0) {
			// All three menus drop below the parent of brand_rl, offset by 2dp converted to
			// pixels, so they open under the same header row.
			brandMenuPopupWindow.showAsDropDown((View) brand_rl.getParent(), 0, DeviceUtils.dip2px(this, 2));
			brandMenuPopupWindow.isShowing();
			up_down_iv_1.setImageResource(R.drawable.drop_up);
		} else if(type==1){
			sortMenuPopupWindow.showAsDropDown((View) brand_rl.getParent(), 0, DeviceUtils.dip2px(this, 2));
			sortMenuPopupWindow.isShowing();
			up_down_iv_2.setImageResource(R.drawable.drop_up);
		}else{
			classifyMenuPopupWindow.showAsDropDown((View) brand_rl.getParent(), 0, DeviceUtils.dip2px(this, 2));
			classifyMenuPopupWindow.isShowing();
			up_down_iv_3.setImageResource(R.drawable.drop_up);
		}
		// Flips the state to -1, marking this menu as shown.
		popState[type] = popState[type] * -1;
	}

	/**
	 * @ClassName: onAddFavorListener
	 * @Description: listview加入收藏的事件，加入收藏的逻辑成功后要本地使用adapter更新数据
	 */
	private OnAddFavorListener onAddFavorListener = new OnAddFavorListener() {

		@Override
		public void onAddFavor(int position) {
			// position indexes the adapter's list. The overlay goes on first. isFavor 0 means not
			// favorited, so the product is added; any other value removes it.
			final SearchProductList.Product pro = productSearchListAdapter.getList().get(position);
			load_content.setVisibility(View.VISIBLE);
			if (NetWorkUtil.isNetWork(ProductSearchActivity.this)) {
				if (pro.isFavor == 0) {
					getAddFavorData(pro, position);
				} else {
					getDeleteFavorData(pro.id, position);
				}
			} else {
				load_content.setVisibility(View.GONE);
				MyApplication.showToast(ProductSearchActivity.this, R.string.network_not_connected,
				        Toast.LENGTH_SHORT).show();
			}

		}
	};

	/**
	 * @ClassName: OnAddCartListener
	 * @Description: listview加入购物车的事件，加入购物车的逻辑成功后要提示用户加入购物车成功
	 */
	private OnAddCartListener onAddCartListener = new OnAddCartListener() {

		@Override
		public void onAddCart(int position) {
			final SearchProductList.Product pro = productSearchListAdapter.getList().get(position);
			load_content.setVisibility(View.VISIBLE);
			if (NetWorkUtil.isNetWork(ProductSearchActivity.this)) {
				getAddCartData(pro);
			} else {
				load_content.setVisibility(View.GONE);
				MyApplication.showToast(ProductSearchActivity.this, R.string.network_not_connected,
				        Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * @Title: getAddFavorData
	 * @Description: 加入收藏的逻辑
	 */
	private void getAddFavorData(final SearchProductList.Product pro, final int position) {
		HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {

			@Override
			public void OnGetData(String result) {
				// The product is looked up again by id instead of using the captured position,
				// because the list may have been replaced or extended while the request ran. A
				// missing product gives -1, which processHandleMyFavorData skips.
				processHandleMyFavorData(result, 1, indexOfProduct(pro.id));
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
			MyApplication.showToast(this, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	/**
	 * @Title: getDeleteFavorData
	 * @Description: 取消收藏的逻辑
	 */
	private void getDeleteFavorData(String proid, final int position) {
		HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {

			@Override
			public void OnGetData(String result) {
				// Same lookup by id for removal, with type -1.
				processHandleMyFavorData(result, -1, indexOfProduct(proid));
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
	 * @Title: getAddCartData
	 * @Description: 加入购物车逻辑
	 */
	private void getAddCartData(final SearchProductList.Product pro) {
		HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {

			@Override
			public void OnGetData(String result) {
				// Type 0 marks a cart result; its position argument is not read.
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
			MyApplication.showToast(this, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	/**
	 * @Title: processHandleMyFavorData
	 * @Description: 处理返回的数据，成功更新本地的list数据
	 * @param result
	 * @param type
	 *            0表示加入购物车，1表示加入收藏，-1表示解除收藏
	 * @param position
	 *            本地list要更新的位置
	 */
	private void processHandleMyFavorData(String result, int type, int position) {
		if (deleteItemResult != null) {
			deleteItemResult = null;
		}
		deleteItemResult = GsonUtils.jsonToBean(result, DeleteItemResult.class, this);
		if (deleteItemResult == null) {
			MyApplication.showToast(this, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
		} else {
			// Success only when data.success equals "true"; anything else falls through to hiding
			// the overlay with no message.
			if (deleteItemResult.data != null && deleteItemResult.data.success.equals("true")) {
				if (type == 0) {
					((MyApplication)getApplicationContext()).upDataCart = true;
					MyApplication.showToast(this, "已加入到购物车！", Toast.LENGTH_SHORT).show();
				} else if (position >= 0) {
					// Example: position 3 with type 1 sets product 3's isFavor to 1, and the list
					// is redrawn so its icon updates.
					List<SearchProductList.Product> list = productSearchListAdapter.getList();
					SearchProductList.Product pro = list.get(position);
					if (type == 1) {// 已加入到收藏
						pro.isFavor = 1;
					} else if (type == -1) {// 已从收藏中移除
						pro.isFavor = 0;
					}
					list.set(position, pro);
					productSearchListAdapter.setList(list);
					productSearchListAdapter.notifyDataSetChanged();
				}
			}
		}
		// Hidden on every outcome of this method.
		load_content.setVisibility(View.GONE);
	}

	private int indexOfProduct(String id) {
		List<SearchProductList.Product> list = productSearchListAdapter.getList();
		for (int i = 0; i < list.size(); i++) {
			// TextUtils.equals also treats two nulls as equal. The first match wins, and -1 is
			// returned when the id is absent.
			if (TextUtils.equals(list.get(i).id, id)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled; the super call sits inside that branch too.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case GET_CLASSIFY:
				ArrayList<String> keys = data.getStringArrayListExtra("keys");
				if (keys != null) {
					names.clear();
					codes.clear();
					for (String key : keys) {
						// Each key's code is stored even without a name, but only named entries
						// reach the grid lists. classifyCodes is not cleared, so groups absent
						// from this result keep their earlier codes.
						String code = data.getStringExtra(key + "-code");
						classifyCodes.put(key, code);
						String name = data.getStringExtra(key + "-name");
						if (!TextUtils.isEmpty(name)) {
							names.add(name);
							codes.add(code);
						}
					}
					// The grid adapter is created on the first result and updated in place
					// afterwards.
					if (productSearchGridAdapter == null) {
						productSearchGridAdapter = new ProductSearchGridAdapter(this, names);
						sort_result.setAdapter(productSearchGridAdapter);
					} else {
						productSearchGridAdapter.setList(names);
						productSearchGridAdapter.notifyDataSetChanged();
					}
					getFirstData();
				}
				break;
			case GET_KEY_WORD:
				// A new keyword refreshes the label and requests page one directly. Unlike
				// getFirstData, this does not show the overlay, and without a network it only
				// shows a toast.
				keyword = data.getStringExtra("keyword");
				initSearchTV();
				if (NetWorkUtil.isNetWork(this)) {
					mIsStart = true;
					getNetData(1, classify);
				} else {
					MyApplication.showToast(getApplicationContext(), R.string.network_not_connected,
					        Toast.LENGTH_SHORT).show();
				}
				break;
			case 40:
				// This request code only hides the loading overlay.
				load_content.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}
