/*
 * Opens the home tab's brand row through its 更多 view, checks the brand grid built from the shop's
 * products, and checks that a brand passes its supplier code to the product search.
 */
package com.fennoro.olftb.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;

import com.fennoro.olftb.MainActivity;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.BrandListActivity;
import com.fennoro.olftb.activity.ProductSearchActivity;
import com.fennoro.olftb.legacy.LegacyTest;

import org.junit.Test;

import backend.Shop;

/** The home tab's brand row: its 更多 lists the brands, a brand opens its goods. */
public class BrandListTest extends LegacyTest {

    @Test
    public void moreOfTheBrandRowListsTheBrandsAndOneOpensItsGoods() {
        signIn("13800000031");
        backend.shop.product("藤编吊椅", 899);
        Shop.Product lamp = backend.shop.product("台灯", 120);
        // Only the lamp gets its own supplier; the chair keeps what the shop gives it, which lists
        // first as 家居馆.
        lamp.supCode = "sup2";
        lamp.supName = "灯饰馆";
        MainActivity main = start(MainActivity.class, new Intent());
        main.fragmentManager.getCurrentFragment().getView().findViewById(R.id.more_ll).performClick();
        Intent list = nextStarted(main);
        assertEquals(BrandListActivity.class.getName(), started(list));

        BrandListActivity brands = start(BrandListActivity.class, list);
        GridView grid = rows(brands.findViewById(R.id.brand_gridview), 2);
        assertEquals("家居馆", text(row(grid, 0), R.id.select_name_tv));
        assertEquals("灯饰馆", text(row(grid, 1), R.id.select_name_tv));
        // Clicking the second brand must pass the lamp's supCode as brandcode.
        clickRow(grid, 1);
        Intent goods = nextStarted(brands);
        assertEquals(ProductSearchActivity.class.getName(), started(goods));
        assertEquals("sup2", goods.getStringExtra("brandcode"));
    }
}
