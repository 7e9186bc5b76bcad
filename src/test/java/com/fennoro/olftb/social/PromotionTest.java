/*
 * Covers the screen that launches a paid promotion. On opening it starts the post picker, takes
 * the chosen post back as an activity result, reads the amount and the packet count, and asks for
 * a pay method in a dialog. promote repeats that path for the wallet tests, which then check the
 * result code, the stored packet and the balance, or the top-up page when funds fall short.
 * Another test opens a picked picture in the photo viewer and saves it; the last shows that
 * committing with no post picked is stopped before any request.
 */
package com.fennoro.olftb.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.fennoro.olftb.AppTest;
import com.fennoro.olftb.MyApplication;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.InterestCircleAdPromotionActivity;
import com.fennoro.olftb.activity.InterestCircleSelPostActivity;
import com.fennoro.olftb.activity.WebAdvActivity;
import com.fennoro.olftb.bean.PostAdRedEnvelopeBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Arrays;

import backend.Accounts;
import backend.Social;
import me.iwf.photopicker.PhotoPagerActivity;

/** A paid promotion ("发推广") of a circle post, paid from the wallet. */
public class PromotionTest extends AppTest {

    /** Picks the post, fills in the amount and count, and pays from the wallet. */
    private InterestCircleAdPromotionActivity promote(String money, String number) {
        // groupId names the circle the promotion is for; it comes back as the stored packet's
        // groupId.
        Intent intent = new Intent().putExtra("groupId", "g1").putExtra("advertisType", 2);
        InterestCircleAdPromotionActivity page = start(InterestCircleAdPromotionActivity.class, intent);
        // The page starts the post picker on its own when it opens, so the first started intent is
        // the picker.
        Intent picker = nextStarted(page);
        assertEquals(InterestCircleSelPostActivity.class.getName(), picker.getComponent().getClassName());
        PostAdRedEnvelopeBean post = new PostAdRedEnvelopeBean();
        post.setPostId("p7");
        post.setContent("新品上市");
        // Delivering the picker's result by hand takes the place of a user choosing a post; the
        // page reads it from the postBean extra.
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("postBean", post));

        type(page, R.id.et_money, money);
        type(page, R.id.et_number, number);
        click(page, R.id.tv_commit);
        // The pay dialog is a fragment shown after commit, so it is looked up only once it exists.
        waitFor(() -> page.getSupportFragmentManager().findFragmentByTag("payTypeDialog") != null);
        DialogFragment pay = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("payTypeDialog");
        RecyclerView types = pay.getDialog().findViewById(R.id.rvType);
        // The dialog's list is measured and laid out by hand so that its view holders exist;
        // findViewHolderForAdapterPosition returns null for a list that was never laid out.
        types.measure(0, 0);
        types.layout(0, 0, 480, 800);
        // The wallet is the first way offered.
        types.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The confirm button pays with the type selected just above.
        pay.getDialog().findViewById(R.id.bt).performClick();
        return page;
    }

    @Test
    public void promotionPaidFromTheWalletGoesLive() {
        Accounts.User me = signIn("13400000001");
        backend.shop.wallet(me.id).balance = 50;
        InterestCircleAdPromotionActivity page = promote("20", "4");
        // On success the page finishes and hands RESULT_OK back to its caller.
        waitFor(page::isFinishing);
        assertEquals("支付成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // The test takes the first stored packet as the one just paid for.
        Social.RedPacket p = backend.social.redPackets.values().iterator().next();
        assertEquals("p7", p.postId);
        assertEquals("g1", p.groupId);
        assertEquals(4, p.number);
        // 50 minus the 20 paid leaves 30.
        assertEquals(30.0, backend.social.balance(me), 0.001);
    }

    @Test
    public void tooLittleInTheWalletOpensTheTopUpPage() {
        Accounts.User me = signIn("13400000001");
        // 5 is below the 20 asked for, so the wallet payment is refused and no packet is created.
        backend.shop.wallet(me.id).balance = 5;
        InterestCircleAdPromotionActivity page = promote("20", "4");
        waitFor(() -> "钱包余额不足！".equals(toast()));
        Intent topUp = nextStarted(page);
        assertEquals(WebAdvActivity.class.getName(), topUp.getComponent().getClassName());
        assertTrue(topUp.getStringExtra("url").endsWith("recharge.html"));
        assertTrue(backend.social.redPackets.isEmpty());
    }

    @Test
    public void savingAPictureThatCannotBeFetchedSaysSo() throws Exception {
        signIn("13400000001");
        InterestCircleAdPromotionActivity page = start(InterestCircleAdPromotionActivity.class,
                new Intent().putExtra("groupId", "g1").putExtra("advertisType", 2));
        PostAdRedEnvelopeBean post = new PostAdRedEnvelopeBean();
        post.setPostId("p7");
        post.setContent("新品上市");
        // The stand-in serves no picture at these addresses.
        post.setPics(Arrays.asList("http://img.example/upload/p7_0.jpg", "http://img.example/upload/p7_1.jpg"));
        // The same picker result as in promote, now with two picture addresses so that the page
        // lists them in rvImage.
        shadowOf(page).receiveResult(nextStarted(page), Activity.RESULT_OK, new Intent().putExtra("postBean", post));
        RecyclerView pics = page.findViewById(R.id.rvImage);
        // As on the app's first toast: the app keeps the toast it made in a static field that outlives a test.
        Field made = MyApplication.class.getDeclaredField("mToast");
        made.setAccessible(true);
        made.set(null, null);

        // Tapping the first picture makes the page start the photo viewer, which is then started
        // here from that intent.
        row(pics, 0).findViewById(R.id.image).performClick();
        PhotoPagerActivity preview = start(PhotoPagerActivity.class, nextStarted(page));
        // A long press on the picture opens a menu whose first item saves it.
        find(preview.getWindow().getDecorView(), ImageView.class).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The picture cannot be fetched, so the page reports the server connection error string.
        waitFor(() -> page.getString(R.string.server_connect_error).equals(toast()));
    }

    @Test
    public void nothingPickedIsRefusedBeforeAskingHowToPay() {
        signIn("13400000001");
        InterestCircleAdPromotionActivity page = start(InterestCircleAdPromotionActivity.class,
                new Intent().putExtra("groupId", "g1").putExtra("advertisType", 2));
        type(page, R.id.et_money, "20");
        type(page, R.id.et_number, "4");
        click(page, R.id.tv_commit);
        assertEquals("请选择推广内容", toast());
        // The check runs on the page before any pay method is fetched, so the backend sees no
        // request at all.
        assertTrue(backend.requests().isEmpty());
    }
}
