/*
 * Drives the order centre, its detail screen, the shipping form and the stock-out screens against
 * one seeded order of 2 sofas. Each test forces the order's state to put it on the tab under test.
 * Each test acts through rows, buttons and dialogs. It then checks the order in the store (state,
 * refund reason, shipping map), the stock-out records, the sofa's stock, toasts, started intents
 * and the backend's recorded requests. Shipping and taking stock are separate steps: shipping
 * records a stock-out, and confirming that stock-out is what lowers stock.
 */
package com.fennoro.olftb.fws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.FwsOrderDetatilActivity;
import com.fennoro.olftb.activity.FwsOrderManageActivity;
import com.fennoro.olftb.activity.FwsOutManageActivity;
import com.fennoro.olftb.activity.LogisticsDetailsActivity;
import com.fennoro.olftb.activity.OrderConfirmSendCheckActivity;
import com.fennoro.olftb.fragment.FwsOrderAllFragment;
import com.fennoro.olftb.fragment.FwsOrderOutconfirmFragment;
import com.fennoro.olftb.fragment.FwsOrderShipedFragment;
import com.fennoro.olftb.fragment.FwsOrderUnOutFragment;
import com.fennoro.olftb.fragment.FwsOrderUnSendFragment;
import com.fennoro.olftb.fragment.FwsOrderUnSureFragment;

import org.junit.Test;

import java.util.HashMap;

import backend.Fws;

/** The order centre: confirming, refusing (refund), shipping and the stock-out that shipping leaves. */
public class FwsOrderTest extends FwsTest {

    /**
     * Set by anOrder, so it stays null until a test calls anOrder or shipped; the stock checks
     * read it.
     */
    private Fws.Product sofa;

    /**
     * Opens the order centre on the given tab index. The tests pair 0 with FwsOrderAllFragment, 1
     * with FwsOrderUnSureFragment, 2 with FwsOrderUnSendFragment, 3 with FwsOrderUnOutFragment and
     * 4 with FwsOrderOutconfirmFragment.
     */
    private FwsOrderManageActivity orderCentre(int tab) {
        return start(FwsOrderManageActivity.class, new Intent().putExtra("currentItem", tab));
    }

    /**
     * Opens the store and seeds one order of 2 sofas from a stock of 10, then forces its state so
     * the test starts at the stage it needs. Each call opens the store again and replaces sofa, so
     * each test calls it at most once.
     */
    private Fws.Order anOrder(int state) {
        openStore();
        sofa = store.product("P002", "布艺沙发", 10);
        Fws.Order o = store.order("张三", "13900000001", sofa, 2);
        o.state = state;
        return o;
    }

    /**
     * An order in state 4 with carrier 中通快递 and tracking number ZT778899 filled in, which the
     * detail and tracking tests read back.
     */
    private Fws.Order shipped() {
        Fws.Order o = anOrder(4);
        o.shipping = new HashMap<>();
        o.shipping.put("outType", "中通快递");
        o.shipping.put("outExpNumber", "ZT778899");
        return o;
    }

    @Test
    public void confirmingAnOrderMovesItToShipping() {
        Fws.Order o = anOrder(1);
        FwsOrderManageActivity centre = orderCentre(1);
        ListView list = rows(page(centre, FwsOrderUnSureFragment.class), 1);
        View row = row(list, 0);
        assertTrue(texts(row).contains("订单编号：" + o.number));
        assertTrue(texts(row).contains("布艺沙发"));

        row.findViewById(R.id.bt_sure).performClick();
        waitFor(() -> o.state == 2);
        // Passing 0 expects the unconfirmed tab to have emptied once the confirmed order has moved
        // on.
        rows(page(centre, FwsOrderUnSureFragment.class), 0);
        assertEquals("确认订单成功", toast());
    }

    @Test
    public void refusingAnOrderNeedsAReasonAndSendsItAsARefund() {
        Fws.Order o = anOrder(1);
        FwsOrderManageActivity centre = orderCentre(1);
        View row = row(rows(page(centre, FwsOrderUnSureFragment.class), 1), 0);

        row.findViewById(R.id.bt_delete).performClick();
        AlertDialog blank = (AlertDialog) dialog();
        // A blank reason is refused in the app: the toast names the empty reason, and no refund
        // request reaches the backend.
        blank.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle() lets the click's work run before the toast is read.
        idle();
        assertEquals("退单失败，退单理由为空", toast());
        assertFalse(backend.requests().contains("fwsApp/startRefund"));

        row.findViewById(R.id.bt_delete).performClick();
        AlertDialog reason = (AlertDialog) dialog();
        ((EditText) reason.findViewById(R.id.ed)).setText("缺货");
        reason.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With a reason the refund request goes out, the order reaches state 6, and the reason is
        // stored as refundExplain.
        waitFor(() -> o.state == 6);
        assertEquals("缺货", o.refundExplain);
        waitFor(() -> "发起退单成功".equals(toast()));
    }

    @Test
    public void shippingAnOrderRecordsTheCarrierAndLeavesAStockOut() {
        Fws.Order o = anOrder(2);
        FwsOrderManageActivity centre = orderCentre(2);
        View row = row(rows(page(centre, FwsOrderUnSendFragment.class), 1), 0);
        row.findViewById(R.id.bt_sure).performClick();
        Intent ship = nextStarted(centre);
        // The shipping form receives the product code and quantity as strings, here P002 and "2"
        // from the 2-sofa order.
        assertEquals(OrderConfirmSendCheckActivity.class.getName(), started(ship));
        assertEquals("P002", ship.getStringExtra("codeStr"));
        assertEquals("2", ship.getStringExtra("numberStr"));

        OrderConfirmSendCheckActivity form = start(OrderConfirmSendCheckActivity.class, ship);
        // Waits for the default carrier to load before filling in the form; its code SF is what
        // the order later records.
        waitFor(() -> "顺丰速运".equals(text(form, R.id.tv_outType)));
        type(form, R.id.ed_outExpNumber, "SF1234567");
        type(form, R.id.ed_carriages, "15");
        type(form, R.id.ed_outPerson, "仓管小王");
        type(form, R.id.ed_outPhone, "13700000000");
        // ly_work_choose submits the form, and the order reaching state 4 shows the backend
        // accepted it.
        click(form, R.id.ly_work_choose);
        waitFor(() -> o.state == 4);

        assertEquals("SF", o.shipping.get("outTypeCode"));
        assertEquals("SF1234567", o.shipping.get("outExpNumber"));
        waitFor(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals("仓管小王", pref("fws_outPerson"));
        // Shipping adds one stock-out record for this order but leaves the stock at 10; the
        // stock-out confirmation test shows the drop from 10 to 8.
        assertEquals(1, store.outs.size());
        assertEquals(o.number, store.outs.get(0).orderNumber);
        assertEquals(10, sofa.stock);
    }

    @Test
    public void shippingNeedsATrackingNumberAndFreight() {
        Fws.Order o = anOrder(2);
        OrderConfirmSendCheckActivity form = start(OrderConfirmSendCheckActivity.class, new Intent()
                .putExtra("orderNum", o.number).putExtra("codeStr", "P002").putExtra("numberStr", "2"));
        waitFor(() -> "顺丰速运".equals(text(form, R.id.tv_outType)));
        // Submitting blank fails on the tracking number first; once that is filled, it fails on
        // the freight.
        click(form, R.id.ly_work_choose);
        assertEquals("请输入正确的物流单号", toast());
        type(form, R.id.ed_outExpNumber, "SF1234567");
        click(form, R.id.ly_work_choose);
        assertEquals("请填写运费", toast());

        // Neither refused submit sent the confirm request, so the order stays in state 2.
        assertFalse(backend.requests().contains("fwsApp/orderConfirmSendCheck"));
        assertEquals(2, o.state);
    }

    @Test
    public void confirmingTheStockOutOfAShippedOrderTakesItFromStock() {
        Fws.Order o = anOrder(4);
        // A stock-out of 2 sofas, linked to the order by its number; confirming it takes stock
        // from 10 to 8.
        Fws.Record out = store.out("仓管小王", sofa, 2);
        out.orderNumber = o.number;
        FwsOrderManageActivity centre = orderCentre(3);
        View row = row(rows(page(centre, FwsOrderUnOutFragment.class), 1), 0);
        assertTrue(texts(row).contains("仓管小王"));

        row.findViewById(R.id.bt_sure).performClick();
        waitFor(() -> out.confirmed);
        assertEquals(8, sofa.stock);
        rows(page(centre, FwsOrderUnOutFragment.class), 0);
    }

    @Test
    public void orderDetailShowsTheOrderAndConfirmsIt() {
        Fws.Order o = anOrder(1);
        FwsOrderManageActivity centre = orderCentre(0);
        row(rows(page(centre, FwsOrderAllFragment.class), 1), 0).performClick();
        Intent detail = nextStarted(centre);
        assertEquals(FwsOrderDetatilActivity.class.getName(), started(detail));
        // Opening from the all-orders tab passes type 1001 for this unconfirmed order. The to-ship
        // tab passes 1002, and a hand-built 1004 shows no bottom buttons.
        assertEquals(1001, detail.getIntExtra("type", 0));

        FwsOrderDetatilActivity screen = start(FwsOrderDetatilActivity.class, detail);
        waitFor(() -> text(screen, R.id.tv_order_rec_name).startsWith("张三"));
        assertTrue(texts(screen.findViewById(R.id.layout_orderNumber)).contains(o.number));
        // The 2 sofas come to ¥200.0, shown with one decimal place.
        assertTrue(texts(screen.findViewById(R.id.layout_orderMoney)).contains("¥200.0"));
        assertEquals("确认订单", text(screen, R.id.bt_sure));

        click(screen, R.id.bt_sure);
        waitFor(() -> o.state == 2);
        waitFor(screen::isFinishing);
    }

    @Test
    public void shippingFromTheDetailOfAnOrderWhoseReplyHasNoProductsOpensTheShippingForm() {
        Fws.Order o = anOrder(2);
        // With no lines, the shipping form gets empty strings for code and quantity, as the
        // asserts below check.
        o.lines.clear();
        FwsOrderManageActivity centre = orderCentre(2);
        row(rows(page(centre, FwsOrderUnSendFragment.class), 1), 0).performClick();
        Intent detail = nextStarted(centre);
        assertEquals(1002, detail.getIntExtra("type", 0));

        FwsOrderDetatilActivity screen = start(FwsOrderDetatilActivity.class, detail);
        waitFor(() -> text(screen, R.id.tv_order_rec_name).startsWith("张三"));
        click(screen, R.id.bt_sure);
        Intent ship = nextStarted(screen);
        assertEquals(OrderConfirmSendCheckActivity.class.getName(), started(ship));
        assertEquals(o.number, ship.getStringExtra("orderNum"));
        assertEquals("", ship.getStringExtra("codeStr"));
        assertEquals("", ship.getStringExtra("numberStr"));
    }

    @Test
    public void aShippedOrdersDetailShowsItsCarrierAndTrackingNumber() {
        Fws.Order o = shipped();
        // The intent is built by hand with type 1004 rather than opened from a list, so only the
        // detail screen is under test.
        FwsOrderDetatilActivity screen = start(FwsOrderDetatilActivity.class, new Intent()
                .putExtra("type", 1004).putExtra("ordNumber", o.number).putExtra("ordId", o.id));
        waitFor(() -> "中通快递".equals(text(screen, R.id.tv_logistics)));
        assertEquals("单号：ZT778899", text(screen, R.id.tv_logisticsdTime));
        assertEquals(View.GONE, screen.findViewById(R.id.layout_bottom_button).getVisibility());
        assertFalse(texts(screen.findViewById(android.R.id.content)).contains("发起退单"));
        assertFalse(texts(screen.findViewById(android.R.id.content)).contains("确认订单"));
    }

    @Test
    public void trackingAShippedOrderShowsItsCarrierAndTrackingNumber() {
        shipped();
        FwsOrderManageActivity centre = orderCentre(4);
        // On the out-confirm tab, bt_delete is the button that opens parcel tracking.
        row(rows(page(centre, FwsOrderOutconfirmFragment.class), 1), 0).findViewById(R.id.bt_delete).performClick();
        LogisticsDetailsActivity parcel = start(LogisticsDetailsActivity.class, nextStarted(centre));
        waitFor(() -> "ZT778899".equals(text(parcel, R.id.tv_number)));
        assertEquals("中通快递", text(parcel, R.id.tv_company));
    }

    @Test
    public void aDoneStockOutsDetailOpensItsParcelTracking() {
        Fws.Order o = shipped();
        Fws.Record out = store.out("仓管小王", sofa, 2);
        out.orderNumber = o.number;
        // Marking the stock-out confirmed puts it on the shipped tab of the stock-out manager.
        out.confirmed = true;
        FwsOutManageActivity manager = start(FwsOutManageActivity.class, new Intent());
        row(rows(page(manager, FwsOrderShipedFragment.class), 1), 0).performClick();
        Intent detail = nextStarted(manager);
        assertEquals(1007, detail.getIntExtra("type", 0));

        FwsOrderDetatilActivity screen = start(FwsOrderDetatilActivity.class, detail);
        waitFor(() -> "中通快递".equals(text(screen, R.id.tv_logistics)));
        click(screen, R.id.layout_logistics);
        Intent parcel = nextStarted(screen);
        assertEquals(LogisticsDetailsActivity.class.getName(), started(parcel));
        // The tracking screen gets the stock-out record's id as ordId, not the order's id.
        assertEquals(out.id, parcel.getStringExtra("ordId"));
    }
}
