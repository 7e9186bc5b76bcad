/*
 * Covers what the splash screen does on launch. Without a stored token it starts the SMS login,
 * which the first test follows through sending and typing the code to the main screen. With a
 * signed-in user it starts the main screen directly with type 88. With all requested permissions
 * granted it registers three dynamic shortcuts and records that the first launch has passed. With
 * a start advert saved in the config preferences, it shows the advert until a tap or until three
 * seconds have passed.
 */
package com.fennoro.olftb.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.view.View;

import com.fennoro.olftb.AppTest;
import com.fennoro.olftb.MainActivity;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.MessageLoginActivity;
import com.fennoro.olftb.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The start sequence: the splash screen sends the user to the SMS login or to the main screen. */
public class StartTest extends AppTest {

    @Test
    public void withoutTokenSplashOpensSmsLoginWhichSignsInAndOpensMain() {
        SplashActivity splash = start(SplashActivity.class, new Intent());
        Intent next = nextStarted(splash);
        assertEquals(MessageLoginActivity.class.getName(), next.getComponent().getClassName());

        MessageLoginActivity login = start(MessageLoginActivity.class, next);
        type(login, R.id.name_tv_value, "13800000001");
        // The screen's texts in layout order: the typed number, the still empty code field, then
        // the labels of the buttons and links.
        assertEquals(Arrays.asList("13800000001", "", "获取验证码", "登录", "注册", "账号密码登录", "忘记密码"),
                texts(login.findViewById(android.R.id.content)));
        click(login, R.id.tv_getcode);
        waitFor(() -> backend.accounts.lastCode("13800000001") != null);
        type(login, R.id.et_code, backend.accounts.lastCode("13800000001"));
        click(login, R.id.login_btn);
        // The token appears in preferences only after the backend has answered the login.
        waitFor(() -> pref("token") != null);

        assertEquals(backend.accounts.user("13800000001").token, pref("token"));
        assertEquals(backend.accounts.user("13800000001").id, pref("userid"));
        Intent main = nextStarted(login);
        assertNotNull(main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Launching the main screen from the intent the login built checks that it starts with
        // what it was given.
        start(MainActivity.class, main);
    }

    @Test
    public void signedInUserGoesFromSplashStraightToMain() {
        signIn("13800000002");
        SplashActivity splash = start(SplashActivity.class, new Intent());
        Intent next = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // 88 is the type the splash passes to the main screen; the default 0 would mean the extra
        // is missing.
        assertEquals(88, next.getIntExtra("type", 0));
    }

    @Test
    public void withPermissionsGrantedSplashAddsScanShareAndAttendanceShortcuts() {
        // Granting every permission up front lets the splash get past its permission request,
        // which otherwise is all it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS);
        start(SplashActivity.class, new Intent());

        List<String> labels = new ArrayList<>();
        for (ShortcutInfo s : app.getSystemService(ShortcutManager.class).getDynamicShortcuts()) {
            // Label and target are joined into one string, and the set comparison ignores shortcut
            // order. getShortClassName drops the app package, giving .activity.ShareActivity, but
            // keeps the full name for the zxing scanner outside it.
            labels.add(s.getShortLabel() + "->" + s.getIntent().getComponent().getShortClassName());
        }
        assertEquals(new HashSet<>(Arrays.asList("扫一扫->com.google.zxing.activity.CaptureActivity",
                "发动态->.activity.ShareActivity", "考勤->.activity.AttendanceActivity")), new HashSet<>(labels));
        // The default passed here is true, so reading false proves the splash wrote the flag.
        assertFalse(app.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("isFirst", true));
    }

    @Test
    public void theStartAdvertIsShownAndATapGoesOn() {
        signIn("13800000002");
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("startPageAdvertPic", "advert/start.jpg").commit();
        SplashActivity splash = start(SplashActivity.class, new Intent());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash).getVisibility());
        // The request log holding the picture's path shows the advert image was fetched.
        waitFor(() -> backend.requests().contains("advert/start.jpg"));
        // The ad stays: only the permission request has been started, not the next screen.
        assertNull(nextStarted(splash).getComponent());

        // A tap on the advert moves on without waiting for the timer.
        click(splash, R.id.splash);
        Intent next = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(88, next.getIntExtra("type", 0));
    }

    @Test
    public void theStartAdvertGoesOnByItselfAfterThreeSeconds() {
        signIn("13800000002");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS);
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("startPageAdvertPic", "advert/start.jpg").commit();
        SplashActivity splash = start(SplashActivity.class, new Intent());
        // With permissions granted and the advert on, nothing is started yet.
        assertNull(nextStarted(splash));

        // Advancing the main looper's clock by three seconds runs the delayed move on to the next
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        // A second null shows the main screen was started once only.
        assertNull(nextStarted(splash));
        assertTrue(splash.isFinishing());
    }
}
