/*
 * Shows sales statistics for a date range: a summary grid in rvData and a paged product list in
 * listView, both filled from one POST to fwsApp/statistical.html. Tab clicks, the custom range
 * picker, the search box, pull-to-refresh and the sort popup set startDate, endDate, sort or
 * orderBy and then call onRefresh, which resets page to 1 and refetches. Reaching the bottom of
 * the scroll view requests the next page. isRes stops a second bottom event from starting another
 * load while one is pending. The response callback rebuilds the summary rows every time, but it
 * replaces the list only for page 1 and appends to it otherwise.
 */
package com.fennoro.olftb.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.FwsStatisticalDataAdapter;
import com.fennoro.olftb.adapter.StatisticalDataBean;
import com.fennoro.olftb.bean.jsonbean.GetStatistical;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.DeviceUtils;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.WindowUtils;
import com.fennoro.olftb.view.CommonPopupWindow;
import com.fennoro.olftb.view.MyScrollView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_fws_statistical)
public class FwsStatisticalActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    @ViewInject(R.id.layout_today)
    LinearLayout layout_today;
    @ViewInject(R.id.tv_today)
    TextView tv_today;
    @ViewInject(R.id.view_today)
    View view_today;
    @ViewInject(R.id.layout_yesterdayData)
    LinearLayout layout_yesterdayData;
    @ViewInject(R.id.tv_yesterdayData)
    TextView tv_yesterdayData;
    @ViewInject(R.id.view_yesterdayData)
    View view_yesterdayData;
    @ViewInject(R.id.layout_weekDate)
    LinearLayout layout_weekDate;
    @ViewInject(R.id.tv_weekDate)
    TextView tv_weekDate;
    @ViewInject(R.id.view_weekDate)
    View view_weekDate;
    @ViewInject(R.id.layout_monthData)
    LinearLayout layout_monthData;
    @ViewInject(R.id.tv_monthData)
    TextView tv_monthData;
    @ViewInject(R.id.view_monthData)
    View view_monthData;
    @ViewInject(R.id.layout_allData)
    LinearLayout layout_allData;
    @ViewInject(R.id.tv_allData)
    TextView tv_allData;
    @ViewInject(R.id.view_allData)
    View view_allData;
    @ViewInject(R.id.layout_selectTime)
    LinearLayout layout_selectTime;
    @ViewInject(R.id.tv_selectTime)
    TextView tv_selectTime;
    @ViewInject(R.id.view_selectTime)
    View view_selectTime;
    @ViewInject(R.id.tv_date)
    TextView tv_date;
    @ViewInject(R.id.ed_search)
    EditText edSearch;
    @ViewInject(R.id.tv_orderBy)
    TextView tv_orderBy;
    @ViewInject(R.id.rvData)
    RecyclerView rvData;
    FwsStatisticalDataAdapter fwsStatisticalDataAdapter;
    @ViewInject(R.id.listView)
    ListView listView;
    @ViewInject(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;
    @ViewInject(R.id.scrollView)
    MyScrollView scrollView;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.llTotal)
    LinearLayout llTotal;
    @ViewInject(R.id.tvTotal)
    TextView tvTotal;

    /**
     * startDate and endDate are sent as beganDate and endDate, formatted by
     * DateUtil.getTimeByCurrentTime12. getAllData leaves startDate empty. sort holds the search
     * text and is sent only when non-empty.
     */
    String startDate, endDate, sort;
    StatisticalAdapter statisticalAdapter;
    /**
     * Sort popup. onClick dims the window to 0.5 when the popup opens, and its dismiss listener
     * restores full opacity.
     */
    CommonPopupWindow groupTypePopupWindow;
    /**
     * Footer inflated once and reused. Its presence in listView tells onBottom to stop paging. The
     * empty-page branch adds it and a page-1 response removes it.
     */
    private View notMoredata;
    /**
     * Column key for ordering, sent with " desc" appended. The initial value is the same key the
     * sales-volume option in OrderByPopupWindow sets.
     */
    String orderBy = "col_3_0_";
    /**
     * Current 1-based page. onBottom increments it before requesting, and the callback rolls it
     * back if that request fails to parse.
     */
    int page = 1;
    /**
     * True while a bottom-triggered page load is pending. Every response callback clears it.
     */
    boolean isRes;

    @Override
    public void initView() {
        back_ll.setOnClickListener(v -> finish());
        layout_today.setOnClickListener(this);
        layout_yesterdayData.setOnClickListener(this);
        layout_weekDate.setOnClickListener(this);
        layout_monthData.setOnClickListener(this);
        layout_allData.setOnClickListener(this);
        layout_selectTime.setOnClickListener(this);
        tv_orderBy.setOnClickListener(this);
        findViewById(R.id.tv_date).setOnClickListener(this);

        fwsStatisticalDataAdapter = new FwsStatisticalDataAdapter(this);
        rvData.setAdapter(fwsStatisticalDataAdapter);
        // Two-column grid. The summary rows built in getStatistical are laid out in pairs.
        rvData.setLayoutManager(new GridLayoutManager(context, 2));

        // Inflated with no parent, so it stays detached until it is added as a list footer.
        notMoredata = LayoutInflater.from(context).inflate(R.layout.layout_notmoredata, null);
        statisticalAdapter = new StatisticalAdapter();
        listView.setAdapter(statisticalAdapter);
        swipeLayout.setOnRefreshListener(this::onRefresh);
        // On the IME search action, stores the text as sort, refetches from page 1 and hides the
        // keyboard. Empty text drops the sort parameter from the request. Returning false leaves
        // the default editor handling in place.
        edSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                sort = v.getText().toString();
                onRefresh();
                hideSoftInput(v.getWindowToken());
                return false;
            }

            return false;
        });
        scrollView.setOnBorderListener(new MyScrollView.OnBorderListener() {
            @Override
            public void onTop() {

            }

            @Override
            public void onBottom() {
                // Skips while the previous page load is still pending, so fast repeated bottom
                // events cannot skip pages.
                if (isRes) {
                    return;
                }

                // A footer means an earlier page came back empty, so there is nothing more to
                // load. onRefresh brings paging back because its page-1 response removes the
                // footer.
                if (listView.getFooterViewsCount() == 0) {

                    isRes = true;
                    // The page is advanced before the request. If the response cannot be parsed,
                    // the callback moves it back so the next bottom event asks for the same page
                    // again.
                    page += 1;
                    getStatistical(page);
                }
            }
        });

        // Popup size is 118 by 141 dp, converted to pixels for this device.
        groupTypePopupWindow = new OrderByPopupWindow(this, this, R.layout.layout_fws_statistical_pop, DeviceUtils.dip2px(FwsStatisticalActivity.this, 118),
                DeviceUtils.dip2px(FwsStatisticalActivity.this, 141)
        );
        groupTypePopupWindow.getPopupWindow().setOnDismissListener(() -> WindowUtils.backgroundAlpha(FwsStatisticalActivity.this.getWindow(), 1f));
    }

    @Override
    public void initData() {
        // First load uses the today range and page 1. getToday highlights the today tab without
        // calling initTab, so this tab is the initial selection.
        getToday();
        getStatistical(page);
    }

    /**
     * Resets only the page. isRes and the list footer are left to the response callback.
     */
    void onRefresh() {
        page = 1;
        getStatistical(page);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 291 is the same request code onClick uses to open the range picker. The picker returns
        // its dates under the extras "Begin" and "end".
        if (requestCode == 291 && resultCode == Activity.RESULT_OK) {
            startDate = data.getStringExtra("Begin");
            endDate = data.getStringExtra("end");
            // Uses the same " — " separator that the layout_selectTime branch later splits on to
            // reuse this range.
            tv_date.setText(startDate + " — " + endDate);
            onRefresh();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_date:
                startActivityForResult(new Intent(context, FwsStockOrderSelectTimeActivity.class), 291);
                break;
            case R.id.layout_today:
                // Each preset tab follows the same order: clear every tab, set the range and
                // highlight this tab, then refetch page 1.
                initTab();
                getToday();
                onRefresh();
                break;
            case R.id.layout_yesterdayData:
                initTab();
                getYesterdayData();
                onRefresh();
                break;
            case R.id.layout_weekDate:
                initTab();
                getWeekDate();
                onRefresh();
                break;
            case R.id.layout_monthData:
                initTab();
                getMonthData();
                onRefresh();
                break;
            case R.id.layout_allData:
                initTab();
                getAllData();
                onRefresh();
                break;
            case R.id.layout_selectTime:
                // First use of the custom tab, with no range shown yet, defaults to the current
                // month and displays that range in tv_date.
                if (TextUtils.isEmpty(tv_date.getText().toString())) {
                    getMonthData();
                    onRefresh();
                    tv_date.setText(startDate + " — " + endDate);
                } else {
                    try {
                        // Otherwise it reuses the range already shown by splitting on " — ". Text
                        // without the separator makes index 1 throw, the exception is ignored, and
                        // the dates and list stay as they were.
                        String s = tv_date.getText().toString();
                        startDate = s.split(" — ")[0];
                        endDate = s.split(" — ")[1];
                        onRefresh();
                    } catch (Exception ignored) {

                    }
                }
                // initTab runs after the date handling so that the month highlight set by
                // getMonthData is cleared. The custom tab is then selected, and tv_date is shown
                // again because initTab hid it.
                initTab();
                tv_selectTime.setSelected(true);
                view_selectTime.setVisibility(View.VISIBLE);
                tv_date.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_orderBy:
                // Drops the popup below the sort button with a 16 by 8 pixel offset and dims the
                // window behind it.
                groupTypePopupWindow.showAsDropDown(tv_orderBy, 16, 8);
                WindowUtils.backgroundAlpha(getWindow(), 0.5f);
                break;
        }
    }

    /**
     * Unselects all six tab labels, hides their underline views and hides the custom date text.
     * Every tab handler calls this before highlighting its own tab.
     */
    void initTab() {
        tv_date.setVisibility(View.GONE);

        tv_today.setSelected(false);
        tv_yesterdayData.setSelected(false);
        tv_weekDate.setSelected(false);
        tv_monthData.setSelected(false);
        tv_allData.setSelected(false);
        tv_selectTime.setSelected(false);
        view_today.setVisibility(View.INVISIBLE);
        view_yesterdayData.setVisibility(View.INVISIBLE);
        view_weekDate.setVisibility(View.INVISIBLE);
        view_monthData.setVisibility(View.INVISIBLE);
        view_allData.setVisibility(View.INVISIBLE);
        view_selectTime.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the loading dialog and posts the current filters for page p. The anonymous callback
     * fills both the summary grid and the list.
     */
    void getStatistical(int p) {
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String response) {
                // parsed stays false when the response is null or jsonToBean returns null. That
                // drives the page rollback below.
                boolean parsed = false;
                if (response != null) {
                    GetStatistical getStatistical = GsonUtils.jsonToBean(response, GetStatistical.class, FwsStatisticalActivity.this);
                    if (getStatistical != null) {
                        parsed = true;
                        GetStatistical.DataBean data = getStatistical.getData();
                        List<StatisticalDataBean> datas = new ArrayList<>();
                        // A mode above 0 shows the total banner and builds three sections: payment
                        // methods with ratios, business income, and other statistics. Otherwise
                        // only the sales, cost and profit totals are built.
                        if (data.getMode() > 0) {
                            llTotal.setVisibility(View.VISIBLE);
                            tvTotal.setText(data.getTotalIncome());

                            // Each section title is followed by an empty entry, so with two
                            // columns the title takes a whole row. The "#" entry pads the payment
                            // group to eight cells, and the later groups have even counts, so
                            // every title starts in the left column.
                            datas.add(new StatisticalDataBean("订单支付方式占比", "", ""));
                            datas.add(new StatisticalDataBean("", "", ""));
                            datas.add(new StatisticalDataBean("现金(元)", data.getCash(), data.getCashRatio()));
                            datas.add(new StatisticalDataBean("支付宝(元)", data.getZfb(), data.getZfbRatio()));
                            datas.add(new StatisticalDataBean("微信支付(元)", data.getWx(), data.getWxRatio()));
                            datas.add(new StatisticalDataBean("示例钱包(元)", data.getLantin(), data.getLantinRatio()));
                            datas.add(new StatisticalDataBean("会员卡(元)", data.getMember(), data.getMemberRatio()));

                            datas.add(new StatisticalDataBean("", "#", ""));

                            datas.add(new StatisticalDataBean("业务收入占比", "", ""));
                            datas.add(new StatisticalDataBean("", "", ""));
                            datas.add(new StatisticalDataBean("订单收入(元)", data.getIncome(), ""));
                            datas.add(new StatisticalDataBean("会员充值(元)", data.getRecharge(), ""));

                            datas.add(new StatisticalDataBean("其他统计", "", ""));
                            datas.add(new StatisticalDataBean("", "", ""));
                            datas.add(new StatisticalDataBean("成本总额(元)", data.getCost(), ""));
                            datas.add(new StatisticalDataBean("利润总额(元)", data.getProfit(), ""));
                            datas.add(new StatisticalDataBean("订单数", data.getNumber(), ""));
                            datas.add(new StatisticalDataBean("客单价(元)", data.getUnitPrice(), ""));
                        } else {
                            datas.add(new StatisticalDataBean("销售总额(元)", data.getTotalIncome(), ""));
                            datas.add(new StatisticalDataBean("成本总额(元)", data.getCost(), ""));
                            datas.add(new StatisticalDataBean("利润总额(元)", data.getProfit(), ""));
                            // Pads the three totals to four cells, an even count for the
                            // two-column grid.
                            datas.add(new StatisticalDataBean("", "", ""));
                        }


                        // Stops the refresh spinner on success. It is stopped again below to cover
                        // responses that did not parse.
                        if (swipeLayout.isRefreshing()) {
                            swipeLayout.setRefreshing(false);
                        }

                        // The summary grid is replaced for every page, not only page 1.
                        fwsStatisticalDataAdapter.setDatas(datas);

                        // Page 1 replaces the list and removes the end-of-data footer so paging
                        // works again. It then scrolls to the top 100 ms later.
                        if (p == 1) {
                            statisticalAdapter.setListBeans(getStatistical.getData().getList());

                            if (listView.getFooterViewsCount() > 0) {
                                listView.removeFooterView(notMoredata);
                            }

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    scrollView.scrollTo(0, 0);
                                }
                            }, 100);
                        } else {
                            // An empty later page adds the footer once, and the count check stops
                            // a duplicate. That halts onBottom paging. A non-empty page is
                            // appended.
                            if (getStatistical.getData().getList().size() == 0) {
                                if (listView.getFooterViewsCount() == 0) {
                                    listView.addFooterView(notMoredata);
                                }
                            } else {
                                statisticalAdapter.addListBeans(getStatistical.getData().getList());
                            }
                        }
                    }
                }

                // Rolls back only when this failed request is still the latest page. For example,
                // if page 3 fails while page is 3, page becomes 2 and the next bottom event asks
                // for 3 again. If onRefresh has since set page to 1, page differs from p and is
                // left alone.
                if (!parsed && p > 1 && page == p) {
                    page = p - 1;
                }
                if (swipeLayout.isRefreshing()) {
                    swipeLayout.setRefreshing(false);
                }
                dismissLoadingDialog();
                // Cleared on every response, including page-1 requests, so paging can resume.
                isRes = false;
            }
        });
        // orderBy goes out with " desc" appended, for example "col_3_0_ desc". The token is read
        // from shared preferences under "fws_token", defaulting to an empty string.
        String url = RequestUrlPaths.BASE_PATH + "fwsApp/statistical.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(context, "fws_token", ""));
        params.put("page", String.valueOf(p));
        params.put("endDate", endDate);
        params.put("beganDate", startDate);
        params.put("orderBy", orderBy + " desc");
        if (!TextUtils.isEmpty(sort)) {
            params.put("sort", sort);
        }
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Highlights the today tab and sets start and end to today's formatted date, a single-day
     * range.
     */
    private void getToday() {
        tv_today.setSelected(true);
        view_today.setVisibility(View.VISIBLE);
        // 获取当前时间
        Date date = Calendar.getInstance().getTime();
        startDate = DateUtil.getTimeByCurrentTime12(date.getTime());
        endDate = startDate;
    }

    /**
     * Same as getToday, but one calendar day earlier, so both ends are yesterday.
     */
    private void getYesterdayData() {
        tv_yesterdayData.setSelected(true);
        view_yesterdayData.setVisibility(View.VISIBLE);
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);//把日期往前移一天
        startDate = DateUtil.getTimeByCurrentTime12(calendar.getTime().getTime());
        endDate = startDate;
    }

    /**
     * Highlights the all tab, leaves startDate empty and sets endDate to today.
     */
    private void getAllData() {
        tv_allData.setSelected(true);
        view_allData.setVisibility(View.VISIBLE);
        Calendar calendar = Calendar.getInstance();
        startDate = "";
        endDate = DateUtil.getTimeByCurrentTime12(calendar.getTime().getTime());
    }

    private void getWeekDate() {
        tv_weekDate.setSelected(true);
        view_weekDate.setVisibility(View.VISIBLE);
        Calendar calendar = Calendar.getInstance();
        // endDate is read before the calendar is moved back to Monday.
        endDate = DateUtil.getTimeByCurrentTime12(calendar.getTime().getTime()); //当前日期
        // This moves to Monday of the current calendar week. The week is taken to start on
        // Monday.
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        calendar.set(Calendar.HOUR_OF_DAY, 0);//时
        startDate = DateUtil.getTimeByCurrentTime12(calendar.getTime().getTime()); //星期一日期
    }

    /**
     * Highlights the month tab and sets the range from the first of the current month to today. On
     * the 15th, for example, it covers the 1st through the 15th. The custom tab also uses this as
     * its default range.
     */
    private void getMonthData() {
        tv_monthData.setSelected(true);
        view_monthData.setVisibility(View.VISIBLE);
        Calendar calendar = Calendar.getInstance();
        endDate = DateUtil.getTimeByCurrentTime12(calendar.getTime().getTime());//当前日期
        calendar.add(Calendar.MONTH, 0);
        calendar.set(Calendar.DAY_OF_MONTH, 1);//把日期设置为当月第一天
        startDate = DateUtil.getTimeByCurrentTime12(calendar.getTime().getTime()); //月初
    }

    /**
     * Backs listView with product rows. setListBeans keeps the given list as its own and redraws,
     * and addListBeans appends to that list and redraws.
     */
    class StatisticalAdapter extends BaseAdapter {
        List<GetStatistical.DataBean.ListBean> listBeans = new ArrayList<>();

        public StatisticalAdapter() {

        }

        public void setListBeans(List<GetStatistical.DataBean.ListBean> listBeans) {
            this.listBeans = listBeans;
            notifyDataSetChanged();
        }

        public void addListBeans(List<GetStatistical.DataBean.ListBean> listBeans) {
            this.listBeans.addAll(listBeans);
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            return listBeans.get(position);
        }

        @Override
        public int getCount() {
            return listBeans.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Inflates a row only when no recycled view is given. The tag keeps the looked-up
            // child views so later calls skip findViewById.
            StatisticalAdapterViewHolde holde = null;
            if (view == null) {
                view = View.inflate(context, R.layout.layout_fws_statistical, null);
                holde = new StatisticalAdapterViewHolde();
                holde.head_icon = view.findViewById(R.id.head_icon);
                holde.tv_title = view.findViewById(R.id.tv_title);
                holde.tv_numer = view.findViewById(R.id.tv_numer);
                holde.tv_price = view.findViewById(R.id.tv_price);

                view.setTag(holde);
            } else {
                holde = (StatisticalAdapterViewHolde) view.getTag();
            }

            // Loads the product image from the image host plus proImg. The rows show unit price,
            // sales volume, sales amount and gross profit.
            GlideHelper.with(context, "http://image.shop.example/" + listBeans.get(position).getProImg()).into(holde.head_icon);
            holde.tv_title.setText(listBeans.get(position).getProName());
            holde.tv_numer.setText("¥" + listBeans.get(position).getProOut());
            holde.tv_price.setText("销售量：" + listBeans.get(position).getProNumberTotal() + "   销售额：¥" + listBeans.get(position).getProOutTotal() + "   毛利润：¥" + listBeans.get(position).getProMao());

            // Rows without a proCode clear the click listener, because a recycled view may still
            // carry the previous row's listener. They also load a fixed placeholder image.
            if (TextUtils.isEmpty(listBeans.get(position).getProCode())) {
                view.setOnClickListener(null);
                GlideHelper.with(context, "http://image.shop.example//temp/1536057884156_330*330.png").into(holde.head_icon);
            } else {
                // The listener captures this row's position and opens FwsShopInofActivity with
                // that row's proCode.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, FwsShopInofActivity.class);
                        intent.putExtra("proCode", listBeans.get(position).getProCode());
                        startActivity(intent);
                    }
                });
            }
            return view;
        }

        /**
         * Child views of one row, cached through the view's tag.
         */
        class StatisticalAdapterViewHolde {
            ImageView head_icon;
            TextView tv_title,
                    tv_numer,
                    tv_price;
        }
    }
}
