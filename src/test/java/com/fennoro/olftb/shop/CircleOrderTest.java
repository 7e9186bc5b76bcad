/*
 * Exercises circle-shop orders from both sides under Robolectric: the buyer's order list and
 * detail, and the seller's order management and write-off. The setup creates a seller, a circle of
 * theirs, one goods priced 800 with stock 5 and a buyer account, but signs no one in, so tests
 * sign in as the side they play. Orders are made directly in the backend, and their fields are set
 * by hand to put them in a given stage; shipped() does this for an order awaiting receipt. The
 * page helper finds a pager's list by the tag a fragment pager adapter gives its pages. Tests then
 * assert screen text and the order fields the app's requests changed.
 */
package com.fennoro.olftb.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.InterestCircleOrderComplaintActivity;
import com.fennoro.olftb.activity.InterestCircleOrderComplaintResultActivity;
import com.fennoro.olftb.activity.InterestCircleOrderDetailActivity;
import com.fennoro.olftb.activity.InterestCircleOrderManageActivity;
import com.fennoro.olftb.activity.InterestCircleOrderWriteOffActivity;
import com.fennoro.olftb.activity.InterestCirclePersonalOrderActivity;
import com.fennoro.olftb.activity.InterestCircleProDetailsActivity;
import com.fennoro.olftb.activity.LogisticsInfoByOrderActivity;
import com.fennoro.olftb.fragment.EditPhotoFragment;
import com.fennoro.olftb.view.xpopup.impl.ConfirmPopupView;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import backend.Accounts;
import backend.Circles;
import backend.ShopCircle;

/** Orders of circle shops: my orders and their detail (receipt, review, complaint), and the seller shipping them. */
public class CircleOrderTest extends ShopTest {

    private Accounts.User me;
    private Accounts.User seller;
    private Circles.Circle circle;
    /**
     * The one goods every order here is made from. At price 800, a single-unit order totals 800,
     * which the refund test relies on.
     */
    private ShopCircle.Goods table;

    @Before
    public void goods() {
        seller = backend.accounts.user("13800000009");
        circle = backend.circles.create(seller, "家居圈");
        table = backend.shop.circle.goods(circle, "实木餐桌", 800, 5);
        me = backend.accounts.user("13800000001");
    }

    /**
     * Makes a one-unit order and moves it by hand to state 3, with logistic status 1 and a
     * carrier. This is the stage the buyer's screens show as 待收货. The waybill number stays unset
     * unless a test adds it.
     */
    private ShopCircle.Order shipped() {
        ShopCircle.Order o = backend.shop.circle.order(me, table, 1);
        o.state = 3;
        o.logisticStatus = 1;
        o.logisticCompany = "顺丰速运";
        return o;
    }

    /** The list on the page of a pager whose pages are fragments. */
    private static RecyclerView page(android.support.v4.app.FragmentManager fm, int pager, int index) {
        // This is the tag a fragment pager adapter gives the page at this index on the pager with
        // this id. The lookup returns null until that page is attached, hence the wait.
        waitFor(() -> fm.findFragmentByTag("android:switcher:" + pager + ":" + index) != null);
        Fragment f = fm.findFragmentByTag("android:switcher:" + pager + ":" + index);
        return f.getView().findViewById(R.id.rv_data);
    }

    /** The seller's order management, on its tab of paid orders. */
    private InterestCircleOrderManageActivity manage() {
        // Position 1 selects the paid-orders tab, which is why the seller tests read page 1.
        return start(InterestCircleOrderManageActivity.class, new Intent().putExtra("groupId", circle.id).putExtra("position", 1));
    }

    /**
     * The detail's single action button changes its label with the order's stage, so tests wait on
     * this text to know a step has finished.
     */
    private static String buttonOf(InterestCircleOrderDetailActivity detail) {
        return text(detail.getWindow().getDecorView(), R.id.btSubmit);
    }

    @Test
    public void myOrdersInProgressConfirmReceiptOfAShippedOrder() {
        signIn("13800000001");
        // Two orders are made: one left as created, and then the shipped one. The in-progress page
        // lists both, with the shipped one first.
        backend.shop.circle.order(me, table, 1);
        ShopCircle.Order shipped = shipped();
        InterestCirclePersonalOrderActivity mine = start(InterestCirclePersonalOrderActivity.class, new Intent());
        Fragment orders = mine.getSupportFragmentManager().findFragmentById(R.id.fragment);
        RecyclerView list = page(orders.getChildFragmentManager(), R.id.vpOrder, 0);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        quiet();
        View row = row(list, 0);
        assertEquals("待收货", text(row, R.id.tvState));
        assertEquals("待发货", text(row(list, 1), R.id.tvState));
        // In this row the logistic button confirms receipt. The order then leaves the in-progress
        // list and reaches state 5.
        clickIn(row, R.id.tvAddLogistic);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(5, shipped.state);
    }

    @Test
    public void myGroupBuyInProgressOffersToInviteFriends() {
        signIn("13800000001");
        ShopCircle.Order o = backend.shop.circle.order(me, table, 1);
        // A group needing 2 members with only the buyer in it, so the row shows the group still
        // forming and offers to invite friends.
        ShopCircle.FightGroup group = new ShopCircle.FightGroup();
        group.id = "g1";
        group.goods = table;
        group.number = 2;
        group.users.add(me);
        backend.shop.circle.fightGroups.put(group.id, group);
        o.group = group;
        InterestCirclePersonalOrderActivity mine = start(InterestCirclePersonalOrderActivity.class, new Intent());
        Fragment orders = mine.getSupportFragmentManager().findFragmentById(R.id.fragment);
        RecyclerView list = page(orders.getChildFragmentManager(), R.id.vpOrder, 0);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        quiet();
        View row = row(list, 0);
        assertEquals("拼团中", text(row, R.id.tvState));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tvAddLogistic).getVisibility());
        assertEquals("邀请好友", text(row, R.id.tvAddLogistic));
        assertTrue(text(row, R.id.tvGroupBuyTag).endsWith("后结束，邀请好友一起拼团"));
    }

    @Test
    public void myOrdersOfAnExpiredSessionStayEmpty() {
        signIn("13800000001");
        backend.shop.circle.order(me, table, 1);
        // The test's name calls the app's session expired after this second backend sign-in. The
        // list must then show no order, although one exists.
        backend.accounts.signIn(me);
        InterestCirclePersonalOrderActivity mine = start(InterestCirclePersonalOrderActivity.class, new Intent());
        Fragment orders = mine.getSupportFragmentManager().findFragmentById(R.id.fragment);
        RecyclerView list = page(orders.getChildFragmentManager(), R.id.vpOrder, 0);
        // A wait for zero rows would pass before any load, so the count is checked after quiet()
        // instead of being waited for.
        quiet();
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void myOrdersOpenOnTheFirstTabAfterANoticeOpenedTheComplaints() {
        signIn("13800000001");
        InterestCirclePersonalOrderActivity notice = start(InterestCirclePersonalOrderActivity.class, new Intent().putExtra("fromNotice", true));
        Fragment complaints = notice.getSupportFragmentManager().findFragmentById(R.id.fragment);
        // The notice launch opens the complaints page, index 2. The next plain launch must still
        // open on index 0, so the tab choice does not carry over between launches.
        assertEquals(2, ((ViewPager) complaints.getView().findViewById(R.id.vpOrder)).getCurrentItem());
        InterestCirclePersonalOrderActivity mine = start(InterestCirclePersonalOrderActivity.class, new Intent());
        Fragment orders = mine.getSupportFragmentManager().findFragmentById(R.id.fragment);
        assertEquals(0, ((ViewPager) orders.getView().findViewById(R.id.vpOrder)).getCurrentItem());
    }

    @Test
    public void theDetailConfirmsReceiptAndThenLeadsToTheReview() {
        signIn("13800000001");
        ShopCircle.Order shipped = shipped();
        InterestCircleOrderDetailActivity detail = start(InterestCircleOrderDetailActivity.class,
                new Intent().putExtra("orderId", shipped.id).putExtra("personal", 1));
        // For the buyer (personal 1), a shipped order offers receipt. Confirming it relabels the
        // same button to offer a review and moves the order to state 5.
        waitFor(() -> "确认收货".equals(buttonOf(detail)));
        quiet();
        assertEquals("顺丰速运 ", text(detail.getWindow().getDecorView(), R.id.tvLogisticText));
        click(detail, R.id.btSubmit);
        waitFor(() -> "立即评价".equals(buttonOf(detail)));
        assertEquals(5, shipped.state);
        // A second click on the same button opens the goods page with both the post id and the
        // order id, which is how a review is tied to the order.
        click(detail, R.id.btSubmit);
        Intent review = nextStarted(detail);
        assertEquals(InterestCircleProDetailsActivity.class.getName(), review.getComponent().getClassName());
        assertEquals(table.post.id, review.getStringExtra("postId"));
        assertEquals(shipped.id, review.getStringExtra("orderId"));
    }

    @Test
    public void theLogisticsOfAShippedOrderShowItsCarrierAndNumber() {
        signIn("13800000001");
        ShopCircle.Order shipped = shipped();
        shipped.logisticNum = "SF1001";
        InterestCircleOrderDetailActivity detail = start(InterestCircleOrderDetailActivity.class,
                new Intent().putExtra("orderId", shipped.id).putExtra("personal", 1));
        waitFor(() -> "确认收货".equals(buttonOf(detail)));
        click(detail, R.id.rl_logistics_num);
        // Robolectric only records the started intent, so the logistics screen is launched here
        // with that intent.
        LogisticsInfoByOrderActivity logistics = start(LogisticsInfoByOrderActivity.class, nextStarted(detail));
        waitFor(() -> "SF1001".equals(text(logistics, R.id.tv_number)));
        assertEquals("顺丰速运", text(logistics, R.id.tv_company));
    }

    @Test
    public void aComplaintIsFiledFromTheDetailAndRevokedFromTheList() {
        signIn("13800000001");
        ShopCircle.Order paid = backend.shop.circle.order(me, table, 1);
        InterestCircleOrderDetailActivity detail = start(InterestCircleOrderDetailActivity.class,
                new Intent().putExtra("orderId", paid.id).putExtra("personal", 1));
        // The complaint link is used only after the detail has listed the goods row, so the order
        // has loaded.
        waitFor(() -> "实木餐桌".equals(text(row((RecyclerView) detail.findViewById(R.id.rvData), 0), R.id.tvProName)));
        click(detail, R.id.tvComplaint);
        InterestCircleOrderComplaintActivity form = start(InterestCircleOrderComplaintActivity.class, nextStarted(detail));
        type(form, R.id.edComplaintReason, "一直不发货");
        click(form, R.id.tvSubmit);
        // Submitting finishes the form and opens the result page. The order then holds complaint
        // flag 1 and the typed reason.
        waitFor(form::isFinishing);
        assertEquals(InterestCircleOrderComplaintResultActivity.class.getName(), nextStarted(form).getComponent().getClassName());
        assertEquals(1, paid.isComplaint);
        assertEquals("一直不发货", paid.complaintReason);

        InterestCirclePersonalOrderActivity mine = start(InterestCirclePersonalOrderActivity.class, new Intent());
        Fragment orders = mine.getSupportFragmentManager().findFragmentById(R.id.fragment);
        ((android.support.v4.view.ViewPager) orders.getView().findViewById(R.id.vpOrder)).setCurrentItem(2);
        RecyclerView list = page(orders.getChildFragmentManager(), R.id.vpOrder, 2);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        quiet();
        assertEquals("已投诉", text(row(list, 0), R.id.tvState));
        clickIn(row(list, 0), R.id.tvComplaint);
        // Revoking from the complaints list clears the flag and drops the order from that list.
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, paid.isComplaint);
    }

    @Test
    public void theSellersOrderDetailNamesTheBuyer() {
        signIn("13800000009");
        ShopCircle.Order paid = backend.shop.circle.order(me, table, 1);
        paid.username = "张三";
        InterestCircleOrderDetailActivity detail = start(InterestCircleOrderDetailActivity.class,
                new Intent().putExtra("orderId", paid.id));
        waitFor(() -> paid.number.equals(text(detail.getWindow().getDecorView(), R.id.tvOrderNumber)));
        assertEquals("购买人昵称", text(detail.getWindow().getDecorView(), R.id.tvUserNameTag));
        assertEquals("张三", text(detail.getWindow().getDecorView(), R.id.tvUserName));
    }

    @Test
    public void theSellerShipsAPaidOrderFromTheOrderManagement() {
        signIn("13800000009");
        ShopCircle.Order paid = backend.shop.circle.order(me, table, 1);
        paid.username = "张三";
        InterestCircleOrderManageActivity manage = manage();
        RecyclerView list = page(manage.getSupportFragmentManager(), R.id.vpOrder, 1);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        quiet();
        // The expected time applies the row's pattern to the order's creation time, formatted in
        // the default time zone.
        assertEquals("下单时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(paid.createTime)),
                text(row((RecyclerView) row(list, 0).findViewById(R.id.rvPro), 0), R.id.tvTime));
        clickIn(row(list, 0), R.id.tvAddLogistic);
        // The shipping sheet is a child of page 1's fragment, not of the activity, and is tagged
        // with its class name.
        EditPhotoFragment sheet = (EditPhotoFragment) manage.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vpOrder + ":1").getChildFragmentManager().findFragmentByTag("EditPhotoFragment");
        // The carrier spinner fills after loading. Waiting for its 2 entries keeps the selection
        // below from landing on an empty list.
        waitFor(() -> ((Spinner) sheet.getView().findViewById(R.id.sp_logistics_type)).getAdapter().getCount() == 2);
        clickIn(sheet.getView(), R.id.tvTitleText);
        ((Spinner) sheet.getView().findViewById(R.id.sp_logistics_type)).setSelection(0);
        // A Spinner reports selections through the main looper, so the looper is idled before the
        // number is typed.
        idle();
        ((android.widget.TextView) sheet.getView().findViewById(R.id.et_logistics_number)).setText("SF1001");
        clickIn(sheet.getView(), R.id.tvSubmit);
        // Shipping moves the order to state 3 and out of the paid tab, and stores the chosen
        // carrier and the typed number.
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(3, paid.state);
        assertEquals("顺丰速运", paid.logisticCompany);
        assertEquals("SF1001", paid.logisticNum);
    }

    @Test
    public void theSellerShipsAPaidOrderWithAPhotoOfTheWaybill() throws Exception {
        signIn("13800000009");
        ShopCircle.Order paid = backend.shop.circle.order(me, table, 1);
        InterestCircleOrderManageActivity manage = manage();
        RecyclerView list = page(manage.getSupportFragmentManager(), R.id.vpOrder, 1);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        quiet();
        clickIn(row(list, 0), R.id.tvAddLogistic);
        EditPhotoFragment sheet = (EditPhotoFragment) manage.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vpOrder + ":1").getChildFragmentManager().findFragmentByTag("EditPhotoFragment");
        // Tapping the photo starts a picker for a result. The test writes a real 40 × 40 JPEG to
        // the cache directory and returns its path under SELECTED_PHOTOS as that picker's result.
        clickIn(sheet.getView(), R.id.ivPhoto);
        File photo = new File(manage.getCacheDir(), "waybill.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(manage).receiveResult(shadowOf(manage).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        // The photo is uploaded before submit. Submitting then ships without a carrier or number,
        // and the order records that a waybill photo was used.
        waitFor(() -> "上传成功".equals(toast()));
        clickIn(sheet.getView(), R.id.tvSubmit);
        waitFor(() -> paid.state == 3);
        assertEquals(1, paid.isLogisticPic);
    }

    @Test
    public void theSellerRefundsAPaidOrderToTheBuyersBalance() {
        signIn("13800000009");
        ShopCircle.Order paid = backend.shop.circle.order(me, table, 1);
        InterestCircleOrderManageActivity manage = manage();
        RecyclerView list = page(manage.getSupportFragmentManager(), R.id.vpOrder, 1);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        quiet();
        clickIn(row(list, 0), R.id.tvRefund);
        // Refunding asks for confirmation in a popup, which is found among the window's views.
        clickIn(find(manage.getWindow().getDecorView(), ConfirmPopupView.class), R.id.tv_confirm);
        waitFor(() -> "退款成功".equals(toast()));
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        // The buyer's balance, never set in this test, ends at the order's 800.
        assertEquals(800, backend.shop.wallet(me.id).balance, 0.001);
        ((ViewPager) manage.findViewById(R.id.vpOrder)).setCurrentItem(4);
        RecyclerView refunds = page(manage.getSupportFragmentManager(), R.id.vpOrder, 4);
        waitFor(() -> refunds.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, row(refunds, 0).findViewById(R.id.tvRefundSuccess).getVisibility());
        assertEquals(1, paid.isRefund);
    }

    @Test
    public void theSellerWritesOffAnOrderToBeUsedInTheShop() {
        // Buy method 1 marks goods to be used in the shop, the kind of order the write-off screen
        // takes.
        table.buyMethod = 1;
        ShopCircle.Order paid = backend.shop.circle.order(me, table, 1);
        signIn("13800000009");
        InterestCircleOrderWriteOffActivity writeOff = start(InterestCircleOrderWriteOffActivity.class,
                new Intent().putExtra("orderNum", paid.number));
        waitFor(() -> paid.number.equals(text(writeOff.getWindow().getDecorView(), R.id.tvOrderNumber)));
        assertEquals("家居圈", text(writeOff.getWindow().getDecorView(), R.id.tvOfflineShopName));
        click(writeOff, R.id.tvWriteOff);
        waitFor(() -> "核销成功".equals(toast()));
        // Writing off moves the order from state 1 to 5 and opens the seller's management for this
        // circle.
        assertEquals(5, paid.state);
        Intent manage = nextStarted(writeOff);
        assertEquals(InterestCircleOrderManageActivity.class.getName(), manage.getComponent().getClassName());
        assertEquals(circle.id, manage.getStringExtra("groupId"));
    }

    @Test
    public void anOrderOfAnotherShopIsNotWrittenOff() {
        table.buyMethod = 1;
        ShopCircle.Order paid = backend.shop.circle.order(me, table, 1);
        // Another account, not the circle's seller, looks the order up. The screen toasts that the
        // order does not exist, closes, and leaves the order at state 1.
        signIn("13800000002");
        InterestCircleOrderWriteOffActivity writeOff = start(InterestCircleOrderWriteOffActivity.class,
                new Intent().putExtra("orderNum", paid.number));
        waitFor(writeOff::isFinishing);
        assertEquals("订单不存在", toast());
        assertEquals(1, paid.state);
    }
}
