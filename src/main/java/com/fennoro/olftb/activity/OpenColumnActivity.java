/*
 * Collects a column name and description and posts them to the server to open a column for the
 * user. onClick validates the form and calls getCode, which shows the load_content overlay, checks
 * the network, and sends the stored token with both fields. The response handler hides the
 * overlay; on result 1 it stores isOpenColumn as "1" through SPManager and finishes, while other
 * results keep the form open with an error toast.
 */
package com.fennoro.olftb.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description: 开通专栏Activity
 */
@ContentView(R.layout.activity_open_column)
public class OpenColumnActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.back_ll_open)
    private LinearLayout back_ll_open;
    @ViewInject(R.id.zhuanlan_columnName)
    private EditText columnName;
    @ViewInject(R.id.zhuanglan_columnContent)
    private EditText columnContent;
    @ViewInject(R.id.open_column)
    private Button open_column;
    /**
     * Overlay shown while the request runs; each branch of getCode's response handler and its
     * offline branch hide it again.
     */
    @ViewInject(R.id.load_content)
    private FrameLayout load_content;

    @Override
    public void initView() {
        back_ll_open.setOnClickListener(this);
        open_column.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ll_open:
                finish();
                break;
            case R.id.open_column:
                // Both fields must be non-empty and the description at most 60 characters: 60
                // passes, 61 shows the toast. Whitespace-only text counts as non-empty, and the
                // name has no length limit.
                if (TextUtils.isEmpty(columnName.getText().toString()) || TextUtils.isEmpty(columnContent.getText().toString()) || columnContent.length() > 60) {
                    showToast("请完善信息");
                } else {
                    getCode();
                }
                break;
        }
    }

    private void getCode() {
        load_content.setVisibility(View.VISIBLE);
        // Offline, no request is sent; the overlay is hidden straight away and a toast reports the
        // missing connection.
        if (NetWorkUtil.isNetWork(this)) {
            HttpClientUtil clientUtil = new HttpClientUtil(new OnGetResponseData() {
                @Override
                public void OnGetData(String data) {
                    JSONObject obj;
                    try {
                        obj = new JSONObject(data);
                        // getInt throws JSONException when result is missing or not a number,
                        // which takes the catch branch below.
                        int result = obj.getInt("result");
                        if (result == 1) {
                            load_content.setVisibility(View.GONE);
                            // The flag is saved as the string "1" before the screen finishes.
                            SPManager.saveString(OpenColumnActivity.this, "isOpenColumn", "1");
                            showToast("开通成功");
                            finish();
                        } else {
                            load_content.setVisibility(View.GONE);
                            showToast("服务器异常");
                        }
                    } catch (JSONException e) {
                        load_content.setVisibility(View.GONE);
                        e.printStackTrace();
                        // An unparseable response closes the screen, unlike a result other than 1,
                        // which keeps the entered text for another try.
                        finish();
                    }
                }
            });
            final String LOGIN_PATH = RequestUrlPaths.BASE_FORUMJSON_PATH + "openColumn.html";
            Map<String, String> map = new HashMap<>();
            // Both column fields are sent exactly as typed, without trimming.
            map.put("token", SPManager.getString(this, "token", ""));
            map.put("columnName", columnName.getText().toString());
            map.put("columnContent", columnContent.getText().toString());
            try {
                clientUtil.postRequest(LOGIN_PATH, map);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            load_content.setVisibility(View.GONE);
            YGApplication.showToast(getApplicationContext(),
                    R.string.network_not_connected, Toast.LENGTH_SHORT).show();
        }
    }
}
