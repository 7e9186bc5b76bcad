/*
 * Tests the mall search flows and price sorting over goods that goods() seeds before each test. It
 * seeds two kinds and four products, of which the two whose names contain 沙发 belong to the sofa
 * kind. Each search path leads SearchActivity to start AllProductActivity. The sofas helper starts
 * that screen from the started intent and checks that it shows the two sofas in the order they
 * were seeded.
 */
package com.fennoro.olftb.mall;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.AllProductActivity;
import com.fennoro.olftb.activity.DistributionMallMaterialActivity;
import com.fennoro.olftb.activity.SearchActivity;
import com.fennoro.olftb.shop.ShopTest;

import org.junit.Before;
import org.junit.Test;

/** The mall's search (by kind or by keyword) and its goods sorted by price. */
public class MallSearchTest extends ShopTest {

    @Before
    public void goods() {
        signIn("13800000001");
        String sofas = backend.shop.kind("沙发").id;
        backend.shop.kind("灯具");
        // The dearer sofa is seeded first, which fixes the order sofas() expects.
        backend.shop.product("皮沙发", 3999).kindId = sofas;
        backend.shop.product("茶几", 399);
        backend.shop.product("布艺沙发", 1299).kindId = sofas;
        backend.shop.product("台灯", 120);
    }

    private static String name(GridView goods, int position) {
        return text(row(goods, position), R.id.tv_product_name);
    }

    /** The goods list that the search screen opened, once it shows the two sofas. */
    private static AllProductActivity sofas(SearchActivity search) {
        // Starts the goods list from whatever intent the search screen started.
        AllProductActivity all = start(AllProductActivity.class, nextStarted(search));
        GridView goods = all.findViewById(R.id.listView);
        waitFor(() -> count(goods) == 2);
        assertEquals("皮沙发", name(goods, 0));
        assertEquals("布艺沙发", name(goods, 1));
        return all;
    }

    @Test
    public void theSearchScreenListsTheKindsAndAKindListsItsGoods() {
        // As the mall's 全部宝贝 screen opens it.
        SearchActivity search = start(SearchActivity.class, new Intent().putExtra("type", 0).putExtra("isFws", 2));
        ListView kinds = search.findViewById(R.id.lv_kind);
        // Both seeded kinds are listed, with the sofa kind first.
        waitFor(() -> count(kinds) == 2);
        assertEquals("沙发", text(row(kinds, 0), R.id.tv_name));
        clickIn(row(kinds, 0), R.id.rl_line);
        // Choosing a kind opens the goods list, whose count line reports the two sofas.
        assertEquals("共2个结果", text(sofas(search), R.id.tv_num));
    }

    @Test
    public void aKeywordFromTheMallListsTheGoodsNamedSo() {
        // As the mall's front opens it.
        SearchActivity search = start(SearchActivity.class, new Intent().putExtra("type", 0)
                .putExtra("isDistribution", true).putExtra("isFws", 2));
        EditText box = search.findViewById(R.id.et_search);
        box.setText("沙发");
        // The keyboard's search action starts the keyword search; both sofa names contain the
        // keyword, and the other two goods' names do not.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        sofas(search);
    }

    @Test
    public void theMallsGoodsAreSortedByPriceUpAndDown() {
        DistributionMallMaterialActivity all = start(DistributionMallMaterialActivity.class, new Intent()
                .putExtra("title", "全部宝贝").putExtra("isGroup", -1));
        GridView goods = all.findViewById(R.id.index_gridview);
        // This list shows 茶几 and 台灯, the two goods with no kind, in the order they were seeded.
        waitFor(() -> count(goods) == 2);
        assertEquals("茶几", name(goods, 0));
        // The first press of the price sort orders low to high: 台灯 at 120 before 茶几 at 399.
        click(all, R.id.ll_sort_4);
        waitFor(() -> "台灯".equals(name(goods, 0)));
        assertEquals("茶几", name(goods, 1));
        // A second press reverses the order to high to low.
        click(all, R.id.ll_sort_4);
        waitFor(() -> "茶几".equals(name(goods, 0)));
        assertEquals("台灯", name(goods, 1));
    }
}
