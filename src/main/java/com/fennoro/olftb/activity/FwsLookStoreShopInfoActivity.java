/*
 * Shows one product's stock figures for a stock check and lets the user record a counted stock
 * number. initView reads proid, proCode, the earlier count (lookStoreNumber), index and state from
 * the launching intent, and it sets up the image banner and the click handlers. productDetails
 * then posts proid, or proCode when proid is empty, with the stored token. It fills the views and
 * the banner from the response and replaces proid and proCode with the server's values. It depends
 * on the ids that initView reads, so initView must run first. A count entered in
 * EarlyWarningAlertDialog replaces lookStoreNumber, and onKeyDownBack hands it back with index and
 * state as the activity result.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.jsonbean.GetProductDetailsBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.fragment.FwsIndexProductFragment;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.EarlyWarningAlertDialog;
import com.fennoro.olftb.view.convenientbanner.NetworkImageHolderView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_fws_lookstore_shopinfo)
public class FwsLookStoreShopInfoActivity extends BaseActivity {

    @ViewInject(R.id.id_top_banner)
    private ConvenientBanner convenientBanner;
    @ViewInject(R.id.tv_bannerPageSelected)
    TextView tv_bannerPageSelected;

    @ViewInject(R.id.tv_produceHistoryList)
    TextView tv_produceHistoryList;
    @ViewInject(R.id.product_name)
    TextView product_name;
    @ViewInject(R.id.product_money)
    TextView product_money;

    @ViewInject(R.id.tv_proRes)
    TextView tv_proRes;
    @ViewInject(R.id.tv_proResLow)
    TextView tv_proResLow;
    @ViewInject(R.id.tv_before)
    TextView tv_before;
    @ViewInject(R.id.tv_in)
    TextView tv_in;
    @ViewInject(R.id.tv_out)
    TextView tv_out;
    @ViewInject(R.id.tv_priceMater)
    TextView tv_priceMater;
    @ViewInject(R.id.tv_lookStoreRes)
    private TextView tv_lookStoreRes;
    @ViewInject(R.id.bt_submitLookStore)
    private Button bt_submitLookStore;
    @ViewInject(R.id.tv_realRes)
    TextView tv_realRes;

    /**
     * Product code used for the production-history screen and as the lookup key when proid is
     * empty.
     */
    private String proCode;
    private String proid;
    private List<String> mImageUrl;
    /**
     * Counted stock for this product, or -1 while nothing has been recorded; any value of 0 or
     * more is returned to the caller.
     */
    int lookStoreNumber;
    /**
     * Extras taken from the launching intent, -1 when absent; they are only passed back unchanged
     * in the result.
     */
    int index, state;
    FwsIndexProductFragment.OnSetProId onSetProId;

    @ViewInject(R.id.back_ll_leave)
    private LinearLayout back_ll_leave;

    @Override
    public void initView() {
        this.proid = getIntent().getStringExtra("proid");
        this.proCode = getIntent().getStringExtra("proCode");
        try {
            // A missing extra gives Integer.valueOf(null), which throws NumberFormatException just
            // as "12a" would, so both cases fall to -1.
            this.lookStoreNumber = Integer.valueOf(getIntent().getStringExtra("lookStoreNumber"));
        } catch (NumberFormatException e) {
            this.lookStoreNumber = -1;
        }
        //设置是否已经抽查
        if (lookStoreNumber != -1) {
            tv_lookStoreRes.setVisibility(View.VISIBLE);
            bt_submitLookStore.setText("修改记录");
            // Html.fromHtml renders the number in red; the dialog callback builds the same markup,
            // so a restored count and a new one look alike.
            tv_lookStoreRes.setText(Html.fromHtml("实际库存：<font color='#f04848'>" + lookStoreNumber + "</font>"));
        }
        this.state = getIntent().getIntExtra("state", -1);
        this.index = getIntent().getIntExtra("index", -1);

        // The banner height is derived from the screen width by integer arithmetic, multiplying
        // before dividing: a 1080 px wide screen gives 1080 * 15 / 14 = 1157 px.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, this.getWindowManager().getDefaultDisplay().getWidth() * 15 / 14);
        convenientBanner.setLayoutParams(params);
        // The banner advances to the next image every 3000 ms.
        convenientBanner.startTurning(3000);
        convenientBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Shows a 1-based counter, e.g. position 0 of 4 images gives "1/4"; mImageUrl is
                // filled only by the details response.
                tv_bannerPageSelected.setText((position + 1) + "/" + mImageUrl.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tv_produceHistoryList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // proCode stays empty until the intent or the details response supplies one, so a
                // tap before that only shows a toast.
                if (TextUtils.isEmpty(proCode)) {
                    YGApplication.showToast(context, "信息获取失败", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(context, FwsProduceHistoryListActivity.class);
                    intent.putExtra("proCode", proCode);
                    startActivity(intent);
                }
            }
        });
        bt_submitLookStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSetProResAlertDialog();
            }
        });
        back_ll_leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        // productDetails only sends the request; the views fill in later, when the response
        // callback runs.
        productDetails();
        getBoolean();
    }

    @Override
    public void onKeyDownBack() {
        //设置库存结果
        if (this.lookStoreNumber > -1) {
            Intent intent = new Intent();
            intent.putExtra("index", index);
            intent.putExtra("state", state);
            intent.putExtra("lookStoreNumber", lookStoreNumber);
            setResult(RESULT_OK, intent);
        }
    }

    void showSetProResAlertDialog() {
        // The dialog is shown first and then titled. Its callback receives the typed remark and
        // count.
        final EarlyWarningAlertDialog alertDialog = new EarlyWarningAlertDialog(context);
        alertDialog.show();
        alertDialog.setTitle("库存备注");
        alertDialog.setMessage("请输入库存备注");
        alertDialog.setOnSubmitClickListener(new EarlyWarningAlertDialog.OnSubmitClickListener() {
            @Override
            public void onSubmitClick(String remark, int lookStoreNumber) {
                alertDialog.dismiss();
                // Closes the keyboard through the button's window token, because the dialog that
                // held the focus has just been dismissed.
                hideSoftInput(bt_submitLookStore.getWindowToken());
                // The dialog passes -1 for input that is not a valid number; the stored count then
                // stays as it was.
                if (lookStoreNumber != -1) {
                    tv_lookStoreRes.setVisibility(View.VISIBLE);
                    bt_submitLookStore.setText("修改记录");
                    // The qualified field is required here because the callback parameter has the
                    // same name and would otherwise shadow it.
                    FwsLookStoreShopInfoActivity.this.lookStoreNumber = lookStoreNumber;
                    tv_lookStoreRes.setText(Html.fromHtml("实际库存：<font color='#f04848'>" + lookStoreNumber + "</font>"));
                } else {
                    Toast.makeText(context, "请输入正确的数量", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    boolean VIPPrice;
    boolean showVIPPrice;

    private void getBoolean() {
        // "VipPrice" defaults to true and "Vip" to false. showVIPPrice is true only when the "Vip"
        // flag is set and "VipPrice" is true or unset.
        VIPPrice = SPManager.getBoolean(context, "VipPrice", true);
        if (SPManager.getBoolean(context, "Vip", false)) {
            showVIPPrice = VIPPrice;
        } else {
            showVIPPrice = false;
        }
    }

    private void productDetails() {
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String data) {
                // The activity is passed to the parser, and a null result skips all view updates.
                GetProductDetailsBean details = GsonUtils.jsonToBean(data, GetProductDetailsBean.class, FwsLookStoreShopInfoActivity.this);
                if (details != null && details.getData().getSupProductInfo() != null) {

                    // The server's id and code replace the intent values, so later taps on the
                    // history link use what the server returned.
                    proid = details.getData().getSupProductInfo().getId();
                    proCode = details.getData().getSupProductInfo().getProCode();

                    //通知父容者,商品编号,保存
                    if (onSetProId != null) {
                        onSetProId.onSetProId(proid);
                    }


                    product_money.setText("¥" + details.getData().getSupProductInfo().getPricePro());
                    // Name, cost price and images come from a nested product object; when it is
                    // absent, those views and the banner stay empty.
                    if (details.getData().getSupProductInfo().getProductInfo() != null) {
                        product_name.setText(details.getData().getSupProductInfo().getProductInfo().getProName());
                        tv_priceMater.setText("成本价：¥" + details.getData().getSupProductInfo().getProductInfo().getPriceMater());
                        mImageUrl = details.getData().getSupProductInfo().getProductInfo().getImageUlrs();
                        convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                            @Override
                            public NetworkImageHolderView createHolder() {
                                return new NetworkImageHolderView();
                            }
                        }, details.getData().getSupProductInfo().getProductInfo().getImageUlrs());
                    }

                    tv_realRes.setText("实际库存：" + details.getData().getSupProductInfo().getProRes() + "件");
                    tv_proRes.setText("订单库存：" + details.getData().getSupProductInfo().getProResOrder() + "件");
                    tv_proResLow.setText("预警库存：" + details.getData().getSupProductInfo().getProResLow() + "件");
                    tv_before.setText("月初库存：" + details.getData().getBefore() + "件");
                    tv_in.setText("本月入库：" + details.getData().getIn() + "件");
                    tv_out.setText("本月出库：" + details.getData().getOut() + "件");
                }
            }
        });
        String path = RequestUrlPaths.BASE_PATH + "fwsApp/productDetails.html";
        Map<String, String> map = new HashMap<>();
        map.put("token", SPManager.getString(context, "fws_token", ""));
        // proid takes precedence: proCode goes into the request only when proid is null or empty.
        if (!TextUtils.isEmpty(proid)) {
            map.put("proid", proid);
        } else {
            map.put("proCode", proCode);
        }
        // An exception from postRequest is only printed, and the screen keeps its empty fields.
        try {
            util.postRequest(path, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
