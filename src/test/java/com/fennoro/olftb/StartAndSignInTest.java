package com.fennoro.olftb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.fennoro.olftb.activity.MessageLoginActivity;
import com.fennoro.olftb.activity.SplashActivity;

import org.junit.Test;

public class StartAndSignInTest extends AppTest {

    @Test
    public void withoutTokenSplashOpensSmsLoginWhichSignsInAndOpensMain() {
        SplashActivity splash = start(SplashActivity.class, new Intent());
        Intent next = nextStarted(splash);
        assertEquals(MessageLoginActivity.class.getName(), next.getComponent().getClassName());

        MessageLoginActivity login = start(MessageLoginActivity.class, next);
        type(login, R.id.name_tv_value, "13800000001");
        click(login, R.id.tv_getcode);
        waitFor(() -> backend.accounts.lastCode("13800000001") != null);
        type(login, R.id.et_code, backend.accounts.lastCode("13800000001"));
        click(login, R.id.login_btn);
        waitFor(() -> pref("token") != null);

        assertEquals(backend.accounts.user("13800000001").token, pref("token"));
        Intent main = nextStarted(login);
        assertNotNull(main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        start(MainActivity.class, main);
    }
}
