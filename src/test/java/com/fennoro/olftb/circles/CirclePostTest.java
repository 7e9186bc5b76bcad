/*
 * Drives the circle posting screens against the backend objects: a member's topic, the owner's
 * edit of a topic, an event and a vote, with the check toasts each form shows in order before it
 * sends. member() and owner() sign in and set the shared circle field, the first as a joiner of a
 * circle another account owns, the second as its owner; a test must call one before starting a
 * screen with circle.id. Place and photo pickers are answered through the shadow of the activity
 * that opened them, and date and time dialogs through pickDay, so each helper has to follow the
 * click that opens its picker. Edits go through the post manager's edit menu, and the backend's
 * post object is then checked in place.
 */
package com.fennoro.olftb.circles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.DatePicker;
import android.widget.EditText;

import com.amap.api.services.core.LatLonPoint;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.InterestCircleAddAcActivity;
import com.fennoro.olftb.activity.InterestCircleAddVoteActivity;
import com.fennoro.olftb.activity.InterestCircleIndexActivity;
import com.fennoro.olftb.activity.InterestCircleManagePostActivity;
import com.fennoro.olftb.activity.ShareInterestCircleActivity;
import com.fennoro.olftb.bean.Location;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

import backend.Accounts;
import backend.Circles;
import backend.CirclesPosts;
import backend.Posts;

/** Posting in a circle: a topic (any member; its author edits it), an event and a vote (owner and admins). */
public class CirclePostTest extends CircleTest {

    /**
     * The circle the current test posts in; null until member() or owner() runs.
     */
    private Circles.Circle circle;

    private Accounts.User member() {
        Accounts.User me = signIn("13800000001");
        // The circle is owned by another account, so the signed-in user joins as a plain member
        // with no admin role.
        circle = backend.circles.create(backend.accounts.user("13800000002"), "茶友会");
        circle.join(me);
        return me;
    }

    private Accounts.User owner() {
        Accounts.User me = signIn("13800000002");
        circle = backend.circles.create(me, "茶友会");
        return me;
    }

    /** Answers the map's place picker the activity opened (its result carries the place as "loaction"). */
    private static void pickPlace(Activity a) {
        Location place = new Location();
        place.setTitle("茶馆");
        place.setSnippet("中山路1号");
        place.setCity("武汉");
        place.setLatLonPoint(new LatLonPoint(30.5, 114.3));
        // Takes the activity started next for a result, so it must follow the click that opened
        // the picker; the place's title, snippet and city are what the screens show and store.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("loaction", place));
        idle();
    }

    @Test
    public void aMembersTopicShowsOnTheCirclesHome() {
        Accounts.User me = member();
        // As the post menu's "动态" opens it.
        ShareInterestCircleActivity a = start(ShareInterestCircleActivity.class, new Intent().putExtra("id", circle.id));
        type(a, R.id.et_share, "今天喝普洱");
        click(a, R.id.tv_send);
        waitFor(a::isFinishing);
        // The screen finishes with RESULT_OK so its opener can refresh, and the backend's first
        // post is the new topic.
        assertEquals("发布成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Posts.Post p = backend.posts.posts.get(0);
        assertEquals(me, p.author);
        assertEquals(circle.id, p.group.id);

        InterestCircleIndexActivity home = start(InterestCircleIndexActivity.class, new Intent().putExtra("groupId", circle.id));
        RecyclerView posts = home.findViewById(R.id.rvData);
        // The circle's home lists the topic only once its request answers, hence the wait.
        waitFor(() -> texts(posts).contains("今天喝普洱"));
    }

    @Test
    public void anEmptyTopicIsNotSentAndAMutedMemberCannotPost() {
        Accounts.User me = member();
        ShareInterestCircleActivity a = start(ShareInterestCircleActivity.class, new Intent().putExtra("id", circle.id));
        // With nothing typed the screen stops before any request: the toast is read at once, with
        // no wait, and no save call was made.
        click(a, R.id.tv_send);
        assertEquals("不能发布空内容", toast());
        assertFalse(backend.requests().contains("forumjson/saveTopicPostNew"));

        // Muting is set on the backend member, so the screen learns of it only from the send; the
        // toast is waited for and the screen stays open with no post saved.
        circle.member(me).isBan = 1;
        type(a, R.id.et_share, "今天喝普洱");
        click(a, R.id.tv_send);
        waitFor(() -> "您已被禁言".equals(toast()));
        assertTrue(backend.posts.posts.isEmpty());
        assertFalse(a.isFinishing());
    }

    @Test
    public void theOwnerEditsTheirTopicFromThePostManager() {
        Accounts.User me = owner();
        Posts.Post p = backend.circles.posts.topic(circle, me, "今天喝普洱");
        InterestCircleManagePostActivity posts = start(InterestCircleManagePostActivity.class, new Intent().putExtra("groupId", circle.id));
        RecyclerView rows = posts.findViewById(R.id.rvPostData);
        waitFor(() -> texts(rows).contains("今天喝普洱"));
        // Row 0 is the only post; its edit icon opens a bottom menu that holds the edit entry.
        clickIn(row(rows, 0), R.id.ivEdit);
        menu(posts, "menuPopupWindow", "编辑");
        // The edit screen runs as a result screen, so returnResult can later hand its result back
        // and resume the manager.
        ShareInterestCircleActivity a = startForResult(posts, ShareInterestCircleActivity.class);
        waitFor(() -> text(a, R.id.et_share).equals("今天喝普洱"));
        type(a, R.id.et_share, "今天喝龙井");
        click(a, R.id.tv_send);
        waitFor(a::isFinishing);
        // The existing topic object changes in place and no second post is made.
        assertEquals("今天喝龙井", p.content);
        assertEquals(1, backend.posts.posts.size());
        // Handing the result back is what makes the manager reload its rows with the new text.
        returnResult(a);
        waitFor(() -> texts(rows).contains("今天喝龙井"));
    }

    /** Picks the day (days from today) and the current time in the screen's date and time dialogs. */
    private static void pickDay(int days) {
        AlertDialog date = ShadowAlertDialog.getLatestAlertDialog();
        Calendar day = Calendar.getInstance();
        // The wanted day counted from today; on the 30th of a 31-day month, pickDay(3) gives the
        // 2nd of the next month, as Calendar rolls the month over.
        day.add(Calendar.DAY_OF_MONTH, days);
        DatePicker picker = find(date.getWindow().getDecorView(), DatePicker.class);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The date dialog's positive button opens a time dialog, which is confirmed as it stands,
        // so the current time of day is kept.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void theOwnerPostsAPaidEvent() {
        owner();
        // As the post types menu's activity template opens it.
        InterestCircleAddAcActivity a = start(InterestCircleAddAcActivity.class, new Intent().putExtra("groupId", circle.id));
        click(a, R.id.tv_send);
        // Checks run in order: title, then place, then picture; each toast is read straight after
        // its click.
        assertEquals("标题不能为空", toast());
        type(a, R.id.ed_title, "品茶会");
        click(a, R.id.tv_send);
        assertEquals("地点不能为空", toast());
        click(a, R.id.ed_address);
        pickPlace(a);
        // The address field joins city and place title with a middle dot, here 武汉 and 茶馆 from
        // pickPlace.
        assertEquals("武汉·茶馆", text(a, R.id.ed_address));
        click(a, R.id.tv_actTime);
        // The event starts in three days and sign-up closes in two, so the deadline lies between
        // now and the start, as asserted at the end.
        pickDay(3);
        click(a, R.id.tv_deadline);
        pickDay(2);
        type(a, R.id.ed_money, "20");
        type(a, R.id.ed_maxNum, "10");
        click(a, R.id.tv_send);
        // With time, deadline, fee and head count filled, only the picture is still missing.
        assertEquals("请选择图片", toast());
        click(a, R.id.iv_photo);
        pickPhoto(a);
        // Waits until the picked photo is added as the single item of the picture list.
        waitFor(() -> ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 1);

        click(a, R.id.tv_send);
        waitFor(a::isFinishing);
        assertEquals("发布成功", toast());
        CirclesPosts.Event e = backend.circles.posts.events.values().iterator().next();
        assertEquals("品茶会", e.post.title);
        assertEquals(circle.id, e.post.group.id);
        assertEquals(20.0, e.money, 0);
        assertEquals(10, e.maxNum);
        // The event stores the place title, not the street from the snippet.
        assertEquals("茶馆", e.post.address);
        assertTrue(e.actTime > e.deadline && e.deadline > System.currentTimeMillis());
    }

    @Test
    public void aMemberWhoIsNoAdminCannotPostAnEvent() {
        member();
        // The same form without fee or head count; the non-admin refusal toast is waited for, and
        // no event reaches the backend.
        InterestCircleAddAcActivity a = start(InterestCircleAddAcActivity.class, new Intent().putExtra("groupId", circle.id));
        type(a, R.id.ed_title, "品茶会");
        click(a, R.id.ed_address);
        pickPlace(a);
        click(a, R.id.tv_actTime);
        pickDay(3);
        click(a, R.id.tv_deadline);
        pickDay(2);
        click(a, R.id.iv_photo);
        pickPhoto(a);
        waitFor(() -> ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 1);
        click(a, R.id.tv_send);
        waitFor(() -> "只有群主和管理员可以发活动".equals(toast()));
        assertTrue(backend.circles.posts.events.isEmpty());
    }

    @Test
    public void theOwnerPostsAVoteWithItsOptions() {
        owner();
        InterestCircleAddVoteActivity a = start(InterestCircleAddVoteActivity.class, new Intent().putExtra("groupId", circle.id));
        type(a, R.id.ed_title, "下次喝什么茶？");
        click(a, R.id.tv_send);
        assertEquals("未填写选项", toast());
        // The options layout starts with one option row; iv_add appends another, found as the
        // layout's second child.
        EditText first = a.findViewById(R.id.layout_voteOption).findViewById(R.id.ed_voteoption);
        first.setText("红茶");
        a.findViewById(R.id.layout_voteOption).findViewById(R.id.iv_add).performClick();
        EditText second = (EditText) ((android.view.ViewGroup) a.findViewById(R.id.layout_voteOption)).getChildAt(1).findViewById(R.id.ed_voteoption);
        second.setText("绿茶");
        type(a, R.id.ed_content, "大家选一选");
        click(a, R.id.tv_send);
        // Once options exist, the checks ask for a place and then for a picture.
        assertEquals("请选择位置", toast());
        click(a, R.id.tv_address);
        pickPlace(a);
        click(a, R.id.tv_send);
        assertEquals("未上传图片", toast());
        click(a, R.id.iv_photo);
        pickPhoto(a);

        click(a, R.id.tv_send);
        waitFor(a::isFinishing);
        assertEquals("发表成功", toast());
        Posts.Post vote = backend.posts.posts.get(0);
        // Votes carry post type 15, and their options are joined with a semicolon after each, so
        // 红茶 and 绿茶 become 红茶;绿茶;.
        assertEquals(15, vote.postType);
        assertEquals("下次喝什么茶？", vote.title);
        assertEquals("红茶;绿茶;", vote.shareName);
        assertEquals(1, vote.pics.size());
        assertEquals(circle.id, vote.group.id);
    }

    @Test
    public void theOwnerSavesAnEditedVoteThatHasPictures() {
        Accounts.User me = owner();
        // A topic made into a vote by hand, with one stored picture, a place and coordinates, so
        // the edit screen has all a posted vote holds.
        Posts.Post vote = backend.circles.posts.topic(circle, me, "大家选一选☆#ic_more_picture☆#");
        vote.postType = 15;
        vote.title = "下次喝什么茶？";
        vote.shareName = "红茶;绿茶;";
        vote.pics.add("vote/" + vote.id + "_0.jpg");
        vote.address = "茶馆";
        vote.detailAddress = "中山路1号";
        vote.latitude = "30.5";
        vote.longitude = "114.3";
        InterestCircleManagePostActivity posts = start(InterestCircleManagePostActivity.class, new Intent().putExtra("groupId", circle.id));
        RecyclerView rows = posts.findViewById(R.id.rvPostData);
        waitFor(() -> texts(rows).contains("下次喝什么茶？"));
        clickIn(row(rows, 0), R.id.ivEdit);
        menu(posts, "menuPopupWindow", "编辑");
        // The edit entry starts the vote screen for this post, run here from the intent the
        // manager started.
        InterestCircleAddVoteActivity a = start(InterestCircleAddVoteActivity.class, nextStarted(posts));
        waitFor(() -> text(a, R.id.ed_title).equals("下次喝什么茶？"));
        // Title and place are filled from the stored post before anything is typed.
        assertEquals("茶馆", text(a, R.id.tv_address));
        type(a, R.id.ed_title, "明天喝什么茶？");
        click(a, R.id.tv_send);
        waitFor(a::isFinishing);
        assertEquals("发表成功", toast());
        assertEquals("明天喝什么茶？", vote.title);
        // The picture it has is kept, not sent again as a file.
        assertEquals(1, vote.pics.size());
        assertEquals(1, backend.posts.posts.size());
    }
}
