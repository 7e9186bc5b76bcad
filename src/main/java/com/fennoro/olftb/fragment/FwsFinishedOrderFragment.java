/*
 * Lists finished orders page by page, with pull-to-refresh and load-more. initData and a refresh
 * both request page 1, and scrolling to the last row while idle requests the next page. getNetData
 * posts the stored token and the page number, and its callback passes the reply to processData
 * only while that page is still current. processData creates the adapter on the first reply,
 * replaces the rows on page 1 and appends them on later pages, using the "no more data" footer as
 * the end-of-list marker. Tapping a row opens the order detail screen; delete and confirm do
 * nothing, and the adapter hides their buttons.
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 已完成订单列表
 */
public class FwsFinishedOrderFragment extends BaseFragment implements FwsOrderAdapter
        .OnClickListener<FinishedOrderBean.DataBean.ListBean> {
    @ViewInject(R.id.swipeLayout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.listView)
    private ListView listView;
    /**
     * Holds the latest parsed reply and is replaced on every response.
     */
    private FinishedOrderBean unOkOutBean;
    private Adapter adapter;
    /**
     * The page number of the most recent request. Failures step it back, so the next load-more
     * asks for the same page again.
     */
    private int currentPage = 1;
    /**
     * While this footer is attached, load-more is suppressed. A refresh removes it.
     */
    private View notMoredata;

    private LinearLayout layout_nodata;

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_fwsorder, null);
        ViewUtils.inject(this, view);
        layout_nodata = (LinearLayout) view.findViewById(R.id.layout_nodata);
        swipeRefreshLayout.setOnRefreshListener(() -> {
            currentPage = 1;
            getNetData(currentPage);
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    //滑动停止在最后一项时
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        //尚未显示“没有更多数据”时加载下一页
                        if (listView.getFooterViewsCount() == 0 && !swipeRefreshLayout.isRefreshing()) {
                            // For example, with page 3 shown, reaching the bottom sets currentPage
                            // to 4 and requests page 4.
                            currentPage++;
                            getNetData(currentPage);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int
                    totalItemCount) {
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

    /**
     * 请求获取网络数据
     */
    private void getNetData(int page) {
        swipeRefreshLayout.setRefreshing(true);
        String url = RequestUrlPaths.BASE_PATH + "fwsApp/finishedOrder.html";
        HttpClientUtil clientUtil = new HttpClientUtil(result -> {
            // Drops stale replies. If page 2 was requested and a refresh then reset currentPage to
            // 1, the late page 2 reply is ignored.
            if (page == currentPage) {
                processData(result);
            }
        });
        Map<String, String> param = new HashMap<>();
        param.put("token", SPManager.getString(getContext(), "fws_token", ""));
        param.put("page", page + "");
        try {
            clientUtil.postRequest(url, param);
        } catch (Exception e) {
            e.printStackTrace();
            // Undoes the increment only when this request is still the current one, and never goes
            // below page 1.
            if (page == currentPage && currentPage > 1) {
                currentPage--;
            }
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void processData(String result) {
        // Every processed reply ends the refresh indicator, whether or not it parses.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (unOkOutBean != null) {
            unOkOutBean = null;
        }
        unOkOutBean = GsonUtilsFws.jsonToBean(result, FinishedOrderBean.class, getActivity());
        if (unOkOutBean == null) {
            Toast.makeText(ct, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
            // A failed page 4 steps currentPage back to 3, so the next scroll retries page 4.
            if (currentPage > 1) {
                currentPage--;
            }
            return;
        }
        // A reply without data or without a list is handled the same way as a failed page.
        if (unOkOutBean.getData() == null || unOkOutBean.getData().getList() == null) {
            if (currentPage > 1) {
                currentPage--;
            }
            return;
        }
        // The first successful reply builds the adapter and sets the empty-state view according to
        // the list's size.
        if (adapter == null) {
            if (unOkOutBean.getData().getList().size() > 0) {
                layout_nodata.setVisibility(View.GONE);
            } else {
                layout_nodata.setVisibility(View.VISIBLE);
            }
            adapter = new Adapter(unOkOutBean.getData().getList(), ct, this);
            listView.setAdapter(adapter);
        } else {
            if (currentPage == 1) {
                if (unOkOutBean.getData().getList().size() > 0) {
                    layout_nodata.setVisibility(View.GONE);
                } else {
                    layout_nodata.setVisibility(View.VISIBLE);
                }
                // A refresh removes the end footer so that load-more works again.
                if (listView.getFooterViewsCount() > 0) {
                    listView.removeFooterView(notMoredata);
                }
                adapter.upDateRes(unOkOutBean.getData().getList());
            } else {
                //加载更多
                if (unOkOutBean.getData().getList().size() == 0) {
                    // An empty later page attaches the footer, which stops further load-more
                    // requests until the next refresh.
                    listView.addFooterView(notMoredata);
                }
                adapter.addRes(unOkOutBean.getData().getList());
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClickItem(FinishedOrderBean.DataBean.ListBean item) {
        Intent intent = new Intent(ct, FwsOrderDetatilActivity.class);
        // Opens the detail screen with a fixed type code and the tapped order's number.
        intent.putExtra("type", 1009);
        intent.putExtra("ordNumber", item.getOrdNumber());
        startActivity(intent);
    }

    @Override
    public void onClickDelete(FinishedOrderBean.DataBean.ListBean item) {
        /**已完成的不需要 */
    }

    @Override
    public void onClickSure(FinishedOrderBean.DataBean.ListBean item) {
        /**已完成的不需要 */
    }

    private class Adapter extends FwsOrderAdapter<FinishedOrderBean.DataBean.ListBean> {
        /**
         * Formats outDate, which Date takes as milliseconds since the epoch, as year-month-day.
         */
        private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        public Adapter(List<FinishedOrderBean.DataBean.ListBean> mData, Context context,
                       OnClickListener l) {
            super(mData, context, l);
        }

        @Override
        public void bindViewDatas(ViewHolder holder, FinishedOrderBean.DataBean.ListBean info, int positon) {
            // Product rows are appended to the holder's order_list through addChildView. The
            // delete and confirm buttons are always hidden for finished orders.
            addChildView(info.getOrderPros(), holder.order_list);
            holder.tv_ordNumber.setText("订单编号：" + info.getOrdNumber());
            holder.tv_rec.setText(info.getRecName() + "/" + info.getRectelPhone());
            holder.tv_madeCount.setText("¥" + info.getMadeCount());
            // A zero or negative outDate clears the date text.
            if (info.getOutDate() > 0) {
                holder.tv_outData.setText(formatter.format(new Date(info.getOutDate())));
            } else {
                holder.tv_outData.setText("");
            }
            holder.bt_delete.setVisibility(View.GONE);
            holder.bt_sure.setVisibility(View.GONE);
        }
    }


    /**
     * 动态添加，订单详情布局
     *
     * @param orderPros 订单详情
     * @param layout    添加到的布局
     */
    public void addChildView(List<FwsOrderProsBean> orderPros, LinearLayout layout) {
        // Inflates one row per product showing its name, "x" plus the quantity, the price and the
        // image, and adds it to the given layout without clearing the layout first. A price of 0
        // or less hides the price view, so a product priced at 0 shows no price.
        for (FwsOrderProsBean pro : orderPros) {
            View view = View.inflate(ct, R.layout.item_fwsorderlist, null);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_title.setText(pro.getProName());
            TextView tv_numer = (TextView) view.findViewById(R.id.tv_numer);
            tv_numer.setText("x" + pro.getOutCount());
            if (pro.getPrice() > 0) {
                TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
                tv_price.setText("¥" + pro.getPrice());
            } else {
                view.findViewById(R.id.tv_price).setVisibility(View.GONE);
            }
            ImageView head_icon = (ImageView) view.findViewById(R.id.head_icon);
            GlideHelper.with(ct, pro.getProImg(), 2).into(head_icon);
            layout.addView(view);
        }
    }
}
