/*
 * Drives the store's stock-in and stock-out screens through Robolectric and checks the records and
 * stock levels the backend ends up with. Each test opens a signed-in store, then either reaches
 * the record screen through a manager's add button or starts it directly with a type extra (1002
 * for stock in, 1001 for stock out, as the managers pass them). Products join a record only by
 * scan, which hands a code back as the capture screen's result. Counts change by the plus button
 * or by typing, and the title bar's right button saves. A saved record leaves stock alone until it
 * is confirmed from the manager's unconfirmed page.
 */
package com.fennoro.olftb.fws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.FwsIntoManageActivity;
import com.fennoro.olftb.activity.FwsKunCunActivity;
import com.fennoro.olftb.activity.FwsOutManageActivity;
import com.fennoro.olftb.activity.FwsProductOutOrInActivity;
import com.fennoro.olftb.fragment.FwsOrderUnIntoFragment;
import com.fennoro.olftb.fragment.FwsOrderUnOutFragment;
import com.fennoro.olftb.view.pulltorefresh.PullToRefreshListView;
import com.google.zxing.activity.CaptureActivity;

import org.junit.Test;

import backend.Fws;

/** Stock in and stock out: a record is made by scanning products, then confirmed (or voided) in its manager. */
public class FwsStockTest extends FwsTest {

    /**
     * Set by the tests that work on one product; tests that need several declare a local of the
     * same name instead.
     */
    private Fws.Product chair;

    /**
     * Checks that the add button starts the record screen with the expected type (0 when the extra
     * is absent), then starts it with that very intent so it sees the same extras.
     */
    private FwsProductOutOrInActivity recordScreen(Activity manager, int type) {
        click(manager, R.id.bt_add);
        Intent i = nextStarted(manager);
        assertEquals(FwsProductOutOrInActivity.class.getName(), started(i));
        assertEquals(type, i.getIntExtra("type", 0));
        return start(FwsProductOutOrInActivity.class, i);
    }

    /** Scans a code as the camera would hand it back to the screen. */
    private static void scan(FwsProductOutOrInActivity screen, String code) {
        // The submit button starts CaptureActivity for a result; answering that request with
        // RESULT_OK and a "result" extra makes the screen handle the code through its
        // activity-result path.
        click(screen, R.id.bt_submit);
        Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), started(capture));
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("result", code));
    }

    /**
     * Lays the list out after the count matches, because RecyclerView creates view holders only
     * for laid-out positions and findViewHolderForAdapterPosition would otherwise return null.
     */
    private static RecyclerView products(FwsProductOutOrInActivity screen, int count) {
        RecyclerView list = screen.findViewById(R.id.swiperecyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == count);
        layout(list);
        return list;
    }

    @Test
    public void stockInIsRecordedByScanningThenConfirmedIntoStock() {
        openStore();
        chair = store.product("P003", "餐椅", 4);
        FwsIntoManageActivity manager = start(FwsIntoManageActivity.class, new Intent());
        FwsProductOutOrInActivity screen = recordScreen(manager, 1002);
        assertEquals("新增入库", text(screen, R.id.title));
        scan(screen, "P003");
        View row = products(screen, 1).findViewHolderForAdapterPosition(0).itemView;
        assertTrue(texts(row).contains("餐椅"));
        // A scanned product starts at a count of 1, so two presses make 3; saving records 3 but
        // leaves stock at 4, and confirming adds it: 4 + 3 = 7.
        row.findViewById(R.id.btnIncrease).performClick();
        row.findViewById(R.id.btnIncrease).performClick();
        click(screen, R.id.tv_right);
        waitFor(() -> store.intos.size() == 1);
        assertEquals(3, store.intos.get(0).lines.get(0).number);
        assertEquals(4, chair.stock);
        waitFor(screen::isFinishing);

        FwsIntoManageActivity again = start(FwsIntoManageActivity.class, new Intent());
        View record = row(rows(page(again, FwsOrderUnIntoFragment.class), 1), 0);
        record.findViewById(R.id.bt_sure).performClick();
        waitFor(() -> chair.stock == 7);
        assertTrue(store.intos.get(0).confirmed);
    }

    @Test
    public void voidingAStockInLeavesTheStockAsItWas() {
        openStore();
        chair = store.product("P003", "餐椅", 4);
        // Makes an unconfirmed record of 5 in the backend directly, so the manager lists it
        // without the record screen.
        store.into("小王", chair, 5);
        FwsIntoManageActivity manager = start(FwsIntoManageActivity.class, new Intent());
        row(rows(page(manager, FwsOrderUnIntoFragment.class), 1), 0).findViewById(R.id.bt_delete).performClick();
        waitFor(() -> store.intos.isEmpty());
        assertEquals(4, chair.stock);
        rows(page(manager, FwsOrderUnIntoFragment.class), 0);
    }

    @Test
    public void stockOutIsRecordedThenConfirmedOutOfStock() {
        openStore();
        chair = store.product("P003", "餐椅", 4);
        FwsOutManageActivity manager = start(FwsOutManageActivity.class, new Intent());
        FwsProductOutOrInActivity screen = recordScreen(manager, 1001);
        assertEquals("新增出库", text(screen, R.id.title));
        scan(screen, "P003");
        View row = products(screen, 1).findViewHolderForAdapterPosition(0).itemView;
        // From the starting count of 1, six presses would reach 7; the count is the fifth text of
        // the row and stops at the stock of 4.
        for (int i = 0; i < 6; i++) {
            row.findViewById(R.id.btnIncrease).performClick();
        }
        // Not beyond what is in stock.
        assertEquals("4", texts(row).get(4));
        type(screen, R.id.ed_outMark, "门店自提");
        click(screen, R.id.tv_right);
        waitFor(() -> store.outs.size() == 1);
        assertEquals("门店自提", store.outs.get(0).remark);

        FwsOutManageActivity again = start(FwsOutManageActivity.class, new Intent());
        row(rows(page(again, FwsOrderUnOutFragment.class), 1), 0).findViewById(R.id.bt_sure).performClick();
        // Confirming the out record takes all 4 chairs, leaving 0.
        waitFor(() -> chair.stock == 0);
    }

    @Test
    public void aProductIsScannedOnceAndOnlyKnownCodesAreTaken() {
        openStore();
        store.product("P003", "餐椅", 4);
        FwsProductOutOrInActivity screen = start(FwsProductOutOrInActivity.class, new Intent().putExtra("type", 1002));
        click(screen, R.id.tv_right);
        assertEquals("未添加产品", toast());

        scan(screen, "NOPE");
        // An unknown code still asks the backend for the product but adds no row; waiting for that
        // request makes sure the lookup ran before P003 is scanned.
        waitFor(() -> backend.requests().contains("fwsApp/addCoupleProduct"));
        scan(screen, "P003");
        products(screen, 1);
        // A second scan of the same code is turned away with a toast, the list keeps one row, and
        // no stock-in form was sent at any point.
        scan(screen, "P003");
        assertEquals("当前列表已存在此产品", toast());
        assertEquals(1, screen.<RecyclerView>findViewById(R.id.swiperecyclerview).getAdapter().getItemCount());
        assertFalse(backend.requests().contains("fwsApp/addIntoPostForm"));
    }

    @Test
    public void eachCountFieldCountsItsOwnRowAfterTheListRedraws() {
        openStore();
        store.product("P001", "实木餐桌", 2);
        Fws.Product chair = store.product("P003", "餐椅", 4), sofa = store.product("P002", "布艺沙发", 10);
        FwsProductOutOrInActivity screen = start(FwsProductOutOrInActivity.class, new Intent().putExtra("type", 1002));
        String[] codes = {"P001", "P003", "P002"};
        for (int i = 0; i < codes.length; i++) {
            scan(screen, codes[i]);
            products(screen, i + 1);
        }
        // The table is taken off again (its row's 删除), which redraws the list.
        ((ViewGroup) row(products(screen, 3), 0)).getChildAt(1).performClick();
        // After the table's removal the chair is row 0 and the sofa row 1; the saved lines show
        // each typed count went to the product of its own row: 4 chairs, 2 sofas.
        RecyclerView list = products(screen, 2);
        ((EditText) row(list, 0).findViewById(R.id.etAmount)).setText("4");
        ((EditText) row(list, 1).findViewById(R.id.etAmount)).setText("2");
        click(screen, R.id.tv_right);
        waitFor(() -> store.intos.size() == 1);
        assertEquals(chair, store.intos.get(0).lines.get(0).product);
        assertEquals(4, store.intos.get(0).lines.get(0).number);
        assertEquals(sofa, store.intos.get(0).lines.get(1).product);
        assertEquals(2, store.intos.get(0).lines.get(1).number);
    }

    @Test
    public void theMonthsStockShowsEachProductsOpeningInOutAndNowAndIsSearched() {
        openStore();
        Fws.Product chair = store.product("P003", "餐椅", 20);
        // Stock is 20 after a confirmed in of 5 and a confirmed out of 3, so the month opened at
        // 20 - 5 + 3 = 18; the unconfirmed in of 9 is not counted, so the in-count shows 5, not
        // 14.
        store.into("小王", chair, 5).confirmed = true;
        store.out("小王", chair, 3).confirmed = true;
        store.into("小王", chair, 9);
        store.product("P001", "实木餐桌", 2);
        FwsKunCunActivity stock = start(FwsKunCunActivity.class, new Intent());
        ListView list = ((PullToRefreshListView) ((ViewGroup) stock.findViewById(R.id.product_match_list_content))
                .getChildAt(0)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() == 2);
        View row = row(list, 0);
        assertTrue(texts(row).contains("本月入库：5   本月出库3"));
        assertTrue(texts(row).contains("月初库存：18   库存20"));

        EditText search = stock.findViewById(R.id.search_key_et);
        search.setText("餐桌");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 1);
        assertTrue(texts(row(list, 0)).contains("实木餐桌"));
    }

    @Test
    public void aStockOutCountTypedUpToOrAboveTheStockIsTheOneSent() {
        openStore();
        chair = store.product("P003", "餐椅", 4);
        FwsOutManageActivity manager = start(FwsOutManageActivity.class, new Intent());
        FwsProductOutOrInActivity screen = recordScreen(manager, 1001);
        scan(screen, "P003");
        EditText count = products(screen, 1).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.etAmount);
        // Typing 7 against a stock of 4 is cut back to 4 in the field itself, and 4 is what the
        // saved out record carries.
        count.setText("7");
        // Not beyond what is in stock, as with the plus button.
        assertEquals("4", count.getText().toString());
        click(screen, R.id.tv_right);
        waitFor(() -> store.outs.size() == 1);
        assertEquals(4, store.outs.get(0).lines.get(0).number);
    }
}
