/*
 * Shows a two-column, paged product grid fetched from the server. The results can be narrowed by a
 * keyword, category, brand and sort order, which arrive in the intent or are set on screen. Every
 * change of keyword, sort tab, brand or page goes through getNetData, which posts the current
 * filter fields with a page number. processData parses the reply and replaces the adapter's list
 * on page 1 or appends to it on later pages. The fields page and count are shared by the scroll
 * listener and both network methods to drive load-more, and a Handler re-enables pull-to-refresh
 * 1.5 seconds after each request finishes or fails. Submitted keywords are also stored as search
 * history in a local database.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.adapter.AllProductAdapter;
import com.fennoro.olftb.bean.dbbean.HistoryKeyWord;
import com.fennoro.olftb.bean.jsonbean.AllProducts;
import com.fennoro.olftb.bean.jsonbean.BrandAndSortList;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.interfaces.OnMenuItemClickListensr;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DeviceUtils;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.MenuPopupWindow;
import com.fennoro.olftb.view.VerticalSwipeRefreshLayout1;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.all_products)
public class AllProductActivity extends BaseActivity  implements View.OnClickListener,OnMenuItemClickListensr {

    @ViewInject(R.id.iv_back)
    private ImageView iv_back;

    @ViewInject(R.id.tv_num)
    private TextView tv_num;    // 搜索结果共多少个

    @ViewInject(R.id.tv_sort_1)
    private TextView tv_sort_1;

    @ViewInject(R.id.tv_sort_2)
    private TextView tv_sort_2;

    @ViewInject(R.id.tv_sort_3)
    private TextView tv_sort_3;

    @ViewInject(R.id.tv_sort_4)
    private TextView tv_sort_4;

    @ViewInject(R.id.iv_top)
    private ImageView iv_top;

    @ViewInject(R.id.iv_bottom)
    private ImageView iv_bottom;

    @ViewInject(R.id.ll_sort_4)
    private LinearLayout ll_sort_4;

    @ViewInject(R.id.listView)
    private GridView mGridView;

    @ViewInject(R.id.ll_nodata)
    private LinearLayout ll_nodata;

    @ViewInject(R.id.rl_result)
    private RelativeLayout rl_result;

    @ViewInject(R.id.iv_delete)
    private ImageView iv_delete;        // 搜索结果的删除按钮

    @ViewInject(R.id.tv_search)
    private TextView tv_search;     // 搜索结果的提示

    @ViewInject(R.id.tv_kind)
    private TextView tv_kind;   // 搜索结果的提示

    @ViewInject(R.id.iv_car)
    private ImageView iv_car;  // 购物车

    private String isGroup; //区别是否团购
    /* 是否进入价格排序 */
    private int flag = -1;
    /*商品列表的适配器*/
    private AllProductAdapter adapter;


    /*列表排序*/
    private String orderBy;

    //是否展示vip的价格
    private boolean showVIPPrice=true;
    private boolean VIPPrice;  //选哪个价格 VIP价格还是普通价格
    private BrandAndSortList brandAndSortList;



    /*当前的页数*/
    private int page = 1;
    /**
     * Total number of pages reported by the last reply; load-more stops once page would exceed it.
     * It starts at 1, so only page 1 can be requested before the first reply arrives.
     */
    private int count=1;

    /**
     * Created lazily by addItem on the first stored keyword and reused after that.
     */
    private DbUtils db;

    /*类别码*/
    private String classId = "";
    /**
     * Category name quoted in the result banner; it becomes "" when the intent has none.
     */
    private String name = "";


    /*搜索内容*/
    private String sortString = "";
    private String yyjlId;//预约记录ID
    /**
     * Passed on unchanged to ShopInfoActivity; defaults to 1 when the intent has no value.
     */
    private int isFws;
    @ViewInject(R.id.swipeLayout)
    private VerticalSwipeRefreshLayout1 swipeLayout;
    /**
     * Selects the distribution endpoint and changes how orderBy and classId are sent in
     * getNetData.
     */
    private boolean isDistribution;
    @ViewInject(R.id.search_key_et)
    private EditText search_key_et;
    /*筛选品牌*/
    private List<BrandAndSortList.Brand> brands =new ArrayList<BrandAndSortList.Brand>();
    /**
     * Brand filter sent with every request; it stays empty until a brand menu item is picked.
     */
    private String brandCode="";
    /**
     * Last parsed reply, replaced on every response.
     */
    private AllProducts allProducts;
    private MenuPopupWindow brandMenuPopupWindow;

    /**
     * Any message ends the refresh spinner and re-enables the swipe gesture that onRefresh
     * disables. It is posted with a 1.5 s delay after every request outcome.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            swipeLayout.setEnabled(true);
            swipeLayout.setRefreshing(false);
        }
    };


    @Override
    public void initData() {


        // Fetches the first page using the current filter fields.
        getNetData(page);

    }

    @Override
    public void initView() {
        //是否是分销过了来的
        isFws = getIntent().getIntExtra("isFws", 1);
        isDistribution = getIntent().getBooleanExtra("isDistribution", false);
        yyjlId = getIntent().getStringExtra("yyjlId");


        // Works out showVIPPrice before any adapter is created, because the adapter keeps whatever
        // value it is given at creation.
        getBoolean();

        iv_back.setOnClickListener(this);
        iv_car.setOnClickListener(this);
        tv_sort_1.setOnClickListener(this);
        tv_sort_3.setOnClickListener(this);
        tv_sort_2.setOnClickListener(this);
        ll_sort_4.setOnClickListener(this);
        iv_delete.setOnClickListener(this);

        //点击软键盘回车触发搜索
        search_key_et.setOnEditorActionListener(listener);
        // 获取类别对应的类别码
        classId = getIntent().getStringExtra("classId");
        name = getIntent().getStringExtra("name");
        isGroup=getIntent().getStringExtra("isGroup");
        // 历史搜索列表搜索
        sortString = getIntent().getStringExtra("sortString");
        // A keyword passed in from the search history is put in the field with the cursor at its
        // end. Otherwise null is replaced by "" because processData calls trim and length on it.
        if (!TextUtils.isEmpty(sortString)){
            search_key_et.setText(sortString);
            search_key_et.setSelection(sortString.length());
        }else{
            sortString="";
        }
        // processData also trims and measures classId and name, so missing extras become empty
        // strings here.
        if (classId==null) classId="";
        if (name==null) name="";

        mGridView.setNumColumns(2);
        mGridView.setSelector(R.color.white);
        mGridView.setVerticalScrollBarEnabled(false);  //不现实滚动条
        // Spacing is given in dp and converted to pixels for the current screen.
        mGridView.setVerticalSpacing(DeviceUtils.dip2px(this,6.0f));
        mGridView.setHorizontalSpacing(DeviceUtils.dip2px(this,6.0f));

        /*下拉刷新*/
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Swipe stays disabled until the handler turns it back on after the reply, so
                // another pull cannot start a second page-1 request in the meantime.
                swipeLayout.setEnabled(false);
                page=1;
                getNetData(page);
            }
        });

        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Load-more runs only when scrolling stops with the last grid cell visible.
                // Example: with count 3 and page 3, page+1 is 4, which is greater than 3, so a
                // toast is shown instead of a request.
                if (i == SCROLL_STATE_IDLE
                        && absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
                    //加载更多功能的代码
                    if (page+1>count){
                        YGApplication.showToast(AllProductActivity.this.context,"没有更多数据了",Toast.LENGTH_LONG).show();
                    }else{
                        // page is advanced before the request, and getNetData rolls it back if
                        // posting the request throws.
                        page++;
                        getNetData(page);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });


        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter!=null){
                    Intent intent = new Intent(AllProductActivity.this, ShopInfoActivity.class);
                    // The product id is trimmed before it is passed as "proid"; isFws and yyjlId
                    // are passed on to the detail screen.
                    intent.putExtra("proid", adapter.getList().get(position).getId().trim());
                    intent.putExtra("isFws",isFws);
                    intent.putExtra("yyjlId",yyjlId);
                    startActivity(intent);
                }
            }
        });
    }

    //获取选哪个价格 VIP价格还是普通价格
    private void getBoolean() {
        // showVIPPrice is true only when the user is a VIP and the VipPrice preference (default
        // true) is on. For example, Vip=true with VipPrice=false gives false, and Vip=false always
        // gives false.
        VIPPrice=SPManager.getBoolean(this,"VipPrice",true);
        boolean isVip=SPManager.getBoolean(this,"Vip",false);  //是不是VIP
        if (!isVip){
            showVIPPrice=false;
        }else {
            showVIPPrice=VIPPrice;
        }
    }

    /**
     * 软键盘搜索键触发搜索
     */
    private TextView.OnEditorActionListener listener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // getCurrentFocus can return null when no view has focus, so the keyboard is
                // hidden only when one does.
                if (getCurrentFocus() != null) {
                    hideSoftInput(getCurrentFocus().getWindowToken());
                }
                page=1;
                // A new keyword restarts at page 1. An empty keyword is still searched, but
                // addItem does not store it.
                sortString=search_key_et.getText().toString().trim();
                // 历史搜索列表保存历史
                addItem(sortString);
                getNetData(page);
                return true;
            }
            return false;
        }
    };


    /*判断是否有记录，有的话更新，没有的话添加*/
    public void addItem(String word) {
        if (word == null || word.length() == 0) {
            return;
        }

        // The database handle is opened once here and reused by later calls.
        if (db == null) {
            db = DbUtils.create(this);
            db.configAllowTransaction(true);
            db.configDebug(true);
        }

        /*将历史表中其有同样记录的元素删掉*/
        try {
            // Rows with the same word under the "product" name are deleted before a fresh row with
            // the current time is saved, so repeating a keyword moves it to the newest entry
            // instead of adding a duplicate. A failed lookup or delete is only logged, and the
            // save still runs.
            List<HistoryKeyWord> l = db.findAll(Selector.from(
                    HistoryKeyWord.class).where("word", "=", word).and(
                    "name", "=", "product"));
            if (l != null && l.size() != 0) {
                for (int i = 0; i < l.size(); i++) {
                    db.delete(l.get(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        HistoryKeyWord hkw = new HistoryKeyWord();
        hkw.setTime(new Date());
        hkw.setWord(word);
        // Tags the row so that the lookup above matches only product-search history.
        hkw.setName("product");
        try {
            db.save(hkw);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }




    /**
     * Posts the current filter fields with the given page number; the reply reaches processData
     * through the OnGetData callback.
     */
    private void getNetData(final int page) {
        showLoadingDialog();

        HttpClientUtil hcu = new HttpClientUtil(new OnGetResponseData() {

            @Override
            public void OnGetData(String result) {
                processData(result);
            }
        });
        String urlPath;
        // Distribution mode uses a separate endpoint.
        if (!isDistribution){
            urlPath = RequestUrlPaths.BASE_URL_PATH + "publishpro.html";
        }else{
            urlPath = RequestUrlPaths.BASE_URL_PATH + "searchDistributionMallPro.html";
        }
        // 提交执行代码给服务器

        Map<String, String> urlParams = new HashMap<String, String>();
        urlParams.put("token", SPManager.getString(this, "token", ""));
        urlParams.put("sortString", sortString);
        urlParams.put("yyjlId", yyjlId);
        // In distribution mode classId is not sent and the "eage." prefix is removed from orderBy,
        // so "eage.priceRetail asc" becomes "priceRetail asc". The shortened value is written back
        // to the field, so later requests also send it without the prefix.
        if (!isDistribution){
            urlParams.put("classId", classId);
        }else{
            if (!TextUtils.isEmpty(orderBy)){
                orderBy=orderBy.replace("eage.","");
            }
        }
        // orderBy is null until a sort tab is tapped, and tab 1 sets it to "".
        urlParams.put("orderBy", orderBy);  // 价格、销量从高到底排序
        urlParams.put("brandCode", brandCode);  // 品牌码
        urlParams.put("page", page + "");
        // isGroup is sent only when the intent supplied one.
        if (!TextUtils.isEmpty(isGroup)){   //团购
            urlParams.put("isGroup", isGroup + "");
        }
        try {

            hcu.postRequest(urlPath, urlParams);
        } catch (Exception e) {
            dismissLoadingDialog();
            YGApplication.showToast(getApplicationContext(), R.string.server_connect_error ,Toast.LENGTH_SHORT).show();
            // The parameter hides the field here. When a load-more post throws, the field is set
            // back to the previous page so the next scroll asks for the same page again.
            if (page > 1) {
                this.page = page - 1;
            }
            // The spinner is released here as well, because no reply will arrive.
            handler.sendEmptyMessageDelayed(0,1500);
            e.printStackTrace();
        }
    }

    /**
     * Runs on each server reply. A null parse shows a connection-error toast, and a reply without
     * data changes nothing on screen. The loading dialog and the refresh handler are released in
     * every case.
     */
    private void processData(String result) {

        if (allProducts != null) {
            allProducts = null;
        }
        allProducts = GsonUtils.jsonToBean(result, AllProducts.class, this);

        if (allProducts == null) {
            YGApplication.showToast(getApplicationContext(), R.string.server_connect_error ,Toast.LENGTH_SHORT).show();
        } else {
            if (allProducts.data!=null){
                // The result banner is hidden when neither a keyword nor a category is active.
                // Otherwise it quotes whichever of the two is set, along with the total from the
                // server.
                if (sortString.trim().length()==0 && classId.trim().length()==0){   //都等于0
                    rl_result.setVisibility(View.GONE);
                }else{
                    rl_result.setVisibility(View.VISIBLE);
                    if (sortString.length()!=0){
                        tv_search.setText("“"+sortString+"”");
                    }else{
                        tv_search.setText("");
                    }
                    if (name.length()!=0){
                        tv_kind.setText("“"+name+"”");
                    }else{
                        tv_kind.setText("");
                    }
                    tv_num.setText("共" + allProducts.data.getTotal() + "个结果");
                }

                // count sets the load-more limit that the scroll listener checks.
                count=allProducts.data.getCount();
                // This reads the field page. A first-page reply (initial load, refresh, new
                // search, sort or brand change) replaces the list, and an empty first page swaps
                // the grid for the no-data view.
                if (page==1){
                    if (allProducts.data.getPros().size()!=0){
                        ll_nodata.setVisibility(View.GONE);
                        mGridView.setVisibility(View.VISIBLE);
                        if (adapter==null){
                            // The adapter is built once and keeps the showVIPPrice value it is
                            // given at this moment.
                            adapter=new AllProductAdapter(this, allProducts.data.getPros(), showVIPPrice);
                            mGridView.setAdapter(adapter);
                        }else{
                            adapter.setList(allProducts.data.getPros());
                        }
                        adapter.notifyDataSetChanged();
                    }else{
                        mGridView.setVisibility(View.GONE);
                        ll_nodata.setVisibility(View.VISIBLE);
                    }
                }else{
                    // Later pages are appended to the adapter's existing list; a null product list
                    // only triggers a redraw.
                    if (allProducts.data.getPros()!=null){
                        List<AllProducts.AllProduct> d = adapter.getList();
                        d.addAll(allProducts.data.getPros());
                        adapter.setList(d);
                    }
                    adapter.notifyDataSetChanged();
                }


            }
        }
        dismissLoadingDialog();
        handler.sendEmptyMessageDelayed(0,1500);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_car:   // 购物车
                startActivity(new Intent(this,CartActivity.class));
                break;

            // Each sort tab resets page to 1 and the colours through resetView, then fetches
            // again. Tabs 1 to 3 also set flag to -1, so the next price tap starts in ascending
            // order.
            case R.id.tv_sort_1:
                orderBy="";
                flag=-1;
                resetView();
                tv_sort_1.setTextColor(this.getResources().getColor(R.color.new_red));
                getNetData(page);
                break;
            case R.id.tv_sort_2:
                orderBy="eage.outTotal desc";
                flag=-1;
                resetView();
                tv_sort_2.setTextColor(this.getResources().getColor(R.color.new_red));
                getNetData(page);
                break;
            case R.id.tv_sort_3:
                orderBy="eage.selectTotal desc";
                flag=-1;
                resetView();
                tv_sort_3.setTextColor(this.getResources().getColor(R.color.new_red));
                getNetData(page);
                break;

            // flag switches the price order on each tap. Starting at -1, the first tap sorts
            // ascending and flips flag to 1; the next tap sorts descending and flips it back to
            // -1.
            case R.id.ll_sort_4:
                resetView();
                tv_sort_4.setTextColor(this.getResources().getColor(R.color.new_red));
                if (flag>0){
                    iv_top.setImageResource(R.drawable.lowtoup_black);
                    iv_bottom.setImageResource(R.drawable.uptolow_red);
                    orderBy="eage.priceRetail desc";
                    getNetData(page);
                }else{
                    iv_top.setImageResource(R.drawable.lowtoup_red);
                    iv_bottom.setImageResource(R.drawable.uptolow_black);
                    orderBy="eage.priceRetail asc";
                    getNetData(page);
                }
                flag=-flag;
                break;

            // Clears the keyword and category, then reloads page 1; name, brandCode and orderBy
            // keep their values.
            case R.id.iv_delete:
                page=1;
                rl_result.setVisibility(View.GONE);
                sortString = "";
                search_key_et.setText("");
                classId="";
                getNetData(page);
                break;

            default:

                break;

        }

    }


    /*重置控件的颜色*/
    private void resetView() {
        // Because page is reset here, the getNetData(page) call after each sort click always loads
        // page 1.
        this.page = 1;
        tv_sort_1.setTextColor(this.getResources().getColor(R.color.text_black));
        tv_sort_2.setTextColor(this.getResources().getColor(R.color.text_black));
        tv_sort_3.setTextColor(this.getResources().getColor(R.color.text_black));
        tv_sort_4.setTextColor(this.getResources().getColor(R.color.text_black));
        iv_top.setImageResource(R.drawable.lowtoup_black);
        iv_bottom.setImageResource(R.drawable.uptolow_black);
    }

    /**
     * Required by OnMenuItemClickListensr; no state change is handled here.
     */
    @Override
    public void changeState(int state) {

    }

    @Override
    public void onItemClick(int position, int subPosition) {
        // Picking a brand closes the brand menu, stores the code of the brand at position in
        // brands as the filter, and reloads from page 1.
        brandMenuPopupWindow.dismiss();
        brandCode=brands.get(position).code;
        page=1;
        getNetData(page);
    }
}
