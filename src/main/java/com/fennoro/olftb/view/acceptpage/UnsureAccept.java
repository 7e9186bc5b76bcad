/*
 * Shows the acceptance orders that are waiting for confirmation, loaded from the backend fifteen
 * per page into a pull-to-refresh list. initData and a pull-down load page 1 and replace the rows,
 * while the pull-up callback loads currentPage + 1 and appends them. mIsStart tells processData
 * which of the two to do. A row reports an action through onOrderClickListener; type 1 first asks
 * for a forecast finish date in a popup, then handleOrder posts the action and processHandleOrder
 * drops the row on success. The Context must be an AcceptManagerActivity, because it is cast to
 * one for parsing and for the popup.
 */
package com.fennoro.olftb.view.acceptpage;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.AcceptDetailActivity;
import com.fennoro.olftb.activity.AcceptManagerActivity;
import com.fennoro.olftb.adapter.UnsureAcceptListAdapter;
import com.fennoro.olftb.bean.jsonbean.AcceptList;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.interfaces.OnOrderClickListener;
import com.fennoro.olftb.interfaces.OnWheelChoseClickListener;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DataUtil;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.DeviceUtils;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;
import com.fennoro.olftb.view.BasePage;
import com.fennoro.olftb.view.MenuTimeWithDayPop;
import com.fennoro.olftb.view.pulltorefresh.PullToRefreshBase;
import com.fennoro.olftb.view.pulltorefresh.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 待确认验收单界面
 *
 */
public class UnsureAccept extends BasePage {
    //产线匹配列表内容FrameLayout
    private FrameLayout product_match_list_content;
    //加载数据
    private FrameLayout load_content;
    //ListView
    private PullToRefreshListView mPullListView;
    /**
     * Inner list of mPullListView; a tapped item's position is used directly as an index into the
     * adapter's rows.
     */
    private ListView mListView;
    /**
     * Passed to the list after every response. It becomes false once the loaded page reaches the
     * server's page total, and each pull-down refresh resets it to true.
     */
    private boolean hasMoreData = true;
    /**
     * True for a first-page load, whose rows replace the list, and false for a next-page load,
     * whose rows are appended. It is set just before each request and read in processData.
     */
    private boolean mIsStart = true;
    private UnsureAcceptListAdapter unsureAcceptListAdapter;
    private AcceptList acceptList;
    /**
     * The page number the server last reported, not the one requested; the next pull-up asks for
     * this value plus one.
     */
    private int currentPage;
    //处理确认状态请求成功的数据bean
    private DeleteItemResult deleteItemResult;
    //处理时间选择的弹出框
    private MenuTimeWithDayPop menuTimeWithDayPop;
    //选择的年月日
    private String overDate;
    //等待选择日期的订单位置
    private int pendingPosition;

    public UnsureAccept(Context ct) {
        super(ct);
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.product_match_list, null);
        product_match_list_content= (FrameLayout) view.findViewById(R.id.product_match_list_content);
        load_content= (FrameLayout) view.findViewById(R.id.load_content);
        hasMoreData =true;
        mIsStart = true;
        // The refreshable list is built in code and added to the inflated layout's container.
        mPullListView = new PullToRefreshListView(ct);
        product_match_list_content.addView(mPullListView);
        // Pull-load is disabled and scroll-load enabled, so next pages come through scroll
        // loading, which lands in onPullUpToRefresh.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        mPullListView.doPullRefreshing(true, 0);
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Offline, both refresh states are ended so that neither indicator keeps spinning
                // without a request.
                if (NetWorkUtil.isNetWork(ct)) {
                    mIsStart = true;
                    getNetData(1);
                } else {
                    mPullListView.onPullDownRefreshComplete();
                    mPullListView.onPullUpRefreshComplete();
                    Toast.makeText(ct, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (NetWorkUtil.isNetWork(ct)) {
                    mIsStart = false;
                    // Asks for the page after the last one the server reported; for example page 3
                    // is requested after page 2 arrived.
                    getNetData(currentPage + 1);
                } else {
                    Toast.makeText(ct, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
                    mPullListView.onPullDownRefreshComplete();
                    mPullListView.onPullUpRefreshComplete();
                }
            }
        });
        mListView = mPullListView.getRefreshableView();
        mListView.setDividerHeight(DeviceUtils.dip2px(ct, 0));
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setHorizontalScrollBarEnabled(false);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes the adapter's current rows to pick the order id
                // passed to the detail screen.
                Intent intent = new Intent(ct, AcceptDetailActivity.class);
                intent.putExtra("acceptid", unsureAcceptListAdapter.getList().get(position).id);
                intent.putExtra("type", 1);//待确认列表进入
                ct.startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void initData() {
        // The loading overlay is shown first and hidden on every exit: offline here, in
        // getNetData's catch, or at the end of processData.
        load_content.setVisibility(View.VISIBLE);
        if(NetWorkUtil.isNetWork(ct)){
            mIsStart = true;
            // initData always starts at page 1 in replace mode.
            getNetData(1);
        }else{
            load_content.setVisibility(View.GONE);
            mPullListView.onPullDownRefreshComplete();
            mPullListView.onPullUpRefreshComplete();
            Toast.makeText(ct, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
        }
    }

    //获取列表数据
    private void getNetData(int page) {
        // The response arrives through this callback and goes to processData. Only a synchronous
        // failure of postRequest is handled below, by hiding the overlay and ending both refresh
        // states.
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                processData(result);
            }
        });
        String url = "https://www.app-backend.example/app/developList.html";
        Map<String, String> datas = new HashMap<>();
        datas.put("token", SPManager.getString(ct, "token", ""));
        datas.put("type", "1");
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

    private void processData(String result) {
        if (acceptList != null) {
            acceptList = null;
        }
        // Parsing needs the hosting AcceptManagerActivity. A null result means the body gave no
        // AcceptList, and only an error toast is shown.
        acceptList = GsonUtils.jsonToBean(result, AcceptList.class,(AcceptManagerActivity) ct);
        if (acceptList == null) {
            Toast.makeText(ct, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
        } else {
            if (acceptList.data != null) {
                // The first response that has data creates the adapter with its orders, whatever
                // mIsStart says. Later responses either append or replace.
                if(unsureAcceptListAdapter==null){
                    unsureAcceptListAdapter=new UnsureAcceptListAdapter(ct,acceptList.data.orders,onOrderClickListener);
                    mListView.setAdapter(unsureAcceptListAdapter);
                }else{
                    if (!mIsStart) {// 上拉刷新
                        // Appends to the adapter's own list in place, so the rows already shown
                        // keep their positions.
                        List<AcceptList.Order> list = unsureAcceptListAdapter.getList();
                        for(AcceptList.Order item :acceptList.data.orders){
                            list.add(item);
                        }
                        unsureAcceptListAdapter.setList(list);
                    } else {// 下拉刷新
                        unsureAcceptListAdapter.setList(acceptList.data.orders);
                        // A fresh first page assumes more pages until the page check below says
                        // otherwise.
                        hasMoreData = true;
                        setLastUpdateTime();
                    }
                    unsureAcceptListAdapter.notifyDataSetChanged();
                }
                // Example: with a pagetotal of 3, loading page 3 sets currentPage to 3; since 3 >=
                // 3, hasMoreData turns false and further loading is reported as finished.
                currentPage = acceptList.data.page.page;
                if (currentPage >= acceptList.data.page.pagetotal) {
                    hasMoreData = false;
                }
            }
        }
        // Runs for every response, parsed or not, so the overlay and refresh indicators never stay
        // up.
        load_content.setVisibility(View.GONE);
        mPullListView.onPullDownRefreshComplete();
        mPullListView.onPullUpRefreshComplete();
        mPullListView.setHasMoreData(hasMoreData);
    }

    private void setLastUpdateTime() {
        // Stamps the pull-down header with the current time; it is reached only after a replace
        // refresh.
        String text = DateUtil.getTimeByCurrentTime(System.currentTimeMillis());
        mPullListView.setLastUpdatedLabel(text);
    }

    /**
     * Receives row actions from the adapter. Type 1 needs a date picked before posting; every
     * other type is posted at once after the network check.
     */
    private OnOrderClickListener onOrderClickListener =new OnOrderClickListener() {
        @Override
        public void onOrderClick(final int position, final int type) {
            switch (type){
                case 1://选择预计完成时间
                    Toast.makeText(ct, "请选择预计完成日期", Toast.LENGTH_LONG).show();
                    // Kept in a field because the popup and its listener are created once and
                    // reused. The listener reads pendingPosition, so it acts on the row tapped
                    // most recently and not on the one from the first creation.
                    pendingPosition = position;
                    if(menuTimeWithDayPop==null){
                        menuTimeWithDayPop=new MenuTimeWithDayPop((AcceptManagerActivity) ct, new OnWheelChoseClickListener() {
                            @Override
                            public void onAddressClick(String year, String month, String day) {
                                // Keeps the first four characters of the year and the first two of
                                // the month and day, joined with hyphens. Each wheel value must
                                // therefore be at least that long.
                                overDate = year.substring(0, 4) + "-" + month.substring(0, 2) + "-" + day.substring(0, 2);
                                load_content.setVisibility(View.VISIBLE);
                                if (NetWorkUtil.isNetWork(ct)) {
                                    // type here is the value captured when the popup was built,
                                    // which is always 1 because the popup is only created in this
                                    // case.
                                    handleOrder(pendingPosition, type);
                                } else {
                                    load_content.setVisibility(View.GONE);
                                    Toast.makeText(ct, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                    // The popup is anchored at bottom centre of the activity's accept_manager_ll
                    // view.
                    menuTimeWithDayPop.showAtLocation((View) ((AcceptManagerActivity) ct).findViewById(R.id.accept_manager_ll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                default:
                    load_content.setVisibility(View.VISIBLE);
                    if(NetWorkUtil.isNetWork(ct)){
                        handleOrder(position,type);
                    }else{
                        load_content.setVisibility(View.GONE);
                        Toast.makeText(ct, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * Posts the confirmation action for one row. For type 1, a null or empty overDate stops here
     * with a prompt. For other types, the last picked date, if any, still goes out in
     * forecastFinishDate.
     */
    private void handleOrder(final int position, int type) {
        if(type == 1 && TextUtils.isEmpty(overDate)) {
            load_content.setVisibility(View.GONE);
            Toast.makeText(ct, "请填写预计完成时间！", Toast.LENGTH_SHORT).show();
        } else {
            // The order object is captured now, so the success handler removes this exact order
            // even if positions shift while the request is pending.
            final AcceptList.Order order = unsureAcceptListAdapter.getList().get(position);
            HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
                @Override
                public void OnGetData(String result) {
                    processHandleOrder(result,order);
                }
            });
            String url = "https://www.app-backend.example/app/suredevelop.html";
            Map<String, String> datas = new HashMap<>();
            datas.put("token", SPManager.getString(ct, "token", ""));
            datas.put("id", unsureAcceptListAdapter.getList().get(position).id);
            datas.put("type",type+"");
            datas.put("forecastFinishDate", DataUtil.clearNullStr(overDate));//预计完成时间
            try {
                // On a synchronous failure only the overlay is hidden, and the row stays in the
                // list.
                httpClientUtil.postRequest(url, datas);
            } catch (Exception e) {
                load_content.setVisibility(View.GONE);
                e.printStackTrace();
            }
        }
    }

    private void processHandleOrder(String result,AcceptList.Order order) {
        if (deleteItemResult != null) {
            deleteItemResult = null;
        }
        // Same parsing rule as processData: a null result only gives an error toast.
        deleteItemResult = GsonUtils.jsonToBean(result, DeleteItemResult.class,(AcceptManagerActivity) ct);
        if (deleteItemResult == null) {
            Toast.makeText(ct, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
        } else {
            if(deleteItemResult.data != null) {
                // Only a success field equal to the string "true" removes the row. Any other value
                // leaves the list as it is, with no message.
                if(deleteItemResult.data.success.equals("true")){
                    List<AcceptList.Order> orders=unsureAcceptListAdapter.getList();
                    // Removes the captured order from the adapter's current list. If a refresh has
                    // replaced the list and it no longer holds that order, nothing is removed.
                    orders.remove(order);
                    unsureAcceptListAdapter.setList(orders);
                    unsureAcceptListAdapter.notifyDataSetChanged();
                }
            }
        }
        load_content.setVisibility(View.GONE);
    }
}
