/*
 * Tests the mall cart against the test backend: adding from the product page, the grouped cart
 * list, the selection total, checkout and deletion. It covers both CartActivity and MainActivity's
 * cart tab. The cart ListView has one row per supplier group, and each group's products are child
 * views of that row's cart_list_ll, which product() reaches by group and index. Products with no
 * supCode set share a supplier and fall into one group, while a sup2 lamp opens a second group.
 * Checkout is judged by the OrderPostActivity intent it starts and its extras, and by whether the
 * backend saw a getCartOrderBySupNew request.
 */
package com.fennoro.olftb.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fennoro.olftb.MainActivity;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.CartActivity;
import com.fennoro.olftb.activity.OrderPostActivity;
import com.fennoro.olftb.activity.ShopInfoActivity;
import com.fennoro.olftb.shop.ShopTest;

import org.junit.Test;

import backend.Accounts;
import backend.Shop;

/** The product page's add-to-cart, and the cart (its screen and its tab): per-supplier lists, selection totals, checkout, delete. */
public class CartTest extends ShopTest {

    static ListView list(Activity a) {
        // Finds the ListView that holds the supplier groups.
        return find(a.getWindow().getDecorView(), ListView.class);
    }

    /** The product row of the cart's supplier group. */
    static View product(CartActivity cart, int group, int index) {
        // group picks the supplier row and index the product inside it; getChildAt gives null for
        // an index past the last child.
        return ((ViewGroup) row(list(cart), group).findViewById(R.id.cart_list_ll)).getChildAt(index);
    }

    @Test
    public void theProductPageShowsTheProductAndAddsItToTheCart() {
        Accounts.User me = signIn("13800000001");
        Shop.Product sofa = backend.shop.product("布艺沙发", 1299);
        ShopInfoActivity page = start(ShopInfoActivity.class, new Intent().putExtra("proid", sofa.id));
        // The page loads the product named by the proid extra, and the price is shown as a decimal
        // with one place.
        waitFor(() -> "布艺沙发".equals(text(page.getWindow().getDecorView(), R.id.product_name)));
        assertEquals("¥1299.0", text(page.getWindow().getDecorView(), R.id.product_money));

        click(page, R.id.tv_add_cart);
        waitFor(() -> "已加入购物车".equals(toast()));
        // A second add for the same product raises that line's number to 2 rather than adding a
        // line.
        click(page, R.id.tv_add_cart);
        waitFor(() -> backend.shop.cartOf(me.id).get(0).number == 2);
        assertEquals(1, backend.shop.cartOf(me.id).size());

        click(page, R.id.tv_cart);
        // tv_cart opens CartActivity.
        assertEquals(CartActivity.class.getName(), nextStarted(page).getComponent().getClassName());
    }

    @Test
    public void selectingAllTotalsTheCartAndCheckoutOpensTheOrderPage() {
        Accounts.User me = signIn("13800000001");
        Shop.CartLine sofa = backend.shop.putInCart(me.id, backend.shop.product("布艺沙发", 1000), 1);
        Shop.Product lamp = backend.shop.product("台灯", 50);
        lamp.supCode = "sup2";
        lamp.supName = "灯饰馆";
        Shop.CartLine lamps = backend.shop.putInCart(me.id, lamp, 2);
        CartActivity cart = start(CartActivity.class, new Intent());
        waitFor(() -> count(list(cart)) == 2);
        // The sup2 lamp opens the second group, which shows its supplier name and no grouping
        // error.
        assertTrue(texts(row(list(cart), 1)).contains("灯饰馆"));
        assertFalse(texts(row(list(cart), 1)).contains("商品分组有误"));

        click(cart, R.id.select_ll);
        // select_ll ticks every line: 1000 × 1 + 50 × 2 = 1100.
        assertEquals("¥1100.0", text(cart.getWindow().getDecorView(), R.id.total_tv));
        clickIn(product(cart, 1, 0), R.id.circle_ll);
        // Unticking the lamp line drops its 100, leaving 1000; the next click ticks it again
        // before checkout.
        assertEquals("¥1000.0", text(cart.getWindow().getDecorView(), R.id.total_tv));
        clickIn(product(cart, 1, 0), R.id.circle_ll);

        click(cart, R.id.sum_btn);
        // Checkout sends a request first, so the started activity has to be waited for.
        waitFor(() -> peekStarted(cart) != null);
        Intent next = nextStarted(cart);
        assertEquals(OrderPostActivity.class.getName(), next.getComponent().getClassName());
        // Both the id and number extras list the lines in group order, each followed by a comma,
        // and the result extra names the lamp.
        assertEquals(sofa.id + "," + lamps.id + ",", next.getStringExtra("cartids"));
        assertEquals("1,2,", next.getStringExtra("numbers"));
        assertTrue(next.getBooleanExtra("isGotoBuy", false));
        assertTrue(next.getStringExtra("result").contains("台灯"));
    }

    @Test
    public void clearingTheQuantityOfAnUnselectedProductKeepsTheTotal() {
        Accounts.User me = signIn("13800000001");
        backend.shop.putInCart(me.id, backend.shop.product("布艺沙发", 1000), 1);
        Shop.Product lamp = backend.shop.product("台灯", 50);
        lamp.supCode = "sup2";
        backend.shop.putInCart(me.id, lamp, 2);
        CartActivity cart = start(CartActivity.class, new Intent());
        waitFor(() -> count(list(cart)) == 2);

        clickIn(product(cart, 0, 0), R.id.circle_ll);
        // Only the sofa group's line is ticked, so the total is its 1000.
        assertEquals("¥1000.0", text(cart.getWindow().getDecorView(), R.id.total_tv));
        ((TextView) product(cart, 1, 0).findViewById(R.id.product_number)).setText("");
        assertEquals("¥1000.0", text(cart.getWindow().getDecorView(), R.id.total_tv));
    }

    @Test
    public void checkoutWithNothingSelectedAsksNothingAndAStockShortageIsShown() {
        Accounts.User me = signIn("13800000001");
        Shop.Product sofa = backend.shop.product("布艺沙发", 1000);
        // Stock of 1 against a cart quantity of 3 makes the later checkout fail.
        sofa.stock = 1;
        backend.shop.putInCart(me.id, sofa, 3);
        CartActivity cart = start(CartActivity.class, new Intent());
        waitFor(() -> count(list(cart)) == 1);

        click(cart, R.id.sum_btn);
        // With nothing ticked, checkout returns without a server request.
        assertFalse(backend.requests().contains("app/getCartOrderBySupNew"));
        click(cart, R.id.select_ll);
        click(cart, R.id.sum_btn);
        waitFor(() -> "布艺沙发库存不足".equals(toast()));
        // The shortage toast appears, and no order page is started.
        assertNull(peekStarted(cart));
    }

    @Test
    public void mallFirstGoodsCannotBeOrderedWithOthers() {
        Accounts.User me = signIn("13800000001");
        Shop.Product rice = backend.shop.product("大米", 60);
        // hy01 puts the rice under the mall-first supplier, while the lamp keeps the shared
        // default supplier.
        rice.supCode = "hy01";
        backend.shop.putInCart(me.id, rice, 1);
        backend.shop.putInCart(me.id, backend.shop.product("台灯", 50), 1);
        CartActivity cart = start(CartActivity.class, new Intent());
        waitFor(() -> count(list(cart)) == 2);
        click(cart, R.id.select_ll);
        click(cart, R.id.sum_btn);
        // The mix is refused on the device, before any checkout request.
        assertEquals("优品商城的商品不能与其他商品一起下单", toast());
        assertFalse(backend.requests().contains("app/getCartOrderBySupNew"));
    }

    @Test
    public void deletingTheSelectedGoodsInEditModeEmptiesThem() {
        Accounts.User me = signIn("13800000001");
        Shop.CartLine sofa = backend.shop.putInCart(me.id, backend.shop.product("布艺沙发", 1000), 1);
        backend.shop.putInCart(me.id, backend.shop.product("台灯", 50), 1);
        CartActivity cart = start(CartActivity.class, new Intent());
        // Both products share one supplier, so there is one group with two product rows.
        waitFor(() -> count(list(cart)) == 1);

        click(cart, R.id.cart_del_ll);
        // cart_del_ll switches to edit mode, where sum_btn deletes the ticked lines instead of
        // checking out.
        assertEquals("删除所选", text(cart.getWindow().getDecorView(), R.id.sum_btn));
        // Row 1 of the group is the lamp, which was added second.
        clickIn(product(cart, 0, 1), R.id.circle_ll);
        click(cart, R.id.sum_btn);
        // The delete waits for a confirm sheet before it calls the server.
        confirmSheet();
        waitFor(() -> backend.shop.cartOf(me.id).size() == 1);
        assertEquals(sofa.id, backend.shop.cartOf(me.id).get(0).id);
        // The group row then holds only the sofa.
        waitFor(() -> ((ViewGroup) row(list(cart), 0).findViewById(R.id.cart_list_ll)).getChildCount() == 1);
    }

    @Test
    public void afterASupplierIsDeletedTheBarStaysAndMallFirstGoodsStillGoAlone() {
        Accounts.User me = signIn("13800000001");
        Shop.Product rice = backend.shop.product("大米", 60);
        rice.supCode = "hy01";
        backend.shop.putInCart(me.id, rice, 1);
        backend.shop.putInCart(me.id, backend.shop.product("布艺沙发", 1000), 1);
        Shop.Product lamp = backend.shop.product("台灯", 50);
        lamp.supCode = "sup2";
        backend.shop.putInCart(me.id, lamp, 1);
        CartActivity cart = start(CartActivity.class, new Intent());
        // Three supplier codes give three groups.
        waitFor(() -> count(list(cart)) == 3);

        click(cart, R.id.cart_del_ll);
        // Ticking the last group's only product and deleting it removes that whole group.
        clickIn(product(cart, 2, 0), R.id.circle_ll);
        click(cart, R.id.sum_btn);
        confirmSheet();
        waitFor(() -> count(list(cart)) == 2);
        // The bottom bar stays visible once a group is gone.
        assertEquals(View.VISIBLE, cart.findViewById(R.id.bottom).getVisibility());

        // Pressing cart_del_ll again leaves edit mode, so sum_btn checks out, and the hy01 rice is
        // still refused alongside the remaining goods.
        click(cart, R.id.cart_del_ll);
        click(cart, R.id.select_ll);
        click(cart, R.id.sum_btn);
        assertEquals("优品商城的商品不能与其他商品一起下单", toast());
        assertFalse(backend.requests().contains("app/getCartOrderBySupNew"));
    }

    @Test
    public void theCartTabChecksOutBothLinesAndPaysThemFromTheWallet() {
        Accounts.User me = signIn("13800000001");
        backend.shop.address(me.id, "张三", "13900001111", "体育西路100号");
        backend.shop.wallet(me.id).balance = 2000;
        backend.shop.putInCart(me.id, backend.shop.product("藤编吊椅", 899), 1);
        backend.shop.putInCart(me.id, backend.shop.product("实木餐桌", 500), 2);
        MainActivity main = start(MainActivity.class, new Intent());
        click(main, R.id.cart_ll);
        // The tab's views live in the current fragment, so they are looked up there rather than on
        // the activity.
        View tab = main.fragmentManager.getCurrentFragment().getView();
        ListView lines = find(tab.findViewById(R.id.cart_list_content), ListView.class);
        // Both products share one supplier, so the list has one group.
        waitFor(() -> count(lines) == 1);
        tab.findViewById(R.id.select_ll).performClick();
        tab.findViewById(R.id.sum_btn).performClick();
        waitFor(() -> peekStarted(main) != null);

        // The order page takes the intent the tab started, and its total is 899 + 500 × 2 = 1899.
        OrderPostActivity post = start(OrderPostActivity.class, nextStarted(main));
        assertEquals("¥1899.0", text(post.getWindow().getDecorView(), R.id.tv_orderPost_pricetotal));
        // OrderPostTest.settle drives the order page's submit step, after which the pay type
        // dialog appears under the tag payTypeDialog.
        OrderPostTest.settle(post, R.id.layout1);
        waitFor(() -> post.getSupportFragmentManager().findFragmentByTag("payTypeDialog") != null);
        // Paying with 消费券 takes the amount from the wallet.
        payWith(post, "消费券");
        waitFor(() -> peekStarted(post) != null);
        Shop.Order order = backend.shop.ordersOf(me.id).get(0);
        assertEquals(2, order.state);
        assertEquals(2, order.lines.size());
        // The order holds both lines with state 2, and the wallet drops from 2000 by 1899 to 101.
        assertEquals(101, backend.shop.wallet(me.id).balance, 0.001);
    }
}
