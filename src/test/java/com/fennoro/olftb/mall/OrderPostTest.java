/*
 * Tests the checkout page that the cart opens. checkout() opens the cart, selects every line,
 * presses the total button and returns the intent the cart started, and each test starts
 * OrderPostActivity from it. settle() presses the submit button and picks a delivery layout in the
 * pop-up, which places the order; for the first two delivery choices a pay type dialog follows.
 * The tests check the new order's state and expType, the wallet, the cart and the next activity,
 * and one test goes through the address list first because no address is saved yet.
 */
package com.fennoro.olftb.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.AddressManagerActivity;
import com.fennoro.olftb.activity.CartActivity;
import com.fennoro.olftb.activity.OrderDetailActivity;
import com.fennoro.olftb.activity.OrderPostActivity;
import com.fennoro.olftb.activity.PayResultActivity;
import com.fennoro.olftb.bean.jsonbean.RecList;
import com.fennoro.olftb.shop.ShopTest;

import org.junit.Test;

import backend.Accounts;
import backend.Shop;

/** Checkout of the mall cart: delivery choice, paying from the wallet, a short balance, pay on delivery, no address. */
public class OrderPostTest extends ShopTest {

    /** The order page as the cart opens it for everything in the cart. */
    private Intent checkout() {
        // Callers sign in and fill the cart before calling, since the cart shows what the backend
        // holds when it opens.
        CartActivity cart = start(CartActivity.class, new Intent());
        // The adapter being set shows the cart list has loaded; select_ll then selects the lines
        // before sum_btn is pressed.
        waitFor(() -> CartTest.list(cart).getAdapter() != null);
        click(cart, R.id.select_ll);
        click(cart, R.id.sum_btn);
        waitFor(() -> peekStarted(cart) != null);
        return nextStarted(cart);
    }

    /** Presses 结算 and settles with the delivery choice (layout1 送货上门, layout2 自提, layout3 运费现付). */
    static void settle(OrderPostActivity post, int delivery) {
        click(post, R.id.sure_btn);
        // The pop-up exists only after sure_btn is clicked, so it is fetched after that.
        PopupWindow sheet = popup();
        sheet.getContentView().findViewById(delivery).performClick();
        sheet.getContentView().findViewById(R.id.bt).performClick();
        idle();
    }

    @Test
    public void payingFromTheWalletPlacesAndPaysTheOrderAndShowsTheResult() {
        Accounts.User me = signIn("13800000001");
        backend.shop.address(me.id, "张三", "13900001111", "体育西路100号");
        backend.shop.putInCart(me.id, backend.shop.product("布艺沙发", 1000), 1);
        // 1500 is enough for the 1000 order and leaves 500.
        backend.shop.wallet(me.id).balance = 1500;
        OrderPostActivity post = start(OrderPostActivity.class, checkout());
        assertEquals("¥1000.0", text(post.getWindow().getDecorView(), R.id.tv_orderPost_pricetotal));
        assertTrue(text(post.getWindow().getDecorView(), R.id.tv_orderPost_recAddress).contains("体育西路100号"));

        settle(post, R.id.layout1);
        waitFor(() -> post.getSupportFragmentManager().findFragmentByTag("payTypeDialog") != null);
        payWith(post, "消费券");
        waitFor(() -> peekStarted(post) != null);

        // get(0) is the one order this test places.
        Shop.Order order = backend.shop.ordersOf(me.id).get(0);
        assertEquals(2, order.state);
        assertEquals("送货上门", order.expType);
        assertEquals(500, backend.shop.wallet(me.id).balance, 0.001);
        assertTrue(backend.shop.cartOf(me.id).isEmpty());
        Intent result = nextStarted(post);
        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        // The payType extra reads 钱包 when the wallet paid.
        assertEquals("钱包", result.getStringExtra("payType"));

        PayResultActivity done = start(PayResultActivity.class, result);
        click(done, R.id.bt_submit);
        Intent detail = nextStarted(done);
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(order.id, detail.getStringExtra("orderid"));
    }

    @Test
    public void aShortWalletLeavesTheOrderUnpaidAndSaysSo() {
        Accounts.User me = signIn("13800000001");
        backend.shop.address(me.id, "张三", "13900001111", "体育西路100号");
        backend.shop.putInCart(me.id, backend.shop.product("布艺沙发", 1000), 1);
        // 300 is short of 1000, so the order is placed but stays at state 1, the wallet keeps 300
        // and no activity starts.
        backend.shop.wallet(me.id).balance = 300;
        OrderPostActivity post = start(OrderPostActivity.class, checkout());

        settle(post, R.id.layout2);
        waitFor(() -> post.getSupportFragmentManager().findFragmentByTag("payTypeDialog") != null);
        payWith(post, "消费券");
        waitFor(() -> "余额不足".equals(toast()));

        Shop.Order order = backend.shop.ordersOf(me.id).get(0);
        assertEquals(1, order.state);
        // The layout2 choice is stored on the order as 自提.
        assertEquals("自提", order.expType);
        assertEquals(300, backend.shop.wallet(me.id).balance, 0.001);
        assertEquals(null, peekStarted(post));
    }

    @Test
    public void freightOnDeliveryConfirmsTheOrderWithoutPayingAndOpensIt() {
        Accounts.User me = signIn("13800000001");
        backend.shop.address(me.id, "张三", "13900001111", "体育西路100号");
        backend.shop.putInCart(me.id, backend.shop.product("布艺沙发", 1000), 1);
        OrderPostActivity post = start(OrderPostActivity.class, checkout());

        // layout3 needs no pay dialog: the order stays at 1, and the detail opens with the state
        // extra 10.
        settle(post, R.id.layout3);
        waitFor(() -> peekStarted(post) != null);
        Shop.Order order = backend.shop.ordersOf(me.id).get(0);
        assertEquals(1, order.state);
        assertEquals("运费现付", order.expType);
        Intent detail = nextStarted(post);
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(order.id, detail.getStringExtra("orderid"));
        assertEquals(10, detail.getIntExtra("state", 0));
    }

    @Test
    public void withoutAnAddressTheAddressListOpensAndThePickedOneIsUsed() {
        Accounts.User me = signIn("13800000001");
        backend.shop.putInCart(me.id, backend.shop.product("布艺沙发", 1000), 1);
        Intent checkout = checkout();
        // The address is saved after the cart has produced the checkout intent but before the page
        // starts; the page still reports 请完善地址信息 and opens the picker, whose list then holds this
        // address.
        Shop.Address home = backend.shop.address(me.id, "张三", "13900001111", "体育西路100号");
        OrderPostActivity post = start(OrderPostActivity.class, checkout);
        assertEquals("请完善地址信息", toast());
        Intent pick = nextStarted(post);
        assertEquals(AddressManagerActivity.class.getName(), pick.getComponent().getClassName());
        // The picker is expected to be opened with the type extra 2.
        assertEquals(2, pick.getIntExtra("type", 0));

        AddressManagerActivity list = start(AddressManagerActivity.class, pick);
        waitFor(() -> CartTest.list(list).getAdapter() != null);
        row(CartTest.list(list), 0).performClick();
        // Tapping the row returns the address as the parcelable rec, and the result is handed to
        // the checkout page by hand.
        Intent picked = shadowOf(list).getResultIntent();
        assertEquals(home.id, picked.<RecList.Rec>getParcelableExtra("rec").id);
        shadowOf(post).receiveResult(pick, Activity.RESULT_OK, picked);
        assertTrue(text(post.getWindow().getDecorView(), R.id.tv_orderPost_recAddress).contains("体育西路100号"));

        settle(post, R.id.layout3);
        waitFor(() -> !backend.shop.ordersOf(me.id).isEmpty());
        // The placed order must hold the same address object as the one the backend saved.
        assertEquals(home, backend.shop.ordersOf(me.id).get(0).rec);
    }
}
