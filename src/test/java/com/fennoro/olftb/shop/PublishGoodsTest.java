/*
 * Drives the goods publishing screen against the in-process backend. Most tests first store
 * ShopProtocol 1 in the config preferences, the value that accepting the seller agreement stores,
 * as the agreement test checks. The spec helpers write straight into the fields of a spec row
 * inside llSpec. cover() feeds a picture back from the photo picker and waits for its upload. The
 * tests publish new goods, edit existing goods from goods management, and publish from the circle
 * home, then check the backend's goods and, in the last test, the circle's lists.
 */
package com.fennoro.olftb.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.InterestCircleIndexActivity;
import com.fennoro.olftb.activity.InterestCircleManagePostTypeActivity;
import com.fennoro.olftb.activity.InterestCircleManageProActivity;
import com.fennoro.olftb.activity.PublishGoodsActivity;
import com.fennoro.olftb.adapter.HomeIndexProAdapter;
import com.fennoro.olftb.widget.InterestCircleShopProtocol;
import com.fennoro.olftb.widget.PostInterestCirclePopup;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import backend.Circles;
import backend.ShopCircle;
import me.iwf.photopicker.PhotoPicker;

/** Publishing goods in a circle shop: the cover picture, name and spec are checked, then the goods are on sale and listed in the circle; editing them. */
public class PublishGoodsTest extends ShopTest {

    private static void spec(PublishGoodsActivity a, int id, String text) {
        // Shorthand for the first spec row.
        spec(a, 0, id, text);
    }

    /**
     * Rows are the children of llSpec counted from 0, and the text is set on the field directly
     * rather than typed.
     */
    private static void spec(PublishGoodsActivity a, int row, int id, String text) {
        ((TextView) ((android.view.ViewGroup) a.findViewById(R.id.llSpec)).getChildAt(row).findViewById(id)).setText(text);
    }

    /** Picks a cover picture from the photo picker and waits for it to be uploaded. */
    private void cover(PublishGoodsActivity publish) throws Exception {
        // A small real PNG in the cache gives the upload a file to read.
        File photo = new File(app.getCacheDir(), "table.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(publish, R.id.flCover);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        // The picker is recorded, not launched, so its result returns the one path under the
        // picker's selected-photos key.
        shadowOf(publish).receiveResult(nextStarted(publish), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, picked));
        // The delete icon shows once the cover is set, and backend.busy(150) must also be false
        // before the test goes on.
        waitFor(() -> publish.findViewById(R.id.ivCoverImageDel).getVisibility() == View.VISIBLE && !backend.busy(150));
    }

    @Test
    public void goodsArePublishedWithTheirCoverAndSpecs() throws Exception {
        Circles.Circle circle = backend.circles.create(signIn("13800000009"), "家居圈");
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putInt("ShopProtocol", 1).commit();
        PublishGoodsActivity publish = start(PublishGoodsActivity.class,
                new Intent().putExtra("groupId", circle.id).putExtra("type", 1).putExtra("buyMethod", 1));
        // The checks stop in this order: cover first, then name, then a non-zero price.
        click(publish, R.id.tv_commit);
        assertEquals("请上传主图", toast());

        cover(publish);

        click(publish, R.id.tv_commit);
        assertEquals("请输入商品名称", toast());
        type(publish, R.id.ed_Info, "实木餐桌");
        // Two picks, opening at 8:30 and closing at 21:00, are stored as 08:30-21:00; between them
        // the main looper runs 750 ms of posted work.
        click(publish, R.id.tvShopRunTime);
        pick(8, 30);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(750));
        pick(21, 0);
        spec(publish, R.id.edSpecName, "1.4米");
        spec(publish, R.id.edNum, "6");
        click(publish, R.id.tv_commit);
        // Name, spec and stock are set but the price is still empty, so publishing stops on a zero
        // price.
        assertEquals("价格不能为0", toast());
        spec(publish, R.id.edPrice, "800");
        // The special price becomes the spec's memberPrice.
        spec(publish, R.id.edSpecialPrice, "750");
        // tvAdd on the first row appends a second spec row, which is filled in next.
        clickIn(((android.view.ViewGroup) publish.findViewById(R.id.llSpec)).getChildAt(0), R.id.tvAdd);
        spec(publish, 1, R.id.edSpecName, "1.8米");
        spec(publish, 1, R.id.edNum, "2");
        spec(publish, 1, R.id.edPrice, "1200");
        click(publish, R.id.tv_commit);
        waitFor(() -> "发布成功".equals(toast()));

        ShopCircle.Goods table = backend.shop.circle.goods.values().iterator().next();
        assertEquals("实木餐桌", table.name);
        assertEquals(circle, table.circle);
        assertEquals("1.4米", table.specs.get(0).name);
        // Stock is the sum over the specs: 6 + 2 = 8.
        assertEquals(8, table.stock());
        assertEquals(750, table.specs.get(0).memberPrice, 0.001);
        assertEquals("1.8米", table.specs.get(1).name);
        assertEquals(1200, table.specs.get(1).price, 0.001);
        assertEquals("08:30-21:00", table.businessHours);
        // The cover is the only uploaded file, so its key must be the post's first picture.
        assertEquals(backend.circles.files.keySet().iterator().next(), table.post.pics.get(0));
        // After publishing, the screen goes on to goods management for the same circle.
        Intent manage = nextStarted(publish);
        assertEquals(InterestCircleManageProActivity.class.getName(), manage.getComponent().getClassName());
        assertEquals(circle.id, manage.getStringExtra("groupId"));
    }

    @Test
    public void theAgreementIsShownUntilTheSellerAcceptsIt() {
        Circles.Circle circle = backend.circles.create(signIn("13800000009"), "家居圈");
        // HTML agreement text with ShopProtocol left unset makes the screen show the agreement
        // popup.
        backend.shop.circle.agreement = "<p>商家须如实描述商品</p>";
        PublishGoodsActivity publish = start(PublishGoodsActivity.class, new Intent().putExtra("groupId", circle.id));
        waitFor(() -> find(publish.getWindow().getDecorView(), InterestCircleShopProtocol.class) != null);
        InterestCircleShopProtocol agreement = find(publish.getWindow().getDecorView(), InterestCircleShopProtocol.class);
        // The popup shows the text without its HTML tags.
        assertEquals("商家须如实描述商品", text(agreement, R.id.tvProduct).trim());
        clickIn(agreement, R.id.tvConfirm);
        assertEquals(1, app.getSharedPreferences("config", Context.MODE_PRIVATE).getInt("ShopProtocol", 0));
    }

    @Test
    public void goodsAreEditedFromTheShopsGoodsManagementKeepingTheirSpecIds() {
        Circles.Circle circle = backend.circles.create(signIn("13800000009"), "家居圈");
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putInt("ShopProtocol", 1).commit();
        ShopCircle.Goods table = backend.shop.circle.goods(circle, "实木餐桌", 800, 5);
        // Kept to check that editing updates this same spec object instead of replacing it.
        ShopCircle.Spec small = table.specs.get(0);
        ShopCircle.Category dining = backend.shop.circle.category(circle, "餐厅");
        table.categoryId = dining.id;
        InterestCircleManageProActivity manage = start(InterestCircleManageProActivity.class,
                new Intent().putExtra("groupId", circle.id));
        String tag = "android:switcher:" + R.id.viewPager + ":0";
        waitFor(() -> manage.getSupportFragmentManager().findFragmentByTag(tag) != null);
        Fragment all = manage.getSupportFragmentManager().findFragmentByTag(tag);
        RecyclerView list = all.getView().findViewById(R.id.rv_data);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        quiet();
        // The edit button of the only row opens the publishing screen with the goods' data.
        clickIn(row(list, 0), R.id.tvEditInfo);

        PublishGoodsActivity edit = start(PublishGoodsActivity.class, nextStarted(manage));
        // The title switches to edit mode once the goods are loaded, and the fields are read only
        // after that.
        waitFor(() -> "编辑商品".equals(((TextView) edit.findViewById(R.id.tvTitle)).getText().toString()));
        assertEquals("实木餐桌", text(edit.getWindow().getDecorView(), R.id.ed_Info));
        // The stored price of 800 shows as 800.0.
        assertEquals("800.0", ((TextView) ((android.view.ViewGroup) edit.findViewById(R.id.llSpec)).getChildAt(0)
                .findViewById(R.id.edPrice)).getText().toString());
        type(edit, R.id.ed_Info, "橡木餐桌");
        spec(edit, R.id.edPrice, "880");
        clickIn(((android.view.ViewGroup) edit.findViewById(R.id.llSpec)).getChildAt(0), R.id.tvAdd);
        spec(edit, 1, R.id.edSpecName, "1.8米");
        spec(edit, 1, R.id.edNum, "2");
        spec(edit, 1, R.id.edPrice, "1200");
        click(edit, R.id.tv_commit);
        waitFor(() -> "发布成功".equals(toast()));

        assertEquals("橡木餐桌", table.name);
        assertEquals(2, table.specs.size());
        // The first spec is the same object, with its new price of 880 and its stock of 5
        // untouched.
        assertEquals(small, table.specs.get(0));
        assertEquals(880, small.price, 0.001);
        assertEquals(5, small.stock);
        assertEquals("1.8米", table.specs.get(1).name);
        // The category set before editing survives, and so does the existing picture path.
        assertEquals(dining.id, table.categoryId);
        assertEquals("goods/" + table.post.id + ".png", table.post.pics.get(0));
        // A successful edit closes the screen.
        assertTrue(edit.isFinishing());
    }

    @Test
    public void goodsPublishedFromTheCircleShowWithTheirPriceAndStockInItsPostsAndGoods() throws Exception {
        Circles.Circle circle = backend.circles.create(signIn("13800000009"), "家居圈");
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putInt("ShopProtocol", 1).commit();
        InterestCircleIndexActivity home = start(InterestCircleIndexActivity.class, new Intent().putExtra("groupId", circle.id));
        // The home screen is ready once it has asked the backend about the community fee; only
        // then is the post button pressed.
        waitFor(() -> backend.requests().contains("forumjson/judegCommunityFee"));
        quiet();
        click(home, R.id.iv_postInterestCircle);
        PostInterestCirclePopup menu = find(home.getWindow().getDecorView(), PostInterestCirclePopup.class);
        // Row 1 of the post menu leads to the goods post types.
        row((RecyclerView) menu.findViewById(R.id.rvData), 1).performClick();
        // Runs the main looper's posted work for 300 ms so the menu click has taken effect before
        // the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        InterestCircleManagePostTypeActivity kinds = start(InterestCircleManagePostTypeActivity.class, nextStarted(home));
        assertEquals("发商品", text(kinds, R.id.tvTitle));
        // Row 1 of the post types opens the publishing screen.
        row((RecyclerView) kinds.findViewById(R.id.rvData), 1).performClick();
        PublishGoodsActivity publish = start(PublishGoodsActivity.class, nextStarted(kinds));
        cover(publish);
        type(publish, R.id.ed_Info, "餐椅");
        spec(publish, R.id.edSpecName, "白色");
        spec(publish, R.id.edNum, "6");
        spec(publish, R.id.edPrice, "200");
        click(publish, R.id.tv_commit);
        waitFor(() -> "发布成功".equals(toast()));

        // A fresh home screen loads the posts again, and the new goods must be listed with price
        // ¥200.0 and stock 6.
        InterestCircleIndexActivity again = start(InterestCircleIndexActivity.class, new Intent().putExtra("groupId", circle.id));
        RecyclerView posts = again.findViewById(R.id.rvData);
        waitFor(() -> texts(posts).contains("餐椅"));
        quiet();
        assertTrue(texts(posts).containsAll(Arrays.asList("¥200.0", "库存6份")));
        // Switching to the goods tab swaps in the goods adapter, which lists the same goods and
        // price.
        click(again, R.id.tv_typePros);
        waitFor(() -> posts.getAdapter() instanceof HomeIndexProAdapter);
        quiet();
        assertTrue(texts(posts).containsAll(Arrays.asList("餐椅", "¥200.0")));
    }
}
