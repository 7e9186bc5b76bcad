/*
 * Collects the details of a new business card (head image, name, address, phone and an intro of at
 * most 40 characters) and passes them as a BusinessCard to BusinessCardOpen1Activity. The submit
 * button starts disabled. It is enabled only when checkParams passes, and checkParams is re-run on
 * every input change, on an address pick and after a successful head upload. The head image is
 * uploaded as soon as it is picked, and the card carries only the name the server returns for it.
 * When the follow-up screen comes back with RESULT_OK under request 291, this screen finishes too.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.BusinessCard;
import com.fennoro.olftb.bean.Location;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.SpannableUtils;
import com.fennoro.olftb.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;

/**
 * 开通名片
 */
@ContentView(R.layout.activity_businesscard_open)
public class BusinessCardOpenActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.back_ll)
    LinearLayout llBack;
    @ViewInject(R.id.ivHead)
    ImageView ivHead;
    @ViewInject(R.id.flHead)
    FrameLayout flHead;
    @ViewInject(R.id.edName)
    EditText edName;
    @ViewInject(R.id.tvAddress)
    TextView tvAddress;
    @ViewInject(R.id.edPhone)
    EditText edPhone;
    @ViewInject(R.id.edInfo)
    EditText edInfo;
    @ViewInject(R.id.btSubmit)
    Button btSubmit;
    @ViewInject(R.id.tvInfoWordCount)
    TextView tvInfoWordCount;
    @ViewInject(R.id.ivSetHead)
    ImageView ivSetHead;

    /**
     * Server name of the uploaded head image, with quote characters removed. It stays null until
     * an upload succeeds, and while it is null checkParams returns false.
     */
    String headImageUrl;
    /**
     * Address returned by LocationActivity under request 1010. It is placed as-is into the
     * BusinessCard.
     */
    Location location;

    @Override
    public void initView() {
        llBack.setOnClickListener(this);
        flHead.setOnClickListener(this);
        btSubmit.setOnClickListener(this);
        tvAddress.setOnClickListener(this);
        // Starts disabled because none of the required fields is filled when the screen opens.
        btSubmit.setEnabled(false);
        // Name and phone share one watcher. The button state is also recomputed when the intro
        // text changes, an address is picked or the head image is uploaded.
        edName.addTextChangedListener(textWatcher);
        edPhone.addTextChangedListener(textWatcher);
        //简介字数统计，超过40字标红
        edInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The counter shows "length/40" with the length highlighted: red with a toast
                // above 40, dark otherwise. For example, 45 characters show "45/40" in red. Typing
                // past 40 is not stopped here; checkParams keeps submit disabled instead.
                int length = editable.length();
                if (length > 40) {
                    tvInfoWordCount.setText(SpannableUtils.setKeywordColor(length + "/40", String.valueOf(length), Color.parseColor("#FFF04848")));
                    showToast("字数超过限制");
                } else {
                    tvInfoWordCount.setText(SpannableUtils.setKeywordColor(length + "/40", String.valueOf(length), Color.parseColor("#FF212121")));
                }
                btSubmit.setEnabled(checkParams());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so the current head, address and button state stay as
        // they are.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 101:
                    // The picked file path arrives under "CAMEAR_PATH". It is uploaded right away,
                    // and headImageUrl only changes if that upload succeeds.
                    String path = data.getStringExtra("CAMEAR_PATH");
                    ivSetHead.setVisibility(View.VISIBLE);
                    uploadFileAjax(path);
                    break;
                case 1010:
                    // The location is read under the key "loaction". The label changes only when a
                    // location is present, but the button is re-checked either way.
                    location = data.getParcelableExtra("loaction");
                    if (location != null) {
                        tvAddress.setText(location.getTitle());
                    }
                    btSubmit.setEnabled(checkParams());
                    break;
                // This is the request code used to open BusinessCardOpen1Activity, so its
                // RESULT_OK closes this screen as well.
                case 291:
                    finish();
                    break;
            }
        }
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
            case R.id.flHead:
                //设置大小
                PhotoPicker.builder()
                        .setPhotoCount(1)
                        .setCrop(true)
                        .setShowCamera(true)
                        .setCropXY(1, 1)
                        .setPreviewEnabled(false)
                        .start(BusinessCardOpenActivity.this);
                break;
            case R.id.tvAddress:
                Intent i2 = new Intent(this, LocationActivity.class);
                startActivityForResult(i2, 1010);
                break;
            case R.id.btSubmit:
                // The phone format is only checked on submit. The watcher only tests that the
                // field is non-empty.
                if (!StringUtils.isPhone(edPhone.getText().toString())) {
                    showToast("请输入正确的手机号");
                    return;
                } else {
                    // The card is built from the current field texts and the uploaded image name,
                    // not from the local file path.
                    BusinessCard card = new BusinessCard(headImageUrl, edName.getText().toString(), location, edPhone.getText().toString(), edInfo.getText().toString());
                    Intent iSubmit = new Intent(context, BusinessCardOpen1Activity.class);
                    iSubmit.putExtra("businessCard", card);
                    startActivityForResult(iSubmit, 291);
                }
                break;
        }
    }


    //参数验证
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            btSubmit.setEnabled(checkParams());
        }
    };

    /**
     * Returns true only when headImageUrl is set, name, address label, phone and intro are all
     * non-empty, and the intro is at most 40 characters. Any one empty field gives false, and a
     * 41-character intro keeps submit disabled.
     */
    boolean checkParams() {
        if (TextUtils.isEmpty(headImageUrl) || TextUtils.isEmpty(edName.getText().toString()) || TextUtils.isEmpty(tvAddress.getText().toString()) || TextUtils.isEmpty(edPhone.getText().toString()) || TextUtils.isEmpty(edInfo.getText().toString()) || edInfo.getText().toString().length() > 40) {
            return false;
        }

        return true;
    }

    /**
     * Posts the picked file as the part "attach" with the stored token and shows a loading dialog
     * until the callback or the catch below closes it. The callback treats a null result as a
     * failed upload.
     */
    void uploadFileAjax(String path) {
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(result -> {
            dismissLoadingDialog();
            if (result == null) {
                showToast("上传失败，请尝试重新上传图片");
            } else {
                showToast("上传成功");
                //替换掉""号
                headImageUrl = result.replace("\"", "");
                GlideHelper.with(context, "http://image.cardmall.example/" + headImageUrl, 4).into(ivHead);
                // Re-checked here because a successful upload is the only place headImageUrl gets
                // set.
                btSubmit.setEnabled(checkParams());
            }
        });
        StringBuffer sb = new StringBuffer(RequestUrlPaths.BASE_PATH);
        sb.append("forumjson/uploadFileajax.html");
        String url = sb.toString();

        Map<String, String> params = new HashMap<String, String>(1);
        params.put("token", SPManager.getString(BusinessCardOpenActivity.this, "token", ""));
        Map<String, String> files = new HashMap<String, String>(1);
        files.put("attach", path);
        try {
            httpClientUtil.postRequestByXUtils(url, params, files, context);
        } catch (Exception e) {
            e.printStackTrace();
            // An exception while sending closes the dialog opened above and shows the
            // connection-error message.
            dismissLoadingDialog();
            showToast(R.string.server_connect_error);
        }
    }
}
