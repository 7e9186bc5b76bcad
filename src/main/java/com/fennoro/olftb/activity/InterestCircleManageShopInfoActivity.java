/*
 * Edits a group's mall profile: the mall name, full name, id number, industry and three identity
 * images. getXcxMallConfigure loads the saved values into the form and into the image path fields.
 * Tapping an image sets type and opens PhotoPicker; onActivityResult then uploads the picked file,
 * and the upload callback stores the returned path in the slot chosen by type. The industry comes
 * back from a separate screen on request code 564, and saving posts the edited text plus the
 * stored paths and industry id, then closes the screen on result 1.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.GetXcxMallConfigureBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;

/**
 * 兴趣圈 商城基本信息
 */
@ContentView(R.layout.activity_interestcircle_manage_shop_info)
public class InterestCircleManageShopInfoActivity extends BaseActivity {

    @ViewInject(R.id.edName)
    EditText edName;
    @ViewInject(R.id.ivIdCardUpImg)
    ImageView ivIdCardUpImg;
    @ViewInject(R.id.edUserName)
    EditText edUserName;
    @ViewInject(R.id.edUserIdNo)
    EditText edUserIdNo;
    @ViewInject(R.id.ivIdCardDownImg)
    ImageView ivIdCardDownImg;
    @ViewInject(R.id.ivHandIdCardImg)
    ImageView ivHandIdCardImg;
    @ViewInject(R.id.tvSave)
    TextView tvSave;
    @ViewInject(R.id.tvIndustry)
    TextView tvIndustry;

    String groupId;

    /**
     * These hold server-side image paths, not full URLs: the display code prefixes the image host,
     * and saving sends the paths as they are. They stay null until the load response or an upload
     * sets them.
     */
    String idCardUpImg;
    String idCardDownImg;
    String handIdCardImg;
    String industryId;
    String industry;

    /**
     * Selects which slot the next upload fills: 1 for ivIdCardUpImg, 2 for ivIdCardDownImg, and
     * any other value for ivHandIdCardImg. Each image click sets it just before opening the
     * picker, and the upload callback reads it later.
     */
    int type;

    @Override
    public void initView() {
        groupId = getIntent().getStringExtra("groupId");

        findViewById(R.id.back_ll).setOnClickListener(view -> InterestCircleManageShopInfoActivity.this.finish());
        tvSave.setOnClickListener(view -> {
            InterestCircleManageShopInfoActivity.this.updateXcxMallConfigure();
        });

        ivIdCardUpImg.setOnClickListener(view -> {
            type = 1;
            // Picks a single photo from the gallery with the camera off, no preview and cropping
            // on; the result comes back through onActivityResult.
            PhotoPicker.builder()
                    .setPhotoCount(1)
                    .setOpenCamera(false)
                    .setPreviewEnabled(false)
                    .setCrop(true)
                    .start(InterestCircleManageShopInfoActivity.this);
        });

        ivIdCardDownImg.setOnClickListener(view -> {
            type = 2;
            PhotoPicker.builder()
                    .setPhotoCount(1)
                    .setOpenCamera(false)
                    .setPreviewEnabled(false)
                    .setCrop(true)
                    .start(InterestCircleManageShopInfoActivity.this);
        });

        ivHandIdCardImg.setOnClickListener(view -> {
            type = 3;
            PhotoPicker.builder()
                    .setPhotoCount(1)
                    .setOpenCamera(false)
                    .setPreviewEnabled(false)
                    .setCrop(true)
                    .start(InterestCircleManageShopInfoActivity.this);
        });

        // onActivityResult matches 564 to read industry and industryId from the result.
        tvIndustry.setOnClickListener(view -> startActivityForResult(new Intent(context, InterestCircleIndustryActivity.class), 564));
    }

    @Override
    public void initData() {
        getXcxMallConfigure();
    }


    /**
     * Fills the form from getXcxMallConfigure; a null bean leaves the fields empty and the image
     * paths unset. Each image view falls back to its own error drawable when its load fails.
     */
    void getXcxMallConfigure() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(response -> {
            GetXcxMallConfigureBean getXcxMallConfigureBean = GsonUtils.jsonToBean(response, GetXcxMallConfigureBean.class);
            if (getXcxMallConfigureBean != null) {
                //设置编辑框内容
                edName.setText(getXcxMallConfigureBean.getData().getMallName());
                // Puts the cursor at the end of the loaded name so that typing appends to it.
                edName.setSelection(edName.getText().length());
                edUserIdNo.setText(getXcxMallConfigureBean.getData().getIdCard());
                edUserName.setText(getXcxMallConfigureBean.getData().getFullName());

                idCardUpImg = getXcxMallConfigureBean.getData().getIdCardUpImg();

                // Only industryId is sent on save; the label shows the industry text.
                industryId = getXcxMallConfigureBean.getData().getIndustryId();
                tvIndustry.setText(getXcxMallConfigureBean.getData().getIndustry());

                // 资质证明图片
                idCardUpImg = getXcxMallConfigureBean.getData().getIdCardUpImg();
                Glide.with(context)
                        .load("https://image.mall-cdn.example/" + idCardUpImg)
                        .error(R.drawable.ic_idcard_upimg)
                        .into(ivIdCardUpImg);

                idCardDownImg = getXcxMallConfigureBean.getData().getIdCardDownImg();
                Glide.with(context)
                        .load("https://image.mall-cdn.example/" + idCardDownImg)
                        .error(R.drawable.ic_idcard_downimg)
                        .into(ivIdCardDownImg);

                handIdCardImg = getXcxMallConfigureBean.getData().getHandIdCardImg();
                Glide.with(context)
                        .load("https://image.mall-cdn.example/" + handIdCardImg)
                        .error(R.drawable.ic_handidcard_img)
                        .into(ivHandIdCardImg);
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/getXcxMallConfigure.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(context, "token", ""));
        params.put("groupId", groupId);
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 选择图片或行业后的返回结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or industry screen returns here without touching any state.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case 564://选择行业
                industry = data.getStringExtra("industry");
                industryId = data.getStringExtra("industryId");
                tvIndustry.setText(industry);
                break;
            // Codes 101 and 233 are handled the same way: read the CAMEAR_PATH extra and upload it
            // if it is non-empty. Which slot the upload fills comes from type, not from the
            // request code.
            case 101:
                String filePath1 = data.getStringExtra("CAMEAR_PATH");
                if (!TextUtils.isEmpty(filePath1)) {
                    uploadFileajax(filePath1);
                }
                break;

            case 233:
                String filePath2 = data.getStringExtra("CAMEAR_PATH");
                if (!TextUtils.isEmpty(filePath2)) {
                    uploadFileajax(filePath2);
                }
                break;
        }
    }

    /**
     * 图片上传
     */
    void uploadFileajax(String filePath) {
        // Posts the file as the multipart field "attach" together with the token. The response
        // body, with its double quotes stripped, becomes the stored image path; for example, a
        // body of "abc.jpg" in quotes becomes abc.jpg.
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String response) {
                InterestCircleManageShopInfoActivity.this.dismissLoadingDialog();
                // A null response counts as a failed upload and leaves the previous path and image
                // in place.
                if (response == null) {
                    showToast("上传失败，请尝试重新上传图片");
                } else {
                    String imgUrl = response.replace("\"", "");
                    if (type == 1) {
                        idCardUpImg = imgUrl;
                        GlideHelper.with(context, "https://image.mall-cdn.example/" + imgUrl).into(ivIdCardUpImg);
                    } else if (type == 2) {
                        idCardDownImg = imgUrl;
                        GlideHelper.with(context, "https://image.mall-cdn.example/" + imgUrl).into(ivIdCardDownImg);
                    } else {
                        handIdCardImg = imgUrl;
                        GlideHelper.with(context, "https://image.mall-cdn.example/" + imgUrl).into(ivHandIdCardImg);
                    }
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/uploadFileajax.html";
        Map<String, String> params = new HashMap<>(1);
        params.put("token", SPManager.getString(this, "token", ""));
        Map<String, String> fileMap = new HashMap<>(1);
        fileMap.put("attach", filePath);
        try {
            httpClientUtil.postRequestByXUtils(url, params, fileMap, context);
        } catch (Exception e) {
            e.printStackTrace();
            dismissLoadingDialog();
            showToast(R.string.server_connect_error);
        }
    }

    /**
     * Requires a mall name but sends the other fields as they stand, including paths or an
     * industryId that were never loaded or picked. On result 1 it closes the screen, so the
     * dashboard's onResume reloads the new name.
     */
    void updateXcxMallConfigure() {
        if (TextUtils.isEmpty(edName.getText().toString())) {
            showToast("请填写商城名称");
            return;
        }

        HttpClientUtil httpClientUtil = new HttpClientUtil(response -> {
            // Dismissed before parsing so that the dialog closes on every outcome.
            dismissLoadingDialog();
            BaseBean jsonBean = GsonUtils.jsonToBean(response, BaseBean.class, InterestCircleManageShopInfoActivity.this);
            if (jsonBean != null) {
                if (jsonBean.result == 1) {
                    showToast("保存成功");
                    finish();
                } else {
                    showToast(jsonBean.msg);
                }
            } else {
                showToast("请求失败");
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/updateXcxMallConfigureNew.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(context, "token", ""));
        params.put("groupId", groupId);
        params.put("mallName", edName.getText().toString());
        params.put("fullName", edUserName.getText().toString());
        params.put("idCard", edUserIdNo.getText().toString());
        params.put("idCardUpImg", idCardUpImg);
        params.put("idCardDownImg", idCardDownImg);
        params.put("handIdCardImg", handIdCardImg);
        params.put("industryId", industryId);
        try {
            showLoadingDialog();
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
            dismissLoadingDialog();
            showToast(R.string.server_connect_error);
        }
    }
}
