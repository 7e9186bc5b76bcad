/*
 * Shows a pull-to-refresh, paged list of orders fetched by POSTing a stored token and page number,
 * and lets each row be confirmed or sent for refund. Swipe refresh and the first load request page
 * 1. Stopping a scroll on the last row requests the next page. processData then either builds the
 * adapter, replaces its rows on page 1, or appends later pages. currentPage, the adapter and the
 * footer view are state shared between the listeners and the response handler. The inner adapter
 * binds each row and routes its buttons back to this fragment, whose confirm and refund calls
 * reload from page 1 on success.
 */
package com.fennoro.olftb.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.activity.FwsOrderDetatilActivity;
import com.fennoro.olftb.adapter.FwsOrderAdapter;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.FwsOrderProsBean;
import com.fennoro.olftb.bean.jsonbean.FwsOrderUnSureBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.GsonUtilsFws;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener handed to its own adapter, so row buttons call back into this
 * fragment's network methods.
 */
public class FwsOrderUnSureFragment extends BaseFragment implements FwsOrderAdapter.OnClickListener<FwsOrderUnSureBean.DataBean.ListBean> {
    @ViewInject(R.id.listView)
    private ListView listView;
    @ViewInject(R.id.swipeLayout)
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * 1-based page of the most recent request; page 1 means replace the list, higher pages mean
     * append.
     */
    private int currentPage = 1;
    /**
     * Most recent parsed list response; it is overwritten by every response and read only inside
     * processData.
     */
    private FwsOrderUnSureBean fwsOrderUnSure;

    private LinearLayout layout_nodata;
    /**
     * Footer added when a later page comes back empty; while it is attached, the scroll listener
     * requests no more pages.
     */
    private View notMoredata;
    /**
     * Created on the first response carrying data and reused afterward, so later responses update
     * its rows instead of resetting the ListView.
     */
    private Adapter adapter;

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_fwsorder, null);

        // Must run before the listener setup below, since it fills the annotated listView and
        // swipeRefreshLayout fields.
        ViewUtils.inject(this, view);

        layout_nodata = (LinearLayout) view.findViewById(R.id.layout_nodata);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Refresh always restarts at page 1, so processData replaces the rows and drops
                // the no-more footer.
                currentPage = 1;
                getNetData(currentPage);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Loads the next page only when scrolling stops on the last row, no footer marks
                // the end, and no request is in flight. The refreshing flag set by getNetData is
                // what blocks overlapping requests.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == (view.getCount() - 1)
                        && listView.getFooterViewsCount() == 0 && !swipeRefreshLayout.isRefreshing()) {
                    currentPage++;
                    getNetData(currentPage);
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // Inflated once and kept, so the same instance can be added and later removed as a footer.
        notMoredata = LayoutInflater.from(ct).inflate(
                R.layout.layout_notmoredata, null);

        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Resetting here lets the confirm and refund callbacks call this method to reload from
        // page 1.
        currentPage = 1;
        getNetData(1);
    }

    private void getNetData(int startPage) {
        // Turning the indicator on also sets the busy flag checked by the scroll listener;
        // processData turns it off.
        swipeRefreshLayout.setRefreshing(true);
        String url = RequestUrlPaths.BASE_PATH + "fwsApp/unConfirmOrder.html";

        HttpClientUtil httpUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String jsonData) {
                processData(jsonData);
            }
        });
        Map<String, String> map = new HashMap<>();
        // The token comes from shared preferences under fws_token, with an empty string when none
        // is stored.
        map.put("token", SPManager.getString(getContext(), "fws_token", ""));
        map.put("page", startPage + "");
        try {
            // The response arrives through the callback above, which hands the raw JSON to
            // processData.
            httpUtil.postRequest(url, map);
        } catch (Exception e) {
            // The exception is only logged; no toast or other UI change happens here.
            e.printStackTrace();
        }
    }

    private void processData(String jsonData) {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }

        if (fwsOrderUnSure != null) {
            fwsOrderUnSure = null;
        }

        fwsOrderUnSure = GsonUtilsFws.jsonToBean(jsonData, FwsOrderUnSureBean.class, getActivity());
        // A failed load-more rolls the page counter back so the same page is requested again.
        if ((fwsOrderUnSure == null || fwsOrderUnSure.getData() == null) && currentPage > 1) {
            currentPage--;
        }
        // An unparseable response otherwise only shows a toast. The current list and adapter are
        // left untouched.
        if (fwsOrderUnSure == null) {
            Toast.makeText(ct, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
        } else {
            // A response without data changes nothing else besides stopping the refresh indicator.
            if (fwsOrderUnSure.getData() != null) {
                // The first response that carries data decides the empty view and builds the
                // adapter, whatever page it answers.
                if (adapter == null) {
                    if (fwsOrderUnSure.getData().getList().size() > 0) {
                        layout_nodata.setVisibility(View.GONE);
                    } else {
                        layout_nodata.setVisibility(View.VISIBLE);
                    }
                    adapter = new Adapter(fwsOrderUnSure.getData().getList(), ct, this);
                    listView.setAdapter(adapter);
                } else {
                    // Example: after a swipe refresh currentPage is 1, so rows are replaced and
                    // the footer removed; after a scroll load it is 2 or more, so rows are
                    // appended.
                    if (currentPage == 1) {
                        if (fwsOrderUnSure.getData().getList().size() > 0) {
                            layout_nodata.setVisibility(View.GONE);
                        } else {
                            layout_nodata.setVisibility(View.VISIBLE);
                        }

                        if (listView.getFooterViewsCount() > 0) {
                            listView.removeFooterView(notMoredata);
                        }
                        adapter.upDateRes(fwsOrderUnSure.getData().getList());
                    } else {
                        // An empty later page marks the end: the footer is attached, which also
                        // stops scroll loads until a page-1 response removes it.
                        if (fwsOrderUnSure.getData().getList().size() == 0) {
                            listView.addFooterView(notMoredata);
                        }
                        adapter.addRes(fwsOrderUnSure.getData().getList());
                    }
                }
            }
        }
    }

    /**
     * Called from the refund dialog with the trimmed reason. Sends the token, reason, order number
     * and a fixed refundState, then reloads page 1 on result 1.
     */
    public void startRefund(String info, String ordNumber) {
        String url = RequestUrlPaths.BASE_PATH + "fwsApp/startRefund.html";

        HttpClientUtil httpUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String jsonData) {
                if (jsonData == null) {
                    YGApplication.showToast(ct, "网络错误", Toast.LENGTH_LONG).show();
                    return;
                }
                BaseBean bean = GsonUtilsFws.jsonToBean(jsonData, BaseBean.class, getActivity());
                // Only result 1 counts as success. Any other result shows the server's msg, and an
                // unparseable body shows a generic network error.
                if (bean != null && bean.result == 1) {
                    YGApplication.showToast(ct, "发起退单成功", Toast.LENGTH_LONG).show();
                    // Reloads from page 1 so the list is fetched again after the refund request
                    // succeeds.
                    initData(null);
                } else {
                    YGApplication.showToast(ct, bean == null ? "网络错误" : bean.msg, Toast.LENGTH_LONG).show();
                }
            }
        });

        Map<String, String> map = new HashMap<>();
        map.put("token", SPManager.getString(getContext(), "fws_token", ""));

        map.put("refundExplain", info);
        map.put("ordNumber", ordNumber);
        map.put("refundState", "20");

        try {
            httpUtil.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClickDelete(final FwsOrderUnSureBean.DataBean.ListBean listBean) {
        // Collects a refund reason in a dialog before any request is made.
        AlertDialog.Builder builder = new AlertDialog.Builder(ct);
        builder.setTitle("请输入退单理由");
        View view = LayoutInflater.from(ct).inflate(R.layout.item_dialog, null);
        builder.setView(view);
        final EditText username = (EditText) view.findViewById(R.id.ed);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String strusername = username.getText().toString()
                                .trim();
                        // The reason is trimmed first, so whitespace-only input is rejected with a
                        // toast and no request is sent.
                        if (TextUtils.isEmpty(strusername)) {
                            YGApplication.showToast(ct, "退单失败，退单理由为空", Toast.LENGTH_LONG).show();
                        } else {
                            startRefund(strusername, listBean.getOrdNumber());
                        }
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    // Empty handler, so pressing this button sends no request.
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.show();
    }

    @Override
    public void onClickSure(FwsOrderUnSureBean.DataBean.ListBean listBean) {
        // Posts the token and order number; on result 1 the list reloads from page 1.
        String url = RequestUrlPaths.BASE_PATH + "fwsApp/orderConfirm.html";
        HttpClientUtil httpUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String jsonData) {
                // Unlike startRefund, an empty body as well as a null one is treated as a network
                // error here.
                if (TextUtils.isEmpty(jsonData)) {
                    YGApplication.showToast(ct, "网络错误", Toast.LENGTH_LONG).show();
                    return;
                }
                BaseBean bean = GsonUtils.jsonToBean(jsonData, BaseBean.class, getActivity());
                if (bean == null) {
                    YGApplication.showToast(ct, "网络错误", Toast.LENGTH_LONG).show();
                    return;
                }
                if (bean.result == 1) {
                    Toast.makeText(ct, "确认订单成功", Toast.LENGTH_LONG).show();
                    initData(null);
                } else {
                    Toast.makeText(ct, "确定订单失败," + bean.msg, Toast.LENGTH_LONG).show();
                }
            }
        });
        Map<String, String> map = new HashMap<>();
        map.put("token", SPManager.getString(getContext(), "fws_token", ""));
        map.put("ordNumber", listBean.getOrdNumber());
        try {
            httpUtil.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClickItem(FwsOrderUnSureBean.DataBean.ListBean listBean) {
        Intent intent = new Intent(ct, FwsOrderDetatilActivity.class);
        // Passes a fixed type code together with the order number to the detail screen.
        intent.putExtra("type", 1001);
        intent.putExtra("ordNumber", listBean.getOrdNumber());
        startActivity(intent);
    }

    /**
     * 添加子View
     */

    public void addChildView(List<FwsOrderProsBean> listBeens, LinearLayout order_list) {

        // Inflates one product row per bean and appends it to order_list; existing children are
        // not removed here.
        for (FwsOrderProsBean bean : listBeens) {
            View view = View.inflate(ct, R.layout.item_fwsorderlist, null);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_title.setText(bean.getProName());
            TextView tv_numer = (TextView) view.findViewById(R.id.tv_numer);
            tv_numer.setText("x" + bean.getProNumber());
            // A price of zero or below hides the price view instead of showing ¥0.
            if (bean.getPrice() > 0) {
                TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
                tv_price.setText("¥" + bean.getPrice());
            } else {
                TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
                tv_price.setVisibility(View.GONE);
            }
            ImageView headIcon = (ImageView) view.findViewById(R.id.head_icon);
            GlideHelper.with(ct, bean.getProImg(), 2).into(headIcon);

            order_list.addView(view);
        }
    }

    private class Adapter extends FwsOrderAdapter<FwsOrderUnSureBean.DataBean.ListBean> {

        /**
         * One formatter per adapter; it formats dates as year-month-day in the default time zone.
         */
        private SimpleDateFormat formatter;

        public Adapter(List<FwsOrderUnSureBean.DataBean.ListBean> listBeens, Context context, OnClickListener onClickListener) {
            super(listBeens, context, onClickListener);
            formatter = new SimpleDateFormat("yyyy-MM-dd");
        }

        @Override
        public void bindViewDatas(ViewHolder holder, final FwsOrderUnSureBean.DataBean.ListBean dataList, int position) {
            // Product rows are filled first, into the holder's order_list container.
            addChildView(dataList.getOrderPros(), holder.order_list);
            holder.tv_ordNumber.setText("订单编号：" + dataList.getOrdNumber());

            // Shows the recipient name and phone joined as "name/phone".
            holder.tv_rec.setText(dataList.getRecName() + "/" + dataList.getRectelPhone());
            holder.tv_madeCount.setText("¥" + dataList.getMadeCount());

            // outData is read as epoch milliseconds. A null or non-numeric value leaves time at 0,
            // and 0 is treated as "no date", so the text is cleared.
            long time = 0;
            try {
                time = Long.valueOf(dataList.getOutData());
            } catch (Exception e) {

            }
            if (time != 0) {
                holder.tv_outData.setText(formatter.format(new Date(time)));
            } else {
                holder.tv_outData.setText("");
            }

            // The delete button is relabelled and routed to onClickDelete, which opens the refund
            // dialog; the sure button goes to onClickSure.
            holder.bt_delete.setText("发起退单");
            holder.bt_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The null check covers an adapter built without a listener; the only
                    // construction shown passes this fragment.
                    if (onClickListener != null) {
                        onClickListener.onClickDelete(dataList);
                    }
                }
            });
            holder.bt_sure.setText("确认订单");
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
}
