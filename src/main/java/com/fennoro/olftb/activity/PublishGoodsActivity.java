/*
 * Lets a user publish a new goods post to a group, or edit an existing one. initView picks the
 * mode from the intent: a groupId extra starts a new post, which loads the group's shop info and
 * categories and adds one blank spec row. Without a groupId, an InterestCircleProBean supplies the
 * post and group ids, and getPostDetail fills the form. Pictures and a video are uploaded as soon
 * as they are picked, and only the returned server paths are kept. saveGoodsByUser later reads
 * those paths, every row in llSpec and the shop fields, then posts them to a save or update
 * endpoint chosen by postId. The fields isSale, ctrlId and selImageType are shared state that the
 * spec-row, button and upload-result code all read.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.bigkoo.pickerview.TimePickerView;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.adapter.ProductCategoryAdapter;
import com.fennoro.olftb.adapter.SelectImageViewAdapter;
import com.fennoro.olftb.bean.InterestCircleProBean;
import com.fennoro.olftb.bean.Location;
import com.fennoro.olftb.bean.ProductSpec;
import com.fennoro.olftb.bean.UserPostBean;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.CommunityProductDetailBean;
import com.fennoro.olftb.bean.jsonbean.GetBProductCategoryListBean;
import com.fennoro.olftb.bean.jsonbean.GetCommunityAgreementBean;
import com.fennoro.olftb.bean.jsonbean.GetCommunityMsgBean;
import com.fennoro.olftb.constant.MultipartRequest;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.eventbus.SelectVideoEvent;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.BitmapUtils;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.DeviceUtils;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NumberUtils;
import com.fennoro.olftb.view.aCircleFriend.Video;
import com.fennoro.olftb.view.dragadater.DividerGridItemDecoration;
import com.fennoro.olftb.view.xpopup.XPopup;
import com.fennoro.olftb.widget.BottomMenuDialog;
import com.fennoro.olftb.widget.InterestCircleShopProtocol;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;

import org.json.JSONArray;
import org.json.JSONException;

@ContentView(R.layout.activity_publish_goods)
public class PublishGoodsActivity extends BaseActivity {

    @ViewInject(R.id.ivCoverImage)
    ImageView ivCoverImage; //商品主图
    @ViewInject(R.id.webView)
    WebView webView;    //商品详情
    @ViewInject(R.id.ed_Info)
    EditText edInfo;
    @ViewInject(R.id.rvImage)
    RecyclerView rvImage;
    @ViewInject(R.id.tv_commit)
    TextView tvCommit;
    @ViewInject(R.id.tvTitle)
    TextView tvTitle;
    @ViewInject(R.id.ivCoverImageDel)
    ImageView ivCoverImageDel;
    @ViewInject(R.id.flCover)
    FrameLayout flCover;
    @ViewInject(R.id.rvCategory)
    RecyclerView rvCategory;
    @ViewInject(R.id.llShopInfo)
    LinearLayout llShopInfo;

    @ViewInject(R.id.scrollView)
    NestedScrollView scrollView;

    @ViewInject(R.id.llSpec)
    LinearLayout llSpec;

    @ViewInject(R.id.swSale)
    Switch swSale;
    @ViewInject(R.id.edShopPhone)
    EditText edShopPhone;
    @ViewInject(R.id.tvShopName)
    TextView tvShopName;
    @ViewInject(R.id.tvShopAddress)
    TextView tvShopAddress;
    @ViewInject(R.id.tvShopRunTime)
    TextView tvShopRunTime;

    /**
     * Holds the uploaded gallery image paths and the video cover path. It is built with a limit of
     * 8, which matches the picker count worked out from its list size.
     */
    SelectImageViewAdapter selectImageViewAdapter;
    /**
     * coverUrl is the server path of the main image. videoUrl is the path returned for an uploaded
     * video. A non-empty postId means an existing post is being edited. A non-empty ctrlId hides
     * the add and delete buttons on spec rows.
     */
    String coverUrl, videoUrl, groupId, postId, ctrlId;
    /**
     * Read from the intent only when no groupId extra was passed.
     */
    InterestCircleProBean interestCircleProBean;

    //0表示主页面封面图片，1表示商品图片
    int selImageType;

    /**
     * Entries for the bottom menu dialog, cleared and refilled each time the add tile is tapped.
     */
    List<String> menu;
    BottomMenuDialog selectMenu;

    ProductCategoryAdapter productCategoryAdapter;

    /**
     * 1 when the sale switch is on, so each spec's extra price is a special price. 0 means it is a
     * member price.
     */
    private int isSale;
    /**
     * Taken from the intent, or from the post when editing. 0 hides the shop info block, and the
     * value is sent with the post.
     */
    private int buyMethod;

    /**
     * Business hours as the formatted strings shown on screen and sent. The address comes from the
     * place picker or from the server.
     */
    String endTime, startTime, detailAddress;
    private double longitude, latitude;
    /**
     * Created lazily by the first picture upload.
     */
    private RequestQueue mQueue;

    @Override
    public void initView() {
        // Registration is needed so that onEventMainThread receives the SelectVideoEvent posted
        // after a video is chosen.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }


        // The agreement is fetched only while the stored flag is still 0. Confirming the dialog
        // stores 1, so later visits skip it.
        if (SPManager.getInt(context, "ShopProtocol", 0) == 0) {
            getCommunityAgreement();
        }

        findViewById(R.id.back_ll).setOnClickListener(view -> PublishGoodsActivity.this.finish());

        // A missing extra reads as 0, which hides the shop info block.
        buyMethod = getIntent().getIntExtra("buyMethod", 0);
        if (buyMethod == 0) {
            llShopInfo.setVisibility(View.GONE);
        } else
            llShopInfo.setVisibility(View.VISIBLE);

        groupId = getIntent().getStringExtra("groupId");

        //分类
        rvCategory.setLayoutManager(new GridLayoutManager(context, 3));
        productCategoryAdapter = new ProductCategoryAdapter(context, false);
        rvCategory.setAdapter(productCategoryAdapter);

        // A new category name must be 1 to 5 characters long, counted by String.length(). For
        // example, "水果" has length 2 and is created, while a 6-character name is refused with a
        // toast.
        productCategoryAdapter.setOnAddCategoryClickListener(() -> {
            XPopup.get(PublishGoodsActivity.this.context)
                    .asInputConfirm("新增分类", "分类名称", (text) -> {
                        if (TextUtils.isEmpty(text))
                            PublishGoodsActivity.this.showToast("请输入分类名称");
                        else if (text.length() > 5) {
                            PublishGoodsActivity.this.showToast("分类名称不能大于5个字");
                        } else
                            createBProductCategory(text);
                    }, () -> {
                    })
                    .show();
        });

        //图片
        selectImageViewAdapter = new SelectImageViewAdapter(context, 8);
        // menu and selectMenu are assigned further down in initView. That works because this
        // listener runs only on a later tap, after initView has returned.
        selectImageViewAdapter.setOnAddPicListener(() -> {
            menu.clear();
            menu.add("视频");
            menu.add("图片");
            selectMenu.setMenus(menu);
            selectMenu.show(getSupportFragmentManager(), "selectMenu");
        });
        rvImage.setLayoutManager(new GridLayoutManager(this, 3));
        rvImage.setAdapter(selectImageViewAdapter);
        rvImage.addItemDecoration(new DividerGridItemDecoration(this));

        // With no groupId, the InterestCircleProBean extra must be present, and its post is loaded
        // asynchronously, including its spec rows. With a groupId, the screen starts a new post
        // with one empty spec row.
        if (TextUtils.isEmpty(groupId)) {
            interestCircleProBean = getIntent().getParcelableExtra("InterestCircleProBean");
            postId = interestCircleProBean.getId();
            groupId = interestCircleProBean.getGroupId();
            getPostDetail();
        } else {
            getCommunityMsg();
            getBProductCategoryList();
            addSpecView(null);
        }


        menu = new ArrayList<>();
        selectMenu = new BottomMenuDialog();
        // Once a video cover exists, nothing more can be added. A video is allowed only while no
        // images exist. Pictures are limited to 8 minus the current list size, so with 3 items up
        // to 5 more can be picked. selImageType 1 sends the upload result to the adapter.
        selectMenu.setOnMenuItemClickListener((title, position) -> {
            if (!TextUtils.isEmpty(selectImageViewAdapter.getVideoPic())) {
                PublishGoodsActivity.this.showToast("只能上传一个视频");
                return;
            }

            if (title.equals("视频")) {
                if (selectImageViewAdapter.getImageUlrList().size() > 0)
                    PublishGoodsActivity.this.showToast("只能上传图片或视频");
                else
                    startActivity(new Intent(PublishGoodsActivity.this, SelectVideoActivity.class));
            } else {
                selImageType = 1;
                PhotoPicker.builder()
                        .setPhotoCount(8 - selectImageViewAdapter.getList().size())
                        .setShowCamera(true)
                        .setPreviewEnabled(false)
                        .start(PublishGoodsActivity.this);
            }
        });

        // The cover tile is made square, one third of the screen width minus 51dp. For example, on
        // a 1080px-wide screen where dip2px gives 153px, each side is (1080 - 153) / 3 = 309px.
        LinearLayout.LayoutParams linearLayout = (LinearLayout.LayoutParams) flCover.getLayoutParams();
        linearLayout.width = (DeviceUtils.getScreenWidth(context) - DeviceUtils.dip2px(context, 51)) / 3;
        linearLayout.height = linearLayout.width;

        // selImageType 0 tells the upload response handler to keep only the first returned path as
        // coverUrl.
        flCover.setOnClickListener(view -> {
            selImageType = 0;
            PhotoPicker.builder()
                    .setPhotoCount(1)
                    .setShowCamera(true)
                    .setPreviewEnabled(false)
                    .start(PublishGoodsActivity.this);
        });
        // Clearing coverUrl makes saveGoodsByUser refuse to submit until a new cover is uploaded.
        ivCoverImageDel.setOnClickListener(view -> {
            coverUrl = "";
            ivCoverImageDel.setVisibility(View.GONE);
            GlideHelper.with(context, R.drawable.ic_app_pic1).into(ivCoverImage);
        });

        tvCommit.setOnClickListener(view -> saveGoodsByUser());

        // Request code 564 is handled in onActivityResult, which fills in the address and
        // coordinates.
        tvShopAddress.setOnClickListener(view -> startActivityForResult(new Intent(PublishGoodsActivity.this.context, InterestCircleAdPromotionPlaceActivity.class), 564));

        // Tag 0 opens the opening-time picker, which then chains to the closing-time picker.
        tvShopRunTime.setOnClickListener(view -> showTimePickerView(0));

        // Toggling the switch only relabels the existing rows through notifySpecView. Values
        // already typed stay in the fields.
        swSale.setOnCheckedChangeListener((buttonView, isChecked) -> {
            isSale = isChecked ? 1 : 0;
            notifySpecView();
        });
    }

    //添加一条规格
    void addSpecView(ProductSpec productSpec) {
        // The row is inflated with attachToRoot false so it can be added explicitly and later
        // removed by its own delete button.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_pro_spec, llSpec, false);
        llSpec.addView(view);
        // After a row is removed, notifySpecView renumbers the rows that remain.
        view.findViewById(R.id.tvDel).setOnClickListener(view1 -> {
            llSpec.removeView(view);
            notifySpecView();
        });

        // The tag carries the existing spec id, which saveGoodsByUser sends as specId[] when
        // editing.
        if (productSpec != null) {
            view.setTag(productSpec.getId());
            EditText edPrice = view.findViewById(R.id.edPrice);
            edPrice.setText(String.valueOf(productSpec.getOriginalPrice()));
            EditText edNum = view.findViewById(R.id.edNum);
            edNum.setText(String.valueOf(productSpec.getProRes()));
            EditText edCostPrice = view.findViewById(R.id.edCostPrice);
            // The cost price is shown only when it parses above 0. For example, "0" leaves the
            // field empty.
            edCostPrice.setText(NumberUtils.strToDouble(productSpec.getCostPrice()) > 0 ? productSpec.getCostPrice() : "");
            TextView tvSpecialTag = view.findViewById(R.id.tvSpecialTag);
            EditText edSpecialPrice = view.findViewById(R.id.edSpecialPrice);
            TextView tvSpecialLabel = view.findViewById(R.id.tvSpecialLabel);

            // The shared price field is filled from memberPrice or specialPrice according to
            // isSale at the moment of the call. For that reason getPostDetail sets isSale before
            // it adds rows.
            if (isSale == 0) {  //不开启打折，显示会员价
                tvSpecialLabel.setVisibility(View.INVISIBLE);
                tvSpecialTag.setText("会员价");
                if (NumberUtils.strToDouble(productSpec.getMemberPrice()) == 0)
                    edSpecialPrice.setText("");
                else
                    edSpecialPrice.setText(productSpec.getMemberPrice());
            } else {  //开启打折，显示特卖价
                tvSpecialLabel.setVisibility(View.VISIBLE);
                tvSpecialTag.setText("特卖价");
                edSpecialPrice.setText(productSpec.getSpecialPrice());
            }

            EditText edSpecName = view.findViewById(R.id.edSpecName);
            edSpecName.setText(productSpec.getSpecification());
            edSpecName.setSelection(edSpecName.getText().length());
        }
        // Refreshes the buttons and numbering of every row, then scrolls toward the bottom of the
        // spec list.
        notifySpecView();
        scrollView.smoothScrollTo(0, llSpec.getBottom());
    }

    /**
     * Walks every spec row and resets its add-button listener, the add and delete visibility, the
     * price labels for the current isSale, and its numbered title.
     */
    void notifySpecView() {
        for (int i = 0; i < llSpec.getChildCount(); i++) {
            View view = llSpec.getChildAt(i);
            TextView tvDel = view.findViewById(R.id.tvDel);
            TextView tvAdd = view.findViewById(R.id.tvAdd);
            // The listener is set again on each pass. Any visible add button appends a blank row.
            tvAdd.setOnClickListener(v -> {
                addSpecView(null);
            });

            // Without ctrlId, only the first row shows add and every later row shows delete, so
            // the first row can never be removed. With ctrlId, the row set is fixed.
            if (TextUtils.isEmpty(ctrlId)) {
                tvAdd.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
                tvDel.setVisibility(i > 0 ? View.VISIBLE : View.GONE);
            } else {
                tvAdd.setVisibility(View.GONE);
                tvDel.setVisibility(View.GONE);
            }

            TextView tvSpecialTag = view.findViewById(R.id.tvSpecialTag);
            TextView tvSpecialLabel = view.findViewById(R.id.tvSpecialLabel);

            if (isSale == 0) { // 不开启打折，显示会员价
                tvSpecialLabel.setVisibility(View.INVISIBLE);
                tvSpecialTag.setText("会员价");
            } else {  // 开启打折，显示特卖价
                tvSpecialLabel.setVisibility(View.VISIBLE);
                tvSpecialTag.setText("特卖价");
            }
            TextView tvTitleTag = view.findViewById(R.id.tvTitleTag);
            // Titles count from 1, so the third row reads "规格3".
            tvTitleTag.setText(String.format("规格%s", (i + 1)));
        }
    }

    /**
     * Checks the form, builds a multipart body and posts it. Any failed check shows a toast and
     * returns before a request is made.
     */
    void saveGoodsByUser() {
        String url;
        if (TextUtils.isEmpty(coverUrl)) {
            showToast("请上传主图");
            return;
        } else if (TextUtils.isEmpty(edInfo.getText().toString())) {
            showToast("请输入商品名称");
            return;
        }

        // On result 1 the screen returns RESULT_OK. If it was started with type 1, it first opens
        // the manage screen for the same group.
        HttpClientUtil httpClientUtil = new HttpClientUtil(r -> {
            dismissLoadingDialog();
            BaseBean bean = GsonUtils.jsonToBean(r, BaseBean.class, PublishGoodsActivity.this);
            if (bean != null) {
                if (bean.result == 1) {
                    showToast("发布成功");
                    setResult(RESULT_OK);
                    if (getIntent().getIntExtra("type", 0) == 1) {
                        Intent intent = new Intent(context, InterestCircleManageProActivity.class);
                        intent.putExtra("groupId", groupId);
                        intent.putExtra("type", 0);
                        startActivity(intent);
                    }
                    finish();
                } else
                    showToast(bean.msg);
            } else
                showToast("发布失败");
        });
        RequestParams params = new RequestParams();
        // The cover goes first in pics[], followed by the gallery images. getPostDetail relies on
        // this order when it treats index 0 as the cover.
        params.addBodyParameter("pics[]", coverUrl);
        for (String url2 : selectImageViewAdapter.getImageUlrList()) {
            params.addBodyParameter("pics[]", url2);
        }

        // Video fields are sent only when a video cover is present, since that cover is what marks
        // a video as attached.
        if(!TextUtils.isEmpty(selectImageViewAdapter.getVideoPic())){
            params.addBodyParameter("video[]",videoUrl);
            params.addBodyParameter("videoPic[]",selectImageViewAdapter.getVideoPic());
        }


        params.addBodyParameter("token", SPManager.getString(this, "token", ""));
        params.addBodyParameter("groupId", groupId);
        // Sends the selected category's id when the list is loaded and that id is non-empty.
        // Otherwise it sends "1".
        if(productCategoryAdapter.getDatas().size() > 0 && !TextUtils.isEmpty(productCategoryAdapter.getCurrCategory().getId()))
        params.addBodyParameter("categoryId", productCategoryAdapter.getCurrCategory().getId());
        else
            params.addBodyParameter("categoryId", "1");  //默认传1

        // Rows are checked in order, and the first invalid row aborts the whole submit. Parameters
        // already added for earlier rows are simply discarded.
        for (int i = 0; i < llSpec.getChildCount(); i++) {
            View view = llSpec.getChildAt(i);
            String proSpec = ((EditText) view.findViewById(R.id.edSpecName)).getText().toString();
            String proPrice = ((EditText) view.findViewById(R.id.edPrice)).getText().toString();
            String proStock = ((EditText) view.findViewById(R.id.edNum)).getText().toString();
            String memberPrice = ((EditText) view.findViewById(R.id.edSpecialPrice)).getText().toString();
            String costPrice = ((EditText) view.findViewById(R.id.edCostPrice)).getText().toString();

            if (TextUtils.isEmpty(proSpec) || TextUtils.isEmpty(proStock)) {
                showToast("请填写完整的规格信息");
                return;
            }

            // A price that parses to 0, such as "0.00", is refused.
            if (NumberUtils.strToDouble(proPrice) == 0) {
                showToast("价格不能为0");
                return;
            }

            // The member/special price and the cost price may be left empty. If filled in, they
            // must not parse to 0.
            if (!TextUtils.isEmpty(memberPrice)) {
                if (NumberUtils.strToDouble(memberPrice) == 0) {
                    showToast("价格不能为0");
                    return;
                }
            }

            if (!TextUtils.isEmpty(costPrice)) {
                if (NumberUtils.strToDouble(costPrice) == 0) {
                    showToast("价格不能为0");
                    return;
                }
            }


            params.addBodyParameter("proSpec[]", proSpec);
            params.addBodyParameter("proPrice[]", proPrice);
            params.addBodyParameter("proStock[]", proStock);

            // The same field is sent as specialPrice[] when the sale switch is on, and then it is
            // required. Otherwise it is sent as memberPrice[], which may be empty.
            if (isSale == 1) {
                if (TextUtils.isEmpty(memberPrice)) {
                    showToast("还未填写特卖价");
                    return;
                } else {
                    params.addBodyParameter("specialPrice[]", memberPrice);
                }
            } else {
                params.addBodyParameter("memberPrice[]", memberPrice);
            }

            params.addBodyParameter("costPrice[]", costPrice);

            //编辑商品的时候需要传规格的ID
            if (!TextUtils.isEmpty(postId)) {
                // Rows added during editing have no tag and send an empty specId. This keeps one
                // entry per row, so specId[] stays index-aligned with proSpec[].
                if (view.getTag() == null) {
                    params.addBodyParameter("specId[]", "");
                } else {
                    params.addBodyParameter("specId[]", view.getTag().toString());
                }
            }
        }

        // Shop fields are always sent, even when buyMethod 0 hides them. Fields that were never
        // set carry their unset values.
        params.addBodyParameter("isSale", String.valueOf(isSale));
        params.addBodyParameter("buyMethod", String.valueOf(buyMethod));
        params.addBodyParameter("detailAddress", detailAddress);
        params.addBodyParameter("phone", edShopPhone.getText().toString());
        params.addBodyParameter("businessStart", startTime);
        params.addBodyParameter("businessEnd", endTime);
        params.addBodyParameter("latitude", String.valueOf(latitude));
        params.addBodyParameter("longitude", String.valueOf(longitude));

        //添加商品
        if (TextUtils.isEmpty(postId)) {
            url = RequestUrlPaths.BASE_PATH + "forumjson/saveGoodsByUser.html";
        } else { //编辑商品
            // A postId switches the request to the update endpoint and is sent so the server knows
            // which post to change.
            params.addBodyParameter("postId", postId);
            url = RequestUrlPaths.BASE_PATH + "forumjson/updateGoodsByUser.html";
        }

        params.addBodyParameter("content", edInfo.getText().toString());

        // The loading dialog appears only once every check has passed. The response callback
        // dismisses it, and so does the catch when sending throws.
        try {
            showLoadingDialog();
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
            dismissLoadingDialog();
            showToast("发布失败");
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request codes 233 and 666 are both handled as photo picker results. The local
                // paths are uploaded, and selImageType decides whether they become the cover or
                // gallery images.
                case 233:  //选择后的图片
                case 666:
                    if (data != null) {
                        java.util.ArrayList<String> photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                        if (photos != null)
                            uploadFilesAjax(photos);
                    }
                    break;
                // The place picker's result supplies the shown address as its snippet, plus the
                // coordinates sent with the post.
                case 564:
                    Location location = data.getParcelableExtra("info");
                    if (location != null) {
                        detailAddress = location.getSnippet();
                        tvShopAddress.setText(detailAddress);
                        longitude = location.getLatLonPoint().getLongitude();
                        latitude = location.getLatLonPoint().getLatitude();
                    }
                    break;

            }

        }
    }

    /**
     * Works in two steps. The video is uploaded and videoUrl is stored, then its thumbnail goes
     * through uploadImage. The loading dialog stays open across both uploads, and uploadImage's
     * callback closes it.
     */
    void uploadVideo(String path, String videoPic) {
        // The dialog is shown only if it is not already visible, so a second dialog is not
        // stacked.
        if (loadingDialog == null || !loadingDialog.isShowing())
            showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(result -> {
            if (result == null) {
                dismissLoadingDialog();
                showToast("上传失败，请重试");
            } else {
                // Quote characters are stripped from the body, so a response of "\"v.mp4\""
                // becomes v.mp4.
                videoUrl = result.replace("\"", "");
                uploadImage(videoPic);
            }
        });
        String uriApi = RequestUrlPaths.BASE_PATH + "forumjson/uploadVideoAjax.html";

        Map<String, String> params = new HashMap<>(1);
        params.put("token", SPManager.getString(this, "token", ""));
        Map<String, String> attachs = new HashMap<>(1);
        attachs.put("video", path);
        try {
            httpClientUtil.postRequestByXUtils(uriApi, params, attachs, context);
        } catch (Exception e) {
            e.printStackTrace();
            dismissLoadingDialog();
            showToast(R.string.server_connect_error);
        }
    }


    /**
     * Uploads a single file under the key "attach". The returned path becomes the adapter's video
     * cover, which the rest of the screen treats as the sign that a video is attached.
     */
    void uploadImage(String path) {
        HttpClientUtil httpClientUtil = new HttpClientUtil(result -> {
            dismissLoadingDialog();
            if (result == null) {
                showToast("上传失败，请重试");
            } else {
                selectImageViewAdapter.setVideoPic(result.replace("\"", ""));
            }
        });
        String uriApi = RequestUrlPaths.BASE_PATH + "forumjson/uploadFileajax.html";

        Map<String, String> params = new HashMap<>(1);
        params.put("token", SPManager.getString(this, "token", ""));
        Map<String, String> attachs = new HashMap<>(1);
        attachs.put("attach", path);
        try {
            httpClientUtil.postRequestByXUtils(uriApi, params, attachs, context);
        } catch (Exception e) {
            e.printStackTrace();
            dismissLoadingDialog();
            showToast(R.string.server_connect_error);
        }
    }

    /**
     * 上传图片
     *
     * @param mSelected 本地图片的url
     */
    private void uploadFilesAjax(final List<String> mSelected) {
        // Each picked image is compressed into the cache directory first. Only the compressed
        // copies are uploaded.
        showLoadingDialog();
        List<File> files = new ArrayList<>();

        // If compressing one file throws, the loop stops, the user is told and nothing is
        // uploaded.
        try {
            for (int i = 0; i < mSelected.size(); i++) {
                File file = new File(mSelected.get(i));
                // The compressed file in the cache directory is named from "menu", the image index
                // and the source file name, so each pick gets its own copy.
                File compressedFile = new File(getCacheDir(), "menu".concat(String.valueOf(i)).concat(file.getName()));

                BitmapUtils.compressImage(file, compressedFile);
                files.add(compressedFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
            dismissLoadingDialog();
            showToast("图片上传失败，请重试");
            return;
        }

        // All files are sent under the single key "pics" with the token. The response is expected
        // to be a JSON array of server paths.
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(context, "token", ""));
        String[] keys = new String[]{"pics"};
        MultipartRequest multipartRequest = new MultipartRequest(RequestUrlPaths.BASE_PATH
                + "forumjson/uploadFilesAjax.html", error -> {
            dismissLoadingDialog();
            YGApplication.showToast(PublishGoodsActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
        }, response -> {
            dismissLoadingDialog();
            if (response == null) {
                showToast("图片上传失败，请重试");
            } else {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    ArrayList<String> list = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        list.add(jsonArray.get(i).toString());
                    }
                    // For the cover, only the first returned path is used. Otherwise every
                    // returned path is appended to the gallery.
                    if (selImageType == 0) {
                        if (list.size() > 0) {
                            coverUrl = list.get(0);
                            ivCoverImageDel.setVisibility(View.VISIBLE);
                            GlideHelper.with(context, "http://image.example/" + coverUrl, 4).into(ivCoverImage);
                        }
                    } else
                        selectImageViewAdapter.addImageUlr((ArrayList)list);
                } catch (JSONException e) {
                    // A body that is not a JSON array is only logged, because the dialog was
                    // already dismissed above.
                    e.printStackTrace();
                }
            }
        }, keys, files, params);
        // Each attempt waits up to 15 seconds, with one retry and a backoff multiplier of 1.0.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
        // One Volley queue is created on the first upload and reused until the screen is destroyed.
        if (mQueue == null)
            mQueue = Volley.newRequestQueue(this);
        mQueue.add(multipartRequest);
    }

    /**
     * EventBus calls this on the main thread for each SelectVideoEvent while the screen is
     * registered. It starts the video-then-thumbnail upload.
     */
    public void onEventMainThread(SelectVideoEvent event) {
        Video video = event.getVideo();
        uploadVideo(video.getPath(), video.getThumbPath());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatchers, so queued uploads are not started after the
        // screen is gone.
        if (mQueue != null) {
            mQueue.stop();
        }
        // Unregistering keeps EventBus from holding this destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Fetches the agreement text and shows it in a popup. Cancelling closes this screen, and
     * confirming stores flag 1.
     */
    void getCommunityAgreement() {
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(result -> {
            dismissLoadingDialog();
            // If parsing fails, no dialog is shown and the flag stays 0, so the agreement is
            // requested again next time.
            GetCommunityAgreementBean bean = GsonUtils.jsonToBean(result, GetCommunityAgreementBean.class);
            if (bean != null) {
                InterestCircleShopProtocol interestCircleShopProtocol = new InterestCircleShopProtocol(PublishGoodsActivity.this.context, bean.getData().getAgreement());
                interestCircleShopProtocol.setOnCancelListener(() -> {
                    PublishGoodsActivity.this.finish();
                });
                interestCircleShopProtocol.setOnConfirmListener(() -> {
                    SPManager.saveInt(PublishGoodsActivity.this.context, "ShopProtocol", 1);
                });
                XPopup.get(PublishGoodsActivity.this.context)
                        .asCustom(interestCircleShopProtocol).show();
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/getCommunityAgreement.html";

        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(this, "token", ""));

        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the shop block from the group's stored shop info. It runs for new posts, and for edits
     * whose post has no phone.
     */
    void getCommunityMsg() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(r -> {
            GetCommunityMsgBean bean = GsonUtils.jsonToBean(r, GetCommunityMsgBean.class);
            if (bean != null) {
                detailAddress = bean.getData().getDetailAddress();
                edShopPhone.setText(bean.getData().getPhone());
                edShopPhone.setSelection(edShopPhone.getText().length());
                tvShopName.setText(bean.getData().getShareTitle());
                // Business times arrive as numeric strings, which are parsed to long and
                // formatted. A blank value becomes "", so the label can read "-".
                startTime = TextUtils.isEmpty(bean.getData().getBusinessStart()) ? "" : DateUtil.getTimeByCurrentTime14(Long.parseLong(bean.getData().getBusinessStart()));
                endTime = TextUtils.isEmpty(bean.getData().getBusinessEnd()) ? "" : DateUtil.getTimeByCurrentTime14(Long.parseLong(bean.getData().getBusinessEnd()));
                // This label joins the times with "-", while the time picker path writes " - ".
                String text = startTime + "-" + endTime;
                tvShopRunTime.setText(text);
                tvShopAddress.setText(detailAddress);
                latitude = bean.getData().getLatitude();
                longitude = bean.getData().getLongitude();
            }
        });

        String url = RequestUrlPaths.BASE_PATH + "forumjson/getCommunityMsg.html";

        try {
            Map<String, String> params = new HashMap<>();
            params.put("token", SPManager.getString(this, "token", ""));
            params.put("groupId", groupId);
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Tag 0 picks the opening time with a default of 6:00. Tag 1 picks the closing time with a
     * default of 18:00.
     */
    private void showTimePickerView(final int tag) {
        TimePickerView timePicker = new TimePickerView(context, TimePickerView.Type.HOURS_MINS);
        Calendar calendar = Calendar.getInstance();
        if (tag == 0) {
            calendar.set(Calendar.HOUR_OF_DAY, 6);
        } else
            calendar.set(Calendar.HOUR_OF_DAY, 18);
        calendar.set(Calendar.MINUTE, 0);
        timePicker.setCancelText("取消");
        timePicker.setSubmitText("确定");
        timePicker.setCyclic(false);
        timePicker.setTime(calendar.getTime());
        timePicker.setOnTimeSelectListener(date -> {
            if (tag == 0) {
                // After the start time is chosen, the end picker opens 750 ms later. The label
                // changes only when an end time is picked, so cancelling the end picker changes
                // startTime without updating the label.
                new Handler().postDelayed(() -> showTimePickerView(1), 750);
                startTime = DateUtil.getTimeByCurrentTime14(date.getTime());
            } else {
                endTime = DateUtil.getTimeByCurrentTime14(date.getTime());
                tvShopRunTime.setText(startTime + " - " + endTime);
            }
        });
        timePicker.show();
    }

    /**
     * In edit mode, loads the post and fills every part of the form from it: categories, specs,
     * text, media, titles and shop info.
     */
    private void getPostDetail() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String r) {
                // A response that arrives after the screen is destroyed is ignored, so no views
                // are touched.
                if (isDestroyed())
                    return;
                CommunityProductDetailBean bean = GsonUtils.jsonToBean(r, CommunityProductDetailBean.class, PublishGoodsActivity.this);
                if (bean != null && bean.getData() != null) {
                    if (bean.getData().getPro() != null) {
                        //分类
                        List<GetBProductCategoryListBean.DataBean.ListBean> list = bean.getData().getCategorys();
                        // The category list is framed exactly as in getBProductCategoryList: "无分类"
                        // first and "新增分类" last.
                        list.add(0, new GetBProductCategoryListBean.DataBean.ListBean("无分类"));
                        list.add(new GetBProductCategoryListBean.DataBean.ListBean("新增分类"));
                        productCategoryAdapter.setDatas(bean.getData().getCategorys());
                        UserPostBean userPostBean = bean.getData().getPro();
                        // ctrlId and isSale are set before the rows are added, so the first
                        // notifySpecView already applies the right buttons and labels.
                        ctrlId = userPostBean.getCtrlId();
                        isSale = userPostBean.getIsSale();
                        swSale.setChecked(isSale == 1);
                        for(ProductSpec productSpec : bean.getData().getSpecs()){
                            addSpecView(productSpec);
                        }

                        edInfo.setText(userPostBean.getContent());
                        edInfo.setSelection(edInfo.getText().length());

                        //图片视频
                        ArrayList<String> list2 = new ArrayList<>();
                        // Pictures take precedence. The video is loaded only when the post has no
                        // pictures.
                        if(userPostBean.getPics() != null && userPostBean.getPics().size() > 0)
                            list2.addAll(userPostBean.getPicList());
                        else if(!TextUtils.isEmpty(userPostBean.getVideoPic())){
                            videoUrl = userPostBean.getVideoSrc();
                            selectImageViewAdapter.setVideoPic(userPostBean.getVideoPic());
                        }

                        // The first picture becomes the cover and the rest fill the gallery. With
                        // 3 pictures, that is a cover plus 2 gallery images, and a single picture
                        // is only the cover.
                        if (list2.size() > 1) {
                            coverUrl = list2.get(0);
                            list2.remove(0);
                            selectImageViewAdapter.setImageUlrList(list2);
                        } else if (list2.size() > 0)
                            coverUrl = list2.get(0);

                        // The delete button is shown even when no cover path was found.
                        ivCoverImageDel.setVisibility(View.VISIBLE);
                        // "@!app" is removed only from the displayed URL. coverUrl keeps its
                        // stored form for saving.
                        if (coverUrl != null)
                            GlideHelper.with(context, "http://image.example/" + coverUrl.replace("@!app", ""), 4).into(ivCoverImage);

                        productCategoryAdapter.setCurrCategoryId(userPostBean.getCategoryId());

                        tvTitle.setText("编辑商品");
                        tvCommit.setText("保存");
                        buyMethod = userPostBean.getBuyMethod();
                        if (userPostBean.getBuyMethod() == 1) {
                            llShopInfo.setVisibility(View.VISIBLE);
                        } else
                            llShopInfo.setVisibility(View.GONE);
                        // When the post has no phone, the group's shop info is also requested. Its
                        // callback runs later and may overwrite the fields set below.
                        if(TextUtils.isEmpty(userPostBean.getPhone()))
                            getCommunityMsg();
                        detailAddress = userPostBean.getDetailAddress();
                        edShopPhone.setText(userPostBean.getPhone());
                        edShopPhone.setSelection(edShopPhone.getText().length());
                        tvShopName.setText(userPostBean.getShareTitle());
                        tvShopRunTime.setText(userPostBean.getBusinessHours());
                        tvShopAddress.setText(detailAddress);
                        latitude = userPostBean.getLatitude();
                        longitude = userPostBean.getLongitude();
                        // The detail HTML is rendered with images capped to the view's width.
                        webView.loadDataWithBaseURL(null, "<style>img{max-width:100%;height:auto}</style>" + userPostBean.getDetails(), "text/html", "UTF-8", null);
                    }
                }else {
                    showToast("网络请求失败");
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/getCommunityProductDetail.html";

        Map<String, String> params = new HashMap<>(2);
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("postId", postId);
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a category with type "2", the same type used when listing. On success the list is
     * reloaded so the new entry appears.
     */
    void createBProductCategory(String text) {
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(r -> {
            dismissLoadingDialog();
            BaseBean bean = GsonUtils.jsonToBean(r, BaseBean.class);
            if (bean != null) {
                if (bean.result == 1) {
                    showToast("新增成功");
                    getBProductCategoryList();
                } else
                    showToast(bean.msg);
            } else
                showToast("请求失败");
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/createBProductCategory.html";
        Map<String, String> params = new HashMap<>(2);
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("name", text);
        params.put("type", "2");
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Loads the categories of type "2" and frames them with "无分类" at the front and "新增分类" at the
     * end before handing them to the adapter.
     */
    void getBProductCategoryList() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(r -> {
            GetBProductCategoryListBean bean = GsonUtils.jsonToBean(r, GetBProductCategoryListBean.class);
            if (bean != null) {
                List<GetBProductCategoryListBean.DataBean.ListBean> list = bean.getData().getList();
                list.add(0, new GetBProductCategoryListBean.DataBean.ListBean("无分类"));
                list.add(new GetBProductCategoryListBean.DataBean.ListBean("新增分类"));
                productCategoryAdapter.setDatas(bean.getData().getList());
            } else
                showToast("请求失败");
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/getBProductCategoryList.html";
        Map<String, String> params = new HashMap<>(1);
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("type", "2");
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All setup happens in initView, so nothing is done here.
     */
    @Override
    public void initData() {

    }
}
