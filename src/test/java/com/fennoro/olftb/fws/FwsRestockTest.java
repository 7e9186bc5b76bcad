/*
 * Exercises restocking against a test store. The cart screen groups the seeded cart lines by
 * brand. Ticking lines and checking out leads to the submit screen, which places a restock order
 * in store.stockOrders. The list and detail screens then act on orders built by placed(). Tests
 * check the screens' texts, the store's restock orders and cart, and the backend's recorded
 * requests. placed() needs chair set first, and pageWithState finds a list tab by its state
 * argument once its view exists.
 */
package com.fennoro.olftb.fws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.FwsCartActivity;
import com.fennoro.olftb.activity.FwsStockOrderDetatilActivity;
import com.fennoro.olftb.activity.FwsStockLogisticsInfoActivity;
import com.fennoro.olftb.activity.FwsStockOrderListActivity;
import com.fennoro.olftb.activity.FwsStockOrderSelectTimeActivity;
import com.fennoro.olftb.activity.FwsSubmitStockActivity;
import com.fennoro.olftb.fragment.FwsStockOrderListFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.HashMap;

import backend.Fws;

/** Restocking: the restock cart, placing a restock order, and the restock orders with their detail. */
public class FwsRestockTest extends FwsTest {

    private Fws.Product chair, table;

    /**
     * Seeds the chair (stock 4) and the table (stock 2) with cart quantities 3 and 1. It then
     * starts the cart and waits for its single brand group, 品牌, which holds both lines.
     */
    private FwsCartActivity cart() {
        openStore();
        chair = store.product("P003", "餐椅", 4);
        table = store.product("P001", "实木餐桌", 2);
        store.cart.put(chair.id, 3);
        store.cart.put(table.id, 1);
        FwsCartActivity cart = start(FwsCartActivity.class, new Intent());
        ListView brands = cart.findViewById(R.id.listView);
        waitFor(() -> brands.getAdapter().getCount() == 1);
        assertTrue(texts(row(brands, 0)).contains("品牌"));
        return cart;
    }

    /** Ticks "select all" as a finger does (the screen only follows ticks the user makes). */
    private static void selectAll(FwsCartActivity cart) {
        CheckBox all = cart.findViewById(R.id.ic_checkBoxAll);
        all.setPressed(true);
        all.performClick();
        all.setPressed(false);
        // idle() lets the tick's handling settle before totals are read.
        idle();
    }

    @Test
    public void checkingOutTheCartPlacesARestockOrderOfEachLineToTheStoresAddress() {
        FwsCartActivity cart = cart();
        click(cart, R.id.sum_btn);
        // Checkout with nothing ticked is refused.
        assertEquals("未选要购买的商品", toast());

        selectAll(cart);
        // ¥400.00 is 3 chairs and 1 table at 100 each; the detail tests confirm the chair price as
        // ¥200.00 for 2.
        assertEquals("¥400.00", text(cart, R.id.total_tv));
        click(cart, R.id.sum_btn);
        // The cart closes itself and starts the submit screen.
        waitFor(cart::isFinishing);
        Intent submit = nextStarted(cart);
        assertEquals(FwsSubmitStockActivity.class.getName(), started(submit));

        FwsSubmitStockActivity order = start(FwsSubmitStockActivity.class, submit);
        // The receiving name and phone come from the store's address.
        assertEquals("城东门店收货  13100000000", text(order, R.id.tv_order_rec_name));
        assertEquals("¥400.0", text(order, R.id.tv_orderPost_pricetotal));
        type(order, R.id.ed_orderPost_comments, "周五前送到");
        click(order, R.id.sure_btn);
        waitFor(() -> store.stockOrders.size() == 1);

        Fws.StockOrder placed = store.stockOrders.get(0);
        // The new order starts in state -3, the state whose tab lists it as 待审核. Its lines keep
        // the cart's chair-then-table order, and the cart is emptied.
        assertEquals(-3, placed.state);
        assertEquals("周五前送到", placed.remark);
        assertEquals(chair, placed.lines.get(0).product);
        assertEquals(3, placed.lines.get(0).number);
        assertEquals(table, placed.lines.get(1).product);
        assertEquals(1, placed.lines.get(1).number);
        assertTrue(store.cart.isEmpty());
        waitFor(order::isFinishing);
    }

    @Test
    public void untickingSelectAllDeselectsEveryLine() {
        FwsCartActivity cart = cart();
        selectAll(cart);
        assertEquals("¥400.00", text(cart, R.id.total_tv));
        // A second tick unticks every line, bringing the total back to ¥0.00 and checkout back to
        // a refusal.
        selectAll(cart);
        assertEquals("¥0.00", text(cart, R.id.total_tv));
        click(cart, R.id.sum_btn);
        assertEquals("未选要购买的商品", toast());
    }

    @Test
    public void deletingInEditModeEmptiesTheCart() {
        FwsCartActivity cart = cart();
        // tv_delete switches the bottom button to deleting the ticked lines.
        click(cart, R.id.tv_delete);
        assertEquals("删除所选", text(cart, R.id.sum_btn));
        selectAll(cart);
        click(cart, R.id.sum_btn);
        waitFor(() -> store.cart.isEmpty());
        waitFor(() -> cart.findViewById(R.id.layout_nodata).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aRestockOrderToReviewIsConfirmedFromItsTab() {
        openStore();
        chair = store.product("P003", "餐椅", 4);
        store.cart.put(chair.id, 2);
        Fws.StockOrder o = placed();
        FwsStockOrderListActivity orders = start(FwsStockOrderListActivity.class, new Intent().putExtra("currentItem", 1));
        // Finds the tab whose state argument is -3, the state a placed order is reviewed in.
        FwsStockOrderListFragment tab = pageWithState(orders, -3);
        View row = row(rows(tab, 1), 0);
        assertTrue(texts(row).contains("备货单号：" + o.number));
        assertTrue(texts(row).contains("待审核"));

        row.findViewById(R.id.bt_sure).performClick();
        // Confirming moves the order to -4 and off this tab.
        waitFor(() -> o.state == -4);
        rows(tab, 0);
    }

    @Test
    public void voidingARestockOrderFromItsDetailHidesItsButtons() {
        openStore();
        chair = store.product("P003", "餐椅", 4);
        Fws.StockOrder o = placed();
        FwsStockOrderDetatilActivity detail = start(FwsStockOrderDetatilActivity.class, new Intent()
                .putExtra("state", o.state).putExtra("ordId", o.id));
        // Waiting for the 2-chair subtotal makes sure the detail has loaded before its button is
        // used.
        waitFor(() -> text(detail, R.id.tv_ordMoney).equals("小计：¥200.00"));
        assertEquals("品牌", text(detail, R.id.tv_supName));
        assertTrue(texts(detail.findViewById(R.id.layout_orderMoney)).contains(o.number));

        // bt_delete voids the order to state -999 without sending the confirm request, and the
        // bottom buttons hide.
        click(detail, R.id.bt_delete);
        waitFor(() -> o.state == -999);
        waitFor(() -> detail.findViewById(R.id.layout_bottom_button).getVisibility() == View.GONE);
        assertFalse(backend.requests().contains("fwsApp/comfirmStockOrder"));
    }

    @Test
    public void theDetailReloadedAfterVoidingListsEachRowOnce() {
        openStore();
        chair = store.product("P003", "餐椅", 4);
        Fws.StockOrder o = placed();
        FwsStockOrderDetatilActivity detail = start(FwsStockOrderDetatilActivity.class, new Intent()
                .putExtra("state", o.state).putExtra("ordId", o.id));
        waitFor(() -> text(detail, R.id.tv_ordMoney).equals("小计：¥200.00"));
        click(detail, R.id.bt_delete);
        waitFor(() -> detail.findViewById(R.id.layout_bottom_button).getVisibility() == View.GONE);
        // After voiding, the detail reloads, and the order number must appear exactly once in the
        // reloaded rows.
        assertEquals(1, Collections.frequency(texts(detail.findViewById(R.id.layout_orderMoney)), o.number));
    }

    @Test
    public void aDeliveredRestockOrderShowsItsLogistics() {
        openStore();
        chair = store.product("P003", "餐椅", 4);
        Fws.StockOrder o = placed();
        // State -5 with a delivery type and a logistics map lets the detail show the carrier and
        // open the logistics row.
        o.state = -5;
        o.getType = "送货";
        o.logistics = new HashMap<>();
        o.logistics.put("logisticsName", "顺丰速运");
        o.logistics.put("logisticsNumber", "SF10086");
        o.logistics.put("outPerson", "李师傅");
        FwsStockOrderDetatilActivity detail = start(FwsStockOrderDetatilActivity.class, new Intent()
                .putExtra("state", o.state).putExtra("ordId", o.id));
        waitFor(() -> "顺丰速运".equals(text(detail, R.id.tv_logistics)));
        // The address shown is the store's first address, set on the order by placed().
        assertEquals("浙江省杭州市仓库路1号", text(detail, R.id.tv_order_rec_ddress));
        assertTrue(texts(detail.findViewById(R.id.layout_orderMoney)).contains("送货"));

        click(detail, R.id.layout_logistics);
        FwsStockLogisticsInfoActivity info = start(FwsStockLogisticsInfoActivity.class, nextStarted(detail));
        waitFor(() -> "SF10086".equals(text(info, R.id.tv_outExpNumber)));
        assertEquals("李师傅", text(info, R.id.tv_outPerson));
    }

    @Test
    public void theDateFilterKeepsTheRestockOrdersOfTheChosenDays() {
        openStore();
        chair = store.product("P003", "餐椅", 4);
        Fws.StockOrder today = placed();
        // A second order is backdated 3 days (259,200,000 ms), so the filter has one to drop.
        placed().created -= 3 * 24 * 3600 * 1000L;
        FwsStockOrderListActivity orders = start(FwsStockOrderListActivity.class, new Intent());
        FwsStockOrderListFragment all = pageWithState(orders, 0);
        rows(all, 2);

        click(orders, R.id.iv_time);
        // The date picker is started for a result, and its result is handed back by hand below.
        ShadowActivity.IntentForResult picking = shadowOf(orders).getNextStartedActivityForResult();
        FwsStockOrderSelectTimeActivity days = start(FwsStockOrderSelectTimeActivity.class, picking.intent);
        // Tapping the begin and end fields as they stand gives a range that keeps today's order
        // and drops the 3-day-old one.
        click(days, R.id.tv_Begin);
        click(days, R.id.tv_end);
        click(days, R.id.tv_submit);
        shadowOf(orders).receiveResult(picking.intent, shadowOf(days).getResultCode(), shadowOf(days).getResultIntent());
        assertTrue(texts(row(rows(all, 1), 0)).contains("备货单号：" + today.number));
    }

    /** A restock order as checking out the cart leaves it (to review). */
    private Fws.StockOrder placed() {
        // Needs chair set first. Ids run 600, 601 and so on from the count already stored, and the
        // number joins B, the store id and that id.
        Fws.StockOrder o = new Fws.StockOrder();
        o.id = String.valueOf(600 + store.stockOrders.size());
        o.number = "B" + store.id + o.id;
        o.remark = "";
        o.rec = store.addresses.get(0);
        o.lines.add(new Fws.Line(chair, 2));
        store.stockOrders.add(o);
        return o;
    }

    private static FwsStockOrderListFragment pageWithState(FwsStockOrderListActivity a, int state) {
        // A one-slot array, since the lambda can only write captured state through an effectively
        // final reference. Each poll scans the fragments for one with a view and the wanted state
        // argument, keeping the last match.
        final FwsStockOrderListFragment[] found = new FwsStockOrderListFragment[1];
        waitFor(() -> {
            for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
                if (f instanceof FwsStockOrderListFragment && f.getView() != null
                        && f.getArguments().getInt("state") == state) {
                    found[0] = (FwsStockOrderListFragment) f;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
