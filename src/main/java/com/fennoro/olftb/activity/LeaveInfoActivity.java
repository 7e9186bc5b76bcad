/*
 * Shows one leave request's details and its comment list, and, depending on the int extra "type",
 * lets the viewer approve or reject it. initView reads the "leaveId" and "type" extras, sets up
 * the approval area and registers the click listeners. initData then posts the detail and comment
 * requests, keyed by leaveId and the stored token. onClick either toggles a small popup (view_bg,
 * tv_disapprove, leave_comment), opens LeavaInfoComment, or posts an approve or reject request,
 * each of which finishes the screen when the server answers result 1. onResume reloads comments
 * while the application-wide leaverefresh flag is set.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.adapter.ApproveCommentAdapter;
import com.fennoro.olftb.bean.jsonbean.ApproveCommentBean;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.LeaveInfoJson;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.MyListView;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：请假详情
 */
@ContentView(R.layout.activity_leave_info)
public class LeaveInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Stays "" when the extra is missing or empty, and that empty id is then sent with every
     * request below.
     */
    private String leaveId = "";
    /**
     * Screen mode from the "type" extra, 0 when absent: 1 means approval is still possible; 2, 3
     * and 8 show a disabled, labelled button; any other value hides the approval area.
     */
    private int type = 0;

    @ViewInject(R.id.iv_head)
    private ImageView iv_head;
    @ViewInject(R.id.tv_leaveType)
    private TextView tv_leaveType;
    @ViewInject(R.id.tv_beginTime)
    private TextView tv_beginTime;
    @ViewInject(R.id.tv_endTime)
    private TextView tv_endTime;
    @ViewInject(R.id.tv_leaveDays)
    private TextView tv_leaveDays;
    @ViewInject(R.id.tv_leaveReason)
    private TextView tv_leaveReason;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    @ViewInject(R.id.iv_floatingActionButton)
    private ImageView iv_floatingActionButton;
    @ViewInject(R.id.view_bg)
    private View view_bg;
    @ViewInject(R.id.tv_disapprove)
    private TextView tv_disapprove;
    @ViewInject(R.id.leave_comment)
    private TextView leave_comment;
    @ViewInject(R.id.bt_submit)
    private Button bt_submit;
    @ViewInject(R.id.layout_approve)
    private RelativeLayout layout_approve;
    @ViewInject(R.id.listView)
    private MyListView listView;
    ApproveCommentAdapter approveCommentAdapter;
    @ViewInject(R.id.back_ll_leave_info)
    private LinearLayout back_ll_leave_info;

    @Override
    public void initView() {
        // The extra is read twice; a null or empty value keeps the "" default rather than
        // overwriting it.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("leaveId"))) {
            leaveId = getIntent().getStringExtra("leaveId");
        }
        type = getIntent().getIntExtra("type", 0);
        // For example, type 2 shows the approval area with bt_submit disabled and labelled as
        // refused, so only the floating button and back stay active.
        if (type == 1) {
            layout_approve.setVisibility(View.VISIBLE);
            // Only type 1 swaps the floating button icon, matching its click behaviour: a popup
            // for type 1, the comment page for every other type.
            iv_floatingActionButton.setImageResource(R.drawable.ic_floatingaction_more);
        } else if (type == 2) {
            bt_submit.setText("已拒绝");
            bt_submit.setEnabled(false);
            layout_approve.setVisibility(View.VISIBLE);
        } else if (type == 3) {
            bt_submit.setText("已同意");
            bt_submit.setEnabled(false);
            layout_approve.setVisibility(View.VISIBLE);
        } else if (type == 8) {
            bt_submit.setText("已完成");
            bt_submit.setEnabled(false);
            layout_approve.setVisibility(View.VISIBLE);
        } else {
            layout_approve.setVisibility(View.GONE);
            // This title is temporary: getLeaveInfo replaces tv_title with the applicant's name
            // once the detail response arrives.
            tv_title.setText("我的请假");
        }
        back_ll_leave_info.setOnClickListener(this);
        view_bg.setOnClickListener(this);
        bt_submit.setOnClickListener(this);
        tv_disapprove.setOnClickListener(this);
        leave_comment.setOnClickListener(this);
        iv_floatingActionButton.setOnClickListener(this);
        // The adapter starts empty and is filled only by the comment response in
        // getLeaveInfoComment.
        approveCommentAdapter = new ApproveCommentAdapter(context);
        listView.setAdapter(approveCommentAdapter);
        listView.setDividerHeight(0);
    }

    @Override
    public void initData() {
        // Each of the two requests has its own callback and writes to different views, so neither
        // depends on the other's result.
        getLeaveInfo();//请假详情
        getLeaveInfoComment();//请假评论
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            // Tapping the dimmed background dismisses the popup without any request.
            case R.id.view_bg:
                view_bg.setVisibility(View.GONE);
                tv_disapprove.setVisibility(View.GONE);
                leave_comment.setVisibility(View.GONE);
                break;
            case R.id.iv_floatingActionButton:
                // view_bg's visibility is the only record of whether the popup is open, so these
                // three views must always be shown and hidden together.
                if (type == 1) {//同意或拒绝
                    if (view_bg.getVisibility() == View.GONE) {
                        view_bg.setVisibility(View.VISIBLE);
                        leave_comment.setVisibility(View.VISIBLE);
                        tv_disapprove.setVisibility(View.VISIBLE);
                    } else {
                        view_bg.setVisibility(View.GONE);
                        tv_disapprove.setVisibility(View.GONE);
                        leave_comment.setVisibility(View.GONE);
                    }
                } else {
                    Intent intent = new Intent(this, LeavaInfoComment.class);
                    intent.putExtra("leaveId", leaveId);
                    startActivity(intent);
                }
                break;
            // The popup closes immediately, before the server answers, so a failed reject leaves
            // the screen open with only a toast.
            case R.id.tv_disapprove://拒绝
                getLeaveInfoJujue();
                view_bg.setVisibility(View.GONE);
                tv_disapprove.setVisibility(View.GONE);
                leave_comment.setVisibility(View.GONE);
                break;
            case R.id.leave_comment://评论
                view_bg.setVisibility(View.GONE);
                tv_disapprove.setVisibility(View.GONE);
                leave_comment.setVisibility(View.GONE);
                Intent intent = new Intent(this, LeavaInfoComment.class);
                intent.putExtra("leaveId", leaveId);
                startActivity(intent);
                break;
            // Types 2, 3 and 8 disable this button in initView, so this branch does not run for
            // them.
            case R.id.bt_submit://同意
                getLeaveInfoTongyi();
                view_bg.setVisibility(View.GONE);
                tv_disapprove.setVisibility(View.GONE);
                leave_comment.setVisibility(View.GONE);
                break;
            case R.id.back_ll_leave_info:
                finish();
                break;
        }
    }

    /**
     * 请假详情
     */
    private void getLeaveInfo() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                // jsonToBean's result is null-checked before use, and data and detail are checked
                // as well.
                LeaveInfoJson leaveInfoJson = GsonUtils.jsonToBean(json, LeaveInfoJson.class);
                // A response that doesn't parse, or that lacks data or detail, leaves every field
                // as it was.
                if (leaveInfoJson != null && leaveInfoJson.getData() != null && leaveInfoJson.getData().getDetail() != null) {
                    // The stored avatar value is appended to a fixed image host to form the full
                    // URL.
                    GlideHelper.with(context, "http://image.example/" + leaveInfoJson.getData().getDetail().getUserHead(), 4).into(iv_head);
                    // Overrides the title set in initView, so the final title always comes from
                    // the response.
                    tv_title.setText(leaveInfoJson.getData().getDetail().getUserName() + "的请假");
                    tv_name.setText(leaveInfoJson.getData().getDetail().getUserName());
                    tv_time.setText(DateUtil.getTimeToDayByCurrentTime(leaveInfoJson.getData().getDetail().getCreateTime()));
                    // Unknown leave type codes map to an empty label, leaving the field blank.
                    tv_leaveType.setText(getLeaveType(leaveInfoJson.getData().getDetail().getLeaveType()));
                    tv_beginTime.setText(DateUtil.getTimeToDayByCurrentTime(leaveInfoJson.getData().getDetail().getBeginTime()));
                    tv_endTime.setText(DateUtil.getTimeToDayByCurrentTime(leaveInfoJson.getData().getDetail().getEndTime()));
                    tv_leaveDays.setText(leaveInfoJson.getData().getDetail().getLeaveDays());
                    tv_leaveReason.setText(leaveInfoJson.getData().getDetail().getLeaveReason());
                }
            }
        });
        // Each request posts the same two fields: the token from SPManager, falling back to ""
        // when none is stored, and leaveId.
        String methodPath = RequestUrlPaths.BASE_FORUMJSON_PATH + "work/getLeaveDetail.html";
        Map<String, String> map = new HashMap<>();
        map.put("token", SPManager.getString(this, "token", ""));
        map.put("leaveId", leaveId);
        try {
            // Exceptions from postRequest are only printed; the views then keep their layout
            // defaults with no message to the user.
            httpClientUtil.postRequest(methodPath, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This method only reads the flag and never clears it, so every resume while it stays true
        // reloads the comment list.
        if (YGApplication.instance.leaverefresh) {//评论页面监听返回刷新
            getLeaveInfoComment();
        }
    }

    /**
     * 评论
     */
    private void getLeaveInfoComment() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                ApproveCommentBean approveCommentBean = GsonUtils.jsonToBean(json, ApproveCommentBean.class);
                // A failed or incomplete response leaves the adapter's previous list in place
                // rather than clearing it.
                if (approveCommentBean != null && approveCommentBean.getData() != null && approveCommentBean.getData().getComments() != null) {
                    approveCommentAdapter.setCommentsBeanList(approveCommentBean.getData().getComments());
                }
            }
        });
        String methodPath = RequestUrlPaths.BASE_FORUMJSON_PATH + "work/getLeaveComments.html";
        Map<String, String> map = new HashMap<>();
        map.put("token", SPManager.getString(this, "token", ""));
        map.put("leaveId", leaveId);
        try {
            httpClientUtil.postRequest(methodPath, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Approves the request; result 1 shows a success toast and closes the screen, any other parsed
     * result shows a failure toast, and an unparseable response shows nothing.
     */
    private void getLeaveInfoTongyi() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                // BaseBean's result field is read directly, so only the value 1 counts as success.
                BaseBean baseBean = GsonUtils.jsonToBean(json, BaseBean.class);
                if (baseBean != null) {
                    if (baseBean.result == 1) {
                        showToast("同意成功");
                        finish();
                    } else {
                        showToast("同意失败");
                    }
                }
            }
        });
        String methodPath = RequestUrlPaths.BASE_FORUMJSON_PATH + "work/approveLeave.html";
        Map<String, String> map = new HashMap<>();
        map.put("token", SPManager.getString(this, "token", ""));
        map.put("leaveId", leaveId);
        try {
            httpClientUtil.postRequest(methodPath, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors getLeaveInfoTongyi but posts to the disapprove endpoint with its own toasts; on
     * success the screen also finishes.
     */
    private void getLeaveInfoJujue() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                BaseBean baseBean = GsonUtils.jsonToBean(json, BaseBean.class);
                if (baseBean != null) {
                    if (baseBean.result == 1) {
                        showToast("拒绝了该请假");
                        finish();
                    } else {
                        showToast("拒绝失败");
                    }
                }
            }
        });
        String methodPath = RequestUrlPaths.BASE_FORUMJSON_PATH + "work/disapproveLeave.html";
        Map<String, String> map = new HashMap<>();
        map.put("token", SPManager.getString(this, "token", ""));
        map.put("leaveId", leaveId);
        try {
            httpClientUtil.postRequest(methodPath, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameter shadows the field type, so this maps only the server's leave type codes 1 to 9
     * and ignores the screen mode; for example, 2 gives the sick leave label, while 0 or 10 give
     * "".
     */
    String getLeaveType(int type) {
        String leaveType = "";
        switch (type) {
            case 1:
                leaveType = "事假";
                break;
            case 2:
                leaveType = "病假";
                break;
            case 3:
                leaveType = "年假";
                break;
            case 4:
                leaveType = "休假";
                break;
            case 5:
                leaveType = "婚假";
                break;
            case 6:
                leaveType = "产假";
                break;
            case 7:
                leaveType = "陪产假";
                break;
            case 8:
                leaveType = "路途假";
                break;
            case 9:
                leaveType = "其他";
                break;
        }
        return leaveType;
    }
}
