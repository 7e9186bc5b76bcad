/*
 * Hosts a shop screen whose fragment container is switched by bottom tabs among home, category,
 * cart and order fragments, with share, poster and customer-service actions on top. initView reads
 * groupId, saleGroupId, name and pos from the launching intent and adds the first fragment.
 * onNewIntent re-reads them, rebuilds the group-bound fragments and replaces the visible one.
 * getMallProductCarouselMap may hide the cart and category tabs. getProductSpecList,
 * chooseGoodsSpec and addCart form a purchase chain: fetch specs, show a spec picker, then post
 * the chosen count and spec to the cart using the postId saved in the first step.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.ProductSpec;
import com.fennoro.olftb.bean.ShareBean;
import com.fennoro.olftb.bean.jsonbean.BProductCategoryListBean;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.GetPosterQrCodeBean;
import com.fennoro.olftb.bean.jsonbean.GetProductSpecListBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.fragment.EShopSortFragment;
import com.fennoro.olftb.fragment.InterestCircleShopCarFragment;
import com.fennoro.olftb.fragment.InterestCircleShopHomeFragment;
import com.fennoro.olftb.fragment.InterestCircleShopOrderFragment;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.ImageUrlUtils;
import com.fennoro.olftb.utils.ImageUtils;
import com.fennoro.olftb.view.InterestCircleProBuy;
import com.fennoro.olftb.view.xpopup.XPopup;
import com.fennoro.olftb.widget.BottomMenuDialog;
import com.fennoro.olftb.widget.PosterShopPopupView;
import com.fennoro.olftb.wxapi.wxshare.WXShareUtil;
import com.tencent.qcloud.tim.uikit.modules.custommessage.IMCustomMessagePro;
import com.tencent.qcloud.tim.uikit.modules.custommessage.IMCustomMessageArticle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_interestcircle_shop_main)
public class InterestCircleShopMainActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.tvHome)
    TextView tvHome;
    @ViewInject(R.id.tvSort)
    TextView tvSort;
    @ViewInject(R.id.tvCard)
    TextView tvCard;
    @ViewInject(R.id.tvOrder)
    TextView tvOrder;
    @ViewInject(R.id.tvTitle)
    TextView tvTitle;
    @ViewInject(R.id.tvCustomerService)
    TextView tvCustomerService;
    @ViewInject(R.id.llShare)
    LinearLayout llShare;
    /**
     * These three are created per groupId through newInstance. eShopSortFragment takes no group
     * and is kept across onNewIntent.
     */
    InterestCircleShopHomeFragment homeFragment;
    InterestCircleShopCarFragment shopCarFragment;
    InterestCircleShopOrderFragment orderFragment;
    EShopSortFragment eShopSortFragment;
    /**
     * postId is set by getProductSpecList and read later by addCart, so a cart add always uses the
     * product from the most recent spec request.
     */
    public String groupId, postId;
    String shopName;
    /**
     * Position 0 is home, 1 is cart and 2 is orders. Any other value leaves the container empty
     * with no tab selected.
     */
    int pos;
    /**
     * Preferred over groupId for customer service when non-empty, and sent together with groupId
     * in both share options.
     */
    String saleGroupId;
    BottomMenuDialog morePopupWindow;

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        findViewById(R.id.llBack).setOnClickListener(v -> finish());
        pos = getIntent().getIntExtra("pos", 0);
        groupId = getIntent().getStringExtra("groupId");
        saleGroupId = getIntent().getStringExtra("saleGroupId");
        shopName = getIntent().getStringExtra("name");
        // hideCar is read only at creation; onNewIntent does not read it again.
        if (getIntent().getBooleanExtra("hideCar", false)) {
            tvCard.setVisibility(View.GONE);
            tvSort.setVisibility(View.GONE);
        }
        orderFragment = InterestCircleShopOrderFragment.newInstance(groupId);
        shopCarFragment = InterestCircleShopCarFragment.newInstance(groupId);
        homeFragment = InterestCircleShopHomeFragment.newInstance(groupId);
        eShopSortFragment = new EShopSortFragment();
        // Uses add because the container is still empty at creation. onNewIntent and tab taps use
        // replace.
        if (pos == 0) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment, homeFragment).commit();
            tvTitle.setText(shopName);
            tvHome.setSelected(true);
        } else if (pos == 2) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment, orderFragment).commit();
            tvTitle.setText("我的订单");
            tvOrder.setSelected(true);
        } else if (pos == 1) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment, shopCarFragment).commit();
            tvTitle.setText("购物车");
            tvCard.setSelected(true);
        }
        tvHome.setOnClickListener(this);
        tvSort.setOnClickListener(this);
        tvCard.setOnClickListener(this);
        tvOrder.setOnClickListener(this);
        tvCustomerService.setOnClickListener(this);
        llShare.setOnClickListener(v -> showMorePopupWindow());
        // Called after groupId is read, because the request sends it.
        getMallProductCarouselMap();
    }

    /**
     * The dialog is built once and keeps its listener, while the titles are set again on each
     * show. The listener matches on title text, so those strings must stay identical to the ones
     * added below. Any title other than the first two falls through to the poster.
     */
    private void showMorePopupWindow() {
        if (morePopupWindow == null) {
            morePopupWindow = new BottomMenuDialog();
            morePopupWindow.setOnMenuItemClickListener((title, pos) -> {
                if ("发送给公社好友".equals(title)) {
                    // Snapshots llRoot into a bitmap and uploads it. The article message is built
                    // and the friend picker opened only in the upload callback, with groupId as
                    // the post id, saleGroupId as the circle group id and post type "8".
                    new ImageUrlUtils(new ImageUrlUtils.IUploadImageListen() {
                        @Override
                        public void setPictureUrl(String url) {
                            homeFragment.getPicturePath();
                            IMCustomMessageArticle articleMessage = new IMCustomMessageArticle();
                            articleMessage.setPostType("8");
                            articleMessage.setImagePath(url);
                            articleMessage.setTitle(shopName);
                            articleMessage.setCirclegroupId(saleGroupId);
                            articleMessage.setPostId(groupId);
                            Intent intent = new Intent(InterestCircleShopMainActivity.this, IMSendSelFriendActivity.class);
                            intent.putExtra("type", "article");
                            intent.putExtra("article", articleMessage);
                            startActivity(intent);
                        }
                    }).uploadImage(ImageUtils.viewSaveToBitmap(findViewById(R.id.llRoot)));
                } else if (title.equals("发送给朋友")) {
                    // Shares the same llRoot snapshot directly without uploading it. The page path
                    // carries both groupId and saleGroupId.
                    ShareBean shareBean = new ShareBean();
                    shareBean.setImageBitmap(ImageUtils.viewSaveToBitmap(findViewById(R.id.llRoot)));
                    shareBean.setTitle(shopName);
                    shareBean.setType(22);
                    shareBean.setUrl(String.format("page-shopping/pages/store/Home/Home?groupId=%s&communityId=%s", groupId, saleGroupId));
                    shareBean.setContent(shopName);
                    WXShareUtil.shareToWXFriend(context, shareBean);
                } else {
                    getPosterQrCode();
                }
            });
        }
        List<String> titles = new ArrayList<>();
        titles.add("发送给公社好友");
        titles.add("发送给朋友");
        titles.add("生成海报");
        morePopupWindow.setMenus(titles);
        morePopupWindow.show(getSupportFragmentManager(), "morePopupWindow");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        pos = intent.getIntExtra("pos", 0);
        groupId = intent.getStringExtra("groupId");
        saleGroupId = intent.getStringExtra("saleGroupId");
        shopName = intent.getStringExtra("name");
        // The fragments are rebuilt so they bind to the new groupId. The old ones leave the
        // container when the replace below commits.
        orderFragment = InterestCircleShopOrderFragment.newInstance(groupId);
        shopCarFragment = InterestCircleShopCarFragment.newInstance(groupId);
        homeFragment = InterestCircleShopHomeFragment.newInstance(groupId);
        // An empty name falls back to a fixed title here. initView applies no such fallback.
        if (TextUtils.isEmpty(shopName)) {
            shopName = "商城首页";
        }
        // initTab clears the previous selection first, because a tab is already selected when a
        // new intent arrives.
        if (pos == 0) {
            initTab();
            tvTitle.setText(shopName);
            tvHome.setSelected(true);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment, homeFragment).commit();
        } else if (pos == 2) {
            initTab();
            tvOrder.setSelected(true);
            tvTitle.setText("我的订单");
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment, orderFragment).commit();
        } else if (pos == 1) {
            initTab();
            tvCard.setSelected(true);
            tvTitle.setText("购物车");
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment, shopCarFragment).commit();
        }
        getMallProductCarouselMap();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvHome:
                // Tapping the selected tab again does nothing, so a fragment is never replaced
                // with itself.
                if (!tvHome.isSelected()) {
                    initTab();
                    tvTitle.setText(shopName);
                    tvHome.setSelected(true);
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment, homeFragment).commit();
                }
                break;
            case R.id.tvSort:
                if (!tvSort.isSelected()) {
                    initTab();
                    tvSort.setSelected(true);
                    tvTitle.setText("分类");
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment, eShopSortFragment).commit();
                }
                break;
            case R.id.tvCard:
                if (!tvCard.isSelected()) {
                    initTab();
                    tvCard.setSelected(true);
                    tvTitle.setText("购物车");
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment, shopCarFragment).commit();
                }
                break;
            case R.id.tvOrder:
                if (!tvOrder.isSelected()) {
                    initTab();
                    tvOrder.setSelected(true);
                    tvTitle.setText("我的订单");
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment, orderFragment).commit();
                }
                break;
            case R.id.tvCustomerService:
                // Opens the group chat for saleGroupId when it is set, otherwise for groupId.
                IMChatActivity.startChatByGroupId(context,TextUtils.isEmpty(saleGroupId) ? groupId : saleGroupId);
                break;
        }
    }

    /**
     * Clears all four tab selections; each caller then selects the one it shows.
     */
    void initTab() {
        tvHome.setSelected(false);
        tvSort.setSelected(false);
        tvCard.setSelected(false);
        tvOrder.setSelected(false);
    }


    /**
     * Only the reply's operatorId is used: when it is non-empty, the cart and category tabs are
     * hidden. Nothing here shows them again, so they stay hidden even after onNewIntent switches
     * groups.
     */
    void getMallProductCarouselMap() {
        HttpClientUtil client = new HttpClientUtil(response -> {
            BProductCategoryListBean bean = GsonUtils.jsonToBean(response, BProductCategoryListBean.class);
            if (bean != null) {
                if (!TextUtils.isEmpty(bean.getData().getOperatorId())) {
                    tvCard.setVisibility(View.GONE);
                    tvSort.setVisibility(View.GONE);
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/getMallProductCarouselMap.html";
        Map<String, String> params = new HashMap<>(3);
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("groupId", groupId);
        try {
            client.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends groupId as "scene" and the same store page path that the friend share uses. The
     * reply's poster url and group head are relative paths, prefixed with the image host before
     * the popup shows them with the shop name.
     */
    void getPosterQrCode() {
        HttpClientUtil client = new HttpClientUtil(response -> {
            GetPosterQrCodeBean bean = GsonUtils.jsonToBean(response, GetPosterQrCodeBean.class);
            if (bean != null) {
                XPopup.get(context)
                        .asCustom(new PosterShopPopupView(context, "http://image.shop-cdn.example/" + bean.getData().getUrl(), "http://image.shop-cdn.example/" + bean.getData().getGroupHead(), shopName))
                        .hasShadowBg(true)
                        .show();
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/getPosterQrCode.html";
        Map<String, String> params = new HashMap<>(2);
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("scene", groupId);
        params.put("page", "page-shopping/pages/store/Home/Home");
        try {
            client.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the product's display data through mesPro so the picker can show its title, image and
     * price without another request. The postId saved here is the one addCart sends later.
     */
    public void getProductSpecList(String id, IMCustomMessagePro mesPro, int proType, int proCount, int postMode) {
        postId = id;
        showLoadingDialog();
        HttpClientUtil client = new HttpClientUtil(response -> {
            dismissLoadingDialog();
            GetProductSpecListBean bean = GsonUtils.jsonToBean(response, GetProductSpecListBean.class);
            if (bean != null) {
                List<ProductSpec> list = bean.getData().getList();
                // An empty spec list only shows a toast. A reply that does not parse just closes
                // the loading dialog.
                if (list.size() > 0) {
                    chooseGoodsSpec(mesPro, proType, proCount, list, bean.getData().getDayPeople(), bean.getData().getDayPeopleLimit(), postMode);
                } else {
                    showToast("暂时无法购买此商品");
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/getProductSpecList.html";
        Map<String, String> params = new HashMap<>(2);
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("postId", id);
        try {
            client.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void chooseGoodsSpec(IMCustomMessagePro mesPro, int proType, int proCount, List<ProductSpec> list, String dayPeople, String dayPeopleLimit, int postMode) {
        InterestCircleProBuy buy = new InterestCircleProBuy(context, proType, mesPro.getTitle(), mesPro.getImagePath(), proCount, mesPro.getPrice(), list);
        // The daily buyer limit is applied only when both values are non-empty and postMode is 1.
        // Integer.parseInt throws NumberFormatException if either value is not an integer.
        if (!TextUtils.isEmpty(dayPeople) && !TextUtils.isEmpty(dayPeopleLimit) && postMode == 1) {
            buy.setDayPeopleAndLimit(Integer.parseInt(dayPeople), Integer.parseInt(dayPeopleLimit));
        }
        // The picker reports the count and the chosen spec; the spec's text and id are passed to
        // addCart.
        buy.setOnBuyListener((count, spec) -> addCart(count, spec.getSpecification(), spec.getId()));
        XPopup.get(context)
                .asCustom(buy)
                .hasShadowBg(true)
                .show();
    }

    void addCart(int count, String proSpec, String specId) {
        showLoadingDialog();
        HttpClientUtil client = new HttpClientUtil(response -> {
            dismissLoadingDialog();
            BaseBean bean = GsonUtils.jsonToBean(response, BaseBean.class);
            if (bean != null) {
                // Result 1 means the item was added; any other result shows the server's message,
                // and an unparsed reply shows a generic failure toast.
                if (bean.result == 1) {
                    showToast("加入成功");
                } else {
                    showToast(bean.msg);
                }
            } else {
                showToast("请求失败");
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "app/cart/addCart.html";
        Map<String, String> params = new HashMap<>(6);
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("postId", postId);
        params.put("groupId", groupId);
        params.put("count", String.valueOf(count));
        params.put("proSpec", proSpec);
        params.put("specId", specId);
        try {
            client.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
