/*
 * Covers the store's product screens: list, warning tab, search, restock cart, edit and add forms,
 * product page, warnings and order history. Each test seeds products in the test store and starts
 * an activity. It acts through views and dialogs, then checks both the rows shown and what the
 * store recorded: stock, warning level, cart quantities, uploads and new products. products() must
 * run before a test reads table or chair, and list() is the wait used before rows are read.
 */
package com.fennoro.olftb.fws;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.FwsAddProActivity;
import com.fennoro.olftb.activity.FwsArlyWarningListActivity;
import com.fennoro.olftb.activity.FwsCartActivity;
import com.fennoro.olftb.activity.FwsProManageActivity;
import com.fennoro.olftb.activity.FwsProduceHistoryDetatilActivity;
import com.fennoro.olftb.activity.FwsProduceHistoryListActivity;
import com.fennoro.olftb.activity.FwsShopInofActivity;
import com.fennoro.olftb.fragment.FwsIndexProductFragment;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import backend.Fws;

/** The store's products: the list with its stock-warning tab and search, editing and adding, warnings. */
public class FwsProductTest extends FwsTest {

    private Fws.Product table, chair;

    /**
     * Seeds two products. The table has stock 3 under a warning level of 5, making it the one
     * low-stock product. The chair has stock 20 and no warning level set.
     */
    private void products() {
        openStore();
        table = store.product("P001", "实木餐桌", 3);
        table.warn = 5;
        chair = store.product("P003", "餐椅", 20);
    }

    /** The list once it holds the count and the screen's answers have landed (it loads twice at start). */
    private ListView list(Activity a, int count) {
        ListView list = a.findViewById(R.id.listView);
        // Counts rows without the footer and also waits until backend.busy(150) is false, so a
        // late reply cannot change the rows after the test has read them.
        waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == count && !backend.busy(150));
        return list;
    }

    @Test
    public void productListShowsStockHasAWarningTabAndSearches() {
        products();
        FwsProManageActivity screen = start(FwsProManageActivity.class, new Intent());
        ListView list = list(screen, 2);
        // The chair is the second row, showing its 20 in stock.
        assertTrue(texts(row(list, 1)).contains("剩余库存：20"));

        // The warning tab keeps only the table, whose 3 is below its level of 5.
        click(screen, R.id.tvWarning);
        list(screen, 1);
        assertEquals("实木餐桌", texts(row(list, 0)).get(0));

        click(screen, R.id.tvAllPro);
        list(screen, 2);
        EditText search = screen.findViewById(R.id.ed_search);
        // Searching 椅 matches only 餐椅 of the two names.
        search.setText("椅");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        list(screen, 1);
        assertEquals("餐椅", texts(row(list, 0)).get(0));
    }

    @Test
    public void tappingTheNoMoreDataFooterOpensNoProduct() {
        products();
        FwsProManageActivity screen = start(FwsProManageActivity.class, new Intent());
        ListView list = list(screen, 2);
        waitFor(() -> list.getFooterViewsCount() == 1);
        // With product rows at positions 0 and 1, position 2 is the no-more-data footer, and
        // tapping it must start nothing.
        clickRow(list, 2);
        assertNull(nextStarted(screen));
    }

    @Test
    public void aProductIsAddedToTheRestockCartWithAValidQuantity() {
        products();
        FwsProManageActivity screen = start(FwsProManageActivity.class, new Intent());
        row(list(screen, 2), 1).findViewById(R.id.ivAddCar).performClick();
        // An empty quantity is refused with a toast, and the dialog stays open for another try.
        enterNumber("");
        assertEquals("请输入正确的数量", toast());
        assertTrue(dialog().isShowing());

        enterNumber("6");
        waitFor(() -> store.cart.containsKey(chair.id));
        // The entered 6 is stored as the chair's quantity in the cart.
        assertEquals(6, (int) store.cart.get(chair.id));
        waitFor(() -> "已加入进货单".equals(toast()));
    }

    @Test
    public void editingAProductSavesItsNewStock() {
        products();
        FwsProManageActivity screen = start(FwsProManageActivity.class, new Intent());
        clickRow(list(screen, 2), 1);
        Intent edit = nextStarted(screen);
        assertEquals(FwsAddProActivity.class.getName(), started(edit));
        // Tapping a row opens the form in edit mode with the product id, and the code field is
        // disabled there.
        assertEquals(chair.id, edit.getStringExtra("id"));

        FwsAddProActivity form = start(FwsAddProActivity.class, edit);
        waitFor(() -> "餐椅".equals(text(form, R.id.edProName)));
        assertEquals("商品详情", text(form, R.id.title));
        assertEquals("分销模式", text(form, R.id.tvProSell));
        assertFalse(form.findViewById(R.id.edProCode).isEnabled());
        // Only the stock is changed, from 20 to 25, and submitting saves it to the store.
        type(form, R.id.edProRes, "25");
        click(form, R.id.btSubmit);
        waitFor(() -> chair.stock == 25);
        waitFor(form::isFinishing);
        assertEquals("修改成功", toast());
    }

    @Test
    public void aScannedNewProductIsAddedWithItsPictureAndPrices() throws Exception {
        openStore();
        // The scanner hands the unknown code it read to the form.
        FwsAddProActivity form = start(FwsAddProActivity.class, new Intent().putExtra("proCode", "P009"));
        // The scanned code fills the code field of a new product.
        assertEquals("P009", text(form, R.id.edProCode));
        type(form, R.id.edProName, "边几");
        type(form, R.id.edProRes, "7");
        click(form, R.id.tvProSell);
        // pick(1) chooses the second sell mode, which switches the label to 直销模式 and hides the
        // third price row.
        pick(1);
        assertEquals("直销模式", text(form, R.id.tvProSell));
        assertEquals(View.GONE, form.findViewById(R.id.layoutPrice3).getVisibility());
        type(form, R.id.edPrice1, "50");
        type(form, R.id.edPrice2, "99");
        // Without a picture, the submit is refused even though the other fields are filled.
        click(form, R.id.btSubmit);
        assertEquals("请填写完成信息", toast());

        click(form, R.id.ivProImage);
        File photo = File.createTempFile("pro", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // The picture request was started for a result. Delivering a result with the file path
        // under CAMEAR_PATH makes the form upload it.
        Intent picker = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("CAMEAR_PATH", photo.getPath()));
        waitFor(() -> store.uploads.size() == 1);
        waitFor(() -> "上传成功".equals(toast()));
        click(form, R.id.btSubmit);
        waitFor(() -> store.byCode("P009") != null);

        Fws.Product added = store.byCode("P009");
        assertEquals("边几", added.name);
        assertEquals(7, added.stock);
        // isSell is 1 after choosing the second mode, and the first price field, 50, became cost.
        assertEquals(1, added.isSell);
        assertEquals(50, added.cost, 0);
        // The uploaded bytes are found under the key the product saved as img.
        assertArrayEquals(new byte[]{1, 2, 3}, store.uploads.get(added.img));
        waitFor(form::isFinishing);
    }

    @Test
    public void productPageShowsItsStockAndAddsItToTheRestockCart() {
        products();
        // A confirmed intake of 2 chairs is reported as 本月入库：2件, while the stock shown stays at
        // 20.
        store.into("小王", chair, 2).confirmed = true;
        FwsShopInofActivity page = start(FwsShopInofActivity.class, new Intent().putExtra("proCode", "P003"));
        FwsIndexProductFragment product = page(page, FwsIndexProductFragment.class);
        waitFor(() -> "餐椅".equals(((TextView) product.getView().findViewById(R.id.product_name)).getText().toString()));
        assertTrue(texts(product.getView()).contains("实际库存：20件"));
        assertTrue(texts(product.getView()).contains("本月入库：2件"));

        type(page, R.id.ed_number, "4");
        click(page, R.id.bt_add_car);
        waitFor(() -> store.cart.containsKey(chair.id));
        assertEquals(4, (int) store.cart.get(chair.id));
        // Adding 4 to the cart also opens the restock cart screen.
        waitFor(() -> FwsCartActivity.class.getName().equals(started(nextStarted(page))));
    }

    @Test
    public void warningsListLowStockAndTheirLevelCanBeChanged() {
        products();
        FwsArlyWarningListActivity screen = start(FwsArlyWarningListActivity.class, new Intent());
        // Only the table is below its warning level, so the list has one row.
        View row = row(list(screen, 1), 0);
        assertTrue(texts(row).contains("预警库存：5"));
        assertTrue(texts(row).contains("实际库存：3"));

        // Tapping the row edits the warning level, and the entered 2 becomes the table's warn.
        row.performClick();
        enterNumber("2");
        waitFor(() -> table.warn == 2);

        // layout_car adds 10 tables to the cart, and the cart badge then shows 1 line.
        row.findViewById(R.id.layout_car).performClick();
        enterNumber("10");
        waitFor(() -> store.cart.containsKey(table.id));
        waitFor(() -> screen.findViewById(R.id.tv_car_number).getVisibility() == View.VISIBLE);
        assertEquals("1", text(screen, R.id.tv_car_number));
    }

    @Test
    public void productHistoryListsTheMonthsOrdersOfTheProductAndOpensOne() {
        products();
        Fws.Order recent = store.order("张三", "13900000001", chair, 2);
        // Backdated 40 days, so only the recent chair order stays in the history; the table order
        // is for another product. The L makes the product long, because 40 days in milliseconds
        // (3,456,000,000) exceeds the int range.
        store.order("李四", "13900000002", chair, 1).created -= 40 * 24 * 3600 * 1000L;
        store.order("王五", "13900000003", table, 1);
        FwsShopInofActivity page = start(FwsShopInofActivity.class, new Intent().putExtra("proCode", "P003"));
        FwsIndexProductFragment product = page(page, FwsIndexProductFragment.class);
        waitFor(() -> texts(product.getView()).contains("餐椅"));
        product.getView().findViewById(R.id.tv_produceHistoryList).performClick();
        Intent open = nextStarted(page);
        assertEquals(FwsProduceHistoryListActivity.class.getName(), started(open));
        assertEquals("P003", open.getStringExtra("proCode"));

        FwsProduceHistoryListActivity history = start(FwsProduceHistoryListActivity.class, open);
        View row = row(list(history, 1), 0);
        assertTrue(texts(row).contains("订单编号:" + recent.number));
        assertTrue(texts(row).contains("张三/13900000001"));
        row.performClick();
        Intent detail = nextStarted(history);
        assertEquals(recent.number, detail.getStringExtra("ordNumber"));

        FwsProduceHistoryDetatilActivity order = start(FwsProduceHistoryDetatilActivity.class, detail);
        waitFor(() -> text(order, R.id.tv_order_rec_name).startsWith("张三"));
        assertTrue(texts(order.findViewById(R.id.layout_orderNumber)).contains(recent.number));
    }
}
