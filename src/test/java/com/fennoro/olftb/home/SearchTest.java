/*
 * Exercises search from the home screen and from chats. IndexSearchActivity tests start through
 * open, then use search to type a keyword and press the search key, wait for the rows, and call
 * settle so that no earlier page reply is still pending. Tabs 1 and 2 of the XTabLayout switch the
 * same rv_list to moments and to goods. ChatSearchDetailsActivity tests pass the keyword as the
 * keyWord extra and read each section of the AllTypeSearchFragment page.
 */
package com.fennoro.olftb.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.ChatSearchDetailsActivity;
import com.fennoro.olftb.activity.IndexSearchActivity;
import com.fennoro.olftb.activity.InterestCircleIndexActivity;
import com.fennoro.olftb.adapter.IndexSearchCircleGroupAdapter;
import com.fennoro.olftb.fragment.search.AllTypeSearchFragment;
import com.fennoro.olftb.posts.PostsTestBase;
import com.fennoro.olftb.view.XTabLayout;

import org.junit.Test;

import backend.Accounts;
import backend.Circles;
import backend.Posts;

/** Searching everything: IndexSearchActivity (公社/动态/商品) and ChatSearchDetailsActivity. */
public class SearchTest extends PostsTestBase {

    /** Opens the search screen; it first lists all circles. */
    private IndexSearchActivity open(int circles) {
        // The circles argument must equal the number of circles seeded beforehand, because the
        // wait needs both the circle adapter and exactly that many rows.
        IndexSearchActivity a = start(IndexSearchActivity.class, new Intent());
        RecyclerView list = a.findViewById(R.id.rv_list);
        waitFor(() -> list.getAdapter() instanceof IndexSearchCircleGroupAdapter && rows(list) == circles);
        settle(a);
        return a;
    }

    /**
     * Shows the list until its end, where the list asks for its next page, and waits for that page (a later
     * answer to an earlier page would overwrite a new search, as on a phone when the user is faster than it).
     */
    private static void settle(IndexSearchActivity a) {
        RecyclerView list = a.findViewById(R.id.rv_list);
        // layout runs on each poll so that rows brought into view get bound. The wait ends when
        // every adapter item has a row, for example 2 items and 2 rows.
        waitFor(() -> {
            layout(a);
            return list.getAdapter().getItemCount() == rows(list);
        });
    }

    /** Types the words and presses the keyboard's search key. */
    private static void search(IndexSearchActivity a, String words) {
        EditText box = a.findViewById(R.id.ed_search);
        box.setText(words);
        // Setting the text alone does not start a search; the editor action with IME_ACTION_SEARCH
        // does.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void circlesAreSearchedByNameAndOpen() {
        Accounts.User me = signIn("13800000001");
        Circles.Circle books = backend.circles.create(me, "读书会");
        backend.circles.create(me, "跑步团");
        IndexSearchActivity a = open(2);
        RecyclerView list = a.findViewById(R.id.rv_list);

        search(a, "读书");
        // Only 读书会 contains 读书, so one row remains.
        waitFor(() -> rows(list) == 1);
        settle(a);
        assertEquals("读书会", text(row(list, 0), R.id.tv_group_name));
        // The keyword is also stored in the index_search preference.
        assertEquals("读书", pref("index_search"));

        tap(row(list, 0));
        Intent next = nextStarted(a);
        assertEquals(InterestCircleIndexActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(books.id, next.getStringExtra("groupId"));
    }

    @Test
    public void earlierSearchesStayInTheHistory() {
        Accounts.User me = signIn("13800000001");
        backend.circles.create(me, "读书会");
        backend.circles.create(me, "跑步团");
        IndexSearchActivity a = open(2);
        RecyclerView list = a.findViewById(R.id.rv_list);

        search(a, "读书");
        waitFor(() -> rows(list) == 1);
        settle(a);
        search(a, "跑步");
        // The name is checked as well, because the row count is 1 both before and after the second
        // search.
        waitFor(() -> rows(list) == 1 && "跑步团".equals(text(row(list, 0), R.id.tv_group_name)));
        settle(a);
        // Searches build up in index_search as a comma-separated list, oldest first.
        assertEquals("读书,跑步", pref("index_search"));
    }

    @Test
    public void theMomentsTabFindsPostsByTheirWords() {
        signIn("13800000001");
        Posts.Post hit = backend.posts.addPost(backend.accounts.user("13800000002"), "周末去爬山");
        backend.posts.addPost(backend.accounts.user("13800000003"), "今天加班");
        backend.circles.create(backend.accounts.user("13800000003"), "加班族");
        // open(1) because 加班族 is the only circle.
        IndexSearchActivity a = open(1);
        RecyclerView list = a.findViewById(R.id.rv_list);
        search(a, "爬山");
        // No circle matches 爬山, so the circle list is empty before the moments tab is chosen.
        waitFor(() -> rows(list) == 0);
        settle(a);

        ((XTabLayout) a.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // Besides the count, the wait needs the first row to carry tv_content, the view read
        // below, so that a row from the previous tab cannot satisfy it.
        waitFor(() -> rows(list) == 1 && list.getAdapter().getItemCount() > 0
                && row(list, 0).findViewById(R.id.tv_content) != null);
        assertEquals("周末去爬山", text(row(list, 0), R.id.tv_content));

        tap(row(list, 0));
        // Tapping a moment starts a screen with that post's id in the postId extra.
        assertEquals(hit.id, nextStarted(a).getStringExtra("postId"));
    }

    @Test
    public void theGoodsTabListsGoods() {
        signIn("13800000001");
        Posts.Post goods = backend.posts.addPost(backend.accounts.user("13800000002"), "手工茶杯");
        // Only this post gets postType 23, a price and a picture. The other post containing 茶杯 is
        // expected to stay out of the goods tab.
        goods.postType = 23;
        goods.price = "39";
        goods.pics.add("upload/cup.jpg");
        backend.posts.addPost(backend.accounts.user("13800000002"), "茶杯真好看");
        backend.circles.create(backend.accounts.user("13800000002"), "陶艺社");
        IndexSearchActivity a = open(1);
        RecyclerView list = a.findViewById(R.id.rv_list);
        search(a, "茶杯");
        waitFor(() -> rows(list) == 0);
        settle(a);

        ((XTabLayout) a.findViewById(R.id.tabLayout)).getTabAt(2).select();
        waitFor(() -> rows(list) == 1 && row(list, 0).findViewById(R.id.tvPrice) != null);

        // The price string is shown with a ¥ prefix, so "39" becomes ¥39.
        assertEquals("¥39", text(row(list, 0), R.id.tvPrice));
    }

    @Test
    public void searchingFromChatsListsGoodsWithoutAPicture() {
        signIn("13800000001");
        Posts.Post goods = backend.posts.addPost(backend.accounts.user("13800000002"), "手工茶杯");
        goods.postType = 23;
        goods.price = "39";

        ChatSearchDetailsActivity a = start(ChatSearchDetailsActivity.class, new Intent().putExtra("keyWord", "茶杯"));
        View all = null;
        // Keeps the view of the last AllTypeSearchFragment found. It is copied into the
        // effectively final page so that the lambda below can use it.
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof AllTypeSearchFragment) {
                all = f.getView();
            }
        }
        View page = all;
        // The goods section must become visible even though this goods post has no picture.
        waitFor(() -> page.findViewById(R.id.ll_goods).getVisibility() == View.VISIBLE);

        assertEquals("手工茶杯", text(page.findViewById(R.id.dl_goods), R.id.tv_goods_name));
    }

    @Test
    public void searchingFromChatsShowsFriendsCirclesAndMomentsTogether() {
        Accounts.User me = signIn("13800000001");
        Accounts.User friend = backend.accounts.user("13800000002");
        friend.name = "读书的小王";
        backend.social.follow(me, friend);
        backend.circles.create(me, "读书会");
        backend.posts.addPost(friend, "读书笔记分享");
        backend.posts.addPost(friend, "跑步打卡");

        ChatSearchDetailsActivity a = start(ChatSearchDetailsActivity.class, new Intent().putExtra("keyWord", "读书"));
        View all = null;
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof AllTypeSearchFragment) {
                all = f.getView();
            }
        }
        View page = all;
        // The wait also needs the first contact and moment entries to exist, because the text
        // assertions below read them.
        waitFor(() -> page.findViewById(R.id.ll_dongtai).getVisibility() == View.VISIBLE
                && page.findViewById(R.id.ll_link).getVisibility() == View.VISIBLE
                && page.findViewById(R.id.dl_linkman).findViewById(R.id.contactitem_nick) != null
                && page.findViewById(R.id.dl_dongtai).findViewById(R.id.tv_desc) != null);

        // The circle section is checked as well, since 读书会 also matches the keyword.
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_public).getVisibility());
        assertEquals("读书的小王", text(page.findViewById(R.id.dl_linkman), R.id.contactitem_nick));
        assertEquals("读书笔记分享", text(page.findViewById(R.id.dl_dongtai), R.id.tv_desc));
    }
}
