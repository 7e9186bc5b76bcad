/*
 * Checks the main screen's tabs. tab() clicks a tab and returns the view of the fragment it now
 * shows, and each test looks inside that view. The forum tab's web view URL is read through
 * Robolectric's shadow. The publish and mine tabs are checked by clicking each entry and comparing
 * the started intent's target, using matching arrays of ids and classes. The mine tab is also
 * checked signed in, with orders seeded by state, and signed out, where a row starts the login
 * screen.
 */
package com.fennoro.olftb.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.fennoro.olftb.MainActivity;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.AcceptManagerActivity;
import com.fennoro.olftb.activity.JoinInfoActivity;
import com.fennoro.olftb.activity.LoginActivity;
import com.fennoro.olftb.activity.MyFavorActivity;
import com.fennoro.olftb.activity.MyPersonMadeActivity;
import com.fennoro.olftb.activity.MyPublishActivity;
import com.fennoro.olftb.activity.OrderMangerActivity;
import com.fennoro.olftb.activity.ReleaseNewsActivity;
import com.fennoro.olftb.activity.ShootSellActivity2;
import com.fennoro.olftb.activity.SplashActivity;

import org.junit.Test;

import backend.Accounts;
import backend.Shop;

/** The forum, publish and mine tabs of the main screen, and the favourites reached from them. */
public class LegacyTabsTest extends LegacyTest {

    /**
     * Reads the view through the app's fragmentManager field after the click, so it belongs to the
     * newly selected tab.
     */
    private View tab(MainActivity main, int id) {
        click(main, id);
        return main.fragmentManager.getCurrentFragment().getView();
    }

    @Test
    public void forumTabLoadsTheForumPage() {
        MainActivity main = start(MainActivity.class, new Intent());
        View forum = tab(main, R.id.forum_ll);
        WebView page = forum.findViewById(R.id.forum_webview);
        assertEquals("http://mall.example/forum/index.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void publishTabOpensEachKindOfPublishing() {
        signIn("13800000033");
        MainActivity main = start(MainActivity.class, new Intent());
        View publish = tab(main, R.id.report_ll);
        // entries and screens are parallel arrays: the i-th click must start the i-th class.
        int[] entries = {R.id.my_publish, R.id.rl_location, R.id.rl_personal, R.id.rl_jpjm};
        Class<?>[] screens = {MyPublishActivity.class, ReleaseNewsActivity.class, MyPersonMadeActivity.class,
                ShootSellActivity2.class};
        for (int i = 0; i < entries.length; i++) {
            publish.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), started(nextStarted(main)));
        }
    }

    @Test
    public void mineTabReachedFromTheStartShowsTheUsersNameAndOrderCountsAndOpensItsScreens() {
        Accounts.User me = signIn("13800000033");
        // The name is changed after signing in, and the mine tab must show the new one.
        me.name = "林小姐";
        Shop.Product sofa = backend.shop.product("布艺沙发", 1000);
        // One order in state 0 and two in state 1, shown on the tab as unsure_count 1 and
        // unpay_count 2.
        backend.shop.order(me.id, 0, backend.shop.putInCart(me.id, sofa, 1));
        backend.shop.order(me.id, 1, backend.shop.putInCart(me.id, sofa, 1));
        backend.shop.order(me.id, 1, backend.shop.putInCart(me.id, sofa, 1));
        // The main screen is started with the intent the splash screen started.
        MainActivity main = start(MainActivity.class, nextStarted(start(SplashActivity.class, new Intent())));
        View mine = tab(main, R.id.self_ll);
        waitFor(() -> "林小姐".equals(text(mine, R.id.user_name_tv)));
        assertEquals("1", text(mine, R.id.unsure_count));
        assertEquals("2", text(mine, R.id.unpay_count));

        int[] rows = {R.id.ll2, R.id.favor_manager_rl, R.id.vip_manager_rl, R.id.accept_manager_rl};
        Class<?>[] screens = {OrderMangerActivity.class, MyFavorActivity.class, JoinInfoActivity.class,
                AcceptManagerActivity.class};
        for (int i = 0; i < rows.length; i++) {
            mine.findViewById(rows[i]).performClick();
            Intent next = nextStarted(main);
            assertEquals(screens[i].getName(), started(next));
        }
    }

    @Test
    public void mineTabRowsAskForASignInFirst() {
        MainActivity main = start(MainActivity.class, new Intent());
        View mine = tab(main, R.id.self_ll);
        // Signed out, the name field shows 未登录.
        assertEquals("未登录", text(mine, R.id.user_name_tv));
        mine.findViewById(R.id.favor_manager_rl).performClick();
        // The login screen is started for a result, so it is read from the for-result intents
        // rather than through nextStarted.
        assertEquals(LoginActivity.class.getName(), started(shadowOf(main).getNextStartedActivityForResult().intent));
    }

    @Test
    public void favouritesListTheProductsKept() {
        Accounts.User me = signIn("13800000033");
        // The favourite is stored straight in the backend by product id, and the list must then
        // show that product's name.
        backend.legacy.favoursOf(me.id).add(backend.shop.product("藤编吊椅", 899).id);
        MyFavorActivity favours = start(MyFavorActivity.class, new Intent());
        ListView list = rows(listIn(favours.findViewById(R.id.favor_list_content)), 1);
        assertTrue(texts(row(list, 0)).contains("藤编吊椅"));
    }
}
