/*
 * Shows one user's attendance records for a chosen month in a list, with a year-month picker
 * opened from the title. The shared `calendar` field holds the selected month: the title text, the
 * picker's starting position and the request's `date` parameter all read it. `initView` sets it to
 * now and wires the picker, whose callback moves it and reloads. `initData` attaches the adapter
 * and makes the first request. Each response either fills the adapter or clears it and shows the
 * no-attendance layout.
 */
package com.fennoro.olftb.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.TimePickerView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.adapter.AttendnceTableAdapter;
import com.fennoro.olftb.bean.jsonbean.ClockInfoByMonthBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 考勤表
 */
@ContentView(R.layout.activity_attendance_table)
public class AttendanceTableActivity extends BaseActivity {

    @ViewInject(R.id.lv_content)
    private ListView lv_content;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.scrollView)
    private ScrollView scrollView;
    @ViewInject(R.id.layout_no_attendance)
    private RelativeLayout layout_no_attendance;
    private TimePickerView timePickerView;
    private AttendnceTableAdapter attendnceTableAdapter;
    private Calendar calendar;
    private SimpleDateFormat simpleDateFormat;
    /**
     * Set only when the intent carries a non-empty "userId" extra; otherwise it stays null and the
     * request falls back to the stored "fourmUserId".
     */
    String userId;
    @Override
    public void initView() {
        // One pattern serves both the title and the request, so the shown month and the requested
        // month always match: a four-digit year, a dash, then a two-digit month.
        simpleDateFormat = new SimpleDateFormat("yyyy-MM");
        calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(getIntent().getStringExtra("userId")))
            userId = getIntent().getStringExtra("userId");

        tv_title.setText(simpleDateFormat.format(calendar.getTime()));
        //时间选择器
        timePickerView = new TimePickerView(context, TimePickerView.Type.YEAR_MONTH);
        timePickerView.setCancelText("取消");
        timePickerView.setSubmitText("确定");
        timePickerView.setCyclic(false);
        //设置年份的最大值
        timePickerView.setEndYear(calendar.get(Calendar.YEAR));
        //时间选择后回调
        timePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // Overwriting the shared calendar is what makes the following request, and the
                // next opening of the picker, use the chosen month.
                calendar.setTime(date);
                tv_title.setText(simpleDateFormat.format(calendar.getTime()));
                getClockInfoByMonthBean();
            }
        });
        findViewById(R.id.back_ll_leave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the month currently shown rather than on its own last
                // position.
                timePickerView.setTime(calendar.getTime());
                timePickerView.show();
            }
        });
    }

    @Override
    public void initData() {
        // The adapter must exist before the first request, because the response callback always
        // calls setListBeens on it.
        attendnceTableAdapter = new AttendnceTableAdapter(context);
        lv_content.setAdapter(attendnceTableAdapter);
        getClockInfoByMonthBean();

    }

    private void getClockInfoByMonthBean() {
        // The dialog is dismissed at the start of the callback, whatever the response holds.
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String response) {
                dismissLoadingDialog();
                // A null response is treated as a network failure: only a toast is shown, and the
                // list and empty-state layout keep their previous state.
                if (response == null) {
                    YGApplication.showToast(context, "网络连接错误", Toast.LENGTH_SHORT).show();
                    return;
                }
                ClockInfoByMonthBean clockInfoByMonthBean = GsonUtils.jsonToBean(response, ClockInfoByMonthBean.class, (Activity) context);
                // An unparsable or empty response clears the list, shows the empty-state layout
                // and returns early.
                if (clockInfoByMonthBean == null || clockInfoByMonthBean.getData() == null
                        || clockInfoByMonthBean.getData().getList() == null
                        || clockInfoByMonthBean.getData().getList().size() == 0) {
                    layout_no_attendance.setVisibility(View.VISIBLE);
                    attendnceTableAdapter.setListBeens(new ArrayList<ClockInfoByMonthBean.DataBean.ListBean>());
                    return;
                } else {
                    List<ClockInfoByMonthBean.DataBean.ListBean> list = clockInfoByMonthBean.getData().getList();
                    // A row counts as signed when either its clock-in or its clock-out state is
                    // not -2. The first such row hides the empty-state layout and ends the scan.
                    boolean isExistSign = false;
                    for (ClockInfoByMonthBean.DataBean.ListBean listBean : list) {
                        if (listBean.getClockInState() != -2 || listBean.getClockOutState() != -2) {
                            isExistSign = true;
                            layout_no_attendance.setVisibility(View.GONE);
                            break;
                        }
                    }
                    // When every row is -2 on both sides, the adapter is cleared and only the
                    // empty-state layout shows.
                    if (list == null || !isExistSign) {   //有数据就显示
                        layout_no_attendance.setVisibility(View.VISIBLE);
                        attendnceTableAdapter.setListBeens(new ArrayList<ClockInfoByMonthBean.DataBean.ListBean>());
                    } else {
                        // The whole list goes to the adapter, including rows that are -2 on both
                        // sides, as long as at least one row is not.
                        attendnceTableAdapter.setListBeens(list);
                    }
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/work/getClockInfoByDate.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(context, "token", ""));
        // An empty or missing userId extra means the request is made for the stored "fourmUserId".
        if (TextUtils.isEmpty(userId))
            params.put("userId", SPManager.getString(context, "fourmUserId", ""));
        else
            params.put("userId", userId);
        // The month is read from the calendar at request time, so a picker selection is already
        // applied here.
        params.put("date", simpleDateFormat.format(calendar.getTime()));

        try {
            // Exceptions thrown while posting are only printed; no toast or empty state is shown
            // for them.
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
