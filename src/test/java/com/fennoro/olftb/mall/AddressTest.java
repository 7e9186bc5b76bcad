/*
 * Tests the delivery-address screens against the test backend, whose backend.shop keeps each
 * user's address records. Before the add form's region picker opens, region rows are seeded into
 * the local AddressInfoDB. Server records are seeded through backend.shop.address before
 * AddressManagerActivity starts. Each flow starts the next activity from the Intent the previous
 * one started. It then feeds a result back into the manager with receiveResult, so the manager
 * reloads its list or hands a choice on. Checks read both the rendered list rows and the fields
 * stored in backend.shop.
 */
package com.fennoro.olftb.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.AddressAddActivity;
import com.fennoro.olftb.activity.AddressDetailActivity;
import com.fennoro.olftb.activity.AddressManagerActivity;
import com.fennoro.olftb.activity.TemporaryAddressActivity;
import com.fennoro.olftb.bean.AddressInfo;
import com.fennoro.olftb.bean.jsonbean.RecList;
import com.fennoro.olftb.db.AddressInfoDB;
import com.fennoro.olftb.shop.ShopTest;

import org.junit.Test;

import backend.Accounts;
import backend.Shop;

/** Delivery addresses: the list, adding one through the region picker, default, edit, delete, a pasted temporary one. */
public class AddressTest extends ShopTest {

    /**
     * Finds the ListView in the activity's view tree; the manager's rows are read through it.
     */
    private ListView list(Activity a) {
        return find(a.getWindow().getDecorView(), ListView.class);
    }

    /**
     * Inserts one region into the local AddressInfoDB that the picker shows; superior holds the
     * parent's code, so 44, 4401 and 440106 form a province, city and district chain under
     * top-level parent 1.
     */
    private void region(String code, String name, String superior) {
        AddressInfo info = new AddressInfo();
        info.setCode(code);
        info.setName(name);
        info.setSuperior(superior);
        AddressInfoDB.getInstance(app).insertAddress(info);
    }

    @Test
    public void addsAnAddressWithThePickedRegionAndTheListShowsIt() {
        Accounts.User me = signIn("13800000001");
        region("44", "广东省", "1");
        region("4401", "广州市", "44");
        region("440106", "天河区", "4401");
        AddressManagerActivity manager = start(AddressManagerActivity.class, new Intent());
        // Waits until the list request has been made and the backend is no longer busy before
        // pressing add.
        waitFor(() -> backend.requests().contains("app/getDeliveryAddress") && !backend.busy(150));

        click(manager, R.id.tv_address_add);
        Intent next = nextStarted(manager);
        AddressAddActivity form = start(AddressAddActivity.class, next);
        type(form, R.id.rec_name, "张三");
        type(form, R.id.rec_mobile_phone, "13900001111");
        type(form, R.id.rec_address, "体育西路100号");
        click(form, R.id.rl_add_address);
        // Confirming the picker at once takes the only region at each level, which fills the
        // address field with the three names joined by spaces.
        popup().getContentView().findViewById(R.id.sure_tv).performClick();
        assertEquals("广东省 广州市 天河区", text(form.getWindow().getDecorView(), R.id.address));
        click(form, R.id.bt_over);
        // bt_over saves the form, and the screen finishes once the save has gone through.
        waitFor(form::isFinishing);

        // The stored address keeps the district name in its area field.
        Shop.Address saved = backend.shop.addressesOf(me.id).get(0);
        assertEquals("天河区", saved.area);
        // Feeding the add screen's RESULT_OK back into the manager makes it reload, and the row
        // joins the region names and street with no spaces.
        shadowOf(manager).receiveResult(next, Activity.RESULT_OK, null);
        waitFor(() -> count(list(manager)) == 1);
        assertTrue(texts(row(list(manager), 0)).contains("广东省广州市天河区体育西路100号"));
    }

    @Test
    public void aWrongPhoneOrAMissingRegionIsRefusedBeforeSaving() {
        signIn("13800000001");
        AddressAddActivity form = start(AddressAddActivity.class, new Intent());
        type(form, R.id.rec_name, "张三");
        type(form, R.id.rec_mobile_phone, "12345");
        type(form, R.id.rec_address, "体育西路100号");
        click(form, R.id.bt_over);
        // A five-digit phone is refused first; with a valid phone, the empty region is refused
        // next, so the phone is checked before the region.
        assertEquals("请填写正确的手机号！", toast());
        type(form, R.id.rec_mobile_phone, "13900001111");
        click(form, R.id.bt_over);
        assertEquals("请选择所在地区！", toast());
        // Neither refusal reached the server's save call.
        assertFalse(backend.requests().contains("app/updateRec"));
    }

    @Test
    public void settingAnotherDefaultMovesTheMarkAndDeletingRemovesTheRow() {
        Accounts.User me = signIn("13800000001");
        Shop.Address home = backend.shop.address(me.id, "张三", "13900001111", "体育西路100号");
        Shop.Address work = backend.shop.address(me.id, "张三", "13900001111", "天河路1号");
        AddressManagerActivity manager = start(AddressManagerActivity.class, new Intent());
        // The first stored address comes back as the default, and rows keep the order they were
        // stored in.
        waitFor(() -> count(list(manager)) == 2 && !backend.busy(150));
        assertEquals("默认地址", text(row(list(manager), 0), R.id.tv_address_isdefault));

        // Pressing the second row's default control moves the flag on the server: work becomes 1
        // and home 0.
        clickIn(row(list(manager), 1), R.id.rl_isdefault);
        waitFor(() -> "设置默认地址成功".equals(toast()));
        assertEquals(1, work.isDefault);
        assertEquals(0, home.isDefault);

        // Row 0 is still the home address, since the default change did not reorder the list, so
        // deleting it leaves only the work address.
        clickIn(row(list(manager), 0), R.id.rl_delete);
        waitFor(() -> count(list(manager)) == 1);
        assertEquals(1, backend.shop.addressesOf(me.id).size());
        assertEquals("天河路1号", backend.shop.addressesOf(me.id).get(0).address);
    }

    @Test
    public void editingAnAddressSavesTheNewTextAndTheListReloads() {
        Accounts.User me = signIn("13800000001");
        // The seeded record's region shows as the same province, city and district names the add
        // test picked.
        Shop.Address home = backend.shop.address(me.id, "张三", "13900001111", "体育西路100号");
        AddressManagerActivity manager = start(AddressManagerActivity.class, new Intent());
        waitFor(() -> count(list(manager)) == 1 && !backend.busy(150));
        clickIn(row(list(manager), 0), R.id.rl_edit);
        Intent next = nextStarted(manager);
        // The edit screen gets the whole record as a parcelable RecList.Rec under rec, carrying
        // the server id.
        assertEquals(home.id, next.<RecList.Rec>getParcelableExtra("rec").id);

        AddressDetailActivity edit = start(AddressDetailActivity.class, next);
        type(edit, R.id.rec_address, "体育东路200号");
        click(edit, R.id.bt_over);
        waitFor(edit::isFinishing);
        // Saving writes the new street into the backend's record.
        assertEquals("体育东路200号", home.address);
        shadowOf(manager).receiveResult(next, Activity.RESULT_OK, null);
        waitFor(() -> texts(row(list(manager), 0)).contains("广东省广州市天河区体育东路200号"));
    }

    @Test
    public void aPastedTemporaryAddressIsParsedSavedAndHandedBack() {
        Accounts.User me = signIn("13800000001");
        // type 1 opens the manager as a picker that returns an address to its caller.
        Intent pick = new Intent().putExtra("type", 1);
        AddressManagerActivity manager = start(AddressManagerActivity.class, pick);
        click(manager, R.id.tv_temporaryAddress);
        Intent next = nextStarted(manager);
        TemporaryAddressActivity temp = start(TemporaryAddressActivity.class, next);
        // The pasted text is comma separated: name, phone, space-separated region, street and a
        // postal code.
        type(temp, R.id.ed_content, "李四,13900002222,广东省 广州市 越秀区,北京路8号,510000");
        // bt_distinguish parses the text into the form fields before anything is sent.
        click(temp, R.id.bt_distinguish);
        assertEquals("李四", text(temp.getWindow().getDecorView(), R.id.ed_recName));
        click(temp, R.id.bt_submit);
        waitFor(temp::isFinishing);

        Shop.Address saved = backend.shop.addressesOf(me.id).get(0);
        // The saved record is flagged temporary and keeps the district from the pasted region.
        assertEquals(1, saved.isTemporary);
        assertEquals("越秀区", saved.area);
        Intent result = shadowOf(temp).getResultIntent();
        // The temporary screen's result intent is passed on to the picker, which finishes and
        // returns the same record with isTemporaryRec 1.
        shadowOf(manager).receiveResult(next, Activity.RESULT_OK, result);
        assertTrue(manager.isFinishing());
        RecList.Rec handed = shadowOf(manager).getResultIntent().getParcelableExtra("rec");
        assertEquals(saved.id, handed.id);
        assertEquals(1, handed.isTemporaryRec);
    }
}
