/*
 * Loads the specifications of one product, chosen by the "postId" extra, shows the one with the
 * lowest special price, and lets the user edit that price and submit it as a sign-up. initData
 * sends the "getSpec" request, and onSuccess branches on the tag string given to
 * ClientUtils.postRequest, so each request's tag must match a branch there. The price field is
 * prefilled from the chosen spec and focused, and the soft keyboard is shown. Tapping submit posts
 * whatever the field holds at that moment, and a result of 1 closes the screen.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.ProductSpec;
import com.fennoro.olftb.bean.jsonbean.GetProductSpecListBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.ClientUtils;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_signup_by_special_sale)
public class SignUpBySpecialStoreActivity extends BaseActivity implements ClientUtils.IRequestCallback, View.OnClickListener {

    /**
     * Created with this activity as its IRequestCallback, so replies to both requests arrive in
     * onSuccess and are told apart by their tag.
     */
    ClientUtils clientUtils = new ClientUtils(this);

    @ViewInject(R.id.iv_goods)
    ImageView ivGoods;
    @ViewInject(R.id.tv_goods_name)
    TextView tvGoodsName;
    @ViewInject(R.id.tv_price)
    TextView tvPrice;
    @ViewInject(R.id.et_spec_name)
    TextView etSpecName;
    @ViewInject(R.id.et_price)
    EditText etPrice;
    @ViewInject(R.id.tv_cancel)
    TextView tvCancel;
    @ViewInject(R.id.tv_submit)
    TextView tvSubmit;
    @ViewInject(R.id.iv_delete)
    ImageView ivDelete;

    List<ProductSpec> productSpecs = new ArrayList<>();
    /**
     * Product id from the launching intent; it is sent as "postId" when loading specs and as
     * "goodsId" on submit.
     */
    String postId = "";
    /**
     * Lowest special price among the loaded specs, used only to prefill the price field; submit
     * reads the field, not this value.
     */
    String specialPrice = "";
    String token = "";

    @Override
    public void initView() {
        tvCancel.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The token is read once here and reused by both requests.
        token = SPManager.getString(this, "token", "");

        Intent intent = getIntent();
        postId = intent.getStringExtra("postId");
        String imageUrl = intent.getStringExtra("imageUrl");
        String goodsName = intent.getStringExtra("goodsName");

        GlideHelper.with(this, imageUrl, 4).into(ivGoods);
        tvGoodsName.setText(goodsName);

        String url = RequestUrlPaths.BASE_PATH + "forumjson/getProductSpecList.html";
        Map<String, String> map = new HashMap<>(2);
        map.put("token", token);
        map.put("postId", postId);
        // The "getSpec" tag selects the first branch of onSuccess.
        clientUtils.postRequest(url, map, "getSpec");
    }

    private String getSpecialPrice() {
        return etPrice.getText().toString();
    }

    private void submit() {
        // Only the edited price is sent with the product id; the spec name shown on screen is not
        // part of the request.
        String url = RequestUrlPaths.BASE_PATH + "forumjson/saleSignUp/saveSignUpForGoods.html";
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("goodsId", postId);
        map.put("specialPrice", getSpecialPrice());
        clientUtils.postRequest(url, map, "submit");
    }

    @Override
    public void onSuccess(String result, String tag) {
        if ("getSpec".equals(tag)) {
            dismissLoadingDialog();
            GetProductSpecListBean bean = GsonUtils.jsonToBean(result, GetProductSpecListBean.class);
            if (bean != null) {
                List<ProductSpec> list = bean.getData().getList();
                if (list != null && list.size() > 0) {
                    // 取特价最低的规格
                    ProductSpec spec = list.get(0);
                    if (list.size() > 1) {
                        for (ProductSpec p : list) {
                            // Strict < keeps the earliest spec on ties: special prices "12.5",
                            // "9.9", "9.9" pick the second entry. The loop also compares the first
                            // entry with itself, which changes nothing.
                            if (Double.parseDouble(p.getSpecialPrice()) < Double.parseDouble(spec.getSpecialPrice())) {
                                spec = p;
                            }
                        }
                    }
                    specialPrice = spec.getSpecialPrice();
                    etSpecName.setText(spec.getSpecification());
                    // tvPrice shows the spec's regular price next to the editable special price.
                    tvPrice.setText(String.valueOf(spec.getPrice()));
                    etPrice.setText(specialPrice);
                    // Puts the cursor after the prefilled text, so "9.9" gives position 3 and
                    // typing continues at the end.
                    etPrice.setSelection(specialPrice.length());
                    // Focus comes first so that showSoftInput has the focused field as its target.
                    etPrice.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(etPrice, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        } else if ("submit".equals(tag)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                int ret = jsonObject.optInt("result");
                // Only a result of 1 shows a toast and closes; other values leave the screen open.
                if (ret == 1) {
                    showToast("提交成功");
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showToast("提交失败");
            }
        }

    }

    @Override
    public void onFailed() {

    }

    @Override
    public void onClick(View v) {
        // Cancel and the delete icon both close the screen without submitting.
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.iv_delete:
                finish();
                break;
            case R.id.tv_submit:
                submit();
                break;
        }
    }
}
