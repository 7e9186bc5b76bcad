/*
 * Tests the merchant-membership screens and the merchant's product management against the
 * in-process backend. The membership state lives in the "isB" int of the "config" preferences,
 * which membership() writes before a screen starts, and JoinInfoActivity routes on that value. The
 * application test fills the form field by field and feeds the picker and gallery results back
 * through Robolectric's shadow activity, then follows the finished form to the waiting screen. The
 * product tests seed brands and merchant products whose state, repertory and recycled fields the
 * screens change through requests; each test waits on those fields before checking the list again.
 */
package com.fennoro.olftb.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.JoinInfoActivity;
import com.fennoro.olftb.activity.MyJoinInfoActivity;
import com.fennoro.olftb.activity.PostJoinInfoActivity;
import com.fennoro.olftb.activity.ProductCheckedActivity;
import com.fennoro.olftb.activity.ProductMangerActivity;
import com.fennoro.olftb.activity.ProductMangerDetailActivity;
import com.fennoro.olftb.activity.ProductStoreActivity;
import com.fennoro.olftb.activity.ProductUnCheckActivity;
import com.fennoro.olftb.activity.VipHomeActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import backend.Accounts;
import backend.Legacy;

/** Merchant membership (the join screen, the application, the wait) and the merchant's product management. */
public class LegacyMerchantTest extends LegacyTest {

    private void membership(int isB) {
        // commit() writes synchronously, so the screen started next reads the new value.
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putInt("isB", isB).commit();
    }

    @Test
    public void theJoinScreenFollowsTheMembershipState() {
        signIn("13800000035");
        JoinInfoActivity join = start(JoinInfoActivity.class, new Intent());
        assertEquals("http://www.app-host.example/app/membershipIntro.html",
                shadowOf((WebView) join.findViewById(R.id.join_webview)).getLastLoadedUrl());
        // With no isB stored, the join screen opens the application only when its button is
        // pressed, and it passes type 0.
        click(join, R.id.sure_tv);
        Intent apply = nextStarted(join);
        assertEquals(PostJoinInfoActivity.class.getName(), started(apply));
        assertEquals(0, apply.getIntExtra("type", -1));

        // With -1 the join screen forwards at once to the wait screen, and with 1 to the member
        // home, without any click.
        membership(-1);
        assertEquals(MyJoinInfoActivity.class.getName(), started(nextStarted(start(JoinInfoActivity.class, new Intent()))));
        membership(1);
        assertEquals(VipHomeActivity.class.getName(), started(nextStarted(start(JoinInfoActivity.class, new Intent()))));
    }

    @Test
    public void anApplicationCarriesTheShopItsPicturesAndLicenceThenShowsTheWait() throws Exception {
        Accounts.User user = signIn("13800000035");
        PostJoinInfoActivity form = start(PostJoinInfoActivity.class, new Intent().putExtra("type", 0));
        // An empty form is refused before anything is sent; the licence check comes only after the
        // shop fields are filled.
        click(form, R.id.post_tv);
        assertEquals("请完善店铺信息！", toast());

        type(form, R.id.name, "林氏木业");
        type(form, R.id.trueName, "林先生");
        type(form, R.id.phone, "13800000035");
        type(form, R.id.intro, "实木家具");
        type(form, R.id.detailAddress, "家具城12号");
        type(form, R.id.idCard, "110101199001011234");
        type(form, R.id.telephone, "020-1234567");
        // The address picker pops up in its own window, so its confirm button is found through
        // inWindow.
        click(form, R.id.address_tv);
        inWindow(R.id.sure_tv).performClick();
        assertTrue(text(form, R.id.address_tv).length() > 0);
        click(form, R.id.post_tv);
        assertEquals("请上传营业执照！", toast());

        // The main pictures are picked with type 2 and the other pictures with type 1; the licence
        // comes through the gallery as a file Uri.
        pickPhoto(form, form.findViewById(R.id.main_pic_gridview), 2);
        pickPhoto(form, form.findViewById(R.id.pic_gridview), 1);
        click(form, R.id.bus_iv);
        inWindow(R.id.btn_pick_photo).performClick();
        Intent gallery = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        click(form, R.id.post_tv);
        waitFor(() -> backend.legacy.merchants.containsKey(user.id));

        Legacy.Merchant m = backend.legacy.merchants.get(user.id);
        assertEquals("林氏木业", m.name);
        // One main picture, one other picture and the licence make three.
        assertEquals(3, m.pictures.size());
        // The form finishes and starts the wait screen, whose intent is reused to start that
        // screen here.
        waitFor(form::isFinishing);
        Intent wait = nextStarted(form);
        assertEquals(MyJoinInfoActivity.class.getName(), started(wait));
        MyJoinInfoActivity waiting = start(MyJoinInfoActivity.class, wait);
        waitFor(() -> "林氏木业".equals(text(waiting, R.id.name)));
        // The wait screen shows three working days.
        assertEquals("3个工作日", text(waiting, R.id.predict_days));
    }

    /** Picks a photo into the picture grid through its add tile, the picker and the gallery screen. */
    private void pickPhoto(PostJoinInfoActivity form, GridView grid, int type) throws Exception {
        // Position 0 is the grid's add tile.
        clickRow(grid, 0);
        inWindow(R.id.btn_pick_photo).performClick();
        Intent picker = shadowOf(form).getNextStartedActivityForResult().intent;
        // The picker result names the grid by its type and carries one photo path in "photos".
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("type", type)
                .putStringArrayListExtra("photos", new ArrayList<>(Arrays.asList(photo().getPath()))));
    }

    @Test
    public void productsWaitingByBrandArePutInStore() {
        Accounts.User user = signIn("13800000035");
        membership(1);
        Legacy.Brand brand = backend.legacy.brand("LS01", "林氏");
        Legacy.MerchantProduct bed = backend.legacy.merchantProduct(user.id, brand, "LS-001", "实木床");
        VipHomeActivity home = start(VipHomeActivity.class, new Intent());
        click(home, R.id.product_manager_rl);
        Intent manage = nextStarted(home);
        assertEquals(ProductMangerActivity.class.getName(), started(manage));

        ProductMangerActivity manager = start(ProductMangerActivity.class, manage);
        // The brand with the waiting product is the only row.
        ListView brands = rows(listIn(manager.findViewById(R.id.product_manager_pager)), 1);
        assertTrue(texts(row(brands, 0)).contains("林氏"));
        clickRow(brands, 0);
        Intent open = nextStarted(manager);
        assertEquals("LS01", open.getStringExtra("brandCode"));

        ProductUnCheckActivity waiting = start(ProductUnCheckActivity.class, open);
        ListView products = rows(listIn(waiting.findViewById(R.id.product_uncheck_list_content)), 1);
        assertTrue(texts(row(products, 0)).contains("实木床"));
        // Choosing all and confirming puts the bed in store, which the backend records as state 2.
        click(waiting, R.id.all_chose_ll);
        click(waiting, R.id.sure_into_tv);
        waitFor(() -> bed.state == 2);
        // The list must then be empty, because the bed has left the waiting products.
        rows(products, 0);
    }

    @Test
    public void theWarehouseListsTheReviewedProductsThatHaveRepertory() {
        Accounts.User user = signIn("13800000035");
        Legacy.Brand brand = backend.legacy.brand("LS01", "林氏");
        Legacy.MerchantProduct bed = backend.legacy.merchantProduct(user.id, brand, "LS-001", "实木床");
        // Of the three products only the bed is both reviewed (state 2) and given repertory; the
        // bedside chest is reviewed without repertory and the wardrobe has repertory without
        // review, so one row must show.
        bed.state = 2;
        bed.repertory = 3;
        backend.legacy.merchantProduct(user.id, brand, "LS-002", "床头柜").state = 2;
        backend.legacy.merchantProduct(user.id, brand, "LS-003", "衣柜").repertory = 1;
        ProductStoreActivity store = start(ProductStoreActivity.class, new Intent().putExtra("brandCode", "LS01"));
        ListView products = rows(listIn(store.findViewById(R.id.product_checked_list_content)), 1);
        assertTrue(texts(row(products, 0)).contains("实木床"));
        // The row shows the repertory as 库存：3.
        assertTrue(texts(row(products, 0)).contains("库存：3"));
    }

    @Test
    public void aReviewedProductsDetailShowsItsBrandAsTheBrand() {
        Accounts.User user = signIn("13800000035");
        Legacy.Brand brand = backend.legacy.brand("LS01", "林氏");
        backend.legacy.merchantProduct(user.id, brand, "LS-001", "实木床").state = 2;
        ProductCheckedActivity reviewed = start(ProductCheckedActivity.class, new Intent().putExtra("brandCode", "LS01"));
        clickRow(rows(listIn(reviewed.findViewById(R.id.product_checked_list_content)), 1), 0);
        ProductMangerDetailActivity detail = start(ProductMangerDetailActivity.class, nextStarted(reviewed));
        waitFor(() -> "实木床".equals(text(detail, R.id.product_name_value)));
        // The detail's maker field shows the brand's name.
        assertEquals("林氏", text(detail, R.id.product_marker_value));
    }

    @Test
    public void reviewedProductsGoToTheRecycleBinWhichPutsThemBackOrDeletesThem() {
        Accounts.User user = signIn("13800000035");
        Legacy.Brand brand = backend.legacy.brand("LS01", "林氏");
        Legacy.MerchantProduct bed = backend.legacy.merchantProduct(user.id, brand, "LS-001", "实木床");
        bed.state = 2;
        ProductCheckedActivity reviewed = start(ProductCheckedActivity.class, new Intent().putExtra("brandCode", "LS01"));
        ListView products = rows(listIn(reviewed.findViewById(R.id.product_checked_list_content)), 1);
        assertTrue(texts(row(products, 0)).contains("实木床"));
        // Choosing all and deleting sends the reviewed bed to the recycle bin rather than removing
        // it.
        click(reviewed, R.id.all_chose_ll);
        click(reviewed, R.id.delete_tv);
        waitFor(() -> bed.recycled);
        rows(products, 0);

        Legacy.MerchantProduct chest = backend.legacy.merchantProduct(user.id, brand, "LS-002", "床头柜");
        // A second product is put in the bin directly in the backend, so the bin opens with two
        // rows.
        chest.recycled = true;
        ProductMangerActivity manager = start(ProductMangerActivity.class, new Intent());
        ListView recycled = recycleBin(manager, R.id.product_recycle_tv, 2);
        assertTrue(texts(row(recycled, 0)).contains("实木床"));
        // Restoring the first row clears the bed's recycled flag and leaves the chest as the only
        // row, which is then deleted from merchantProducts outright.
        tick(recycled, 0, R.id.resume);
        waitFor(() -> !bed.recycled);
        assertTrue(texts(row(rows(recycled, 1), 0)).contains("床头柜"));
        tick(recycled, 0, R.id.delete_tv);
        waitFor(() -> !backend.legacy.merchantProducts.containsKey(chest.id));
    }
}
