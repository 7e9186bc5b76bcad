/*
 * Base for the app's activities. `onCreate` styles the window, injects the annotated layout and
 * views, registers the activity with `AppManager`, sets `context`, and then runs `initView`
 * followed by `initData`. It also supplies a lazily built loading dialog, centered toasts, confirm
 * popups, back-key finishing and hiding of the keyboard when a tap lands outside a focused
 * `EditText`. Permission requests go through one pending request at a time. The status-bar height
 * is cached in a static field.
 */
package com.fennoro.olftb.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.fennoro.olftb.R;
import com.fennoro.olftb.manager.AppManager;
import com.fennoro.olftb.utils.EasyPermission;
import com.fennoro.olftb.utils.MyStatusBarUtil;
import com.fennoro.olftb.view.LoadingDialog;
import com.fennoro.olftb.view.xpopup.XPopup;
import com.fennoro.olftb.view.xpopup.interfaces.OnCancelListener;
import com.fennoro.olftb.view.xpopup.interfaces.OnConfirmListener;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;

public abstract class BaseActivity extends AppCompatActivity {
    public Context context;
    public LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("prince", "class name:" + this.getClass().getName());
        // This runs before ViewUtils.inject, which sets the content view from @ContentView,
        // because a window feature must be requested before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyStatusBarUtil.setNavigationBarDark(getWindow());
        MyStatusBarUtil.setColor(getWindow(), getResources().getColor(R.color.white));
        // MessageLoginActivity is the only activity excluded here, so its keyboard state follows
        // the window default.
        if (!(this instanceof MessageLoginActivity))
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // If injection fails, the activity finishes before it is registered with AppManager and
        // before either init method runs.
        try {
            ViewUtils.inject(this);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }
        //在activity 中添加此activity
        AppManager.getAppManager().addActivity(this);
        // Assigned before initView, so subclasses can use context in both init methods.
        context = this;

        // Exceptions from either step are printed and the activity is finished. A failing initView
        // also skips initData.
        try {
            initView();
            initData();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }

    }

    /**
     * 初始化界面
     */
    public abstract void initView();

    /**
     * 加载数据
     */
    public abstract void initData();

    @Override
    protected void onResume() {
        super.onResume();
        try {
            MobclickAgent.onResume(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    /**
     * The tips argument becomes the popup title and message becomes its body.
     */
    public void showDialog(String message, String tips, OnConfirmListener onConfirmListener) {
        XPopup.get(this)
                .asConfirm(tips, message, onConfirmListener)
                .show();
    }

    public void showDialog(String message, OnConfirmListener onConfirmListener) {
        showDialog(message, "提示", onConfirmListener);
    }


    @Override
    protected void onDestroy() {
        //在activity被销毁的时候 移除此activity
        AppManager.getAppManager().finishActivity(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        /** 点击确返回按键 */
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key runs the hook and then finishes directly. This method returns false for
            // every key and never calls super.onKeyDown.
            onKeyDownBack();
            finish();
        }
        return false;
    }

    /**
     * An empty hook that subclasses override to act just before the back key finishes them.
     */
    protected void onKeyDownBack() {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, and every event is still passed on to super afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public boolean hasPermision(String permission) {
        return ContextCompat.checkSelfPermission(this, permission)
                == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Only one request is tracked. A second call before the first result replaces this listener,
     * so the earlier listener is never called.
     */
    private EasyPermission.PermissionResultListener permissionResultListener = null;
    private String requestedPermission = null;//正在申请的权限;
    // A permission request code must fit in the lower 16 bits (FragmentActivity refuses others).
    private static final int REQUEST_PERMISSION = 0xFFFF;

    public void requestPermission(final String permission, final EasyPermission.PermissionResultListener resultListener) {
        permissionResultListener = resultListener;
        requestedPermission = permission;
        // Both of the first two branches request the permission. Only a permission that needs no
        // rationale and is already granted reports success at once and clears the pending state.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_PERMISSION);
        } else if (!hasPermision(permission)) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_PERMISSION);
        } else {
            permissionResultListener.onPermissionGranted();
            permissionResultListener = null;
            requestedPermission = null;
        }
    }

    /**
     * A result arriving with the permission request code decides from hasPermision on the stored
     * permission, not from resultCode.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_PERMISSION:
                if (permissionResultListener != null) {
                    if (hasPermision(requestedPermission)) {
                        permissionResultListener.onPermissionGranted();
                    } else {
                        permissionResultListener.onPermissionDenied();
                    }
                    permissionResultListener = null;
                    requestedPermission = null;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PERMISSION:
                if (permissionResultListener != null) {
                    // An empty grantResults array is reported as a denial.
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        permissionResultListener.onPermissionGranted();
                    } else {
                        permissionResultListener.onPermissionDenied();
                    }
                    permissionResultListener = null;
                    requestedPermission = null;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 判断点击事件的位置是否 在EditText 的范围
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns true only when the focused view is an EditText and the touch lies outside its
        // bounds.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            // The comparisons are strict, so a touch on the border counts as outside. Example: a
            // box at (40,100) of size 200x50 is inside only for x between 40 and 240 and y between
            // 100 and 150, so a tap at x=40 hides the keyboard.
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    public void hideSoftInput(IBinder token) {
        if (token != null) {
            // A null token, such as when no view has focus, is ignored.
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void openSoftInput(View view) {
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        im.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    protected void showToast(int id) {
        // Toasts from both overloads are centered on screen.
        Toast toast = Toast.makeText(this, id, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void showToast(String tip) {
        Toast toast = Toast.makeText(this, tip, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void showAlertDialog(String message, String title, OnConfirmListener onConfirmListener) {
        XPopup.get(this)
                .asConfirm(title, message, onConfirmListener)
                .show();
    }

    public void showAlertDialog(String message, String title, OnConfirmListener onConfirmListener, OnCancelListener onCancelListener) {
        XPopup.get(this)
                .asConfirm(title, message, onConfirmListener, onCancelListener)
                .show();
    }

    public void showLoadingDialog() {
        Log.e("showLoadingDialog", this.getClass().getSimpleName());
        // Built once per activity on first use and then reused.
        if (loadingDialog == null)
            loadingDialog = new LoadingDialog.Builder(this).create();
        // A second show while the dialog is visible, or any show after destruction, is skipped.
        if (!loadingDialog.isShowing() && !isDestroyed()) {
            loadingDialog.show();
        }
    }

    /**
     * Static, so one Handler is shared by every activity's delayed dismissals.
     */
    static Handler handler = new Handler();

    public void dismissLoadingDialog() {
        // Three checks are posted, at 0, 500 and 1000 ms, and each dismisses the dialog if it is
        // still showing. A dialog shown within a second after this call is therefore closed too.
        for (int i = 0; i < 3; i++) {
            handler.postDelayed(() -> {
                if (loadingDialog != null && loadingDialog.isShowing() && !isDestroyed()) {
                    loadingDialog.dismiss();
                }
            }, 500 * i);
        }

    }

    /**
     * -1 means not yet computed. Once set, the value is shared by all activities for the life of
     * the process.
     */
    protected volatile static Integer iStatusBarHeight = -1;

    public static int getStatusBarHeight(Context context) {
        if (iStatusBarHeight == -1) {
            //反射的方式获取状态栏高度
            //默认状态栏高度用24dp
            iStatusBarHeight = (int) (context.getResources().getDisplayMetrics().density * 24 + 0.5f);
            try {
                // The height is read through reflection on an internal dimen resource id. If any
                // step throws, the 24dp fallback stays.
                Class<?> forName = Class.forName("com.android.internal.R$dimen");
                Object object = forName.newInstance();
                Field status_bar_height = forName.getField("status_bar_height");
                String temp = status_bar_height.get(object).toString();
                iStatusBarHeight = context.getResources().getDimensionPixelSize(Integer.parseInt(temp));
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return iStatusBarHeight;
    }
}
