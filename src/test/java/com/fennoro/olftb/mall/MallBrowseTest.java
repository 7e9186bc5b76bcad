/*
 * Tests the mall's browsing screens over products seeded in the test backend. The front,
 * DistributionMallActivity, shows the products of the kind chosen in its tab bar in a GridView and
 * recommended stores in a RecyclerView. Tapping either one opens the next screen with an id extra.
 * The store screen, BrandStoreNewActivity, loads by brandcode and shows its products on a
 * ViewPager page. It also toggles a favourite, which backend.shop.storeFavours keeps per user.
 */
package com.fennoro.olftb.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.GridView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.BrandStoreNewActivity;
import com.fennoro.olftb.activity.DistributionMallActivity;
import com.fennoro.olftb.activity.ShopInfoActivity;
import com.fennoro.olftb.shop.ShopTest;

import org.junit.Test;

import backend.Accounts;
import backend.Shop;

/** The mall's front (products by kind, recommended stores) and a supplier's store with its products, kept as a favourite. */
public class MallBrowseTest extends ShopTest {

    @Test
    public void theFrontListsTheProductsOfTheChosenKindAndOpensOne() {
        signIn("13800000001");
        Shop.Kind sofas = backend.shop.kind("沙发");
        Shop.Kind lamps = backend.shop.kind("灯具");
        backend.shop.product("布艺沙发", 1299).kindId = sofas.id;
        Shop.Product lamp = backend.shop.product("台灯", 120);
        lamp.kindId = lamps.id;
        DistributionMallActivity mall = start(DistributionMallActivity.class, new Intent());
        GridView products = mall.findViewById(R.id.id_brand_list);
        // Only the first kind's product shows at first.
        waitFor(() -> count(products) == 1);
        assertEquals("布艺沙发", text(row(products, 0), R.id.tv_product_name));

        ((ViewGroup) mall.findViewById(R.id.tab_layout)).getChildAt(1).performClick();
        waitFor(() -> "台灯".equals(text(row(products, 0), R.id.tv_product_name)));
        row(products, 0).performClick();
        Intent page = nextStarted(mall);
        assertEquals(ShopInfoActivity.class.getName(), page.getComponent().getClassName());
        // The product page gets the product id under proid.
        assertEquals(lamp.id, page.getStringExtra("proid"));
    }

    @Test
    public void aRecommendedStoreShowsItsProducts() {
        signIn("13800000001");
        Shop.Product sofa = backend.shop.product("布艺沙发", 1299);
        backend.shop.product("茶几", 399);
        DistributionMallActivity mall = start(DistributionMallActivity.class, new Intent());
        RecyclerView stores = mall.findViewById(R.id.recyclerView);
        // Both products share one supplier, so a single recommended store appears.
        waitFor(() -> stores.getAdapter() != null && stores.getAdapter().getItemCount() == 1);
        row(stores, 0).performClick();
        Intent toStore = nextStarted(mall);
        assertEquals(BrandStoreNewActivity.class.getName(), toStore.getComponent().getClassName());
        // The store is opened by its supplier code under brandcode.
        assertEquals(sofa.supCode, toStore.getStringExtra("brandcode"));

        BrandStoreNewActivity store = start(BrandStoreNewActivity.class, toStore);
        waitFor(() -> "家居馆".equals(text(store.getWindow().getDecorView(), R.id.tv_title)));
        // FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>, so this
        // finds page 0's fragment once the pager has added it.
        String tag = "android:switcher:" + R.id.viewPager + ":0";
        waitFor(() -> store.getSupportFragmentManager().findFragmentByTag(tag) != null);
        Fragment all = store.getSupportFragmentManager().findFragmentByTag(tag);
        GridView list = all.getView().findViewById(R.id.index_gridview);
        // Page 0 lists both of the store's products.
        waitFor(() -> count(list) == 2);
    }

    /** Opens the store, which shows the favourite label and count, and presses its favourite button till it says after. */
    private static void favour(String label, String count, String after) {
        BrandStoreNewActivity store = start(BrandStoreNewActivity.class, new Intent().putExtra("brandcode", "sup1"));
        // The count text loads first, so the label is read only after the store has loaded.
        waitFor(() -> count.equals(text(store, R.id.tv_collectionNum)));
        assertEquals(label, text(store, R.id.tv_addfavor));
        click(store, R.id.tv_addfavor);
        waitFor(() -> after.equals(text(store, R.id.tv_addfavor)));
    }

    @Test
    public void aStoreIsKeptAsAFavouriteAndLetGo() {
        Accounts.User me = signIn("13800000001");
        backend.shop.product("布艺沙发", 1299);
        // Not yet kept: the first label, a count of 0, and after the press the store is in the
        // user's favourites.
        favour("加入收藏", "收藏 0", "已加收藏");
        assertTrue(backend.shop.storeFavours.get(me.id).contains("sup1"));
        // A fresh store screen reads the kept state back with a count of 1, and a second press
        // removes it.
        favour("已加收藏", "收藏 1", "加入收藏");
        assertFalse(backend.shop.storeFavours.get(me.id).contains("sup1"));
    }
}
