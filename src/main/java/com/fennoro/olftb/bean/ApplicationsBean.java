/*
 * Maps an integer app id to an icon, a display label and the Activity it launches, and is stored
 * through xUtils under the table name ApplicationBean. The id is used directly as an index into
 * the parallel icos and names arrays. getActivity switches on the same id to build an Intent and
 * start it. Entries built from a plain name carry id -1, which skips both arrays and opens
 * nothing.
 */
package com.fennoro.olftb.bean;

import android.content.Context;
import android.content.Intent;

import com.google.zxing.activity.CaptureActivity;
import com.lidroid.xutils.db.annotation.Table;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.AddReimburseActivity;
import com.fennoro.olftb.activity.AddReportActivity;
import com.fennoro.olftb.activity.ApprovalActivity;
import com.fennoro.olftb.activity.AttendanceActivity;
import com.fennoro.olftb.activity.AttendanceSummaryActivity;
import com.fennoro.olftb.activity.DialogCode;
import com.fennoro.olftb.activity.FwsLoginActivity;
import com.fennoro.olftb.activity.InterestCircleAdPromotionActivity;
import com.fennoro.olftb.activity.InterestCircleCreateActivity;
import com.fennoro.olftb.activity.LeaveActivity;
import com.fennoro.olftb.activity.NotesListActivity;
import com.fennoro.olftb.activity.ShareActivity;
import com.fennoro.olftb.activity.WebHRActivity;
import com.fennoro.olftb.activity.WorkPlanListActivity;
import com.fennoro.olftb.bean.dbbean.EntityBase;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.manager.SPManager;

@Table(name = "ApplicationBean")
public class ApplicationsBean extends EntityBase {
    /**
     * Each constant is an index into icos and names, so the value matters, not the declaration
     * order: APP_SMALL_VIDEO is 2 though it is declared after APP_MY_CODE at 3. Adding an app
     * needs a new constant, an entry at that index in both arrays, and a case in getActivity.
     */
    public static final int APP_SHARE = 0;
    public static final int APP_INTERESTCIRCLE = 1;
    public static final int APP_MY_CODE = 3;
    public static final int APP_SMALL_VIDEO = 2;
    public static final int APP_WORK_NOTES = 4;
    public static final int APP_FRIENDS_ATTENDANCE = 5;
    public static final int APP_LEAVE = 6;
    public static final int APP_WORK_PLAN = 7;
    public static final int APP_FRIENDS_REPORT = 8;
    public static final int APP_LEAVE_MANAGEMENT = 9;
    public static final int APP_LEAVE_APPROVAL = 10;
    public static final int APP_WORK_PLAN_APPROVAL = 11;
    public static final int APP_REPORTING_APPROVAL = 12;
    public static final int APP_FWS = 13;
    public static final int APP_FXS = 14;
    public static final int APP_REIMBURSE = 15;
    public static final int APP_REIMBURSE_APPROVAL = 16;
    public static final int APP_POSTAD = 17;
    public static final int APP_SCAN = 18;

    /**
     * appId keeps its default of 0 here, so a bean built this way reads as APP_SHARE until the
     * field is set.
     */
    public ApplicationsBean() {
        super();
    }

    private int appId;
    private int isSelect;
    private String name;

    public ApplicationsBean(int appId) {
        this.appId = appId;

    }

    /**
     * -1 marks an entry outside the table. getIco then returns 0 and getName returns this name.
     * getActivity matches no case and starts nothing.
     */
    public ApplicationsBean(String name) {
        this.name = name;
        this.appId = -1;
    }

    public int getAppId() {
        return appId;
    }

    public int isSelect() {
        return isSelect;

    }

    public void setSelect(int s) {
        this.isSelect = s;

    }

    /**
     * Built again for every instance and indexed by appId. Its 19 entries cover ids 0 to 18 and
     * must stay in step with names.
     */
    public int[] icos = {
            R.drawable.ic_app_share,
            R.drawable.ic_app_interestcircle,
            R.drawable.ic_app_small_video,
            R.drawable.ic_my_code,
            R.drawable.ic_work_notes,
            R.drawable.ic_friends_attendance,
            R.drawable.ic_my_leave,
            R.drawable.ic_work_plan,
            R.drawable.ic_friends_report,
            R.drawable.ic_leave_management,
            R.drawable.ic_app_leave_approval,
            R.drawable.ic_work_plan_approval,
            R.drawable.ic_reporting_approval,
            R.drawable.ic_work_fws,
            R.drawable.ic_work_dls,
            R.drawable.ic_work_reimburse,
            R.drawable.ic_reimburse_approval,
            R.drawable.ic_app_postad,
            R.drawable.ic_app_scan
    };

    /**
     * Indexed exactly like icos; getName returns these labels for ids 0 to 18.
     */
    public String[] names = {
            "发附近动态",
            "我的社群",
            "发布小视频",
            "会员码",
            "笔记",
            "考勤打卡",
            "请假",
            "工作计划",
            "汇报",
            "考勤管理",
            "请假审批",
            "工作计划审批",
            "汇报审批",
            "登录服务商",
            "登录分销商",
            "报销",
            "报销审批",
            "发推广",
            "扫一扫"
    };

    public int getIco() {
        // Any non-negative id is used unchecked, so it must be below 19; an id of 19 or more
        // throws ArrayIndexOutOfBoundsException.
        if (appId > -1) {
            return icos[appId];
        } else {
            return 0;

        }

    }

    public String getName() {
        if (appId > -1) {
            return names[appId];
        } else {
            return name;

        }

    }

    /**
     * Returns nothing despite its name: it builds an Intent for appId and starts it at once from
     * the given context. Ids with no case, such as APP_SMALL_VIDEO or -1, leave the Intent null.
     */
    public void getActivity(Context context) {
        Intent intent = null;
        switch (appId) {
            case APP_SHARE:
                intent = new Intent(context, ShareActivity.class);
                intent.putExtra("type", 1);
                break;
            case APP_FRIENDS_ATTENDANCE:
                intent = new Intent(context, AttendanceActivity.class);
                break;
            case APP_INTERESTCIRCLE:
                intent = new Intent(context, InterestCircleCreateActivity.class);
                break;
            case APP_POSTAD:
                intent = new Intent(context, InterestCircleAdPromotionActivity.class);
                break;
            case APP_LEAVE:
                intent = new Intent(context, LeaveActivity.class);
                break;
            case APP_LEAVE_APPROVAL:
                // The four approval ids all open ApprovalActivity and differ only in the "title"
                // extra, which repeats that id's label from names.
                intent = new Intent(context, ApprovalActivity.class);
                intent.putExtra("title", "请假审批");
                break;
            case APP_WORK_NOTES:
                intent = new Intent(context, NotesListActivity.class);
                break;
            case APP_MY_CODE:
                intent = new Intent(context, DialogCode.class);
                break;
            case APP_WORK_PLAN:
                intent = new Intent(context, WorkPlanListActivity.class);
                break;
            case APP_LEAVE_MANAGEMENT:
                intent = new Intent(context, AttendanceSummaryActivity.class);
                break;
            case APP_WORK_PLAN_APPROVAL:
                intent = new Intent(context, ApprovalActivity.class);
                intent.putExtra("title", "工作计划审批");
                break;
            case APP_REPORTING_APPROVAL:
                intent = new Intent(context, ApprovalActivity.class);
                intent.putExtra("title", "汇报审批");
                break;
            case APP_REIMBURSE_APPROVAL:
                intent = new Intent(context, ApprovalActivity.class);
                intent.putExtra("title", "报销审批");
                break;
            case APP_FRIENDS_REPORT:
                intent = new Intent(context, AddReportActivity.class);
                break;
            case APP_REIMBURSE:
                intent = new Intent(context, AddReimburseActivity.class);
                break;
            case APP_FWS: // 服务商
                intent = new Intent(context, FwsLoginActivity.class);
                break;
            case APP_FXS: // 分销商
                intent = new Intent(context, WebHRActivity.class);
                // The page address joins RequestUrlPaths.BASE_PATH, a fixed path and the userid
                // read from SPManager at the moment of the click.
                intent.putExtra("url", RequestUrlPaths.BASE_PATH+"dlsApp/science.html?userId="+ SPManager.getString(context, "userid",""));
                break;
            case APP_SCAN: // 扫一扫
                intent = new Intent(context, CaptureActivity.class);
                break;
        }

        // Covers the ids that set no Intent, so unknown ids are ignored without an error.
        if (intent != null) {
            context.startActivity(intent);

        }

    }

}
