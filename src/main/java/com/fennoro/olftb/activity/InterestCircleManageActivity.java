/*
 * Shows the management hub for one interest circle. initView reads the circle's id, title, image,
 * certification status and settlement link from the launching Intent, renders the header and
 * points every tile at this activity's click handler. initData then posts the stored token and
 * groupId to the community-management-number endpoint and fills the post, user and balance
 * counters from the reply. Most tiles open a sub-screen with groupId attached. The header launch
 * uses request code 564, and a RESULT_OK reply to that code replaces title and imageUrl and
 * redraws the header through showInfo.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.GetCommunityManagementNumberBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Fields annotated with ViewInject are filled by xUtils from the layout named in ContentView.
 */
@ContentView(R.layout.activity_interestcircle_manage)
public class InterestCircleManageActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.back_ll)
    LinearLayout back_ll;
    @ViewInject(R.id.layout_head)
    RelativeLayout layoutHead;
    @ViewInject(R.id.iv_head)
    ImageView ivHead;
    @ViewInject(R.id.tvTitle)
    TextView tvTitle;
    @ViewInject(R.id.tvAuthentication)
    TextView tvAuthentication;
    @ViewInject(R.id.tvPostNum)
    TextView tvPostNum;
    @ViewInject(R.id.llPostManage)
    LinearLayout llPostManage;
    @ViewInject(R.id.tvProductManage)
    TextView tvProductManage;
    @ViewInject(R.id.tvPromotion)
    TextView tvPromotion;
    @ViewInject(R.id.tvPoster)
    TextView tvPoster;
    @ViewInject(R.id.tvUserNum)
    TextView tvUserNum;
    @ViewInject(R.id.llUserManage)
    LinearLayout llUserManage;
    @ViewInject(R.id.tvMiniProgram)
    TextView tvMiniProgram;
    @ViewInject(R.id.tvRebate)
    TextView tvRebate;
    @ViewInject(R.id.tvSettlementNum)
    TextView tvSettlementNum;
    @ViewInject(R.id.llSettlement)
    LinearLayout llSettlement;

    /**
     * Raw certification status string taken from the Intent; initView maps the codes "0", "1", "2"
     * and "-1" to display labels.
     */
    String isAuthentication;
    private String promotionCost;

    /**
     * Relative image path; showInfo appends it to the image host prefix before loading.
     */
    String imageUrl;
    String title;
    /**
     * Circle id sent with the counters request and passed as the groupId extra to most
     * sub-screens.
     */
    String groupId;
    /**
     * Filled from url2 of the counters response.
     */
    String miniprogramUrl;
    private String settlementUrl;//结算相关链接

    @Override
    public void initView() {
        isAuthentication = getIntent().getStringExtra("isAuthentication");

        // The uncertified label is the default, so a status outside the four handled codes shows
        // the same text as "0".
        String authentication = "未认证";
        switch (isAuthentication) {
            case "0":
                authentication = "未认证";
                break;
            case "1":
                authentication = "审核中";
                break;
            case "2":
                authentication = "已认证";
                break;
            case "-1":
                authentication = "认证失败";
                break;
        }
        tvAuthentication.setText(authentication);
        // Only status "2" (certified) leaves the label enabled; every other status disables it.
        tvAuthentication.setEnabled(isAuthentication.equals("2"));
        tvAuthentication.setVisibility(View.VISIBLE);

        groupId = getIntent().getStringExtra("groupId");
        title = getIntent().getStringExtra("title");
        imageUrl = getIntent().getStringExtra("image");
        settlementUrl = getIntent().getStringExtra("settlementUrl");
        // showInfo reads imageUrl and title, so it runs only after both are read from the Intent.
        showInfo();

        back_ll.setOnClickListener(this);
        llSettlement.setOnClickListener(this);
        layoutHead.setOnClickListener(this);
        tvPromotion.setOnClickListener(this);
        llUserManage.setOnClickListener(this);
        tvMiniProgram.setOnClickListener(this);
        tvRebate.setOnClickListener(this);
        llPostManage.setOnClickListener(this);
        tvProductManage.setOnClickListener(this);
        tvPoster.setOnClickListener(this);
    }

    /**
     * Loads the header image only when imageUrl is non-empty, and shortens titles longer than ten
     * characters. A 12-character title becomes its first 9 characters plus "...", while a
     * 10-character title is shown whole.
     */
    void showInfo() {
        if (!TextUtils.isEmpty(imageUrl)) {
            GlideHelper.with(context, "http://image.circle.example/" + imageUrl, 3)
                    .into(ivHead);
        }
        if (title.length() > 10) {
            tvTitle.setText(title.substring(0, 9) + "...");
        } else {
            tvTitle.setText(title);
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Dispatches on the clicked view id; most tiles open their screen with groupId so the
        // target works on the same circle.
        switch (view.getId()) {
            case R.id.back_ll:
                finish();
                break;
            case R.id.tvIndustry://社群行业选择
                // The industry picker and more settings both use request code 564, so
                // onActivityResult handles their replies the same way.
                startActivityForResult(new Intent(this, InterestCircleIndustryActivity.class), 564);
                break;
            case R.id.layout_head://更多设置
                intent = new Intent(context, InterestCircleMoreSettingActivity.class);
                intent.putExtra("groupId", groupId);
                startActivityForResult(intent, 564);
                break;
            case R.id.llSettlement://结算管理
                // The settlement screen is opened with no extras; settlementUrl is not passed on.
                startActivity(new Intent(context, InterestCircleManageSettlementActivity.class));
                break;
            case R.id.tvPromotion://广告配置
                intent = new Intent(context, InterestCircleManageAdvertConfigureActivity.class);
                intent.putExtra("groupId", groupId);
                startActivity(intent);
                break;
            case R.id.tvRebate://返点设置
                // Rebate settings open the invite screen with no extras.
                intent = new Intent(context, InviteMyFriendsActivity.class);
                startActivity(intent);
                break;
            case R.id.tvMiniProgram://小程序
                intent = new Intent(context, InterestCircleManageShopActivity.class);
                intent.putExtra("groupId", groupId);
                startActivity(intent);
                break;
            case R.id.llPostManage://兴趣社交管理
                intent = new Intent(context, InterestCircleManagePostActivity.class);
                intent.putExtra("groupId", groupId);
                startActivity(intent);
                break;
            case R.id.tvProductManage://商城管理
            // Both product ids open the same product-management screen.
            case R.id.tvProduct://商城管理
                intent = new Intent(context, InterestCircleManageProductActivity.class);
                intent.putExtra("groupId", groupId);
                startActivity(intent);
                break;
            case R.id.tvPoster://海报
                intent = new Intent(context, InterestCirclePosterActivity.class);
                intent.putExtra("groupId", groupId);
                // The poster screen also gets the full title, not the shortened one shown in the
                // header.
                intent.putExtra("groupTitle", title);
                startActivity(intent);
                break;
            case R.id.llUserManage://用户管理
                intent = new Intent(context, InterestCircleOutUserActivity.class);
                intent.putExtra("groupId", groupId);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void initData() {
        getCommunityManagementNumber();
    }

    /**
     * Posts token and groupId to the counters endpoint. When parsing yields a bean, the callback
     * writes number3 as the post count, number1 as the user count and balance as the settlement
     * amount, each with its unit suffix, and keeps url2 in miniprogramUrl. A null bean leaves the
     * counters as the layout set them.
     */
    private void getCommunityManagementNumber() {
        OnGetResponseData onGetResponseData = (String info) -> {
            GetCommunityManagementNumberBean bean = GsonUtils.jsonToBean(info, GetCommunityManagementNumberBean.class);
            if (bean != null) {
                tvPostNum.setText(bean.getData().getNumber3() + "条");
                tvUserNum.setText(bean.getData().getNumber1() + "人");
                tvSettlementNum.setText(bean.getData().getBalance() + "元");
                miniprogramUrl = bean.getData().getUrl2();
            }
        };

        String path = RequestUrlPaths.BASE_PATH + "forumjson/getCommunityManagementNumber.html";

        Map<String, String> params = new HashMap<>();
        // The token comes from shared preferences and defaults to an empty string when none is
        // stored.
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("groupId", groupId);

        // A failure to send is only printed, and the counters keep their layout text.
        try {
            new HttpClientUtil(onGetResponseData).postRequest(path, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with code 564 is handled: the returned title and imageUrl overwrite the
        // fields and showInfo redraws the header. Cancelled results leave the header unchanged.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 564:
                        title = data.getStringExtra("title");
                        imageUrl = data.getStringExtra("imageUrl");
                        showInfo();
                        break;
                }
                break;
        }
    }
}
