/*
 * Shows one interest-circle order in detail and lets the viewer act on it. initView reads the
 * order id and a role flag from the Intent and wires the adapters and click handlers. initData
 * starts location, and its callback loads nearby goods; onResume posts for the order detail each
 * time the screen comes back. The detail callback fills every section, picking the buyer or seller
 * layout from the role flag, then hides the bottom action buttons through finished and shows only
 * those that fit the refund, complaint or state values. Confirm-receipt, logistics and
 * revoke-complaint requests each fetch the detail again on success, so the screen is rebuilt from
 * the server response rather than changed in place.
 */
package com.fennoro.olftb.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.InterestcircleOrderProAdapter;
import com.fennoro.olftb.adapter.SpecialSaleAdapter;
import com.fennoro.olftb.bean.Location;
import com.fennoro.olftb.bean.SpecialSaleBean;
import com.fennoro.olftb.bean.UserPostBean;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.GetFourmOrderDetailBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.fragment.EditPhotoFragment;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.interfaces.view.IOrderDetailBottom;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.LocationUtils;
import com.fennoro.olftb.utils.NumberUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPreview;

@ContentView(R.layout.activity_interestcircle_orderdetail)
public class InterestCircleOrderDetailActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, IOrderDetailBottom {
    /**
     * Null until the seller taps the logistics button. onActivityResult forwards results to it
     * only once it is set, so activity results from the photo picker it opens can reach it.
     */
    EditPhotoFragment editPhotoFragment;
    @ViewInject(R.id.rvData)
    RecyclerView rvData;
    @ViewInject(R.id.tvInterestCircleTitle)
    TextView tvInterestCircleTitle;
    @ViewInject(R.id.tvOrderPrice)
    TextView tvOrderPrice;
    @ViewInject(R.id.tvOrderNumber)
    TextView tvOrderNumber;
    @ViewInject(R.id.tvPayTime)
    TextView tvPayTime;
    @ViewInject(R.id.tvReUser)
    TextView tvReUser;
    @ViewInject(R.id.tvReAddress)
    TextView tvReAddress;
    @ViewInject(R.id.tvUserNameTag)
    TextView tvUserNameTag;
    @ViewInject(R.id.tvUserName)
    TextView tvUserName;
    @ViewInject(R.id.tvUserPhone)
    TextView tvUserPhone;
    @ViewInject(R.id.tvPhoneTag)
    TextView tvPhoneTag;
    @ViewInject(R.id.llLogisticPhoto)
    LinearLayout llLogisticPhoto;
    @ViewInject(R.id.ivLogisticPhoto)
    ImageView ivLogisticPhoto;

    @ViewInject(R.id.rl_bottom)
    RelativeLayout rlBottom;
    @ViewInject(R.id.tv_comment)
    TextView tvComment;
    @ViewInject(R.id.tv_complain)
    TextView tvComplain;
    @ViewInject(R.id.tv_revoke_complain)
    TextView tvRevokeComplain;
    @ViewInject(R.id.tv_received_goods)
    TextView tvReceivedGoods;
    @ViewInject(R.id.tv_refund_success)
    TextView tvRefundSuccess;
    @ViewInject(R.id.tv_buy_again)
    TextView tvBuyAgain;
    @ViewInject(R.id.clComplaint)
    ConstraintLayout clComplaint;
    @ViewInject(R.id.tvComplaintClass)
    TextView tvComplaintClass;
    @ViewInject(R.id.tvComplaintOrigin)
    TextView tvComplaintOrigin;
    @ViewInject(R.id.tvComplaint)
    TextView tvComplaint;
    //底部按钮 填写物流信息 确认收货 去评价  去投诉 撤销投诉 再次购买
    @ViewInject(R.id.btSubmit)
    Button btSubmit;

    @ViewInject(R.id.rl_logistics_num)
    RelativeLayout rlLogisticsNum;
    @ViewInject(R.id.tvLogisticText)
    TextView tvLogisticText;
    @ViewInject(R.id.tvUsageTime)
    TextView tvUsageTime;
    @ViewInject(R.id.llUsageTime)
    LinearLayout llUsageTime;

    //商品使用时间
    @ViewInject(R.id.ll_use_time)
    LinearLayout llUseTime;
    @ViewInject(R.id.tv_use_time)
    TextView tvUseTime;
    @ViewInject(R.id.tvTimeMessage)
    TextView tvTimeMessage;
    @ViewInject(R.id.tv_message)
    TextView tvMessage;
    @ViewInject(R.id.ll_message)
    RelativeLayout llMessage;
    @ViewInject(R.id.tvCancelComplaint)
    TextView tvCancelComplaint;

    @ViewInject(R.id.llRe)
    LinearLayout llRe;
    @ViewInject(R.id.clOffline)
    ConstraintLayout clOffline;
    @ViewInject(R.id.ivOfflineCallShop)
    ImageView ivOfflineCallShop;
    @ViewInject(R.id.tvOfflineShopAddress)
    TextView tvOfflineShopAddress;
    @ViewInject(R.id.ivOfflineShopNavigate)
    ImageView ivOfflineShopNavigate;
    @ViewInject(R.id.tvOfflineShopName)
    TextView tvOfflineShopName;
    @ViewInject(R.id.tvOfflineShopTime)
    TextView tvOfflineShopTime;

    @ViewInject(R.id.tv_chat)
    TextView tvChat;

    //附近销售
    @ViewInject(R.id.ll_near_goods)
    LinearLayout llNearGoods;
    @ViewInject(R.id.rv_near_goods)
    RecyclerView rvNearGoods;

    //线下兑换码
    @ViewInject(R.id.ll_code_views)
    LinearLayout llCodeViews;
    @ViewInject(R.id.ivQrCode)
    ImageView ivQrCode;
    @ViewInject(R.id.tvCodeNumber)
    TextView tvCodeNumber;
    @ViewInject(R.id.ivChat)
    ImageView ivChat;
    @ViewInject(R.id.viewBottom)
    View viewBottom;

    /**
     * Holds the order's product rows; each detail response replaces them through setDatas near the
     * end of the callback.
     */
    InterestcircleOrderProAdapter orderProAdapter;
    /**
     * Role flag: 1 shows the buyer-side view with merchant contact and complaint options. Any
     * other value, including the default 0 when the extra is missing, shows the seller-side view
     * with buyer contact and the logistics button.
     */
    int personal;
    String orderId;

    /**
     * Goods id from the latest detail response. It stays empty until a response arrives, so
     * tv_comment and tv_buy_again clicks before then pass an empty postId.
     */
    String goodsId = "";
    @Override
    public void initView() {
        personal = getIntent().getIntExtra("personal", 0);
        orderId = getIntent().getStringExtra("orderId");
        findViewById(R.id.ll_back).setOnClickListener(v -> finish());
        // tvComplaint and tv_complain (handled in onClick) open the same complaint screen with the
        // same order id. onResume reloads the detail when the user returns.
        tvComplaint.setOnClickListener(v -> {
            Intent intent = new Intent(context, InterestCircleOrderComplaintActivity.class);
            intent.putExtra("orderId", orderId);
            startActivity(intent);
        });
        rlLogisticsNum.setOnClickListener(this);
        tvComplain.setOnClickListener(this);
        tvComment.setOnClickListener(this);
        tvRevokeComplain.setOnClickListener(this);
        tvReceivedGoods.setOnClickListener(this);
        tvBuyAgain.setOnClickListener(this);

        orderProAdapter = new InterestcircleOrderProAdapter(context);
        // Opens the tapped product's detail page and passes its offline flag as buyMethod.
        orderProAdapter.setOnItemClickListener((view, holder, position) -> {
            Intent intent = new Intent(context, InterestCircleProDetailsActivity.class);
            intent.putExtra("postId", orderProAdapter.getItem(position).getPostId());
            intent.putExtra("buyMethod", orderProAdapter.getItem(position).getOffline());
            startActivity(intent);
        });
        rvData.setAdapter(orderProAdapter);
        rvData.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        // The adapter is built on nearGoodsList, which getNearGoodsData refills and onItemClick
        // reads by position.
        nearGoodsAdapter = new SpecialSaleAdapter(nearGoodsList);
        nearGoodsAdapter.setOnItemClickListener(this);
        rvNearGoods.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvNearGoods.setAdapter(nearGoodsAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (editPhotoFragment != null)
            editPhotoFragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Both stay 0 until the first location result arrives, and only that callback sends them to
     * the nearby-goods request.
     */
    double latitude = 0;
    double longitude = 0;
    String token = "";
    @Override
    public void initData() {
        // The nearby-goods list is requested from inside the location callback, right after the
        // coordinates are stored, so it loads only once a location has been received.
        new LocationUtils(this).startLocation(new LocationUtils.OnLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                latitude = aMapLocation.getLatitude();
                longitude = aMapLocation.getLongitude();

                getNearGoodsData();
            }
        });

        // The token is read from shared preferences with an empty default and is sent by both the
        // detail request and the nearby-goods request.
        token = SPManager.getString(this, "token", "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here refreshes the order after returning from the complaint, product or
        // logistics screens.
        getFourmOrderDetail();
    }

    void getFourmOrderDetail() {
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(response -> {
            dismissLoadingDialog();
            // When parsing yields null, only the loading dialog is dismissed, and the screen keeps
            // whatever the previous load showed.
            GetFourmOrderDetailBean bean = GsonUtils.jsonToBean(response, GetFourmOrderDetailBean.class, this);
            if (bean != null) {
                GetFourmOrderDetailBean.DataBean data = bean.getData();
                goodsId = data.getGoodId();
                tvCancelComplaint.setVisibility(View.GONE);
                tvInterestCircleTitle.setText(bean.getData().getGroupName());
                tvInterestCircleTitle.setOnClickListener(f -> {
                    Intent intent = new Intent(this, InterestCircleIndexActivity.class);
                    intent.putExtra("groupId", data.getCirclegroupId());
                    startActivity(intent);
                });

                String remark = data.getRemark();
                if (!TextUtils.isEmpty(remark)) {
                    llMessage.setVisibility(View.VISIBLE);
                    tvMessage.setText(remark);
                }

                //验证码总开关
                if (data.getData() != null) {
                    // An isShow of 1 shows the code area and its divider, and any other value
                    // hides them. When the nested shop data is null, both keep their current
                    // visibility.
                    if (data.getData().getIsShow() == 1) {
                        llCodeViews.setVisibility(View.VISIBLE);
                        viewBottom.setVisibility(View.VISIBLE);
                    } else {
                        llCodeViews.setVisibility(View.GONE);
                        viewBottom.setVisibility(View.GONE);
                    }
                }

                // Set to true only in the paid, shipped, not yet delivered case, where btSubmit
                // becomes the confirm-receipt button. The complaint rule further down reads it.
                boolean isHasBottomOpter = false;

                if (personal == 1) {
                    //购买者信息
                    if (data.getIsPay() == 1) {
                        //已付款
                        if (data.getLogisticStatus() != 1) {
                            //待发货
                            boolean isShowTip = data.getIsRefund() != 1 && data.getBuyMethod() == 1;
                            // The countdown appears only for paid, unshipped, non-refunded orders
                            // with buyMethod 1.
                            if (isShowTip) {
                                tvTimeMessage.setVisibility(View.VISIBLE);
                                //计算剩余时间
                                int remainDay = 30 - DateUtil.differentDaysByMillisecond(bean.getData().getCreateTime(), System.currentTimeMillis());
                                remainDay = Math.max(0, remainDay);
                                tvTimeMessage.setText(String.format("温馨提醒:距离商品过期还剩%s天", remainDay));
                            }
                            btSubmit.setVisibility(View.GONE);
                            rlLogisticsNum.setVisibility(View.GONE);
                            llLogisticPhoto.setVisibility(View.GONE);
                        } else {
                            if (data.getIsDelivery() != 1) {
                                isHasBottomOpter = true;
                                //待收货
                                btSubmit.setText("确认收货");
                                // Confirms with the server-side id from the response. The
                                // tv_received_goods button confirms with orderId instead.
                                btSubmit.setOnClickListener(v -> {
                                    confirmReceiptOrder(data.getId());
                                });
                            } else {
                                //确认收货
                                View.OnClickListener listener = v -> onStartProDetail(data.getGoodId());
                                if (data.getIsAppraise() == 1) {
                                    //查看评价
                                    btSubmit.setText("查看评价");
                                } else {
                                    //立即评价
                                    btSubmit.setText("立即评价");
                                }
                                btSubmit.setOnClickListener(listener);
                            }

                            // An isLogisticPic of 0 means the seller entered text, shown as
                            // company and tracking number; any other value means a photo, shown as
                            // a tappable thumbnail. This matches the isLogisticPic value that
                            // addFourmOrderLogistics sends.
                            if (NumberUtils.strToInteger(data.getIsLogisticPic()) == 0) {
                                rlLogisticsNum.setVisibility(View.VISIBLE);
                                llLogisticPhoto.setVisibility(View.GONE);
                                // Stored so that a tap on rl_logistics_num can open the tracking
                                // screen for this order number.
                                orderNumber = data.getOrderNumber();
                                String msg = String.format("%s %s", data.getLogisticCompany(), data.getLogisticNum());
                                tvLogisticText.setText(msg);
                            } else {
                                rlLogisticsNum.setVisibility(View.GONE);
                                llLogisticPhoto.setVisibility(View.VISIBLE);
                                // The stored picture path is appended to a fixed image host. The
                                // preview below builds the same full URL, so the thumbnail and the
                                // full-screen view show the same image.
                                GlideHelper.with(context, "http://image.shop.example/" + data.getLogisticPicUrl()).into(ivLogisticPhoto);
                                ivLogisticPhoto.setOnClickListener(view -> {
                                    ArrayList<String> photoUrls = new ArrayList<>();
                                    photoUrls.add("http://image.shop.example/" + data.getLogisticPicUrl());
                                    PhotoPreview.builder().setPhotos(photoUrls).setShowToolbar(false).start((Activity) context);
                                });
                            }
                        }
                    }
                    //商家信息
                    tvUserNameTag.setText("商家");
                    tvPhoneTag.setText("卖家电话");
                    tvUserName.setText(data.getGroupName());
                    tvUserName.setText(data.getGroupName());
                    tvUserPhone.setText(data.getGroupPhone());
                    // Dialing is wired only when a merchant phone exists. An empty phone leaves
                    // the text without a click listener.
                    if (!TextUtils.isEmpty(data.getGroupPhone())) {
                        tvUserPhone.setOnClickListener(v -> {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + data.getGroupPhone()));
                            startActivity(intent);
                        });
                    }

                    tvChat.setOnClickListener(v -> {
                        //跳转聊天页面
                        IMChatActivity.startChat(context, data.getGroupUserId(), data.getGroupName());
                    });

                    //商家投诉
                    if (!TextUtils.isEmpty(bean.getData().getComplaintType())) {
                        clComplaint.setVisibility(View.VISIBLE);
                        tvComplaintClass.setText(bean.getData().getComplaintType());
                        tvComplaintOrigin.setText(bean.getData().getComplaintReason());
                        //撤销投诉
                        tvCancelComplaint.setOnClickListener(v -> revokeComplaintOrder());
                        tvComplaint.setVisibility(View.INVISIBLE);
                    } else {
                        clComplaint.setVisibility(View.GONE);
                        // With no complaint, the entry is hidden when state is 0 or below and the
                        // order is offline (buyMethod not 0) or is waiting for receipt
                        // confirmation. For example, state 0 with buyMethod 1 hides it, while
                        // state 0 with buyMethod 0 and no bottom action leaves it as it was.
                        if (bean.getData().getState() <= 0 && (bean.getData().getBuyMethod() != 0 || isHasBottomOpter)) {
                            tvComplaint.setVisibility(View.INVISIBLE);
                        }
                    }


                    //退款中 不可投诉  已投诉 不可投诉
                    if (bean.getData().getIsRefund() == 1 || bean.getData().getIsComplaint() == 1) {
                        tvComplaint.setVisibility(View.INVISIBLE);
                    }
                } else {
                    //卖家信息
                    rlBottom.setVisibility(View.GONE);

                    llNearGoods.setVisibility(View.GONE);

                    //卖家投诉
                    if (!TextUtils.isEmpty(bean.getData().getComplaintType())) {
                        clComplaint.setVisibility(View.VISIBLE);
                        tvComplaintClass.setText(bean.getData().getComplaintType());
                        tvComplaintOrigin.setText(bean.getData().getComplaintReason());
                        tvComplaint.setVisibility(View.INVISIBLE);
                    } else {
                        clComplaint.setVisibility(View.GONE);
                    }
                    tvUserNameTag.setText("购买人昵称");
                    tvPhoneTag.setText("购买人电话");
                    tvUserName.setText(data.getUsername());
                    //卖家信息购买者
                    ivChat.setOnClickListener(v -> {
                        //跳转聊天页面
                        IMChatActivity.startChat(context, data.getUserId(), data.getUsername());
                    });

                    tvUserPhone.setText(data.getPhone());
                    if (!TextUtils.isEmpty(data.getPhone())) {
                        tvUserPhone.setOnClickListener(v -> {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + data.getPhone()));
                            startActivity(intent);
                        });
                    }


                    // Only state 1 hides the button; every other state offers logistics entry.
                    if (data.getState() == 1) {
                        btSubmit.setVisibility(View.GONE);
                    } else {
                        btSubmit.setVisibility(View.VISIBLE);
                        btSubmit.setText("填写物流信息");
                        btSubmit.setOnClickListener(v -> {
                            // The dialog is created with type 0. Its selection callback passes a
                            // type and content straight to addFourmOrderLogistics, which submits
                            // them and reloads the detail.
                            editPhotoFragment = EditPhotoFragment.newInstance(0);
                            editPhotoFragment.show(getSupportFragmentManager(), "EditPhotoFragment");
                            editPhotoFragment.setOnSelectListener((type, content) -> addFourmOrderLogistics(type, content));
                        });
                    }
                }

                // This runs after both role branches, so in either role a state of 5 or more shows
                // the use time and the nearby-goods list. For example, state 5 in the seller view
                // turns llNearGoods back on after the seller branch hid it.
                if (data.getState() >= 5) {
                    llUseTime.setVisibility(View.VISIBLE);
                    llNearGoods.setVisibility(View.VISIBLE);

                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // receiptTime is treated as epoch milliseconds and shown in local time.
                    String format = dateFormat.format(new Date(data.getReceiptTime()));
                    tvUseTime.setText(format);
                } else {
                    llUseTime.setVisibility(View.GONE);

                    llNearGoods.setVisibility(View.GONE);
                }

                // finished must run before the branches below, because those helpers only turn
                // buttons on and would otherwise leave buttons from an earlier load showing.
                finished();

                // Priority order: a refund wins over a complaint, and a complaint wins over the
                // state. States other than 1, 3 and 5 leave all five bottom buttons hidden.
                if (data.getIsRefund() == 1) {
                    yiTuiKuan();
                } else if (data.getIsComplaint() == 1) {
                    yiTouSu();
                } else {
                    switch (data.getState()) {
                        case 1:
                            daiFaHuo();
                            break;
                        case 3:
                            daiShouHuo();
                            // For a shipped delivery order (buyMethod 0), the tracking row is
                            // shown again even if the buyer branch above hid it.
                            if (data.getLogisticStatus() == 1) {
                                if (data.getBuyMethod() == 0) {
                                    rlLogisticsNum.setVisibility(View.VISIBLE);
                                    orderNumber = data.getOrderNumber();
                                    String msg = String.format("%s %s", data.getLogisticCompany(), data.getLogisticNum());
                                    tvLogisticText.setText(msg);
                                }
                            }
                            break;
                        case 5:
                            yiShouHuo();
                            break;
                    }
                }

                // The offline branch runs last, so its visibility changes win over the ones made
                // earlier: the logistics photo and btSubmit are always hidden for offline orders.
                if (bean.getData().getBuyMethod() == 1) {
                    //线下逻辑
                    llLogisticPhoto.setVisibility(View.GONE);
                    btSubmit.setVisibility(View.GONE);
                    clOffline.setVisibility(View.VISIBLE);
                    llRe.setVisibility(View.GONE);
                    GetFourmOrderDetailBean.DataBean.ShopInfo shop = bean.getData().getData();
                    // With no shop data, the shop texts keep their layout defaults and the call
                    // and navigate icons get no listeners.
                    if (shop != null) {
                        tvOfflineShopName.setText(shop.getShareTitle());
                        tvOfflineShopAddress.setText(shop.getDetailAddress());
                        tvOfflineShopTime.setText(String.format("营业时间(周一至周日 %s)", shop.getBusinessHours()));
                        // The phone is checked when the icon is tapped, not when the listener is
                        // set, so a shop without a phone shows a toast instead of opening the
                        // dialer.
                        ivOfflineCallShop.setOnClickListener(v -> {
                            if (!TextUtils.isEmpty(shop.getPhone())) {
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                intent.setData(Uri.parse("tel:" + shop.getPhone()));
                                startActivity(intent);
                            } else {
                                showToast("店主未提供电话号码");
                            }
                        });
                        // Builds a Location from the shop's title, address and coordinates and
                        // hands it to the map screen under the "latlng" key.
                        ivOfflineShopNavigate.setOnClickListener(v -> {
                            Intent intent = new Intent(context, LocationDetailActivity.class);
                            Location location = new Location();
                            location.setTitle(shop.getShareTitle());
                            location.setSnippet(shop.getDetailAddress());
                            location.setLatLonPoint(new LatLonPoint(shop.getLatitude(), shop.getLongitude()));
                            intent.putExtra("latlng", location);
                            startActivity(intent);
                        });
                    }

                    // True only for a group-buy item (isGroup 1) whose group state ufgStates is 1.
                    boolean isGroupBuy = false;
                    //是否是拼团商品
                    if (data.getIsGroup() == 1) {
                        if (data.getUfgStates() == 1) {
                            isGroupBuy = true;
                        }
                    }

                    //自提商品&拼团成功
                    if ((data.getState() == 1 && data.getIsGroup() != 1) || (data.getState() == 1 && isGroupBuy)) {
                        tvCodeNumber.setText("券码:" + data.getOrderNumber());
                        Glide.with(context).load(data.getQrCode()).into(ivQrCode);
                        findViewById(R.id.viewBottom).setVisibility(View.VISIBLE);
                        findViewById(R.id.tvQrCodeTag).setVisibility(View.VISIBLE);
                        findViewById(R.id.rlQrCode).setVisibility(View.VISIBLE);
                        findViewById(R.id.tvCodeNumber).setVisibility(View.VISIBLE);
                        llUsageTime.setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.viewBottom).setVisibility(View.GONE);
                        findViewById(R.id.tvQrCodeTag).setVisibility(View.GONE);
                        findViewById(R.id.rlQrCode).setVisibility(View.GONE);
                        findViewById(R.id.tvCodeNumber).setVisibility(View.GONE);
                        // When isGroupBuy is true, llUsageTime keeps its current visibility and
                        // only its text is updated.
                        if (!isGroupBuy)
                            llUsageTime.setVisibility(View.GONE);
                        tvUsageTime.setText(DateUtil.getTimeByCurrentTime11(data.getLastUpdateTime()));
                    }
                } else {
                    clOffline.setVisibility(View.GONE);
                    llRe.setVisibility(View.VISIBLE);
                }
                // The common summary fields are filled last and apply to both roles and both buy
                // methods.
                orderProAdapter.setDatas(data.getOrderDetailedInfos());
                tvOrderPrice.setText("¥" + data.getOrdMoney());
                tvOrderNumber.setText(data.getOrderNumber());
                tvPayTime.setText(DateUtil.getTimeByCurrentTime11(data.getCreateTime()));
                // In the buyer view it replaces the name tag and name set above with the group
                // user name.
                if (personal == 1) {
                    tvUserNameTag.setText("商家");
                    tvUserName.setText(data.getGroupUserName());
                }
                // The receiver line joins the buyer name and phone with two spaces.
                tvReUser.setText(data.getUsername() + "  " + data.getPhone());
                tvReAddress.setText(data.getReceiptContent());
            }
        });
        // Sends the token field set in initData together with the order id.
        String url = RequestUrlPaths.BASE_PATH + "forumjson/getFourmOrderDetail.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("id", orderId);
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the product page with this order attached. The buttons bound here show "查看评价" or
     * "立即评价", so the same target serves both viewing and writing a review.
     */
    void onStartProDetail(String postId) {
        Intent intent = new Intent(context, InterestCircleProDetailsActivity.class);
        intent.putExtra("postId", postId);
        intent.putExtra("orderId", orderId);
        startActivity(intent);
    }

    /**
     * The id comes from the caller. btSubmit passes the id from the response and tv_received_goods
     * passes orderId. The token is read fresh from preferences.
     */
    void confirmReceiptOrder(String id) {
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(response -> {
            dismissLoadingDialog();
            BaseBean bean = GsonUtils.jsonToBean(response, BaseBean.class);
            if (bean != null) {
                // A result of 1 means success and triggers a full reload. Other results show the
                // server message. A response that fails to parse shows a generic failure toast.
                if (bean.result == 1) {
                    getFourmOrderDetail();
                } else {
                    showToast(bean.msg);
                }
            } else {
                showToast("请求失败");
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/confirmReceiptOrder.html";
        Map<String, String> params = new HashMap<>(4);
        params.put("token", SPManager.getString(context, "token", ""));
        params.put("id", id);
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //填写物流信息
    void addFourmOrderLogistics(int type, String content) {
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(response -> {
            dismissLoadingDialog();
            BaseBean bean = GsonUtils.jsonToBean(response, BaseBean.class);
            if (bean != null) {
                if (bean.result == 1) {
                    getFourmOrderDetail();
                } else {
                    showToast(bean.msg);
                }
            } else {
                showToast("请求失败");
            }
        });

        String url = RequestUrlPaths.BASE_PATH + "forumjson/addFourmOrderLogistics.html";
        Map<String, String> params = new HashMap<>(5);
        params.put("token", SPManager.getString(context, "token", ""));
        params.put("id", orderId);
        // A type of 1 sends content as the picture URL and any other type sends it as the company
        // text. The type is also sent as isLogisticPic, which decides later which of the two the
        // detail screen shows.
        if (type == 1) {
            params.put("logisticPicUrl", content);
        } else {
            params.put("logisticCompany", content);
        }
        params.put("isLogisticPic", String.valueOf(type));
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //撤销投诉
    void revokeComplaintOrder() {
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(response -> {
            dismissLoadingDialog();
            BaseBean bean = GsonUtils.jsonToBean(response, BaseBean.class);
            if (bean != null) {
                if (bean.result == 1) {
                    getFourmOrderDetail();
                } else {
                    showToast("请求失败");
                }
            } else {
                showToast("请求失败");
            }
        });

        String url = RequestUrlPaths.BASE_PATH + "forumjson/revokeComplaintOrder.html";
        Map<String, String> params = new HashMap<>(4);
        params.put("token", SPManager.getString(context, "token", ""));
        params.put("id", orderId);
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Backs the horizontal nearby-goods row. The list is filled only by getNearGoodsData.
     */
    BaseQuickAdapter nearGoodsAdapter;
    private List<UserPostBean> nearGoodsList = new ArrayList<>();

    //获取附近销售
    private void getNearGoodsData() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String response) {
                SpecialSaleBean bean = GsonUtils.jsonToBean(response, SpecialSaleBean.class);
                if (bean != null && bean.result == 1) {
                    // The list is cleared and refilled in place, then the adapter is notified, so
                    // the rows show the latest response only.
                    nearGoodsList.clear();
                    nearGoodsList.addAll(bean.getData().getPros());
                    nearGoodsAdapter.notifyDataSetChanged();
                }
            }
        });

        String url = RequestUrlPaths.BASE_PATH + "forumjson/getNearbySale.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("longitude", String.valueOf(longitude));
        params.put("latitude", String.valueOf(latitude));
        params.put("orderNumber", orderId);
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One Intent is shared, and each case sets its target class. An id not listed here starts
     * nothing.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tv_comment:

                intent.setClass(this, InterestCircleProDetailsActivity.class);
                intent.putExtra("postId", goodsId);
                intent.putExtra("orderId", orderId);
                startActivity(intent);
                break;
            case R.id.tv_complain:
                intent.setClass(context, InterestCircleOrderComplaintActivity.class);
                intent.putExtra("orderId", orderId);
                startActivity(intent);
                break;
            case R.id.tv_revoke_complain:
                revokeComplaintOrder();
                break;
            case R.id.tv_received_goods:
                confirmReceiptOrder(orderId);
                break;
            case R.id.tv_buy_again:

                intent.setClass(this, InterestCircleProDetailsActivity.class);
                intent.putExtra("postId", goodsId);
                startActivity(intent);
                break;
            // This opens tracking by orderNumber, which holds the empty string unless a detail
            // response has shown the tracking row.
            case R.id.rl_logistics_num:
                intent.setClass(this, LogisticsInfoByOrderActivity.class);
                intent.putExtra("orderId", orderNumber);
                startActivity(intent);
                break;
        }
    }

    /**
     * The position indexes nearGoodsList, the same list the adapter was built on.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(this, InterestCircleProDetailsActivity.class);
        intent.putExtra("postId", nearGoodsList.get(position).getId());
        startActivity(intent);
    }


    /**
     * Set only where the tracking text row is filled, and read by the rl_logistics_num click.
     */
    String orderNumber = "";

    /**
     * daiFaHuo and the state helpers below only make buttons visible. They depend on finished
     * having hidden the full set first.
     */
    @Override
    public void daiFaHuo() {
        tvComplain.setVisibility(View.VISIBLE);
    }

    @Override
    public void daiShouHuo() {
        tvComplain.setVisibility(View.VISIBLE);
        tvReceivedGoods.setVisibility(View.VISIBLE);
    }

    @Override
    public void yiShouHuo() {
        tvComplain.setVisibility(View.VISIBLE);
        tvBuyAgain.setVisibility(View.VISIBLE);
        tvComment.setVisibility(View.VISIBLE);
    }

    @Override
    public void yiTouSu() {
        tvRevokeComplain.setVisibility(View.VISIBLE);
    }

    @Override
    public void yiTuiKuan() {
        tvRefundSuccess.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the five bottom action buttons before each state is applied. tvRefundSuccess is not
     * changed here.
     */
    @Override
    public void finished() {
        tvComment.setVisibility(View.GONE);
        tvComplain.setVisibility(View.GONE);
        tvRevokeComplain.setVisibility(View.GONE);
        tvBuyAgain.setVisibility(View.GONE);
        tvReceivedGoods.setVisibility(View.GONE);
    }
}
