/*
 * Shows the price and picture for upgrading one circle and lets the user pay for the upgrade.
 * initData posts the stored token to fetch the upgrade info, which fills the price label and
 * picture, keeps the price in money and keeps the success picture address in upgradeSuccessPic. A
 * tap on the pay button calls pay(), which posts the token together with the groupId from the
 * launching intent. On success it raises the static isUpdate flags of InterestCircleIndexActivity
 * and InterestCircleIndexFragment, swaps in the success picture and hides the bottom bar. A
 * balance message instead opens InterestCirclePayDialog with the stored money.
 */
package com.fennoro.olftb.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.CommunityUpgradeInfoBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.fragment.InterestCircleIndexFragment;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NumberUtils;
import com.fennoro.olftb.widget.InterestCirclePayDialog;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_interestcircle_upgrade)
public class InterestCircleUpgradeActivity extends BaseActivity {


    @ViewInject(R.id.tv_upgradePrice)
    TextView tvUpgradePrice;
    @ViewInject(R.id.ivContent)
    ImageView ivContent;
    @ViewInject(R.id.tv_pay)
    TextView tvPay;
    @ViewInject(R.id.ll_bottom)
    LinearLayout llBottom;
    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    /**
     * Read from the "groupId" intent extra in initView and sent by pay() under the key
     * fourmPostId.
     */
    String groupId;
    /**
     * Upgrade price from the info response; it stays 0.0 until that response is parsed, and it is
     * the amount the pay dialog is created with.
     */
    double money;
    /**
     * Full picture address built when the info arrives; it is loaded into ivContent only after a
     * successful payment.
     */
    String upgradeSuccessPic;

    @Override
    public void initView() {
        groupId = getIntent().getStringExtra("groupId");
        tvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pay();
            }
        });
        findViewById(R.id.back_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {


            @Override
            public void OnGetData(String result) {
                // The parsed bean and its data are both null-checked, so a failed or empty
                // response leaves the price label and picture unchanged.
                CommunityUpgradeInfoBean bean = GsonUtils.jsonToBean(result, CommunityUpgradeInfoBean.class, InterestCircleUpgradeActivity.this);
                if (bean != null && bean.getData() != null) {
                    money = bean.getData().getUpgradePrice();
                    // The response carries a relative path, so the fixed image host prefix is
                    // prepended here and again for the upgrade picture below.
                    upgradeSuccessPic = "http://image.host.example/" + bean.getData().getUpgradeSuccessPic();
                    tvUpgradePrice.setText("¥" + NumberUtils.getDoubleTwoToStr(bean.getData().getUpgradePrice()));
                    Glide.with(context).load("http://image.host.example/" + bean.getData().getUpgradePic()).into(ivContent);
                }
            }
        });


        String httpUrl = RequestUrlPaths.BASE_PATH + "forumjson/getCommunityUpgradeInfo.html";
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SPManager.getString(this, "token", ""));
        try {
            httpClientUtil.postRequest(httpUrl, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void pay() {
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {


            @Override
            public void OnGetData(String result) {
                // The loading dialog shown at the start of pay() is dismissed before parsing, so
                // it closes on every response that reaches this callback.
                dismissLoadingDialog();
                BaseBean baseBean = GsonUtils.jsonToBean(result, BaseBean.class, InterestCircleUpgradeActivity.this);
                if (baseBean != null) {
                    // A result of 1 is success; any other result falls through to the message
                    // check below.
                    if (baseBean.result == 1) {
                        // Both static flags are set because the circle index can be shown either
                        // as an activity or as a fragment.
                        InterestCircleIndexActivity.isUpdate = true;
                        InterestCircleIndexFragment.isUpdate = true;
                        showToast("升级成功");
                        Glide.with(context).load(upgradeSuccessPic).into(ivContent);
                        // Hiding the bottom bar and retitling the screen leave it showing only the
                        // success picture.
                        llBottom.setVisibility(View.GONE);
                        tvTitle.setText("升级成功");
                    } else {
                        // Insufficient balance: offer the pay dialog for the upgrade price
                        if (baseBean.msg.contains("余额不足")) {
                            InterestCirclePayDialog.newInstance(money).show(getSupportFragmentManager(), "interestCirclePayPopupView");
                        } else {
                            showToast(baseBean.msg);
                        }
                    }
                } else {
                    // A response that does not parse into a BaseBean gets a generic failure toast.
                    showToast("请求失败");
                }
            }
        });


        String httpUrl = RequestUrlPaths.BASE_PATH + "forumjson/communityUpgrade.html";
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SPManager.getString(context, "token", ""));
        params.put("fourmPostId", groupId);
        try {
            httpClientUtil.postRequest(httpUrl, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
