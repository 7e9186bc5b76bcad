/*
 * Exercises the work group screens against the backend's groups and posts. Members read and search
 * a group's posts, and the owner renames, finishes, hands over and trims the group. Members leave
 * or add colleagues, a user creates a group from the people they follow, and a member's card leads
 * to their posts in the group. Groups are seeded with backend.office.group(name, owner,
 * members...) and posts are tied to a group with post. Owner-only actions are checked from both
 * sides by signing in as the owner or as a plain member.
 */
package com.fennoro.olftb.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.DialogChangeGroupNameActivity;
import com.fennoro.olftb.activity.TatieziInfoActivity;
import com.fennoro.olftb.activity.WorkGroupActivity;
import com.fennoro.olftb.activity.WorkGroupClickOneseifActivity;
import com.fennoro.olftb.activity.WorkGroupClickOthersActivity;
import com.fennoro.olftb.activity.WorkGroupMenberActivity;
import com.fennoro.olftb.activity.WorkGroupMenberListActivity;
import com.fennoro.olftb.activity.circle.CircleAddGroupActivity;
import com.fennoro.olftb.activity.circle.CircleGroupPersonActivity;
import com.fennoro.olftb.activity.circle.CircleMyCirclePersonActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import backend.Accounts;
import backend.Office;
import backend.Posts;

public class WorkGroupTest extends OfficeTest {

    /**
     * Adds a post through the posts backend, then links it to the group's entry in
     * backend.posts.groups. A post left without a group stays out of the group's list.
     */
    private Posts.Post post(Office.WorkGroup g, Accounts.User author, String text) {
        Posts.Post p = backend.posts.addPost(author, text);
        p.group = backend.posts.groups.get(g.id);
        return p;
    }

    /**
     * Builds the extras that WorkGroupActivity and WorkGroupMenberActivity read. owner is 1 when
     * the signed-in user owns the group and 0 otherwise.
     */
    private static Intent group(Office.WorkGroup g, int owner) {
        return new Intent().putExtra("groupId", g.id).putExtra("title", g.name).putExtra("state", "working").putExtra("owner", owner);
    }

    @Test
    public void membersReadAndSearchTheGroupsPosts() {
        Accounts.User me = signIn("13900000001");
        Accounts.User mate = user("13900000002");
        Office.WorkGroup g = backend.office.group("展厅项目组", me, mate);
        post(g, mate, "展厅灯光方案");
        post(g, me, "客户回访安排");
        // This post is not in the group, so the list waits for exactly two rows.
        backend.posts.addPost(mate, "不在组里的动态");

        WorkGroupActivity a = start(WorkGroupActivity.class, group(g, 1));
        ListView list = find(a.findViewById(R.id.plv_circlr_myindex), ListView.class);
        waitFor(() -> list.getAdapter() != null && rows(list).getCount() == 2);
        assertEquals("展厅项目组", text(a, R.id.tv_title));
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_write).getVisibility());
        // The delete icon shows on the first row only.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.iv_delete).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.iv_delete).getVisibility());

        EditText search = a.findViewById(R.id.et_search);
        search.setText("灯光");
        // The search runs on the keyboard's search action, not on each keystroke; "灯光" narrows the
        // list to the one matching post.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> rows(list).getCount() == 1);
        assertEquals("展厅灯光方案", text(row(list, 0), R.id.tv_index_pager_item_content));
    }

    @Test
    public void ownerRenamesTheGroupAndMarksItFinished() {
        Accounts.User me = signIn("13900000001");
        Office.WorkGroup g = backend.office.group("展厅项目组", me, user("13900000002"));
        WorkGroupMenberActivity a = start(WorkGroupMenberActivity.class, group(g, 1));
        GridView members = a.findViewById(R.id.mgv);
        // The grid shows three cells for a group of two members.
        waitFor(() -> members.getAdapter() != null && members.getAdapter().getCount() == 3);

        click(a, R.id.rl_name);
        DialogChangeGroupNameActivity rename = start(DialogChangeGroupNameActivity.class, nextStarted(a));
        type(rename, R.id.et_name, "展厅二期");
        click(rename, R.id.ll_share);
        waitFor(rename::isFinishing);
        // The rename screen finishes with a result, and answer passes its code and intent back to
        // the member screen as the system would.
        answer(a, Shadows.shadowOf(rename).getResultCode(), Shadows.shadowOf(rename).getResultIntent());
        assertEquals("展厅二期", text(a.findViewById(R.id.rl_name), R.id.tv_name));
        assertEquals("展厅二期", g.name);

        click(a, R.id.rl_state);
        // The state choice is a popup window, found through the application's shadow as the latest
        // one shown.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_finish).performClick();
        waitFor(() -> text(a, R.id.tv_state).equals("已完成"));
        // Marking the group finished sets its state to 5.
        assertEquals(5, g.state);
    }

    @Test
    public void memberLeavesTheGroup() {
        Accounts.User boss = user("13900000001");
        Accounts.User me = signIn("13900000002");
        Office.WorkGroup g = backend.office.group("展厅项目组", boss, me);
        // owner 0 opens the group as a plain member, and the member screen then shows bt_exit.
        WorkGroupActivity posts = start(WorkGroupActivity.class, group(g, 0));
        click(posts, R.id.iv_menber);
        WorkGroupMenberActivity a = start(WorkGroupMenberActivity.class, nextStarted(posts));
        assertEquals(View.VISIBLE, a.findViewById(R.id.bt_exit).getVisibility());

        // Waits until backend.busy(150) is false, so the member screen has finished loading before
        // the member leaves.
        waitFor(() -> !backend.busy(150));
        click(a, R.id.bt_exit);
        // The confirm dialog is accepted by clicking its content view.
        ShadowDialog.getLatestDialog().findViewById(R.id.content).performClick();

        waitFor(a::isFinishing);
        assertEquals("您已退出该工作组", toast());
        // Leaving also finishes the group's post screen underneath.
        assertTrue(posts.isFinishing());
        assertEquals(Arrays.asList(boss), g.members);
    }

    @Test
    public void ownerHandsTheGroupOver() {
        Accounts.User me = signIn("13900000001");
        Accounts.User mate = user("13900000002");
        Office.WorkGroup g = backend.office.group("展厅项目组", me, mate);
        WorkGroupMenberListActivity a = start(WorkGroupMenberListActivity.class,
                new Intent().putExtra("groupId", g.id).putExtra("isTransfer", 1));
        ListView list = a.findViewById(R.id.chooseTeacher_lv);
        waitFor(() -> list.getAdapter().getCount() == 1);

        list.getAdapter().getView(0, null, list).performClick();

        waitFor(a::isFinishing);
        assertEquals("修改成功", toast());
        // Tapping a row hands the group over at once, with no confirm dialog.
        assertEquals(mate, g.owner);
    }

    @Test
    public void memberAddsColleaguesToTheGroup() {
        Accounts.User me = signIn("13900000001");
        Accounts.User mate = user("13900000002");
        Accounts.User newcomer = user("13900000003");
        Office.WorkGroup g = backend.office.group("展厅项目组", me, mate);
        CircleGroupPersonActivity a = start(CircleGroupPersonActivity.class, new Intent().putExtra("groupId", g.id));
        ListView list = a.findViewById(R.id.lv_person);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        for (int i = 0; i < 2; i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Rows are matched by name, so only the newcomer is picked, whatever order the two
            // rows come in.
            if (text(row, R.id.tv_name).equals(newcomer.name)) {
                row.performClick();
            }
        }
        click(a, R.id.bt_add);

        waitFor(a::isFinishing);
        assertEquals("添加成功", toast());
        // The newcomer is appended after the existing members.
        assertEquals(Arrays.asList(me, mate, newcomer), g.members);
    }

    @Test
    public void userStartsAWorkGroupWithThePeopleTheyFollow() {
        Accounts.User me = signIn("13900000001");
        Accounts.User mate = user("13900000002");
        backend.social.follow(me, mate);
        CircleAddGroupActivity a = start(CircleAddGroupActivity.class, new Intent());
        ListView people = a.findViewById(R.id.lv_tride);
        waitFor(() -> people.getAdapter() != null && people.getAdapter().getCount() == 1);

        // performItemClick with a null view picks the first followed user through the list's item
        // listener.
        people.performItemClick(null, 0, 0);
        type(a, R.id.et_work_group, "展厅项目组");
        click(a, R.id.tv_ok);

        waitFor(a::isFinishing);
        assertEquals("添加成功", toast());
        // Takes the first group the backend holds as the one just created.
        Office.WorkGroup g = backend.office.groups.values().iterator().next();
        assertEquals("展厅项目组", g.name);
        // The creator becomes the owner and the first member.
        assertEquals(me, g.owner);
        assertEquals(Arrays.asList(me, mate), g.members);
    }

    @Test
    public void memberPostsListOnlyTheirPostsInTheGroup() {
        Accounts.User me = signIn("13900000001");
        Accounts.User mate = user("13900000002");
        Office.WorkGroup g = backend.office.group("展厅项目组", me, mate);
        post(g, mate, "展厅灯光方案");
        post(g, me, "客户回访安排");

        TatieziInfoActivity a = start(TatieziInfoActivity.class,
                new Intent().putExtra("groupId", g.id).putExtra("userId", mate.fourmUserId).putExtra("title", mate.name));
        ListView list = find(a.findViewById(R.id.plv_circlr_myindex), ListView.class);
        // Only the colleague's post in this group qualifies; the signed-in user's post is left
        // out.
        waitFor(() -> list.getAdapter() != null && rows(list).getCount() == 1);

        // The title is the colleague's name followed by a fixed suffix.
        assertEquals(mate.name + "的帖子", text(a, R.id.tv_title));
        assertEquals("展厅灯光方案", text(row(list, 0), R.id.tv_index_pager_item_content));
    }

    /**
     * Taps the row's delete action, then accepts the confirm dialog by clicking its content view.
     */
    private static void removeRow(ListView list, int position) {
        list.getAdapter().getView(position, null, list).findViewById(R.id.delete_action).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.content).performClick();
    }

    private static CircleMyCirclePersonActivity memberList(Office.WorkGroup g) {
        CircleMyCirclePersonActivity a = start(CircleMyCirclePersonActivity.class,
                new Intent().putExtra("groupId", g.id).putExtra("groupName", g.name));
        ListView list = a.findViewById(R.id.listv);
        // Waits until the list shows as many rows as the group had members when the screen opened.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == g.members.size());
        return a;
    }

    @Test
    public void ownerRemovesAMemberOnTheMemberListButNotThemselves() {
        Accounts.User me = signIn("13900000001");
        Office.WorkGroup g = backend.office.group("展厅项目组", me, user("13900000002"));
        CircleMyCirclePersonActivity a = memberList(g);
        ListView list = a.findViewById(R.id.listv);
        assertEquals("展厅项目组", text(a, R.id.tv_name));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_add).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.bt_exit).getVisibility());

        // Row 0 is the owner. Removing the creator is refused with a toast, and then the member at
        // row 1 is removed.
        removeRow(list, 0);
        assertEquals("创建者不能退出", toast());
        removeRow(list, 1);

        // The removal completes asynchronously, so the test waits for its toast.
        waitFor(() -> "删除成功".equals(toast()));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(Arrays.asList(me), g.members);
    }

    @Test
    public void memberMayNotRemoveOthersButLeavesFromTheMemberList() {
        Accounts.User boss = user("13900000001");
        Accounts.User me = signIn("13900000002");
        Office.WorkGroup g = backend.office.group("展厅项目组", boss, me);
        CircleMyCirclePersonActivity a = memberList(g);
        // A plain member sees no add row, and removing another member is refused.
        assertEquals(View.GONE, a.findViewById(R.id.rl_add).getVisibility());
        removeRow(a.findViewById(R.id.listv), 0);
        assertEquals("您不是创建者，无法删除成员", toast());

        // Leaving from this screen needs no confirm dialog, unlike leaving from the member grid.
        click(a, R.id.bt_exit);

        waitFor(a::isFinishing);
        assertEquals("您已退出该工作组", toast());
        assertEquals(Arrays.asList(boss), g.members);
    }

    @Test
    public void memberOpensTheirOwnCardFromTheMemberGridAndTheirPostsThere() {
        Accounts.User me = signIn("13900000001");
        // Stores a self-introduction for the user, which their own card shows as the signature.
        backend.social.intros.put(me.id, "做展厅的");
        Office.WorkGroup g = backend.office.group("展厅项目组", me, user("13900000002"));
        WorkGroupMenberActivity members = start(WorkGroupMenberActivity.class, group(g, 1));
        GridView grid = members.findViewById(R.id.mgv);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);

        // The first grid cell is the signed-in user, so it opens the own-card screen rather than
        // the colleague card.
        grid.performItemClick(null, 0, 0);
        Intent mine = nextStarted(members);
        assertEquals(WorkGroupClickOneseifActivity.class.getName(), mine.getComponent().getClassName());
        WorkGroupClickOneseifActivity card = start(WorkGroupClickOneseifActivity.class, mine);
        waitFor(() -> text(card, R.id.tv_phone).equals(me.phone));
        assertEquals(me.name, text(card, R.id.tv_nickname1));
        assertEquals("做展厅的", text(card, R.id.tv_signature));

        click(card, R.id.rl_oneseif_post);
        Intent posts = nextStarted(card);
        assertEquals(TatieziInfoActivity.class.getName(), posts.getComponent().getClassName());
        assertEquals(g.id, posts.getStringExtra("groupId"));
        // The posts link carries the group id and the user's fourmUserId.
        assertEquals(me.fourmUserId, posts.getStringExtra("userId"));
    }

    @Test
    public void colleagueFromTheMemberListOpensTheirCardAndTheirPostsInTheGroup() {
        Accounts.User me = signIn("13900000001");
        // The member is the user returned by backend.social.known.
        Accounts.User mate = backend.social.known(user("13900000002"));
        Office.WorkGroup g = backend.office.group("展厅项目组", me, mate);
        WorkGroupMenberListActivity a = start(WorkGroupMenberListActivity.class, new Intent().putExtra("groupId", g.id));
        ListView list = a.findViewById(R.id.chooseTeacher_lv);
        // The list shows one row for two members, leaving out the signed-in user.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("群组成员", text(a, R.id.tv_title));

        list.getAdapter().getView(0, null, list).performClick();
        Intent theirs = nextStarted(a);
        assertEquals(WorkGroupClickOthersActivity.class.getName(), theirs.getComponent().getClassName());
        WorkGroupClickOthersActivity card = start(WorkGroupClickOthersActivity.class, theirs);
        waitFor(() -> text(card, R.id.tv_nickname).equals(mate.name));
        // The colleague's card shows their phone number.
        assertEquals(mate.phone, text(card, R.id.tv_phone));

        click(card, R.id.ta_tiezi);
        Intent posts = nextStarted(card);
        assertEquals(TatieziInfoActivity.class.getName(), posts.getComponent().getClassName());
        assertEquals(g.id, posts.getStringExtra("groupId"));
        assertEquals(mate.fourmUserId, posts.getStringExtra("userId"));
    }
}
