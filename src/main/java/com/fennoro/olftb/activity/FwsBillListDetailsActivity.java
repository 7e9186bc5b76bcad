/*
 * Pages through the bill entries for one date, with the date and total count taken from the
 * intent. Each request posts the token, page and date. A page-1 response replaces the list and
 * removes the end-of-list footer. A later page is appended, or, if it comes back empty, the footer
 * is added. The footer doubles as the flag that stops scroll loading. Pulling to refresh restarts
 * at page 1. A failed later page rolls page back by one. Tapping a row opens FwsBillDetailActivity
 * with that row's order number.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.GetFwsBillDetailBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：账单详情页面
 */

@ContentView(R.layout.activity_fws_billlist_detail)
public class FwsBillListDetailsActivity extends BaseActivity {
    @ViewInject(R.id.swipeLayout)
    private SwipeRefreshLayout swipeLayout;
    @ViewInject(R.id.tv_totalNumber)
    private TextView tv_totalNumber;
    @ViewInject(R.id.tv_title_time)
    private TextView tv_title_time;
    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    @ViewInject(R.id.listView)
    private ListView listView;
    /**
     * The bill date from the "date" extra; it is shown as the title and sent with every request.
     */
    private String date;
    /**
     * The last page asked for; it is raised by scroll loading, reset to 1 by refresh, and lowered
     * again when a later page fails.
     */
    private int page;
    /**
     * While attached as the footer, it marks that no more pages exist and blocks further scroll
     * loading.
     */
    private View notMoredata;

    @Override
    public void initView() {
        date = getIntent().getStringExtra("date");
        // Shown exactly as passed in the string extra "totalNumber".
        tv_totalNumber.setText(getIntent().getStringExtra("totalNumber"));
        back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title_time.setText(date);

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset before fetching, so the response takes the page-1 path and replaces the
                // list.
                page = 1;
                getFswBillDetails();
            }
        });
        // Inflated once with no parent, so the same instance can be added and removed as the
        // footer.
        notMoredata = LayoutInflater.from(context).inflate(R.layout.layout_notmoredata, null);
        fwsBillAdapter = new FwsBillAdapter();
        listView.setAdapter(fwsBillAdapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Checked only when scrolling stops, not on every scroll step.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // The count includes footer views; with 20 rows and no footer, the last
                    // visible position 19 equals 20 - 1 and triggers the next page.
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {

                        if (listView.getFooterViewsCount() == 0) {
                            // Raised before the call, so the request sends the new number.
                            page++;
                            getFswBillDetails();
                        }

                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    public void initData() {
        page = 1;
        getFswBillDetails();
    }

    void getFswBillDetails() {

        // The spinner is shown for every request, including scroll loads, not only for
        // pull-to-refresh.
        swipeLayout.setRefreshing(true);
        // Captures the page this request is for, because page may change before the response
        // arrives.
        final int requestPage = page;
        HttpClientUtil client = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                // The spinner is hidden 1.5 seconds after any response, whether or not it loaded.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeLayout.setRefreshing(false);
                    }
                }, 1500);
                boolean loaded = false;
                if (json != null) {
                    GetFwsBillDetailBean getFwsBillDetailBean = GsonUtils.jsonToBean(json, GetFwsBillDetailBean.class, FwsBillListDetailsActivity.this);
                    // A bean with a null list counts as not loaded, the same as a null json.
                    if (getFwsBillDetailBean != null && getFwsBillDetailBean.getData().getList() != null) {
                        loaded = true;
                        if (requestPage == 1) {
                            fwsBillAdapter.setListBeans(getFwsBillDetailBean.getData().getList());
                            // Removing the footer after a refresh lets scrolling load later pages
                            // again.
                            if (listView.getFooterViewsCount() > 0) {
                                listView.removeFooterView(notMoredata);
                            }
                        } else {
                            if (getFwsBillDetailBean.getData().getList().size() > 0) {
                                fwsBillAdapter.addListBeans(getFwsBillDetailBean.getData().getList());
                            } else if (listView.getFooterViewsCount() == 0) {
                                listView.addFooterView(notMoredata);
                            }
                        }
                    }
                }

                // A later page that did not load is asked for again on the next scroll.
                if (!loaded && requestPage > 1 && page == requestPage) {
                    page--;
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "fwsApp/billDetails.html";
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SPManager.getString(this, "fws_token", ""));
        // Sends the same value captured in requestPage.
        params.put("page", String.valueOf(page));
        params.put("date", date);
        try {
            client.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    FwsBillAdapter fwsBillAdapter;

    class FwsBillAdapter extends BaseAdapter {
        /**
         * Starts empty, so count is 0 until page 1 arrives.
         */
        List<GetFwsBillDetailBean.DataBean.ListBean> listBeans = new ArrayList<>();

        public List<GetFwsBillDetailBean.DataBean.ListBean> getListBeans() {
            return listBeans;
        }

        public void setListBeans(List<GetFwsBillDetailBean.DataBean.ListBean> listBeans) {
            // Keeps the response's list itself, so later addListBeans calls append into that same
            // list object.
            this.listBeans = listBeans;
            notifyDataSetChanged();
        }

        public void addListBeans(List<GetFwsBillDetailBean.DataBean.ListBean> listBeans) {
            this.listBeans.addAll(listBeans);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return listBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return listBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.layout_fws_bill_detail_item, null);
                holder = new ViewHolder();
                holder.tv_proName = (TextView) convertView.findViewById(R.id.tv_proName);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_om = (TextView) convertView.findViewById(R.id.tv_om);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The order money is shown as returned, after a "+ " prefix.
            holder.tv_om.setText("+ " + listBeans.get(position).getOrdMoney());
            holder.tv_time.setText(DateUtil.getTimeByCurrentTime(listBeans.get(position).getCreateTime()));
            holder.tv_proName.setText(listBeans.get(position).getProName());
            // Replaced on every bind; the listener looks up listBeans by position when it is
            // clicked.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //进入账单详情
                    Intent intent = new Intent(context, FwsBillDetailActivity.class);
                    // Converted with String.valueOf because FwsBillDetailActivity reads
                    // "ordNumber" as a string extra.
                    intent.putExtra("ordNumber", String.valueOf(listBeans.get(position).getOrdNumber()));
                    startActivity(intent);
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView tv_proName;
            TextView tv_time;
            TextView tv_om;
        }
    }
}
