/*
 * Shows a paged, pull-to-refresh list of shipped out-orders, fetched from "fwsApp/unokout.html"
 * with state "1" and the stored "fws_token". The swipe refresh and initData load page 1, and an
 * idle scroll to the last row loads the next page. processData parses each reply and then either
 * builds the adapter, replaces the rows (page 1) or appends them (later pages). An empty later
 * page adds the notMoredata footer, and that footer stops further paging. Tapping a card opens
 * FwsOrderDetatilActivity with type 1007, and tapping a product row opens FwsShopInofActivity for
 * that product's code.
 */
package com.fennoro.olftb.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.FwsOrderDetatilActivity;
import com.fennoro.olftb.activity.FwsShopInofActivity;
import com.fennoro.olftb.adapter.FwsOrderAdapter;
import com.fennoro.olftb.bean.jsonbean.FwsOrderProsBean;
import com.fennoro.olftb.bean.jsonbean.UnOkOutBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtilsFws;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 已发货列表
 */
public class FwsOrderShipedFragment extends BaseFragment implements FwsOrderAdapter.OnClickListener<UnOkOutBean.DataBean.ListBean> {
    @ViewInject(R.id.listView)
    private ListView listView;
    @ViewInject(R.id.swipeLayout)
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Stays null until the first parsed reply with data; processData checks it to choose between
     * creating the adapter and updating its rows.
     */
    private Adapter adapter;
    /**
     * Holds only the latest parsed reply; processData overwrites it on every call.
     */
    private UnOkOutBean fwsOrderShipedBean;
    /**
     * Last page requested; processData reads it to choose between replacing and appending, and
     * lowers it when a reply fails to parse.
     */
    private int currentPage = 1;//当前页数
    /**
     * Its presence as a list footer acts as the "end reached" flag, because the scroll listener
     * only loads more while the footer count is 0.
     */
    private View notMoredata;
    private LinearLayout layout_nodata;

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_fwsorder, null);
        ViewUtils.inject(this, view);
        layout_nodata = (LinearLayout) view.findViewById(R.id.layout_nodata);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPage = 1;
                getNetData(currentPage);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads more only when scrolling stops on the last row, no end footer is shown and
                // no load is running; for example, with 10 rows, a last visible position of 9
                // triggers page currentPage+1.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1 && listView.getFooterViewsCount() == 0 && !swipeRefreshLayout.isRefreshing()) {
                    // The page is raised before the request is sent, so a parse failure in
                    // processData can step it back.
                    currentPage++;
                    getNetData(currentPage);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // Inflated once and reused, so removeFooterView in processData removes the same instance
        // that addFooterView added.
        notMoredata = LayoutInflater.from(ct).inflate(R.layout.layout_notmoredata, null);
        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        currentPage = 1;
        getNetData(currentPage);
    }

    /**
     * The parameter hides the field of the same name; the request sends the argument, and all
     * callers pass the field.
     */
    private void getNetData(int currentPage) {
        // Showing the spinner also blocks scroll-triggered paging until processData hides it.
        swipeRefreshLayout.setRefreshing(true);
        String url = RequestUrlPaths.BASE_PATH + "fwsApp/unokout.html";
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                processData(json);
            }
        });
        Map<String, String> map = new HashMap<>();
        map.put("token", SPManager.getString(getContext(), "fws_token",""));
        map.put("page", currentPage + "");
        map.put("state", "1");
        try {
            util.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void processData(String json) {
        // The new Handler posts to the Looper of the thread running processData, and the spinner
        // is cleared one second later; during that second the scroll listener still sees a refresh
        // in progress and will not page.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        }, 1000);
        if (fwsOrderShipedBean != null) {
            fwsOrderShipedBean = null;
        }
        // Returns null when the reply cannot be parsed; that case shows a toast instead of
        // touching the list.
        fwsOrderShipedBean = GsonUtilsFws.jsonToBean(json, UnOkOutBean.class,getActivity());
        if (fwsOrderShipedBean == null) {
            Toast.makeText(ct, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
            // Undoes the increment made by the scroll listener; for example, a failed page 3
            // returns the field to 2, so the next scroll asks for page 3 again.
            if (currentPage > 1) {
                currentPage--;
            }
        } else if (fwsOrderShipedBean.getData() != null) {
            // The first reply with data builds the adapter whatever page was asked for, and the
            // empty-state layout follows that reply's row count.
            if (adapter == null) {
                if(fwsOrderShipedBean.getData().getList().size() > 0){
                    layout_nodata.setVisibility(View.GONE);
                }else{
                    layout_nodata.setVisibility(View.VISIBLE);
                }
                adapter = new Adapter(fwsOrderShipedBean.getData().getList(), ct, this);
                listView.setAdapter(adapter);
            } else {
                // A page-1 reply (refresh or initData) replaces all rows and removes the end
                // footer, which lets the scroll listener page again.
                if (currentPage == 1) {
                    if(fwsOrderShipedBean.getData().getList().size() > 0){
                        layout_nodata.setVisibility(View.GONE);
                    }else{
                        layout_nodata.setVisibility(View.VISIBLE);
                    }
                    if(listView.getFooterViewsCount() > 0){
                        listView.removeFooterView(notMoredata);
                    }
                    adapter.upDateRes(fwsOrderShipedBean.getData().getList());
                } else {
                    // An empty later page adds the footer, so scrolling stops requesting pages
                    // until a page-1 reload removes it; addRes still runs with the empty list.
                    if(fwsOrderShipedBean.getData().getList().size() == 0){
                        listView.addFooterView(notMoredata);
                    }
                    adapter.addRes(fwsOrderShipedBean.getData().getList());
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClickItem(UnOkOutBean.DataBean.ListBean dataList) {
        Intent intent = new Intent(ct, FwsOrderDetatilActivity.class);
        intent.putExtra("type", 1007);
        // The detail screen gets the out-order number and, for its logistics row, the whole row as
        // JSON.
        intent.putExtra("ordNumber",dataList.getOutOrderNum());
        intent.putExtra("json", new Gson().toJson(dataList));
        startActivity(intent);
    }

    @Override
    public void onClickSure(UnOkOutBean.DataBean.ListBean dataList) {
    }

    @Override
    public void onClickDelete(UnOkOutBean.DataBean.ListBean dataList) {
    }

    private class Adapter extends FwsOrderAdapter<UnOkOutBean.DataBean.ListBean> {
        /**
         * One formatter per adapter, which uses the device's default locale and time zone.
         */
        private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        public Adapter(List<UnOkOutBean.DataBean.ListBean> list, Context context, OnClickListener<UnOkOutBean.DataBean.ListBean> onClickListener) {
            super(list, context, onClickListener);
        }

        /**
         * 设置数据
         */
        @Override
        public void bindViewDatas(final ViewHolder holder, final UnOkOutBean.DataBean.ListBean dataList, int position) {
            // Each product of the row becomes a child view appended to holder.order_list.
            addChildView(dataList.getCancelItems(), holder.order_list);
            holder.tv_ordNumber.setText("出库编号：" + dataList.getOutCode());
            holder.tv_rec.setText(dataList.getModifyPerson());
            // Shipped cards hide the made-count pair and relabel the other keys as operator and
            // ship time.
            holder.tv_madeCount.setVisibility(View.GONE);
            holder.tv_rec_key.setText("操作人");
            holder.tv_outData_key.setText("发货时间");
            holder.tv_madeCount_key.setVisibility(View.GONE);
            // Read as epoch milliseconds; for example, 86400000 formats as 1970-01-02 in a UTC
            // time zone.
            long outDate = dataList.getOutDate();
            // A date of 0 counts as missing and clears tv_outData's text.
            if (outDate != 0) {
                Date date = new Date(outDate);
                holder.tv_outData.setText(formatter.format(date));

            } else {
                holder.tv_outData.setText("");
            }
            // The sure button and bottom layout are hidden, and only bt_delete's label is changed
            // here.
            holder.bt_sure.setVisibility(View.GONE);
            holder.layout_bottom.setVisibility(View.GONE);
            holder.bt_delete.setText("追踪物流");
            holder.bt_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onClickSure(dataList);
                    }
                }
            });
        }
    }

    /**
     * Appends one inflated row per product without clearing the layout first; a null list throws
     * NullPointerException in the for-each.
     */
    public void addChildView(List<FwsOrderProsBean> products, LinearLayout linearLayout) {
        for (final FwsOrderProsBean fwsOrderProsBean : products) {
            View childView = View.inflate(ct, R.layout.item_fwsorderlist, null);
            TextView tv_title = (TextView) childView.findViewById(R.id.tv_title);
            tv_title.setText(fwsOrderProsBean.getProName());
            TextView tv_numer = (TextView) childView.findViewById(R.id.tv_numer);
            // Shows the outbound count after "x"; for example, a count of 3 gives "x3".
            tv_numer.setText("x" + fwsOrderProsBean.getOutCount());
            // A price of 0 or below hides the price view; any positive price is prefixed with "¥".
            if (fwsOrderProsBean.getPrice() > 0) {
                TextView tv_price = (TextView) childView.findViewById(R.id.tv_price);
                tv_price.setText("¥" + fwsOrderProsBean.getPrice());
            } else {
                childView.findViewById(R.id.tv_price).setVisibility(View.GONE);
            }


            GlideHelper.with(ct, fwsOrderProsBean.getProImg(), 2).into((ImageView) childView.findViewById(R.id.head_icon));
            // Each row opens FwsShopInofActivity for its product code, started from the fragment's
            // context ct.
            childView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ct, FwsShopInofActivity.class);
                    intent.putExtra("proCode",fwsOrderProsBean.getProCode());
                    ct.startActivity(intent);
                }
            });
            linearLayout.addView(childView);
        }

    }

}
