/*
 * Drives the settings screens end to end against the test backend: the version check and update
 * dialog, cache clearing, the VIP price switch and VIP sign-up, phone privacy, feedback, the about
 * pages and the update download through DownloadManager. Each test sets backend or preference
 * state, starts an activity, clicks views by id and then checks preferences, backend records,
 * toasts or the intents the activities queued. waitFor is used wherever a result depends on a
 * server reply; plain asserts follow work the screen does locally.
 */
package com.fennoro.olftb.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.fennoro.olftb.AppTest;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.activity.AboutActivity;
import com.fennoro.olftb.activity.AboutPlatformActivity;
import com.fennoro.olftb.activity.BecomeVipActivity;
import com.fennoro.olftb.activity.FeedBackActivity;
import com.fennoro.olftb.activity.SetPhonePrivacyActivity;
import com.fennoro.olftb.activity.SettingActivity;
import com.fennoro.olftb.activity.UpdateDialogActivity;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.utils.download.UpdateAppService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import backend.Accounts;

/** Settings: version check, VIP price switch and becoming a VIP, phone privacy, feedback, about. */
public class SettingsTest extends AppTest {

    private SharedPreferences prefs() {
        // The config preferences file, where the VIP and VIP price flags are kept.
        return app.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    private static Intent waitForStarted(Activity from) {
        // A one-element array lets the lambda keep the intent it finds, since a lambda cannot
        // assign a local variable; the intent found while polling is the one returned.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted(from)) != null);
        return next[0];
    }

    @Test
    public void newerReleaseOffersTheUpdate() {
        // Release 1.1 is newer than the installed 1.0, so the check must open the update dialog
        // and pass the rank through as an int extra.
        backend.accounts.release.code = "1.1";
        backend.accounts.release.msg = "修复若干问题";
        backend.accounts.release.url = "http://www.appserver.example/app.apk";
        backend.accounts.release.rank = 1;
        SettingActivity settings = start(SettingActivity.class, new Intent());
        assertEquals("1.0", ((TextView) settings.findViewById(R.id.tv_versionName)).getText().toString());
        click(settings, R.id.layout_update);
        Intent update = waitForStarted(settings);
        assertEquals(UpdateDialogActivity.class.getName(), update.getComponent().getClassName());
        assertEquals(1, update.getIntExtra("rank", 0));

        UpdateDialogActivity dialog = start(UpdateDialogActivity.class, update);
        assertEquals("修复若干问题", ((TextView) dialog.findViewById(R.id.tv_update)).getText().toString());
        click(dialog, R.id.tv_bb_code);
        // This button stores the offered version code under BB_code and closes the dialog.
        assertEquals("1.1", pref("BB_code"));
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void aReleaseWithFewerDigitGroupsThanTheAppIsStillNewer() {
        // A code of 2 has one digit group against the app's two in 1.0, and the comparison must
        // still rank it newer.
        backend.accounts.release.code = "2";
        SettingActivity settings = start(SettingActivity.class, new Intent());
        click(settings, R.id.layout_update);
        Intent update = waitForStarted(settings);
        assertEquals(UpdateDialogActivity.class.getName(), update.getComponent().getClassName());
    }

    @Test
    public void sameReleaseNeedsNoUpdate() {
        // With the backend's release left as is, the check answers with a toast and starts
        // nothing.
        SettingActivity settings = start(SettingActivity.class, new Intent());
        click(settings, R.id.layout_update);
        waitFor(() -> "当前已是最新版本,无需更新".equals(toast()));
        assertNull(nextStarted(settings));
    }

    @Test
    public void clearingTheCacheEmptiesItAndSaysSo() throws Exception {
        // One file in a subfolder and one at the top level; an empty listing afterwards shows the
        // subfolder itself was removed too.
        File photos = new File(app.getCacheDir(), "photo");
        photos.mkdirs();
        new File(photos, "p1.JPEG").createNewFile();
        new File(app.getCacheDir(), "page.html").createNewFile();
        SettingActivity settings = start(SettingActivity.class, new Intent());
        click(settings, R.id.tv_clear);
        assertEquals(0, app.getCacheDir().listFiles().length);
        assertEquals("缓存已清除", toast());
    }

    @Test
    public void vipSwitchesTheVipPrices() {
        signIn("13800000071");
        // The flag is committed before the screen opens; with it, the VIP section shows and the
        // open-VIP entry is hidden.
        prefs().edit().putBoolean("Vip", true).commit();
        SettingActivity settings = start(SettingActivity.class, new Intent());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.lv_vip).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.tv_openVIP).getVisibility());
        click(settings, R.id.swVipPrice);
        assertTrue(prefs().getBoolean("VipPrice", false));
        // Switching on writes both the preference and the application's vipPrice field.
        assertTrue(YGApplication.instance.vipPrice);
        click(settings, R.id.swVipPrice);
        assertFalse(prefs().getBoolean("VipPrice", true));
    }

    @Test
    public void userBecomesVipWithAnInviteCode() {
        Accounts.User inviter = backend.accounts.user("13800000072");
        Accounts.User user = signIn("13800000073");
        // Built with a controller rather than start, so the same activity can be taken through a
        // restart further down.
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class, new Intent()).setup();
        SettingActivity settings = controller.get();
        assertEquals(View.GONE, settings.findViewById(R.id.lv_vip).getVisibility());
        click(settings, R.id.tv_openVIP);
        BecomeVipActivity become = start(BecomeVipActivity.class, nextStarted(settings));
        type(become, R.id.edit_01, "张三");
        type(become, R.id.edit_02, "示例公司");
        click(become, R.id.btn);
        // Asserted with no wait, since missing fields are refused before any request.
        assertEquals("请完善信息", toast());
        type(become, R.id.edit_03, "X000");
        click(become, R.id.btn);
        // An unknown invite code goes to the server and is refused; the expected toast keeps its
        // trailing space.
        waitFor(() -> "邀请码不存在 ".equals(toast()));
        assertEquals(0, user.vip);

        // The inviter's real code, from a user the backend made without signing in, lets the
        // request succeed.
        type(become, R.id.edit_03, inviter.inviteCode);
        click(become, R.id.btn);
        waitFor(become::isFinishing);
        assertEquals(1, user.vip);
        assertEquals("张三", user.profile.get("name"));
        assertTrue(prefs().getBoolean("Vip", false));
        // After the activity is cycled through stop and restart, the VIP section must show with
        // the new VIP state.
        controller.pause().stop().restart().start().resume();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.lv_vip).getVisibility());
    }

    @Test
    public void phonePrivacyTickFollowsTheSavedChoice() {
        Accounts.User user = signIn("13800000074");
        // Privacy 2 on the server puts the tick, the right-hand compound drawable at index 2, on
        // the second row; the values do not follow the rows, as the third row saves 0 and the
        // fourth saves 3.
        user.privacy = 2;
        SetPhonePrivacyActivity privacy = start(SetPhonePrivacyActivity.class, new Intent());
        TextView second = privacy.findViewById(R.id.tv_2);
        TextView third = privacy.findViewById(R.id.tv_3);
        waitFor(() -> second.getCompoundDrawables()[2] != null);

        click(privacy, R.id.tv_3);
        waitFor(() -> third.getCompoundDrawables()[2] != null);
        assertNull(second.getCompoundDrawables()[2]);
        assertEquals(0, user.privacy);
        click(privacy, R.id.tv_4);
        waitFor(() -> user.privacy == 3);
    }

    @Test
    public void feedbackReachesTheServer() {
        Accounts.User user = signIn("13800000075");
        FeedBackActivity feedback = start(FeedBackActivity.class, new Intent());
        // An empty submit is refused locally with a toast.
        click(feedback, R.id.tv_commit);
        assertEquals("请输入反馈内容", toast());
        type(feedback, R.id.et_feedback_content, "希望增加夜间模式");
        click(feedback, R.id.tv_commit);
        waitFor(feedback::isFinishing);
        assertEquals("反馈成功", toast());
        assertEquals("希望增加夜间模式", user.feedback.get(0));
    }

    @Test
    public void aboutShowsTheVersionAndThePlatformPage() {
        SettingActivity settings = start(SettingActivity.class, new Intent());
        click(settings, R.id.tv_about);
        AboutActivity about = start(AboutActivity.class, nextStarted(settings));
        assertEquals("版本号1.0", ((TextView) about.findViewById(R.id.app_number)).getText().toString());
        click(about, R.id.rl1);
        AboutPlatformActivity platform = start(AboutPlatformActivity.class, nextStarted(about));
        WebView web = platform.findViewById(R.id.about_webview);
        // The platform page loads about.html under BASE_URL_PATH.
        assertEquals(RequestUrlPaths.BASE_URL_PATH + "about.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void theDownloadedReleaseIsOfferedForInstall() {
        // As the version check opens the dialog for a newer release.
        UpdateDialogActivity dialog = start(UpdateDialogActivity.class, new Intent().putExtra("description", "修复若干问题")
                .putExtra("urlpath", "http://www.appserver.example/app.apk").putExtra("rank", 1).putExtra("code", "1.1"));
        click(dialog, R.id.bt_update_download);
        assertTrue(dialog.isFinishing());
        Intent started = null;
        // Keeps the last UpdateAppService start among all recorded service starts, skipping starts
        // of other services.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            started = UpdateAppService.class.getName().equals(i.getComponent().getClassName()) ? i : started;
        }
        assertNotNull(started);
        // Starts the service with no flags and start id 1.
        UpdateAppService updater = Robolectric.buildService(UpdateAppService.class, started).create().startCommand(0, 1).get();

        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor queued = manager.query(new DownloadManager.Query());
        assertTrue(queued.moveToFirst());
        // The request the service queued is the first row of an unfiltered query; its id ties
        // together the request, the completion broadcast and the install intent.
        long id = queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID));
        DownloadManager.Request request = shadowOf(manager).getRequest(id);
        assertEquals("http://www.appserver.example/app.apk", shadowOf(request).getUri().toString());
        // The file name carries the version code from the extras.
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/olftb_1.1.apk"));

        // The system reports the download finished.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Idling the main looper delivers the broadcast to its receiver.
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent opens the downloaded file's URI as a package archive, and the service
        // has stopped itself once done.
        assertEquals(manager.getUriForDownloadedFile(id), install.getData());
        assertTrue(shadowOf(updater).isStoppedBySelf());
    }
}
