/*
 * Lists an account's bill entries for a date range, grouped under month headers, with a running
 * total and paging. The range starts as the last 30 days and can be replaced by a result from a
 * date-picker activity. Refresh, a new range, or the first load reset page to 1. Reaching the
 * scroll view's bottom advances page. getFwsBill posts the current page and range, then either
 * replaces the adapter's list with the result or appends to it. The "no more data" text view is
 * both the end marker and the switch that stops further bottom-triggered loads.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.jsonbean.GetFwsBillListBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.MyScrollView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_fws_bill)
public class FwsBillActivity extends BaseActivity {
    @ViewInject(R.id.tv_date)
    private TextView tv_date;
    @ViewInject(R.id.tv_totalNumber)
    private TextView tv_totalNumber;
    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    @ViewInject(R.id.scrollView)
    private MyScrollView scrollView;
    @ViewInject(R.id.listView)
    private ListView listView;
    @ViewInject(R.id.tv_notMoredata)
    private TextView tv_notMoredata;
    @ViewInject(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Both range ends are yyyy-MM-dd strings sent as-is with every request.
     */
    String beganDate;
    String endDate;
    /**
     * Page to request next. It is changed before getFwsBill runs, and getFwsBill reads it when it
     * starts.
     */
    int page;
    FwsBillAdapter fwsBillAdapter;

    @Override
    public void initView() {
        back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        fwsBillAdapter = new FwsBillAdapter();
        listView.setAdapter(fwsBillAdapter);
        // Default range: endDate is today and beganDate is 30 days earlier, both in the same
        // yyyy-MM-dd format.
        Calendar calendar = Calendar.getInstance();
        endDate = format.format(calendar.getTime());
        calendar.add(Calendar.DAY_OF_MONTH, -30);
        beganDate = format.format(calendar.getTime());
        tv_date.setText(beganDate + " — " + endDate);

        tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, FwsStockOrderSelectTimeActivity.class);
                // 291 is matched again in onActivityResult to pick up the chosen range.
                startActivityForResult(intent, 291);
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getFwsBill();
            }
        });
        scrollView.setOnBorderListener(new MyScrollView.OnBorderListener() {
            @Override
            public void onBottom() {
                // Paging stops once the end marker is visible. Otherwise the page number is
                // increased first and getFwsBill sends that new value.
                if (tv_notMoredata.getVisibility() == View.GONE) {
                    page++;
                    getFwsBill();
                }


            }

            @Override
            public void onTop() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The two extras differ in case ("Begin" and "end"), and they must match what the picker
        // puts. A new range always restarts from page 1.
        if (requestCode == 291 && resultCode == RESULT_OK) {
            beganDate = data.getStringExtra("Begin");
            endDate = data.getStringExtra("end");
            tv_date.setText(beganDate + " — " + endDate);
            page = 1;
            getFwsBill();
        }
    }

    @Override
    public void initData() {
        page = 1;
        getFwsBill();
    }

    /**
     * 获取流水列表
     */
    void getFwsBill() {
        swipeRefreshLayout.setRefreshing(true);
        // Captures the page at send time, so the callback branches on the page this reply belongs
        // to even if page has since changed.
        final int requestPage = page;
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 1000);

                // A null reply does nothing beyond hiding the spinner. A reply that fails to parse
                // or has no list shows a network-error toast.
                if (json != null) {
                    GetFwsBillListBean bean = GsonUtils.jsonToBean(json, GetFwsBillListBean.class, FwsBillActivity.this);
                    if (bean != null && bean.getData().getList() != null) {
                        if (requestPage == 1) {
                            fwsBillAdapter.setListBeans(bean.getData().getList());
                            // The total is only taken from page 1, so it reflects the whole range
                            // rather than one page.
                            tv_totalNumber.setText(String.valueOf(bean.getData().getTotalNumber()));
                            if (tv_notMoredata.getVisibility() == View.VISIBLE)
                                tv_notMoredata.setVisibility(View.GONE);
                        } else {
                            // An empty later page shows the end marker, which blocks further
                            // onBottom loads until a page-1 load hides it again.
                            if (bean.getData().getList().size() == 0) {
                                tv_notMoredata.setVisibility(View.VISIBLE);
                            } else {
                                fwsBillAdapter.addListBeans(bean.getData().getList());
                            }
                        }
                    } else {
                        YGApplication.showToast(context, "网络连接错误", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        String path = RequestUrlPaths.BASE_PATH + "fwsApp/bill.html";
        Map<String, String> map = new HashMap<>();
        map.put("token", SPManager.getString(this, "fws_token", ""));
        map.put("page", String.valueOf(page));
        map.put("endDate", endDate);
        map.put("beganDate", beganDate);
        try {
            httpClientUtil.postRequest(path, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class FwsBillAdapter extends BaseAdapter {
        List<GetFwsBillListBean.DataBean.ListBean> listBeans = new ArrayList<>();

        public FwsBillAdapter() {
        }

        public List<GetFwsBillListBean.DataBean.ListBean> getListBeans() {
            return listBeans;
        }

        public void setListBeans(List<GetFwsBillListBean.DataBean.ListBean> listBeans) {
            // Keeps the given list itself, and later pages are appended into it.
            this.listBeans = listBeans;
            notifyDataSetChanged();
        }

        public void addListBeans(List<GetFwsBillListBean.DataBean.ListBean> list) {
            this.listBeans.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return listBeans.size();
        }

        @Override
        public Object getItem(int i) {
            return listBeans.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view == null) {
                view = View.inflate(context, R.layout.layout_fws_billlist_item, null);
                viewHolder = new ViewHolder();
                viewHolder.layout_title = (LinearLayout) view.findViewById(R.id.layout_title);
                viewHolder.tv_title_time = (TextView) view.findViewById(R.id.tv_title_time);
                viewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
                viewHolder.tv_om = (TextView) view.findViewById(R.id.tv_om);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // A month header shows on the first row and wherever the month differs from the row
            // above. Example: months A, A, B give headers on rows 0 and 2 only.
            if (position == 0) {
                viewHolder.layout_title.setVisibility(View.VISIBLE);
            } else {
                if (!listBeans.get(position - 1).getmonth().equals(listBeans.get(position).getmonth())) {
                    viewHolder.layout_title.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.layout_title.setVisibility(View.GONE);
                }
            }
            // Amounts are always shown with a leading "+ ".
            viewHolder.tv_om.setText("+ " + listBeans.get(position).getOm());
            viewHolder.tv_time.setText(listBeans.get(position).getOd());
            viewHolder.tv_title_time.setText(listBeans.get(position).getmonth());

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The details screen receives the row's date and amount as string extras, read
                    // from the list when the tap happens.
                    Intent intent = new Intent(context, FwsBillListDetailsActivity.class);
                    intent.putExtra("date", listBeans.get(position).getOd());
                    intent.putExtra("totalNumber", String.valueOf(listBeans.get(position).getOm()));
                    startActivity(intent);
                }
            });
            return view;
        }

        class ViewHolder {
            LinearLayout layout_title;
            TextView tv_title_time;
            TextView tv_time;
            TextView tv_om;
        }
    }
}
