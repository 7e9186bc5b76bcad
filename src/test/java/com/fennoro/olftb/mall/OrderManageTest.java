/*
 * Drives OrderDetailActivity and the comment screens against the backend, with one order per test
 * built by order(). order() signs in and saves an address on its first call only, then adds a
 * single-product order in the given state. Each test opens the detail with the order id, sometimes
 * adding type and state extras, waits for the button label that matches the state, clicks it and
 * checks the backend order, the wallet and the toast. Confirmations go through confirmSheet() and
 * pay choices through payWith() with a label. The last test walks from the detail through the
 * product list to the comment form and back.
 */
package com.fennoro.olftb.mall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.LogisticsDetailsActivity;
import com.fennoro.olftb.activity.OrderCommentActivity;
import com.fennoro.olftb.activity.OrderCommentDetailActivity;
import com.fennoro.olftb.activity.OrderDetailActivity;
import com.fennoro.olftb.shop.ShopTest;

import org.junit.Test;

import backend.Accounts;
import backend.Shop;

/** My mall orders: the order detail (paying, cancelling, confirming receipt) and reviews. */
public class OrderManageTest extends ShopTest {

    private Accounts.User me;

    private Shop.Order order(int state, String name, double price) {
        // The null check lets one test call order() twice, as the finished-and-cancelled test
        // does, with both orders sharing the same user and address.
        if (me == null) {
            me = signIn("13800000001");
            backend.shop.address(me.id, "张三", "13900001111", "体育西路100号");
        }
        return backend.shop.order(me.id, state, backend.shop.putInCart(me.id, backend.shop.product(name, price), 1));
    }

    @Test
    public void theDetailOfAnUnpaidOrderPaysFromTheWallet() {
        Shop.Order unpaid = order(1, "布艺沙发", 1000);
        // The balance equals the 1000 total, so paying leaves exactly 0, the edge case of just
        // enough money.
        backend.shop.wallet(me.id).balance = 1000;
        OrderDetailActivity detail = start(OrderDetailActivity.class, new Intent().putExtra("orderid", unpaid.id));
        waitFor(() -> "去付款".equals(text(detail.getWindow().getDecorView(), R.id.bt_submit)));
        // This screen prints the total with the full-width ￥ sign, while tv_totalMoney on finished
        // and cancelled orders uses ¥.
        assertEquals("￥1000.0", text(detail.getWindow().getDecorView(), R.id.tv_pricetotal));

        click(detail, R.id.bt_submit);
        // payWith() needs the payTypeDialog fragment present, so the test waits for it after the
        // click.
        waitFor(() -> detail.getSupportFragmentManager().findFragmentByTag("payTypeDialog") != null);
        payWith(detail, "消费券");
        waitFor(() -> unpaid.state == 2);
        // 1000 - 1000 leaves the wallet at 0 once the order has moved from state 1 to 2.
        assertEquals(0, backend.shop.wallet(me.id).balance, 0.001);
        waitFor(() -> "付款成功".equals(toast()));
    }

    @Test
    public void theDetailOfAShippedOrderConfirmsReceipt() {
        Shop.Order shipped = order(3, "布艺沙发", 1000);
        OrderDetailActivity detail = start(OrderDetailActivity.class,
                new Intent().putExtra("orderid", shipped.id).putExtra("type", 1).putExtra("state", 3));
        waitFor(() -> "确认收货".equals(text(detail.getWindow().getDecorView(), R.id.bt_submit)));
        click(detail, R.id.bt_submit);
        confirmSheet();
        // Confirming receipt closes the detail, so isFinishing is the signal before checking state
        // 4.
        waitFor(detail::isFinishing);
        assertEquals(4, shipped.state);
    }

    @Test
    public void theLogisticsOfAShippedOrderShowWhatItsSupplierShippedWith() {
        Shop.Order shipped = order(3, "布艺沙发", 1000);
        // The entry is keyed by the supplier code sup1 and holds the company, then the tracking
        // number, which the logistics screen shows as tv_company and tv_number.
        shipped.shipments.put("sup1", new String[]{"顺丰速运", "SF2002"});
        OrderDetailActivity detail = start(OrderDetailActivity.class,
                new Intent().putExtra("orderid", shipped.id).putExtra("type", 1).putExtra("state", 3));
        waitFor(() -> "查看物流".equals(text(detail.getWindow().getDecorView(), R.id.bt_cancel)));
        click(detail, R.id.bt_cancel);
        LogisticsDetailsActivity parcel = start(LogisticsDetailsActivity.class, nextStarted(detail));
        // The tracking number is waited on because the logistics screen fills in after it starts.
        waitFor(() -> "SF2002".equals(text(parcel, R.id.tv_number)));
        assertEquals("顺丰速运", text(parcel, R.id.tv_company));
    }

    @Test
    public void cancellingAnUnpaidOrderFromTheDetailCancelsIt() {
        Shop.Order unpaid = order(1, "布艺沙发", 1000);
        OrderDetailActivity detail = start(OrderDetailActivity.class, new Intent().putExtra("orderid", unpaid.id));
        waitFor(() -> "取消订单".equals(text(detail.getWindow().getDecorView(), R.id.bt_cancel)));
        click(detail, R.id.bt_cancel);
        confirmSheet();
        waitFor(detail::isFinishing);
        assertEquals(6, unpaid.state);
        // The toast is read only after the detail finishes, with no wait of its own.
        assertEquals("订单已取消", toast());
    }

    @Test
    public void anOrderLeftUnpaidAtAlipayIsStillCancelledFromTheDetail() {
        Shop.Order unpaid = order(1, "布艺沙发", 1000);
        OrderDetailActivity detail = start(OrderDetailActivity.class, new Intent().putExtra("orderid", unpaid.id));
        waitFor(() -> "去付款".equals(text(detail.getWindow().getDecorView(), R.id.bt_submit)));
        click(detail, R.id.bt_submit);
        waitFor(() -> detail.getSupportFragmentManager().findFragmentByTag("payTypeDialog") != null);
        // Alipay cannot complete here, so a failure toast comes back with the order still unpaid,
        // and the cancel button must still work afterwards.
        payWith(detail, "支付宝");
        waitFor(() -> "支付失败".equals(toast()));
        click(detail, R.id.bt_cancel);
        confirmSheet();
        waitFor(detail::isFinishing);
        assertEquals(6, unpaid.state);
    }

    @Test
    public void theDetailOfAFinishedOrACancelledOrderShowsWithoutTheTimesItsReplyLeavesOut() {
        Shop.Order done = order(4, "布艺沙发", 1000);
        OrderDetailActivity finished = start(OrderDetailActivity.class,
                new Intent().putExtra("orderid", done.id).putExtra("type", 1).putExtra("state", 4));
        waitFor(() -> "¥1000.0".equals(text(finished.getWindow().getDecorView(), R.id.tv_totalMoney)));
        assertEquals("去评价", text(finished.getWindow().getDecorView(), R.id.bt_submit));
        // The pay and finish times are expected blank, because the backend reply for this order
        // leaves them out and the screen must still show it.
        assertEquals("", text(finished.getWindow().getDecorView(), R.id.tv_order_payTime));
        assertEquals("", text(finished.getWindow().getDecorView(), R.id.tv_order_finishTime));

        Shop.Order cancelled = order(6, "布艺沙发", 1000);
        OrderDetailActivity detail = start(OrderDetailActivity.class,
                new Intent().putExtra("orderid", cancelled.id).putExtra("state", 5));
        waitFor(() -> "¥1000.0".equals(text(detail.getWindow().getDecorView(), R.id.tv_totalMoney)));
        assertEquals("订单已取消", text(detail.getWindow().getDecorView(), R.id.order_success));
        assertEquals("", text(detail.getWindow().getDecorView(), R.id.tv_order_cancelTime));
    }

    @Test
    public void aFinishedOrderIsReviewedProductByProduct() {
        Shop.Order done = order(4, "布艺沙发", 1000);
        OrderDetailActivity detail = start(OrderDetailActivity.class, new Intent().putExtra("orderid", done.id));
        waitFor(() -> "去评价".equals(text(detail.getWindow().getDecorView(), R.id.bt_submit)));
        click(detail, R.id.bt_submit);
        Intent toComment = nextStarted(detail);
        assertEquals(OrderCommentActivity.class.getName(), toComment.getComponent().getClassName());

        OrderCommentActivity products = start(OrderCommentActivity.class, toComment);
        ListView list = products.findViewById(R.id.list_order);
        // One order line gives one row, and its bt_submit opens the comment form for that product.
        waitFor(() -> count(list) == 1);
        clickIn(row(list, 0), R.id.bt_submit);
        Intent write = nextStarted(products);
        assertEquals(OrderCommentDetailActivity.class.getName(), write.getComponent().getClassName());

        OrderCommentDetailActivity form = start(OrderCommentDetailActivity.class, write);
        quiet();
        // Submitting with nothing written is refused with a toast, and the form stays open.
        click(form, R.id.bt_sure);
        assertEquals("请写点什么", toast());
        click(form, R.id.comment_star5);
        type(form, R.id.comment_content_et, "质量很好");
        click(form, R.id.bt_sure);
        waitFor(form::isFinishing);
        // A stored comment takes the form productId:stars:text, so five stars and the typed text
        // give the id followed by :5:质量很好.
        assertEquals(done.lines.get(0).product.id + ":5:质量很好", done.reviews.get(0));

        // The form's result intent is handed to the product list as RESULT_OK, after which that
        // row's bt_yijingjia must become visible.
        shadowOf(products).receiveResult(write, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        waitFor(() -> row(list, 0).findViewById(R.id.bt_yijingjia).getVisibility() == android.view.View.VISIBLE);
    }
}
