/*
 * Shows a paged list of outbound records fetched from fwsApp/unokout.html, with pull-to-refresh
 * and load-more on scroll, and lets the user confirm a record through fwsApp/outconfirm.html.
 * initData, the refresh listener and the scroll listener all call getNetData, whose HTTP callback
 * passes the raw response to processData. processData parses the response into unOkOutBean and
 * then either builds the adapter or feeds it the new page. currentPage is shared by these paths:
 * refresh and initData reset it to 1, scrolling raises it, and a failed parse lowers it again.
 * While the notMoredata footer is attached it blocks further scroll loading, until a page-1 result
 * removes it.
 */
package com.fennoro.olftb.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.activity.FwsOrderDetatilActivity;
import com.fennoro.olftb.adapter.FwsOrderAdapter;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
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
 * FWS 待出库Fragment
 *
 */
public class FwsOrderUnOutFragment extends BaseFragment implements FwsOrderAdapter.OnClickListener<UnOkOutBean.DataBean.ListBean> {
    /**
     * Holds the latest parsed response and is replaced on every processData call.
     */
    private UnOkOutBean unOkOutBean;
    /**
     * Built from the first usable response, whatever page it was for, and reused for all later
     * responses.
     */
    private Adapter adapter;
    private LinearLayout layout_nodata;
    @ViewInject(R.id.swipeLayout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.listView)
    private ListView listView;
    /**
     * End-of-list footer, inflated once in initView. processData adds it to listView or removes
     * it, and its presence is what the scroll listener checks to stop paging.
     */
    private View notMoredata;
    /**
     * The page the most recent request asked for. It starts at 1.
     */
    private int currentPage = 1;

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_fwsorder, null);
        // Injection must run before the listener setup below, because swipeRefreshLayout and
        // listView are only filled in from their @ViewInject annotations here.
        ViewUtils.inject(this, view);
        layout_nodata = (LinearLayout) view.findViewById(R.id.layout_nodata);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A pull always reloads from the first page, so processData takes its page-1
                // branch and hands the list to upDateRes instead of addRes.
                currentPage = 1;
                getNetData(currentPage);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //1.scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE 闲置状态的时候才去请求数据
                //2.view.getLastVisiblePosition()==view.getCount-1 最后一条显示的时候表示整个可见的界面已经滑动到底部了
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == (view.getCount() - 1)
                        && listView.getFooterViewsCount() == 0 && !swipeRefreshLayout.isRefreshing()) {
                    // The footer check stops paging once an empty page has been seen. The
                    // isRefreshing check stops a second request while one is in flight, because
                    // getNetData turns the spinner on before posting. The page is advanced before
                    // the request, for example from 2 to 3, and processData moves it back if the
                    // response cannot be parsed.
                    currentPage += 1;
                    getNetData(currentPage);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // Inflated with a null parent so it can be attached later with addFooterView.
        notMoredata = LayoutInflater.from(ct).inflate(R.layout.layout_notmoredata, null);
        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The reset makes processData treat the result as page 1; saveout relies on this when it
        // reloads through initData(null).
        currentPage = 1;
        getNetData(1);
    }

    private void getNetData(int page) {
        // Turning the spinner on here is what the scroll listener's isRefreshing check uses to
        // avoid overlapping loads; processData turns it off again.
        swipeRefreshLayout.setRefreshing(true);
        String url = RequestUrlPaths.BASE_PATH + "fwsApp/unokout.html";
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                processData(result);
            }
        });
        Map<String, String> map = new HashMap<String, String>();
        // The token is read from preferences under fws_token, and an empty string is sent when
        // none is stored. The page is sent as decimal text and state as a fixed "0".
        map.put("token", SPManager.getString(getContext(), "fws_token", ""));
        map.put("page", page + "");
        map.put("state", "0");
        try {
            // Any exception thrown by postRequest is printed and otherwise ignored.
            util.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void processData(String result) {
        // Stopping the spinner first, whatever the outcome, lets the next scroll load again.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (unOkOutBean != null) {
            unOkOutBean = null;
        }
        // A null result from jsonToBean is treated as a failed request.
        unOkOutBean = GsonUtilsFws.jsonToBean(result, UnOkOutBean.class, getActivity());
        if (unOkOutBean == null) {
            Toast.makeText(ct, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
            // This undoes the advance made by the scroll listener so that the next scroll asks for
            // the same page again. For example, a failed load of page 3 leaves currentPage at 2,
            // and the next scroll requests 3 again. Page 1 is never lowered.
            if (currentPage > 1) {
                currentPage--;
            }
        } else if (unOkOutBean.getData() == null || unOkOutBean.getData().getList() == null) {

        } else {
            // Reached only when data and list are both non-null. A response with a missing data or
            // list takes the empty branch above and leaves the rows, footer and page counter as
            // they are.
            if (adapter == null) {
                if (unOkOutBean.getData().getList().size() > 0){
                    layout_nodata.setVisibility(View.GONE);
                }else {
                    layout_nodata.setVisibility(View.VISIBLE);
                }
                adapter = new Adapter(unOkOutBean.getData().getList(), ct, this);
                listView.setAdapter(adapter);
            } else {
                // Page-1 results from a refresh, initData or a reload after a confirm update the
                // empty-state view, detach any end-of-list footer and go to upDateRes. Later pages
                // go to addRes.
                if (currentPage == 1) {
                    if (unOkOutBean.getData().getList().size() > 0){
                        layout_nodata.setVisibility(View.GONE);
                    }else {
                        layout_nodata.setVisibility(View.VISIBLE);
                    }
                    if (listView.getFooterViewsCount() > 0) {
                        listView.removeFooterView(notMoredata);
                    }
                    adapter.upDateRes(unOkOutBean.getData().getList());
                } else {
                    // An empty later page marks the end of the data. Adding the footer makes the
                    // scroll listener's getFooterViewsCount() == 0 check fail, so paging stops
                    // until a refresh. For example, if pages 1 and 2 are full and page 3 is empty,
                    // the footer is added and currentPage stays at 3.
                    if (unOkOutBean.getData().getList().size() == 0) {
                        listView.addFooterView(notMoredata);
                    }
                    adapter.addRes(unOkOutBean.getData().getList());
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClickDelete(UnOkOutBean.DataBean.ListBean dataBean) {

    }

    @Override
    public void onClickSure(final UnOkOutBean.DataBean.ListBean dataBean) {
        // Confirmation is keyed by productCancelId, not by the out code shown in the row.
        saveout(dataBean.getProductCancelId());
    }

    @Override
    public void onClickItem(UnOkOutBean.DataBean.ListBean dataBean) {
        Intent intent = new Intent(ct, FwsOrderDetatilActivity.class);
        // The detail screen receives type 1003 and the whole row serialized by Gson under the
        // "json" extra.
        intent.putExtra("type", 1003);
        intent.putExtra("json", new Gson().toJson(dataBean));
        startActivity(intent);
    }

    /**
     * Posts the confirm request for one record. Both the fws_token and token preferences are sent,
     * each defaulting to an empty string.
     */
    public void saveout(String productCancelId) {
        String url = RequestUrlPaths.BASE_PATH + "fwsApp/outconfirm.html";
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                // A null result shows the network error toast and reloads nothing.
                if (result == null) {
                    YGApplication.showToast(ct, "网络错误", Toast.LENGTH_LONG).show();
                    return;
                }
                BaseBean bean = GsonUtilsFws.jsonToBean(result, BaseBean.class, getActivity());
                // Only result == 1 counts as success. Other values show the server's msg, and a
                // reply that cannot be parsed shows the network error text.
                if (bean == null || bean.result != 1) {
                    YGApplication.showToast(ct, bean == null ? "网络错误" : bean.msg, Toast.LENGTH_LONG).show();
                    return;
                }
                YGApplication.showToast(ct, "出库成功", Toast.LENGTH_LONG).show();
                // Reloads from page 1 so the list reflects the server after the confirm; initData
                // also resets currentPage.
                initData(null);
            }
        });
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", SPManager.getString(getContext(), "fws_token", ""));
        map.put("id", productCancelId);
        map.put("userToken", SPManager.getString(getContext(), "token", ""));
        try {
            util.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one child row per entry to order_list. Each row shows the name, "x" plus the out
     * count, the price only when it is above 0, and the product image loaded through GlideHelper.
     * A null list throws NullPointerException from the for-each.
     */
    public void addChildView(List<FwsOrderProsBean> orderPros, LinearLayout order_list) {
        for (FwsOrderProsBean dataList : orderPros) {
            View view = View.inflate(ct, R.layout.item_fwsorderlist, null);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_title.setText(dataList.getProName());

            TextView tv_numer = (TextView) view.findViewById(R.id.tv_numer);
            tv_numer.setText("x" + dataList.getOutCount());

            // A price of 0 or below hides the price view instead of showing it.
            if (dataList.getPrice() > 0) {
                TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
                tv_price.setText("¥" + dataList.getPrice());
            } else {
                view.findViewById(R.id.tv_price).setVisibility(View.GONE);
            }
            ImageView head_icon = (ImageView) view.findViewById(R.id.head_icon);
            GlideHelper.with(ct, dataList.getProImg(), 2).into(head_icon);
            order_list.addView(view);
        }
    }

    private class Adapter extends FwsOrderAdapter<UnOkOutBean.DataBean.ListBean> {
        /**
         * Uses the default locale and time zone, with one instance per adapter.
         */
        private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        public Adapter(List<UnOkOutBean.DataBean.ListBean> result, Context context, OnClickListener onClickListener) {
            super(result, context, onClickListener);
        }

        @Override
        public void bindViewDatas(ViewHolder holder, final UnOkOutBean.DataBean.ListBean dataList, int i) {
            // For these records the product rows come from getCancelItems.
            addChildView(dataList.getCancelItems(), holder.order_list);
            holder.tv_ordNumber.setText("出库编号：" + dataList.getOutCode());
            holder.tv_rec.setText(dataList.getModifyPerson());
            holder.tv_madeCount.setVisibility(View.GONE);
            holder.tv_rec_key.setText("操作人");
            holder.tv_outData_key.setText("发货时间");
            holder.tv_madeCount_key.setVisibility(View.GONE);
            // outDate is read as epoch milliseconds. 0 clears the date text. For
            // example, 86400000 shows 1970-01-02 in a UTC zone.
            long outDate = dataList.getOutDate();
            if (outDate != 0) {
                holder.tv_outData.setText(formatter.format(new Date(outDate)));
            } else {
                holder.tv_outData.setText("");
            }
            // Hidden for these rows; the listener below only forwards to onClickDelete, which is
            // empty in this fragment.
            holder.bt_delete.setVisibility(View.GONE);
            holder.bt_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        onClickListener.onClickDelete(dataList);

                    }
                }
            });
            holder.bt_sure.setText("确认出库");
            // Clicking confirm passes this row's bean to onClickSure, which sends it through
            // saveout.
            holder.bt_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        onClickListener.onClickSure(dataList);
                    }
                }
            });

        }

    }
}
