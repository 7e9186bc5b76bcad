/*
 * Opens the app grid after sign-in, then checks the tile count, the labels at fixed positions and
 * the screen each tapped tile launches.
 */
package com.fennoro.olftb.office;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.AddReimburseActivity;
import com.fennoro.olftb.activity.ApprovalActivity;
import com.fennoro.olftb.activity.AttendanceActivity;
import com.fennoro.olftb.activity.OaAppActivity;

import org.junit.Test;

/** The OA app grid (OaAppActivity): the office apps, each opening its screen. */
public class OaAppTest extends OfficeTest {

    @Test
    public void gridOffersTheOfficeAppsAndOpensTheChosenOne() {
        signIn("13900000001");
        OaAppActivity a = start(OaAppActivity.class, new Intent());
        RecyclerView apps = a.findViewById(R.id.rvDataApp);
        // There are twelve tiles, and positions 0, 8 and 11 are pinned by their labels.
        assertEquals(12, apps.getAdapter().getItemCount());
        assertEquals("考勤打卡", text(item(apps, 0), R.id.tv_title));
        assertEquals("报销", text(item(apps, 8), R.id.tv_title));
        assertEquals("登录分销商", text(item(apps, 11), R.id.tv_title));

        item(apps, 0).performClick();
        assertEquals(AttendanceActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        item(apps, 8).performClick();
        assertEquals(AddReimburseActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        // Position 9 opens the approval screen, passing its title as an extra.
        item(apps, 9).performClick();
        Intent approvals = nextStarted(a);
        assertEquals(ApprovalActivity.class.getName(), approvals.getComponent().getClassName());
        assertEquals("报销审批", approvals.getStringExtra("title"));
    }
}
