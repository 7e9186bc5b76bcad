/*
 * Shows a published community product read-only. The product is given by an InterestCircleProBean
 * extra, and its details are fetched by id to fill the text fields, image grid, cover, shop block
 * and an HTML detail web view. initView sets up a non-editable three-column grid holding up to 9
 * images, sizes the cover to match a grid cell, and reads the ids. initData sends the request. The
 * callback uses the first picture as cover and puts the rest in the grid, or shows a video
 * thumbnail when there are no pictures.
 */
package com.fennoro.olftb.activity;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.SelectImageViewAdapter;
import com.fennoro.olftb.bean.InterestCircleProBean;
import com.fennoro.olftb.bean.ProductSpec;
import com.fennoro.olftb.bean.UserPostBean;
import com.fennoro.olftb.bean.jsonbean.CommunityProductDetailBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DeviceUtils;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.dragadater.DividerGridItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布商品1
 */
@ContentView(R.layout.activity_publish_goods1)
public class PublishGoods1Activity extends BaseActivity {

    @ViewInject(R.id.scrollView)
    NestedScrollView scrollView;

    @ViewInject(R.id.tvBuyType)
    TextView tvBuyType;
    @ViewInject(R.id.tvTitle)
    TextView tvTitle;
    @ViewInject(R.id.rvImage)
    RecyclerView rvImage;
    @ViewInject(R.id.ed_Info)
    TextView edInfo;

    @ViewInject(R.id.flCover)
    FrameLayout flCover;
    @ViewInject(R.id.ivCoverImage)
    ImageView ivCoverImage;

    @ViewInject(R.id.tvSpecName)
    TextView tvSpecName;
    @ViewInject(R.id.tvCostPrice)
    TextView tvCostPrice;
    @ViewInject(R.id.tvSpecialPrice)
    TextView tvSpecialPrice;
    @ViewInject(R.id.tvNum)
    TextView tvNum;

    @ViewInject(R.id.tvShopName)
    TextView tvShopName;
    @ViewInject(R.id.tvShopRunTime)
    TextView tvShopRunTime;
    @ViewInject(R.id.tvShopAddress)
    TextView tvShopAddress;
    @ViewInject(R.id.llShopInfo)
    LinearLayout llShopInfo;
    @ViewInject(R.id.edShopPhone)
    TextView edShopPhone;
    @ViewInject(R.id.webView)
    WebView webView;


    /**
     * Filled by the detail callback. coverUrl stays null when the product has a video and no
     * pictures.
     */
    String coverUrl;
    String videoUrl;
    String detailAddress;

    SelectImageViewAdapter selectImageViewAdapter;


    String postId;
    String groupId;

    InterestCircleProBean interestCircleProBean;

    @Override
    public void initView() {
        findViewById(R.id.back_ll).setOnClickListener(v -> finish());
        // Capacity of 9 images, with editing turned off so the grid only displays.
        selectImageViewAdapter = new SelectImageViewAdapter(context, 9);
        selectImageViewAdapter.setEdit(false);
        rvImage.setLayoutManager(new GridLayoutManager(this, 3));
        rvImage.setAdapter(selectImageViewAdapter);
        rvImage.addItemDecoration(new DividerGridItemDecoration(this));

        // The extra must be present, since its id becomes the postId of the detail request.
        interestCircleProBean = getIntent().getParcelableExtra("InterestCircleProBean");
        postId = interestCircleProBean.getId();
        groupId = interestCircleProBean.getGroupId();

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) flCover.getLayoutParams();
        // Makes the cover a square the size of one grid cell. For example, a 1080px screen at
        // density 3 gives 51dp = 153px, so (1080 - 153) / 3 = 309px for both width and height;
        // integer division rounds any remainder down.
        layoutParams.width = (DeviceUtils.getScreenWidth(context) - DeviceUtils.dip2px(context, 51.0F)) / 3;
        layoutParams.height = layoutParams.width;

    }

    @Override
    public void initData() {

        getPostDetail();

    }

    private void getPostDetail() {
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String data) {

                // A response that arrives after the screen is destroyed is dropped rather than
                // written into dead views.
                if (isDestroyed()) {
                    return;
                }

                CommunityProductDetailBean bean = GsonUtils.jsonToBean(data, CommunityProductDetailBean.class, PublishGoods1Activity.this);

                // A missing bean or data block shows a network failure toast; a present data block
                // without a product is silently ignored below.
                if (bean == null || bean.getData() == null) {
                    showToast("网络请求失败");
                    return;
                }

                if (bean.getData().getPro() != null) {

                    UserPostBean pro = bean.getData().getPro();
                    List<ProductSpec> specs = bean.getData().getSpecs();

                    // Only the first spec is shown, with prices suffixed by the yuan unit and the
                    // stock count by a piece unit.
                    if (specs.size() > 0) {
                        tvSpecName.setText(specs.get(0).getSpecification());
                        tvCostPrice.setText(specs.get(0).getOriginalPrice() + " 元");
                        tvSpecialPrice.setText(specs.get(0).getSpecialPrice() + " 元");
                        tvNum.setText(specs.get(0).getProRes() + " 件");
                    }

                    edInfo.setText(pro.getContent());

                    ArrayList<String> mediaList = new ArrayList<>();

                    // Pictures take precedence; the video source and thumbnail are used only when
                    // the picture list is null or empty.
                    if (pro.getPics() != null && pro.getPics().size() > 0) {

                        mediaList.addAll(pro.getPicList());

                    } else if (!TextUtils.isEmpty(pro.getVideoPic())) {

                        videoUrl = pro.getVideoSrc();

                        selectImageViewAdapter.setVideoPic(pro.getVideoPic());
                    }

                    // With pictures [a, b, c], the cover is a and the grid gets [b, c]. With a
                    // single picture it becomes the cover and the grid is left unset.
                    if (mediaList.size() > 1) {
                        coverUrl = mediaList.get(0);
                        mediaList.remove(0);
                        selectImageViewAdapter.setImageUlrList(mediaList);
                    } else if (mediaList.size() > 0) {
                        coverUrl = mediaList.get(0);
                    }


                    if (coverUrl != null) {
                        // The "@!app" marker is stripped from the path before the image host is
                        // prepended.
                        GlideHelper.with(context, "http://images.example/" + coverUrl.replace("@!app", ""), 4).into(ivCoverImage);
                    }


                    // Buy method 1 means in-store pickup and shows the shop block; any other value
                    // means express delivery and hides it. The shop fields are filled either way.
                    if (pro.getBuyMethod() == 1) {
                        tvBuyType.setText("到店");
                        llShopInfo.setVisibility(View.VISIBLE);
                    } else {
                        tvBuyType.setText("快递");
                        llShopInfo.setVisibility(View.GONE);
                    }
                    detailAddress = pro.getDetailAddress();
                    edShopPhone.setText(pro.getPhone());
                    tvShopName.setText(pro.getShareTitle());
                    tvShopRunTime.setText(pro.getBusinessHours());
                    tvShopAddress.setText(detailAddress);

                    //设置图文混合内容
                    String style = "<style>img{max-width:100%;height:auto}</style>" + pro.getDetails();
                    // The prepended CSS rule keeps inline images within the web view's width,
                    // scaling height to match; no base URL is given.
                    webView.loadDataWithBaseURL(null, style, "text/html", "UTF-8", null);
                }
            }
        });

        String url = RequestUrlPaths.BASE_PATH + "forumjson/getCommunityProductDetail.html";
        // The request carries the stored token and the postId from the intent.
        Map<String, String> map = new HashMap<>(2);
        map.put("token", SPManager.getString(this, "token", ""));
        map.put("postId", postId);
        try {
            util.postRequest(url, map);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
