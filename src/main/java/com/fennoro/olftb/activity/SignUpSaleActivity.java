/*
 * Collects a sale sign-up (title, address, contact, product, special price, remark and up to three
 * pictures) and posts it, or shows an existing sign-up read-only when started with "withData".
 * initData fills the read-only fields from intent extras and, in both modes, calls
 * getCommunityMsg, which fills address, title and phone from the server. Pictures live in picBeans
 * and are drawn by UploadPicAdapter: saved entries show the uploaded image, and the unsaved entry
 * is the add tile. Tapping a tile records picturePosition and opens the photo picker, and
 * onActivityResult uploads the chosen file. The upload callback then writes the returned path into
 * picBeans at that position, so the order click, pick, upload must hold.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.Location;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.GetCommunityMsgBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;

/**
 * 报名
 */
@ContentView(R.layout.activity_signup_sale)
public class SignUpSaleActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener {

    @ViewInject(R.id.edName)
    EditText edName;
    @ViewInject(R.id.tvAddress)
    TextView tvAddress;
    @ViewInject(R.id.edContactName)
    EditText edContactName;
    @ViewInject(R.id.edContactPhone)
    EditText edContactPhone;
    @ViewInject(R.id.edProductName)
    EditText edProductName;
    @ViewInject(R.id.edSpecialPrice)
    EditText edSpecialPrice;
    @ViewInject(R.id.rv_uploads)
    RecyclerView rvUploads;
    /**
     * Shares the picBeans list itself, so every change to picBeans must be followed by a notify
     * call on this adapter.
     */
    UploadPicAdapter adapter;


    /**
     * Starts with the single unsaved add-tile entry added in initView; saved entries carry a
     * server path in picUrl.
     */
    List<PicBean> picBeans = new ArrayList<>();
    @ViewInject(R.id.edRemark)
    EditText edRemark;
    @ViewInject(R.id.tv_commit)
    TextView tv_commit;

    /**
     * Group id from the intent, used only by getCommunityMsg.
     */
    String groupId;
    /**
     * Address sent with the sign-up; it is set by getCommunityMsg or by the location result in
     * onActivityResult, whichever arrives last.
     */
    String detailAddress;

    /**
     * Index of the tile tapped last; the upload callback replaces the entry at this index.
     */
    int picturePosition = 0;

    /**
     * True when showing an existing sign-up: fields are locked, commit is disabled, picture taps
     * are ignored and delete icons are hidden.
     */
    boolean withData = false;

    @Override
    public void initView() {
        findViewById(R.id.ll_back).setOnClickListener(view -> finish());

        tv_commit.setOnClickListener(view -> getSignUp());

        picBeans.add(new PicBean().setPicSaved(false));
        adapter = new UploadPicAdapter(picBeans);
        adapter.setOnItemChildClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvUploads.setLayoutManager(linearLayoutManager);
        rvUploads.setAdapter(adapter);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        groupId = intent.getStringExtra("groupId");

        withData = intent.getBooleanExtra("withData", false);
        if (withData) {
            String linkName = intent.getStringExtra("linkName");
            String productName = intent.getStringExtra("productName");
            String specialPrice = intent.getStringExtra("specialPrice");
            String remark = intent.getStringExtra("remark");
            String pics = intent.getStringExtra("pics");

            edContactName.setText(linkName);
            // Turning off focus in touch mode keeps taps from focusing the field, so the user
            // cannot edit it.
            edContactName.setFocusableInTouchMode(false);

            edProductName.setText(productName);
            edProductName.setFocusableInTouchMode(false);

            edSpecialPrice.setText(specialPrice);
            edSpecialPrice.setFocusableInTouchMode(false);

            edRemark.setText(remark);
            edRemark.setFocusableInTouchMode(false);

            tv_commit.setClickable(false);
            tv_commit.setEnabled(false);

            // Saved pictures replace the add tile entirely, so no picture can be added in this
            // mode. split(",") drops trailing empty strings, so a value like "a.jpg,b.jpg," as
            // built by getSignUp yields two entries.
            if (!TextUtils.isEmpty(pics)) {
                picBeans.clear();
                for (String s : pics.split(",")) {
                    PicBean pic = new PicBean();
                    pic.setPicUrl(s);
                    pic.setPicSaved(true);
                    picBeans.add(pic);
                    adapter.notifyDataSetChanged();
                }
            }
        }

        // Runs in both modes and may overwrite address, title and phone once the reply arrives.
        getCommunityMsg();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request code 564 carries a Location in the "info" extra; its alias is shown when
            // non-empty, otherwise its snippet.
            if (requestCode == 564) {
                Location locationInfo = data.getParcelableExtra("info");
                if (locationInfo != null) {
                    if (TextUtils.isEmpty(locationInfo.getAlias())) {
                        detailAddress = locationInfo.getSnippet();
                    } else {
                        detailAddress = locationInfo.getAlias();
                    }
                    tvAddress.setText(detailAddress);
                }
            } else if (requestCode == 1 && data != null) {
                List<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                if (photos != null && photos.size() > 0) {
                    uploadImage(photos.get(0));
                }
            }
        }
    }

    //报名
    void getSignUp() {
        StringBuilder builder = new StringBuilder();
        if (picBeans == null || picBeans.size() == 0){
            showToast("请至少传入一张图片");
            return;
        }

        // Only saved entries go into "pics", each followed by a comma, so two uploads give
        // "a.jpg,b.jpg,". With no uploads the value stays empty and the check below rejects the
        // form.
        for (PicBean p : picBeans) {
            if (p.isPicSaved()) {
                builder.append(p.getPicUrl()).append(",");
            }
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("name", edName.getText().toString().trim());
        map.put("address", detailAddress);
        map.put("contactName", edContactName.getText().toString());
        map.put("contactPhone", edContactPhone.getText().toString());
        map.put("productName", edProductName.getText().toString());
        map.put("specialPrice", edSpecialPrice.getText().toString());
        map.put("token", SPManager.getString(context, "token", ""));
        map.put("pics", builder.toString());
        // Any required field left empty stops the submit. The remark is added after this check, so
        // it may be blank. The name is trimmed, but the other fields are sent as typed.
        if (map.containsValue("")) {
            showToast("请输入完整信息");
            return;
        }
        map.put("remark", edRemark.getText().toString());
        showLoadingDialog();
        // The callback dismisses the dialog first. On result 1 it sets RESULT_OK and closes;
        // otherwise it shows the server's msg, or a generic toast when the body does not parse.
        HttpClientUtil util = new HttpClientUtil(result -> {
            dismissLoadingDialog();
            BaseBean bean = GsonUtils.jsonToBean(result, BaseBean.class);
            if (bean != null) {
                if (bean.result == 1) {
                    showToast("报名成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showToast(bean.msg);
                }
            } else {
                showToast("请求失败");
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/saleSignUp/saveSignUp.html";
        try {
            util.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(R.string.server_connect_error);
        }
    }

    //获取兴趣圈地址
    void getCommunityMsg() {
        // Fills address, title and phone only when the reply has data; otherwise the form stays as
        // it is.
        HttpClientUtil util = new HttpClientUtil(result -> {
            GetCommunityMsgBean msgBean = GsonUtils.jsonToBean(result, GetCommunityMsgBean.class);
            if (msgBean != null && msgBean.getData() != null) {
                detailAddress = msgBean.getData().getDetailAddress();
                tvAddress.setText(detailAddress);
                edName.setText(msgBean.getData().getShareTitle());
                // Moves the cursor to the end of the prefilled title.
                edName.setSelection(edName.getText().length());
                edContactPhone.setText(msgBean.getData().getPhone());
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/getCommunityMsg.html";
        try {
            Map<String, String> map = new HashMap<>();
            map.put("token", SPManager.getString(this, "token", ""));
            map.put("groupId", groupId);
            util.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void uploadImage(String imagePath) {
        showLoadingDialog();
        HttpClientUtil util = new HttpClientUtil(result -> {
            dismissLoadingDialog();
            // A null result counts as a failed upload and leaves picBeans unchanged.
            if (result == null) {
                showToast("上传失败，请重试");
            } else {
                PicBean picBean = new PicBean();
                picBean.setPicSaved(true);
                // All double quotes are stripped from the response before it is stored as the
                // picture path.
                picBean.setPicUrl(result.replace("\"", ""));
                // set, not add: the tapped entry is replaced, so picking on a saved picture swaps
                // it and picking on the add tile turns it into a picture.
                picBeans.set(picturePosition, picBean);
                // Appends a new add tile when the last entry is saved and the list is under three
                // entries, so three is the picture limit.
                if (picBeans.size() < 3 && picBeans.get(picBeans.size() - 1).isPicSaved()) {
                    picBeans.add(new PicBean().setPicSaved(false));
                }
                adapter.notifyDataSetChanged();
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/uploadFileajax.html";
        Map<String, String> textParams = new HashMap<>(1);
        textParams.put("token", SPManager.getString(this, "token", ""));
        Map<String, String> fileParams = new HashMap<>(1);
        // The file goes in the multipart field "attach", with the token as a text field.
        fileParams.put("attach", imagePath);
        try {
            util.postRequestByXUtils(url, textParams, fileParams, context);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(R.string.server_connect_error);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Read-only mode ignores taps on both pictures and delete icons.
        if (withData) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_picture:
                picturePosition = position;
                // Single photo, no camera, no preview; the result returns with request code 1.
                PhotoPicker.builder()
                        .setPhotoCount(1)
                        .setOpenCamera(false)
                        .setPreviewEnabled(false)
                        .start(this, 1);
                break;
            case R.id.iv_delete:
                // Example: deleting A from [A, B, C] leaves [B, C], so an add tile is appended;
                // deleting A from [A, B, tile] leaves [B, tile] and nothing is added.
                picBeans.remove(position);
                // 只在没有添加占位时补一个
                if (picBeans.size() == 2 && picBeans.get(picBeans.size() - 1).isPicSaved()) {
                    picBeans.add(new PicBean().setPicSaved(false));
                }
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    class UploadPicAdapter extends BaseQuickAdapter<PicBean, BaseViewHolder> {

        public UploadPicAdapter(@Nullable List<PicBean> data) {
            super(R.layout.item_add_picture, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, PicBean item) {

            // Both views report taps through onItemChildClick.
            helper.addOnClickListener(R.id.iv_picture, R.id.iv_delete);

            if (withData) {
                helper.setVisible(R.id.iv_delete, false);
            } else {
                // The add tile never shows a delete icon, so only saved pictures can be removed.
                helper.setVisible(R.id.iv_delete, item.isPicSaved());
            }


            ImageView imageView = helper.getView(R.id.iv_picture);
            if (item.isPicSaved()) {
                // Saved entries hold a server-relative path, which is loaded under a fixed host
                // prefix.
                GlideHelper.with(mContext, "http://image.example/" + item.getPicUrl())
                        .into(imageView);
            } else {
                GlideHelper.with(mContext, R.drawable.add_pic)
                        .into(imageView);
            }
        }

    }

    /**
     * One picture slot: picSaved false marks the add tile, and true means picUrl holds an uploaded
     * path. setPicSaved returns this so it can be chained when the slot is created.
     */
    class PicBean {
        private boolean picSaved;
        private String picUrl;

        public boolean isPicSaved() {
            return picSaved;
        }

        public PicBean setPicSaved(boolean picSaved) {
            this.picSaved = picSaved;
            return this;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }
    }
}
