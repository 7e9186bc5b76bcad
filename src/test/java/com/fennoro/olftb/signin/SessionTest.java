/*
 * Covers the two ways a signed-in session ends: logout tapped in settings, and the backend
 * rejecting a token it no longer holds while another screen loads. Either way the stored token
 * must become "" rather than be removed, and the SMS login must be started with the exit extra set
 * to true.
 */
package com.fennoro.olftb.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.fennoro.olftb.AppTest;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.MessageLoginActivity;
import com.fennoro.olftb.activity.SelfInfoActivity;
import com.fennoro.olftb.activity.SettingActivity;

import org.junit.Test;

import backend.Accounts;

/** The end of a session: logout from the settings, or the server's -2 answer for a session it no longer knows. */
public class SessionTest extends AppTest {

    @Test
    public void logoutEndsTheSessionAndOpensTheSmsLogin() {
        Accounts.User user = signIn("13800000051");
        SettingActivity settings = start(SettingActivity.class, new Intent());
        click(settings, R.id.tv_out);
        waitFor(settings::isFinishing);

        // Logout reaches the backend as well: the user's token there is cleared.
        assertNull(user.token);
        assertEquals("", pref("token"));
        // The name is emptied along with the token.
        assertEquals("", pref("name"));
        Intent login = nextStarted(settings);
        assertEquals(MessageLoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("exit", false));
    }

    @Test
    public void expiredSessionSignsTheUserOutOfAnyScreen() {
        Accounts.User user = signIn("13800000052");
        // Dropping the token on the backend side only makes the next request from the device carry
        // a token the server no longer knows.
        user.token = null;
        SelfInfoActivity profile = start(SelfInfoActivity.class, new Intent());
        waitFor(profile::isFinishing);

        assertEquals("用户验证失败，请重新登录！", toast());
        assertEquals("", pref("token"));
        Intent login = nextStarted(profile);
        assertEquals(MessageLoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("exit", false));
    }
}
