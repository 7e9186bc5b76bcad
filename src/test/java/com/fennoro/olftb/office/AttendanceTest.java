/*
 * Robolectric tests for the attendance screens: clocking in and out, choosing an examiner, the
 * monthly table and the boss's rule settings. Each test signs users in or creates them, writes
 * rules or clock records straight into backend.office, and starts a screen. It then feeds the
 * screen a location, an activity result or clicks, waits for the UI to settle, and asserts on
 * views, toasts and the stored records. Every test that uses rules() calls it before start(), so
 * the screen finds the rules when it opens.
 */
package com.fennoro.olftb.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.AttendanceActivity;
import com.fennoro.olftb.activity.AttendanceTableActivity;
import com.fennoro.olftb.activity.MessageLoginActivity;
import com.fennoro.olftb.activity.SelectExaminerActivity;
import com.fennoro.olftb.activity.SetKaoqingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import backend.Accounts;
import backend.Office;

public class AttendanceTest extends OfficeTest {

    /**
     * These are the workplace coordinates stored by rules(), and tests move the simulated position
     * relative to them. A degree of latitude is about 111 km, so the offsets below turn easily
     * into metres.
     */
    private static final double LAT = 26.08;
    private static final double LNG = 119.30;

    /** The boss's rules: any time of day counts as on time for both clock-in and clock-out. */
    private Office.Exam rules(Accounts.User boss) {
        // The boss's rule record is fetched and changed in place, so callers can keep the returned
        // object and later check what a save wrote into it.
        Office.Exam e = backend.office.exam(boss);
        e.clockInTime = "23:59";
        e.clockOutTime = "00:00";
        e.latitude = LAT;
        e.longitude = LNG;
        // A range of 300 is what the settings screen later shows as 300米.
        e.range = 300;
        e.placeName = "蓝田大厦";
        return e;
    }

    private static String today() {
        // This is the yyyy-MM-dd key used both for Clock.date and for backend.office.clock
        // lookups.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** Today's record of the user: on time in at 08:55 and out at 18:05. */
    private void clockedInAndOutToday(Accounts.User me) {
        // The record is written straight into the backend without the screen. From 08:55 to 18:05
        // is 9 h 10 min, which the month table test expects as 550分钟.
        Office.Clock c = new Office.Clock();
        c.userId = me.fourmUserId;
        c.date = today();
        c.inState = 1;
        c.inTime = "08:55";
        c.outState = 1;
        c.outTime = "18:05";
        backend.office.clocks.add(c);
    }

    @Test
    public void staffPicksTheirExaminerAndClocksInOnTime() {
        Accounts.User boss = user("13900000001");
        rules(boss);
        Accounts.User me = signIn("13900000002");
        AttendanceActivity a = start(AttendanceActivity.class, new Intent());
        // The submit button stays hidden until an examiner is chosen.
        assertEquals(View.GONE, a.findViewById(R.id.bt_submit).getVisibility());

        click(a, R.id.select_examiner);
        // This answers the examiner picker with the boss, using the same examinerId key that the
        // examiner list test reads from the picker's result.
        answer(a, Activity.RESULT_OK, new Intent().putExtra("examinerId", boss.fourmUserId).putExtra("name", boss.name).putExtra("icon", ""));
        waitFor(() -> a.findViewById(R.id.bt_submit).getVisibility() == View.VISIBLE);
        assertEquals("上班签到", text(a, R.id.bt_submit));
        assertEquals(boss.name, text(a, R.id.tv_examinerNmae));
        // 0.0005° of latitude is about 55 m, well inside the 300 m range, so the status switches
        // to in range.
        locate(a, LAT + 0.0005, LNG);
        assertEquals("已经进入考勤范围", text(a, R.id.tv_removing));

        click(a, R.id.bt_submit);
        // Clocking in is asynchronous. The button turns into the clock-out label once the reply
        // arrives, and the stored record then carries inState 1 and the chosen examiner.
        waitFor(() -> text(a, R.id.bt_submit).equals("下班签到"));
        assertEquals("签到成功,美好的一天开始了", toast());
        assertEquals("正常", text(a, R.id.tv_clockInState));
        Office.Clock c = backend.office.clock(me.fourmUserId, today());
        assertEquals(1, c.inState);
        assertEquals(boss.fourmUserId, c.examinerId);
    }

    @Test
    public void clockInIsRefusedOutsideTheRange() {
        Accounts.User boss = user("13900000001");
        rules(boss);
        Accounts.User me = signIn("13900000002");
        // With a remembered examiner, the screen shows the submit button without going through the
        // picker.
        backend.office.lastExaminer.put(me.fourmUserId, boss.fourmUserId);
        AttendanceActivity a = start(AttendanceActivity.class, new Intent());
        waitFor(() -> a.findViewById(R.id.bt_submit).getVisibility() == View.VISIBLE);
        // 0.01° of latitude is about 1.1 km, outside the 300 m range. The refusal message reports
        // that distance, which is why the expected text ends in 11.
        locate(a, LAT + 0.01, LNG);
        assertEquals("尚未进入考勤范围", text(a, R.id.tv_removing));

        click(a, R.id.bt_submit);

        assertTrue(toast().startsWith("未在签到范围内,距签到地点还有11"));
        // A refused clock-in must not create any record.
        assertNull(backend.office.clock(me.fourmUserId, today()));
    }

    @Test
    public void staffClocksOutAndTheDayIsOver() {
        Accounts.User boss = user("13900000001");
        // A clock-in deadline of 00:00 makes the seeded 09:31 clock-in late, matching inState 0
        // shown as 迟到. The clock-out time stays 00:00, so leaving now counts as on time.
        rules(boss).clockInTime = "00:00";
        Accounts.User me = signIn("13900000002");
        backend.office.lastExaminer.put(me.fourmUserId, boss.fourmUserId);
        Office.Clock c = new Office.Clock();
        c.userId = me.fourmUserId;
        c.examinerId = boss.fourmUserId;
        c.date = today();
        c.inState = 0;
        c.inTime = "09:31";
        backend.office.clocks.add(c);
        AttendanceActivity a = start(AttendanceActivity.class, new Intent());
        waitFor(() -> text(a, R.id.bt_submit).equals("下班签到"));
        assertEquals("迟到", text(a, R.id.tv_clockInState));
        // Standing exactly on the workplace puts the user at distance zero.
        locate(a, LAT, LNG);

        click(a, R.id.bt_submit);

        // Once both in and out are recorded the day is over. The finished label appears, the
        // button is hidden and the record object itself gets outState 1.
        waitFor(() -> a.findViewById(R.id.tv_over).getVisibility() == View.VISIBLE);
        assertEquals("签到成功,幸苦一天终于下班啦", toast());
        assertEquals(View.GONE, a.findViewById(R.id.bt_submit).getVisibility());
        assertEquals(1, c.outState);
    }

    @Test
    public void withoutSignInTheShortcutOpensTheLogin() {
        // Only create() runs and nobody is signed in, so the screen is expected to open the login
        // page and finish at once.
        AttendanceActivity a = Robolectric.buildActivity(AttendanceActivity.class).create().get();
        assertEquals(MessageLoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void examinerListOffersTheFollowedAndReturnsThePick() {
        Accounts.User me = signIn("13900000002");
        Accounts.User boss = user("13900000001");
        backend.social.follow(me, boss);
        SelectExaminerActivity a = start(SelectExaminerActivity.class, new Intent());
        ListView list = a.findViewById(R.id.chooseTeacher_lv);
        // Two rows are expected after following one user. The boss's row is found by its nickname,
        // so the test does not depend on row order.
        waitFor(() -> list.getAdapter().getCount() == 2);

        for (int i = 0; i < 2; i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.contactitem_nick)).getText().toString().equals(boss.name)) {
                row.performClick();
            }
        }

        // The picker reports its choice through the result intent and then closes.
        Intent result = Shadows.shadowOf(a).getResultIntent();
        assertEquals(boss.fourmUserId, result.getStringExtra("examinerId"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void monthTableListsEveryDayWithTheClockTimes() {
        Accounts.User me = signIn("13900000002");
        clockedInAndOutToday(me);

        AttendanceTableActivity a = start(AttendanceTableActivity.class, new Intent());
        ListView days = a.findViewById(R.id.lv_content);
        // The table has one row per day of the current month, such as 31 in March, even though
        // only today has a record.
        waitFor(() -> days.getAdapter().getCount() == Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH));

        assertEquals(View.GONE, a.findViewById(R.id.layout_no_attendance).getVisibility());
        // The row index is the day of the month minus one, so this picks the row holding today's
        // seeded times.
        View row = days.getAdapter().getView(Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1, null, days);
        assertEquals("08:55", text(row, R.id.tv_clockInTime));
        assertEquals("550分钟", text(row, R.id.tv_timeLong));
    }

    @Test
    public void aMonthWithoutRecordsShowsNoRowsOfTheMonthBefore() {
        Accounts.User me = signIn("13900000002");
        clockedInAndOutToday(me);
        AttendanceTableActivity a = start(AttendanceTableActivity.class, new Intent());
        ListView days = a.findViewById(R.id.lv_content);
        waitFor(() -> days.getAdapter().getCount() > 0);

        Calendar before = Calendar.getInstance();
        before.add(Calendar.MONTH, -1);
        click(a, R.id.tv_title);
        // Calendar.MONTH counts from zero, so one is added before picking. The title then shows
        // the month before in yyyy-MM form.
        pick(before.get(Calendar.YEAR), before.get(Calendar.MONTH) + 1);
        assertEquals(new SimpleDateFormat("yyyy-MM").format(before.getTime()), text(a, R.id.tv_title));
        // That month has no records, so the list must empty rather than keep the current month's
        // rows, and the empty-state layout appears.
        waitFor(() -> days.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_no_attendance).getVisibility());
    }

    @Test
    public void bossLoadsTheRulesAndMovesTheWorkplace() {
        Accounts.User boss = signIn("13900000001");
        Office.Exam e = rules(boss);
        // Times set on the object returned by rules() change what the settings screen loads.
        e.clockInTime = "09:00";
        e.clockOutTime = "18:00";
        SetKaoqingActivity a = start(SetKaoqingActivity.class, new Intent());
        waitFor(() -> text(a, R.id.work_time).equals("09:00"));
        // The Monday to Friday label matches the days array {1,1,1,1,1,0,0} asserted after saving,
        // which holds one flag per weekday.
        assertEquals("每周一,每周二,每周三,每周四,每周五", text(a, R.id.work_week_1));
        assertEquals("300米", text(a, R.id.work_fanwei_tv));

        click(a, R.id.kaoqing_address_rl);
        // The place picker's answer carries a name, an address and coordinates. Saving must copy
        // the name and latitude into the rule record.
        answer(a, Activity.RESULT_OK, place("软件园", "福州市铜盘路89号", 26.11, 119.28));
        click(a, R.id.set_work);

        waitFor(a::isFinishing);
        assertEquals("设置成功", toast());
        assertEquals("软件园", e.placeName);
        assertEquals(26.11, e.latitude, 1e-9);
        assertEquals("18:00", e.clockOutTime);
        assertEquals(Arrays.toString(new int[]{1, 1, 1, 1, 1, 0, 0}), Arrays.toString(e.days));
    }

    @Test
    public void rulesWithTheEndBeforeTheStartAreNotSaved() {
        Accounts.User boss = signIn("13900000001");
        Office.Exam e = rules(boss);
        e.clockInTime = "18:00";
        e.clockOutTime = "09:00";
        SetKaoqingActivity a = start(SetKaoqingActivity.class, new Intent());
        waitFor(() -> text(a, R.id.work_time).equals("18:00"));

        click(a, R.id.set_work);

        assertEquals("时间选择错误", toast());
        // The request log shows the inverted times are rejected on the device before any save
        // request is sent.
        assertTrue(!backend.requests().contains("forumjson/work/saveExamInfo"));
    }

    @Test
    public void bossSavesTheLoadedRulesUnchanged() {
        Accounts.User boss = signIn("13900000001");
        Office.Exam e = rules(boss);
        e.clockInTime = "09:00";
        e.clockOutTime = "18:00";
        SetKaoqingActivity a = start(SetKaoqingActivity.class, new Intent());
        quiet();

        // Saving without touching any field must write back the loaded place, position, range and
        // days unchanged.
        click(a, R.id.set_work);

        waitFor(a::isFinishing);
        assertEquals("设置成功", toast());
        assertEquals("蓝田大厦", e.placeName);
        assertEquals(LAT, e.latitude, 1e-9);
        assertEquals(300, e.range);
        assertEquals(Arrays.toString(new int[]{1, 1, 1, 1, 1, 0, 0}), Arrays.toString(e.days));
    }
}
