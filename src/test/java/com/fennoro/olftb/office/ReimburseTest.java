/*
 * Drives the expense claim screens end to end against the in-process backend. A staff member fills
 * in and sends a claim, and the supervisor linked by supervise(...) agrees to it, turns it down or
 * comments on it. The staff member can then resend a refused claim. Each test signs in by phone
 * number, seeds the backend's office state and starts a screen, then checks both the views and the
 * Office.Reimbursement the backend recorded. Tests that begin at the list or detail screen seed
 * their claim straight into the backend, so only the form tests go through the submit path.
 */
package com.fennoro.olftb.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.AddReimburseActivity;
import com.fennoro.olftb.activity.LeavaInfoComment;
import com.fennoro.olftb.activity.ReimburseDetailActivity;
import com.fennoro.olftb.activity.ReimburseListActivity;

import org.junit.Test;

import backend.Accounts;
import backend.Office;

public class ReimburseTest extends OfficeTest {

    /**
     * The first expense row of the form. The form opens with exactly one row, and tv_addReimburse
     * appends more rows after it.
     */
    private static View item(AddReimburseActivity a) {
        return ((ViewGroup) a.findViewById(R.id.layout_list)).getChildAt(0);
    }

    /**
     * Writes straight into the row's field without a keyboard. The running total in
     * tv_reimburseAllMoney still updates, as the totals checked after these calls show.
     */
    private static void set(View row, int id, String text) {
        ((TextView) row.findViewById(id)).setText(text);
    }

    @Test
    public void staffClaimsAnExpenseFromTheirSupervisor() {
        Accounts.User me = signIn("13900000002");
        Accounts.User boss = user("13900000001");
        backend.office.supervise(me, boss);
        AddReimburseActivity a = start(AddReimburseActivity.class, new Intent());
        // The auditor name is filled in asynchronously from the supervisor link, so the test waits
        // for it before it touches the form.
        waitFor(() -> text(a, R.id.tv_auditorName).equals(boss.name));

        View row = item(a);
        row.findViewById(R.id.tv_reimburseDate).performClick();
        // Tapping the date opens two dialogs in turn, and both must be confirmed before the field
        // holds a value. The regex then checks the combined text: a date followed by hours and
        // minutes.
        yes();
        yes();
        assertTrue(text(row, R.id.tv_reimburseDate).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        set(row, R.id.ed_summary, "出差高铁票");
        set(row, R.id.ed_number, "2");
        set(row, R.id.ed_reimburseMoney, "356.5");
        // The total has a currency sign and two decimals, so 356.5 entered shows as "¥356.50".
        assertEquals("¥356.50", text(a, R.id.tv_reimburseAllMoney));
        // The first cell of the row's picture strip opens the photo picker. answer hands back one
        // file, which becomes the single entry of e.pics.
        item(row.findViewById(R.id.recyclerView), 0).performClick();
        answer(a, Activity.RESULT_OK, picked(photo()));

        click(a, R.id.bt_submit);

        waitFor(a::isFinishing);
        // After a successful send, the form finishes and opens the claim list.
        assertEquals(ReimburseListActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        Office.Reimbursement r = backend.office.reimbursements.get(0);
        assertEquals(boss, r.auditor);
        Office.Expense e = r.expenses.get(0);
        assertEquals("出差高铁票", e.summary);
        assertEquals(2, e.invoiceNum);
        assertEquals(356.5, e.money, 1e-9);
        assertEquals(1, e.pics.size());
    }

    @Test
    public void claimWithTwoItemsKeepsBothWithTheirOwnPictures() {
        Accounts.User me = signIn("13900000002");
        backend.office.supervise(me, user("13900000001"));
        AddReimburseActivity a = start(AddReimburseActivity.class, new Intent());
        // tv_addReimburse appends a second expense row whose title carries its 1-based number.
        click(a, R.id.tv_addReimburse);
        ViewGroup items = a.findViewById(R.id.layout_list);
        assertEquals(2, items.getChildCount());
        assertEquals("报销项目(2)", text(items.getChildAt(1), R.id.tv_title));
        // Both rows go through the same two-dialog date pick, because a row without a date blocks
        // sending.
        for (int i = 0; i < 2; i++) {
            View row = items.getChildAt(i);
            row.findViewById(R.id.tv_reimburseDate).performClick();
            yes();
            yes();
            set(row, R.id.ed_summary, i == 0 ? "出差高铁票" : "客户招待");
            set(row, R.id.ed_number, i == 0 ? "2" : "1");
            set(row, R.id.ed_reimburseMoney, i == 0 ? "356.5" : "120");
        }
        // The total adds both rows: 356.5 + 120 = 476.5, shown as "¥476.50".
        assertEquals("¥476.50", text(a, R.id.tv_reimburseAllMoney));
        // Only the second row gets a photo. The checks below show that each picture stays with the
        // row it was picked in and is not pooled across rows.
        item(items.getChildAt(1).findViewById(R.id.recyclerView), 0).performClick();
        answer(a, Activity.RESULT_OK, picked(photo()));

        click(a, R.id.bt_submit);

        waitFor(a::isFinishing);
        Office.Reimbursement r = backend.office.reimbursements.get(0);
        assertEquals(2, r.expenses.size());
        assertEquals("出差高铁票", r.expenses.get(0).summary);
        assertEquals(0, r.expenses.get(0).pics.size());
        assertEquals("客户招待", r.expenses.get(1).summary);
        assertEquals(1, r.expenses.get(1).invoiceNum);
        assertEquals(1, r.expenses.get(1).pics.size());
        assertEquals(476.5, r.total(), 1e-9);
    }

    @Test
    public void expenseWithoutADateIsNotSent() {
        Accounts.User me = signIn("13900000002");
        backend.office.supervise(me, user("13900000001"));
        AddReimburseActivity a = start(AddReimburseActivity.class, new Intent());
        set(item(a), R.id.ed_summary, "出差高铁票");
        click(a, R.id.bt_submit);
        assertEquals("时间不能为空", toast());
        // The date check runs before any request, so the save path never appears in
        // backend.requests().
        assertTrue(!backend.requests().contains("app/reimburse/saveReimbursement"));
    }

    @Test
    public void pendingClaimIsListedAndOpensItsDetail() {
        Accounts.User me = signIn("13900000002");
        backend.office.supervise(me, user("13900000001"));
        // The claim is seeded directly in the backend, so the list has one pending claim to load
        // without going through the form.
        Office.Reimbursement r = backend.office.reimbursement(me, "出差高铁票", 356.5);
        ReimburseListActivity a = start(ReimburseListActivity.class, new Intent());
        // The list sits in a pager whose pages load asynchronously; filled finds the first page
        // that has rows.
        waitFor(() -> filled(a.findViewById(R.id.viewPager)) != null);
        ListView list = filled(a.findViewById(R.id.viewPager));

        View row = row(list, 0);
        assertEquals("出差高铁票", text(row, R.id.tv_summary1));
        // Unlike the form's total, the list shows the amount as a plain number, "356.5".
        assertEquals("356.5", text(row, R.id.tv_totalMoney));
        row.performClick();

        Intent detail = nextStarted(a);
        assertEquals(ReimburseDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen learns which claim to load from its id under "reimburseId".
        assertEquals(r.id, detail.getStringExtra("reimburseId"));
    }

    @Test
    public void supervisorAgreesAndTheStaffSeesTheNews() {
        Accounts.User staff = user("13900000002");
        Accounts.User boss = user("13900000001");
        backend.office.supervise(staff, boss);
        Office.Reimbursement r = backend.office.reimbursement(staff, "出差高铁票", 356.5);
        signIn("13900000001");
        // type 0 opens the detail in the supervisor's view, where bt_submit agrees to the claim.
        ReimburseDetailActivity a = start(ReimburseDetailActivity.class, new Intent().putExtra("reimburseId", r.id).putExtra("type", 0));
        waitFor(() -> text(a, R.id.tv_name).equals(staff.name));
        assertEquals("356.5", text(a, R.id.tv_totalMoney));

        click(a, R.id.bt_submit);
        waitFor(a::isFinishing);
        assertEquals("操作成功", toast());
        // An agreed claim ends with state 1.
        assertEquals(1, r.state);

        signIn("13900000002");
        AddReimburseActivity add = start(AddReimburseActivity.class, new Intent());
        // Signed in again as the staff member, the form screen shows its unread marker for the
        // answered claim.
        waitFor(() -> add.findViewById(R.id.tv_unread).getVisibility() == View.VISIBLE);
    }

    @Test
    public void supervisorTurnsTheClaimDownAndTheStaffSendsItAgain() {
        Accounts.User staff = user("13900000002");
        Accounts.User boss = user("13900000001");
        backend.office.supervise(staff, boss);
        Office.Reimbursement r = backend.office.reimbursement(staff, "出差高铁票", 356.5);
        signIn("13900000001");
        ReimburseDetailActivity a = start(ReimburseDetailActivity.class, new Intent().putExtra("reimburseId", r.id).putExtra("type", 0));
        waitFor(() -> text(a, R.id.tv_name).equals(staff.name));
        // Turning a claim down sits behind the floating action button's menu, so the menu is
        // opened first.
        click(a, R.id.iv_floatingActionButton);
        click(a, R.id.tv_disapprove);
        waitFor(a::isFinishing);
        assertEquals("驳回报销成功", toast());
        // A refused claim has state -1.
        assertEquals(-1, r.state);

        signIn("13900000002");
        ReimburseDetailActivity mine = start(ReimburseDetailActivity.class,
                new Intent().putExtra("reimburseId", r.id).putExtra("isSelf", 1).putExtra("type", 4));
        waitFor(() -> text(mine, R.id.tv_name).equals(staff.name));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.layout_bottom).getVisibility());
        click(mine, R.id.bt_ed);
        // The edit intent is started by hand. The form reloads the claim's rows and relabels its
        // button for resending.
        AddReimburseActivity again = start(AddReimburseActivity.class, nextStarted(mine));
        assertEquals("重新提交", text(again, R.id.bt_submit));
        assertEquals("出差高铁票", text(item(again), R.id.ed_summary));
        set(item(again), R.id.ed_reimburseMoney, "300");
        click(again, R.id.bt_submit);

        waitFor(again::isFinishing);
        assertEquals(0, r.state);
        // After resending, state returns to 0 and total() is 300. That is the edited row alone,
        // not 356.5 + 300.
        assertEquals(300, r.total(), 1e-9);
    }

    @Test
    public void supervisorCommentsOnTheClaim() {
        Accounts.User staff = user("13900000002");
        Accounts.User boss = user("13900000001");
        backend.office.supervise(staff, boss);
        Office.Reimbursement r = backend.office.reimbursement(staff, "出差高铁票", 356.5);
        signIn("13900000001");
        ReimburseDetailActivity a = start(ReimburseDetailActivity.class, new Intent().putExtra("reimburseId", r.id).putExtra("type", 0));
        // Also waits for backend.busy(150) to turn false, so the detail's requests are finished
        // before the menu is used.
        waitFor(() -> text(a, R.id.tv_name).equals(staff.name) && !backend.busy(150));

        click(a, R.id.iv_floatingActionButton);
        click(a, R.id.leave_comment);
        Intent started = nextStarted(a);
        // The comment screen is started by hand from the intent the detail fired. Once it
        // finishes, answer feeds RESULT_OK back to the detail, which then shows the new comment in
        // its thread.
        LeavaInfoComment c = start(LeavaInfoComment.class, started);
        type(c, R.id.edit_comment, "请补开发票");
        click(c, R.id.bt_send);
        waitFor(c::isFinishing);
        answer(a, Activity.RESULT_OK, new Intent());

        ListView thread = a.findViewById(R.id.listView_Comments);
        waitFor(() -> thread.getAdapter().getCount() == 1);
        assertEquals("请补开发票", r.comments.get(0).content);
    }
}
