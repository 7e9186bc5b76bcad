/*
 * Shows a paged, filterable product list inside a pull-to-refresh scroll view, and opens a product
 * detail screen when an item is tapped. initView builds the scroll view and fires three filter
 * requests (brands, sort options, categories) plus the first page request. Their replies arrive
 * through HttpClientUtil callbacks into processFilterData and processData. The brand, sort and
 * category bars each toggle a MenuPopupWindow whose visibility is tracked in popState, and a pick
 * stores the chosen code and reloads page one. Pulling down reloads page one, pulling up appends
 * the next page until the server's last page, and a search result reloads the list with its
 * keyword.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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

@ContentView(R.layout.person_made_2)
public class PersonMadeActivity2 extends BaseActivity implements OnClickListener, OnMenuItemClickListensr
{

    @ViewInject(R.id.title_ll)
    private TitleLayout title_ll;
    /**
     * Created from the first parsed page; its list backs both the visible rows and the position
     * lookup in the item click handler.
     */
    private OrderAdapter2 outsideAdapter;
    @ViewInject(R.id.outside_content)
    private FrameLayout outside_content;
    /**
     * Built in code in initView rather than injected; every reply and failure path ends its
     * refresh animation.
     */
    private PullToRefreshScrollView mPullScrollView;
    /**
     * True while the next response should replace the list (first load, pull-down, filter pick or
     * search); false for a pull-up, where processData appends instead.
     */
    private boolean mIsStart = true;
    /**
     * Page number of the last response as reported by the server; a pull-up requests currentPage +
     * 1.
     */
    private int currentPage;
    /**
     * Cleared when the server reports that the returned page equals its page total; a pull-up then
     * only shows a toast instead of requesting.
     */
    private boolean hasMoreData = true;
    /**
     * When true, processData drops the current adapter and builds a new one from the response; it
     * is reset to false after each parsed response.
     */
    private boolean flag = false;
    @ViewInject(R.id.iv_car)
    private ImageView iv_car;
    @ViewInject(R.id.iv_search)
    private ImageView iv_search;
    private ListViewForScrollView person_made_list;
    @ViewInject(R.id.brand_rl)
    private RelativeLayout brand_rl;
    @ViewInject(R.id.brand_name)
    private TextView brand_name;
    @ViewInject(R.id.sort_rl)
    private RelativeLayout sort_rl;
    @ViewInject(R.id.sort_name)
    private TextView sort_name;
    @ViewInject(R.id.classify_rl)
    private RelativeLayout classify_rl;
    @ViewInject(R.id.classify_name)
    private TextView classify_name;
    private MenuPopupWindow brandMenuPopupWindow;// 品牌
    private MenuPopupWindow sortMenuPopupWindow;// 排序
    private MenuPopupWindow classifyPopupWindow;// 分类
    private int[] popState = new int[]
    { 1, 1, 1 };// PopupWindow 状态：1 未显示，-1 显示中
    @ViewInject(R.id.load_content)
    private FrameLayout load_content;
    /**
     * Plate id from the launching intent; sent with the list, brand and category requests.
     */
    private String id;
    private DeleteItemResult deleteItemResult;
    @ViewInject(R.id.iv_totop)
    private ImageView iv_totop;
    private ScrollView mScrollView;
    @ViewInject(R.id.up_down_iv_3)
    private ImageView up_down_iv_3;
    @ViewInject(R.id.up_down_iv_2)
    private ImageView up_down_iv_2;
    @ViewInject(R.id.up_down_iv_1)
    private ImageView up_down_iv_1;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;

    /**
     * 品牌数据
     */
    private List<GetBrandByPlate.Brand> brands = new ArrayList<GetBrandByPlate.Brand>();
    /**
     * 排序数据
     */
    private List<Sorting.Sort> sorts = new ArrayList<Sorting.Sort>();
    /**
     * 分类数据
     */
    private List<GetCategorysByPlateId.Category> classifies = new ArrayList<GetCategorysByPlateId.Category>();
    /**
     * Holds the selected category's id, not a name; getNetData receives it as platecategoryId.
     */
    private String brandname;
    /**
     * Holds the selected brand's code; getNetData receives it as brandcode.
     */
    private String sortBrand;
    /**
     * Holds the selected sort entry's code; getNetData receives it as orderBy.
     */
    private String smartSort;
    /**
     * Search text returned from OrderSearchActivity, sent as sortString on refreshes and cleared
     * when a filter is picked.
     */
    private String keyWord = "";

    @Override
    public void initView()
    {
        back_ll.setOnClickListener(this);
        iv_totop.setOnClickListener(this);
        iv_totop.setVisibility(View.GONE);

        // Without a title extra the layout's own title text stays.
        if (getIntent().getStringExtra("title") != null)
        {
            tv_title.setText(getIntent().getStringExtra("title"));
        }

        // 初始化PullScrollView
        mPullScrollView = new PullToRefreshScrollView(this);

        // The pull-to-refresh view is created here and placed into outside_content; its inner
        // ScrollView gets the touch listener that toggles the to-top button.
        mPullScrollView.setOnRefreshListener(onRefreshListener2);
        outside_content.addView(mPullScrollView);
        mScrollView = mPullScrollView.getRefreshableView();
        mScrollView.setOnTouchListener(onTouchListener);

        mScrollView.setHorizontalScrollBarEnabled(false);// 设置水平方向不显示滚动条
        mScrollView.setVerticalScrollBarEnabled(false);// 设置垂直方向不显示滚动条
        // 加载Item布局
        View childview = View.inflate(this, R.layout.home_furniture_1, null);
        // 给PullScrollView添加布局
        mScrollView.addView(childview);

        brand_rl.setOnClickListener(this);
        sort_rl.setOnClickListener(this);
        classify_rl.setOnClickListener(this);
        iv_car.setOnClickListener(this);
        iv_search.setOnClickListener(this);
        // The list lives in the inflated child layout, so it can only be looked up after that
        // layout is added to the scroll view above.
        person_made_list = (ListViewForScrollView) childview.findViewById(R.id.lv_furniture);
        person_made_list.setHorizontalScrollBarEnabled(false);// 设置水平方向不显示滚动条
        person_made_list.setVerticalScrollBarEnabled(false);// 设置垂直方向不显示滚动条
        person_made_list.scrollTo(0, 0);

        person_made_list.setFocusable(false);
        person_made_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent(PersonMadeActivity2.this, AuctionDetailActivity.class);
                // position indexes the adapter's current list, which processData keeps in step
                // with the shown rows; the detail screen receives the product id and flog 1.
                intent.putExtra("proid", outsideAdapter.getList().get(position).id);
                intent.putExtra("flog", 1);
                startActivity(intent);
            }
        });

        id = getIntent().getStringExtra("id");

        // The filter requests and the first list request run without waiting on each other, so the
        // first page is always requested with empty filters; the defaults set by processFilterData
        // only take effect on a later reload.
        getFilterData();
        getNetData(1, id, "", "", "", "");

    }

    @Override
    public void initData()
    {
    }

    /**
     * Posts one list request for the given page with a fixed page size of 16 and shows the loading
     * overlay. Arguments run page, plate id, category id, brand code, sort code, keyword; callers
     * pass brandname, sortBrand, smartSort and keyWord in that order. A null reply or an exception
     * from postRequest hides the overlay and ends any refresh; a non-null reply goes to
     * processData.
     */
    private void getNetData(int page, String id, String platecategoryId, String brandcode, String orderBy,
            String sortString)
    {

        load_content.setVisibility(View.VISIBLE);
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData()
        {

            @Override
            public void OnGetData(String result)
            {
                if (result != null)
                {
                    processData(result);
                }
                else
                {
                    load_content.setVisibility(View.GONE);
                    mPullScrollView.onRefreshComplete();
                }
            }

        });

        String url = "https://www.shop-api.example/app/personalTailorPros.html";
        Map<String, String> datas = new HashMap<String, String>();

        // The token falls back to null here, while the filter requests fall back to an empty
        // string.
        datas.put("token", SPManager.getString(this, "token", null));
        datas.put("plateId", id);
        datas.put("page", page + "");
        datas.put("sortString", sortString);
        datas.put("brandcode", brandcode);
        datas.put("orderBy", orderBy);
        datas.put("platecategoryId", platecategoryId);
        datas.put("pagecount", "16");

        try
        {
            httpClientUtil.postRequest(url, datas);
        }
        catch (Exception e)
        {
            load_content.setVisibility(View.GONE);
            mPullScrollView.onRefreshComplete();
            e.printStackTrace();
        }
    }

    /**
     * 处理json数据
     * 
     * @param result
     */
    private void processData(String result)
    {
        // If parsing fails or data is null, the list is left as it is, but the refresh is still
        // ended and the overlay hidden below.
        GetPersonalPro bean = GsonUtils.jsonToBean(result, GetPersonalPro.class, this);

        if (bean != null && bean.data != null)
        {

            if (flag)
            {
                outsideAdapter = null;
            }
            // The first response builds the adapter; later ones either append (pull-up) or replace
            // (every other reload).
            if (outsideAdapter == null)
            {
                outsideAdapter = new OrderAdapter2(this, bean.data.pros);

                person_made_list.setAdapter(outsideAdapter);

            }
            else
            {
                if (!mIsStart)
                {
                    // Pull-up: the next page's items are appended to the adapter's own list and
                    // set back, so the positions used by the item click keep matching the rows.
                    List<GetPersonalPro.Pro> list = outsideAdapter.getList();
                    for (GetPersonalPro.Pro item : bean.data.pros)
                    {
                        list.add(item);
                    }
                    outsideAdapter.setList(list);
                }
                else
                {
                    // Reload: the list is replaced, the last-updated label refreshed and paging
                    // reopened, unless the page check below closes it again.
                    outsideAdapter.setList(bean.data.pros);

                    setLastUpdateTime();
                    hasMoreData = true;
                }
                outsideAdapter.notifyDataSetChanged();
            }
            // Example: with pagetotal 3, page 1 sets currentPage to 1; two pull-ups request pages
            // 2 and 3, after which currentPage equals pagetotal, hasMoreData turns false and the
            // next pull-up only shows a toast. hasMoreData is set back to true only in the replace
            // branch above.
            currentPage = bean.data.page.page;
            if (bean.data.page.pagetotal == currentPage)
            {
                hasMoreData = false;
            }
        }
        // Runs for every reply that reaches processData, parsed or not, so the spinner and overlay
        // do not stay on after a reply.
        mPullScrollView.onRefreshComplete();
        load_content.setVisibility(View.GONE);
        flag = false;
    }

    /**
     * 更新刷新时间
     */
    private void setLastUpdateTime()
    {
        // Formats the current time with DateUtil and shows it as the pull-down header's
        // last-updated label.
        String text = DateUtil.getTimeByCurrentTime(System.currentTimeMillis());
        mPullScrollView.setLastUpdatedLabel(text);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.back_ll:
                finish();
                break;
            case R.id.iv_search:
                DeviceUtils.hideInputFrom(this);
                Intent i = new Intent(this, OrderSearchActivity.class);
                i.putExtra("flag", 1);
                // Opened for a result; onActivityResult reads the keyWord extra from whatever
                // intent comes back.
                startActivityForResult(i, 1);
                break;
            case R.id.brand_rl:
                // Each filter bar first closes whichever of the other two menus is open, so only
                // one drop-down shows at a time.
                if (sortMenuPopupWindow != null && popState[1] == -1)
                {
                    popDismiss(1);
                }
                if (classifyPopupWindow != null && popState[2] == -1)
                {
                    popDismiss(2);
                }

                // Menus are created on first tap and then reused; the index 0, 1 or 2 given here
                // is the same one that popState, popShow and popDismiss use for brand, sort and
                // category.
                if (brandMenuPopupWindow == null)
                {
                    brandMenuPopupWindow = new MenuPopupWindow(this, this, 0);
                }
                // popState 1 means hidden. The names are rebuilt from the current brands list each
                // time the menu opens, so a late filter reply is still picked up; otherwise the
                // tap closes the open menu.
                if (popState[0] == 1)
                {
                    List<String> strs = new ArrayList<String>();
                    for (GetBrandByPlate.Brand b : brands)
                    {
                        strs.add(b.name);
                    }
                    brandMenuPopupWindow.setDatas(strs);
                    popShow(0);
                }
                else
                {
                    popDismiss(0);
                }
                break;
            case R.id.sort_rl:
                if (brandMenuPopupWindow != null && popState[0] == -1)
                {
                    popDismiss(0);
                }
                if (classifyPopupWindow != null && popState[2] == -1)
                {
                    popDismiss(2);
                }

                if (sortMenuPopupWindow == null)
                {
                    sortMenuPopupWindow = new MenuPopupWindow(this, this, 1);
                }
                if (popState[1] == 1)
                {
                    List<String> strs = new ArrayList<String>();
                    for (Sorting.Sort s : sorts)
                    {
                        strs.add(s.name);
                    }
                    sortMenuPopupWindow.setDatas(strs);
                    popShow(1);
                }
                else
                {
                    popDismiss(1);
                }

                break;
            case R.id.classify_rl:
                if (brandMenuPopupWindow != null && popState[0] == -1)
                {
                    popDismiss(0);
                }
                if (sortMenuPopupWindow != null && popState[1] == -1)
                {
                    popDismiss(1);
                }

                if (classifyPopupWindow == null)
                {
                    classifyPopupWindow = new MenuPopupWindow(this, this, 2);
                }
                if (popState[2] == 1)
                {
                    List<String> strs = new ArrayList<String>();
                    for (GetCategorysByPlateId.Category c : classifies)
                    {
                        strs.add(c.name);
                    }
                    classifyPopupWindow.setDatas(strs);
                    popShow(2);
                }
                else
                {
                    popDismiss(2);
                }
                break;
            case R.id.iv_car:
                Intent intent = new Intent(this, CartActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_totop:
                // Hides the button and jumps the inner ScrollView to the top; the touch listener
                // shows the button again on the next drag away from the top.
                iv_totop.setVisibility(View.GONE);
                mScrollView.scrollTo(0, 0);
                break;
        }
    }

    /**
     * Dismisses the menu for index 0 (brand), 1 (sort) or any other value (category). popState is
     * not changed here; only popShow and changeState flip it.
     */
    private void popDismiss(int type)
    {
        if (type == 0)
        {
            brandMenuPopupWindow.dismiss();
        }
        else if (type == 1)
        {
            sortMenuPopupWindow.dismiss();
        }
        else
        {
            classifyPopupWindow.dismiss();
        }
    }

    /**
     * Shows the chosen menu below the filter bar's parent, 2 dp lower, points its arrow up and
     * flips popState[type] from 1 to -1. All three menus share that same anchor.
     */
    private void popShow(int type)
    {
        if (type == 0)
        {
            brandMenuPopupWindow.showAsDropDown((View) brand_rl.getParent(), 0, DeviceUtils.dip2px(this, 2));
            brandMenuPopupWindow.isShowing();
            up_down_iv_1.setImageResource(R.drawable.drop_up);
        }
        else if (type == 1)
        {
            sortMenuPopupWindow.showAsDropDown((View) brand_rl.getParent(), 0, DeviceUtils.dip2px(this, 2));
            sortMenuPopupWindow.isShowing();
            up_down_iv_2.setImageResource(R.drawable.drop_up);
        }
        else
        {
            classifyPopupWindow.showAsDropDown((View) brand_rl.getParent(), 0, DeviceUtils.dip2px(this, 2));
            classifyPopupWindow.isShowing();
            up_down_iv_3.setImageResource(R.drawable.drop_up);
        }
        popState[type] *= -1;
    }

    /**
     * Requests the brand list for this plate and hands the reply to processFilterData as type 0;
     * an exception ends any refresh and hides the overlay.
     */
    private void getNetFilterData()
    {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData()
        {

            @Override
            public void OnGetData(String result)
            {
                processFilterData(result, 0);
            }

        });

        String url = "https://www.shop-api.example/app/getBrandByPlate.html";
        Map<String, String> datas = new HashMap<String, String>();

        datas.put("token", SPManager.getString(this, "token", ""));
        datas.put("plateId", id);

        try
        {
            httpClientUtil.postRequest(url, datas);
        }
        catch (Exception e)
        {
            mPullScrollView.onRefreshComplete();
            load_content.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * Requests the sort options, which need only the token, and hands the reply over as type 1.
     */
    private void getNetFilterData1()
    {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData()
        {

            @Override
            public void OnGetData(String result)
            {
                processFilterData(result, 1);
            }

        });

        String url = "https://www.shop-api.example/app/sorting.html";
        Map<String, String> datas = new HashMap<String, String>();

        datas.put("token", SPManager.getString(this, "token", ""));

        try
        {
            httpClientUtil.postRequest(url, datas);
        }
        catch (Exception e)
        {
            mPullScrollView.onRefreshComplete();
            load_content.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * Requests the categories for this plate, with the plate id sent under the key id, and hands
     * the reply over as type 2.
     */
    private void getNetFilterData2()
    {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData()
        {

            @Override
            public void OnGetData(String result)
            {
                processFilterData(result, 2);
            }

        });

        String url = "https://www.shop-api.example/app/getCategorysByPlateId.html";
        Map<String, String> datas = new HashMap<String, String>();

        datas.put("token", SPManager.getString(this, "token", ""));
        datas.put("id", id);

        try
        {
            httpClientUtil.postRequest(url, datas);
        }
        catch (Exception e)
        {
            mPullScrollView.onRefreshComplete();
            load_content.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * Parses one filter reply by type. A reply that cannot be parsed ends the refresh, hides the
     * overlay and shows a connection-error toast. Otherwise a null list becomes an empty one, so
     * the menus and onActivityResult can still iterate it. A non-empty list preselects its first
     * entry: the brand code goes into sortBrand, the sort code into smartSort and the category id
     * into brandname, each with its label.
     */
    public void processFilterData(String result, int type)
    {
        if (type == 0)
        {
            GetBrandByPlate brandAndSortList = GsonUtils.jsonToBean(result, GetBrandByPlate.class, this);
            if (brandAndSortList == null)
            {
                mPullScrollView.onRefreshComplete();
                load_content.setVisibility(View.GONE);
                MyApplication.showToast(getApplicationContext(), R.string.server_connect_error, Toast.LENGTH_SHORT).show();
            }
            else if (brandAndSortList.data != null)
            {
                // If data itself is null, the previous brands list and selection stay as they
                // were.
                brands = brandAndSortList.data.brands;
                if (brands == null)
                {
                    brands = new ArrayList<GetBrandByPlate.Brand>();
                }
                if (brands.size() >= 1)
                {
                    sortBrand = brands.get(0).code;
                    brand_name.setText(brands.get(0).name);
                }
            }
        }

        if (type == 1)
        {
            Sorting bean = GsonUtils.jsonToBean(result, Sorting.class, this);
            if (bean == null)
            {
                mPullScrollView.onRefreshComplete();
                load_content.setVisibility(View.GONE);
                MyApplication.showToast(getApplicationContext(), R.string.server_connect_error, Toast.LENGTH_SHORT).show();
            }
            else if (bean.data != null)
            {
                sorts = bean.data.sorts;
                if (sorts == null)
                {
                    sorts = new ArrayList<Sorting.Sort>();
                }
                if (sorts.size() >= 1)
                {
                    smartSort = sorts.get(0).code;
                    sort_name.setText(sorts.get(0).name);
                }
            }
        }

        if (type == 2)
        {
            GetCategorysByPlateId bean = GsonUtils.jsonToBean(result, GetCategorysByPlateId.class, this);
            if (bean == null)
            {
                mPullScrollView.onRefreshComplete();
                load_content.setVisibility(View.GONE);
                MyApplication.showToast(getApplicationContext(), R.string.server_connect_error, Toast.LENGTH_SHORT).show();
            }
            else if (bean.data != null)
            {
                classifies = bean.data.categorys;
                if (classifies == null)
                {
                    classifies = new ArrayList<GetCategorysByPlateId.Category>();
                }
                if (classifies.size() >= 1)
                {
                    brandname = classifies.get(0).id;
                    classify_name.setText(classifies.get(0).name);
                }
            }
        }
    }

    /**
     * Receives the picked row and the menu index: it closes that menu, stores the entry's label
     * and its code or id, then reloads page one. The position indexes the same list the menu names
     * were built from when it opened.
     */
    @Override
    public void onItemClick(int position, int type)
    {
        if (type == 0)
        { // 品牌
            popDismiss(0);
            brand_name.setText(brands.get(position).name);
            sortBrand = brands.get(position).code;
        }
        else if (type == 1)
        { // 排序
            popDismiss(1);
            sort_name.setText(sorts.get(position).name);
            smartSort = sorts.get(position).code;
        }
        else
        { // 分类
            popDismiss(2);
            classify_name.setText(classifies.get(position).name);
            brandname = classifies.get(position).id;
        }
        getFirstData();
    }

    /**
     * Resets the arrow icon for the menu index and flips popState[type]; after popShow this
     * returns it from -1 to 1, and popDismiss does not flip it itself.
     */
    @Override
    public void changeState(int type)
    {
        if (type == 0)
        {
            up_down_iv_1.setImageResource(R.drawable.drop_black);
        }
        else if (type == 1)
        {
            up_down_iv_2.setImageResource(R.drawable.drop_black);
        }
        else
        {
            up_down_iv_3.setImageResource(R.drawable.drop_black);
        }

        popState[type] *= -1;
    }

    // 获得数据
    private void getFirstData()
    {
        // Offline, nothing is requested: the refresh ends and a toast shows. Online, the keyword
        // is cleared so a filter pick searches the whole plate, and page one replaces the list.
        if (NetWorkUtil.isNetWork(this))
        {
            mIsStart = true;
            load_content.setVisibility(View.VISIBLE);
            keyWord = "";
            getNetData(1, id, brandname, sortBrand, smartSort, "");
        }
        else
        {
            mPullScrollView.onRefreshComplete();
            load_content.setVisibility(View.GONE);
            MyApplication.showToast(getApplicationContext(), R.string.network_not_connected, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获得搜索过滤数据
     */
    private void getFilterData()
    {
        // All three filter requests go out together and may return in any order; each reply fills
        // only its own list.
        if (NetWorkUtil.isNetWork(this))
        {
            getNetFilterData();
            getNetFilterData1();
            getNetFilterData2();
        }
        else
        {
            mPullScrollView.onRefreshComplete();
            load_content.setVisibility(View.GONE);
            MyApplication.showToast(getApplicationContext(), R.string.network_not_connected, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Runs for any request code and result code, so coming back from search without a keyword
        // still reloads. The reload sends only the keyword with empty filters; the stored
        // selections and labels are then reset to each list's first entry, so later pull-downs
        // send those defaults along with the keyword.
        super.onActivityResult(requestCode, resultCode, data);
        String p = "";
        if (data == null)
        {
            p = "";
        }
        else if (data.getStringExtra("keyWord") == null)
        {
            p = "";
        }
        else
        {
            p = data.getStringExtra("keyWord");
        }
        keyWord = p;
        mIsStart = true;
        getNetData(1, id, "", "", "", p);
        if (!brands.isEmpty())
        {
            brand_name.setText(brands.get(0).name);
            sortBrand = brands.get(0).code;
        }
        if (!sorts.isEmpty())
        {
            sort_name.setText(sorts.get(0).name);
            smartSort = sorts.get(0).code;
        }
        if (!classifies.isEmpty())
        {
            classify_name.setText(classifies.get(0).name);
            brandname = classifies.get(0).id;
        }
    }

    private OnTouchListener onTouchListener = new OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            // Only drag moves update the to-top button: hidden at scrollY 0, shown anywhere else.
            // Returning false leaves the event to the ScrollView, so scrolling still works.
            if (event.getAction() == MotionEvent.ACTION_MOVE)
            {
                int scrollY = v.getScrollY();

                if (scrollY == 0)
                {
                    iv_totop.setVisibility(View.GONE);
                }
                else
                {
                    iv_totop.setVisibility(View.VISIBLE);
                }
            }
            return false;
        }

    };

    private PullToRefreshBase.OnRefreshListener2<ScrollView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ScrollView>()
    {

        /**
         * 下拉刷新
         */
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView)
        {
            // A pull-down always replaces the list with page one, keeping the current filters and
            // keyword.
            mIsStart = true;

            getNetData(1, id, brandname, sortBrand, smartSort, keyWord);
        }

        /**
         * 上拉加载更多
         */
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView)
        {
            // Once the last page is reached, the gesture ends at once with a no-more-data toast.
            if (!hasMoreData)
            {
                mPullScrollView.onRefreshComplete();
                MyApplication.showToast(PersonMadeActivity2.this, "没有更多的数据了！", Toast.LENGTH_SHORT).show();
            }
            else
            {
                // 是否有网络
                if (NetWorkUtil.isNetWork(PersonMadeActivity2.this))
                {
                    // With mIsStart false, processData appends the next page to the current list.
                    mIsStart = false;
                    getNetData(currentPage + 1, id, brandname, sortBrand, smartSort, keyWord);
                }
                else
                {
                    mPullScrollView.onRefreshComplete();
                    MyApplication.showToast(PersonMadeActivity2.this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
                }
            }

        }

    };
}
