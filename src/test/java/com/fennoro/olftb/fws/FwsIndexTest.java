/*
 * Covers the store back office's home screen and its account manager. Each test calls openStore
 * from the test base to get a signed-in store, then seeds products, orders or extra stores on the
 * backend. Results are read from the screen, from the config preferences such as fws_token,
 * fws_supName and fws_supId, and from the intents the screens start. The session tests treat an
 * emptied fws_token plus a started login screen as the sign that a session has ended.
 */
package com.fennoro.olftb.fws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.FwsAccountManageActivity;
import com.fennoro.olftb.activity.FwsIndexAcitivity;
import com.fennoro.olftb.activity.FwsLoginActivity;
import com.fennoro.olftb.activity.FwsOrderManageActivity;

import org.junit.Test;

import backend.Fws;

/** The back office's home: counts of work waiting, its tiles, and the account manager reached from it. */
public class FwsIndexTest extends FwsTest {

    @Test
    public void homeShowsWhatIsWaitingAndItsTilesOpenTheOrderCentreAtTheirTab() {
        openStore();
        // Worked numbers: a stock of 3 against a warning level of 5 gives an early-warning count
        // of 1. The two orders left in their default state count as unconfirmed, and the one set
        // to state 2 counts as unsent.
        Fws.Product table = store.product("P001", "实木餐桌", 3);
        table.warn = 5;
        store.order("张三", "13900000001", table, 1);
        store.order("李四", "13900000002", table, 2);
        store.order("王五", "13900000003", table, 1).state = 2;

        FwsIndexAcitivity home = start(FwsIndexAcitivity.class, new Intent());
        // The counts arrive by request, so the assertions wait for the unconfirmed count to fill
        // and for backend.busy(150) to turn false before reading.
        waitFor(() -> !text(home, R.id.tv_order_unsure_number).isEmpty() && !backend.busy(150));
        assertEquals("城东门店", text(home, R.id.title));
        assertEquals("2", text(home, R.id.tv_order_unsure_number));
        assertEquals("1", text(home, R.id.tv_order_unsend_number));
        assertEquals("1", text(home, R.id.tv_early_warning_number));
        assertEquals(View.GONE, home.findViewById(R.id.tv_into_number).getVisibility());

        click(home, R.id.layout_order_unsend);
        Intent next = nextStarted(home);
        assertEquals(FwsOrderManageActivity.class.getName(), started(next));
        // The unsent tile opens the order centre on tab 2. The default of -1 makes an absent extra
        // fail the check.
        assertEquals(2, next.getIntExtra("currentItem", -1));
    }

    @Test
    public void homeRegistersTheIdThisInstallHasForPush() {
        openStore();
        start(FwsIndexAcitivity.class, new Intent());
        // The first visit stores a registration id. Clearing it and visiting again must send the
        // same id, so the id is stable across starts on this install.
        waitFor(() -> store.registrationId != null && !store.registrationId.isEmpty());
        String id = store.registrationId;
        store.registrationId = null;
        start(FwsIndexAcitivity.class, new Intent());
        waitFor(() -> id.equals(store.registrationId));
    }

    @Test
    public void anUnknownSessionSendsTheStoreBackToItsLogin() {
        openStore();
        // For a token the backend does not know, home clears fws_token to an empty string, starts
        // the login screen with exit set, and finishes itself.
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("fws_token", "stale").commit();
        FwsIndexAcitivity home = start(FwsIndexAcitivity.class, new Intent());
        waitFor(() -> "".equals(pref("fws_token")));

        Intent next = nextStarted(home);
        assertEquals(FwsLoginActivity.class.getName(), started(next));
        assertTrue(next.getBooleanExtra("exit", false));
        assertTrue(home.isFinishing());
    }

    @Test
    public void accountManagerSwitchesToAnotherStoreTheUserSignedInto() {
        openStore();
        Fws.Store west = backend.fws.store("xidian", "pw2", "城西门店");
        backend.fws.signIn(west, user.id);
        FwsAccountManageActivity accounts = start(FwsAccountManageActivity.class, new Intent());
        RecyclerView list = accounts.findViewById(R.id.rvData);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        View second = row(list, 1);
        assertEquals("城西门店", texts(second).get(0));
        // The second store is not the active one, so its selection mark is INVISIBLE.
        assertEquals(View.INVISIBLE, second.findViewById(R.id.ivSel).getVisibility());

        second.findViewById(R.id.layout_content).performClick();
        // Switching rewrites fws_supName and fws_supId to the chosen store and then reopens home.
        waitFor(() -> "城西门店".equals(pref("fws_supName")));
        assertEquals(west.id, pref("fws_supId"));
        assertEquals(FwsIndexAcitivity.class.getName(), started(nextStarted(accounts)));
    }

    @Test
    public void loggingOutEndsTheStoreSession() {
        openStore();
        String token = pref("fws_token");
        FwsAccountManageActivity accounts = start(FwsAccountManageActivity.class, new Intent());
        waitFor(() -> !backend.busy(150));
        // Logging out clears fws_token and opens the login screen.
        click(accounts, R.id.tvLogout);
        waitFor(() -> "".equals(pref("fws_token")));
        assertEquals(FwsLoginActivity.class.getName(), started(nextStarted(accounts)));

        // The old token no longer opens the store.
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("fws_token", token).commit();
        start(FwsIndexAcitivity.class, new Intent());
        waitFor(() -> "".equals(pref("fws_token")));
    }

    @Test
    public void deletingTheActiveAccountInEditModeSwitchesToTheOneLeft() {
        openStore();
        Fws.Store west = backend.fws.store("xidian", "pw2", "城西门店");
        backend.fws.signIn(west, user.id);
        FwsAccountManageActivity accounts = start(FwsAccountManageActivity.class, new Intent());
        RecyclerView list = accounts.findViewById(R.id.rvData);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // ly_work_choose turns on edit mode. While it is on, the edit label reads 完成 and the
        // logout button is GONE.
        click(accounts, R.id.ly_work_choose);
        assertEquals("完成", text(accounts, R.id.tvEdit));
        assertEquals(View.GONE, accounts.findViewById(R.id.tvLogout).getVisibility());

        // Row 0 is the store openStore signed into, which is the active one. Deleting it leaves
        // one account and moves the session to 城西门店.
        row(list, 0).findViewById(R.id.tvDel).performClick();
        waitFor(() -> "城西门店".equals(pref("fws_supName")));
        assertEquals(1, backend.fws.accounts(user.id).size());
        assertEquals(west, backend.fws.accounts(user.id).get(0));
    }
}
