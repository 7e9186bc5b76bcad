/*
 * Drives the circle payment screens under Robolectric against the backend objects and checks that
 * paying online by Alipay or WeChat records nothing bought, promoted, created, renewed or upgraded
 * until the backend marks a payment paid. Each test signs in, opens a screen with the extras its
 * caller passes, and hands the submit click to payBoth. payBoth submits twice, picks the given
 * Alipay row and then the given WeChat row of the pay sheet, and expects a new pay order and the
 * failure toast each time. The last test pays a wallet top-up from the distributor balance
 * instead, which completes without either SDK.
 */
package com.fennoro.olftb.circles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.InterestCircleAdPromotionActivity;
import com.fennoro.olftb.activity.InterestCircleMoreSettingActivity;
import com.fennoro.olftb.activity.InterestCirclePostOrderActivity;
import com.fennoro.olftb.activity.UpdateStatusActivity;
import com.fennoro.olftb.activity.im.SendRedPackagePageActivity;
import com.fennoro.olftb.bean.InterestCircleOrderProBean;
import com.fennoro.olftb.bean.PostAdRedEnvelopeBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import backend.Accounts;
import backend.Circles;
import backend.Shop;
import backend.ShopCircle;

/**
 * Paying online for circle things: each pay order reaches the Alipay or WeChat SDK, which can't pay here, so the
 * screen shows its unpaid branch; only the test reports a payment paid.
 */
public class CirclePayTest extends CircleTest {

    /**
     * The signed-in account; each test sets it through signIn before opening a screen, so the
     * screens and backend queries such as ordersOf act for this user.
     */
    private Accounts.User me;

    @Test
    public void circleGoodsBoughtOnlineStayUnpaid() {
        me = signIn("13800000001");
        // The goods sit in a circle owned by another account, so the signed-in user buys as
        // someone who does not own the circle.
        ShopCircle.Goods table = backend.shop.circle.goods(backend.circles.create(backend.accounts.user("13800000009"), "家居圈"),
                "实木餐桌", 800, 5);
        // A saved delivery address for the buyer; the wait below holds until the order screen
        // shows it, so the form is loaded before paying.
        backend.shop.address(me.id, "张三", "13900001111", "体育西路100号");
        // The order line the goods page passes in: two of the post, with setMonery given the
        // goods' 800.
        InterestCircleOrderProBean line = new InterestCircleOrderProBean();
        line.setPostId(table.post.id);
        line.setCount(2);
        line.setMonery(800);
        // As the goods page's "buy now" opens it.
        InterestCirclePostOrderActivity a = start(InterestCirclePostOrderActivity.class,
                new Intent().putExtra("postId", table.post.id).putExtra("proOrderBean", line));
        waitFor(() -> text(a, R.id.tvReText).contains("体育西路100号"));
        // Here Alipay is row 1 of the sheet and WeChat row 2; neither pays, so no order may be
        // recorded for the buyer.
        payBoth(a, () -> click(a, R.id.btSubmit), "payTypeDialog", 1, 2);
        assertTrue(backend.shop.circle.ordersOf(me).isEmpty());
    }

    @Test
    public void aPromotionPaidOnlineStaysUnpaid() {
        me = signIn("13400000001");
        InterestCircleAdPromotionActivity a = start(InterestCircleAdPromotionActivity.class,
                new Intent().putExtra("groupId", "g1").putExtra("advertisType", 2));
        PostAdRedEnvelopeBean post = new PostAdRedEnvelopeBean();
        post.setPostId("p7");
        post.setContent("新品上市");
        // Answers the post picker the screen opened as it started, handing back the post to
        // promote before amount and count are typed.
        shadowOf(a).receiveResult(nextStarted(a), Activity.RESULT_OK, new Intent().putExtra("postBean", post));
        type(a, R.id.et_money, "20");
        type(a, R.id.et_number, "4");
        // On this sheet Alipay is row 2 and WeChat row 1; an unpaid promotion must leave the
        // backend with no red packet.
        payBoth(a, () -> click(a, R.id.tv_commit), "payTypeDialog", 2, 1);
        assertTrue(backend.social.redPackets.isEmpty());
    }

    @Test
    public void creatingAPlainOrFlagshipCircleRenewingOrUpgradingOnTheUpdatePageStaysUnpaid() {
        me = signIn("13800000001");
        // Both creation page types use the same form: name, contact, phone, accepted terms and a
        // head picture that is uploaded before paying.
        for (String page : new String[]{"safe_create", "super_create"}) {
            UpdateStatusActivity a = start(UpdateStatusActivity.class, new Intent().putExtra("pageType", page));
            type(a, R.id.et_public_name, "茶友会");
            type(a, R.id.et_link_name, "张三");
            type(a, R.id.et_link_phone, "13900000009");
            ((CheckBox) a.findViewById(R.id.cb_is_agree)).setChecked(true);
            click(a, R.id.iv_public_head);
            // The head picture's chooser is a popup window, so it is read through the
            // application's shadow rather than the activity's.
            PopupWindow choose = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            choose.getContentView().findViewById(R.id.btn_pick_photo).performClick();
            pickPhoto(a);
            // Waits until the upload request reached the backend, so the submit is not sent before
            // it.
            waitFor(() -> backend.requests().contains("forumjson/uploadFilesAjax"));
            quiet();
            // Alipay is row 0 and WeChat row 1 on these pages.
            payBoth(a, () -> click(a, R.id.tv_update), "nothing", 0, 1);
        }
        // The circle the renewal and upgrade pages act on; being the only circle afterwards, as
        // the count below checks, shows neither unpaid creation page made one.
        Circles.Circle c = backend.circles.create(me, "读书会");
        // As a renewal notice opens it.
        UpdateStatusActivity a = start(UpdateStatusActivity.class, new Intent().putExtra("pageType", "add_time"));
        waitFor(() -> text(a, R.id.et_public_name).equals("读书会"));
        payBoth(a, () -> click(a, R.id.tv_update), "nothing", 0, 1);
        assertEquals(1, backend.circles.circles.size());
        // As the settings' flagship upgrade opens it.
        UpdateStatusActivity up = start(UpdateStatusActivity.class, new Intent().putExtra("price", "299.0").putExtra("groupId", c.id));
        type(up, R.id.et_link_name, "张三");
        type(up, R.id.et_link_phone, "13900000009");
        payBoth(up, () -> click(up, R.id.tv_update), "nothing", 0, 1);
        assertTrue(backend.circles.upgradeOrders.isEmpty());
    }

    @Test
    public void aRenewalPaidOnlineAddsAYearOnceThePaymentIsReportedPaid() throws Exception {
        me = signIn("13800000001");
        Circles.Circle c = backend.circles.create(me, "茶友会");
        // 1.5 days ago: 86400000 ms times 3 / 2 is 129600000 ms, 36 hours, which the screen shows
        // as expired for one whole day.
        c.expireDate = System.currentTimeMillis() - 86400000L * 3 / 2;
        InterestCircleMoreSettingActivity a = start(InterestCircleMoreSettingActivity.class, new Intent().putExtra("groupId", c.id));
        waitFor(() -> text(a, R.id.tvExpireDate).equals("您的公社号已过期1天"));
        payBoth(a, () -> click(a, R.id.tv_add_time), "payTypeDialog", 0, 1);
        // The unpaid renewal leaves the expiry text as it was.
        assertEquals("您的公社号已过期1天", text(a, R.id.tvExpireDate));

        // Marks the backend's pay order named pay2 paid; the WeChat success answer that follows
        // lets the screen see the renewal as paid.
        backend.circles.paid("pay2");
        weChatAnswers(0);
        // 364 or 365 days left means a year counted from about now, with rounding either way; a
        // year added to the old date would leave about 363 and fail the match.
        waitFor(() -> text(a, R.id.tvExpireDate).matches("您的公社号还有36[45]天过期"));
    }

    @Test
    public void theTopUpSheetPaysByAlipayOrFromTheDistributorBalance() {
        me = signIn("13800000001");
        Shop.Wallet w = backend.shop.wallet(me.id);
        // The wallet's 5 is below the red packet's 10, and the distributor flag with 20 on that
        // balance gives the top-up a second source holding enough.
        w.balance = 5;
        w.isFxs = 1;
        w.fxsBalance = 20;
        // A red packet worth more than the wallet holds opens the top-up sheet.
        SendRedPackagePageActivity a = start(SendRedPackagePageActivity.class, new Intent().putExtra("isC2C", true));
        type(a, R.id.et_money, "10");
        click(a, R.id.tv_send);
        dialogButton(a, "interestCirclePayPopupView", R.id.tv_pay);
        // The sheet starts on Alipay, which fails here; the backend must then hold exactly one pay
        // order, as nothing earlier in this test made any.
        waitFor(() -> "支付失败".equals(toast()) && backend.circles.payOrders.size() == 1);

        dialogButton(a, "interestCirclePayPopupView", R.id.ll_payType);
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("interestCircleSelectPayTypeDialog") != null);
        DialogFragment types = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("interestCircleSelectPayTypeDialog");
        // Row 1 of the pay type list is the distributor balance.
        row((RecyclerView) types.getDialog().findViewById(R.id.recyclerView), 1).performClick();
        dialogButton(a, "interestCirclePayPopupView", R.id.tv_pay);
        waitFor(a::isFinishing);
        assertEquals("支付成功", toast());
        // 10 moves from the distributor balance, 20 to 10, into the wallet, 5 to 15; the red
        // packet itself is not charged.
        assertEquals(15, w.balance, 0.001);
        assertEquals(10, w.fxsBalance, 0.001);
    }
}
