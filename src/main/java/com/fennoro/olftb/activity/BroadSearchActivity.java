/*
 * Shows one brand's header (icon, name, intro) above a pageable product list that can be filtered
 * by a sort order, a category and a typed keyword. Startup runs as a chain: initView calls
 * getFilterData; the sort-options response starts the category request for sortBrand and then,
 * through processFilterData and getFirstData, requests product page 1, while initData wires clicks
 * and requests the brand header. Every product request reads the shared fields keyword, smartSort,
 * classify and brandId, and processData uses mIsStart to decide whether a response replaces or
 * extends the list. currentPage and hasMoreData drive pull-up paging, popState tracks the two
 * drop-down menus, and the favor and cart actions post a request and then patch the clicked item
 * in place.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.fennoro.olftb.adapter.ProductSearchList2Adapter;
import com.fennoro.olftb.bean.jsonbean.BrandAndSortList;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.bean.jsonbean.GetBrandOnlinePros;
import com.fennoro.olftb.bean.jsonbean.GetBriefBrand;
import com.fennoro.olftb.bean.jsonbean.GetkindByBrandCode;
import com.fennoro.olftb.interfaces.OnAddCartListener;
import com.fennoro.olftb.interfaces.OnAddFavorListener;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.interfaces.OnMenuItemClickListensr;
import com.fennoro.olftb.manager.BitmapHelp;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DataUtil;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.DeviceUtils;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;
import com.fennoro.olftb.view.ListViewForScrollView;
import com.fennoro.olftb.view.MenuPopupWindow;
import com.fennoro.olftb.view.MyScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fixed views come from brand_search and are injected through ViewInject; the scrolling
 * content comes from brand_search_2, which initView inflates by hand, so those fields are looked
 * up with findViewById.
 */
@ContentView(R.layout.brand_search)
public class BroadSearchActivity extends BaseActivity implements OnClickListener, OnMenuItemClickListensr, MyScrollView.OnScrollListener {
    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    /**
     * Built in code rather than injected, then added into product_search_content.
     */
    private PullToRefreshScrollView mPullScrollView;
    @ViewInject(R.id.product_search_content)
    private FrameLayout product_search_content;
    /**
     * Loading overlay, shown while a request runs and hidden when its response is processed or the
     * request fails.
     */
    @ViewInject(R.id.load_content)
    private FrameLayout load_content;

    @ViewInject(R.id.ll_car)
    private LinearLayout ll_car;

    @ViewInject(R.id.tv_search)
    private TextView tv_search;

    @ViewInject(R.id.search_key_et)
    private EditText search_key_et;
    /**
     * Fixed host at the top where onScroll pins ll_context once the brand header has scrolled out
     * of view.
     */
    @ViewInject(R.id.search01)
    private RelativeLayout search01;
    /**
     * Host inside the scrolling content where ll_context sits while the brand header is still
     * visible.
     */
    private RelativeLayout search02;
    private RelativeLayout sort_rl;
    private RelativeLayout classify_rl;

    private LinearLayout ll;
    private ImageView up_down_iv_2;
    private ImageView up_down_iv_3;

    private TextView sort_name;
    private TextView classify_name;
    /**
     * Bottom edge of ll in pixels, captured in onWindowFocusChanged and used as the pin threshold
     * in onScroll.
     */
    private int searchLayoutTop;


    private LinearLayout ll_context;

    private TextView tv_title;
    private TextView tv_detail;
    private TextView tv_clicked;

    /**
     * Read from the same "brandcode" extra as sortBrand; sent as brandId in the header and product
     * requests.
     */
    private String brandId;

    private DeleteItemResult deleteItemResult;
    private BitmapHelp bitmapHelp;

    /**
     * These three filters stay null until set; getNetData passes each one through
     * DataUtil.clearNullStr before sending it.
     */
    private String keyword;
    private String smartSort;
    private String classify;

    private MenuPopupWindow sortMenuPopupWindow;
    private MenuPopupWindow classifyMenuPopupWindow;
    /**
     * Indexed by menu type, 1 for sort and 2 for category, so index 0 is never read. A value of 1
     * means the next click shows the menu and -1 means it dismisses it; popShow and changeState
     * each flip the sign.
     */
    private int[] popState = new int[]{1, 1, 1};
    private List<BrandAndSortList.Sort> sorts;    //排序列表
    private List<GetkindByBrandCode.Kind> classifies;//分类

    private View childview;
    private ListViewForScrollView mListView;
    private Map<String, String> classifyCodes = new HashMap<String, String>();
    /**
     * Set to false once the returned page equals pagetotal and reset to true by a replacing
     * reload; pull-up stops early while it is false.
     */
    private boolean hasMoreData = true;
    /**
     * True for requests that replace the list (page 1), false for pull-up requests whose results
     * are appended.
     */
    private boolean mIsStart = true;

    /**
     * The page number the server echoes in pageMap; pull-up asks for currentPage + 1.
     */
    private int currentPage;

    private ProductSearchList2Adapter productSearchListAdapter;
    private BrandAndSortList brandAndSortList;
    private GetBrandOnlinePros searchProductList;

    /**
     * Sent as "code" to the category request in load(String).
     */
    private String sortBrand;

    private ImageView iv;

    /**
     * Both lists start empty so the loops in onClick and the sorts.size() check in
     * onPullDownToRefresh work before any response has arrived.
     */
    public BroadSearchActivity() {
        super();
        sorts = new ArrayList<BrandAndSortList.Sort>();
        classifies = new ArrayList<GetkindByBrandCode.Kind>();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void initView() {
        Intent result = getIntent();
        keyword = result.getStringExtra("keyword");
        sortBrand = result.getStringExtra("brandcode");

        mPullScrollView = new PullToRefreshScrollView(this);
        mPullScrollView.setOnRefreshListener(refreshListener);
        // BOTH enables pull-down refresh and pull-up load-more, and refreshListener handles each.
        mPullScrollView.setMode(Mode.BOTH);

        product_search_content.addView(mPullScrollView);

        // The inner ScrollView gets the inflated brand_search_2 tree as its single child, and
        // every later lookup goes through childview.
        ScrollView mScrollView = mPullScrollView.getRefreshableView();
        mScrollView.setHorizontalScrollBarEnabled(false);
        mScrollView.setVerticalScrollBarEnabled(false);
        childview = View.inflate(BroadSearchActivity.this, R.layout.brand_search_2, null);
        mScrollView.addView(childview);
        sort_rl = (RelativeLayout) childview.findViewById(R.id.sort_rl);
        classify_rl = (RelativeLayout) childview.findViewById(R.id.classify_rl);
        up_down_iv_2 = (ImageView) childview.findViewById(R.id.up_down_iv_2);
        up_down_iv_3 = (ImageView) childview.findViewById(R.id.up_down_iv_3);
        sort_name = (TextView) childview.findViewById(R.id.sort_name);
        classify_name = (TextView) childview.findViewById(R.id.classify_name);
        search02 = (RelativeLayout) childview.findViewById(R.id.search02);
        ll_context = (LinearLayout) childview.findViewById(R.id.ll_context);
        ll = (LinearLayout) childview.findViewById(R.id.ll);
        iv = (ImageView) childview.findViewById(R.id.iv);
        tv_title = (TextView) childview.findViewById(R.id.tv_title);
        tv_detail = (TextView) childview.findViewById(R.id.tv_detail);
        tv_clicked = (TextView) childview.findViewById(R.id.tv_clicked);

        mListView = (ListViewForScrollView) childview.findViewById(R.id.sort_result);
        // The adapter exists only after the first product response, and the clicked position
        // indexes its current list to get the product id for the detail screen.
        mListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(BroadSearchActivity.this, IndexProductDetailActivity.class);
                intent.putExtra("proid", productSearchListAdapter.getList().get(position).id);
                startActivity(intent);
            }
        });

        // The overlay stays up until processFilterData or processData hides it, or until a failure
        // path does.
        load_content.setVisibility(View.VISIBLE);
        brandId = this.getIntent().getStringExtra("brandcode");

        // Starts the startup chain: sort options, then categories and product page 1.
        getFilterData();
    }

    @Override
    public void initData() {
        bitmapHelp = BitmapHelp.getBitmapHelp();

        back_ll.setOnClickListener(this);
        sort_rl.setOnClickListener(this);
        tv_clicked.setOnClickListener(this);
        ll_car.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        classify_rl.setOnClickListener(this);

        // Header request, independent of the filter and product chain.
        load();
    }

    /**
     * Posts brandId and the stored token. On a parsed response with data, it fills the icon, name
     * and intro. Otherwise the header is left as inflated. A failure is only printed and does not
     * touch the overlay.
     */
    private void load() {
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {

            @Override
            public void OnGetData(String data) {
                GetBriefBrand bean = GsonUtils.jsonToBean(data, GetBriefBrand.class, BroadSearchActivity.this);
                if (bean != null && bean.data != null) {
                    bitmapHelp.displayProductBitmap(BroadSearchActivity.this, iv, bean.data.brand.brandicon);
                    tv_title.setText(bean.data.brand.brandname);
                    tv_detail.setText(bean.data.brand.brandintro);
                }
            }
        });

        try {
            String url = "https://api.shop.example/app/getBriefBrand.html";
            HashMap<String, String> datas = new HashMap<String, String>();
            datas.put("token", SPManager.getString(this, "token", null));
            datas.put("brandId", brandId);
            util.postRequest(url, datas);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取网络数据
     */
    private void getFilterData() {
        // When offline, it ends any running refresh, hides the overlay and shows a toast. Because
        // sorts stays empty, a later pull-down retries this same method.
        if (NetWorkUtil.isNetWork(BroadSearchActivity.this)) {
            getNetFilterData();
        } else {
            mPullScrollView.onRefreshComplete();
            load_content.setVisibility(View.GONE);
            MyApplication.showToast(getApplicationContext(), R.string.network_not_connected, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取网络数据
     */
    private void getNetFilterData() {
        // On the response, the category list for sortBrand is requested before the sort list is
        // parsed. classify is set only inside that category callback, independent of the product
        // request started by processFilterData.
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String data) {
                load(sortBrand);
                processFilterData(data);
            }
        });

        String url = "https://api.shop.example/app/getBrandsAndSmartSort.html";
        Map<String, String> datas = new HashMap<String, String>();
        datas.put("token", SPManager.getString(this, "token", ""));
        try {
            httpClientUtil.postRequest(url, datas);
        } catch (Exception e) {
            // A failed post ends the refresh and hides the overlay, so the screen is not left
            // waiting.
            mPullScrollView.onRefreshComplete();
            load_content.setVisibility(View.GONE);

            e.printStackTrace();
        }
    }

    /**
     * An unparsable response ends the refresh and shows an error toast. When data is present, a
     * null sort list becomes an empty one, the first sort becomes the default smartSort and label,
     * and product page 1 is requested.
     */
    public void processFilterData(String data) {
        if (brandAndSortList != null) {
            brandAndSortList = null;
        }
        brandAndSortList = GsonUtils.jsonToBean(data, BrandAndSortList.class, BroadSearchActivity.this);
        if (brandAndSortList == null) {
            mPullScrollView.onRefreshComplete();
            load_content.setVisibility(View.GONE);
            MyApplication.showToast(getApplicationContext(), R.string.server_connect_error, Toast.LENGTH_SHORT).show();
        } else {
            if (brandAndSortList.data != null) {
                sorts = brandAndSortList.data.sorts;
                if (sorts == null) {
                    sorts = new ArrayList<BrandAndSortList.Sort>();
                }
                // For example, with sorts [A, B] the first request uses A's code and the sort
                // button shows A's name; an empty list leaves smartSort null, which is sent as
                // cleared.
                if (sorts.size() >= 1) {
                    smartSort = sorts.get(0).code;
                    sort_name.setText(sorts.get(0).name);
                }
                getFirstData();
            }
        }
    }

    /**
     * Setting mIsStart to true makes processData replace the list rather than append. When
     * offline, it behaves like getFilterData's offline path.
     */
    private void getFirstData() {
        if (NetWorkUtil.isNetWork(BroadSearchActivity.this)) {
            mIsStart = true;
            load_content.setVisibility(View.VISIBLE);
            getNetData(1);
        } else {
            mPullScrollView.onRefreshComplete();
            load_content.setVisibility(View.GONE);
            MyApplication.showToast(getApplicationContext(), R.string.network_not_connected, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The parameter is a brand code sent as "code". The returned kinds replace classifies, and the
     * first kind's plateId becomes the default classify with its name on the category button. The
     * product list is not reloaded here.
     */
    private void load(String plateId) {
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {

            @Override
            public void OnGetData(String data) {
                GetkindByBrandCode bean = GsonUtils.jsonToBean(data, GetkindByBrandCode.class, BroadSearchActivity.this);
                if (bean != null && bean.data != null) {
                    classifies = bean.data.kinds;

                    if (classifies.size() >= 1) {
                        classify = classifies.get(0).plateId;
                        classify_name.setText(classifies.get(0).plateName);
                    }
                }
            }
        });

        try {
            String url = "https://api.shop.example/app/getkindByBrandCode.html";
            HashMap<String, String> datas = new HashMap<String, String>();
            datas.put("token", SPManager.getString(this, "token", null));
            datas.put("code", plateId);
            util.postRequest(url, datas);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one product-list request from the current filters. The page size is sent as 15, and
     * the page number comes from the caller: 1 for replacing loads, currentPage + 1 for appends.
     */
    private void getNetData(int page) {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String data) {
                processData(data);
            }
        });

        String url = "https://api.shop.example/app/getBrandOnlinePros.html";
        Map<String, String> datas = new HashMap<String, String>();
        datas.put("token", SPManager.getString(this, "token", ""));
        // The server keys differ from the field names: keyword goes as sortString, classify as
        // category and smartSort as orderBy.
        datas.put("sortString", DataUtil.clearNullStr(keyword));
        datas.put("category", DataUtil.clearNullStr(classify));
        datas.put("orderBy", DataUtil.clearNullStr(smartSort));

        datas.put("page", String.valueOf(page));
        datas.put("brandId", brandId);
        datas.put("pagecount", "15");

        try {
            httpClientUtil.postRequest(url, datas);
        } catch (Exception e) {
            mPullScrollView.onRefreshComplete();
            load_content.setVisibility(View.GONE);

            e.printStackTrace();
        }
    }


    /**
     * Example: page 1 of pagetotal 3 sets currentPage to 1 and keeps hasMoreData true. Two
     * pull-ups then append pages 2 and 3, and at page 3 currentPage equals pagetotal, so
     * hasMoreData becomes false and further pull-ups end at once.
     */
    private void processData(String data) {
        if (searchProductList != null) {
            searchProductList = null;
        }

        searchProductList = GsonUtils.jsonToBean(data, GetBrandOnlinePros.class, this);
        if (searchProductList == null) {
            MyApplication.showToast(getApplicationContext(), R.string.server_connect_error, Toast.LENGTH_SHORT).show();
        } else {
            if (searchProductList.data != null) {
                // The first successful response creates the adapter with the favor and cart
                // listeners; later responses reuse it.
                if (productSearchListAdapter == null) {
                    productSearchListAdapter = new ProductSearchList2Adapter(this, searchProductList.data.pros, onAddFavorListener, onAddCartListener);
                    mListView.setAdapter(productSearchListAdapter);
                } else {
                    // Append path: the new page's items are added to the adapter's existing list,
                    // then the list is handed back and redrawn.
                    if (!mIsStart) {
                        List<GetBrandOnlinePros.Pro> list = productSearchListAdapter.getList();
                        for (GetBrandOnlinePros.Pro item : searchProductList.data.pros) {
                            list.add(item);
                        }
                        productSearchListAdapter.setList(list);
                        productSearchListAdapter.notifyDataSetChanged();
                    } else {
                        // Replace path: the list is swapped, scrolled back to the top, paging is
                        // re-enabled and the last-update label is refreshed.
                        productSearchListAdapter.setList(searchProductList.data.pros);
                        productSearchListAdapter.notifyDataSetChanged();
                        mListView.setSelection(0);
                        hasMoreData = true;
                        setLastUpdateTime();
                    }
                }
                // Only equality with pagetotal ends paging, so hasMoreData goes false when the
                // page just received is the last one.
                currentPage = searchProductList.data.pageMap.page;
                if (searchProductList.data.pageMap.pagetotal == currentPage) {
                    hasMoreData = false;
                }
            }


        }
        // Runs whether or not parsing succeeded, so the overlay and the pull indicator never stay
        // active after a response.
        load_content.setVisibility(View.GONE);
        mPullScrollView.onRefreshComplete();
    }

    /**
     * 设置最后更新时间
     */
    private void setLastUpdateTime() {
        // The label text comes from DateUtil, formatted from the current time in milliseconds.
        String text = DateUtil.getTimeByCurrentTime(System.currentTimeMillis());
        mPullScrollView.setLastUpdatedLabel(text);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.back_ll://返回键
                finish();
                break;

            case R.id.tv_search:
                // The trimmed text becomes the keyword, and page 1 is requested directly to
                // replace the list with the current sort and category.
                keyword = search_key_et.getText().toString().trim();
                mIsStart = true;
                getNetData(1);

                break;

            case R.id.ll_car:
                intent = new Intent(BroadSearchActivity.this, CartActivity.class);
                startActivity(intent);
                break;

            // Opens the brand detail screen for the same brandId used by the requests here.
            case R.id.tv_clicked:
                intent = new Intent(BroadSearchActivity.this, BrandDetail2Activity.class);
                intent.putExtra("brandId", brandId);
                startActivity(intent);
                break;

            case R.id.sort_rl://点击排序
                // An open category menu (popState[2] == -1) is closed first, so only one drop-down
                // is showing at a time.
                if (classifyMenuPopupWindow != null) {
                    if (popState[2] == -1) {
                        popDismiss(2);
                    }
                }
                // Created lazily with type 1, which comes back through onItemClick and changeState
                // to tell the two menus apart.
                if (sortMenuPopupWindow == null) {
                    sortMenuPopupWindow = new MenuPopupWindow(this, this, 1);
                }

                // Names are rebuilt from sorts on each opening, so their order always matches the
                // positions onItemClick looks up.
                if (popState[1] == 1) {
                    List<String> strs1 = new ArrayList<String>();
                    for (BrandAndSortList.Sort sort : sorts) {
                        strs1.add(sort.name);
                    }
                    sortMenuPopupWindow.setDatas(strs1);

                    popShow(1);

                } else {
                    popDismiss(1);
                }
                break;

            case R.id.classify_rl:
                // Mirrors the sort case: close an open sort menu, create the type 2 menu lazily,
                // then show it filled with category names or dismiss it.
                if (sortMenuPopupWindow != null) {
                    if (popState[1] == -1) {
                        popDismiss(1);
                    }
                }
                if (classifyMenuPopupWindow == null) {
                    classifyMenuPopupWindow = new MenuPopupWindow(this, this, 2);
                }

                if (popState[2] == 1) {
                    List<String> strs1 = new ArrayList<String>();
                    for (GetkindByBrandCode.Kind k : classifies) {
                        strs1.add(k.plateName);
                    }
                    classifyMenuPopupWindow.setDatas(strs1);

                    popShow(2);

                } else {
                    popDismiss(2);
                }

                break;

            default:
                break;
        }
    }

    /**
     * popup菜单项点击事件
     */
    @Override
    public void onItemClick(int position, int type) {
        // The position indexes sorts or classifies in the same order the names were added in
        // onClick. After the chosen filter and its label are updated, getFirstData reloads page 1
        // with all current filters.
        if (type == 1) {
            popDismiss(1);
            sort_name.setText(sorts.get(position).name);
            smartSort = sorts.get(position).code;
        } else {
            popDismiss(2);
            classify_name.setText(classifies.get(position).plateName);
            classify = classifies.get(position).plateId;
        }
        getFirstData();
    }

    /**
     * popup状态改变
     *
     * @param type 1.排序2.分类
     */
    @Override
    public void changeState(int type) {
        // Callback from the menu through OnMenuItemClickListensr: resets that menu's arrow to
        // drop_black and flips its popState sign.
        if (type == 1) {
            up_down_iv_2.setImageResource(R.drawable.drop_black);
        } else {
            up_down_iv_3.setImageResource(R.drawable.drop_black);
        }
        popState[type] = popState[type] * (-1);
    }

    /**
     * popup消失
     *
     * @param type 1.排序2.分类
     */
    private void popDismiss(int type) {
        // Only dismisses the window; it does not change popState or the arrow, since only popShow
        // and changeState flip the state.
        if (type == 1) {
            sortMenuPopupWindow.dismiss();
        } else {
            classifyMenuPopupWindow.dismiss();
        }
    }

    private void popShow(int type) {
        if (type == 1) {
            // Both menus are anchored below the parent of sort_rl, offset by 2 dp converted to
            // pixels, so they drop from the same bar.
            sortMenuPopupWindow.showAsDropDown((View) sort_rl.getParent(), 0, DeviceUtils.dip2px(this, 2));
            sortMenuPopupWindow.isShowing();
            up_down_iv_2.setImageResource(R.drawable.drop_up);
        } else if (type == 2) {
            classifyMenuPopupWindow.showAsDropDown((View) sort_rl.getParent(), 0, DeviceUtils.dip2px(this, 2));
            classifyMenuPopupWindow.isShowing();
            up_down_iv_3.setImageResource(R.drawable.drop_up);
        }
        // Flips the sign, for example popState[1] from 1 to -1, so the next click on the same
        // button dismisses the menu.
        popState[type] = popState[type] * (-1);
    }

    /**
     * 下拉刷新、上拉加载更多响应函数
     */
    private OnRefreshListener2<ScrollView> refreshListener = new OnRefreshListener2<ScrollView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            // An empty sort list means the filter load never succeeded, so the whole startup chain
            // is rerun; otherwise page 1 is reloaded with the current filters.
            if (sorts.size() == 0) {
                getFilterData();
            } else {
                if (NetWorkUtil.isNetWork(BroadSearchActivity.this)) {
                    mIsStart = true;
                    getNetData(1);
                } else {
                    mPullScrollView.onRefreshComplete();
                    MyApplication.showToast(getApplicationContext(), R.string.network_not_connected, Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            // The pull indicator is ended at once when the last page has already been shown.
            if (!hasMoreData) {
                mPullScrollView.onRefreshComplete();
                return;
            }
            if (NetWorkUtil.isNetWork(BroadSearchActivity.this)) {
                mIsStart = false;
                getNetData(currentPage + 1);
            } else {
                mPullScrollView.onRefreshComplete();
                MyApplication.showToast(getApplicationContext(), R.string.network_not_connected, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 收藏按钮点击事件
     */
    private OnAddFavorListener onAddFavorListener = new OnAddFavorListener() {
        @Override
        public void onAddFavor(int position) {
            // The overlay is shown before the network check and hidden again on the offline path.
            // isFavor 0 leads to an add request, and any other value leads to a delete request.
            GetBrandOnlinePros.Pro pro = productSearchListAdapter.getList().get(position);
            load_content.setVisibility(View.VISIBLE);
            if (NetWorkUtil.isNetWork(BroadSearchActivity.this)) {
                if (pro.isFavor == 0) {
                    getAddFavorData(pro, position);
                } else {
                    getDeleteFavorData(pro.id, position);
                }
            } else {
                load_content.setVisibility(View.GONE);
                MyApplication.showToast(BroadSearchActivity.this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 加入购物车按钮点击事件
     */
    private OnAddCartListener onAddCartListener = new OnAddCartListener() {
        @Override
        public void onAddCart(int position) {
            // The overlay covers the add-to-cart request and is hidden by the response handler or
            // the offline path.
            GetBrandOnlinePros.Pro pro = productSearchListAdapter.getList().get(position);
            load_content.setVisibility(View.VISIBLE);
            if (NetWorkUtil.isNetWork(BroadSearchActivity.this)) {
                getAddCartData(pro);
            } else {
                load_content.setVisibility(View.GONE);
                MyApplication.showToast(BroadSearchActivity.this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 添加收藏
     */
    private void getAddFavorData(GetBrandOnlinePros.Pro pro, final int position) {
        // Passes type 1 and the list position so the response handler can mark that same item as a
        // favorite. isGroup is sent as an empty string.
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String data) {
                processHandleMyFavorData(data, 1, position);
            }
        });

        String url = "https://api.shop.example/app/addFavor.html";
        Map<String, String> datas = new HashMap<String, String>();
        datas.put("token", SPManager.getString(this, "token", ""));
        datas.put("isGroup", "");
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
     * 删除收藏
     */
    private void getDeleteFavorData(String proid, final int position) {
        // Passes type -1 so the response handler clears the item's favorite flag.
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String data) {
                processHandleMyFavorData(data, -1, position);
            }
        });

        String url = "https://api.shop.example/app/deleteFavor.html";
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
     * 加入购物车
     */
    private void getAddCartData(GetBrandOnlinePros.Pro pro) {
        // Type 0 takes the cart branch of the handler, which does not read the position, so 0 is
        // passed.
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String data) {
                processHandleMyFavorData(data, 0, 0);
            }
        });

        String url = "https://api.shop.example/app/addCart.html";
        Map<String, String> datas = new HashMap<String, String>();
        datas.put("token", SPManager.getString(this, "token", ""));
        datas.put("isGroup", "");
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
     * 处理收藏、购物车请求的返回数据
     *
     * @param type 0.加入购物车 1.添加收藏 -1.删除收藏
     */
    private void processHandleMyFavorData(String data, int type, int position) {
        // Success requires data.success to equal the string "true". For the cart type, it sets the
        // application-wide upDataCart flag and shows a toast. For the favor types, it sets isFavor
        // to 1 or 0 on the item at position and redraws the list.
        if (deleteItemResult != null) {
            deleteItemResult = null;
        }
        deleteItemResult = GsonUtils.jsonToBean(data, DeleteItemResult.class, this);
        if (deleteItemResult == null) {
            MyApplication.showToast(this, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
        } else {
            if (deleteItemResult.data != null && deleteItemResult.data.success.equals("true")) {
                if (type == 0) {
                    ((MyApplication) getApplicationContext()).upDataCart = true;
                    MyApplication.showToast(this, "已加入到购物车！", Toast.LENGTH_SHORT).show();
                } else {
                    List<GetBrandOnlinePros.Pro> list = productSearchListAdapter.getList();
                    GetBrandOnlinePros.Pro pro = list.get(position);
                    if (type == 1) {
                        pro.isFavor = 1;
                    } else if (type == -1) {
                        pro.isFavor = 0;
                    }

                    list.set(position, pro);
                    productSearchListAdapter.setList(list);
                    productSearchListAdapter.notifyDataSetChanged();
                }
            }
        }
        // The overlay is hidden on every outcome, including a parse failure or an unsuccessful
        // result.
        load_content.setVisibility(View.GONE);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The threshold is read once the window has focus, after layout, when ll.getBottom() holds
        // a real value; it is read again each time focus returns.
        if (hasFocus) {
            searchLayoutTop = ll.getBottom();
        }
    }

    @Override
    public void onScroll(int scrollY) {
        // 滚过品牌信息后把筛选栏移到顶部悬停，否则放回原处
        if (scrollY >= searchLayoutTop) {
            // Example: with a threshold of 480 px, scrollY 500 pins the bar in search01, and
            // scrolling back to 300 returns it to search02. The parent checks skip the move when
            // the bar is already in place, since a view with a parent cannot be added to another.
            if (ll_context.getParent() != search01) {
                search02.removeView(ll_context);
                search01.addView(ll_context);
            }
        } else {
            if (ll_context.getParent() != search02) {
                search01.removeView(ll_context);
                search02.addView(ll_context);
            }
        }
    }

    /**
     * Returns {screen x, screen y, measured width, measured height}. Measuring with UNSPECIFIED
     * specs gives the view's unconstrained size and re-measures the view as a side effect.
     */
    public int[] getLocation(View v) {
        int[] loc = new int[4];
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        loc[0] = location[0];
        loc[1] = location[1];
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        v.measure(w, h);
        loc[2] = v.getMeasuredWidth();
        loc[3] = v.getMeasuredHeight();
        return loc;
    }
}
