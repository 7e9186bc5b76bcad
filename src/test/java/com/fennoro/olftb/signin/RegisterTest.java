/*
 * Drives the phone registration screen under Robolectric against an in-process backend. A phone
 * number is typed, and the code button raises a slider captcha. slide moves the captcha's SeekBar
 * onto or beside the puzzle's target, which it reads by reflection. On a hit the backend records
 * an SMS code; the test types it back and expects the token and user id in preferences and the
 * main screen started. A miss must end in a failure toast with no request sent, and a number that
 * is already registered must get no code.
 */
package com.fennoro.olftb.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import com.fennoro.olftb.AppTest;
import com.fennoro.olftb.MainActivity;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.MessageLoginActivity;
import com.fennoro.olftb.activity.RegisterActivity;
import com.fennoro.olftb.view.captcha.Captcha;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** Registration by phone: the slider captcha, the SMS code (app/postMessage) and the check (app/msgRegisterVerify). */
public class RegisterTest extends AppTest {

    /** Drags the captcha's slider to the gap, as the user does, or beside it. */
    private static void slide(boolean onTheGap) throws Exception {
        // The captcha is the latest dialog shown, so slide has to run right after the code button
        // has opened it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        Captcha captcha = dialog.findViewById(R.id.Captcha);
        // Neither the puzzle view nor its target is reached through a public accessor, so both are
        // read by reflection with access checks switched off.
        Field puzzleField = Captcha.class.getDeclaredField("puzzleView");
        puzzleField.setAccessible(true);
        View puzzle = (View) puzzleField.get(captcha);
        Field targetField = puzzle.getClass().getDeclaredField("target");
        targetField.setAccessible(true);
        float gap = targetField.getFloat(puzzle);
        SeekBar seekBar = (SeekBar) captcha.getChildAt(2);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(seekBar);
        // The target is scaled by 1000 into progress. A target of 0.5 gives progress 500 on the
        // gap, and 200 beside it, 0.3 short.
        seekBar.setProgress(Math.round((onTheGap ? gap : gap - 0.3f) * 1000));
        // setProgress alone does not report a touch, so the listener's start and stop hooks are
        // called around it as a real drag would.
        listener.onStopTrackingTouch(seekBar);
        // Runs the main looper's queued tasks so that whatever the captcha posted has happened
        // before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newPhoneRegistersWithTheCaptchaAndSmsCodeAndOpensMain() throws Exception {
        MessageLoginActivity sms = start(MessageLoginActivity.class, new Intent());
        click(sms, R.id.tv_register);
        RegisterActivity register = start(RegisterActivity.class, nextStarted(sms));
        type(register, R.id.ed1, "13800000031");
        click(register, R.id.tv_getcode);
        slide(true);
        // A recorded code for the number shows the captcha was passed and the send request went
        // through.
        waitFor(() -> backend.accounts.lastCode("13800000031") != null);

        type(register, R.id.ed2, backend.accounts.lastCode("13800000031"));
        click(register, R.id.bt_next);
        waitFor(() -> pref("token") != null);

        assertTrue(backend.accounts.exists("13800000031"));
        assertEquals(backend.accounts.user("13800000031").token, pref("token"));
        assertEquals(backend.accounts.user("13800000031").id, pref("userid"));
        assertEquals(MainActivity.class.getName(), nextStarted(register).getComponent().getClassName());
    }

    @Test
    public void missedCaptchaSendsNoCode() throws Exception {
        RegisterActivity register = start(RegisterActivity.class, new Intent());
        type(register, R.id.ed1, "13800000032");
        click(register, R.id.tv_getcode);
        slide(false);
        assertEquals("验证失败，请重试", toast());
        assertTrue(backend.requests().isEmpty());
    }

    @Test
    public void registeredPhoneGetsNoCode() throws Exception {
        // Creating the account beforehand makes the number an already registered one.
        backend.accounts.user("13800000033");
        RegisterActivity register = start(RegisterActivity.class, new Intent());
        type(register, R.id.ed1, "13800000033");
        click(register, R.id.tv_getcode);
        slide(true);
        waitFor(() -> "该手机号已被注册".equals(toast()));
        assertNull(backend.accounts.lastCode("13800000033"));
    }
}
