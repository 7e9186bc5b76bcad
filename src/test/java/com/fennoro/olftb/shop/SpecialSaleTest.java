/*
 * Tests the platform special sale from both sides against the in-memory backend. A seller picks
 * goods and sets a special price and limits. Buyers find sale goods in the mall, grouped by
 * sale-category tab. A seller signs up existing goods, or goods described in a form, for the
 * platform sale and sees them listed for checking, and a seller ends a sale. Each flow passes
 * along the intents one screen starts into the next screen, and the assertions read the backend
 * objects that the app's requests changed.
 */
package com.fennoro.olftb.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.InterestCirclePostSaleProActivity;
import com.fennoro.olftb.activity.InterestCircleProDetailsActivity;
import com.fennoro.olftb.activity.InterestCircleSelProActivity;
import com.fennoro.olftb.activity.SignUpBySpecialStoreActivity;
import com.fennoro.olftb.activity.SignUpSaleActivity;
import com.fennoro.olftb.activity.SignUpSaleListActivity;
import com.fennoro.olftb.activity.SpecialSaleActivity;
import com.fennoro.olftb.view.XTabLayout;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import backend.Circles;
import backend.ShopCircle;

/** The platform's special sale: a seller puts goods in it at a special price and ends it, buyers find them in the special-sale mall. */
public class SpecialSaleTest extends ShopTest {

    /**
     * The creator signs in, so the goods offered by the picker are the seller's own. type 2 makes
     * the picker lead to InterestCirclePostSaleProActivity, as the assertion after the click
     * checks.
     */
    @Test
    public void aSellerPutsGoodsInTheSpecialSale() {
        Circles.Circle circle = backend.circles.create(signIn("13800000009"), "家居圈");
        ShopCircle.Goods table = backend.shop.circle.goods(circle, "实木餐桌", 800, 5);
        InterestCircleSelProActivity pick = start(InterestCircleSelProActivity.class,
                new Intent().putExtra("groupId", circle.id).putExtra("type", 2));
        RecyclerView goods = pick.findViewById(R.id.rvPostData);
        waitFor(() -> goods.getAdapter().getItemCount() == 1);
        row(goods, 0).performClick();
        Intent toSale = nextStarted(pick);
        assertEquals(InterestCirclePostSaleProActivity.class.getName(), toSale.getComponent().getClassName());

        InterestCirclePostSaleProActivity sale = start(InterestCirclePostSaleProActivity.class, toSale);
        assertEquals("实木餐桌", text(sale.getWindow().getDecorView(), R.id.tvProName));
        ViewGroup specs = sale.findViewById(R.id.llSpec);
        // The form adds one row per spec of the goods; it must be present before its fields are
        // filled.
        waitFor(() -> specs.getChildCount() == 1);
        // The two toasts are asserted in turn. An empty form must report the per-person daily
        // limit first, and once that limit and the price are filled in, the missing daily quantity
        // of the spec.
        click(sale, R.id.tv_commit);
        assertEquals("请输入每人每日限购数量", toast());
        type(sale, R.id.edDayPeoples, "2");
        ((TextView) specs.getChildAt(0).findViewById(R.id.edPrice)).setText("600");
        click(sale, R.id.tv_commit);
        assertEquals("请填写每日限量数", toast());
        ((TextView) specs.getChildAt(0).findViewById(R.id.edDayRess)).setText("3");
        click(sale, R.id.tv_commit);
        waitFor(() -> "发布成功".equals(toast()));
        // A successful publish marks the goods as on sale (isSale 1) and stores the spec's special
        // price of 600 and daily quantity of 3, plus the per-person limit of 2.
        assertEquals(1, table.isSale);
        assertEquals(600, table.specs.get(0).specialPrice, 0.001);
        assertEquals(3, table.specs.get(0).dayRes);
        assertEquals(2, table.dayPeople);
    }

    /**
     * Two sale categories are seeded, c1 and c2, with the table on sale in c1 and the lamp on sale
     * in c2; the chair is not on sale. The mall is expected to show three tabs, and tab 1 should
     * list only the table.
     */
    @Test
    public void theSpecialSaleMallListsSaleGoodsByCategory() {
        Circles.Circle circle = backend.circles.create(backend.accounts.user("13800000009"), "家居圈");
        backend.shop.circle.saleCategories.put("c1", "家具");
        backend.shop.circle.saleCategories.put("c2", "灯具");
        ShopCircle.Goods table = backend.shop.circle.goods(circle, "实木餐桌", 800, 5);
        // The mall is expected to list goods by isSale and saleCategoryId, which are set here
        // directly as the backend would store them after a publish.
        table.isSale = 1;
        table.saleCategoryId = "c1";
        table.specs.get(0).specialPrice = 600;
        ShopCircle.Goods lamp = backend.shop.circle.goods(circle, "台灯", 120, 5);
        lamp.isSale = 1;
        lamp.saleCategoryId = "c2";
        backend.shop.circle.goods(circle, "餐椅", 200, 5);
        signIn("13800000001");
        SpecialSaleActivity mall = start(SpecialSaleActivity.class, new Intent());
        RecyclerView list = mall.findViewById(R.id.recycler_view);
        // The first page waits for a location fix, which the map SDK does not give here; a tab loads its goods at once.
        XTabLayout tabs = mall.findViewById(R.id.tab_layout);
        // Three tabs for two categories: the first page comes before the category tabs.
        waitFor(() -> tabs.getTabCount() == 3);
        tabs.getTabAt(1).select();
        waitFor(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 1);
        // The row shows the spec's special price, 600, formatted as a double (¥600.0), and not the
        // list price of 800.
        assertEquals("¥600.0", text(row(list, 0), R.id.tv_price));
        row(list, 0).performClick();
        Intent goods = nextStarted(mall);
        assertEquals(InterestCircleProDetailsActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals(table.post.id, goods.getStringExtra("postId"));
    }

    /**
     * The seller adds existing goods through the plus button's popup (tv_add_old), picks the
     * table, and gives it a special price on the sign-up form. The backend records one sign-up,
     * and reopening the sign-up list shows it while it is being checked.
     */
    @Test
    public void aSellerSignsGoodsUpForThePlatformSaleAndSeesThemBeingChecked() {
        Circles.Circle circle = backend.circles.create(signIn("13800000009"), "家居圈");
        ShopCircle.Goods table = backend.shop.circle.goods(circle, "实木餐桌", 800, 5);
        SignUpSaleListActivity signUps = start(SignUpSaleListActivity.class, new Intent().putExtra("groupId", circle.id));
        click(signUps, R.id.ivAdd);
        clickIn(popup().getContentView(), R.id.tv_add_old);
        // The picker is started from the intent the sign-up list started, so it receives whatever
        // extras the list put there.
        InterestCircleSelProActivity pick = start(InterestCircleSelProActivity.class, nextStarted(signUps));
        RecyclerView goods = pick.findViewById(R.id.rvPostData);
        waitFor(() -> goods.getAdapter().getItemCount() == 1);
        row(goods, 0).performClick();
        click(pick, R.id.tv_sure);

        SignUpBySpecialStoreActivity form = start(SignUpBySpecialStoreActivity.class, nextStarted(pick));
        // The form loads the picked goods' price first (800.0); waiting for it keeps the typed
        // special price from being overwritten by that load.
        waitFor(() -> "800.0".equals(text(form.getWindow().getDecorView(), R.id.tv_price)));
        type(form, R.id.et_price, "600");
        click(form, R.id.tv_submit);
        waitFor(() -> "提交成功".equals(toast()));
        assertEquals(600, backend.shop.circle.signUps.get(0).specialPrice, 0.001);
        // The sign-up must refer to the very goods object picked.
        assertEquals(table, backend.shop.circle.signUps.get(0).goods);

        SignUpSaleListActivity again = start(SignUpSaleListActivity.class, new Intent().putExtra("groupId", circle.id));
        RecyclerView checking = again.findViewById(R.id.rvData);
        waitFor(() -> checking.getAdapter().getItemCount() == 1);
        assertEquals("实木餐桌", text(row(checking, 0), R.id.tvProductName));
    }

    /**
     * The seller chooses tv_add_new and describes goods that do not exist in the shop. The address
     * comes from the circle's detailAddress, and a photo is supplied as a picker result before the
     * form is submitted.
     */
    @Test
    public void aSellerSignsUpGoodsDescribedInTheFormForThePlatformSale() throws Exception {
        Circles.Circle circle = backend.circles.create(signIn("13800000009"), "家居圈");
        circle.detailAddress = "天河路208号";
        SignUpSaleListActivity signUps = start(SignUpSaleListActivity.class, new Intent().putExtra("groupId", circle.id));
        click(signUps, R.id.ivAdd);
        clickIn(popup().getContentView(), R.id.tv_add_new);
        SignUpSaleActivity form = start(SignUpSaleActivity.class, nextStarted(signUps));
        waitFor(() -> "天河路208号".equals(text(form, R.id.tvAddress)));
        type(form, R.id.edContactName, "王五");
        type(form, R.id.edProductName, "藤椅");
        type(form, R.id.edSpecialPrice, "99");
        File photo = new File(app.getCacheDir(), "chair.png");
        // A small file is written so that the path handed back as the picker result points at a
        // real file.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        RecyclerView pictures = form.findViewById(R.id.rv_uploads);
        // The first entry of the uploads list is the add slot; clicking its picture starts the
        // photo picker, whose intent is answered below.
        clickIn(row(pictures, 0), R.id.iv_picture);
        // Delivers RESULT_OK with SELECTED_PHOTOS holding the one path, as if the photo had been
        // chosen. The list is then expected to grow from one entry to two.
        shadowOf(form).receiveResult(nextStarted(form), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Arrays.asList(photo.getPath()))));
        waitFor(() -> pictures.getAdapter().getItemCount() == 2);
        click(form, R.id.tv_commit);
        waitFor(() -> "报名成功".equals(toast()));

        SignUpSaleListActivity again = start(SignUpSaleListActivity.class, new Intent().putExtra("groupId", circle.id));
        RecyclerView checking = again.findViewById(R.id.rvData);
        waitFor(() -> checking.getAdapter().getItemCount() == 1);
        assertEquals("藤椅", text(row(checking, 0), R.id.tvProductName));
        // The 99 typed on the form comes back as a double, shown as 99.0 after the label.
        assertEquals("特卖价格：99.0", text(row(checking, 0), R.id.tvSpecialPrice));
    }

    /**
     * Only the table is on sale. endFirst opens the seller's list of kind 4, ends the first entry
     * after confirming it, and waits for the empty view.
     */
    @Test
    public void aSellerEndsTheSpecialSaleFromTheListOfSaleGoods() {
        Circles.Circle circle = backend.circles.create(signIn("13800000009"), "家居圈");
        ShopCircle.Goods table = backend.shop.circle.goods(circle, "实木餐桌", 800, 5);
        table.isSale = 1;
        backend.shop.circle.goods(circle, "餐椅", 200, 5);
        endFirst(circle.id, 4, "实木餐桌");
        assertEquals(0, table.isSale);
        // Ending the special sale clears isSale but leaves the goods on sell in the shop.
        assertEquals(1, table.isOnSell);
    }
}
