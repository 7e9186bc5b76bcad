/*
 * Tests the circle home page against a fake backend. Each test seeds a circle and a signed-in
 * user, then opens the page with the circle id as the "groupId" extra. It acts through clicks and
 * popup menu labels, then checks both the screen and the backend's circle records. The screen
 * checks cover toasts, view visibility and started intents; the backend checks cover membership,
 * the top and push flags, and the request paths seen. The circle field must be set, by visitor()
 * or by the test itself, before open() reads it.
 */
package com.fennoro.olftb.circles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.IMChatActivity;
import com.fennoro.olftb.activity.InterestCircleCodeActivity;
import com.fennoro.olftb.activity.InterestCircleCreateActivity;
import com.fennoro.olftb.activity.InterestCircleIndexActivity;
import com.fennoro.olftb.activity.InterestCircleShopMainActivity;
import com.fennoro.olftb.widget.PosterShopPopupView;
import com.fennoro.olftb.widget.PostInterestCirclePopup;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import backend.Accounts;
import backend.Circles;

/** The circle's home: follow, unfollow, push and pin from the menu, renewal when expired, the post button, QR code and poster. */
public class CircleHomeTest extends CircleTest {

    /**
     * Assigned by visitor() or directly by a test; open() uses its id and title, so it has to be
     * set before open() is called.
     */
    private Circles.Circle circle;

    /**
     * Waits for the title view to show the circle's title, so the circle's data has reached the
     * page before any test reads other views.
     */
    private InterestCircleIndexActivity open() {
        InterestCircleIndexActivity a = start(InterestCircleIndexActivity.class, new Intent().putExtra("groupId", circle.id));
        waitFor(() -> text(a, R.id.tv_title).equals(circle.title));
        return a;
    }

    /**
     * The circle is always owned by 13800000002, never by the signed-in 13800000001, so the page
     * shows a visitor's view. The owner counts as a member, as the closed-circle test's size of 1
     * shows, so with member true the circle has two members.
     */
    private Accounts.User visitor(boolean member) {
        Accounts.User me = signIn("13800000001");
        circle = backend.circles.create(backend.accounts.user("13800000002"), "茶友会");
        if (member) {
            circle.join(me);
        }
        return me;
    }

    @Test
    public void followingACircleJoinsIt() {
        // A non-member sees the follow label and no share icon; both flip once the join succeeds.
        Accounts.User me = visitor(false);
        InterestCircleIndexActivity a = open();
        assertEquals("关注", text(a, R.id.tv_join));
        assertEquals(View.GONE, a.findViewById(R.id.ivShare).getVisibility());

        click(a, R.id.tv_join);
        // The follow button hiding marks the join answer's arrival, so the toast, backend and
        // share-icon checks after it don't race the request.
        waitFor(() -> a.findViewById(R.id.tv_join).getVisibility() == View.GONE);
        assertEquals("关注成功", toast());
        assertNotNull(circle.member(me));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ivShare).getVisibility());
    }

    @Test
    public void followingAClosedCircleFails() {
        visitor(false);
        // An isDel of -1 is how this test closes the circle: the page must show tvClose, and the
        // follow attempt must end in the failure toast.
        circle.isDel = -1;
        InterestCircleIndexActivity a = open();
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvClose).getVisibility());
        click(a, R.id.tv_join);
        waitFor(() -> "关注失败 公社号已关闭".equals(toast()));
        // Only the owner remains, so the failed follow added nobody.
        assertEquals(1, circle.members.size());
    }

    @Test
    public void unfollowingFromTheMenuLeavesTheCircle() {
        Accounts.User me = visitor(true);
        InterestCircleIndexActivity a = open();
        // The menu opens from iv_choose and entries are picked by label; unfollowing also needs
        // confirm() before the membership is dropped.
        click(a, R.id.iv_choose);
        menu(a, "menuPopupWindow", "取消关注");
        confirm(a);
        waitFor(() -> a.findViewById(R.id.tv_join).getVisibility() == View.VISIBLE);
        assertEquals("退出成功", toast());
        assertNull(circle.member(me));
    }

    @Test
    public void pushAndPinToggleFromTheMenu() {
        Accounts.User me = visitor(true);
        InterestCircleIndexActivity a = open();
        click(a, R.id.iv_choose);
        // A freshly joined member with push on and no pin gets these three entries in this order.
        assertEquals(Arrays.asList("取消推送", "置顶", "取消关注"), menuEntries(a, "menuPopupWindow"));
        menu(a, "menuPopupWindow", "置顶");
        waitFor(() -> "置顶成功".equals(toast()));
        // Pinning sets the member record's top to 1.
        assertEquals(1, circle.member(me).top);
        // Right after pinning, the menu offers unpinning.
        click(a, R.id.iv_choose);
        assertTrue(menuEntries(a, "menuPopupWindow").contains("取消置顶"));

        // Turning push off is awaited in the backend first, then the page must show 2 in
        // tv_read_num before the menu is reopened and read again.
        menu(a, "menuPopupWindow", "取消推送");
        waitFor(() -> circle.member(me).push == 0);
        waitFor(() -> text(a, R.id.tv_read_num).equals("2"));
        click(a, R.id.iv_choose);
        // With push now 0, the first entry reads as turning push on.
        assertTrue(menuEntries(a, "menuPopupWindow").contains("开启推送"));
    }

    @Test
    public void theQrCodeAndTheShopsPosterShowWhatTheServerServes() {
        visitor(true);
        InterestCircleIndexActivity a = open();
        click(a, R.id.ivCode);
        Intent code = nextStarted(a);
        assertEquals("http://img.example/qr/" + circle.id + ".png", code.getStringExtra("qrCode"));
        InterestCircleCodeActivity page = start(InterestCircleCodeActivity.class, code);
        waitFor(() -> ((ImageView) page.findViewById(R.id.ivCode)).getDrawable() != null);

        // The head image requests counted before the shop page starts let the last wait demand a
        // fresh fetch, not one left over from earlier.
        String head = "head/" + circle.id + ".png";
        int heads = Collections.frequency(backend.requests(), head);
        InterestCircleShopMainActivity shop = start(InterestCircleShopMainActivity.class, new Intent().putExtra("groupId", circle.id));
        click(shop, R.id.llShare);
        menu(shop, "morePopupWindow", "生成海报");
        waitFor(() -> find(shop.getWindow().getDecorView(), PosterShopPopupView.class) != null);
        PosterShopPopupView poster = find(shop.getWindow().getDecorView(), PosterShopPopupView.class);
        waitFor(() -> ((ImageView) poster.findViewById(R.id.ivQrCode)).getDrawable() != null);
        // Passes only when the head path's count rises above the figure taken at the start of the
        // shop step.
        waitFor(() -> Collections.frequency(backend.requests(), head) > heads);
    }

    @Test
    public void savingTheQrCodeSaysSoAndLetsItsThreadEnd() {
        visitor(true);
        InterestCircleIndexActivity a = open();
        click(a, R.id.ivCode);
        InterestCircleCodeActivity page = start(InterestCircleCodeActivity.class, nextStarted(a));
        click(page, R.id.tvSaveImage);
        // Saving must end in the success toast and then leave no thread whose stack is still in
        // the code page's classes.
        waitFor(() -> "保存成功！".equals(toast()));
        waitFor(() -> !running(InterestCircleCodeActivity.class));
    }

    /** Whether a thread is running code of the class (its own or its inner classes'). */
    private static boolean running(Class<?> type) {
        // Scans every live thread's stack; the first frame whose class name starts with the type's
        // name, e.g. InterestCircleCodeActivity$1, ends the search with true.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith(type.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void theOwnerOfAnExpiredCircleIsAskedToRenew() {
        Accounts.User me = signIn("13800000002");
        circle = backend.circles.create(me, "茶友会");
        // The signed-in user owns the circle, and an expiry one day (86400000 ms) in the past
        // makes it expired. The renewal dialog's ensure button must lead to the create page
        // carrying the circle id.
        circle.expireDate = System.currentTimeMillis() - 86400000;
        InterestCircleIndexActivity a = open();
        dialogButton(a, "", R.id.ensure);
        Intent next = nextStarted(a);
        assertEquals(InterestCircleCreateActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(circle.id, next.getStringExtra("groupId"));
    }

    @Test
    public void theOwnersPostButtonOpensThePostMenuAndAMembersTheGroupChat() {
        circle = backend.circles.create(signIn("13800000002"), "茶友会");
        InterestCircleIndexActivity a = open();
        // The owner's post button is tapped only after the page has sent
        // forumjson/judegCommunityFee and idle() has run, so the check sees the popup and not an
        // earlier state.
        waitFor(() -> backend.requests().contains("forumjson/judegCommunityFee"));
        idle();
        click(a, R.id.iv_postInterestCircle);
        assertNotNull(find(a.getWindow().getDecorView(), PostInterestCirclePopup.class));

        // Signing in as another account and joining turns the second page into a member's view,
        // where the same button opens the group chat for this circle.
        circle.join(signIn("13800000001"));
        InterestCircleIndexActivity b = open();
        click(b, R.id.iv_postInterestCircle);
        Intent chat = nextStarted(b);
        assertEquals(IMChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(circle.id, chat.getStringExtra("groupId"));
    }

    @Test
    public void thePostsPageInAsTheListScrollsAndTheGoodsTabSaysWhenThereAreNone() {
        Accounts.User me = visitor(true);
        // Twelve topics: the newest, 话题12, shows first, and 话题1 is absent until the list asks for
        // the next page.
        for (int i = 1; i <= 12; i++) {
            backend.circles.posts.topic(circle, me, "话题" + i);
        }
        InterestCircleIndexActivity a = open();
        RecyclerView posts = a.findViewById(R.id.rvData);
        waitFor(() -> texts(posts).contains("话题12"));
        assertFalse(texts(posts).contains("话题1"));
        // Showing the end of the first page asks for the second.
        waitFor(() -> texts(posts).contains("话题1"));

        // The goods tab of a circle with no goods must show the empty view with its message.
        click(a, R.id.tv_typePros);
        waitFor(() -> a.findViewById(R.id.llNoData).getVisibility() == View.VISIBLE);
        assertEquals("公社号内暂无商品", text(a, R.id.tv_no_data));
    }
}
