/*
 * Tests the ways a circle comes into being or is paid for, each checked against the backend's
 * Circles state. UpdateStatusActivity opened with pageType safe_use starts a free trial that
 * records the inviter whose code it got; opened from the settings it upgrades a circle.
 * InterestCircleCreateActivity creates a circle once Alipay reports payment, or renews an existing
 * one when it is given that circle's groupId. The backend keeps pending fees in feeOrders keyed by
 * user id, other payments in payOrders and upgrade contacts in upgradeOrders keyed by circle id.
 * No circle is stored or extended until the payment step reports success.
 */
package com.fennoro.olftb.circles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.InterestCircleCreateActivity;
import com.fennoro.olftb.activity.InterestCircleIndexActivity;
import com.fennoro.olftb.activity.InterestCircleIndustryActivity;
import com.fennoro.olftb.activity.InterestCircleMoreSettingActivity;
import com.fennoro.olftb.activity.UpdateStatusActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.Accounts;
import backend.Circles;

/** Making a circle: the free trial, the paid creation, renewing an expired one, upgrading it. */
public class CircleCreateTest extends CircleTest {

    /**
     * Opens the trial form with the safe_use page type and the inviter's code, which may be empty.
     */
    private UpdateStatusActivity trialPage(String inviteCode) {
        // As the invitation page (AnyUrlWebActivity.onGroup) opens it for a trial.
        return start(UpdateStatusActivity.class, new Intent().putExtra("pageType", "safe_use").putExtra("inviteCode", inviteCode));
    }

    /**
     * Fails unless the backend holds exactly one circle, and returns that one.
     */
    private Circles.Circle only() {
        assertEquals(1, backend.circles.circles.size());
        return backend.circles.circles.values().iterator().next();
    }

    @Test
    public void theFreeTrialMakesACircleCountedForTheInviterAndOpensIt() {
        // The inviter must be known to the circle backend for its invite code to count.
        Accounts.User inviter = backend.circles.known(backend.accounts.user("13800000009"));
        Accounts.User me = signIn("13800000001");
        UpdateStatusActivity a = trialPage(inviter.inviteCode);
        type(a, R.id.et_public_name, "茶友会");
        ((CheckBox) a.findViewById(R.id.cb_is_agree)).setChecked(true);
        click(a, R.id.tv_test_use);
        waitFor(a::isFinishing);

        Circles.Circle made = only();
        assertEquals("茶友会", made.title);
        assertEquals(me, made.owner);
        // The inviter code passed to the page is what links the new circle to its inviter.
        assertEquals(inviter, made.inviter);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(InterestCircleIndexActivity.class.getName(), next.getComponent().getClassName());
        // The trial opens the new circle's home with its id as groupId.
        assertEquals(made.id, next.getStringExtra("groupId"));
        assertEquals("试用公社已开启", toast());
    }

    @Test
    public void theTrialNeedsTheAgreementAndIsOnlyOnce() {
        Accounts.User me = signIn("13800000001");
        UpdateStatusActivity a = trialPage("");
        type(a, R.id.et_public_name, "茶友会");
        click(a, R.id.tv_test_use);
        // Unticked, the page stops before asking the server for anything.
        assertEquals("请先仔细阅读协议并同意后再进行此操作", toast());
        assertFalse(backend.requests().contains("forumjson/experienceCommunity"));

        // Owning a circle already makes the server refuse the trial, although the page still sends
        // it.
        backend.circles.create(me, "读书会");
        ((CheckBox) a.findViewById(R.id.cb_is_agree)).setChecked(true);
        click(a, R.id.tv_test_use);
        waitFor(() -> backend.requests().contains("forumjson/experienceCommunity"));
        // Lets the refused response be handled before checking that nothing changed.
        idle();
        assertEquals("读书会", only().title);
        // A refused trial leaves the page open.
        assertFalse(a.isFinishing());
    }

    @Test
    public void aPickedHeadShowsAsTheStandInKeepsTheUpload() {
        signIn("13800000001");
        UpdateStatusActivity a = trialPage("");
        // The head picture opens a popup window whose pick-photo button starts the picker.
        click(a, R.id.iv_public_head);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
        pickPhoto(a);
        waitFor(() -> ((ImageView) a.findViewById(R.id.iv_public_head)).getDrawable() != null);
    }

    /** Opens the create screen and fills in its head picture, name and introduction. */
    private InterestCircleCreateActivity filledCreateForm() {
        InterestCircleCreateActivity a = start(InterestCircleCreateActivity.class, new Intent());
        // The fee is loaded from the server; the form is filled only after it shows 199.
        waitFor(() -> text(a, R.id.tvUpgradePrice).equals("199"));
        click(a, R.id.iv_head);
        pickPhoto(a);
        // The picked head is uploaded right away; the upload toast marks it done.
        waitFor(() -> "上传成功".equals(toast()));
        type(a, R.id.ed_shareTitle, "茶友会");
        type(a, R.id.ed_content, "以茶会友");
        return a;
    }

    @Test
    public void creatingPaysTheFeeByAlipayThenSavesTheCircle() {
        Accounts.User me = signIn("13800000001");
        InterestCircleCreateActivity a = filledCreateForm();
        click(a, R.id.tvIndustry);
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        InterestCircleIndustryActivity industries = start(InterestCircleIndustryActivity.class, asked.intent);
        RecyclerView list = industries.findViewById(R.id.rvIndustry);
        // The top-level list has three industries; row 0 is 餐饮.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        row(list, 0).performClick();
        // 餐饮 opens its own list, where 火锅 is picked and passed back. Both lists are opened with alike intents,
        // so each result is handed back with its own request code.
        ShadowActivity.IntentForResult kinds = shadowOf(industries).getNextStartedActivityForResult();
        InterestCircleIndustryActivity dining = start(InterestCircleIndustryActivity.class, kinds.intent);
        assertEquals("餐饮", text(dining, R.id.tv_title));
        RecyclerView sub = dining.findViewById(R.id.rvIndustry);
        waitFor(() -> sub.getAdapter().getItemCount() == 2);
        row(sub, 0).performClick();
        // Results go back innermost first: the kinds list's pick goes to the industries page under
        // the kinds request code, then the industries page's result goes to the create page under
        // its own.
        shadowOf(industries).callOnActivityResult(kinds.requestCode, shadowOf(dining).getResultCode(), shadowOf(dining).getResultIntent());
        shadowOf(a).callOnActivityResult(asked.requestCode, shadowOf(industries).getResultCode(), shadowOf(industries).getResultIntent());
        idle();
        assertEquals("火锅", text(a, R.id.tvIndustry));

        click(a, R.id.tv_submit);
        // Submitting creates a fee order keyed by the user but stores no circle yet.
        waitFor(() -> backend.circles.feeOrders.containsKey(me.id));
        assertTrue(backend.circles.circles.isEmpty());
        // The payment answer with this code is what lets the circle be saved; the one used in the
        // failure test shows a toast instead.
        alipayAnswers(a, "9000");
        waitFor(() -> !backend.circles.circles.isEmpty());
        Circles.Circle made = only();
        assertEquals("茶友会", made.title);
        assertEquals("以茶会友", made.content);
        assertEquals("火锅", made.industry);
        // The stored head is the uploaded picture: not empty and not a path under head/.
        assertFalse(made.head.isEmpty() || made.head.startsWith("head/"));
        waitFor(a::isFinishing);
        // After creation the page starts the new circle's home with its id.
        assertEquals(made.id, shadowOf(a).getNextStartedActivity().getStringExtra("groupId"));
    }

    @Test
    public void creatingWithoutAnIndustryAsksForOneBeforeThePayment() {
        Accounts.User me = signIn("13800000001");
        InterestCircleCreateActivity a = filledCreateForm();

        click(a, R.id.tv_submit);
        idle();
        // The industry is checked before any payment, so no fee order is made.
        assertEquals("请选择行业", toast());
        assertFalse(backend.circles.feeOrders.containsKey(me.id));
    }

    @Test
    public void creatingChecksTheFormAndAFailedPaymentSavesNothing() {
        signIn("13800000001");
        InterestCircleCreateActivity a = start(InterestCircleCreateActivity.class, new Intent());
        // The checks run in order, title, then introduction, then picture, one toast per missing
        // field.
        click(a, R.id.tv_submit);
        assertEquals("请填写标题", toast());
        type(a, R.id.ed_shareTitle, "茶友会");
        click(a, R.id.tv_submit);
        assertEquals("请填写简介", toast());
        type(a, R.id.ed_content, "以茶会友");
        click(a, R.id.tv_submit);
        assertEquals("请上传图片", toast());
        assertFalse(backend.requests().contains("app/alipay/rechargeCommunity"));

        // A failed answer only shows a toast and stores no circle.
        alipayAnswers(a, "6001");
        assertEquals("支付失败", toast());
        assertTrue(backend.circles.circles.isEmpty());
    }

    @Test
    public void renewingAnExpiredCircleAddsAYearOncePaid() {
        Accounts.User me = signIn("13800000001");
        Circles.Circle c = backend.circles.create(me, "茶友会");
        // One day ago, so the circle has expired.
        c.expireDate = System.currentTimeMillis() - 86400000;
        // As the circle's home opens it for the owner of an expired circle.
        InterestCircleCreateActivity a = start(InterestCircleCreateActivity.class, new Intent().putExtra("groupId", c.id));
        // A groupId turns the create page into the renewal page.
        assertEquals("续费", text(a, R.id.tv_title));
        waitFor(() -> text(a, R.id.tvUpgradePrice).equals("199"));
        click(a, R.id.tv_submit);
        // The renewal fee order carries the circle's id instead of a new one.
        waitFor(() -> c.id.equals(backend.circles.feeOrders.get(me.id)));
        alipayAnswers(a, "9000");
        // The expiry must move past now plus 360 days, which a year added does.
        waitFor(() -> c.expireDate > System.currentTimeMillis() + 360L * 86400000);
        waitFor(a::isFinishing);
        // Alipay's own answer (it can't pay here) may arrive after the one the test gives.
        assertTrue(ShadowToast.showedToast("续费成功"));
    }

    @Test
    public void upgradingFromTheSettingsTakesTheContactAndKeepsItOnceTheFlagshipFeeIsPaid() throws Exception {
        Circles.Circle c = backend.circles.create(signIn("13800000001"), "茶友会");
        InterestCircleMoreSettingActivity settings = start(InterestCircleMoreSettingActivity.class, new Intent().putExtra("groupId", c.id));
        // The settings show the current yearly fee; the upgrade page shows the higher flagship
        // fee.
        waitFor(() -> text(settings, R.id.tvPrice).equals("服务年费199.0元/年"));
        click(settings, R.id.tv_update);
        UpdateStatusActivity a = start(UpdateStatusActivity.class, nextStarted(settings));
        assertEquals("299.0", text(a, R.id.tv_price));
        click(a, R.id.tv_update);
        // Both contact fields are checked before paying: name first, then the phone's format.
        assertEquals("联系人姓名不能为空", toast());
        type(a, R.id.et_link_name, "张三");
        type(a, R.id.et_link_phone, "12345");
        click(a, R.id.tv_update);
        assertEquals("手机号码格式不正确", toast());
        type(a, R.id.et_link_phone, "13900000009");
        click(a, R.id.tv_update);
        payWith(a, "nothing", 0);
        // The upgrade's payment is recorded as one pay order; marking it paid stores the name and
        // phone, joined by a space, against the circle.
        waitFor(() -> backend.circles.payOrders.size() == 1);
        backend.circles.paid("pay1");
        assertEquals("张三 13900000009", backend.circles.upgradeOrders.get(c.id));
    }
}
