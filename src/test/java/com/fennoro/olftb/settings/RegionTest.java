/*
 * Checks, under Robolectric, that the region data imported by a started intent service fills the
 * local address database and feeds the three linked wheels of the profile's region picker. Each
 * test runs the import that app start queued with runImport, then reaches the picker through more
 * and openPicker and reads the wheels with items. The address database singleton is reset before
 * and after every test, so each import works on a fresh instance.
 */
package com.fennoro.olftb.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fennoro.olftb.AppTest;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.SelfInfoActivity;
import com.fennoro.olftb.activity.SelfInfoMoreActivity;
import com.fennoro.olftb.db.AddressInfoDB;
import com.fennoro.olftb.service.InsertAddressServeice;
import com.fennoro.olftb.view.wheelview.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Accounts;

/** The region data the app ships, imported into the local address database at start, and the profile's region picker. */
public class RegionTest extends AppTest {

    /** The address database is a process-wide single instance; each test (each app start) opens its own. */
    @Before
    @After
    public void forgetAddressDatabase() throws ReflectiveOperationException {
        // Reflection is needed because the field is private and static; running as both @Before
        // and @After keeps an instance left by one test from reaching the next.
        Field instance = AddressInfoDB.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs the import that the app's start asked for, as the system runs a started service. */
    private void runImport() {
        // Takes the oldest service start the shadow application recorded and checks that it is the
        // import service, so the test fails here if app start queued anything else first.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(InsertAddressServeice.class.getName(), started.getComponent().getClassName());
        // Drives the IntentService on the test thread: create then handleIntent runs the work once
        // with the recorded intent, so the database is filled before this method returns.
        Robolectric.buildIntentService(InsertAddressServeice.class, started).create().handleIntent();
    }

    /**
     * Reads the labels a wheel currently offers by having its adapter build each item view with no
     * recycled view and no parent; the cast needs those item views to be TextViews.
     */
    private static List<String> items(View picker, int wheelId) {
        WheelView wheel = picker.findViewById(wheelId);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < wheel.getViewAdapter().getItemsCount(); i++) {
            items.add(((TextView) wheel.getViewAdapter().getItem(i, null, null)).getText().toString());
        }
        return items;
    }

    /** The profile's more-details screen, opened from the profile as the user opens it. */
    private SelfInfoMoreActivity more(Accounts.User user) {
        SelfInfoActivity self = start(SelfInfoActivity.class, new Intent());
        // Waits until the profile shows the signed-in user's real name, so the click below acts on
        // a loaded screen.
        waitFor(() -> user.name.equals(((TextView) self.findViewById(R.id.trueName)).getText().toString()));
        click(self, R.id.layout_more);
        return start(SelfInfoMoreActivity.class, nextStarted(self));
    }

    private View openPicker(SelfInfoMoreActivity more) {
        click(more, R.id.address_rl);
        // The picker opens as a popup window; the shadow application keeps the latest one, whose
        // content view holds the three wheels and the confirm button.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void importedRegionsAreWhatThePickerOffers() {
        Accounts.User user = signIn("13800000071");
        runImport();
        View picker = openPicker(more(user));

        // The first wheel lists the provinces in import order; the lower wheels start on the first
        // province's cities and the first city's districts.
        assertEquals(Arrays.asList("北京市", "天津市", "上海市", "江苏省", "浙江省", "广东省", "四川省"), items(picker, R.id.mywheelview1));
        assertEquals(Arrays.asList("北京城区"), items(picker, R.id.mywheelview2));
        assertEquals(Arrays.asList("东城区", "西城区", "朝阳区", "海淀区"), items(picker, R.id.mywheelview3));
        ((WheelView) picker.findViewById(R.id.mywheelview1)).setCurrentItem(5);
        assertEquals(Arrays.asList("广州市", "深圳市"), items(picker, R.id.mywheelview2));
        assertEquals(Arrays.asList("越秀区", "天河区"), items(picker, R.id.mywheelview3));
    }

    @Test
    public void importRunAgainAddsNoRegionTwice() {
        runImport();
        // 38 is the row count one import of the shipped data gives; the second run, with a plain
        // intent rather than the one from app start, must leave it unchanged.
        assertEquals(38, AddressInfoDB.getInstance(app).queryAddress(null, null).size());
        Robolectric.buildIntentService(InsertAddressServeice.class, new Intent(app, InsertAddressServeice.class)).create().handleIntent();
        assertEquals(38, AddressInfoDB.getInstance(app).queryAddress(null, null).size());
    }

    @Test
    public void pickedRegionIsSavedToTheProfileAndShown() {
        Accounts.User user = signIn("13800000072");
        runImport();
        SelfInfoMoreActivity more = more(user);
        View picker = openPicker(more);
        ((WheelView) picker.findViewById(R.id.mywheelview1)).setCurrentItem(4);
        ((WheelView) picker.findViewById(R.id.mywheelview2)).setCurrentItem(1);
        // The district wheel stays on its first item, which is why the saved area is the first
        // district of the second city of the fifth province.
        picker.findViewById(R.id.sure_tv).performClick();

        // The screen shows the three names joined by single spaces once the server has taken the
        // change.
        waitFor(() -> "浙江省 宁波市 海曙区".equals(((TextView) more.findViewById(R.id.address)).getText().toString()));
        assertEquals("浙江省", user.profile.get("recProv"));
        assertEquals("宁波市", user.profile.get("recCity"));
        assertEquals("海曙区", user.profile.get("recArea"));
    }
}
