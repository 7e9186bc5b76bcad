/*
 * Drives the promotion detail screens end to end against the test backend. Before each test a
 * seller, a circle, a goods item and a promotion of that item are set up. Each test then signs in
 * as a viewer or as the seller, opens a screen the way a feed would, taps through it, and checks
 * both the screen and the backend's records. open waits for the page's claim request before
 * returning, so later checks see a loaded page; buy builds on open to walk a purchase through the
 * pay popup. post re-reads the promotion's post on every call.
 */
package com.fennoro.olftb.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.IMSendSelFriendActivity;
import com.fennoro.olftb.activity.InterestCirclePromotionDetailActivity;
import com.fennoro.olftb.activity.InterestCirclePromotionDetailForMeActivity;
import com.fennoro.olftb.activity.WebAdvActivity;
import com.fennoro.olftb.posts.PostsTestBase;
import com.fennoro.olftb.view.InterestCircleProPayPopup;
import com.tencent.qcloud.tim.uikit.modules.custommessage.IMCustomMessagePromote;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.Accounts;
import backend.Circles;
import backend.Posts;
import backend.ShopCircle;
import backend.Social;

/** A paid promotion of a circle's goods: the detail others see (like, comment, report, pin, buy) and its owner's view. */
public class PromotionDetailTest extends PostsTestBase {

    private Accounts.User seller;
    private Circles.Circle circle;
    private ShopCircle.Goods tea;
    private Social.RedPacket promotion;

    @Before
    public void promoteGoods() {
        seller = backend.accounts.user("13200000009");
        seller.name = "茶馆老板";
        circle = backend.circles.create(seller, "茶馆");
        // The goods cost 30 and start with 5 in stock, as the ¥30.0 price and the later stock
        // checks of 5 and 4 bear out.
        tea = backend.shop.circle.goods(circle, "红茶", 30, 5);
        // The promotion holds 10 in total, split over 2 packets; the owner's view shows these as
        // the totals in 1/2 and 5.00/10.00.
        promotion = backend.social.promotions.promote(seller, circle, tea.post, 10, 2);
    }

    /**
     * Looked up fresh by the promotion's id on each call, so it reflects likes, comments, pins and
     * shielding, and it is null once the post is deleted.
     */
    private Posts.Post post() {
        return backend.posts.post(promotion.id);
    }

    /** The promotion as a feed opens it, the promoter named. */
    private <T extends Activity> T open(Class<T> screen) {
        // The screen takes the post from postId and the promoter from userId, which carries the
        // forum user id rather than the account id.
        T page = start(screen, new Intent().putExtra("postId", promotion.id).putExtra("userId", seller.fourmUserId));
        // Blocks until the page's request for claims has reached the backend, so callers see the
        // claimed amount and list filled in.
        waitFor(() -> backend.requests().contains("forumjson/getRewardReceivingByUser"));
        quiet();
        return page;
    }

    /**
     * balance is what the signed-in buyer's wallet holds before paying; against the 30 price, 50
     * is enough and 10 is not.
     */
    private InterestCirclePromotionDetailActivity buy(double balance) {
        Accounts.User me = signIn("13200000001");
        backend.shop.wallet(me.id).balance = balance;
        InterestCirclePromotionDetailActivity page = open(InterestCirclePromotionDetailActivity.class);
        // Tapping buy first makes the page fetch the pay methods, so the popup is looked up only
        // after that request.
        click(page, R.id.tv_buy);
        waitFor(() -> backend.requests().contains("app/getPayMethod"));
        quiet();
        // The popup's confirm button pays with the way it offers; the wait below holds until the
        // card-payment request reaches the backend, whether the payment then succeeds or is
        // refused.
        shown(page, InterestCircleProPayPopup.class).findViewById(R.id.bt).performClick();
        waitFor(() -> backend.requests().contains("forumjson/payByMembershipCard"));
        quiet();
        return page;
    }

    @Test
    public void theGoodsAndWhatIGotAreShownAndBuyingPaysFromTheWallet() {
        // A claim of 5.0 by the buyer is put in before the page opens, so the page shows 5.00 as
        // what this user got from the promotion.
        promotion.claims.put(backend.accounts.user("13200000001").id, 5.0);
        InterestCirclePromotionDetailActivity page = buy(50);

        assertEquals("红茶", text(page, R.id.tvProName));
        assertEquals("¥30.0", text(page, R.id.tvProPrice));
        assertEquals("5.00", text(page, R.id.tv_money));
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_money).getVisibility());
        assertEquals("支付成功", toast());
        // 50 minus the 30 price leaves 20.
        assertEquals(20.0, backend.shop.wallet(backend.accounts.user("13200000001").id).balance, 0.001);
        // One item sold from a stock of 5.
        assertEquals(4, tea.stock());
        assertEquals(1, backend.shop.circle.ordersOf(backend.accounts.user("13200000001")).size());
    }

    @Test
    public void tooLittleInTheWalletOpensTheTopUpPage() {
        // A balance of 10 is below the 30 price, so the wallet payment is refused.
        InterestCirclePromotionDetailActivity page = buy(10);
        Intent topUp = nextStarted(page);
        assertEquals(WebAdvActivity.class.getName(), topUp.getComponent().getClassName());
        assertTrue(topUp.getStringExtra("url").endsWith("recharge.html"));
        // Stock stays at 5, because nothing was bought.
        assertEquals(5, tea.stock());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_over).getVisibility());
    }

    @Test
    public void likeThenCommentAreSavedAndCounted() {
        Accounts.User me = signIn("13200000001");
        InterestCirclePromotionDetailActivity page = open(InterestCirclePromotionDetailActivity.class);
        click(page, R.id.tv_like);
        // Waits on the backend first and then on the button's selected state, since the screen
        // updates only after the request returns.
        waitFor(() -> post().praises.contains(me));
        waitFor(() -> page.findViewById(R.id.tv_like).isSelected());

        click(page, R.id.tv_edComment);
        type(page, R.id.ed_commentContent, "好茶");
        click(page, R.id.tv_commentSend);
        // The count text changes only after the comment is saved, so this wait also orders the
        // backend checks below.
        waitFor(() -> "评论 1".equals(text(page, R.id.tv_commentNum)));
        assertEquals("评论成功", toast());
        assertEquals("好茶", post().comments.get(0).content);
        // A comment on the promotion is addressed to the promoter.
        assertEquals(seller, post().comments.get(0).to);
    }

    @Test
    public void sharedToAFriendItGoesAsAPromotionCard() {
        signIn("13200000001");
        InterestCirclePromotionDetailActivity page = open(InterestCirclePromotionDetailActivity.class);
        click(page, R.id.tv_share);
        // The share sheet is a fragment tagged "show"; choosing its option to send to a friend
        // starts the friend picker with a promotion card.
        waitFor(() -> page.getSupportFragmentManager().findFragmentByTag("show") != null);
        choose(page, "show", "发送给公社好友");
        Intent share = nextStarted(page);
        assertEquals(IMSendSelFriendActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("promote", share.getStringExtra("type"));
        IMCustomMessagePromote card = share.getParcelableExtra("promote");
        assertEquals(promotion.id, card.getPostId());
        assertEquals("红茶", card.getTitle());
        // The card carries the goods price as a plain number, without the currency sign the page
        // shows.
        assertEquals("30.0", card.getPrice());
    }

    @Test
    public void theCircleOwnerPinsAnotherUsersPromotionAndAnyoneReportsIt() {
        // A second user promotes the same goods in the seller's circle, so the signed-in seller
        // acts as circle owner on a promotion that is not their own; post() now follows this new
        // promotion.
        Accounts.User admin = backend.accounts.user("13200000002");
        promotion = backend.social.promotions.promote(admin, circle, tea.post, 10, 2);
        signIn(seller.phone);
        // Opened directly rather than through open, because the promoter passed in is the second
        // user, not the seller.
        InterestCirclePromotionDetailActivity page = start(InterestCirclePromotionDetailActivity.class,
                new Intent().putExtra("postId", promotion.id).putExtra("userId", admin.fourmUserId));
        waitFor(() -> backend.requests().contains("forumjson/getRewardReceivingByUser"));
        quiet();

        click(page, R.id.ll_more);
        choose(page, "morePopupWindow", "置顶");
        waitFor(() -> "置顶成功".equals(toast()));
        assertTrue(post().top);
        click(page, R.id.ll_more);
        choose(page, "morePopupWindow", "举报");
        choose(page, "tipOffForumPostPopupWindow", "恶意广告");
        waitFor(() -> "举报成功".equals(toast()));
        assertEquals("恶意广告", post().reports.get(0));
    }

    @Test
    public void thePromoterIsSentToTheirOwnView() {
        signIn(seller.phone);
        InterestCirclePromotionDetailActivity page = start(InterestCirclePromotionDetailActivity.class,
                new Intent().putExtra("postId", promotion.id).putExtra("userId", seller.fourmUserId));
        // Because the signed-in user is the promoter passed in, the page closes itself at once and
        // hands over to the owner's view with the same postId.
        assertTrue(page.isFinishing());
        Intent own = nextStarted(page);
        assertEquals(InterestCirclePromotionDetailForMeActivity.class.getName(), own.getComponent().getClassName());
        assertEquals(promotion.id, own.getStringExtra("postId"));
    }

    @Test
    public void stoppingGivesWhatIsLeftBackToThePromoter() {
        Accounts.User taker = backend.accounts.user("13200000001");
        // One claim of 5 out of the promotion's 10, given a claim time as a claim recorded by the
        // backend would have.
        promotion.claims.put(taker.id, 5.0);
        promotion.claimTimes.put(taker.id, System.currentTimeMillis());
        signIn(seller.phone);
        InterestCirclePromotionDetailForMeActivity page = open(InterestCirclePromotionDetailForMeActivity.class);
        // 1 of 2 packets and 5.00 of 10.00 have been claimed, and the list shows one row for that
        // one claim.
        assertEquals("领取1/2", text(page, R.id.tv_number));
        assertEquals("已领取 5.00元/10.00元", text(page, R.id.tv_moneyTotal));
        assertEquals(1, ((android.widget.ListView) page.findViewById(R.id.rvData)).getAdapter().getCount());

        click(page, R.id.ll_more);
        choose(page, "morePopupWindow", "停止推广");
        // Stopping asks for confirmation in a dialog; its ensure button sends the stop request.
        ShadowDialog.getLatestDialog().findViewById(R.id.ensure).performClick();
        waitFor(() -> "停止推广成功".equals(toast()));
        // The unclaimed 10 - 5 = 5 goes back to the seller's balance.
        assertEquals(5.0, backend.social.balance(seller), 0.001);
        assertTrue(promotion.stopped);
    }

    @Test
    public void thePromoterShieldsThenDeletesIt() {
        signIn(seller.phone);
        InterestCirclePromotionDetailForMeActivity page = open(InterestCirclePromotionDetailForMeActivity.class);
        click(page, R.id.ll_more);
        choose(page, "morePopupWindow", "屏蔽");
        waitFor(() -> "屏蔽成功".equals(toast()));
        // Shielding only flags the post and leaves it in place, so the same page can go on to
        // delete it.
        assertTrue(post().shield);

        click(page, R.id.ll_more);
        choose(page, "morePopupWindow", "删除");
        // Deleting closes the page and removes the post, so post() then returns null.
        waitFor(page::isFinishing);
        assertNull(post());
    }
}
