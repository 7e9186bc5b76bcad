/*
 * Drives the notice screens against the backend object: each test seeds users, posts, comments,
 * likes or circles through backend, starts an activity, waits for its list to fill, then checks
 * row text and the Intent that a tap starts. MentionMeActivity tests go through mentions, which
 * picks the list by the "type" extra: 1 for @ mentions, 2 for comments and 3 for likes, as these
 * tests use them. NoticeOfServerActivity tests switch the ViewPager to a tab, call layout, and
 * find the page's fragment through fragment before reading its RecyclerView.
 */
package com.fennoro.olftb.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.InterestCircleIndexActivity;
import com.fennoro.olftb.activity.InterestCircleOrderDetailActivity;
import com.fennoro.olftb.activity.MentionMeActivity;
import com.fennoro.olftb.activity.MomentsDetailsActivity;
import com.fennoro.olftb.activity.NoticeOfServerActivity;
import com.fennoro.olftb.activity.UpdateStatusActivity;
import com.fennoro.olftb.activity.UserInfoActivity;
import com.fennoro.olftb.fragment.notices.PagerCommentsFragment;
import com.fennoro.olftb.fragment.notices.PagerMessageOfPublicFragment;
import com.fennoro.olftb.fragment.notices.PagerNoticeFragment;
import com.fennoro.olftb.posts.PostsTestBase;

import org.junit.Test;

import backend.Accounts;
import backend.Circles;
import backend.Posts;
import backend.ShopCircle;

/** Notices: MentionMeActivity (@我的 / 评论 / 赞) and NoticeOfServerActivity's tabs (circles, service, comments, likes). */
public class NoticesTest extends PostsTestBase {

    /**
     * Returns only once getMentionToMeTwo is among backend's recorded requests and the loading
     * dialog has closed, so callers can read the rows straight away.
     */
    private MentionMeActivity mentions(int type) {
        MentionMeActivity a = start(MentionMeActivity.class, new Intent().putExtra("type", type));
        waitFor(() -> backend.requests().contains("forumjson/getMentionToMeTwo") && !a.loadingDialog.isShowing());
        return a;
    }

    @Test
    public void commentsToMeAreListedAndOpenTheirMoment() {
        Accounts.User me = signIn("13800000001");
        Accounts.User other = backend.accounts.user("13800000002");
        Posts.Post mine = backend.posts.addPost(me, "我的动态");
        backend.posts.comment(mine, other, "不错哦");
        // A comment by the post's own author must not be listed; the single-row assertion below
        // depends on this.
        backend.posts.comment(mine, me, "自己的评论不算");

        // Type 2 selects the comments list, whose title reads 评论.
        MentionMeActivity a = mentions(2);
        RecyclerView list = a.findViewById(R.id.recyclerView);

        assertEquals("评论", ((TextView) a.findViewById(R.id.title)).getText().toString());
        assertEquals(1, rows(list));
        // tv_name joins the commenter's name, a fixed phrase and the comment text, while
        // tv_content shows the post that was commented on.
        assertEquals(other.name + " 评论了你：不错哦", text(row(list, 0), R.id.tv_name));
        assertEquals("我的动态", text(row(list, 0), R.id.tv_content));
        // Tapping the row opens that post's detail screen, keyed by its id in the postId extra.
        tap(row(list, 0));
        Intent next = nextStarted(a);
        assertEquals(MomentsDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(mine.id, next.getStringExtra("postId"));
    }

    @Test
    public void likesAndMentionsHaveTheirOwnLists() {
        Accounts.User me = signIn("13800000001");
        Accounts.User other = backend.accounts.user("13800000002");
        // The like and the mention are added straight to the returned posts' lists, so no request
        // from the app is needed to create them.
        backend.posts.addPost(me, "求赞").praises.add(other);
        backend.posts.addPost(other, "@" + me.name + " 快来看").mentions.add(me);

        // Each mentions call starts a new activity; type 3 is the likes list and type 1 the @
        // list.
        MentionMeActivity likes = mentions(3);
        RecyclerView list = likes.findViewById(R.id.recyclerView);
        assertEquals(1, rows(list));
        assertEquals(other.name + " 赞了你的动态", text(row(list, 0), R.id.tv_name));
        assertEquals("求赞", text(row(list, 0), R.id.tv_content));

        MentionMeActivity at = mentions(1);
        RecyclerView atList = at.findViewById(R.id.recyclerView);
        assertEquals(1, rows(atList));
        assertEquals(other.name + " 在动态中@了你：@" + me.name + " 快来看", text(row(atList, 0), R.id.tv_name));
    }

    @Test
    public void anExpiredSessionSignsOutOfTheMentions() {
        // With the signed-in user's token cleared, the activity is expected to finish by itself
        // and the stored token preference to be emptied.
        signIn("13800000001").token = null;
        MentionMeActivity a = start(MentionMeActivity.class, new Intent().putExtra("type", 2));
        waitFor(a::isFinishing);
        quiet();

        assertEquals("", pref("token"));
    }

    @Test
    public void nothingToMeShowsTheEmptyView() {
        signIn("13800000001");
        MentionMeActivity a = mentions(2);
        // With nothing seeded, the list has no rows and noDateView must be visible.
        assertEquals(View.VISIBLE, a.findViewById(R.id.noDateView).getVisibility());
    }

    /** The tab's page of the type (the 评论 and 赞 tabs differ by their "type" argument). */
    private static <T extends Fragment> T fragment(NoticeOfServerActivity a, Class<T> type, int arg) {
        // A fragment without arguments matches on its class alone, whatever arg is passed. A
        // fragment with arguments must also carry arg under "type". This is how the comments tab
        // (2) and the likes tab (3), both PagerCommentsFragment, are told apart below. The first
        // match in the manager's list wins.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && (f.getArguments() == null || f.getArguments().getInt("type") == arg)) {
                return type.cast(f);
            }
        }
        // Throwing here, rather than returning null, turns a missing page into a clear test
        // failure instead of a NullPointerException later.
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void noticesShowNewsOfMyCirclesAndTheLikesOfMyPosts() {
        Accounts.User me = signIn("13800000001");
        Accounts.User owner = backend.accounts.user("13800000002");
        Circles.Circle club = backend.circles.create(owner, "摄影俱乐部");
        club.join(me);
        Posts.Post news = backend.posts.addPost(owner, "周六外拍");
        // Setting the group ties the post to the joined circle, so it counts as news of one of the
        // user's circles.
        news.group = backend.posts.groupOf(club.id);
        // This like on the user's own post feeds the likes tab checked further down.
        backend.posts.addPost(me, "我的照片").praises.add(owner);

        NoticeOfServerActivity a = start(NoticeOfServerActivity.class, new Intent());
        // The pager's fragments need laid-out views before getView can be searched on the next
        // line.
        layout(a);
        RecyclerView circles = fragment(a, PagerMessageOfPublicFragment.class, 0).getView().findViewById(R.id.recycler_view);
        // Waits on the adapter's data list, not on laid-out rows.
        waitFor(() -> ((BaseQuickAdapter<?, ?>) circles.getAdapter()).getData().size() == 1);
        assertEquals("摄影俱乐部", text(row(circles, 0), R.id.tv_group_name));
        tap(row(circles, 0));
        Intent next = nextStarted(a);
        assertEquals(InterestCircleIndexActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(club.id, next.getStringExtra("groupId"));

        ((android.support.v4.view.ViewPager) a.findViewById(R.id.view_page)).setCurrentItem(3);
        // Item 3 of the pager is the likes tab; it needs another layout before its fragment's view
        // is looked up.
        layout(a);
        RecyclerView likes = fragment(a, PagerCommentsFragment.class, 3).getView().findViewById(R.id.recyclerView);
        waitFor(() -> rows(likes) == 1);
        assertEquals(owner.name + " 赞了你的动态", text(row(likes, 0), R.id.tv_name));
    }

    @Test
    public void moreThanAPageOfCircleNewsLoadsTheNextPage() {
        Accounts.User me = signIn("13800000001");
        Accounts.User owner = backend.accounts.user("13800000002");
        // Eleven circles with one post each give one more entry than the first load is expected to
        // bring (10).
        for (int i = 1; i <= 11; i++) {
            Circles.Circle club = backend.circles.create(owner, "俱乐部" + i);
            club.join(me);
            backend.posts.addPost(owner, "活动" + i).group = backend.posts.groupOf(club.id);
        }

        NoticeOfServerActivity a = start(NoticeOfServerActivity.class, new Intent());
        RecyclerView circles = fragment(a, PagerMessageOfPublicFragment.class, 0).getView().findViewById(R.id.recycler_view);
        layout(a);
        waitFor(() -> ((BaseQuickAdapter<?, ?>) circles.getAdapter()).getData().size() == 10);

        // Scrolling to position 10 and building that row brings the list's end into view, which is
        // expected to request the next page and raise the data to 11.
        circles.scrollToPosition(10);
        row(circles, 10);
        waitFor(() -> ((BaseQuickAdapter<?, ?>) circles.getAdapter()).getData().size() == 11);
    }

    @Test
    public void anAtNameInACommentOpensThatUsersProfile() {
        Accounts.User me = signIn("13800000001");
        Accounts.User other = backend.accounts.user("13800000002");
        Accounts.User named = backend.accounts.user("13800000003");
        Posts.Post mine = backend.posts.addPost(me, "我的动态");
        // The comment contains an @ followed by a third user's name, which the comments tab is
        // expected to render as a clickable span.
        backend.posts.comment(mine, other, "@" + named.name + " 你也来看");

        NoticeOfServerActivity a = start(NoticeOfServerActivity.class, new Intent());
        ((android.support.v4.view.ViewPager) a.findViewById(R.id.view_page)).setCurrentItem(2);
        // Tab 2 is the comments page.
        layout(a);
        RecyclerView comments = fragment(a, PagerCommentsFragment.class, 2).getView().findViewById(R.id.recyclerView);
        waitFor(() -> rows(comments) == 1);
        TextView line = row(comments, 0).findViewById(R.id.tv_name);
        android.text.Spanned text = (android.text.Spanned) line.getText();
        // Calls the first ClickableSpan's handler directly, which is the handler a tap on the @
        // name would reach.
        text.getSpans(0, text.length(), android.text.style.ClickableSpan.class)[0].onClick(line);

        // nextStarted is called inside the wait because the profile screen may not start at once.
        // The started screen must be UserInfoActivity, with the named user's fourmUserId in the
        // userid extra.
        waitFor(() -> {
            Intent next = nextStarted(a);
            return next != null && next.getComponent().getClassName().equals(UserInfoActivity.class.getName())
                    && named.fourmUserId.equals(next.getStringExtra("userid"));
        });
    }

    @Test
    public void serviceNoticesTellOfNewOrdersAndOfCirclesAboutToExpire() {
        Accounts.User me = signIn("13800000001");
        Circles.Circle shop = backend.circles.create(me, "茶馆");
        // An order placed by another user in the signed-in user's shop circle should produce the
        // new-order notice.
        ShopCircle.Order order = backend.shop.circle.order(backend.accounts.user("13800000002"),
                backend.shop.circle.goods(shop, "红茶", 30, 5), 1);
        Circles.Circle old = backend.circles.create(me, "旧圈");
        // Two days ahead in milliseconds (2 × 86,400,000) puts this circle near expiry, which
        // should produce the second notice.
        old.expireDate = System.currentTimeMillis() + 2L * 86400000;

        NoticeOfServerActivity a = start(NoticeOfServerActivity.class, new Intent());
        ((android.support.v4.view.ViewPager) a.findViewById(R.id.view_page)).setCurrentItem(1);
        // Tab 1 holds the service notices, found as PagerNoticeFragment with arg 0.
        layout(a);
        RecyclerView notices = fragment(a, PagerNoticeFragment.class, 0).getView().findViewById(R.id.recycler_view);
        waitFor(() -> ((BaseQuickAdapter<?, ?>) notices.getAdapter()).getData().size() == 2);
        // The order notice is expected in row 0 and the expiry notice in row 1.
        assertEquals("您有新的订单", text(row(notices, 0), R.id.tv_state));
        tap(row(notices, 0));
        Intent next = nextStarted(a);
        assertEquals(InterestCircleOrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(order.id, next.getStringExtra("orderId"));

        // The expiry notice opens UpdateStatusActivity on the old circle with pageType add_time.
        tap(row(notices, 1));
        next = nextStarted(a);
        assertEquals(UpdateStatusActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(old.id, next.getStringExtra("groupId"));
        assertEquals("add_time", next.getStringExtra("pageType"));
    }
}
