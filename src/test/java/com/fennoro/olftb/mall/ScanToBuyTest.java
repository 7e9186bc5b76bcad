/*
 * Drives the scan-to-buy list. A helper opens it with a product code and feeds it a location fix,
 * later scans come back as scanner results, and paying goes through a popup sheet that charges the
 * wallet. Assertions read the rows, the total, the order the backend records and the screen
 * started next.
 */
package com.fennoro.olftb.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.amap.api.location.AMapLocation;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.CaptureNodataActivity;
import com.fennoro.olftb.activity.OrderDetailActivity;
import com.fennoro.olftb.activity.ShopListActivity;
import com.fennoro.olftb.bean.jsonbean.ShopSaoJson;
import com.fennoro.olftb.shop.ShopTest;

import org.junit.Test;

import backend.Accounts;
import backend.Shop;

/** Buying in a store by scanning products: the list of scanned products, its total, paying from the wallet. */
public class ScanToBuyTest extends ShopTest {

    /** The screen as the scanner opens it for a product code, once the phone knows where it is. */
    private static ShopListActivity scanned(String code) {
        // The code is passed the way the scanner passes it; the rows load only after a location
        // arrives.
        ShopListActivity list = start(ShopListActivity.class, new Intent().putExtra("proid", code));
        AMapLocation here = new AMapLocation("gps");
        // Error code 0 marks the fix as successful, so the screen accepts it as a usable location.
        here.setErrorCode(0);
        here.setLatitude(23.13);
        here.setLongitude(113.32);
        // Delivers the fix straight to the listener, so the test does not depend on a real
        // location service.
        list.onLocationChanged(here);
        return list;
    }

    @Test
    public void scannedProductsArePaidFromTheWalletAsAnOrder() {
        Accounts.User me = signIn("13800000001");
        Shop.Product lamp = backend.shop.product("台灯", 120);
        backend.shop.wallet(me.id).balance = 500;
        ShopListActivity list = scanned(lamp.id);
        ListView rows = list.findViewById(R.id.shop_listview);
        waitFor(() -> count(rows) == 1);
        assertEquals("台灯", text(row(rows, 0), R.id.shop_name));

        click(list, R.id.shop_saosao);
        // Returns the same code as the scanner's result, so the existing row's count rises to 2
        // instead of a row being added. 2 × 120 gives the 240.00 total, and the row count stays 1.
        shadowOf(list).receiveResult(nextStarted(list), Activity.RESULT_OK, new Intent().putExtra("proid", lamp.id));
        waitFor(() -> "¥ 240.00".equals(text(list.getWindow().getDecorView(), R.id.tv_zongji)));
        assertEquals(1, count(rows));

        click(list, R.id.shopping);
        // The pay button opens a popup sheet; its confirm button is tapped below.
        waitFor(() -> popup() != null && popup().isShowing());
        PopupWindow sheet = popup();
        clickIn(sheet.getContentView(), R.id.bt);
        waitFor(() -> "付款成功".equals(toast()));
        Shop.Order paid = backend.shop.ordersOf(me.id).get(0);
        // Paying from the wallet leaves the order in state 2, with one line of two units.
        assertEquals(2, paid.state);
        assertEquals(2, paid.lines.get(0).number);
        // 500 in the wallet minus 240 leaves 260. The two lamps sold leave the expected stock of
        // 98.
        assertEquals(260, backend.shop.wallet(me.id).balance, 0.001);
        assertEquals(98, lamp.stock);
        // The scanner's intent was taken earlier, so the next started screen is the order detail
        // for the paid order.
        Intent detail = nextStarted(list);
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(paid.id, detail.getStringExtra("orderid"));
    }

    @Test
    public void theBackControlLeavesAnEmptyList() {
        signIn("13800000001");
        // With no product code and no location fix, the list stays empty.
        ShopListActivity list = start(ShopListActivity.class, new Intent());
        click(list, R.id.back_ll);
        assertTrue(list.isFinishing());
    }

    @Test
    public void aRowShowsItsSubtotalToTheCent() {
        signIn("13800000001");
        // 0.1 has no exact binary double, so adding three of them in doubles gives slightly more
        // than 0.3. The subtotal must still read 0.30.
        Shop.Product pen = backend.shop.product("圆珠笔", 0.1);
        ShopListActivity list = scanned(pen.id);
        ListView rows = list.findViewById(R.id.shop_listview);
        waitFor(() -> count(rows) == 1);
        // The first unit comes from opening the screen; n counts the second and third scans.
        for (int n = 2; n <= 3; n++) {
            click(list, R.id.shop_saosao);
            shadowOf(list).receiveResult(nextStarted(list), Activity.RESULT_OK, new Intent().putExtra("proid", pen.id));
            double scans = n;
            // Waiting until the row's count equals n makes sure each scan is applied before the
            // next is sent.
            waitFor(() -> ((ShopSaoJson.DataBean) adapter(rows).getItem(0)).getNum() == scans);
        }
        assertEquals("小计：¥ 0.30", text(row(rows, 0), R.id.xiaoji));
    }

    @Test
    public void anUnknownFirstCodeOpensTheNoProductPage() {
        signIn("13800000001");
        ShopListActivity list = scanned("nothing");
        // An unknown first code makes the list close itself and open the no-product screen.
        waitFor(list::isFinishing);
        assertEquals(CaptureNodataActivity.class.getName(), nextStarted(list).getComponent().getClassName());
    }
}
