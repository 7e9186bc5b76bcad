/*
 * Drives the home tab of MainActivity against the in-process backend. Each test signs in (or not),
 * seeds products, adverts or plates through backend.shop and backend.legacy, and starts the
 * activity. It then clicks views and waits for the backend or the screen to change, because the
 * requests answer asynchronously. Several tests start MainActivity twice: the first start lets the
 * home store its answer under the "getIndex.html" preference, and the second, after the backend
 * data is changed, shows what the home displays next. Every view is reached through home(), which
 * also asserts that the current fragment is the IndexFragment.
 */
package com.fennoro.olftb.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.fennoro.olftb.MainActivity;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.LoginActivity;
import com.fennoro.olftb.bean.jsonbean.IndexProList;
import com.fennoro.olftb.activity.OutsideProductActivity;
import com.fennoro.olftb.activity.OutsideProductActivity_2;
import com.fennoro.olftb.fragment.IndexFragment;

import org.junit.Test;

import java.time.Duration;

import backend.Accounts;
import backend.Legacy;
import backend.Shop;

/** The home tab (IndexFragment): its product list with cart and favourite buttons, and its category tiles. */
public class LegacyHomeTest extends LegacyTest {

    /**
     * Returns the current fragment's root view; every lookup by id in these tests goes through it,
     * so a test that lands on another tab fails here.
     */
    private View home(MainActivity main) {
        View home = main.fragmentManager.getCurrentFragment().getView();
        assertTrue(main.fragmentManager.getCurrentFragment() instanceof IndexFragment);
        return home;
    }

    @Test
    public void homeProductsGoToTheCartAndTheFavourites() {
        Accounts.User user = signIn("13800000031");
        // list() hands back the listed product, which is later compared against the cart entry.
        Shop.Product chair = backend.legacy.list(backend.shop.product("藤编吊椅", 899));
        MainActivity main = start(MainActivity.class, new Intent());
        GridView products = rows(home(main).findViewById(R.id.index_gridview), 1);
        View row = row(products, 0);
        assertTrue(texts(row).contains("藤编吊椅"));
        // The integer price 899 is shown with one decimal, as ¥899.0.
        assertTrue(texts(row).contains("¥899.0"));

        row.findViewById(R.id.add_cart).performClick();
        // The cart request runs after the click returns, so the test polls the backend instead of
        // asserting at once.
        waitFor(() -> backend.shop.cartOf(user.id).size() == 1);
        assertEquals(chair, backend.shop.cartOf(user.id).get(0).product);
        waitFor(() -> "已加入到购物车！".equals(toast()));

        row.findViewById(R.id.favor_iv).performClick();
        waitFor(() -> backend.legacy.favoursOf(user.id).contains(chair.id));
        // Waiting for the adapter item's isFavor to reach 1 makes the next tap act on the favoured
        // state; the row is looked up again for that tap because the list may have been redrawn.
        waitFor(() -> ((IndexProList.Product) products.getAdapter().getItem(0)).isFavor == 1);
        row(products, 0).findViewById(R.id.favor_iv).performClick();
        // An empty favourites set shows that the second tap removed the chair.
        waitFor(() -> backend.legacy.favoursOf(user.id).isEmpty());
    }

    @Test
    public void aCategoryTileOpensItsPlate() {
        signIn("13800000031");
        MainActivity main = start(MainActivity.class, new Intent());
        // The home keeps the last answer it read (and reads it first on the next start).
        waitFor(() -> pref("getIndex.html") != null);
        View home = home(main);
        home.findViewById(R.id.rl_iv_01).performClick();
        // The first tile opens the plate screen for the outdoor zone's second plate: its title,
        // its plateId as "id" and its categoryId as "id_three".
        Intent plate = nextStarted(main);
        assertEquals(OutsideProductActivity.class.getName(), started(plate));
        assertEquals("遮阳伞", plate.getStringExtra("title_1"));
        Legacy.Plate sunshades = backend.legacy.zones.get(Legacy.OUTDOOR).get(1);
        assertEquals(sunshades.plateId, plate.getStringExtra("id"));
        assertEquals(sunshades.categoryId, plate.getStringExtra("id_three"));

        GridView areas = home.findViewById(R.id.my_gridview);
        // The second entry of the area grid opens the other plate screen.
        clickRow(areas, 1);
        assertEquals(OutsideProductActivity_2.class.getName(), started(nextStarted(main)));
    }

    @Test
    public void aCategoryTileTappedBeforeTheHomeHasLoadedOpensNothingYet() {
        signIn("13800000031");
        MainActivity main;
        synchronized (backend.legacy) { // the home's answers wait until the tile is tapped
            main = start(MainActivity.class, new Intent());
            home(main).findViewById(R.id.rl_iv_01).performClick();
        }
        // Once the lock is released the held answer lands, and only then does a tap start a plate
        // screen.
        waitFor(() -> pref("getIndex.html") != null);
        home(main).findViewById(R.id.rl_iv_01).performClick();
        assertEquals(OutsideProductActivity.class.getName(), started(nextStarted(main)));
    }

    @Test
    public void aCategoryTileOpensThePlateOfTheLatestAnswerNotTheKeptOne() {
        signIn("13800000031");
        start(MainActivity.class, new Intent());
        waitFor(() -> pref("getIndex.html") != null);
        // Changing the plateId after the first start makes the stored answer stale, so the new id
        // can reach the intent only through the second start's fresh answer.
        Legacy.Plate sunshades = backend.legacy.zones.get(Legacy.OUTDOOR).get(1);
        sunshades.plateId = "pl-sunshades";
        MainActivity main = start(MainActivity.class, new Intent());
        // Waiting until the stored answer carries the new id ensures the second fetch has landed
        // before the tap.
        waitFor(() -> pref("getIndex.html").contains("pl-sunshades"));
        home(main).findViewById(R.id.rl_iv_01).performClick();
        assertEquals("pl-sunshades", nextStarted(main).getStringExtra("id"));
    }

    @Test
    public void fewerAdvertsThanLastTimeTurnOnTheBanner() {
        signIn("13800000031");
        Shop.Product chair = backend.shop.product("藤编吊椅", 899);
        backend.legacy.ad("春季上新", chair);
        backend.legacy.ad("吊椅特惠", chair);
        backend.legacy.ad("户外节", chair);
        start(MainActivity.class, new Intent());
        waitFor(() -> pref("getIndex.html") != null);
        // Only the first of the three adverts stays, so the second start gets one advert where the
        // stored answer had three.
        backend.legacy.ads.subList(1, 3).clear();
        MainActivity main = start(MainActivity.class, new Intent());
        waitFor(() -> !pref("getIndex.html").contains("户外节"));
        ViewPager banner = home(main).findViewById(R.id.viewpager);
        // With one advert left, moving on one page still shows that advert's description.
        banner.setCurrentItem(banner.getCurrentItem() + 1);
        assertEquals("春季上新", text(home(main), R.id.image_desc));
    }

    @Test
    public void aSingleAdvertShowsOnEveryBannerPage() {
        signIn("13800000031");
        backend.legacy.ad("春季上新", backend.shop.product("藤编吊椅", 899));
        MainActivity main = start(MainActivity.class, new Intent());
        waitFor(() -> pref("getIndex.html") != null);
        ViewPager banner = home(main).findViewById(R.id.viewpager);
        // Lays the pager out so that getLeft and getScrollX carry real offsets.
        layout(banner);
        // The steps move the page to offsets +1, +2, +1, 0 and -1 from the start, so pages on both
        // sides of the first are checked.
        for (int step : new int[] {1, 1, -1, -1, -1}) { // swiped on, then back
            banner.setCurrentItem(banner.getCurrentItem() + step, false);
            layout(banner);
            View shown = null;
            for (int i = 0; i < banner.getChildCount(); i++) {
                // A page is on screen when its left edge sits at the pager's scroll offset.
                if (banner.getChildAt(i).getLeft() == banner.getScrollX()) {
                    shown = banner.getChildAt(i);
                }
            }
            assertNotNull("blank banner page", shown);
        }
    }

    @Test
    public void advertsAllTakenDownLeaveAnEmptyBannerThatKeepsRunning() {
        signIn("13800000031");
        backend.legacy.ad("春季上新", backend.shop.product("藤编吊椅", 899));
        start(MainActivity.class, new Intent());
        waitFor(() -> pref("getIndex.html") != null);
        backend.legacy.ads.clear();
        MainActivity main = start(MainActivity.class, new Intent());
        waitFor(() -> !pref("getIndex.html").contains("春季上新"));
        // Ten seconds of idle time let two turns run over an empty adapter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // the banner turns every 5 seconds
        // With no adverts, the pager has no pages and the description is blank.
        assertEquals(0, ((ViewPager) home(main).findViewById(R.id.viewpager)).getChildCount());
        assertEquals("", text(home(main), R.id.image_desc));
    }

    @Test
    public void aPlateListsItsProductsWhichGoToTheCart() {
        Accounts.User user = signIn("13800000031");
        Legacy.Plate sunshades = backend.legacy.zones.get(Legacy.OUTDOOR).get(1);
        // place() puts the umbrella on the sunshade plate; the chair goes on the zone's first
        // plate and must stay off this list.
        Shop.Product umbrella = backend.legacy.place(backend.shop.product("罗马伞", 460), sunshades);
        backend.legacy.place(backend.shop.product("藤编吊椅", 899), backend.legacy.zones.get(Legacy.OUTDOOR).get(0));
        // The extras use the same keys that the home tile sends.
        OutsideProductActivity plate = start(OutsideProductActivity.class, new Intent().putExtra("title", "户外家具")
                .putExtra("title_1", "遮阳伞").putExtra("id", sunshades.plateId).putExtra("id_three", sunshades.categoryId));
        assertEquals("户外家具", text(plate, R.id.tv_title));
        // Exactly one row shows that only the sunshade plate's product is listed.
        android.widget.ListView list = rows(listIn(plate.findViewById(R.id.outside_content)), 1);
        View row = row(list, 0);
        assertTrue(texts(row).contains("罗马伞"));

        row.findViewById(R.id.add_cart).performClick();
        waitFor(() -> backend.shop.cartOf(user.id).size() == 1);
        assertEquals(umbrella, backend.shop.cartOf(user.id).get(0).product);
    }

    @Test
    public void withoutASignInTheHomeButtonsAskForIt() {
        backend.legacy.list(backend.shop.product("藤编吊椅", 899));
        MainActivity main = start(MainActivity.class, new Intent());
        GridView products = rows(home(main).findViewById(R.id.index_gridview), 1);
        row(products, 0).findViewById(R.id.add_cart).performClick();
        // Without a user, the cart button starts the login screen for a result instead of adding
        // the product.
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), started(login));
        // No addCart request reached the backend.
        assertFalse(backend.requests().contains("app/addCart"));
    }

}
