/*
 * Runs one screen for two flows, chosen by whether a groupId extra is present: creating a new
 * interest circle, or renewing an existing one. In both flows the submit button first asks the
 * server for an Alipay order. The returned order string goes to PayTask on a worker thread, and
 * the outcome comes back in mHandler on the main thread. A confirmed payment then calls
 * saveInterestCircle when creating, which posts the form, or communityRenewalFee when renewing.
 * The form state (imageUrl, industry, address and coordinates) is filled asynchronously by the
 * upload callback, the location listener and onActivityResult before the save reads it.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.amap.api.location.AMapLocation;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.Location;
import com.fennoro.olftb.bean.PayResult;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.GetCommunityUpgradeInfoBean;
import com.fennoro.olftb.bean.jsonbean.SaveInterestCircleBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.LocationUtils;
import com.fennoro.olftb.view.emojiview.EmojiEdiText;

import java.util.HashMap;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_add_interest_circle)
public class InterestCircleCreateActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.iv_head)
    ImageView iv_head;
    @ViewInject(R.id.tv_create)
    TextView tv_create;
    @ViewInject(R.id.ed_shareTitle)
    private EmojiEdiText ed_shareTitle;
    @ViewInject(R.id.ed_content)
    private EmojiEdiText ed_content;
    @ViewInject(R.id.tv_place)
    TextView tvPlace;
    @ViewInject(R.id.tvIndustry)
    TextView tvIndustry;
    @ViewInject(R.id.tv_protocol)
    TextView tvProtocol;
    @ViewInject(R.id.tvPreferential)
    TextView tvPreferential;
    @ViewInject(R.id.llPreferentialPrice)
    LinearLayout llPreferentialPrice;
    @ViewInject(R.id.tv_submit)
    private Button tv_submit;
    @ViewInject(R.id.tv_back)
    private TextView tv_back;
    @ViewInject(R.id.llUpgrade)
    LinearLayout llUpgrade;
    @ViewInject(R.id.tvUpgradePrice)
    TextView tvUpgradePrice;
    @ViewInject(R.id.tvOriginalPrice)
    TextView tvOriginalPrice;
    @ViewInject(R.id.ivUpgradeSuccessPic)
    ImageView ivUpgradeSuccessPic;

    /**
     * State read by saveInterestCircle. imageUrl is the server-relative path stored by
     * uploadFileajax. The address, detail address and coordinates come from the location fix or
     * the place picker, whichever wrote last.
     */
    String imageUrl, address, detailAddress;
    double longitude, latitude;
    Location locationInfo;
    LocationUtils locationUtils;
    /**
     * A non-empty groupId selects renewal mode in every branch of this class; url is assigned only
     * in create mode, by initView.
     */
    String groupId, url;
    private String industry;
    private String industryId;

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        groupId = getIntent().getStringExtra("groupId");
        initLocation();
        // Renewal hides the info form and shows the upgrade panel at once. Create mode keeps the
        // form and leaves the panel to getCommunityUpgradeInfo.
        if (!TextUtils.isEmpty(groupId)) {
            tv_submit.setText("立即支付");
            tv_title.setText("续费");
            findViewById(R.id.llInfo).setVisibility(View.GONE);
            llUpgrade.setVisibility(View.VISIBLE);
        } else {
            url = RequestUrlPaths.BASE_PATH + "forumjson/saveInterestCircleNew.html";
            tv_submit.setText("立即创建");
            tv_create.setVisibility(View.VISIBLE);
        }
        // Runs in both modes because alipay reads the payment amount from tvUpgradePrice, which
        // this request fills.
        getCommunityUpgradeInfo();
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Renewal pays without validation because its form is hidden; create mode pays
                // only after check passes.
                if (!TextUtils.isEmpty(groupId)) {
                    alipay();
                } else if (check()) {
                    alipay();
                }
            }
        });
        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Single-photo picker with a square 1:1 crop and no camera; its result returns
                // through onActivityResult under the picker request codes.
                PhotoPicker.builder()
                        .setPhotoCount(1)
                        .setOpenCamera(false)
                        .setPreviewEnabled(false)
                        .setCrop(true)
                        .setCropXY(1, 1)
                        .start(InterestCircleCreateActivity.this);
            }
        });
        tvPlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, InterestCircleAdPromotionPlaceActivity.class);
                // Request code 564 is matched in onActivityResult to read the chosen place.
                startActivityForResult(intent, 564);
            }
        });
        tvIndustry.setOnClickListener(v -> {
                Intent intent = new Intent(this, InterestCircleIndustryActivity.class);
                // Request code 837 brings back the industry name and its id.
                startActivityForResult(intent, 837);
        });

        tvProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebHRActivity.class);
                intent.putExtra("url", RequestUrlPaths.BASE_PATH + "webres/brandH5/index.htm#/brand/agreement");
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
    }

    /**
     * Fills the address fields from an AMap fix so the form has a place without the picker. The
     * picker result in onActivityResult writes the same fields.
     */
    private void initLocation() {
        locationUtils = new LocationUtils(context);
        locationUtils.startLocation(new LocationUtils.OnLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                address = location.getPoiName();
                longitude = location.getLongitude();
                latitude = location.getLatitude();
                detailAddress = location.getAddress();
                tvPlace.setText(address);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled picker, leaves all state unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // photo picker results
                case 101:
                case 233:
                    // The picked file path arrives under the extra key CAMEAR_PATH. An empty path
                    // skips the upload, so imageUrl keeps its previous value.
                    String path = data.getStringExtra("CAMEAR_PATH");
                    if (!TextUtils.isEmpty(path)) {
                        uploadFileajax(path);
                    }
                    break;
                case 564:
                    locationInfo = data.getParcelableExtra("info");
                    if (locationInfo != null) {
                        detailAddress = locationInfo.getSnippet();
                        longitude = locationInfo.getLatLonPoint().getLongitude();
                        latitude = locationInfo.getLatLonPoint().getLatitude();
                        // The alias is used when non-empty; otherwise the title is both shown and
                        // sent as the address.
                        address = TextUtils.isEmpty(locationInfo.getAlias()) ? locationInfo.getTitle() : locationInfo.getAlias();
                        tvPlace.setText(address);
                    } else {
                        // A null place clears the fields to empty strings and 0,0 coordinates, so
                        // saveInterestCircle still sends every key with a value.
                        detailAddress = "";
                        longitude = 0;
                        latitude = 0;
                        address = "";
                        tvPlace.setText("当前未选择地址");
                    }
                    break;
                // Request code 291 simply closes this screen.
                case 291:
                    finish();
                    break;
                case 837:
                    industry = data.getStringExtra("industry");
                    industryId = data.getStringExtra("industryId");
                    tvIndustry.setText(industry);
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Called from mHandler after a 9000 payment result. Checks image, title, intro and industry in
     * that order, stops at the first empty one with a toast, then posts the form to url.
     */
    void saveInterestCircle() {
        if (TextUtils.isEmpty(imageUrl)) {
            showToast("请上传头像");
            return;
        }
        if (TextUtils.isEmpty(ed_shareTitle.parseToAliases())) {
            showToast("请输入名称");
            return;
        }
        if (TextUtils.isEmpty(ed_content.parseToAliases())) {
            showToast("请输入简介");
            return;
        }
        if(TextUtils.isEmpty(industry)){
            showToast("请选择简介");
            return;
        }
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String response) {
                dismissLoadingDialog();
                // The expected response depends on mode. With a groupId it is a plain BaseBean,
                // and success returns RESULT_OK to the caller. Without one it is
                // SaveInterestCircleBean, and success opens the new circle by its returned
                // groupId.
                if (!TextUtils.isEmpty(groupId)) {
                    BaseBean baseBean = GsonUtils.jsonToBean(response, BaseBean.class, InterestCircleCreateActivity.this);
                    if (baseBean == null) {
                        YGApplication.showToast(context, "网络错误", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (baseBean.result == 1) {
                        YGApplication.showToast(context, "成功", Toast.LENGTH_LONG).show();
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        YGApplication.showToast(context, "失败：" + (TextUtils.isEmpty(baseBean.msg) ? "" : baseBean.msg), Toast.LENGTH_LONG).show();
                    }
                } else {
                    SaveInterestCircleBean bean = GsonUtils.jsonToBean(response, SaveInterestCircleBean.class, InterestCircleCreateActivity.this);
                    if (bean == null) {
                        YGApplication.showToast(context, "网络错误", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (bean.result == 1) {
                        YGApplication.showToast(context, "成功", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(context, InterestCircleIndexActivity.class);
                        intent.putExtra("groupId", bean.getData().getGroupId());
                        startActivity(intent);
                        finish();
                    } else {
                        YGApplication.showToast(context, "失败：" + (TextUtils.isEmpty(bean.msg) ? "" : bean.msg), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        Map<String, String> parameter = new HashMap<>();
        parameter.put("token", SPManager.getString(this, "token", ""));
        parameter.put("shareTitle", ed_shareTitle.parseToAliases());
        parameter.put("content", ed_content.parseToAliases());
        parameter.put("head", imageUrl);
        parameter.put("address", address);
        parameter.put("detailAddress", detailAddress);
        parameter.put("longitude", String.valueOf(longitude));
        parameter.put("latitude", String.valueOf(latitude));
        parameter.put("industry", industry);
        parameter.put("industryId", industryId);
        // groupId is added only when present, so create requests omit the key entirely.
        if (!TextUtils.isEmpty(groupId)) {
            parameter.put("groupId", groupId);
        }
        try {
            httpClientUtil.postRequest(url, parameter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取兴趣圈升级相关的信息
     */
    void getCommunityUpgradeInfo() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String response) {
                // The reply can arrive after the user has left the screen; returning early keeps
                // the callback off the views of a finishing or destroyed activity.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                GetCommunityUpgradeInfoBean bean = GsonUtils.jsonToBean(response, GetCommunityUpgradeInfoBean.class, InterestCircleCreateActivity.this);
                if (bean != null) {
                    GetCommunityUpgradeInfoBean.DataBean data = bean.getData();
                    // Only isOpen equal to 1 shows the panel and sets the price text that alipay
                    // later sends as totalFee.
                    if (data.getIsOpen() == 1) {
                        llUpgrade.setVisibility(View.VISIBLE);
                        tvUpgradePrice.setText(data.getUpgradePrice());
                        tvOriginalPrice.setText("原价 ¥" + data.getOriginalPrice());
                        //带删除线
                        tvOriginalPrice.getPaint().setFlags(tvOriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        Glide.with(context).load("http://image.brand.example/" + data.getUpgradePic()).into(ivUpgradeSuccessPic);
                    }
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/getCommunityUpgradeInfo.html";
        Map<String, String> params = new HashMap<>(1);
        params.put("token", SPManager.getString(this, "token", ""));
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(R.string.server_connect_error);
        }
    }

    /**
     * 兴趣圈续费
     */
    void communityRenewalFee() {
        // Called from mHandler after a confirmed renewal payment. Result 1 closes the screen; a
        // null bean or any other result shows the failure toast without retrying.
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String response) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                BaseBean baseBean = GsonUtils.jsonToBean(response, BaseBean.class, InterestCircleCreateActivity.this);
                if (baseBean != null && baseBean.result == 1) {
                    showToast("续费成功");
                    finish();
                } else {
                    showToast("续费失败");
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/communityRenewalFee.html";
        Map<String, String> params = new HashMap<>(1);
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("groupId", groupId);
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(R.string.server_connect_error);
        }
    }

    /**
     * Uploads the picked file as a multipart field named attach through the xUtils request, with
     * the token as a plain field. The loading dialog is dismissed in the callback on both
     * outcomes.
     */
    void uploadFileajax(String path) {
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                dismissLoadingDialog();
                if (result == null) {
                    showToast("上传失败，请尝试重新上传图片");
                    return;
                } else {
                    showToast("上传成功");
                    // The reply body is a quoted path, so the quote characters are stripped. For
                    // example, a reply of "a/b.jpg" with its quotes stores a/b.jpg, which is then
                    // loaded with the image host prefix.
                    imageUrl = result.replace("\"", "");
                    GlideHelper.with(context, "http://image.brand.example/" + imageUrl, 5).into(iv_head);
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/uploadFileajax.html";
        Map<String, String> parameter = new HashMap<>(1);
        parameter.put("token", SPManager.getString(this, "token", ""));
        Map<String, String> cacheMap = new HashMap<>(1);
        cacheMap.put("attach", path);
        try {
            httpClientUtil.postRequestByXUtils(url, parameter, cacheMap, context);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(R.string.server_connect_error);
        }
    }

    /**
     * Create-mode gate before payment, checking title, intro, image, then industry, and returning
     * false at the first empty one. It reads the raw editor text, while saveInterestCircle later
     * checks the alias-converted text.
     */
    boolean check() {
        if (TextUtils.isEmpty(ed_shareTitle.getText().toString())) {
            showToast("请填写标题");
            return false;
        }
        if (TextUtils.isEmpty(ed_content.getText().toString())) {
            showToast("请填写简介");
            return false;
        }
        if (TextUtils.isEmpty(imageUrl)) {
            showToast("请上传图片");
            return false;
        }
        if (TextUtils.isEmpty(industry)) {
            showToast("请选择行业");
            return false;
        }
        return true;
    }

    /**
     * Requests an Alipay order. A result of 1 means msg holds the order string; any other result
     * shows msg as the error, and unparsable JSON shows a generic failure toast.
     */
    void alipay() {
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String response) {
                dismissLoadingDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int result = jsonObject.getInt("result");
                    final String payInfo = jsonObject.getString("msg");
                    if (result == 1) {
                        // PayTask.pay blocks until the Alipay flow ends, so it runs on a new
                        // thread. The raw result string is posted to mHandler so the follow-up
                        // work happens on the main thread.
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(InterestCircleCreateActivity.this);
                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = alipay.pay(payInfo, true);
                                mHandler.sendMessage(msg);
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } else {
                        showToast(payInfo);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("请求失败");
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "app/alipay/rechargeCommunity.html";
        Map<String, String> parameter = new HashMap<>();
        parameter.put("token", SPManager.getString(context, "token", ""));
        // The amount sent is whatever tvUpgradePrice shows when the button is tapped, as set by
        // getCommunityUpgradeInfo.
        parameter.put("totalFee", tvUpgradePrice.getText().toString());
        parameter.put("groupId", groupId);
        try {
            httpClientUtil.postRequest(url, parameter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final int SDK_PAY_FLAG = 1;
    /**
     * Created during field initialization on the main thread, so this Handler is bound to the main
     * looper and handleMessage runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the SDK's result string; only its status code decides the
                    // branch below.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultInfo, "9000")) {
                        // Create mode saves the circle only after payment; renewal mode tells the
                        // server to extend the existing groupId.
                        if (TextUtils.isEmpty(groupId)) {
                            showToast("支付成功");
                            saveInterestCircle();
                        } else {
                            communityRenewalFee();
                        }
                    } else if (TextUtils.equals(resultInfo, "8000")) {
                        // “8000” 代表支付结果还在等待确认
                        showToast("支付结果确认中");

                    } else {
                        // 其他值就可以判断为支付失败
                        showToast("支付失败");
                    }
                    break;
                }
            }
        }
    };
}
