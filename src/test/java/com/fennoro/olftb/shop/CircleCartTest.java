/*
 * Drives the circle shop's cart screen under Robolectric against the backend model, checking both
 * what the screen shows and what the backend records. The setup creates a circle owned by another
 * account, signs the buyer in and puts two of one goods in the buyer's cart, so the cart opens
 * with one line unless a test adds more. The shopCart helpers open the cart and wait until the
 * list holds the expected number of lines. checkoutOfTheLine builds on them: it chooses the single
 * line, settles it and opens the checkout for the given address. Tests then click through
 * choosing, totals, deletion and balance payment.
 */
package com.fennoro.olftb.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.InterestCirclePostOrderActivity;
import com.fennoro.olftb.activity.InterestCircleShopMainActivity;
import com.fennoro.olftb.activity.samecity.AddressOfSameCityActivty;

import org.junit.Before;
import org.junit.Test;

import backend.Accounts;
import backend.Circles;
import backend.ShopCircle;

/** The cart of a circle shop: choosing lines, the total, deleting, settling and paying the order from the balance. */
public class CircleCartTest extends ShopTest {

    private Accounts.User me;
    private Circles.Circle circle;

    @Before
    public void cart() {
        // The circle belongs to a different account than the buyer signed in below, so the buyer
        // is never buying their own goods.
        circle = backend.circles.create(backend.accounts.user("13800000009"), "家居圈");
        me = signIn("13800000001");
        // Two of a goods priced 200 with stock 10. This is the line every test starts with, shown
        // as row 0.
        backend.shop.circle.putInCart(me, backend.shop.circle.goods(circle, "餐椅", 200, 10), 2);
    }

    private InterestCircleShopMainActivity shopCart() {
        return shopCart(1);
    }

    private InterestCircleShopMainActivity shopCart(int lines) {
        InterestCircleShopMainActivity shop = start(InterestCircleShopMainActivity.class,
                new Intent().putExtra("groupId", circle.id).putExtra("name", "家居圈").putExtra("pos", 1));
        // The cart loads after the activity starts, so this waits for the adapter to reach the
        // expected count. A test that adds a second line must pass 2 to match the loaded list.
        waitFor(() -> rows(shop).getAdapter().getItemCount() == lines);
        quiet();
        return shop;
    }

    /** The checkout of the cart's one line, chosen and settled. */
    private InterestCirclePostOrderActivity checkoutOfTheLine() {
        InterestCircleShopMainActivity shop = shopCart();
        clickIn(row(rows(shop), 0), R.id.tvChoose);
        click(shop, R.id.tvSettlement);
        // Settling starts the checkout asynchronously, so this waits until a started intent is
        // there before taking it.
        waitFor(() -> peekStarted(shop) != null);
        return checkout(nextStarted(shop), "体育西路100号");
    }

    private static RecyclerView rows(InterestCircleShopMainActivity shop) {
        return shop.findViewById(R.id.rvData);
    }

    @Test
    public void settlingTheChosenLinesOpensTheCheckoutThatPaysFromTheBalance() {
        backend.shop.address(me.id, "张三", "13900001111", "体育西路100号");
        backend.shop.wallet(me.id).balance = 1000;
        backend.shop.circle.putInCart(me, backend.shop.circle.goods(circle, "餐桌", 300, 5), 1);
        InterestCircleShopMainActivity shop = shopCart(2);
        View line = row(rows(shop), 0);
        assertEquals("餐椅", text(line, R.id.tvProName));
        clickIn(line, R.id.tvChoose);
        // Raising row 0 from 2 to 3 gives 3 × 200 = 600 for the chosen line. Choosing the second
        // line below adds 300, for 900.
        clickIn(row(rows(shop), 0), R.id.tvAdd);
        assertEquals("¥600.0", text(shop.getWindow().getDecorView(), R.id.tvPrice));
        clickIn(row(rows(shop), 1), R.id.tvChoose);
        assertEquals("¥900.0", text(shop.getWindow().getDecorView(), R.id.tvPrice));

        click(shop, R.id.tvSettlement);
        waitFor(() -> peekStarted(shop) != null);
        Intent checkout = nextStarted(shop);
        assertEquals(InterestCirclePostOrderActivity.class.getName(), checkout.getComponent().getClassName());
        // Settling has already emptied the backend cart, before any payment is made.
        assertTrue(backend.shop.circle.cartOf(me).isEmpty());

        InterestCirclePostOrderActivity post = checkout(checkout, "体育西路100号");
        assertEquals("¥900.0", text(post.getWindow().getDecorView(), R.id.tvOrderPrice));
        // The balance of 1000 pays the 900 order, leaving the 100 checked at the end.
        payFromBalance(post);
        waitFor(() -> "支付成功".equals(toast()));
        ShopCircle.Order paid = backend.shop.circle.ordersOf(me).get(0);
        assertEquals(1, paid.isPay);
        // Row 0's raised count of 3 reached the order, and the order's lines keep the cart's
        // order.
        assertEquals(3, paid.lines.get(0).count);
        assertEquals("餐桌", paid.lines.get(1).goods.name);
        assertEquals(100, backend.shop.wallet(me.id).balance, 0.001);
    }

    @Test
    public void aShortBalanceLeavesTheOrderUnpaid() {
        backend.shop.address(me.id, "张三", "13900001111", "体育西路100号");
        backend.shop.wallet(me.id).balance = 100;
        // The single line costs 2 × 200 = 400, above the balance of 100. Payment fails, and
        // neither the order's paid flag nor the balance changes.
        payFromBalance(checkoutOfTheLine());
        waitFor(() -> "余额不足".equals(toast()));
        assertEquals(0, backend.shop.circle.ordersOf(me).get(0).isPay);
        assertEquals(100, backend.shop.wallet(me.id).balance, 0.001);
    }

    @Test
    public void theCheckoutSwitchesToAnotherAddress() {
        backend.shop.address(me.id, "张三", "13900001111", "体育西路100号");
        backend.shop.address(me.id, "李四", "13900002222", "中山大道200号");
        InterestCirclePostOrderActivity post = checkoutOfTheLine();
        click(post, R.id.tvReText);
        Intent pick = nextStarted(post);
        AddressOfSameCityActivty addresses = start(AddressOfSameCityActivty.class, pick);
        RecyclerView list = addresses.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        row(list, 1).performClick();
        // The picker result is handed back to the checkout by hand. It passes the intent the
        // checkout started with and the result the address list set when row 1 was clicked.
        shadowOf(post).receiveResult(pick, Activity.RESULT_OK, shadowOf(addresses).getResultIntent());
        assertTrue(text(post.getWindow().getDecorView(), R.id.tvReText).contains("李四 13900002222"));
    }

    @Test
    public void nothingChosenIsNotSettledAndTheChosenLinesAreDeleted() {
        backend.shop.circle.putInCart(me, backend.shop.circle.goods(circle, "餐桌", 300, 5), 1);
        InterestCircleShopMainActivity shop = shopCart(2);
        // With no line chosen, settling only toasts and starts nothing.
        click(shop, R.id.tvSettlement);
        assertEquals("请选择要结算的商品", toast());
        clickIn(row(rows(shop), 0), R.id.tvChoose);
        clickIn(row(rows(shop), 1), R.id.tvChoose);
        // Both lines are chosen, so the delete empties the backend cart and the empty-state view
        // appears.
        click(shop, R.id.ivDel);
        waitFor(() -> "删除成功".equals(toast()));
        assertTrue(backend.shop.circle.cartOf(me).isEmpty());
        waitFor(() -> shop.findViewById(R.id.llNoData).getVisibility() == View.VISIBLE);
    }

    @Test
    public void afterADeleteTheTotalCountsNoLineOfTheReloadedCart() {
        backend.shop.circle.putInCart(me, backend.shop.circle.goods(circle, "餐桌", 300, 5), 1);
        InterestCircleShopMainActivity shop = shopCart(2);
        clickIn(row(rows(shop), 0), R.id.tvChoose);
        click(shop, R.id.ivDel);
        waitFor(() -> "删除成功".equals(toast()));
        waitFor(() -> rows(shop).getAdapter().getItemCount() == 1);
        // Only row 0 was chosen and deleted. The reloaded remaining row is not chosen, so the
        // total is back to zero and the delete icon is hidden.
        assertEquals("¥0.0", text(shop.getWindow().getDecorView(), R.id.tvPrice));
        assertEquals(View.GONE, shop.findViewById(R.id.ivDel).getVisibility());
    }
}
