/*
 * Checks the seller's shop board and its details screen against the in-process backend. Before
 * each test a circle is made for the signed-in seller with three goods and two orders from another
 * account. board() opens the board and waits until it shows the unnamed-mall placeholder, which
 * marks its data as loaded. One test checks the board's counts and renames the mall through an
 * input popup. The other fills in the mall details, supplies an industry and an ID card picture
 * through simulated activity results, saves, and reopens the board.
 */
package com.fennoro.olftb.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.InterestCircleManageShopActivity;
import com.fennoro.olftb.activity.InterestCircleManageShopInfoActivity;
import com.fennoro.olftb.view.xpopup.impl.ConfirmPopupView;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

import backend.Accounts;
import backend.Circles;
import backend.ShopCircle;

/** The seller's board of the circle mall: orders and goods counted, the mall's name and details saved. */
public class ManageShopTest extends ShopTest {

    private Circles.Circle circle;

    @Before
    public void mall() {
        circle = backend.circles.create(signIn("13800000009"), "家居圈");
        Accounts.User buyer = backend.accounts.user("13800000001");
        ShopCircle.Goods chair = backend.shop.circle.goods(circle, "餐椅", 200, 10);
        ShopCircle.Goods tea = backend.shop.circle.goods(circle, "茶位", 30, 50);
        // The tea is sold with buyMethod 1 and the chair is not, so the board expects one order in
        // the paid count and one in the write-off count.
        tea.buyMethod = 1;
        // The old table is taken off the shelf, so the board counts one goods item not on the
        // shelf.
        backend.shop.circle.goods(circle, "旧桌", 100, 1).isOnSell = 0;
        // Two chairs at 200 and one tea at 30 are ordered, 430 in all.
        backend.shop.circle.order(buyer, chair, 2);
        backend.shop.circle.order(buyer, tea, 1);
    }

    private InterestCircleManageShopActivity board() {
        InterestCircleManageShopActivity board = start(InterestCircleManageShopActivity.class,
                new Intent().putExtra("groupId", circle.id));
        quiet();
        // The mall has no name yet, so the placeholder text appears once the board has loaded.
        waitFor(() -> "请填写商城名称".equals(text(board.getWindow().getDecorView(), R.id.tvMallName)));
        return board;
    }

    @Test
    public void theBoardCountsTheShopAndRenamesTheMall() {
        InterestCircleManageShopActivity board = board();
        View all = board.getWindow().getDecorView();
        // 430.00 is 2 × 200 for the chairs plus 1 × 30 for the tea.
        assertEquals("430.00", text(all, R.id.tvTotalPrice));
        // Today's income expects 30.00, the tea order alone, while the total counts both orders.
        assertEquals("30.00", text(all, R.id.tvTodayIncome));
        assertEquals("1", text(all, R.id.tvOrderPayNumber));
        assertEquals("1", text(all, R.id.tvWriteoffNumber));
        assertEquals("1", text(all, R.id.tvNotOnShelfNumber));
        // With no complaints seeded, the complaint count is hidden.
        assertEquals(View.GONE, board.findViewById(R.id.tvComplaintNumber).getVisibility());

        click(board, R.id.tvMallName);
        ConfirmPopupView input = find(all, ConfirmPopupView.class);
        // An empty name is rejected at once with a toast.
        type(board, R.id.et_input, "");
        clickIn(input, R.id.tv_confirm);
        assertEquals("商城名称不能为空", toast());
        click(board, R.id.tvMallName);
        input = find(all, ConfirmPopupView.class);
        type(board, R.id.et_input, "木匠家居");
        clickIn(input, R.id.tv_confirm);
        waitFor(() -> "保存成功".equals(toast()));
        // The new name is stored on the backend's mall and shown on the board without reopening
        // it.
        assertEquals("木匠家居", backend.shop.circle.mall(circle).mallName);
        assertEquals("木匠家居", text(all, R.id.tvMallName));
    }

    @Test
    public void theMallDetailsAreSavedWithAnIdCardPicture() throws Exception {
        InterestCircleManageShopActivity board = board();
        click(board, R.id.llShopInfo);
        InterestCircleManageShopInfoActivity info = start(InterestCircleManageShopInfoActivity.class, nextStarted(board));
        quiet();
        // Saving with nothing filled in fails first on the missing mall name.
        click(info, R.id.tvSave);
        assertEquals("请填写商城名称", toast());

        type(info, R.id.edName, "木匠家居");
        type(info, R.id.edUserName, "李四");
        type(info, R.id.edUserIdNo, "440101199001011234");
        click(info, R.id.tvIndustry);
        // The industry picker is recorded, not launched, so its result is handed back with the
        // name and id the screen reads.
        shadowOf(info).receiveResult(nextStarted(info), Activity.RESULT_OK,
                new Intent().putExtra("industry", "零售").putExtra("industryId", "2"));
        assertEquals("零售", text(info.getWindow().getDecorView(), R.id.tvIndustry));
        // Writes a small real PNG to the cache so the upload has a file to read.
        File photo = new File(app.getCacheDir(), "idcard.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(info, R.id.ivIdCardUpImg);
        // The camera result carries the picture's path under the CAMEAR_PATH key, which starts the
        // upload the next line waits for.
        shadowOf(info).receiveResult(nextStarted(info), Activity.RESULT_OK,
                new Intent().putExtra("CAMEAR_PATH", photo.getPath()));
        waitFor(() -> backend.requests().contains("forumjson/uploadFileajax"));
        quiet();
        // the picture shows, loaded back from the image host
        waitFor(() -> ((ImageView) info.findViewById(R.id.ivIdCardUpImg)).getDrawable() instanceof GlideDrawable);
        // Saving only after the upload means the saved mall holds the uploaded front picture.
        click(info, R.id.tvSave);
        waitFor(() -> "保存成功".equals(toast()));
        ShopCircle.Mall saved = backend.shop.circle.mall(circle);
        assertEquals("李四", saved.fullName);
        assertEquals("2", saved.industryId);
        assertFalse(saved.idCardUpImg.isEmpty());
        // Only the front of the ID card was given, so the back stays empty.
        assertEquals("", saved.idCardDownImg);

        InterestCircleManageShopActivity again = start(InterestCircleManageShopActivity.class,
                new Intent().putExtra("groupId", circle.id));
        // A fresh board reads the saved details back; with the back of the ID card still empty, it
        // shows 71% complete.
        waitFor(() -> "71%".equals(text(again.getWindow().getDecorView(), R.id.tvCompletion)));
    }
}
