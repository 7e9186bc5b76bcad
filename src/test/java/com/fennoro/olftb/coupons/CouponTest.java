/*
 * Drives the coupon screens against the backend object: getting a free coupon from a circle post,
 * buying a cash coupon with the balance or an outside payment, listing held coupons by page,
 * showing a held coupon's code and poster, and picking one for a promotion. Each test first calls
 * visitor to sign in a fixed user and create a circle owned by a second account. It then seeds
 * coupons or tickets through backend.circles.coupons before starting an activity. Assertions read
 * the backend's tickets and wallet directly, along with view text, toasts and the intents the
 * screens start.
 */
package com.fennoro.olftb.coupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.DiscountCouponDetailsActivity;
import com.fennoro.olftb.activity.InterestCircleIndexActivity;
import com.fennoro.olftb.activity.JudegCouponListActivity;
import com.fennoro.olftb.activity.PersonalDiscountCouponActivity;
import com.fennoro.olftb.circles.CircleTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import backend.Accounts;
import backend.Circles;
import backend.CirclesCoupons;

/** Coupons as users get them: from a circle's post, bought from the balance or online, my coupons and a held one's poster, picking one. */
public class CouponTest extends CircleTest {

    /**
     * Set by visitor at the start of each test. The circle's owner is a second account, so the
     * signed-in user is a visitor or a member, never the owner.
     */
    private Circles.Circle circle;
    private Accounts.User me;

    /**
     * With member false the user stays outside the circle, which the new-member coupon test needs
     * in order to get its refusal.
     */
    private void visitor(boolean member) {
        me = signIn("13800000001");
        circle = backend.circles.create(backend.accounts.user("13800000002"), "茶友会");
        if (member) {
            circle.join(me);
        }
    }

    /**
     * Waiting for the coupon name means the coupon has loaded before any button is clicked. The
     * post id and coupon id come from a coupon made by backend.circles.coupons.coupon.
     */
    private DiscountCouponDetailsActivity details(CirclesCoupons.Coupon c) {
        // As a circle's post list opens a coupon post.
        DiscountCouponDetailsActivity a = start(DiscountCouponDetailsActivity.class, new Intent()
                .putExtra("type", 1).putExtra("postId", c.post.id).putExtra("number", c.id));
        waitFor(() -> text(a, R.id.tvDiscountCouponName).equals(c.name));
        return a;
    }

    @Test
    public void aFollowerGetsTheNewMemberCouponPostedInTheCircle() {
        visitor(true);
        CirclesCoupons.Coupon c = backend.circles.coupons.coupon(circle, 1, "关注公社号领红包", "3", "5", 100);
        InterestCircleIndexActivity home = start(InterestCircleIndexActivity.class, new Intent().putExtra("groupId", circle.id));
        RecyclerView posts = home.findViewById(R.id.rvData);
        // The post list fills asynchronously, so the click waits until the coupon's title is among
        // the row texts. Row 0 is then that post, since it is the circle's one post.
        waitFor(() -> texts(posts).contains("关注公社号领红包"));
        row(posts, 0).performClick();
        // Clicking the row only records the intent; starting it here opens the details screen the
        // way the list asked for.
        DiscountCouponDetailsActivity a = start(DiscountCouponDetailsActivity.class, nextStarted(home));
        waitFor(() -> text(a, R.id.tvReceiveTicket).equals("立即领取"));

        click(a, R.id.tvReceiveTicket);
        // One click yields one ticket out of the stock of 100, and it belongs to the signed-in
        // user.
        waitFor(() -> c.tickets.size() == 1);
        assertEquals(me, c.tickets.get(0).user);
        // The page reloads: one a person, so getting it again is off.
        waitFor(() -> !a.findViewById(R.id.tvReceiveTicket).isEnabled());
        confirm(a);
        assertEquals(PersonalDiscountCouponActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    @Test
    public void aNewMemberCouponIsOnlyForFollowers() {
        visitor(false);
        CirclesCoupons.Coupon c = backend.circles.coupons.coupon(circle, 1, "关注公社号领红包", "3", "5", 100);
        DiscountCouponDetailsActivity a = details(c);
        click(a, R.id.tvReceiveTicket);
        // The refusal comes back as a toast and no ticket is made, because visitor(false) left the
        // user outside the circle.
        waitFor(() -> "新人券仅限关注公社号后领取".equals(toast()));
        assertTrue(c.tickets.isEmpty());
    }

    @Test
    public void aCashCouponIsBoughtFromTheBalanceWhileItLasts() {
        visitor(false);
        // Worked numbers: the coupon sells for 80, is worth 100 and has 10 left. A balance of 100
        // covers one purchase and leaves 20.
        CirclesCoupons.Coupon c = backend.circles.coupons.coupon(circle, 3, "100抵扣券", "80", "100", 10);
        backend.shop.wallet(me.id).balance = 100;
        DiscountCouponDetailsActivity a = details(c);
        assertEquals("¥80", text(a, R.id.tv_pay_price));
        assertEquals("剩余10份", text(a, R.id.tvCount));
        click(a, R.id.tv_buy_it);
        payWith(a, "payTypeDialog", 0);
        waitFor(() -> c.tickets.size() == 1);
        assertEquals(20, backend.shop.wallet(me.id).balance, 0);
        // The remaining count drops from 10 to 9 once the page reloads after the payment.
        waitFor(() -> text(a, R.id.tvCount).equals("剩余9份"));
        assertEquals("支付成功", toast());

        // A second purchase needs 80 but only 20 is left, so it is refused with an
        // insufficient-balance toast and the ticket count stays at 1.
        click(a, R.id.tv_buy_it);
        payWith(a, "payTypeDialog", 0);
        waitFor(() -> "余额不足".equals(toast()));
        assertEquals(1, c.tickets.size());
    }

    @Test
    public void aCashCouponBoughtByAlipayOrWeChatIsHeldOnceReportedPaid() throws Exception {
        visitor(false);
        CirclesCoupons.Coupon c = backend.circles.coupons.coupon(circle, 3, "100抵扣券", "80", "100", 10);
        DiscountCouponDetailsActivity a = details(c);
        // Dialog options 1 and 2 are tried in turn. Neither payment has been reported paid, so no
        // ticket is held yet.
        payBoth(a, () -> click(a, R.id.tv_buy_it), "payTypeDialog", 1, 2);
        assertTrue(c.tickets.isEmpty());

        // Marking the payment paid on the backend and then delivering the WeChat reply is what
        // turns the order into a held ticket and drops the stock to 9.
        backend.circles.paid("pay2");
        weChatAnswers(0);
        waitFor(() -> text(a, R.id.tvCount).equals("剩余9份"));
        assertEquals(me, c.tickets.get(0).user);
    }

    @Test
    public void myCouponsSortHeldTicketsAndShowTheirCode() {
        visitor(true);
        CirclesCoupons.Coupon c = backend.circles.coupons.coupon(circle, 2, "满100减20元券", "100", "20", 10);
        CirclesCoupons.Ticket usable = backend.circles.coupons.give(c, me);
        CirclesCoupons.Coupon cash = backend.circles.coupons.coupon(circle, 3, "100抵扣券", "80", "100", 10);
        // Status 1 puts the cash ticket on the used page, so the unused page holds just the
        // threshold ticket.
        backend.circles.coupons.give(cash, me).status = 1;

        PersonalDiscountCouponActivity a = start(PersonalDiscountCouponActivity.class, new Intent());
        ViewPager pager = a.findViewById(R.id.view_pager);
        RecyclerView unused = list(pager, 0), used = list(pager, 1);
        waitFor(() -> texts(unused).contains("满100减20元券") && texts(used).contains("100抵扣券"));
        assertFalse(texts(unused).contains("100抵扣券"));
        // Page 2, whose fragment has type 3, has no rows because neither seeded ticket falls
        // there.
        assertTrue(texts(list(pager, 2)).isEmpty());

        row(unused, 0).performClick();
        DiscountCouponDetailsActivity code = start(DiscountCouponDetailsActivity.class, nextStarted(a));
        // A held ticket opens on its own ticket number after the 券码: prefix, not on the coupon id.
        waitFor(() -> text(code, R.id.tvNumber).equals("券码:" + usable.number));
        assertEquals("满100减20元券", text(code, R.id.tvDiscountCouponName));
    }

    @Test
    public void myCouponsShowAThresholdCouponsDiscountAndItsThreshold() {
        visitor(true);
        backend.circles.coupons.give(backend.circles.coupons.coupon(circle, 2, "满200减30元券", "200", "30", 10), me);
        PersonalDiscountCouponActivity a = start(PersonalDiscountCouponActivity.class, new Intent());
        RecyclerView unused = list(a.findViewById(R.id.view_pager), 0);
        waitFor(() -> texts(unused).contains("满200减30元券"));
        // For a threshold coupon of 200 less 30, the left side shows the discount of 30 and the
        // right side shows the spend of 200 needed to use it.
        assertEquals("30元", text(row(unused, 0), R.id.tvLeftMoney));
        assertEquals("满200可用", text(row(unused, 0), R.id.tvRightMoney));
    }

    @Test
    public void aHeldCouponsPosterShowsItsQrCode() {
        visitor(true);
        CirclesCoupons.Ticket t = backend.circles.coupons.give(backend.circles.coupons.coupon(circle, 2, "满100减20元券", "100", "20", 10), me);
        // As my coupons open a held one.
        DiscountCouponDetailsActivity a = start(DiscountCouponDetailsActivity.class, new Intent().putExtra("number", t.number));
        waitFor(() -> text(a, R.id.tvNumber).equals("券码:" + t.number));
        click(a, R.id.ivShare);
        // The share menu tagged shareMore offers the poster entry, and choosing it opens a popup
        // window.
        menu(a, "shareMore", "生成海报");
        // The poster's address is https, named outright by the code.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        ImageView qr = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.iv_qrCode);
        // The QR image is drawn after the popup appears, so the test waits for its drawable
        // instead of checking at once.
        waitFor(() -> qr.getDrawable() != null);
    }

    /**
     * Finds a page's list by its fragment's type argument rather than by pager position. Pages 0,
     * 1 and 2 map to types 0, 1 and 3, so list(pager, 2) returns the fragment whose type is 3.
     * Throws AssertionError when no fragment in the manager carries that type.
     */
    private static RecyclerView list(ViewPager pager, int i) {
        for (Fragment f : ((android.support.v4.app.FragmentActivity) pager.getContext()).getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("type") == new int[]{0, 1, 3}[i]) {
                return f.getView().findViewById(R.id.rv_data);
            }
        }
        throw new AssertionError("no page " + i);
    }

    @Test
    public void aPromotionPicksOneOfMyUsableCoupons() {
        visitor(true);
        CirclesCoupons.Coupon c = backend.circles.coupons.coupon(circle, 2, "满100减20元券", "100", "20", 10);
        CirclesCoupons.Ticket t = backend.circles.coupons.give(c, me);
        // Another user also holds a ticket of the same coupon, and the result handed back must
        // still carry my ticket's number.
        backend.circles.coupons.give(c, backend.accounts.user("13800000003"));
        // As the promotion screens open it for a result.
        JudegCouponListActivity a = start(JudegCouponListActivity.class, new Intent());
        RecyclerView rows = a.findViewById(R.id.rv_data);
        // Rows show the discount amount 20 rather than the coupon name, so the wait matches on
        // that.
        waitFor(() -> texts(rows).contains("20"));
        row(rows, 0).performClick();
        // Picking a row finishes the screen with RESULT_OK and puts the ticket number and its
        // money into the result intent.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(t.number, shadowOf(a).getResultIntent().getStringExtra("number"));
        assertEquals("20", shadowOf(a).getResultIntent().getStringExtra("money"));
    }
}
