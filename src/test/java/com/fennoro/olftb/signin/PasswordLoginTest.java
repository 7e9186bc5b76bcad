/*
 * Tests password login against the in-memory backend. Each test gives an account a password,
 * drives LoginActivity and checks the saved prefs and the screen it moves to. LoginActivity is
 * reached three ways: from the SMS screen's toggle, directly with a phone extra, and for a result
 * by a calling screen.
 */
package com.fennoro.olftb.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.fennoro.olftb.AppTest;
import com.fennoro.olftb.MainActivity;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.LoginActivity;
import com.fennoro.olftb.activity.MessageLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Password login (app/login), from the SMS screen's toggle or opened for a result by a screen that needs a user. */
public class PasswordLoginTest extends AppTest {

    @Test
    public void fromTheSmsScreenTheUserSignsInWithPassword() {
        backend.accounts.user("13800000021").password = "abc123";
        MessageLoginActivity sms = start(MessageLoginActivity.class, new Intent());
        type(sms, R.id.name_tv_value, "13800000021");
        // The toggle on the SMS screen opens LoginActivity and carries the typed phone, which the
        // login screen shows already filled in.
        click(sms, R.id.iphone_login);
        Intent next = nextStarted(sms);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity login = start(LoginActivity.class, next);
        assertEquals("13800000021", ((TextView) login.findViewById(R.id.name_tv_value)).getText().toString());
        type(login, R.id.et_password, "abc123");
        click(login, R.id.login_btn);
        // The login request answers asynchronously, so the test waits for the saved token. The
        // token must match the backend's, and the main screen follows.
        waitFor(() -> pref("token") != null);

        assertEquals(backend.accounts.user("13800000021").token, pref("token"));
        assertEquals("13800000021", pref("userName"));
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheReason() {
        backend.accounts.user("13800000022").password = "abc123";
        // The phone extra prefills the account, so only the password is typed.
        LoginActivity login = start(LoginActivity.class, new Intent().putExtra("phone", "13800000022"));
        type(login, R.id.et_password, "abc124");
        click(login, R.id.login_btn);
        waitFor(() -> "帐号或密码错误".equals(toast()));
        assertNull(pref("token"));
        // A refused login saves no token and starts no screen.
        assertNull(nextStarted(login));
    }

    @Test
    public void openedForAResultItReturnsToItsCaller() {
        backend.accounts.user("13800000023").password = "abc123";
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, new Intent());
        // The calling activity is set on the shadow before setup(), so the screen sees a caller
        // from creation on.
        shadowOf(controller.get()).setCallingActivity(new ComponentName(app, MainActivity.class));
        LoginActivity login = controller.setup().get();
        type(login, R.id.name_tv_value, "13800000023");
        type(login, R.id.et_password, "abc123");
        click(login, R.id.login_btn);
        waitFor(login::isFinishing);

        // With a caller, a successful login finishes with RESULT_OK and state 1 instead of
        // starting the main screen, and the token is still saved.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(1, shadowOf(login).getResultIntent().getIntExtra("state", 0));
        assertNull(nextStarted(login));
        assertTrue(pref("token") != null);
    }
}
