/*
 * Hosts a HomeFindFragment and walks its circle tabs, banner and plus menu against the backend.
 * Each test sets up users and circles first, then creates the fragment, so its first load sees
 * them. tab() switches the pager and returns that page's list, and taps are checked through the
 * intent started from the host. Where a page loads more than once, waits combine row counts with
 * an idle backend.
 */
package com.fennoro.olftb.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.InterestCircleIndexActivity;
import com.fennoro.olftb.activity.InviteMyFriendsActivity;
import com.fennoro.olftb.fragment.HomeFindInterestCircleFragment;
import com.fennoro.olftb.main.HomeFindFragment;
import com.fennoro.olftb.posts.PostsTestBase;
import com.fennoro.olftb.view.XTabLayout;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.fennoro.olftb.widget.HomefindInterestCircleIndustryPopupView;
import com.fennoro.olftb.widget.MenuPopup;

import org.junit.Test;

import backend.Accounts;
import backend.Circles;
import backend.Social;

/** Discovering circles: HomeFindFragment's 推荐, 足迹 and 分类 tabs, its banner and its "+" menu. */
public class FindCirclesTest extends PostsTestBase {

    private HomeFindFragment find;
    private FragmentActivity host;

    /**
     * Selects the pager page, lays the host out so that page's view exists, then takes the list
     * from the fragment the pager adapter returns for that position.
     */
    private RecyclerView tab(int position) {
        ((ViewPager) find.getView().findViewById(R.id.viewPager)).setCurrentItem(position);
        layout(host);
        HomeFindInterestCircleFragment page = (HomeFindInterestCircleFragment)
                ((android.support.v4.app.FragmentPagerAdapter) ((ViewPager) find.getView().findViewById(R.id.viewPager))
                        .getAdapter()).getItem(position);
        return page.getView().findViewById(R.id.rv_data);
    }

    private static String name(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void recommendedAreTheCirclesIAmNotInBiggestFirst() {
        Accounts.User me = signIn("13800000001");
        Accounts.User other = backend.accounts.user("13800000002");
        // My own circle is left out of the recommended list; big lists first because a third user
        // joined it.
        backend.circles.create(me, "我的圈");
        Circles.Circle small = backend.circles.create(other, "小圈");
        Circles.Circle big = backend.circles.create(other, "大圈");
        big.join(backend.accounts.user("13800000003"));
        find = new HomeFindFragment();
        host = host(find);

        RecyclerView list = tab(0);
        waitFor(() -> rows(list) == 2);
        assertEquals("大圈", name(list, 0));
        assertEquals("小圈", name(list, 1));

        tap(row(list, 1));
        Intent next = nextStarted(host);
        assertEquals(InterestCircleIndexActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(small.id, next.getStringExtra("groupId"));
    }

    @Test
    public void theIndustryTabFiltersByTheChosenIndustry() {
        signIn("13800000001");
        Accounts.User other = backend.accounts.user("13800000002");
        Circles.Circle tea = backend.circles.create(other, "茶友会");
        tea.industryId = "i1";
        tea.industry = "餐饮";
        Circles.Circle run = backend.circles.create(other, "跑团");
        run.industryId = "i2";
        run.industry = "运动";
        find = new HomeFindFragment();
        host = host(find);
        RecyclerView list = tab(4);
        // Both rows and an idle backend are waited for, so the tab's first load is done before the
        // filter is chosen.
        waitFor(() -> rows(list) == 2 && !backend.busy(150));
        quiet();

        XTabLayout tabs = find.getView().findViewById(R.id.tabLayout);
        // Selecting tab 4 opens the industry popup, which lists three choices; the third filters
        // the page down to 跑团's industry.
        tabs.getTabAt(4).select();
        HomefindInterestCircleIndustryPopupView industries = shown(host, HomefindInterestCircleIndustryPopupView.class);
        RecyclerView choices = industries.findViewById(R.id.rvData);
        assertEquals(3, rows(choices));
        tap(row(choices, 2));
        // without a location fix the page reloads when it is shown again
        tab(0);
        tab(4);

        waitFor(() -> rows(list) == 1);
        assertEquals("跑团", name(list, 0));
    }

    @Test
    public void aCircleOwnerInvitesFriendsFromThePlusMenu() {
        Accounts.User me = signIn("13800000001");
        Circles.Circle mine = backend.circles.create(me, "我的圈");
        find = new HomeFindFragment();
        host = host(find);

        // For a user who owns a circle, the plus menu's third entry opens the invite page with
        // that circle's id as the url's groupId.
        tap(find.getView().findViewById(R.id.index_search_iv));
        waitFor(() -> shown(host, MenuPopup.class) != null);
        RecyclerView menu = shown(host, MenuPopup.class).findViewById(R.id.rvMenuItem);
        tap(row(menu, 2));

        Intent next = nextStarted(host);
        assertEquals(InviteMyFriendsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("webres/lantinH5/index.htm#/lantin/invite?groupId=" + mine.id, next.getStringExtra("url"));
    }

    /** Opens the circle of the row as the list opens it. */
    private void visit(RecyclerView list, int position) {
        // Starts the circle screen from the intent the tap produced and waits until its title is
        // filled in, meaning the circle has loaded.
        tap(row(list, position));
        InterestCircleIndexActivity home = start(InterestCircleIndexActivity.class, nextStarted(host));
        waitFor(() -> ((TextView) home.findViewById(R.id.tv_title)).getText().length() > 0);
    }

    @Test
    public void circlesOpenedAreInTheFootprintsLatestFirst() {
        signIn("13800000001");
        Accounts.User other = backend.accounts.user("13800000002");
        backend.circles.create(other, "茶友会");
        backend.circles.create(other, "跑团");
        backend.circles.create(other, "书友会");
        find = new HomeFindFragment();
        host = host(find);
        RecyclerView recommend = tab(0);
        waitFor(() -> rows(recommend) == 3);
        String first = name(recommend, 2);
        String second = name(recommend, 0);
        // Visits go row 2, row 0, row 2: the repeat visit adds no second entry but moves that
        // circle to the top, so footprints hold two circles, the last visited first.
        visit(recommend, 2);
        visit(recommend, 0);
        visit(recommend, 2);

        RecyclerView footprints = tab(2);
        waitFor(() -> rows(footprints) == 2);
        assertEquals(first, name(footprints, 0));
        assertEquals(second, name(footprints, 1));
    }

    @Test
    public void theBannerShowsNewMemberPacketsStillRunningAndOpensTheirCircle() {
        signIn("13800000001");
        Accounts.User owner = backend.accounts.user("13800000002");
        Circles.Circle tea = backend.circles.create(owner, "茶友会");
        // Both circles get a new-member packet but the one for 跑团 is stopped, so the banner has a
        // single page, for 茶友会, and opening it sets isNewUserRedPact.
        newMemberPacket(owner, backend.circles.create(owner, "跑团")).stopped = true;
        newMemberPacket(owner, tea);
        find = new HomeFindFragment();
        host = host(find);
        // The banner is checked only once the adverts request was made and the backend is idle;
        // the host is then laid out so the banner's pages exist.
        waitFor(() -> backend.requests().contains("forumjson/getFourmIndexAdverts") && !backend.busy(150));
        quiet();
        layout(host);

        ConvenientBanner<?> banner = find.getView().findViewById(R.id.id_top_banner);
        android.support.v4.view.ViewPager pages = (android.support.v4.view.ViewPager) banner.getChildAt(0);
        assertEquals(1, pages.getAdapter().getCount());
        pages.getChildAt(0).performClick();
        Intent next = nextStarted(host);
        assertEquals(InterestCircleIndexActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(tea.id, next.getStringExtra("groupId"));
        assertTrue(next.getBooleanExtra("isNewUserRedPact", false));
    }

    /**
     * Builds a new-member red packet (money 5, number 10) sent by owner for the circle; its id is
     * derived from the circle's id, so a second call for the same circle replaces the first in the
     * backend's map.
     */
    private Social.RedPacket newMemberPacket(Accounts.User owner, Circles.Circle circle) {
        Social.RedPacket p = new Social.RedPacket();
        p.id = "red" + circle.id;
        p.newUser = true;
        p.sender = owner;
        p.groupId = circle.id;
        p.money = 5;
        p.number = 10;
        p.pic = "banner/" + circle.id + ".png";
        backend.social.redPackets.put(p.id, p);
        return p;
    }
}
