/*
 * Feeds a hand-built AMap fix straight into the picker's onLocationChanged callback instead of
 * running real positioning. It then checks either the result intent or the failure toast. A fix
 * with error code 0 yields a Location whose title joins province, city, district, street and
 * number in that order. Its city and coordinates are copied from the fix unchanged.
 */
package com.fennoro.olftb.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.amap.api.location.AMapLocation;
import com.fennoro.olftb.AppTest;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.LocationActivity;
import com.fennoro.olftb.bean.Location;

import org.junit.Test;

/** The AMap place picker (LocationActivity), as far as it runs without a device: the position fix comes from the test. */
public class LocationPickerTest extends AppTest {

    @Test
    public void currentPlaceIsReturnedWithItsAddressAsTitle() {
        LocationActivity picker = start(LocationActivity.class, new Intent());
        AMapLocation fix = new AMapLocation("gps");
        fix.setErrorCode(0);
        fix.setLatitude(30.27);
        fix.setLongitude(120.15);
        fix.setProvince("浙江省");
        fix.setCity("杭州市");
        fix.setDistrict("西湖区");
        fix.setStreet("文三路");
        fix.setNumber("100号");
        // Delivered directly, so the screen handles it exactly as its own position update.
        picker.onLocationChanged(fix);

        click(picker, R.id.tv_ok);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Location place = shadowOf(picker).getResultIntent().getParcelableExtra("loaction");
        // The five address parts are joined with no separator, and the city is also kept on its
        // own.
        assertEquals("浙江省杭州市西湖区文三路100号", place.getTitle());
        assertEquals("杭州市", place.getCity());
        assertEquals(30.27, place.getLatLonPoint().getLatitude(), 1e-9);
        assertEquals(120.15, place.getLatLonPoint().getLongitude(), 1e-9);
    }

    @Test
    public void failedFixTellsTheUserWhy() {
        LocationActivity picker = start(LocationActivity.class, new Intent());
        AMapLocation fix = new AMapLocation("gps");
        // With error code 12 the screen shows the permission hint as a toast instead of storing a
        // place.
        fix.setErrorCode(12);
        picker.onLocationChanged(fix);
        assertEquals("定位失败,请检查是否开启定位权限", toast());
    }
}
