/*
 * Lets the user submit verification details for a group, either as a company (intent "type" 0) or
 * as a person (type 1), and shows any earlier submission with its review state. initView wires the
 * views, and initData fetches the stored details and fills the form. Tapping an image slot records
 * the slot in `type` (and `otherPosition` for extra pictures), then opens a one-photo picker.
 * onActivityResult hands the chosen file to uploadImage, whose callback reads `type` to decide
 * which path field or list entry receives the returned server path. updateAuthenticationInfo
 * checks that the required fields are filled and posts them all.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.UploadOtherLicenseAdapter;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.GetAuthenticationInfoBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DeviceUtils;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;

/**
 * 认证信息
 */
@ContentView(R.layout.activity_interestcircle_authentication)
public class InterestCircleAuthenticationActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener {

    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.mtv_industry)
    TextView mTvIndustry;
    @ViewInject(R.id.tvIndustry)
    EditText tvIndustry;
    @ViewInject(R.id.edName)
    EditText edName;
    @ViewInject(R.id.ivBackCard)
    ImageView ivBackCard;
    @ViewInject(R.id.ivFrontCard)
    ImageView ivFrontCard;
    @ViewInject(R.id.ivBusinessLicense)
    ImageView ivBusinessLicense;
    @ViewInject(R.id.tv_commit)
    TextView tvCommit;
    @ViewInject(R.id.ll_back)
    LinearLayout ll_back;
    @ViewInject(R.id.edIndustryLabel)
    EditText edIndustryLabel;
    @ViewInject(R.id.tv_reason)
    TextView tvReason;
    @ViewInject(R.id.ll_reason)
    LinearLayout llReason;
    @ViewInject(R.id.recycler_view)
    RecyclerView rcOtherPics;
    @ViewInject(R.id.ll_other_pics)
    LinearLayout llOtherPics;
    @ViewInject(R.id.tvVerifyState)
    TextView tvVerifyState;
    @ViewInject(R.id.mtv_license)
    TextView mtvLicense;

    /**
     * Slot codes used by the upload callback: 0 business license, 1 front card, 2 back card, 3 the
     * extra-picture entry at otherPosition.
     */
    int type;//当前图片类型
    String groupId;
    String industryId;
    /**
     * These three hold server-relative image paths, not local files; all three must be non-empty
     * before a submit is sent.
     */
    String businessLicense;
    String backCard;
    String frontCard;
    ViewGroup.LayoutParams otherPicParams;
    UploadOtherLicenseAdapter adapter;
    /**
     * Extra pictures, always kept with a trailing "" entry that the adapter shows as the add slot;
     * it starts as just [""].
     */
    List<String> otherPicList = new ArrayList<>();
    /**
     * Index in otherPicList that the next type-3 upload overwrites.
     */
    int otherPosition = 0;
    /**
     * Stays -1 when the intent has no "type" extra, so neither the personal nor the company branch
     * below runs.
     */
    int attestationType = -1;//  0对公司，1对个人

    @Override
    public void initView() {
        groupId = getIntent().getStringExtra("groupId");
        attestationType = getIntent().getIntExtra("type", -1);
        String groupName = getIntent().getStringExtra("groupName");
        edName.setText(groupName);
        // Personal mode relabels the industry field as an occupation typed by hand, so no industry
        // picker is attached to it.
        if(attestationType==1){
            tvTitle.setText("个人认证");
            mTvIndustry.setText("职业");
            tvIndustry.setHint("请填写职业");
            mtvLicense.setText("名片\n或\n任职图片");
        }else if (attestationType==0){
            tvIndustry.setOnClickListener(view ->
                    startActivityForResult(new Intent(InterestCircleAuthenticationActivity.this, InterestCircleIndustryActivity.class), 564)
            );
        }
        ll_back.setOnClickListener(view -> finish());
        otherPicList.add("");
        adapter = new UploadOtherLicenseAdapter(otherPicList);
        adapter.setOnItemChildClickListener(this);
        rcOtherPics.setAdapter(adapter);
        rcOtherPics.setLayoutManager(new LinearLayoutManager(this));
        rcOtherPics.setNestedScrollingEnabled(false);
        ivBusinessLicense.setOnClickListener(view -> {
            type = 0;
            startPhotoPicker();
        });
        ivFrontCard.setOnClickListener(view -> {
            type = 1;
            startPhotoPicker();
        });
        ivBackCard.setOnClickListener(view -> {
            type = 2;
            startPhotoPicker();
        });
        // Any mode other than personal, including the -1 default, makes the industry field open
        // the industry list under request code 564; the pick comes back through onActivityResult.
        if (attestationType != 1) {
            tvIndustry.setOnClickListener(view ->
                    startActivityForResult(new Intent(InterestCircleAuthenticationActivity.this, InterestCircleIndustryActivity.class), 564)
            );
        }
        tvCommit.setOnClickListener(view -> updateAuthenticationInfo());

        // Adds a fixed placeholder image 165dp tall with a 10px top margin to llOtherPics; its
        // click handler does nothing.
        ImageView imageView = new ImageView(this);
        otherPicParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtils.dip2px(this, 165));
        ((LinearLayout.LayoutParams) otherPicParams).setMargins(0, 10, 0, 0);
        imageView.setTag(0);
        imageView.setLayoutParams(otherPicParams);
        imageView.setImageResource(R.drawable.ic_business_license);
        imageView.setOnClickListener(view -> {
        });
        llOtherPics.addView(imageView);
    }


    @Override
    public void initData() {
        // The callback receives the raw response text; a null bean from parsing is reported as a
        // failed request.
        HttpClientUtil requestUtil = new HttpClientUtil(s -> {
            GetAuthenticationInfoBean jsonObject = GsonUtils.jsonToBean(s, GetAuthenticationInfoBean.class);
            if (jsonObject != null) {
                if (jsonObject.result == 1) {
                    tvVerifyState.setVisibility(View.VISIBLE);
                    tvVerifyState.setTextColor(Color.parseColor("#FFFF3B30"));
                    // Submit is enabled for every state except "1", which disables it below.
                    tvCommit.setEnabled(true);
                    // The state string selects the button text and banner: "1" locks name and
                    // label editing, "-1" shows the reason row only when the server sent a reason,
                    // and "0" or any unknown value hides the banner.
                    switch (jsonObject.getData().getInfo().getState()) {
                        case "1"://审核中
                            tvCommit.setEnabled(false);
                            tvCommit.setText("审核中，请耐心等待");
                            tvVerifyState.setText("审核中，平台审核需1-3个工作日，请耐心等待！");
                            tvVerifyState.setTextColor(Color.parseColor("#FFFF3B30"));
                            setEditAble(false, edName);
                            setEditAble(false, edIndustryLabel);
                            break;
                        case "2": //审核通过
                            tvCommit.setText("重新认证");
                            tvVerifyState.setText("认证成功");
                            break;
                        case "-1"://审核失败
                            tvCommit.setText("重新提交");
                            if (!TextUtils.isEmpty(jsonObject.getData().getInfo().getReason())) {
                                tvVerifyState.setText("认证失败 ");
                                llReason.setVisibility(View.VISIBLE);
                                tvReason.setText(jsonObject.getData().getInfo().getReason());
                            } else {
                                tvVerifyState.setText("认证失败");
                            }
                            break;
                        case "0": //初始状态
                            tvCommit.setText("提交");
                            tvVerifyState.setVisibility(View.GONE);
                            break;
                        default:
                            tvCommit.setText("提交");
                            tvVerifyState.setVisibility(View.GONE);
                            break;
                    }
                    edIndustryLabel.setText(jsonObject.getData().getInfo().getIndustryLabel());
                    tvIndustry.setText(jsonObject.getData().getInfo().getIndustry());
                    // Loading industryId lets an unchanged resubmission pass the required-field
                    // check without opening the picker again.
                    industryId = jsonObject.getData().getInfo().getIndustryId();
                    edName.setText(jsonObject.getData().getInfo().getGroupName());
                    edName.setSelection(edName.getText().length());
                    businessLicense = jsonObject.getData().getInfo().getBusinessLicense();
                    // Stored paths are appended to the image host; if loading fails, Glide shows
                    // the slot's default drawable instead.
                    Glide.with(context).load("http://image.example/" + businessLicense).error(R.drawable.ic_business_license).into(ivBusinessLicense);
                    frontCard = jsonObject.getData().getInfo().getFrontCard();
                    Glide.with(context).load("http://image.example/" + frontCard).error(R.drawable.ic_front_card).into(ivFrontCard);
                    backCard = jsonObject.getData().getInfo().getBackCard();
                    Glide.with(context).load("http://image.example/" + backCard).error(R.drawable.ic_back_card).into(ivBackCard);

                    // Rebuilds the extra-picture list from the server. For example, two stored
                    // pictures a and b give [a, b], otherPosition 1, then [a, b, ""] once the add
                    // slot is appended.
                    otherPicList.clear();
                    for (GetAuthenticationInfoBean.PicBean bean : jsonObject.getData().getInfo().getOthers()) {
                        otherPicList.add(bean.getPic());
                    }
                    otherPosition = otherPicList.size() - 1;
                    otherPicList.add("");
                    // While under review the adapter is switched to read-only, matching the
                    // disabled submit button.
                    if ("1".equals(jsonObject.getData().getInfo().getState())) {
                        adapter.setCannotEdit();
                    }
                    adapter.setNewData(otherPicList);

                } else {
                    showToast(jsonObject.msg);
                }
            } else {
                showToast("请求失败");
            }
        });
        String uri = RequestUrlPaths.BASE_PATH + "forumjson/getAuthenticationInfo.html";
        Map<String, String> params = new HashMap<>(2);
        params.put("token", SPManager.getString(InterestCircleAuthenticationActivity.this, "token", ""));
        params.put("groupId", groupId);
        // The query sends "2" for personal and "1" for anything else, including -1.
        params.put("type", String.valueOf(attestationType==1?2:1));
        try {
            requestUtil.postRequest(uri, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles both focus flags so the field can or cannot be typed into; passing true restores
     * editing.
     */
    private void setEditAble(boolean viewAble,EditText editText){
        editText.setFocusable(viewAble);
        editText.setFocusableInTouchMode(viewAble);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled picker or industry list leaves every field
        // unchanged.
        if (resultCode==RESULT_OK){
            switch (requestCode) {
                case 564:
                    industryId = data.getStringExtra("industryId");
                    tvIndustry.setText(data.getStringExtra("industry"));
                    break;
                // Photo picks come back under 233 or 666; only the first path is uploaded, which
                // matches the picker's one-photo limit.
                case 233:
                case 666:
                    if (data == null) {
                        return;
                    }
                    ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    if (photos != null && photos.size() > 0) {
                        uploadImage(photos.get(0));
                    }
                    break;
            }
        }
    }

    /**
     * Name, all three card images and an industry id are required; the industry label and extra
     * pictures may be empty.
     */
    void updateAuthenticationInfo() {
        if (TextUtils.isEmpty(edName.getText().toString()) ||
                TextUtils.isEmpty(businessLicense) ||
                TextUtils.isEmpty(frontCard) ||
                TextUtils.isEmpty(backCard) ||
                TextUtils.isEmpty(industryId)) {
            showToast("请提交完成信息");
            return;
        }
        // The dialog is closed in the response callback, which also finishes the activity on a
        // result of 1.
        showLoadingDialog();
        HttpClientUtil uploadUtil = new HttpClientUtil(s -> {
            dismissLoadingDialog();
            BaseBean result = GsonUtils.jsonToBean(s, BaseBean.class);
            if (result != null) {
                if (result.result == 1) {
                    showToast("提交成功");
                    finish();
                } else {
                    showToast(result.msg);
                }
            } else {
                showToast("请求失败");
            }
        });
        String uri = RequestUrlPaths.BASE_PATH + "forumjson/updateAuthenticationInfo.html";
        Map<String, String> params = new HashMap<>(4);
        params.put("token", SPManager.getString(InterestCircleAuthenticationActivity.this, "token", ""));
        // The type is sent as attestationType plus one: company 0 becomes "1", personal 1 becomes
        // "2", and the -1 default becomes "0".
        params.put("type", String.valueOf(attestationType+1));
        params.put("groupId", groupId);
        params.put("groupName", edName.getText().toString());
        params.put("businessLicense", businessLicense);
        params.put("frontCard", frontCard);
        params.put("backCard", backCard);
        params.put("industry", tvIndustry.getText().toString());
        params.put("industryId", industryId);
        params.put("industryLabel", edIndustryLabel.getText().toString());
        // Joins every list entry with commas, including the trailing add slot, so [a, b, ""] is
        // sent as "a,b,".
        StringBuilder others = new StringBuilder();
        for (int i = 0; i < otherPicList.size(); i++) {
            others.append(otherPicList.get(i));
            if (i != otherPicList.size() - 1) {
                others.append(",");
            }
        }
        params.put("others", others.toString());
        try {
            uploadUtil.postRequest(uri, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The callback reads `type` and `otherPosition` when the response arrives, so the slot is the
     * one set by the tap that opened the picker.
     */
    void uploadImage(String path) {
        showLoadingDialog();
        HttpClientUtil uploadUtil = new HttpClientUtil(s -> {
            dismissLoadingDialog();
            // A null response means the upload failed; the slot keeps its previous image.
            if (s == null) {
                showToast("上传失败，请重试");
            } else {
                switch (type) {
                    case 0:
                        // The returned path has its double quotes stripped, so a response of
                        // "p.jpg" in quotes is stored as p.jpg.
                        businessLicense = s.replace("\"", "");
                        Glide.with(context).load("http://image.example/" + businessLicense).error(R.drawable.ic_business_license).into(ivBusinessLicense);
                        break;
                    case 1:
                        frontCard = s.replace("\"", "");
                        Glide.with(context).load("http://image.example/" + frontCard).error(R.drawable.ic_front_card).into(ivFrontCard);
                        break;
                    case 2:
                        backCard = s.replace("\"", "");
                        Glide.with(context).load("http://image.example/" + backCard).error(R.drawable.ic_back_card).into(ivBackCard);
                        break;
                    case 3:
                        // Writing into the trailing add slot fills it, so a new "" is appended.
                        // For [a, ""] with otherPosition 1, the list becomes [a, p, ""]. Replacing
                        // an earlier entry leaves the length unchanged.
                        otherPicList.set(otherPosition, s.replace("\"", ""));
                        if (otherPosition == otherPicList.size() - 1) {
                            otherPicList.add("");
                        }
                        adapter.setNewData(otherPicList);
                        break;
                }
            }
        });
        String uri = RequestUrlPaths.BASE_PATH + "forumjson/uploadFileajax.html";
        Map<String, String> params = new HashMap<>(1);
        params.put("token", SPManager.getString(InterestCircleAuthenticationActivity.this, "token", ""));
        Map<String, String> fileParams = new HashMap<>(1);
        fileParams.put("attach", path);
        try {
            // The token goes as a form field and the file is sent under the "attach" part name.
            uploadUtil.postRequestByXUtils(uri, params, fileParams, context);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(R.string.server_connect_error);
        }
    }

    /**
     * The picker allows one photo, with no camera and no preview; its result arrives in
     * onActivityResult.
     */
    void startPhotoPicker() {
        PhotoPicker.builder()
                .setPhotoCount(1)
                .setOpenCamera(false)
                .setPreviewEnabled(false)
                .start(this);
    }


    /**
     * Child clicks come from the extra-picture adapter's rows, and the position indexes
     * otherPicList directly.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.iv_delete:
                // The entry is removed from the shared list, so the adapter only needs to be told
                // to redraw.
                otherPicList.remove(position);
                this.adapter.notifyDataSetChanged();
                break;
            case R.id.iv_picture:
                // Records slot 3 and the tapped row before the picker opens, because uploadImage's
                // callback reads both later.
                type = 3;
                otherPosition = position;
                startPhotoPicker();
                break;
        }
    }
}
