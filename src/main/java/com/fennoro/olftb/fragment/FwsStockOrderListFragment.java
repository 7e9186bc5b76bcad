/*
 * Shows one state filter's stock orders as a paged list and lets the user void or confirm an order
 * or open its details. getNetData posts the page number, filters and stored token, and the reply
 * either replaces the list (page 1) or appends to it. Pull-to-refresh, setOrderByParams and a
 * successful void/confirm restart from page 1, and scrolling to the last row asks for the next
 * page. currentPage, requestSeq, the refresh spinner and the "no more data" footer are shared
 * between the scroll listener and the reply handler. Together they decide when another page may be
 * loaded.
 */
package com.fennoro.olftb.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.activity.FwsStockOrderDetatilActivity;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.GetStockOrderList;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FwsStockOrderListFragment extends BaseFragment {

    @ViewInject(R.id.swipeLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @ViewInject(R.id.listView)
    ListView listView;
    private FwsOrderAdapter fwsOrderAdapter;

    @ViewInject(R.id.layout_nodata)
    LinearLayout layout_nodata;

    /**
     * Read from the arguments in initData. A value of 0 is sent as an empty "state" parameter, and
     * any other value is sent as its decimal text.
     */
    private int state;
    /**
     * Incremented by the scroll listener before each page request, and moved back by one when a
     * later page's reply fails to parse.
     */
    int currentPage;// 当前的页码数
    private int requestSeq;// 最近一次请求的序号
    /**
     * Inflated once in initView and reused, so removeFooterView gets the same instance that
     * addFooterView attached. While it is attached, no further pages are requested.
     */
    private View notMoredata;

    /**
     * These three filters stay null until setOrderByParams is called and are posted as they are.
     */
    private String createBegin;
    private String sortString;
    private String createEnd;

    /**
     * Stores the filters and reloads from page 1. refresh() touches swipeRefreshLayout, so this
     * must not run before initView has injected the views.
     */
    public void setOrderByParams(String createBegin,String createEnd,String sortString){
        this.createBegin = createBegin;
        this.createEnd = createEnd;
        this.sortString = sortString;
        refresh();
    }

    /**
     * The state goes into the arguments instead of a field so that initData can read it back with
     * getArguments().
     */
    public static FwsStockOrderListFragment newInstance(int state) {

        Bundle bundle = new Bundle();
        bundle.putInt("state", state);
        FwsStockOrderListFragment wsStockOrderListFragment = new FwsStockOrderListFragment();
        wsStockOrderListFragment.setArguments(bundle);
        return wsStockOrderListFragment;

    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_fwsorder, null);
        ViewUtils.inject(this, view);
        // Fetches the same view again with findViewById, after ViewUtils.inject has already set
        // this field.
        layout_nodata = (LinearLayout) view.findViewById(R.id.layout_nodata);

        // Resets paging before loading, so the reply for page 1 replaces the list and removes the
        // footer.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            currentPage = 1;
            getNetData(1);
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {

                    // Triggers only when the scroll has stopped and the last adapter row is
                    // visible.
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        // While the "no more data" footer is attached, or a request is still
                        // running, no further pages are requested.
                        if (listView.getFooterViewsCount() == 0 && !swipeRefreshLayout.isRefreshing()) {
                            // Pre-increments, so from page 2 the request is for page 3. If that
                            // reply fails, the handler sets currentPage back to 2.
                            getNetData(++currentPage);
                        }
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        notMoredata = LayoutInflater.from(ct).inflate(R.layout.layout_notmoredata, null);
        fwsOrderAdapter = new FwsOrderAdapter(ct);
        listView.setAdapter(fwsOrderAdapter);
        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Runs after initView, so the adapter and views already exist when refresh() sends the
        // first request.
        state = getArguments().getInt("state");
        refresh();
    }

    /**
     * 刷新,重新获取数据
     */
    private void refresh() {
        currentPage = 1;
        getNetData(currentPage);
    }

    /**
     * 联网
     */
    private void getNetData(int page) {

        // The spinner also works as a busy flag, because the scroll listener does not page while
        // it is showing.
        swipeRefreshLayout.setRefreshing(true);
        // Each request gets a number one higher than the last. A reply is applied only if no newer
        // request has started since, so a slow page-2 reply arriving after a pull-to-refresh
        // cannot append onto fresh page-1 data.
        final int seq = ++requestSeq;
        String requestUrl = RequestUrlPaths.BASE_PATH + "fwsApp/stockOrderList.html";
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {

                // Replies can arrive after the hosting activity has gone, and touching views then
                // would operate on a dead UI.
                if(getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()){
                    return;
                }
                // A reply to a request that has since been superseded is ignored.
                if (seq != requestSeq) {
                    return;
                }

                // Only the newest request reaches this point, so the spinner stops when the latest
                // reply lands and not when an older one does.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                GetStockOrderList bean = GsonUtils.jsonToBean(json, GetStockOrderList.class, getActivity());
                // On a parse failure or missing list, a failed page 1 leaves everything as it was.
                // A failed page 3 sets currentPage back to 2, so the next scroll asks for page 3
                // again.
                if (bean == null || bean.getData().getData() == null){
                    if (page > 1) {
                        currentPage = page - 1;
                    }
                }else {
                    // Page 1 replaces the whole list, toggles the empty placeholder, and detaches
                    // the footer so that paging can resume.
                    if (page == 1) {

                        if (bean.getData().getData().size() > 0) {
                            layout_nodata.setVisibility(View.GONE);
                        } else {
                            layout_nodata.setVisibility(View.VISIBLE);
                        }
                        if (listView.getFooterViewsCount() > 0) {
                            listView.removeFooterView(notMoredata);
                        }
                        fwsOrderAdapter.upDateRes(bean.getData().getData());
                    } else {
                        // An empty later page attaches the footer, which blocks further paging
                        // until a page-1 reply removes it. The empty list is still passed to
                        // addRes, which adds nothing.
                        if (bean.getData().getData().size() == 0){
                            listView.addFooterView(notMoredata);
                        }
                        fwsOrderAdapter.addRes(bean.getData().getData());
                    }
                }

            }
        });

        Map<String, String> params = new HashMap<String, String>(6);
        params.put("token", SPManager.getString(ct, "fws_token", ""));
        params.put("page", page + "");
        params.put("sortString", sortString);
        params.put("createBegin", createBegin);
        params.put("createEnd", createEnd);
        // State 0 becomes an empty string. For example, state -3 is sent as "-3".
        params.put("state",state == 0 ? "" :String.valueOf(state));

        try {
            httpClientUtil.postRequest(requestUrl, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 作废，确定订单
     *
     * @param orderId
     * @param requestUrl
     */
    void setStockOrder(String orderId, String requestUrl) {

        // Posts the token and order id to the given void or confirm URL, and reports the result
        // through a toast.
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                if(getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()){
                    return;
                }
                // An empty reply and a reply that fails to parse produce the same error toast.
                if (TextUtils.isEmpty(json)) {
                    YGApplication.showToast(ct, "网络错误", Toast.LENGTH_LONG).show();
                    return;
                }
                BaseBean bean = GsonUtils.jsonToBean(json, BaseBean.class, getActivity());
                if (bean == null) {
                    YGApplication.showToast(ct, "网络错误", Toast.LENGTH_LONG).show();
                    return;
                }
                // Only result 1 counts as success. It reloads page 1 so that the order shows its
                // new state and buttons.
                if (bean.result == 1) {
                    Toast.makeText(ct, "操作成功", Toast.LENGTH_LONG).show();
                    refresh();
                } else {
                    Toast.makeText(ct, "操作失败" + bean.msg, Toast.LENGTH_LONG).show();
                }

            }
        });

        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(ct, "fws_token", ""));
        params.put("id", orderId);

        try {
            httpClientUtil.postRequest(requestUrl, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取状态
     */
    String getState(int state){

        // Maps the five state codes from -1 to -5 to display labels. Any other code, including 0
        // and positive values, gives an empty label.
        String stateStr = "";

        switch (state) {

            case -1:
                stateStr = "待确定";
                break;
            case -2:
                stateStr = "已审核";
                break;
            case -3:
                stateStr = "待审核";
                break;
            case -4:
                stateStr = "未完成";
                break;
            case -5:
                stateStr = "已完成";
                break;
            default:
                break;
        }
       return stateStr;
    }


    /**
     * 填充数据 adapter
     */
    private class FwsOrderAdapter extends BaseAdapter {
        /**
         * Replaced by upDateRes and appended to by addRes. After upDateRes this is the caller's
         * list object itself, so addRes grows that same list.
         */
        public List<GetStockOrderList.DataBeanX.DataBean> list = new ArrayList<>();
        public Context context;

        public FwsOrderAdapter(Context context) {
            this.context = context;
        }

        /**
         * Appends one later page and redraws. An empty list only triggers a redraw.
         */
        public void addRes(List<GetStockOrderList.DataBeanX.DataBean> list) {
            this.list.addAll(list);
            this.notifyDataSetChanged();
        }

        /**
         * Swaps in the page-1 list, so rows from earlier pages are dropped.
         */
        public void upDateRes(List<GetStockOrderList.DataBeanX.DataBean> list) {
            this.list = list;
            this.notifyDataSetChanged();
        }

        public List<GetStockOrderList.DataBeanX.DataBean> getList() {
            return this.list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the row position as the id, so ids are not stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Finds the views, fixes the button texts and hides the unused sections only when a
            // row is first inflated. Recycled rows keep these settings.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_fwsorder, null);
                holder = new ViewHolder();
                holder.bt_delete = (Button) convertView.findViewById(R.id.bt_delete);
                holder.bt_delete.setText("作废订单");
                holder.bt_sure = (Button) convertView.findViewById(R.id.bt_sure);
                holder.bt_sure.setText("确定订单");
                holder.tv_madeCount = (TextView) convertView.findViewById(R.id.tv_madeCount);
                holder.tv_outData = (TextView) convertView.findViewById(R.id.tv_outData);
                holder.tv_rec = (TextView) convertView.findViewById(R.id.tv_rec);
                holder.tv_ordNumber = (TextView) convertView.findViewById(R.id.tv_ordNumber);
                holder.order_list = (LinearLayout) convertView.findViewById(R.id.order_list);
                holder.tv_rec_key = (TextView) convertView.findViewById(R.id.tv_rec_key);
                holder.layout_bottom = (LinearLayout) convertView.findViewById(R.id.layout_bottom);
                holder.tv_outData_key = (TextView) convertView.findViewById(R.id.tv_outData_key);
                holder.tv_madeCount_key = (TextView) convertView.findViewById(R.id.tv_madeCount_key);
                holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);

                holder.tv_state.setVisibility(View.VISIBLE);

                convertView.findViewById(R.id.view_line).setVisibility(View.GONE);

                // 隐藏备注 、出货时间
                convertView.findViewById(R.id.layout_rec_key).setVisibility(View.GONE);
                convertView.findViewById(R.id.layout_outData_key).setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                // A recycled row still holds the previous order's product views. They must be
                // removed before new ones are added, or the products would pile up.
                holder.order_list.removeAllViews();
            }
            GetStockOrderList.DataBeanX.DataBean order = list.get(position);
            holder.tv_ordNumber.setText("备货单号：" + order.getOrdNumber());
            holder.tv_state.setText(getState(order.getState()));
            holder.tv_madeCount.setText(order.getOrdMoney()+"");
            // The void and confirm buttons appear only for states -1 and -3. Both must be hidden
            // again for other states, because the row may be recycled from one that showed them.
            if (order.getState() == -1 || order.getState() == -3) {
                holder.bt_delete.setVisibility(View.VISIBLE);
                holder.bt_sure.setVisibility(View.VISIBLE);
            } else {
                holder.bt_delete.setVisibility(View.GONE);
                holder.bt_sure.setVisibility(View.GONE);
            }
            // Listeners are set again on every bind so that they capture this position's order and
            // not one from a recycled row.
            holder.bt_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setStockOrder(order.getId(), RequestUrlPaths.BASE_PATH + "fwsApp/deleteStockOrder.html");
                }
            });
            holder.bt_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setStockOrder(order.getId(), RequestUrlPaths.BASE_PATH + "fwsApp/comfirmStockOrder.html");
                }
            });
            // Inflates one child view per product into order_list, showing its name, quantity,
            // price and image.
            for (GetStockOrderList.DataBeanX.DataBean.OrderProsBean orderPro : order.getOrderPros()) {
                View view = View.inflate(context, R.layout.item_fwsorderlist, null);
                ((TextView) view.findViewById(R.id.tv_title)).setText(orderPro.getProName());
                ((TextView) view.findViewById(R.id.tv_numer)).setText("x" + orderPro.getProNumber());
                // A price of 0 or below hides the price view for that product.
                if (orderPro.getProPrice() > 0) {
                    ((TextView) view.findViewById(R.id.tv_price)).setText("¥" + orderPro.getProPrice());
                } else {
                    ((TextView) view.findViewById(R.id.tv_price)).setVisibility(View.GONE);
                }

                // Builds the image address from a fixed prefix plus the product's image path, and
                // loads it into head_icon.
                GlideHelper.with(context, "http://images.example/" + orderPro.getProImgShow(), 2)
                        .into((ImageView) view.findViewById(R.id.head_icon));

                holder.order_list.addView(view);
            }
            // Opens the detail screen, passing the order's state and id as the "state" and "ordId"
            // extras.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, FwsStockOrderDetatilActivity.class);
                    intent.putExtra("state",order.getState());
                    intent.putExtra("ordId",order.getId());
                    startActivity(intent);
                }
            });

            return convertView;
        }

        public class ViewHolder {
            public TextView tv_ordNumber;
            public LinearLayout order_list;
            public TextView tv_state;
            public TextView tv_outData;
            public TextView tv_outData_key;
            public TextView tv_rec;
            public TextView tv_rec_key;
            public TextView tv_madeCount;
            public TextView tv_madeCount_key;
            public Button bt_delete;
            public Button bt_sure;
            public LinearLayout layout_bottom;
        }
    }
}
