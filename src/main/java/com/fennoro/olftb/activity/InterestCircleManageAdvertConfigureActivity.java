/*
 * Edits one circle's advertising setup across three ad slots: a case image, a mall image and a
 * text slogan. Each slot has an on/off selector and an image, and the slogan also has text.
 * initData fetches the current configuration for groupId and fills in the selectors, the slogan
 * and the three image paths. The user can replace an image either by cropping and uploading a
 * photo or with a template-screen result, and tvSave posts the whole state back. photoPickerMode
 * is the shared state that links a picker launch to the upload callback, which uses it to decide
 * which slot gets the new path.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.GetCommunityAdvertConfigureBean;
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
 * 广告配置
 */
@ContentView(R.layout.activity_interestcircle_manage_advertconfigure)
public class InterestCircleManageAdvertConfigureActivity extends BaseActivity {
    @ViewInject(R.id.back_ll)
    LinearLayout back_ll;
    @ViewInject(R.id.ivProduct)
    ImageView ivProduct;
    @ViewInject(R.id.ivShop)
    ImageView ivShop;
    @ViewInject(R.id.ivText)
    ImageView ivText;
    @ViewInject(R.id.tvText)
    TextView tvText;
    @ViewInject(R.id.edText)
    EditText edText;
    @ViewInject(R.id.tvProductSel)
    TextView tvProductSel;
    @ViewInject(R.id.tvShopSel)
    TextView tvShopSel;
    @ViewInject(R.id.tvTextSel)
    TextView tvTextSel;
    @ViewInject(R.id.tvProductTemplateSel)
    TextView tvProductTemplateSel;
    @ViewInject(R.id.tvShopTemplateSel)
    TextView tvShopTemplateSel;
    @ViewInject(R.id.tvTextTemplateSel)
    TextView tvTextTemplateSel;
    @ViewInject(R.id.tvSave)
    TextView tvSave;

    /**
     * Set just before the picker opens and read when the upload reply arrives. Mode 1 updates
     * casePic and ivProduct, mode 2 updates mallPic and ivShop, and any other value ignores the
     * reply.
     */
    int photoPickerMode;//1.案例图片 2.商城图片
    /**
     * Relative image paths and an extension value, all sent back on save. imgExtension is only
     * carried from the fetched configuration into the save request.
     */
    String imgExtension;
    String mallPic;
    String casePic;
    String adSloganPic;
    String groupId;

    @Override
    public void initView() {
        groupId = getIntent().getStringExtra("groupId");
        back_ll.setOnClickListener(view -> finish());
        ivProduct.setOnClickListener(view -> {
            photoPickerMode = 1;
            startPhotoPicker();
        });
        ivShop.setOnClickListener(view -> {
            photoPickerMode = 2;
            startPhotoPicker();
        });
        // Each selector flips its selected state and label together. saveOrUpdateExtension reads
        // only isSelected, so the label is for display only.
        tvProductSel.setOnClickListener(view -> {
            if (tvProductSel.isSelected()) {
                tvProductSel.setSelected(false);
                tvProductSel.setText("选择");
            } else {
                tvProductSel.setSelected(true);
                tvProductSel.setText("已选择");
            }
        });
        tvShopSel.setOnClickListener(view -> {
            if (tvShopSel.isSelected()) {
                tvShopSel.setSelected(false);
                tvShopSel.setText("选择");
            } else {
                tvShopSel.setSelected(true);
                tvShopSel.setText("已选择");
            }
        });
        tvTextSel.setOnClickListener(view -> {
            if (tvTextSel.isSelected()) {
                tvTextSel.setSelected(false);
                tvTextSel.setText("选择");
            } else {
                tvTextSel.setSelected(true);
                tvTextSel.setText("已选择");
            }
        });
        // All three template screens use request code 291 and differ only by type (0 case, 1 mall,
        // 2 slogan). onActivityResult relies on the returned type to choose the slot.
        tvProductTemplateSel.setOnClickListener(view -> {
            Intent intent = new Intent(context, InterestCircleManageAdvertTemplateActivity.class);
            intent.putExtra("groupId", groupId);
            intent.putExtra("type", 0);
            startActivityForResult(intent, 291);
        });
        tvShopTemplateSel.setOnClickListener(view -> {
            Intent intent = new Intent(context, InterestCircleManageAdvertTemplateActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("groupId", groupId);
            startActivityForResult(intent, 291);
        });
        tvTextTemplateSel.setOnClickListener(view -> {
            Intent intent = new Intent(context, InterestCircleManageAdvertTemplateActivity.class);
            intent.putExtra("type", 2);
            intent.putExtra("groupId", groupId);
            startActivityForResult(intent, 291);
        });
        tvSave.setOnClickListener(view -> {
            saveOrUpdateExtension();
        });
        // Copies every edit into tvText so the preview follows the field.
        edText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                tvText.setText(editable);
            }
        });
    }

    /**
     * 图片选择
     */
    void startPhotoPicker() {
        // Picks one gallery photo, with no camera and no preview, and crops it to a 23:5 aspect
        // ratio. onActivityResult handles codes 101 and 233 by reading CAMEAR_PATH and uploading
        // that file.
        PhotoPicker
                .builder()
                .setPhotoCount(1)
                .setOpenCamera(false)
                .setPreviewEnabled(false)
                .setCrop(true)
                .setCropXY(23, 5)
                .start(this);
    }

    /**
     * Uploads the file at filePath as the attach part, together with the token, while showing a
     * loading dialog. The reply is the stored path wrapped in quotes, which are stripped, so a
     * reply of "\"x.jpg\"" becomes x.jpg. The slot chosen by photoPickerMode then takes that path
     * and reloads its image. A null reply shows an upload-failed toast and leaves both slots
     * unchanged.
     */
    void uploadFileajax(final String filePath) {
        showLoadingDialog();
        OnGetResponseData onGetResponseData = (String info) -> {
            dismissLoadingDialog();
            if (info == null) {
                showToast("上传失败，请尝试重新上传图片");
            } else {
                switch (photoPickerMode) {
                    case 1://案例图片
                        casePic = info.replace("\"", "");
                        GlideHelper.with(context, "http://image.circle.example/" + casePic)
                                .into(ivProduct);
                        break;
                    case 2://商城图片
                        mallPic = info.replace("\"", "");
                        GlideHelper.with(context, "http://image.circle.example/" + mallPic)
                                .into(ivShop);
                        break;
                }
            }
        };

        String path = RequestUrlPaths.BASE_PATH + "forumjson/uploadFileajax.html";

        Map<String, String> params = new HashMap<>(1);
        params.put("token", SPManager.getString(this, "token", ""));

        Map<String, String> files = new HashMap<>(1);
        files.put("attach", filePath);

        // If sending throws, the server-connection error toast is shown.
        try {
            new HttpClientUtil(onGetResponseData).postRequestByXUtils(path, params, files, context);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(R.string.server_connect_error);
        }
    }

    @Override
    protected void onKeyDownBack() {
        // Routing the back key through the back row gives both exits the same finish path.
        back_ll.performClick();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 291:
                        // type defaults to 0, so a reply without it updates the case image; any
                        // type other than 0 or 1 updates the slogan image.
                        int type = data.getIntExtra("type", 0);
                        if (type == 0) {
                            casePic = data.getStringExtra("templatePicUrl");
                            GlideHelper.with(context, "http://image.circle.example/" + casePic)
                                    .into(ivProduct);
                        } else if (type == 1) {
                            mallPic = data.getStringExtra("templatePicUrl");
                            GlideHelper.with(context, "http://image.circle.example/" + mallPic)
                                    .into(ivShop);
                        } else {
                            adSloganPic = data.getStringExtra("templatePicUrl");
                            GlideHelper.with(context, "http://image.circle.example/" + adSloganPic)
                                    .into(ivText);
                        }
                        break;
                    case 101:
                    case 233:
                        // A missing or empty path skips the upload.
                        String path = data.getStringExtra("CAMEAR_PATH");
                        if (!TextUtils.isEmpty(path)) {
                            uploadFileajax(path);
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public void initData() {
        getPromotionInfo();
    }

    /**
     * Fetches the saved configuration. On result 1 it turns on each selector whose choose flag is
     * 1, while flags of 0 leave the default unselected state. It also puts the slogan in both the
     * preview and the field and loads the three stored image paths. A null bean shows a
     * request-failed toast, and any other result shows the server message.
     */
    private void getPromotionInfo() {
        OnGetResponseData onGetResponseData = (String info) -> {
            dismissLoadingDialog();
            GetCommunityAdvertConfigureBean bean = GsonUtils.jsonToBean(info, GetCommunityAdvertConfigureBean.class
                    , InterestCircleManageAdvertConfigureActivity.this);
            if (bean == null) {
                showToast("请求失败");
            } else if (bean.result == 1) {
                if (bean.getData().getCaseChoose() == 1) {
                    tvProductSel.setSelected(true);
                    tvProductSel.setText("已选择");
                }
                if (bean.getData().getMallChoose() == 1) {
                    tvShopSel.setSelected(true);
                    tvShopSel.setText("已选择");
                }
                if (bean.getData().getAdSloganChoose() == 1) {
                    tvTextSel.setSelected(true);
                    tvTextSel.setText("已选择");
                }
                tvText.setText(bean.getData().getAdSlogan());
                edText.setText(bean.getData().getAdSlogan());
                // Setting edText also fires the watcher, which writes the same slogan into tvText
                // again; the cursor is then moved to the end of the text.
                edText.setSelection(edText.getText().length());

                casePic = bean.getData().getCasePic();
                mallPic = bean.getData().getMallPic();
                imgExtension = bean.getData().getImgExtension();
                adSloganPic = bean.getData().getAdSloganPic();
                GlideHelper.with(context, "http://image.circle.example/" + casePic)
                        .into(ivProduct);
                GlideHelper.with(context, "http://image.circle.example/" + mallPic)
                        .into(ivShop);
                GlideHelper.with(context, "http://image.circle.example/" + adSloganPic)
                        .into(ivText);
            } else {
                showToast(bean.msg);
            }
        };

        String path = RequestUrlPaths.BASE_PATH + "forumjson/getCommunityAdvertConfigure.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("groupId", groupId);
        try {
            new HttpClientUtil(onGetResponseData).postRequest(path, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //修改或者保存兴趣社交广告配置
    private void saveOrUpdateExtension() {
        // On result 1 a saved toast is shown and the static InterestCircleIndexActivity.isUpdate
        // flag is set to true. Otherwise the server message, or a request-failed toast for a null
        // bean, is shown.
        OnGetResponseData onGetResponseData = new OnGetResponseData() {
            @Override
            public void OnGetData(String info) {
                dismissLoadingDialog();
                BaseBean bean = GsonUtils.jsonToBean(info, BaseBean.class, InterestCircleManageAdvertConfigureActivity.this);
                if (bean != null) {
                    if (bean.result == 1) {
                        showToast("保存成功");
                        InterestCircleIndexActivity.isUpdate = true;
                    } else {
                        showToast(bean.msg);
                    }
                } else {
                    showToast("请求失败");
                }
            }
        };

        String path = RequestUrlPaths.BASE_PATH + "forumjson/updateCommunityAdvertConfigure.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("groupId", groupId);
        // Each choose flag is sent as "1" or "0" from its selector's isSelected state.
        if (tvProductSel.isSelected()) {
            params.put("caseChoose", "1");
        } else {
            params.put("caseChoose", "0");
        }
        if (tvShopSel.isSelected()) {
            params.put("mallChoose", "1");
        } else {
            params.put("mallChoose", "0");
        }
        if (tvTextSel.isSelected()) {
            params.put("adSloganChoose", "1");
            // The empty-slogan check runs only when the slogan slot is on. It returns before the
            // loading dialog and the request, so nothing is sent.
            if (TextUtils.isEmpty(edText.getText().toString())) {
                showToast("请填写广告语");
                return;
            }
        } else {
            params.put("adSloganChoose", "0");
        }
        // Image paths and slogan text are sent whatever the selectors say.
        params.put("adSloganPic", adSloganPic);
        params.put("adSlogan", edText.getText().toString());
        params.put("casePic", casePic);
        params.put("mallPic", mallPic);
        params.put("imgExtension", imgExtension);
        try {
            // The dialog is shown just before posting and is dismissed in the callback.
            showLoadingDialog();
            new HttpClientUtil(onGetResponseData).postRequest(path, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
