/*
 * Shows a paged, sortable list of member users loaded from the server with the token stored under
 * "fws_token". Tapping one of four sort headers picks the sort field, and tapping the same header
 * again flips between descending and ascending. Any change of sort or date range, and any
 * pull-to-refresh, reloads from page 1 through onRefreshSupPros. That call bumps requestSerial so
 * replies to older requests are dropped. Scrolling to the bottom appends the next page until the
 * footer marks the last page, and the adapter reads currOrderBy to choose which value each row
 * shows.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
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

import com.bigkoo.pickerview.TimePickerView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.DlsHyUserListBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：会员管理
 */
@ContentView(R.layout.activity_fws_usermanage)
public class FwsUserManageActivity extends BaseActivity implements View.OnClickListener {
    //排序的四种方式
    final String ORDER_BY_DEGREES = "degrees";//活跃度排序
    final String ORDER_BY_VIP = "vip";//会员等级排序
    final String ORDER_BY_CREATETIME = "createTime";//注册时间排序
    final String ORDER_BY_CONSUMPTION = "consumption";//消费金额排序

    //排序的升序降序方法
    final String DESC = " desc";//降序排序
    /**
     * Both suffixes start with a space because they are appended straight onto the field name to
     * build the orderBy parameter.
     */
    final String ASC = " asc";//升序

    /**
     * The header arrow and text highlighted last, kept so that setOrderBy can reset them before
     * highlighting the new header.
     */
    ImageView currIv;//当前显示排序方式的箭头的
    TextView currView;//当前排序的方式
    /**
     * currOrderBy + currSort is sent as one value; for example "createTime" + " asc" gives
     * "createTime asc".
     */
    String currOrderBy;//当前排序的方式
    String currSort;//当前排序的升序降序

    @ViewInject(R.id.iv_degrees)
    ImageView iv_degrees;
    @ViewInject(R.id.tv_degrees)
    TextView tv_degrees;
    @ViewInject(R.id.iv_vip)
    ImageView iv_vip;
    @ViewInject(R.id.tv_vip)
    TextView tv_vip;
    @ViewInject(R.id.iv_createTime)
    ImageView iv_createTime;
    @ViewInject(R.id.tv_createTime)
    TextView tv_createTime;
    @ViewInject(R.id.iv_consumption)
    ImageView iv_consumption;
    @ViewInject(R.id.tv_consumption)
    TextView tv_consumption;

    @ViewInject(R.id.listView)
    ListView listView;
    FwsUserAdapter fwsUserAdapter;//用户管理
    @ViewInject(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @ViewInject(R.id.iv_fwsSendMemberMessage)
    ImageView ivFwsSendMemberMessage;

    @ViewInject(R.id.layout_degrees)
    LinearLayout layout_degrees;
    @ViewInject(R.id.layout_vip)
    LinearLayout layout_vip;
    @ViewInject(R.id.layout_createTime)
    LinearLayout layout_createTime;
    @ViewInject(R.id.layout_consumption)
    LinearLayout layout_consumption;
    @ViewInject(R.id.layout_time)
    LinearLayout layout_time;
    @ViewInject(R.id.tv_startDate)
    TextView tvStartDate;
    @ViewInject(R.id.tv_endDate)
    TextView tvEndDate;
    @ViewInject(R.id.tvRemake)
    TextView tvRemake;

    TimePickerView timePickerView;
    private View notMoreData;//底部更多视图
    /**
     * Updated only when a reply parses, so a failed next-page request leaves it unchanged and the
     * next scroll asks for the same page again.
     */
    int currentPage = 1;//当前页
    /**
     * Stops repeated idle-scroll events from firing several next-page requests while one is in
     * flight.
     */
    boolean loadingMore = false;//是否正在加载下一页
    /**
     * Each request captures this value, and its reply is ignored if the value has since changed.
     */
    int requestSerial = 0;//当前列表请求的序号，刷新时递增
    /**
     * Set just before the picker opens so that the single shared picker knows which date field to
     * fill.
     */
    int currTime = 1;//当前选择的日期：1为开始日期，2为结束日期

    @Override
    public void initView() {
        findViewById(R.id.back_ll).setOnClickListener(this);
        layout_degrees.setOnClickListener(this);
        layout_vip.setOnClickListener(this);
        layout_createTime.setOnClickListener(this);
        layout_consumption.setOnClickListener(this);

        tvStartDate.setOnClickListener(this);
        tvEndDate.setOnClickListener(this);
        tvRemake.setOnClickListener(this);

        // Inflated with no parent because it is only ever attached as the list footer; its
        // presence also tells the scroll listener that the last page was reached.
        notMoreData = LayoutInflater.from(context).inflate(R.layout.layout_notmoredata, null);//底部更多视图加载
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onRefreshSupPros();
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Runs only when scrolling stops with the last item visible; a present footer
                // means there are no more pages, and loadingMore blocks duplicates.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (listView.getFooterViewsCount() == 0 && !loadingMore) {
                        loadingMore = true;
                        dlsHyUserList(currentPage + 1);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        fwsUserAdapter = new FwsUserAdapter();
        listView.setAdapter(fwsUserAdapter);

        // The picker is built once and reused for both start and end dates.
        timePicker();

        ivFwsSendMemberMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FwsSendMemberMessageActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        // The default sort is activity, descending. currView and currIv must be set before the
        // first load so that a later setOrderBy has something to reset.
        currOrderBy = ORDER_BY_DEGREES;
        currSort = DESC;
        currView = tv_degrees;
        currIv = iv_degrees;
        tv_degrees.setSelected(true);//设置文字的颜色
        iv_degrees.setImageDrawable(getResources().getDrawable(R.drawable.ic_filter_desc));//设置箭头

        onRefreshSupPros();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ll:
                finish();
                break;
            case R.id.layout_degrees:
                // Pressing the active header while it is descending switches it to ascending; any
                // other press gives descending. For example, degrees desc becomes degrees asc,
                // then desc again, and pressing vip from there gives vip desc.
                setOrderBy(ORDER_BY_DEGREES, //设置当前显示的方式
                        currOrderBy.equals(ORDER_BY_DEGREES) && currSort.equals(DESC) ? ASC : DESC, iv_degrees, tv_degrees);
                break;
            case R.id.layout_vip:
                setOrderBy(ORDER_BY_VIP, currOrderBy.equals(ORDER_BY_VIP) && currSort.equals(DESC) ? ASC : DESC, iv_vip, tv_vip);
                break;
            case R.id.layout_createTime:
                setOrderBy(ORDER_BY_CREATETIME, currOrderBy.equals(ORDER_BY_CREATETIME) && currSort.equals(DESC) ? ASC : DESC, iv_createTime, tv_createTime);
                break;
            case R.id.layout_consumption:
                setOrderBy(ORDER_BY_CONSUMPTION, currOrderBy.equals(ORDER_BY_CONSUMPTION) && currSort.equals(DESC) ? ASC : DESC, iv_consumption, tv_consumption);
                break;

            case R.id.tv_startDate:
                // currTime is assigned before show() because the select listener reads it only
                // when a date is picked.
                currTime = 1;
                timePickerView.show();
                break;
            case R.id.tv_endDate:
                currTime = 2;
                timePickerView.show();
                break;
            // Clears both dates, which drops them from the request since empty fields are not
            // sent, and reloads from page 1.
            case R.id.tvRemake:
                tvStartDate.setText("");
                tvEndDate.setText("");
                onRefreshSupPros();
                break;
        }
    }

    /**
     * 设置排序方式
     *
     * @param orderBy     排序的方式
     * @param sort        升序降序方式
     * @param orderByIv   升序降序的箭头
     * @param orderByView 排序的TextView
     */
    private void setOrderBy(String orderBy, String sort, ImageView orderByIv, TextView orderByView) {
        // The date-range row is shown only for the consumption sort, matching dlsHyUserList, which
        // sends dates only in that case; the dates stay in the text views while the row is hidden.
        if (orderBy.equals(ORDER_BY_CONSUMPTION)) {
            layout_time.setVisibility(View.VISIBLE);
        } else {
            layout_time.setVisibility(View.GONE);
        }

        this.currOrderBy = orderBy;
        this.currSort = sort;
        // The previous header's arrow and text are reset first. When the same header is pressed
        // again, these views are reset and then set again straight away below.
        if (currIv != null) {
            currIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_filter_dark));//设置箭头
        }
        if (currView != null) {
            currView.setSelected(false);//设置文字的颜色
        }
        if (this.currSort.equals(DESC)) {
            orderByIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_filter_desc));//设置箭头
        } else {
            orderByIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_filter_asc));//设置箭头
        }
        orderByView.setSelected(true);//设置文字的颜色
        currView = orderByView;
        currIv = orderByIv;
        // Changing the sort always restarts paging from page 1 with the new orderBy.
        onRefreshSupPros();
    }

    /**
     * 从第一页重新加载会员列表
     */
    private void onRefreshSupPros() {
        // Resets paging state before the request. Raising requestSerial makes any reply still
        // pending, including a next-page load, be ignored. Clearing loadingMore lets paging resume
        // even if that earlier request never answered.
        currentPage = 1;
        requestSerial++;
        loadingMore = false;
        dlsHyUserList(currentPage);
    }

    private void dlsHyUserList(final int page) {
        // The refresh spinner is shown only for page-1 loads; next-page loads show no indicator.
        if (page == 1) {
            if (!swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(true);
            }
        }
        // The serial is captured now so that the reply can be checked against later refreshes.
        final int serial = requestSerial;
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String data) {
                // A stale reply returns before touching any state, so it can neither clear the
                // spinner nor change the list or currentPage.
                if (serial != requestSerial) {
                    return;
                }
                loadingMore = false;
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // If parsing gives null, the list and currentPage stay as they were and only a
                // toast is shown.
                DlsHyUserListBean dlsHyUserListBean = GsonUtils.jsonToBean(data, DlsHyUserListBean.class);
                if (dlsHyUserListBean != null) {
                    currentPage = page;
                    if (page == 1) {
                        // Page 1 replaces the adapter's list with the reply's list, while later
                        // pages append to it.
                        fwsUserAdapter.setBeanList(dlsHyUserListBean.getData().getData());
                    } else {
                        fwsUserAdapter.addBeanList(dlsHyUserListBean.getData().getData());
                    }
                    // The reply's count is compared with the page number, so the page equal to
                    // count is treated as the last one. With count 3, loading page 3 adds the
                    // footer and a fresh page 1 removes it.
                    if (page == dlsHyUserListBean.getData().getCount()) {
                        if (listView.getFooterViewsCount() == 0) {
                            listView.addFooterView(notMoreData);//到最后一页时，设置为没有能多数据视图
                        }
                    } else {
                        if (listView.getFooterViewsCount() > 0) {
                            listView.removeFooterView(notMoreData);
                        }
                    }
                } else {
                    showToast("网络请求错误");
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "fwsApp/dlsHyUserList.html";
        Map<String, String> requestData = new HashMap<>();
        requestData.put("token", SPManager.getString(this, "fws_token", ""));
        // The field and direction travel together in a single parameter.
        requestData.put("orderBy", currOrderBy + currSort);//排序方式 orderBy=createTime (asc | desc)
        // Start and end dates are sent only for the consumption sort, and each is sent only if its
        // field is not empty.
        if (currOrderBy.equals(ORDER_BY_CONSUMPTION)) {
            if (!TextUtils.isEmpty(tvStartDate.getText().toString())) {
                requestData.put("startDate", tvStartDate.getText().toString());//开始日期，格式yyyy-MM-dd
            }
            if (!TextUtils.isEmpty(tvEndDate.getText().toString())) {
                requestData.put("endDate", tvEndDate.getText().toString());//结束日期，格式yyyy-MM-dd
            }
        }
        requestData.put("page", String.valueOf(page));
        try {
            httpClientUtil.postRequest(url, requestData);
        } catch (Exception e) {
            // Clearing loadingMore here lets the next bottom scroll retry when posting throws.
            loadingMore = false;
            e.printStackTrace();
        }
    }

    // 时间选择器
    private void timePicker() {
        timePickerView = new TimePickerView(context, TimePickerView.Type.YEAR_MONTH_DAY);
        // 设置时间选择监听
        timePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {//定义保存时按钮的方法
                // Dates are written as yyyy-MM-dd, the format the request comments give for
                // startDate and endDate.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String dateStr = sdf.format(date);
                // Picking a start date only fills the field, while picking an end date also
                // reloads, so a range takes effect once its end is chosen.
                if (currTime == 1) {
                    tvStartDate.setText(dateStr);
                } else {
                    tvEndDate.setText(dateStr);
                    onRefreshSupPros();
                }
            }
        });

        //确定按钮
        Button btnSubmit = ((Button) timePickerView.findViewById(R.id.btnSubmit));
        // Restyles and relabels the picker's own confirm and cancel buttons, which are looked up
        // by id inside the picker view.
        btnSubmit.setTextColor(getResources().getColor(R.color.colorPrimary));
        btnSubmit.setText("确定");
        Button btnCancel = ((Button) timePickerView.findViewById(R.id.btnCancel));
        btnCancel.setTextColor(getResources().getColor(R.color.product_title));
        btnCancel.setText("取消");
    }


    /**
     * Caches the three row views in the row's tag so that recycled rows skip findViewById.
     */
    class ViewHolder {
        ImageView ivUserHead;
        TextView tvUserName;
        TextView tvUserVip;
    }

    /**
     * Holds the loaded members for the list, and each row's second line depends on the activity's
     * current sort.
     */
    private class FwsUserAdapter extends BaseAdapter {

        List<DlsHyUserListBean.DataBeanX.DataBean> beanList;

        public FwsUserAdapter() {
            beanList = new ArrayList<>();
        }

        public List<DlsHyUserListBean.DataBeanX.DataBean> getBeanList() {
            return beanList;
        }

        /**
         * Takes over the given list object itself, and later addBeanList calls append into that
         * same list.
         */
        public void setBeanList(List<DlsHyUserListBean.DataBeanX.DataBean> beanList) {
            this.beanList = beanList;
            notifyDataSetChanged();
        }

        public void addBeanList(List<DlsHyUserListBean.DataBeanX.DataBean> beanList) {
            this.beanList.addAll(beanList);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return beanList.size();
        }

        @Override
        public Object getItem(int position) {
            return beanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is simply the row position.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated only when there is no recycled view; otherwise the holder is
            // read back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_fws_usermanage, parent, false);
                holder = new ViewHolder();
                holder.ivUserHead = (ImageView) convertView.findViewById(R.id.iv_userHead);
                holder.tvUserName = (TextView) convertView.findViewById(R.id.tv_userName);
                holder.tvUserVip = (TextView) convertView.findViewById(R.id.tv_userVip);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tvUserName.setText(beanList.get(position).getUserName());

            // The second text shows the value the list is sorted by. %S prints the value in upper
            // case, and the creation time is formatted by DateUtil first.
            if (currOrderBy.equals(ORDER_BY_DEGREES)) {//活跃度排序
                holder.tvUserVip.setText(String.format("活跃度：%S", beanList.get(position).getLiveness()));
            } else if (currOrderBy.equals(ORDER_BY_VIP)) {//会员等级排序
                holder.tvUserVip.setText(beanList.get(position).getVipStr());
            } else if (currOrderBy.equals(ORDER_BY_CREATETIME)) {//注册时间排序
                holder.tvUserVip.setText(String.format("注册时间：%S", DateUtil.getTimeByCurrentTime12(beanList.get(position).getCreateTime())));
            } else if (currOrderBy.equals(ORDER_BY_CONSUMPTION)) {//消费金额排序
                holder.tvUserVip.setText(String.format("消费金额：%S", beanList.get(position).getConsumption()));
            }
            // The head field is appended to a fixed image base address and loaded into the avatar.
            GlideHelper.with(context, "http://image.example/" + beanList.get(position).getHead()).into(holder.ivUserHead);
            // The listener is replaced on every bind so that it uses this row's position. It opens
            // the member details page in WebAdvActivity with the member id and the stored token as
            // query parameters, and isShowTitle set to -1.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WebAdvActivity.class);
                    intent.putExtra("isShowTitle", -1);
                    intent.putExtra("url", RequestUrlPaths.getBasePath() + "fwsApp/details.html?id=" + beanList.get(position).getId() + "&token=" + SPManager.getString(FwsUserManageActivity.this.context, "fws_token", ""));
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

}
