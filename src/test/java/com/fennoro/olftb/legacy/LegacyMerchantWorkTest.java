/*
 * Tests a member merchant's work screens against the in-process backend: stock-in and stock-out
 * orders, brand authorisation, custom orders and reports. Each test calls merchant() first to sign
 * in and create one brand; JUnit builds a new instance per test, so the user and brand fields hold
 * only that test's objects. Where a screen starts another for a result, the test starts the child
 * itself and hands its result code and intent back through the parent's shadow. The stock, brand
 * and confirm steps all complete this way. Backend records are seeded or edited in place, and the
 * screens' requests change the same objects that the test then waits on.
 */
package com.fennoro.olftb.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.AcceptDetailActivity;
import com.fennoro.olftb.activity.AcceptManagerActivity;
import com.fennoro.olftb.activity.BrandDetailActivity;
import com.fennoro.olftb.activity.BrandManagerActivity;
import com.fennoro.olftb.activity.DialogActivity_callus;
import com.fennoro.olftb.activity.IntoAddActivity;
import com.fennoro.olftb.activity.IntoManagerActivity;
import com.fennoro.olftb.activity.OutAddActivity;
import com.fennoro.olftb.activity.OutManagerActivity;
import com.fennoro.olftb.activity.ReportActivity;
import com.fennoro.olftb.activity.ReportChartActivity;
import com.fennoro.olftb.activity.UpdateJoinInfoActivity;
import com.fennoro.olftb.activity.VipHomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Map;

import backend.Accounts;
import backend.Legacy;
import backend.Shop;

/** A member merchant's work: stock-in orders, brand authorisation, custom orders taken, reports. */
public class LegacyMerchantWorkTest extends LegacyTest {

    /**
     * Set by merchant(); null until it runs.
     */
    private Accounts.User user;
    private Legacy.Brand brand;

    private void merchant() {
        user = signIn("13800000036");
        brand = backend.legacy.brand("LS01", "林氏");
    }

    @Test
    public void aStockInOrderIsMadeFromAScannedProductThenConfirmedIntoRepertory() {
        merchant();
        Legacy.MerchantProduct bed = backend.legacy.merchantProduct(user.id, brand, "LS-001", "实木床");
        IntoManagerActivity manager = start(IntoManagerActivity.class, new Intent());
        click(manager, R.id.add_ll);
        // Kept so the add screen's result can be handed back to this manager once that screen
        // finishes.
        ShadowActivity.IntentForResult adding = shadowOf(manager).getNextStartedActivityForResult();
        assertEquals(IntoAddActivity.class.getName(), started(adding.intent));

        IntoAddActivity add = start(IntoAddActivity.class, adding.intent);
        click(add, R.id.sure_into_tv);
        // Saving with no lines is refused first; the person and address are checked only once a
        // product is on the order.
        assertEquals("请添加入库产品！", toast());
        click(add, R.id.into_add_tv);
        Intent scan = shadowOf(add).getNextStartedActivityForResult().intent;
        // The scan result carries the product code, which makes the bed the order's single line.
        shadowOf(add).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "LS-001"));
        ListView lines = add.findViewById(R.id.swipe_list);
        waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getCount() == 1);
        click(add, R.id.sure_into_tv);
        assertEquals("请填写完整信息！", toast());
        type(add, R.id.person_et, "仓管小林");
        type(add, R.id.into_address_et, "一号仓");
        click(add, R.id.sure_into_tv);
        waitFor(add::isFinishing);
        assertEquals(1, backend.legacy.intos.size());

        // The two screens were started separately, so the add screen's result is passed to the
        // manager by hand; that is what brings the success toast and the reloaded list.
        shadowOf(manager).receiveResult(adding.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        assertEquals("新增成功！", toast());
        ListView orders = rows(listIn(manager.findViewById(R.id.into_manager_pager)), 1);
        assertTrue(texts(row(orders, 0)).contains("仓管小林"));
        // Confirming the one-line order adds its one unit to the bed.
        tick(orders, 0, R.id.sure_into_tv);
        waitFor(() -> bed.repertory == 1);
        // A confirmed order leaves the unconfirmed list.
        rows(orders, 0);
    }

    @Test
    public void aStockOutOrderIsMadeThenConfirmedOutOfRepertoryButNeverBelowZero() {
        merchant();
        Legacy.MerchantProduct bed = backend.legacy.merchantProduct(user.id, brand, "LS-001", "实木床");
        // One unit in stock lets the first stock-out order bring the repertory to exactly zero.
        bed.repertory = 1;
        OutManagerActivity manager = start(OutManagerActivity.class, new Intent());
        click(manager, R.id.add_ll);
        ShadowActivity.IntentForResult adding = shadowOf(manager).getNextStartedActivityForResult();
        OutAddActivity add = start(OutAddActivity.class, adding.intent);
        click(add, R.id.out_add_tv);
        Intent scan = shadowOf(add).getNextStartedActivityForResult().intent;
        shadowOf(add).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "LS-001"));
        ListView lines = add.findViewById(R.id.swipe_list);
        waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getCount() == 1);
        type(add, R.id.person_et, "仓管小林");
        type(add, R.id.recPerson_et, "王女士");
        click(add, R.id.sure_out_tv);
        waitFor(add::isFinishing);
        // The order made by the add screen is the only stock-out order.
        Legacy.Into out = backend.legacy.outs.values().iterator().next();
        shadowOf(manager).receiveResult(adding.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());

        ListView orders = rows(listIn(manager.findViewById(R.id.out_manager_pager)), 1);
        assertTrue(texts(row(orders, 0)).contains("王女士"));
        tick(orders, 0, R.id.sure_out_tv);
        waitFor(() -> out.confirmed);
        assertEquals(0, bed.repertory);

        // A second order for one bed is put in the backend while the repertory is already zero.
        Legacy.Into again = new Legacy.Into();
        again.id = "out9";
        again.number = "CK9";
        again.userId = user.id;
        again.person = "仓管小林";
        again.addr = "李先生";
        again.lines.put(bed, 1);
        backend.legacy.outs.put(again.id, again);
        ListView next = rows(listIn(start(OutManagerActivity.class, new Intent()).findViewById(R.id.out_manager_pager)), 1);
        tick(next, 0, R.id.sure_out_tv);
        // Waiting for the second sureOut request shows that the tap was sent; the stock stays at
        // zero and the order stays unconfirmed.
        waitFor(() -> backend.requests().stream().filter("app/sureOut"::equals).count() == 2);
        assertEquals(0, bed.repertory);
        assertFalse(again.confirmed);
    }

    @Test
    public void anAuthorisedBrandIsGivenUpFromItsDetail() {
        merchant();
        // An audit value of 2 for this user puts the brand on the authorised tab; the second brand
        // has no entry and is listed as unauthorised.
        brand.audit.put(user.id, 2);
        backend.legacy.brand("GJ01", "顾家");
        BrandManagerActivity brands = start(BrandManagerActivity.class, new Intent());
        View pager = brands.findViewById(R.id.brand_manager_pager);
        ListView unauthorised = rows(listIn(pager), 1);
        assertTrue(texts(row(unauthorised, 0)).contains("顾家"));
        click(brands, R.id.authorize_rl);
        // The authorised tab's list is the pager's second child.
        ListView authorised = rows(listIn(((android.view.ViewGroup) pager).getChildAt(1)), 1);
        assertTrue(texts(row(authorised, 0)).contains("林氏"));
        clickRow(authorised, 0);
        Intent open = nextStarted(brands);
        assertEquals(BrandDetailActivity.class.getName(), started(open));
        assertEquals("LS01", open.getStringExtra("brandCode"));

        BrandDetailActivity detail = start(BrandDetailActivity.class, open);
        waitFor(() -> "取消授权".equals(text(detail, R.id.sure)));
        assertEquals("已授权品牌", text(detail, R.id.brand_title));
        click(detail, R.id.sure);
        // Giving up the brand first asks through a dialog started for a result.
        ShadowActivity.IntentForResult ask = shadowOf(detail).getNextStartedActivityForResult();
        DialogActivity_callus confirm = start(DialogActivity_callus.class, ask.intent);
        // The dialog's call button confirms, and its result is then forwarded to the detail
        // screen.
        click(confirm, R.id.ll_dialog_callme_call);
        shadowOf(detail).receiveResult(ask.intent, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
        // The audit value drops to 0, and the button then offers to apply again.
        waitFor(() -> brand.audit.get(user.id) == 0);
        waitFor(() -> "申请授权".equals(text(detail, R.id.sure)));
    }

    @Test
    public void aCustomOrderIsTakenWithAPlannedDateAndShowsItsDetail() {
        merchant();
        Legacy.Develop order = backend.legacy.develop(user.id, "定制衣柜", "王女士", backend.shop.product("衣柜", 3200));
        AcceptManagerActivity accept = start(AcceptManagerActivity.class, new Intent());
        ListView waiting = rows(listIn(accept.findViewById(R.id.accept_pager)), 1);
        View row = row(waiting, 0);
        assertTrue(texts(row).contains(order.ordNumber));
        assertTrue(texts(row).contains("王女士"));

        // Accepting asks for a planned date first; the picker's confirm button sends the order to
        // state 2 with that date in yyyy-MM-dd form.
        row.findViewById(R.id.sure_tv).performClick();
        assertEquals("请选择预计完成日期", toast());
        inWindow(R.id.sure_tv).performClick();
        waitFor(() -> order.state == 2);
        assertTrue(order.forecast.matches("\\d{4}-\\d{2}-\\d{2}"));
        // A taken order leaves the waiting list.
        rows(waiting, 0);

        AcceptDetailActivity detail = start(AcceptDetailActivity.class, new Intent()
                .putExtra("acceptid", order.id).putExtra("type", 2));
        waitFor(() -> order.ordNumber.equals(text(detail, R.id.accept_code_value)));
        assertEquals("定制衣柜", text(detail, R.id.accept_name_value));
        assertEquals(order.forecast, text(detail, R.id.plan_date_value));

        // Finishing from the detail sets state 3 and closes the screen; the order then shows under
        // the finished tab.
        click(detail, R.id.sure_tv);
        waitFor(() -> order.state == 3);
        waitFor(detail::isFinishing);
        assertTrue(texts(row(acceptTab(accept, R.id.over_rl, "订单已完成", 1), 0)).contains(order.ordNumber));
    }

    @Test
    public void aWaitingCustomOrderIsVoidedWithoutAPlannedDate() {
        merchant();
        Legacy.Develop order = backend.legacy.develop(user.id, "定制衣柜", "王女士", backend.shop.product("衣柜", 3200));
        AcceptManagerActivity accept = start(AcceptManagerActivity.class, new Intent());
        ListView waiting = rows(listIn(accept.findViewById(R.id.accept_pager)), 1);
        row(waiting, 0).findViewById(R.id.delete_tv).performClick();
        // Voiding a waiting order sets state -1 without asking for a date.
        waitFor(() -> order.state == -1);
        rows(waiting, 0);
    }

    @Test
    public void voidedOrdersShowUnderCancelledWhichRestoresOrDeletesThem() {
        merchant();
        Legacy.Develop taken = backend.legacy.develop(user.id, "定制衣柜", "王女士", backend.shop.product("衣柜", 3200));
        Legacy.Develop done = backend.legacy.develop(user.id, "定制书桌", "李先生", backend.shop.product("书桌", 1300));
        // One order is taken and one is finished, so the confirmed tab and the finished tab each
        // hold one row at first.
        taken.state = 2;
        done.state = 3;
        AcceptManagerActivity accept = start(AcceptManagerActivity.class, new Intent());
        ListView unfinished = acceptTab(accept, R.id.undo_rl, "订单已确认", 1);
        // On the confirmed tab the delete button reads 作废订单 and voids the order.
        assertEquals("作废订单", text(row(unfinished, 0), R.id.delete_tv));
        row(unfinished, 0).findViewById(R.id.delete_tv).performClick();
        rows(unfinished, 0);
        ListView finished = acceptTab(accept, R.id.over_rl, "订单已完成", 1);
        // On the finished tab the confirm button also moves the order to the cancelled tab, which
        // then holds both orders.
        row(finished, 0).findViewById(R.id.sure_tv).performClick();
        rows(finished, 0);

        ListView cancelled = acceptTab(accept, R.id.cancel_rl, "订单已作废", 2);
        assertTrue(texts(row(cancelled, 0)).contains(taken.ordNumber));
        // Restoring sends the taken order back to the waiting tab, and deleting removes the
        // finished one.
        row(cancelled, 0).findViewById(R.id.sure_tv).performClick();
        rows(cancelled, 1);
        assertTrue(texts(row(cancelled, 0)).contains(done.ordNumber));
        row(cancelled, 0).findViewById(R.id.delete_tv).performClick();
        rows(cancelled, 0);
        ListView waiting = acceptTab(accept, R.id.unsure_rl, "订单待确认", 1);
        assertTrue(texts(row(waiting, 0)).contains(taken.ordNumber));
        click(accept, R.id.cancel_rl);
        // Reopening the cancelled tab after the requests settle still lists nothing.
        quiet();
        rows(cancelled, 0);
    }

    /** The list of the accept screen's tab once its answer has landed: the page whose rows read the tab's state. */
    private ListView acceptTab(AcceptManagerActivity accept, int tab, String state, int count) {
        // The tab's request answers asynchronously, so quiet() is called before the pages are
        // read.
        click(accept, tab);
        quiet();
        ViewGroup pager = accept.findViewById(R.id.accept_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView l = listIn(pager.getChildAt(i));
            // The pager keeps several pages alive, so the right list is the one whose item count,
            // with footers taken off, matches and whose first row reads the tab's state. For
            // example, two orders and a footer make the adapter count 3, and the check uses 2.
            if (l.getAdapter() != null && l.getAdapter().getCount() - l.getFooterViewsCount() == count
                    && texts(row(l, 0)).contains(state)) {
                return l;
            }
        }
        throw new AssertionError("the tab shows no " + count + " rows " + state);
    }

    @Test
    public void theMonthsReportsListTheConfirmedStockMovesAndTheFinishedCustomOrders() {
        merchant();
        Legacy.MerchantProduct bed = backend.legacy.merchantProduct(user.id, brand, "LS-001", "实木床");
        // Makes one confirmed stock-in of 3 and one confirmed stock-out of 1 for the bed; the loop
        // tells the two maps apart by reference.
        for (Map<String, Legacy.Into> orders : Arrays.asList(backend.legacy.intos, backend.legacy.outs)) {
            Legacy.Into o = new Legacy.Into();
            o.id = "io" + orders.size();
            o.userId = user.id;
            o.confirmed = true;
            o.lines.put(bed, orders == backend.legacy.intos ? 3 : 1);
            orders.put(o.id, o);
        }
        Legacy.Develop done = backend.legacy.develop(user.id, "定制衣柜", "王女士", backend.shop.product("衣柜", 3200));
        done.state = 3;
        // Finishing now puts the order in the current month's report.
        done.finished = System.currentTimeMillis();
        ReportActivity reports = start(ReportActivity.class, new Intent());
        ViewGroup pager = reports.findViewById(R.id.report_pager);
        // The moves list is awaited with two rows, the stock-in first.
        ListView moves = loaded(pager, 2);
        assertTrue(texts(row(moves, 0)).contains("入库 3"));
        assertTrue(texts(row(moves, 1)).contains("出库 1"));
        // The order tab lists the finished custom order.
        click(reports, R.id.order_tv);
        assertTrue(texts(row(loaded(pager, 1), 0)).contains(done.ordNumber));
    }

    @Test
    public void theMembershipIsSavedKeepingEachOfItsPictures() {
        merchant();
        Legacy.Merchant shop = backend.legacy.merchant(user, "林氏木业");
        // The second inside picture is kept so it can be compared after the save.
        String insideTwo = shop.pictures.get("innerPicTwo");
        VipHomeActivity home = start(VipHomeActivity.class, new Intent());
        click(home, R.id.vip_info_rl);
        UpdateJoinInfoActivity form = start(UpdateJoinInfoActivity.class, nextStarted(home));
        waitFor(() -> "林氏木业".equals(text(form, R.id.name)));
        // Opened from the member home, the form saves changes rather than applying.
        assertEquals("保存修改", text(form, R.id.post_tv));
        type(form, R.id.intro, "实木家具二十年");
        click(form, R.id.post_tv);
        waitFor(() -> "保存成功！".equals(toast()));
        assertEquals("实木家具二十年", shop.intro);
        // Four pictures after a save that edited only the intro show that none were dropped, and
        // the kept one is unchanged.
        assertEquals(4, shop.pictures.size());
        assertEquals(insideTwo, shop.pictures.get("innerPicTwo"));
    }

    @Test
    public void anUnauthorisedBrandIsAskedForThroughTheMembershipForm() {
        merchant();
        backend.legacy.merchant(user, "林氏木业");
        BrandManagerActivity brands = start(BrandManagerActivity.class, new Intent());
        // The only brand has no audit entry, so it is the single unauthorised row.
        clickRow(rows(listIn(brands.findViewById(R.id.brand_manager_pager)), 1), 0);
        BrandDetailActivity detail = start(BrandDetailActivity.class, nextStarted(brands));
        waitFor(() -> "申请授权".equals(text(detail, R.id.sure)));
        click(detail, R.id.sure);
        // Applying for an unauthorised brand opens the membership form with the brand's code
        // instead of a dialog.
        Intent ask = nextStarted(detail);
        assertEquals(UpdateJoinInfoActivity.class.getName(), started(ask));
        assertEquals("LS01", ask.getStringExtra("brandCode"));

        UpdateJoinInfoActivity form = start(UpdateJoinInfoActivity.class, ask);
        waitFor(() -> "林氏木业".equals(text(form, R.id.name)));
        assertEquals("确认申请", text(form, R.id.post_tv));
        click(form, R.id.post_tv);
        // The form sets the audit value to 1; getOrDefault covers the missing entry until the
        // request lands.
        waitFor(() -> brand.audit.getOrDefault(user.id, 0) == 1);
        waitFor(form::isFinishing);
        assertEquals("提交成功！", toast());
    }

    @Test
    public void theMonthsChartSumsTheFinishedCustomOrdersOfTheMonth() {
        merchant();
        Shop.Product desk = backend.shop.product("书桌", 1300);
        desk.supName = "书房馆";
        long now = System.currentTimeMillis();
        // Only the two orders finished now count: 3200 + 1300 gives 4500.0, while the 900 order
        // finished forty days back falls in an earlier month, since no month is that long.
        backend.legacy.develop(user.id, "定制衣柜", "王女士", backend.shop.product("衣柜", 3200)).finished = now;
        backend.legacy.develop(user.id, "定制书桌", "李先生", desk).finished = now;
        // The L makes the product long; forty days in milliseconds is 3,456,000,000, beyond the
        // int range.
        backend.legacy.develop(user.id, "旧单", "赵女士", backend.shop.product("鞋柜", 900)).finished = now - 40 * 24 * 3600 * 1000L;
        // State 3 is set before the fifth order is made, so that order stays unfinished and is
        // left out.
        backend.legacy.develops.values().forEach(d -> d.state = 3);
        backend.legacy.develop(user.id, "未完成", "钱先生", backend.shop.product("床", 5000));
        ReportActivity reports = start(ReportActivity.class, new Intent());
        click(reports, R.id.report_chart_ll);
        Intent open = nextStarted(reports);
        assertEquals(ReportChartActivity.class.getName(), started(open));

        ReportChartActivity chart = start(ReportChartActivity.class, open);
        waitFor(() -> "4500.0".equals(text(chart, R.id.money)));
        // The chart area holds one chart view.
        assertEquals(1, ((ViewGroup) chart.findViewById(R.id.chart_content)).getChildCount());
    }
}
