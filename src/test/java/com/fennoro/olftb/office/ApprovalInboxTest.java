/*
 * Checks the approval inbox. One helper opens the inbox for a title, switches to a tab, waits for
 * that tab's list to fill, checks the first row's name and taps it. Each test then asserts which
 * detail screen starts, with which id and type. The backend records made beforehand decide which
 * tab holds the item, such as pending, approved or copied.
 */
package com.fennoro.olftb.office;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.ApprovalActivity;
import com.fennoro.olftb.activity.ChaoSongPlanActivity;
import com.fennoro.olftb.activity.LeaveInfoActivity;
import com.fennoro.olftb.activity.ReimburseDetailActivity;
import com.fennoro.olftb.activity.ReportDetailActivity;
import com.fennoro.olftb.activity.WorkPlanInfoActivity;

import org.junit.Test;

import backend.Accounts;
import backend.Office;

public class ApprovalInboxTest extends OfficeTest {

    /** Opens the inbox of the title and taps the first row of the tab's list; returns the screen it starts. */
    private Intent open(String title, int tab, String name) {
        ApprovalActivity a = start(ApprovalActivity.class, new Intent().putExtra("title", title));
        ViewPager pager = a.findViewById(R.id.viewPager);
        // Switching tabs and then idling lets the pager create and attach the tab's fragment
        // before its view is read.
        pager.setCurrentItem(tab);
        idle();
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
        // The list loads asynchronously, so the wait needs both an attached view and at least one
        // row.
        waitFor(() -> page.getView() != null && find(page.getView(), RecyclerView.class).getAdapter().getItemCount() > 0);
        View row = item(find(page.getView(), RecyclerView.class), 0);
        // The name check confirms the tapped row is the expected item before it is opened.
        assertEquals(name, text(row, R.id.tv_name));
        row.performClick();
        return nextStarted(a);
    }

    @Test
    public void pendingLeaveOpensForApproval() {
        Accounts.User staff = user("13900000002");
        Accounts.User boss = signIn("13900000001");
        // The leave runs from one day (86,400,000 ms) from now to two days from now, so it is
        // still upcoming.
        Office.Leave l = backend.office.leave(staff, boss, System.currentTimeMillis() + 86400000L, System.currentTimeMillis() + 2 * 86400000L);

        Intent next = open("请假审批", 0, staff.name + "的请假");

        assertEquals(LeaveInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(l.id, next.getStringExtra("leaveId"));
        // Pending leaves and pending plans both open their detail with type 1.
        assertEquals(1, next.getIntExtra("type", 0));
    }

    @Test
    public void pendingPlanOpensForApproval() {
        Accounts.User staff = user("13900000002");
        Accounts.User boss = signIn("13900000001");
        Office.Plan p = backend.office.plan(staff, boss, "本周完成展厅布置", 1);

        Intent next = open("工作计划审批", 0, staff.name + "的工作计划");

        assertEquals(WorkPlanInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(p.id, next.getStringExtra("planId"));
        assertEquals(1, next.getIntExtra("type", 0));
    }

    @Test
    public void copiedPlanIsUnderTheCopyTab() {
        Accounts.User staff = user("13900000002");
        Accounts.User mate = signIn("13900000003");
        // The plan's approver is another user, and the signed-in user is only a copy recipient. So
        // the plan must appear under tab 4, not among pending items.
        Office.Plan p = backend.office.plan(staff, user("13900000001"), "本周完成展厅布置", 4);
        p.copyers.add(mate.fourmUserId);

        Intent next = open("工作计划审批", 4, staff.name + "的工作计划");

        assertEquals(ChaoSongPlanActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(p.id, next.getStringExtra("planId"));
    }

    @Test
    public void approvedReportIsUnderTheApprovedTab() {
        Accounts.User staff = user("13900000002");
        Accounts.User boss = signIn("13900000001");
        // This report stays in its initial state, so the approved tab must not show it; only the
        // second report, set to state 2, belongs there.
        backend.office.report(staff, boss, "还没看的汇报");
        Office.Report r = backend.office.report(staff, boss, "拜访客户");
        r.state = 2;

        Intent next = open("汇报审批", 1, staff.name + "的汇报");

        assertEquals(ReportDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(r.id, next.getStringExtra("reportId"));
        // An approved report opens its detail with type 2.
        assertEquals(2, next.getIntExtra("type", 0));
    }

    @Test
    public void pendingClaimOpensForApproval() {
        Accounts.User staff = user("13900000002");
        Accounts.User boss = signIn("13900000001");
        // The claim call takes no approver, so this supervision link is what puts the claim in the
        // boss's inbox.
        backend.office.supervise(staff, boss);
        Office.Reimbursement r = backend.office.reimbursement(staff, "出差高铁票", 356.5);

        Intent next = open("报销审批", 0, staff.name + "的报销单");

        assertEquals(ReimburseDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(r.id, next.getStringExtra("reimburseId"));
        // The default of -9 proves the 0 was actually put in the intent and is not just the
        // fallback.
        assertEquals(0, next.getIntExtra("type", -9));
    }
}
