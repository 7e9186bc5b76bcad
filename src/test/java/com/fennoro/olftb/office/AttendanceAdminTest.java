/*
 * Checks the attendance admin screens for a manager and for staff. These include the summary's
 * staff count, record rows and supervisor list, and removing a supervisor or a staff member. They
 * also cover choosing supervisors among followed users with a search, the staff list's batch
 * removal, a staff member's plans and leaves, and the weekday rule that refuses an empty choice.
 * Each test first puts supervision links, clocks, plans or products in the backend. It then drives
 * the screen and checks both what is shown and what the backend now stores.
 */
package com.fennoro.olftb.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.AttendanceSummaryActivity;
import com.fennoro.olftb.activity.HuiZouPActivity;
import com.fennoro.olftb.activity.OtherLeaveActivity;
import com.fennoro.olftb.activity.OtherWorkPlanActivity;
import com.fennoro.olftb.activity.SelectExaminerActivity;
import com.fennoro.olftb.activity.SetKaoqingActivity;
import com.fennoro.olftb.activity.SetWeekActivity;

import org.junit.Test;
import org.robolectric.Shadows;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;

import backend.Accounts;
import backend.Office;

public class AttendanceAdminTest extends OfficeTest {

    /**
     * Reads a text view inside one child row of a layout whose rows are added at run time.
     */
    private static String cell(Activity a, int layout, int row, int id) {
        return text(((ViewGroup) a.findViewById(layout)).getChildAt(row), id);
    }

    /**
     * Counts the rows a screen has added to a layout; tests wait on it because rows appear only
     * after the data loads.
     */
    private static int rows(Activity a, int layout) {
        return ((ViewGroup) a.findViewById(layout)).getChildCount();
    }

    @Test
    public void managerSeesTheStaffCountTheirRecordAndDropsASupervisor() {
        Accounts.User me = signIn("13900000001");
        Accounts.User staff = user("13900000002");
        Accounts.User ceo = user("13900000003");
        // In these calls the first user is supervised by the second, so me manages staff and is
        // supervised by ceo.
        backend.office.supervise(staff, me);
        backend.office.supervise(me, ceo);
        backend.office.exam(ceo).days = new int[]{1, 1, 1, 1, 1, 1, 1};
        backend.office.lastExaminer.put(me.fourmUserId, ceo.fourmUserId);
        Office.Clock c = new Office.Clock();
        c.userId = me.fourmUserId;
        // The clock is dated today in yyyy-MM-dd form, so it counts as one attendance day in the
        // current summary.
        c.date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        c.inState = 1;
        c.outState = 1;
        backend.office.clocks.add(c);

        AttendanceSummaryActivity a = start(AttendanceSummaryActivity.class, new Intent());
        // One staff member, four record rows and two supervisor-layout rows must all be present
        // before cells are read. After the one supervisor is removed, a single row still remains.
        waitFor(() -> text(a, R.id.tv_staffNumber).equals("1人") && rows(a, R.id.layout_ExamRecord) == 4
                && rows(a, R.id.layout_supervisor) == 2);
        assertEquals("出勤天数", cell(a, R.id.layout_ExamRecord, 1, R.id.tv_key1));
        assertEquals("1天", cell(a, R.id.layout_ExamRecord, 1, R.id.tv_val1));
        assertEquals("1天", cell(a, R.id.layout_ExamRecord, 0, R.id.tv_val2));
        assertEquals(me.name, text(a, R.id.tv_name));
        assertEquals(ceo.name, cell(a, R.id.layout_supervisor, 0, R.id.name));

        ((ViewGroup) a.findViewById(R.id.layout_supervisor)).getChildAt(0).performClick();

        // Tapping the supervisor's row removes ceo. The layout drops to one row, and the backend
        // keeps an empty list for me instead of dropping the entry.
        waitFor(() -> rows(a, R.id.layout_supervisor) == 1);
        assertEquals("删除成功", toast());
        assertEquals(Collections.emptyList(), backend.office.supervisors.get(me.fourmUserId));
    }

    @Test
    public void managerOpensAStaffMembersSummaryAndRemovesThemFromTheStaff() {
        Accounts.User me = signIn("13900000001");
        Accounts.User staff = user("13900000002");
        backend.office.supervise(staff, me);
        backend.office.product(backend.office.card(staff, "蓝田家居"), "欧式沙发", "1999");

        // view 1 with a userId opens the staff member's summary instead of the manager's own, and
        // that summary shows the activity record section.
        AttendanceSummaryActivity a = start(AttendanceSummaryActivity.class,
                new Intent().putExtra("type", 0).putExtra("view", 1).putExtra("userId", staff.fourmUserId));
        // One card holding one product gives three activity rows: row 1 counts that product and
        // row 2 shows the card's status.
        waitFor(() -> rows(a, R.id.layout_ActionRecord) == 3 && text(a, R.id.tv_name).equals(staff.name));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rootLayout_ActionRecord).getVisibility());
        assertEquals("1条", cell(a, R.id.layout_ActionRecord, 1, R.id.tv_val1));
        assertEquals("已开通", cell(a, R.id.layout_ActionRecord, 2, R.id.tv_val2));

        // From a staff member's summary, this control removes them from the manager's staff; the
        // screen then closes with RESULT_OK.
        click(a, R.id.tv_more);

        waitFor(a::isFinishing);
        assertEquals("删除成功", toast());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(a).getResultCode());
        assertEquals(Collections.emptyList(), backend.office.supervisors.get(staff.fourmUserId));
    }

    @Test
    public void staffChoosesTheirSupervisorAmongTheFollowed() {
        Accounts.User me = signIn("13900000002");
        Accounts.User ceo = user("13900000003");
        backend.social.follow(me, ceo);
        // An empty supervisorses extra means nobody is chosen at the start. The list offers only
        // users the staff member follows, here just one.
        SelectExaminerActivity a = start(SelectExaminerActivity.class,
                new Intent().putExtra("lastActivity", 123).putExtra("supervisorses", ""));
        assertEquals("请选择监管人", text(a, R.id.tv_title));
        ListView list = a.findViewById(R.id.chooseTeacher_lv);
        waitFor(() -> list.getAdapter().getCount() == 1);

        // The row is built through the adapter and its toggle clicked, which selects ceo for
        // submission.
        list.getAdapter().getView(0, null, list).findViewById(R.id.chooseTeacher_type).performClick();
        click(a, R.id.tv_submit);

        waitFor(a::isFinishing);
        assertEquals("修改成功", toast());
        assertEquals(Collections.singletonList(ceo.fourmUserId), backend.office.supervisors.get(me.fourmUserId));
        // Submitting must go through the setSupervisors request, which the backend records.
        assertTrue(backend.requests().contains("forumjson/work/setSupervisors"));
    }

    @Test
    public void aSupervisorHiddenByTheSearchIsKeptWhenAnotherIsChosen() {
        Accounts.User me = signIn("13900000002");
        Accounts.User ceo = user("13900000003");
        Accounts.User cfo = user("13900000004");
        backend.social.follow(me, ceo);
        backend.social.follow(me, cfo);
        backend.office.supervise(me, ceo);
        // ceo arrives already chosen through the extra, and both followed users are listed.
        SelectExaminerActivity a = start(SelectExaminerActivity.class,
                new Intent().putExtra("lastActivity", 123).putExtra("supervisorses", ceo.fourmUserId));
        ListView list = a.findViewById(R.id.chooseTeacher_lv);
        waitFor(() -> list.getAdapter().getCount() == 2);

        EditText search = a.findViewById(R.id.search_key_et);
        // Gives the activity a focused view while it handles the search action.
        Shadows.shadowOf(a).setCurrentFocus(search);
        search.setText("0004");
        // The key leaves only cfo's row, so ceo's selection is hidden when cfo is picked.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(1, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).findViewById(R.id.chooseTeacher_type).performClick();
        click(a, R.id.tv_submit);

        waitFor(a::isFinishing);
        // Compared as sets because the order of the saved ids is not part of the check; both ids
        // must be kept.
        assertEquals(new HashSet<>(Arrays.asList(ceo.fourmUserId, cfo.fourmUserId)),
                new HashSet<>(backend.office.supervisors.get(me.fourmUserId)));
    }

    @Test
    public void staffListOpensASummaryAndDropsTheChosen() {
        Accounts.User me = signIn("13900000001");
        Accounts.User staff = user("13900000002");
        backend.office.supervise(staff, me);
        HuiZouPActivity a = start(HuiZouPActivity.class, new Intent());
        ListView list = a.findViewById(R.id.huizong_listview);
        waitFor(() -> list.getAdapter().getCount() == 1);

        // The row view comes from the adapter, and the same view serves both the name tap and the
        // checkbox below.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.chooseTeacher_Name).performClick();
        Intent summary = nextStarted(a);
        assertEquals(AttendanceSummaryActivity.class.getName(), summary.getComponent().getClassName());
        // Tapping the name opens the staff member's summary with view 1 and their id.
        assertEquals(1, summary.getIntExtra("view", 0));
        assertEquals(staff.fourmUserId, summary.getStringExtra("userId"));

        // This control switches the list into choosing mode. The checkbox then marks the row, and
        // the send control removes it.
        click(a, R.id.tv_more);
        row.findViewById(R.id.choose_checkbox).performClick();
        click(a, R.id.tv_send);

        // With the only staff member removed, the empty-state layout is shown.
        waitFor(() -> a.findViewById(R.id.layout_not).getVisibility() == View.VISIBLE);
        assertEquals("删除成功", toast());
        assertEquals(Collections.emptyList(), backend.office.supervisors.get(staff.fourmUserId));
    }

    @Test
    public void managerReadsAStaffMembersPlansAndLeaves() {
        Accounts.User me = signIn("13900000001");
        Accounts.User staff = user("13900000002");
        // The manager's own plan, which has a different approver, must not appear on the staff
        // member's page.
        backend.office.plan(me, user("13900000003"), "经理自己的计划", 1);
        backend.office.plan(staff, me, "本周完成展厅布置", 4);
        backend.office.leave(staff, me, System.currentTimeMillis() + 86400000L, System.currentTimeMillis() + 2 * 86400000L);

        OtherWorkPlanActivity plans = start(OtherWorkPlanActivity.class, new Intent().putExtra("userId", staff.fourmUserId));
        // Waits until filled() finds a list in the pager; only the staff member's plan is expected
        // in it.
        waitFor(() -> filled(plans.findViewById(R.id.leave_viewpager)) != null);
        ListView list = filled(plans.findViewById(R.id.leave_viewpager));
        assertEquals(1, rows(list).getCount());
        assertEquals("本周完成展厅布置", text(row(list, 0), R.id.work_plan_title));
        // This indicator stays hidden for the listed plan.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.iv_weiwancheng).getVisibility());

        OtherLeaveActivity leaves = start(OtherLeaveActivity.class, new Intent().putExtra("userId", staff.fourmUserId));
        waitFor(() -> filled(leaves.findViewById(R.id.leave_viewpager)) != null);
        assertEquals(1, rows(filled(leaves.findViewById(R.id.leave_viewpager))).getCount());
    }

    @Test
    public void rulesWithNoWeekdayTickedWarn() {
        signIn("13900000001");
        SetKaoqingActivity rules = start(SetKaoqingActivity.class, new Intent());
        // Opening the working-time setting starts the weekday screen, which is then started from
        // the captured intent.
        click(rules, R.id.kaoqing_time_rl);
        SetWeekActivity week = start(SetWeekActivity.class, nextStarted(rules));
        // Waits until the backend no longer reports itself busy, so the weekday screen's load is
        // done before the tap.
        waitFor(() -> !backend.busy(150));
        click(week, R.id.set_work);
        // No weekday was ticked, so saving warns with a toast and the screen stays open.
        assertEquals("请选择设置的时间", toast());
        assertFalse(week.isFinishing());
    }
}
