/*
 * Covers editing my own profile under Robolectric, against the in-memory backend and the app's
 * stored preferences. A test opens SelfInfoActivity with openProfile(), which waits for the user's
 * name to show. It taps a row and starts the editor from the intent the tap produced. Robolectric
 * does not carry results between screens, so returnResult() passes the editor's result back. Each
 * change is checked on screen, in preferences and on the backend's user; the validation tests also
 * check the refusal toasts and that no request was sent.
 */
package com.fennoro.olftb.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fennoro.olftb.AppTest;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.CircleSign;
import com.fennoro.olftb.activity.SelfInfoActivity;
import com.fennoro.olftb.activity.SelfInfoChangeActivity;
import com.fennoro.olftb.activity.SelfInfoMoreActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import backend.Accounts;

/** My profile: nickname, avatar, the more-details screen (sex, one-field editor) and the signature. */
public class ProfileTest extends AppTest {

    /** Hands the finished screen's result back to the screen that started it for a result. */
    private static void returnResult(Activity caller, Intent request, Activity finished) {
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    private static void clickInPopup(int id) {
        // Row choices such as photo source or sex sit in a PopupWindow, found here as the
        // application's latest one.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    private SelfInfoActivity openProfile(Accounts.User user) {
        SelfInfoActivity self = start(SelfInfoActivity.class, new Intent());
        waitFor(() -> user.name.equals(text(self, R.id.trueName)));
        return self;
    }

    @Test
    public void nicknameIsShownAndRenamed() {
        Accounts.User user = signIn("13800000061");
        SelfInfoActivity self = openProfile(user);
        click(self, R.id.truename_rl);
        Intent edit = nextStarted(self);
        assertEquals("trueName", edit.getStringExtra("type"));
        // The editor learns which field to edit and its current value from the type and value
        // extras.
        assertEquals(user.name, edit.getStringExtra("value"));

        SelfInfoChangeActivity change = start(SelfInfoChangeActivity.class, edit);
        type(change, R.id.self_value_et, "小明");
        click(change, R.id.save_tv);
        waitFor(change::isFinishing);
        returnResult(self, edit, change);

        assertEquals("小明", text(self, R.id.trueName));
        // A saved name is also written to the app's preferences under name.
        assertEquals("小明", pref("name"));
        assertEquals("小明", user.name);
    }

    @Test
    public void pickedPictureBecomesTheAvatar() throws Exception {
        Accounts.User user = signIn("13800000062");
        SelfInfoActivity self = openProfile(user);
        click(self, R.id.head_rl);
        clickInPopup(R.id.btn_pick_photo);
        Intent pick = nextStarted(self);
        File picture = File.createTempFile("head", ".jpg");
        Files.write(picture.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        // The chosen picture's path is returned under the key CAMEAR_PATH.
        shadowOf(self).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("CAMEAR_PATH", picture.getPath()));
        // The new head value is awaited on the user and must match the stored head preference,
        // which shows that the upload finished and was saved locally.
        waitFor(() -> !user.head.isEmpty() && user.head.equals(pref("head")));
    }

    @Test
    public void moreDetailsAreShownAndSexIsSaved() {
        Accounts.User user = signIn("13800000063");
        user.profile.put("company", "示例公司");
        // Fields put straight into the user's profile map are what the more-details screen shows.
        user.profile.put("email", "a@b.cn");
        SelfInfoActivity self = openProfile(user);
        click(self, R.id.layout_more);
        SelfInfoMoreActivity more = start(SelfInfoMoreActivity.class, nextStarted(self));
        assertEquals("示例公司", text(more, R.id.tv_company));
        assertEquals("a@b.cn", text(more, R.id.email));

        click(more, R.id.sex_rl);
        clickInPopup(R.id.wom_tv);
        waitFor(() -> "女".equals(text(more, R.id.sex_value)));
        assertEquals("女", user.profile.get("sex"));
    }

    @Test
    public void ageIsSavedWithoutLeadingZeros() {
        Accounts.User user = signIn("13800000064");
        Intent edit = new Intent().putExtra("type", "age").putExtra("title", "年龄").putExtra("value", "");
        SelfInfoChangeActivity change = start(SelfInfoChangeActivity.class, edit);
        type(change, R.id.self_value_et, "151");
        click(change, R.id.save_tv);
        // An age of 151 is refused with a toast, and the screen stays open.
        assertEquals("请填写正确的年龄！", toast());
        type(change, R.id.self_value_et, "007");
        click(change, R.id.save_tv);
        waitFor(change::isFinishing);
        assertEquals("7", shadowOf(change).getResultIntent().getStringExtra("value"));
        // "007" is saved as "7", both in the result handed back and on the backend.
        assertEquals("7", user.profile.get("age"));
    }

    @Test
    public void emailAndNicknameLengthAreCheckedBeforeSaving() {
        signIn("13800000065");
        SelfInfoChangeActivity email = start(SelfInfoChangeActivity.class,
                new Intent().putExtra("type", "email").putExtra("title", "邮箱").putExtra("value", ""));
        type(email, R.id.self_value_et, "a@b");
        click(email, R.id.save_tv);
        // "a@b" is refused as a malformed address.
        assertEquals("请填写正确的邮箱地址！", toast());
        SelfInfoChangeActivity name = start(SelfInfoChangeActivity.class,
                new Intent().putExtra("type", "trueName").putExtra("title", "昵称").putExtra("value", ""));
        type(name, R.id.self_value_et, "一二三四五六七八九");
        click(name, R.id.save_tv);
        // A nine-character nickname is over the length limit.
        assertEquals("长度超出限制", toast());
        type(name, R.id.self_value_et, "   ");
        click(name, R.id.save_tv);
        // Spaces alone count as empty.
        assertEquals("填写信息不能为空！", toast());
        // None of these refusals sent anything to the backend.
        assertTrue(backend.requests().isEmpty());
    }

    @Test
    public void signatureIsSavedAndShown() {
        Accounts.User user = signIn("13800000066");
        user.profile.put("intro", "旧签名");
        SelfInfoActivity self = openProfile(user);
        click(self, R.id.layout_more);
        SelfInfoMoreActivity more = start(SelfInfoMoreActivity.class, nextStarted(self));
        click(more, R.id.sign_rl);
        Intent edit = nextStarted(more);
        CircleSign sign = start(CircleSign.class, edit);
        assertEquals("旧签名", text(sign, R.id.et_introduce));

        type(sign, R.id.et_introduce, " ");
        click(sign, R.id.tv_finish);
        assertEquals("请写点什么吧", toast());
        // A single space is refused, and the signature screen stays open.
        assertFalse(sign.isFinishing());

        type(sign, R.id.et_introduce, "新签名");
        click(sign, R.id.tv_finish);
        waitFor(sign::isFinishing);
        // The new signature goes back to the more-details screen, which shows it in tv_sign.
        returnResult(more, edit, sign);
        assertEquals("新签名", text(more, R.id.tv_sign));
        assertEquals("新签名", user.profile.get("intro"));
    }
}
