/*
 * Shows one business card: initView wires the clicks, the two-column product grid and the sliding
 * product sheet, and initData then requests the card through getShopIndexUp. That callback fills
 * the header, picture strip, address link and share data, and records in isSelf whether the card
 * is the viewer's own. Only after that does it start product paging with getShopIndexPros at page
 * 1. Paging state lives in currPage: the product callback overwrites it with the page the server
 * reports, and onLoadMoreRequested advances it. Owners get a per-product edit/delete menu, and a
 * successful delete reloads the products from page 1.
 */
package com.fennoro.olftb.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.adapter.BusinessCardProAdapter;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.bean.Location;
import com.fennoro.olftb.bean.ShareBean;
import com.fennoro.olftb.bean.jsonbean.GetProDetailShare;
import com.fennoro.olftb.bean.jsonbean.PraisePost;
import com.fennoro.olftb.bean.jsonbean.ShopDrtailJson;
import com.fennoro.olftb.bean.jsonbean.ShopInfoJson;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DeviceUtils;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.MyStatusBarUtil;
import com.fennoro.olftb.utils.ShareUtil;
import com.fennoro.olftb.widget.BottomMenuDialog;
import com.fennoro.olftb.wxapi.wxshare.WXShareUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPreview;

@ContentView(R.layout.activity_business_card_main)
public class BusinessCardMainActivity extends BaseActivity implements View.OnClickListener, BaseRecyclerAdapter.OnLoadMoreListener {
    @ViewInject(R.id.ivBack)
    ImageView ivBack;
    @ViewInject(R.id.tvBarTitle)
    TextView tvBarTitle;
    @ViewInject(R.id.ivShare)
    ImageView ivShare;
    @ViewInject(R.id.tvTitle)
    TextView tvTitle;
    @ViewInject(R.id.tvIntroduce)
    TextView tvIntroduce;
    @ViewInject(R.id.tvAddress)
    TextView tvAddress;
    @ViewInject(R.id.ivHead)
    ImageView ivHead;
    @ViewInject(R.id.tvEdit)
    TextView tvEdit;
    @ViewInject(R.id.ivChat)
    ImageView ivChat;
    @ViewInject(R.id.rvDataImage)
    LinearLayout rvDataImage;
    @ViewInject(R.id.rvDataProduct)
    RecyclerView rvDataProduct;
    @ViewInject(R.id.llProduct)
    LinearLayout llProduct;
    @ViewInject(R.id.tvProductTitle)
    TextView tvProductTitle;
    @ViewInject(R.id.tvUpdateProduct)
    TextView tvUpdateProduct;
    @ViewInject(R.id.tvUpdateProduct2)
    TextView tvUpdateProduct2;
    @ViewInject(R.id.tvNoPro)
    TextView tvNoPro;

    /**
     * Set to 1 when the card belongs to the viewer, taken from the card response. The product
     * callback reads it to switch the add-product buttons, which is why the product request is
     * only sent after it has been set.
     */
    private int isSelf;

    /**
     * Card id from the launching intent. It is sent as id in every request and embedded in the
     * share links.
     */
    private String businessCardId;
    BusinessCardProAdapter businessCardProAdapter;
    private String phone;
    private String headUrl;
    BottomMenuDialog menuPopupWindow;
    ShareBean shareBean;
    private String address;
    /**
     * Owner's user id from the card response, used as the chat target; tapping ivChat does nothing
     * while it is empty.
     */
    private String chatId;
    String groupId;
    /**
     * Decides whether onRestart reloads the card. It starts false, onRestart sets it to true after
     * checking, and tapping a picture clears it again.
     */
    boolean isUpdate;

    @Override
    public void initView() {
        // The bar title starts invisible; onSlide below raises its alpha as the product sheet is
        // dragged up.
        tvBarTitle.setAlpha(0.f);
        MyStatusBarUtil.setColor(getWindow(), Color.parseColor("#FF2D2C3B"));
        MyStatusBarUtil.setStatusBarLightMode(getWindow(), false);
        businessCardId = getIntent().getStringExtra("businessCardId");
        groupId = getIntent().getStringExtra("groupId");
        ivBack.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        tvEdit.setOnClickListener(this);
        tvUpdateProduct2.setOnClickListener(this);
        tvUpdateProduct.setOnClickListener(this);
        ivChat.setOnClickListener(this);
        businessCardProAdapter = new BusinessCardProAdapter(context);
        rvDataProduct.setAdapter(businessCardProAdapter);
        rvDataProduct.setLayoutManager(new GridLayoutManager(context, 2));
        // Each product reports its manage action through this listener, which opens the
        // edit/delete menu bound to that product.
        businessCardProAdapter.setOnProManageListener(bean -> showMorePopupWindow(bean));
        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(llProduct);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // BottomSheetBehavior reports an offset from 0 (collapsed) to 1 (expanded), so the
                // bar title fades in as the sheet rises.
                tvBarTitle.setAlpha(slideOffset);
            }
        });
        // The sheet fills the screen below the status bar and a 48dp bar. For example, a 1920px
        // screen at density 3 with a 72px status bar gives 1920 - 144 - 72 = 1704px.
        llProduct.getLayoutParams().height = DeviceUtils.getScreenHeight(context) - DeviceUtils.dip2px(context, 48) - DeviceUtils.getStatusBarHeight(context);
    }

    @Override
    public void initData() {
        // Only the card request is sent here; the product list follows from its callback.
        getShopIndexUp();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The first restart after creation skips the reload because isUpdate is still false, and
        // so does a restart right after a picture preview. Every other restart refetches the card
        // and its products.
        if (isUpdate) {
            initData();
        }
        isUpdate = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivShare:
                if (shareBean != null) {
                    // The share path is rebuilt from the current card and group ids just before
                    // sharing. shareBean only exists once a card response has arrived.
                    shareBean.setUrl(String.format("pages/companyCard/index/companyCard?id=%s&groupId=%s", businessCardId, groupId));
                }
                WXShareUtil.shareToWXFriend(context, shareBean);
                break;
            case R.id.tvEdit:
                Intent intent = new Intent(context, BusinessCardEditActivity.class);
                intent.putExtra("businessCardId", businessCardId);
                startActivity(intent);
                break;
            case R.id.tvUpdateProduct:
            case R.id.tvUpdateProduct2:
                startActivity(new Intent(context, AddProductActivity.class));
                break;
            case R.id.ivChat:
                // Chat opens only after the card response has supplied an owner id. The
                // conversation is titled with the card name stored in shareBean.
                if (!TextUtils.isEmpty(chatId)) {
                    IMChatActivity.startChat(context, chatId, shareBean.getTitle());
                }
                break;
        }
    }

    /**
     * Fetches share details for this card and builds a ShareBean from them. It reuses the headUrl
     * and address already loaded by getShopIndexUp, then opens the share panel.
     */
    private void share() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(responseText -> {
            GetProDetailShare getProDetailShare = GsonUtils.jsonToBean(responseText, GetProDetailShare.class
                    , this);
            if (getProDetailShare != null && getProDetailShare.data != null) {
                ShareBean shareBean = new ShareBean();
                shareBean.setTitle(getProDetailShare.data.title);
                shareBean.setId(businessCardId);
                shareBean.setType(3);
                // The invite code comes from preferences and is an empty string when none is
                // stored.
                shareBean.setUrl(RequestUrlPaths.BASE_PATH + "webres/lantinH5/index.htm#/share/companyCard?id=" + businessCardId + "&inviteCode=" + SPManager.getString(this, "inviteCode", ""));

                shareBean.setImageUrl(headUrl);
                shareBean.setContent("刚刚发现一个不错的企业，快来看看");
                shareBean.setSummary(address);
                ShareUtil.showShare(this, shareBean);
            }
        });
        String url = RequestUrlPaths.BASE_URL_PATH + "shopInfoDetailShare.html";
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", SPManager.getString(this, "token", ""));
        paramsMap.put("id", businessCardId);
        paramsMap.put("inviteCode", SPManager.getString(this, "inviteCode", ""));
        try {
            httpClientUtil.postRequest(url, paramsMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getShopIndexUp() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(responseText -> {
            if (responseText != null) {
                ShopDrtailJson shopDrtailJson = GsonUtils.jsonToBean(responseText, ShopDrtailJson.class,
                        this);
                if (shopDrtailJson != null) {
                    // A new ShareBean on every load keeps the title, image and content in step
                    // with this response.
                    shareBean = new ShareBean();
                    // Old thumbnails are removed first so that a reload does not append a second
                    // copy of the strip.
                    rvDataImage.removeAllViews();
                    ArrayList<String> datas = shopDrtailJson.getData().getPicUrls();
                    for (int i = 0; i < datas.size(); i++) {
                        String bean = datas.get(i);
                        ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.item_business_card_image,
                                rvDataImage, false);
                        GlideHelper.with(context, bean).into(imageView);
                        // A lambda needs an effectively final copy of the loop index; the preview
                        // uses it as its starting page.
                        int finalI = i;
                        imageView.setOnClickListener(v -> {
                            // Clearing the flag makes the restart after returning from the preview
                            // skip the reload.
                            isUpdate = false;
                            PhotoPreview.builder()
                                    .setPhotos(datas)
                                    .setCurrentItem(finalI)
                                    .setShowToolbar(false)
                                    .start((Activity) context);
                        });
                        rvDataImage.addView(imageView);
                    }
                    chatId = shopDrtailJson.getData().getUserId();
                    String name = shopDrtailJson.getData().getName();
                    shareBean.setTitle(name);
                    tvBarTitle.setText(name);
                    // The bar shows the full name, but the header is shortened. A 12-character
                    // name longer than 10 becomes its first 9 characters plus "...".
                    if (name.length() > 10) {
                        name = name.substring(0, 9) + "...";
                    }
                    tvTitle.setText(name);
                    if (!TextUtils.isEmpty(shopDrtailJson.getData().getPhone())) {
                        phone = shopDrtailJson.getData().getPhone();
                    }
                    if (!TextUtils.isEmpty(shopDrtailJson.getData().getHead())) {
                        // headUrl is rebuilt only when the response has a head. Otherwise it keeps
                        // its earlier value, which is null before any head has loaded, and that
                        // value goes into the share bean below.
                        headUrl = "http://image.host.example/" + shopDrtailJson.getData().getHead();
                        GlideHelper.with(this, headUrl, 8).into(ivHead);
                    }
                    shareBean.setImageUrl(headUrl);
                    tvIntroduce.setText(shopDrtailJson.getData().getDetails());
                    address = shopDrtailJson.getData().getAddress();
                    shareBean.setContent(name);
                    // The address is shown and made clickable only when both coordinates are
                    // present. Double.valueOf throws if either one is not numeric text.
                    if (!TextUtils.isEmpty(shopDrtailJson.getData().getLatitude()) && !TextUtils.isEmpty(shopDrtailJson.getData().getLongitude())) {
                        LatLng latLng = new LatLng(Double.valueOf(shopDrtailJson.getData().getLatitude()), Double.valueOf(shopDrtailJson.getData().getLongitude()));
                        // Addresses over 16 characters are cut to their first 15 plus "...". For
                        // example, 20 characters become 15 + "...".
                        if (address.length() > 16) {
                            tvAddress.setText(address.substring(0, 15) + "...");
                        } else {
                            tvAddress.setText(address);
                        }
                        tvAddress.setOnClickListener(v -> {
                            Intent intent = new Intent(this, LocationDetailActivity.class);
                            Location location = new Location();
                            location.setTitle(address);
                            location.setLatLonPoint(new LatLonPoint(latLng.latitude, latLng.longitude));
                            intent.putExtra("latlng", location);
                            startActivity(intent);
                        });
                    }

                    // The adapter receives the same flag so that it can decide per product whether
                    // to offer management.
                    isSelf = shopDrtailJson.getData().getIsSelf();
                    businessCardProAdapter.setIsSelf(isSelf);
                    if (isSelf == 1) {
                        tvEdit.setVisibility(View.VISIBLE);
                    } else {
                        tvEdit.setVisibility(View.GONE);
                        ivChat.setVisibility(View.VISIBLE);
                    }
                    // Every card load restarts paging so that the first product page replaces the
                    // list instead of being appended.
                    currPage = 1;
                    getShopIndexPros(currPage);
                }
            } else {
                YGApplication.showToast(this, "服务器异常", Toast.LENGTH_SHORT).show();
            }
        });
        String url = RequestUrlPaths.BASE_URL_PATH + "getShopIndexUp.html";
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", SPManager.getString(this, "token", ""));
        paramsMap.put("id", businessCardId);
        try {
            httpClientUtil.postRequest(url, paramsMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    int currPage = 1;

    /**
     * The parameter shadows the field: the request sends the page that was asked for, and the
     * callback writes the page the server actually returned into this.currPage.
     */
    void getShopIndexPros(int currPage) {
        HttpClientUtil httpClientUtil = new HttpClientUtil(responseText -> {
            if (responseText != null) {
                ShopInfoJson shopInfoJson = GsonUtils.jsonToBean(responseText,
                        ShopInfoJson.class,
                        this);
                if (shopInfoJson != null) {
                    ShopInfoJson.DataBean.PageBean pageBean = shopInfoJson.getData().getPage();
                    // The page number comes back from the server, so later load-more requests
                    // continue from what was really delivered.
                    this.currPage = pageBean.getPage();
                    // Page 1 replaces the adapter data and refreshes the total count in the title;
                    // any later page is appended.
                    if (this.currPage == 1) {
                        tvProductTitle.setText(String.format("产品&案例(%s)", shopInfoJson.getData().getTotal()));
                        businessCardProAdapter.setDatas(shopInfoJson.getData().getProducts());
                    } else {
                        businessCardProAdapter.addDatas(shopInfoJson.getData().getProducts());
                    }
                    // The footer and load-more listener are dropped on the last page. For example,
                    // page 3 of 3 stops paging, while page 2 of 3 keeps the footer.
                    if (this.currPage >= pageBean.getPagetotal()) {
                        businessCardProAdapter.setOnLoadMoreListener(null);
                        businessCardProAdapter.setLoadMoreView(0);
                    } else {
                        businessCardProAdapter.setOnLoadMoreListener(this);
                        businessCardProAdapter.setLoadMoreView(R.layout.pull_to_load_footer);
                    }
                    // With no products the empty notice shows. For the owner, the centered add
                    // button is swapped in for the header one, and swapped back once products
                    // exist.
                    if (businessCardProAdapter.getDatas().size() == 0) {
                        tvNoPro.setVisibility(View.VISIBLE);
                        if (isSelf == 1) {
                            tvUpdateProduct2.setVisibility(View.VISIBLE);
                            tvUpdateProduct.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        tvNoPro.setVisibility(View.GONE);
                        if (isSelf == 1) {
                            tvUpdateProduct2.setVisibility(View.GONE);
                            tvUpdateProduct.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
        String url = RequestUrlPaths.BASE_URL_PATH + "getShopIndexPros.html";
        Map<String, String> paramsMap = new HashMap<>(1);
        paramsMap.put("token", SPManager.getString(context, "token", ""));
        paramsMap.put("id", businessCardId);
        paramsMap.put("page", String.valueOf(currPage));
        try {
            httpClientUtil.postRequest(url, paramsMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onLoadMoreRequested() {
        // The next page is the one after the last page the server reported.
        currPage++;
        getShopIndexPros(currPage);
    }

    /**
     * Opens the edit/delete menu for one product. The dialog and its two entries are built once
     * and reused.
     */
    private void showMorePopupWindow(ShopInfoJson.DataBean.ProductsBean bean) {
        if (menuPopupWindow == null) {
            menuPopupWindow = new BottomMenuDialog();
            List<String> menus = new ArrayList<>();
            menus.add("编辑");
            menus.add("删除");
            menuPopupWindow.setMenus(menus);
        }
        // The listener is set again on every call so the menu acts on the product that was just
        // tapped, not the one from the first call.
        menuPopupWindow.setOnMenuItemClickListener((text, position) -> {
            if (text.equals("编辑")) {
                // Only products whose isEdit is 0 can be edited here; any other value shows a
                // notice instead.
                if (bean.getIsEdit() == 0) {
                    Intent intent = new Intent(context, UpProductActivity.class);
                    intent.putExtra("proid", bean.getId());
                    context.startActivity(intent);
                } else {
                    showToast("此商品不能被编辑,请在PC端执行此操作");
                }
            } else {
                // Deletion runs only after the user confirms the alert.
                showAlertDialog("确认删除案例吗？", "提示", () -> delete(bean.getId()));
            }
        });
        menuPopupWindow.show(getSupportFragmentManager(), "morePopupWindow");
    }

    /**
     * Deletes the products whose ids are given and hides the loading dialog when the response
     * arrives.
     */
    private void delete(String ids) {
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(responseText -> {
            PraisePost praisePost = GsonUtils.jsonToBean(responseText, PraisePost.class,
                    (Activity) context);
            dismissLoadingDialog();
            // A response with non-null data counts as success; the list then reloads from page 1,
            // which also refreshes the total and the empty state.
            if (praisePost != null) {
                if (praisePost.data != null) {
                    showToast("删除成功");
                    currPage = 1;
                    getShopIndexPros(currPage);
                }
            }
        });
        String url = RequestUrlPaths.BASE_URL_PATH + "productDelete.html";
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", SPManager.getString(context, "token", ""));
        paramsMap.put("ids", ids);
        try {
            httpClientUtil.postRequest(url, paramsMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
