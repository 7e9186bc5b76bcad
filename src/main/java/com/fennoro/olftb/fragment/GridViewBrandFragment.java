/*
 * Loads the products for one kindId page by page from getIndexBrandPros.html and shows them in a
 * list with a pull-to-refresh and a back-to-top button. onCreateView sends page 1, and
 * processProsData either builds a new adapter (page 1) or appends to the existing one. The scroll
 * listener raises the page field and requests the next page until pageTotal is reached, then
 * attaches a "no more data" footer. On each resume, onResume checks two stored flags and switches
 * the adapter's VIP price display when their combination changes.
 */
package com.fennoro.olftb.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.MyBrandGridAdapter;
import com.fennoro.olftb.bean.jsonbean.RecProductPageInfo;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DeviceUtils;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GridViewBrandFragment extends Fragment {

    private String token;

    @ViewInject(R.id.id_grid_brand_list)
    private ListView listView;
    private String mUrl;

    @ViewInject(R.id.layout_nodata)
    LinearLayout layout_nodata;

    /**
     * Holds the most recently parsed reply. pageTotal is taken from it after every successful
     * parse.
     */
    private RecProductPageInfo newIndexPageInfo;
    private List<RecProductPageInfo.ProductItem> newIndexPageInfoList;
    @ViewInject(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    private MyBrandGridAdapter myNewsAdapter;
    private int page;// 当前的页码数
    /**
     * Set from each parsed reply, and compared with page + 1 by the scroll listener to decide
     * whether to load more.
     */
    private int pageTotal;
    private View view;
    @ViewInject(R.id.back_top)
    private ImageView back_top;

    private View notMoredata;
    private boolean VIPPrice;

    private String mkindId;
    /**
     * Starts as true, so on the first resume the adapter is updated only if the stored flags do
     * not both hold.
     */
    private boolean showVIPPrice = true;

    /**
     * Only kindId is kept; the context and string arguments are ignored. kindId is also kept in the
     * arguments, which onCreateView reads, as the system recreates fragments through the
     * no-argument constructor.
     */
    @SuppressLint("ValidFragment")
    public GridViewBrandFragment(String kindId, Context context) {
        mkindId = kindId;
        Bundle arguments = new Bundle();
        arguments.putString("kindId", kindId);
        setArguments(arguments);
    }

    /**
     * Behaves the same as the two-argument constructor, and the extra string argument is ignored.
     */
    @SuppressLint("ValidFragment")
    public GridViewBrandFragment(String kindId, Context context, String s) {
        mkindId = kindId;
        Bundle arguments = new Bundle();
        arguments.putString("kindId", kindId);
        setArguments(arguments);
    }

    public GridViewBrandFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        initAreaView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.layout_grid_brand_fragment, null);
        ViewUtils.inject(this, view);
        // If the inflated view has a parent, it is detached here so that it can be returned as the
        // fragment's root.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        // The token is read once per view creation, so later requests reuse this value.
        token = SPManager.getString(getActivity(), "token", "");
        // kindId is read again from the arguments, because a fragment recreated through the
        // no-argument constructor has no mkindId set.
        mkindId = getArguments().getString("kindId");
        notMoredata = inflater.inflate(R.layout.layout_notmoredata, null);
        page = 1;
        // 初始化ListView
        initListView();
        // 初始化数据
        getNetProsData(1);
        back_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listView.smoothScrollToPosition(0);
                // A single smooth scroll is re-issued every 100 ms until the first visible
                // position reaches 0, and then the runnable stops posting itself.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listView.getFirstVisiblePosition() > 0) {
                            listView.smoothScrollToPosition(0);
                            handler.postDelayed(this, 100);
                        }
                    }
                }, 100);
            }
        });
        // 下拉刷新
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the page field matters, because processProsData reads the field and
                // not the page it was requested with.
                page = 1;
                getNetProsData(1);
            }
        });
        return view;
    }

    /**
     * The VIP price shows only when both "VipPrice" and "Vip" are stored as true. The adapter is
     * redrawn only when that combination differs from the current showVIPPrice.
     */
    private void initAreaView() {
        VIPPrice = SPManager.getBoolean(getActivity(), "VipPrice", false);
        boolean vip = SPManager.getBoolean(getActivity(), "Vip", false);
        boolean flag = VIPPrice && vip;
        if (flag != showVIPPrice) {
            showVIPPrice = flag;
            if (myNewsAdapter != null) {
                myNewsAdapter.setShowVIPPrice(showVIPPrice);
                myNewsAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 联网获取商品数据
     */
    private void getNetProsData(final int page) {
        // Only page-1 loads show the spinner, and they disable the swipe gesture so that another
        // pull cannot start while the load runs.
        if (page == 1) {
            swipeRefreshLayout.setEnabled(false);
            swipeRefreshLayout.setRefreshing(true);
        }
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                processProsData(json);
            }
        });
        mUrl = RequestUrlPaths.BASE_URL_PATH + "getIndexBrandPros.html";
        Map<String, String> params = new HashMap<String, String>();
        // 封装参数
        params.put("token", token);
        params.put("page", page + "");
        params.put("kindId", mkindId);
        try {
            httpClientUtil.postRequest(mUrl, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拿到json，解析，拿到数据，填充ListView
     *
     * @param json
     */
    private void processProsData(String json) {
        // This method checks the page field, which the scroll listener or refresh has already set
        // to the requested page.
        if (newIndexPageInfo != null) {
            newIndexPageInfo = null;
        }
        newIndexPageInfo = GsonUtils.jsonToBean(json,
                RecProductPageInfo.class, getActivity());
        newIndexPageInfoList = null;

        // If parsing fails or data is missing, the list and pageTotal are left unchanged. The
        // spinner is still cleared after the same 1000 ms delay.
        if (newIndexPageInfo == null || newIndexPageInfo.data == null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setEnabled(true);
                }
            }, 1000);
            return;
        }
        newIndexPageInfoList = newIndexPageInfo.data.pros;
        // The empty placeholder shows only when page 1 has no products. A later empty page hides
        // it.
        if (page == 1 && (newIndexPageInfoList == null || newIndexPageInfoList.size() == 0)) {
            layout_nodata.setVisibility(View.VISIBLE);
        } else {
            layout_nodata.setVisibility(View.GONE);
        }
        if (newIndexPageInfoList != null) {
            // Later pages are added to the adapter's own list. Page 1 builds a new adapter, which
            // drops the earlier rows, and hides back_top.
            if (page > 1) {
                List<RecProductPageInfo.ProductItem> mlist = myNewsAdapter.getMlist();
                mlist.addAll(newIndexPageInfoList);
                myNewsAdapter.setMlist(mlist);
                myNewsAdapter.notifyDataSetChanged();

            } else {
                myNewsAdapter = new MyBrandGridAdapter(getActivity(),
                        newIndexPageInfoList, showVIPPrice);
                myNewsAdapter.setIsFws(0);
                listView.setAdapter(myNewsAdapter);
                back_top.setVisibility(View.GONE);
            }
        } else {
            back_top.setVisibility(View.GONE);
        }
        // pageTotal is set from this reply, so the next end-of-list check uses the latest total.
        pageTotal = newIndexPageInfo.data.page.pagetotal;
        // The spinner is hidden and swiping re-enabled after a fixed 1000 ms, whichever page was
        // loaded.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);

                swipeRefreshLayout.setEnabled(true);
            }
        }, 1000);
    }

    /**
     * 初始化ListView
     */
    private void initListView() {
        listView.setPadding(DeviceUtils.dip2px(getActivity(), 8), DeviceUtils
                .dip2px(getActivity(), 8), DeviceUtils.dip2px(getActivity(), 8), 0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            Intent intent;

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // State 0 is SCROLL_STATE_IDLE, so this logic runs only after scrolling stops.
                if (scrollState == 0) {
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {

                        // With pageTotal 3 and page 3, page + 1 = 4 > 3, so the footer is attached
                        // once and no request is sent. With page 2, page becomes 3 and page 3 is
                        // requested.
                        if (page + 1 > pageTotal) {
                            if (listView.getFooterViewsCount() == 0) {
                                listView.addFooterView(notMoredata);
                            }
                        } else {
                            page = page + 1;
                            getNetProsData(page);
                            if (page >= 2) {
                                back_top.setVisibility(View.VISIBLE);
                            } else {
                                back_top.setVisibility(View.GONE);
                            }
                        }
                    }
                    // This runs after the paging branch, so its setting of back_top is the one
                    // that remains. The button shows whenever the last visible position is beyond
                    // 2.
                    if (view.getLastVisiblePosition() > 2) {
                        back_top.setVisibility(View.VISIBLE);
                    } else {
                        back_top.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
    }
}
