/*
 * Screen for creating a notebook: a name field, a back button and a save button. Save posts the
 * token and the entered name, and the screen closes only when the server answers with result 1.
 */
package com.fennoro.olftb.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.layout_new_notes_name)
public class NewNotesNameActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.back_ll)//返回键
    private LinearLayout back_ll;
    @ViewInject(R.id.ed_notes_title)
    private EditText ed_notes_title;//笔记本名字
    @ViewInject(R.id.tv_saveNotebook)
    private TextView tv_saveNotebook;//保存

    @Override
    public void initView() {
        back_ll.setOnClickListener(this);
        tv_saveNotebook.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ll:
                onBackPressed();
                break;
            case R.id.tv_saveNotebook:
                // isEmpty does not trim, so a name made only of spaces passes this check and is
                // sent.
                if (!TextUtils.isEmpty(ed_notes_title.getText().toString())) {
                    saveNotebook();
                }else {
                    showToast("名字不能为空");
                }
                break;
        }
    }


    /**
     * A response that cannot be parsed, or any result other than 1, leaves the screen open without
     * a message; request exceptions are only printed.
     */
    private void saveNotebook() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String info) {
                // Prints the raw server response to standard output before parsing.
                System.out.println("-----"+info);
                BaseBean baseBean = GsonUtils.jsonToBean(info, BaseBean.class);
                if (baseBean!=null&&baseBean.result==1){
                    finish();
                }
            }
        });
        String path = RequestUrlPaths.BASE_FORUMJSON_PATH + "saveNotebook.html";
        Map<String,String> args = new HashMap<>();
        args.put("token",SPManager.getString(this,"token",""));
        args.put("title",ed_notes_title.getText().toString());
        try {
            httpClientUtil.postRequest(path,args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
