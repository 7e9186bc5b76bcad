/*
 * Shows one order for the shop side to write off. initView reads the "orderNum" extra and sets up
 * the product list. initData then fetches the order detail and fills in the shop, customer,
 * product, price and time views. That detail response also supplies groupId, which writeOff passes
 * on to the order manager screen. writeOff sends a GET with the token and order number; on result
 * 1 it opens the manager on its second tab and closes this screen. Failures appear as toasts, and
 * a detail response carrying a non-1 result also closes the screen.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.InterestcircleOrderProAdapter;
import com.fennoro.olftb.bean.Location;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.GetFourmOrderDetailBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_interestcircle_order_writeoff)
public class InterestCircleOrderWriteOffActivity extends BaseActivity {
    @ViewInject(R.id.tvOrderNumber)
    TextView tvOrderNumber;
    @ViewInject(R.id.tvPayTime)
    TextView tvPayTime;
    @ViewInject(R.id.rvData)
    RecyclerView rvData;
    @ViewInject(R.id.tvOrderPrice)
    TextView tvOrderPrice;
    @ViewInject(R.id.tvCancel)
    TextView tvCancel;
    @ViewInject(R.id.tvWriteOff)
    TextView tvWriteOff;
    @ViewInject(R.id.tvOfflineShopAddress)
    TextView tvOfflineShopAddress;
    @ViewInject(R.id.tvOfflineShopTime)
    TextView tvOfflineShopTime;
    @ViewInject(R.id.tvOfflineShopName)
    TextView tvOfflineShopName;
    @ViewInject(R.id.ivOfflineShopNavigate)
    ImageView ivOfflineShopNavigate;
    @ViewInject(R.id.ivOfflineCallShop)
    ImageView ivOfflineCallShop;
    @ViewInject(R.id.tvUserName)
    TextView tvUserName;
    @ViewInject(R.id.tvUserPhone)
    TextView tvUserPhone;

    String orderNum;
    InterestcircleOrderProAdapter orderProAdapter;
    /**
     * Stays null until a detail response with data arrives, because only getFourmOrderDetail
     * assigns it.
     */
    String groupId;

    @Override
    public void initView() {
        // Used as the orderNumber form field of the detail request and as the orderNum query
        // parameter of the write-off call.
        orderNum = getIntent().getStringExtra("orderNum");
        tvCancel.setOnClickListener(view -> finish());
        findViewById(R.id.ll_back).setOnClickListener(view -> finish());
        tvWriteOff.setOnClickListener(view -> writeOff());
        orderProAdapter = new InterestcircleOrderProAdapter(context);
        rvData.setAdapter(orderProAdapter);
        rvData.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    public void initData() {
        getFourmOrderDetail();
    }

    /**
     * Success returns to the order manager and finishes this screen. Otherwise the server's msg is
     * toasted and the user can retry.
     */
    void writeOff() {
        showLoadingDialog();
        HttpClientUtil httpUtils = new HttpClientUtil(result -> {
            dismissLoadingDialog();
            BaseBean baseBean = GsonUtils.jsonToBean(result, BaseBean.class);
            if (baseBean != null) {
                if (baseBean.result == 1) {
                    showToast("核销成功");
                    Intent intent = new Intent(context, InterestCircleOrderManageActivity.class);
                    intent.putExtra("groupId", groupId);
                    // Index 1 is the payment received tab in InterestCircleOrderManageActivity,
                    // which is where the order now belongs.
                    intent.putExtra("position", 1);
                    startActivity(intent);
                    finish();
                } else {
                    showToast(baseBean.msg);
                }
            } else {
                showToast("请求失败");
            }
        });
        // Parameters travel in the query string here, unlike the form map of the detail request,
        // so getRequest is given null for its map.
        String url = RequestUrlPaths.BASE_PATH + "forumjson/writeOffOrder.html?token=" +
                SPManager.getString(context, "token", "") +
                "&orderNum=" + orderNum;
        try {
            httpUtils.getRequest(url, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void getFourmOrderDetail() {
        showLoadingDialog();
        HttpClientUtil httpUtils = new HttpClientUtil(result -> {
            dismissLoadingDialog();
            GetFourmOrderDetailBean detailBean = GsonUtils.jsonToBean(result, GetFourmOrderDetailBean.class);
            // Both the wrapper and its data must be present. Otherwise the same body is parsed
            // again as BaseBean to read a result code and message.
            if (detailBean != null && detailBean.getData() != null) {
                GetFourmOrderDetailBean.DataBean dataBean = detailBean.getData();
                // The shop block sits nested inside the order data under its own data field.
                GetFourmOrderDetailBean.DataBean.ShopInfo shopInfo = detailBean.getData().getData();
                groupId = dataBean.getCirclegroupId();
                //店铺信息
                tvOfflineShopName.setText(shopInfo.getShareTitle());
                tvOfflineShopAddress.setText(shopInfo.getDetailAddress());
                // Inserts the hours into the label; for example "9:00-21:00" gives 营业时间(周一至周日
                // 9:00-21:00).
                tvOfflineShopTime.setText(String.format("营业时间(周一至周日 %s)", shopInfo.getBusinessHours()));
                ivOfflineCallShop.setOnClickListener(v -> {
                    // The phone is checked at tap time, so an empty number shows a toast instead
                    // of opening the dialer. ACTION_DIAL only fills in the number and does not
                    // place the call.
                    if (!TextUtils.isEmpty(shopInfo.getPhone())) {
                        //跳转到拨号界面
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:" + shopInfo.getPhone());
                        intent.setData(data);
                        startActivity(intent);
                    } else {
                        showToast("店主未提供电话号码");
                    }
                });

                ivOfflineShopNavigate.setOnClickListener(v -> {
                    Intent intent = new Intent(context, LocationDetailActivity.class);
                    Location location = new Location();
                    location.setTitle(shopInfo.getShareTitle());
                    location.setSnippet(shopInfo.getDetailAddress());
                    // LatLonPoint takes latitude first, then longitude. The resulting Location
                    // travels to LocationDetailActivity as the "latlng" extra.
                    LatLonPoint latLonPoint = new LatLonPoint(shopInfo.getLatitude(), shopInfo.getLongitude());
                    location.setLatLonPoint(latLonPoint);
                    intent.putExtra("latlng", location);
                    startActivity(intent);
                });

                //用户信息
                tvUserPhone.setText(dataBean.getPhone());
                // Unlike the shop phone, the customer phone gets a click listener only when it is
                // non-empty, so tapping an empty number does nothing.
                if (!TextUtils.isEmpty(dataBean.getPhone())) {
                    tvUserPhone.setOnClickListener(v -> {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:" + dataBean.getPhone());
                        intent.setData(data);
                        startActivity(intent);
                    });
                }
                orderProAdapter.setDatas(dataBean.getOrderDetailedInfos());
                // Prepends ¥ to the string form of the returned amount without further formatting.
                tvOrderPrice.setText("¥" + dataBean.getOrdMoney());
                tvOrderNumber.setText(dataBean.getOrderNumber());
                tvPayTime.setText(DateUtil.getTimeByCurrentTime13(dataBean.getCreateTime()));
                tvUserName.setText(dataBean.getUsername());
            } else {
                BaseBean baseBean = GsonUtils.jsonToBean(result, BaseBean.class);
                // A parsable body with a non-1 result shows the server message and closes the
                // screen. A null parse, or result 1 with no data, shows a generic toast and leaves
                // the screen open.
                if (baseBean != null && baseBean.result != 1) {
                    showToast(baseBean.msg);
                    finish();
                } else {
                    showToast("请求失败");
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/getFourmOrderDetail.html";
        Map<String, String> map = new HashMap<>();
        map.put("token", SPManager.getString(this, "token", ""));
        map.put("orderNumber", orderNum);
        try {
            httpUtils.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
