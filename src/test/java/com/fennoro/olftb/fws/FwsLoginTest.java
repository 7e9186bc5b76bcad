/*
 * Exercises the store login screen: a good sign-in, a wrong password, empty fields, and skipping
 * the screen when a session is already stored. Results are read from the config preferences, from
 * the backend's account list and request log, and from the intent the screen starts.
 */
package com.fennoro.olftb.fws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.FwsCodeActivity;
import com.fennoro.olftb.activity.FwsIndexAcitivity;
import com.fennoro.olftb.activity.FwsLoginActivity;
import com.fennoro.olftb.activity.FwsOrderManageActivity;

import org.junit.Test;

public class FwsLoginTest extends FwsTest {

    /** Signs the store in on its login screen. */
    private FwsLoginActivity signInOnScreen() {
        user = signIn("13800000009");
        store = backend.fws.store("mendian", "pw123456", "城东门店");
        FwsLoginActivity login = start(FwsLoginActivity.class, new Intent());
        type(login, R.id.f_zhanghao, "mendian");
        type(login, R.id.f_mima, "pw123456");
        click(login, R.id.loginF_submit);
        // A non-null fws_token marks the end of the login request. Callers then check the other
        // saved values and the next screen.
        waitFor(() -> pref("fws_token") != null);
        return login;
    }

    @Test
    public void storeSignsInWithItsAccountAndOpensTheBackOffice() {
        FwsLoginActivity login = signInOnScreen();
        assertEquals(store.name, pref("fws_supName"));
        assertEquals(store.id, pref("fws_supId"));
        assertEquals("mendian", pref("fws_user"));
        // A successful sign-in also adds the store to the signed-in user's account list on the
        // backend.
        assertTrue(backend.fws.accounts(user.id).contains(store));
        assertEquals(FwsIndexAcitivity.class.getName(), started(nextStarted(login)));
        assertTrue(login.isFinishing());
    }

    @Test
    public void theStoresQrCodeLoadsFromTheAddressItsSignInGave() {
        signInOnScreen();
        FwsOrderManageActivity centre = start(FwsOrderManageActivity.class, new Intent());
        // In the order centre, ly_work_choose opens the store's code screen, whose image loads
        // from the address the sign-in returned.
        click(centre, R.id.ly_work_choose);
        FwsCodeActivity code = start(FwsCodeActivity.class, nextStarted(centre));
        waitFor(() -> ((ImageView) code.findViewById(R.id.ivCode)).getDrawable() != null);
    }

    @Test
    public void wrongPasswordShowsTheServerMessageAndSavesNothing() {
        signIn("13800000009");
        backend.fws.store("mendian", "pw123456", "城东门店");
        FwsLoginActivity login = start(FwsLoginActivity.class, new Intent());
        type(login, R.id.f_zhanghao, "mendian");
        type(login, R.id.f_mima, "wrong");
        click(login, R.id.loginF_submit);
        waitFor(() -> "用户名或密码错误".equals(toast()));

        // A failed login leaves fws_token null, not empty, and starts no screen.
        assertNull(pref("fws_token"));
        assertNull(nextStarted(login));
    }

    @Test
    public void emptyFieldsAreRejectedWithoutAskingTheServer() {
        FwsLoginActivity login = start(FwsLoginActivity.class, new Intent());
        type(login, R.id.f_zhanghao, "mendian");
        click(login, R.id.loginF_submit);

        assertEquals("用户名或密码不能为空！", toast());
        // The empty-field check happens on the device, so no fwsApp/login request is sent.
        assertFalse(backend.requests().contains("fwsApp/login"));
    }

    @Test
    public void aStoredSessionSkipsTheLoginUnlessAnAccountIsBeingAdded() {
        openStore();
        FwsLoginActivity again = start(FwsLoginActivity.class, new Intent());
        assertEquals(FwsIndexAcitivity.class.getName(), started(nextStarted(again)));
        assertTrue(again.isFinishing());

        // The type extra set to add keeps the screen open despite the stored session, so another
        // account can be signed in.
        FwsLoginActivity adding = start(FwsLoginActivity.class, new Intent().putExtra("type", "add"));
        assertNull(nextStarted(adding));
        assertFalse(adding.isFinishing());
    }
}
