/*
 * Shows the about screen: the back row closes it, the rl1 row opens AboutPlatformActivity, and the
 * app_number text shows the installed version name read from PackageManager. The views are
 * injected by xUtils from the about_ layout, and initView wires the listeners and fills in the
 * version text.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;

/**
 * 关于界面
 */
@ContentView(R.layout.about_)
public class AboutActivity extends BaseActivity implements View.OnClickListener {


    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    @ViewInject(R.id.rl1)
    private RelativeLayout rl1;
    @ViewInject(R.id.app_number)
    private TextView app_number;

    @Override
    public void initView() {
        back_ll.setOnClickListener(this);
        rl1.setOnClickListener(this);
        app_number.setText("版本号" + getVersion());
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ll:
                finish();
                break;
            case R.id.rl1:
                startActivity(new Intent(this, AboutPlatformActivity.class));
                break;
        }
    }

    /**
     * Looks up this app's own package with flags 0, which is enough to read versionName. If the
     * lookup throws NameNotFoundException, the stack trace is printed and the fixed text 版本号未知 is
     * returned instead.
     */
    private String getVersion() {
        //获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        //getPackageName()是你当前类的包名，0代表是获取版本信息
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            return packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "版本号未知";


    }
}
