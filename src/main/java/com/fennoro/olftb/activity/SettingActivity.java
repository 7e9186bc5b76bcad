/*
 * Provides the settings screen, which opens the account, about, VIP and privacy screens and also
 * clears the cache, signs out and checks for updates. initView wires every entry to the shared
 * onClick dispatcher and restores the VIP switch and VIP section from SPManager preferences;
 * onRestart refreshes that section. Sign-out posts the saved token to the server, and only on a
 * "true" success does it end the IM session, wipe the stored credentials and return to the login
 * screen. The update check posts to the version endpoint and compares the server's dotted version
 * code with the installed versionName.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.activity.CaptureActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.bean.jsonbean.GetVersion;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.AppManager;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.FileUtils;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import priv.songxusheng.easystorer.EasyStorer;

/**
 * The view fields below are filled through the xUtils ViewInject annotations, so initView depends
 * on that injection having happened, or its first dereference fails.
 */
@ContentView(R.layout.setting)
public class SettingActivity extends BaseActivity implements OnClickListener {
    @ViewInject(R.id.tv_addressManagement)
    private TextView tv_addressManagement;
    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    @ViewInject(R.id.tv_out)
    private TextView tv_out;
    @ViewInject(R.id.tv_changePassword)
    private TextView tv_changePassword;
    @ViewInject(R.id.tv_about)
    private TextView tv_about;
    @ViewInject(R.id.tv_clear)
    private TextView tv_clear;
    @ViewInject(R.id.tv_h5)
    private TextView tv_h5;
    @ViewInject(R.id.swVipPrice)
    private Switch swVipPrice;
    @ViewInject(R.id.tv_openVIP)
    private TextView tv_openVIP;
    @ViewInject(R.id.tv_selectServer)
    private TextView tv_selectServer;
    @ViewInject(R.id.tv_versionName)
    TextView tv_versionName;
    @ViewInject(R.id.layout_update)
    LinearLayout layout_update;
    @ViewInject(R.id.lv_vip)
    private LinearLayout lv_vip;
    @ViewInject(R.id.tv_setPhonePrivacy)
    private TextView tv_setPhonePrivacy;
    private Handler mUIHandler = new Handler(Looper.getMainLooper());

    @Override
    public void initView() {
        // getVersion returns an empty string when the package lookup fails, so the label is blank
        // rather than missing.
        tv_versionName.setText(getVersion());

        // These two entries are hidden, but their click listeners are still registered below, so
        // their onClick cases run only if something makes them visible again.
        tv_selectServer.setVisibility(View.GONE);
        tv_h5.setVisibility(View.GONE);
        back_ll.setOnClickListener(this);

        swVipPrice.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The preference and the in-memory flag on the application instance are written
                // together, so code that reads either one sees the same value.
                SPManager.saveBoolean(context, "VipPrice", isChecked);
                YGApplication.instance.vipPrice = isChecked;
            }
        });
        tv_openVIP.setOnClickListener(this);
        tv_addressManagement.setOnClickListener(this);
        tv_changePassword.setOnClickListener(this);
        tv_about.setOnClickListener(this);
        tv_clear.setOnClickListener(this);
        tv_h5.setOnClickListener(this);
        tv_selectServer.setOnClickListener(this);
        tv_out.setOnClickListener(this);
        tv_setPhonePrivacy.setOnClickListener(this);
        layout_update.setOnClickListener(this);

        // The listener is already attached here, so restoring a saved true value fires it and
        // writes the same value back.
        swVipPrice.setChecked(SPManager.getBoolean(context, "VipPrice", false));
        // A missing Vip preference reads as false, which shows the "open VIP" entry and hides the
        // VIP section; onRestart repeats this check so the screen reflects a change made in
        // BecomeVipActivity.
        if (SPManager.getBoolean(context, "Vip", false) == false) {
            lv_vip.setVisibility(View.GONE);
            tv_openVIP.setVisibility(View.VISIBLE);
        } else {
            tv_openVIP.setVisibility(View.GONE);
            lv_vip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 清除缓存：删掉缓存目录里的一切（FileUtils 存待上传图片的 photo 目录也在其中）
     */
    void clearCache() {
        // listFiles returns null when the path is not a readable directory, so the loop is guarded
        // and nothing is deleted in that case.
        File[] files = getCacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                FileUtils.deleteRecursively(file);
            }
        }
        // The toast is shown whether or not each deletion succeeded.
        YGApplication.showToast(context, "缓存已清除", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (SPManager.getBoolean(context, "Vip", false) == false) {
            lv_vip.setVisibility(View.GONE);
            tv_openVIP.setVisibility(View.VISIBLE);
        } else {
            tv_openVIP.setVisibility(View.GONE);
            lv_vip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {
    }


    @Override
    public void onClick(View view) {
        // Clicks are dispatched by view id; ids with no case fall to default and do nothing.
        switch (view.getId()) {
            case R.id.tv_addressManagement:
                startActivity(new Intent(context, AddressManagerActivity.class));
                break;
            case R.id.back_ll:
                finish();
                break;
            case R.id.tv_changePassword:
                startActivity(new Intent(context, SelfInfoChangePswActivity.class));
                break;
            case R.id.tv_about:
                startActivity(new Intent(context, AboutActivity.class));
                break;
            case R.id.tv_clear:
                clearCache();
                break;
            case R.id.tv_selectServer:
                startActivity(new Intent(context, SelectServerActivity.class));
                break;
            case R.id.tv_h5:
                Intent intent = new Intent(context, CaptureActivity.class);
                // The scanner screen receives the fixed type value 1110 as its extra.
                intent.putExtra("type", 1110);
                startActivity(intent);
                break;
            case R.id.tv_out:
                logoutNetData();
                break;
            case R.id.tv_openVIP:
                startActivity(new Intent(context, BecomeVipActivity.class));
                break;
            case R.id.tv_setPhonePrivacy:
                startActivity(new Intent(context, SetPhonePrivacyActivity.class));
                break;
            case R.id.layout_update:
                getVersionData();
                break;
            default:
                break;

        }
    }

    /**
     * The loading dialog is opened before the network check, so each branch has to dismiss it: the
     * response callback does so on its first line, and the offline branch does so directly.
     */
    private void logoutNetData() {

        showLoadingDialog();
        if (NetWorkUtil.isNetWork(this)) {
            HttpClientUtil client = new HttpClientUtil(new OnGetResponseData() {
                @Override
                public void OnGetData(String data) {
                    dismissLoadingDialog();
                    // The stored usersig is removed before the response is parsed, so it is
                    // dropped even when parsing fails or the server refuses the logout.
                    EasyStorer.remove("usersig", "user");
                    DeleteItemResult deleteItemResult = GsonUtils.jsonToBean(data, DeleteItemResult.class, SettingActivity.this);
                    if (deleteItemResult == null) {
                        YGApplication.showToast(getApplicationContext(), R.string.server_connect_error, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Local sign-out runs only when data.success is the exact string "true"; a
                    // null data object ends the callback with no message.
                    if (deleteItemResult.data != null) {
                        if ("true".equals(deleteItemResult.data.success)) {
                            // The IM logout is started without waiting for its result, and local
                            // sign-out continues immediately.
                            IMLogout();
                            YGApplication.instance.personal = true;
                            logout();
                        } else {
                            YGApplication.showToast(getApplicationContext(), deleteItemResult.msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            });
            String path = RequestUrlPaths.BASE_URL_PATH + "logout.html";
            Map<String, String> paramsMap = new HashMap<String, String>();
            // The token is read from preferences and defaults to an empty string when none is
            // saved.
            paramsMap.put("token", SPManager.getString(SettingActivity.this, "token", ""));
            try {
                client.postRequest(path, paramsMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            dismissLoadingDialog();
            YGApplication.showToast(getApplicationContext(), R.string.network_not_connected, Toast.LENGTH_SHORT).show();
        }
    }


    private void IMLogout() {
        // Both callbacks are empty, so the outcome of the IM logout has no effect on this screen.
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int code, String desc) {

            }

        });
    }

    private void logout() {
        // Every activity tracked by AppManager is finished first, and then the saved account data
        // below is reset.
        AppManager.getAppManager().finishAllActivity();
        SPManager.saveString(this, "token", "");
        SPManager.saveString(this, "name", "");
        SPManager.saveString(this, "head", "");
        SPManager.saveString(this, "customerService", "");
        SPManager.saveString(this, "fourmUserId", "");
        // haveShop is reset to the string "false", unlike the other keys, which are emptied.
        SPManager.saveString(this, "haveShop", "false");
        SPManager.saveString(this, "userid", "");
        // Both VIP flags are cleared, so the next initView shows the "open VIP" entry with the
        // switch off.
        SPManager.saveBoolean(this, "Vip", false);
        SPManager.saveBoolean(this, "VipPrice", false);
        SPManager.saveString(this, "userName", "");
        SPManager.saveString(this, "password", "");
        SPManager.saveString(this, "identifier", "");
        SPManager.saveString(this, "userSig", "");
        // Resetting the expiry to 0 goes along with clearing userSig above.
        SPManager.saveLong(this, "userSig_expired", 0L);
        Intent intent1 = new Intent(this, MessageLoginActivity.class);
        // The login screen is started with exit=true, and this activity then finishes itself.
        intent1.putExtra("exit", true);
        startActivity(intent1);
        finish();

    }

    private String getVersion() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    private static int compareVersionCodes(String a, String b) {
        // The dot is escaped because split takes a regex; an empty string splits to one blank
        // part.
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            // Missing or blank parts count as 0, so "2.0" equals "2.0.0" and "" equals "0". A
            // non-numeric part throws NumberFormatException, which the caller catches.
            double x = i < pa.length && pa[i].trim().length() > 0 ? Double.parseDouble(pa[i].trim()) : 0;
            double y = i < pb.length && pb[i].trim().length() > 0 ? Double.parseDouble(pb[i].trim()) : 0;
            // The first unequal part decides the result, so "1.10" against "1.9" compares 10 with
            // 9 and returns 1.
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * Unlike logout, this sends no network check and shows no loading dialog; the request always
     * posts type=1.
     */
    private void getVersionData() {

        HttpClientUtil client = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String data) {
                GetVersion version = GsonUtils.jsonToBean(data, GetVersion.class, SettingActivity.this);
                // A failed parse or an empty data object ends the check silently, with neither the
                // dialog nor the toast.
                if (version == null || version.data == null) {
                    return;
                }
                float newVersion = 0;
                float currentVersion = 0;
                boolean newer = false;

                try {
                    // Once both parse, the dot-separated parts are compared one by one, so "2.0.1"
                    // counts as newer than "2.0.0" and "2.1" as newer than "2.0.1".
                    newVersion = Float.valueOf(version.data.version.code.replace(".", ""));
                    // currentVersion is still 0 at this point, so any positive server code sets
                    // newer to true. That result stands only if the installed version fails to
                    // parse on the next line.
                    newer = newVersion > currentVersion;
                    // With both versions parsed, this float result is replaced by the part-by-part
                    // comparison on the next line; if the server code is unparsable, newer stays
                    // false.
                    currentVersion = Float.valueOf(getVersion().replace(".", ""));
                    newer = compareVersionCodes(version.data.version.code, getVersion()) > 0;
                } catch (Exception e) {
                    // unparsable version strings keep the values read so far
                }

                // Only a strictly newer server version opens the dialog. Equal versions count as
                // up to date.
                if (newer) {
                    Intent intent = new Intent(SettingActivity.this, UpdateDialogActivity.class);
                    // The dialog receives the release notes, the download url, the rank and the
                    // version code exactly as the server sent them.
                    intent.putExtra("description", version.data.version.msg);
                    intent.putExtra("urlpath", version.data.version.url);
                    intent.putExtra("rank", version.data.version.rank);
                    intent.putExtra("code", version.data.version.code);
                    startActivity(intent);
                } else {
                    YGApplication.showToast(context, "当前已是最新版本,无需更新", Toast.LENGTH_LONG).show();

                }
            }
        });
        try {
            String path = RequestUrlPaths.BASE_URL_PATH + "version.html";
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("type", "1");
            client.postRequest(path, paramsMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
