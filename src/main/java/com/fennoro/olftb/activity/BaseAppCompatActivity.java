/*
 * Base for activities with a shared title bar, like `BaseActivity` but leaner. `onCreate` injects
 * views, registers with `AppManager`, finds the title, back and work-choose views by fixed ids,
 * wires back to finish, and then calls `initView` and `initData` with no exception handling. Each
 * layout used with it must contain a view with id back_ll_leave_info, because its click listener
 * is set unconditionally. It also supplies the loading dialog, toasts, back-key finishing and
 * keyboard hiding.
 */
package com.fennoro.olftb.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.fennoro.olftb.R;
import com.fennoro.olftb.manager.AppManager;
import com.fennoro.olftb.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseAppCompatActivity extends AppCompatActivity {
    public Context context;


    public TextView tv_title;
    public LinearLayout back_ll_leave_info;
    public LinearLayout ly_work_choose;

    /**
     * Package-private and created lazily on the first showLoadingDialog.
     */
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Unlike BaseActivity, injection is not wrapped in a try block, so an exception here
        // propagates out of onCreate.
        ViewUtils.inject(this);
        //在activity 中添加此activity
        AppManager.getAppManager().addActivity(this);
        context = this;
        // These lookups run after injection, because the layout is only set during injection.
        // tv_title and ly_work_choose are null when the layout lacks those ids.
        tv_title = (TextView) findViewById(R.id.title);

        back_ll_leave_info = (LinearLayout) findViewById(R.id.back_ll_leave_info);
        ly_work_choose = (LinearLayout) findViewById(R.id.ly_work_choose);
        back_ll_leave_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // initView always runs before initData, and an exception from either propagates out of
        // onCreate.
        initView();
        initData();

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
    protected void onDestroy() {
        //在activity被销毁的时候 移除此activity
        AppManager.getAppManager().finishActivity(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        /** 点击确返回按键 */
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back finishes directly after the hook. Every key returns false without calling
            // super.onKeyDown.
            onKeyDownBack();
            finish();
        }
        return false;
    }

    protected void onKeyDownBack() {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断点击事件的位置是否 在EditText 的范围
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        // True only for a focused EditText touched strictly outside its bounds. A touch on the
        // border counts as outside.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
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

    /**
     * A null token is ignored.
     */
    protected void hideSoftInput(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected void showToast(int id) {
        Toast toast = Toast.makeText(this, id, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void showToast(String tip) {
        Toast toast = Toast.makeText(this, tip, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void showLoadingDialog() {

        if (loadingDialog == null)
            loadingDialog = new LoadingDialog.Builder(this).create();
        if (!loadingDialog.isShowing() && !isDestroyed()) {
            loadingDialog.show();
        }
    }


    /**
     * Dismisses at most once, at the moment of the call. A dialog shown after this call stays
     * visible.
     */
    public void dismissLoadingDialog() {

        if (loadingDialog != null && loadingDialog.isShowing() && !isDestroyed()) {
            loadingDialog.dismiss();
        }
    }

}
