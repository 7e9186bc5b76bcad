/*
 * Tests the stock-take flow: scanning product codes into a list, entering counted amounts,
 * submitting a record, and reviewing past records and a single product's page. A scan is simulated
 * by answering the capture activity's result with a proCode extra. Products and past records are
 * seeded on the store. Counts are entered through enterNumber, and the submitted records are read
 * back from store.lookStores and from the detail and list screens.
 */
package com.fennoro.olftb.fws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.FwsLookStoreActivity;
import com.fennoro.olftb.activity.FwsLookStoreDetailActivity;
import com.fennoro.olftb.activity.FwsLookStoreListActivity;
import com.fennoro.olftb.activity.FwsLookStoreShopInfoActivity;

import org.junit.Test;

import backend.Fws;

/** Stock-take ("看店"): scanning products, counting them, and the record of what was off. */
public class FwsLookStoreTest extends FwsTest {

    private Fws.Product chair;

    /**
     * Clicking capture starts the scanner for a result. The test takes that intent and hands back
     * RESULT_OK with the code, standing in for a real scan.
     */
    private void scan(FwsLookStoreActivity screen, String code) {
        click(screen, R.id.tv_capture);
        Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("proCode", code));
    }

    @Test
    public void aStockTakeRecordsTheCountsAndShowsWhatIsOff() {
        openStore();
        chair = store.product("P003", "餐椅", 4);
        store.product("P001", "实木餐桌", 3);
        FwsLookStoreActivity screen = start(FwsLookStoreActivity.class, new Intent());
        // Submitting an empty list is refused with a no-change toast, and no record is stored.
        click(screen, R.id.bt_submitLookStore);
        assertEquals("未做任何修改", toast());

        scan(screen, "P003");
        ListView list = screen.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == 1);
        // A scanned row opens a number dialog. Entering 5 sets the counted stock shown in the
        // row's second text.
        enterNumber("5");
        assertEquals("实际库存：5", texts(row(list, 0)).get(1));
        scan(screen, "P001");
        waitFor(() -> list.getAdapter().getCount() == 2);
        enterNumber("3");

        click(screen, R.id.bt_submitLookStore);
        // Submitting needs the confirm dialog's tv_submit, and the record is stored under the
        // signed-in user's name.
        dialog().findViewById(R.id.tv_submit).performClick();
        waitFor(() -> store.lookStores.size() == 1);
        assertEquals(user.name, store.lookStores.get(0).userName);
        // A done stock-take empties the list and opens its record.
        waitFor(() -> list.getAdapter().getCount() == 0);
        Intent detail = nextStarted(screen);
        assertEquals(FwsLookStoreDetailActivity.class.getName(), started(detail));

        FwsLookStoreDetailActivity record = start(FwsLookStoreDetailActivity.class, detail);
        // Worked numbers: the chair counted 5 against a book stock of 4 is abnormal, the table
        // counted 3 against 3 is normal, and no store product was left unscanned. That gives 1, 1
        // and 0.
        waitFor(() -> "库存异常(1)".equals(text(record, R.id.tv_title_abnormal)));
        waitFor(() -> "库存正常(1)".equals(text(record, R.id.tv_title_normal)));
        waitFor(() -> "未盘点(0)".equals(text(record, R.id.tv_title_unLook)));
        View off = row((ListView) record.findViewById(R.id.abnormalListView), 0);
        assertTrue(texts(off).contains("实物库存：5"));
        assertTrue(texts(off).contains("账面库存：4"));
    }

    @Test
    public void aCodeIsCountedOnceAndUnknownCodesAreSaidSo() {
        openStore();
        store.product("P003", "餐椅", 4);
        FwsLookStoreActivity screen = start(FwsLookStoreActivity.class, new Intent());
        scan(screen, "NOPE");
        waitFor(() -> "暂无此商品".equals(toast()));
        scan(screen, "P003");
        ListView list = screen.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == 1);
        // The first scan opens the number dialog. It is dismissed so that the next scan's toast
        // can be read.
        dialog().dismiss();
        scan(screen, "P003");
        // A code already in the list is refused with a toast and is not added again.
        assertEquals("当前列表已存在此产品", toast());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void pastStockTakesAreListedAndMarkedWhenSomethingWasOff() {
        openStore();
        chair = store.product("P003", "餐椅", 4);
        Fws.LookStore done = new Fws.LookStore();
        done.id = "800";
        done.userName = "店长";
        // The two numbers 3 and 4 differ, so this past record counts as having something off and
        // its row shows tv_state.
        done.counts.put(chair.id, new int[]{3, 4});
        store.lookStores.add(done);
        FwsLookStoreListActivity records = start(FwsLookStoreListActivity.class, new Intent());
        ListView list = records.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == 1);
        View row = row(list, 0);
        assertTrue(texts(row).contains("店长"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_state).getVisibility());

        row.performClick();
        Intent open = nextStarted(records);
        assertEquals("800", open.getStringExtra("id"));
        // Opening a record passes its id and a non-empty time to the next screen.
        assertFalse(open.getStringExtra("time").isEmpty());
    }

    @Test
    public void aProductsCountTakenOnItsPageIsHandedBackOnLeaving() {
        openStore();
        chair = store.product("P003", "餐椅", 4);
        // Index 2 is the row position the caller passes in, and the page returns it unchanged in
        // its result.
        FwsLookStoreShopInfoActivity page = start(FwsLookStoreShopInfoActivity.class, new Intent()
                .putExtra("proid", chair.id).putExtra("index", 2).putExtra("state", 1));
        waitFor(() -> "餐椅".equals(text(page, R.id.product_name)));
        // Before any count is entered, the page shows the chair's stock of 4.
        assertEquals("实际库存：4件", text(page, R.id.tv_realRes));

        click(page, R.id.bt_submitLookStore);
        // After a count is entered, the button label changes to 修改记录.
        enterNumber("6");
        assertEquals("修改记录", text(page, R.id.bt_submitLookStore));
        // Leaving by the back key is what hands the count back as RESULT_OK, with lookStoreNumber
        // 6 and the index.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        Intent counted = shadowOf(page).getResultIntent();
        assertEquals(6, counted.getIntExtra("lookStoreNumber", -1));
        assertEquals(2, counted.getIntExtra("index", -1));
    }

    @Test
    public void aProductWithoutItsProductRecordStillShowsItsStock() {
        openStore();
        chair = store.product("P003", "餐椅", 4);
        // With info false the product has no product record, yet its stock and price still
        // display.
        chair.info = false;
        FwsLookStoreShopInfoActivity page = start(FwsLookStoreShopInfoActivity.class, new Intent()
                .putExtra("proid", chair.id).putExtra("index", 2).putExtra("state", 1));
        waitFor(() -> "实际库存：4件".equals(text(page, R.id.tv_realRes)));
        assertEquals("¥100.00", text(page, R.id.product_money));
    }
}
