/*
 * Shows one brand's details and a paged list of its products, fetched from the server with request
 * type "3". initView builds a pull-to-refresh list in code: pulling down reloads page 1, and the
 * next-page callback requests currentPage + 1. initData reads the "brandCode" extra and loads page
 * 1. Every response goes through processData, which fills the brand fields, replaces or appends
 * the adapter's rows depending on mIsStart, records the page the server returned and tells the
 * list whether more pages remain. Tapping a row opens ProductMangerDetailActivity with that
 * product's proId.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.ProductStoreListAdapter;
import com.fennoro.olftb.bean.jsonbean.MyProductList;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DataUtil;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.DeviceUtils;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;
import com.fennoro.olftb.view.pulltorefresh.PullToRefreshBase;
import com.fennoro.olftb.view.pulltorefresh.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *品牌下所有产品界面
 */
@ContentView(R.layout.product_checked_list)
public class ProductStoreActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;

    @ViewInject(R.id.bottom_rl)
    private RelativeLayout bottom_rl;

    @ViewInject(R.id.load_content)
    private FrameLayout load_content;

    @ViewInject(R.id.product_checked_list_content)
    private FrameLayout product_checked_list_content;

    @ViewInject(R.id.brand_code_value)   //品牌编号
    private TextView brand_code_value;

    @ViewInject(R.id.brand_name_value)   //品牌名称
    private TextView brand_name_value;

    @ViewInject(R.id.user_name_value)   //责任人
    private TextView user_name_value;

    @ViewInject(R.id.phone_value)   //电话
    private TextView phone_value;

    private boolean hasMoreData = true;

    private ProductStoreListAdapter productStoreListAdapter;

    private PullToRefreshListView mPullListView;

    private ListView mListView;

    private boolean mIsStart = true;  //是否刷新

    private int currentPage;  //当前页

    private MyProductList myProductList;

    private String brandCode;  //品牌编号

    @Override
    public void initView() {
        // The layout's bottom bar is hidden here because nothing on this screen uses it.
        bottom_rl.setVisibility(View.GONE);
        back_ll.setOnClickListener(this);
        //刷新
        mPullListView = new PullToRefreshListView(this);
        // The refreshable list is created in code and added into the layout's placeholder frame,
        // so it exists only after initView has run.
        product_checked_list_content.addView(mPullListView);
        // Pull-up loading is turned off and scroll loading is turned on, so the next page is
        // requested by reaching the end of the list rather than by a pull gesture; both still
        // arrive through onPullUpToRefresh.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        mListView = mPullListView.getRefreshableView();
        // The 1dp divider is converted to pixels for the current screen density.
        mListView.setDividerHeight(DeviceUtils.dip2px(this, 1));
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setHorizontalScrollBarEnabled(false);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(ProductStoreActivity.this, ProductMangerDetailActivity.class);
                // The tapped row's proId, looked up by position in the adapter's list, is passed
                // as the "id" extra.
                intent.putExtra("id", productStoreListAdapter.getList().get(position).proId);
                startActivity(intent);
            }
        });
        //刷新
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (NetWorkUtil.isNetWork(ProductStoreActivity.this)) {
                    // A true mIsStart tells processData to replace the rows instead of appending
                    // them.
                    mIsStart = true;
                    //当前获取第1页
                    getNetData(1);
                } else {
                    // Offline, both indicators are closed so the list does not stay stuck in its
                    // loading state.
                    mPullListView.onPullDownRefreshComplete();
                    mPullListView.onPullUpRefreshComplete();
                    Toast.makeText(ProductStoreActivity.this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (NetWorkUtil.isNetWork(ProductStoreActivity.this)) {
                    // A false mIsStart makes processData append; after page 2 has loaded,
                    // currentPage is 2, so page 3 is requested.
                    mIsStart = false;
                    //获取下一页
                    getNetData(currentPage + 1);
                } else {
                    Toast.makeText(ProductStoreActivity.this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
                    mPullListView.onPullDownRefreshComplete();
                    mPullListView.onPullUpRefreshComplete();
                }
            }
        });
    }

    @Override
    public void initData() {
        brandCode = getIntent().getStringExtra("brandCode");
        // Without a brand code nothing is requested and the list stays empty.
        if (!TextUtils.isEmpty(brandCode)) {
            // The loading overlay stays visible until processData or a failed request hides it.
            load_content.setVisibility(View.VISIBLE);
            if (NetWorkUtil.isNetWork(this)) {
                mIsStart = true;
                //当前获取第1页
                getNetData(1);
            } else {
                load_content.setVisibility(View.GONE);
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
                Toast.makeText(this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Posts the paged product query and hands the response string to processData through the
     * callback; 15 rows are asked for per page.
     */
    private void getNetData(int page) {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {

            @Override
            public void OnGetData(String result) {
                processData(result);
            }
        });

        String url = "https://www.server.example/app/getBrandPros.html";  //访问地址
        Map<String, String> datas = new HashMap<String, String>();
        // The token is read from shared preferences and falls back to an empty string when none is
        // stored.
        datas.put("token", SPManager.getString(this, "token", ""));
        datas.put("type", "3");
        datas.put("brandCode", DataUtil.clearNullStr(brandCode));
        datas.put("page", page + "");
        datas.put("pagecount", "15");
        try {
            httpClientUtil.postRequest(url, datas);
        } catch (Exception e) {
            load_content.setVisibility(View.GONE);
            mPullListView.onPullDownRefreshComplete();
            mPullListView.onPullUpRefreshComplete();
            e.printStackTrace();
        }
    }

    /**
     * If parsing gives null, a server error toast is shown; if data is null, the rows are left
     * unchanged; either way the indicators are still cleared at the end.
     */
    private void processData(String result) {
        if (myProductList != null) {
            myProductList = null;
        }
        //处理数据
        myProductList = GsonUtils.jsonToBean(result, MyProductList.class, this);
        if (myProductList == null) {
            Toast.makeText(this, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
        } else {
            if (myProductList.data != null) {
                brand_code_value.setText(myProductList.data.brand.brandCode);
                brand_name_value.setText(myProductList.data.brand.brandName);
                user_name_value.setText(myProductList.data.brand.name);
                phone_value.setText(myProductList.data.brand.phone);
                // The first usable response creates the adapter from its page; later responses
                // reuse the adapter and take the mIsStart branch.
                if (productStoreListAdapter == null) {
                    productStoreListAdapter = new ProductStoreListAdapter(this, myProductList.data.pros);   //获取list
                    mListView.setAdapter(productStoreListAdapter);
                    setLastUpdateTime();
                } else {
                    if (!mIsStart) {
                        // The new rows are added to the adapter's own list, which is then set
                        // back; for example, 15 rows plus a 15-row page gives 30.
                        List<MyProductList.Product> list = productStoreListAdapter.getList();
                        for (MyProductList.Product pro : myProductList.data.pros) {
                            list.add(pro);
                        }
                        productStoreListAdapter.setList(list);
                    } else {
                        // A refresh replaces the whole list, dropping any pages appended before
                        // it.
                        productStoreListAdapter.setList(myProductList.data.pros);
                        setLastUpdateTime();
                    }
                    productStoreListAdapter.notifyDataSetChanged();
                }
                //当前页
                currentPage = myProductList.data.page.page;

                // currentPage is the page number the server reports, not the one requested; for
                // example, page 3 with pagetotal 3 stops further loading.
                if (myProductList.data.page.pagetotal == currentPage) {    //已经是最后一页
                    hasMoreData = false;
                } else {
                    hasMoreData = true;
                }
            }
        }
        // These steps run after every response, usable or not; when the response is unusable,
        // hasMoreData keeps its previous value.
        load_content.setVisibility(View.GONE);
        mPullListView.onPullDownRefreshComplete();
        mPullListView.onPullUpRefreshComplete();
        mPullListView.setHasMoreData(hasMoreData);
    }

    private void setLastUpdateTime() {
        String text = DateUtil.getTimeByCurrentTime(System.currentTimeMillis());
        mPullListView.setLastUpdatedLabel(text);
    }

    @Override
    public void onClick(View v) {
        // Only the back row is handled, and it closes the screen.
        switch (v.getId()) {
            case R.id.back_ll:
                this.finish();
                break;
        }
    }
}
