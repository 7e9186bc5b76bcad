/*
 * Tests the circle shop's front screen against the in-memory backend. Each test seeds a circle
 * created by one account, adds goods and categories to it, signs in as a different account, and
 * starts InterestCircleShopMainActivity with groupId and name extras. It then drives the screen's
 * lists and tabs and checks the intents the screen starts. page() reaches into the ViewPager's
 * pages through the fragment tags that FragmentPagerAdapter gives them.
 */
package com.fennoro.olftb.shop;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.IMChatActivity;
import com.fennoro.olftb.activity.InterestCircleProDetailsActivity;
import com.fennoro.olftb.activity.InterestCircleShopMainActivity;
import com.fennoro.olftb.fragment.EShopSortGoodsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import backend.Circles;
import backend.ShopCircle;

/** The front of a circle shop: its goods on sale, tab by category, leading to each goods page. */
public class ShopFrontTest extends ShopTest {

    /**
     * Returns the rv_data list of the pager page at index. It looks the page's fragment up by the
     * tag FragmentPagerAdapter builds from the pager id and the item id, for example
     * "android:switcher:<viewPager id>:1" for index 1. This assumes the adapter keeps the default
     * item id, which equals the position, and that the given manager is the one that owns the
     * pages.
     */
    private static RecyclerView page(FragmentManager fm, int index) {
        String tag = "android:switcher:" + R.id.viewPager + ":" + index;
        // Pages are created only when the pager reaches them, and a fragment can be added before
        // its view exists. The wait therefore checks both, so the findViewById below is never
        // called on a null view.
        waitFor(() -> fm.findFragmentByTag(tag) != null && fm.findFragmentByTag(tag).getView() != null);
        return fm.findFragmentByTag(tag).getView().findViewById(R.id.rv_data);
    }

    /**
     * Three goods are seeded and one is taken off sale, so the all-goods page should list two. The
     * category page should list only the table, and clicking it should open the goods page for the
     * table's post.
     */
    @Test
    public void theShopShowsItsGoodsOnSaleByCategory() {
        Circles.Circle circle = backend.circles.create(backend.accounts.user("13800000009"), "家居圈");
        ShopCircle.Category tables = backend.shop.circle.category(circle, "餐桌");
        ShopCircle.Goods table = backend.shop.circle.goods(circle, "实木餐桌", 800, 5);
        // Only the table is linked to the 餐桌 category; the chair has no category, so it must not
        // show on that category's tab.
        table.categoryId = tables.id;
        backend.shop.circle.goods(circle, "餐椅", 200, 10);
        // isOnSell set to 0 keeps the lamp out of the shop, which is why the first page waits for
        // 2 rows rather than 3.
        backend.shop.circle.goods(circle, "旧台灯", 50, 1).isOnSell = 0;
        signIn("13800000001");

        InterestCircleShopMainActivity shop = start(InterestCircleShopMainActivity.class,
                new Intent().putExtra("groupId", circle.id).putExtra("name", "家居圈"));
        assertEquals("家居圈", text(shop.getWindow().getDecorView(), R.id.tvTitle));
        // The shop's content is a fragment in R.id.fragment, and the pager pages belong to that
        // fragment's child manager. page() is given the child manager; the activity's own manager
        // would not find them.
        Fragment home = shop.getSupportFragmentManager().findFragmentById(R.id.fragment);
        RecyclerView all = page(home.getChildFragmentManager(), 0);
        waitFor(() -> all.getAdapter().getItemCount() == 2);
        assertEquals("餐椅", text(row(all, 0), R.id.tvName));

        ViewPager tabs = home.getView().findViewById(R.id.viewPager);
        // Page 0 is the all-goods page, so the one category created titles page 1.
        assertEquals("餐桌", tabs.getAdapter().getPageTitle(1));
        // Selecting the tab makes the pager create page 1, which page() then waits for.
        tabs.setCurrentItem(1);
        RecyclerView onlyTables = page(home.getChildFragmentManager(), 1);
        waitFor(() -> onlyTables.getAdapter().getItemCount() == 1);
        row(onlyTables, 0).performClick();
        Intent goods = nextStarted(shop);
        assertEquals(InterestCircleProDetailsActivity.class.getName(), goods.getComponent().getClassName());
        // The goods page is keyed by the goods' post id, not the goods id.
        assertEquals(table.post.id, goods.getStringExtra("postId"));
    }

    /**
     * The sort tab lists categories in rv_sort_item; choosing the second entry should show an
     * EShopSortGoodsFragment holding only the goods of the 餐桌 category.
     */
    @Test
    public void theSortTabListsTheGoodsOfTheCategoryChosen() {
        Circles.Circle circle = backend.circles.create(backend.accounts.user("13800000009"), "家居圈");
        backend.shop.circle.goods(circle, "餐椅", 200, 10);
        backend.shop.circle.goods(circle, "实木餐桌", 800, 5).categoryId = backend.shop.circle.category(circle, "餐桌").id;
        signIn("13800000001");
        InterestCircleShopMainActivity shop = start(InterestCircleShopMainActivity.class,
                new Intent().putExtra("groupId", circle.id).putExtra("name", "家居圈"));
        click(shop, R.id.tvSort);
        RecyclerView kinds = shop.getSupportFragmentManager().findFragmentById(R.id.fragment).getView().findViewById(R.id.rv_sort_item);
        waitFor(() -> kinds.getAdapter().getItemCount() == 2);
        row(kinds, 1).performClick();
        // Lets the click's fragment switch run before the child fragments are searched.
        idle();
        // The loop keeps the last EShopSortGoodsFragment that is not hidden. If none matches,
        // shown stays null and the next line throws.
        EShopSortGoodsFragment shown = null;
        for (Fragment f : shop.getSupportFragmentManager().findFragmentById(R.id.fragment).getChildFragmentManager().getFragments()) {
            shown = f instanceof EShopSortGoodsFragment && !f.isHidden() ? (EShopSortGoodsFragment) f : shown;
        }
        RecyclerView goods = shown.getView().findViewById(R.id.rv_goods);
        // Counts getData() rather than getItemCount(), because BaseQuickAdapter's item count also
        // includes header, footer and load-more views.
        waitFor(() -> ((BaseQuickAdapter<?, ?>) goods.getAdapter()).getData().size() == 1);
        assertEquals("实木餐桌", text(row(goods, 0), R.id.tv_title));
    }

    /**
     * Opened as the circle home's entry opens it (pos 2, no saleGroupId). Customer service should
     * chat with the circle's creator, whose account ends in 0009, and not with the signed-in user.
     */
    @Test
    public void customerServiceOfTheShopOpenedFromTheCircleHomeChatsWithTheCreator() {
        Circles.Circle circle = backend.circles.create(backend.accounts.user("13800000009"), "家居圈");
        signIn("13800000001");
        // As the circle home's 订单 entry opens it: no saleGroupId.
        InterestCircleShopMainActivity shop = start(InterestCircleShopMainActivity.class,
                new Intent().putExtra("groupId", circle.id).putExtra("name", "家居圈").putExtra("pos", 2));
        quiet();
        click(shop, R.id.tvCustomerService);
        // The chat screen is built by Robolectric from the intent the shop started; setup() runs
        // it through create, start and resume.
        ActivityController<IMChatActivity> chat = Robolectric.buildActivity(IMChatActivity.class, nextStarted(shop)).setup();
        waitFor(() -> "用户0009".equals(chat.get().chatLayout.getTitleBar().getMiddleTitle().getText().toString()));
        // Takes the chat activity through to destroy so it does not outlive the test.
        chat.pause().stop().destroy();
    }
}
