/*
 * Shows another user's profile. initView takes userid from the intent, and initData wires the back
 * icon and posts the token and userid to getPersonalDataByUserid. The callback copies email, age,
 * sex, location, intro, company and job into their text views. The back icon and the back key both
 * close the screen.
 */
package com.fennoro.olftb.activity.circle;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.BaseActivity;
import com.fennoro.olftb.bean.jsonbean.CirclePersonInfo;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.circle_personal_info)
public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener {


    @ViewInject(R.id.iv_back)
    private ImageView iv_back;

    @ViewInject(R.id.tv_email)
    private TextView tv_email;
    @ViewInject(R.id.tv_age)
    private TextView tv_age;
    @ViewInject(R.id.tv_sex)
    private TextView tv_sex;
    @ViewInject(R.id.tv_location)
    private TextView tv_location;
    @ViewInject(R.id.tv_info)
    private TextView tv_info;
    @ViewInject(R.id.tv_company)
    private TextView tv_company;
    @ViewInject(R.id.tv_job)
    private TextView tv_job;
    /**
     * The empty default is replaced in initView by getStringExtra, which gives null when no
     * "userid" extra was passed.
     */
    private String userid = "";

    @Override
    public void initView() {

        userid = getIntent().getStringExtra("userid");
    }

    @Override
    public void initData() {

        iv_back.setOnClickListener(this);
        getInfo();

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;

        }
    }

    private void getInfo() {

        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                CirclePersonInfo info = GsonUtils.jsonToBean(json,CirclePersonInfo.class,PersonalInfoActivity.this);
                if (info != null && info.data != null) {
                    tv_email.setText(info.data.email);
                    // Appending "" turns age into a String; if age is numeric, passing it directly
                    // would select setText(int) and treat it as a resource id.
                    tv_age.setText(info.data.age+"");
                    tv_sex.setText(info.data.sex);
                    tv_location.setText(info.data.location);
                    tv_info.setText(info.data.intro);
                    tv_company.setText(info.data.company);
                    tv_job.setText(info.data.job);
                }
            }
        });

        String path = RequestUrlPaths.BASE_FORUMJSON_PATH + "getPersonalDataByUserid.html";
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("userid", userid);
        try {
            // Request errors are only logged, and the text views keep their layout defaults.
            httpClientUtil.postRequest(path, params);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onKeyDownBack() {
        // Finishes the activity before handing the back key on to the base class handler.
        finish();
        super.onKeyDownBack();
    }
}
