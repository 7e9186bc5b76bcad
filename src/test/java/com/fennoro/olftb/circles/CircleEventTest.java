/*
 * Tests a circle's event page and the lists linked from it, against the backend's Circles,
 * CirclesPosts and Posts state. The event helper signs in a member, makes an owner and a circle,
 * joins the member and creates the event, setting the shared fields the other steps use, so each
 * test calls it first. Joining a paid event moves the fee from the member's wallet to the circle's
 * balance, and leaving moves it back. Online payment is checked through the Alipay and WeChat
 * answers the page receives.
 */
package com.fennoro.olftb.circles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.AcJoinUserListActivity;
import com.fennoro.olftb.activity.InterestCircleAcDetailActivity;
import com.fennoro.olftb.activity.InterestCircleAcListActivity;
import com.fennoro.olftb.bean.WxPayResult;

import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import backend.Accounts;
import backend.Circles;
import backend.CirclesPosts;
import backend.Posts;
import de.greenrobot.event.EventBus;

/** A circle's event: its page, paying online to join, leaving it (the fee back), commenting, who joined, my events. */
public class CircleEventTest extends CircleTest {

    /**
     * One day in milliseconds.
     */
    private static final long DAY = 86400000L;
    private Circles.Circle circle;
    /**
     * Set by event(), which every test calls before using them.
     */
    private Accounts.User owner, me;

    private CirclesPosts.Event event(double fee, long deadline) {
        me = signIn("13800000001");
        owner = backend.accounts.user("13800000002");
        circle = backend.circles.create(owner, "茶友会");
        // The signed-in user is a member of the circle, so they may sign up.
        circle.join(me);
        return backend.circles.posts.event(circle, "品茶会", fee, deadline);
    }

    private InterestCircleAcDetailActivity open(CirclesPosts.Event e) {
        // As a circle's post list opens an event.
        InterestCircleAcDetailActivity a = start(InterestCircleAcDetailActivity.class, new Intent()
                .putExtra("postId", e.post.id).putExtra("groupId", circle.id));
        waitFor(() -> text(a, R.id.tv_title).equals("品茶会"));
        return a;
    }

    @Test
    public void leavingAPaidEventGivesTheFeeBack() {
        CirclesPosts.Event e = event(20, System.currentTimeMillis() + 2 * DAY);
        backend.shop.wallet(me.id).balance = 50;
        // signUp returns null when it succeeds and a message when it refuses.
        assertNull(backend.circles.posts.signUp(e, me, "武汉", 3));
        assertEquals(30, backend.shop.wallet(me.id).balance, 0);
        // The fee of 20 leaves the wallet (50 becomes 30) and lands in the circle's balance.
        assertEquals(20, circle.balance, 0);

        InterestCircleAcDetailActivity a = open(e);
        assertEquals("已参与", text(a, R.id.tv_join));
        assertEquals("报名费用：20.0/人", text(a, R.id.tvMoney));
        // The page counts the one member who signed up.
        assertEquals("等1人已经参与", text(a, R.id.tvJoinUserNumber));
        click(a, R.id.tv_join);
        // Tapping the button on a joined event asks to leave; the confirmation carries it out.
        confirm(a);
        waitFor(() -> text(a, R.id.tv_join).equals("参加活动"));
        assertEquals("取消报名成功", toast());
        assertFalse(e.joined.containsKey(me.id));
        assertEquals(50, backend.shop.wallet(me.id).balance, 0);
        // Leaving returns the fee: the wallet is back at 50 and the circle at 0.
        assertEquals(0, circle.balance, 0);
    }

    @Test
    public void joiningAPaidEventByAlipayOrWeChatStandsOncePaid() throws Exception {
        CirclesPosts.Event e = event(20, System.currentTimeMillis() + 2 * DAY);
        InterestCircleAcDetailActivity a = open(e);
        // Row 1 of the pay dialog is Alipay, row 2 WeChat.
        for (int row = 1; row <= 2; row++) {
            // 参加活动 asks AMap for the place (a device); what the screen does with the fix:
            Field address = a.getClass().getDeclaredField("address");
            address.setAccessible(true);
            address.set(a, "武汉光谷");
            Method located = a.getClass().getDeclaredMethod("getWalletBalance");
            located.setAccessible(true);
            located.invoke(a);
            payWith(a, "payTypeDialog", row);
        }
        // Alipay (row 1) answered unpaid; WeChat (row 2) has its pay order.
        waitFor(() -> "支付失败".equals(toast()) && backend.circles.payOrders.size() == 2);
        // Neither payment alone has signed the user up.
        assertFalse(e.joined.containsKey(me.id));

        backend.circles.paid("pay2");
        // Marks the WeChat order paid, then posts the result the page waits for on the EventBus,
        // as WeChat's callback would.
        EventBus.getDefault().post(new WxPayResult(0));
        waitFor(() -> text(a, R.id.tv_join).equals("已参与"));
        // The signup keeps the address set before paying.
        assertEquals("武汉光谷", e.joined.get(me.id));
        // The fee reaches the circle only from the paid WeChat order.
        assertEquals(20, circle.balance, 0);
    }

    @Test
    public void afterTheDeadlineSignUpHasEnded() {
        CirclesPosts.Event e = event(0, System.currentTimeMillis() - DAY);
        InterestCircleAcDetailActivity a = open(e);
        // Past the deadline the button shows the event as over and is disabled.
        assertEquals("已结束", text(a, R.id.tv_join));
        assertFalse(a.findViewById(R.id.tv_join).isEnabled());
        // The backend refuses the signup too, returning its message.
        assertEquals("报名已截止", backend.circles.posts.signUp(e, me, "武汉", 3));
    }

    @Test
    public void aCommentShowsUnderTheEvent() {
        CirclesPosts.Event e = event(0, System.currentTimeMillis() + DAY);
        InterestCircleAcDetailActivity a = open(e);
        click(a, R.id.tv_edComment);
        click(a, R.id.tv_commentSend);
        // An empty comment is refused with a toast.
        assertEquals("说点什么吧", toast());
        type(a, R.id.ed_commentContent, "我也来");
        click(a, R.id.tv_commentSend);
        // The counter shows the comment was saved and reloaded.
        waitFor(() -> text(a, R.id.tv_commentNum).equals("评论 1"));
        assertEquals("评论成功", toast());
        assertEquals("我也来", e.post.comments.get(0).content);
        assertTrue(texts((RecyclerView) a.findViewById(R.id.rvData)).contains("我也来"));
    }

    @Test
    public void aReplyToACommentGoesToItsAuthor() {
        CirclesPosts.Event e = event(0, System.currentTimeMillis() + DAY);
        Accounts.User other = backend.accounts.user("13800000003");
        backend.posts.comment(e.post, other, "几点开始？");
        InterestCircleAcDetailActivity a = open(e);
        RecyclerView list = a.findViewById(R.id.rvData);
        waitFor(() -> texts(list).contains("几点开始？"));
        // Tapping the comment's row makes the next comment a reply to its author.
        row(list, 0).performClick();
        type(a, R.id.ed_commentContent, "下午两点");
        click(a, R.id.tv_commentSend);
        waitFor(() -> text(a, R.id.tv_commentNum).equals("评论 2"));
        Posts.Comment reply = null;
        // Finds the reply by its text, since the list also holds the comment it answers.
        for (Posts.Comment c : e.post.comments) {
            if (c.content.equals("下午两点")) {
                reply = c;
            }
        }
        assertEquals(other, reply.to);
    }

    @Test
    public void theEventsOwnerSeesWhoJoined() {
        CirclesPosts.Event e = event(0, System.currentTimeMillis() + DAY);
        backend.circles.posts.signUp(e, me, "武汉光谷", 3);
        // Signs in as the circle's owner, who opens the list of who joined.
        signIn("13800000002");
        InterestCircleAcDetailActivity a = open(e);
        click(a, R.id.cvJoin);
        AcJoinUserListActivity list = start(AcJoinUserListActivity.class, nextStarted(a));
        // The title counts the users who joined.
        assertEquals("参加人员(1)", text(list, R.id.tv_title));
        RecyclerView rows = list.findViewById(R.id.rvData);
        assertTrue(texts(row(rows, 0)).contains(me.name));
        // Each row shows the user's name and the address they signed up with.
        assertTrue(texts(row(rows, 0)).contains("武汉光谷"));
    }

    @Test
    public void myEventsListsTheOnesIJoinedAndOpensThem() {
        CirclesPosts.Event joined = event(0, System.currentTimeMillis() + DAY);
        // An event in the same circle the user has not joined.
        backend.circles.posts.event(circle, "爬山", 0, System.currentTimeMillis() + DAY);
        backend.circles.posts.signUp(joined, me, "武汉", 3);
        InterestCircleAcListActivity a = start(InterestCircleAcListActivity.class, new Intent());
        RecyclerView rows = a.findViewById(R.id.rvData);
        waitFor(() -> texts(rows).contains("品茶会"));
        // Only events the user joined appear.
        assertFalse(texts(rows).contains("爬山"));
        row(rows, 0).performClick();
        // The row opens the event's detail, passing its post id.
        assertEquals(joined.post.id, nextStarted(a).getStringExtra("postId"));
    }
}
