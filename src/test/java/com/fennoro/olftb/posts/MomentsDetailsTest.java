/*
 * Exercises the moment details screen under Robolectric against the in-memory backend. A test
 * builds a post there, opens the screen by its id through open() or by a view link, and acts on
 * views, menus and popups with the base class's helpers. It then checks the screen's text and the
 * backend's post. Server actions are asynchronous, so each change is awaited through a visible
 * count, a toast or the screen finishing before the backend is asserted.
 */
package com.fennoro.olftb.posts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennoro.olftb.MyApplication;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.LocationDetailActivity;
import com.fennoro.olftb.activity.MomentsDetailsActivity;
import com.fennoro.olftb.activity.UserInfoActivity;
import com.fennoro.olftb.bean.Location;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

import backend.Accounts;
import backend.Posts;
import me.iwf.photopicker.PhotoPagerActivity;

public class MomentsDetailsTest extends PostsTestBase {

    private MomentsDetailsActivity open(Posts.Post p) {
        MomentsDetailsActivity a = start(MomentsDetailsActivity.class,
                new Intent().putExtra("postId", p.id));
        // The author's name appears only once the post has loaded, so callers can read any field
        // after this returns.
        waitFor(() -> text(a, R.id.tv_name).length() > 0);
        return a;
    }

    private static String text(MomentsDetailsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePostWithItsCommentsAndLikes() {
        Accounts.User author = backend.accounts.user("13800000001");
        Accounts.User me = signIn("13800000002");
        Posts.Post p = backend.posts.addPost(author, "春天来了");
        // The like is added before opening, so both the count and the selected heart come from the
        // loaded post.
        p.praises.add(me);

        MomentsDetailsActivity a = open(p);

        assertEquals(author.name, text(a, R.id.tv_name));
        assertEquals("春天来了", text(a, R.id.tv_content));
        assertEquals("赞 1", text(a, R.id.tv_likeNum));
        assertEquals("评论 0", text(a, R.id.tv_commentNum));
        assertTrue(a.findViewById(R.id.iv_like).isSelected());
    }

    @Test
    public void aLinkWithPostidOpensThePost() {
        signIn("13800000002");
        Posts.Post p = backend.posts.addPost(backend.accounts.user("13800000001"), "链接打开");

        MomentsDetailsActivity a = start(MomentsDetailsActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("olftb://post?postid=" + p.id)));
        waitFor(() -> text(a, R.id.tv_content).length() > 0);

        assertEquals("链接打开", text(a, R.id.tv_content));
    }

    @Test
    public void likeTogglesOnTheServer() {
        Accounts.User me = signIn("13800000002");
        Posts.Post p = backend.posts.addPost(backend.accounts.user("13800000001"), "点赞我");
        MomentsDetailsActivity a = open(p);

        click(a, R.id.iv_like);
        // Each like goes to the server first, so the count text is awaited before the backend and
        // the heart state are checked.
        waitFor(() -> text(a, R.id.tv_likeNum).equals("赞 1"));
        assertTrue(p.praises.contains(me));
        assertTrue(a.findViewById(R.id.iv_like).isSelected());

        click(a, R.id.iv_like);
        waitFor(() -> text(a, R.id.tv_likeNum).equals("赞 0"));
        assertFalse(p.praises.contains(me));
        assertFalse(a.findViewById(R.id.iv_like).isSelected());
    }

    @Test
    public void commentGoesToTheAuthorAndAReplyToTheCommenter() {
        Accounts.User author = backend.accounts.user("13800000001");
        Accounts.User other = backend.accounts.user("13800000003");
        Accounts.User me = signIn("13800000002");
        Posts.Post p = backend.posts.addPost(author, "说说看");
        MomentsDetailsActivity a = open(p);

        // Sending stays disabled until something is typed.
        assertFalse(a.findViewById(R.id.tv_commentSend).isEnabled());
        click(a, R.id.tv_edComment);
        type(a, R.id.ed_commentContent, "写得好");
        click(a, R.id.tv_commentSend);
        waitFor(() -> text(a, R.id.tv_commentNum).equals("评论 1"));
        assertEquals("写得好", p.comments.get(0).content);
        assertEquals(me, p.comments.get(0).user);
        // A top-level comment is addressed to the post's author.
        assertEquals(author, p.comments.get(0).to);
        assertEquals("评论成功", toast());

        // another user's comment arrives; tapping it answers that user
        backend.posts.comment(p, other, "我先来");
        // The comment is added straight to the backend, and the test relies on this like tap
        // making the screen refresh so that the count can reach 2.
        click(a, R.id.iv_like);
        waitFor(() -> text(a, R.id.tv_commentNum).equals("评论 2"));
        RecyclerView list = a.findViewById(R.id.rvData);
        // Row 0 is the other user's later comment, so the screen lists comments newest first,
        // while p.comments keeps them oldest first.
        row(list, 0).performClick();
        assertEquals("正在回复：" + other.name, text(a, R.id.tv_reply));
        type(a, R.id.ed_commentContent, "谢谢");
        click(a, R.id.tv_commentSend);
        // The reply is third in the backend's oldest-first list, so index 2 is checked.
        waitFor(() -> p.comments.size() == 3);
        assertEquals(other, p.comments.get(2).to);
    }

    @Test
    public void theAuthorDeletesACommentAndThePost() {
        Accounts.User me = signIn("13800000001");
        Posts.Post p = backend.posts.addPost(me, "我的动态");
        backend.posts.comment(p, backend.accounts.user("13800000003"), "沙发");
        MomentsDetailsActivity a = open(p);
        // Comments load after the name that open() waits on, so the count is awaited before row 0
        // is touched.
        waitFor(() -> text(a, R.id.tv_commentNum).equals("评论 1"));

        // Signed in as the post's author, this user gets a delete button on another user's
        // comment.
        row(a.findViewById(R.id.rvData), 0).findViewById(R.id.tvDel).performClick();
        confirm(a);
        waitFor(() -> text(a, R.id.tv_commentNum).equals("评论 0"));
        assertTrue(p.comments.isEmpty());

        click(a, R.id.ll_more);
        // The more menu's delete item is pressed by its view id, and the same confirm popup
        // follows.
        dialog(a, "morePopupWindow").getView().findViewById(R.id.tv_del).performClick();
        confirm(a);
        waitFor(a::isFinishing);
        // Once deleted, the backend no longer returns the post for its id, and the screen closes.
        assertNull(backend.posts.post(p.id));
    }

    @Test
    public void anotherUserReportsThePostWithAReason() {
        signIn("13800000002");
        Posts.Post p = backend.posts.addPost(backend.accounts.user("13800000001"), "广告");
        MomentsDetailsActivity a = open(p);

        click(a, R.id.ll_more);
        choose(a, "morePopupWindow", "举报");
        // Choosing 举报 opens a second bottom menu of reasons, and the reason picked is what the
        // backend stores.
        choose(a, "tipOffForumPostPopupWindow", "恶意广告");
        waitFor(() -> "举报成功".equals(toast()));

        assertEquals("恶意广告", p.reports.get(0));
    }

    @Test
    public void theGroupOwnerPinsAndShieldsAPostOfTheGroup() {
        Accounts.User owner = signIn("13800000001");
        Posts.Post p = backend.posts.addPost(backend.accounts.user("13800000002"), "圈里的帖子");
        // The signed-in user owns the group the post is put in, which is what offers pin and
        // shield.
        p.group = backend.posts.group("g1", "读书会", owner);
        MomentsDetailsActivity a = open(p);
        assertEquals("读书会", text(a, R.id.tv_interestCircleName));

        click(a, R.id.ll_more);
        choose(a, "morePopupWindow", "置顶");
        waitFor(() -> "置顶成功".equals(toast()));
        assertTrue(p.top);

        click(a, R.id.ll_more);
        // Once pinned, the same menu entry reads 取消置顶.
        choose(a, "morePopupWindow", "取消置顶");
        waitFor(() -> "取消成功".equals(toast()));
        assertFalse(p.top);
    }

    @Test
    public void someoneElseCannotPinAPostOfTheGroup() {
        signIn("13800000002");
        // Here the signed-in user wrote the post but does not own its group, and 置顶 is still not
        // offered.
        Posts.Post p = backend.posts.addPost(backend.accounts.user("13800000002"), "圈里的帖子");
        p.group = backend.posts.group("g1", "读书会", backend.accounts.user("13800000001"));
        MomentsDetailsActivity a = open(p);

        click(a, R.id.ll_more);
        assertFalse(((com.fennoro.olftb.widget.BottomMenuDialog) dialog(a, "morePopupWindow")).getMenus().contains("置顶"));
    }

    @Test
    public void theGroupOwnerShieldsAPostAfterConfirming() {
        Accounts.User owner = signIn("13800000001");
        Posts.Post p = backend.posts.addPost(backend.accounts.user("13800000002"), "违规内容");
        p.group = backend.posts.group("g1", "读书会", owner);
        MomentsDetailsActivity a = open(p);

        click(a, R.id.ll_more);
        choose(a, "morePopupWindow", "屏蔽");
        // Shielding asks again in a separate dialog fragment, whose ensure button must be pressed
        // before any request is made.
        dialog(a, "").getDialog().findViewById(R.id.ensure).performClick();
        waitFor(() -> "屏蔽成功".equals(toast()));

        assertTrue(p.shield);
    }

    @Test
    public void savingAPictureThatCannotBeFetchedSaysSo() throws Exception {
        signIn("13800000002");
        Posts.Post p = backend.posts.addPost(backend.accounts.user("13800000001"), "两张图");
        // The stand-in serves no picture at these addresses.
        p.pics.add("upload/" + p.id + "_0.jpg");
        p.pics.add("upload/" + p.id + "_1.jpg");
        MomentsDetailsActivity a = open(p);
        RecyclerView pics = a.findViewById(R.id.rvImage);
        // The picture list fills asynchronously; two rows mean both paths above were loaded.
        waitFor(() -> pics.getAdapter().getItemCount() == 2);
        // As on the app's first toast: the app keeps the toast it made in a static field that outlives a test.
        Field made = MyApplication.class.getDeclaredField("mToast");
        made.setAccessible(true);
        made.set(null, null);

        row(pics, 0).findViewById(R.id.image).performClick();
        // Robolectric does not launch the started activity, so the preview is built from the
        // intent the tap produced.
        PhotoPagerActivity preview = start(PhotoPagerActivity.class, nextStarted(a));
        find(preview.getWindow().getDecorView(), ImageView.class).performLongClick();
        // The long press opens a list dialog, and its first item is taken as the save choice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The failed fetch is reported with the app's server_connect_error text.
        waitFor(() -> a.getString(R.string.server_connect_error).equals(toast()));
    }

    @Test
    public void thePlaceOpensOnTheMapOnlyWithCoordinatesAndTheHeadOpensTheAuthor() {
        signIn("13800000002");
        Accounts.User author = backend.accounts.user("13800000001");
        Posts.Post there = backend.posts.addPost(author, "打卡");
        there.address = "杭州市·西湖";
        there.latitude = "30.25";
        // Coordinates are kept as strings on the post.
        there.longitude = "120.15";
        MomentsDetailsActivity a = open(there);

        click(a, R.id.tv_location);
        Intent map = nextStarted(a);
        assertEquals(LocationDetailActivity.class.getName(), map.getComponent().getClassName());
        // The map screen gets a Location under latlng whose title is the post's address.
        assertEquals("杭州市·西湖", ((Location) map.getParcelableExtra("latlng")).getTitle());
        click(a, R.id.iv_head);
        Intent profile = nextStarted(a);
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        // The profile screen gets the author's fourmUserId under the userid extra.
        assertEquals(author.fourmUserId, profile.getStringExtra("userid"));

        Posts.Post nowhere = backend.posts.addPost(author, "没有坐标");
        nowhere.address = "某地";
        MomentsDetailsActivity b = open(nowhere);
        click(b, R.id.tv_location);
        // Without coordinates the tap only shows this toast.
        assertEquals("位置信息错误", toast());
        assertNull(nextStarted(b));
    }
}
