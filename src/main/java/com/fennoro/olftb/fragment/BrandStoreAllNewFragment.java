/*
 * Shows a brand's product grid next to a category list, filtered by category and ordered by one of
 * four sort tabs. initData reads the brand code and isFws from the arguments, decides whether VIP
 * prices are shown, and wires up the tabs and scroll listener. load then fetches the brand's
 * categories and, when any come back, the first page of products with an empty category id.
 * Category taps, sort taps and reaching the scroll bottom all call getNetData using the shared
 * page, order and category fields. processData then replaces or appends the grid's items, while
 * hasMoreData blocks bottom-triggered paging during a product request.
 */
package com.fennoro.olftb.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.PpAdapter;
import com.fennoro.olftb.adapter.ProductAdapter;
import com.fennoro.olftb.bean.jsonbean.GetBrandOnlinePros;
import com.fennoro.olftb.bean.jsonbean.GetClassifyList;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DataUtil;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.MyGridView;
import com.fennoro.olftb.view.MyScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrandStoreAllNewFragment extends BaseFragment implements View.OnClickListener {

    /**
     * These views are filled by ViewUtils.inject in initView, so they are null until initView has
     * run.
     */
    @ViewInject(R.id.ll_sort_4)
    private LinearLayout ll_sort_4;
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
    @ViewInject(R.id.index_gridview)
    private MyGridView index_gridview;
    @ViewInject(R.id.ll_nodata)
    private LinearLayout ll_nodata;
    @ViewInject(R.id.tv_notMoredata)
    private TextView tv_notMoredata;

    @ViewInject(R.id.scrollView)
    private MyScrollView scrollView;
    /**
     * 当前页码
     */
    int page;
    /**
     * Page total from the last product response that carried page data; it stays 0 until then,
     * which keeps the no-more text hidden in onBottom.
     */
    int pageTotal;
    /**
     * Sent as orderBy; each sort tab sets its own value, and initData starts with the same order
     * the second tab uses.
     */
    private String smartSort = "";
    /**
     * False while a product request is being sent or awaited, so onBottom cannot start a second
     * one; set back to true when a response arrives or when sending throws.
     */
    private boolean hasMoreData = true;
    /**
     * Price sort direction: at -1 the next price tap sorts ascending, at 1 descending. Each price
     * tap flips it, and the other tabs reset it to -1.
     */
    private int flag = -1;

    private List<GetBrandOnlinePros.Pro> searchProductList;
    private GetBrandOnlinePros searchProduct;
    private ProductAdapter adapter;
    private String brandCode;
    /**
     * When 1, product and category requests carry isFws=1; it is also passed to the product
     * adapter.
     */
    private int isFws;
    private boolean showVIPPrice = true; // 是否显示VIP价格

    private PpAdapter ppAdapter;

    @ViewInject(R.id.fenglei_listview)
    private ListView fenglei_listview;

    /**
     * List handed to the category adapter; onItemClick reads category ids from it by position.
     */
    private List<GetClassifyList.Classify> list;
    private String classify;
    /**
     * Category id sent as kindItemItemId; it stays empty until a category with a non-empty id is
     * tapped.
     */
    private String kindItemItemId = "";
    private List<GetClassifyList.Classify> classifies = new ArrayList<GetClassifyList.Classify>();


    public static BrandStoreAllNewFragment newInstance(Bundle bundle) {

        BrandStoreAllNewFragment fragment = new BrandStoreAllNewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_brandstore_all_new, null);
        ViewUtils.inject(this, view);
        list = new ArrayList<GetClassifyList.Classify>();

        ppAdapter = new PpAdapter(ct,list);
        fenglei_listview.setAdapter(ppAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        isFws = bundle.getInt("isFws");
        brandCode = bundle.getString("brandCode");
        // VIP prices are shown only to VIP users, and only when the VipPrice preference (default
        // true) is on; non-VIP users never see them.
        boolean vipPrice = SPManager.getBoolean(ct,
                "VipPrice", true);
        boolean vip = SPManager.getBoolean(ct,
                "Vip", false);
        if (vip == false) {
            showVIPPrice = false;
        } else {
            showVIPPrice = vipPrice;
        }

        // 添加产品列表
        searchProductList = new ArrayList<GetBrandOnlinePros.Pro>();
        adapter = new ProductAdapter(getActivity(), searchProductList,
                showVIPPrice);
        index_gridview.setAdapter(adapter);
        adapter.setIsFws(isFws);

        tv_sort_1.setOnClickListener(this);
        tv_sort_2.setOnClickListener(this);
        tv_sort_3.setOnClickListener(this);
        ll_sort_4.setOnClickListener(this);

        scrollView.setOnBorderListener(new MyScrollView.OnBorderListener() {
            @Override
            public void onBottom() {
                // Example: on page 5 of 5, 6 > 5, so no request is made and the no-more text
                // appears; with a page total of 0 (nothing loaded yet) nothing is shown.
                if (hasMoreData) {
                    if (page + 1 > pageTotal) {
                        if (pageTotal != 0) {
                            tv_notMoredata.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // The page is advanced before the request, and the current category filter
                        // is kept.
                        page++;
                        getNetData(kindItemItemId);
                    }
                }
            }

            @Override
            public void onTop() {
            }
        });


        smartSort = "publishaorder asc,outTotal desc";
        // load chains into the first product request, so no products are requested if no
        // categories come back.
        load();

        fenglei_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A tap highlights the row, switches the filter to that row's id (or empty), and
                // restarts at page 1 with the no-more text hidden.
                ppAdapter.changeSelected(position);
                if(!TextUtils.isEmpty(list.get(position).id)){
                    kindItemItemId =list.get(position).id;
                }else {
                    kindItemItemId = "";
                }
                page = 1;
                tv_notMoredata.setVisibility(View.GONE);
                getNetData(kindItemItemId);

            }
        });
    }


    @Override
    public void onClick(View v) {
        // Each tab clears all tab styles through resetView, highlights itself, sets its order and
        // restarts at page 1 with the current category.
        switch (v.getId()) {
            case R.id.tv_sort_1:
                resetView();
                tv_sort_1.setTextColor(getResources().getColor(
                        R.color.new_red));
                flag = -1;
                smartSort = "publishTime desc,createTime desc";
                page = 1;
                getNetData(kindItemItemId);
                break;
            case R.id.tv_sort_2:
                resetView();
                tv_sort_2.setTextColor(getResources().getColor(
                        R.color.new_red));
                flag = -1;
                smartSort = "publishaorder asc,outTotal desc";
                page = 1;
                getNetData(kindItemItemId);
                break;
            case R.id.tv_sort_3:
                resetView();
                tv_sort_3.setTextColor(getResources().getColor(
                        R.color.new_red));
                flag = -1;
                smartSort = "selectTotal desc";
                page = 1;
                getNetData(kindItemItemId);
                break;
            case R.id.ll_sort_4:
                resetView();
                tv_sort_4.setTextColor(getResources().getColor(
                        R.color.new_red));
                // Example: flag starts at -1, so the first price tap sorts ascending and flips
                // flag to 1; the next tap sorts descending and flips it back to -1.
                if (flag > 0) {
                    iv_top.setImageResource(R.drawable.lowtoup_black);
                    iv_bottom.setImageResource(R.drawable.uptolow_red);
                    smartSort = "priceRetail desc";
                    page = 1;
                    getNetData(kindItemItemId);
                } else {
                    iv_top.setImageResource(R.drawable.lowtoup_red);
                    iv_bottom.setImageResource(R.drawable.uptolow_black);
                    smartSort = "priceRetail asc";
                    page = 1;
                    getNetData(kindItemItemId);
                }
                flag *= -1;
                break;

            default:
                break;
        }
    }


    /**
     * 获得品牌一级分类名称
     */
    private void load() {
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(
                new OnGetResponseData() {
                    @Override
                    public void OnGetData(String json) {
                        dismissLoadingDialog();
                        GetClassifyList bean = GsonUtils.jsonToBean(json,
                                GetClassifyList.class, getActivity());
                        if (bean != null) {
                            if (bean.data != null) {
                                if (bean.data.classifys != null
                                        && bean.data.classifys.size() > 0) {
                                    // The categories go to the category adapter and the first
                                    // one's id is kept in classify. Page 1 is then requested with
                                    // an empty category id.
                                    classifies = bean.data.classifys;
                                    if (classifies.size() >= 0) {
                                        classify = classifies.get(0).id;
                                        ppAdapter.upDateRes(classifies);
                                        page = 1;
                                        getNetData("");
                                    }
                                }
                            }
                        }
                    }
                });

        try {
            String requestURL = RequestUrlPaths.BASE_URL_PATH+"getsortingsnew.html";
            HashMap<String, String> params = new HashMap<String, String>();
            String token = SPManager.getString(ct, "token",
                    "");
            params.put("token", token);

            params.put("brandCode", brandCode);
            if (isFws == 1) {
                params.put("isFws", "1");
            }

            httpClientUtil.postRequest(requestURL, params);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Besides resetting tab colors and arrows, this re-enables paging and hides the no-data and
     * no-more views, since every caller starts a fresh page 1 load.
     */
    private void resetView() {

        hasMoreData = true;
        tv_sort_1.setTextColor(getResources().getColor(R.color.text_black));
        tv_sort_2.setTextColor(getResources().getColor(R.color.text_black));
        tv_sort_3.setTextColor(getResources().getColor(R.color.text_black));
        tv_sort_4.setTextColor(getResources().getColor(R.color.text_black));
        iv_top.setImageResource(R.drawable.lowtoup_black);
        iv_bottom.setImageResource(R.drawable.uptolow_black);
        ll_nodata.setVisibility(View.GONE);
        tv_notMoredata.setVisibility(View.GONE);
    }

    private void getNetData(String kindItemItemId) {

        // A fresh first page scrolls back to the top before its items arrive.
        if (page == 1) {
            scrollView.smoothScrollTo(0, 0);
        }
        // Blocks onBottom until processData or the catch below turns paging back on.
        hasMoreData = false;
        HttpClientUtil httpClientUtil = new HttpClientUtil(
                new OnGetResponseData() {
                    @Override
                    public void OnGetData(String json) {
                        processData(json);
                    }
                });
        String requestURL = RequestUrlPaths.BASE_URL_PATH + "getBrandOnlineProsnew.html";
        Map<String, String> params = new HashMap<String, String>();
        String token = SPManager.getString(ct, "token",
                "");
        params.put("token", token);
        params.put("sortString", "");
        params.put("kindItemItemId", kindItemItemId);
        params.put("orderBy", DataUtil.clearNullStr(smartSort));
        params.put("page", page + "");
        params.put("brandCode", brandCode);
        // Asks for 16 products per page; isFws is always sent here, as 1 or 0.
        params.put("pagecount", "16");
        if (isFws == 1) {
            params.put("isFws", "1");
        } else {
            params.put("isFws", "0");
        }
        try {
            httpClientUtil.postRequest(requestURL, params);
        } catch (Exception e1) {
            e1.printStackTrace();
            hasMoreData = true;
        }
    }


    /**
     * Applies a product response for the current page field. If parsing yields no data, the grid
     * is left unchanged but paging is turned back on.
     */
    private void processData(String json) {
        hasMoreData = true;
        if (searchProduct != null) {
            searchProduct = null;
        }

        searchProduct = GsonUtils.jsonToBean(json, GetBrandOnlinePros.class, getActivity());

        if (searchProduct != null && searchProduct.data != null) {
            searchProductList = searchProduct.data.pros;
            if (searchProduct.data.pageMap != null) {
                // Without page data in the response, the previous page total is kept.
                pageTotal = searchProduct.data.pageMap.pagetotal;
            }
           
            // On page 1 the no-data icon follows whether any items came back, and the adapter's
            // list is cleared before the new items replace it.
            if (page == 1) {
                if (searchProductList == null
                        || searchProductList.size() == 0) {
                    ll_nodata.setVisibility(View.VISIBLE);// 显示无数据图标
                } else {
                    ll_nodata.setVisibility(View.GONE);// 隐藏无数据图标
                }
                adapter.getList().clear();
            }
          
            if (searchProductList != null) {
                if (page > 1) {
                    // 把上拉加载得到的商品加入adapter.list
                    List<GetBrandOnlinePros.Pro> currentList = adapter.getList();
                    currentList.addAll(searchProductList);
                    adapter.setList(currentList);
                    hasMoreData = true;

                    // Example: with a page total of 4, page 4 returning zero items shows the
                    // no-more text and keeps paging blocked. Page 4 with items leaves paging on,
                    // and onBottom then finds 5 > 4.
                    if (page == pageTotal && searchProductList.size() == 0 ) {
                        tv_notMoredata.setVisibility(View.VISIBLE);
                        hasMoreData = false;
                    }
                } else {
                    hasMoreData = true;
                    adapter.setList(searchProductList);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }


}
