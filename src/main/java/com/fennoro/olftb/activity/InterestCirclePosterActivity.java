/*
 * Shows a QR-code poster for a mini-program page and lets the user save it as an image or share
 * it. The "groupId" extra picks the mode. Without it, the code uses the "scene" extra and the
 * share button only saves the image. With it, the group title is shown, and sharing sends a bitmap
 * of llCode with a page path for that group to a WeChat friend. initView sets up the mode and
 * buttons, and initData then reads the stored token and requests the QR image that fills ivCode.
 */
package com.fennoro.olftb.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.ShareBean;
import com.fennoro.olftb.bean.jsonbean.GetPosterQrCodeBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.ImageUtils;
import com.fennoro.olftb.utils.MyStatusBarUtil;
import com.fennoro.olftb.wxapi.wxshare.WXShareUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_interestcircle_poster)
public class InterestCirclePosterActivity extends BaseActivity {
    @ViewInject(R.id.bt_share)
    Button bt_share;
    @ViewInject(R.id.bt_download)
    Button bt_download;
    @ViewInject(R.id.iv_code)
    ImageView ivCode;
    @ViewInject(R.id.llTitle)
    LinearLayout llTitle;
    @ViewInject(R.id.tvName)
    TextView tvName;
    @ViewInject(R.id.tvTag)
    TextView tvTag;
    @ViewInject(R.id.llCode)
    LinearLayout llCode;

    /**
     * Used only when groupId is empty; it becomes the QR request's scene value.
     */
    String scene;
    String token = "";

    String groupId;
    String groupTitle;

    @Override
    public void initView() {
        MyStatusBarUtil.setColor(getWindow(), Color.parseColor("#F45437"));
        MyStatusBarUtil.setStatusBarLightMode(getWindow(), false);

        groupId = getIntent().getStringExtra("groupId");
        // An empty or missing groupId selects the scene mode; initView must run before initData so
        // that scene or groupId is set before getPosterQrCode reads it.
        if (TextUtils.isEmpty(groupId)) {
            scene = getIntent().getStringExtra("scene");
            tvTag.setText("扫一扫创建公社号");
            bt_share.setText("保存");

            bt_share.setOnClickListener(v->{
                // Saves the llCode view, so the saved image holds the poster area with its QR
                // code; an empty path means saving failed.
                String path = ImageUtils.viewSaveToImage(llCode);
                if (!TextUtils.isEmpty(path)) {
                    Toast.makeText(context, "图片已保存至 " + path + " 文件夹", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                }
            });
        }else{
            llTitle.setVisibility(View.VISIBLE);
            groupTitle = getIntent().getStringExtra("groupTitle");
            tvName.setText(groupTitle);
            bt_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareBean shareBean = new ShareBean();
                    // The shared image is llCode drawn to a bitmap, and the URL points the
                    // mini-program's home page at this group.
                    shareBean.setImageBitmap(ImageUtils.viewSaveToBitmap(llCode));
                    shareBean.setTitle(groupTitle);
                    shareBean.setType(22);
                    shareBean.setUrl("/pages/home/home/home?groupId="+groupId);
                    shareBean.setContent(groupTitle);
                    WXShareUtil.shareToWXFriend(context,shareBean);
                }
            });
        }

        // The download button saves the image the same way in both modes.
        bt_download.setOnClickListener(v -> {
            String path = ImageUtils.viewSaveToImage(llCode);
            if (!TextUtils.isEmpty(path)) {
                Toast.makeText(context, "图片已保存至 " + path + " 文件夹", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
            }
        });

        findViewById(R.id.back_ll).setOnClickListener(v -> {
            finish();
        });

    }

    @Override
    public void initData() {
        token = SPManager.getString(this, "token", "");
        getPosterQrCode();
    }

    /**
     * 获取小程序二维码
     */
    void getPosterQrCode() {
        // Only the QR image is updated from the response; a missing bean or data leaves ivCode as
        // it is, and no loading dialog is used.
        HttpClientUtil httpClientUtil = new HttpClientUtil(response -> {
                    GetPosterQrCodeBean bean = GsonUtils.jsonToBean(response, GetPosterQrCodeBean.class);
                    if (bean != null && bean.getData() != null) {
                        Glide.with(context).load("http://images.example/"+bean.getData().getUrl()).into(ivCode);
                    }
                }
        );
        String url = RequestUrlPaths.BASE_PATH + "forumjson/getPosterQrCode.html";
        Map<String, String> params = new HashMap<>(2);
        params.put("token", token);
        // The scene and page sent must match the mode chosen in initView: the scene extra with the
        // share-group page, or the groupId with the home page.
        if(TextUtils.isEmpty(groupId)){
            params.put("scene", scene);
            params.put("page", "pages/home/shareGroup/shareGroup");
        }else{
            params.put("scene", groupId);
            params.put("page", "pages/home/home/home");
        }

        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to the invite-friends path with an empty token; the response is parsed as JSON, and
     * "data" is read only when result is 1.
     */
    void getCommunityInviteFriends(){
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if(jsonObject.optInt("result") == 1){
                        jsonObject.optString("data");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/getCommunityInviteFriends.html";
        try {
            httpClientUtil.postRequest(url, new HashMap<String, String>() {
                {
                    put("token", "");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
