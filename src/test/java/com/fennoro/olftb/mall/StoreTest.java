/*
 * Exercises a supplier's store screens against a backend prepared before each test with two
 * categories and three products. The tests cover the store grid filtered by category, the store's
 * detail page with sharing and its web view's link handling, and the in-store search with its
 * price sort and empty result.
 */
package com.fennoro.olftb.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.BrandDetail2Activity;
import com.fennoro.olftb.activity.BrandStoreSearchActivity;
import com.fennoro.olftb.activity.ServiceStorNewActivity;
import com.fennoro.olftb.shop.ShopTest;

import org.junit.Before;
import org.junit.Test;

import backend.Shop;

/** A supplier's store: its products by category, and the search inside the store by name, sorted by price. */
public class StoreTest extends ShopTest {

    /**
     * Runs before each test. It makes two chairs at 300 and 100 and one sofa at 1299, so category
     * filters and price sorting have distinct results.
     */
    @Before
    public void store() {
        signIn("13800000001");
        Shop.Kind chairs = backend.shop.kind("椅子");
        Shop.Kind sofas = backend.shop.kind("沙发");
        backend.shop.product("实木餐椅", 300).kindId = chairs.id;
        backend.shop.product("吧台椅", 100).kindId = chairs.id;
        backend.shop.product("布艺沙发", 1299).kindId = sofas.id;
    }

    @Test
    public void theStoreShowsTheProductsOfTheChosenCategoryAndOpensItsSearch() {
        ServiceStorNewActivity store = start(ServiceStorNewActivity.class, new Intent().putExtra("brandcode", "sup1"));
        // The title is read from the decor view; waiting for it means the store's data has
        // arrived.
        waitFor(() -> "家居馆".equals(text(store.getWindow().getDecorView(), R.id.tv_title)));
        AbsListView products = store.findViewById(R.id.index_gridview);
        // The first category is shown at the start, and only the two chairs belong to it.
        waitFor(() -> count(products) == 2);
        assertEquals("实木餐椅", text(row(products, 0), R.id.tv_product_name));

        ListView categories = store.findViewById(R.id.fenglei_listview);
        // Clicks the second category row, the sofas, which must cut the grid to the one sofa and
        // change the heading.
        categories.performItemClick(row(categories, 1), 1, 1);
        waitFor(() -> count(products) == 1);
        assertEquals("布艺沙发", text(row(products, 0), R.id.tv_product_name));
        assertEquals("沙发", text(store.getWindow().getDecorView(), R.id.tv_classifyListTitle));

        click(store, R.id.search_ll);
        Intent search = nextStarted(store);
        assertEquals(BrandStoreSearchActivity.class.getName(), search.getComponent().getClassName());
        // The search screen opens for the same store code.
        assertEquals("sup1", search.getStringExtra("brandcode"));
    }

    @Test
    public void theStoresHeadOpensItsDetailPageThatSharesTheStore() {
        ServiceStorNewActivity store = start(ServiceStorNewActivity.class, new Intent().putExtra("brandcode", "sup1"));
        waitFor(() -> "家居馆".equals(text(store.getWindow().getDecorView(), R.id.tv_title)));
        click(store, R.id.iv);
        Intent detail = nextStarted(store);
        assertEquals(BrandDetail2Activity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the store code under a different extra name.
        assertEquals("sup1", detail.getStringExtra("brandId"));
        BrandDetail2Activity page = start(BrandDetail2Activity.class, detail);
        click(page, R.id.iv_share);
        // Sharing from the detail page ends in a toast saying no share platform is available.
        waitFor(() -> "没有可用的分享平台".equals(toast()));
    }

    @Test
    public void theDetailPageOpensLinksToOtherSitesInTheBrowser() {
        String url = "https://www.shop.example/brand.html";
        BrandDetail2Activity page = start(BrandDetail2Activity.class, new Intent().putExtra("url", url));
        WebView web = page.findViewById(R.id.wv);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A link to another host returns true, meaning the client handles it: it goes to the
        // browser and the web view keeps its original page.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://other.example/x"));
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        Intent browser = nextStarted(page);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://other.example/x", browser.getDataString());
        // A link on the page's own host returns false, so the web view loads it itself.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://www.shop.example/more.html"));
    }

    @Test
    public void theSearchFindsProductsByNameAndSortsThemByPrice() {
        BrandStoreSearchActivity search = start(BrandStoreSearchActivity.class,
                new Intent().putExtra("brandcode", "sup1").putExtra("isFws", 1));
        EditText key = search.findViewById(R.id.search_key_et);
        key.setText("椅");
        // Firing the IME search action runs the search as the keyboard's search key would.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = search.findViewById(R.id.index_gridview);
        // Both chair names match the key. The list shows two products per row, so they fill a
        // single row.
        waitFor(() -> count(found) == 1);
        View pair = row(found, 0);
        assertEquals("实木餐椅", text(pair, R.id.tv_shop_name1));
        assertEquals("吧台椅", text(pair, R.id.tv_shop_name2));

        click(search, R.id.ll_sort_4);
        // The first tap on the price sort puts the cheaper chair, at 100, first.
        waitFor(() -> "吧台椅".equals(text(row(found, 0), R.id.tv_shop_name1)));
        click(search, R.id.ll_sort_4);
        // A second tap reverses the order, putting the 300 chair first.
        waitFor(() -> "实木餐椅".equals(text(row(found, 0), R.id.tv_shop_name1)));

        key.setText("衣柜");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A key that matches no product shows the no-data view.
        waitFor(() -> search.findViewById(R.id.ll_noData).getVisibility() == View.VISIBLE);
    }
}
