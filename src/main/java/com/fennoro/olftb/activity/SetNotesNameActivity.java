/*
 * Screen for renaming or deleting one notebook, whose id and current name come from the launching
 * Intent extras "id" and "name". Renaming posts the token, the id and the edited title. On result
 * 1 it returns the new name under "name" with result code 7777 and closes. Deleting posts the
 * token and the id and closes on result 1. Both requests show a failure toast on any other result.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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

@ContentView(R.layout.layout_new_notes_name_set)
public class SetNotesNameActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.tv_wancheng)
    private TextView tv_wancheng ;
    @ViewInject(R.id.ed_notes_name)
    private EditText ed_notes_name ;
    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll ;
    @ViewInject(R.id.delect_note)
    private Button delect_note ;
/**
 * Taken from the "id" extra in initView and sent as bookId by both requests.
 */
private String id;//笔记本id
    @Override
    public void initView() {
        back_ll.setOnClickListener(this);
        tv_wancheng.setOnClickListener(this);
        delect_note.setOnClickListener(this);
        id=getIntent().getStringExtra("id");
        // A missing or empty name is shown as a single space.
        ed_notes_name.setText(!TextUtils.isEmpty(getIntent().getStringExtra("name"))?getIntent().getStringExtra("name"):" ");

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_ll:onBackPressed();
                break;
            case R.id.tv_wancheng:updateNoteBook();
                break;
            case R.id.delect_note:deleteNoteBook();
                break;
        }
    }
    //删除笔记本
    private void deleteNoteBook() {
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String data) {
                System.out.println("-----getNotebookList " + data);
                BaseBean baseBean = GsonUtils.jsonToBean(data, BaseBean.class);
                if (baseBean != null) {
                    // On result 1 the screen closes and a toast is shown. A response that parses
                    // to null shows nothing.
                    if( baseBean.result==1){
                        finish();
                        showToast("删除成功");

                    }else {
                        showToast("删除失败");
                    }
                }
            }
        });

        String url = RequestUrlPaths.BASE_FORUMJSON_PATH +"deleteNoteBook.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(this, "token",""));
        params.put("bookId", id);
        // A failure to send is only printed and the screen stays open.
        try {
            util.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //重命名
    private void updateNoteBook() {
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String data) {
                System.out.println("-----getNotebookList " + data);
                BaseBean baseBean = GsonUtils.jsonToBean(data, BaseBean.class);
                if (baseBean != null) {
                    if( baseBean.result==1){
                        Intent intent = new Intent();
                        intent.putExtra("name",ed_notes_name.getText().toString());//返回修改后的笔记本名称
                        // The caller receives 7777 as the result code rather than RESULT_OK and
                        // reads the new name from "name".
                        setResult(7777, intent);
                        finish();
                        showToast("修改成功");
                    }else {
                        showToast("修改失败");
                    }



                }
            }
        });

        String url = RequestUrlPaths.BASE_FORUMJSON_PATH +"updateNoteBook.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(this, "token",""));
        params.put("bookId", id);
        // The title is sent exactly as typed, without trimming.
        params.put("title",ed_notes_name.getText().toString());
        try {
            util.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
