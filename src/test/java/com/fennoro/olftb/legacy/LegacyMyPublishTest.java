/*
 * Drives the my-publishing screen and its two edit forms against the backend objects. Each test
 * seeds a shop or a service post, opens the screen, acts on a list row, then checks both the
 * backend and the screen. Rows are found through loaded(), which scans the pager's pages for the
 * list holding exactly the expected count, so each page must hold a different number of rows.
 * Deletes go through confirm(), which answers the app's dialog activity. Edits go through
 * pickPhoto().
 */
package com.fennoro.olftb.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.MyPublishActivity;
import com.fennoro.olftb.activity.PersonInfoUpdateActivity;
import com.fennoro.olftb.activity.SaleInfoUpdateActivity;

import org.junit.Test;

import backend.Accounts;
import backend.LegacyPosts;

/** My publishing (MyPublishActivity): my shops, custom-made and auction items; deleting and editing them. */
public class LegacyMyPublishTest extends LegacyTest {

    /**
     * Written by item() and by the first test; only item() reads its id.
     */
    private Accounts.User user;

    /**
     * Signs in the same phone number on every call, then creates a service post of the given kind
     * for that account. It fills the contact, phone and size fields before returning the post. The
     * tests read the same object back after an edit to see what the form sent.
     */
    private LegacyPosts.Service item(String kind, String name, double price) {
        user = signIn("13800000039");
        LegacyPosts.Service s = backend.legacy.posts.service(user.id, kind, name, price);
        s.contact = "林先生";
        s.phone = "13800000039";
        s.size = "1.8米";
        return s;
    }

    @Test
    public void myShopsAreListedAndOneIsDeletedOnceConfirmed() {
        // Two shops with different owners: only the first is the user's, so after the delete
        // exactly one shop, the other owner's, must remain.
        user = signIn("13800000039");
        backend.legacy.shopInfo(user.id, "林氏家具城", "sk1", "杭州市");
        backend.legacy.shopInfo("someone", "别家建材", "sk2", "杭州市");
        MyPublishActivity mine = start(MyPublishActivity.class, new Intent());
        // loaded(…, 1) picks the pager's list that holds one row, the user's single shop.
        ListView shops = loaded(mine.findViewById(R.id.my_publish_pager), 1);
        View row = row(shops, 0);
        assertTrue(texts(row).contains("林氏家具城"));

        // The delete button only asks for confirmation; nothing is removed until confirm() answers
        // the dialog.
        row.findViewById(R.id.delete_tv).performClick();
        confirm(mine);
        // The test waits for the backend to drop the shop rather than checking at once.
        waitFor(() -> backend.legacy.shopInfos.size() == 1);
        assertEquals("别家建材", backend.legacy.shopInfos.get(0).name);
        // The same list must then reload to zero rows, so the screen refreshes after deleting.
        rows(shops, 0);
        assertEquals("删除成功！", toast());
    }

    @Test
    public void aCustomItemIsEditedWithANewPictureKeepingItsColour() throws Exception {
        // Created before the screen starts, so the first load already includes it.
        LegacyPosts.Service table = item("custom", "定制餐桌", 1200);
        MyPublishActivity mine = start(MyPublishActivity.class, new Intent());
        // Switches the pager to the custom-made page before looking for the row.
        click(mine, R.id.person_rl);
        View row = row(loaded(mine.findViewById(R.id.my_publish_pager), 1), 0);
        assertTrue(texts(row).contains("定制餐桌"));
        assertTrue(texts(row).contains("审核中"));
        row.findViewById(R.id.change_tv).performClick();
        // The edit button starts the form through an intent; the test then starts the form itself
        // with that same intent.
        Intent edit = nextStarted(mine);
        assertEquals(PersonInfoUpdateActivity.class.getName(), started(edit));

        PersonInfoUpdateActivity form = start(PersonInfoUpdateActivity.class, edit);
        // The form fills its fields after starting, so the name is polled for rather than read
        // once.
        waitFor(() -> "定制餐桌".equals(text(form, R.id.name)));
        assertEquals("原木色", text(form, R.id.color));
        type(form, R.id.price, "1500");
        // The first post, with only the price changed and no picture picked, is refused with a
        // toast.
        click(form, R.id.post_tv);
        assertEquals("请上传图片", toast());
        pickPhoto(form, form.findViewById(R.id.pic_gridview), 1);
        click(form, R.id.post_tv);
        waitFor(form::isFinishing);
        // Only the price changes: the colour stays c1 and the picture count ends at 1.
        assertEquals(1500, table.product.price, 0);
        assertEquals("c1", table.color);
        assertEquals(1, table.pictures);
    }

    @Test
    public void anAuctionItemIsDeletedFromTheSalePageOnceConfirmed() {
        LegacyPosts.Service teaTable = item("auction", "老榆木茶台", 800);
        MyPublishActivity mine = start(MyPublishActivity.class, new Intent());
        // Switches the pager to the auction page.
        click(mine, R.id.sale_rl);
        ListView items = loaded(mine.findViewById(R.id.my_publish_pager), 1);
        assertTrue(texts(row(items, 0)).contains("老榆木茶台"));
        row(items, 0).findViewById(R.id.delete_tv).performClick();
        confirm(mine);
        // Deleting an auction removes the service post and also its shop product, which the next
        // line checks.
        waitFor(() -> !backend.legacy.posts.services.containsValue(teaTable));
        assertFalse(backend.shop.products.containsKey(teaTable.product.id));
        // The list then reloads empty.
        rows(items, 0);
    }

    @Test
    public void anAuctionItemIsEditedWithItsNewPrices() throws Exception {
        LegacyPosts.Service teaTable = item("auction", "老榆木茶台", 800);
        // Started directly with the product id in the id extra, without going through the list.
        SaleInfoUpdateActivity form = start(SaleInfoUpdateActivity.class, new Intent().putExtra("id", teaTable.product.id));
        waitFor(() -> "老榆木茶台".equals(text(form, R.id.name)));
        assertEquals("实木", text(form, R.id.material));
        // The two prices are stored in different places: pricePro becomes the product price and
        // priceMater stays on the post, as the assertions below show.
        type(form, R.id.pricePro, "880");
        type(form, R.id.priceMater, "500");
        pickPhoto(form, (GridView) form.findViewById(R.id.pic_gridview), 1);
        click(form, R.id.post_tv);
        waitFor(form::isFinishing);
        assertEquals(880, teaTable.product.price, 0);
        assertEquals(500, teaTable.priceMater, 0);
        // The material the item was created with stays m1 after the edit.
        assertEquals("m1", teaTable.material);
    }
}
