/*
 * Tests the cart tab of MainActivity. withACart signs in a user, puts one chair and two tables in
 * that user's cart and starts the main screen; cartTab switches to the tab and returns its view.
 * list finds the rows by searching cart_list_content depth-first for its first ListView. The tests
 * check that checkout passes the chosen cart ids and quantities, that deleting empties the cart,
 * and that select-all works again after a reload.
 */
package com.fennoro.olftb.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fennoro.olftb.MainActivity;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.OrderPostActivity;
import com.fennoro.olftb.fragment.CartFragment;
import com.fennoro.olftb.view.pulltorefresh.PullToRefreshListView;

import org.junit.Test;

import backend.Accounts;
import backend.Shop;

/** The cart tab (CartFragment): the user's cart by supplier, selecting, checking out and deleting. */
public class LegacyCartTest extends LegacyTest {

    private Accounts.User user;
    /**
     * Set by withACart so that the tests can compare the cart line ids sent at checkout.
     */
    private Shop.CartLine chair, table;

    private View cartTab(MainActivity main) {
        click(main, R.id.cart_ll);
        assertTrue(main.fragmentManager.getCurrentFragment() instanceof CartFragment);
        return main.fragmentManager.getCurrentFragment().getView();
    }

    private MainActivity withACart() {
        user = signIn("13800000032");
        chair = backend.shop.putInCart(user.id, backend.shop.product("藤编吊椅", 899), 1);
        table = backend.shop.putInCart(user.id, backend.shop.product("实木餐桌", 1500), 2);
        return start(MainActivity.class, new Intent());
    }

    private static ListView list(View tab) {
        return find(tab.findViewById(R.id.cart_list_content));
    }

    /**
     * Returns v itself if it is a ListView. Otherwise it returns the first ListView among its
     * children in child order, searching each subtree fully before the next, or null if there is
     * none.
     */
    private static ListView find(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = find(((ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    @Test
    public void theCartIsCheckedOutWithTheChosenLinesAndNumbers() {
        MainActivity main = withACart();
        View tab = cartTab(main);
        ListView list = list(tab);
        // Both products are expected in row 0, so that row holds both cart lines.
        waitFor(() -> list.getAdapter() != null && texts(row(list, 0)).contains("藤编吊椅"));
        assertTrue(texts(row(list, 0)).contains("实木餐桌"));
        assertEquals(View.GONE, tab.findViewById(R.id.empty_cart_iv).getVisibility());

        tab.findViewById(R.id.sum_btn).performClick();
        // Checking out with nothing selected must send no getCartOrderBySup request.
        assertTrue(backend.requests().stream().noneMatch(r -> r.startsWith("app/getCartOrderBySup")));
        tab.findViewById(R.id.select_ll).performClick();
        // The button counts quantities, not lines: 1 chair plus 2 tables gives 结算(3).
        assertEquals("结算(3)", text(tab, R.id.sum_btn));
        tab.findViewById(R.id.sum_btn).performClick();
        Intent order = waitForStart(main);
        assertEquals(OrderPostActivity.class.getName(), started(order));
        // Cart ids and numbers are comma-joined in the same order, chair first, so the quantities
        // line up with the ids.
        assertEquals(chair.id + "," + table.id, order.getStringExtra("cartids"));
        assertEquals("1,2", order.getStringExtra("numbers"));
        assertTrue(order.getStringExtra("result").contains("实木餐桌"));
    }

    @Test
    public void deletingTheChosenLinesEmptiesTheCart() {
        MainActivity main = withACart();
        View tab = cartTab(main);
        ListView list = list(tab);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        tab.findViewById(R.id.select_ll).performClick();
        tab.findViewById(R.id.cart_del_ll).performClick();
        // The backend cart is checked first; the empty-cart image is then expected once the tab
        // reloads.
        waitFor(() -> backend.shop.cartOf(user.id).isEmpty());
        waitFor(() -> tab.findViewById(R.id.empty_cart_iv).getVisibility() == View.VISIBLE);
        assertEquals("结算(0)", text(tab, R.id.sum_btn));
    }

    @Test
    public void selectingAllAfterAPullToRefreshSelectsEveryLineAgain() {
        MainActivity main = withACart();
        View tab = cartTab(main);
        ListView list = list(tab);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        tab.findViewById(R.id.select_ll).performClick();
        assertEquals("结算(3)", text(tab, R.id.sum_btn));
        long loads = backend.requests().stream().filter(r -> r.startsWith("app/getCartListBySup")).count();
        ((PullToRefreshListView) ((ViewGroup) tab.findViewById(R.id.cart_list_content)).getChildAt(0)).doPullRefreshing(true, 0);
        waitFor(() -> backend.requests().stream().filter(r -> r.startsWith("app/getCartListBySup")).count() > loads
                && "结算(0)".equals(text(tab, R.id.sum_btn)));
        quiet();
        tab.findViewById(R.id.select_ll).performClick();
        assertEquals("结算(3)", text(tab, R.id.sum_btn));
    }

    /**
     * nextStarted is polled because the order screen may not start at once. The one-element array
     * holds the Intent, since the lambda cannot assign a local variable.
     */
    private Intent waitForStart(MainActivity main) {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted(main)) != null);
        return next[0];
    }
}
