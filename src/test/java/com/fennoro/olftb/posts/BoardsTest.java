/*
 * Tests seed posts, boards and business cards in the backend, then start the board screens. List
 * rows are read by building them through the adapter's getView, so they can be checked without a
 * layout pass. Opening a row is checked through the class and extras of the next started intent.
 * The recommended-shop list (StudioListActivity) is covered too; its rows lead to a business card.
 */
package com.fennoro.olftb.posts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.BusinessCardMainActivity;
import com.fennoro.olftb.activity.GoodInvitationActivity;
import com.fennoro.olftb.activity.StudioListActivity;
import com.fennoro.olftb.activity.HotTopicActivity;
import com.fennoro.olftb.activity.MomentsDetailsActivity;
import com.fennoro.olftb.fragment.HotTopicFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.Accounts;
import backend.Posts;

/** The older forum boards: the bulletin board (GoodInvitationActivity), pinning a board, and hot topics (HotTopicActivity). */
public class BoardsTest extends PostsTestBase {

    /**
     * Builds a fresh row without a recycled view. Positions count header views, so callers add
     * getHeaderViewsCount wherever the list has headers.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.tv_externalTitle)).getText().toString();
    }

    private GoodInvitationActivity bulletin() {
        GoodInvitationActivity a = start(GoodInvitationActivity.class, new Intent().putExtra("title", "公告栏"));
        // Waiting for the bulletin request and for the activity's loadingDialog to close means the
        // adapter is filled when the test reads it.
        waitFor(() -> backend.requests().contains("forumjson/getBulletinBoardForumpost") && !a.loadingDialog.isShowing());
        return a;
    }

    @Test
    public void theBulletinBoardListsItsPostsWhichOpen() {
        signIn("13800000001");
        Accounts.User admin = backend.accounts.user("13800000002");
        Posts.Post notice = backend.posts.addPost(admin, "本周六系统维护");
        // Only posts whose board is bulletin are listed; the second post has no board, which keeps
        // the count at 1.
        notice.board = "bulletin";
        backend.posts.addPost(admin, "普通动态");

        GoodInvitationActivity a = bulletin();
        ListView list = a.findViewById(R.id.listView);

        assertEquals(1, list.getAdapter().getCount());
        View row = row(list, 0);
        assertEquals("本周六系统维护", title(row));
        row.findViewById(R.id.layout_External).performClick();
        Intent next = nextStarted(a);
        assertEquals(MomentsDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(notice.id, next.getStringExtra("postId"));
    }

    @Test
    public void theBulletinBoardLoadsItsNextPageAtTheEndOfTheList() {
        signIn("13800000001");
        Accounts.User admin = backend.accounts.user("13800000002");
        for (int i = 1; i <= 12; i++) {
            backend.posts.addPost(admin, "公告 " + i).board = "bulletin";
        }

        GoodInvitationActivity a = bulletin();
        ListView list = a.findViewById(R.id.listView);
        // Of the 12 seeded posts, the first load shows 10; the other two must come from the next
        // page.
        assertEquals(10, list.getAdapter().getCount());
        // The list is laid out first so that the scroll can reach its last row and trigger the
        // next load.
        layout(a);
        list.smoothScrollToPosition(list.getAdapter().getCount() - 1);
        // Footer views are subtracted so that the count compares only posts: 12 once the second
        // page has arrived.
        waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 12);
        // Row 11 holds 公告 1, the first one added, so the board lists its newest posts first.
        assertEquals("公告 1", title(row(list, 11)));
    }

    @Test
    public void aBulletinPostWithOnlyAPictureSaysItSharedAPicture() {
        signIn("13800000001");
        Posts.Post photo = backend.posts.addPost(backend.accounts.user("13800000002"), "");
        photo.board = "bulletin";
        photo.pics.add("board.jpg");

        ListView list = bulletin().findViewById(R.id.listView);

        // With empty content and one picture, the row title falls back to the shared-a-picture
        // text.
        assertEquals("分享了图片", title(row(list, 0)));
    }

    @Test
    public void aHotTopicCardOpensTheTopicsByCategoryAndTheSectionCanBeFollowed() {
        Accounts.User me = signIn("13800000001");
        Accounts.User admin = backend.accounts.user("13800000002");
        Posts.Post card = backend.posts.addPost(admin, "");
        card.board = "bulletin";
        // postType 7 with a shareTitle turns this bulletin post into a card that opens
        // HotTopicActivity instead of a post screen.
        card.postType = 7;
        card.shareTitle = "热门话题";
        // Each board created with true here becomes one pager page, hence the wait for 2 below.
        backend.posts.board("k1", "装修", true);
        backend.posts.board("k2", "美食", true);
        Posts.Post topic = backend.posts.addPost(admin, "小户型怎么装");
        topic.board = "k1";

        GoodInvitationActivity board = bulletin();
        ListView cards = board.findViewById(R.id.listView);
        assertEquals("热门话题", title(row(cards, 0)));
        row(cards, 0).findViewById(R.id.layout_External).performClick();
        Intent next = nextStarted(board);
        assertEquals(HotTopicActivity.class.getName(), next.getComponent().getClassName());

        HotTopicActivity a = start(HotTopicActivity.class, next);
        ViewPager pager = a.findViewById(R.id.viewPager);
        waitFor(() -> pager.getAdapter().getCount() == 2);
        // The page title pads the board name with two spaces before it and one after.
        assertEquals("  装修 ", pager.getAdapter().getPageTitle(0));
        layout(a);
        Fragment first = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        ListView topics = first.getView().findViewById(R.id.listView);
        // Both conditions are awaited: a non-zero count alone does not show that the first row
        // after the headers holds data.
        waitFor(() -> topics.getAdapter().getCount() > 0 && topics.getAdapter().getItem(topics.getHeaderViewsCount()) != null);
        assertEquals("小户型怎么装", title(topics.getAdapter().getView(topics.getHeaderViewsCount(), null, topics)));

        click(a, R.id.ly_work_choose);
        TextView follow = ShadowDialog.getLatestDialog().findViewById(R.id.bt_change);
        assertEquals("关注此版块", follow.getText().toString());
        follow.performClick();
        waitFor(() -> "关注成功".equals(toast()));
        // The follow is stored as fourmUserId, then ">", then the card post's id, not the board
        // key k1.
        assertTrue(backend.posts.followedSections.contains(me.fourmUserId + ">" + card.id));
    }

    @Test
    public void recommendedShopsAreCompanyCardsWithTheirProducts() {
        signIn("13800000001");
        // Only the first card gets a product; the second still counts as a shop, giving the total
        // of 2.
        backend.office.product(backend.office.card(backend.accounts.user("13800000002"), "木作工作室"), "实木餐桌", "1999");
        backend.office.card(backend.accounts.user("13800000003"), "新开的店");

        StudioListActivity a = start(StudioListActivity.class, new Intent());
        ListView list = a.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);

        // The second row after the headers shows the first card created, so the newer shop is
        // listed first.
        View shop = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
        assertEquals("木作工作室", ((TextView) shop.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(1, ((android.support.v7.widget.RecyclerView) shop.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        shop.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(BusinessCardMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(backend.office.cards.get(0).id, next.getStringExtra("businessCardId"));
    }

    @Test
    public void aBoardIsPinnedFromItsSheet() {
        Accounts.User me = signIn("13800000001");
        backend.posts.board("k1", "装修", true);
        // advertId and id both carry the board key k1.
        GoodInvitationActivity a = start(GoodInvitationActivity.class, new Intent().putExtra("title", "装修")
                .putExtra("advertId", "k1").putExtra("id", "k1"));
        click(a, R.id.ly_work_choose);
        TextView pin = ShadowDialog.getLatestDialog().findViewById(R.id.bt_top);
        assertEquals("置顶", pin.getText().toString());
        pin.performClick();
        waitFor(() -> pin.getText().toString().equals("取消置顶"));
        // Pins are stored under the user's id, not fourmUserId, joined to the board key by ">".
        assertTrue(backend.circles.pinned.contains(me.id + ">k1"));
    }
}
