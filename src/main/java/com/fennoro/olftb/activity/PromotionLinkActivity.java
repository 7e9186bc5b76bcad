/*
 * Lets the user put together one promotion link entry (an image, a description and a URL) and hand
 * it back to the screen that started this one. If the intent carries an "imagePath" extra, the
 * three fields are prefilled so an existing entry can be edited. Tapping the image area opens a
 * single-photo square-crop picker. The picked file is uploaded, and the path the server returns
 * replaces imagePath. Submit checks the image, the description and the link in that order, then
 * returns all three through setResult with RESULT_OK.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;

/**
 * 促销商品，添加一件链接
 */
@ContentView(R.layout.activity_promotion_link)
public class PromotionLinkActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.back_ll)
    private LinearLayout backLl;
    @ViewInject(R.id.layout_head)
    private LinearLayout layoutHead;
    @ViewInject(R.id.iv_head)
    private ImageView ivHead;
    @ViewInject(R.id.tv_content)
    private EditText tvContent;
    @ViewInject(R.id.tv_link)
    private EditText tvLink;
    @ViewInject(R.id.bt_submit)
    private TextView btSubmit;

    /**
     * Server-side image path, taken either from the intent or from the upload response; submit
     * refuses to proceed while it is empty.
     */
    String imagePath;
    String description;
    String link;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {

        imagePath = getIntent().getStringExtra("imagePath");
        description = getIntent().getStringExtra("description");
        link = getIntent().getStringExtra("link");

        // Prefill happens only when an image path was passed in; description and link are set from
        // their extras even if those are null.
        if(imagePath != null) {
            tvContent.setText(description);
            // The intent path is loaded as given, whereas the upload callback prepends the image
            // host before loading.
            GlideHelper.with(this, imagePath).into(ivHead);
            tvLink.setText(link);
        }

        backLl.setOnClickListener(this);
        btSubmit.setOnClickListener(this);
        layoutHead.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_ll:
                finish();
                break;
            case R.id.bt_submit:
                // Checks run in order (image, description, link), and the first one that fails
                // shows its toast and stops the submit.
                if(TextUtils.isEmpty(imagePath)) {
                    showToast("请上传链接图片");
                    return;
                }

                if(TextUtils.isEmpty(tvContent.getText().toString())) {
                    showToast("请填写链接描述");
                    return;
                }

                if(TextUtils.isEmpty(tvLink.getText().toString())) {
                    showToast("请输入链接");
                    return;
                }

                // The result uses the same extra keys that initView reads, so the caller can pass
                // the returned entry straight back in for editing.
                Intent i = new Intent();
                i.putExtra("imagePath", imagePath);
                i.putExtra("description", tvContent.getText().toString());
                i.putExtra("link", tvLink.getText().toString());
                setResult(RESULT_OK, i);
                finish();

                break;
            case R.id.layout_head:
                // Picks exactly one gallery image (no camera, no preview), cropped to a 1:1
                // square; the picker's result arrives in onActivityResult.
                PhotoPicker.builder()
                        .setPhotoCount(1)
                        .setOpenCamera(false)
                        .setPreviewEnabled(false)
                        .setCrop(true)
                        .setCropXY(1, 1)
                        .start(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Either request code 101 or 233 is accepted, but only with RESULT_OK; cancelled or other
        // results are ignored.
        if ((requestCode == 101
                || requestCode == 233) && resultCode == RESULT_OK) {

            // The local file path comes in the "CAMEAR_PATH" extra; an empty or missing path means
            // there is nothing to upload.
            String CAMEAR_PATH = data.getStringExtra("CAMEAR_PATH");
            if (TextUtils.isEmpty(CAMEAR_PATH)) {
                return;
            }
            uploadFileajax(CAMEAR_PATH);
        }
    }

    /**
     * Shows a loading dialog and posts the file as multipart field "attach" along with the stored
     * token. The callback always dismisses the dialog. A null response shows a retry toast and
     * leaves imagePath unchanged. Otherwise the quotes are stripped from the response, so
     * "\"a/b.jpg\"" becomes a/b.jpg, and the image is reloaded from the image host.
     */
    void uploadFileajax(String CAMEAR_PATH) {

        showLoadingDialog();

        HttpClientUtil xUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String data) {
                dismissLoadingDialog();

                if (data == null) {

                    showToast("上传失败，请尝试重新上传图片");
                    return;
                }

                showToast("上传成功");
                imagePath = data.replace("\"", "");
                GlideHelper.with(context, "http://images.example/" + imagePath, 5).into(ivHead);
            }
        });

        String url = RequestUrlPaths.BASE_PATH + "forumjson/uploadFileajax.html";
        Map<String, String> map = new HashMap<>(1);
        map.put("token", SPManager.getString(this, "token", ""));
        Map<String, String> filesMap = new HashMap<>(1);
        filesMap.put("attach", CAMEAR_PATH);
        // If sending throws, the dialog is dismissed and an error toast is shown here, because the
        // response callback is what normally closes it.
        try {
            xUtil.postRequestByXUtils(url, map, filesMap, context);
        } catch (Exception e) {
            e.printStackTrace();
            dismissLoadingDialog();
            showToast(R.string.server_connect_error);
        }
    }
}
