/*
 * Runs the daily attendance screen, where the user picks an examiner and clocks in or out only
 * when near a server-given work location. onResume fetches today's record from the server and
 * starts location updates. The location listener and the fetch callback both compare the current
 * fix with the target point to update the in-range label. The fetched clock-in and clock-out
 * states decide which of the two click handlers bt_submit gets, and each clock-in or clock-out
 * response triggers another fetch so the screen is rebuilt from the server. examInfoBean,
 * targetLatlang, currentLatLng and examinerId are shared by all these paths, and no distance check
 * runs until examInfoBean has arrived.
 */
package com.fennoro.olftb.activity;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.ClockInBean;
import com.fennoro.olftb.bean.jsonbean.ClockInfoTodayBean;
import com.fennoro.olftb.bean.jsonbean.ClockOutBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.AppManager;
import com.fennoro.olftb.manager.BitmapHelp;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DeviceUtils;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.MyStatusBarUtil;
import com.fennoro.olftb.view.CircularImage;
import com.fennoro.olftb.view.ClockView;
import com.fennoro.olftb.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_attendance)
public class AttendanceActivity extends AppCompatActivity implements View.OnClickListener {

    @ViewInject(R.id.select_examiner)
    TextView select_examiner;//请选择考勤人
    @ViewInject(R.id.image_examiner)
    CircularImage image_examiner;//考勤人头像
    @ViewInject(R.id.layout_examiner)
    LinearLayout layout_examiner;//考勤人姓名和显示
    @ViewInject(R.id.back_ll_leave)
    LinearLayout back_ll_leave;//返回
    @ViewInject(R.id.tv_over)
    TextView tv_over;//已下班
    @ViewInject(R.id.tv_examinerNmae)
    TextView tv_examinerNmae;//考勤人姓名
    @ViewInject(R.id.iv_attendance)
    ImageView iv_attendance;//考勤按钮
    @ViewInject(R.id.iv_menberl)
    ImageView iv_menberl;//菜单按钮
    @ViewInject(R.id.clockView)
    ClockView clockView;
    @ViewInject(R.id.tv_clockOutTime)
    TextView tv_clockOutTime;
    @ViewInject(R.id.tv_clockInTime)
    TextView tv_clockInTime;
    @ViewInject(R.id.tv_clockOutState)
    TextView tv_clockOutState;
    @ViewInject(R.id.tv_clockInState)
    TextView tv_clockInState;
    @ViewInject(R.id.tv_removing)
    TextView tv_removing;
    @ViewInject(R.id.bt_submit)
    TextView bt_submit;

    /**
     * Set only together with examInfoBean in getClockInfoToday, so whenever examInfoBean is
     * non-null this point is too.
     */
    private LatLng targetLatlang;//目标定位点
    /**
     * Replaced on every successful location fix and stays null until the first one, which the
     * click handlers and the fetch callback each check.
     */
    private LatLng currentLatLng;//当前定位的坐标
    Context context;
    /**
     * Stays an empty string until an examiner is picked in onActivityResult or returned by the
     * server as the last examiner. It is sent with all three requests.
     */
    private String examinerId = "";//考勤人id
    private ClockInfoTodayBean.DataBean.LastExaminerBean lastExaminerBean;//上次考勤人员
    /**
     * Holds the allowed range and the target coordinates, and acts as the gate for every distance
     * check: both click handlers and the location listener do nothing with distance while it is
     * null.
     */
    private ClockInfoTodayBean.DataBean.ExamInfoBean examInfoBean;
    private ClockInfoTodayBean.DataBean.ClockInfoBean clockInfoBean;

    /**
     * Status icons are given bounds in onCreate because setCompoundDrawables draws a drawable
     * using its own bounds.
     */
    private Drawable drawableNormal;
    private Drawable drawableAbsence;
    private Drawable drawableLate;
    private Drawable drawableClockoutUpdate;

    /**
     * Built lazily by showLoadingDialog and shared by the today-info, clock-in and clock-out
     * requests.
     */
    public LoadingDialog loadingDialog;


    /**
     * 高德定位
     */
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Created on the first initLocation call and then reused on every later resume.
     */
    public AMapLocationClient mLocationClient = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with AppManager, and onDestroy removes it through finishActivity.
        AppManager.getAppManager().addActivity(this);

        MyStatusBarUtil.setNavigationBarDark(getWindow());
        MyStatusBarUtil.setColor(getWindow(), getResources().getColor(R.color.white));
        // The injection has to come before any use of the annotated views, including the listener
        // setup below.
        ViewUtils.inject(this);
        context = this;
        // With no saved token, the login screen is started and this activity is finished.
        if (TextUtils.isEmpty(SPManager.getString(this, "token", null))) {
            startActivity(new Intent(this, MessageLoginActivity.class));
            finish();
        }
        drawableNormal = getResources().getDrawable(R.drawable.ic_signin_normal);
        // Each status icon is 16dp square. The clock-out update icon below is 17dp.
        drawableNormal.setBounds(0, 0, DeviceUtils.dip2px(context, 16), DeviceUtils.dip2px(context, 16));

        drawableAbsence = getResources().getDrawable(R.drawable.ic_signin_absence);
        drawableAbsence.setBounds(0, 0, DeviceUtils.dip2px(context, 16), DeviceUtils.dip2px(context, 16));

        drawableLate = getResources().getDrawable(R.drawable.ic_signin_late);
        drawableLate.setBounds(0, 0, DeviceUtils.dip2px(context, 16), DeviceUtils.dip2px(context, 16));

        drawableClockoutUpdate = getResources().getDrawable(R.drawable.ic_clockout_update);
        drawableClockoutUpdate.setBounds(0, 0, DeviceUtils.dip2px(context, 17), DeviceUtils.dip2px(context, 17));


        // bt_submit and tv_clockOutTime get no listener here; getClockInfoToday assigns theirs
        // once the server reports the clock state.
        select_examiner.setOnClickListener(this);
        image_examiner.setOnClickListener(this);
        layout_examiner.setOnClickListener(this);
        iv_attendance.setOnClickListener(this);
        iv_menberl.setOnClickListener(this);
        back_ll_leave.setOnClickListener(this);

    }


    @Override
    protected void onDestroy() {
        AppManager.getAppManager().finishActivity(this);
        super.onDestroy();
    }

    /**
     * Called from every onResume. The option object and listener are set up only on the first
     * call, but the option is reapplied and location restarted each time, because onPause stops
     * it.
     */
    private void initLocation() {
        if (mLocationClient == null) {
            //初始化client
            mLocationClient = new AMapLocationClient(context);
        }
        // Binding the listener inside this branch attaches it once, on the same call that first
        // builds the option.
        if (mLocationOption == null) {
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mLocationClient.setLocationListener(mLocationListener);
            //设置定位模式为高精度模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位间隔
            mLocationOption.setInterval(5 * 1000);
            // 设置是否开启wifi扫描
            mLocationOption.setWifiActiveScan(true);
            // 设置是否允许模拟定位
            mLocationOption.setMockEnable(false);

        }
        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    /**
     * 定位信息变化回调
     */
    AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // Only an error code of zero is treated as a valid fix. Any other code is logged and
            // may show a toast.
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    currentLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    //考勤信息尚未获取时无法判断范围
                    if (examInfoBean == null) {
                        return;
                    }

                    // calculateLineDistance gives metres, compared with the server range. For
                    // example, a fix 120 m away with a range of 100 shows the not-in-range text,
                    // and one 80 m away shows the in-range text.
                    if (AMapUtils.calculateLineDistance(currentLatLng, targetLatlang) > examInfoBean.getRange()) {
                        tv_removing.setText("尚未进入考勤范围");
                        tv_removing.setTextColor(getResources().getColor(R.color.gray_text));
                    } else {
                        tv_removing.setText("已经进入考勤范围");
                        tv_removing.setTextColor(getResources().getColor(R.color.colorPrimary));
                    }

                } else {
                    //显示错误信息，ErrCode是错误码，errInfo是错误信息
                    Log.e("AmapError", "location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());

                    // Only these four codes produce a toast, and other codes are only logged. With
                    // a 5-second interval, a lasting failure can repeat the toast each interval.
                    switch (aMapLocation.getErrorCode()) {
                        case 13:
                            YGApplication.showToast(context, "定位失败,请检查设备是否开启WIFI模块或GPS模块", Toast.LENGTH_SHORT).show();
                            break;
                        case 12:
                            YGApplication.showToast(context, "定位失败,请检查是否开启定位权限", Toast.LENGTH_SHORT).show();
                            break;
                        case 14:
                            YGApplication.showToast(context, "定位失败,请尝试到开阔的露天场或开启WIFI模块", Toast.LENGTH_SHORT).show();
                            break;
                        case 4:
                            YGApplication.showToast(context, "定位失败,请检查设备网络是否通畅", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    };


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Stops updates while the screen is hidden, and onResume's initLocation starts them again.
        // onResume runs before any onPause, so the client exists here.
        mLocationClient.stopLocation();
    }

    /**
     * Asks the launcher to add a home-screen shortcut through the legacy install-shortcut
     * broadcast. The "duplicate" extra is false, asking for no second copy.
     */
    public void addShortCut(Context context) {
        //创建快捷方式的广播
        Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        //快捷图标名字
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "考勤打卡");
        //快捷是否允许重复
        shortcutIntent.putExtra("duplicate", false);
        //快捷图标
        Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(this, R.drawable.appicon2);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
        // The shortcut's launch intent is a MAIN/LAUNCHER intent aimed at this activity, the same
        // form as a launcher icon.
        Intent intent = new Intent(Intent.ACTION_MAIN);//桌面图标的启动模式
        intent.setClass(this, AttendanceActivity.class);//图标启动入口
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        sendBroadcast(shortcutIntent);
    }

    /**
     * 创建快捷方式
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void addShortCut() {
        // ShortcutReceiver stores 1 under this key. Once it is stored, later calls return at once,
        // so the pin request repeats until a pin has succeeded.
        int createShortcut = SPManager.getInt(context, "createShortcut", 0);
        if (createShortcut == 1) {
            return;
        }

        ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(SHORTCUT_SERVICE);
        // If the launcher cannot pin shortcuts, nothing is requested and the flag stays unset.
        if (shortcutManager.isRequestPinShortcutSupported()) {
            Intent intent = new Intent(context, AttendanceActivity.class);
            intent.setAction(Intent.ACTION_VIEW);

            Intent intent1 = new Intent(context, ShortcutReceiver.class);
            // The system fires this broadcast to ShortcutReceiver only after the pin succeeds,
            // which is how the flag gets recorded.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
            // The fixed ID "id1" makes repeated requests refer to the same shortcut.
            ShortcutInfo pinShortcutInfo = new ShortcutInfo.Builder(context, "id1")
                    .setIcon(Icon.createWithResource(context, R.drawable.ic_shortcuts_attendance))
                    .setShortLabel("考勤打卡")
                    .setIntent(intent)
                    .build();
            shortcutManager.requestPinShortcut(pinShortcutInfo, pendingIntent.getIntentSender());
        }
    }

    /**
     * Static, so the receiver can be created without an instance of the activity.
     */
    public static class ShortcutReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Records that the shortcut was pinned, which makes later addShortCut calls return
            // early.
            SPManager.saveInt(context, "createShortcut", 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts on any RESULT_OK without checking requestCode. In this file only request 1
        // (examiner selection) is started, and it returns the examinerId, icon and name extras.
        if (resultCode == RESULT_OK) {
            examinerId = data.getStringExtra("examinerId");
            BitmapHelp.getBitmapHelp().displayProductBitmap(context, image_examiner, data.getStringExtra("icon"));
            select_examiner.setVisibility(View.GONE);
            layout_examiner.setVisibility(View.VISIBLE);
            tv_examinerNmae.setText(data.getStringExtra("name"));
            // Refetches today's info with the new examinerId. If the response includes a last
            // examiner, that examiner replaces the one just picked.
            getClockInfoToday();
        }
    }

    @Override
    public void onClick(View v) {
        // All three examiner views open the same selection screen with request code 1, and its
        // result is handled in onActivityResult.
        switch (v.getId()) {
            case R.id.image_examiner:
            case R.id.layout_examiner:
            case R.id.select_examiner:
                Intent intent = new Intent(context, SelectExaminerActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.iv_attendance:
                startActivity(new Intent(this, AttendanceTableActivity.class));
                break;
            case R.id.iv_menberl:
                // The menu opens a web page, passed through the "url" extra.
                Intent web = new Intent(this, WebAdvActivity.class);
                web.putExtra("url", "http://www.sample-host.example/web/attendance.html");
                startActivity(web);
                break;
            case R.id.back_ll_leave:
                finish();
                break;

        }

    }

    /**
     * Attached to bt_submit only while the server reports clock-in state -2 (not clocked in).
     */
    private View.OnClickListener clockInOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Returns with no message while today's info is still loading.
            if (examInfoBean == null) {
                return;
            }

            if (currentLatLng == null) {
                YGApplication.showToast(context, "未正确获取到位置信息,无法签到", Toast.LENGTH_SHORT).show();
                return;
            }
            // The toast truncates the distance to whole metres. For example, 235.7 m with a range
            // of 200 is refused and shown as 235.
            float distance = AMapUtils.calculateLineDistance(currentLatLng, targetLatlang);
            if (distance > examInfoBean.getRange()) {
                YGApplication.showToast(context, "未在签到范围内,距签到地点还有" + (int) distance + "米\n如定位不准确请检查是否开启定位权限或是否开启gps", Toast.LENGTH_LONG).show();
                return;
            } else {
                tv_removing.setText("已经进入考勤范围");
                tv_removing.setTextColor(getResources().getColor(R.color.colorPrimary));
            }

            // The dialog is shown before the request, and each response path dismisses it first.
            showLoadingDialog();
            HttpClientUtil clockInClient = new HttpClientUtil(new OnGetResponseData() {
                @Override
                public void OnGetData(String data) {

                    dismissLoadingDialog();
                    // A null response is treated as a network failure, and no refresh follows.
                    if (data == null) {
                        YGApplication.showToast(context, "网络连接错误", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // A null parse result ends the callback here with no further message or
                    // refresh.
                    ClockInBean clockInBean = GsonUtils.jsonToBean(data, ClockInBean.class, AttendanceActivity.this);
                    if (clockInBean == null) {
                        return;
                    }

                    // Present data means success. State 1 gives the on-time hint, and any other
                    // value gives the late hint.
                    if (clockInBean.getData() != null) {
                        String hint;
                        if (clockInBean.getData().getClockInState() == 1) {
                            hint = "美好的一天开始了";
                        } else {
                            hint = "不过好像迟到了呢";
                        }
                        YGApplication.showToast(context, "签到成功," + hint, Toast.LENGTH_LONG).show();
                    } else {
                        YGApplication.showToast(context, "签到失败," + clockInBean.msg, Toast.LENGTH_SHORT).show();
                    }

                    // Refreshes after every parsed response, success or not, so the button, labels
                    // and listener follow the server's new state.
                    getClockInfoToday();
                }
            });
            String url = RequestUrlPaths.BASE_PATH + "forumjson/work/clockIn.html";
            Map<String, String> params = new HashMap<>();
            // The token comes from preferences, with an empty string when none is stored.
            params.put("token", SPManager.getString(context, "token", ""));
            params.put("examinerId", examinerId);

            try {
                clockInClient.postRequest(url, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Used both by bt_submit after clock-in and by tv_clockOutTime after clock-out, so a second
     * tap sends clockOut again.
     */
    private View.OnClickListener clockOutOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (examInfoBean == null) {
                return;
            }

            if (currentLatLng == null) {
                YGApplication.showToast(context, "未正确获取到位置信息,无法签到", Toast.LENGTH_SHORT).show();
                return;
            }


            float distance = AMapUtils.calculateLineDistance(currentLatLng, targetLatlang);
            // Unlike clock-in, an in-range result here leaves tv_removing unchanged.
            if (distance > examInfoBean.getRange()) {
                YGApplication.showToast(context, "未在签到范围内,距签到地点还有" + (int) distance + "米", Toast.LENGTH_LONG).show();
                return;
            }

            showLoadingDialog();
            HttpClientUtil clockOutClient = new HttpClientUtil(new OnGetResponseData() {
                @Override
                public void OnGetData(String data) {

                    dismissLoadingDialog();
                    if (data == null) {
                        YGApplication.showToast(context, "网络连接错误", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    ClockOutBean clockOutBean = GsonUtils.jsonToBean(data, ClockOutBean.class, AttendanceActivity.this);
                    if (clockOutBean == null) {
                        return;
                    }
                    // Missing data is reported as failure with the server's msg.
                    if (clockOutBean.getData() == null) {
                        YGApplication.showToast(context, "签到失败," + clockOutBean.msg, Toast.LENGTH_LONG).show();
                    } else {
                        String hint;
                        // State 1 gives the finished-work hint, and any other value gives the
                        // not-yet-time hint.
                        if (clockOutBean.getData().getClockOutState() == 1) {
                            hint = "幸苦一天终于下班啦";
                        } else {
                            hint = "不过好像下班时间还没到呢";
                        }
                        YGApplication.showToast(context, "签到成功," + hint, Toast.LENGTH_LONG).show();
                    }

                    getClockInfoToday();
                }
            });

            String url = RequestUrlPaths.BASE_PATH + "forumjson/work/clockOut.html";
            Map<String, String> params = new HashMap<>();
            params.put("token", SPManager.getString(context, "token", ""));
            params.put("examinerId", examinerId);

            try {
                clockOutClient.postRequest(url, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onResume() {
        MobclickAgent.onResume(this);
        // The fetch and location start run in parallel, so a fix may arrive before or after the
        // response. Both orders work: the listener waits for examInfoBean, and the fetch callback
        // treats a missing fix as out of range.
        getClockInfoToday();
        initLocation();
        super.onResume();
    }

    /**
     * Posts the token and examinerId, then rebuilds the examiner block, the range label, the
     * planned times, the status labels and bt_submit's listener from the response. Each part is
     * updated only when its section is present.
     */
    private void getClockInfoToday() {
        showLoadingDialog();
        HttpClientUtil clockInfoClient = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String data) {

                dismissLoadingDialog();
                if (data == null) {
                    YGApplication.showToast(context, "网络连接错误", Toast.LENGTH_SHORT).show();
                    return;
                }
                ClockInfoTodayBean clockInfoTodayBean = GsonUtils.jsonToBean(data, ClockInfoTodayBean.class);
                // Both the bean and its data must be present. Otherwise the body is parsed as a
                // BaseBean, and only result -2 shows the server message.
                if (clockInfoTodayBean != null && clockInfoTodayBean.getData() != null) {
                    //获取考勤人信息
                    if (clockInfoTodayBean.getData().getLastExaminer() != null) {
                        lastExaminerBean = clockInfoTodayBean.getData().getLastExaminer();
                        BitmapHelp.getBitmapHelp().displayProductBitmap(context, image_examiner, "http://image.sample-host.example/" + lastExaminerBean.getExaminerHead());
                        select_examiner.setVisibility(View.GONE);
                        layout_examiner.setVisibility(View.VISIBLE);
                        tv_examinerNmae.setText(lastExaminerBean.getExaminerName());
                        // The server's last examiner replaces examinerId, so later requests use
                        // it.
                        examinerId = lastExaminerBean.getExaminerId();
                    }
                    //获取考勤信息
                    if (clockInfoTodayBean.getData().getExamInfo() != null) {
                        examInfoBean = clockInfoTodayBean.getData().getExamInfo();
                        targetLatlang = new LatLng(examInfoBean.getLatitude(), examInfoBean.getLongitude());
                        // A missing fix counts as out of range until the listener reports one.
                        if (currentLatLng == null || AMapUtils.calculateLineDistance(currentLatLng, targetLatlang) > examInfoBean.getRange()) {
                            tv_removing.setText("尚未进入考勤范围");
                            tv_removing.setTextColor(getResources().getColor(R.color.gray_text));
                        } else {
                            tv_removing.setText("已经进入考勤范围");
                            tv_removing.setTextColor(getResources().getColor(R.color.colorPrimary));
                        }


                        // The button is made visible and its background reset on every refresh. A
                        // later clock-out section may hide it again.
                        bt_submit.setVisibility(View.VISIBLE);
                        bt_submit.setBackground(getResources().getDrawable(R.drawable.bg_signin));
                        // Planned start and end times are shown as hints, so actual times set as
                        // text later take their place.
                        tv_clockInTime.setHint(examInfoBean.getWorkBeginTime());
                        tv_clockOutTime.setHint(examInfoBean.getWorkEndTime());
                    }
                    //获取签到信息
                    if (clockInfoTodayBean.getData().getClockInfo() != null) {
                        clockInfoBean = clockInfoTodayBean.getData().getClockInfo();
                        //签到
                        if (clockInfoBean.getClockInState() == -2) {//未签到
                            bt_submit.setText("上班签到");
                            bt_submit.setOnClickListener(clockInOnClickListener);
                        } else {
                            tv_clockInState.setVisibility(View.VISIBLE);
                            tv_clockInTime.setText(clockInfoBean.getClockInTime());
                            // -1 is shown as missing, 0 as late and 1 as normal. Any other value
                            // leaves the label visible with its previous text.
                            switch (clockInfoBean.getClockInState()) {
                                case -1:
                                    tv_clockInState.setText("缺卡");
                                    tv_clockInState.setCompoundDrawables(drawableAbsence, null, null, null);
                                    tv_clockInState.setTextColor(getResources().getColor(R.color.titlered));
                                    break;
                                case 0:
                                    tv_clockInState.setText("迟到");
                                    tv_clockInState.setCompoundDrawables(drawableLate, null, null, null);
                                    tv_clockInState.setTextColor(getResources().getColor(R.color.attendance_unnorma));
                                    break;
                                case 1:
                                    tv_clockInState.setText("正常");
                                    tv_clockInState.setCompoundDrawables(drawableNormal, null, null, null);
                                    tv_clockInState.setTextColor(getResources().getColor(R.color.attendance_norma));
                                    break;
                            }
                            bt_submit.setOnClickListener(clockOutOnClickListener);
                            bt_submit.setText("下班签到");
                        }

                        //签退
                        if (clockInfoBean.getClockOutState() != -2) {//已签退，显示签退信息
                            tv_clockOutState.setVisibility(View.VISIBLE);
                            tv_clockOutTime.setText(clockInfoBean.getClockOutTime());
                            tv_clockOutTime.setCompoundDrawables(null, null, drawableClockoutUpdate, null);
                            tv_clockOutTime.setOnClickListener(clockOutOnClickListener);
                            // State 0 is shown as early leave and reuses the late icon.
                            switch (clockInfoBean.getClockOutState()) {
                                case -1:
                                    tv_clockOutState.setText("缺卡");
                                    tv_clockOutState.setTextColor(getResources().getColor(R.color.titlered));
                                    tv_clockOutState.setCompoundDrawables(drawableAbsence, null, null, null);
                                    break;
                                case 0:
                                    tv_clockOutState.setText("早退");
                                    tv_clockOutState.setCompoundDrawables(drawableLate, null, null, null);
                                    tv_clockOutState.setTextColor(getResources().getColor(R.color.attendance_unnorma));
                                    break;
                                case 1:
                                    tv_clockOutState.setText("正常");
                                    tv_clockOutState.setCompoundDrawables(drawableNormal, null, null, null);
                                    tv_clockOutState.setTextColor(getResources().getColor(R.color.attendance_norma));
                                    break;
                            }
                            tv_over.setVisibility(View.VISIBLE);
                            bt_submit.setVisibility(View.GONE);
                        }
                    }
                } else {
                    BaseBean baseBean = GsonUtils.jsonToBean(data, BaseBean.class);
                    if (baseBean != null) {
                        // Only result -2 shows the server message. Other failures stay silent.
                        if (baseBean.result == -2) {
                            YGApplication.showToast(context, baseBean.msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        String url = RequestUrlPaths.BASE_PATH + "forumjson/work/getClockInfoToday.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(context, "token", ""));
        // examinerId may still be empty here on the first fetch.
        params.put("examinerId", examinerId);

        try {
            clockInfoClient.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a toast asking the user to turn on GPS when the GPS provider is off.
     */
    public final void gPSIsOPen(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // GPS定位是否开启
        boolean gps = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
        // 网络定位是否开启
        boolean network = locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);

        if (!gps) {
            YGApplication.showToast(context, "为了获取更准却的位置信息，请开启gps模块", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Creates the dialog on first use. It skips show when already showing or once the activity is
     * destroyed, since a response can arrive after the user has left.
     */
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder(this).create();
        }
        if (!loadingDialog.isShowing() && !isDestroyed()) {
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        // The same destroyed check means a late response after leaving the screen does not try to
        // dismiss the dialog.
        if (loadingDialog != null && loadingDialog.isShowing() && !isDestroyed()) {
            loadingDialog.dismiss();
        }
    }

}
