/*
 * Form for applying for leave: the user picks a leave type from a popup and start and end times
 * from a wheel picker, then enters a day count and a reason and chooses one or more approvers.
 * Approvers are picked in ChooseTeacherActivity, which is started with request code 96.
 * onActivityResult turns the returned users into tappable avatar views in the horizontal container
 * and keeps their ids both in idList and in the comma-joined teachId. submitLeave validates the
 * form, maps the type label to a numeric code and posts everything to the addLeave endpoint,
 * closing the screen on success.
 */
package com.fennoro.olftb.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.GetMyConcerned;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.LeaveTypePopupWindow;
import com.fennoro.olftb.view.emojiview.EmojiEdiText;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_upleave)
public class LeaveActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.leave_type)
    private TextView type;
    @ViewInject(R.id.leave_days)
    private EditText days;
    @ViewInject(R.id.leave_beginTime)
    private TextView beginTime;
    @ViewInject(R.id.leave_endTime)
    private TextView endTime;
    @ViewInject(R.id.leave_content)
    private EmojiEdiText content;
    @ViewInject(R.id.leave_submit)
    private TextView submit;
    @ViewInject(R.id.back_ll_leave)
    private LinearLayout back_ll_leave;
    @ViewInject(R.id.leave_item)
    private RelativeLayout leaveItem;
    @ViewInject(R.id.newleave_contain)
    private LinearLayout contain;
    @ViewInject(R.id.iv_menberl)
    ImageView iv_menberl;
    @ViewInject(R.id.horizontalScrollView)
    private HorizontalScrollView horizontalScrollView;
    private LeaveTypePopupWindow popupWindow;
    /**
     * Set just before the picker opens and cleared once a selection is written, so each picker
     * result lands in the field that opened it.
     */
    TextView selectDateCurrText;
    /**
     * Both the picker output and submitLeave's parsing use this pattern, so the text of the time
     * fields must stay in yyyy-MM-dd HH:mm form for submission to parse.
     */
    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    ArrayList<GetMyConcerned.User> users;
    /**
     * Comma-joined approver ids. It is sent as approverId and passed back to the chooser as the
     * current selection.
     */
    private String teachId = "";
    /**
     * Ids of the approvers whose avatars are currently shown; teachId is always rebuilt from this
     * list.
     */
    List<String> idList = new ArrayList<String>();
    /**
     * Leave type code sent to the server. It starts at 9 and is overwritten only when the type
     * text matches one of the known labels.
     */
    int typeNum = 9;

    @Override
    public void initView() {
        users = new ArrayList<>();
        popupWindow = new LeaveTypePopupWindow(this, type);
        submit.setOnClickListener(this);
        type.setOnClickListener(this);
        beginTime.setOnClickListener(this);
        endTime.setOnClickListener(this);
        back_ll_leave.setOnClickListener(this);
        iv_menberl.setOnClickListener(this);
    }

    @SuppressLint("NewApi")
    @Override
    public void initData() {
        // The add-approver tile is placed first; approver avatars are later inserted before it.
        createAddView();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 96 must match the request code used in createAddView.
        if (resultCode == RESULT_OK && requestCode == 96) {
            // When approvers were already chosen, the container is emptied and rebuilt with just
            // the add tile, so the new selection replaces the old one instead of adding to it.
            if (idList.size() > 0) {
                contain.removeAllViews();
                createAddView();
            }
            idList.clear();
            users = data.getParcelableArrayListExtra("Projects");
            for (final GetMyConcerned.User user : users) {
                final View view = View.inflate(context, R.layout.item_leave_head, null);
                ImageView iv_head = (ImageView) view.findViewById(R.id.iv_head);
                TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
                tv_title.setText(TextUtils.isEmpty(user.getRemarkName()) ? user.getNickName() : user.getRemarkName());
                GlideHelper.with(context, user.getHead(), 0).into(iv_head);
                // Inserting at index 0 puts each avatar ahead of earlier ones and ahead of the add
                // tile. The add tile therefore stays last, and the last returned user is shown
                // first.
                contain.addView(view, 0);
                // Tapping an avatar removes that approver: its view and its id are dropped, and
                // teachId is rebuilt the same way as below.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contain.removeView(view);
                        idList.remove(user.getId());
                        String temp = "";
                        for (int i = 0; i < idList.size(); i++) {
                            temp = idList.get(i) + "," + temp;
                        }
                        if (!TextUtils.isEmpty(temp)) {
                            teachId = temp
                                    .substring(0, temp.length() - 1);
                        } else {
                            teachId = "";
                        }
                    }
                });
                idList.add(user.getId());
            }
            String temp = "";
            // Each id is prepended with a trailing comma, which reverses the order. For idList [a,
            // b, c], temp becomes "a,", then "b,a,", then "c,b,a,", and cutting the last character
            // gives teachId "c,b,a". An empty list gives "".
            for (int i = 0; i < idList.size(); i++) {
                temp = idList.get(i) + "," + temp;
            }
            if (!TextUtils.isEmpty(temp)) {
                teachId = temp.substring(0, temp.length() - 1);
            } else {
                teachId = "";
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ll_leave:
                finish();
                break;

            case R.id.iv_menberl:
                startActivity(new Intent(context, MyLeaveListActivity.class));
                break;
            case R.id.leave_type:
                popupWindow.showAtLocation(leaveItem, Gravity.NO_GRAVITY, 0, 0);
                break;
            case R.id.leave_beginTime:
                selectDateCurrText = (TextView) v;
                Calendar startTime = Calendar.getInstance();
                // The picker opens on the time already in the field, or on now if the field is
                // empty; a parse failure leaves it at now.
                if (!TextUtils.isEmpty(beginTime.getText().toString())) {
                    try {
                        startTime.setTime(DateUtil.dateFormatStrToDate(beginTime.getText().toString()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                showTimePickerView(startTime);
                break;
            case R.id.leave_endTime:
                // An end time can be picked only after a start time. The picker then opens on the
                // existing end time, or otherwise on the start time, so the two begin close
                // together.
                if (!TextUtils.isEmpty(beginTime.getText())) {
                    selectDateCurrText = (TextView) v;
                    Calendar endTime1 = Calendar.getInstance();
                    try {
                        if (!TextUtils.isEmpty(endTime.getText().toString())) {
                            endTime1.setTime((DateUtil.dateFormatStrToDate(endTime.getText().toString())));
                        } else {
                            endTime1.setTime((DateUtil.dateFormatStrToDate(beginTime.getText().toString())));
                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    showTimePickerView(endTime1);
                } else {
                    showToast("请先选择开始时间");
                }
                break;
            case R.id.leave_submit:
                submitLeave();
                break;
        }
    }

    private void showTimePickerView(Calendar hms) {
        TimePickerView pvTime = new TimePickerView(context, TimePickerView.Type.MONTH_DAY_HOUR_MIN);
        pvTime.setCancelText("取消");
        pvTime.setSubmitText("确定");
        pvTime.setCyclic(false);
        pvTime.setTime(hms.getTime());
        // The chosen date is written into whichever field opened the picker, and the reference is
        // then cleared so a later selection cannot write into a stale field.
        pvTime.setOnTimeSelectListener(date -> {
            Calendar selectDay = Calendar.getInstance();
            selectDay.setTime(date);
            // the picker has no year column, so use the current year
            selectDay.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
            if (selectDateCurrText != null) {
                selectDateCurrText.setText(df.format(selectDay.getTime()));
                selectDateCurrText = null;
            }
        });
        pvTime.show();
    }

    private void submitLeave() {
        String fourmUserId = SPManager.getString(this, "fourmUserId", "");
        // Without a stored fourmUserId the method returns without showing any message.
        if (!fourmUserId.equals("")) {
            // Every field and at least one approver (a non-empty teachId) are required. The reason
            // is checked by its raw text but sent after parseToAliases.
            if (!endTime.getText().toString().equals("") && !beginTime.getText().toString().equals("")
                    && !TextUtils.isEmpty(days.getText().toString()) && !content
                    .getText().toString().equals("")
                    && !teachId.equals("")) {

                try {
                    Date begin = df.parse(beginTime.getText().toString());
                    Date end = df.parse(endTime.getText().toString());
                    // before() is strict, so an end time equal to the start time is rejected as
                    // well.
                    if (begin.before(end)) {
                        showLoadingDialog();
                        // Each label offered by the type popup maps to a code from 1 to 9; text
                        // matching none of them leaves typeNum at its previous value.
                        if (type.getText().toString().equals("事假")) {
                            typeNum = 1;
                        } else if (type.getText().toString().equals("病假")) {
                            typeNum = 2;
                        } else if (type.getText().toString().equals("年假")) {
                            typeNum = 3;
                        } else if (type.getText().toString().equals("调休")) {
                            typeNum = 4;
                        } else if (type.getText().toString().equals("婚假")) {
                            typeNum = 5;
                        } else if (type.getText().toString().equals("产假")) {
                            typeNum = 6;
                        } else if (type.getText().toString().equals("陪产假")) {
                            typeNum = 7;
                        } else if (type.getText().toString().equals("路途假")) {
                            typeNum = 8;
                        } else if (type.getText().toString().equals("其他")) {
                            typeNum = 9;
                        }
                        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {


                            @Override
                            public void OnGetData(String result) {
                                // The loading dialog opened before the request is closed first, on
                                // every response path.
                                dismissLoadingDialog();
                                BaseBean baseBean = GsonUtils.jsonToBean(result, BaseBean.class);
                                if (baseBean != null) {
                                    if (baseBean.result == 1) {
                                        showToast("申请成功");
                                        // A successful submission closes this screen through the
                                        // normal back handling.
                                        onBackPressed();
                                    } else {
                                        // On any result other than 1, the server's own message is
                                        // shown.
                                        showToast(baseBean.msg);
                                    }
                                } else {
                                    showToast("请检查网络");
                                }
                            }
                        });
                        String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "work/addLeave.html";
                        Map<String, String> map = new HashMap<>();
                        map.put("token", SPManager.getString(LeaveActivity.this, "token", ""));
                        map.put("FourmUserInfo", fourmUserId);
                        map.put("leaveType", typeNum + "");
                        map.put("leaveReason", content.parseToAliases());
                        map.put("approverId", teachId);
                        map.put("leaveDays", days.getText().toString());
                        map.put("beginTime", beginTime.getText().toString());
                        map.put("endTime", endTime.getText().toString());
                        try {
                            httpClientUtil.postRequest(url, map);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        showToast("结束时间不能大于开始时间");
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                    showToast("时间选择错误");
                }
            } else {
                showToast("请输入完整请假信息");
            }
        }
    }

    //添加+
    @SuppressLint("NewApi")
    private void createAddView() {
        // Builds the add tile from the avatar layout with a fixed icon and puts it at the front of
        // the container. Tapping it opens the approver chooser with the current teachId as
        // approverId, and the chooser's result comes back through onActivityResult under code 96.
        final View view = View.inflate(context, R.layout.item_leave_head, null);
        ImageView iv_head = (ImageView) view.findViewById(R.id.iv_head);
        GlideHelper.with(context, R.drawable.ic_attendance_select).into(iv_head);
        contain.addView(view, 0);
        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(LeaveActivity.this, ChooseTeacherActivity.class);
                it.putExtra("approverId", teachId);
                startActivityForResult(it, 96);
            }

        });
    }
}
