/*
 * Lets the user attach a product to a post as a sale item, set a per-person daily limit and
 * per-spec sale prices and daily limits, then submit it with a location. A product comes either
 * from the "postBean" intent extra or from the product picker, and each one triggers showPostInfo,
 * which fetches the product's specs and adds one editable row per spec into llSpec. On commit,
 * onClick checks the inputs and joins the row values into the three StringBuilder fields.
 * saveSaleByPost then sends them through getParams_2, so those builders must be filled before the
 * request is built. The location starts from the device's own fix and can be replaced by the place
 * picker's result.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.Location;
import com.fennoro.olftb.bean.PayResult;
import com.fennoro.olftb.bean.PostAdRedEnvelopeBean;
import com.fennoro.olftb.bean.ProductSpec;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.GetProductSpecListBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.LocationUtils;
import com.fennoro.olftb.utils.NumberUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_interestcircle_post_salepro)
public class InterestCirclePostSaleProActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.cvPro)
    CardView cvPro;
    @ViewInject(R.id.ivProHead)
    ImageView ivProHead;
    @ViewInject(R.id.tvProName)
    TextView tvProName;
    @ViewInject(R.id.tvOriginalPrice)
    TextView tvOriginalPrice;
    @ViewInject(R.id.tv_place)
    TextView tvPlace;
    @ViewInject(R.id.tvAdd)
    TextView tvAdd;
    @ViewInject(R.id.llSpec)
    LinearLayout llSpec;
    @ViewInject(R.id.edDayPeoples)
    EditText edDayPeoples;
    @ViewInject(R.id.ivDel)
    ImageView ivDel;
    @ViewInject(R.id.tv_commit)
    TextView tvCommit;
    @ViewInject(R.id.ivVideoPay)
    ImageView ivVideoPay;

    PostAdRedEnvelopeBean postBean;
    String groupId;
    /**
     * Message code that handleMessage acts on; a message with any other what value is ignored.
     */
    private static final int SDK_PAY_FLAG = 1;
    Location locationInfo;

    /**
     * Comma-joined values from the spec rows, rebuilt on each commit and read by getParams_2; each
     * value gets a trailing comma, so rows tagged 7 and 9 give specIds "7,9,".
     */
    StringBuilder specIds, specPrices, dayRess;

    /**
     * 支付结果回调
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A status of 9000 shows the success toast and closes the screen, 8000 only shows the
            // pending toast, and any other status, including null, shows the failure toast.
            if (msg.what == SDK_PAY_FLAG) {
                PayResult payResult = new PayResult((String) msg.obj);
                String resultStatus = payResult.getResultStatus();
                if (TextUtils.equals(resultStatus, "9000")) {
                    showToast("支付成功");
                    finish();
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    showToast("支付结果确认中");
                } else {
                    showToast("支付失败");
                }
            }
        }
    };

    @Override
    public void initView() {
        // A product passed in by the caller is shown at once; without one, the screen starts in
        // the empty state with only the add button visible.
        postBean = getIntent().getParcelableExtra("postBean");
        groupId = getIntent().getStringExtra("groupId");

        findViewById(R.id.ll_back).setOnClickListener(v -> finish());

        if (postBean != null) {
            showPostInfo();
        } else {
            ivDel.setVisibility(View.GONE);
            tvAdd.setVisibility(View.VISIBLE);
        }

        //初始化定位
        LocationUtils locationUtils = new LocationUtils(context);
        // Fills locationInfo from the device fix and shows "city·title" in tvPlace; a place picked
        // later through request 564 replaces this object.
        locationUtils.startLocation(location -> {
            locationInfo = new Location();
            locationInfo.setTitle(location.getAoiName());
            locationInfo.setCity(location.getCity());
            locationInfo.setSnippet(location.getAddress());
            locationInfo.setLatLonPoint(new LatLonPoint(location.getLatitude(), location.getLongitude()));
            locationInfo.setSelect(false);
            tvPlace.setText(locationInfo.getCity() + "·" + locationInfo.getTitle());
        });

        tvPlace.setOnClickListener(this);
        tvAdd.setOnClickListener(this);
        ivDel.setOnClickListener(this);
        tvCommit.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_place:
                Intent intent = new Intent(context, InterestCircleAdPromotionPlaceActivity.class);
                // Request code 564 is matched in onActivityResult to read the chosen place.
                startActivityForResult(intent, 564);
                break;
            case R.id.tvAdd:
                Intent intent2 = new Intent(context, InterestCircleSelProActivity.class);
                intent2.putExtra("groupId", groupId);
                // Request code 291 is matched in onActivityResult to read the chosen product as
                // "postBean".
                intent2.putExtra("type", 2);
                startActivityForResult(intent2, 291);
                break;
            case R.id.ivDel:
                // Clearing postBean and the spec rows returns the screen to the empty state, so a
                // commit now stops at the "no product" check.
                postBean = null;
                llSpec.removeAllViews();
                ivDel.setVisibility(View.GONE);
                tvAdd.setVisibility(View.VISIBLE);
                cvPro.setVisibility(View.GONE);
                break;
            case R.id.tv_commit:
                if (postBean == null) {
                    showToast("还未选择商品");
                    return;
                }

                // A limit that NumberUtils.strToInteger turns into zero or less is rejected before
                // any spec row is read.
                if (NumberUtils.strToInteger(edDayPeoples.getText().toString()) <= 0) {
                    showToast("请输入每人每日限购数量");
                    return;
                }

                // The builders are recreated here so values from an earlier commit that stopped
                // partway through are not sent again.
                specIds = new StringBuilder();
                specPrices = new StringBuilder();
                dayRess = new StringBuilder();

                String specPrice, dayRes;
                View view;
                // Every spec row must have a price and a daily limit above zero; the first row
                // that fails stops the commit with a toast, and nothing is sent.
                for (int i = 0; i < llSpec.getChildCount(); i++) {
                    view = llSpec.getChildAt(i);

                    specPrice = ((EditText) view.findViewById(R.id.edPrice)).getText().toString();
                    dayRes = ((EditText) view.findViewById(R.id.edDayRess)).getText().toString();

                    if (TextUtils.isEmpty(specPrice)) {
                        showToast("请填写商品特卖价");
                        return;
                    }
                    if (NumberUtils.strToInteger(dayRes) <= 0) {
                        showToast("请填写每日限量数");
                        return;
                    }

                    dayRess.append(dayRes).append(",");
                    // The row's tag holds the spec id set in addSpecView, so ids, prices and
                    // limits stay in the same row order.
                    specIds.append(view.getTag()).append(",");
                    specPrices.append(specPrice).append(",");
                }

                saveSaleByPost();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers change nothing; on RESULT_OK, data is read without a null check.
        if (resultCode != RESULT_OK) return;

        switch (requestCode) {
            case 564:
                locationInfo = data.getParcelableExtra("info");
                if (locationInfo != null) {
                    // An alias, when set, is shown in place of the "city·title" form.
                    if (TextUtils.isEmpty(locationInfo.getAlias())) {
                        tvPlace.setText(locationInfo.getCity() + "·" + locationInfo.getTitle());
                    } else {
                        tvPlace.setText(locationInfo.getAlias());
                    }
                }
                break;
            case 291:
                postBean = data.getParcelableExtra("postBean");

                if (postBean != null) {
                    showPostInfo();
                }
                break;
        }
    }

    /**
     * Switches the card to the product state and loads its spec rows; the add button is hidden
     * here, so a different product can only be picked after ivDel has cleared the old rows.
     */
    void showPostInfo() {
        cvPro.setVisibility(View.VISIBLE);
        ivDel.setVisibility(View.VISIBLE);
        tvAdd.setVisibility(View.GONE);
        // The play icon is hidden first, so only the video-cover branch below shows it.
        ivVideoPay.setVisibility(View.GONE);

        tvOriginalPrice.setText("¥" + postBean.getPrice());

        // The thumbnail is the first picture; failing that, the share image; failing that, the
        // video cover with the play icon. If none of these is set, the image is left unchanged.
        if (postBean.getPics().size() > 0) {
            Glide.with(context).load(postBean.getPics().get(0)).into(ivProHead);
        } else {
            if (!TextUtils.isEmpty(postBean.getShareImg())) {
                Glide.with(context).load(postBean.getShareImg()).into(ivProHead);
            } else if (!TextUtils.isEmpty(postBean.getVideoPicUrl())) {
                ivVideoPay.setVisibility(View.VISIBLE);
                Glide.with(context).load(postBean.getVideoPicUrl()).into(ivProHead);
            }
        }

        tvProName.setText(postBean.getContent());
        getProductSpecList();
    }

    /**
     * 获取商品规格
     */
    void getProductSpecList() {
        showLoadingDialog();

        HttpClientUtil httpClientUtil = new HttpClientUtil(response -> {
            // The loading dialog is closed only in this callback; an exception from postRequest is
            // only printed.
            dismissLoadingDialog();
            GetProductSpecListBean bean = GsonUtils.jsonToBean(response, GetProductSpecListBean.class);
            if (bean != null) {
                // Each returned spec becomes one row in llSpec, added after any rows already
                // there.
                addSpecView(bean.getData().getList());
            }
        });

        String url = RequestUrlPaths.BASE_PATH + "forumjson/getProductSpecList.html";
        Map<String, String> params = new HashMap<>(2);
        params.put("token", SPManager.getString(this, "token", ""));
        // postBean must be non-null here; showPostInfo is only called after a product is set.
        params.put("postId", postBean.getPostId());

        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加SpecView
     */
    void addSpecView(List<ProductSpec> list) {
        ProductSpec spec;
        View specView;
        for (int i = 0; i < list.size(); i++) {
            spec = list.get(i);
            // Rows are inflated with llSpec as parent, so they take its layout params, but they
            // are not attached until addView.
            specView = LayoutInflater.from(context).inflate(R.layout.layout_pro_sale_spec, llSpec, false);

            // The row is added before the null check, so a null spec still takes a place and the
            // title numbers stay matched to list positions.
            llSpec.addView(specView);

            if(spec == null){
                continue;
            }

            specView.setTag(spec.getId());
            ((TextView) specView.findViewById(R.id.tvTitleTag)).setText("规格" + (i + 1));
            ((TextView) specView.findViewById(R.id.tvSpecName)).setText(spec.getSpecification());
            ((EditText) specView.findViewById(R.id.edPrice)).setText(spec.getSpecialPrice());
        }
    }

    /**
     * 帖子添加商品特卖
     */
    void saveSaleByPost() {
        showLoadingDialog();

        // When result is 1, the screen returns RESULT_OK to its caller and closes; any other
        // result shows the server's msg, and a response that cannot be parsed shows the failure
        // toast.
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String response) {
                dismissLoadingDialog();
                BaseBean baseBean = GsonUtils.jsonToBean(response, BaseBean.class);
                if (baseBean != null) {
                    if (baseBean.result == 1) {
                        showToast("发布成功");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        showToast(baseBean.msg);
                    }
                } else {
                    showToast("发布失败");
                }
            }
        });

        String url = RequestUrlPaths.BASE_PATH + "forumjson/saveSaleByPost.html";

        try {
            httpClientUtil.postRequest(url, getParams_2());
        } catch (Exception e) {
            e.printStackTrace();
            // The callback will not run if posting throws, so the dialog is closed here instead.
            dismissLoadingDialog();
        }
    }

    RequestParams getParams_2() {

        RequestParams params = new RequestParams();

        // Coordinates and address are sent only when a location exists. The address is the alias
        // when set; otherwise the snippet when there is no title; otherwise "city·title", so city
        // "A" and title "B" give "A·B".
        if (locationInfo != null) {
            params.addBodyParameter("longitude", String.valueOf(locationInfo.getLatLonPoint().getLongitude()));//经度
            params.addBodyParameter("latitude", String.valueOf(locationInfo.getLatLonPoint().getLatitude()));//纬度
            if (!TextUtils.isEmpty(locationInfo.getAlias())) {
                params.addBodyParameter("address", locationInfo.getAlias());
            } else if (TextUtils.isEmpty(locationInfo.getTitle())) {
                params.addBodyParameter("address", locationInfo.getSnippet());
            } else {
                params.addBodyParameter("address", locationInfo.getCity() + "·" + locationInfo.getTitle());
            }

            params.addBodyParameter("detailAddress", locationInfo.getSnippet());
        }

        params.addBodyParameter("token", SPManager.getString(context, "token", ""));
        params.addBodyParameter("postId", postBean.getPostId());
        // groupId is optional and is left out of the request when empty.
        if (!TextUtils.isEmpty(groupId)) {
            params.addBodyParameter("groupId", groupId);
        }

        params.addBodyParameter("specIds", specIds.toString());
        params.addBodyParameter("specPrices", specPrices.toString());
        // The daily per-person limit is sent as typed, after onClick has checked that it is above
        // zero.
        params.addBodyParameter("dayPeople", edDayPeoples.getText().toString());
        params.addBodyParameter("dayRess", dayRess.toString());

        return params;
    }
}
