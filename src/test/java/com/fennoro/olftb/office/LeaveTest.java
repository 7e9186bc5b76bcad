/*
 * Robolectric tests for leave requests: filling and submitting the form, listing and cancelling
 * one's own requests, the approver's decision and the comment thread. Requests either go through
 * LeaveActivity or are created directly with leave(). The tests then read backend.office.leaves
 * and the Leave objects to check type, approvers, state and comments. The state codes seen are 4
 * after approval, 2 after refusal and 32 after an approved request is cancelled.
 */
package com.fennoro.olftb.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.ChooseTeacherActivity;
import com.fennoro.olftb.activity.LeavaInfoComment;
import com.fennoro.olftb.activity.LeaveActivity;
import com.fennoro.olftb.activity.LeaveInfoActivity;
import com.fennoro.olftb.activity.MyLeaveListActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Calendar;
import java.util.Collections;

import backend.Accounts;
import backend.Office;

public class LeaveTest extends OfficeTest {

    /**
     * This is the number of milliseconds in a day, 24 × 3600 × 1000.
     */
    private static final long DAY = 86400000L;
    /**
     * Calendar.MONTH counts from zero, so one is added to get the month number the date picker
     * takes.
     */
    private final int month = Calendar.getInstance().get(Calendar.MONTH) + 1;

    /** Fills the form: sick leave from the 10th 09:00 to the given day 18:00 of this month, 2 days. */
    private void fill(LeaveActivity a, int endDay) {
        // Picking the sick-leave entry from the type popup makes the form show 病假 and store type
        // 2.
        click(a, R.id.leave_type);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.type_sickLeave).performClick();
        click(a, R.id.leave_beginTime);
        pick(month, 10, 9, 0);
        click(a, R.id.leave_endTime);
        // With endDay 11 the period runs from the 10th at 09:00 to the 11th at 18:00. With endDay
        // 9 the end falls before the start.
        pick(month, endDay, 18, 0);
        type(a, R.id.leave_days, "2");
        type(a, R.id.leave_content, "感冒发烧");
    }

    private void chooseApprover(LeaveActivity a, Accounts.User boss) {
        ((ViewGroup) a.findViewById(R.id.newleave_contain)).getChildAt(0).findViewById(R.id.iv_head).performClick();
        answer(a, Activity.RESULT_OK, chosen(boss));
    }

    /** The list of the page that has loaded rows. */
    private static ListView page(MyLeaveListActivity a) {
        return filled(a.findViewById(R.id.leave_viewpager));
    }

    private Office.Leave leave(Accounts.User staff, Accounts.User boss) {
        // The request begins one day from now and ends two days from now.
        return backend.office.leave(staff, boss, System.currentTimeMillis() + DAY, System.currentTimeMillis() + 2 * DAY);
    }

    @Test
    public void staffAsksTheirBossForSickLeave() {
        Accounts.User me = signIn("13900000002");
        Accounts.User boss = user("13900000001");
        LeaveActivity a = start(LeaveActivity.class, new Intent());
        fill(a, 11);
        assertEquals("病假", text(a, R.id.leave_type));
        chooseApprover(a, boss);

        click(a, R.id.leave_submit);

        waitFor(a::isFinishing);
        assertEquals("申请成功", toast());
        Office.Leave l = backend.office.leaves.get(0);
        assertEquals(me, l.owner);
        assertEquals(2, l.type);
        assertEquals(Collections.singletonList(boss.fourmUserId), l.approvers);
        assertEquals("2", l.days);
        assertEquals("感冒发烧", l.reason);
        // Traced from fill(a, 11): the 11th at 18:00 minus the 10th at 09:00 is DAY plus nine
        // hours.
        assertEquals(DAY + 9 * 3600000L, l.endTime - l.beginTime);
    }

    @Test
    public void reopeningTheApproverChooserKeepsOnlyTheChosenApprover() {
        Accounts.User me = signIn("13900000002");
        // Forum user ids are numbers, so one id can be the start of another.
        backend.accounts.user("13900000003").fourmUserId = "f12";
        backend.accounts.user("13900000001").fourmUserId = "f123";
        Accounts.User mate = user("13900000003");
        Accounts.User boss = user("13900000001");
        backend.social.follow(me, mate);
        backend.social.follow(me, boss);
        LeaveActivity a = start(LeaveActivity.class, new Intent());
        fill(a, 11);
        chooseApprover(a, boss);

        ViewGroup heads = a.findViewById(R.id.newleave_contain);
        // The last head in the row reopens the chooser, and its intent is replayed into a real
        // ChooseTeacherActivity so its actual result can be fed back.
        heads.getChildAt(heads.getChildCount() - 1).findViewById(R.id.iv_head).performClick();
        ShadowActivity.IntentForResult opened = Shadows.shadowOf(a).getNextStartedActivityForResult();
        ChooseTeacherActivity chooser = start(ChooseTeacherActivity.class, opened.intent);
        ListView people = chooser.findViewById(R.id.chooseTeacher_lv);
        waitFor(() -> people.getAdapter().getCount() == 2);
        // The chooser is left through its back control without picking anyone, and its result code
        // and intent go back to the form unchanged.
        click(chooser, R.id.back_ll_leave);
        Shadows.shadowOf(a).receiveResult(opened.intent, Shadows.shadowOf(chooser).getResultCode(), Shadows.shadowOf(chooser).getResultIntent());
        idle();
        click(a, R.id.leave_submit);

        waitFor(a::isFinishing);
        // Only f123 may remain, even though f12 is a prefix of it and f12's user is also listed in
        // the chooser.
        assertEquals(Collections.singletonList(boss.fourmUserId), backend.office.leaves.get(0).approvers);
    }

    @Test
    public void leaveFormNeedsAnApproverAndAnEndAfterTheStart() {
        signIn("13900000002");
        Accounts.User boss = user("13900000001");
        LeaveActivity a = start(LeaveActivity.class, new Intent());
        // Day 9 against a start on day 10 breaks the order check, but the missing approver is
        // reported first.
        fill(a, 9);
        click(a, R.id.leave_submit);
        assertEquals("请输入完整请假信息", toast());

        chooseApprover(a, boss);
        click(a, R.id.leave_submit);
        assertEquals("结束时间不能大于开始时间", toast());
        assertTrue(backend.office.leaves.isEmpty());
        // Neither error reaches the backend: no leave is stored and no add request is made.
        assertTrue(!backend.requests().contains("forumjson/work/addLeave"));
    }

    @Test
    public void pendingLeaveIsListedAndDeletedWithALongPress() {
        Accounts.User me = signIn("13900000002");
        leave(me, user("13900000001"));
        MyLeaveListActivity a = start(MyLeaveListActivity.class, new Intent());
        // The pager's pages load asynchronously, so the test waits for the page holding rows and
        // for exactly one row.
        waitFor(() -> page(a) != null && rows(page(a)).getCount() == 1);

        View row = row(page(a), 0);
        assertEquals("事假", text(row, R.id.leave_leixing));
        // A long press on a pending request offers deletion. yes() confirms it and the record is
        // removed.
        row.performLongClick();
        yes();

        waitFor(() -> backend.office.leaves.isEmpty());
        waitFor(() -> "操作成功".equals(toast()));
    }

    @Test
    public void approvedLeaveIsCancelledFromTheApprovedTab() {
        Accounts.User me = signIn("13900000002");
        Office.Leave l = leave(me, user("13900000001"));
        l.state = 4;
        // currentItem 2 opens the pager on the tab where a request with state 4 shows as 请假中.
        MyLeaveListActivity a = start(MyLeaveListActivity.class, new Intent().putExtra("currentItem", 2));
        waitFor(() -> page(a) != null && rows(page(a)).getCount() == 1);

        View row = row(page(a), 0);
        assertEquals("请假中", text(row, R.id.leave_start));
        row.performLongClick();
        yes();

        waitFor(() -> "操作成功".equals(toast()));
        // Cancelling this request keeps the record and changes its state to 32 instead of deleting
        // it.
        assertEquals(32, l.state);
        assertEquals(1, backend.office.leaves.size());
    }

    @Test
    public void bossApprovesTheLeave() {
        Accounts.User staff = user("13900000002");
        Accounts.User boss = signIn("13900000001");
        Office.Leave l = leave(staff, boss);
        // type 1 opens the request in the approver's view, which has the approve and refuse
        // actions.
        LeaveInfoActivity a = start(LeaveInfoActivity.class, new Intent().putExtra("leaveId", l.id).putExtra("type", 1));
        waitFor(() -> text(a, R.id.tv_name).equals(staff.name));
        assertEquals("事假", text(a, R.id.tv_leaveType));
        assertEquals(staff.name + "的请假", text(a, R.id.tv_title));

        click(a, R.id.bt_submit);

        waitFor(a::isFinishing);
        assertEquals("同意成功", toast());
        assertEquals(4, l.state);
    }

    @Test
    public void bossTurnsTheLeaveDownFromTheMenu() {
        Accounts.User staff = user("13900000002");
        Accounts.User boss = signIn("13900000001");
        Office.Leave l = leave(staff, boss);
        LeaveInfoActivity a = start(LeaveInfoActivity.class, new Intent().putExtra("leaveId", l.id).putExtra("type", 1));
        waitFor(() -> text(a, R.id.tv_name).equals(staff.name));

        click(a, R.id.iv_floatingActionButton);
        // The floating button reveals the refuse action.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_disapprove).getVisibility());
        click(a, R.id.tv_disapprove);

        waitFor(a::isFinishing);
        assertEquals("拒绝了该请假", toast());
        assertEquals(2, l.state);
    }

    @Test
    public void staffCommentsOnTheirLeaveAndSeesTheThread() {
        Accounts.User me = signIn("13900000002");
        Office.Leave l = leave(me, user("13900000001"));
        // The screen is built through an ActivityController so it can later be paused and resumed.
        ActivityController<LeaveInfoActivity> screen = Robolectric.buildActivity(LeaveInfoActivity.class,
                new Intent().putExtra("leaveId", l.id)).setup();
        LeaveInfoActivity info = screen.get();
        ListView thread = info.findViewById(R.id.listView);
        // The thread starts with one entry, and the new comment later lands at index 1.
        waitFor(() -> thread.getAdapter().getCount() == 1);

        click(info, R.id.iv_floatingActionButton);
        LeavaInfoComment c = start(LeavaInfoComment.class, nextStarted(info));
        click(c, R.id.bt_send);
        // An empty comment is refused with a toast.
        assertEquals("说点什么把", toast());
        type(c, R.id.edit_comment, "明天回来补");
        click(c, R.id.bt_send);
        waitFor(c::isFinishing);

        assertEquals("明天回来补", l.comments.get(1).content);
        // The thread reloads on resume and picks up the new comment.
        screen.pause().resume();
        waitFor(() -> thread.getAdapter().getCount() == 2);
    }
}
