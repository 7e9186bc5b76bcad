/*
 * Shows a work-group member's profile (avatar, phone, signature, nickname and a photo grid),
 * fetched from the server for the user and group given in the intent. initView hides the posts row
 * when type1 is "123", keeps userid and groupid only when both userid and nickname are present,
 * and attaches the grid adapter to an empty list. initData calls getData, which posts the token,
 * user id and group id and fills the views from the parsed response. The header row opens the
 * user-info screen for the id stored in preferences, and the posts row opens that screen's posts
 * for this user in this group.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.adapter.FindFriendsListItemAdapter;
import com.fennoro.olftb.bean.jsonbean.GStudioInfoJson;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_click_oneseif)
public class WorkGroupClickOneseifActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.ll_my_clicke_oneseif_back)
    private LinearLayout ll_my_clicke_oneseif_back;

    @ViewInject(R.id.rl_my_clicke_oneseif)
    private RelativeLayout rl_my_clicke_oneseif;

    @ViewInject(R.id.rl_oneseif_post)
    private RelativeLayout rl_oneseif_post;

    @ViewInject(R.id.gv_my_image)
    private GridView gv_my_image;

    @ViewInject(R.id.ci_clicke_image)
    private ImageView ci_clicke_image;

    @ViewInject(R.id.btn_message)
    private Button btn_message;

    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;

    @ViewInject(R.id.tv_signature)
    private TextView tv_signature;

    @ViewInject(R.id.tv_nickname1)
    private TextView tv_nickname1;

    @ViewInject(R.id.tv_nickname2)
    private TextView tv_nickname2;

    /**
     * Backing list for the grid adapter; getData appends the photo URLs to it.
     */
    private List<String> photos;

    private String groupid;

    private FindFriendsListItemAdapter GvAdapter;

    private String userid;

    private String type = "";

    @Override
    public void initView() {

        ll_my_clicke_oneseif_back.setOnClickListener(this);
        rl_my_clicke_oneseif.setOnClickListener(this);
        rl_oneseif_post.setOnClickListener(this);

        photos = new ArrayList<String>();
        Intent intent = getIntent();

        // The emptiness check comes first, so equals is never called on a null extra.
        if (!TextUtils.isEmpty(intent.getStringExtra("type1"))) {
            if (intent.getStringExtra("type1").equals("123")) {
                rl_oneseif_post.setVisibility(View.GONE);
            }
        }

        // Both ids are set only when userid and nickname are both non-empty; otherwise they stay
        // null when getData puts them into the request.
        if (!TextUtils.isEmpty(intent.getStringExtra("userid"))) {

            if (!TextUtils.isEmpty(intent.getStringExtra("nickname"))) {

                userid = intent.getStringExtra("userid");
                groupid = intent.getStringExtra("groupId");
                tv_nickname1.setText(intent.getStringExtra("nickname"));
                tv_nickname2.setText(intent.getStringExtra("nickname"));
            }
        }

        // Attached to the empty list so the grid exists before the response arrives.
        GvAdapter = new FindFriendsListItemAdapter(this, photos);
        gv_my_image.setAdapter(GvAdapter);

    }

    @Override
    public void initData() {
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_my_clicke_oneseif_back:
                finish();
                break;
            case R.id.rl_my_clicke_oneseif:
                Intent userinfo = new Intent(this, UserInfoActivity.class);
                // Uses the id stored under "fourmUserId" in preferences, not the userid extra,
                // together with flag 1.
                userinfo.putExtra("userid", SPManager.getString(this, "fourmUserId", ""));
                userinfo.putExtra("flag", 1);
                startActivity(userinfo);
                break;

            case R.id.rl_oneseif_post:
                Intent intent = new Intent(this, TatieziInfoActivity.class);
                intent.putExtra("groupId", groupid);
                intent.putExtra("userId", userid);
                // Passes the fixed title "我" along with this screen's group and user ids.
                intent.putExtra("title", "我");
                startActivity(intent);
                break;

            default:
                break;
        }

    }

    private void getData() {
        // With no network, no request is made and only the not-connected toast is shown.
        if (NetWorkUtil.isNetWork(WorkGroupClickOneseifActivity.this)) {

            HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {

                @Override
                public void OnGetData(String result) {
                    System.out.println("result:" + result);
                    // A null result or a failed parse leaves every view unchanged.
                    if (result != null) {
                        GStudioInfoJson parseData = GsonUtils.jsonToBean(result, GStudioInfoJson.class,
                                WorkGroupClickOneseifActivity.this);
                        if (parseData != null) {
                            // Each field is set only when it is non-empty, so the layout's own
                            // text or image stays otherwise.
                            if (!TextUtils.isEmpty(parseData.getData().getHead())) {

                                Glide.with(context).load(parseData.getData().getHead()).into(ci_clicke_image);
                            }
                            if (!TextUtils.isEmpty(parseData.getData().getPhone())) {
                                tv_phone.setText(parseData.getData().getPhone());
                            }

                            if (!TextUtils.isEmpty(parseData.getData().getIntro())) {
                                tv_signature.setText(parseData.getData().getIntro());
                            }

                            if (parseData.getData().getPics() != null) {

                                if (parseData.getData().getPics().size() != 0) {

                                    // Each picture name gets the fixed image host prepended; for
                                    // example, two names add two URLs to photos, and then a new
                                    // adapter is built over that same list.
                                    for (int i = 0; i < parseData.getData().getPics().size(); i++) {
                                        photos.add("http://images.example/" + parseData.getData().getPics().get(i));
                                    }
                                    GvAdapter = new FindFriendsListItemAdapter(WorkGroupClickOneseifActivity.this, photos);
                                    gv_my_image.setAdapter(GvAdapter);
                                }

                            }

                        }
                    }

                }
            });

            // The endpoint is built on BASE_FORUMJSON_PATH, not on the BASE_PATH that the post
            // list uses.
            String uriAPI = RequestUrlPaths.BASE_FORUMJSON_PATH + "workgroup/getusersdetails.html";
            Map<String, String> params = new HashMap<String, String>();
            params.put("token", SPManager.getString(this, "token", ""));
            System.out.println("---user" + userid + "   " + groupid);

            params.put("userId", userid);
            params.put("groupId", groupid);
            try {
                httpClientUtil.postRequest(uriAPI, params);
            } catch (Exception e) {

                e.printStackTrace();
                // A request that throws shows the same not-connected toast as the no-network
                // branch.
                YGApplication.showToast(getApplicationContext(), R.string.network_not_connected, Toast.LENGTH_SHORT).show();

            }
        } else {
            YGApplication.showToast(getApplicationContext(), R.string.network_not_connected, Toast.LENGTH_SHORT).show();
        }
    }

}
