/*
 * Shows commission earnings for one year and month: a total, that month's amount, the change
 * against the previous month and a list of users with their amounts. initView fills year and month
 * from today and initData fetches once. Both the pull-to-refresh listener and the time picker call
 * getCommission again with the current year and month fields. The response handler writes the
 * labels, swaps the adapter's list, toggles the empty view and stops the refresh spinner in both
 * its success and failure branches. A touch listener on the scroll view keeps pull-to-refresh
 * enabled only while the content is at its top.
 */
package com.fennoro.olftb.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.jsonbean.Commission;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.interfaces.OnWheelChoseClickListener;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NumberUtils;
import com.fennoro.olftb.view.ListViewForScrollView;
import com.fennoro.olftb.view.MenuTimePopupWindow;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * desc   : 佣金收益
 */

@ContentView(R.layout.commission)
public class CommissionActivity extends BaseActivity implements View.OnClickListener {


    @ViewInject(R.id.time_chose_rl)
    private RelativeLayout time_chose_rl;//时间选择

    @ViewInject(R.id.tv_all_money)
    private TextView tv_all_money;//总佣金

    @ViewInject(R.id.tv_money)
    private TextView tv_money;//这月的佣金

    @ViewInject(R.id.tv_compare)
    private TextView tv_compare;//环比上月

    @ViewInject(R.id.swipeLayout)
    private SwipeRefreshLayout swipeLayout;//刷新控件

    @ViewInject(R.id.sv)
    private ScrollView sv;//软滚

    @ViewInject(R.id.lv)
    private ListViewForScrollView lv;

    @ViewInject(R.id.rl_null)
    private RelativeLayout rl_null;

    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;//返回

    @ViewInject(R.id.year_tv)
    private TextView year_tv;//年

    @ViewInject(R.id.month_tv)
    private TextView month_tv;//月

    /**
     * Year and month are kept as strings because they go straight into the request parameters.
     * They start at today's date and change only through the time picker.
     */
    private String year;//年
    private String month;//月

    private Calendar calendar;
    private MenuTimePopupWindow menuTimePopupWindow;
    private MyAdapter adapter;


    @Override
    public void initData() {
        getCommission();
    }

    @Override
    public void initView() {
        time_chose_rl.setOnClickListener(this);
        back_ll.setOnClickListener(this);
        initTime();
        lv.setFocusable(false);//ListView初始不获取焦点
    }

    /**
     * 初始化time数据
     */
    private void initTime() {
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR) + "";
        // Calendar.MONTH counts from 0, so one is added before formatting: in March it is 2, and 3
        // is passed to DateUtil.getMonthStr.
        month = DateUtil.getMonthStr(calendar.get(Calendar.MONTH)+1);
        initTimeView();
    }

    /**
     * 初始化时间控件
     */
    private void initTimeView() {
        year_tv.setText(year);
        month_tv.setText(month);
        swipeLayout.setOnRefreshListener(refreshListener);//刷新
        sv.setOnTouchListener(new TouchListenerImpl());//软滚
    }

    /**
     * Returning false leaves every touch to be handled by the scroll view itself; this listener
     * only watches moves in order to switch the refresh gesture on or off.
     */
    private class TouchListenerImpl implements View.OnTouchListener{

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch(event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    int scrollY = v.getScrollY();
                    int height = v.getHeight();
                    int scrollViewMeasuredHeight = sv.getChildAt(0).getMeasuredHeight();
                    // Refresh is enabled only while the scroll view sits at its top (scrollY 0).
                    // Once the content is scrolled down by any amount, a downward drag scrolls it
                    // back instead of starting a refresh.
                    if(scrollY == 0){
                        swipeLayout.setEnabled(true);
                    }else{
                        swipeLayout.setEnabled(false);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    break;
            }
            return false;
        }
    }
    //刷新监听
        private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
               getCommission();
            }
    };


    /**
     * 获取数据
     */
    private void getCommission() {
        // The callback parses the body into Commission; a null bean or null data shows a
        // server-error toast instead of updating the screen.
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String response) {
                Commission bean = GsonUtils.jsonToBean(response, Commission.class, CommissionActivity.this);
                if (bean != null && bean.data != null) {
                    tv_all_money.setText("¥" + NumberUtils.getDoubleTwo(bean.data.allMoney.money));
                    tv_money.setText(NumberUtils.getDoubleTwo(bean.data.thisMonth.money) + "");
                    // The comparison is a percentage of last month's amount, and a zero last month
                    // shows a fixed text instead, so the divisions below never run with a zero
                    // divisor. Example: last month 200 and this month 150 takes the minus branch;
                    // this month 250 takes the plus branch; equal amounts also land in the plus
                    // branch.
                    if (bean.data.lastMonth.money == 0) {
                        tv_compare.setText("无");
                    } else if (bean.data.lastMonth.money > bean.data.thisMonth.money) {//本月不如上月
                        tv_compare.setText("-" + NumberUtils.getDoubleTwo((bean.data.lastMonth.money - bean.data.thisMonth.money) / bean.data.lastMonth.money * 100) + "%");
                    } else {
                        tv_compare.setText("+" + NumberUtils.getDoubleTwo((bean.data.thisMonth.money - bean.data.lastMonth.money) / bean.data.lastMonth.money * 100) + "%");
                    }
                    // The adapter is created on the first successful response and reused
                    // afterwards, so later months or refreshes only replace its list and notify
                    // the ListView.
                    if (adapter == null) {
                        adapter = new MyAdapter(bean.data.users);
                        lv.setAdapter(adapter);
                    } else {
                        adapter.setList(bean.data.users);
                        adapter.notifyDataSetChanged();
                    }
                    // The empty placeholder follows the user list: it is shown for a null or empty
                    // list, which the adapter's getCount also treats as zero rows.
                    if (bean.data.users == null || bean.data.users.size() == 0) {
                        rl_null.setVisibility(View.VISIBLE);
                    } else {
                        rl_null.setVisibility(View.GONE);
                    }
                    swipeLayout.setRefreshing(false);
                } else {
                    YGApplication.showToast(CommissionActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    swipeLayout.setRefreshing(false);
                }

            }
        });
        try {
            String url = RequestUrlPaths.BASE_URL_PATH + "customer/commission.html";
            HashMap<String, String> params = new HashMap<String, String>();
            // The token comes from stored preferences with a null default. Year and month are
            // whatever the fields hold at call time, so the picker updates them before it calls
            // this method.
            params.put("token", SPManager.getString(this, "token", null));
            params.put("month", month);
            params.put("year", year);
            httpClientUtil.postRequest(url, params);

        } catch (Exception e) {
            e.printStackTrace();
            swipeLayout.setRefreshing(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.time_chose_rl:
                // The picker is built on the first tap and set to the current time; later taps
                // show the same window again.
                if (menuTimePopupWindow == null) {
                    menuTimePopupWindow = new MenuTimePopupWindow(this, new OnWheelChoseClickListener() {
                        @Override
                        public void onAddressClick(String mYear, String mMonth, String mDay) {
                            // Only the first four characters of the picker's year string are kept,
                            // and the month string is used as given. initTimeView then updates the
                            // labels, and getCommission reloads the data for the new period.
                            year = mYear.substring(0,4);
                            month = mMonth;
                            initTimeView();
                            getCommission();
                        }

                    });
                    menuTimePopupWindow.setTime(System.currentTimeMillis());
                }
                menuTimePopupWindow.showAtLocation(findViewById(R.id.report_chart_ll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.back_ll:
                finish();
                break;
        }
    }

    /**
     * Each row shows a user's avatar, name, time, phone, amount and rank badge. setList swaps the
     * backing list without notifying, so a caller must call notifyDataSetChanged afterwards, as
     * getCommission does.
     */
    private class MyAdapter extends BaseAdapter {
        private List<Commission.User> list;

        private BitmapUtils utils;

        public MyAdapter(List<Commission.User> list) {
            this.list = list;
            utils = new BitmapUtils(CommissionActivity.this);
        }

        public void setList(List<Commission.User> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh ViewHolder is built on every call and the child views are looked up again,
            // while the row view itself is reused when convertView is supplied; the holder is
            // never stored on the view.
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                convertView = View.inflate(CommissionActivity.this, R.layout.item_commission, null);
            }
            holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.iv_rank = (ImageView) convertView.findViewById(R.id.iv_rank);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);

            // BitmapUtils loads the avatar from the user's head value into the image view.
            utils.display(holder.iv_head, list.get(position).head);
            holder.tv_name.setText(list.get(position).trueName);
            holder.tv_time.setText(list.get(position).time);
            holder.tv_phone.setText(list.get(position).phone);
            holder.tv_money.setText("¥" + list.get(position).money);
            // vip 0 hides the badge but keeps its space (INVISIBLE), and the values 1 to 3 each
            // choose the matching badge drawable.
            if (list.get(position).vip == 0) {
                holder.iv_rank.setVisibility(View.INVISIBLE);
            } else if (list.get(position).vip == 1) {
                holder.iv_rank.setVisibility(View.VISIBLE);
                holder.iv_rank.setImageResource(R.drawable.vip_one);
            } else if (list.get(position).vip == 2) {
                holder.iv_rank.setVisibility(View.VISIBLE);
                holder.iv_rank.setImageResource(R.drawable.vip_two);
            } else if (list.get(position).vip == 3) {
                holder.iv_rank.setVisibility(View.VISIBLE);
                holder.iv_rank.setImageResource(R.drawable.vip_three);
            }
            return convertView;
        }

        private class ViewHolder {
            private ImageView iv_head;
            private ImageView iv_rank;
            private TextView tv_name;
            private TextView tv_money;
            private TextView tv_time;
            private TextView tv_phone;

        }

    }

}
