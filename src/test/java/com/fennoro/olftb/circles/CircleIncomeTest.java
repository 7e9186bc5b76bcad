/*
 * Tests what a circle owner earns and shares: inviting others to make circles, the invite and
 * circle posters, the settlement page, and the collection code. Each test seeds the fake backend
 * with accounts, circles, events, earnings and wallets. It then opens the activity with the intent
 * the app would send and checks the displayed text, the started intents and the request paths the
 * backend logged. owner() fills both fields; the non-owner test sets them by hand.
 */
package com.fennoro.olftb.circles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.CollectGuideActivity;
import com.fennoro.olftb.activity.IMSendSelFriendActivity;
import com.fennoro.olftb.activity.InterestCircleCollectManageActivity;
import com.fennoro.olftb.activity.InterestCircleManageSettlementActivity;
import com.fennoro.olftb.activity.InterestCirclePosterActivity;
import com.fennoro.olftb.activity.InviteMyFriendsActivity;
import com.fennoro.olftb.activity.PublicNumberInvitedByMeActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import backend.Accounts;
import backend.Circles;
import backend.CirclesPosts;

/** What a circle brings its owner: inviting others to make circles, posters, the settlement page, the collection code. */
public class CircleIncomeTest extends CircleTest {

    /**
     * The signed-in user and the circle under test, set by owner() or by the test.
     */
    private Accounts.User me;
    private Circles.Circle circle;

    /**
     * Signs in as 13800000001 and makes that user the owner of 茶友会.
     */
    private void owner() {
        me = signIn("13800000001");
        circle = backend.circles.create(me, "茶友会");
    }

    @Test
    public void invitingShowsThePricesAndSendsMyInviteCode() {
        owner();
        // As the hub's "返点设置" opens it.
        InviteMyFriendsActivity a = start(InviteMyFriendsActivity.class, new Intent());
        // The safe plan shows a yearly price and the super plan a one-off price plus the yearly
        // one, both with one decimal, e.g. 199.0元/年.
        waitFor(() -> text(a, R.id.tv_safe_price).equals("199.0元/年"));
        assertEquals("299.0元+199.0元/年", text(a, R.id.tv_super_price));
        // The page has to store the user's invite code under the inviteCode preference before the
        // share and poster steps use it.
        waitFor(() -> me.inviteCode.equals(pref("inviteCode")));
        click(a, R.id.rl_invite_safe);
        menu(a, "moreShare", "发送给公社好友");
        Intent send = nextStarted(a);
        assertEquals(IMSendSelFriendActivity.class.getName(), send.getComponent().getClassName());
        assertEquals("invite", send.getStringExtra("type"));

        click(a, R.id.rl_make_poster);
        Intent poster = nextStarted(a);
        // The poster gets the invite code as its scene, and the poster page must then request the
        // QR image whose path ends with that code.
        assertEquals(me.inviteCode, poster.getStringExtra("scene"));
        InterestCirclePosterActivity p = start(InterestCirclePosterActivity.class, poster);
        assertEquals("扫一扫创建公社号", text(p, R.id.tvTag));
        waitFor(() -> backend.requests().contains("qr/pages_home_shareGroup_shareGroup_" + me.inviteCode + ".png"));
    }

    @Test
    public void theCirclePosterIsSaved() {
        owner();
        // As the hub's "海报" opens it.
        InterestCirclePosterActivity a = start(InterestCirclePosterActivity.class, new Intent()
                .putExtra("groupId", circle.id).putExtra("groupTitle", circle.title));
        assertEquals("茶友会", text(a, R.id.tvName));
        // The circle poster's QR path is built from the circle id, not from an invite code.
        waitFor(() -> backend.requests().contains("qr/pages_home_home_home_" + circle.id + ".png"));
        click(a, R.id.bt_download);
        // The toast itself is the failure message, so a wrong save says what was shown; success
        // names the saved path after the prefix.
        assertTrue(toast(), toast().startsWith("图片已保存至 "));
    }

    @Test
    public void theSettlementCountsCirclesMadeWithMyCodeAndListsThem() {
        owner();
        Accounts.User friend = backend.accounts.user("13800000002");
        // Only circles whose inviter is me count: 读书会 has me as inviter and 跑步团 none, so the count
        // is 1 and the list holds one row showing the circle and the friend's phone.
        backend.circles.create(friend, "读书会").inviter = me;
        backend.circles.create(backend.accounts.user("13800000003"), "跑步团");
        // As the hub's settlement row opens it.
        InterestCircleManageSettlementActivity a = start(InterestCircleManageSettlementActivity.class, new Intent());
        waitFor(() -> text(a, R.id.tv_my_invite_count).equals("1"));
        click(a, R.id.tv_my_invite_count);
        PublicNumberInvitedByMeActivity list = start(PublicNumberInvitedByMeActivity.class, nextStarted(a));
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        waitFor(() -> texts(rows).contains("读书会"));
        assertTrue(texts(rows).contains(friend.phone));
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    @Test
    public void theSettlementShowsMyBalanceAndWhatMyCirclesTookAndGaveBack() {
        owner();
        // An event with a fee of 30 that starts a day from now.
        CirclesPosts.Event e = backend.circles.posts.event(circle, "品茶会", 30, System.currentTimeMillis() + 86400000L);
        for (String phone : new String[]{"13800000002", "13800000003"}) {
            Accounts.User u = backend.accounts.user(phone);
            // Each signer has 50 in their wallet before signing up for the 30 event.
            backend.shop.wallet(u.id).balance = 50;
            backend.circles.posts.signUp(e, u, "武汉", 3);
        }
        // Refunds 30 back to the circle; the other owner's earning of 9 must not appear anywhere
        // on my page.
        backend.circles.earn(circle, "退还报名费：品茶会", 43, -30);
        // Someone else's circle earns for its own owner only.
        backend.circles.earn(backend.circles.create(backend.accounts.user("13800000004"), "跑步团"), "活动报名：夜跑", 42, 9);
        InterestCircleManageSettlementActivity a = start(InterestCircleManageSettlementActivity.class, new Intent());
        // Two sign-ups of 30 give 60 taken, and the refund of 30 leaves a balance of 60 - 30 =
        // 30.00, shown with two decimals.
        waitFor(() -> text(a, R.id.tvBalance).equals("30.00"));
        assertEquals("60.00", text(a, R.id.tvMoney1));
        assertEquals("60.00", text(a, R.id.tvMoney2));
        assertEquals("30.00", text(a, R.id.tvMoney5));
        assertEquals("0.00", text(a, R.id.tvMoney6));
        RecyclerView records = a.findViewById(R.id.rvData);
        // Three records: the two sign-ups and the refund, none from the other owner's circle.
        waitFor(() -> records.getAdapter().getItemCount() == 3);
        List<String> rows = texts(records);
        // Each record adds three texts and the newest comes first, so indexes 0 and 2 are the
        // refund's title and amount and 3 and 5 a sign-up's.
        assertEquals("退还报名费：品茶会", rows.get(0));
        assertEquals("-30.0", rows.get(2));
        assertEquals(Arrays.asList("活动报名：品茶会", "+30.0"), Arrays.asList(rows.get(3), rows.get(5)));
    }

    @Test
    public void moreRecordsLoadWhenTheListReachesItsEnd() {
        owner();
        // Twelve equal records, two more than the ten the first load must show.
        for (int i = 0; i < 12; i++) {
            backend.circles.earn(circle, "售出代金券：满100减10", 72, 5);
        }
        InterestCircleManageSettlementActivity a = start(InterestCircleManageSettlementActivity.class, new Intent());
        RecyclerView records = a.findViewById(R.id.rvData);
        waitFor(() -> records.getAdapter().getItemCount() == 10);
        // Reading the rows lays the list out to its end, which is what brings in the last two
        // records.
        texts(records);
        waitFor(() -> records.getAdapter().getItemCount() == 12);
        texts(records);
        // Lets pending work finish, so a stray third page request would be counted too.
        quiet();
        int pages = 0;
        for (String r : backend.requests()) {
            pages += r.endsWith("memberJson/getBankTransactionInfo") ? 1 : 0;
        }
        // Exactly one request per page; a repeat load of the same page would make this 3.
        assertEquals(2, pages);
    }

    @Test
    public void theOwnerUploadsTheCollectionCode() {
        owner();
        // Opened with the circle (no starter in the app: the circle's tools page would open it).
        InterestCircleCollectManageActivity a = start(InterestCircleCollectManageActivity.class, new Intent().putExtra("groupId", circle.id));
        // The query for the existing code has to be answered before the check that an owner
        // without a code sees no edit button.
        waitFor(() -> backend.requests().contains("forumjson/getReceiptCode"));
        idle();
        assertEquals(View.GONE, a.findViewById(R.id.tvEdit).getVisibility());
        click(a, R.id.ivQrCode);
        pickPhoto(a);
        // The uploaded code is stored under the owner's user id, and the edit button then appears.
        waitFor(() -> backend.circles.receiptCodes.containsKey(me.id));
        waitFor(() -> a.findViewById(R.id.tvEdit).getVisibility() == View.VISIBLE);

        // A new page must find the stored code on its own and show edit again.
        InterestCircleCollectManageActivity again = start(InterestCircleCollectManageActivity.class, new Intent().putExtra("groupId", circle.id));
        waitFor(() -> again.findViewById(R.id.tvEdit).getVisibility() == View.VISIBLE);
        click(again, R.id.tvCollectGuide);
        assertEquals(CollectGuideActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void onlyACircleOwnerHasACollectionCode() {
        me = signIn("13800000001");
        circle = backend.circles.create(backend.accounts.user("13800000002"), "茶友会");
        circle.join(me);
        InterestCircleCollectManageActivity a = start(InterestCircleCollectManageActivity.class, new Intent().putExtra("groupId", circle.id));
        click(a, R.id.ivQrCode);
        pickPhoto(a);
        // The upload request is still sent for a plain member, but the backend stores nothing and
        // edit stays hidden.
        waitFor(() -> backend.requests().contains("forumjson/uploadReceiptCode"));
        idle();
        assertTrue(backend.circles.receiptCodes.isEmpty());
        assertEquals(View.GONE, a.findViewById(R.id.tvEdit).getVisibility());
    }
}
