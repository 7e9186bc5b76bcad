/*
 * Tests an owner's management screens: the hub's counts, advert configuration, member roles,
 * muting, kicking, handing over the circle, post pinning and deletion, and invites.
 * circleWithMembers() signs in the owner and adds two members, tea and book. The member-list tests
 * index the rows as 0 = owner, 1 = tea, 2 = book, and members() waits for exactly these three.
 * Actions go through row buttons, popup menu labels and confirm dialogs. Results are checked both
 * on screen and in the backend member records.
 */
package com.fennoro.olftb.circles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.ChangeGroupOwnerActivity;
import com.fennoro.olftb.activity.InterestCircleInviteJoinActivity;
import com.fennoro.olftb.activity.InterestCircleManageActivity;
import com.fennoro.olftb.activity.InterestCircleManageAdvertConfigureActivity;
import com.fennoro.olftb.activity.InterestCircleManageAdvertTemplateActivity;
import com.fennoro.olftb.activity.InterestCircleManagePostActivity;
import com.fennoro.olftb.activity.InterestCircleOutUserActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import backend.Accounts;
import backend.Circles;
import backend.Posts;

/** Managing a circle: the hub's counts, the advert configuration, members' roles, muting, kicking, handing the circle over. */
public class CircleManageTest extends CircleTest {

    private Circles.Circle circle;
    /**
     * The owner is signed in; tea and book are members added by circleWithMembers().
     */
    private Accounts.User owner, tea, book;

    /**
     * Order matters: tea joins before book, which the tests rely on for rows 1 and 2.
     */
    private void circleWithMembers() {
        owner = signIn("13800000001");
        circle = backend.circles.create(owner, "茶友会");
        tea = backend.accounts.user("13800000002");
        book = backend.accounts.user("13800000003");
        circle.join(tea);
        circle.join(book);
    }

    /**
     * Waits for all three members, so row indexes are stable before a test touches them.
     */
    private InterestCircleOutUserActivity members() {
        InterestCircleOutUserActivity a = start(InterestCircleOutUserActivity.class, new Intent().putExtra("groupId", circle.id));
        waitFor(() -> list(a).getAdapter().getItemCount() == 3);
        return a;
    }

    private static RecyclerView list(InterestCircleOutUserActivity a) {
        return a.findViewById(R.id.rv_data);
    }

    @Test
    public void theAdvertConfigurationTakesATemplateAndASloganAndReadsThemBack() {
        circleWithMembers();
        // Two templates under the Mall key; picking row 1 must later make the page load
        // tpl/mall2.png.
        backend.circles.templates.put("Mall", Arrays.asList("tpl/mall1.png", "tpl/mall2.png"));
        InterestCircleManageActivity hub = start(InterestCircleManageActivity.class, new Intent().putExtra("groupId", circle.id)
                .putExtra("title", circle.title).putExtra("image", circle.head).putExtra("isAuthentication", "0"));
        click(hub, R.id.tvPromotion);
        InterestCircleManageAdvertConfigureActivity a = start(InterestCircleManageAdvertConfigureActivity.class, nextStarted(hub));
        quiet();
        click(a, R.id.tvShopTemplateSel);
        // The picker runs for a result, and returnResult() hands the chosen template back to the
        // configuration page.
        InterestCircleManageAdvertTemplateActivity templates = startForResult(a, InterestCircleManageAdvertTemplateActivity.class);
        RecyclerView list = templates.findViewById(R.id.rvData);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        row(list, 1).performClick();
        click(templates, R.id.tvSave);
        returnResult(templates);
        // Choosing shop and text with no slogan typed makes save refuse with a prompt; typing one
        // lets the same save succeed.
        click(a, R.id.tvShopSel);
        click(a, R.id.tvTextSel);
        click(a, R.id.tvSave);
        assertEquals("请填写广告语", toast());
        type(a, R.id.edText, "好茶好友");
        click(a, R.id.tvSave);
        waitFor(() -> "保存成功".equals(toast()));

        // Opened again from the hub, the page must read back the slogan, show the shop as chosen
        // and the product as not, and load the chosen template.
        InterestCircleManageAdvertConfigureActivity again = start(InterestCircleManageAdvertConfigureActivity.class, nextStarted(hub));
        waitFor(() -> text(again, R.id.tvText).equals("好茶好友"));
        assertEquals("已选择", text(again, R.id.tvShopSel));
        assertEquals("选择", text(again, R.id.tvProductSel));
        waitFor(() -> backend.requests().contains("tpl/mall2.png"));
    }

    @Test
    public void theHubShowsTheCountsAndOpensMemberManagement() {
        circleWithMembers();
        backend.circles.posts.topic(circle, tea, "今天喝普洱");
        // As the post menu's "更多" opens it.
        InterestCircleManageActivity a = start(InterestCircleManageActivity.class, new Intent().putExtra("groupId", circle.id)
                .putExtra("title", circle.title).putExtra("image", circle.head).putExtra("isAuthentication", "2"));
        // An isAuthentication of "2" shows as verified.
        assertEquals("已认证", text(a, R.id.tvAuthentication));
        // Three people including the owner, tea's one post, and 0.00 settled, since nothing was
        // earned.
        waitFor(() -> text(a, R.id.tvUserNum).equals("3人"));
        assertEquals("1条", text(a, R.id.tvPostNum));
        assertEquals("0.00元", text(a, R.id.tvSettlementNum));
        click(a, R.id.llUserManage);
        Intent next = nextStarted(a);
        assertEquals(InterestCircleOutUserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(circle.id, next.getStringExtra("groupId"));
    }

    @Test
    public void theOwnerMakesAMemberAnAdminAndTakesItBack() {
        circleWithMembers();
        InterestCircleOutUserActivity a = members();
        // The owner sees a give-admin button on tea's row; each tap flips isAdmin between 1 and 0
        // and swaps the label.
        assertTrue(texts(row(list(a), 1)).contains(tea.name));
        assertTrue(texts(row(list(a), 1)).contains("设为管理员"));
        clickIn(row(list(a), 1), R.id.bt_setManage);
        waitFor(() -> circle.member(tea).isAdmin == 1 && texts(row(list(a), 1)).contains("取消管理员"));

        clickIn(row(list(a), 1), R.id.bt_setManage);
        waitFor(() -> circle.member(tea).isAdmin == 0 && texts(row(list(a), 1)).contains("设为管理员"));
    }

    @Test
    public void anAdminCannotGiveRoles() {
        circleWithMembers();
        // tea becomes admin and signs in; giving book a role through bt_setVip is refused, and
        // book's isMember stays 0.
        circle.member(tea).isAdmin = 1;
        signIn("13800000002");
        InterestCircleOutUserActivity a = members();
        clickIn(row(list(a), 2), R.id.bt_setVip);
        waitFor(() -> "只有群主可以设置".equals(toast()));
        assertEquals(0, circle.member(book).isMember);
    }

    @Test
    public void aMutedMemberIsMarkedAndCanBeFreed() {
        circleWithMembers();
        InterestCircleOutUserActivity a = members();
        clickIn(row(list(a), 2), R.id.bt_banned);
        // Muting needs the dialog's ensure; it then sets isBan to 1 and appends （已禁言） to the name.
        dialogButton(a, "", R.id.ensure);
        waitFor(() -> circle.member(book).isBan == 1 && texts(row(list(a), 2)).contains(book.name + "（已禁言）"));
        assertEquals("禁言成功", toast());

        // Unmuting takes a single tap with no dialog and sets isBan back to 0.
        clickIn(row(list(a), 2), R.id.bt_banned);
        waitFor(() -> circle.member(book).isBan == 0 && texts(row(list(a), 2)).contains(book.name));
        assertEquals("解禁成功", toast());
    }

    @Test
    public void selectedMembersAreKickedOut() {
        circleWithMembers();
        InterestCircleOutUserActivity a = members();
        click(a, R.id.iv_more);
        menu(a, "morePopupWindow", "编辑");
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_operate).getVisibility());
        // The creator's row refuses selection; the two members' rows are then selected for
        // deletion.
        clickIn(row(list(a), 0), R.id.rl_friend);
        assertEquals("不能选择创建者", toast());
        clickIn(row(list(a), 1), R.id.rl_friend);
        clickIn(row(list(a), 2), R.id.rl_friend);
        click(a, R.id.tv_delete);
        dialogButton(a, "", R.id.ensure);
        // Only the owner remains, and the list shrinks to one row before edit mode hides.
        waitFor(() -> circle.members.size() == 1);
        assertNull(circle.member(tea));
        waitFor(() -> list(a).getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, a.findViewById(R.id.layout_operate).getVisibility());
    }

    @Test
    public void theOwnerHandsTheCircleToAnAdminWithTheTextedCode() {
        circleWithMembers();
        circle.member(tea).isAdmin = 1;
        InterestCircleOutUserActivity users = members();
        click(users, R.id.iv_more);
        menu(users, "morePopupWindow", "群主转让");
        ChangeGroupOwnerActivity a = start(ChangeGroupOwnerActivity.class, nextStarted(users));
        RecyclerView admins = a.findViewById(R.id.recycler_view);
        // The hand-over list must show at least two rows before row 1 is tapped.
        waitFor(() -> admins.getAdapter().getItemCount() >= 2);
        row(admins, 1).performClick();
        // Tapping an admin sends a code to the owner's phone; the dialog starts without the
        // success view.
        waitFor(() -> backend.accounts.lastCode(owner.phone) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, d.findViewById(R.id.rl_success).getVisibility());

        ((android.widget.TextView) d.findViewById(R.id.et_verify)).setText("000000".equals(backend.accounts.lastCode(owner.phone)) ? "111111" : "000000");
        d.findViewById(R.id.tv_sure).performClick();
        waitFor(() -> "验证码错误".equals(toast()));
        // A wrong code leaves ownership unchanged.
        assertEquals(owner, circle.owner);

        ((android.widget.TextView) d.findViewById(R.id.et_verify)).setText(backend.accounts.lastCode(owner.phone));
        d.findViewById(R.id.tv_sure).performClick();
        waitFor(() -> d.findViewById(R.id.rl_success).getVisibility() == View.VISIBLE);
        assertEquals(tea, circle.owner);
        assertEquals(1, circle.member(owner).isAdmin);
    }

    @Test
    public void theHandOverListLoadsItsSecondPageAndPicksTheTappedAdmin() {
        circleWithMembers();
        Accounts.User last = null;
        // Twenty-one admins with phones 13800000010 to 13800000030; the test expects 22 rows, with
        // the last one joined at index 21.
        for (int i = 10; i < 31; i++) {
            last = backend.accounts.user("138000000" + i);
            circle.join(last).isAdmin = 1;
        }
        ChangeGroupOwnerActivity a = start(ChangeGroupOwnerActivity.class, new Intent().putExtra("groupId", circle.id));
        RecyclerView admins = a.findViewById(R.id.recycler_view);
        // layout() runs on every poll, so the list reaches its end and asks for the next page.
        waitFor(() -> {
            layout(admins);
            return admins.getAdapter().getItemCount() >= 22;
        });
        row(admins, 21).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The confirm dialog names the tapped admin, proving the row maps to the right member.
        assertEquals("转让给" + last.name + "后，你将失去群主身份", ((android.widget.TextView) d.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void theOwnerPinsAndDeletesPostsOfTheCircle() {
        circleWithMembers();
        Posts.Post first = backend.circles.posts.topic(circle, tea, "第一条");
        Posts.Post second = backend.circles.posts.topic(circle, book, "第二条");
        // As the hub's post management opens it.
        InterestCircleManagePostActivity a = start(InterestCircleManagePostActivity.class, new Intent().putExtra("groupId", circle.id));
        RecyclerView rows = a.findViewById(R.id.rvPostData);
        waitFor(() -> texts(rows).contains("第一条") && texts(rows).contains("第二条"));
        // Row 1 holds 第一条 and row 0 holds 第二条, both before and after the pin, as the asserts show.
        clickIn(row(rows, 1), R.id.ivEdit);
        assertEquals(Arrays.asList("置顶", "编辑", "删除"), menuEntries(a, "menuPopupWindow"));
        menu(a, "menuPopupWindow", "置顶");
        waitFor(() -> "置顶成功".equals(toast()));
        assertTrue(first.top);

        // Deletion needs confirm() and removes the post from both the backend and the list.
        clickIn(row(rows, 0), R.id.ivEdit);
        menu(a, "menuPopupWindow", "删除");
        confirm(a);
        waitFor(() -> "删除成功".equals(toast()));
        assertNull(backend.posts.post(second.id));
        assertFalse(texts(rows).contains("第二条"));
    }

    @Test
    public void aMemberInvitesAFriendTheyFollow() {
        circleWithMembers();
        // Two users are made known to the circle, but the owner follows only the first, so the
        // invite list must hold just one.
        Accounts.User friend = backend.circles.known(backend.accounts.user("13800000004"));
        backend.circles.known(backend.accounts.user("13800000005"));
        backend.social.follow(owner, friend);
        InterestCircleOutUserActivity users = members();
        click(users, R.id.iv_more);
        menu(users, "morePopupWindow", "邀请");
        InterestCircleInviteJoinActivity a = startForResult(users, InterestCircleInviteJoinActivity.class);
        ListView list = a.findViewById(R.id.listView);
        // Tapping the single entry selects it, and the invite button's label counts the selection
        // as 邀请(1).
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("邀请(1)", text(a, R.id.bt_join));
        click(a, R.id.bt_join);
        waitFor(a::isFinishing);
        assertEquals("邀请成功", toast());
        // The owner, tea, book and the invited friend make four members.
        assertEquals(4, circle.members.size());
        assertEquals(friend, circle.member(friend).user);
    }
}
