/*
 * Offers enterprise and personal certification for a group and labels whichever one the server
 * reports as chosen. `initView` reads `groupId` from the intent before `initData` posts it with
 * the token. The response callback sets `authenticationType` and the label text. `onClick` reads
 * that type to refuse switching to the other kind; otherwise it opens the certification screen
 * with the group name, the id and the chosen kind.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.GetAuthenticationStateBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_attestation)
public class AttestationActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tv_public_attestation)
    TextView tvPublicAttestation;
    @ViewInject(R.id.tv_private_attestation)
    TextView tvPrivateAttestation;

    String groupId;
    /**
     * Stays 0 until a response sets it, so clicks made before the response arrives are never
     * refused.
     */
    int authenticationType; //已认证类型（0 未认证，1 企业认证，2 个人认证）

    @Override
    public void initView() {
        tvPublicAttestation.setOnClickListener(this);
        tvPrivateAttestation.setOnClickListener(this);
        groupId = getIntent().getStringExtra("groupId");
    }

    @Override
    public void initData() {
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(response -> {
            dismissLoadingDialog();
            GetAuthenticationStateBean getAuthenticationStateBean = GsonUtils.jsonToBean(response, GetAuthenticationStateBean.class);
            if (getAuthenticationStateBean != null) {
                int authenticationState = 0; // 认证状态（-1 认证失败，0 未认证，1 审核中，2 认证成功）
                // Personal state is checked first, so a nonzero personal state wins over any
                // company state. For example, personState 1 and companyState 2 give type 2, and
                // the private label shows "审核中".
                if (getAuthenticationStateBean.getData().getPersonState() != 0) {
                    authenticationType = 2;
                    authenticationState = getAuthenticationStateBean.getData().getPersonState();
                } else if (getAuthenticationStateBean.getData().getCompanyState() != 0) {
                    authenticationType = 1;
                    authenticationState = getAuthenticationStateBean.getData().getCompanyState();
                }
                TextView textView = null;
                if (authenticationType == 1) {
                    textView = tvPublicAttestation;
                } else if (authenticationType == 2) {
                    textView = tvPrivateAttestation;
                }
                // When both states are 0, neither label is changed and the type stays 0.
                if (textView == null)
                    return;
                switch (authenticationState) {
                    case -1: //-1 认证失败
                        textView.setText("认证失败");
                        break;
                    case 0:
                        textView.setText("去认证");
                        break;
                    case 1:
                        textView.setText("审核中");
                        break;
                    case 2:
                        textView.setText("认证成功");
                        break;
                    // Any state outside -1 to 2 is shown the same way as 0.
                    default:
                        textView.setText("去认证");
                        break;
                }
            }
        });
        String downUrl = RequestUrlPaths.BASE_PATH + "forumjson/getAuthenticationState.html";
        Map<String, String> params = new HashMap<>(2);
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("groupId", groupId);
        try {
            httpClientUtil.postRequest(downUrl, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two labels are registered with this listener, so type always ends as 0 or 1
        // here.
        int type = -1;
        // 0、企业认证 1、个人认证
        Intent intent = new Intent(this, InterestCircleAuthenticationActivity.class);
        switch (v.getId()) {
            case R.id.tv_public_attestation:
                type = 0;
                break;
            case R.id.tv_private_attestation:
                type = 1;
                break;
        }
        // The type sent on uses 0 for enterprise and 1 for personal, while authenticationType uses
        // 1 and 2. Example: personal is recorded (2) and the enterprise label is tapped (0), so
        // the toast shows and nothing opens.
        if (type == 0 && authenticationType == 2) {
            showToast("您已选择个人认证，不可修改认证类型");
            return;
        } else if (type == 1 && authenticationType == 1) {
            showToast("您已选择企业认证，不可修改认证类型");
            return;
        }
        // The group name is passed through from this activity's own intent without being read
        // here.
        intent.putExtra("groupName", getIntent().getStringExtra("groupName"));
        intent.putExtra("groupId", groupId);
        intent.putExtra("type", type);
        startActivity(intent);
    }
}
