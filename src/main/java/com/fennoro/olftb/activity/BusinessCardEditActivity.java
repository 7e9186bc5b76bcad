/*
 * Lets the user view and edit a shop's business card, then submit it to the server. initData
 * creates the BusinessCard model and fills it and the screen from a shop-details request. Each row
 * opens another screen for a result, and onActivityResult writes the returned value into both the
 * model and its TextView. The avatar is uploaded as soon as it is picked, and only its returned
 * path is kept. Submitting checks that every field is set, then posts the whole model. The load
 * relies on initView having already read the shop id from the intent.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.BusinessCard;
import com.fennoro.olftb.bean.Location;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.ShopDrtailJson;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;

@ContentView(R.layout.activity_businesscard_edit)
public class BusinessCardEditActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.llName)
    LinearLayout llName;
    @ViewInject(R.id.tvName)
    TextView tvName;
    @ViewInject(R.id.llAddress)
    LinearLayout llAddress;
    @ViewInject(R.id.tvAddress)
    TextView tvAddress;
    @ViewInject(R.id.tvInfo)
    TextView tvInfo;
    @ViewInject(R.id.llPhone)
    LinearLayout llPhone;
    @ViewInject(R.id.tvPhone)
    TextView tvPhone;
    @ViewInject(R.id.tvImage)
    TextView tvImage;
    @ViewInject(R.id.btSubmit)
    Button btSubmit;
    @ViewInject(R.id.back_ll)
    LinearLayout back_ll;
    /**
     * Shop id from the intent extra "businessCardId". It is sent as "id" when loading and as
     * "shopId" when submitting, and is null if the extra is absent.
     */
    String businessCardId;
    @ViewInject(R.id.ivHead)
    ImageView ivHead;
    @ViewInject(R.id.llInfo)
    LinearLayout llInfo;
    /**
     * Shared model that the load callback, every result handler and the avatar upload write into.
     * checkParams and openBusinessCard read it.
     */
    BusinessCard businessCard;

    @Override
    public void initView() {
        businessCardId = getIntent().getStringExtra("businessCardId");
        llName.setOnClickListener(this);
        llAddress.setOnClickListener(this);
        llPhone.setOnClickListener(this);
        llInfo.setOnClickListener(this);
        tvImage.setOnClickListener(this);
        btSubmit.setOnClickListener(this);
        ivHead.setOnClickListener(this);
        back_ll.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Created before the request starts, so the load callback always has a model to write
        // into.
        businessCard = new BusinessCard();
        getShopIndexUp();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ll:
                finish();
                break;
            case R.id.ivHead:
                // Picks a single photo, allowing the camera, and crops it to a 1:1 square without
                // a preview step. The cropped path comes back through onActivityResult.
                PhotoPicker.builder()
                        .setPhotoCount(1)
                        .setCrop(true)
                        .setShowCamera(true)
                        .setCropXY(1, 1)
                        .setPreviewEnabled(false)
                        .start(this);
                break;
            case R.id.llName: {
                // The name, phone and intro rows all open the same editor with request code 2. The
                // "type" extra (2, 3 or 4) picks the field, and the editor sends it back so the
                // result handler knows which field to update.
                Intent intent = new Intent(context, BusinessCardEditTagActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("value", businessCard.getName());
                startActivityForResult(intent, 2);
            }
            break;
            case R.id.llAddress: {
                // The address picker answers on request code 1010 with a Location in the
                // "loaction" extra.
                Intent intent = new Intent(this, LocationActivity.class);
                startActivityForResult(intent, 1010);
            }
            break;
            case R.id.llPhone: {
                Intent intent = new Intent(context, BusinessCardEditTagActivity.class);
                intent.putExtra("type", 3);
                intent.putExtra("value", businessCard.getPhone());
                startActivityForResult(intent, 2);

            }
            break;
            case R.id.llInfo: {
                Intent intent = new Intent(context, BusinessCardEditTagActivity.class);
                intent.putExtra("type", 4);
                intent.putExtra("value", businessCard.getIntro());
                startActivityForResult(intent, 2);
            }
            break;
            case R.id.tvImage: {
                // Hands over the current picture list. The list that comes back under "pic"
                // replaces it completely.
                Intent intent = new Intent(context, BusinessCardOpen1Activity.class);
                intent.putStringArrayListExtra("pic", businessCard.getPics());
                startActivityForResult(intent, 1);
            }
            break;
            case R.id.btSubmit:
                openBusinessCard();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so every field keeps its earlier value.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 101:
                    // A cropped image path arrives on request code 101 and is uploaded at once.
                    String bigPath = data.getStringExtra("CAMEAR_PATH");
                    uploadFileAjax(bigPath);
                    break;
                case 1:
                    // May set null if the extra is missing, and checkParams then refuses to
                    // submit.
                    businessCard.setPics(data.getStringArrayListExtra("pic"));
                    break;
                case 2: {
                    String value = data.getStringExtra("value");
                    // A missing type defaults to 0, which matches no case, so nothing is changed.
                    int type = data.getIntExtra("type", 0);
                    switch (type) {
                        case 2:
                            businessCard.setName(value);
                            tvName.setText(value);
                            break;
                        case 3:
                            businessCard.setPhone(value);
                            tvPhone.setText(value);
                            break;
                        case 4:
                            businessCard.setIntro(value);
                            tvInfo.setText(value);
                            break;
                    }
                }
                break;
                case 1010:
                    Location loaction = data.getParcelableExtra("loaction");
                    // A null location leaves both the label and the model's location as they were.
                    if (loaction != null) {
                        tvAddress.setText(loaction.getSnippet());
                        businessCard.setLocation(loaction);
                    }
                    break;
            }
        }
    }

    // 获取商店信息
    private void getShopIndexUp() {
        // The loading dialog is closed either in the callback or in the catch block below.
        showLoadingDialog();
        HttpClientUtil request = new HttpClientUtil(response -> {
            dismissLoadingDialog();
            if (response != null) {
                ShopDrtailJson shopDrtailJson = GsonUtils.jsonToBean(response, ShopDrtailJson.class, BusinessCardEditActivity.this);
                if (shopDrtailJson != null) {
                    tvName.setText(shopDrtailJson.getData().getName());
                    businessCard.setName(shopDrtailJson.getData().getName());
                    tvPhone.setText(shopDrtailJson.getData().getPhone());
                    businessCard.setPhone(shopDrtailJson.getData().getPhone());
                    // The model keeps the head path with "@!app" stripped, while the image view
                    // loads the raw value. For example, "a/b.jpg@!app" is stored as "a/b.jpg".
                    businessCard.setHeadUrl(shopDrtailJson.getData().getHead().replace("@!app", ""));
                    GlideHelper.with(BusinessCardEditActivity.this, "http://images.example/" + shopDrtailJson.getData().getHead(), 4).into(ivHead);
                    tvInfo.setText(shopDrtailJson.getData().getDetails());
                    businessCard.setIntro(shopDrtailJson.getData().getDetails());
                    tvAddress.setText(shopDrtailJson.getData().getAddress());
                    Location location = new Location();
                    location.setSnippet(shopDrtailJson.getData().getAddress());
                    // Latitude and longitude arrive as strings and are parsed with Double.valueOf.
                    // A null or non-numeric value throws inside this callback.
                    location.setLatLonPoint(new LatLonPoint(Double.valueOf(shopDrtailJson.getData().getLatitude()), Double.valueOf(shopDrtailJson.getData().getLongitude())));
                    businessCard.setLocation(location);
                    // Pictures are taken as received. checkParams needs this list to be non-null
                    // and non-empty.
                    businessCard.setPics(shopDrtailJson.getData().getPics());
                }
            } else {
                // A null response is treated as a server failure.
                YGApplication.showToast(BusinessCardEditActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
            }
        });
        String url = RequestUrlPaths.BASE_URL_PATH + "getShopIndexUp.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("id", businessCardId);
        try {
            request.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
            dismissLoadingDialog();
            showToast(R.string.server_connect_error);
        }
    }

    void uploadFileAjax(String filePath) {
        showLoadingDialog();
        HttpClientUtil httpRequest = new HttpClientUtil(response -> {
            dismissLoadingDialog();
            if (response == null) {
                showToast("上传失败，请尝试重新上传图片");
            } else {
                showToast("上传成功");
                // The server returns the path as a quoted string, and the quotes are stripped. For
                // example, "\"x.jpg\"" becomes x.jpg.
                String photoUrl = response.replace("\"", "");
                businessCard.setHeadUrl(photoUrl);
                GlideHelper.with(context, "http://images.example/" + photoUrl, 4).into(ivHead);
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/uploadFileajax.html";
        Map<String, String> params = new HashMap<>(1);
        params.put("token", SPManager.getString(this, "token", ""));
        // 上传文件
        Map<String, String> files = new HashMap<>(1);
        // The image file is sent under the multipart field name "attach".
        files.put("attach", filePath);
        try {
            httpRequest.postRequestByXUtils(url, params, files, context);
        } catch (Exception e) {
            e.printStackTrace();
            dismissLoadingDialog();
            showToast(R.string.server_connect_error);
        }
    }

    void openBusinessCard() {
        // Every field is required, and nothing is sent until checkParams passes.
        if (!checkParams()) {
            showToast("请填写完整的资料");
            return;
        }
        String url = RequestUrlPaths.BASE_PATH + "app/bClientAddShopNew.html";
        Map params = new HashMap();
        params.put("token", SPManager.getString(this, "token", ""));
        StringBuilder photos = new StringBuilder();
        // Builds a comma-joined list, skipping empty entries and removing "@!app". For example,
        // ["a.jpg@!app", "", "b.jpg"] becomes "a.jpg,b.jpg," with the trailing comma kept.
        for (String pic : businessCard.getPics()) {
            if (!TextUtils.isEmpty(pic)) {
                photos.append(pic.replace("@!app", ""));
                photos.append(',');
            }
        }
        params.put("pics", photos.toString());
        params.put("name", businessCard.getName());
        // The location is known to be non-null here because checkParams tested it.
        params.put("address", businessCard.getLocation().getSnippet());
        params.put("telPhone", businessCard.getPhone());
        params.put("head", businessCard.getHeadUrl());
        params.put("introduce", businessCard.getIntro());
        // Appending "" turns each coordinate double into its decimal string form.
        params.put("longitude", businessCard.getLocation().getLatLonPoint().getLongitude() + "");
        params.put("latitude", businessCard.getLocation().getLatLonPoint().getLatitude() + "");
        params.put("shopId", businessCardId);
        showLoadingDialog();
        HttpClientUtil request = new HttpClientUtil(response -> {
            dismissLoadingDialog();
            BaseBean baseBean = GsonUtils.jsonToBean(response, BaseBean.class);
            if (baseBean != null) {
                // A result of 1 means success. The "haveShop" flag is saved, RESULT_OK goes to the
                // caller and the screen closes. Any other result shows the server's message.
                if (baseBean.result == 1) {
                    SPManager.saveString(this, "haveShop", "true");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showToast(baseBean.msg);
                }
            } else {
                showToast("请求失败");
            }
        });
        try {
            request.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
            dismissLoadingDialog();
            showToast(R.string.server_connect_error);
        }
    }

    boolean checkParams() {
        // Short-circuit order matters, because the null test on pics runs before size(). Only the
        // location object is tested, not its snippet or coordinates.
        return !TextUtils.isEmpty(businessCard.getHeadUrl()) &&
                !TextUtils.isEmpty(businessCard.getName()) &&
                businessCard.getLocation() != null &&
                !TextUtils.isEmpty(businessCard.getIntro()) &&
                !TextUtils.isEmpty(businessCard.getPhone()) &&
                businessCard.getPics() != null && businessCard.getPics().size() != 0;
    }
}
