/*
 * Exercises the SMS login screen's guards. A wrong code must leave no token, start nothing and
 * keep the screen open. A short phone number or an empty code must be rejected on the device
 * before any request is made. An intent carrying the force-offline action must open a dialog about
 * the login on another device, which closes on its confirm button.
 */
package com.fennoro.olftb.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.fennoro.olftb.AppTest;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.MessageLoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** SMS login: the checks before a code is sent, a wrong code, and the notice after being signed out elsewhere. */
public class SmsLoginTest extends AppTest {

    @Test
    public void wrongCodeKeepsTheUserOnTheLoginScreen() {
        MessageLoginActivity login = start(MessageLoginActivity.class, new Intent());
        type(login, R.id.name_tv_value, "13800000011");
        click(login, R.id.tv_getcode);
        waitFor(() -> backend.accounts.lastCode("13800000011") != null);
        // Once the code is sent, the button's text turns into a countdown and the button is
        // disabled while it runs.
        waitFor(() -> ((TextView) login.findViewById(R.id.tv_getcode)).getText().toString().endsWith("秒后重发"));
        assertFalse(login.findViewById(R.id.tv_getcode).isEnabled());

        // Picks whichever of two fixed codes differs from the one sent, so the typed code is wrong
        // whatever the backend generated. A sent 000000 leads to 111111, and anything else to
        // 000000.
        String wrong = backend.accounts.lastCode("13800000011").equals("000000") ? "111111" : "000000";
        type(login, R.id.et_code, wrong);
        click(login, R.id.login_btn);
        waitFor(() -> "帐号或验证码错误".equals(toast()));

        assertNull(pref("token"));
        assertNull(nextStarted(login));
        assertFalse(login.isFinishing());
    }

    @Test
    public void phoneNumberOfWrongLengthGetsNoCode() {
        MessageLoginActivity login = start(MessageLoginActivity.class, new Intent());
        // Seven digits, short of the eleven that the valid numbers in these tests have.
        type(login, R.id.name_tv_value, "1380000");
        click(login, R.id.tv_getcode);
        assertEquals("请填写正确的手机号！", toast());

        // The number is valid now, but the code field is still empty.
        type(login, R.id.name_tv_value, "13800000012");
        click(login, R.id.login_btn);
        assertEquals("用户名或验证码不能为空！", toast());
        // Both refusals happened on the device: the backend saw no request at all.
        assertTrue(backend.requests().isEmpty());
    }

    @Test
    public void signedOutByAnotherDeviceTheUserIsTold() {
        Intent intent = new Intent().putExtra("TIMAction", "onForceOffline");
        start(MessageLoginActivity.class, intent);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView tips = dialog.findViewById(R.id.tv_content);
        assertTrue(tips.getText().toString().contains("在另一台设备登录"));
        dialog.findViewById(R.id.tv_sure).performClick();
        assertFalse(dialog.isShowing());
    }
}
