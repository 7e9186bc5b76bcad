/*
 * Tests the screens that show another user or one's own space. Following gates what the profile
 * and the card allow: unfollowing asks for confirmation, and call and remark are refused until one
 * follows. Chat opens IMChatActivity with a ChatInfo for the user's account id even without a
 * follow. The remark screen, reached from the profile or the card, saves a name, company, extra
 * phone and photo through forumjson/workgroup/updateFriendInfo, and the card then shows them.
 * One's own space lists one's posts and circle and takes a new background, and the card of a shop
 * owner links to the shop's business card.
 */
package com.fennoro.olftb.social;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.fennoro.olftb.AppTest;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.BusinessCardMainActivity;
import com.fennoro.olftb.activity.IMChatActivity;
import com.fennoro.olftb.activity.InterestCircleAcDetailActivity;
import com.fennoro.olftb.activity.InterestCircleIndexActivity;
import com.fennoro.olftb.activity.SetInformationActivity;
import com.fennoro.olftb.activity.UserCardActivity;
import com.fennoro.olftb.activity.UserInfoActivity;
import com.fennoro.olftb.activity.WorkGroupClickOthersActivity;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.Accounts;
import backend.Backend;
import backend.Circles;
import backend.Office;

/** A user's profile and card: follow / unfollow, call, chat, the remark the user keeps, one's own space. */
public class ProfileTest extends AppTest {

    /**
     * Bob, registered with the social side under a name so that the screens have one to show.
     */
    private Accounts.User other() {
        Accounts.User u = backend.accounts.user("13900000002");
        u.name = "Bob";
        return backend.social.known(u);
    }

    @Test
    public void followThenUnfollowAfterConfirming() {
        Accounts.User me = signIn("13900000001");
        Accounts.User bob = other();
        UserInfoActivity info = start(UserInfoActivity.class, new Intent().putExtra("userid", bob.fourmUserId));
        waitFor(() -> "＋关注".equals(text(info, R.id.tv_follow)));
        // The follower count starts at 0 and has to rise with the follow.
        assertEquals("粉丝 0", text(info, R.id.tv_fanNum));

        click(info, R.id.tv_follow);
        waitFor(() -> "已关注".equals(text(info, R.id.tv_follow)));
        assertTrue(backend.social.follows(me, bob));
        assertEquals("粉丝 1", text(info, R.id.tv_fanNum));

        // The second tap only opens a confirmation, so the follow holds until its confirm button
        // is pressed.
        click(info, R.id.tv_follow);
        assertTrue(backend.social.follows(me, bob));
        // The confirm button is found through the window's decor view, not the activity's content
        // layout.
        info.getWindow().getDecorView().findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> "＋关注".equals(text(info, R.id.tv_follow)));
        assertFalse(backend.social.follows(me, bob));
    }

    @Test
    public void callAndRemarkNeedAFollowButChatDoesNot() {
        signIn("13900000001");
        Accounts.User bob = other();
        // This profile is opened with the account id instead of fourmUserId, and the nickname
        // still loads.
        UserInfoActivity info = start(UserInfoActivity.class, new Intent().putExtra("userid", bob.id));
        waitFor(() -> "Bob".equals(text(info, R.id.tv_nickname)));

        // Call and remark only toast without a follow, while the message button below still opens
        // a chat.
        click(info, R.id.ll_call);
        assertEquals("还未关注对方，无法查看对方手机号", toast());
        click(info, R.id.ll_remark);
        assertEquals("还未关注对方", toast());

        click(info, R.id.ll_send_message);
        Intent chat = nextStarted(info);
        assertEquals(IMChatActivity.class.getName(), chat.getComponent().getClassName());
        ChatInfo chatInfo = (ChatInfo) chat.getSerializableExtra("chatInfo");
        // The chat is keyed by the account id, and the user's name is its title.
        assertEquals(bob.id, chatInfo.getId());
        assertEquals("Bob", chatInfo.getChatName());
    }

    @Test
    public void remarkSavedFromTheProfileShowsOnTheCard() {
        Accounts.User me = signIn("13900000001");
        Accounts.User bob = other();
        backend.social.follow(me, bob);
        UserInfoActivity info = start(UserInfoActivity.class, new Intent().putExtra("userid", bob.fourmUserId));
        waitFor(() -> "已关注".equals(text(info, R.id.tv_follow)));

        click(info, R.id.ll_remark);
        Intent next = nextStarted(info);
        assertEquals(SetInformationActivity.class.getName(), next.getComponent().getClassName());
        SetInformationActivity remark = start(SetInformationActivity.class, next);
        // The remark name field starts out holding the user's name.
        assertEquals("Bob", text(remark, R.id.tv_reamrknamename));
        type(remark, R.id.tv_reamrknamename, "Bobby the supplier");
        type(remark, R.id.ed_gongsi, "Acme");
        click(remark, R.id.tv_save);
        waitFor(remark::isFinishing);
        assertEquals("保存成功", toast());
        // Remarks are kept under the key of my id, ">" and the other's id, so ids 7 and 9 give
        // "7>9", one remark per direction.
        assertEquals("Bobby the supplier", backend.social.remarks.get(me.id + ">" + bob.id).remarkName);

        UserCardActivity card = start(UserCardActivity.class, new Intent().putExtra("userid", bob.fourmUserId));
        waitFor(() -> "Bobby the supplier".equals(text(card, R.id.tv_nickname1)));
        assertEquals("Acme", text(card, R.id.user_gs));
        // With a follow, the card shows the full phone number.
        assertEquals(bob.phone, text(card, R.id.user_phone));
    }

    /** The remark screen as the followed user's card opens it. */
    private SetInformationActivity remarkFromCard(Accounts.User u) {
        UserCardActivity card = start(UserCardActivity.class, new Intent().putExtra("userid", u.fourmUserId));
        // Waiting for the phone number makes sure the card has loaded before the remark link is
        // tapped.
        waitFor(() -> u.phone.equals(text(card, R.id.user_phone)));
        click(card, R.id.ll_beizhu);
        return start(SetInformationActivity.class, nextStarted(card));
    }

    @Test
    public void aThirdNumberTypedWithoutASecondIsSavedAndShownAgain() {
        Accounts.User me = signIn("13900000001");
        Accounts.User bob = other();
        backend.social.follow(me, bob);
        SetInformationActivity remark = remarkFromCard(bob);
        assertEquals(bob.phone, text(remark, R.id.tv_phone_1));
        click(remark, R.id.iv_phone_add);
        // Only ed_phone_show1 is filled and ed_phone_show is left empty. After saving and
        // reopening, the number is read back in ed_phone_show.
        type(remark, R.id.ed_phone_show1, "13700000003");
        click(remark, R.id.tv_save);
        waitFor(remark::isFinishing);

        SetInformationActivity again = remarkFromCard(bob);
        assertEquals("13700000003", text(again, R.id.ed_phone_show));
    }

    @Test
    public void aGalleryPhotoIsLeftAsItWasAndStillSentWhenASaveIsTriedAgain() throws Exception {
        Accounts.User me = signIn("13900000001");
        Accounts.User bob = other();
        backend.social.follow(me, bob);
        File photo = new File(app.getCacheDir(), "gallery.png");
        // A 40 by 30 PNG written to the cache serves as the gallery photo.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The bytes are kept so the test can check that picking the photo does not rewrite the
        // file.
        byte[] original = Files.readAllBytes(photo.toPath());
        // A concurrent list records every call the save route receives, in order.
        List<Backend.Call> saves = new CopyOnWriteArrayList<>();
        // The real handler is kept so the wrapper can pass it every call after the first.
        Backend.Route save = backend.routeOf("forumjson/workgroup/updateFriendInfo");
        backend.route("forumjson/workgroup/updateFriendInfo", c -> {
            saves.add(c);
            // The first save answers with a failure and the second goes through; saves holds 1
            // call, then 2.
            return saves.size() == 1 ? Backend.fail("系统繁忙") : save.handle(c);
        });
        SetInformationActivity remark = remarkFromCard(bob);
        click(remark, R.id.iv_click_image);
        // Choosing the gallery item in the popup starts a picker for a result, which is answered
        // with the photo's file uri.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
        shadowOf(remark).receiveResult(shadowOf(remark).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        assertArrayEquals(original, Files.readAllBytes(photo.toPath()));

        click(remark, R.id.tv_save);
        // The app shows its own error toast rather than the backend's message.
        waitFor(() -> saves.size() == 1 && "服务异常".equals(toast()));
        click(remark, R.id.tv_save);
        waitFor(remark::isFinishing);
        // The retry still carries the photo: isPic is "1" and pic is the only file part.
        assertEquals("1", saves.get(1).get("isPic"));
        assertEquals(Collections.singleton("pic"), saves.get(1).files.keySet());
    }

    @Test
    public void cardOfAUserNotFollowedMasksThePhoneAndRefusesTheRemark() {
        signIn("13900000001");
        Accounts.User bob = other();
        UserCardActivity card = start(UserCardActivity.class, new Intent().putExtra("userid", bob.fourmUserId));
        // Without a follow, the middle four digits are masked: 13900000002 shows as 139****0002.
        waitFor(() -> "139****0002".equals(text(card, R.id.user_phone)));

        click(card, R.id.ll_call);
        // Calling starts nothing while the number is masked.
        assertNull(nextStarted(card));
        click(card, R.id.ll_beizhu);
        assertEquals("你还没有关注对方，请关注", toast());
        click(card, R.id.ll_send_message);
        ChatInfo chatInfo = (ChatInfo) nextStarted(card).getSerializableExtra("chatInfo");
        assertEquals(bob.id, chatInfo.getId());
    }

    @Test
    public void workGroupMemberCardShowsTheUserAndOpensAChat() {
        signIn("13900000001");
        Accounts.User bob = other();
        // The intro saved here is shown as the signature after its label.
        backend.social.intros.put(bob.id, "做家具的");
        Intent intent = new Intent().putExtra("userid", bob.fourmUserId).putExtra("nickname", "Bob").putExtra("groupid", "g1");
        WorkGroupClickOthersActivity card = start(WorkGroupClickOthersActivity.class, intent);
        waitFor(() -> "Bob".equals(text(card, R.id.tv_nickname)));
        assertEquals(bob.phone, text(card, R.id.tv_phone));
        assertEquals("个性签名:做家具的", text(card, R.id.tv_signature));

        click(card, R.id.btn_message);
        ChatInfo chatInfo = (ChatInfo) nextStarted(card).getSerializableExtra("chatInfo");
        assertEquals(bob.id, chatInfo.getId());
    }

    /** One's own space, as the profile screen's 我的空间 opens it. */
    private UserInfoActivity ownSpace(Accounts.User me) {
        // flag 1 with one's own fourmUserId opens the profile screen as one's space.
        return start(UserInfoActivity.class, new Intent().putExtra("userid", me.fourmUserId).putExtra("flag", 1));
    }

    /** The extra of the screen the activity opened next, which must be of the type. */
    private static String opened(Activity from, Class<?> screen, String extra) {
        // The next started intent's class name must be the expected screen before its extra is
        // read.
        Intent next = nextStarted(from);
        assertEquals(screen.getName(), started(next));
        return next.getStringExtra(extra);
    }

    @Test
    public void ownSpaceListsOnesPostsAndOpensAnEvent() {
        Accounts.User me = signIn("13900000001");
        Circles.Circle circle = backend.circles.create(me, "茶友会");
        backend.posts.addPost(other(), "别人的动态");
        backend.posts.addPost(me, "今天喝茶");
        // The last argument is a time one day ahead, 86400000 ms after now.
        String event = backend.circles.posts.event(circle, "品茶会", 0, System.currentTimeMillis() + 86400000L).post.id;
        UserInfoActivity space = ownSpace(me);
        // Two posts count, the event and one's own post; the other user's post is left out.
        waitFor(() -> "2篇动态".equals(text(space, R.id.tv_postNum)));
        RecyclerView rows = space.findViewById(R.id.rvData);
        assertTrue(texts(row(rows, 0)).contains("品茶会"));
        assertTrue(texts(row(rows, 1)).contains("今天喝茶"));

        row(rows, 0).performClick();
        // Tapping the event row opens its detail with the event's post id.
        assertEquals(event, opened(space, InterestCircleAcDetailActivity.class, "postId"));
    }

    @Test
    public void myCircleOnOnesOwnSpaceOpensIt() {
        Accounts.User me = signIn("13900000001");
        Circles.Circle circle = backend.circles.create(me, "茶友会");
        UserInfoActivity space = ownSpace(me);
        waitFor(() -> "茶友会".equals(text(space, R.id.tvInterestCircle)));
        click(space, R.id.tv_entry_public);
        assertEquals(circle.id, opened(space, InterestCircleIndexActivity.class, "groupId"));
    }

    @Test
    public void aNewBackgroundOfOnesSpaceIsUploadedAndShown() throws Exception {
        Accounts.User me = signIn("13900000001");
        UserInfoActivity space = ownSpace(me);
        // The test waits for the background's click listener before tapping it.
        waitFor(() -> space.findViewById(R.id.iv_bg).hasOnClickListeners());
        File photo = new File(app.getCacheDir(), "bg.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(space, R.id.iv_bg);
        shadowOf(space).receiveResult(shadowOf(space).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("CAMEAR_PATH", photo.getPath()));
        waitFor(() -> "修改成功".equals(toast()));
        // A GlideDrawable in the view shows the new image was loaded through Glide.
        waitFor(() -> ((ImageView) space.findViewById(R.id.iv_bg)).getDrawable() instanceof GlideDrawable);
        // The backend saw a request for the user's new background path, so the uploaded image was
        // fetched back.
        assertTrue(backend.requests().contains(me.background));
    }

    @Test
    public void cardOfAUserWithAShopShowsItAndOpensItsCard() {
        signIn("13900000001");
        Office.Card shop = backend.office.card(backend.accounts.user("13900000002"), "蓝田家居");
        UserCardActivity card = start(UserCardActivity.class, new Intent().putExtra("userid", shop.owner.fourmUserId));
        waitFor(() -> "蓝田家居".equals(text(card, R.id.tv_shop_name)));
        // The shop row is shown only for a user who has a card.
        assertEquals(View.VISIBLE, card.findViewById(R.id.rl_gongzshi).getVisibility());

        click(card, R.id.rl_gongzshi);
        // The business card screen is opened with the Office card's id.
        assertEquals(shop.id, opened(card, BusinessCardMainActivity.class, "businessCardId"));
    }
}
