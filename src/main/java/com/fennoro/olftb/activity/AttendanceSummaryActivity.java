/*
 * Shows an attendance summary for a date range: attendance counts for one user, an action record
 * panel when viewing another user, and the logged-in user's attendance supervisors. The intent
 * extra "view" picks the mode: 0 shows the caller's own data plus a staff count, and 1 shows the
 * user passed as "userId" and lets the caller remove that user from the report staff list.
 * initView sets the default range from the first of the current month to today, and initData then
 * starts the network requests. Each response callback clears its container and rebuilds its rows
 * through addView or createAddView. The date dialog writes the new range into the two date
 * TextViews, which both record requests read as their beginDate and endDate parameters.
 */
package com.fennoro.olftb.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.jsonbean.ActionRecordBean;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.ExamRecordBean;
import com.fennoro.olftb.bean.jsonbean.HuiBaoPersonJson;
import com.fennoro.olftb.bean.jsonbean.SupervisorsBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.BitmapHelp;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.CircularImage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(value = R.layout.activity_summary)
public class AttendanceSummaryActivity extends BaseActivity implements View.OnClickListener{
    @ViewInject(R.id.back_ll)
    LinearLayout back_ll;

    @ViewInject(R.id.tv_setAttendance)
    TextView tv_setAttendance;

    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.image_attendance)
    CircularImage image_attendance;

    @ViewInject(R.id.layout_ExamRecord)
    LinearLayout layout_ExamRecord;
    @ViewInject(R.id.layout_ActionRecord)
    LinearLayout layout_ActionRecord;
    @ViewInject(R.id.layout_supervisor)
    LinearLayout layout_supervisor;

    /**
     * Supervisors shown in layout_supervisor. The field is replaced, not mutated, on each
     * getSupervisors response, and click handlers read it at click time, so they always see the
     * latest list.
     */
    private List<SupervisorsBean.DataBean.Supervisors> supervisorses;

    @ViewInject(R.id.iv_menber)
    private ImageView iv_menber;
    @ViewInject(R.id.tv_more)
    private TextView tv_more;

    @ViewInject(R.id.ll_jianhuren)
    private LinearLayout ll_jianhuren;



    @ViewInject(R.id.tv_staffList)
    TextView tv_staffList;

    @ViewInject(R.id.viewStaff)
    View viewStaff;

    /**
     * Mode flag read from the "view" extra, defaulting to 0. The value 1 means another user's
     * summary, and that user's id is held in userId. Every other value takes the own-summary
     * branches in initView.
     */
    private int view=0;

    @ViewInject(R.id.ll_staff)
    LinearLayout ll_staff;

    @ViewInject(R.id.rootLayout_ActionRecord)
    LinearLayout rootLayout_ActionRecord;
    @ViewInject(R.id.tv_staffNumber)
    TextView tv_staffNumber;

    @Override
    public void initView() {
        // Read the mode before any visibility or listener decision below, because every branch
        // depends on it.
        view=getIntent().getIntExtra("view",0);
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
        endDate=simpleDateFormat.format(new Date());
        // Replaces the two-digit day of today's yyyy-MM-dd string with "01". For example, a string
        // ending in "-17" becomes one ending in "-01", so the default range starts on the first of
        // the current month.
        beginDate=endDate.substring(0,endDate.length()-2)+"01";
        tv_beginDate.setText(beginDate);
        tv_endDate.setText(endDate);
        tv_setAttendance.setOnClickListener(this);
        ll_staff.setOnClickListener(this);
        back_ll.setOnClickListener(this);
        iv_menber.setOnClickListener(this);
        tv_endDate.setOnClickListener(this);
        tv_more.setOnClickListener(this);
        tv_beginDate.setOnClickListener(this);

        // In another-user mode, the supervisor section and staff entry are hidden, and the action
        // record panel and the tv_more delete action are shown. The set-attendance label is reused
        // to open that user's work plan.
        if(view==1){
            ll_jianhuren.setVisibility(View.GONE);
            userId=getIntent().getStringExtra("userId");
            tv_setAttendance.setText("工作计划");
            viewStaff.setVisibility(View.VISIBLE);
            tv_staffList.setVisibility(View.VISIBLE);
            iv_menber.setVisibility(View.GONE);
            iv_attendance.setVisibility(View.GONE);
            tv_more.setVisibility(View.VISIBLE);
            ll_staff.setVisibility(View.GONE);
            rootLayout_ActionRecord.setVisibility(View.VISIBLE);
        }else{
            // Only the own-summary mode shows the staff count, so the request is made only here.
            getStaffList();

            iv_menber.setVisibility(View.VISIBLE);
            tv_more.setVisibility(View.GONE);
            rootLayout_ActionRecord.setVisibility(View.GONE);
        }
        // The attendance table opens for the viewed user in mode 1. Otherwise no userId extra is
        // sent.
        iv_attendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(AttendanceSummaryActivity.this,AttendanceTableActivity.class);
                if (view==1){
                    intent.putExtra("userId",userId);
                }
                startActivity(intent);
            }
        });
    }
    @ViewInject(R.id.iv_attendance)
    private ImageView iv_attendance;
    /**
     * Both dates use yyyy-MM-dd. They hold the initial range only; later dialog changes go
     * straight into tv_beginDate and tv_endDate, which the requests actually read.
     */
    private String beginDate;
    private String endDate;
    @ViewInject(R.id.tv_beginDate)
    TextView tv_beginDate;
    @ViewInject(R.id.tv_endDate)
    TextView tv_endDate;
    private String userId;

    @Override
    public void initData() {
        // Must be non-null before createAddView iterates it, because the supervisor response
        // arrives asynchronously.
        supervisorses=new ArrayList<>();
        if (view==1) {
            getActionRecord();
        }
        getExamRecord();
        getSupervisors();
        // Draws the supervisor row from the still-empty list, so the add tile appears before
        // getSupervisors answers.
        createAddView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ll:
                finish();
                break;
            case R.id.tv_endDate:
            case R.id.tv_beginDate:
                datePicKDialog();
                break;
            case R.id.tv_more:
                // Removes the viewed user from the report staff list. On success the activity
                // closes with RESULT_OK.
                deleteReportStaffList();
                break;
            case R.id.iv_menber:
                Intent intent=new Intent(context,WebAdvActivity.class);
                intent.putExtra("url","http://www.app.example/web/attendance.html");
                startActivity(intent);
                break;
            case R.id.tv_setAttendance:
                if (view==1){
                    Intent intent1=new Intent(context,OtherWorkPlanActivity.class);
                    intent1.putExtra("userId",userId);
                    startActivity(intent1);
                }else {
                    startActivity(new Intent(context, SetKaoqingActivity.class));
                }
                break;
            case R.id.ll_staff:
                if (view==1){
                    Intent intent1=new Intent(context,OtherLeaveActivity.class);
                    intent1.putExtra("userId",userId);
                    startActivity(intent1);
                }else {
                    startActivity(new Intent(context, HuiZouPActivity.class));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts the viewed userId as "staffIds". The loading dialog shown here is dismissed at the
     * start of the callback, before the response is parsed.
     */
    void deleteReportStaffList(){
        showLoadingDialog();
        HttpClientUtil httpClientUtil=new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String string) {
                dismissLoadingDialog();
                BaseBean bean = GsonUtils.jsonToBean(string, BaseBean.class,AttendanceSummaryActivity.this);
                // A null parse result is reported as a network error, while a server-side failure
                // shows the server's msg.
                if (bean == null) {
                    YGApplication.showToast(context, "网络错误", Toast.LENGTH_LONG).show();
                    return;
                }
                if (bean.result == 1) {
                    YGApplication.showToast(context, "删除成功", Toast.LENGTH_LONG).show();
                    setResult(RESULT_OK);
                    finish();
                }else {
                    YGApplication.showToast(context, bean.msg, Toast.LENGTH_LONG).show();
                }

            }
        });
        String url= RequestUrlPaths.BASE_PATH+"forumjson/work/deleteReportStaffList.html";
        Map<String ,String> map=new HashMap<>();
        map.put("token",SPManager.getString(context,"token",""));
        map.put("staffIds", userId);
        try {
            httpClientUtil.postRequest(url,map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a dialog with begin and end pickers, both starting at today. cBegin and cEnd track the
     * picked days for validation, and the positive button's listener is attached after show() so
     * that an invalid range keeps the dialog open.
     */
    public void datePicKDialog() {
        LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.common_datetime1, null);
        final DatePicker beginDatePicker = (DatePicker) linearLayout.findViewById(R.id.datepicker);
        final DatePicker endDatePicker = (DatePicker) linearLayout.findViewById(R.id.datepicker1);
        Calendar c = Calendar.getInstance();
        final SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        // Both calendars keep the current time of day, and the change listeners only overwrite
        // year, month and day. cEnd is created after cBegin, so picking the same day for both
        // never counts as end-before-begin.
        final Calendar cBegin = Calendar.getInstance();
        final Calendar cEnd = Calendar.getInstance();
        beginDatePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                        cBegin.set(view.getYear(), view.getMonth(), view.getDayOfMonth());
                    }
                });
        endDatePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                        cEnd.set(view.getYear(), view.getMonth(), view.getDayOfMonth());
                    }
                });
        final AlertDialog timeDialog = new AlertDialog.Builder(this,R.style.AppTheme_Dialog_Material).setView(linearLayout)
                .setTitle("选择时间")
                .setIcon(R.drawable.icon_log)
                .setPositiveButton("设置", null)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
        // getButton only returns the button after show(), which is why this happens after the
        // builder chain.
        Button mButton = timeDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rejects the range only when the end calendar is earlier than the begin one. An
                // equal day passes.
                if (-1 == cEnd.compareTo(cBegin)) {
                    YGApplication.showToast(context,"结束时间不能早于开始时间",Toast.LENGTH_SHORT).show();
                }else{
                // The text is rebuilt from the pickers themselves, not from cBegin and cEnd.
                // Calendar.set keeps the current time, which the yyyy-MM-dd format drops.
                Calendar calendar = Calendar.getInstance();
                calendar.set(beginDatePicker.getYear(),
                        beginDatePicker.getMonth(),
                        beginDatePicker.getDayOfMonth());
                tv_beginDate.setText(sdf.format(calendar.getTime()));
                calendar.set(endDatePicker.getYear(),
                        endDatePicker.getMonth(),
                        endDatePicker.getDayOfMonth());
                tv_endDate.setText(sdf.format(calendar.getTime()));
                    //添加发帖数 邀请人数 案例数 活跃度 新增案例数 企业名片
                if (AttendanceSummaryActivity.this.view==1){
                    getActionRecord();
                }
                    getExamRecord();

                // The dialog is dismissed only on a valid range. An invalid one leaves it open
                // with a toast.
                timeDialog.dismiss();}
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads supervisors when the activity returns to the foreground, so the supervisor row
        // reflects changes made while it was stopped.
        getSupervisors();
    }

    /**
     * Fetches the user's activity counts for the selected range and renders three two-cell rows
     * into layout_ActionRecord. The request is only issued in mode 1.
     */
    private void getActionRecord() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String string) {
                if (string == null) {
                    YGApplication.showToast(context, "网络连接错误", Toast.LENGTH_SHORT).show();
                    return;
                }
                ActionRecordBean actionRecord = GsonUtils.jsonToBean(string, ActionRecordBean.class, (Activity) context);
                if (actionRecord == null || actionRecord.getData() == null) {
                    return;
                }
                // Clearing before adding keeps a repeated date change from stacking duplicate
                // rows.
                layout_ActionRecord.removeAllViews();
                ActionRecordBean.DataBean dataBean = actionRecord.getData();
                addView("发帖数", dataBean.getPostCount() + "条", "#30aeff", "邀请人数", dataBean.getInviteUserCount() + "人", "#30aeff", layout_ActionRecord);
                addView("案例数", dataBean.getTotalBProductCount() + "条", "#30aeff", "活跃度", String.valueOf(dataBean.getActiveNum()), "#30aeff", layout_ActionRecord);
                // hasShop is shown as not opened only when it equals 0. Any other value reads as
                // opened.
                addView("新增案例数", dataBean.getNewBProductCount() + "条", "#30aeff", "企业名片", dataBean.getHasShop() == 0 ? "未开通" : "已开通", "#30aeff", layout_ActionRecord);

            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/work/getActionRecord.html";
        Map<String, String> map = new HashMap<>();
        map.put("token", SPManager.getString(context, "token", ""));
        // Mode 0 queries the logged-in user from the "fourmUserId" preference. Any other mode
        // sends the userId field.
        if (view==0){
            map.put("userId", SPManager.getString(context, "fourmUserId", ""));
        }else {
            map.put("userId",userId);
        }
        map.put("beginDate", tv_beginDate.getText().toString().trim());
        map.put("endDate", tv_endDate.getText().toString().trim());
        try {
            httpClientUtil.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Fetches attendance counts for the selected range and renders four rows into
     * layout_ExamRecord. Late, absent, early-leave and leave cells get the orange bar, and the
     * others get blue. It also fills in the user's name and avatar from the response's userInfo.
     */
    private void getExamRecord() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String string) {
                if (string == null) {
                    YGApplication.showToast(context, "网络连接错误", Toast.LENGTH_SHORT).show();
                    return;
                }
                ExamRecordBean examRecord = GsonUtils.jsonToBean(string, ExamRecordBean.class, (Activity) context);
                if (examRecord == null || examRecord.getData() == null) {
                    return;
                }
                layout_ExamRecord.removeAllViews();
                ExamRecordBean.DataBean dataBean = examRecord.getData();
                addView("应出勤天数", dataBean.getTotalDays() + "天", "#30aeff", "正常打卡", dataBean.getNormalDays() + "天", "#30aeff", layout_ExamRecord);
                addView("出勤天数", dataBean.getPresentDays() + "天", "#30aeff", "休息天数", dataBean.getRestDays() + "天", "#30aeff", layout_ExamRecord);
                addView("迟到", dataBean.getLateDays() + "次", "#ff8d5e", "缺勤", dataBean.getAbsentDays() + "天", "#ff8d5e", layout_ExamRecord);
                addView("早退", dataBean.getEarlyDays() + "次", "#ff8d5e", "请假", dataBean.getLeaveDays() + "天", "#ff8d5e", layout_ExamRecord);

                tv_name.setText(dataBean.getUserInfo().getName());
                // The head value from the response is appended to the image host prefix to form
                // the full avatar URL.
                BitmapHelp.getBitmapHelp().displayProductBitmap(context,image_attendance, "http://image.app.example/"+dataBean.getUserInfo().getHead());

            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/work/getExamRecord.html";
        Map<String, String> map = new HashMap<>();
        map.put("token", SPManager.getString(context, "token", ""));
        if (view==0){
            map.put("userId", SPManager.getString(context, "fourmUserId", ""));
        }else {
            map.put("userId", userId);
        }
        map.put("beginDate",tv_beginDate.getText().toString().trim());
        map.put("endDate", tv_endDate.getText().toString().trim());
        try {
            httpClientUtil.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always queries supervisors of the logged-in user, whatever the mode. Success replaces
     * supervisorses and rebuilds the row, while a missing data or supervisors field leaves the
     * current list untouched.
     */
    private void getSupervisors() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String string) {
                if (string == null) {
                    YGApplication.showToast(context, "网络连接错误", Toast.LENGTH_SHORT).show();
                    return;
                }
                SupervisorsBean bean = GsonUtils.jsonToBean(string, SupervisorsBean.class,AttendanceSummaryActivity.this);
                if (bean == null || bean.getData() == null || bean.getData().getSupervisors() == null) {
                    return;
                }
                supervisorses = bean.getData().getSupervisors();
                createAddView();
            }
        });
        // 获取考勤设置人
        String url = RequestUrlPaths.BASE_PATH + "forumjson/work/getSupervisors.html";
        Map<String, String> map = new HashMap<>();
        map.put("token", SPManager.getString(context, "token", ""));
        map.put("userId", SPManager.getString(context, "fourmUserId", ""));

        try {
            httpClientUtil.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the complete replacement list of supervisor ids, comma-separated. The only caller is
     * the remove-on-click path, so the success toast reports a deletion. The list is then reloaded
     * from the server instead of being edited locally.
     */
    private void setSupervisors(String ids) {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String string) {
                if (string == null) {
                    YGApplication.showToast(context, "网络连接错误", Toast.LENGTH_SHORT).show();
                    return;
                }
                BaseBean bean = GsonUtils.jsonToBean(string, BaseBean.class,AttendanceSummaryActivity.this);
                if (bean == null) {
                    return;
                }
                if (bean.result == 1) {
                    YGApplication.showToast(context, "删除成功", Toast.LENGTH_SHORT).show();
                    getSupervisors();
                } else {
                    YGApplication.showToast(context, bean.msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // 设置考勤监督人
        String url = RequestUrlPaths.BASE_PATH + "forumjson/work/setSupervisors.html";
        Map<String, String> map = new HashMap<>();
        map.put("token", SPManager.getString(context, "token", ""));
        map.put("userId", SPManager.getString(context, "fourmUserId", ""));
        // An empty string is sent when the last supervisor is removed.
        map.put("supervisorIds", ids);
        try {
            httpClientUtil.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates one item_summary row with two key/value cells and adds it to the given container.
     * Each color is parsed with Color.parseColor, so callers pass "#rrggbb" strings such as
     * "#30aeff".
     */
    private void addView(String key1, String text1, String color1, String key2, String text2, String color2, LinearLayout linearLayout) {
        View view = View.inflate(context, R.layout.item_summary, null);
        ((TextView) view.findViewById(R.id.tv_key1)).setText(key1);
        ((TextView) view.findViewById(R.id.tv_val1)).setText(text1);
        ((TextView) view.findViewById(R.id.tv_key2)).setText(key2);
        ((TextView) view.findViewById(R.id.tv_val2)).setText(text2);
        view.findViewById(R.id.view1).setBackgroundColor(Color.parseColor(color1));
        view.findViewById(R.id.view2).setBackgroundColor(Color.parseColor(color2));
        linearLayout.addView(view);
    }

    private void createAddView() {
        // Clearing first makes the method safe to call repeatedly, as initData and every
        // supervisor response do.
        layout_supervisor.removeAllViews();

        for (final SupervisorsBean.DataBean.Supervisors supervisors : supervisorses) {
            View view = View.inflate(context, R.layout.item_summary_supervisor, null);
            ImageView image_attendance = (ImageView) view.findViewById(R.id.image_attendance);
            GlideHelper.with(context, "http://image.app.example/" + supervisors.getHead(), 0).into(image_attendance);
            ((TextView) view.findViewById(R.id.name)).setText(supervisors.getUserName());
            // clicking a supervisor removes it from the list
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Joins the ids of every supervisor except the clicked one, skipping all
                    // entries with an equal id. For example, ids a, b, c with b clicked give
                    // "a,c".
                    StringBuffer stringBuffer = new StringBuffer();
                    for (int i = 0; i < supervisorses.size(); i++) {
                        if (supervisors.getId().equals(supervisorses.get(i).getId())) {
                        } else {
                            if (stringBuffer.length() > 0) {
                                stringBuffer.append(",");
                            }
                            stringBuffer.append(supervisorses.get(i).getId());
                        }
                    }
                    setSupervisors(stringBuffer.toString());
                }
            });
            layout_supervisor.addView(view);
        }
        // The trailing tile with no name or image serves as the add button. It is always appended
        // after the supervisors, even when the list is empty.
        View view = View.inflate(context, R.layout.item_summary_supervisor, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes all current ids, comma-separated, so the selection screen receives the
                // existing supervisors. An empty list sends "".
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < supervisorses.size(); i++) {
                    if (i > 0) {
                        stringBuffer.append(",");
                    }
                    stringBuffer.append(supervisorses.get(i).getId());
                }

                Intent intent=new Intent(context,SelectExaminerActivity.class);
                // SelectExaminerActivity receives 123 as its "lastActivity" extra.
                intent.putExtra("lastActivity",123);
                intent.putExtra("supervisorses",stringBuffer.toString());
                startActivity(intent);
            }
        });
        layout_supervisor.addView(view);
    }

    /**
     * Requests the staff list with only the token and shows its total as the count next to the
     * staff entry.
     */
    private void getStaffList() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {

            @Override
            public void OnGetData(String string) {
             // Unlike the other callbacks, this one has no null-string check and uses the
             // two-argument jsonToBean overload. A null bean or data leaves the count unchanged.
             HuiBaoPersonJson bean = GsonUtils.jsonToBean(string, HuiBaoPersonJson.class);
                if(bean==null||bean.getData()==null){return;}
                    tv_staffNumber.setText(bean.getData().getTotal()+"人");

            }
        });
        String url=RequestUrlPaths.BASE_PATH+"forumjson/work/getStaffList.html";
        Map<String,String>  map=new HashMap<>();
        map.put("token", SPManager.getString(this, "token", ""));
        try {
            httpClientUtil.postRequest(url,map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
