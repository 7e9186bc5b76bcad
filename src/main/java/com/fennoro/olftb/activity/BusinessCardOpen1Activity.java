/*
 * Manages the display pictures of a business card, up to eight entries, in one of two modes chosen
 * by whether a BusinessCard extra is present. Without that extra, the screen edits a picture list
 * passed in as pic and returns the list as its result. With it, submitting sends the card fields
 * and pictures to the server to open the card. The adapter list holds uploaded image paths plus an
 * empty-string entry that serves as the add tile. Tapping that tile opens a single-photo cropping
 * picker, whose file is then uploaded, and the returned path is inserted at the front of the list.
 */
package com.fennoro.olftb.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.BusinessCardUpdateImageAdapter;
import com.fennoro.olftb.bean.BusinessCard;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;

@ContentView(R.layout.activity_businesscard_open1)
public class BusinessCardOpen1Activity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.tv_title)
    TextView tvTitle;

    @ViewInject(R.id.back_ll)
    LinearLayout llBack;
    @ViewInject(R.id.rvImageData)
    RecyclerView rvImageData;
    @ViewInject(R.id.btSubmit)
    Button btSubmit;
    BusinessCardUpdateImageAdapter businessCardUpdateImageAdapter;
    /**
     * A null value here means edit-pictures mode; a non-null value means open-a-card mode, and it
     * supplies the fields sent by openBusinessCard.
     */
    BusinessCard businessCard;

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        businessCard = getIntent().getParcelableExtra("businessCard");
        businessCardUpdateImageAdapter = new BusinessCardUpdateImageAdapter(context);
        llBack.setOnClickListener(this);
        btSubmit.setOnClickListener(this);
        rvImageData.setLayoutManager(new GridLayoutManager(context, 2));
        rvImageData.setAdapter(businessCardUpdateImageAdapter);
        if (businessCard == null) {
            ArrayList<String> pictures = getIntent().getStringArrayListExtra("pic");
            businessCardUpdateImageAdapter.setDatas(pictures);
            btSubmit.setText("确定");
            tvTitle.setText("编辑企业展示图");
        } else {
            btSubmit.setText("确定开通");
            tvTitle.setText("开通企业名片");
        }
        businessCardUpdateImageAdapter.setOnItemClickListener((view, holder, position) -> {
            // Only the empty-string placeholder launches the picker; tapping an existing picture
            // does nothing. The picker takes one photo cropped to a 3:2 ratio.
            if ("".equals(businessCardUpdateImageAdapter.getItem(position))) {

                //最多选1张图片，开启图片剪切功能
                PhotoPicker.builder()
                        .setPhotoCount(1)
                        .setCrop(true)
                        .setShowCamera(true)
                        .setCropXY(3, 2)
                        .setPreviewEnabled(false)
                        .start(BusinessCardOpen1Activity.this);
            }
        });
        // The add placeholder is appended only when it is absent and the list has fewer than 8
        // entries. For example, 7 pictures become 7 + "", but 8 pictures get no add tile.
        if (!businessCardUpdateImageAdapter.getDatas().contains("") && businessCardUpdateImageAdapter.getDatas().size() < 8) {
            businessCardUpdateImageAdapter.getDatas().add("");
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ll:
                finish();
                break;
            case R.id.btSubmit:
                // More than one entry is required because a list holding only the placeholder has
                // no picture. One picture plus the placeholder gives a size of 2 and passes.
                if (businessCardUpdateImageAdapter.getDatas().size() > 1) {
                    if (businessCard == null) {
                        Intent intent = new Intent();
                        // The result is a new list copied from the adapter's entries, including
                        // the empty placeholder when it is present.
                        intent.putStringArrayListExtra("pic", new ArrayList<>(businessCardUpdateImageAdapter.getDatas()));
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        openBusinessCard();
                    }
                } else {
                    showToast("请上传展示图");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result with request code 101 passes the picked file path to the upload;
        // cancelled results and other codes are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 101) {
                uploadFileAjax(data.getStringExtra("CAMEAR_PATH"));
            }
        }
    }

    void uploadFileAjax(String path) {
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(responseText -> {
            dismissLoadingDialog();
            if (responseText == null) {
                showToast("上传失败，请尝试重新上传图片");
            } else {
                showToast("上传成功");
                List<String> list = businessCardUpdateImageAdapter.getDatas();
                // Quotes are stripped from the returned text, and the path is inserted at index 0
                // so the placeholder stays last.
                list.add(0, responseText.replace("\"", ""));
                // Eight entries is the limit. For example, 7 pictures + "" become 9 after an
                // upload, so the placeholder is removed, leaving 8 pictures and no add tile.
                if (list.size() > 8) {
                    list.remove("");
                }
                businessCardUpdateImageAdapter.notifyDataSetChanged();
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/uploadFileajax.html";
        Map<String, String> paramsMap = new HashMap<>(1);
        paramsMap.put("token", SPManager.getString(this, "token", ""));
        Map<String, String> parsMap = new HashMap<>(1);
        parsMap.put("attach", path);
        try {
            httpClientUtil.postRequestByXUtils(url, paramsMap, parsMap, context);
        } catch (Exception e) {
            // If the request cannot be sent, the loading dialog is hidden here, because the
            // callback will not run to hide it.
            e.printStackTrace();
            dismissLoadingDialog();
            showToast(R.string.server_connect_error);
        }
    }

    /**
     * 开通企业名片
     */
    void openBusinessCard() {
        showLoadingDialog();
        String url = RequestUrlPaths.BASE_PATH + "app/bClientAddShopNew.html";
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", SPManager.getString(this, "token", ""));
        StringBuilder picStr = new StringBuilder();
        // Pictures are joined with a trailing comma and the placeholder is skipped. For example,
        // ["a", "b", ""] becomes "a,b,".
        for (String picUrl : businessCardUpdateImageAdapter.getDatas()) {
            if (!TextUtils.isEmpty(picUrl)) {
                picStr.append(picUrl).append(',');
            }
        }
        paramsMap.put("pics", picStr.toString());
        paramsMap.put("name", businessCard.getName());
        paramsMap.put("address", businessCard.getLocation().getSnippet());
        paramsMap.put("telPhone", businessCard.getPhone());
        paramsMap.put("head", businessCard.getHeadUrl());
        paramsMap.put("introduce", businessCard.getIntro());
        // The coordinates are turned into decimal strings by concatenating them with an empty
        // string.
        paramsMap.put("longitude", businessCard.getLocation().getLatLonPoint().getLongitude() + "");
        paramsMap.put("latitude", businessCard.getLocation().getLatLonPoint().getLatitude() + "");
        HttpClientUtil httpClientUtil = new HttpClientUtil(responseText -> {
            dismissLoadingDialog();
            BaseBean baseBean = GsonUtils.jsonToBean(responseText, BaseBean.class);
            if (baseBean != null) {
                // A result of 1 means the card was opened: a haveShop flag is stored and the
                // screen closes with RESULT_OK. Any other result shows the server's message.
                if (baseBean.result == 1) {
                    SPManager.saveString(this, "haveShop", "true");
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    showToast(baseBean.msg);
                }
            } else {
                showToast("请求失败");
            }
        });
        try {
            httpClientUtil.postRequest(url, paramsMap);
        } catch (Exception e) {
            e.printStackTrace();
            dismissLoadingDialog();
            showToast(R.string.server_connect_error);
        }
    }
}
