/*
 * Tests the forgotten-password and change-password flows against the in-memory backend. The reset
 * runs from the SMS screen through an SMS-code step to a new-password step, which receives the
 * phone from the step before. The change is made from settings with the old password, clears the
 * session and opens the login screen. The validation tests pin the order in which each screen
 * checks its fields, and they check through backend.requests() that nothing is sent when input is
 * refused.
 */
package com.fennoro.olftb.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.fennoro.olftb.AppTest;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.ForgotPasswordActivity;
import com.fennoro.olftb.activity.ForgotPasswordActivity2;
import com.fennoro.olftb.activity.MessageLoginActivity;
import com.fennoro.olftb.activity.SelfInfoChangePswActivity;
import com.fennoro.olftb.activity.SettingActivity;

import org.junit.Test;

import backend.Accounts;

/** Forgot password (SMS check, then a new password) and change password (old and new, then sign in again). */
public class PasswordTest extends AppTest {

    @Test
    public void forgottenPasswordIsResetAfterTheSmsCheck() {
        backend.accounts.user("13800000041").password = "old111";
        MessageLoginActivity sms = start(MessageLoginActivity.class, new Intent());
        click(sms, R.id.tv_get_password);
        ForgotPasswordActivity first = start(ForgotPasswordActivity.class, nextStarted(sms));
        type(first, R.id.et_phone, "13800000041");
        click(first, R.id.tv_getcode);
        // The code is requested asynchronously, so the test waits until the backend has recorded
        // it, then types it back as the user would.
        waitFor(() -> backend.accounts.lastCode("13800000041") != null);
        type(first, R.id.et_code, backend.accounts.lastCode("13800000041"));
        click(first, R.id.bt_next);
        // Step one finishes itself and starts step two with the phone as an extra.
        waitFor(first::isFinishing);

        Intent next = nextStarted(first);
        assertEquals("13800000041", next.getStringExtra("phone"));
        ForgotPasswordActivity2 second = start(ForgotPasswordActivity2.class, next);
        type(second, R.id.et_password, "new222");
        type(second, R.id.et_password_repeat, "new222");
        click(second, R.id.bt_register);
        waitFor(second::isFinishing);

        // Step two saves the new password on the backend account and finishes with the toast
        // 修改成功！.
        assertEquals("修改成功！", toast());
        assertEquals("new222", backend.accounts.user("13800000041").password);
    }

    @Test
    public void unregisteredPhoneGetsNoResetCode() {
        ForgotPasswordActivity first = start(ForgotPasswordActivity.class, new Intent());
        type(first, R.id.et_phone, "13800000042");
        click(first, R.id.tv_getcode);
        waitFor(() -> "该手机号未注册".equals(toast()));
        assertNull(backend.accounts.lastCode("13800000042"));
    }

    @Test
    public void newPasswordMustStartWithALetterAndBeTypedTwice() {
        ForgotPasswordActivity2 second = start(ForgotPasswordActivity2.class, new Intent().putExtra("phone", "13800000043"));
        // The first attempt fails the format check because the password does not start with a
        // letter. The second attempt keeps that bad password but changes the repeat, and it
        // reports the mismatch. So this screen checks that the two entries match before it checks
        // the format.
        type(second, R.id.et_password, "123456");
        type(second, R.id.et_password_repeat, "123456");
        click(second, R.id.bt_register);
        assertEquals("密码请以字母开头，6到18位", toast());
        type(second, R.id.et_password_repeat, "123457");
        click(second, R.id.bt_register);
        assertEquals("两次输入的密码不一致", toast());
        assertTrue(backend.requests().isEmpty());
    }

    /**
     * After the change, token and userid are cleared to empty strings rather than removed, and the
     * SMS login screen is started with exit true.
     */
    @Test
    public void changedPasswordEndsTheSessionAndOpensTheLogin() {
        Accounts.User user = signIn("13800000044");
        user.password = "old111";
        SettingActivity settings = start(SettingActivity.class, new Intent());
        click(settings, R.id.tv_changePassword);
        SelfInfoChangePswActivity change = start(SelfInfoChangePswActivity.class, nextStarted(settings));
        type(change, R.id.self_psw_old, "old111");
        type(change, R.id.self_psw_new, "new222");
        type(change, R.id.self_psw_new_sure, "new222");
        click(change, R.id.save_tv);
        waitFor(change::isFinishing);

        assertEquals("new222", user.password);
        assertEquals("", pref("token"));
        assertEquals("", pref("userid"));
        Intent login = nextStarted(change);
        assertEquals(MessageLoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("exit", false));
    }

    /**
     * The backend refuses the old password, so the stored password and the saved token stay as
     * they were and the screen stays open.
     */
    @Test
    public void wrongOldPasswordIsReportedAndTheSessionKept() {
        Accounts.User user = signIn("13800000045");
        user.password = "old111";
        SelfInfoChangePswActivity change = start(SelfInfoChangePswActivity.class, new Intent());
        type(change, R.id.self_psw_old, "old000");
        type(change, R.id.self_psw_new, "new222");
        type(change, R.id.self_psw_new_sure, "new222");
        click(change, R.id.save_tv);
        waitFor(() -> "原密码错误".equals(toast()));

        assertEquals("old111", user.password);
        assertEquals(user.token, pref("token"));
        assertFalse(change.isFinishing());
    }

    /**
     * An empty new password is reported first. 1abcde against 2abcde both mismatch and fail the
     * format, yet the format is reported, so this screen checks format before match, the reverse
     * of the reset screen. abcde1 against 2abcde then reports only the mismatch.
     */
    @Test
    public void newPasswordFormatIsCheckedBeforeTheRepeat() {
        signIn("13800000046");
        SelfInfoChangePswActivity change = start(SelfInfoChangePswActivity.class, new Intent());
        type(change, R.id.self_psw_old, "old111");
        click(change, R.id.save_tv);
        assertEquals("新密码不能为空！", toast());
        type(change, R.id.self_psw_new, "1abcde");
        type(change, R.id.self_psw_new_sure, "2abcde");
        click(change, R.id.save_tv);
        assertEquals("密码请以字母开头，6到18位", toast());
        type(change, R.id.self_psw_new, "abcde1");
        click(change, R.id.save_tv);
        assertEquals("请保持密码一致！", toast());
        // No refused attempt reaches the backend.
        assertTrue(backend.requests().isEmpty());
    }
}
