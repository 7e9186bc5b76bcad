/*
 * Robolectric tests drive the work-plan screens against the test backend. Each test signs a user
 * in and seeds plans through backend.office. It then starts an activity with the intent extras
 * that screen reads, and clicks views or answers the activities it starts. Outcomes are checked
 * twice: by the toast text, and by the fields of the Office.Plan the backend holds, so a success
 * toast alone does not pass a test. Plan state is compared as an integer; across these tests 1
 * goes with a pending plan, 4 with a passed one, 8 with one sent back, 32 with a cancelled one and
 * 64 with a finished one.
 */
package com.fennoro.olftb.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.AddWorkPlanActivity;
import com.fennoro.olftb.activity.ChaoSongPlanActivity;
import com.fennoro.olftb.activity.ChooseChaoSongActivity;
import com.fennoro.olftb.activity.InstructionsActivity;
import com.fennoro.olftb.activity.MyWorkPlanInfoActivity;
import com.fennoro.olftb.activity.WorkPlanInfoActivity;
import com.fennoro.olftb.activity.WorkPlanListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Collections;

import backend.Accounts;
import backend.Office;

public class WorkPlanTest extends OfficeTest {

    /**
     * Returns the unfinished-plans list inside the view pager, found through the base class's
     * filled helper. The tests treat null as no list shown: they wait for null after deleting the
     * only plan, and expect null when the session has expired.
     */
    private static ListView unfinished(WorkPlanListActivity a) {
        return filled(a.findViewById(R.id.leave_viewpager));
    }

    /** The menu popup the screen shows last. */
    private static View menu() {
        // Each call reads the latest popup again, so after a menu is reopened the next lookup sees
        // the new popup and its updated labels.
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView();
    }

    @Test
    public void staffWritesAnImportantPlanWithApproverCopyAndPhoto() {
        // signIn returns the signed-in user, while user only looks another account up. The same
        // numbers keep their roles in every test here: 0001 approves, 0002 writes plans, 0003 is
        // the colleague.
        Accounts.User me = signIn("13900000002");
        Accounts.User boss = user("13900000001");
        Accounts.User mate = user("13900000003");
        AddWorkPlanActivity a = start(AddWorkPlanActivity.class, new Intent());
        type(a, R.id.edit_content, "本周完成展厅布置");
        // This toggle marks the plan important; the check below expects the signed-in user's
        // fourmUserId in p.important.
        click(a, R.id.or_dingyao);
        ((ViewGroup) a.findViewById(R.id.newleave_contain)).getChildAt(0).findViewById(R.id.iv_head).performClick();
        // answer hands RESULT_OK and the chosen boss back to the screen, as if the picker opened
        // by the head-image click had finished. The copy-recipient row below works the same way.
        answer(a, Activity.RESULT_OK, chosen(boss));
        ((ViewGroup) a.findViewById(R.id.chaosong_icon)).getChildAt(0).findViewById(R.id.iv_head).performClick();
        answer(a, Activity.RESULT_OK, chosen(mate));
        // Row 0 of the photo grid opens the picker, and one picked photo makes p.pics hold exactly
        // one entry.
        item(a.findViewById(R.id.recyclerView), 0).performClick();
        answer(a, Activity.RESULT_OK, picked(photo()));

        click(a, R.id.leave_submit);

        // The screen finishing marks the end of the submit round trip, so the toast and the plan
        // fields are read only after it.
        waitFor(a::isFinishing);
        assertEquals("发表成功", toast());
        // get(0) is the new plan because this test seeded none before submitting.
        Office.Plan p = backend.office.plans.get(0);
        assertEquals(me, p.owner);
        assertEquals("本周完成展厅布置", p.content);
        // Approvers and copy recipients are stored as fourmUserId strings, while owner holds the
        // User itself.
        assertEquals(Collections.singletonList(boss.fourmUserId), p.approvers);
        assertEquals(Collections.singletonList(mate.fourmUserId), p.copyers);
        assertTrue(p.important.contains(me.fourmUserId));
        assertEquals(1, p.pics.size());
    }

    @Test
    public void planNeedsAnApprover() {
        signIn("13900000002");
        AddWorkPlanActivity a = start(AddWorkPlanActivity.class, new Intent());
        type(a, R.id.edit_content, "本周完成展厅布置");
        // Content alone is not enough: submitting without an approver is refused with a toast, and
        // nothing reaches the backend.
        click(a, R.id.leave_submit);
        assertEquals("请完善你的工作计划或者添加一个审核人", toast());
        assertTrue(backend.office.plans.isEmpty());
    }

    @Test
    public void passedPlanIsTickedOffButAPendingOneIsNot() {
        Accounts.User me = signIn("13900000002");
        Accounts.User boss = user("13900000001");
        // The last argument is the starting state: 1 for the pending plan, 4 for the passed one.
        Office.Plan pending = backend.office.plan(me, boss, "整理客户资料", 1);
        Office.Plan passed = backend.office.plan(me, boss, "本周完成展厅布置", 4);
        WorkPlanListActivity a = start(WorkPlanListActivity.class, new Intent());
        // The test waits for both rows and for backend.busy(150) to report false, so the row
        // lookups below do not race a later reload.
        waitFor(() -> unfinished(a) != null && rows(unfinished(a)).getCount() == 2 && !backend.busy(150));

        // Row 0 is the passed plan even though it was created second; the label assertion pins
        // that order.
        View first = row(unfinished(a), 0);
        assertEquals("已通过", text(first, R.id.tv_shenpi));
        ((CheckBox) row(unfinished(a), 1).findViewById(R.id.iv_weiwancheng)).setChecked(true);
        // Ticking the pending plan's box is refused with this toast, and its state stays 1, as the
        // last assertion checks.
        assertEquals("计划还未通过审核", toast());
        ((CheckBox) first.findViewById(R.id.iv_weiwancheng)).setChecked(true);

        // Ticking the passed plan moves its label to the awaiting-check text and its state from 4
        // to 64.
        waitFor(() -> text(row(unfinished(a), 0), R.id.tv_shenpi).equals("待检查"));
        assertEquals("已完成", toast());
        assertEquals(64, passed.state);
        assertEquals(1, pending.state);
    }

    @Test
    public void expiredSessionLeavesThePlanTabsStanding() {
        Accounts.User me = signIn("13900000002");
        backend.office.plan(me, user("13900000001"), "整理客户资料", 1);
        // Signed in on another phone: the token this phone keeps has expired.
        backend.accounts.signIn(me);
        WorkPlanListActivity a = start(WorkPlanListActivity.class, new Intent());
        quiet();
        // Switching to the other two tabs makes the screen request finished and cancelled plans
        // too, even with the expired token.
        click(a, R.id.weitongyi);
        quiet();
        click(a, R.id.yitongyi);
        quiet();

        // containsAll ignores order and repeats, so each of the three endpoints only has to be hit
        // at least once.
        assertTrue(backend.requests().containsAll(java.util.Arrays.asList("forumjson/work/getUnfinishedPlans",
                "forumjson/work/getFinishedPlans", "forumjson/work/getCanceledPlans")));
        // No unfinished list is shown, yet the activity survived every tab click above without
        // throwing.
        assertEquals(null, unfinished(a));
    }

    @Test
    public void planIsDeletedWithALongPress() {
        Accounts.User me = signIn("13900000002");
        Office.Plan p = backend.office.plan(me, user("13900000001"), "整理客户资料", 1);
        WorkPlanListActivity a = start(WorkPlanListActivity.class, new Intent());
        waitFor(() -> unfinished(a) != null && rows(unfinished(a)).getCount() == 1);
        quiet();

        // A long press opens a confirm dialog that yes accepts. Success is then checked three
        // ways: the toast, the emptied backend list and the list view going away.
        row(unfinished(a), 0).performLongClick();
        yes();

        waitFor(() -> "删除成功".equals(toast()));
        assertTrue(backend.office.plans.isEmpty());
        waitFor(() -> unfinished(a) == null);
    }

    @Test
    public void approverPassesAPendingPlan() {
        Accounts.User staff = user("13900000002");
        Accounts.User boss = signIn("13900000001");
        Office.Plan p = backend.office.plan(staff, boss, "本周完成展厅布置", 1);
        // The type extra selects how the info screen presents the plan; the pass and send-back
        // tests use 1, and the watch and comment tests use 3.
        WorkPlanInfoActivity a = start(WorkPlanInfoActivity.class, new Intent().putExtra("planId", p.id).putExtra("type", 1));
        waitFor(() -> text(a, R.id.work_plan_content).equals("本周完成展厅布置"));
        // The title joins the owner's name with a fixed suffix, so it names the staff member, not
        // the signed-in boss.
        assertEquals(staff.name + "的工作计划", text(a, R.id.plan_title));

        click(a, R.id.plan_agree);

        waitFor(a::isFinishing);
        assertEquals("同意成功", toast());
        // Agreeing moves the plan from 1 to 4.
        assertEquals(4, p.state);
    }

    @Test
    public void approverSendsAFinishedPlanBack() {
        Accounts.User staff = user("13900000002");
        Accounts.User boss = signIn("13900000001");
        Office.Plan p = backend.office.plan(staff, boss, "本周完成展厅布置", 64);
        WorkPlanInfoActivity a = start(WorkPlanInfoActivity.class, new Intent().putExtra("planId", p.id).putExtra("type", 1));
        waitFor(() -> text(a, R.id.work_plan_content).equals("本周完成展厅布置"));

        // The floating action button is clicked before plan_no, in that order.
        click(a, R.id.iv_floatingActionButton);
        click(a, R.id.plan_no);

        waitFor(a::isFinishing);
        assertEquals("拒绝了该工作计划", toast());
        // Sending back a finished plan (64) sets its state to 8.
        assertEquals(8, p.state);
    }

    @Test
    public void approverKeepsAnEyeOnAPlanAndLetsGo() {
        Accounts.User staff = user("13900000002");
        Accounts.User boss = signIn("13900000001");
        Office.Plan p = backend.office.plan(staff, boss, "本周完成展厅布置", 4);
        WorkPlanInfoActivity a = start(WorkPlanInfoActivity.class, new Intent().putExtra("planId", p.id).putExtra("type", 3));
        waitFor(() -> text(a, R.id.work_plan_content).equals("本周完成展厅布置"));

        // A single ll_mark row toggles watching. It reads 盯牢 before the first click and 取消盯牢 after
        // it, so the menu is reopened between the two clicks to see the new label.
        click(a, R.id.ly_work_choose);
        assertEquals("盯牢", text(menu(), R.id.tv_mark));
        menu().findViewById(R.id.ll_mark).performClick();
        waitFor(() -> "盯牢成功".equals(toast()));
        // Watchers are kept as fourmUserId strings.
        assertTrue(p.watchers.contains(boss.fourmUserId));

        click(a, R.id.ly_work_choose);
        assertEquals("取消盯牢", text(menu(), R.id.tv_mark));
        menu().findViewById(R.id.ll_mark).performClick();
        waitFor(() -> "取消盯牢".equals(toast()));
        // isEmpty also shows that no other watcher was added along the way.
        assertTrue(p.watchers.isEmpty());
    }

    @Test
    public void approverCommentsOnAPlan() {
        Accounts.User staff = user("13900000002");
        Accounts.User boss = signIn("13900000001");
        Office.Plan p = backend.office.plan(staff, boss, "本周完成展厅布置", 4);
        WorkPlanInfoActivity info = start(WorkPlanInfoActivity.class, new Intent().putExtra("planId", p.id).putExtra("type", 3));

        click(info, R.id.plan_comment);
        // The framework does not run a started activity in tests, so the comment screen is started
        // by hand from the intent nextStarted returns.
        InstructionsActivity c = start(InstructionsActivity.class, nextStarted(info));
        type(c, R.id.et_share, "展厅灯光再调一下");
        click(c, R.id.bt_send);

        waitFor(c::isFinishing);
        assertEquals("发表成功", toast());
        assertEquals("展厅灯光再调一下", p.comments.get(0).content);
        // The comment records the User object, not an id.
        assertEquals(boss, p.comments.get(0).user);
    }

    @Test
    public void copiedColleagueCancelsThePlanFromTheMenu() {
        Accounts.User staff = user("13900000002");
        Accounts.User mate = signIn("13900000003");
        Office.Plan p = backend.office.plan(staff, user("13900000001"), "本周完成展厅布置", 4);
        // The colleague is put straight into copyers, so this screen opens as one of the plan's
        // copy recipients.
        p.copyers.add(mate.fourmUserId);
        // isImportant is passed as the String "0"; the copy-on test below leaves it out.
        ChaoSongPlanActivity a = start(ChaoSongPlanActivity.class, new Intent().putExtra("planId", p.id).putExtra("isImportant", "0"));
        // The null check lets the wait run before the layout holding the owner's name exists.
        waitFor(() -> a.findViewById(R.id.work_paln_name) != null && text(a, R.id.work_paln_name).equals(staff.name));

        click(a, R.id.ly_work_choose);
        assertEquals("取消", text(menu(), R.id.tv_cancel));
        menu().findViewById(R.id.ll_cancel).performClick();

        waitFor(a::isFinishing);
        assertEquals("取消成功", toast());
        // Cancelling sets the state to 32.
        assertEquals(32, p.state);
    }

    @Test
    public void copiedColleagueCopiesThePlanOnToSomeoneTheyFollow() {
        Accounts.User staff = user("13900000002");
        Accounts.User mate = signIn("13900000003");
        Accounts.User newcomer = user("13900000004");
        // The follow makes the newcomer the single entry the picker lists, which the wait for a
        // count of 1 relies on.
        backend.social.follow(mate, newcomer);
        Office.Plan p = backend.office.plan(staff, user("13900000001"), "本周完成展厅布置", 4);
        p.copyers.add(mate.fourmUserId);
        ChaoSongPlanActivity a = start(ChaoSongPlanActivity.class, new Intent().putExtra("planId", p.id));
        waitFor(() -> a.findViewById(R.id.work_paln_name) != null && text(a, R.id.work_paln_name).equals(staff.name));

        click(a, R.id.ly_work_choose);
        menu().findViewById(R.id.ll_make_copy).performClick();
        ChooseChaoSongActivity choose = start(ChooseChaoSongActivity.class, nextStarted(a));
        ListView people = choose.findViewById(R.id.lv_tride);
        waitFor(() -> people.getAdapter() != null && people.getAdapter().getCount() == 1);
        people.performItemClick(null, 0, 0);
        click(choose, R.id.tv_ok);

        waitFor(choose::isFinishing);
        assertEquals("抄送成功", toast());
        // The new recipient is appended after the existing one, so list order is part of the
        // check.
        assertEquals(java.util.Arrays.asList(mate.fourmUserId, newcomer.fourmUserId), p.copyers);
    }

    @Test
    public void ownCancelledPlanOpenedDirectlyIsRecovered() {
        Accounts.User me = signIn("13900000002");
        Office.Plan p = backend.office.plan(me, user("13900000001"), "本周完成展厅布置", 32);
        // before holds the state a recovery returns to; recovering this cancelled plan (32) gives
        // 4.
        p.before = 4;
        MyWorkPlanInfoActivity a = start(MyWorkPlanInfoActivity.class, new Intent().putExtra("planId", p.id));
        waitFor(() -> a.findViewById(R.id.work_paln_name) != null && text(a, R.id.work_paln_name).equals(me.name));
        assertEquals("本周完成展厅布置", text(a, R.id.work_plan_content));

        click(a, R.id.ly_work_choose);
        // For a cancelled plan the same ll_cancel row is labelled 恢复 instead of 取消.
        assertEquals("恢复", text(menu(), R.id.tv_cancel));
        menu().findViewById(R.id.ll_cancel).performClick();

        waitFor(a::isFinishing);
        assertEquals("恢复成功", toast());
        assertEquals(4, p.state);
    }

    @Test
    public void ownPlanShowsItsApprover() {
        Accounts.User me = signIn("13900000002");
        Office.Plan p = backend.office.plan(me, user("13900000001"), "本周完成展厅布置", 1);
        MyWorkPlanInfoActivity a = start(MyWorkPlanInfoActivity.class, new Intent().putExtra("planId", p.id));
        waitFor(() -> a.findViewById(R.id.work_paln_name) != null && text(a, R.id.work_paln_name).equals(me.name));
        quiet();

        // The grid shows exactly one approver, the single one given when the plan was seeded.
        assertEquals(1, ((GridView) a.findViewById(R.id.mgv_shenpiren)).getAdapter().getCount());
    }
}
