/*
 * Hosts an IndexNewFragment and checks its feed pages against posts added to the backend: 最新 and
 * its paging, 关注, 附近 after a city is chosen, the goods, activities and long-article tabs, and the
 * search box and plus menu. Pages are found by fragment class or by their type argument. The
 * page's own header views are looked up apart from views of the same id inside the rows. Taps are
 * checked through the next intent started from the host.
 */
package com.fennoro.olftb.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.IndexSearchActivity;
import com.fennoro.olftb.activity.InterestCircleProDetailsActivity;
import com.fennoro.olftb.activity.LocationListActivity;
import com.fennoro.olftb.activity.MomentsDetailsActivity;
import com.fennoro.olftb.activity.ShareActivity;
import com.fennoro.olftb.fragment.HomeFollowFragment;
import com.fennoro.olftb.fragment.HomeIndexOtherFragment;
import com.fennoro.olftb.fragment.InterestCircleIndexFragment;
import com.fennoro.olftb.fragment.NearbyFragment;
import com.fennoro.olftb.main.IndexNewFragment;
import com.fennoro.olftb.posts.PostsTestBase;
import com.fennoro.olftb.widget.MenuPopup;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import backend.Accounts;
import backend.Posts;

/** The home page (IndexNewFragment) and its feeds: 关注, 最新, 附近. */
public class HomeFeedTest extends PostsTestBase {

    private IndexNewFragment home;
    private FragmentActivity host;

    private void openHome() {
        home = new IndexNewFragment();
        host = host(home);
    }

    /**
     * Finds the child page of this fragment class and returns its view of the id.
     */
    private RecyclerView list(Class<? extends android.support.v4.app.Fragment> type, int id) {
        return page(home, type).getView().findViewById(id);
    }

    /** The page's own view of the id (the feed rows below have views of the same ids). */
    private android.view.View own(int id) {
        // Only the root's direct children are checked, so same-id views inside feed rows are never
        // returned; a missing id fails the test.
        android.view.ViewGroup root = (android.view.ViewGroup) home.getView();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i).getId() == id) {
                return root.getChildAt(i);
            }
        }
        throw new AssertionError("no view " + id);
    }

    private static String content(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_content)).getText().toString();
    }

    @Test
    public void theLatestTabListsPostsNewestFirstAndOpensOne() {
        signIn("13800000001");
        backend.posts.addPost(backend.accounts.user("13800000002"), "早上好");
        // Posts come back newest first, so the later 晚上好 is row 0, and opening it passes its id as
        // postId.
        Posts.Post last = backend.posts.addPost(backend.accounts.user("13800000003"), "晚上好");
        openHome();
        ViewPager pager = host.findViewById(R.id.viewPager);
        assertEquals("最新", pager.getAdapter().getPageTitle(1));

        pager.setCurrentItem(1);
        RecyclerView latest = list(InterestCircleIndexFragment.class, R.id.rv_data);
        waitFor(() -> rows(latest) == 2);
        assertEquals("晚上好", content(latest, 0));
        assertEquals("早上好", content(latest, 1));

        tap(row(latest, 0));
        Intent next = nextStarted(host);
        assertEquals(MomentsDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(last.id, next.getStringExtra("postId"));
    }

    @Test
    public void theLatestTabLoadsTheNextPageAtTheEndOfTheList() {
        signIn("13800000001");
        Accounts.User author = backend.accounts.user("13800000002");
        // Twelve posts with a page of ten: the first load shows ten, and laying out position 10,
        // just past them, reaches the end of the list and loads the last two.
        for (int i = 1; i <= 12; i++) {
            backend.posts.addPost(author, "第" + i + "条");
        }
        openHome();
        RecyclerView latest = list(InterestCircleIndexFragment.class, R.id.rv_data);
        waitFor(() -> rows(latest) == 10);

        latest.scrollToPosition(10);
        row(latest, 10);
        waitFor(() -> rows(latest) == 12);
        latest.scrollToPosition(11);
        // Newest first puts 第12条 on top and the oldest, 第1条, in the twelfth row.
        assertEquals("第1条", content(latest, 11));
    }

    @Test
    public void theFollowTabListsOnlyPostsOfFollowedUsers() {
        Accounts.User me = signIn("13800000001");
        Accounts.User friend = backend.accounts.user("13800000002");
        // The follow is set in the backend before the page loads, so its first load is already
        // limited to the friend's posts.
        backend.social.follow(me, friend);
        backend.posts.addPost(friend, "朋友的动态");
        backend.posts.addPost(backend.accounts.user("13800000003"), "陌生人的动态");
        openHome();

        RecyclerView follow = list(HomeFollowFragment.class, R.id.recyclerView);
        waitFor(() -> rows(follow) == 1);
        assertEquals("朋友的动态", content(follow, 0));
    }

    @Test
    public void choosingACityListsNearbyPostsClosestFirst() {
        signIn("13800000001");
        Posts.Post far = backend.posts.addPost(backend.accounts.user("13800000002"), "远处");
        far.latitude = "31.23";
        far.longitude = "121.47";
        Posts.Post near = backend.posts.addPost(backend.accounts.user("13800000003"), "近处");
        near.latitude = "30.26";
        near.longitude = "120.16";
        near.address = "西湖";
        // The post without coordinates is left out of the nearby list, which is why it ends with
        // two rows.
        backend.posts.addPost(backend.accounts.user("13800000004"), "没有位置");
        openHome();

        tap(own(R.id.tv_location));
        ShadowActivity.IntentForResult city = shadowOf(host).getNextStartedActivityForResult();
        while (city.intent.getComponent() == null) { // the location permission request of the page
            city = shadowOf(host).getNextStartedActivityForResult();
        }
        assertEquals(LocationListActivity.class.getName(), city.intent.getComponent().getClassName());
        // The chosen city sits at 30.25, 120.15; the near post is 0.01 degrees north and east,
        // about 1.11 km and 0.96 km, so about 1.47 km away, while the far one is about a degree
        // off each way and lists second.
        shadowOf(host).receiveResult(city.intent, Activity.RESULT_OK, new Intent()
                .putExtra("location", "杭州").putExtra("latitude", 30.25).putExtra("longitude", 120.15));
        assertEquals("杭州", ((TextView) own(R.id.tv_location)).getText().toString());

        RecyclerView nearby = list(NearbyFragment.class, R.id.rv_data);
        waitFor(() -> rows(nearby) == 2);
        assertEquals("近处", content(nearby, 0));
        assertEquals("远处", content(nearby, 1));
        assertEquals("1.47km", ((TextView) row(nearby, 0).findViewById(R.id.tvDistance)).getText().toString());
    }

    /**
     * Finds the HomeIndexOtherFragment whose "type" argument matches and returns its list; fails
     * the test when none has it.
     */
    private RecyclerView otherTab(int type) {
        for (android.support.v4.app.Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f instanceof HomeIndexOtherFragment && f.getArguments().getInt("type") == type) {
                return f.getView().findViewById(R.id.rv_data);
            }
        }
        throw new AssertionError("no tab " + type);
    }

    @Test
    public void theGoodsActivitiesAndLongArticlesTabsListTheirKind() {
        signIn("13800000001");
        Accounts.User seller = backend.accounts.user("13800000002");
        Posts.Post cup = backend.posts.addPost(seller, "手工茶杯");
        // Each post is shaped for one tab: postType 23 with a price and picture shows under tab
        // 36, postType 16 with a share name under tab 7, and isColumn 1 under tab 25; the plain
        // post fits none, so each list has one row.
        cup.postType = 23;
        cup.price = "39";
        cup.pics.add("upload/cup.jpg");
        Posts.Post hike = backend.posts.addPost(seller, "一起去徒步");
        hike.postType = 16;
        hike.shareName = "周末徒步";
        // The activity expires one day (86,400,000 ms) from now, so it still shows as 进行中.
        hike.expireDate = System.currentTimeMillis() + 86400000L;
        Posts.Post essay = backend.posts.addPost(seller, "一篇长文");
        essay.isColumn = 1;
        backend.posts.addPost(seller, "普通动态");
        openHome();

        RecyclerView goods = otherTab(36);
        waitFor(() -> rows(goods) == 1);
        // The price shows with a ¥ sign, and a goods row opens the goods detail screen rather than
        // the post detail.
        assertEquals("¥39", ((TextView) row(goods, 0).findViewById(R.id.tvPrice)).getText().toString());
        tap(row(goods, 0));
        Intent next = nextStarted(host);
        assertEquals(InterestCircleProDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(cup.id, next.getStringExtra("postId"));

        RecyclerView activities = otherTab(7);
        waitFor(() -> rows(activities) == 1);
        assertEquals("周末徒步", ((TextView) row(activities, 0).findViewById(R.id.tvActivityTitle)).getText().toString());
        assertEquals("进行中", ((TextView) row(activities, 0).findViewById(R.id.tvFinish)).getText().toString());

        RecyclerView articles = otherTab(25);
        waitFor(() -> rows(articles) == 1);
        assertEquals("一篇长文", content(articles, 0));
    }

    @Test
    public void theSearchBoxAndThePlusMenuOpenTheirScreens() {
        signIn("13800000001");
        openHome();

        tap(own(R.id.tvSearch));
        assertEquals(IndexSearchActivity.class.getName(), nextStarted(host).getComponent().getClassName());

        // The plus icon shows a MenuPopup whose first entry opens ShareActivity.
        tap(own(R.id.index_search_iv));
        tap(row(shown(host, MenuPopup.class).findViewById(R.id.rvMenuItem), 0));
        assertEquals(ShareActivity.class.getName(), nextStarted(host).getComponent().getClassName());
    }
}
