/*
 * Checks the product detail screen against the backend. A shared setup makes one product with
 * stock and a supplier location, opens the screen by product id and waits for the name. The tests
 * then drive the supplier list, the parameters tab, the brand row and a recreation of the screen.
 * Assertions read the cart and the requests the backend receives, so each check waits on backend
 * state and not only on views.
 */
package com.fennoro.olftb.mall;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.BroadSearchActivity;
import com.fennoro.olftb.activity.IndexProductDetailActivity;
import com.fennoro.olftb.shop.ShopTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import backend.Accounts;
import backend.Backend;
import backend.Shop;

/** The product page of the home tab's goods: who supplies it, its parameters, and its brand's goods. */
public class ProductPagesTest extends ShopTest {

    /**
     * Set by page() or by the recreation test, and read after the screen has acted, such as the
     * cart lookup by this user's id.
     */
    private Accounts.User me;
    private Shop.Product chair;

    /**
     * Must run before anything reads me or chair. It returns only once the product name is on
     * screen, so later waits start from a loaded page.
     */
    private IndexProductDetailActivity page() {
        me = signIn("13800000034");
        chair = backend.shop.product("藤编吊椅", 899);
        chair.stock = 12;
        // Gives the product's supplier a place, which the supplier row then shows as its location.
        backend.shop.place(chair.supCode, "佛山乐从家具城", 22.9, 113.1);
        IndexProductDetailActivity page = start(IndexProductDetailActivity.class, new Intent().putExtra("proid", chair.id));
        waitFor(() -> "藤编吊椅".equals(text(page, R.id.product_name)));
        return page;
    }

    @Test
    public void theSupplierShowsWithItsPlaceAndStockAndItsParametersTabTheBrand() {
        IndexProductDetailActivity page = page();
        ListView suppliers = page.findViewById(R.id.lv_service);
        // The list loads asynchronously; exactly one row is expected because the product has a
        // single supplier.
        waitFor(() -> count(suppliers) == 1);
        assertEquals("家居馆", text(row(suppliers, 0), R.id.tv_name));
        assertEquals("佛山乐从家具城", text(row(suppliers, 0), R.id.tv_location));
        // The stock of 12 set in page() appears as the row's count.
        assertEquals("12", text(row(suppliers, 0), R.id.tv_number));
        clickIn(row(suppliers, 0), R.id.bt_add_car);
        // Adding from the row must reach the backend as one cart entry for the signed-in user.
        waitFor(() -> backend.shop.cartOf(me.id).size() == 1);

        click(page, R.id.product_para_tv);
        // The parameters tab loads its brand with the same supplier name the supplier row shows,
        // and the product code shown is the product's id.
        waitFor(() -> "家居馆".equals(text(page, R.id.product_proBrand)));
        assertEquals(chair.id, text(page, R.id.product_proCode));
    }

    @Test
    public void theBrandRowListsTheBrandsGoods() {
        IndexProductDetailActivity page = page();
        backend.shop.product("藤编茶几", 500);
        // The first extra product keeps the chair's default supplier, but this one moves to
        // another supplier. The brand page must leave it out, which gives two rows in creation
        // order.
        backend.shop.product("台灯", 120).supCode = "sup2";
        click(page, R.id.rl_brand);
        // The brand row starts another screen; starting it from the captured intent carries over
        // that intent's extras.
        BroadSearchActivity brand = start(BroadSearchActivity.class, nextStarted(page));
        ListView goods = brand.findViewById(R.id.sort_result);
        waitFor(() -> count(goods) == 2);
        assertEquals("藤编吊椅", text(row(goods, 0), R.id.product_name));
        assertEquals("藤编茶几", text(row(goods, 1), R.id.product_name));
        // No category was picked, so the label must show the all-categories name.
        waitFor(() -> "全部分类".equals(text(brand, R.id.classify_name)));
    }

    /**
     * The system recreates the page (a rotation): the supplier list it restores asks for the same product, and so
     * do the parameters and matching tabs that were opened before.
     */
    @Test
    public void theSupplierListStillShowsAndAddsToTheCartAfterThePageIsRecreated() {
        // Built by hand instead of with page() because the controller is needed to recreate the
        // activity. No stock or place is set, yet one supplier row is still expected.
        me = signIn("13800000034");
        chair = backend.shop.product("藤编吊椅", 899);
        ActivityController<IndexProductDetailActivity> shown = Robolectric.buildActivity(IndexProductDetailActivity.class,
                new Intent().putExtra("proid", chair.id)).setup();
        waitFor(() -> count(shown.get().findViewById(R.id.lv_service)) == 1);
        // Both tabs are opened before recreation, so the rebuilt screen has them to restore.
        click(shown.get(), R.id.product_para_tv);
        click(shown.get(), R.id.match_intro_tv);
        // Settling before rerouting keeps the first screen's requests out of the record, so the
        // first recorded id comes from after recreation.
        quiet();
        List<String> matchesAskedFor = new ArrayList<>();
        Backend.Route matches = backend.routeOf("app/getMatches");
        // Wraps the existing handler: it records the id each matches request asks for, then
        // answers exactly as before.
        backend.route("app/getMatches", c -> {
            matchesAskedFor.add(c.get("id"));
            return matches.handle(c);
        });

        // recreate() destroys and rebuilds the activity as a rotation would, so every lookup after
        // this uses the new instance.
        IndexProductDetailActivity page = shown.recreate().get();
        ListView suppliers = page.findViewById(R.id.lv_service);
        waitFor(() -> count(suppliers) == 1);
        clickIn(row(suppliers, 0), R.id.bt_add_car);
        waitFor(() -> backend.shop.cartOf(me.id).size() == 1);
        click(page, R.id.product_para_tv);
        waitFor(() -> chair.id.equals(text(page, R.id.product_proCode)));
        click(page, R.id.match_intro_tv);
        waitFor(() -> !matchesAskedFor.isEmpty());
        // The first matches request after recreation must still carry the chair's id.
        assertEquals(chair.id, matchesAskedFor.get(0));
    }
}
