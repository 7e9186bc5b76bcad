/*
 * Lets the user choose one of four server settings: a custom address, or the stored types
 * "online", "test" or "app". The four checkboxes act as one exclusive group, and each records its
 * choice in type. A click on ly_work_choose then acts on type. The three fixed types save
 * serverType and call AppExit. The custom type first checks the entered address with a version
 * request, and saves it only when the reply parses into usable data. The saved choice is read back
 * on open to pre-check a box.
 */
package com.fennoro.olftb.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.jsonbean.GetVersion;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.AppManager;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.util.HashMap;

/**
 * 选择切换服务器地址和端口
 */
@ContentView(R.layout.activity_selectip)
public class SelectServerActivity extends BaseAppCompatActivity {
    @ViewInject(R.id.check_customize)
    private CheckBox check_customize;
    @ViewInject(R.id.check_online)
    private CheckBox check_online;
    @ViewInject(R.id.check_test)
    private CheckBox check_test;
    @ViewInject(R.id.check_app)
    CheckBox check_app;
    @ViewInject(R.id.ed_serverIp)
    private EditText ed_serverIp;

    @ViewInject(R.id.ed_port)
    private EditText ed_port;

    /**
     * -1 means nothing is chosen yet, so a click on ly_work_choose does nothing; values 1 to 4
     * match the four boxes.
     */
    int type = -1;

    @Override
    public void initData() {
        // Applies the choice in type. The fixed types save serverType and call AppExit right away.
        // The custom type is saved only after setVersionData gets a valid reply.
        ly_work_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (type) {
                    case 1:
                        // An empty address field makes the custom choice do nothing; the port may
                        // be empty.
                        if (!TextUtils.isEmpty(ed_serverIp.getText().toString())) {
                            server = ed_serverIp.getText().toString();
                            port = ed_port.getText().toString();
                            setVersionData();
                        }
                        break;
                    case 2:
                        SPManager.saveString(SelectServerActivity.this, "serverType", "online");
                        AppManager.getAppManager().AppExit(SelectServerActivity.this.context);
                        break;
                    case 3:
                        SPManager.saveString(SelectServerActivity.this, "serverType", "test");
                        AppManager.getAppManager().AppExit(SelectServerActivity.this.context);
                        break;
                    case 4:
                        SPManager.saveString(SelectServerActivity.this, "serverType", "app");
                        AppManager.getAppManager().AppExit(SelectServerActivity.this.context);
                        break;
                    default:
                        break;
                }
            }
        });
        // Checking one box unchecks the other three, so only one stays checked. Unchecking a box
        // does not change type.
        check_customize.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    type = 1;
                    check_online.setChecked(false);
                    check_test.setChecked(false);
                    check_app.setChecked(false);
                }
            }
        });
        check_online.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    type = 2;
                    check_customize.setChecked(false);
                    check_test.setChecked(false);
                    check_app.setChecked(false);
                }
            }
        });

        check_test.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    type = 3;
                    check_customize.setChecked(false);
                    check_online.setChecked(false);
                    check_app.setChecked(false);
                }

            }
        });
        check_app.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    type = 4;
                    check_customize.setChecked(false);
                    check_test.setChecked(false);
                    check_online.setChecked(false);
                }
            }
        });

        // The listeners are already registered, so restoring a saved choice also sets type and
        // clears the other boxes. With no saved value no box is checked and type stays -1.
        switch (SPManager.getString(YGApplication.getInstance(), "serverType", "")) {
            case "online":
                check_online.setChecked(true);
                break;
            case "test":
                check_test.setChecked(true);
                break;
            case "customize":
                check_customize.setChecked(true);
                type = 1;
                // Puts the saved custom address and port back in the fields so they can be applied
                // again.
                ed_serverIp.setText(SPManager.getString(YGApplication.getInstance(), "serverIp", ""));
                ed_port.setText(SPManager.getString(YGApplication.getInstance(), "port", ""));
                break;
            case "app":
                check_app.setChecked(true);
                break;

            default:
                break;
        }
    }

    @Override
    public void initView() {
        tv_title.setText("设置服务器地址");
        findViewById(R.id.image_right).setVisibility(View.GONE);
        findViewById(R.id.tv_right).setVisibility(View.VISIBLE);
    }

    String server, port;

    /**
     * Checks the address in server and port by posting type=1 to its version page. Settings are
     * written only from the response callback.
     */
    private void setVersionData() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String data) {
                GetVersion version = GsonUtils.jsonToBean(data, GetVersion.class, SelectServerActivity.this);
                // The address counts as reachable only if the reply parses to a GetVersion with
                // non-null data. Any other reply shows a toast and saves nothing.
                if (version != null && version.data != null) {
                    SPManager.saveString(SelectServerActivity.this, "serverType", "customize");
                    SPManager.saveString(SelectServerActivity.this, "serverIp", server);
                    // An empty port is not written, so "port" keeps whatever value it already had.
                    if (!TextUtils.isEmpty(port))
                        SPManager.saveString(SelectServerActivity.this, "port", port);
                    AppManager.getAppManager().AppExit(SelectServerActivity.this.context);
                } else {
                    YGApplication.showToast(context, "检查地址是否填写正确，无法访问当前地址", Toast.LENGTH_LONG).show();
                }
            }
        });
        try {
            String url;
            if (!TextUtils.isEmpty(port)) {
                url = "http://" + server + ":" + port + "/lantin/app/version.html";
            } else {
                url = server + "version.html";
            }
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("type", "1");
            httpClientUtil.postRequest(url, paramsMap);
        } catch (Exception e) {
            e.printStackTrace();
            YGApplication.showToast(context, "检查地址是否填写正确，无法访问当前地址", Toast.LENGTH_LONG).show();
        }
    }
}
