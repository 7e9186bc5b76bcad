/*
 * Checks who the invite screen offers and what sending does. Only followed users who are in no
 * team appear. A ticked user becomes a member of the leader's team, and the screen returns
 * RESULT_OK. A row ticked and then unticked leaves nothing to send, so no invite request is made.
 */
package com.fennoro.olftb.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.InviteCorpsMembersActivity;

import org.junit.Test;

import java.util.Arrays;

import backend.Accounts;
import backend.Office;

/** A team leader invites the colleagues they follow who are in no team yet (InviteCorpsMembersActivity). */
public class TeamInviteTest extends OfficeTest {

    /**
     * Opens the invite screen for the team, then waits until its list holds exactly the expected
     * number of candidates.
     */
    private static InviteCorpsMembersActivity invite(Accounts.User leader, Office.Team team, int candidates) {
        InviteCorpsMembersActivity a = start(InviteCorpsMembersActivity.class,
                new Intent().putExtra("userId", leader.id).putExtra("teamId", team.id));
        ListView list = a.findViewById(R.id.chooseTeacher_lv);
        waitFor(() -> list.getAdapter().getCount() == candidates);
        return a;
    }

    private static View row(InviteCorpsMembersActivity a, int position) {
        ListView list = a.findViewById(R.id.chooseTeacher_lv);
        // Reads the list's adapter directly; this list has no header views to strip.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void leaderInvitesAFollowedColleagueWhoIsInNoTeam() {
        Accounts.User me = signIn("13900000001");
        Accounts.User free = user("13900000002");
        Accounts.User taken = user("13900000003");
        // This user exists but is not followed, so it is not offered.
        user("13900000004");
        backend.social.follow(me, free);
        backend.social.follow(me, taken);
        Office.Team mine = backend.office.team(me);
        // taken joins a team led by another user, so of the three colleagues only free is offered.
        backend.office.team(user("13900000005"), taken);
        InviteCorpsMembersActivity a = invite(me, mine, 1);
        assertEquals(free.name, text(row(a, 0), R.id.contactitem_nick));

        row(a, 0).findViewById(R.id.chooseTeacher_type).performClick();
        click(a, R.id.tv_submit);

        waitFor(a::isFinishing);
        assertEquals("邀请成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The team's members list holds only the invited user; the leader does not appear in it.
        assertEquals(Arrays.asList(free), mine.members);
    }

    @Test
    public void colleagueTickedAndUntickedIsNotInvited() {
        Accounts.User me = signIn("13900000001");
        backend.social.follow(me, user("13900000002"));
        InviteCorpsMembersActivity a = invite(me, backend.office.team(me), 1);
        View tick = row(a, 0).findViewById(R.id.chooseTeacher_type);
        tick.performClick();
        // The second tap unticks the row, so sending stops at the toast and no invite request is
        // made.
        tick.performClick();

        click(a, R.id.tv_submit);

        assertEquals("未选择", toast());
        assertFalse(backend.requests().contains("web/InviteCorpsMembers"));
    }
}
