/*
 * Lets the user write a comment on a leave request, work report or reimbursement and posts it to
 * the server. initView reads from the launching intent which record is being commented on. The
 * send button checks that the text is not empty, and submitComment picks the endpoint and the id
 * parameter from whichever id is present. On a result code of 1 it raises the application-wide
 * leaverefresh flag, returns RESULT_OK to the caller and closes.
 */
package com.fennoro.olftb.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.emojiview.EmojiEdiText;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_comment_layout)
public class LeavaInfoComment extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.edit_comment)
    private EmojiEdiText edit_comment;
    @ViewInject(R.id.bt_send)
    private TextView bt_send;
    private String leaveId = "";
    @ViewInject(R.id.work_clance)
    private TextView work_clance;
    private String reportId = "";
    private String reimburseId = "";

    @Override
    public void initView() {
        bt_send.setOnClickListener(this);
        work_clance.setOnClickListener(this);
        // Each extra replaces the "" default and is null when the caller did not supply it; every
        // later check uses TextUtils.isEmpty, which treats null and "" alike.
        leaveId = getIntent().getStringExtra("leaveId");
        reportId = getIntent().getStringExtra("reportId");
        reimburseId = getIntent().getStringExtra("reimburseId");

    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.work_clance:
                finish();
                break;
            case R.id.bt_send:
                // The text is converted with parseToAliases both here and when building the
                // request, so the emptiness check matches what is actually sent.
                if (!TextUtils.isEmpty(edit_comment.parseToAliases())) {
                    submitComment();
                } else {
                    YGApplication.showToast(context, "说点什么把", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    private void submitComment() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {

            @Override
            public void OnGetData(String result) {
                BaseBean baseBean = GsonUtils.jsonToBean(result, BaseBean.class);
                if (baseBean != null) {
                    if (baseBean.result == 1) {
                        // The flag lives on the application instance, so it outlives this activity
                        // and other screens can read it after this one finishes.
                        YGApplication.instance.leaverefresh = true;
                        showToast("发送成功");
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        showToast("发送失败");
                    }
                }
            }
        });
        String url = "";
        Map<String, String> map = new HashMap<>();
        // Ids are tested in a fixed order: report first, then leave, then reimbursement. If a
        // caller passes more than one id, only the first non-empty one is used. The reimbursement
        // endpoint takes its id under the key "id" rather than a record-specific name.
        if (!TextUtils.isEmpty(reportId)) {
            url = RequestUrlPaths.BASE_PATH + "forumjson/work/addReportComment.html";
            map.put("reportId", reportId);
        } else if (!TextUtils.isEmpty(leaveId)) {
            url = RequestUrlPaths.BASE_FORUMJSON_PATH + "work/addLeaveComment.html";
            map.put("leaveId", leaveId);
        } else if (!TextUtils.isEmpty(reimburseId)) {
            url = RequestUrlPaths.BASE_PATH + "app/reimburse/saveComment.html";
            map.put("id", reimburseId);
        }
        map.put("token", SPManager.getString(LeavaInfoComment.this, "token", ""));
        map.put("content", edit_comment.parseToAliases());
        try {
            httpClientUtil.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
