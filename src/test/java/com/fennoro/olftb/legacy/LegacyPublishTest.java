/*
 * Tests the shop publishing screen and the nearby shop lists. The first test posts a shop through
 * ShopPostActivity, using the kind and city popups and the photo picker. It then checks the
 * backend shop and returns the form's result to the list screen. The second test seeds two shops
 * and gives Robolectric a granted location permission and a last known GPS fix. It then follows
 * the nearby list to one kind's list and on to a shop's detail.
 */
package com.fennoro.olftb.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.GridView;
import android.widget.ListView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.LifeSquareActivity;
import com.fennoro.olftb.activity.LifeSquareActivity2;
import com.fennoro.olftb.activity.ReleaseNewsActivity;
import com.fennoro.olftb.activity.ShopDetailActivity;
import com.fennoro.olftb.activity.ShopPostActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

import backend.Accounts;
import backend.Legacy;

/** The local trade list (商贸地接): publishing a shop, the user's published shops, finding shops nearby. */
public class LegacyPublishTest extends LegacyTest {

    @Test
    public void aPublishedShopWithItsKindAddressAndPictureJoinsTheUsersList() throws Exception {
        Accounts.User user = signIn("13800000037");
        ReleaseNewsActivity mine = start(ReleaseNewsActivity.class, new Intent());
        click(mine, R.id.post_rl);
        // The list screen starts the form for a result; the intent is kept to hand that result
        // back later.
        ShadowActivity.IntentForResult posting = shadowOf(mine).getNextStartedActivityForResult();
        assertEquals(ShopPostActivity.class.getName(), started(posting.intent));

        ShopPostActivity form = start(ShopPostActivity.class, posting.intent);
        // Waits until the app/getLocalPlates request has been made and backend.busy(150) turns
        // false, before the form is used.
        waitFor(() -> backend.requests().contains("app/getLocalPlates") && !backend.busy(150));
        // An empty form gives the incomplete-shop toast.
        click(form, R.id.over_ll);
        assertEquals("请完善店铺信息！", toast());
        type(form, R.id.name, "林氏家具城");
        type(form, R.id.person, "林先生");
        type(form, R.id.phone, "13800000037");
        type(form, R.id.address, "家具大道8号");
        type(form, R.id.intro, "一站式家具");
        idle();
        click(form, R.id.type_rl);
        // The kind popup is a window of its own, so its confirm button is found through inWindow.
        // Confirming without changing the choice gives 家具卖场, stored below as plate sk1.
        inWindow(R.id.sure_tv).performClick();
        assertEquals("家具卖场", text(form, R.id.type));
        click(form, R.id.city_rl);
        // The city popup is confirmed the same way.
        inWindow(R.id.sure_tv).performClick();
        click(form, R.id.over_ll);
        assertEquals("请上传图片", toast());

        // The photo steps are written out here: tile 0, then the popup's pick button, then the
        // gallery's answer carrying a file from photo().
        clickRow((GridView) form.findViewById(R.id.pic_gridview), 0);
        inWindow(R.id.btn_pick_photo).performClick();
        Intent picker = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("photos", new ArrayList<>(Arrays.asList(photo().getPath()))));
        click(form, R.id.over_ll);
        waitFor(form::isFinishing);

        Legacy.ShopInfo shop = backend.legacy.shopInfos.get(0);
        assertEquals("林氏家具城", shop.name);
        assertEquals("sk1", shop.plateId);
        assertEquals(1, shop.pictures);
        assertEquals(user.id, shop.userId);
        // Handing the form's result back makes the list screen reload and show the new shop.
        shadowOf(mine).receiveResult(posting.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        ListView list = mine.findViewById(R.id.shoot_gridview);
        // Waits until the list's adapter holds one item.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertTrue(texts(row(list, 0)).contains("林氏家具城"));
    }

    @Test
    public void publishedShopsAreFoundNearbyByKindAndShowTheirDetail() {
        signIn("13800000037");
        // Two shops with different kinds in the same city: the nearby list shows both, and the
        // kind list shows only the sk1 shop.
        backend.legacy.shopInfo("u1", "林氏家具城", "sk1", "杭州市");
        backend.legacy.shopInfo("u2", "西湖装修", "sk3", "杭州市");
        // The list waits for the phone's location.
        shadowOf((Application) app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // A GPS fix stamped with the current time, set as the last known location.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.25);
        here.setLongitude(120.16);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        LifeSquareActivity nearby = start(LifeSquareActivity.class, new Intent());
        // Both shops are listed, with the sk3 shop first.
        ListView shops = rows((ListView) nearby.findViewById(R.id.home_design_gridview), 2);
        assertTrue(texts(row(shops, 0)).contains("西湖装修"));
        quiet();
        // This entry opens the kind list for sk1, which is passed in the id extra.
        click(nearby, R.id.ll_bdfw);
        Intent kind = nextStarted(nearby);
        assertEquals("sk1", kind.getStringExtra("id"));

        LifeSquareActivity2 furniture = start(LifeSquareActivity2.class, kind);
        ListView ofKind = rows((ListView) furniture.findViewById(R.id.lv_furniture), 1);
        // Clicking the one shop of that kind starts the detail screen.
        clickRow(ofKind, 0);
        ShopDetailActivity detail = start(ShopDetailActivity.class, nextStarted(furniture));
        waitFor(() -> "林氏家具城".equals(text(detail, R.id.tv_name)));
        assertEquals("林先生", text(detail, R.id.tv_contractName));
        // Only the end of the address is compared, so any text shown before it is not checked.
        assertTrue(text(detail, R.id.tv_address).endsWith("家具大道8号"));
    }
}
