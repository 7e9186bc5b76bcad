/*
 * Shows a paged, pull-to-refresh list of products waiting to be stored in stock, fetched from
 * "fwsApp/uninto.html" with state "0" and the stored "fws_token". Paging, the end footer and the
 * replace-or-append logic in processData work as in the shipped list, but here the spinner is
 * cleared as soon as a reply arrives. Each card has a void button that calls deleteInto and a
 * confirm button that calls saveout. Each of these posts to its own endpoint and, when the reply's
 * result is 1, reloads page 1 through initData(null). Tapping a card opens FwsOrderDetatilActivity
 * with type 1005 and the row as JSON.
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
import com.fennoro.olftb.activity.FwsShopInofActivity;
import com.fennoro.olftb.adapter.FwsOrderAdapter;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.FwsOrderProsBean;
import com.fennoro.olftb.bean.jsonbean.UnIntoProductBean;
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
 * 待入库产品列表
 */
public class FwsOrderUnIntoFragment extends BaseFragment implements FwsOrderAdapter.OnClickListener<UnIntoProductBean.DataBeanX.DataBean> {
    @ViewInject(R.id.listView)
    private ListView listView;
    @ViewInject(R.id.swipeLayout)
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Null until the first reply whose nested data list is present; processData checks it to
     * choose between creating the adapter and updating it.
     */
    private Adapter adapter;
    /**
     * Last page requested; it is raised by the scroll listener, reset to 1 by refresh and
     * initData, and lowered when a reply fails to parse.
     */
    private int currentPage = 1;//当前页数
    /**
     * While this footer is attached, the scroll listener's footer check blocks further page loads.
     */
    private View notMoredata;
    private LinearLayout layout_nodata;
    private UnIntoProductBean unIntoOutBean;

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
                // Requests the next page only when scrolling is idle on the last row, no end
                // footer is attached and no refresh is running.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1 && listView.getFooterViewsCount() == 0 && !swipeRefreshLayout.isRefreshing()) {
                    currentPage++;
                    getNetData(currentPage);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // Inflated once, so the removeFooterView call in processData targets the exact view that
        // addFooterView attached.
        notMoredata = LayoutInflater.from(ct).inflate(R.layout.layout_notmoredata, null);
        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        currentPage = 1;
        getNetData(currentPage);
    }

    /**
     * The parameter hides the field; the argument is the page sent, and processData reads the
     * field.
     */
    private void getNetData(int currentPage) {
        swipeRefreshLayout.setRefreshing(true);
        String url = RequestUrlPaths.BASE_PATH + "fwsApp/uninto.html";
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                processData(json);
            }
        });
        Map<String, String> map = new HashMap<>();
        map.put("token", SPManager.getString(getContext(), "fws_token",""));
        map.put("page", currentPage + "");
        // This list asks the same token and page scheme for state "0" rows.
        map.put("state", "0");
        try {
            util.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void processData(String json) {
        // The spinner is cleared at once, so scroll paging is unblocked as soon as any reply
        // arrives.
        if (swipeRefreshLayout.isRefreshing())
            swipeRefreshLayout.setRefreshing(false);

        if (unIntoOutBean != null) {
            unIntoOutBean = null;
        }
        // A null result means the reply could not be parsed; that case shows a toast and steps the
        // page back.
        unIntoOutBean = GsonUtilsFws.jsonToBean(json, UnIntoProductBean.class,getActivity());
        if (unIntoOutBean == null) {
            Toast.makeText(ct, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
            // Rolls back the scroll listener's increment so the same page is requested on the next
            // scroll; page 1 is never lowered.
            if (currentPage > 1) {
                currentPage--;
            }
        } else if (unIntoOutBean.getData() != null && unIntoOutBean.getData().getData() != null) {
            // The first usable reply creates the adapter from its rows and sets the empty-state
            // layout from their count.
            if (adapter == null) {
                if (unIntoOutBean.getData().getData().size() > 0) {
                    layout_nodata.setVisibility(View.GONE);
                } else {
                    layout_nodata.setVisibility(View.VISIBLE);
                }
                adapter = new Adapter(unIntoOutBean.getData().getData(), ct, this);
                listView.setAdapter(adapter);
            } else {
                // Page 1 replaces the rows and detaches the end footer, so paging works again
                // after a refresh or an action reload.
                if (currentPage == 1) {
                    if (unIntoOutBean.getData().getData().size() > 0) {
                        layout_nodata.setVisibility(View.GONE);
                    } else {
                        layout_nodata.setVisibility(View.VISIBLE);
                    }
                    if (listView.getFooterViewsCount() > 0) {
                        listView.removeFooterView(notMoredata);
                    }
                    adapter.upDateRes(unIntoOutBean.getData().getData());
                } else {
                    // An empty later page attaches the end footer, which stops scroll paging until
                    // a page-1 load.
                    if (unIntoOutBean.getData().getData().size() == 0) {
                        listView.addFooterView(notMoredata);
                    }
                    adapter.addRes(unIntoOutBean.getData().getData());
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClickSure(UnIntoProductBean.DataBeanX.DataBean dataList) {
        // Confirm sends the whole row, because saveout needs its number, person and address.
        saveout(dataList);
    }

    @Override
    public void onClickDelete(UnIntoProductBean.DataBeanX.DataBean dataList) {
        // Voiding needs only the row's produce number.
        deleteInto(dataList.getProduceNumber());
    }
    @Override
    public void onClickItem(UnIntoProductBean.DataBeanX.DataBean dataList) {
        Intent intent = new Intent(ct, FwsOrderDetatilActivity.class);
        // Only the type and the row as JSON are passed; unlike the shipped list, no "ordNumber"
        // extra is added.
        intent.putExtra("type", 1005);
        Gson gson = new Gson();
        intent.putExtra("json", gson.toJson(dataList));
        startActivity(intent);
    }

    private class Adapter extends FwsOrderAdapter<UnIntoProductBean.DataBeanX.DataBean> {
        /**
         * Formats dates in the device's default locale and time zone.
         */
        private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        public Adapter(List<UnIntoProductBean.DataBeanX.DataBean> list, Context context, OnClickListener onClickListener) {
            super(list, context, onClickListener);
        }

        @Override
        public void bindViewDatas(final ViewHolder holder, final UnIntoProductBean.DataBeanX.DataBean dataList, int position) {
            // Appends one child view per product from getPros to the card's product container.
            addChildView(dataList.getPros(), holder.order_list);
            holder.tv_ordNumber.setText("入库编号：" + dataList.getProduceNumber());
            holder.tv_rec.setText(dataList.getModifyPerson());
            holder.tv_madeCount.setVisibility(View.GONE);
            holder.tv_rec_key.setText("操作人");
            // The shared layout's count fields are hidden and the key labels are set for stock
            // entry.
            holder.tv_outData_key.setText("入库时间");
            holder.tv_madeCount_key.setVisibility(View.GONE);
            // Epoch milliseconds; 0 is treated as missing, and any other value is shown as
            // yyyy-MM-dd.
            long produceDate = dataList.getProduceDate();
            // A date of 0 counts as missing and clears tv_outData's text.
            if (produceDate != 0) {
                Date date = new Date(produceDate);
                holder.tv_outData.setText(formatter.format(date));
            } else {
                holder.tv_outData.setText("");
            }
            // The void and confirm buttons each forward their row to the listener, and each checks
            // that the listener is not null first.
            holder.bt_delete.setText("作废");
            holder.bt_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onClickDelete(dataList);
                    }
                }
            });
            holder.bt_sure.setText("确认入库");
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
     * Same row building as the shipped list, but the count comes from getPronumber and the code
     * from getProcode; a null product list throws NullPointerException.
     */
    public void addChildView(List<FwsOrderProsBean> products, LinearLayout linearLayout) {
        for (final FwsOrderProsBean fwsOrderProsBean : products) {
            View childView = View.inflate(ct, R.layout.item_fwsorderlist, null);
            TextView tv_title = (TextView) childView.findViewById(R.id.tv_title);
            tv_title.setText(fwsOrderProsBean.getProName());
            TextView tv_numer = (TextView) childView.findViewById(R.id.tv_numer);
            tv_numer.setText("x" + fwsOrderProsBean.getPronumber());
            // Only a positive price is shown, prefixed with "¥"; otherwise the price view is
            // hidden.
            if (fwsOrderProsBean.getPrice() > 0) {
                TextView tv_price = (TextView) childView.findViewById(R.id.tv_price);
                tv_price.setText("¥" + fwsOrderProsBean.getPrice());
            } else {
                childView.findViewById(R.id.tv_price).setVisibility(View.GONE);
            }
            GlideHelper.with(ct, fwsOrderProsBean.getProImg(), 2).into((ImageView) childView.findViewById(R.id.head_icon));
            childView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ct, FwsShopInofActivity.class);
                    intent.putExtra("proCode", fwsOrderProsBean.getProcode());
                    ct.startActivity(intent);
                }
            });
            linearLayout.addView(childView);
        }

    }



    /**
     * Posts the token and produce number; a null reply shows a network-error toast and stops
     * there.
     */
    public void deleteInto(String produceNumber) {
        String url = RequestUrlPaths.BASE_PATH + "fwsApp/deleteInto.html";
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                if (json == null) {
                    YGApplication.showToast(ct, "网络错误", Toast.LENGTH_LONG).show();
                    return;
                }
                // The server confirms only with result == 1; any other result shows the server's
                // msg, and a reply that cannot be parsed shows the network-error text.
                BaseBean baseBean = GsonUtilsFws.jsonToBean(json, BaseBean.class,getActivity());
                if (baseBean != null && baseBean.result == 1) {
                    YGApplication.showToast(ct, "已作废", Toast.LENGTH_LONG).show();
                    // initData does not read its Bundle, so null works here; it resets to page 1,
                    // which replaces the rows and clears the end footer.
                    initData(null);
                } else {
                    YGApplication.showToast(ct, baseBean == null ? "网络错误" : baseBean.msg, Toast.LENGTH_LONG).show();
                }
            }
        });
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(getContext(), "fws_token",""));
        params.put("produceNumber", produceNumber);
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the token plus the row's produce number, person and address to confirm the entry into
     * stock.
     */
    public void saveout(UnIntoProductBean.DataBeanX.DataBean saveout) {
        String url = RequestUrlPaths.BASE_PATH + "fwsApp/tointoed.html";
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                // A null reply means no response body; the network-error toast is shown and
                // nothing is parsed.
                if (json == null) {
                    YGApplication.showToast(ct, "网络错误", Toast.LENGTH_LONG).show();
                    return;
                }
                BaseBean baseBean = GsonUtilsFws.jsonToBean(json, BaseBean.class,getActivity());
                if (baseBean != null && baseBean.result == 1) {
                    YGApplication.showToast(ct, "入库成功", Toast.LENGTH_LONG).show();
                    // After a confirmed result of 1, reloading page 1 drops the stored row from
                    // the list and resets paging.
                    initData(null);
                } else {
                    YGApplication.showToast(ct, baseBean == null ? "网络错误" : baseBean.msg, Toast.LENGTH_LONG).show();
                }
            }
        });
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(getContext(), "fws_token",""));
        params.put("produceNumber", saveout.getProduceNumber());
        params.put("producePerson", saveout.getProducePerson());
        params.put("produceAddress", saveout.getProduceAddress());
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
