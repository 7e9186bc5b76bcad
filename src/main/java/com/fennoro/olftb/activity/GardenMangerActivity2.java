/*
 * Shows a paged, pull-to-refresh product list for the venue id passed in the launching Intent,
 * with brand, sort and category dropdown filters, keyword search through another activity, and
 * per-item favorite and add-to-cart actions. initView builds the scroll container, then fires the
 * three filter requests and an unfiltered first page. Filter responses fill the lists and default
 * codes in processFilterData, and product responses go through processData. Shared fields
 * mIsStart, currentPage, hasMoreData and searchKeyWord decide whether a response replaces or
 * extends the list and what the next pull-up asks for. Every caller must set mIsStart before
 * getNetData, because it is read only when the response arrives.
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
import com.fennoro.olftb.adapter.OutsideAdapter;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.bean.jsonbean.GetBrandByPlate;
import com.fennoro.olftb.bean.jsonbean.GetCategorysByPlateId;
import com.fennoro.olftb.bean.jsonbean.GetPersonalPro;
import com.fennoro.olftb.bean.jsonbean.Sorting;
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
 * initView dereferences the ViewInject fields below without null checks, so it relies on them
 * having been looked up from this layout first.
 */
@ContentView(R.layout.garden_manager_2)
public class GardenMangerActivity2 extends BaseActivity implements View.OnClickListener, OnMenuItemClickListensr {
    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    @ViewInject(R.id.title_ll)
    private TitleLayout title_ll;
    @ViewInject(R.id.iv_totop)
    private ImageView iv_totop;
    @ViewInject(R.id.load_content)
    private FrameLayout load_content;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.iv_car)
    private ImageView iv_car;
    @ViewInject(R.id.iv_search)
    private ImageView iv_search;

    /**
     * Built in code rather than injected; initView adds it to outside_content and takes its inner
     * ScrollView, which holds the inflated product list.
     */
    private PullToRefreshScrollView mPullScrollView;
    @ViewInject(R.id.outside_content)
    private FrameLayout outside_content;
    private ScrollView mScrollView;
    /**
     * True means the next product response replaces the list (first page, pull-down, filter
     * change, search); false means it is appended after the current items.
     */
    private boolean mIsStart = true; // 用来判断是上拉还是下拉操作
    /**
     * Cleared by processData once the response's page number reaches pagetotal, and checked by
     * pull-up before it asks for another page.
     */
    private boolean hasMoreData = true;// //用来判断是否还有数据
    /**
     * Taken from the response's own page field, not the requested page; pull-up requests
     * currentPage + 1.
     */
    private int currentPage;// 当前加载数据的页码
    private ListViewForScrollView person_made_list;
    private OutsideAdapter outsideAdapter;
    // 品牌弹窗
    private MenuPopupWindow brandMenuPopupWindow;
    @ViewInject(R.id.brand_name)
    private TextView brand_name;
    @ViewInject(R.id.brand_rl)
    private RelativeLayout brand_rl;
    @ViewInject(R.id.up_down_iv_1)
    private ImageView up_down_iv_1;
    // 智能排序
    private MenuPopupWindow sortMenuPopupWindow;
    @ViewInject(R.id.sort_name)
    private TextView sort_name;
    @ViewInject(R.id.sort_rl)
    private RelativeLayout sort_rl;
    @ViewInject(R.id.up_down_iv_2)
    private ImageView up_down_iv_2;
    // 分类
    private MenuPopupWindow classifyPopupWindow;
    @ViewInject(R.id.classify_name)
    private TextView classify_name;
    @ViewInject(R.id.classify_rl)
    private RelativeLayout classify_rl;
    @ViewInject(R.id.up_down_iv_3)
    private ImageView up_down_iv_3;
    /**
     * When true, processData drops the current adapter and builds a new one; processData sets it
     * back to false after every response.
     */
    private boolean flag = false;

    // 用来保存三个点击item的点击状态
    private int[] popState = {1, 1, 1};
    /**
     * Replaced wholesale by processFilterData. The popup rows are built from these lists in the
     * same order, so onItemClick can index them directly by position.
     */
    private List<GetBrandByPlate.Brand> brands = new ArrayList<GetBrandByPlate.Brand>();
    private List<Sorting.Sort> sorts = new ArrayList<Sorting.Sort>();
    private List<GetCategorysByPlateId.Category> classifies = new ArrayList<GetCategorysByPlateId.Category>();
    /**
     * Sent to the product request as brandcode.
     */
    private String sortBrand;// 品牌code
    /**
     * Sent to the product request as orderBy.
     */
    private String smartSort;// 智能排序code
    private DeleteItemResult deleteItemResult;
    /**
     * Used as plateId for the product and brand requests and as id for the category request.
     */
    private String id;// 花园场馆的id
    /**
     * Holds the selected category's id (see processFilterData and onItemClick) and is sent as
     * platecategoryId.
     */
    private String brandname;// 分类id
    /**
     * Non-empty only after a search returns a keyword; pull-up uses it to choose between keyword
     * paging and filter paging.
     */
    private String searchKeyWord = "";// 搜索关键字

    @Override
    public void initView() {
        // The top button starts hidden; onTouchListener shows it once the content has been dragged
        // away from the top.
        back_ll.setOnClickListener(this);
        iv_totop.setOnClickListener(this);
        iv_totop.setVisibility(View.GONE);
        // The title extra is optional; without it the layout's own title text stays.
        if (getIntent().getStringExtra("title") != null) {
            tv_title.setText(getIntent().getStringExtra("title"));
        }

        // 界面
        mPullScrollView = new PullToRefreshScrollView(this);
        // Mode BOTH enables pull-down (reload page 1) and pull-up (next page), both routed to
        // onRefreshListener2.
        mPullScrollView.setOnRefreshListener(onRefreshListener2);
        mPullScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        outside_content.addView(mPullScrollView);
        mScrollView = mPullScrollView.getRefreshableView();
        mScrollView.setOnTouchListener(onTouchListener);
        mScrollView.setHorizontalScrollBarEnabled(false);
        mScrollView.setVerticalScrollBarEnabled(false);
        // The list lives in this inflated child, so it is looked up from childview rather than
        // from the activity layout.
        View childview = View.inflate(this, R.layout.home_furniture_1, null);
        mScrollView.addView(childview);
        // 点击事件
        brand_rl.setOnClickListener(this);
        sort_rl.setOnClickListener(this);
        classify_rl.setOnClickListener(this);
        iv_car.setOnClickListener(this);
        iv_search.setOnClickListener(this);
        person_made_list = (ListViewForScrollView) childview
                .findViewById(R.id.lv_furniture);
        person_made_list.setHorizontalScrollBarEnabled(false);
        person_made_list.setVerticalScrollBarEnabled(false);
        person_made_list.scrollTo(0, 0);
        person_made_list.setFocusable(false);
        person_made_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GardenMangerActivity2.this, IndexProductDetailActivity.class);
                // The product id and isGroup flag come from the adapter's list at the clicked row;
                // rows exist only after processData has set an adapter.
                intent.putExtra("proid", outsideAdapter.getList().get(position).id);
                intent.putExtra("isGroup", outsideAdapter.getList().get(position).isGroup);
                startActivity(intent);
            }
        });

        // Read before any request is sent, because all three filter requests and getNetData use
        // it. The first page goes out with empty filters, so default codes that arrive later apply
        // only to later loads.
        id = getIntent().getStringExtra("id");
        // 获取筛选数据
        getFilterData();
        // 获取第一页数据
        getNetData(1, id, "", "", "", "");
    }

    @Override
    public void initData() {
    }

    private PullToRefreshBase.OnRefreshListener2<ScrollView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

        @Override
        public void onPullDownToRefresh(
                PullToRefreshBase<ScrollView> refreshView) {
            // Pull-down drops any search keyword and reloads page 1 with the current filter codes,
            // so a refresh leaves search results.
            mIsStart = true;
            searchKeyWord = "";
            getNetData(1, id, brandname, sortBrand, smartSort, "");

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            // 判断是否有更多数据
            if (hasMoreData == false) {
                // onRefreshComplete is still needed here so the pull indicator is released even
                // though no request is made.
                mPullScrollView.onRefreshComplete();
                MyApplication.showToast(GardenMangerActivity2.this, "没有更多的数据了！",
                        Toast.LENGTH_SHORT).show();
            } else {
                if (NetWorkUtil.isNetWork(GardenMangerActivity2.this)) {
                    mIsStart = false;
                    // Keyword paging sends empty filters, matching how onActivityResult requested
                    // the first search page, so every page comes from the same query.
                    if (searchKeyWord.length() > 0) {
                        getNetData(currentPage + 1, id, "", "", "", searchKeyWord);
                    } else {
                        getNetData(currentPage + 1, id, brandname, sortBrand,
                                smartSort, "");
                    }
                } else {
                    mPullScrollView.onRefreshComplete();
                    MyApplication.showToast(GardenMangerActivity2.this,
                            R.string.network_not_connected, Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }
    };
    // 在 拖动中能获取到最新y位置
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only drag moves are checked, so the button reflects the scroll position at the last
            // finger movement, not where a fling settles.
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                int scrollY = v.getScrollY();
                if (scrollY == 0) {
                    iv_totop.setVisibility(View.GONE);
                } else {
                    iv_totop.setVisibility(View.VISIBLE);
                }
            }
            // Returning false leaves the event to the ScrollView, so scrolling itself is
            // unaffected.
            return false;
        }
    };

    /**
     * @Description:获取网络数据
     * @param page
     * @param id
     * @param platecategoryId
     * @param brandcode
     * @param orderBy
     * @param sortString
     */
    private void getNetData(int page, String id, String platecategoryId,
                            String brandcode, String orderBy, String sortString) {
        // Arguments map to request fields by position: callers pass brandname, sortBrand,
        // smartSort and the keyword, which become platecategoryId, brandcode, orderBy and
        // sortString. Example: getNetData(2, id, "c1", "b1", "s1", "") asks for page 2 filtered by
        // category c1, brand b1 and order s1.
        load_content.setVisibility(View.VISIBLE);
        HttpClientUtil httpClientUtil = new HttpClientUtil(
                new OnGetResponseData() {
                    @Override
                    public void OnGetData(String result) {
                        // A null response skips parsing but still hides the loading layer and ends
                        // the refresh, as processData does at its end.
                        if (result != null) {
                            processData(result);
                        } else {
                            load_content.setVisibility(View.GONE);
                            mPullScrollView.onRefreshComplete();
                        }
                    }
                });
        String url = "https://www.shop.example/app/addValueServicePros.html";
        Map<String, String> datas = new HashMap<String, String>();
        datas.put("token", SPManager.getString(this, "token", null));
        datas.put("plateId", id);
        datas.put("page", page + "");
        datas.put("sortString", sortString);
        datas.put("brandcode", brandcode);
        datas.put("orderBy", orderBy);
        datas.put("platecategoryId", platecategoryId);
        // Fixed page size of 16 items per request.
        datas.put("pagecount", "16");
        try {
            httpClientUtil.postRequest(url, datas);
        } catch (Exception e) {
            // If the request cannot be sent, the loader and refresh indicator are reset so the
            // screen does not stay busy.
            load_content.setVisibility(View.GONE);
            mPullScrollView.onRefreshComplete();
            e.printStackTrace();
        }
    }

    /**
     * @Description:解析数据
     * @param result
     */
    private void processData(String result) {
        // A response that fails to parse leaves the list and paging state untouched; only the
        // cleanup at the end runs.
        GetPersonalPro bean = GsonUtils.jsonToBean(result,
                GetPersonalPro.class, GardenMangerActivity2.this);
        if (bean != null) {
            if (bean.data != null) {
                if (flag == true) {
                    outsideAdapter = null;
                }
                // The first successful response creates the adapter with that page's items. Later
                // responses reuse it, either appending or replacing depending on mIsStart.
                if (outsideAdapter == null) {
                    outsideAdapter = new OutsideAdapter(
                            GardenMangerActivity2.this, bean.data.pros,
                            onAddCartListener,onAddFavorListener);
                    person_made_list.setAdapter(outsideAdapter);
                } else {
                    // Appending adds the new page's items to the adapter's list and sets the list
                    // back. Example: 16 shown items plus a second page of 16 gives 32 rows.
                    if (mIsStart == false) {
                        List<GetPersonalPro.Pro> list = outsideAdapter.getList();
                        for (GetPersonalPro.Pro item : bean.data.pros) {
                            list.add(item);
                        }
                        outsideAdapter.setList(list);
                    } else {
                        // Replacing an existing adapter's list is the only place hasMoreData is
                        // set back to true and the last-updated label refreshed.
                        outsideAdapter.setList(bean.data.pros);
                        hasMoreData = true;
                        setLastUpdateTime();
                    }
                    outsideAdapter.notifyDataSetChanged();
                }
                // Example: with pagetotal 3, a response for page 3 sets currentPage to 3 and
                // clears hasMoreData, so the next pull-up only shows the no-more-data toast.
                currentPage = bean.data.page.page;
                // Runs after currentPage is updated, so it compares against the page number from
                // this response.
                if (bean.data.page.pagetotal <= currentPage) {
                    hasMoreData = false;
                }
            }
        }
        // Runs on every response, including unparseable ones, so the refresh indicator and loader
        // always end.
        mPullScrollView.onRefreshComplete();
        load_content.setVisibility(View.GONE);
        flag = false;

    }

    /**
     * The pull-to-refresh label shows the current time as formatted by DateUtil; it is only set
     * when a reload replaces an existing list.
     */
    private void setLastUpdateTime() {
        String text = DateUtil.getTimeByCurrentTime(System.currentTimeMillis());
        mPullScrollView.setLastUpdatedLabel(text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ll:
                finish();
                break;
            case R.id.iv_car:
                Intent intent = new Intent(GardenMangerActivity2.this,
                        CartActivity.class);
                startActivity(intent);
                break;
            case R.id.sort_rl:
                // Before opening one dropdown, any other dropdown whose popState entry is -1
                // (shown) is dismissed.
                if (brandMenuPopupWindow != null
                        && popState[0] == -1) {
                    popDismiss(0);
                }
                if (classifyPopupWindow != null
                        && popState[2] == -1) {
                    popDismiss(2);
                }
                // Created lazily with type 1; the popup passes this type back to onItemClick and
                // changeState.
                if (sortMenuPopupWindow == null) {
                    sortMenuPopupWindow = new MenuPopupWindow(this, this, 1);
                }
                // The name list is rebuilt on every open, so filter data that arrived after an
                // earlier open is shown.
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
                if (brandMenuPopupWindow != null
                        && popState[0] == -1) {
                    popDismiss(0);
                }
                if (sortMenuPopupWindow != null
                        && popState[1] == -1) {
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
                // Scrolls the inner ScrollView back to the top and hides the button straight away,
                // since no drag move will report the new position.
                mScrollView.scrollTo(0, 0);// 滚动到某个位置
                break;
            case R.id.iv_search:
                // The keyboard is hidden before opening the search screen, which is started with
                // flag 1.
                DeviceUtils.hideInputFrom(this);
                Intent intent1 = new Intent(this, OrderSearchActivity.class);
                intent1.putExtra("flag", 1);
                // Request code 1. A returned keyword reloads page 1 in onActivityResult.
                startActivityForResult(intent1, 1);
                break;
            case R.id.brand_rl:
                if (sortMenuPopupWindow != null
                        && popState[1] == -1) {
                    popDismiss(1);

                }
                if (classifyPopupWindow != null
                        && popState[2] == -1) {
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
     * @Description:消失pop
     * @param type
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
     * @Description:显示pop
     * @param type
     */
    private void popShow(int type) {
        // All three popups drop down below the parent of brand_rl with a 2 dp vertical offset.
        if (type == 0) {
            brandMenuPopupWindow.showAsDropDown((View) brand_rl.getParent(), 0,
                    DeviceUtils.dip2px(this, 2));
            brandMenuPopupWindow.isShowing();
            up_down_iv_1.setImageResource(R.drawable.drop_up);
        } else if (type == 1) {
            sortMenuPopupWindow.showAsDropDown((View) brand_rl.getParent(), 0,
                    DeviceUtils.dip2px(this, 2));
            sortMenuPopupWindow.isShowing();
            up_down_iv_2.setImageResource(R.drawable.drop_up);
        } else {
            classifyPopupWindow.showAsDropDown((View) brand_rl.getParent(), 0,
                    DeviceUtils.dip2px(this, 2));
            classifyPopupWindow.isShowing();
            up_down_iv_3.setImageResource(R.drawable.drop_up);
        }
        // Each show flips the entry from 1 to -1. Example: popState[1] is 1, a tap on sort_rl
        // shows the popup and sets it to -1, and the next tap takes the dismiss branch instead.
        popState[type] = popState[type] * -1;
    }

    /**
     * 收藏
     */
    private OnAddFavorListener onAddFavorListener = new OnAddFavorListener() {
        @Override
        public void onAddFavor(int position) {
            // The product is looked up by the adapter position, so the position must refer to the
            // list the adapter currently holds.
            final GetPersonalPro.Pro pro = outsideAdapter.getList().get(position);
            if (NetWorkUtil.isNetWork(GardenMangerActivity2.this)) {
                // An isFavor of 0 triggers an add; any other value triggers a delete.
                if (pro.isFavor == 0) {
                    getAddFavorData(pro, position);
                } else {
                    getDeleteFavorData(pro.id, position);
                }
            } else {
                load_content.setVisibility(View.GONE);
                MyApplication.showToast(GardenMangerActivity2.this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
            }

        }
    };

    /**
     * 收藏
     *
     * @param pro
     * @param position
     */
    private void getAddFavorData(final GetPersonalPro.Pro pro, final int position) {
        load_content.setVisibility(View.VISIBLE);
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                // Mode 1 tells processHandleMyFavorData to mark the row as favorited on success.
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
            MyApplication.showToast(GardenMangerActivity2.this, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * 取消收藏
     *
     * @param proid
     * @param position
     */
    private void getDeleteFavorData(String proid, final int position) {
        // Unlike the add path, no loader is shown before this request, though the response handler
        // still hides it.
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                // Mode -1 marks the row as not favorited on success.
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
            MyApplication.showToast(GardenMangerActivity2.this, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * 解析数据
     *
     * @param result
     * @param flag   0添加购物车   1加收藏  -1 删除收藏
     */
    private void processHandleMyFavorData(String result, int flag, int position) {
        // The result is kept in the deleteItemResult field. Mode 0 is add to cart, 1 is add
        // favorite and -1 is remove favorite.
        if (deleteItemResult != null) {
            deleteItemResult = null;
        }
        deleteItemResult = GsonUtils.jsonToBean(result,
                DeleteItemResult.class, this);
        if (deleteItemResult == null) {
            MyApplication.showToast(GardenMangerActivity2.this, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
        } else {
            if (deleteItemResult.data != null) {
                // Success is read from the string field data.success and compared with "true"; any
                // other value shows the server's msg.
                if (deleteItemResult.data.success.equals("true")) {
                    if (flag == 0) {
                        // A successful cart add raises the application-wide upDataCart flag and
                        // toasts, without touching the list.
                        MyApplication application = (MyApplication) getApplicationContext();
                        application.upDataCart = true;
                        MyApplication.showToast(GardenMangerActivity2.this, "已加入到购物车！", Toast.LENGTH_SHORT).show();
                    } else {
                        List<GetPersonalPro.Pro> list = outsideAdapter.getList();
                        GetPersonalPro.Pro pro = list.get(position);
                        // On a favorite change only isFavor of the row at position is updated in
                        // place, then the adapter is redrawn to show the new state.
                        if (flag == 1) {
                            pro.isFavor = 1;
                        } else if (flag == -1) {
                            pro.isFavor = 0;
                        }
                        list.set(position, pro);
                        outsideAdapter.setList(list);
                        outsideAdapter.notifyDataSetChanged();
                    }
                } else {
                    MyApplication.showToast(GardenMangerActivity2.this, deleteItemResult.msg, Toast.LENGTH_SHORT).show();
                }
            }
        }
        // The loader is hidden in every outcome, including parse failure and a missing data
        // object.
        load_content.setVisibility(View.GONE);
    }

    // 加入购物车的接口
    private OnAddCartListener onAddCartListener = new OnAddCartListener() {
        @Override
        public void onAddCart(int position) {
            final GetPersonalPro.Pro pro = outsideAdapter.getList().get(position);
            // The loader is shown before the network check and hidden again if there is no
            // connection.
            load_content.setVisibility(View.VISIBLE);
            if (NetWorkUtil.isNetWork(GardenMangerActivity2.this)) {
                getAddCartData(pro);
            } else {
                load_content.setVisibility(View.GONE);
                MyApplication.showToast(GardenMangerActivity2.this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
            }
        }
    };

    // 加入到购物车
    private void getAddCartData(final GetPersonalPro.Pro pro) {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                // Position 0 is passed because the cart branch of processHandleMyFavorData does
                // not use it.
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
            MyApplication.showToast(GardenMangerActivity2.this, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * @Description:获取品牌数据
     */
    private void getNetFilterData() {
        // Fetches the brands for this venue; the response is handled as mode 0 of
        // processFilterData.
        HttpClientUtil httpClientUtil = new HttpClientUtil(
                new OnGetResponseData() {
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
     * @Description:获取排序数据
     */
    private void getNetFilterData1() {
        // Fetches the sort options, which do not depend on the venue id; the response is handled
        // as mode 1.
        HttpClientUtil httpClientUtil = new HttpClientUtil(
                new OnGetResponseData() {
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
     * @Description:获取分类数据
     */
    private void getNetFilterData2() {
        // Fetches the categories for this venue; the response is handled as mode 2.
        HttpClientUtil httpClientUtil = new HttpClientUtil(
                new OnGetResponseData() {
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
     * @Description:处理筛选数据
     * @param result
     * @param flag   0品牌   1排序  2分类
     */
    public void processFilterData(String result, int flag) {
        // Each mode parses its own bean type. A parse failure ends the refresh, hides the loader
        // and toasts, while a missing data object leaves the previous list and default untouched.
        if (flag == 0) {
            GetBrandByPlate brandAndSortList = GsonUtils.jsonToBean(result,
                    GetBrandByPlate.class, this);
            if (brandAndSortList == null) {
                mPullScrollView.onRefreshComplete();
                load_content.setVisibility(View.GONE);
                MyApplication.showToast(getApplicationContext(),
                        R.string.server_connect_error, Toast.LENGTH_SHORT)
                        .show();
            } else {
                if (brandAndSortList.data != null) {
                    brands = brandAndSortList.data.brands;
                    // A null list from the server becomes an empty list, so the popup loops and
                    // the isEmpty checks in onActivityResult can run on it.
                    if (brands == null) {
                        brands = new ArrayList<GetBrandByPlate.Brand>();
                    }
                    // The first entry becomes the default selection. Example: brands [A(code a1),
                    // B(code b2)] set sortBrand to a1 and the label to A. An empty list leaves the
                    // previous code and label.
                    if (brands.size() >= 1) {
                        sortBrand = brands.get(0).code;
                        brand_name.setText(brands.get(0).name);
                    }
                }
            }
        }
        if (flag == 1) {
            Sorting bean = GsonUtils.jsonToBean(result, Sorting.class, this);
            if (bean == null) {
                mPullScrollView.onRefreshComplete();
                load_content.setVisibility(View.GONE);
                MyApplication.showToast(getApplicationContext(),
                        R.string.server_connect_error, Toast.LENGTH_SHORT)
                        .show();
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
        if (flag == 2) {
            GetCategorysByPlateId bean = GsonUtils.jsonToBean(result,
                    GetCategorysByPlateId.class, this);
            if (bean == null) {
                mPullScrollView.onRefreshComplete();
                load_content.setVisibility(View.GONE);
                MyApplication.showToast(getApplicationContext(),
                        R.string.server_connect_error, Toast.LENGTH_SHORT)
                        .show();
            } else {
                if (bean.data != null) {
                    classifies = bean.data.categorys;
                    if (classifies == null) {
                        classifies = new ArrayList<GetCategorysByPlateId.Category>();
                    }
                    // For categories, the id rather than a code is stored in brandname and later
                    // sent as platecategoryId.
                    if (classifies.size() >= 1) {
                        brandname = classifies.get(0).id;
                        classify_name.setText(classifies.get(0).name);
                    }
                }
            }
        }
    }

    /**
     * 回调方法
     */
    @Override
    public void onItemClick(int position, int type) {
        // The position indexes the same list the popup names were built from. The popup is
        // dismissed, and the label and request code are updated before reloading.
        if (type == 0) {// brand_rl
            popDismiss(0);
            brand_name.setText(brands.get(position).name);
            sortBrand = brands.get(position).code;
        } else if (type == 1) {// sort_rl
            popDismiss(1);
            sort_name.setText(sorts.get(position).name);
            smartSort = sorts.get(position).code;
        } else {// classify_rl
            popDismiss(2);
            classify_name.setText(classifies.get(position).name);
            brandname = classifies.get(position).id;
        }
        // Any filter change reloads page 1 with all three current filter codes and clears the
        // search keyword.
        getFirstData();
    }

    @Override
    public void changeState(int type) {
        // Restores the arrow icon and flips popState[type] back, which undoes the flip popShow
        // made when the popup opened.
        if (type == 0) {// brand_rl
            up_down_iv_1.setImageResource(R.drawable.drop_black);
        } else if (type == 1) {// sort_rl
            up_down_iv_2.setImageResource(R.drawable.drop_black);
        } else {// classify_rl
            up_down_iv_3.setImageResource(R.drawable.drop_black);
        }
        popState[type] = popState[type] * -1;
    }

    /**
     * @Description:获取第一页数据
     */
    private void getFirstData() {
        if (NetWorkUtil.isNetWork(this)) {
            // Setting mIsStart first makes processData replace the list instead of appending.
            mIsStart = true;
            searchKeyWord = "";
            load_content.setVisibility(View.VISIBLE);
            // 获取第一页数据
            getNetData(1, id, brandname, sortBrand, smartSort, "");
        } else {
            mPullScrollView.onRefreshComplete();
            load_content.setVisibility(View.GONE);
            MyApplication.showToast(getApplicationContext(),
                    R.string.network_not_connected, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @Description:获取所有筛选数据
     */
    private void getFilterData() {
        // The three requests run independently and their responses may arrive in any order; each
        // one fills only its own list and default.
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
        // Only results from the search screen (request code 1) are handled, and a cancelled search
        // leaves the list unchanged.
        if (requestCode != 1 || resultCode == RESULT_CANCELED) {
            return;
        }
        // A missing result Intent or keyword extra is treated as an empty keyword.
        String keyWord = "";
        if (data == null){
            keyWord = "";
        }else if(data.getStringExtra("keyWord") == null){
            keyWord = "";
        }else {
            keyWord = data.getStringExtra("keyWord");
        }
        // 获取第一页数据
        mIsStart = true;
        searchKeyWord = keyWord;
        // The search loads page 1 with only the keyword and empty filters, replacing the list
        // because mIsStart is true.
        getNetData(1, id, "", "", "", keyWord);
        // 筛选列表可能为空
        if (!brands.isEmpty()) {
            // The filter codes and labels return to each list's first entry, so a later filter
            // pick or pull-down starts from the defaults instead of the previous selection.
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
