/*
 * Screen for editing an attendance rule: clock-in and clock-out times, working weekdays with a
 * legal-holiday flag, a map location and a check-in range. initView wires the click handlers and
 * calls getSetKaoqing, which loads the saved rule into the views and keeps the parsed response in
 * bean. Weekdays and location can be replaced by results from SetWeekActivity and
 * LocationActivity. Both times come from one shared 24-hour TimePicker dialog, and selectDateType
 * decides which time it fills. Saving requires every summary field to be filled and clock-in to
 * come before clock-out. It then posts the rule, taking from bean any weekdays or coordinates the
 * user did not pick, and closes the screen on success.
 */
package com.fennoro.olftb.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.GetKaoQingJson;
import com.fennoro.olftb.bean.Location;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DakaPopupWindow;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.kaoqing_actitvity)
public class SetKaoqingActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.work_time)
    private TextView work_time;
    @ViewInject(R.id.work_week_1)
    private TextView work_week_1;
    @ViewInject(R.id.work_addressTitle_tv)
    private TextView work_addressTitle_tv;
    @ViewInject(R.id.work_address_tv)
    private TextView work_address_tv;
    @ViewInject(R.id.work_fanwei_tv)
    private TextView work_fanwei_tv;
    @ViewInject(R.id.work_endTiem)
    private TextView work_endTiem;
    @ViewInject(R.id.kaoqing_time_rl)
    private RelativeLayout kaoqing_time_rl;
    @ViewInject(R.id.kaoqing_address_rl)
    private RelativeLayout kaoqing_address_rl;
    @ViewInject(R.id.kaoqing_fanwei_rl)
    private RelativeLayout kaoqing_fanwei_rl;
    @ViewInject(R.id.set_work)
    private Button set_work;
    @ViewInject(R.id.work_startTiem)
    private RelativeLayout work_startTiem;
    @ViewInject(R.id.work_endTiem_rl)
    private RelativeLayout work_endTiem_rl;
    @ViewInject(R.id.product_comment_back)
    private LinearLayout product_comment_back;
    /**
     * Request code for LocationActivity; onActivityResult reads the picked place from its result
     * under this code.
     */
    private final int LOCATION = 10101;
    /**
     * Request code for SetWeekActivity; its result fills dateRequest, dataTime and isFa.
     */
    private final int REQUESTCODE = 999;
    /**
     * Day digits returned by SetWeekActivity. saveExamInfo sets each weekday flag by whether this
     * string contains that day's digit, 1 for Monday through 7 for Sunday; for example "135" gives
     * monday, wednesday and friday 1 and the rest 0. Empty means no new choice, and the flags are
     * then taken from bean.
     */
    private String dateRequest = "";//日期
    /**
     * Display text for the chosen days, shown in work_week_1 only and never sent to the server.
     */
    private String dataTime = "";//时间
    /**
     * Longitude and latitude both 0 mean no location was picked here, so saveExamInfo sends the
     * stored coordinates from bean instead.
     */
    private double longitude = 0;//经度
    private double latitude = 0;//纬度
    /**
     * Sent as legalHoliday only when dateRequest is non-empty; otherwise the stored flag from bean
     * is used.
     */
    private String isFa = "";//是否法定
    /**
     * Built by getSetKaoqing from the server's weekday flags; for example Monday and Friday give
     * "每周一,每周五".
     */
    private String dataWeek = "";//日期
    /**
     * Read by the dialog's positive button to choose whether the picked time goes to work_time or
     * work_endTiem.
     */
    int selectDateType = 0;//0 上班时间，1 下班时间

    TimePicker timePicker;
    AlertDialog alertTimeDialog;
    AlertDialog.Builder timePickerDialogBuilder;
    /**
     * Pattern "HH:mm", used both to parse the displayed times and to format the picked time.
     */
    SimpleDateFormat simpleDateFormat ;
    /**
     * Time being edited in the picker; only its hour and minute are used when the result is
     * formatted.
     */
    Calendar selectDate;
    private DakaPopupWindow popupWindow;
    /**
     * Last parsed response of getSetKaoqing; saveExamInfo reads its weekday flags, holiday flag
     * and coordinates as fallbacks.
     */
    private GetKaoQingJson bean;

    @Override
    public void initData() {

    }

    public void initView() {
        simpleDateFormat = new SimpleDateFormat("HH:mm");
        selectDate  =  Calendar.getInstance();
        popupWindow = new DakaPopupWindow(this,work_fanwei_tv);
        product_comment_back.setOnClickListener(this);
        work_startTiem.setOnClickListener(this);
        work_endTiem_rl.setOnClickListener(this);
        kaoqing_time_rl.setOnClickListener(this);
        kaoqing_address_rl.setOnClickListener(this);
        kaoqing_fanwei_rl.setOnClickListener(this);
        set_work.setOnClickListener(this);
        // Runs after the listeners are set, so the screen opens showing the saved rule once the
        // response arrives.
        getSetKaoqing();
    }

    /**
     * Formats the current moment with year, month and day markers followed by the 24-hour time to
     * the minute.
     */
    public String refFormatNowDate() {
        Date nowTime = new Date(System.currentTimeMillis());
        SimpleDateFormat sdFormatter = new SimpleDateFormat(
                "yyyy年MM月dd日 HH:mm");
        return sdFormatter.format(nowTime);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.set_work:
                //检测完整性
                if (!TextUtils.isEmpty(work_time.getText().toString()) && !TextUtils.isEmpty(work_endTiem.getText().toString())
                        && !TextUtils.isEmpty(work_week_1.getText().toString()) &&!TextUtils.isEmpty(work_addressTitle_tv.getText().toString())
                        && !TextUtils.isEmpty(work_fanwei_tv.getText().toString())){
                    saveExamInfo() ;
                }else{
                    showToast("请填写相应信息");
                }
                break;
            case R.id.product_comment_back://返回
                finish();
                break;
            case R.id.work_startTiem://上班时间
                // Seeds selectDate from the shown time so the picker opens on it; if parsing
                // fails, selectDate keeps its previous value.
                if (!TextUtils.isEmpty(work_time.getText())) {
                    try {
                        selectDate.setTime(simpleDateFormat.parse(work_time.getText().toString()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // 0 makes the dialog's "设置" button write into work_time.
                selectDateType=0;
                showTimePickerDialog();
                break ;
            case R.id.work_endTiem_rl://成员下班时间
                if (!TextUtils.isEmpty(work_endTiem.getText())) {
                    try {
                        selectDate.setTime(simpleDateFormat.parse(work_endTiem.getText().toString()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // 1 makes the dialog's "设置" button write into work_endTiem.
                selectDateType=1;
                showTimePickerDialog();
                break ;
            case R.id.kaoqing_time_rl: //每周选择
                Intent intent1 = new Intent(this,SetWeekActivity.class) ;
                startActivityForResult(intent1, REQUESTCODE);
                break ;
            case R.id.kaoqing_address_rl: //坐标选择
                Intent intent2 = new Intent(this,LocationActivity.class) ;
                startActivityForResult(intent2,LOCATION);
                break ;
            case R.id.kaoqing_fanwei_rl://范围选择
                // NO_GRAVITY with offsets 0, 0 places the popup at the window's top-left origin.
                popupWindow.showAtLocation(work_fanwei_tv, Gravity.NO_GRAVITY, 0, 0);
                break ;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled picker leaves the current values untouched.
        switch (resultCode) {
            case RESULT_OK :
                switch (requestCode) {
                    case REQUESTCODE:
                        if (data != null) {
                            dateRequest = data.getStringExtra("data");
                            dataTime = data.getStringExtra("time");
                            isFa = data.getStringExtra("isFa");
                            // The day text shown is dataTime, while dateRequest keeps the digits
                            // for saving.
                            work_week_1.setText(dataTime);
                            System.out.println("-----!!!" + isFa);
                        }
                        break ;
                    case LOCATION:
                        // The extra is read under the key "loaction", spelled exactly as here.
                        Location location = data.getParcelableExtra("loaction");
                        if (null != location) {
                            work_addressTitle_tv.setText(location.getTitle());
                            work_address_tv.setText(location.getSnippet());
                            work_address_tv.setVisibility(View.VISIBLE);
                            // Non-zero coordinates make saveExamInfo send these values instead of
                            // the ones from bean.
                            latitude = location.getLatLonPoint().getLatitude();
                            longitude = location.getLatLonPoint().getLongitude();
                        }
                }
                break ;
        }
    }

    //设置考勤
    private void saveExamInfo() {
        try {
            // Both strings parse with "HH:mm" onto the same calendar day, so before compares the
            // time of day only. For example, "09:00" against "18:00" passes. Equal times fail
            // because before is strict.
            boolean timeIf=simpleDateFormat.parse(work_time.getText().toString()).before(simpleDateFormat.parse(work_endTiem.getText().toString()));
            if(!timeIf){
                showToast("时间选择错误");
                return;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            showToast("时间选择错误");
            return;
        }
        // The result is compared as text, so a numeric 1 becomes "1" and counts as success.
        // Success shows a toast and closes the screen; any other result shows the server's msg.
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String data) {
                BaseBean baseBean = GsonUtils.jsonToBean(data, BaseBean.class);
                if (baseBean != null) {
                    if ("1".equals(baseBean.result + "")) {
                        showToast("设置成功") ;
                        finish();
                    } else {
                        showToast("设置失败," + baseBean.msg);
                    }
                } else {
                    showToast("请求失败，请稍等...");
                }
            }
        });

        String url = RequestUrlPaths.BASE_PATH + "forumjson/work/saveExamInfo.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("clockInTime", work_time.getText().toString());
        params.put("clockOutTime", work_endTiem.getText().toString());
        //星期选择
        if (!TextUtils.isEmpty(dateRequest)){
            // Each day gets "1" or "0". For example, dateRequest "67" sets only saturday and
            // sunday to 1.
            params.put("monday", "" + (dateRequest.contains("1") ? 1 : 0));
            params.put("tuesday", "" + (dateRequest.contains("2") ? 1 : 0));
            params.put("wednesday", "" + (dateRequest.contains("3") ? 1 : 0));
            params.put("thursday", "" + (dateRequest.contains("4") ? 1 : 0));
            params.put("friday", "" + (dateRequest.contains("5") ? 1 : 0));
            params.put("saturday", "" + (dateRequest.contains("6") ? 1 : 0));
            params.put("sunday", "" + (dateRequest.contains("7") ? 1 : 0));
            params.put("legalHoliday", isFa);
        }else {
            // Without a new weekday choice, the flags and the holiday flag are copied from the
            // loaded rule.
            params.put("monday", bean.getData().getExam().getMonday()+"");
            params.put("tuesday", bean.getData().getExam().getTuesday()+"");
            params.put("wednesday", bean.getData().getExam().getWednesday()+"");
            params.put("thursday", bean.getData().getExam().getThursday()+"");
            params.put("friday", bean.getData().getExam().getFriday()+"");
            params.put("saturday", bean.getData().getExam().getSaturday()+"");
            params.put("sunday", bean.getData().getExam().getSunday()+"");
            params.put("legalHoliday", bean.getData().getExam().getLegalHoliday()+"");

        }
        // The (0, 0) pair is the "not picked" marker set by the field defaults.
        if (longitude==0&&latitude==0){
            params.put("longitude", bean.getData().getExam().getLongitude()+"");
            params.put("latitude", bean.getData().getExam().getLatitude()+"");
        }else {
            params.put("longitude", longitude+"");
            params.put("latitude", latitude+"");
        }
        params.put("placeName", work_addressTitle_tv.getText().toString());
        params.put("address", work_address_tv.getText().toString());
        // Strips the unit that getSetKaoqing appends, so "300米" is sent as "300".
        params.put("range", work_fanwei_tv.getText().toString().replace("米", ""));

        // A failure to send is only printed; no toast is shown and the screen stays open.
        try {
            util.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取考勤设置
    private void getSetKaoqing() {
        // Result 1 fills the views. Any other result shows the "not set yet" toast. A response
        // that parses to null changes nothing.
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String data) {
                bean = GsonUtils.jsonToBean(data, GetKaoQingJson.class);
                if (bean != null) {
                    if ( bean.getResult()==1) {

                        if (!TextUtils.isEmpty(bean.getData().getExam().getClockInTime()))//上班
                            work_time.setText(bean.getData().getExam().getClockInTime());
                        if (!TextUtils.isEmpty(bean.getData().getExam().getClockOutTime()))//下班
                            work_endTiem.setText(bean.getData().getExam().getClockOutTime());
                        // The first enabled day is added without a comma and later days with a
                        // leading comma. If Monday is off, the string starts with a comma, and the
                        // check below removes it. For example, Tuesday and Thursday give
                        // ",每周二,每周四", which becomes "每周二,每周四".
                        if (bean.getData().getExam().getMonday()==1){
                            dataWeek="每周一" ;
                        }
                        if (bean.getData().getExam().getTuesday()==1){
                            dataWeek+=",每周二" ;
                        }
                        if (bean.getData().getExam().getWednesday()==1){
                            dataWeek+=",每周三" ;
                        }
                        if (bean.getData().getExam().getThursday()==1){
                            dataWeek+=",每周四" ;
                        }
                        if (bean.getData().getExam().getFriday()==1){
                            dataWeek+=",每周五" ;
                        }
                        if (bean.getData().getExam().getSaturday()==1){
                            dataWeek+=",每周六" ;
                        }
                        if (bean.getData().getExam().getSunday()==1){
                            dataWeek+=",每周日" ;
                        }
                        if (dataWeek.startsWith(","))
                            dataWeek = dataWeek.substring(1);

                        if (!TextUtils.isEmpty(dataWeek))//考勤时间
                            work_week_1.setText(dataWeek);
                        if (!TextUtils.isEmpty( bean.getData().getExam().getPlaceName()))//工作地点
                            work_addressTitle_tv.setText(bean.getData().getExam().getPlaceName());
                        if (!TextUtils.isEmpty( bean.getData().getExam().getAddress())) {//详细地址
                            work_address_tv.setText(bean.getData().getExam().getAddress());
                            work_address_tv.setVisibility(View.VISIBLE);
                        }
                        // Concatenating with "" never yields an empty string, so this branch
                        // always writes the range with the 米 suffix.
                        if (!TextUtils.isEmpty(bean.getData().getExam().getRange()+""))//范围
                            work_fanwei_tv.setText(bean.getData().getExam().getRange()+"米");
                        if (!TextUtils.isEmpty(bean.getData().getExam().getClockInTime()))//上班
                            work_time.setText(bean.getData().getExam().getClockInTime());
                    } else {
                        showToast("还未设置考勤呢...");
                    }
                }
            }
        });

        String url = RequestUrlPaths.BASE_PATH + "forumjson/work/getExamInfo.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(this, "token", ""));
        // The user id stored under "fourmUserId" is sent as examinerId to pick whose rule is
        // loaded.
        params.put("examinerId", SPManager.getString(this, "fourmUserId", ""));

        try {
            util.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the dialog on the first call and reuses it afterwards, re-seeding the picker from
     * selectDate each time.
     */
    void showTimePickerDialog() {

        if (alertTimeDialog == null) {
            if (timePickerDialogBuilder == null) {
                // The shared date-time layout is inflated and its date picker removed, so only the
                // time picker remains.
                LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.common_datetime, null);

                timePicker = (TimePicker) layout.findViewById(R.id.timepicker);
                layout.removeViewInLayout(layout.findViewById(R.id.datepicker));
                timePicker.setVisibility(View.VISIBLE);
                timePicker.setIs24HourView(true);
                timePickerDialogBuilder = new AlertDialog.Builder(this,
                        R.style.AppTheme_Dialog_Material).setView(layout)
                        .setPositiveButton("设置",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // selectDate is kept current by the time-change listener,
                                        // so an untouched picker writes back the time it was
                                        // seeded with.
                                        String date = simpleDateFormat.format(selectDate.getTime());
                                        if (selectDateType==0) {
                                            work_time.setText(date);
                                        } else {
                                            work_endTiem.setText(date);
                                        }
                                    }
                                })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                    }
                                });
                timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

                    @Override
                    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {

                        // Only hour and minute are copied, so the date part of selectDate stays as
                        // it was.
                        selectDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        selectDate.set(Calendar.MINUTE, minute);
                    }
                });
            }
            // setHour and setMinute need API 23, so on older versions the picker is not preset
            // from selectDate.
            if (Build.VERSION.SDK_INT >= 23) {
                timePicker.setHour(selectDate.get(Calendar.HOUR_OF_DAY));
                timePicker.setMinute(selectDate.get(Calendar.MINUTE));
            }
            timePicker.setIs24HourView(true);

            // show() creates and displays the dialog; keeping it makes later calls take the reuse
            // branch.
            alertTimeDialog = timePickerDialogBuilder.show();
        } else {

            if (Build.VERSION.SDK_INT >= 23) {
                timePicker.setHour(selectDate.get(Calendar.HOUR_OF_DAY));
                timePicker.setMinute(selectDate.get(Calendar.MINUTE));
            }
            alertTimeDialog.show();
        }
    }
}
