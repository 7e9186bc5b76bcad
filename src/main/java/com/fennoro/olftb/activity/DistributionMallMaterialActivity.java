/*
 * Shows a paged grid of products for the kind id passed in the intent, reloading from page 1
 * whenever the user changes the sort order or the single/group filter, and fetching the next page
 * when the grid is scrolled to its end. initView reads the intent extras and wires the listeners,
 * initData makes the first request, and every load goes through getNetProsData, which sends the
 * current page, orderBy and filter values. The response callback takes page and pageTotal from the
 * server, replaces the adapter list on page 1 and appends to it on later pages. Search, chat and
 * the two back buttons leave this screen.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.BrandProductAdapter;
import com.fennoro.olftb.bean.jsonbean.RecProductPageInfo;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 材料商城
 */
@ContentView(R.layout.activity_distribution_material)
public class DistributionMallMaterialActivity extends BaseActivity implements View.OnClickListener{
    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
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
    @ViewInject(R.id.index_gridview)
    private GridView index_gridview;
    @ViewInject(R.id.ll_search)
    private LinearLayout ll_search;
    @ViewInject(R.id.tv_message)
    TextView tv_message;
    @ViewInject(R.id.tv_groupType)
    TextView tv_groupType;
    @ViewInject(R.id.tv_single)
    TextView tv_single;
    @ViewInject(R.id.tv_group)
    TextView tv_group;
    @ViewInject(R.id.tv_shop_home)
    TextView tv_shop_home;
    @ViewInject(R.id.tv_noData)
    TextView tv_noData;
    /**
     * Customer-service id from the intent, handed to the adapter and used as the chat target by
     * the message button.
     */
    String customerService;

    BrandProductAdapter brandProductAdapter;
    String mkindId;
    String yyjlId;
    /**
     * Page count from the last response. It stays 0 until a reply arrives, so the scroll listener
     * cannot fetch a second page before the first load returns.
     */
    int pageTotal;
    /**
     * False only after a later page came back empty on the last page; resetView and every
     * first-page reply set it back to true.
     */
    private boolean hasMoreData = true;
    /**
     * Page sent with the next request: sort and filter clicks set it to 1, the scroll listener
     * adds 1, each reply overwrites it with the page the server reports, and a failed post steps
     * it back by one when above 1.
     */
    private int page;
    /**
     * Passed to the adapter by initAreaView; true only when both the stored Vip flag and the
     * stored VipPrice flag are true.
     */
    private boolean showVIPPrice=true;
    private boolean VIPPrice;
    /*
     *
     * 0=个零 1=团购 -1=查询所有
     * 默认-2
     * */
    private int isGroup;
    
    /**
     * orderBy value for the request; it starts as "new", the same value the first sort button
     * sets.
     */
    private String smartSort="new";
    /**
     * Direction switch for the price sort: negative makes the next price tap sort ascending,
     * positive descending. It is negated after each price tap, and the other sort buttons set it
     * back to -1, so price sorting restarts ascending after any other sort.
     */
    private int flag=-1;

    @Override
    public void initView() {
        page=1;
        tv_sort_1.setOnClickListener(this);
        tv_sort_2.setOnClickListener(this);
        tv_sort_3.setOnClickListener(this);
        ll_sort_4.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        tv_message.setOnClickListener(this);
        tv_groupType.setOnClickListener(this);
        tv_single.setOnClickListener(this);
        tv_group.setOnClickListener(this);
        tv_shop_home.setOnClickListener(this);
        ll_search.setOnClickListener(this);
        mkindId=getIntent().getStringExtra("kindId");
        yyjlId=getIntent().getStringExtra("yyjlId");
        // -2 when the extra is absent, which keeps isGroup out of the request, since
        // getNetProsData only sends values above -2.
        isGroup=getIntent().getIntExtra("isGroup",-2);
        customerService = getIntent().getStringExtra("customerService");
        brandProductAdapter = new BrandProductAdapter(this);
        index_gridview.setAdapter(brandProductAdapter);
        brandProductAdapter.setCustomerService(customerService);
        // Runs after the adapter is created, so the VIP price setting reaches it.
        initAreaView();
        brandProductAdapter.setIsFws(2);//辅助材料
        index_gridview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Acts only when scrolling stops with the last row visible; e.g. with
                    // pageTotal 3 and page 2 this requests page 3, and at page 3 the page + 1 <=
                    // pageTotal test blocks any further request.
                    if (view.getLastVisiblePosition() == view.getCount() - 1 && hasMoreData && page + 1 <= pageTotal) {
                        page++;
                        getNetProsData();
                    }
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    public void initData() {
        // First load uses page 1 from initView, orderBy "new" and the filters read from the
        // intent.
        getNetProsData();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_sort_1:
                // resetView turns all four sort labels and both price arrows black and re-enables
                // paging; only then is the chosen label turned red.
                resetView();
                tv_sort_1.setTextColor(getResources().getColor(R.color.new_red));
                flag=-1;
                smartSort="new";
                page=1;
                getNetProsData();
                break;
            case R.id.tv_sort_2:
                resetView();
                tv_sort_2.setTextColor(getResources().getColor(R.color.new_red));
                flag=-1;
                smartSort="outTotal  desc";
                page=1;
                getNetProsData();
                break;
            case R.id.tv_sort_3:
                resetView();
                tv_sort_3.setTextColor(getResources().getColor(R.color.new_red));
                flag=-1;
                smartSort="selectTotal desc";
                page=1;
                getNetProsData();
                break;
            case R.id.ll_sort_4:
                resetView();
                tv_sort_4.setTextColor(getResources().getColor(R.color.new_red));
                // Trace: flag starts at -1, so the first tap sorts by price ascending with the up
                // arrow red and flips flag to 1; a second tap sorts descending and flips it back
                // to -1.
                if (flag>0) {
                    iv_top.setImageResource(R.drawable.lowtoup_black);
                    iv_bottom.setImageResource(R.drawable.uptolow_red);
                    smartSort="priceRetail desc";
                    page=1;
                    getNetProsData();
                } else {
                    iv_top.setImageResource(R.drawable.lowtoup_red);
                    iv_bottom.setImageResource(R.drawable.uptolow_black);
                    smartSort="priceRetail asc";
                    page=1;
                    getNetProsData();
                }
                flag *= -1;
                break;
            case  R.id.ll_search:
                Intent intent=new Intent(context,SearchActivity.class);
                intent.putExtra("type",0);
                intent.putExtra("yyjlId",yyjlId);
                intent.putExtra("isFws",2);//辅助材料
                startActivity(intent);
                break;
            // The single and group tabs send isGroup 0 and 1 and mark the active tab through its
            // selected state.
            case R.id.tv_single:
                tv_single.setSelected(true);
                tv_group.setSelected(false);
                page=1;
                isGroup=0;
                getNetProsData();
                break;
            case R.id.tv_group:
                tv_group.setSelected(true);
                tv_single.setSelected(false);
                page=1;
                isGroup=1;
                getNetProsData();
                break;
            case R.id.tv_shop_home:
                finish();
                break;
            // Lists both kinds by sending -1 and deselecting both tabs; unlike the default -2,
            // this value is included in the request.
            case R.id.tv_groupType:
                page=1;
                isGroup=-1;
                getNetProsData();
                tv_group.setSelected(false);
                tv_single.setSelected(false);
                break;
            case  R.id.tv_message:
                IMChatActivity.startChat(context,customerService,"客服");
                break;
            default:
                break;
        }

    }
    /**
     * Posts the current page, sort and filter, then fills the grid from the reply. The loading
     * dialog shown here is dismissed either in the callback or when the post throws.
     */
    private void getNetProsData() {
        showLoadingDialog();
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String backData) {
                dismissLoadingDialog();
                RecProductPageInfo productPageInfo = GsonUtils.jsonToBean(backData, RecProductPageInfo.class, DistributionMallMaterialActivity.this);
                if (productPageInfo != null) {
                    // The server's page values replace the local ones, so the next scroll request
                    // continues from the page actually returned.
                    pageTotal = productPageInfo.data.page.pagetotal;
                    page = productPageInfo.data.page.page;
                    // A first page replaces everything, so the list is cleared even when the reply
                    // has no product array; the grid then stays empty and the no-data text
                    // appears.
                    if (page == 1) {
                        brandProductAdapter.getList().clear();
                    }
                    if (productPageInfo.data.pros != null) {
                        if (page > 1) {//判断页数如果大于1
                            brandProductAdapter.getList().addAll(productPageInfo.data.pros);
                            // e.g. page 3 of 3 with 5 items keeps this true; only an empty last
                            // page makes it false, and the pageTotal test in the scroll listener
                            // stops paging in either case.
                            hasMoreData = page != pageTotal || productPageInfo.data.pros.size() != 0;
                        } else {
                            hasMoreData = true;
                            brandProductAdapter.setList(productPageInfo.data.pros);
                        }
                    }
                    brandProductAdapter.notifyDataSetChanged();
                }
                // Runs even when parsing failed, so a bad reply keeps the previous rows and sets
                // the empty-state text from them.
                if (brandProductAdapter.getList().size() > 0) {
                    tv_noData.setVisibility(View.GONE);
                } else {
                    tv_noData.setVisibility(View.VISIBLE);
                }
            }
        });
        String url = RequestUrlPaths.BASE_URL_PATH + "getMallIndexBrandPros.html";//接口地址
        //请求参数
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", SPManager.getString(this, "token", ""));
        map.put("page", page + "");
        map.put("kindId",mkindId);
        map.put("orderBy",smartSort);
        // yyjlId is optional and left out when absent or empty.
        if (!TextUtils.isEmpty(yyjlId)){
            map.put("yyjlId",yyjlId);
        }
        if (isGroup>-2) {
            map.put("isGroup",String.valueOf(isGroup));
        }
        try {
            util.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
            dismissLoadingDialog();
            // Undoes the scroll listener's increment, so the same page is asked for again on the
            // next scroll to the end.
            if (page > 1) {
                page--;
            }
        }
    }
    private void initAreaView() {
        // VIP prices are shown only when the user is VIP and has the VipPrice setting on; a
        // non-VIP user never sees them, whatever VipPrice holds.
        VIPPrice=SPManager.getBoolean(this,"VipPrice",false);
        boolean VIP=SPManager.getBoolean(this, "Vip", false);
        if (VIP) {
            showVIPPrice=VIPPrice;
        } else {
            showVIPPrice=false;
        }
        if (brandProductAdapter!=null){
            brandProductAdapter.setShowVIPPrice(showVIPPrice);
        }
    }
      private void resetView() {
        // Cleared here so that a new sort order starts with paging allowed again.
        hasMoreData=true;
        tv_sort_1.setTextColor(getResources().getColor(R.color.text_black));
        tv_sort_2.setTextColor(getResources().getColor(R.color.text_black));
        tv_sort_3.setTextColor(getResources().getColor(R.color.text_black));
        tv_sort_4.setTextColor(getResources().getColor(R.color.text_black));
        iv_top.setImageResource(R.drawable.lowtoup_black);
        iv_bottom.setImageResource(R.drawable.uptolow_black);
    }
}
