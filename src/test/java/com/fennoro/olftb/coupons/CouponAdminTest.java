/*
 * Signs in a circle owner and creates the circle on the test backend. It then drives the coupon
 * screens and checks what they show and what they write back to backend.circles.coupons. myCircle
 * must run first in each test, because admin and the assertions read its fields. The address and
 * coordinates it sets are what posts and edits are expected to carry. The page helper switches the
 * ViewPager tab and returns that fragment's list. Results are awaited with waitFor, since the
 * screens load and submit asynchronously.
 */
package com.fennoro.olftb.coupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.InterestCircleDiscountCouponActivity;
import com.fennoro.olftb.activity.InterestCircleDiscountCouponDetailsActivity;
import com.fennoro.olftb.activity.InterestCircleDiscountCouponPostActivity;
import com.fennoro.olftb.activity.InterestCircleDiscountCouponWriteOffActivity;
import com.fennoro.olftb.activity.InterestCircleManagePostActivity;
import com.fennoro.olftb.circles.CircleTest;

import org.junit.Test;

import java.util.Arrays;

import backend.Accounts;
import backend.Circles;
import backend.CirclesCoupons;

/** A circle's coupons as its owner runs them: adding from a template, stopping, deleting, holders, write-off, editing. */
public class CouponAdminTest extends CircleTest {

    /**
     * Set by myCircle and null until it runs.
     */
    private Circles.Circle circle;
    private Accounts.User owner;

    /**
     * Address and coordinates are set after creation, so later coupons can be checked for carrying
     * them.
     */
    private void myCircle() {
        owner = signIn("13800000001");
        circle = backend.circles.create(owner, "茶友会");
        circle.detailAddress = "中山路1号";
        circle.latitude = 30.5;
        circle.longitude = 114.3;
    }

    private InterestCircleDiscountCouponActivity admin() {
        // As the post menu's "发券" opens it.
        return start(InterestCircleDiscountCouponActivity.class, new Intent().putExtra("groupId", circle.id));
    }

    /**
     * Selects tab i and idles the looper before reading the fragment's view, so the tab's list
     * exists. Tab 1 is the one the tests read for coupons being issued.
     */
    private static RecyclerView page(InterestCircleDiscountCouponActivity a, int i) {
        ViewPager pager = a.findViewById(R.id.vpDiscountCoupon);
        pager.setCurrentItem(i);
        idle();
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView().findViewById(R.id.rv_data);
    }

    @Test
    public void theOwnerAddsASpendAndSaveCouponFromItsTemplate() {
        myCircle();
        InterestCircleDiscountCouponActivity a = admin();
        ViewPager pager = a.findViewById(R.id.vpDiscountCoupon);
        ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.tvEmploy).performClick();
        InterestCircleDiscountCouponPostActivity post = startForResult(a, InterestCircleDiscountCouponPostActivity.class);
        assertEquals("满100减20元券", text(post, R.id.edName));
        // The store name arrives from the circle asynchronously, so it is awaited before posting.
        waitFor(() -> text(post, R.id.edStoreName).equals("茶友会"));
        assertEquals("中山路1号", text(post, R.id.tvStoreAddress));
        click(post, R.id.tvPost);
        waitFor(post::isFinishing);
        assertEquals("新增成功", toast());
        // Hands the post screen's result back to the list screen, which then shows tab 1.
        returnResult(post);

        CirclesCoupons.Coupon c = backend.circles.coupons.coupons.values().iterator().next();
        // The template gives type 2, spend 100, reduction 20 and a count of 1000. The coupon hangs
        // off a post in the owner's circle.
        assertEquals(2, c.type);
        assertEquals("100", c.leftMoney);
        assertEquals("20", c.rightMoney);
        assertEquals(1000, c.count);
        assertEquals(circle.id, c.post.group.id);
        assertEquals(1, pager.getCurrentItem());
        RecyclerView running = page(a, 1);
        waitFor(() -> texts(running).contains("满100减20元券"));
    }

    @Test
    public void aCouponNeedsEveryFieldAndAReductionBelowTheSpend() {
        myCircle();
        InterestCircleDiscountCouponPostActivity blank = start(InterestCircleDiscountCouponPostActivity.class,
                new Intent().putExtra("type", 2).putExtra("groupId", circle.id));
        waitFor(() -> text(blank, R.id.edStoreName).equals("茶友会"));
        // Without the template extra the form is empty, and posting is refused before anything is
        // stored.
        click(blank, R.id.tvPost);
        assertEquals("请输入完整信息", toast());

        InterestCircleDiscountCouponPostActivity a = start(InterestCircleDiscountCouponPostActivity.class,
                new Intent().putExtra("type", 2).putExtra("groupId", circle.id).putExtra("template", 1));
        waitFor(() -> text(a, R.id.edStoreName).equals("茶友会"));
        // A reduction of 150 against the template's spend of 100 is rejected. Nothing is stored
        // and the screen stays open.
        type(a, R.id.edRightMoney, "150");
        click(a, R.id.tvPost);
        waitFor(() -> "立减金额须小于消费金额".equals(toast()));
        assertFalse(a.isFinishing());
        assertTrue(backend.circles.coupons.coupons.isEmpty());
    }

    @Test
    public void aRunningCouponIsStoppedStartedAndDeleted() {
        myCircle();
        // Arguments as used here are circle, type, name, spend, reduction and count.
        CirclesCoupons.Coupon c = backend.circles.coupons.coupon(circle, 2, "满100减20元券", "100", "20", 10);
        RecyclerView running = page(admin(), 1);
        waitFor(() -> texts(running).contains("取消发放"));
        // The same tvStart button toggles. Its label flips between the two texts while isStart
        // goes from 1 to 0 and back to 1.
        clickIn(row(running, 0), R.id.tvStart);
        waitFor(() -> texts(running).contains("开始发放"));
        assertEquals("0", c.isStart);
        clickIn(row(running, 0), R.id.tvStart);
        waitFor(() -> texts(running).contains("取消发放"));
        assertEquals("1", c.isStart);

        // Deleting removes both the coupon and the post it belongs to.
        clickIn(row(running, 0), R.id.ivDel);
        waitFor(() -> !texts(running).contains("满100减20元券"));
        assertTrue(backend.circles.coupons.coupons.isEmpty());
        assertFalse(backend.posts.posts.contains(c.post));
    }

    @Test
    public void theHoldersWhoUsedACouponAreListed() {
        myCircle();
        CirclesCoupons.Coupon c = backend.circles.coupons.coupon(circle, 2, "满100减20元券", "100", "20", 10);
        Accounts.User tea = backend.accounts.user("13800000002");
        // Only the first holder's ticket has status 1, so the used list shows exactly one row, for
        // that holder.
        backend.circles.coupons.give(c, tea).status = 1;
        backend.circles.coupons.give(c, backend.accounts.user("13800000003"));
        InterestCircleDiscountCouponActivity a = admin();
        RecyclerView running = page(a, 1);
        waitFor(() -> texts(running).contains("满100减20元券"));
        clickIn(row(running, 0), R.id.tvWriteOff);
        // The row's button only starts an intent, which the test starts by hand to open the
        // used-coupon details.
        InterestCircleDiscountCouponDetailsActivity used = start(InterestCircleDiscountCouponDetailsActivity.class, nextStarted(a));
        assertEquals("已核销", text(used, R.id.tv_tabBarTitle));
        RecyclerView holders = used.findViewById(R.id.rvData);
        waitFor(() -> holders.getAdapter().getItemCount() == 1);
        assertTrue(texts(row(holders, 0)).contains(tea.name));
    }

    @Test
    public void theShopWritesOffAHeldCouponOnce() {
        myCircle();
        // Here the fourth and fifth arguments are 80 and 100, and the screen shows the 100 as the
        // amount.
        CirclesCoupons.Coupon c = backend.circles.coupons.coupon(circle, 3, "100抵扣券", "80", "100", 10);
        CirclesCoupons.Ticket t = backend.circles.coupons.give(c, backend.accounts.user("13800000002"));
        // Opened with the scanned coupon code (no starter in the app: the scan screen's target).
        InterestCircleDiscountCouponWriteOffActivity a = start(InterestCircleDiscountCouponWriteOffActivity.class,
                new Intent().putExtra("number", t.number));
        waitFor(() -> text(a, R.id.tvDiscountCouponName).equals("100抵扣券"));
        assertEquals("¥100", text(a, R.id.tvMoney));
        // Submitting sets the ticket's status to 1, finishes the screen and starts a screen for
        // the coupon's circle.
        click(a, R.id.tvSubmit);
        waitFor(a::isFinishing);
        assertEquals("核销成功", toast());
        assertEquals(1, t.status);
        assertEquals(circle.id, nextStarted(a).getStringExtra("groupId"));

        // A second write-off of the same number is refused with a toast, and the screen stays
        // open.
        InterestCircleDiscountCouponWriteOffActivity again = start(InterestCircleDiscountCouponWriteOffActivity.class,
                new Intent().putExtra("number", t.number));
        waitFor(() -> text(again, R.id.tvDiscountCouponName).equals("100抵扣券"));
        click(again, R.id.tvSubmit);
        waitFor(() -> "该券已使用".equals(toast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void aCouponPostIsEditedFromThePostManager() {
        myCircle();
        CirclesCoupons.Coupon c = backend.circles.coupons.coupon(circle, 2, "满100减20元券", "100", "20", 10);
        InterestCircleManagePostActivity posts = start(InterestCircleManagePostActivity.class, new Intent().putExtra("groupId", circle.id));
        RecyclerView rows = posts.findViewById(R.id.rvPostData);
        waitFor(() -> texts(rows).contains("满100减20元券"));
        clickIn(row(rows, 0), R.id.ivEdit);
        // The coupon post's menu must list exactly these three entries in this order.
        assertEquals(Arrays.asList("置顶", "编辑", "取消发放"), menuEntries(posts, "menuPopupWindow"));
        menu(posts, "menuPopupWindow", "编辑");
        // Editing reuses the post screen under an edit title. Changing only the count updates the
        // same coupon instead of adding one.
        InterestCircleDiscountCouponPostActivity a = startForResult(posts, InterestCircleDiscountCouponPostActivity.class);
        assertEquals("编辑满减优惠券", text(a, R.id.tvTitle));
        assertEquals("满100减20元券", text(a, R.id.edName));
        type(a, R.id.edCount, "50");
        click(a, R.id.tvPost);
        waitFor(a::isFinishing);
        assertEquals("修改成功", toast());
        assertEquals(50, c.count);
        assertEquals(1, backend.circles.coupons.coupons.size());
    }

    @Test
    public void anEditedCouponKeepsItsStoreLocation() {
        myCircle();
        CirclesCoupons.Coupon c = backend.circles.coupons.coupon(circle, 2, "满100减20元券", "100", "20", 10);
        // The coupon gets the circle's coordinates so the test can confirm that an edit keeps them
        // along with the store address.
        c.latitude = circle.latitude;
        c.longitude = circle.longitude;
        InterestCircleManagePostActivity posts = start(InterestCircleManagePostActivity.class, new Intent().putExtra("groupId", circle.id));
        RecyclerView rows = posts.findViewById(R.id.rvPostData);
        waitFor(() -> texts(rows).contains("满100减20元券"));
        clickIn(row(rows, 0), R.id.ivEdit);
        menu(posts, "menuPopupWindow", "编辑");
        InterestCircleDiscountCouponPostActivity a = startForResult(posts, InterestCircleDiscountCouponPostActivity.class);
        assertEquals("中山路1号", text(a, R.id.tvStoreAddress));
        type(a, R.id.edName, "满100减30元券");
        type(a, R.id.edRightMoney, "30");
        click(a, R.id.tvPost);
        waitFor(a::isFinishing);
        assertEquals("修改成功", toast());
        assertEquals("满100减30元券", c.name);
        assertEquals("中山路1号", c.storeAddress);
        assertEquals(30.5, c.latitude, 0);
        assertEquals(114.3, c.longitude, 0);
    }
}
