/*
 * Drives the seller's goods management screens against the in-process backend. Before each test a
 * circle is created for the signed-in account and given two goods. Each test opens the management
 * activity by the circle id, waits for its pager fragments and lists to load, then clicks through
 * the UI. It checks both the rendered rows and the backend objects. The helpers find the list of
 * the first pager page by its fragment tag, the list of whichever page is visible, and the confirm
 * button of the open confirmation popup. The last test instead goes from the recommended-goods
 * screen to the goods picker and back through a simulated activity result.
 */
package com.fennoro.olftb.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.InterestCircleManageProActivity;
import com.fennoro.olftb.activity.InterestCircleSelProActivity;
import com.fennoro.olftb.activity.InterestCircleShopProActivity;
import com.fennoro.olftb.fragment.InterestCircleManageProFragment;
import com.fennoro.olftb.view.xpopup.impl.ConfirmPopupView;

import org.junit.Before;
import org.junit.Test;

import backend.Circles;
import backend.ShopCircle;

/** The seller's goods of a circle shop: on and off the shelf, deleting, categories. */
public class ManageGoodsTest extends ShopTest {

    private Circles.Circle circle;
    private ShopCircle.Goods table;
    private ShopCircle.Goods chair;

    @Before
    public void goods() {
        // The circle is created for the account that is signed in, so the management screens act
        // for its owner.
        circle = backend.circles.create(signIn("13800000009"), "家居圈");
        // The table has stock 5 and the chair stock 0, so the list has one in-stock row and one
        // sold-out row.
        table = backend.shop.circle.goods(circle, "实木餐桌", 800, 5);
        chair = backend.shop.circle.goods(circle, "餐椅", 200, 0);
    }

    private InterestCircleManageProActivity manage() {
        return start(InterestCircleManageProActivity.class, new Intent().putExtra("groupId", circle.id));
    }

    private static RecyclerView list(InterestCircleManageProActivity manage) {
        // FragmentPagerAdapter tags each page fragment as android:switcher:<pager id>:<position>,
        // so this names the fragment at position 0.
        String tag = "android:switcher:" + R.id.viewPager + ":0";
        // The fragment is added after the activity starts, so the test waits for it before reading
        // its view.
        waitFor(() -> manage.getSupportFragmentManager().findFragmentByTag(tag) != null);
        Fragment all = manage.getSupportFragmentManager().findFragmentByTag(tag);
        return all.getView().findViewById(R.id.rv_data);
    }

    /** The list of the page the pager shows now. */
    private static RecyclerView shown(InterestCircleManageProActivity manage) {
        // The pager keeps neighbouring pages attached as well, so being added is not enough.
        // FragmentPagerAdapter sets the user-visible hint only on its current page, which singles
        // that page out.
        for (Fragment f : manage.getSupportFragmentManager().getFragments()) {
            if (f instanceof InterestCircleManageProFragment && f.isAdded() && !f.isDetached()
                    && f.getUserVisibleHint() && f.getView() != null) {
                return f.getView().findViewById(R.id.rv_data);
            }
        }
        // Reached when no page fragment has both a view and the visible hint, for example before
        // the pager has set its current page.
        throw new AssertionError("no page shown");
    }

    private static void confirm(InterestCircleManageProActivity manage) {
        // Searches the whole window for the confirmation popup and presses its confirm button; it
        // is used after a click that asks for confirmation.
        clickIn(find(manage.getWindow().getDecorView(), ConfirmPopupView.class), R.id.tv_confirm);
    }

    @Test
    public void goodsGoOffTheShelfAndAreDeleted() {
        InterestCircleManageProActivity manage = manage();
        RecyclerView list = list(manage);
        // Both goods must be listed before any row is read.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        quiet();
        // The chair is row 0 even though it was made second, and at stock 0 it is labelled sold
        // out; the table in row 1 shows its stock of 5.
        View chairRow = row(list, 0);
        assertEquals("已售罄", text(chairRow, R.id.tvProRes));
        assertEquals("库存:5", text(row(list, 1), R.id.tvProRes));
        // The chair is still on sale, so its button offers to take it off the shelf, and pressing
        // it sends that change.
        assertEquals("下架", text(chairRow, R.id.tvEdit));
        clickIn(chairRow, R.id.tvEdit);
        waitFor(() -> "下架成功".equals(toast()));
        // Checks the backend object itself: isOnSell drops to 0 once the request succeeds.
        assertEquals(0, chair.isOnSell);
        // The row is read again after the change, and its button now offers to put the goods back
        // on sale.
        assertEquals("上架", text(row(list, 0), R.id.tvEdit));

        // Deleting asks for confirmation first, so the popup is confirmed before the test waits
        // for the result toast.
        clickIn(row(list, 1), R.id.tvDel);
        confirm(manage);
        waitFor(() -> "删除成功".equals(toast()));
        assertEquals(1, list.getAdapter().getItemCount());
        // The backend keys goods by their post id, so the table's key must be gone.
        assertFalse(backend.shop.circle.goods.containsKey(table.post.id));
    }

    @Test
    public void aCategoryIsAddedAsATabAndHidden() {
        InterestCircleManageProActivity manage = manage();
        ViewPager tabs = manage.findViewById(R.id.viewPager);
        // Only one tab exists while the circle has no categories.
        waitFor(() -> tabs.getAdapter().getCount() == 1);
        quiet();
        click(manage, R.id.tvAddCategory);
        ConfirmPopupView input = find(manage.getWindow().getDecorView(), ConfirmPopupView.class);
        type(manage, R.id.et_input, "实木餐桌椅系列");
        // The seven-character name is over the five-character limit, so it is rejected with a
        // toast that is checked without waiting.
        clickIn(input, R.id.tv_confirm);
        assertEquals("分类名称不能大于5个字", toast());

        // The popup is opened and looked up again for the second try.
        click(manage, R.id.tvAddCategory);
        input = find(manage.getWindow().getDecorView(), ConfirmPopupView.class);
        type(manage, R.id.et_input, "餐桌椅");
        clickIn(input, R.id.tv_confirm);
        // The three-character name is accepted, and the new category appears as a second tab after
        // the first.
        waitFor(() -> tabs.getAdapter().getCount() == 2);
        assertEquals("餐桌椅", tabs.getAdapter().getPageTitle(1));
        // The backend holds only this one category, so the first value is the one just made.
        ShopCircle.Category made = backend.shop.circle.categories.values().iterator().next();
        assertEquals(circle, made.circle);

        // In the category editor, the tag of the first row hides that category: the backend marks
        // it hidden and the tab count goes back to one.
        click(manage, R.id.tvCategoryEdit);
        RecyclerView shown = manage.findViewById(R.id.rvCategory);
        clickIn(row(shown, 0), R.id.tvTag);
        waitFor(() -> made.hidden == 1);
        waitFor(() -> tabs.getAdapter().getCount() == 1);
    }

    @Test
    public void aCategoryTabShowsItsOwnGoodsAfterAnotherIsHidden() {
        // Each goods item gets its own category, so the pager has the first tab plus two category
        // tabs, three in all.
        table.categoryId = backend.shop.circle.category(circle, "餐桌").id;
        ShopCircle.Category seats = backend.shop.circle.category(circle, "座椅");
        chair.categoryId = seats.id;
        InterestCircleManageProActivity manage = manage();
        ViewPager tabs = manage.findViewById(R.id.viewPager);
        waitFor(() -> tabs.getAdapter().getCount() == 3);
        // Page 1 is the first category's tab, which lists only the table.
        tabs.setCurrentItem(1);
        waitFor(() -> shown(manage).getAdapter().getItemCount() == 1);
        quiet();
        assertEquals("实木餐桌", text(row(shown(manage), 0), R.id.tvProTitle));

        // Hiding the first category removes its tab, so position 1 now belongs to the seats
        // category.
        click(manage, R.id.tvCategoryEdit);
        RecyclerView shownCategories = manage.findViewById(R.id.rvCategory);
        clickIn(row(shownCategories, 0), R.id.tvTag);
        waitFor(() -> tabs.getAdapter().getCount() == 2);
        assertEquals("座椅", tabs.getAdapter().getPageTitle(1));
        // Selecting page 1 again must load the seats' goods, so the visible list has to show the
        // chair, not the table that page held before.
        tabs.setCurrentItem(1);
        waitFor(() -> shown(manage).getAdapter().getItemCount() == 1);
        quiet();
        assertEquals("餐椅", text(row(shown(manage), 0), R.id.tvProTitle));
    }

    @Test
    public void recommendedGoodsAreListedAndAPromotionIsEnded() {
        // Type 1 opens the circle's recommended-goods list.
        InterestCircleShopProActivity recommended = start(InterestCircleShopProActivity.class,
                new Intent().putExtra("groupId", circle.id).putExtra("type", 1));
        quiet();
        // Robolectric records a started activity instead of launching it, so the picker is started
        // by hand from the recorded intent.
        click(recommended, R.id.tvSelPro);
        Intent pick = nextStarted(recommended);
        InterestCircleSelProActivity sel = start(InterestCircleSelProActivity.class, pick);
        RecyclerView goods = sel.findViewById(R.id.rvPostData);
        waitFor(() -> goods.getAdapter().getItemCount() == 2);
        quiet();
        // Choosing the first goods sets the picker's result, which is handed back to the list as
        // if the picker had returned.
        row(goods, 0).performClick();
        shadowOf(recommended).receiveResult(pick, Activity.RESULT_OK, shadowOf(sel).getResultIntent());
        RecyclerView rows = recommended.findViewById(R.id.rvData);
        // The list holds at least the picked chair; its first row must be the chair, and the
        // backend marks the chair as recommended.
        waitFor(() -> rows.getAdapter().getItemCount() >= 2);
        assertEquals("餐椅", text(row(rows, 0), R.id.tvProTitle));
        assertEquals(1, chair.recommend);

        // Marks the table as on promotion so that endFirst has one to end; afterwards the
        // backend's flag must be back at 0.
        table.isSale = 1;
        endFirst(circle.id, 0, "实木餐桌");
        assertEquals(0, table.isSale);
    }
}
