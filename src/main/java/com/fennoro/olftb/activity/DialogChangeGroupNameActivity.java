/*
 * A dialog-style screen that asks for a group name and then renames an existing work group,
 * creates a new one, or creates one with preselected members, chosen by the "flag" intent extra.
 * initView reads the intent extras and sets the heading, initData wires the cancel and confirm
 * buttons, and onClick checks the name before dispatching to one of three request methods. Each
 * request method builds an HttpClientUtil with a callback that parses the reply into
 * DeleteCircleMyGroup and treats data.success equal to "true" as success. Only the rename passes a
 * result back to the calling screen.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.jsonbean.DeleteCircleMyGroup;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Description : 修改工作组名称
 * 
 */
@ContentView(R.layout.dialog_circle_group)
public class DialogChangeGroupNameActivity extends BaseActivity implements
        View.OnClickListener {
    @ViewInject(R.id.et_name)
    private EditText et_name;
    @ViewInject(R.id.ll_cancle)
    private LinearLayout ll_cancle;
    @ViewInject(R.id.ll_share)
    private LinearLayout ll_share;
    @ViewInject(R.id.tv_dialog_name)
    private TextView tv_dialog_name;
    // 0 修改名称，1 新建工作组，2 带成员新建工作组
    private int flag = 0;
    /**
     * Read from the "state" extra and sent unchanged as the rename request's "state" field; it
     * defaults to 0 when the extra is absent.
     */
    private int state = 0;
    /**
     * Member ids from the "ids" extra, sent as userIds only when flag is 2; it stays null if the
     * extra is missing.
     */
    private String ids;
    @Override
    public void initView() {
        // The "name" extra fills the field first, so a usable "title" extra checked below
        // overwrites it.
        et_name.setText(getIntent().getStringExtra("name"));
        flag = getIntent().getIntExtra("flag", 0);
        state = getIntent().getIntExtra("state", 0);
        ids = getIntent().getStringExtra("ids");
        // A title replaces the name only when it has non-whitespace content; for example "  "
        // trims to length 0 and the name extra stays.
        if(getIntent().getStringExtra("title")!=null&&getIntent().getStringExtra("title").trim().length()!=0){
            et_name.setText(getIntent().getStringExtra("title"));
        }
        // Flags 0 and 2 both get the rename heading; only flag 1 shows the create heading.
        if (flag == 1) {
            tv_dialog_name.setText("新建工作组");
        } else {
            tv_dialog_name.setText("新工作组名");
        }
    }

    @Override
    public void initData() {
        ll_cancle.setOnClickListener(this);
        ll_share.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_share:
            // A name that is empty after trimming shows a toast and returns, so no request is
            // sent.
            if (et_name.getText() == null
                    || et_name.getText().toString().trim().length() == 0) {
                YGApplication.showToast(DialogChangeGroupNameActivity.this,
                        "请填写组名", Toast.LENGTH_SHORT).show();
                return;
            }
            // A flag outside 0 to 2 matches no branch, so the confirm button does nothing and the
            // dialog stays open.
            if (flag == 0) {
                change();
            } else if(flag == 1){
                newGroup();
            }else if(flag == 2){
                add(ids);
            }
            break;
        case R.id.ll_cancle:
            finish();
            break;
        }
    }

    private void change() {
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {

            @Override
            public void OnGetData(String info) {
                DeleteCircleMyGroup dcmg = GsonUtils.jsonToBean(info,
                        DeleteCircleMyGroup.class, DialogChangeGroupNameActivity.this);
                // A null parse result or a missing data object means the reply could not be read,
                // which is reported as a server error.
                if(dcmg != null && dcmg.data != null){
                    if("true".equals(dcmg.data.success)){
                        YGApplication.showToast(DialogChangeGroupNameActivity.this,
                                "修改成功", Toast.LENGTH_SHORT).show();
                        // The trimmed name is returned under "title" with result code 0, so the
                        // caller can show the new name without reloading.
                        Intent intent = new Intent();
                        intent.putExtra("title", et_name.getText().toString().trim());
                        setResult(0,intent);
                        finish();
                    }else{
                        YGApplication.showToast(DialogChangeGroupNameActivity.this,
                                "修改失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    YGApplication.showToast(DialogChangeGroupNameActivity.this,
                            "服务器异常", Toast.LENGTH_SHORT).show();
                }
            }
        });

        try {
            // The rename posts the stored token, the "groupId" extra as id, the trimmed name and
            // state to workgroup/update.html.
            String url = RequestUrlPaths.BASE_FORUMJSON_PATH
                        + "workgroup/update.html";
            Map<String, String> param = new HashMap<String, String>();
            // The token comes from stored preferences with a null default, so a missing token is
            // sent as null.
            param.put("token",
                    SPManager.getString(DialogChangeGroupNameActivity.this, "token",
                            null));
            param.put("id", getIntent().getStringExtra("groupId"));
            param.put("name", et_name.getText().toString().trim());
            param.put("state", state+"");
            util.postRequest(url, param);
        } catch (Exception e) {
            // Any exception while building or posting the request is only printed, so the user
            // sees no message and the dialog stays open.
            e.printStackTrace();
        }

    }
    private void newGroup() {
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {

            @Override
            public void OnGetData(String info) {
                DeleteCircleMyGroup dcmg = GsonUtils.jsonToBean(info,
                        DeleteCircleMyGroup.class, DialogChangeGroupNameActivity.this);
                if(dcmg != null && dcmg.data != null){
                    if("true".equals(dcmg.data.success)){
                        YGApplication.showToast(DialogChangeGroupNameActivity.this,
                                "新建成功", Toast.LENGTH_SHORT).show();
                        // A successful creation closes the dialog without setting a result.
                        finish();
                    }else{
                        YGApplication.showToast(DialogChangeGroupNameActivity.this,
                                "新建失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    YGApplication.showToast(DialogChangeGroupNameActivity.this,
                            "服务器异常", Toast.LENGTH_SHORT).show();
                }
            }
        });

        try {
            // Same endpoint as add(), but this request sends only token and name, with no userIds.
            String url = RequestUrlPaths.BASE_FORUMJSON_PATH
                        + "workgroup/add.html";
            Map<String, String> param = new HashMap<String, String>();
            param.put("token",
                    SPManager.getString(DialogChangeGroupNameActivity.this, "token",
                            null));
            param.put("name", et_name.getText().toString().trim());
            util.postRequest(url, param);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    private void add(String ids) {
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {

            @Override
            public void OnGetData(String info) {
                DeleteCircleMyGroup dcmg = GsonUtils.jsonToBean(info,
                        DeleteCircleMyGroup.class, DialogChangeGroupNameActivity.this);
                if(dcmg != null && dcmg.data != null){
                    // Unlike the other two callbacks, a readable reply whose success is not "true"
                    // shows no message and leaves the dialog open.
                    if("true".equals(dcmg.data.success)){
                        YGApplication.showToast(DialogChangeGroupNameActivity.this,
                                "添加成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }else{
                    YGApplication.showToast(DialogChangeGroupNameActivity.this,
                            "服务器异常", Toast.LENGTH_SHORT).show();
                }
            }
        });
        try {
            String url = RequestUrlPaths.BASE_FORUMJSON_PATH
                        + "workgroup/add.html";
            Map<String, String> param = new HashMap<String, String>();
            param.put("token",
                    SPManager.getString(DialogChangeGroupNameActivity.this, "token",
                            null));
            // The ids string is sent exactly as received from the intent, without any parsing or
            // checks.
            param.put("userIds", ids);
            param.put("name", et_name.getText().toString().trim());
            util.postRequest(url, param);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
