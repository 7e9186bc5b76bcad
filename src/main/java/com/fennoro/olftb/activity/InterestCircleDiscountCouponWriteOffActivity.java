/*
 * Shows one coupon's details, fetched by its number, and lets the user write the coupon off on the
 * server. initView reads the coupon number from the launching intent and wires the buttons.
 * initData posts that number with the saved token, fills the views from the reply and stores the
 * circle group id. writeOff sends the same number and token and, on success, opens the coupon list
 * for that group. A failed or unreadable details reply closes the screen, while a failed write-off
 * leaves it open.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.Location;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.GetTicketDetailsBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NumberUtils;

import java.util.HashMap;

@ContentView(R.layout.activity_interestcircle_discountcoupon_writeoff)
public class InterestCircleDiscountCouponWriteOffActivity extends BaseActivity {

    @ViewInject(R.id.ivStoreHead)
    ImageView ivStoreHead;
    @ViewInject(R.id.tvDiscountCouponName)
    TextView tvDiscountCouponName;
    @ViewInject(R.id.tvEndTime)
    TextView tvEndTime;
    @ViewInject(R.id.tvMoney)
    TextView tvMoney;
    @ViewInject(R.id.tvNotice)
    TextView tvNotice;
    @ViewInject(R.id.tvStoreName)
    TextView tvStoreName;
    @ViewInject(R.id.tvStoreAddress)
    TextView tvStoreAddress;
    @ViewInject(R.id.tvContent)
    TextView tvContent;
    @ViewInject(R.id.tvCancel)
    TextView tvCancel;
    @ViewInject(R.id.tvSubmit)
    TextView tvSubmit;

    @ViewInject(R.id.ivCall)
    ImageView ivCall;
    @ViewInject(R.id.ivNavigate)
    ImageView ivNavigate;

    /**
     * Coupon number from the "number" extra; it is the key of both the details request and the
     * write-off request.
     */
    String number;
    /**
     * Circle group id from the details reply; it stays null until that reply succeeds, and
     * writeOff passes it on to the coupon list.
     */
    String groupId;
    @Override
    public void initView() {
        number=getIntent().getStringExtra("number");
        findViewById(R.id.back_ll).setOnClickListener(v -> finish());
        tvCancel.setOnClickListener(v -> finish());
        // Only submit sends a request; cancel and back just close the screen.
        tvSubmit.setOnClickListener(v -> writeOff());
    }

    @Override
    public void initData() {
        // The callback receives the raw reply; a null bean means the JSON could not be parsed into
        // the details type.
        HttpClientUtil httpClientUtil=new HttpClientUtil(json -> {
            GetTicketDetailsBean bean=GsonUtils.jsonToBean(json,GetTicketDetailsBean.class);
            if (bean!=null){
                if (bean.result==1){
                    GlideHelper.with(context,"http://image.example/"+bean.getData().getHead(),4).into(ivStoreHead);
                    tvDiscountCouponName.setText(bean.getData().getDiscountCoupon().getName());
                    tvEndTime.setText(DateUtil.getTimeByCurrentTime11(bean.getData().getEndTime())+" 到期");
                    // A money value of zero marks a threshold coupon, shown as spend-and-reduce:
                    // leftMoney "100" and rightMoney "20" give "满¥100 减¥20", while money "15"
                    // gives "¥15".
                    if (NumberUtils.strToDouble(bean.getData().getMoney())==0){
                        tvMoney.setText(String.format("满¥%s 减¥%s",bean.getData().getLeftMoney(),bean.getData().getRightMoney()));
                    }else {
                        tvMoney.setText("¥"+bean.getData().getMoney());
                    }
                    // Coupon type 3 gets the voucher usage notice; every other type gets the
                    // generic coupon rules.
                    if (bean.getData().getDiscountCoupon().getType()==3){
                        tvNotice.setText("【使用方式】凭代金券条形码至门店扫码核销, 不支持除扫码外的其他核销方式。 \n【有效期限】购买即日30日内使用 , 如过期未使用，自动退单。 \n【使用须知】 不兑现,不找零,需一次使用完毕,超出部分到店另付。 \n【使用范围】可在'查看适用门店'中查询。");
                    }else {
                        tvNotice.setText("1、消费金额无门槛限制； \n2、该优惠券可抵现金使用，但不兑现金，不设找补； \n3、同笔消费，该优惠券不与其他优惠券叠加使用； \n4、优惠券在有效期内使用，到期自动作废。");
                    }
                    // Kept in a field because writeOff needs it later to open the matching group's
                    // coupon list.
                    groupId=bean.getData().getDiscountCoupon().getCirclegroupId();
                    tvStoreName.setText(bean.getData().getDiscountCoupon().getStoreName());
                    tvStoreAddress.setText(bean.getData().getDiscountCoupon().getStoreAddress());
                    tvContent.setText(bean.getData().getDiscountCoupon().getContent());
                    //拨打电话
                    ivCall.setOnClickListener(v -> {
                        // ACTION_DIAL only opens the dialer with the number filled in, without
                        // placing the call; an empty phone makes the tap do nothing.
                        if (!TextUtils.isEmpty(bean.getData().getDiscountCoupon().getStorePhone())) {
                            Intent intentCall = new Intent(Intent.ACTION_DIAL);
                            intentCall.setData(Uri.parse("tel:" + bean.getData().getDiscountCoupon().getStorePhone()));
                            startActivity(intentCall);
                        }
                    });
                    //导航地址
                    ivNavigate.setOnClickListener(v -> {
                        Intent mapIntent = new Intent(context, LocationDetailActivity.class);
                        Location location=new Location();
                        location.setTitle(bean.getData().getDiscountCoupon().getStoreName());
                        location.setSnippet(bean.getData().getDiscountCoupon().getStoreAddress());
                        // The location is attached only when latitude and longitude are both
                        // non-zero; otherwise the intent carries no "latlng" extra, so the title
                        // and address set above are not sent either.
                        if (bean.getData().getDiscountCoupon().getLatitude()!=0&&bean.getData().getDiscountCoupon().getLongitude()!=0){
                            location.setLatLonPoint(new LatLonPoint(bean.getData().getDiscountCoupon().getLatitude(),bean.getData().getDiscountCoupon().getLongitude()));
                            mapIntent.putExtra("latlng", location);
                        }
                        startActivity(mapIntent);
                    });
                }else {
                    // The server's message is shown and the screen closes, since there is no
                    // coupon to display or write off.
                    showToast(bean.msg);
                    finish();
                }
            }else {
                showToast("请求失败");
                finish();
            }
        });
        String url=RequestUrlPaths.BASE_PATH+"forumjson/ticket/getTicketDetails.html";
        HashMap<String,String> params=new HashMap<>();
        params.put("number",number);
        params.put("token",SPManager.getString(context,"token",""));
        // An exception thrown while sending is only printed; no toast appears and the views stay
        // empty.
        try {
            httpClientUtil.postRequest(url,params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 核销
     */
    void writeOff(){
        // The callback dismisses this dialog before parsing, so it closes on every reply,
        // unreadable ones included.
        showLoadingDialog();
        HttpClientUtil httpClientUtil=new HttpClientUtil(json -> {
            dismissLoadingDialog();
            BaseBean bean=GsonUtils.jsonToBean(json,BaseBean.class);
            if (bean!=null){
                if (bean.result==1){
                    showToast("核销成功");
                    // A successful write-off opens the coupon list for the stored group and closes
                    // this screen, so going back does not return to the used coupon.
                    Intent intent=new Intent(context,InterestCircleDiscountCouponActivity.class);
                    intent.putExtra("groupId",groupId);
                    startActivity(intent);
                    finish();
                }else {
                    // On a refused write-off the screen stays open and the user can submit again.
                    showToast(bean.msg);
                }
            }else {
                showToast("请求失败");
            }
        });
        // Unlike the details request, this is a GET with token and number appended to the query
        // string, so no params map is passed.
        String url=RequestUrlPaths.BASE_PATH+"forumjson/ticket/writeOff.html?token="+SPManager.getString(context,"token","")+"&number="+number;
        try {
            httpClientUtil.getRequest(url,null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
