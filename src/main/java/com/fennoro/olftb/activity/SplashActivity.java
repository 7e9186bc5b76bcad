/*
 * Shows a launch screen, requests runtime permissions, and then opens either the login screen or
 * the main screen. When a stored advert image name exists, the advert layout is shown and the next
 * screen starts on a tap or three seconds after the permission step. Without an advert, the next
 * screen starts from onResume or initData, whichever comes first. initData runs either directly
 * from getPersimmions or from the permission result, and it also registers launcher shortcuts and
 * clears the isFirst flag. The flags mainStarted and askingPermissions make startMainActivity
 * start the next screen only once, and they keep the activity open while the permission dialog is
 * pending.
 */
package com.fennoro.olftb.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.zxing.activity.CaptureActivity;
import com.fennoro.olftb.MainActivity;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.manager.SPManager;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends AppCompatActivity {
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult does not check it.
     */
    public final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 88888;
    String token;
    ImageView splash;
    String splashImage;
    /**
     * Set by the first startMainActivity call; later calls only finish the activity.
     */
    boolean mainStarted;
    /**
     * True from the permission request until its result arrives; while it is set,
     * startMainActivity leaves the activity open.
     */
    boolean askingPermissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        /**判断主界面是否存在*/
        if (YGApplication.activityTasks.get(MainActivity.class) != null)
            setTheme(R.style.Theme_Transparent_Splash);
        // An empty value means no advert, and the splash then sets no layout of its own.
        splashImage = SPManager.getString(this, "startPageAdvertPic", "");

        if(!TextUtils.isEmpty(splashImage)){
            setContentView(R.layout.activity_splash);
            splash = (ImageView) findViewById(R.id.splash);

            Glide.with(this).load("http://images.example/"+splashImage).into(splash);

            // A tap skips the three-second wait.
            splash.setOnClickListener(v -> startMainActivity());
        }

        // Called last, so below API 23, or when everything is already granted, initData runs
        // inside onCreate.
        getPersimmions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including after the permission dialog closes. The ad splash waits
        // for a tap instead.
        if (TextUtils.isEmpty(splashImage)) {
            startMainActivity();
        }
    }

    public void initData() {
        if(TextUtils.isEmpty(splashImage)) {
            startMainActivity();
        } else {
            // Without a tap the ad splash goes on after three seconds.
            splash.postDelayed(() -> {
                if (!isFinishing()) {
                    startMainActivity();
                }
            }, 3000);
        }

        // The shortcut API is called without an SDK level check; where its classes or methods are
        // absent, the linkage error is caught so startup goes on.
        try {
            setupShortcuts();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        }

        // Written whatever the permission answer was.
        SPManager.saveBoolean(this, "isFirst", false);
    }

    void startMainActivity(){
        // Second and later calls, such as a tap after the three-second timer has already fired,
        // only finish the splash.
        if (mainStarted) {
            if (!askingPermissions) {
                finish();
            }
            return;
        }
        mainStarted = true;
        token = SPManager.getString(SplashActivity.this, "token", null);
        // A missing token (null default) or an empty token sends the user to the login screen.
        boolean bNeedsJumpToLogin = TextUtils.isEmpty(token);
        //准备启动MainActivity,,,或者去登录页
        Intent sponsor = new Intent(this, bNeedsJumpToLogin ? MessageLoginActivity.class : MainActivity.class) {
            {
                // The login screen gets all extras of the intent that launched the splash; the
                // main screen gets only type 88.
                if (bNeedsJumpToLogin)
                    putExtras(SplashActivity.this.getIntent());
                else
                    putExtra("type", 88);
            }
        };
        startActivity(sponsor);
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        // The splash finishes itself once the next screen is started, but not while the
        // permission dialog is open, so that its answer still reaches initData.
        if (!askingPermissions) {
            finish();
        }
    }

    /**
     * 6.0以上获取权限
     */
    private void getPersimmions() {
        if (Build.VERSION.SDK_INT >= 23) {
            ArrayList<String> permissions = new ArrayList<String>();
            //定位精确位置，网络定位
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }
            if (checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_CONTACTS);
            }
            // Only permissions not yet granted are requested; if none remain, initData runs at
            // once.
            if (permissions.size() > 0) {
                askingPermissions = true;
                requestPermissions(permissions.toArray(new String[permissions.size()]), MY_PERMISSIONS_REQUEST_READ_CONTACTS);
            } else {
                initData();
            }
        } else {
            initData();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any answer, granted or denied, clears the flag and continues into initData.
        askingPermissions = false;
        initData();
    }

    @TargetApi(Build.VERSION_CODES.N_MR1)
    private void setupShortcuts() throws NoClassDefFoundError, NoSuchMethodError{
        ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
        List<ShortcutInfo> shortcutInfos = new ArrayList<>();

        //扫一扫快捷按钮
        Intent scanQrCodeIntent = new Intent(this, CaptureActivity.class);
        scanQrCodeIntent.setAction(Intent.ACTION_VIEW);
        ShortcutInfo scanQrCodeSortcut = new ShortcutInfo.Builder(this, "id3")
                .setShortLabel("扫一扫")
                .setLongLabel("扫一扫")
                .setIcon(Icon.createWithResource(this, R.drawable.ic_shortcuts_capture))
                .setIntent(scanQrCodeIntent)
                .build();
        shortcutInfos.add(scanQrCodeSortcut);

        //快速发圈按钮
        Intent shareIntent = new Intent(this, ShareActivity.class);
        shareIntent.setAction(Intent.ACTION_VIEW);
        ShortcutInfo shareSortcut = new ShortcutInfo.Builder(this, "id2")
                .setShortLabel("发动态")
                .setLongLabel("发动态")
                .setIcon(Icon.createWithResource(this, R.drawable.ic_shortcuts_share))
                .setIntent(shareIntent)
                .build();
        shortcutInfos.add(shareSortcut);

        //快速打卡按钮
        Intent attendanceIntent = new Intent(this, AttendanceActivity.class);
        attendanceIntent.setAction(Intent.ACTION_VIEW);
        ShortcutInfo attendanceSortcut = new ShortcutInfo.Builder(this, "id1")
                .setShortLabel("考勤")
                .setLongLabel("考勤")
                .setIcon(Icon.createWithResource(this, R.drawable.ic_shortcuts_attendance))
                .setIntent(attendanceIntent)
                .build();
        shortcutInfos.add(attendanceSortcut);

        // setDynamicShortcuts replaces the app's dynamic shortcuts with these three on each run of
        // initData.
        shortcutManager.setDynamicShortcuts(shortcutInfos);
    }
}
