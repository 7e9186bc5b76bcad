/*
 * Shows a mall management dashboard for the group whose id arrives in the launching intent, and
 * routes taps to the order, product, settlement and info screens. initView stores groupId and
 * registers one shared click handler, so onClick dispatches by view id and passes groupId, plus a
 * type or position int, to each target screen. Data is fetched from onResume through initData, so
 * the figures and badges reload each time the user comes back from a child screen. The mall name
 * label is edited in place through an input popup that posts only the new name and updates the
 * label when the result is 1.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.GetMyMallBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.MyStatusBarUtil;
import com.fennoro.olftb.view.xpopup.XPopup;

import java.util.HashMap;
import java.util.Map;

/**
 * 兴趣圈 商城管理
 */
@ContentView(R.layout.activity_interestcircle_manage_shop)
public class InterestCircleManageShopActivity extends BaseActivity implements View.OnClickListener {


    @ViewInject(R.id.tvCompletion)
    TextView tvCompletion;
    @ViewInject(R.id.progressBar)
    ProgressBar progressBar;
    @ViewInject(R.id.tvTodayIncome)
    TextView tvTodayIncome;//待核销
    @ViewInject(R.id.tvTotalPrice)
    TextView tvTotalPrice;//总金额
    @ViewInject(R.id.tvMaxMoney)
    TextView tvMaxMoney;//已核销
    @ViewInject(R.id.tvTotayMoney)
    TextView tvTotayMoney;//快递订单
    @ViewInject(R.id.tvMallName)
    TextView tvMallName;
    /**
     * This badge and the order-count badges further down are hidden by initData whenever their
     * count is 0.
     */
    @ViewInject(R.id.tvComplaintNumber)
    TextView tvComplaintNumber;
    @ViewInject(R.id.tvNotOnShelfNumber)
    TextView tvNotOnShelfNumber;
    @ViewInject(R.id.tvCostPrice)
    TextView tvCostPrice;
    @ViewInject(R.id.clSettlement)
    ConstraintLayout clSettlement;
    @ViewInject(R.id.llShopInfo)
    LinearLayout llShopInfo;
    @ViewInject(R.id.tvAllOrder)
    TextView tvAllOrder;
    @ViewInject(R.id.tvOrderPay)
    TextView tvOrderPay;
    @ViewInject(R.id.tvOrderOver)
    TextView tvOrderOver;
    @ViewInject(R.id.tvOrderComplaint)
    TextView tvOrderComplaint;
    @ViewInject(R.id.tvAllPro)
    TextView tvAllPro;
    @ViewInject(R.id.tvProShelf)
    TextView tvProShelf;
    @ViewInject(R.id.tvProObtained)
    TextView tvProObtained;
    @ViewInject(R.id.tvProPromotion)
    TextView tvProPromotion;
    @ViewInject(R.id.tvProRecommend)
    TextView tvProRecommend;
    @ViewInject(R.id.tvOrderRefund)
    TextView tvOrderRefund;
    @ViewInject(R.id.tvProClass)
    TextView tvProClass;
    @ViewInject(R.id.tvProAdd)
    TextView tvProAdd;
    @ViewInject(R.id.tvOrderPayNumber)
    TextView tvOrderPayNumber;
    @ViewInject(R.id.tvWriteoffNumber)
    TextView tvWriteoffNumber;
    @ViewInject(R.id.tvShippedNumber)
    TextView tvShippedNumber;
    @ViewInject(R.id.tvRefundNumber)
    TextView tvRefundNumber;
    @ViewInject(R.id.tvUnWriteOff)
    TextView tvUnWriteOff;
    @ViewInject(R.id.tvProBargain)
    TextView tvProBargain;
    @ViewInject(R.id.tvProGroup)
    TextView tvProGroup;
    @ViewInject(R.id.tvProSale)
    TextView tvProSale;

    /**
     * Read from the launching intent in initView and sent with every request and most child-screen
     * intents; getStringExtra leaves it null if the extra was absent.
     */
    String groupId;

    @Override
    public void initView() {
        // 设置状态栏透明
        MyStatusBarUtil.setStatusBarTransparent(getWindow());

        MyStatusBarUtil.setStatusBarLightMode(getWindow(), false);

        // initData and the click routes all send this value, so it must be set before either runs.
        groupId = getIntent().getStringExtra("groupId");

        // Every view below shares this activity as its listener and onClick tells them apart by
        // view id, so a new button needs both a listener here and a case there.
        findViewById(R.id.back_ll).setOnClickListener(this);
        clSettlement.setOnClickListener(this);
        llShopInfo.setOnClickListener(this);
        tvAllOrder.setOnClickListener(this);
        tvOrderPay.setOnClickListener(this);
        tvOrderOver.setOnClickListener(this);
        tvOrderComplaint.setOnClickListener(this);
        tvAllPro.setOnClickListener(this);
        tvProShelf.setOnClickListener(this);
        tvProObtained.setOnClickListener(this);
        tvProPromotion.setOnClickListener(this);
        tvProRecommend.setOnClickListener(this);
        tvOrderRefund.setOnClickListener(this);
        tvProClass.setOnClickListener(this);
        tvProAdd.setOnClickListener(this);
        tvUnWriteOff.setOnClickListener(this);

        tvProBargain.setOnClickListener(this);
        tvProGroup.setOnClickListener(this);
        tvProSale.setOnClickListener(this);
        // The mall name has its own lambda instead of a case in onClick. It opens an input-confirm
        // popup with the current label text as the last argument, rejects an empty entry with a
        // toast and otherwise saves through updateXcxMallConfigure. When no name is set, that text
        // is the placeholder written by initData.
        tvMallName.setOnClickListener(view -> {
            XPopup.get(context).asInputConfirm("填写信息", "商城名称",
                    mallName -> {
                        if (TextUtils.isEmpty(mallName)) {
                            showToast("商城名称不能为空");
                        } else {
                            updateXcxMallConfigure(mallName);
                        }
                    },
                    () -> {
                    }, tvMallName.getText().toString()).show();
        });
    }

    /**
     * Reloading on every resume, not once, keeps counts and amounts current after returning from
     * order or product screens where they may have changed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    /**
     * Posts token and groupId to getMyMall and fills every dashboard view from the response data.
     * If parsing yields a null bean, the views keep their previous values and no message is shown.
     */
    @Override
    public void initData() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(response -> {
            GetMyMallBean getMyMallBeans = GsonUtils.jsonToBean(response, GetMyMallBean.class);
            if (getMyMallBeans != null) {
                // Completion is one int used both as the percent text and the progress value; for
                // example, 45 shows "45%" and sets the bar's progress to 45.
                tvCompletion.setText(getMyMallBeans.getData().getCompletion() + "%");
                progressBar.setProgress(getMyMallBeans.getData().getCompletion());
                // The four amount values go to setText without any formatting added here.
                tvTotalPrice.setText(getMyMallBeans.getData().getTotalMoney());
                tvTodayIncome.setText(getMyMallBeans.getData().getPendingWriteOff());
                tvMaxMoney.setText(getMyMallBeans.getData().getHasBeenWrittenOff());
                tvTotayMoney.setText(getMyMallBeans.getData().getExpressOrderAmount());
                // An empty or null name shows a prompt instead, and that prompt is then what the
                // edit popup starts with.
                if (TextUtils.isEmpty(getMyMallBeans.getData().getMallName())) {
                    tvMallName.setText("请填写商城名称");
                } else {
                    tvMallName.setText(getMyMallBeans.getData().getMallName());
                }
                // Each count badge follows the same rule: its text is the count, and it is GONE at
                // 0 and VISIBLE otherwise. For example, 3 complaints shows a visible "3", and 0
                // hides the badge.
                tvComplaintNumber.setText(String.valueOf(getMyMallBeans.getData().getComplaintNumber()));
                tvComplaintNumber.setVisibility(getMyMallBeans.getData().getComplaintNumber() == 0 ? View.GONE : View.VISIBLE);
                tvNotOnShelfNumber.setText(String.valueOf(getMyMallBeans.getData().getNotOnShelfNumber()));
                tvNotOnShelfNumber.setVisibility(getMyMallBeans.getData().getNotOnShelfNumber() == 0 ? View.GONE : View.VISIBLE);
                tvCostPrice.setText(getMyMallBeans.getData().getTotalCost());
                tvOrderPayNumber.setVisibility(getMyMallBeans.getData().getReceiptNumber() == 0 ? View.GONE : View.VISIBLE);
                tvOrderPayNumber.setText(String.valueOf(getMyMallBeans.getData().getReceiptNumber()));

                tvWriteoffNumber.setVisibility(getMyMallBeans.getData().getWriteoffNumber() == 0 ? View.GONE : View.VISIBLE);
                tvWriteoffNumber.setText(String.valueOf(getMyMallBeans.getData().getWriteoffNumber()));

                tvShippedNumber.setVisibility(getMyMallBeans.getData().getShippedNumber() == 0 ? View.GONE : View.VISIBLE);
                tvShippedNumber.setText(String.valueOf(getMyMallBeans.getData().getShippedNumber()));

                tvRefundNumber.setVisibility(getMyMallBeans.getData().getRefundNumber() == 0 ? View.GONE : View.VISIBLE);
                tvRefundNumber.setText(String.valueOf(getMyMallBeans.getData().getRefundNumber()));
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/getMyMall.html";
        // Capacity 2 matches the two parameters put below.
        Map<String, String> params = new HashMap<>(2);
        params.put("token", SPManager.getString(context, "token", ""));
        params.put("groupId", groupId);
        // A failure thrown while sending is only printed, so the dashboard keeps its previous
        // values and the user gets no message.
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Several entries open the same activity and differ only in the int extra they send. Order
     * screens get a position from 0 to 4 and product screens get a type, so these numbers must
     * stay in step with what the targets expect.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.back_ll:
                finish();
                break;
            // tvAllPro has no break and shares the on-shelf branch, so both open the product list
            // with type 0; tvProObtained further down uses type 1.
            case R.id.tvAllPro:
            case R.id.tvProShelf://上架中
                intent = new Intent(context, InterestCircleManageProActivity.class);
                intent.putExtra("groupId", groupId);
                intent.putExtra("type", 0);
                startActivity(intent);
                break;
            case R.id.llShopInfo:
                //商城基本信息
                intent = new Intent(context, InterestCircleManageShopInfoActivity.class);
                intent.putExtra("groupId", groupId);
                startActivity(intent);
                break;
            case R.id.clSettlement:
                //结算中心
                startActivity(new Intent(context, InterestCircleManageSettlementActivity.class));
                break;
            // There is no break here, so tvAllOrder shares the tvOrderPay branch and opens the
            // order screen with position 1. The other order entries use 0 for tvUnWriteOff, 2 for
            // tvOrderOver, 3 for tvOrderComplaint and 4 for tvOrderRefund.
            case R.id.tvAllOrder:
                //全部订单
            case R.id.tvOrderPay://待付款
                intent = new Intent(context, InterestCircleOrderManageActivity.class);
                intent.putExtra("groupId", groupId);
                intent.putExtra("position", 1);
                startActivity(intent);
                break;
            case R.id.tvUnWriteOff://待核销
                intent = new Intent(context, InterestCircleOrderManageActivity.class);
                intent.putExtra("groupId", groupId);
                intent.putExtra("position", 0);
                startActivity(intent);
                break;
            case R.id.tvOrderOver:
                //已完成
                intent = new Intent(context, InterestCircleOrderManageActivity.class);
                intent.putExtra("groupId", groupId);
                intent.putExtra("position", 2);
                startActivity(intent);
                break;
            case R.id.tvOrderComplaint://投诉中
                intent = new Intent(context, InterestCircleOrderManageActivity.class);
                intent.putExtra("groupId", groupId);
                intent.putExtra("position", 3);
                startActivity(intent);
                break;
            case R.id.tvOrderRefund:
                //退款
                intent = new Intent(context, InterestCircleOrderManageActivity.class);
                intent.putExtra("groupId", groupId);
                intent.putExtra("position", 4);
                startActivity(intent);
                break;

            // The post-type screen's type 1 is a separate numbering from the product list types
            // above and the promotion types below.
            case R.id.tvProAdd:
                //发布商品
                intent = new Intent(context, InterestCircleManagePostTypeActivity.class);
                intent.putExtra("groupId", groupId);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.tvProClass:
                //商品分类
                intent = new Intent(context, InterestCircleManageProClassActivity.class);
                intent.putExtra("groupId", groupId);
                startActivity(intent);
                break;
            case R.id.tvProObtained:
                intent = new Intent(context, InterestCircleManageProActivity.class);
                intent.putExtra("groupId", groupId);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            // InterestCircleShopProActivity receives type 0 through 4 from tvProPromotion,
            // tvProRecommend, tvProBargain, tvProGroup and tvProSale, in that order.
            case R.id.tvProPromotion:
                // 限时促销
                intent = new Intent(context, InterestCircleShopProActivity.class);
                intent.putExtra("groupId", groupId);
                intent.putExtra("type", 0);
                startActivity(intent);
                break;
            case R.id.tvProRecommend:
                // 店长推荐
                intent = new Intent(context, InterestCircleShopProActivity.class);
                intent.putExtra("groupId", groupId);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.tvProBargain:
                // 帮你砍价
                intent = new Intent(context, InterestCircleShopProActivity.class);
                intent.putExtra("groupId", groupId);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            case R.id.tvProGroup:
                // 拼团
                intent = new Intent(context, InterestCircleShopProActivity.class);
                intent.putExtra("groupId", groupId);
                intent.putExtra("type", 3);
                startActivity(intent);
                break;
            case R.id.tvProSale:
                // 大甩卖
                intent = new Intent(context, InterestCircleShopProActivity.class);
                intent.putExtra("groupId", groupId);
                intent.putExtra("type", 4);
                startActivity(intent);
                break;
        }
    }

    /**
     * Posts only token, groupId and the new name to the same endpoint that the info screen uses
     * for its full form. The label changes only when the server returns result 1, so a rejected
     * name leaves the old text showing.
     */
    void updateXcxMallConfigure(String mallName) {
        HttpClientUtil httpClientUtil = new HttpClientUtil(response -> {
            // Dismissed first so that every branch below (success, server message or parse
            // failure) closes the loading dialog.
            dismissLoadingDialog();
            BaseBean jsonBean = GsonUtils.jsonToBean(response, BaseBean.class, InterestCircleManageShopActivity.this);
            if (jsonBean != null) {
                if (jsonBean.result == 1) {
                    showToast("保存成功");
                    // mallName is the value captured from the popup, so the label shows exactly
                    // what was sent.
                    tvMallName.setText(mallName);
                } else {
                    showToast(jsonBean.msg);
                }
            } else {
                showToast("请求失败");
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/updateXcxMallConfigureNew.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(context, "token", ""));
        params.put("groupId", groupId);
        params.put("mallName", mallName);
        // The dialog is shown inside the try so that a send failure can close it in the catch and
        // show the failure toast.
        try {
            showLoadingDialog();
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
            dismissLoadingDialog();
            showToast("请求失败");
        }
    }
}
