/*
 * Shows a paged list of stock-in records that the server returns for the stored token with state
 * "1", inside a pull-to-refresh list. A refresh or the first load requests page 1. Scrolling to
 * the last row requests the next page. Each response is parsed in processData. The first usable
 * response creates the adapter, a later page-1 response replaces the rows, and later pages are
 * appended. An empty later page adds a footer that stops further paging until a refresh removes
 * it. Tapping a record opens the detail screen with the record serialized as JSON.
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

public class FwsOrderIntoFragment extends BaseFragment implements FwsOrderAdapter.OnClickListener<UnIntoProductBean.DataBeanX.DataBean> {

    @ViewInject(R.id.listView)
    private ListView listView;

    @ViewInject(R.id.swipeLayout)
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Footer inflated once and reused, so removeFooterView gets the same instance that
     * addFooterView added; while it is attached, the scroll listener stops requesting pages.
     */
    private View notMoredata;

    /**
     * Holds the most recently parsed response and is replaced on every response.
     */
    private UnIntoProductBean unIntoProductBean;

    /**
     * Page of the latest request. Scrolling increments it, refresh and initData reset it to 1, and
     * processData reads this field (not the request's page) to choose between replacing and
     * appending rows.
     */
    private int currentPage = 1;

    /**
     * Created by the first response whose data and list are both non-null; stays null until then.
     */
    private Adapter adapter;

    private LinearLayout layout_nodata;

    @Override
    protected View initView(LayoutInflater inflater) {

        View view = inflater.inflate(R.layout.fragment_fwsorder, null);
        // Fills the @ViewInject fields, so it must run before swipeRefreshLayout and listView are
        // used below.
        ViewUtils.inject(this,view);
        layout_nodata = (LinearLayout) view.findViewById(R.id.layout_nodata);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarting at page 1 makes processData replace the rows and drop the end-of-list
                // footer.
                currentPage = 1;
                getNetData(currentPage);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                //滚动到最后一行
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == (view.getCount() - 1)) {
                    // A new page is requested only while no footer is attached and no request is
                    // marked in progress by the spinner. For example, once page 1 is shown,
                    // reaching the bottom sets the page to 2 and requests page 2.
                    if(listView.getFooterViewsCount() == 0 && !swipeRefreshLayout.isRefreshing()){
                        currentPage ++;
                        getNetData(currentPage);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        notMoredata = LayoutInflater.from(ct).inflate(R.layout.layout_notmoredata, null);

        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        currentPage = 1;
        getNetData(currentPage);

    }

    /**
     * The parameter only sets the page sent to the server; the response handler reads the field
     * instead.
     */
    private void getNetData(int currentPage) {

        // Besides showing progress, the spinner's refreshing state is what the scroll listener
        // checks to avoid overlapping requests.
        swipeRefreshLayout.setRefreshing(true);
        String requestUrl = RequestUrlPaths.BASE_PATH + "fwsApp/uninto.html";
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {

                processData(result);
            }
        });
        Map<String,String> paramsMap = new HashMap<>();
        // The token is read through SPManager with "" as the default when none is stored.
        paramsMap.put("token", SPManager.getString(getContext(), "fws_token", ""));
        paramsMap.put("page",currentPage+"");
        paramsMap.put("state","1");
        try {
            // If postRequest throws, the exception is printed and processData never runs, so the
            // spinner set above stays on.
            httpClientUtil.postRequest(requestUrl,paramsMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void processData(String result) {

        // The spinner is hidden one second after the response rather than at once. During that
        // second isRefreshing stays true, so the scroll listener cannot start another page.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        },1000);
        if(unIntoProductBean != null){
            unIntoProductBean = null;
        }
        // A null result is handled as a failed request.
        unIntoProductBean = GsonUtilsFws.jsonToBean(result, UnIntoProductBean.class, getActivity());
        if(unIntoProductBean == null){
            Toast.makeText(ct, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
            // Steps the page back so the next scroll asks for the same page again. For example, if
            // page 3 fails, the field goes to 2 and the next scroll requests 3. Page 1 is never
            // lowered.
            if(currentPage > 1){
                currentPage--;
            }
        }else{
            // A response without a data object or list changes nothing but the spinner.
            if(unIntoProductBean.getData()!=null && unIntoProductBean.getData().getData()!= null){
                // The first usable response builds the adapter whatever the page is, and shows the
                // empty-state layout if its list is empty.
                if(adapter == null){
                    if(unIntoProductBean.getData().getData().size() > 0){
                        layout_nodata.setVisibility(View.GONE);
                    }else {
                        layout_nodata.setVisibility(View.VISIBLE);
                    }
                    adapter = new Adapter(unIntoProductBean.getData().getData(), ct, this);
                    listView.setAdapter(adapter);
                } else{
                    // A page-1 response replaces all rows and removes the footer so paging can
                    // resume.
                    if(currentPage == 1){
                        if(unIntoProductBean.getData().getData().size() > 0){
                            layout_nodata.setVisibility(View.GONE);
                        }else {
                            layout_nodata.setVisibility(View.VISIBLE);
                        }
                        if(listView.getFooterViewsCount() > 0){
                            listView.removeFooterView(notMoredata);
                        }
                        adapter.upDateRes(unIntoProductBean.getData().getData());
                    } else{
                        // An empty later page attaches the footer, which blocks further scroll
                        // loads. Its empty list is still passed to addRes.
                        if(unIntoProductBean.getData().getData().size() == 0){
                            listView.addFooterView(notMoredata);
                        }
                        adapter.addRes(unIntoProductBean.getData().getData());
                    }
                    // Runs for both the replace and append branches; the first-creation branch
                    // relies on setAdapter instead.
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Opens the detail screen with type 1006, the whole record as JSON, and its produce number
     * under "ordNumber".
     */
    @Override
    public void onClickItem(UnIntoProductBean.DataBeanX.DataBean bean) {
        Intent intent = new Intent(ct, FwsOrderDetatilActivity.class);
        intent.putExtra("type", 1006);
        intent.putExtra("json", new Gson().toJson(bean));
        intent.putExtra("ordNumber", bean.getProduceNumber());
        startActivity(intent);
    }

    /**
     * Left empty, so delete and confirm do nothing for this list.
     */
    @Override
    public void onClickDelete(UnIntoProductBean.DataBeanX.DataBean bean) {

    }

    @Override
    public void onClickSure(UnIntoProductBean.DataBeanX.DataBean bean) {

    }

    /**
     * Inflates one row per product and appends it to order_list; bindViewDatas calls it every time
     * a record is bound.
     */
    public void addChildView(List<FwsOrderProsBean> data, LinearLayout order_list) {
        // Declared final so the click listener below can capture it.
        for (final FwsOrderProsBean fwsOrderProsBean : data) {
            View view = View.inflate(ct, R.layout.item_fwsorderlist,null);
            TextView name = (TextView) view.findViewById(R.id.tv_title);
            name.setText(fwsOrderProsBean.getProName());
            TextView number = (TextView) view.findViewById(R.id.tv_numer);
            number.setText("x"+fwsOrderProsBean.getPronumber());
            // Only a positive price is shown. For example, 12.5 shows "¥12.5", while 0 hides the
            // price view.
            if(fwsOrderProsBean.getPrice() > 0){
                TextView price = (TextView) view.findViewById(R.id.tv_price);
                price.setText("¥"+fwsOrderProsBean.getPrice());
            }else {
                view.findViewById(R.id.tv_price).setVisibility(View.GONE);
            }
            ImageView imageView = (ImageView) view.findViewById(R.id.head_icon);
            GlideHelper.with(ct, fwsOrderProsBean.getProImg(), 2).into(imageView);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Tapping a product row opens the shop info screen for that product's code.
                    Intent intent = new Intent(ct, FwsShopInofActivity.class);
                    intent.putExtra("proCode",fwsOrderProsBean.getProcode());
                    ct.startActivity(intent);
                }
            });
            order_list.addView(view);
        }
    }

    /**
     * Binds stock-in records into FwsOrderAdapter's shared row holder, relabeling and hiding its
     * fields to suit this list.
     */
    private class Adapter extends FwsOrderAdapter<UnIntoProductBean.DataBeanX.DataBean>{

        private SimpleDateFormat formatter;
        public Adapter(List<UnIntoProductBean.DataBeanX.DataBean> data, Context ct, OnClickListener onClickListener){
            super(data,ct,onClickListener);
            // Formats dates as year-month-day in the default time zone. For example, 86400000 ms
            // gives "1970-01-02" in UTC.
            formatter = new SimpleDateFormat("yyyy-MM-dd");
        }
        @Override
        public void bindViewDatas(ViewHolder holder, UnIntoProductBean.DataBeanX.DataBean dataList, int postion) {
            addChildView(dataList.getPros(), holder.order_list);

            holder.tv_ordNumber.setText("入库编号：" + dataList.getProduceNumber());
            // The holder's receiver field shows the modifying person here, with its label changed
            // to match.
            holder.tv_rec.setText(dataList.getModifyPerson());
            // The count field and its label are hidden for this list.
            holder.tv_madeCount.setVisibility(View.GONE);
            holder.tv_rec_key.setText("操作人");
            holder.tv_outData_key.setText("入库时间");
            holder.tv_madeCount_key.setVisibility(View.GONE);
            long millis = dataList.getProduceDate();
            // A zero timestamp means no date, so the field is left empty rather than showing the
            // epoch.
            if(millis!= 0){
                holder.tv_outData.setText(formatter.format(new Date(millis)));
            }else {
                holder.tv_outData.setText("");
            }
            // The row's bottom layout is hidden for this list.
            holder.layout_bottom.setVisibility(View.GONE);
        }
    }
}
