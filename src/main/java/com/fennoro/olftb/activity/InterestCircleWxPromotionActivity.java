/*
 * Lets the user choose one item to promote (a circle post, a link or a circle activity), plus an
 * optional place and voucher, and submits it as a paid promotion. Each type button sets
 * advertisType and opens a picker under request code 291, and onActivityResult stores the returned
 * PostAdRedEnvelopeBean and calls showPost to redraw the preview. Commit goes through postCheck:
 * content without a postId first has its local pictures or video uploaded, and each upload
 * callback writes the server paths back into postBean before calling saveRedPacketsAdvertisByUser.
 * That last request picks its fields by advertisType and charges the amount shown in tvMoney,
 * opening a pay dialog when the reply reports a low wallet balance. The fields advertisType,
 * postBean, locationInfo and couponId are shared between the pickers, the preview and the
 * submission.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.PicAdapter;
import com.fennoro.olftb.bean.Location;
import com.fennoro.olftb.bean.PostAdRedEnvelopeBean;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.constant.MultipartRequest;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.fragment.InterestCircleIndexFragment;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.BitmapUtils;
import com.fennoro.olftb.utils.DeviceUtils;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NumberUtils;
import com.fennoro.olftb.utils.SpannableUtils;
import com.fennoro.olftb.widget.InterestCirclePayDialog;
import com.vdurmont.emoji.EmojiParser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 微信推广
 */

@ContentView(R.layout.activity_interestcircle_wxpromotion)
public class InterestCircleWxPromotionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each annotated field is bound by xUtils view injection to the view with that id in the
     * ContentView layout, so the views are usable from initView onward; note that tvPrice maps to
     * id price while tvPrice1 maps to id tvPrice.
     */
    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.tv_activity)
    TextView tvActivity;
    @ViewInject(R.id.layout_post)
    LinearLayout layoutPost;
    @ViewInject(R.id.tv_commit)
    TextView tvCommit;
    @ViewInject(R.id.tv_place)
    TextView tvPlace;
    @ViewInject(R.id.ib_edit)
    ImageButton ibEdit;
    @ViewInject(R.id.ib_del)
    ImageButton ibDel;
    @ViewInject(R.id.tv_content)
    TextView tvContent;
    @ViewInject(R.id.rvImage)
    RecyclerView rvImage;
    @ViewInject(R.id.tvMoney)
    TextView tvMoney;
    @ViewInject(R.id.price)
    TextView tvPrice;
    @ViewInject(R.id.tv_time)
    TextView tvTime;
    @ViewInject(R.id.layout_postTitle)
    LinearLayout layoutPostTitle;
    @ViewInject(R.id.ivActivityBg)
    ImageView ivActivityBg;
    @ViewInject(R.id.tvActivityTitle)
    TextView tvActivityTitle;
    @ViewInject(R.id.tvPrice)
    TextView tvPrice1;
    @ViewInject(R.id.tv_promotion_voucher)
    TextView tvPromotionVoucher;
    /**
     * Bound to iv_videoImage but used both for a single picture and for a video cover in showPost.
     */
    @ViewInject(R.id.iv_videoImage)
    ImageView ivMainImage;
    @ViewInject(R.id.iv_videoPay)
    ImageView iv_videoPay;
    @ViewInject(R.id.iv_place)
    ImageView ivPlace;
    @ViewInject(R.id.tv_postType)
    TextView tvPostType;
    @ViewInject(R.id.ll_selType)
    LinearLayout llSelType;
    @ViewInject(R.id.iv_head)
    ImageView ivHead;
    @ViewInject(R.id.tv_name)
    TextView tvName;
    @ViewInject(R.id.tv_linkType)
    TextView tvLinkType;
    @ViewInject(R.id.rl_video)
    FrameLayout rlVideo;
    @ViewInject(R.id.layout_link)
    private LinearLayout layoutLink;
    @ViewInject(R.id.iv_link_pic)
    private ImageView ivLinkPic;
    @ViewInject(R.id.tv_link)
    private TextView tvLink;
    @ViewInject(R.id.flPostActivity)
    FrameLayout flPostActivity;
    @ViewInject(R.id.llRootLocation)
    LinearLayout llRootLocation;
    @ViewInject(R.id.tv_titleType)
    TextView tvTitleType;
    @ViewInject(R.id.tv_place_now)
    TextView tvPlaceNow;
    /**
     * Read from the launching intent; passed to the activity picker and sent with the promotion
     * only when non-empty.
     */
    private String groupId;

    PicAdapter picAdapter;
    /**
     * The content being promoted; null means nothing is chosen, and postCheck then does nothing.
     * It is replaced on every 291 result and mutated by the upload callbacks, which fill in the
     * server paths.
     */
    PostAdRedEnvelopeBean postBean;
    /**
     * Set only from the voucher result; omitted from the request when empty.
     */
    String couponId;
    /**
     * Only copied into tvMoney; the amount submitted and passed to the pay dialog is read back
     * from tvMoney's text.
     */
    String promotionCost;
    SpannableUtils spannableUtils;
    /**
     * Filled lazily from SPManager the first time showPost draws a chosen item, then reused.
     */
    String userHead;
    String userName;
    /**
     * Set by the place picker, cleared when an activity is deleted, and overwritten with the
     * activity's own location when advertisType is 7.
     */
    Location locationInfo;

    /**
     * Set to 2 (post), 5 (link) or 7 (activity) by the type buttons before their picker opens, and
     * stays 0 until one is tapped; it decides how showPost draws the bean and which fields are
     * sent as "advertis".
     */
    private int advertisType; //微信推广类型

    /**
     * Created lazily by uploadFilesAjax and stopped in onDestroy.
     */
    private RequestQueue requestQueue;

    /**
     * No setup here; all of it happens in initView.
     */
    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        tvTitle.setText("推广");
        ivPlace.setBackgroundResource(R.drawable.ic_promotion_place);


        // The preview uses the static image view instead of the video view, so both pictures and
        // video covers appear as images.
        findViewById(R.id.video).setVisibility(View.GONE);
        findViewById(R.id.iv_videoImage).setVisibility(View.VISIBLE);


        groupId = getIntent().getStringExtra("groupId");
        promotionCost = getIntent().getStringExtra("promotionCost");

        spannableUtils = new SpannableUtils(context);
        picAdapter = new PicAdapter(context);
        // Three columns for posts with more than one picture; a single picture goes to ivMainImage
        // instead.
        rvImage.setLayoutManager(new GridLayoutManager(context, 3));
        rvImage.setAdapter(picAdapter);

        tvMoney.setText(promotionCost);


        tvPostType.setOnClickListener(this);
        tvLinkType.setOnClickListener(this);
        ibEdit.setOnClickListener(this);
        ibDel.setOnClickListener(this);
        tvPromotionVoucher.setOnClickListener(this);
        tvPlace.setOnClickListener(this);
        tvActivity.setOnClickListener(this);
        tvCommit.setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(v -> finish());
    }

    /**
     * Only RESULT_OK is handled, so a cancelled picker leaves the current state untouched. Code
     * 291 is shared by all three content pickers, 837 is the voucher list and 564 is the place
     * picker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 291:
                    // Because all content pickers share code 291, the bean is read according to
                    // the advertisType set before launch.
                    postBean = data.getParcelableExtra("postBean");
                    showPost();
                    break;
                // The voucher picked in the voucher list is sent with the promotion.
                case 837:
                    couponId = data.getStringExtra("couponId");
                    break;
                case 564:
                    locationInfo = data.getParcelableExtra("info");
                    // A returned place switches the icon and text to the highlighted state,
                    // showing the alias if there is one and otherwise "city·title"; a null place
                    // restores the empty placeholder.
                    if (locationInfo != null) {
                        ivPlace.setBackgroundResource(R.drawable.ic_promotion_place_now);
                        tvPlaceNow.setVisibility(View.GONE);
                        tvPlace.setTextColor(Color.parseColor("#FF8142"));
                        if (TextUtils.isEmpty(locationInfo.getAlias())) {
                            tvPlace.setText(locationInfo.getCity() + "·" + locationInfo.getTitle());
                        } else {
                            tvPlace.setText(locationInfo.getAlias());
                        }
                    } else {
                        ivPlace.setBackgroundResource(R.drawable.ic_promotion_place);
                        tvPlaceNow.setVisibility(View.VISIBLE);
                        tvPlace.setText("");
                        locationInfo = null;
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Type buttons set advertisType before starting their picker, because the 291 result is
        // interpreted by it.
        switch (v.getId()) {
            case R.id.tv_place:
                Intent intent = new Intent(context, InterestCircleAdPromotionPlaceActivity.class);
                startActivityForResult(intent, 564);
                break;
            case R.id.tv_commit:
                postCheck();
                break;
            case R.id.tv_promotion_voucher:
                startActivityForResult(new Intent(context, JudegCouponListActivity.class), 837);
                break;
            case R.id.ib_edit:
                // Edit reopens the picker for the current type and passes the current bean for
                // editing; any type other than 2 goes to the link picker, and showPost hides this
                // button for type 7.
                if (advertisType == 2) {
                    Intent intent2 = new Intent(context, ShareInterestCircleActivity.class);
                    intent2.putExtra("isAdRedEnvelope", true);
                    intent2.putExtra("postBean", postBean);
                    startActivityForResult(intent2, 291);
                } else {
                    Intent intent2 = new Intent(context, InterestCircleSelLinkActivity.class);
                    intent2.putExtra("postBean", postBean);
                    startActivityForResult(intent2, 291);
                }
                break;
            case R.id.ib_del:
                // Deleting an activity also clears the place, because showPost copied the
                // activity's location into locationInfo.
                if (advertisType == 7) {
                    locationInfo = null;
                    ivPlace.setBackgroundResource(R.drawable.ic_promotion_place);
                    tvPlaceNow.setVisibility(View.VISIBLE);
                    tvPlace.setText("");
                }
                postBean = null;
                showPost();
                break;
            case R.id.tv_postType:
                advertisType = 2;
                Intent intent2 = new Intent(context, ShareInterestCircleActivity.class);
                intent2.putExtra("isAdRedEnvelope", true);
                startActivityForResult(intent2, 291);
                break;
            case R.id.tv_activity:
                advertisType = 7;
                Intent intent3 = new Intent(context, InterestCircleAcListActivity.class);
                intent3.putExtra("groupId", groupId);
                // The activity picker gets the circle id so it can list that circle's activities.
                intent3.putExtra("type", 1);
                startActivityForResult(intent3, 291);
                break;
            case R.id.tv_linkType:
                advertisType = 5;
                Intent intent4 = new Intent(context, InterestCircleSelLinkActivity.class);
                startActivityForResult(intent4, 291);
                break;
        }
    }

    /**
     * Redraws the preview from postBean and advertisType. It first hides every optional part and
     * clears the picture list, then shows only what the current bean needs, so switching types or
     * deleting leaves nothing stale on screen.
     */
    void showPost() {
        rvImage.setVisibility(View.GONE);
        rlVideo.setVisibility(View.GONE);
        iv_videoPay.setVisibility(View.GONE);
        layoutLink.setVisibility(View.GONE);
        flPostActivity.setVisibility(View.GONE);
        ibEdit.setVisibility(View.VISIBLE);

        llRootLocation.setVisibility(View.VISIBLE);
        picAdapter.getPicList().clear();
        // With no bean the type chooser is shown again and the preview is hidden.
        if (postBean == null) {
            llSelType.setVisibility(View.VISIBLE);
            layoutPostTitle.setVisibility(View.GONE);
            layoutPost.setVisibility(View.GONE);
        } else {
            llSelType.setVisibility(View.GONE);
            layoutPostTitle.setVisibility(View.VISIBLE);
            layoutPost.setVisibility(View.VISIBLE);
            if (advertisType == 2) {
                tvTitleType.setText("帖子");
                tvTime.setText("刚刚");
            } else if (advertisType == 5) {
                tvTitleType.setText("链接");
                tvTitleType.setLines(2);
                layoutLink.setVisibility(View.VISIBLE);
                // shareImg is a relative path joined onto the image host; the link's text comes
                // from categorys.
                GlideHelper.with(this, "http://image.example/" + postBean.getShareImg()).into(ivLinkPic);
                tvLink.setText(postBean.getCategorys());
            } else if (advertisType == 7) {
                flPostActivity.setVisibility(View.VISIBLE);
                // The activity card fills the screen width minus 20dp, keeping a 345:196 ratio;
                // for example a 1080px screen at density 3 gives width 1080 - 60 = 1020 and height
                // 1020 * 196 / 345 = 579 by integer division.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) flPostActivity.getLayoutParams();
                params.width = DeviceUtils.getScreenWidth(context) - DeviceUtils.dip2px(context, 20.0F);
                params.height = (params.width) * 196 / 345;
                tvTitleType.setText("活动");
                ibEdit.setVisibility(View.GONE);
                llRootLocation.setVisibility(View.GONE);
                // An activity carries its own location, so it replaces any chosen place, and the
                // place row is hidden so it can't be changed.
                locationInfo = postBean.getLocationInfo();
            }
            if (TextUtils.isEmpty(userHead))
                userHead = SPManager.getString(context, "head", "");
            if (TextUtils.isEmpty(userName))
                userName = SPManager.getString(context, "name", "");
            GlideHelper.with(context, userHead, 3).into(ivHead);
            tvName.setText(userName);

            // Activities show a cover and title card instead of text and media.
            if (advertisType == 7) {
                tvContent.setVisibility(View.GONE);
                Glide.with(context).load("http://image.example/" + postBean.getShareImg()).into(ivActivityBg);
                tvActivityTitle.setText(postBean.getContent());
            } else {
                if (TextUtils.isEmpty(postBean.getContent())) {
                    tvContent.setVisibility(View.GONE);
                } else {
                    tvContent.setVisibility(View.VISIBLE);
                    tvContent.setText(spannableUtils.setAt(postBean.getContent()));
                }
                // One picture is drawn large through a SimpleTarget; several use the grid. The
                // adapter gets the list either way. With no pictures, a local video shows its
                // local cover by URI, otherwise the remote cover is loaded from the image host.
                if (postBean.getPics() != null && postBean.getPics().size() > 0) {
                    if (postBean.getPics().size() == 1) {
                        rlVideo.setVisibility(View.VISIBLE);
                        Glide.with(context).load(postBean.getPics().get(0)).into(new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                ivMainImage.setImageDrawable(resource);
                            }
                        });
                    } else {
                        rvImage.setVisibility(View.VISIBLE);
                    }
                    picAdapter.setPicList(postBean.getPics());
                } else if (!TextUtils.isEmpty(postBean.getVideo()) || !TextUtils.isEmpty(postBean.getVideoUrl())) {
                    rlVideo.setVisibility(View.VISIBLE);
                    iv_videoPay.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(postBean.getVideo()))
                        ivMainImage.setImageURI(Uri.parse(postBean.getVideoPic()));
                    else
                        Glide.with(context).load("http://image.example/" + postBean.getVideoPicUrl()).into(ivMainImage);
                }

            }

        }
        // Commit is enabled even after a delete; postCheck then returns early because postBean is
        // null.
        tvCommit.setEnabled(true);
    }


    void postCheck() {
        // nothing selected yet, nothing to submit
        if (postBean == null)
            return;
        // A bean with a postId is sent at once. Otherwise local media is uploaded first, with
        // pictures taking priority over video, and a bean with neither goes straight to saving;
        // for example a new post with two pictures goes to uploadFilesAjax, then its response
        // stores picsUrl and calls save.
        if (!TextUtils.isEmpty(postBean.getPostId())) {
            saveRedPacketsAdvertisByUser();
        } else {
            if (postBean.getPics() != null && postBean.getPics().size() > 0) {
                uploadFilesAjax(postBean.getPics());
            } else if (!TextUtils.isEmpty(postBean.getVideo())) {
                uploadVideo(postBean.getVideo());
            } else {
                saveRedPacketsAdvertisByUser();
            }
        }
    }


    //红包
    void saveRedPacketsAdvertisByUser() {
        // On a reply with result 1 the screen returns RESULT_OK, sets the static isUpdate flags of
        // the circle index activity and fragment, and finishes. Result -1 with that exact balance
        // message opens the pay dialog for the amount in tvMoney; any other reply shows its msg.
        // An unparseable reply only dismisses the dialog.
        showLoadingDialog();
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String response) {
                dismissLoadingDialog();
                BaseBean baseBean = GsonUtils.jsonToBean(response, BaseBean.class, InterestCircleWxPromotionActivity.this);
                if (baseBean != null) {
                    if (baseBean.result == 1) {
                        showToast("支付成功");
                        setResult(RESULT_OK);
                        InterestCircleIndexActivity.isUpdate = true;
                        InterestCircleIndexFragment.isUpdate = true;
                        finish();
                    } else if (baseBean.result == -1 && "钱包余额不足！".equals(baseBean.msg)) {
                        InterestCirclePayDialog payDialog = InterestCirclePayDialog.newInstance(NumberUtils.strToDouble(tvMoney.getText().toString()));
                        payDialog.show(getSupportFragmentManager(), "interestCirclePayPopupView");
                    } else {
                        showToast(baseBean.msg);
                    }
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/saveRedPacketsAdvertisByUser.html";

        RequestParams params = new RequestParams();
        // Coordinates and address are sent only when a place is set. address prefers the alias,
        // then "city·title", then the snippet; detailAddress is always the snippet.
        if (locationInfo != null) {
            params.addBodyParameter("longitude", String.valueOf(locationInfo.getLatLonPoint().getLongitude()));
            params.addBodyParameter("latitude", String.valueOf(locationInfo.getLatLonPoint().getLatitude()));
            if (!TextUtils.isEmpty(locationInfo.getAlias()))
                params.addBodyParameter("address", locationInfo.getAlias());
            else {
                if (TextUtils.isEmpty(locationInfo.getTitle()))
                    params.addBodyParameter("address", locationInfo.getSnippet());
                else
                    params.addBodyParameter("address", locationInfo.getCity() + "·" + locationInfo.getTitle());
            }

            params.addBodyParameter("detailAddress", locationInfo.getSnippet());
        }

        params.addBodyParameter("token", SPManager.getString(context, "token", ""));
        // An activity is sent by postId alone; a post sends the uploaded picture paths and the
        // video with its cover path; a link sends its image, text and web URL.
        if (advertisType == 7) {
            params.addBodyParameter("postId", postBean.getPostId());
        } else {
            if (advertisType == 2) {
                if (postBean.getPicsUrl() != null) {
                    for (String s : postBean.getPicsUrl()) {
                        params.addBodyParameter("pics[]", s);
                    }
                }
                if (!TextUtils.isEmpty(postBean.getVideoUrl())) {
                    params.addBodyParameter("video[]", postBean.getVideoUrl());
                    params.addBodyParameter("videoPic[]", postBean.getVideoPicUrl());
                }
            } else if (advertisType == 5) {
                params.addBodyParameter("shareImg", postBean.getShareImg());
                params.addBodyParameter("categorys", postBean.getCategorys());
                params.addBodyParameter("weburl", postBean.getWeburl());
            }
        }
        if (!TextUtils.isEmpty(groupId))
            params.addBodyParameter("groupId", groupId);

        // EmojiParser.parseToAliases turns each emoji into its text alias, for example 😄 becomes
        // :smile:, so the content is sent as plain text.
        params.addBodyParameter("content", EmojiParser.parseToAliases(postBean.getContent()));
        params.addBodyParameter("number", "1");
        params.addBodyParameter("money", tvMoney.getText().toString());
        params.addBodyParameter("advertis", String.valueOf(advertisType));

        params.addBodyParameter("visible", "1");
        if (!TextUtils.isEmpty(couponId))
            params.addBodyParameter("couponId", couponId);
        // This catch only covers an exception thrown while sending; the reply is handled in the
        // callback above.
        try {
            util.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
            dismissLoadingDialog();
            showToast("发布失败");
        }
    }


    /**
     * The loading dialog is opened only if not already showing, since this can follow an earlier
     * step. A reply strips its quotes to give the video path, then uploadImage sends the cover; a
     * null reply stops the chain.
     */
    void uploadVideo(String videoPath) {
        if (loadingDialog == null || !loadingDialog.isShowing())
            showLoadingDialog();
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String response) {
                if (response == null) {
                    dismissLoadingDialog();
                    showToast("上传失败，请重试");
                } else {
                    // The reply is a quoted string, so "upload/v.mp4" with its quotes becomes
                    // upload/v.mp4.
                    postBean.setVideoUrl(response.replace("\"", ""));
                    uploadImage();
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/uploadVideoAjax.html";


        Map<String, String> params = new HashMap<String, String>(1);
        params.put("token", SPManager.getString(context, "token", ""));

        Map<String, String> values = new HashMap<String, String>(1);
        values.put("video", videoPath);
        try {
            util.postRequestByXUtils(url, params, values, context);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(R.string.server_connect_error);
        }
    }

    /**
     * Second step of the video path: uploads the local cover under "attach", stores the returned
     * path without quotes as videoPicUrl, then saves. The dialog is dismissed on any reply and
     * reopened by saveRedPacketsAdvertisByUser.
     */
    void uploadImage() {
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String response) {
                dismissLoadingDialog();
                if (response == null) {
                    showToast("上传失败，请重试");
                } else {
                    postBean.setVideoPicUrl(response.replace("\"", ""));
                    saveRedPacketsAdvertisByUser();
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/uploadFileajax.html";
        Map<String, String> params = new HashMap<String, String>(1);
        params.put("token", SPManager.getString(context, "token", ""));

        Map<String, String> values = new HashMap<String, String>(1);
        values.put("attach", postBean.getVideoPic());
        try {
            util.postRequestByXUtils(url, params, values, context);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(R.string.server_connect_error);
        }
    }


    /**
     * 上传图片
     */
    private void uploadFilesAjax(List<String> uploadList) {
        showLoadingDialog();
        // Pictures are compressed into the cache dir as "menu" + index + original name, so
        // /a/x.jpg and /b/x.jpg become menu0x.jpg and menu1x.jpg and cannot overwrite each other.
        List<File> files = new ArrayList<File>();
        File temp;
        try {
            // Each picture is compressed into the cache before upload. An exception ends the loop
            // and no request is sent.
            for (int i = 0; i < uploadList.size(); i++) {
                temp = new File(uploadList.get(i));
                File file = new File(getCacheDir(), "menu".concat(String.valueOf(i)).concat(temp.getName()));
                BitmapUtils.compressImage(temp, file);
                files.add(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            dismissLoadingDialog();
            showToast("图片上传失败");
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SPManager.getString(context, "token", ""));
        // The single form key "pics" is passed with the file list and the token to
        // MultipartRequest.
        String[] keys = new String[]{"pics"};

        MultipartRequest multipartRequest = new MultipartRequest(RequestUrlPaths.BASE_PATH + "forumjson/uploadFilesAjax.html", new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                showToast("图片上传失败");
            }
        }, new Response.Listener<String>() {
            @Override
            public void onResponse(String msg) {
                dismissLoadingDialog();
                if (msg == null) {
                    showToast("图片上传失败，请重试");
                } else {
                    try {
                        // The reply must be a JSON array; each element's string form is kept in
                        // order, so ["a.jpg","b.jpg"] sets picsUrl to [a.jpg, b.jpg] before
                        // saving. A reply that is not an array shows the failure toast and nothing
                        // is saved.
                        JSONArray jsonArray = new JSONArray(msg);
                        ArrayList<String> picArray = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            picArray.add(jsonArray.get(i).toString());
                        }
                        postBean.setPicsUrl(picArray);
                        saveRedPacketsAdvertisByUser();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast("图片上传失败，请重试");
                    }

                }
            }
        }, keys, files, params);
        // Volley waits 15 seconds, retries once, and with a backoff multiplier of 1.0 the retry
        // waits 15 seconds again.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0F));
        // The queue is created once and reused by later uploads from this screen.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(multipartRequest);
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers, so queued uploads are not processed after the
        // screen is destroyed.
        if (requestQueue != null)
            requestQueue.stop();
        super.onDestroy();
    }
}
