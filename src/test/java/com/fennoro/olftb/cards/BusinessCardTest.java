/*
 * Drives the business card and product screens through Robolectric against the in-process backend,
 * checking what each screen shows and what it writes back. Tests build a card or product straight
 * in the backend, sign in as its owner or as another user, then start a screen with the card id or
 * product code in its intent. They wait until data loaded in the background appears. The intent a
 * click starts is taken with nextStarted, and picker results are fed back with answer. Toasts,
 * views and the backend objects themselves are then checked.
 */
package com.fennoro.olftb.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.BusinessCardEditActivity;
import com.fennoro.olftb.activity.BusinessCardMainActivity;
import com.fennoro.olftb.activity.BusinessCardOpen1Activity;
import com.fennoro.olftb.activity.BusinessCardOpenActivity;
import com.fennoro.olftb.activity.EditProductActivity;
import com.fennoro.olftb.bean.PicItem;
import com.fennoro.olftb.office.OfficeTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import backend.Accounts;
import backend.Office;

/**
 * Tests that need a card build it before starting a screen, since the screens read it by id when
 * they load.
 */
public class BusinessCardTest extends OfficeTest {

    /**
     * Builds a filled-in card for owner directly in the backend without signing anyone in, so the
     * signed-in user decides whether a test sees it as owner or visitor. The edit tests compare
     * c.pics against these same two pictures to show that a save left them alone.
     */
    private Office.Card card(Accounts.User owner) {
        Office.Card c = backend.office.card(owner, "蓝田家居装饰工程有限公司");
        c.details = "全屋定制";
        c.head = "card/logo.jpg";
        c.phone = "13800000001";
        c.address = "福州市鼓楼区五一路1号";
        c.latitude = "26.08";
        c.longitude = "119.30";
        c.pics.addAll(Arrays.asList("card/a.jpg", "card/b.jpg"));
        return c;
    }

    @Test
    public void visitorSeesTheCardWithItsCasesAndMayChat() {
        // The card belongs to the user with phone ending 0001 while 0002 signs in, so the screen
        // is expected to hide the edit control and show chat.
        Office.Card c = card(backend.accounts.user("13800000001"));
        backend.office.product(c, "欧式沙发", "1999");
        signIn("13800000002");

        BusinessCardMainActivity a = start(BusinessCardMainActivity.class,
                new Intent().putExtra("businessCardId", c.id));
        // The product list arrives after the screen starts; the title's count turning to 1 marks
        // that the single product created above has loaded.
        waitFor(() -> text(a, R.id.tvProductTitle).equals("产品&案例(1)"));

        // The 12-character company name is expected cut to its first nine characters followed by
        // "...".
        assertEquals("蓝田家居装饰工程有...", text(a, R.id.tvTitle));
        assertEquals("全屋定制", text(a, R.id.tvIntroduce));
        assertEquals("福州市鼓楼区五一路1号", text(a, R.id.tvAddress));
        assertEquals(View.GONE, a.findViewById(R.id.tvEdit).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ivChat).getVisibility());
        // One product gives one row, so the adapter count agrees with the count in the title.
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.rvDataProduct)).getAdapter().getItemCount());

        click(a, R.id.tvAddress);
        assertEquals("com.fennoro.olftb.activity.LocationDetailActivity", nextStarted(a).getComponent().getClassName());
    }

    @Test
    public void ownerDeletesACaseAndTheListReloads() {
        Accounts.User owner = signIn("13800000001");
        Office.Card c = card(owner);
        backend.office.product(c, "欧式沙发", "1999");
        Office.Product bed = backend.office.product(c, "实木床", "0");
        BusinessCardMainActivity a = start(BusinessCardMainActivity.class,
                new Intent().putExtra("businessCardId", c.id));
        waitFor(() -> text(a, R.id.tvProductTitle).equals("产品&案例(2)"));
        // Signed in as the owner, the edit control shows.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvEdit).getVisibility());
        click(a, R.id.tvUpdateProduct);
        assertEquals("com.fennoro.olftb.activity.AddProductActivity", nextStarted(a).getComponent().getClassName());

        // Row 0 is expected to be the bed, the product created last: after deleting from that row
        // the bed is the one gone. Its manage button opens a menu dialog fragment, found by the
        // tag "morePopupWindow" once the looper idles.
        item(a.findViewById(R.id.rvDataProduct), 0).findViewById(R.id.tvManage).performClick();
        idle();
        DialogFragment menu = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("morePopupWindow");
        ListView items = menu.getView().findViewById(R.id.lv_menu);
        // Picks the menu's second entry, which leads to a confirmation that confirm accepts; the
        // list then reloads and the title count drops from 2 to 1.
        items.performItemClick(null, 1, 1);
        confirm(a);

        waitFor(() -> text(a, R.id.tvProductTitle).equals("产品&案例(1)"));
        assertEquals(1, c.products.size());
        assertTrue(!c.products.contains(bed));
    }

    @Test
    public void ownerRenamesTheCompanyOnTheEditScreen() {
        Accounts.User owner = signIn("13800000001");
        Office.Card c = card(owner);
        BusinessCardEditActivity a = start(BusinessCardEditActivity.class, new Intent().putExtra("businessCardId", c.id));
        // The name shown equal to c.name marks that the card has loaded by id.
        waitFor(() -> text(a, R.id.tvName).equals(c.name));

        click(a, R.id.llName);
        // The intent answer hands back carries type 2, so the name row opened the editor for that
        // field; the result holds the new name, which the screen shows before anything is saved.
        Intent tag = answer(a, Activity.RESULT_OK, new Intent().putExtra("type", 2).putExtra("value", "蓝田家居"));
        assertEquals(2, tag.getIntExtra("type", 0));
        assertEquals("蓝田家居", text(a, R.id.tvName));
        click(a, R.id.btSubmit);

        // The haveShop preference turning "true" marks that the submit reached the backend; only
        // then are the card fields compared.
        waitFor(() -> "true".equals(pref("haveShop")));
        assertEquals("蓝田家居", c.name);
        // Renaming alone leaves the card's pictures as they were.
        assertEquals(Arrays.asList("card/a.jpg", "card/b.jpg"), c.pics);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(a).getResultCode());
    }

    @Test
    public void editScreenRefusesACardWithoutPictures() {
        Accounts.User owner = signIn("13800000001");
        Office.Card c = card(owner);
        BusinessCardEditActivity a = start(BusinessCardEditActivity.class, new Intent().putExtra("businessCardId", c.id));
        waitFor(() -> text(a, R.id.tvName).equals(c.name));

        click(a, R.id.tvImage);
        // Answers the picture picker with an empty list, leaving the form without pictures.
        answer(a, Activity.RESULT_OK, new Intent().putStringArrayListExtra("pic", new ArrayList<String>()));
        click(a, R.id.btSubmit);

        // Submitting with no pictures is refused with a toast, and the stored pictures stay as
        // card() set them.
        assertEquals("请填写完整的资料", toast());
        assertEquals(Arrays.asList("card/a.jpg", "card/b.jpg"), c.pics);
    }

    @Test
    public void submitIsEnabledWhenTheHeadImageIsUploadedLast() {
        signIn("13800000003");
        BusinessCardOpenActivity open = start(BusinessCardOpenActivity.class, new Intent());
        type(open, R.id.edName, "蓝田家居");
        type(open, R.id.edPhone, "13800000003");
        type(open, R.id.edInfo, "全屋定制");
        click(open, R.id.tvAddress);
        answer(open, Activity.RESULT_OK, place("蓝田大厦", "福州市鼓楼区五一路1号", 26.08, 119.30));
        // With name, phone, introduction and address filled but no head image, submit stays
        // disabled.
        assertTrue(!open.findViewById(R.id.btSubmit).isEnabled());
        click(open, R.id.flHead);
        // The head image comes last here; once its upload toast appears, submit enables without
        // any other field being touched again.
        answer(open, Activity.RESULT_OK, picked(photo()));
        waitFor(() -> "上传成功".equals(toast()));
        assertTrue(open.findViewById(R.id.btSubmit).isEnabled());
    }

    @Test
    public void newCompanyOpensItsCardInTwoSteps() {
        Accounts.User me = signIn("13800000003");
        BusinessCardOpenActivity open = start(BusinessCardOpenActivity.class, new Intent());
        // The same form filled in the other order: head image first, then address and text fields.
        click(open, R.id.flHead);
        answer(open, Activity.RESULT_OK, picked(photo()));
        waitFor(() -> "上传成功".equals(toast()));
        click(open, R.id.tvAddress);
        answer(open, Activity.RESULT_OK, place("蓝田大厦", "福州市鼓楼区五一路1号", 26.08, 119.30));
        type(open, R.id.edName, "蓝田家居");
        type(open, R.id.edPhone, "13800000003");
        type(open, R.id.edInfo, "全屋定制");
        assertTrue(open.findViewById(R.id.btSubmit).isEnabled());
        click(open, R.id.btSubmit);

        // The first step's submit starts the picture step, which the test starts itself from the
        // intent the first screen launched.
        BusinessCardOpen1Activity pictures = start(BusinessCardOpen1Activity.class, nextStarted(open));
        click(pictures, R.id.btSubmit);
        // The second step refuses to submit without a display picture.
        assertEquals("请上传展示图", toast());
        // The first cell of the picture grid opens the picker; the picked photo is uploaded before
        // submit is tried again.
        item(pictures.findViewById(R.id.rvImageData), 0).performClick();
        answer(pictures, Activity.RESULT_OK, picked(photo()));
        waitFor(() -> "上传成功".equals(toast()));
        click(pictures, R.id.btSubmit);

        waitFor(pictures::isFinishing);
        assertEquals("true", pref("haveShop"));
        // No card was made through card() here, so the card the two screens created is expected
        // first in the list.
        Office.Card c = backend.office.cards.get(0);
        assertEquals(me, c.owner);
        assertEquals("蓝田家居", c.name);
        assertEquals("福州市鼓楼区五一路1号", c.address);
        assertEquals(1, c.pics.size());
        // The uploaded head image is stored under the "up/" prefix, not as a local path.
        assertTrue(c.head.startsWith("up/"));
    }

    @Test
    public void ownerChangesAProductsPrice() {
        Accounts.User owner = signIn("13800000001");
        Office.Product sofa = backend.office.product(card(owner), "欧式沙发", "1999");
        EditProductActivity a = start(EditProductActivity.class, new Intent().putExtra("proCode", sofa.proCode));
        waitFor(() -> text(a, R.id.et_name).equals("欧式沙发"));
        assertEquals("1999", text(a, R.id.et_outprice));

        // An empty price is refused with a toast, and the screen stays open for the next try.
        type(a, R.id.et_outprice, "");
        click(a, R.id.tv_ok);
        assertEquals("请完善信息", toast());
        type(a, R.id.et_outprice, "1688");
        click(a, R.id.tv_ok);

        waitFor(a::isFinishing);
        // The new price is written to the same product object the backend holds.
        assertEquals("1688", sofa.price);
    }

    @Test
    public void ownerAddsSixPhotosToAProductWithoutPictures() {
        Accounts.User owner = signIn("13800000001");
        Office.Product sofa = backend.office.product(card(owner), "欧式沙发", "1999");
        EditProductActivity a = start(EditProductActivity.class, new Intent().putExtra("proCode", sofa.proCode));
        waitFor(() -> text(a, R.id.et_name).equals("欧式沙发"));

        GridView pics = a.findViewById(R.id.pic_gridview);
        // With no pictures, position 0 is the add cell; tapping it shows a popup window whose
        // pick-photo button opens the photo picker.
        pics.performItemClick(null, 0, 0);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_pick_photo).performClick();
        ArrayList<String> six = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            six.add(photo().getAbsolutePath());
        }
        answer(a, Activity.RESULT_OK, new Intent().putStringArrayListExtra("photos", six));
        // Six photos give six cells and no add cell, unlike the three cells shown for two photos
        // in the last test.
        assertEquals(6, pics.getAdapter().getCount());
        click(a, R.id.tv_ok);

        waitFor(a::isFinishing);
        assertEquals(6, sofa.pics.size());
    }

    @Test
    public void ownerDeletesOneOfSixPhotosAndPicksAnotherInItsPlace() {
        Accounts.User owner = signIn("13800000001");
        Office.Product sofa = backend.office.product(card(owner), "欧式沙发", "1999");
        EditProductActivity a = start(EditProductActivity.class, new Intent().putExtra("proCode", sofa.proCode));
        waitFor(() -> text(a, R.id.et_name).equals("欧式沙发"));
        GridView pics = a.findViewById(R.id.pic_gridview);
        pics.performItemClick(null, 0, 0);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_pick_photo).performClick();
        ArrayList<String> six = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            six.add(photo().getAbsolutePath());
        }
        answer(a, Activity.RESULT_OK, new Intent().putStringArrayListExtra("photos", six));

        // the preview of the first photo deletes it: the add button comes back as the sixth cell
        pics.performItemClick(null, 0, 0);
        // The preview answers with the deleted position, 0.
        answer(a, Activity.RESULT_OK, new Intent().putExtra("position", 0));
        assertEquals(6, pics.getAdapter().getCount());
        // Five photos remain, so position 5 is now the add cell.
        pics.performItemClick(null, 5, 5);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_pick_photo).performClick();
        Intent more = answer(a, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("photos", new ArrayList<>(Arrays.asList(photo().getAbsolutePath()))));
        // The picker is told one more may be picked: six allowed, five kept.
        assertEquals(1, more.getIntExtra("canselect", 0));
        assertEquals(6, pics.getAdapter().getCount());
        click(a, R.id.tv_ok);

        waitFor(a::isFinishing);
        // The replacement photo fills the sixth place, so six pictures are saved again.
        assertEquals(6, sofa.pics.size());
    }

    /** The image host sends the product's front photo, then its side photo. */
    @Test
    public void ownerEditsAProductAndSeesItsPhotosInTheirOrder() throws Exception {
        Accounts.User owner = signIn("13800000001");
        Office.Product sofa = backend.office.product(card(owner), "欧式沙发", "1999");
        // Both routes answer with the bytes of the same local test photo; only their timing
        // differs.
        byte[] jpeg = Files.readAllBytes(photo().toPath());
        sofa.pics.addAll(Arrays.asList("pro/front.jpg", "pro/side.jpg"));
        CountDownLatch frontSent = new CountDownLatch(1);
        // Serving the front photo releases the latch the side photo waits on.
        backend.route("pro/front.jpg", c -> {
            frontSent.countDown();
            return jpeg;
        });
        backend.route("pro/side.jpg", c -> {
            // The side photo is held until the front one was served (at most five seconds) and
            // then another half second, so it always finishes after the front.
            frontSent.await(5, TimeUnit.SECONDS);
            Thread.sleep(500);
            return jpeg;
        });
        EditProductActivity a = start(EditProductActivity.class, new Intent().putExtra("proCode", sofa.proCode));
        GridView pics = a.findViewById(R.id.pic_gridview);
        // Three cells are the two stored photos plus the add cell; the count reaching 3 marks that
        // loading ended.
        waitFor(() -> pics.getAdapter().getCount() == 3);
        // Stored paths are shown as full URLs on the image host, in the order of sofa.pics.
        assertEquals("http://images.shop.example/pro/front.jpg", ((PicItem) pics.getAdapter().getItem(0)).getPicPath());
        assertEquals("http://images.shop.example/pro/side.jpg", ((PicItem) pics.getAdapter().getItem(1)).getPicPath());
    }
}
