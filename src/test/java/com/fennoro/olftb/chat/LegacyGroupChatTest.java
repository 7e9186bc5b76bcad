/*
 * Covers the server-kept group chats, seen through CircleTrideDetailActivity and the pages it
 * opens to rename the chat, leave it, invite followed users and remove members. The @Before method
 * builds one chat of three users before each test and keeps them in fields, with Anna listed
 * first; the tests treat her as owner and Bob as a plain member. Each test signs in as one of
 * them, opens the detail page for the chat's tribeId, and then checks the page's text together
 * with the backend's chat object, whose name and members change directly. The last test checks
 * only the result the notice-setting page returns.
 */
package com.fennoro.olftb.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennoro.olftb.AppTest;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.circle.CircleTrideAddActivity;
import com.fennoro.olftb.activity.circle.CircleTrideDeleteActivity;
import com.fennoro.olftb.activity.circle.CircleTrideDetailActivity;
import com.fennoro.olftb.activity.circle.GroupMessageSetActivity;
import com.tencent.qcloud.tim.uikit.modules.group.info.NoticeSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.Accounts;
import backend.SocialGroupChats;

/** The older group chats kept on the server: members, renaming, leaving, inviting and removing members. */
public class LegacyGroupChatTest extends AppTest {

    private Accounts.User anna;
    private Accounts.User bob;
    private Accounts.User carl;
    private SocialGroupChats.GroupChat chat;

    @Before
    public void aChatOfThree() {
        anna = named("13000000001", "Anna");
        bob = named("13000000002", "Bob");
        carl = named("13000000003", "Carl");
        // Anna comes first in the member list; the tests that follow give her the owner's
        // controls.
        chat = backend.social.groupChats.chat("周末爬山", anna, bob, carl);
    }

    /**
     * Sets the display name on the backend's user object itself, so pages that load this user show
     * it.
     */
    private Accounts.User named(String phone, String name) {
        Accounts.User u = backend.accounts.user(phone);
        u.name = name;
        return u;
    }

    /**
     * Signs in as the given user, opens the chat's detail page and returns it once the member
     * count has been filled in, meaning the page's data has loaded.
     */
    private CircleTrideDetailActivity detail(Accounts.User as) {
        signIn(as.phone);
        CircleTrideDetailActivity page = start(CircleTrideDetailActivity.class, new Intent().putExtra("tribe_id", chat.tribeId));
        waitFor(() -> ((TextView) page.findViewById(R.id.tv_peopleNumber)).getText().length() > 0);
        return page;
    }

    @Test
    public void theOwnerSeesTheMembersAndRenamesTheChat() {
        CircleTrideDetailActivity page = detail(anna);
        // The count includes the owner: three members give 共3人.
        assertEquals("共3人", text(page, R.id.tv_peopleNumber));
        assertEquals("周末爬山", text(page, R.id.tv_tridedetail_name));

        click(page, R.id.ll_tride_name);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((TextView) rename.findViewById(R.id.et_tride_name)).setText("周日骑行");
        // Confirming renames the chat both on the page and in the backend's chat object.
        rename.findViewById(R.id.sure).performClick();
        waitFor(() -> "周日骑行".equals(text(page, R.id.tv_tridedetail_name)));
        assertEquals("周日骑行", chat.name);
    }

    /** The system recreates the page (a rotation) while the rename dialog is open: the dialog still renames this chat. */
    @Test
    public void theRenameDialogStillRenamesTheChatAfterThePageIsRecreated() {
        signIn(anna.phone);
        // Built through a controller so that the same activity can be recreated in the middle of
        // the test.
        ActivityController<CircleTrideDetailActivity> shown = Robolectric.buildActivity(CircleTrideDetailActivity.class,
                new Intent().putExtra("tribe_id", chat.tribeId)).setup();
        waitFor(() -> text(shown.get(), R.id.tv_peopleNumber).length() > 0);
        click(shown.get(), R.id.ll_tride_name);

        // Recreating rebuilds the activity while the rename dialog is still showing, as a rotation
        // would.
        CircleTrideDetailActivity page = shown.recreate().get();
        waitFor(() -> text(page, R.id.tv_peopleNumber).length() > 0);
        // The restored dialog fragment is found by a tag equal to the chat's name when the dialog
        // opened, not by the new activity opening it again.
        Dialog rename = ((DialogFragment) page.getFragmentManager().findFragmentByTag("周末爬山")).getDialog();
        // The title shows that the restored fragment is the rename dialog itself.
        assertEquals("编辑群聊名称", ((TextView) rename.findViewById(R.id.tv_title)).getText().toString());
        ((TextView) rename.findViewById(R.id.et_tride_name)).setText("周日骑行");
        rename.findViewById(R.id.sure).performClick();
        waitFor(() -> "周日骑行".equals(text(page, R.id.tv_tridedetail_name)));
        // The backend chat carrying the new name shows the restored dialog still acts on this
        // tribe.
        assertEquals("周日骑行", chat.name);
    }

    @Test
    public void aMemberCannotRenameButOpensTheMessageSettingsAndLeaves() {
        CircleTrideDetailActivity page = detail(bob);
        // A member gets the leave button where the owner gets other controls.
        assertEquals("退出", text(page, R.id.btn_tridedetail));
        click(page, R.id.ll_tride_name);
        // For a member the name row opens no dialog at all, so no rename is possible.
        assertNull(ShadowDialog.getLatestDialog());
        click(page, R.id.ll_discover);
        Intent settings = nextStarted(page);
        assertEquals(GroupMessageSetActivity.class.getName(), settings.getComponent().getClassName());
        // The settings page gets the id under the key tribeid, not the tribe_id the detail page
        // took.
        assertEquals(chat.tribeId, settings.getStringExtra("tribeid"));

        click(page, R.id.btn_tridedetail);
        waitFor(page::isFinishing);
        assertEquals("退出群组成功", toast());
        // Leaving removes Bob from the backend's member set, not only from the page.
        assertFalse(chat.members.contains(bob));
    }

    @Test
    public void membersInviteUsersTheyFollowWhoAreNotInTheChatYet() {
        Accounts.User dan = named("13000000004", "Dan");
        backend.social.follow(anna, bob);
        // Anna follows Bob, who is already in the chat, and Dan, who is not.
        backend.social.follow(anna, dan);
        CircleTrideDetailActivity page = detail(anna);
        GridView grid = page.findViewById(R.id.tride_touxiang);
        // Cells 0 to 2 hold the three members; the cell at 3 opens the invite page.
        grid.getAdapter().getView(3, null, grid).findViewById(R.id.iv_circle).performClick();
        Intent invite = nextStarted(page);
        assertEquals(CircleTrideAddActivity.class.getName(), invite.getComponent().getClassName());
        assertEquals(1, invite.getIntExtra("tride_type", 0));

        CircleTrideAddActivity add = start(CircleTrideAddActivity.class, invite);
        ListView list = add.findViewById(R.id.lv_tride);
        // The adapter may be null until the followed users load; both appear, Bob included.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Bob, already in the chat, can't be picked; Dan can.
        list.performItemClick(null, 0, 0);
        click(add, R.id.tv_ok);
        assertEquals("还未选择成员", toast());
        // Dan, at position 1, can be picked, and the invite goes through.
        list.performItemClick(null, 1, 1);
        click(add, R.id.tv_ok);
        waitFor(add::isFinishing);
        assertEquals("添加成员成功", toast());
        assertTrue(chat.members.contains(dan));
    }

    @Test
    public void theOwnerRemovesMembersButNotThemselves() {
        CircleTrideDetailActivity page = detail(anna);
        click(page, R.id.ll_peopleNumber);
        Intent opened = nextStarted(page);
        assertEquals(CircleTrideDeleteActivity.class.getName(), opened.getComponent().getClassName());
        // The delete page is told through owerFlag that the opener owns the chat.
        assertTrue(opened.getBooleanExtra("owerFlag", false));

        CircleTrideDeleteActivity members = start(CircleTrideDeleteActivity.class, opened);
        // The title counts all three members once they have loaded.
        waitFor(() -> "群成员(3)".equals(text(members, R.id.tv_title)));
        // The first OK tap switches the page into manage mode; later taps remove the picked
        // members.
        click(members, R.id.tv_ok);
        ListView list = members.findViewById(R.id.lv_tride);
        // Anna (herself), Bob, Carl
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        // Picking Anna at position 0 is ignored, so only Bob counts and the label reads 删除(1).
        assertEquals("删除(1)", text(members, R.id.tv_ok));
        click(members, R.id.tv_ok);
        waitFor(members::isFinishing);
        assertEquals("移除成员成功", toast());
        assertEquals(2, chat.members.size());
        assertFalse(chat.members.contains(bob));
    }

    @Test
    public void manageOnAMemberListThatFailedToLoadDoesNothing() {
        CircleTrideDetailActivity page = detail(anna);
        click(page, R.id.ll_peopleNumber);
        Intent opened = nextStarted(page);
        // Removing the chat before the delete page starts makes its member load fail.
        backend.social.groupChats.chats.remove(chat.id);

        CircleTrideDeleteActivity members = start(CircleTrideDeleteActivity.class, opened);
        // The loading view goes away even though the load failed.
        waitFor(() -> members.findViewById(R.id.load_content).getVisibility() == View.GONE);
        click(members, R.id.tv_ok);
        // With no members loaded, OK leaves the label on 管理 and keeps the page open.
        assertEquals("管理", text(members, R.id.tv_ok));
        assertFalse(members.isFinishing());
    }

    @Test
    public void theNoticeSettingReturnsTheOptionPicked() {
        // position 0 marks the option the page starts with; picking the third row returns type 2.
        NoticeSettingActivity page = start(NoticeSettingActivity.class, new Intent().putExtra("position", 0));
        click(page, R.id.rl_type3);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(2, shadowOf(page).getResultIntent().getIntExtra("type", -1));
    }
}
