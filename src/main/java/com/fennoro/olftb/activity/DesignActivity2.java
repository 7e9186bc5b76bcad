/*
 * Shows a paged, filterable product list for the plate id passed in the starting intent. The three
 * filter option lists (brand, sort, category) are fetched from their own endpoints, and each fills
 * its dropdown and picks its first entry as the default. getNetData posts the plate id, page
 * number and the selected filter codes, and processData either replaces the adapter's list (first
 * page, when mIsStart is true) or appends to it (pull-up). A keyword returned from the search
 * screen replaces the filters until the next filter pick or pull-down. Favourite and cart taps go
 * to separate endpoints, and all three answers are handled by processHandleMyFavorData.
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
import com.fennoro.olftb.adapter.HLWProductAdapter;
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

@ContentView(R.layout.design_2)
public class DesignActivity2 extends BaseActivity implements View.OnClickListener, OnMenuItemClickListensr {

    @ViewInject(R.id.load_content)
    private FrameLayout load_content;

    @ViewInject(R.id.outside_content)
    private FrameLayout outside_content;

    @ViewInject(R.id.title_ll)
    private TitleLayout title_ll;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.iv_car)
    private ImageView iv_car;

    @ViewInject(R.id.iv_search)
    private ImageView iv_search;

    @ViewInject(R.id.iv_totop)
    private ImageView iv_totop;

    /**
     * 品牌筛选
     */
    @ViewInject(R.id.brand_rl)
    private RelativeLayout brand_rl;
    @ViewInject(R.id.brand_name)
    private TextView brand_name;

    /**
     * 排序筛选
     */
    @ViewInject(R.id.sort_rl)
    private RelativeLayout sort_rl;
    @ViewInject(R.id.sort_name)
    private TextView sort_name;

    /**
     * 分类筛选
     */
    @ViewInject(R.id.classify_rl)
    private RelativeLayout classify_rl;

    @ViewInject(R.id.classify_name)
    private TextView classify_name;

    /**
     * 列表
     */
    private PullToRefreshScrollView mPullScrollView;
    private ScrollView mScrollView;

    /**
     * 列表头部之下的View
     */
    private ListViewForScrollView person_made_list;

    @ViewInject(R.id.up_down_iv_1)
    private ImageView up_down_iv_1;

    @ViewInject(R.id.up_down_iv_2)
    private ImageView up_down_iv_2;

    @ViewInject(R.id.up_down_iv_3)
    private ImageView up_down_iv_3;

    /**
     * True when the next response should replace the list (initial load, pull-down, filter change
     * or search). False when it should be appended (pull-up).
     */
    private boolean mIsStart = true;
    private boolean flag = false;

    /**
     * Set to false once the server reports the last page. It is reset to true on each replacing
     * load, and onPullUpToRefresh checks it before requesting another page.
     */
    private boolean hasMoreData = true;
    /**
     * One entry per dropdown, indexed 0 brand, 1 sort, 2 category. 1 means closed and -1 means
     * shown. popShow and changeState each multiply the entry by -1, so the pair keeps it in step
     * with the window.
     */
    private int[] popState = {1, 1, 1};

    /**
     * Page number echoed by the last successful product response. A pull-up requests currentPage +
     * 1.
     */
    private int currentPage;

    /**
     * Non-empty only while a keyword search is active. Pull-up then pages through search results
     * with empty filters instead of the dropdown selections.
     */
    private String searchKey = "";

    /**
     * Holds the selected category's id (see processFilterData and onItemClick). It is sent as the
     * platecategoryId argument of getNetData.
     */
    private String brandname;

    /**
     * Code of the selected sort option, sent as orderBy. sortBrand below holds the selected
     * brand's code, sent as brandcode.
     */
    private String smartSort;
    private String sortBrand;

    private List<GetBrandByPlate.Brand> brands = new ArrayList<>();
    private List<Sorting.Sort> sorts = new ArrayList<>();
    private List<GetCategorysByPlateId.Category> classifies = new ArrayList<>();

    private MenuPopupWindow brandMenuPopupWindow;
    private MenuPopupWindow sortMenuPopupWindow;
    private MenuPopupWindow classifyPopupWindow;

    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;

    /**
     * Plate id from the intent, used by every product and filter request. id_three is an optional
     * category id from the intent that overrides the category for the first product request only.
     */
    private String id;
    private String id_three;

    @Override
    public void initView() {
        back_ll.setOnClickListener(this);

        iv_totop.setOnClickListener(this);
        iv_totop.setVisibility(View.GONE);
        if (getIntent().getStringExtra("title") != null) {
            tv_title.setText(getIntent().getStringExtra("title"));
        }
        // The pull-to-refresh view is built in code and added to outside_content. Its inner
        // ScrollView then hosts the inflated list layout.
        mPullScrollView = new PullToRefreshScrollView(this);

        mPullScrollView.setOnRefreshListener(onRefreshListener2);
        // BOTH enables pull-down (reload page 1) and pull-up (load the next page), handled by
        // onRefreshListener2.
        mPullScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        outside_content.addView(mPullScrollView);

        mScrollView = mPullScrollView.getRefreshableView();
        mScrollView.setOnTouchListener(onTouchListener);
        mScrollView.setHorizontalScrollBarEnabled(false);
        mScrollView.setVerticalScrollBarEnabled(false);
        View childview = View.inflate(this, R.layout.home_furniture_1, null);
        mScrollView.addView(childview);

        brand_rl.setOnClickListener(this);
        sort_rl.setOnClickListener(this);
        classify_rl.setOnClickListener(this);
        iv_car.setOnClickListener(this);
        iv_search.setOnClickListener(this);
        person_made_list = (ListViewForScrollView) childview.findViewById(R.id.lv_furniture);
        person_made_list.setHorizontalScrollBarEnabled(false);
        person_made_list.setVerticalScrollBarEnabled(false);
        person_made_list.scrollTo(0, 0);
        // The list is made non-focusable, so it does not take focus from the surrounding scroll
        // view when it is filled.
        person_made_list.setFocusable(false);

        person_made_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(DesignActivity2.this, HLWProductDetailActivity.class);
                // position indexes the adapter's current list directly. The detail screen receives
                // that product's id and isGroup flag.
                intent.putExtra("proid", outsideAdapter.getList().get(position).id);
                intent.putExtra("isGroup", outsideAdapter.getList().get(position).isGroup);

                startActivity(intent);
            }
        });
        id = getIntent().getStringExtra("id");
        id_three = getIntent().getStringExtra("id_three");

        // The filter requests and the first product request are sent back to back. The product
        // request uses empty filter strings, not the defaults processFilterData later picks, so
        // those defaults only apply from the next getFirstData or pull-down.
        getFilterData();
        getNetData(1, id, "", "", "", "");
    }

    @Override
    public void initData() {

    }

    /**
     * Sends one page request. Arguments map to request fields as platecategoryId, brandcode,
     * orderBy and sortString, the last carrying a search keyword. A null result only hides the
     * loading overlay and ends the refresh, and a parsed result goes to processData.
     */
    private void getNetData(int page, final String id, final String platecategoryId, String brandcode, String orderBy, String sortString) {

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

        String url = "https://www.shop.example/app/designArtPros.html";

        Map<String, String> datas = new HashMap<>();
        datas.put("token", SPManager.getString(this, "token", null));
        datas.put("plateId", id);
        datas.put("page", page + "");
        datas.put("sortString", sortString);
        datas.put("brandcode", brandcode);
        datas.put("orderBy", orderBy);
        // When id_three came from the intent, it wins over the passed category once. Clearing it
        // afterwards makes later requests use the dropdown's category.
        if (id_three == null) {
            datas.put("platecategoryId", platecategoryId);
        } else {
            datas.put("platecategoryId", id_three);
            id_three = null;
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

    /**
     * The first successful response creates the adapter with the returned products. Later
     * responses either append (mIsStart false) or replace the list and stamp the refresh label
     * (mIsStart true). Whatever the outcome, the refresh animation and loading overlay are stopped
     * at the end.
     */
    private void processData(String result) {
        GetPersonalPro bean = GsonUtils.jsonToBean(result, GetPersonalPro.class, this);
        if (bean != null && bean.data != null) {
            if (flag) {
                outsideAdapter = null;
            }
            if (outsideAdapter == null) {
                outsideAdapter = new HLWProductAdapter(this, bean.data.pros, onAddCartListener,
                        onAddFavorListener);
                person_made_list.setAdapter(outsideAdapter);
            } else {

                // Appending keeps earlier pages. For example, after page 1 with 16 items, a
                // pull-up for page 2 adds its items to give 32 rows.
                if (!mIsStart) {
                    List<GetPersonalPro.Pro> list = outsideAdapter.getList();
                    for (GetPersonalPro.Pro p : bean.data.pros) {
                        list.add(p);
                    }
                    outsideAdapter.setList(list);

                } else {
                    outsideAdapter.setList(bean.data.pros);
                    hasMoreData = true;

                    setLastUpdateTime();
                }

                outsideAdapter.notifyDataSetChanged();
                // For example, if pagetotal is 3 and page is 3, hasMoreData becomes false and the
                // next pull-up only shows the "no more data" toast.
                if (bean.data.page.pagetotal == bean.data.page.page) {
                    hasMoreData = false;
                }
            }
            // Only updated when the bean and its data are present, so a failed parse leaves the
            // page counter where it was.
            currentPage = bean.data.page.page;
        }
        mPullScrollView.onRefreshComplete();
        load_content.setVisibility(View.GONE);
        flag = false;
    }

    /**
     * Labels the pull-to-refresh header with a time text derived from now. It is called only for
     * replacing loads.
     */
    private void setLastUpdateTime() {
        String text = DateUtil.getTimeByCurrentTime(System.currentTimeMillis());
        mPullScrollView.setLastUpdatedLabel(text);
    }

    @Override
    public void onClick(View v) {
        // All three filter headers follow one pattern: close the other two dropdowns if they are
        // open, create this one lazily, then show it with freshly built labels when closed, or
        // dismiss it when open.
        switch (v.getId()) {
            case R.id.back_ll:
                finish();
                break;

            case R.id.iv_car:
                Intent intent = new Intent(this, CartActivity.class);
                startActivity(intent);
                break;
            case R.id.sort_rl:
                // Only a dropdown whose popState is -1 is dismissed, so a never-opened or
                // already-closed one is left alone.
                if (brandMenuPopupWindow != null && popState[0] == -1) {
                    popDismiss(0);
                }
                if (classifyPopupWindow != null && popState[2] == -1) {
                    popDismiss(2);
                }

                if (sortMenuPopupWindow == null) {
                    sortMenuPopupWindow = new MenuPopupWindow(this, this, 1);
                }
                // Labels are rebuilt from sorts on every opening, so options that arrive after the
                // window was created are still shown.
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
                // Jumps the inner scroll view to the top and hides the button until the touch
                // listener sees a scroll again.
                mScrollView.scrollTo(0, 0);
                break;
            case R.id.iv_search:
                DeviceUtils.hideInputFrom(this);
                Intent intent1 = new Intent(this, OrderSearchActivity.class);
                intent1.putExtra("flag", 1);
                // Request code 1 is the one onActivityResult accepts for the search result.
                startActivityForResult(intent1, 1);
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
                    for (GetBrandByPlate.Brand b : brands) {
                        strs.add(b.name);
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
     * Dismisses the dropdown for index f (0 brand, 1 sort, anything else category). It does not
     * change popState; that entry returns to 1 only through changeState.
     */
    private void popDismiss(int f) {
        if (f == 0) {
            brandMenuPopupWindow.dismiss();
        } else if (f == 1) {
            sortMenuPopupWindow.dismiss();
        } else {
            classifyPopupWindow.dismiss();
        }
    }

    /**
     * Drops the chosen window below the parent of the brand header, offset by 2 dp, for all three
     * filters. It then switches that header's arrow to the up drawable and flips its popState
     * entry to -1.
     */
    private void popShow(int f) {
        if (f == 0) {
            brandMenuPopupWindow.showAsDropDown((View) brand_rl.getParent(), 0, DeviceUtils.dip2px(this, 2));
            brandMenuPopupWindow.isShowing();
            up_down_iv_1.setImageResource(R.drawable.drop_up);
        } else if (f == 1) {
            sortMenuPopupWindow.showAsDropDown((View) brand_rl.getParent(), 0, DeviceUtils.dip2px(this, 2));
            sortMenuPopupWindow.isShowing();
            up_down_iv_2.setImageResource(R.drawable.drop_up);
        } else {
            classifyPopupWindow.showAsDropDown((View) brand_rl.getParent(), 0, DeviceUtils.dip2px(this, 2));
            classifyPopupWindow.isShowing();
            up_down_iv_3.setImageResource(R.drawable.drop_up);
        }
        popState[f] = popState[f] * -1;
    }

    /**
     * 上下拉刷新监听器
     */
    private PullToRefreshBase.OnRefreshListener2<ScrollView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            // Pull-down always leaves search mode and reloads page 1 with the current dropdown
            // selections.
            mIsStart = true;
            searchKey = "";

            getNetData(1, id, brandname, sortBrand, smartSort, "");

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            // When the last page is already shown, the refresh is ended at once with a toast, so
            // no request is sent.
            if (!hasMoreData) {
                mPullScrollView.onRefreshComplete();
                MyApplication.showToast(DesignActivity2.this, "没有更多的数据了！", Toast.LENGTH_SHORT).show();
                return;
            }
            if (NetWorkUtil.isNetWork(DesignActivity2.this)) {
                // Appending mode is set before the request so processData adds the next page
                // instead of replacing.
                mIsStart = false;
                if (searchKey.isEmpty()) {
                    getNetData(currentPage + 1, id, brandname, sortBrand, smartSort, "");
                } else {
                    getNetData(currentPage + 1, id, "", "", "", searchKey);
                }
            } else {
                mPullScrollView.onRefreshComplete();
                MyApplication.showToast(DesignActivity2.this, R.string.network_not_connected,
                        Toast.LENGTH_SHORT).show();

            }
        }
    };

    /**
     * 收藏监听器
     */
    private OnAddFavorListener onAddFavorListener = new OnAddFavorListener() {
        @Override
        public void onAddFavor(int position) {
            // The position is the adapter row that was tapped. isFavor 0 means not yet a
            // favourite, so the tap adds it, and any other value removes it.
            GetPersonalPro.Pro pro = outsideAdapter.getList().get(position);

            if (NetWorkUtil.isNetWork(DesignActivity2.this)) {
                if (pro.isFavor == 0) {
                    getAddFavorData(pro, position);
                } else {
                    getDeleteFavorData(pro.id, position);
                }
            } else {
                load_content.setVisibility(View.GONE);
                MyApplication.showToast(DesignActivity2.this, R.string.network_not_connected,
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    private OnAddCartListener onAddCartListener = new OnAddCartListener() {
        @Override
        public void onAddCart(int position) {
            // The loading overlay is shown before the network check and hidden again if there is
            // no connection.
            GetPersonalPro.Pro pro = outsideAdapter.getList().get(position);
            load_content.setVisibility(View.VISIBLE);
            if (NetWorkUtil.isNetWork(DesignActivity2.this)) {
                getAddCartData(pro);
            } else {
                load_content.setVisibility(View.GONE);
                MyApplication.showToast(DesignActivity2.this, R.string.network_not_connected,
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 收藏
     *
     * @param position
     */
    private void getAddFavorData(final GetPersonalPro.Pro pro, final int position) {
        load_content.setVisibility(View.VISIBLE);
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                processHandleMyFavorData(result, 1, position);
            }
        });

        String url = "https://www.shop.example/app/addFavor.html";

        Map<String, String> datas = new HashMap<>();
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
    private void getDeleteFavorData(String proid, final int position) {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                processHandleMyFavorData(result, -1, position);
            }
        });

        String url = "https://www.shop.example/app/deleteFavor.html";
        Map<String, String> datas = new HashMap<>();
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
     * Holds the last parsed answer from the favourite or cart endpoints. It is replaced on every
     * call to processHandleMyFavorData.
     */
    private DeleteItemResult deleteItemResult;

    /**
     * Shared handler for cart and favourite answers. i selects the action: 0 cart, 1 add
     * favourite, -1 remove favourite. Success means data.success equals the string "true". On
     * failure the server's msg is toasted, and a null parse shows the connection-error toast. The
     * loading overlay is hidden in every case.
     */
    private void processHandleMyFavorData(String result, int i, int position) {

        if (deleteItemResult != null) {
            deleteItemResult = null;
        }

        deleteItemResult = GsonUtils.jsonToBean(result, DeleteItemResult.class, this);

        if (deleteItemResult == null) {
            MyApplication.showToast(this, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
        } else {
            if (deleteItemResult.data != null) {
                if (deleteItemResult.data.success.equals("true")) {// 成功
                    // Cart success does not touch the list, which is why getAddCartData passes
                    // position 0. The application-wide upDataCart flag is raised instead.
                    if (i == 0) {
                        ((MyApplication) getApplicationContext()).upDataCart = true;
                        MyApplication.showToast(this, "已加入到购物车！", Toast.LENGTH_SHORT).show();
                    } else {
                        List<GetPersonalPro.Pro> list = outsideAdapter.getList();
                        GetPersonalPro.Pro pro = list.get(position);
                        if (i == 1) { // 收藏
                            pro.isFavor = 1;
                        } else if (i == -1) { // 取消收藏
                            pro.isFavor = 0;
                        }
                        // The product object is changed in place and written back, and
                        // notifyDataSetChanged redraws its favourite state.
                        list.set(position, pro);
                        outsideAdapter.setList(list);
                        outsideAdapter.notifyDataSetChanged();
                    }
                } else { // 失败
                    MyApplication.showToast(this, deleteItemResult.msg, Toast.LENGTH_SHORT).show();
                }
            }
        }

        load_content.setVisibility(View.GONE);
    }

    /**
     * 加入购物车
     */
    private void getAddCartData(GetPersonalPro.Pro pro) {

        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                processHandleMyFavorData(result, 0, 0);
            }
        });

        String url = "https://www.shop.example/app/addCart.html";
        Map<String, String> datas = new HashMap<>();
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
     * Fetches the brand options for the current plate. The result is handled as filter type 0.
     */
    private void getNetFilterData() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {

            @Override
            public void OnGetData(String result) {

                processFilterData(result, 0);
            }
        });

        String url = "https://www.shop.example/app/getBrandByPlate.html";
        Map<String, String> datas = new HashMap<>();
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
     * Fetches the sort options, which take only the token. The result is handled as filter type 1.
     */
    private void getNetFilterData1() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {

            @Override
            public void OnGetData(String result) {
                processFilterData(result, 1);
            }

        });

        String url = "https://www.shop.example/app/sorting.html";
        Map<String, String> datas = new HashMap<>();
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
     * Fetches the category options for the current plate, sent as id. The result is handled as
     * filter type 2.
     */
    private void getNetFilterData2() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {

            @Override
            public void OnGetData(String result) {
                processFilterData(result, 2);
            }
        });

        String url = "https://www.shop.example/app/getCategorysByPlateId.html";
        Map<String, String> datas = new HashMap<>();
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
     * flag selects which list the JSON fills: 0 brands, 1 sorts, 2 categories. A missing list
     * becomes empty so the dropdowns never iterate null. A non-empty list makes its first entry
     * the current selection and header text, and a null parse shows the connection-error toast.
     */
    public void processFilterData(String result, int flag) {
        if (flag == 0) {
            GetBrandByPlate brandAndSortList;
            brandAndSortList = GsonUtils.jsonToBean(result, GetBrandByPlate.class, DesignActivity2.this);
            if (brandAndSortList == null) {
                mPullScrollView.onRefreshComplete();
                load_content.setVisibility(View.GONE);
                MyApplication.showToast(getApplicationContext(), R.string.server_connect_error, Toast.LENGTH_SHORT)
                        .show();
            } else {
                if (brandAndSortList.data != null) {
                    brands = brandAndSortList.data.brands;
                    if (brands == null) {
                        brands = new ArrayList<GetBrandByPlate.Brand>();
                    }
                    // For example, if brands come back as [A, B], sortBrand takes A's code and the
                    // brand header reads A's name.
                    if (brands.size() >= 1) {
                        sortBrand = brands.get(0).code;
                        brand_name.setText(brands.get(0).name);
                    }

                }
            }
        }
        if (flag == 1) {
            Sorting sortList;
            sortList = GsonUtils.jsonToBean(result, Sorting.class, DesignActivity2.this);
            if (sortList == null) {
                mPullScrollView.onRefreshComplete();
                load_content.setVisibility(View.GONE);
                MyApplication.showToast(getApplicationContext(), R.string.server_connect_error, Toast.LENGTH_SHORT)
                        .show();
            } else {
                if (sortList.data != null) {

                    sorts = sortList.data.sorts;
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
            GetCategorysByPlateId categoryList;

            categoryList = GsonUtils.jsonToBean(result, GetCategorysByPlateId.class, DesignActivity2.this);
            if (categoryList == null) {
                mPullScrollView.onRefreshComplete();
                load_content.setVisibility(View.GONE);
                MyApplication.showToast(getApplicationContext(), R.string.server_connect_error, Toast.LENGTH_SHORT)
                        .show();
            } else {
                if (categoryList.data != null) {
                    classifies = categoryList.data.categorys;
                    if (classifies == null) {
                        classifies = new ArrayList<GetCategorysByPlateId.Category>();
                    }
                    if (classifies.size() >= 1) {
                        // The category's id, not a code, becomes the category value sent with
                        // product requests.
                        brandname = classifies.get(0).id;

                        classify_name.setText(classifies.get(0).name);
                    }

                }
            }
        }

    }

    @Override
    public void onItemClick(int position, int f) {
        if (f == 0) {// 品牌
            popDismiss(0);
            brand_name.setText(brands.get(position).name);
            sortBrand = brands.get(position).code;
        } else if (f == 1) {// 排序
            popDismiss(1);
            sort_name.setText(sorts.get(position).name);
            smartSort = sorts.get(position).code;

        } else { // 分类
            popDismiss(2);
            classify_name.setText(classifies.get(position).name);
            brandname = classifies.get(position).id;
        }
        getFirstData();
    }

    @Override
    public void changeState(int f) {
        if (f == 0) {// 品牌
            up_down_iv_1.setImageResource(R.drawable.drop_black);
        } else if (f == 1) {// 排序
            up_down_iv_2.setImageResource(R.drawable.drop_black);
        } else { // 分类
            up_down_iv_3.setImageResource(R.drawable.drop_black);
        }
        popState[f] = popState[f] * -1;
    }

    /**
     * 监听ScrollView的上下滑动
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only move events are checked. A non-zero scroll offset shows the back-to-top button
            // and offset 0 hides it.
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                int scrollY = v.getScrollY();
                if (scrollY == 0) {
                    iv_totop.setVisibility(View.GONE);
                } else {
                    iv_totop.setVisibility(View.VISIBLE);
                }

            }
            // Returning false leaves the event unconsumed, so the scroll view still scrolls.
            return false;
        }
    };

    /**
     * Adapter behind the product list. It stays null until the first successful product response,
     * and the favourite, cart and item-click handlers read rows from it.
     */
    private HLWProductAdapter outsideAdapter;

    /**
     * 第一页数据加载
     */
    private void getFirstData() {
        if (NetWorkUtil.isNetWork(this)) {
            mIsStart = true;
            load_content.setVisibility(View.VISIBLE);
            searchKey = "";
            getNetData(1, id, brandname, sortBrand, smartSort, "");
        } else {
            mPullScrollView.onRefreshComplete();
            load_content.setVisibility(View.GONE);
            MyApplication.showToast(getApplicationContext(), R.string.network_not_connected, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * 获取品牌、排序、分类数据
     */
    private void getFilterData() {
        if (NetWorkUtil.isNetWork(this)) {

            getNetFilterData();
            getNetFilterData1();

            getNetFilterData2();
        } else {
            mPullScrollView.onRefreshComplete();
            load_content.setVisibility(View.GONE);
            MyApplication.showToast(getApplicationContext(), R.string.network_not_connected, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only answers to the search request (code 1) that were not cancelled are handled.
        if (requestCode != 1 || resultCode == RESULT_CANCELED) {
            return;
        }
        // A missing intent or keyword leaves keyWord empty, so searchKey becomes empty and the
        // list reloads page 1 with no filters and no keyword.
        String keyWord = "";
        if (data == null) {
        } else if (data.getStringExtra("keyWord") == null) {

        } else {
            keyWord = data.getStringExtra("keyWord");
        }
        searchKey = keyWord;
        mIsStart = true;
        // The search request sends empty brand, sort and category values, so results are not
        // narrowed by the dropdowns.
        getNetData(1, id, "", "", "", keyWord);

        // The stored selections and header texts are reset to each list's first option, so a later
        // filter pick or pull-down starts from the defaults.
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
