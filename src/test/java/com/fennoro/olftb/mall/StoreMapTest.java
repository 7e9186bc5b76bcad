/*
 * Checks the store map. A helper hands the map a user position and returns the single store card
 * its pager then holds. The tests assert which store appears, what its card opens, and how its
 * distance is written.
 */
package com.fennoro.olftb.mall;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.BrandStoreNewActivity;
import com.fennoro.olftb.activity.StoreLocationActivity;
import com.fennoro.olftb.shop.ShopTest;

import org.junit.Test;

/** The map of stores: the stores near the user's position get a card that opens the store. */
public class StoreMapTest extends ShopTest {

    /** Puts the user at 23.13, 113.26 and returns the card of the one store that the map then lists. */
    private static View onlyCard(StoreLocationActivity map) {
        AMapLocation here = new AMapLocation("gps");
        here.setLatitude(23.13);
        here.setLongitude(113.26);
        // Handed straight to the listener so the stores load for this position; the wait below
        // requires exactly one card.
        map.onLocationChanged(here);
        ViewPager cards = map.findViewById(R.id.mapShops_Details);
        waitFor(() -> cards.getAdapter().getCount() == 1);
        // Builds the card view through the adapter, as the pager would, so it can be read and
        // clicked.
        return (View) cards.getAdapter().instantiateItem(cards, 0);
    }

    @Test
    public void theStoresNearTheUserAreShownAndOneIsOpened() {
        signIn("13800000001");
        backend.shop.product("布艺沙发", 1299);
        backend.shop.product("吊灯", 599).supCode = "sup2";
        backend.shop.place("sup1", "天河路208号", 23.135, 113.265);
        // This store is about 0.42 degrees north and 0.33 east of the user, tens of kilometres
        // away, while sup1 is within a kilometre. Only sup1's card is expected.
        backend.shop.place("sup2", "从化街口", 23.55, 113.59);
        StoreLocationActivity map = start(StoreLocationActivity.class, new Intent());
        View card = onlyCard(map);
        assertEquals("家居馆", text(card, R.id.tv_title));
        card.performClick();
        Intent store = nextStarted(map);
        assertEquals(BrandStoreNewActivity.class.getName(), store.getComponent().getClassName());
        // The card opens the store page, keyed by its supplier code.
        assertEquals("sup1", store.getStringExtra("brandcode"));
    }

    @Test
    public void aStoreOneAndAHalfKilometresAwayShowsItsDistanceWithTwoDecimals() {
        signIn("13800000001");
        backend.shop.product("布艺沙发", 1299);
        // 0.0135 degrees of latitude north at the same longitude is about 0.0135 × 111.2 ≈ 1.50
        // km, and the card must print it with two decimals.
        backend.shop.place("sup1", "天河路208号", 23.1435, 113.26);
        StoreLocationActivity map = start(StoreLocationActivity.class, new Intent());
        View card = onlyCard(map);
        assertEquals("1.50km", text(card, R.id.tv_distance));
    }
}
