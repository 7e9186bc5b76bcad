/*
 * Exercises the mall order lists of the order manager and of the search result screen. order()
 * signs in, saves an address and turns one sofa priced 1000 into an order in the given state.
 * page() waits until the list whose adapter has the given class shows one row, settles the UI with
 * quiet() and fetches the list again. press() opens the manager, switches tab, checks the row's
 * main button label and clicks it. Tests assert on toasts, on the order state and wallet balances
 * held by the backend, and on the activity started next.
 */
package com.fennoro.olftb.mall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.OrderCommentDetailActivity;
import com.fennoro.olftb.activity.OrderDetailActivity;
import com.fennoro.olftb.activity.OrderMangerActivity;
import com.fennoro.olftb.activity.OrderSearchResultActivity;
import com.fennoro.olftb.adapter.OrderSearchResultListAdapter2;
import com.fennoro.olftb.adapter.OverOrderListAdapter2;
import com.fennoro.olftb.adapter.PayedOrderListAdapter2;
import com.fennoro.olftb.adapter.UnpayOrderListAdapter2;
import com.fennoro.olftb.shop.ShopTest;
import com.fennoro.olftb.view.pulltorefresh.PullToRefreshListView;

import org.junit.Test;

import backend.Accounts;
import backend.Shop;

/**
 * My mall orders, page by page: paying or cancelling from the unpaid page, confirming receipt from the paid page, reviewing
 * from the finished page.
 */
public class OrderListTest extends ShopTest {

    /**
     * Set by order(), so tests call order() before reading me for wallet lookups.
     */
    private Accounts.User me;

    private Shop.Order order(int state) {
        me = signIn("13800000001");
        backend.shop.address(me.id, "张三", "13900001111", "体育西路100号");
        // One product at 1000, put in the cart once, gives an order total of 1000, which the pay
        // sheet shows as 支付金额1000.0元.
        return backend.shop.order(me.id, state, backend.shop.putInCart(me.id, backend.shop.product("布艺沙发", 1000), 1));
    }

    /** The page whose list has an adapter of the type, once it shows the order. */
    private ListView page(OrderMangerActivity a, Class<?> adapterType) {
        // One row is expected because order() makes a single order per test.
        waitFor(() -> count(listOf(a, adapterType)) == 1);
        quiet();
        // The list is looked up again after quiet() rather than kept from the wait, so the
        // returned view is the one present once the page has settled.
        return listOf(a, adapterType);
    }

    private ListView unpaidPage(OrderMangerActivity a) {
        return page(a, UnpayOrderListAdapter2.class);
    }

    /** My orders opened on the tab, whose list shows the order with the button that reads the label; it presses it. */
    private ListView press(int tab, Class<?> adapterType, String label) {
        OrderMangerActivity a = start(OrderMangerActivity.class, new Intent());
        // The tab argument is the id of a tab view, as callers pass R.id.payed_rl or R.id.over_rl.
        click(a, tab);
        ListView list = page(a, adapterType);
        // Checking the label before clicking makes a wrong tab or order state fail here with a
        // clear mismatch instead of at a later step.
        assertEquals(label, text(row(list, 0), R.id.sure_tv));
        clickIn(row(list, 0), R.id.sure_tv);
        return list;
    }

    @Test
    public void theUnpaidPagePaysAnOrderFromTheWalletAndOpensIt() {
        Shop.Order unpaid = order(1);
        backend.shop.wallet(me.id).balance = 1200;
        // currentItem 1 opens the manager on the page whose list uses UnpayOrderListAdapter2.
        OrderMangerActivity a = start(OrderMangerActivity.class, new Intent().putExtra("currentItem", 1));
        clickIn(row(unpaidPage(a), 0), R.id.sure_tv);
        waitFor(() -> popup() != null && popup().isShowing());
        PopupWindow sheet = popup();
        // The pay pop-up must be showing before its total and pay button are read.
        assertEquals("支付金额1000.0元", text(sheet.getContentView(), R.id.tv_total));
        clickIn(sheet.getContentView(), R.id.bt);
        waitFor(() -> "付款成功".equals(toast()));
        // Paying moves the order from state 1 to 2, and 1200 - 1000 leaves 200 in the wallet.
        assertEquals(2, unpaid.state);
        assertEquals(200, backend.shop.wallet(me.id).balance, 0.001);
        Intent detail = nextStarted(a);
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(unpaid.id, detail.getStringExtra("orderid"));
    }

    @Test
    public void aDistributorPaysAnOrderFromTheDistributorAccountItPicked() {
        Shop.Order unpaid = order(1);
        // Both the order and the wallet are marked before the screen opens; tv_fxs then picks the
        // distributor account, so 1500 - 1000 leaves 500 there while balance stays at 1200.
        unpaid.isDistribution = 1;
        Shop.Wallet wallet = backend.shop.wallet(me.id);
        wallet.isFxs = 1;
        wallet.fxsBalance = 1500;
        wallet.balance = 1200;
        OrderMangerActivity a = start(OrderMangerActivity.class, new Intent().putExtra("currentItem", 1));
        clickIn(row(unpaidPage(a), 0), R.id.sure_tv);
        waitFor(() -> popup() != null && popup().isShowing());
        PopupWindow sheet = popup();
        clickIn(sheet.getContentView(), R.id.tv_fxs);
        clickIn(sheet.getContentView(), R.id.bt);
        waitFor(() -> "付款成功".equals(toast()));
        assertEquals(2, unpaid.state);
        assertEquals(500, wallet.fxsBalance, 0.001);
        assertEquals(1200, wallet.balance, 0.001);
    }

    @Test
    public void aShortWalletIsRefusedBeforeAskingTheServer() {
        Shop.Order unpaid = order(1);
        // 10 is below the 1000 total, so the payment has to be refused on the client side.
        backend.shop.wallet(me.id).balance = 10;
        OrderMangerActivity a = start(OrderMangerActivity.class, new Intent().putExtra("currentItem", 1));
        clickIn(row(unpaidPage(a), 0), R.id.sure_tv);
        waitFor(() -> popup() != null && popup().isShowing());
        clickIn(popup().getContentView(), R.id.bt);
        // The toast is read without waiting, so the refusal must show straight after the click;
        // the state stays 1 and app/payOrderByWallet does not appear among the backend's requests.
        assertEquals("消费券余额不足,请充值", toast());
        assertEquals(1, unpaid.state);
        assertEquals(false, backend.requests().contains("app/payOrderByWallet"));
    }

    @Test
    public void cancellingFromTheUnpaidPageCancelsTheOrderAndDropsTheRow() {
        Shop.Order unpaid = order(1);
        OrderMangerActivity a = start(OrderMangerActivity.class, new Intent().putExtra("currentItem", 1));
        ListView list = unpaidPage(a);
        assertEquals("取消订单", text(row(list, 0), R.id.delete_tv));
        // An unpaid row is expected to hide its tv_logistics view.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.tv_logistics).getVisibility());
        clickIn(row(list, 0), R.id.delete_tv);
        // Cancelling asks for confirmation first, and confirmSheet() accepts it.
        confirmSheet();
        waitFor(() -> "订单已取消".equals(toast()));
        // The cancelled order reaches state 6 and its row leaves the list, so the count drops from
        // 1 to 0.
        assertEquals(6, unpaid.state);
        assertEquals(0, count(list));
    }

    @Test
    public void aSearchedUnpaidOrderIsCancelledFromItsRow() {
        Shop.Order unpaid = order(1);
        // The keyword 沙发 is part of the product name 布艺沙发, so the search finds the one order.
        OrderSearchResultActivity a = start(OrderSearchResultActivity.class, new Intent().putExtra("keyWord", "沙发"));
        waitFor(() -> count(listOf(a, OrderSearchResultListAdapter2.class)) == 1);
        quiet();
        ListView list = listOf(a, OrderSearchResultListAdapter2.class);
        assertEquals("取消订单", text(row(list, 0), R.id.delete_tv));
        clickIn(row(list, 0), R.id.delete_tv);
        confirmSheet();
        waitFor(() -> "订单已取消".equals(toast()));
        assertEquals(6, unpaid.state);
    }

    @Test
    public void thePaidTabConfirmsReceiptOfAShippedOrder() {
        Shop.Order shipped = order(3);
        ListView list = press(R.id.payed_rl, PayedOrderListAdapter2.class, "确定收货");
        confirmSheet();
        // Confirming receipt moves the shipped order from 3 to 4; the row leaving the paid tab is
        // waited on separately, since the list reloads after the backend change.
        waitFor(() -> shipped.state == 4);
        waitFor(() -> count(list) == 0);
    }

    @Test
    public void thePaidTabStillLoadsItsSecondPageAfterARefresh() {
        order(2);
        // order(2) plus 15 more gives 16 paid orders; the first load shows 15, so the 16th arrives
        // only with the next page.
        for (int i = 0; i < 15; i++) {
            backend.shop.order(me.id, 2, backend.shop.putInCart(me.id, backend.shop.product("布艺沙发", 1000), 1));
        }
        OrderMangerActivity a = start(OrderMangerActivity.class, new Intent().putExtra("currentItem", 2));
        waitFor(() -> count(listOf(a, PayedOrderListAdapter2.class)) == 15);
        quiet();
        ListView list = listOf(a, PayedOrderListAdapter2.class);
        // The ListView is cast through two parents to the pull-to-refresh wrapper, which assumes
        // that view nesting in the layout.
        PullToRefreshListView pull = (PullToRefreshListView) list.getParent().getParent();
        // Laying out the list and reporting an idle scroll state stands for reaching the bottom,
        // which loads the next page and brings the count from 15 to 16.
        layout(list);
        pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> count(list) == 16);
        // A pull refresh reloads from the start, dropping the count back to 15; the same scroll
        // afterwards must again fetch the 16th row.
        pull.doPullRefreshing(true, 0);
        waitFor(() -> count(list) == 15);
        quiet();
        layout(list);
        pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> count(list) == 16);
    }

    @Test
    public void theFinishedTabOffersAReviewOfAFinishedOrder() {
        Shop.Order done = order(4);
        ListView list = press(R.id.over_rl, OverOrderListAdapter2.class, "去评价");
        // The comment screen is started for result, so its intent is read with
        // getNextStartedActivityForResult from the list's activity rather than with nextStarted.
        Intent review = shadowOf((Activity) list.getContext()).getNextStartedActivityForResult().intent;
        assertEquals(OrderCommentDetailActivity.class.getName(), review.getComponent().getClassName());
        assertEquals(done.id, review.getStringExtra("orderid"));
    }
}
