/*
 * Shows and edits one community group's settings: head image, name, description, open switch,
 * location, verification and upgrade entry points, and the paid annual fee. initData runs
 * getInterestCircleInfo and isExpired, whose responses fill the shared fields (imageUrl, industry,
 * address, expirePrice, expireDate, ultimatePrice) that the click handlers and payment calls later
 * read. The submit button sends the open or closed state and the edited info as two separate
 * requests; a picked location is saved at once on its own. Both payment paths, Alipay through
 * mHandler and WeChat through an EventBus WxPayResult event, run isExpired again on success so the
 * new expiry shows. The skipInfoReload flag ties the picker launches to onRestart, so server data
 * does not overwrite unsaved edits.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.Location;
import com.fennoro.olftb.bean.PayResult;
import com.fennoro.olftb.bean.RechargeCouponPayType;
import com.fennoro.olftb.bean.WxPayResult;
import com.fennoro.olftb.bean.WxPrePayOrderBean;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.ExpiredBean;
import com.fennoro.olftb.bean.jsonbean.GetInterestCircleInfoBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NumberUtils;
import com.fennoro.olftb.utils.SpannableUtils;
import com.fennoro.olftb.view.emojiview.EmojiEdiText;
import com.fennoro.olftb.view.xpopup.XPopup;
import com.fennoro.olftb.widget.PayTypeDialog;
import com.fennoro.olftb.wxapi.WXApiHelper;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;

import org.json.JSONException;
import org.json.JSONObject;

//社群设置
@ContentView(R.layout.activity_interestcircle_moresetting)
public class InterestCircleMoreSettingActivity extends BaseActivity {
    /**
     * The view fields below are bound by xUtils ViewInject from the layout named in ContentView,
     * so they are only usable after that injection has run.
     */
    @ViewInject(R.id.ivHead)
    ImageView ivHead;
    @ViewInject(R.id.edShareTitle)
    EmojiEdiText edShareTitle;
    @ViewInject(R.id.edContent)
    EmojiEdiText edContent;
    @ViewInject(R.id.swOpenStatus)
    Switch swOpenStatus;
    @ViewInject(R.id.tvOpenStatus)
    TextView tvOpenStatus;
    @ViewInject(R.id.tvLocation)
    TextView tvLocation;
    @ViewInject(R.id.bt_submit)
    Button btSubmit;
    @ViewInject(R.id.tvAuthentication)
    TextView tvAuthentication;
    @ViewInject(R.id.tvPrice)
    TextView tvPrice;
    @ViewInject(R.id.tvExpireDate)
    TextView tvExpireDate;
    @ViewInject(R.id.llRenewalFee)
    LinearLayout llRenewalFee;
    @ViewInject(R.id.tv_add_time)
    TextView tvAddTime;
    @ViewInject(R.id.tv_update)
    TextView tvUpdtae;

    /**
     * Relative image path as stored by the server; the info load and a successful upload both set
     * it, submit refuses to send an empty one, and display prefixes it with the image host.
     */
    String imageUrl;
    int isDel; //是否删除
    String groupId;
    /**
     * Read from the info response or from result 564, then sent unchanged by saveInterestCircle;
     * they may be null if neither has set them, which HashMap accepts as a parameter value.
     */
    private String industry;//母行业
    private String industryId;//母行业id

    /**
     * Last place returned by the location page; saveInterestCirclePlace reads it right after it is
     * set.
     */
    Location locationInfo;
    /**
     * Values from the info response, passed to the location page as its starting point.
     */
    String addressName = "";
    String detailAddress = "";
    double longitude;
    double latitude = 0.0;
    // Set when a picker or location page is opened, so returning from it keeps unsaved edits.
    private boolean skipInfoReload;

    /**
     * Days left until expiry as computed in isExpired, negative once expired; it stays 0 until the
     * first fee response, and then the renew tap skips the confirm dialog.
     */
    int expireDate;
    /**
     * Annual fee parsed from the fee response; it is shown in the pay dialog and sent as totalFee
     * by both payment paths, and alipay refuses 0.
     */
    double expirePrice;
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Raw upgrade price string from the fee response, passed on to the upgrade page.
     */
    String ultimatePrice = "";

    /**
     * Brings the Alipay result from the payment thread back to the thread that created the
     * activity, where toasts and isExpired may touch views.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Only the status code of the parsed result decides the toast.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultInfo, "9000")) {
                        showToast("支付成功");
                        // Reloads fee status so the new expiry date and price replace the old ones
                        // on screen.
                        isExpired();

                    } else if (TextUtils.equals(resultInfo, "8000")) {
                        // 判断resultStatus 为"8000"则代表支付结果确认中
                        showToast("支付结果确认中");
                    } else {
                        // 其他值判断为支付失败
                        showToast("支付失败");
                    }
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void initView() {
        // The guard keeps EventBus from rejecting a second registration; registration is needed
        // for onEventMainThread to receive WeChat results and is undone in onDestroy.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // Every request below sends this id; nothing here checks that the extra was present.
        groupId = getIntent().getStringExtra("groupId");

        findViewById(R.id.ll_back).setOnClickListener(view -> finish());

        // The label follows the switch; the state is sent with the submit button.
        swOpenStatus.setOnCheckedChangeListener((compoundButton, isChecked) -> tvOpenStatus.setText(String.format("公社号状态(%s)", isChecked ? "开启" : "已关闭")));

        // Opens the location page with the current server values; its result comes back under
        // request code 291 in onActivityResult.
        tvLocation.setOnClickListener(view -> {
            //打开地址选择页面
            Intent my = new Intent(context, SettingLocationActivity.class);
            my.putExtra("address", addressName);
            my.putExtra("id", groupId);
            my.putExtra("detailAddress", detailAddress);
            my.putExtra("longitude", longitude);
            my.putExtra("latitude", latitude);
            skipInfoReload = true;
            startActivityForResult(my, 291);
        });

        // Single photo, no camera, square 1:1 crop; the picked path returns through
        // onActivityResult as the CAMEAR_PATH extra.
        ivHead.setOnClickListener(view -> {
            skipInfoReload = true;
            PhotoPicker.builder().setPhotoCount(1).setOpenCamera(false).setPreviewEnabled(false).setCrop(true).setCropXY(1, 1).start(InterestCircleMoreSettingActivity.this);
        });

        // Head image and name are checked in that order, and the first failure stops with a toast.
        // Both requests then fire without waiting on each other; only saveInterestCircle closes
        // the page on success, while closeOrOpenCircle reports nothing but an unparseable
        // response.
        btSubmit.setOnClickListener(view -> {
            if (TextUtils.isEmpty(imageUrl)) {
                showToast("请上传头像");
                return;
            }

            // Checks the alias form of the name, the same form that saveInterestCircle sends.
            if (TextUtils.isEmpty(edShareTitle.parseToAliases())) {
                showToast("请输入名称");
                return;
            }

            closeOrOpenCircle();
            saveInterestCircle();
        });

        tvAuthentication.setOnClickListener(view -> {
            Intent intent = new Intent(context, AttestationActivity.class);
            intent.putExtra("groupId", groupId);
            startActivity(intent);
        });

        // With days left, for example 12, a confirm dialog names them before the pay dialog opens,
        // and cancel does nothing; at 0 or below the pay dialog opens directly.
        tvAddTime.setOnClickListener(view -> {
            if (expireDate > 0) {
                XPopup.get(context).asConfirm("提示", "您的公社还有" + expireDate + "天过期,是否进行续费", () -> {
                            showPayType();
                        },
                        () -> {
                        }).show();
            } else {
                showPayType();
            }
        });

        // Passes the title as displayed text rather than its alias form, together with the raw
        // upgrade price.
        tvUpdtae.setOnClickListener(view -> {
            Intent intent = new Intent(InterestCircleMoreSettingActivity.this, UpdateStatusActivity.class);
            intent.putExtra("groupName", edShareTitle.getText().toString());
            intent.putExtra("price", ultimatePrice);
            intent.putExtra("groupId", groupId);
            startActivity(intent);
        });
    }

    @Override
    public void initData() {
        // The two requests are independent and their responses may arrive in either order.
        getInterestCircleInfo();
        isExpired();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads both requests when coming back from other pages, such as authentication or
        // upgrade, so their changes show up here. The info is not reloaded after the photo or
        // location picker, so unsaved edits stay.
        isExpired();
        // The flag covers a single return only; clearing it makes the next return from any other
        // page reload the info.
        if (skipInfoReload)
            skipInfoReload = false;
        else
            getInterestCircleInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored; for RESULT_OK the data Intent is used without a null
        // check.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //拍照上传照片
                case 101:
                // Request codes 101 and 233 share the upload path. The upload only replaces
                // imageUrl when it succeeds, and the new head reaches the server only with submit.
                case 233:
                    String carema = data.getStringExtra("CAMEAR_PATH");
                    if (!TextUtils.isEmpty(carema)) {
                        uploadFileajax(carema);
                    }
                    break;
                case 291:
                    // A returned place updates the label, using its alias if set and otherwise its
                    // title, and is saved to the server at once, apart from submit.
                    locationInfo = data.getParcelableExtra("info");
                    if (locationInfo != null) {
                        if (TextUtils.isEmpty(locationInfo.getAlias()))
                            tvLocation.setText(locationInfo.getTitle());
                        else
                            tvLocation.setText(locationInfo.getAlias());

                        saveInterestCirclePlace();
                    }

                    break;

                //从行业页面返回
                case 564:
                    // Industry picked on another page replaces the loaded values until the next
                    // info response arrives.
                    industry = data.getStringExtra("industry");
                    industryId = data.getStringExtra("industryId");
                    break;
            }
        }
    }

    /**
     * Two options are offered: type 0 goes to alipay and type 7 to wxRechargeCommunity. The dialog
     * shows expirePrice as a string, so a fee of 365 reads "365.0".
     */
    private void showPayType() {
        ArrayList<RechargeCouponPayType> payTypes = new ArrayList<>();
        payTypes.add(new RechargeCouponPayType(0, -1.0));
        payTypes.add(new RechargeCouponPayType(7, -1.0));
        PayTypeDialog payTypeDialog = PayTypeDialog.newInstance(String.valueOf(expirePrice), payTypes);
        payTypeDialog.setOnPayClickListener(rechargeCouponPayType -> {
            switch (rechargeCouponPayType.getType()) {
                case 0:
                    alipay();
                    break;

                case 7:
                    wxRechargeCommunity();
                    break;
            }
        });
        payTypeDialog.show(getSupportFragmentManager(), "payTypeDialog");
    }

    /**
     * 获取社群信息
     */
    void getInterestCircleInfo() {
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String response) {
                // The response can arrive after the page has closed; the check stops view updates
                // on a destroyed activity.
                if (isDestroyed()) return;

                GetInterestCircleInfoBean result = GsonUtils.jsonToBean(response, GetInterestCircleInfoBean.class, InterestCircleMoreSettingActivity.this);
                // A parsed result is assumed to carry non-null data.
                if (result != null) {
                    industry = result.getData().getIndustry();
                    industryId = result.getData().getIndustryId();
                    imageUrl = result.getData().getHead();

                    // The server stores a relative path, so the image host is prefixed here as it
                    // is after an upload.
                    GlideHelper.with(context, "http://image.example/" + result.getData().getHead(), 5).into(ivHead);
                    edShareTitle.setText(result.getData().getTitle());//圈名
                    // Puts the cursor at the end of the loaded text.
                    edShareTitle.setSelection(edShareTitle.getText().toString().length());
                    edContent.setText(result.getData().getContent());//圈描述
                    edContent.setSelection(edContent.getText().toString().length());
                    // The switch and label follow the loaded state: any value other than -1 counts
                    // as open.
                    isDel = result.getData().getIsDel();//是否开启公社号（-1-关闭）
                    tvOpenStatus.setText(String.format("公社号状态(%s)", result.getData().getIsDel() != -1 ? "开启" : "已关闭"));
                    swOpenStatus.setChecked(result.getData().getIsDel() != -1);
                    String authStatus = "";
                    // The name starts locked, with a tap showing a toast. States "0" and unknown
                    // values unlock it, and there setClickable(false) runs after
                    // setOnClickListener, so the toast no longer fires. States "-1", "1" and "2"
                    // keep it locked.
                    edShareTitle.setFocusable(false);
                    edShareTitle.setFocusableInTouchMode(false);
                    edShareTitle.setOnClickListener(view -> {
                        ToastUtil.toastShortMessage("此处不可修改, 请去认证处修改");
                    });
                    switch (result.getData().getState()) {
                        case "-1":
                            authStatus = "认证失败，请点击查看";
                            break;

                        case "0":
                            edShareTitle.setFocusable(true);
                            edShareTitle.setFocusableInTouchMode(true);
                            edShareTitle.setClickable(false);
                            authStatus = "您暂未认证，请点击认证";
                            break;

                        case "1":
                            authStatus = "审核中，请点击查看";
                            break;

                        case "2":
                            authStatus = "认证成功，请点击查看";
                            edShareTitle.setFocusable(false);
                            edShareTitle.setFocusableInTouchMode(false);
                            break;

                        default:
                            edShareTitle.setFocusable(true);
                            edShareTitle.setFocusableInTouchMode(true);
                            edShareTitle.setClickable(false);
                            authStatus = "您暂未认证，请点击认证";
                            break;
                    }
                    tvAuthentication.setText(authStatus);//认证状态

                    addressName = result.getData().getAddress();//公司地址
                    detailAddress = result.getData().getDetailAddress();//详细地址
                    longitude = result.getData().getLongitude();//经纬度
                    latitude = result.getData().getLatitude();
                    // The label only changes when the server has an address, otherwise the layout
                    // text stays.
                    if (!TextUtils.isEmpty(addressName))
                        tvLocation.setText(addressName);
                }
            }
        });
        final String ACT_KEY = "getInterestCircleInfo.html";
        String url = RequestUrlPaths.BASE_PATH + "forumjson/" + ACT_KEY;
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("groupId", groupId);
        params.put("inviteCode", SPManager.getString(context, "inviteCode", ""));
        try {
            util.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启或关闭社群
     */
    void closeOrOpenCircle() {
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String response) {
                // Only a null parse result, which means the request failed, gives feedback; a
                // parsed reply shows nothing whatever its result code.
                BaseBean result = GsonUtils.jsonToBean(response, BaseBean.class, InterestCircleMoreSettingActivity.this);
                if (result == null) {
                    //网络错误
                    Toast toast = YGApplication.showToast(context, "网络错误", Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        });
        final String ACT_KEY = "closeOrOpenCircle.html";
        String url = RequestUrlPaths.BASE_PATH + "forumjson/" + ACT_KEY;
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("groupId", groupId);
        // A checked switch sends 0 (open) and an unchecked one sends -1 (closed), matching how the
        // info load reads isDel.
        params.put("isDel", String.valueOf(swOpenStatus.isChecked() ? 0 : -1));// 变更标识（0-开启，-1-关闭）
        try {
            util.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改社群地址
     */
    private void saveInterestCirclePlace() {
        // Rejects a missing place, a missing point, or a point where both coordinates are within
        // 1e-6 of zero. For example (0.0000005, 0) is refused, while (0, 30.5) passes because only
        // one axis is near zero.
        if (locationInfo == null || locationInfo.getLatLonPoint() == null || (isDoubleZero(locationInfo.getLatLonPoint().getLongitude()) && isDoubleZero(locationInfo.getLatLonPoint().getLatitude()))) {
            showToast("经纬度非法，请移动位置后重试！");
            return;
        }
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String response) {
                // Uses the two-argument parse, so a bad reply ends in the failure toast here.
                BaseBean result = GsonUtils.jsonToBean(response, BaseBean.class);
                if (result != null && result.result == 1) {
                    showToast("地址更新成功");
                } else {
                    showToast("地址保存失败");
                }
            }
        });
        final String ACT_KEY = "communityAddCity.html";
        String url = RequestUrlPaths.BASE_PATH + "forumjson/" + ACT_KEY;
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("id", groupId);
        // The snippet goes out as the detail address, and the same alias-before-title rule as the
        // label picks the address.
        params.put("detailAddress", locationInfo.getSnippet());
        if (TextUtils.isEmpty(locationInfo.getAlias()))
            params.put("address", locationInfo.getTitle());
        else
            params.put("address", locationInfo.getAlias());
        params.put("longitude", String.valueOf(locationInfo.getLatLonPoint().getLongitude()));
        params.put("latitude", String.valueOf(locationInfo.getLatLonPoint().getLatitude()));
        try {
            util.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存社群
     */
    void saveInterestCircle() {
        // The loading dialog is dismissed first in the callback, before any parsing, so every
        // reply path closes it.
        showLoadingDialog();
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String response) {
                dismissLoadingDialog();

                BaseBean result = GsonUtils.jsonToBean(response, BaseBean.class, InterestCircleMoreSettingActivity.this);
                // The msg field is read from the raw JSON as a fallback for when the parsed bean
                // has an empty msg.
                String message = "";
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    message = jsonObject.optString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (result == null) {
                    //网络错误
                    Toast toast = YGApplication.showToast(context, "网络错误", Toast.LENGTH_LONG);
                    toast.show();
                    return;
                }
                //后台返回成功
                if (result.result == 1) {
                    YGApplication.showToast(context, "成功", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent();
                    intent.putExtra("title", edShareTitle.parseToAliases());
                    intent.putExtra("imageUrl", imageUrl);
                    setResult(RESULT_OK, intent);
                    InterestCircleIndexActivity.isUpdate = true;
                    finish();
                } else {
                    String result2 = TextUtils.isEmpty(result.msg) ? message : result.msg;
                    ToastUtil.toastLongMessage("失败：" + result2);
                }
            }
        });
        final String ACT_KEY = "editInterestCircle.html";
        String url = RequestUrlPaths.BASE_PATH + "forumjson/" + ACT_KEY;
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(this, "token", ""));
        // Title and description are sent in alias form from the emoji edit texts.
        params.put("shareTitle", edShareTitle.parseToAliases());//社区名称，必传
        params.put("content", edContent.parseToAliases());//公社介绍；可选参数
        params.put("head", imageUrl);//社区图片，需要上传图片
        params.put("groupId", groupId);

        params.put("industry", industry);//专业 可选参数
        params.put("industryId", industryId);//专业ID，可选参数，与专业一一对应

        try {
            util.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传图片
     */
    void uploadFileajax(String path) {
        showLoadingDialog();
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String response) {
                dismissLoadingDialog();
                // A null, empty or JSON object response is treated as a failed upload.
                if (response == null || response.trim().isEmpty() || response.trim().startsWith("{")) {
                    showToast("上传失败，请尝试重新上传图片");
                } else {
                    showToast("上传成功");
                    imageUrl = response.replace("\"","");
                    GlideHelper.with(context, "http://image.example/" + imageUrl, 5).into(ivHead);
                }
            }
        });
        final String ACT_KEY = "uploadFileajax.html";
        String url = (RequestUrlPaths.BASE_PATH + "forumjson/" + ACT_KEY);
        Map<String, String> params = new HashMap<>(1);
        params.put("token", SPManager.getString(this, "token", ""));
        Map<String, String> uploadFileParams = new HashMap<>(1);
        uploadFileParams.put("attach", path);
        try {
            // Sends the token as a form field and the local file under the attach field as a
            // multipart upload.
            util.postRequestByXUtils(url, params, uploadFileParams, context);
        } catch (Exception e) {
            e.printStackTrace();
            // Only an exception thrown while starting the request reaches here; failures that
            // arrive as replies are handled in the callback.
            showToast(R.string.server_connect_error);
        }
    }

    /**
     * EventBus calls this on the main thread for each posted WxPayResult; errCode 0 means paid,
     * and isExpired then reloads the fee state.
     */
    public void onEventMainThread(WxPayResult event) {
        if (event.getErrCode() == 0) {
            showToast("支付成功");
            isExpired();
        } else {
            showToast("支付失败");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Inclusive tolerance of 1e-6 around zero, so -0.000001 and 0.000001 both count as zero.
     */
    boolean isDoubleZero(double d) {
        return d >= -0.000001 && d <= 0.000001;
    }

    /**
     * Loads the fee state, which sets expirePrice, ultimatePrice and expireDate, the price and
     * expiry labels, the package background, and the upgrade button state.
     */
    private void isExpired() {
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String response) {
                ExpiredBean result = GsonUtils.jsonToBean(response, ExpiredBean.class, InterestCircleMoreSettingActivity.this);
                if (result != null) {
                    // The price string is parsed for payment, while the label shows the raw string
                    // as received.
                    expirePrice = NumberUtils.strToDouble(result.getData().getPrice());
                    ultimatePrice = result.getData().getUltimatePrice();

                    tvPrice.setText(String.format("服务年费%s元/年", result.getData().getPrice()));
                    // 计算剩余天数
                    expireDate = DateUtil.differentDaysByMillisecond(System.currentTimeMillis(), result.getData().getExpireDate());
                    if (expireDate >= 0) {
                        tvExpireDate.setText(SpannableUtils.setKeywordColor(String.format("您的公社号还有%s天过期", expireDate), String.valueOf(expireDate), Color.parseColor("#FFFF3B30")));
                    } else {
                        tvExpireDate.setText(SpannableUtils.setKeywordColor(String.format("您的公社号已过期%s天", 0 - expireDate), String.valueOf(0 - expireDate), Color.parseColor("#FFFF3B30")));
                    }
                    // Package 0 and 1 get their own backgrounds, and package 1 also hides the
                    // upgrade button; other values leave the views as they are.
                    int packageType = result.getData().getPackageType();
                    if (packageType == 0) {
                        llRenewalFee.setBackgroundResource(R.drawable.bg_safe);
                    } else if (packageType == 1) {
                        tvUpdtae.setVisibility(View.GONE);
                        llRenewalFee.setBackgroundResource(R.drawable.bg_qijian);
                    }

                    // A pending upgrade greys out the upgrade button, changes its text and makes
                    // it unclickable, overriding the listener set in initView.
                    if (result.getData().getIsUpgrading() == 1) {
                        tvUpdtae.setBackgroundResource(R.drawable.shape_update_status_can_not_click);
                        tvUpdtae.setTextColor(Color.parseColor("#c7c7cc"));
                        tvUpdtae.setText("已提交, 请耐心等待");
                        tvUpdtae.setClickable(false);
                    }
                } else {
                    showToast("请求失败");
                }
            }
        });
        final String ACT_KEY = "judegCommunityFee.html";
        String url = RequestUrlPaths.BASE_PATH + "forumjson/" + ACT_KEY;
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("groupId", groupId);
        try {
            util.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void wxRechargeCommunity() {
        showLoadingDialog();
        // The server creates the WeChat prepay order; its fields are copied into a PayReq and
        // sendReq hands it to WeChat. The outcome arrives in onEventMainThread when a WxPayResult
        // event is posted.
        HttpClientUtil util = new HttpClientUtil(response -> {
            dismissLoadingDialog();
            WxPrePayOrderBean bean = GsonUtils.jsonToBean(response, WxPrePayOrderBean.class, InterestCircleMoreSettingActivity.this);
            // A missing bean or missing data ends here with a failure toast, before any request
            // reaches WeChat.
            if (bean == null || bean.getData() == null) {
                showToast("支付失败");
                return;
            }
            PayReq request = new PayReq();
            request.appId = bean.getData().getAppid();
            request.partnerId = bean.getData().getPartnerid();
            request.prepayId = bean.getData().getPrepayid();
            request.packageValue = bean.getData().getPackageX();
            request.nonceStr = bean.getData().getNoncestr();
            request.timeStamp = bean.getData().getTimestamp();
            request.sign = bean.getData().getSign();
            WXApiHelper.getWxApi(context).sendReq(request);
        });

        try {
            String url = RequestUrlPaths.BASE_PATH + "app/wxPay/rechargeCommunity.html";
            Map<String, String> params = new HashMap<>();
            params.put("token", SPManager.getString(context, "token", ""));
            // The fee is sent as the double's string form, for example 365.0 becomes "365.0".
            params.put("totalFee", String.valueOf(expirePrice));
            params.put("groupId", groupId);
            util.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests a signed order string from the server, which returns it in msg when result is 1.
     * PayTask.pay blocks, so it runs on a new thread, and its result goes to mHandler as an
     * SDK_PAY_FLAG message.
     */
    void alipay() {
        // An exact zero, which is also the value before any fee response has arrived, stops
        // payment before a request is sent.
        if (expirePrice == 0) {
            showToast("金额错误");
            return;
        }

        showLoadingDialog();

        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String response) {
                dismissLoadingDialog();
                try {
                    JSONObject result = new JSONObject(response);
                    int res = result.getInt("result");
                    String info = result.getString("msg");
                    if (res == 1) {
                        final String orderInfo = info;   // 订单信息

                        Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(InterestCircleMoreSettingActivity.this);
                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = alipay.pay(orderInfo, true);
                                mHandler.sendMessage(msg);
                            }
                        };

                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } else {
                        // For a result other than 1, msg carries the error text, and it is shown
                        // as is.
                        showToast(info);
                    }

                } catch (JSONException e) {
                    // getInt and getString throw when result or msg is missing, as does a reply
                    // that is not JSON, and all of these end in the failure toast.
                    e.printStackTrace();
                    showToast("请求失败");
                }
            }
        });
        final String ACT_KEY = "rechargeCommunity.html";
        String url = RequestUrlPaths.BASE_PATH + "app/alipay/" + ACT_KEY;
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SPManager.getString(context, "token", ""));
        params.put("totalFee", String.valueOf(expirePrice));
        params.put("groupId", groupId);
        try {
            util.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
