/*
 * Covers the field report screens. A staff member fills in a report with a date, a place from the
 * map screen, a reason, an approver from the people chooser and a photo. The list shows, opens and
 * deletes a pending report, and the approver confirms it or comments on it. Picker screens are
 * answered with the OfficeTest helpers, and each test checks the Office.Report the backend holds.
 */
package com.fennoro.olftb.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.AddReportActivity;
import com.fennoro.olftb.activity.LeavaInfoComment;
import com.fennoro.olftb.activity.ReportDetailActivity;
import com.fennoro.olftb.activity.ReportListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

import backend.Accounts;
import backend.Office;

public class ReportTest extends OfficeTest {

    @Test
    public void staffReportsAVisitWithThePlaceAndAPhoto() {
        Accounts.User me = signIn("13900000002");
        Accounts.User boss = user("13900000001");
        AddReportActivity a = start(AddReportActivity.class, new Intent());
        // The date field starts at today's date in yyyy-MM-dd form.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(a, R.id.tv_date));
        click(a, R.id.tv_addr);
        answer(a, Activity.RESULT_OK, place("软件园", "福州市铜盘路89号", 26.11, 119.28));
        type(a, R.id.ed_reason, "拜访客户");
        ((ViewGroup) a.findViewById(R.id.layout_contain)).getChildAt(0).performClick();
        // The first child of layout_contain opens the people chooser, and chosen turns the boss
        // into the chooser's answer.
        answer(a, Activity.RESULT_OK, chosen(boss));
        item(a.findViewById(R.id.recyclerView), 0).performClick();
        answer(a, Activity.RESULT_OK, picked(photo()));

        click(a, R.id.tv_submit);

        waitFor(a::isFinishing);
        assertEquals("提交汇报成功", toast());
        Office.Report r = backend.office.reports.get(0);
        assertEquals(me, r.owner);
        assertEquals("拜访客户", r.reason);
        // addr takes the picked place's address (its snippet), not its title.
        assertEquals("福州市铜盘路89号", r.addr);
        assertEquals(26.11, r.latitude, 1e-9);
        // Approvers are stored by fourmUserId, not by the account id.
        assertEquals(Collections.singletonList(boss.fourmUserId), r.approvers);
        assertEquals(1, r.pics.size());
    }

    @Test
    public void aCancelledDatePickKeepsTheShownDate() {
        signIn("13900000002");
        Accounts.User boss = user("13900000001");
        AddReportActivity a = start(AddReportActivity.class, new Intent());
        String today = text(a, R.id.tv_date);
        type(a, R.id.ed_reason, "拜访客户");
        ((ViewGroup) a.findViewById(R.id.layout_contain)).getChildAt(0).performClick();
        answer(a, Activity.RESULT_OK, chosen(boss));
        click(a, R.id.tv_date);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // DatePicker months are zero-based, so month 2 is March. Moving the picker and then
        // pressing the negative button must leave the field unchanged.
        find(dialog.getWindow().getDecorView(), DatePicker.class).updateDate(2020, 2, 5);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(today, text(a, R.id.tv_date));

        click(a, R.id.tv_submit);

        waitFor(a::isFinishing);
        // The stored date is in milliseconds; formatting it back gives the same day the screen
        // first showed.
        assertEquals(today, new SimpleDateFormat("yyyy-MM-dd").format(new Date(backend.office.reports.get(0).date)));
    }

    @Test
    public void reportNeedsAReasonAndAnApprover() {
        signIn("13900000002");
        AddReportActivity a = start(AddReportActivity.class, new Intent());
        // Validation runs in order: a missing reason is reported before a missing approver, and
        // neither failure stores a report.
        click(a, R.id.tv_submit);
        assertEquals("没有填写事由", toast());
        type(a, R.id.ed_reason, "拜访客户");
        click(a, R.id.tv_submit);
        assertEquals("没有选择审批人", toast());
        assertTrue(backend.office.reports.isEmpty());
    }

    @Test
    public void pendingReportIsListedOpenedAndDeleted() {
        Accounts.User me = signIn("13900000002");
        Office.Report r = backend.office.report(me, user("13900000001"), "拜访客户");
        ReportListActivity a = start(ReportListActivity.class, new Intent());
        waitFor(() -> filled(a.findViewById(R.id.viewPager)) != null);
        ListView list = filled(a.findViewById(R.id.viewPager));

        View row = row(list, 0);
        assertEquals("拜访客户", text(row, R.id.tv_reason));
        row.performClick();
        Intent detail = nextStarted(a);
        assertEquals(ReportDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(r.id, detail.getStringExtra("reportId"));

        // A long press asks for confirmation. After yes, the report leaves the backend and the
        // list's own rows, counted without headers by rows, drop to zero.
        row.performLongClick();
        yes();
        waitFor(() -> backend.office.reports.isEmpty());
        waitFor(() -> rows(list).getCount() == 0);
    }

    @Test
    public void approverConfirmsTheReport() {
        Accounts.User staff = user("13900000002");
        Accounts.User boss = signIn("13900000001");
        Office.Report r = backend.office.report(staff, boss, "拜访客户");
        // type 1 opens the approver's view of the report.
        ReportDetailActivity a = start(ReportDetailActivity.class, new Intent().putExtra("reportId", r.id).putExtra("type", 1));
        waitFor(() -> text(a, R.id.tv_name).equals(staff.name));
        assertEquals("拜访客户", text(a, R.id.tv_reason));

        click(a, R.id.bt_submit);

        waitFor(a::isFinishing);
        assertEquals("成功", toast());
        // A confirmed report ends with state 2, unlike an agreed expense claim, which ends with
        // state 1.
        assertEquals(2, r.state);
    }

    @Test
    public void approverCommentsOnTheReport() {
        Accounts.User staff = user("13900000002");
        Accounts.User boss = signIn("13900000001");
        Office.Report r = backend.office.report(staff, boss, "拜访客户");
        ReportDetailActivity a = start(ReportDetailActivity.class, new Intent().putExtra("reportId", r.id).putExtra("type", 1));

        // Here the floating action button goes straight to the comment screen, with no menu. That
        // screen is started by hand from the detail's intent.
        click(a, R.id.iv_floatingActionButton);
        LeavaInfoComment c = start(LeavaInfoComment.class, nextStarted(a));
        type(c, R.id.edit_comment, "客户反馈请整理");
        click(c, R.id.bt_send);

        waitFor(c::isFinishing);
        assertEquals("发送成功", toast());
        assertEquals("客户反馈请整理", r.comments.get(0).content);
        // The comment is recorded under the approver who is signed in.
        assertEquals(boss, r.comments.get(0).user);
    }
}
