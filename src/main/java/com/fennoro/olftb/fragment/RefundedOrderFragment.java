/*
 * Lists refunded service-provider orders page by page in a ListView with pull-to-refresh and
 * loading when scrolled to the end. getNetData posts the fws token and page number, and
 * processData parses the reply, creating the adapter on the first usable response and afterwards
 * replacing the rows for page 1 or appending them for later pages. An empty later page adds a
 * no-more-data footer, whose presence then blocks further scroll loading until a page-1 refresh
 * removes it. Each row shows the order's products, number, recipient, amount and date, with a
 * button that pops up the refund reason and a tap that opens the order details.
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

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.FwsOrderDetatilActivity;
import com.fennoro.olftb.adapter.FwsOrderAdapter;
import com.fennoro.olftb.bean.jsonbean.FinishedOrderBean;
import com.fennoro.olftb.bean.jsonbean.FwsOrderProsBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtilsFws;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.xpopup.XPopup;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 已退货订单列表
 *
 */
public class RefundedOrderFragment extends BaseFragment implements FwsOrderAdapter.OnClickListener<FinishedOrderBean.DataBean.ListBean> {

    /**
     * No-more-data footer, inflated once so the same instance can be added and removed; while
     * attached it stops scroll loading.
     */
    private View notMoredata;

    /**
     * Page most recently requested; raised by scroll loading and lowered again when that page's
     * reply cannot be parsed.
     */
    private int currentPage = 1;
    private LinearLayout layout_nodata;
    /**
     * Latest parsed reply, replaced by each response.
     */
    private FinishedOrderBean unOkOutBean;
    private Adapter adapter;

    @ViewInject(R.id.swipeLayout)
    private SwipeRefreshLayout swipeRefreshLayout;

    @ViewInject(R.id.listView)
    private ListView listView;

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_fwsorder, null);
        ViewUtils.inject(this, view);
        layout_nodata = (LinearLayout) view.findViewById(R.id.layout_nodata);
        // Refresh restarts at page 1; getNetData switches the spinner on and processData switches
        // it off.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            currentPage = 1;
            getNetData(1);
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Loads the next page only when scrolling stops with the last row visible, no
                    // footer attached and no request running, since the spinner doubles as the
                    // busy flag; e.g. at page 2 with the last row showing, page 3 is requested.
                    if (absListView.getLastVisiblePosition() == (absListView.getCount() - 1)
                            && listView.getFooterViewsCount() == 0 && !swipeRefreshLayout.isRefreshing()) {
                        getNetData(++currentPage);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
        notMoredata = LayoutInflater.from(ct).inflate(R.layout.layout_notmoredata, null);
        return view;
    }

    @Override
    public void initData(Bundle bundle) {
        currentPage = 1;
        getNetData(currentPage);
    }

    @Override
    public void onClickDelete(FinishedOrderBean.DataBean.ListBean data) {
        // Shows the order's refund explanation in a confirm dialog whose confirm action does
        // nothing.
        XPopup.get(ct)
                .asConfirm("退单理由", data.getRefundExplain(), () -> {})
                .show();
    }

    @Override
    public void onClickItem(FinishedOrderBean.DataBean.ListBean data) {
        Intent intent = new Intent(ct, FwsOrderDetatilActivity.class);
        // Opens the order details with type 1008 and the order number as extras.
        intent.putExtra("type", 1008);
        intent.putExtra("ordNumber", data.getOrdNumber());
        startActivity(intent);
    }

    private void getNetData(int page) {
        // The spinner is switched on for every request, scroll loads included, which is what the
        // scroll listener checks.
        swipeRefreshLayout.setRefreshing(true);
        String pathUrl = RequestUrlPaths.BASE_PATH + "fwsApp/refundedOrder.html";
        HttpClientUtil httpClientUtil = new HttpClientUtil(s -> processData(s));
        Map<String, String> params = new HashMap<>();
        // Uses the stored fws_token value, empty if none is saved, rather than the token key used
        // by the other lists.
        params.put("token", SPManager.getString(getContext(), "fws_token", ""));
        params.put("page", page + "");
        try {
            httpClientUtil.postRequest(pathUrl, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void processData(String s) {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (unOkOutBean != null) {
            unOkOutBean = null;
        }
        // A null result means the reply could not be parsed; GsonUtilsFws also receives the
        // activity.
        unOkOutBean = GsonUtilsFws.jsonToBean(s, FinishedOrderBean.class, getActivity());
        if (unOkOutBean == null) {
            Toast.makeText(ct, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
            // The failed page is given back so the next scroll load asks for it again; page 1
            // stays at 1.
            if (currentPage > 1) {
                currentPage--;
            }
        } else {
            // A reply without data or list changes nothing apart from stopping the spinner.
            if (unOkOutBean.getData() != null && unOkOutBean.getData().getList() != null) {
                // The first usable reply creates the adapter from its list, whatever page it was,
                // and sets the no-data layout by that list's size.
                if (adapter == null) {
                    if (unOkOutBean.getData().getList().size() > 0) {
                        layout_nodata.setVisibility(View.GONE);
                    } else {
                        layout_nodata.setVisibility(View.VISIBLE);
                    }
                    adapter = new Adapter(unOkOutBean.getData().getList(), ct, RefundedOrderFragment.this);
                    listView.setAdapter(adapter);
                } else {
                    // Page 1 with an adapter already in place sets the no-data layout, detaches
                    // the footer so scroll loading can resume, and replaces the rows.
                    if(currentPage == 1){
                        if (unOkOutBean.getData().getList().size() > 0) {
                            layout_nodata.setVisibility(View.GONE);
                        } else {
                            layout_nodata.setVisibility(View.VISIBLE);
                        }
                        if (listView.getFooterViewsCount() > 0) {
                            listView.removeFooterView(notMoredata);
                        }
                        adapter.upDateRes(unOkOutBean.getData().getList());
                    }else{
                        // An empty later page attaches the footer, which ends scroll loading.
                        if (unOkOutBean.getData().getList().size() == 0) {
                            listView.addFooterView(notMoredata);
                        }
                        adapter.addRes(unOkOutBean.getData().getList());
                    }
                    // Redraw after replacing or appending; the first-creation branch relies on
                    // setAdapter instead.
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Adds one row per ordered product to order_list, on top of whatever it already holds: name,
     * count prefixed with x, price prefixed with ¥ only when above 0 (hidden otherwise), and the
     * product image loaded through GlideHelper.
     */
    public void addChildView(List<FwsOrderProsBean> orderPros, LinearLayout order_list) {
        for (FwsOrderProsBean fwsOrderProsBean : orderPros) {
            View child = View.inflate(ct, R.layout.item_fwsorderlist, null);
            TextView tv_title = (TextView) child.findViewById(R.id.tv_title);
            tv_title.setText(fwsOrderProsBean.getProName());
            TextView tv_numer = (TextView) child.findViewById(R.id.tv_numer);
            tv_numer.setText("x" + fwsOrderProsBean.getOutCount());
            if(fwsOrderProsBean.getPrice()>0){
                TextView tv_price = (TextView) child.findViewById(R.id.tv_price);
                tv_price.setText("¥" + fwsOrderProsBean.getPrice());
            }else{
                TextView tv_price = (TextView) child.findViewById(R.id.tv_price);
                tv_price.setVisibility(View.GONE);
            }
            ImageView head_icon = (ImageView) child.findViewById(R.id.head_icon);
            GlideHelper.with(ct, fwsOrderProsBean.getProImg(), 2)
                    .into(head_icon);
            order_list.addView(child);
        }
    }

    /**
     * No confirm action for refunded orders; the adapter hides the confirm button.
     */
    @Override
    public void onClickSure(FinishedOrderBean.DataBean.ListBean data) {

    }

    private class Adapter extends FwsOrderAdapter<FinishedOrderBean.DataBean.ListBean> {
        /**
         * Formats outDate, read as epoch milliseconds, as yyyy-MM-dd.
         */
        private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        public Adapter(List<FinishedOrderBean.DataBean.ListBean> res, Context ct, OnClickListener<FinishedOrderBean.DataBean.ListBean> onClickListener) {
            super(res, ct, onClickListener);
        }

        @Override
        public void bindViewDatas(ViewHolder holder, FinishedOrderBean.DataBean.ListBean data, int position) {
            // Product rows are built by the fragment's addChildView into this holder's order_list.
            addChildView(data.getOrderPros(), holder.order_list);
            holder.tv_ordNumber.setText("订单编号：" + data.getOrdNumber());
            holder.tv_rec.setText(data.getRecName() + "/" + data.getRectelPhone());
            holder.tv_madeCount.setText("¥" + data.getMadeCount());
            // A zero or negative outDate clears the date text.
            if (data.getOutDate() > 0) {
                holder.tv_outData.setText(formatter.format(new Date(data.getOutDate())));
            } else {
                holder.tv_outData.setText("");
            }
            // The delete button is relabelled as the refund reason and calls onClickDelete, which
            // opens the reason dialog.
            holder.bt_delete.setText("退单理由");
            holder.bt_delete.setOnClickListener(v -> {
                if (onClickListener != null) {
                    onClickListener.onClickDelete(data);
                }
            });
            // The confirm button is hidden for refunded orders.
            holder.bt_sure.setVisibility(View.GONE);
        }
    }
}
