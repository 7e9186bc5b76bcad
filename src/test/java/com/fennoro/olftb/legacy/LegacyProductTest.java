/*
 * Covers the legacy product pages. A keyword screen passes its keyword to the results screen, a
 * result row opens a detail page, and the detail page writes to the cart and favourites. The last
 * test seeds orders and a review and checks the review manager's two pages, the review on the
 * detail page and the full review list. Each intent is checked by its target class and extras, and
 * the test then starts the next screen itself with that intent.
 */
package com.fennoro.olftb.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.BuyerCommentActivity;
import com.fennoro.olftb.activity.CommentMangerActivity;
import com.fennoro.olftb.activity.HLWProductDetailActivity;
import com.fennoro.olftb.activity.IndexProductDetailActivity;
import com.fennoro.olftb.activity.ProductSearchActivity;
import com.fennoro.olftb.activity.ProductSearchKeyActivity;

import org.junit.Test;

import backend.Accounts;
import backend.Shop;

/** Product search (keyword, then the results), the product's detail page with cart and favourite, and its reviews. */
public class LegacyProductTest extends LegacyTest {

    /**
     * The results list is built in code: the content view's first child is a pull-to-refresh
     * wrapper, and the plain ListView is taken from inside it.
     */
    private static ListView list(ProductSearchActivity a) {
        ViewGroup content = a.findViewById(R.id.product_search_content);
        return ((com.fennoro.olftb.view.pulltorefresh.PullToRefreshListView) content.getChildAt(0))
                .getRefreshableView();
    }

    @Test
    public void aKeywordFindsTheProductsWhoseNameHasIt() {
        signIn("13800000034");
        // Two of the three names contain the keyword, and the results must list exactly those two,
        // in the order they were created.
        backend.shop.product("藤编吊椅", 899);
        backend.shop.product("实木餐桌", 1500);
        backend.shop.product("藤编茶几", 500);
        ProductSearchKeyActivity keys = start(ProductSearchKeyActivity.class, new Intent());
        type(keys, R.id.search_key_et, "藤编");
        click(keys, R.id.search_key_tv);
        Intent search = nextStarted(keys);
        assertEquals(ProductSearchActivity.class.getName(), started(search));
        // The keyword travels in the keyword extra.
        assertEquals("藤编", search.getStringExtra("keyword"));

        ProductSearchActivity results = start(ProductSearchActivity.class, search);
        ListView list = rows(list(results), 2);
        assertTrue(texts(row(list, 0)).contains("藤编吊椅"));
        assertTrue(texts(row(list, 1)).contains("藤编茶几"));
        // With no brand chosen, the brand filter shows 全部品牌.
        assertEquals("全部品牌", text(results, R.id.brand_name));
    }

    @Test
    public void aProductsDetailShowsItAndPutsItInTheCartAndFavourites() {
        Accounts.User user = signIn("13800000034");
        Shop.Product chair = backend.shop.product("藤编吊椅", 899);
        // Stock is set so the detail page's remaining count can be checked.
        chair.stock = 12;
        // Started directly with the keyword extra, skipping the keyword screen.
        ProductSearchActivity results = start(ProductSearchActivity.class, new Intent().putExtra("keyword", "吊椅"));
        ListView list = rows(list(results), 1);
        clickRow(list, 0);
        Intent open = nextStarted(results);
        assertEquals(IndexProductDetailActivity.class.getName(), started(open));
        // The product id travels in the proid extra.
        assertEquals(chair.id, open.getStringExtra("proid"));

        IndexProductDetailActivity detail = start(IndexProductDetailActivity.class, open);
        waitFor(() -> "藤编吊椅".equals(text(detail, R.id.product_name)));
        // Both numbers are shown with one decimal place: 899 becomes ¥899.0, and 12 becomes 12.0
        // with a space on each side.
        assertEquals("¥899.0", text(detail, R.id.product_money));
        assertEquals(" 12.0 ", text(detail, R.id.tv_rest_number));
        // The brand shown is 家居馆, though the test never sets one.
        assertEquals("家居馆", text(detail, R.id.brand_tv));

        click(detail, R.id.add_cart_tv);
        waitFor(() -> backend.shop.cartOf(user.id).size() == 1);
        // The toast is polled as well rather than read once.
        waitFor(() -> "已加入购物车".equals(toast()));
        click(detail, R.id.add_favor_iv);
        // The favourite is checked in the backend by the product id.
        waitFor(() -> backend.legacy.favoursOf(user.id).contains(chair.id));
    }

    @Test
    public void theOtherProductPageOfTheFavouritesShowsTheProductToo() {
        signIn("13800000034");
        Shop.Product chair = backend.shop.product("藤编吊椅", 899);
        // The second detail page takes the same proid extra.
        HLWProductDetailActivity page = start(HLWProductDetailActivity.class, new Intent().putExtra("proid", chair.id));
        waitFor(() -> "藤编吊椅".equals(text(page, R.id.product_name)));
        assertEquals("家居馆", text(page, R.id.brand_tv));
    }

    @Test
    public void aReviewGivenListsItsOrderAsReviewedAndShowsOnTheProduct() {
        Accounts.User me = signIn("13800000034");
        Shop.Product chair = backend.shop.product("藤编吊椅", 899), desk = backend.shop.product("实木书桌", 1500);
        // All three orders get state 4. Only the desk's order is marked appraised and given a
        // review, so the unreviewed page holds two rows and the reviewed page one.
        backend.shop.order(me.id, 4, backend.shop.putInCart(me.id, chair, 1));
        backend.shop.order(me.id, 4, backend.shop.putInCart(me.id, backend.shop.product("鞋柜", 300), 1));
        Shop.Order reviewed = backend.shop.order(me.id, 4, backend.shop.putInCart(me.id, desk, 1));
        // The review is stored as the product id, a number and the text joined by colons.
        reviewed.reviews.add(desk.id + ":5:做工扎实");
        reviewed.appraised = true;
        CommentMangerActivity reviews = start(CommentMangerActivity.class, new Intent());
        ViewGroup pager = reviews.findViewById(R.id.comment_pager);
        // loaded(pager, 2) finds the unreviewed list by its two rows; its first row is the chair's
        // order.
        assertTrue(texts(row(loaded(pager, 2), 0)).contains("藤编吊椅"));
        click(reviews, R.id.commented_rl);
        // After switching tabs, the reviewed list is the one with a single row.
        assertTrue(texts(row(loaded(pager, 1), 0)).contains("实木书桌"));

        IndexProductDetailActivity detail = start(IndexProductDetailActivity.class, new Intent().putExtra("proid", desk.id));
        waitFor(() -> "做工扎实".equals(text(detail, R.id.content)));
        // The reviewer shown is the account's name.
        assertEquals(me.name, text(detail, R.id.name));
        click(detail, R.id.get_comment_more);
        BuyerCommentActivity all = start(BuyerCommentActivity.class, nextStarted(detail));
        // listIn digs the list out of the comment content, which is built in code.
        ListView comments = rows(listIn(all.findViewById(R.id.product_comment_content)), 1);
        assertTrue(texts(row(comments, 0)).containsAll(java.util.Arrays.asList(me.name, "做工扎实")));
    }
}
