/*
 * Tests the cases a company card shows in a circle: browsing them by category tab, reviewing,
 * answering a review, deleting, and adding or editing a case whose article mixes text and
 * pictures. The before step makes an owner with a circle, a card, one category and two cases, only
 * one of them in that category. page, open and picked reach a tab's list, open a case's page and
 * fake a chosen photo. A saved article keeps each picture as a marker in its text while the
 * picture files sit in the case's pics list, so the tests check both; the edit tests change the
 * backend's articles, covers or routes before the screen loads.
 */
package com.fennoro.olftb.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.AddProductActivity;
import com.fennoro.olftb.activity.InterestCircleProductActivity;
import com.fennoro.olftb.activity.ProductCommentActivity;
import com.fennoro.olftb.activity.ProductInfoActivity;
import com.fennoro.olftb.activity.UpProductActivity;
import com.fennoro.olftb.view.PictureAndTextEditorView;
import com.fennoro.olftb.view.xpopup.impl.ConfirmPopupView;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import backend.Accounts;
import backend.Backend;
import backend.Circles;
import backend.Office;
import backend.ShopCases;

/** The cases a company shows in its circle: listed by category, opened, reviewed, answered by the company, deleted. */
public class CasesTest extends ShopTest {

    private Accounts.User owner;
    private Circles.Circle circle;
    private Office.Card card;
    private Office.Product room;
    private String livingRoom;

    @Before
    public void company() {
        // The owner is made without signing in; tests sign in as this user to act as the company
        // and as another user to act as a visitor.
        owner = backend.accounts.user("13800000009");
        circle = backend.circles.create(owner, "家居圈");
        card = backend.office.card(owner, "木匠工坊");
        // With a single category, the tabs are the all tab at 0 and this one at 1.
        livingRoom = backend.shop.circle.category(circle, "客厅").id;
        room = backend.shop.cases.add(card, "北欧客厅", "原木风格的客厅", livingRoom);
        // The second case has an empty category, so it appears only on the all tab.
        backend.shop.cases.add(card, "中式书房", "红木书房", "");
    }

    private static RecyclerView page(InterestCircleProductActivity cases, int position) {
        // FragmentPagerAdapter tags each page fragment with the pager's view id and position, so
        // this tag finds the page once it has been created.
        String tag = "android:switcher:" + R.id.viewPager + ":" + position;
        waitFor(() -> cases.getSupportFragmentManager().findFragmentByTag(tag) != null);
        Fragment f = cases.getSupportFragmentManager().findFragmentByTag(tag);
        return f.getView().findViewById(R.id.rv_data);
    }

    private ProductInfoActivity open(Office.Product p) {
        ProductInfoActivity info = start(ProductInfoActivity.class, new Intent().putExtra("proid", p.id));
        // Waits for the title the page fetches, so callers get a loaded page.
        waitFor(() -> p.title.equals(text(info.getWindow().getDecorView(), R.id.studio_show_title)));
        return info;
    }

    /** A photo on the device, as the gallery or the crop leaves it; the picker answers its path. */
    private Intent picked() throws IOException {
        // nanoTime gives each call its own file, so two picks in one test do not overwrite each
        // other.
        File photo = new File(app.getCacheDir(), "photo" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 60 by 40 JPEG, so code that decodes or compresses the picked file has an
            // image to read.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Both keys carry the path, so the same intent answers the photo picker and the cover
        // picker alike.
        return new Intent().putExtra("CAMEAR_PATH", photo.getPath())
                .putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Arrays.asList(photo.getPath())));
    }

    @Test
    public void aVisitorFindsACaseByCategoryOpensItAndReviewsIt() {
        signIn("13800000001");
        InterestCircleProductActivity cases = start(InterestCircleProductActivity.class,
                new Intent().putExtra("postId", circle.id).putExtra("name", "家居圈"));
        ViewPager tabs = cases.findViewById(R.id.viewPager);
        waitFor(() -> tabs.getAdapter().getCount() == 2);
        assertEquals("客厅", tabs.getAdapter().getPageTitle(1));
        RecyclerView all = page(cases, 0);
        waitFor(() -> all.getAdapter().getItemCount() == 2);
        // Moving to the category tab must show only the case filed under it.
        tabs.setCurrentItem(1);
        RecyclerView livingRoom = page(cases, 1);
        waitFor(() -> livingRoom.getAdapter().getItemCount() == 1);
        View row = row(livingRoom, 0);
        assertEquals("北欧客厅", text(row, R.id.tvProTitle));
        row.performClick();
        Intent opened = nextStarted(cases);
        assertEquals(room.id, opened.getStringExtra("proid"));

        ProductInfoActivity info = start(ProductInfoActivity.class, opened);
        waitFor(() -> "北欧客厅".equals(text(info.getWindow().getDecorView(), R.id.studio_show_title)));
        // A visitor gets the general bottom menu; the owner's own menu stays hidden.
        assertEquals(View.VISIBLE, info.findViewById(R.id.ll_bottom_menu).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.ll_bottom_self).getVisibility());
        waitFor(() -> "家居圈".equals(text(info.getWindow().getDecorView(), R.id.tv_interestCircleName)));

        click(info, R.id.tv_comment);
        ProductCommentActivity comments = start(ProductCommentActivity.class, nextStarted(info));
        quiet();
        type(comments, R.id.notice_comment_et, "做工很好");
        click(comments, R.id.send_comment_tv);
        // Waits on the backend's review list, then on the count in the screen title once it
        // reloads.
        waitFor(() -> backend.shop.cases.reviewsOf(room).size() == 1);
        assertEquals("做工很好", backend.shop.cases.reviewsOf(room).get(0).content);
        waitFor(() -> "评论(1)".equals(text(comments.getWindow().getDecorView(), R.id.proudt_title)));
    }

    @Test
    public void theCompanyAnswersAReviewOnceAndDeletesTheCase() {
        // The review goes straight into the backend with no time set here, so the row's date is
        // compared with whatever time the object holds.
        ShopCases.Review review = new ShopCases.Review();
        review.id = "r1";
        review.user = backend.accounts.user("13800000001");
        review.content = "做工很好";
        backend.shop.cases.reviewsOf(room).add(review);
        signIn("13800000009");

        ProductCommentActivity comments = start(ProductCommentActivity.class, new Intent().putExtra("id", room.id));
        ListView list = find(comments.getWindow().getDecorView(), ListView.class);
        waitFor(() -> count(list) == 1);
        View row = row(list, 0);
        // Formatted to the minute in the default time zone with the pattern the row is expected to
        // use.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(review.time)), text(row, R.id.tv_item_replay_time));
        // Tapping the row's reply link points the comment box at this review, so the text sent
        // next is the company's answer.
        clickIn(row, R.id.ll_item_replay_at);
        type(comments, R.id.notice_comment_et, "谢谢支持");
        click(comments, R.id.send_comment_tv);
        waitFor(() -> "谢谢支持".equals(review.reply));
        quiet();
        View answered = row(list, 0);
        assertEquals("[企业回复]：谢谢支持", text(answered, R.id.studio_comment_tv));
        // Once answered, the reply link is hidden, so a review can be answered only once.
        assertEquals(View.GONE, answered.findViewById(R.id.ll_item_replay_at).getVisibility());

        ProductInfoActivity info = open(room);
        assertEquals(View.VISIBLE, info.findViewById(R.id.ll_bottom_self).getVisibility());
        click(info, R.id.tv_del);
        // Deleting asks for confirmation in a popup found in the page's view tree.
        clickIn(find(info.getWindow().getDecorView(), ConfirmPopupView.class), R.id.tv_confirm);
        waitFor(() -> "删除成功".equals(toast()));
        assertFalse(card.products.contains(room));
        assertTrue(info.isFinishing());
    }

    @Test
    public void theCompanyAddsACaseWithAPictureInItsArticleAndARetryAfterAnErrorSendsItOnce() throws IOException {
        signIn("13800000009");
        AddProductActivity add = start(AddProductActivity.class, new Intent());
        quiet();
        click(add, R.id.public_product);
        // Publishing an empty case is refused with a toast before any request.
        assertEquals("请完善案例的内容并且请在案例中添加图片", toast());

        PictureAndTextEditorView article = add.findViewById(R.id.edit_text);
        article.setText("榻榻米卧室");
        // The cursor goes to the end, so the picture inserted next follows the text.
        article.setSelection(article.length());
        click(add, R.id.studio_photos);
        // Answers the photo picker; the picture goes into the article at the cursor.
        shadowOf(add).receiveResult(nextStarted(add), Activity.RESULT_OK, picked());
        click(add, R.id.studio_fengmian);
        // Answers the cover picker; the cover is stored apart from the article's pictures.
        shadowOf(add).receiveResult(nextStarted(add), Activity.RESULT_OK, picked());
        click(add, R.id.public_product);
        assertEquals("请填写案例简介", toast());

        type(add, R.id.publish_prointro, "简约日式");
        // Row 1 of the tag list is the circle's category, as the saved category shows below.
        clickIn(row((RecyclerView) add.findViewById(R.id.rvCategory), 1), R.id.tvTag);
        click(add, R.id.public_product);
        // Without a name the backend answers with an error and adds nothing, so the card still
        // holds the two cases from the before step.
        waitFor(() -> "服务异常".equals(toast()));
        assertEquals(2, card.products.size());

        type(add, R.id.publish_name, "日式卧室");
        click(add, R.id.public_product);
        waitFor(() -> "发布成功".equals(toast()));
        assertTrue(add.isFinishing());
        // The new case is first in the card's list, and the retry must have made just this one.
        Office.Product bedroom = card.products.get(0);
        assertEquals("日式卧室", bedroom.title);
        assertEquals("简约日式", bedroom.intro);
        // The article keeps the text and a marker where the picture was, while the picture itself
        // is the one entry in pics and the cover is kept separately.
        assertEquals("榻榻米卧室☆#图片☆#", backend.shop.cases.articles.get(bedroom.id));
        assertEquals(1, bedroom.pics.size());
        assertTrue(backend.shop.cases.covers.containsKey(bedroom.id));
        assertEquals(livingRoom, backend.shop.cases.categories.get(bedroom.id));
    }

    /** The company dates the work in the article of a new case, with a picture below it. */
    @Test
    public void theCompanyAddsACaseWhoseArticleHoldsADateAndAPictureAndBothAreSaved() throws IOException {
        signIn("13800000009");
        AddProductActivity add = start(AddProductActivity.class, new Intent());
        quiet();
        PictureAndTextEditorView article = add.findViewById(R.id.edit_text);
        // Slashes and digits sit in the text before the picture, and must come back unchanged in
        // the saved article.
        article.setText("榻榻米卧室，2023/05/01完工");
        article.setSelection(article.length());
        click(add, R.id.studio_photos);
        shadowOf(add).receiveResult(nextStarted(add), Activity.RESULT_OK, picked());
        click(add, R.id.studio_fengmian);
        shadowOf(add).receiveResult(nextStarted(add), Activity.RESULT_OK, picked());
        type(add, R.id.publish_name, "日式卧室");
        type(add, R.id.publish_prointro, "简约日式");
        click(add, R.id.public_product);
        waitFor(() -> "发布成功".equals(toast()));
        Office.Product bedroom = card.products.get(0);
        assertEquals("榻榻米卧室，2023/05/01完工☆#图片☆#", backend.shop.cases.articles.get(bedroom.id));
        assertEquals(1, bedroom.pics.size());
    }

    /**
     * The edit screen saves the pictures it downloads under the device path /sdcard, which this host lacks: they
     * are not sent again, and the case keeps those it has.
     */
    @Test
    public void theCompanyEditsACaseFromItsPageWithItsArticleRestored() {
        // One marker between two pieces of text; the case's one picture fills it.
        backend.shop.cases.articles.put(room.id, "原木风格☆#图片☆#的客厅");
        signIn("13800000009");
        ProductInfoActivity info = open(room);
        click(info, R.id.tv_edit);
        Intent edit = nextStarted(info);
        assertEquals(UpProductActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(room.id, edit.getStringExtra("proid"));

        UpProductActivity up = start(UpProductActivity.class, edit);
        PictureAndTextEditorView article = up.findViewById(R.id.edit_text);
        // Three entries: the text, the downloaded picture's local path, then the text after it.
        waitFor(() -> article.getmContentList().size() == 3);
        quiet();
        assertEquals("北欧客厅", text(up.getWindow().getDecorView(), R.id.publish_name));
        assertEquals("原木风格", article.getmContentList().get(0));
        assertTrue(article.getmContentList().get(1).endsWith(".jpg"));
        assertEquals("的客厅", article.getmContentList().get(2));

        type(up, R.id.publish_name, "北欧风客厅");
        type(up, R.id.publish_prointro, "原木与白墙");
        click(up, R.id.public_product);
        waitFor(() -> "发布成功".equals(toast()));
        assertTrue(up.isFinishing());
        assertEquals("北欧风客厅", room.title);
        assertEquals("原木与白墙", room.intro);
        // Article and category are saved back unchanged; only the name and intro were edited.
        assertEquals("原木风格☆#图片☆#的客厅", backend.shop.cases.articles.get(room.id));
        assertEquals(livingRoom, backend.shop.cases.categories.get(room.id));
        assertEquals(1, room.pics.size());
    }

    @Test
    public void theCompanyCancelsTheCoverPickerWhileEditingACaseAndStillSavesIt() {
        signIn("13800000009");
        UpProductActivity up = start(UpProductActivity.class, new Intent().putExtra("proid", room.id));
        waitFor(() -> "北欧客厅".equals(text(up.getWindow().getDecorView(), R.id.publish_name)));
        quiet();

        click(up, R.id.studio_fengmian);
        // A cancelled pick returns no data, and the edit must still publish with the old cover.
        shadowOf(up).receiveResult(nextStarted(up), Activity.RESULT_CANCELED, null);
        type(up, R.id.publish_name, "北欧风客厅");
        click(up, R.id.public_product);
        waitFor(() -> "发布成功".equals(toast()));
        assertEquals("北欧风客厅", room.title);
    }

    /** A case whose article is text alone has no pictures but its cover. */
    @Test
    public void theCompanyEditsACaseWhoseArticleHasNoPicturesAndKeepsTheArticle() {
        backend.shop.cases.articles.put(room.id, "原木风格的客厅");
        // The case's only picture becomes the cover, leaving pics empty to match an article with
        // no markers.
        backend.shop.cases.covers.put(room.id, room.pics.remove(0));
        signIn("13800000009");
        UpProductActivity up = start(UpProductActivity.class, new Intent().putExtra("proid", room.id));
        PictureAndTextEditorView article = up.findViewById(R.id.edit_text);
        // A text-only article loads as a single entry.
        waitFor(() -> article.getmContentList().size() == 1);
        quiet();
        assertEquals("原木风格的客厅", article.getmContentList().get(0));

        type(up, R.id.publish_name, "北欧风客厅");
        click(up, R.id.public_product);
        waitFor(() -> "发布成功".equals(toast()));
        assertEquals("北欧风客厅", room.title);
        assertEquals("原木风格的客厅", backend.shop.cases.articles.get(room.id));
    }

    /** The image host has lost one of the case's pictures: the article comes back without it. */
    @Test
    public void theCompanyEditsACaseOneOfWhosePicturesFailsToDownloadAndStillGetsItsArticle() {
        // Two markers, the second meant for case/lost.jpg, a path the backend has no image for.
        backend.shop.cases.articles.put(room.id, "原木风格☆#图片☆#的客厅☆#图片☆#");
        room.pics.add("case/lost.jpg");
        signIn("13800000009");
        UpProductActivity up = start(UpProductActivity.class, new Intent().putExtra("proid", room.id));
        PictureAndTextEditorView article = up.findViewById(R.id.edit_text);
        // Three entries rather than four: the picture that failed is left out and the text around
        // it kept.
        waitFor(() -> article.getmContentList().size() == 3);
        quiet();
        assertEquals("原木风格", article.getmContentList().get(0));
        assertTrue(article.getmContentList().get(1).endsWith(".jpg"));
        assertEquals("的客厅", article.getmContentList().get(2));
    }

    /** The company dates the work in the article of a case that has no picture yet, and adds one below it. */
    @Test
    public void theCompanyAddsADateAndAPictureToACaseArticleAndBothAreSaved() throws IOException {
        backend.shop.cases.articles.put(room.id, "原木风格的客厅");
        // As above, the case starts with its picture moved to the cover and no markers in the
        // article.
        backend.shop.cases.covers.put(room.id, room.pics.remove(0));
        signIn("13800000009");
        UpProductActivity up = start(UpProductActivity.class, new Intent().putExtra("proid", room.id));
        PictureAndTextEditorView article = up.findViewById(R.id.edit_text);
        waitFor(() -> article.getmContentList().size() == 1);
        quiet();

        // Text is appended to the loaded article, then the cursor moves to the end so the new
        // picture follows it.
        article.append("，2023/05/01完工");
        article.setSelection(article.length());
        click(up, R.id.studio_photos);
        shadowOf(up).receiveResult(nextStarted(up), Activity.RESULT_OK, picked());
        click(up, R.id.public_product);
        waitFor(() -> "发布成功".equals(toast()));
        // The appended text joins the old article, the new picture's marker follows, and pics
        // holds that one picture.
        assertEquals("原木风格的客厅，2023/05/01完工☆#图片☆#", backend.shop.cases.articles.get(room.id));
        assertEquals(1, room.pics.size());
    }

    /** The image host sends the case's first picture only after its second one. */
    @Test
    public void theCompanyEditsACaseWhoseFirstPictureArrivesLastAndSeesEachPictureInItsPlace() {
        backend.shop.cases.articles.put(room.id, "原木风格☆#图片☆#的客厅☆#图片☆#");
        String first = room.pics.get(0);
        // Keeps the first picture's handler, so both wrapped routes below still serve real image
        // data.
        Backend.Route picture = backend.routeOf(first);
        CountDownLatch secondSent = new CountDownLatch(1);
        room.pics.add("case/second.jpg");
        // The second picture's route signals the latch, then serves the same image.
        backend.route("case/second.jpg", c -> {
            secondSent.countDown();
            return picture.handle(c);
        });
        // The first picture waits until the second has been requested, for up to five seconds,
        // then half a second more, so its reply reaches the app last.
        backend.route(first, c -> {
            secondSent.await(5, TimeUnit.SECONDS);
            Thread.sleep(500);
            return picture.handle(c);
        });
        signIn("13800000009");
        UpProductActivity up = start(UpProductActivity.class, new Intent().putExtra("proid", room.id));
        PictureAndTextEditorView article = up.findViewById(R.id.edit_text);
        // Four entries: text, first picture, text, second picture.
        waitFor(() -> article.getmContentList().size() == 4);
        quiet();
        // Each picture lands at its own marker despite arriving out of order; its local name is
        // its image path plus .jpg under the save folder.
        assertEquals("/sdcard/myUpStudio/" + first + ".jpg", article.getmContentList().get(1));
        assertEquals("/sdcard/myUpStudio/case/second.jpg.jpg", article.getmContentList().get(3));
    }
}
