/*
 * Lets a user view and replace the payment QR code of the interest circle whose groupId arrives in
 * the launching intent. initData fetches the stored code, and paymentCodeUrl, the relative image
 * path it yields, decides whether tapping the image previews it or opens the picker. A picked
 * photo comes back through onActivityResult to uploadImage, which uploads the file and passes the
 * returned path to uploadReceiptCode. The new code and the edit link are shown only when that save
 * reports result 1.
 */
package com.fennoro.olftb.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.GetReceiptCodeBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

@ContentView(R.layout.activity_interestcircle_collectmanage)
public class InterestCircleCollectManageActivity extends BaseActivity {

    @ViewInject(R.id.tvCollectGuide)
    TextView tvCollectGuide;

    @ViewInject(R.id.tvEdit)
    TextView tvEdit;

    @ViewInject(R.id.ivQrCode)
    ImageView ivQrCode;

    /**
     * 兴趣圈ID
     */
    String groupId;

    /**
     * 二维码URL
     */
    String paymentCodeUrl;

    @Override
    public void initView() {
        // Read here, before initData runs, because getReceiptCode sends it as the groupId
        // parameter; a missing extra leaves it null.
        groupId = getIntent().getStringExtra("groupId");
        ivQrCode.setOnClickListener(view -> {
            // With no code stored yet, the tap opens a single-photo picker instead of a preview,
            // and the chosen photo arrives in onActivityResult.
            if (TextUtils.isEmpty(paymentCodeUrl)) {
                PhotoPicker.builder().setPhotoCount(1).setShowCamera(true).setPreviewEnabled(false)
                        .start((Activity) context);
            } else {
                ArrayList<String> list = new ArrayList<>();
                // The stored value is a relative path, so the image host prefix is added only for
                // display, while uploads save the relative form.
                list.add("http://images.example/" + paymentCodeUrl);
                PhotoPreview.builder().setPhotos(list).setShowToolbar(false).start(this);
            }

        });

        // Edit always picks a new photo that replaces the existing code; this link becomes visible
        // only once a code is known.
        tvEdit.setOnClickListener(view -> {
            PhotoPicker.builder().setPhotoCount(1).setShowCamera(true).setPreviewEnabled(false)
                    .start((Activity) context);
        });

        tvCollectGuide.setOnClickListener(view -> {
            startActivity(new Intent(context, CollectGuideActivity.class));
        });

        findViewById(R.id.ll_back).setOnClickListener(view -> {
            finish();
        });


    }


    @Override
    public void initData() {
        getReceiptCode();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only picker results with request code 233 and RESULT_OK are handled, so a cancelled pick
        // leaves the current code untouched.
        if (requestCode == 233 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                ArrayList<String> photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                if (photos != null && photos.size() > 0) {
                    // Only the first photo is used, matching the picker's count of one.
                    uploadImage(photos.get(0));
                }
            }
        }
    }

    /**
     * 获取收款二维码
     */
    void getReceiptCode() {

        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(response -> {
            dismissLoadingDialog();

            GetReceiptCodeBean getReceiptCodeBean = GsonUtils.jsonToBean(response, GetReceiptCodeBean.class, InterestCircleCollectManageActivity.this);
            // A response that parses to null or holds an empty code leaves paymentCodeUrl unset,
            // so taps keep opening the picker and edit stays hidden.
            if (getReceiptCodeBean != null && !TextUtils.isEmpty(getReceiptCodeBean.getData().getPaymentCode())) {
                paymentCodeUrl = getReceiptCodeBean.getData().getPaymentCode();
                GlideHelper.with(context, "http://images.example/" + paymentCodeUrl, 3).into(ivQrCode);
                tvEdit.setVisibility(View.VISIBLE);
            }

        });


        final String urlPath = RequestUrlPaths.BASE_PATH + "forumjson/getReceiptCode.html";

        Map<String, String> params = new HashMap<>(2);

        String token = SPManager.getString(this, "token", "");
        params.put("token", token);
        params.put("groupId", groupId);

        try {
            httpClientUtil.postRequest(urlPath, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 上传二维码
     *
     * @param path
     */
    void uploadReceiptCode(String path) {
        HttpClientUtil httpClientUtil = new HttpClientUtil(response -> {

            BaseBean baseBean = GsonUtils.jsonToBean(response, BaseBean.class);
            // The image is swapped only after the server answers result 1; otherwise
            // paymentCodeUrl keeps its old value. This second request shows no loading dialog of
            // its own.
            if (baseBean != null && baseBean.result == 1) {
                paymentCodeUrl = path;
                GlideHelper.with(context, "http://images.example/" + paymentCodeUrl, 3).into(ivQrCode);
                tvEdit.setVisibility(View.VISIBLE);
            }
        });


        final String urlPath = RequestUrlPaths.BASE_PATH + "forumjson/uploadReceiptCode.html";

        Map<String, String> params = new HashMap<>(2);

        String token = SPManager.getString(this, "token", "");
        params.put("token", token);
        params.put("paymentCode", path);

        try {
            httpClientUtil.postRequest(urlPath, params);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 上传图片
     *
     * @param path
     */
    void uploadImage(String path) {
        showLoadingDialog();
        HttpClientUtil httpClient = new HttpClientUtil(response -> {
            dismissLoadingDialog();
            // A null response counts as a failed upload: the user is asked to retry and no code is
            // saved.
            if (response == null) {
                showToast("上传失败，请重试");
            } else {
                // Double quotes are stripped from the response before it is saved as the payment
                // code, so a body of "a.png" becomes a.png.
                uploadReceiptCode(response.replace("\"", ""));

            }
        });

        final String urlPath = RequestUrlPaths.BASE_PATH
                + "forumjson/uploadFileajax.html";

        Map<String, String> params = new HashMap<>(1);
        String token = SPManager.getString(InterestCircleCollectManageActivity.this,
                "token", "");
        params.put("token", token);


        Map<String, String> fileParams = new HashMap<>(1);

        // The file goes in the multipart field attach, while the token travels as an ordinary
        // parameter.
        fileParams.put("attach", path);

        try {
            httpClient.postRequestByXUtils(urlPath, params, fileParams, context);
        } catch (Exception e) {
            // When the call throws, the callback never runs, so the dialog is dismissed here and a
            // connection error is shown.
            e.printStackTrace();
            dismissLoadingDialog();
            showToast(R.string.server_connect_error);
        }
    }
}
