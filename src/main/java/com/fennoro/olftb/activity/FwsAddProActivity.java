/*
 * Drives a screen for adding or editing one product record: code, name, stock, image and a set of
 * prices whose visible rows depend on the chosen sale mode. initData picks a start state from the
 * launching Intent, and in edit mode fetches the stored detail, which showProDetail copies into
 * the views and setPriceSell uses to prefill prices. Tapping the image opens a one-photo square
 * crop picker, and the picked file is uploaded; the returned path is kept in imageUrl for
 * submission. Submitting gathers the fields into a form map, stops on the first empty value, and
 * posts to the add or modify endpoint depending on whether proId is set.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.GetSupProDetailBean;
import com.fennoro.olftb.bean.jsonbean.SupOrBrandProBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;

/**
 * Seven price rows (layoutPriceN with title tvPriceTitleN and value edPriceN) are shared by all
 * three sale modes; setPriceSell decides how many are shown and what each means, and
 * newProductInStorage maps them to form keys in the same order.
 */
@ContentView(R.layout.activity_fws_addpro)
public class FwsAddProActivity extends BaseActivity {
    @ViewInject(R.id.btSubmit)
    private Button btSubmit;
    @ViewInject(R.id.ivProImage)
    private ImageView ivProImage;
    @ViewInject(R.id.edProCode)
    private EditText edProCode;
    @ViewInject(R.id.edProName)
    private EditText edProName;
    @ViewInject(R.id.tvProSell)
    private TextView tvProSell;
    @ViewInject(R.id.edProRes)
    private EditText edProRes;
    @ViewInject(R.id.layoutPrice1)
    private LinearLayout layoutPrice1;
    @ViewInject(R.id.tvPriceTitle1)
    private TextView tvPriceTitle1;
    @ViewInject(R.id.edPrice1)
    private TextView edPrice1;
    @ViewInject(R.id.layoutPrice2)
    private LinearLayout layoutPrice2;
    @ViewInject(R.id.tvPriceTitle2)
    private TextView tvPriceTitle2;
    @ViewInject(R.id.edPrice2)
    private TextView edPrice2;
    @ViewInject(R.id.layoutPrice3)
    private LinearLayout layoutPrice3;
    @ViewInject(R.id.tvPriceTitle3)
    private TextView tvPriceTitle3;
    @ViewInject(R.id.edPrice3)
    private TextView edPrice3;
    @ViewInject(R.id.layoutPrice4)
    private LinearLayout layoutPrice4;
    @ViewInject(R.id.tvPriceTitle4)
    private TextView tvPriceTitle4;
    @ViewInject(R.id.edPrice4)
    private TextView edPrice4;
    @ViewInject(R.id.layoutPrice5)
    private LinearLayout layoutPrice5;
    @ViewInject(R.id.tvPriceTitle5)
    private TextView tvPriceTitle5;
    @ViewInject(R.id.edPrice5)
    private TextView edPrice5;
    @ViewInject(R.id.layoutPrice6)
    private LinearLayout layoutPrice6;
    @ViewInject(R.id.tvPriceTitle6)
    private TextView tvPriceTitle6;
    @ViewInject(R.id.edPrice6)
    private TextView edPrice6;
    @ViewInject(R.id.layoutPrice7)
    private LinearLayout layoutPrice7;
    @ViewInject(R.id.tvPriceTitle7)
    private TextView tvPriceTitle7;
    @ViewInject(R.id.edPrice7)
    private TextView edPrice7;

    @ViewInject(R.id.title)
    private TextView title;

    /**
     * Built lazily on the first tap of the sale-mode field, so the picker and its option list are
     * created once per activity.
     */
    private OptionsPickerView sellPickerView;

    /**
     * Server-side path of the product image, set either by a successful upload or by the loaded
     * detail, and sent as proImg; it stays null until one of those happens.
     */
    String imageUrl;

    /**
     * Product id from the Intent; a non-empty value puts the screen in edit mode, which switches
     * the submit endpoint to modify, adds supProId and changes the success toast.
     */
    String proId;

    /**
     * Detail returned by the server in edit mode; while non-null, every call to setPriceSell fills
     * the shown price rows from it.
     */
    GetSupProDetailBean.DataBean proDetail;

    @Override
    public void initView() {
        findViewById(R.id.back_ll_leave_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //产品售价模式
        tvProSell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is created only here, so show() is always called on an initialised
                // instance.
                if (sellPickerView == null) {
                    initShellPicker();
                }

                sellPickerView.show();
            }
        });

        //产品图片
        ivProImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Limits the picker to a single gallery photo with square (1:1) cropping; the
                // result comes back through onActivityResult.
                PhotoPicker.builder()
                        .setPhotoCount(1)
                        .setOpenCamera(false)
                        .setPreviewEnabled(false)
                        .setCrop(true)
                        .setCropXY(1, 1)
                        .start(FwsAddProActivity.this);
            }
        });

        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newProductInStorage();
            }
        });
    }

    /**
     * The Intent extras are checked in priority order: scan JSON first, then a bare product code,
     * then a product id for editing; only the first present case is applied.
     */
    @Override
    public void initData() {
        String cCode = getIntent().getStringExtra("proCode");
        String json = getIntent().getStringExtra("json");
        proId = getIntent().getStringExtra("id");
        // Prefills from a scanned product; the code field is locked so the submitted proCode
        // matches the scanned item.
        SupOrBrandProBean productsScanBean = GsonUtils.jsonToBean(json, SupOrBrandProBean.class);
        if (productsScanBean != null) {
            SupOrBrandProBean.DataBean dataBean = productsScanBean.getData();
            GlideHelper.with(context, "http://images.example/" + dataBean.getPic()).into(ivProImage);

            edProCode.setText(dataBean.getCode());
            edProCode.setEnabled(false);
            edProName.setText(dataBean.getName());
        } else {
            // A code passed directly is also locked, but name, stock and prices are left for the
            // user to fill.
            if (cCode != null) {
                edProCode.setText(cCode);
                edProCode.setEnabled(false);
            } else {
                // Edit mode: the detail is requested asynchronously, so the fields stay empty
                // until the response arrives and showProDetail runs.
                if (!TextUtils.isEmpty(proId)) {
                    title.setText("商品详情");

                    getSupProDetail(proId);

                    edProCode.setEnabled(false);

                    btSubmit.setText("保存");
                }
            }
        }
    }

    /**
     * Handles only successful results from request code 101 or the photo picker's request code;
     * any other result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 101 || requestCode == PhotoPicker.REQUEST_CODE) {
                // The picked file path is read from the "CAMEAR_PATH" extra; an empty or missing
                // path skips the upload.
                String path = data.getStringExtra("CAMEAR_PATH");
                if (!TextUtils.isEmpty(path)) {
                    uploadFileajax(path);
                }
            }
        }
    }

    /**
     * 销售商新增入库
     */
    void newProductInStorage() {
        // Fields are validated in order (code, name, stock, sale mode) and the first empty one
        // stops submission with its own toast, so later fields are not checked until earlier ones
        // are filled.
        Map<String, String> map = new HashMap<>();

        if (TextUtils.isEmpty(edProCode.getText().toString())) {
            showToast("请填写产品编码");
            return;
        } else {
            map.put("proCode", edProCode.getText().toString());
        }

        if (TextUtils.isEmpty(edProName.getText().toString())) {
            showToast("请填写产品名称");
            return;
        } else {
            map.put("proName", edProName.getText().toString());
        }

        if (TextUtils.isEmpty(edProRes.getText().toString())) {
            showToast("请填写产品库存");
            return;
        } else {
            // proImg is added here together with proRes; if no image has been uploaded or loaded,
            // its value is null and the empty-value loop below blocks submission.
            map.put("proImg", imageUrl);
            map.put("proRes", edProRes.getText().toString());
        }

        String sell = tvProSell.getText().toString();
        if (TextUtils.isEmpty(sell)) {
            showToast("请选择价格模式");
            return;
        } else {
            // Each mode sends only the price keys for its visible rows, and isSell matches the
            // picker index (distribution 0, direct 1, member 2). For example, in member mode
            // edPrice1, edPrice2 and edPrice3 become priceMater, priceRetail and priceOne, the
            // same order setPriceSell uses when prefilling.
            if (sell.equals("分销模式")) {
                map.put("isSell", "0");
                map.put("priceRetail", edPrice1.getText().toString());
                map.put("priceOne", edPrice2.getText().toString());
                map.put("priceTwo", edPrice3.getText().toString());
                map.put("priceThree", edPrice4.getText().toString());
                map.put("priceIn", edPrice5.getText().toString());
                map.put("pricePro", edPrice6.getText().toString());
                map.put("priceMater", edPrice7.getText().toString());
            } else if (sell.equals("会员模式")) {
                map.put("isSell", "2");
                map.put("priceMater", edPrice1.getText().toString());
                map.put("priceRetail", edPrice2.getText().toString());
                map.put("priceOne", edPrice3.getText().toString());
            } else if (sell.equals("直销模式")) {
                map.put("isSell", "1");
                map.put("priceMater", edPrice1.getText().toString());
                map.put("priceRetail", edPrice2.getText().toString());
            }
        }

        // Catches an empty price in any row the current mode shows, plus a null image path; keys
        // added after this loop (token, supProId) are not checked.
        for (String value : map.values()) {
            if (TextUtils.isEmpty(value)) {
                showToast("请填写完成信息");
                return;
            }
        }

        // The token is read from shared preferences under "fws_token", defaulting to an empty
        // string.
        map.put("token", SPManager.getString(context, "fws_token", ""));

        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                BaseBean baseBean = GsonUtils.jsonToBean(result, BaseBean.class);
                if (baseBean != null) {
                    // A result of 1 means success and closes the screen; any other result shows
                    // the server's msg, and an unparseable response shows a network error toast.
                    if (baseBean.result == 1) {
                        if (TextUtils.isEmpty(proId)) {
                            showToast("新增成功");
                        } else {
                            showToast("修改成功");
                        }
                        finish();
                    } else {
                        showToast(baseBean.msg);
                    }
                } else {
                    showToast("网络请求错误");
                }
            }
        });

        String url = "";
        // proId decides both the endpoint and whether supProId is sent, so an edit always posts to
        // modifyProduct with the product's id.
        if (TextUtils.isEmpty(proId)) {
            url = RequestUrlPaths.BASE_PATH + "fwsApp/addProduct.html";
        } else {
            url = RequestUrlPaths.BASE_PATH + "fwsApp/modifyProduct.html";
            map.put("supProId", proId);
        }
        try {
            httpClientUtil.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the sale-mode picker with three options whose order must stay in step with the case
     * indices in setPriceSell and the isSell values sent on submit.
     */
    void initShellPicker() {
        sellPickerView = new OptionsPickerView<>(context);

        ArrayList all1 = new ArrayList<>();
        all1.add("分销模式");
        all1.add("直销模式");
        all1.add("会员模式");

        sellPickerView = new OptionsPickerView<>(context);
        sellPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // Only the first column index is used, since the picker holds a single list.
                setPriceSell(options1);
            }
        });
        sellPickerView.setPicker(all1);//选项1
        sellPickerView.setCyclic(false);

        // The buttons are looked up inside the picker's own layout to restyle and relabel them.
        Button submit = (Button) sellPickerView.findViewById(R.id.btnSubmit);
        submit.setTextColor(getResources().getColor(R.color.colorPrimary));
        submit.setText("确定");

        Button cancel = (Button) sellPickerView.findViewById(R.id.btnCancel);
        cancel.setTextColor(getResources().getColor(R.color.product_title));
        cancel.setText("取消");
    }

    /**
     * Maps a mode index to its label, visible price rows and row titles: 0 shows seven rows, 1
     * shows two, 2 shows three. Any other index leaves every row hidden and the label unchanged.
     */
    void setPriceSell(int option1) {
        // All rows are hidden first so rows from a previously chosen mode with more prices do not
        // stay visible.
        initPriceSell();
        switch (option1) {
            case 0:
                tvProSell.setText("分销模式");
                layoutPrice1.setVisibility(View.VISIBLE);
                layoutPrice2.setVisibility(View.VISIBLE);
                layoutPrice3.setVisibility(View.VISIBLE);
                layoutPrice4.setVisibility(View.VISIBLE);
                layoutPrice5.setVisibility(View.VISIBLE);
                layoutPrice6.setVisibility(View.VISIBLE);
                layoutPrice7.setVisibility(View.VISIBLE);

                tvPriceTitle1.setText("建议零售价");
                tvPriceTitle2.setText("黄金会员价");
                tvPriceTitle3.setText("铂金会员价");
                tvPriceTitle4.setText("钻石会员价");
                tvPriceTitle5.setText("分销商价");
                tvPriceTitle6.setText("供货价");
                tvPriceTitle7.setText("采购价");


                // In edit mode, choosing a mode reloads the stored prices into the rows, replacing
                // whatever the user had typed there.
                if (proDetail != null) {
                    edPrice1.setText(String.valueOf(proDetail.getPriceRetail()));
                    edPrice2.setText(String.valueOf(proDetail.getPriceOne()));
                    edPrice3.setText(String.valueOf(proDetail.getPriceTwo()));
                    edPrice4.setText(String.valueOf(proDetail.getPriceThree()));
                    edPrice5.setText(String.valueOf(proDetail.getPriceIn()));
                    edPrice6.setText(String.valueOf(proDetail.getPricePro()));
                    edPrice7.setText(String.valueOf(proDetail.getPriceMater()));
                }
                break;
            case 1:
                tvProSell.setText("直销模式");
                layoutPrice1.setVisibility(View.VISIBLE);
                layoutPrice2.setVisibility(View.VISIBLE);

                tvPriceTitle1.setText("成本价");
                tvPriceTitle2.setText("一口价");

                if (proDetail != null) {
                    edPrice1.setText(String.valueOf(proDetail.getPriceMater()));
                    edPrice2.setText(String.valueOf(proDetail.getPriceRetail()));
                }

                break;
            case 2:
                tvProSell.setText("会员模式");
                layoutPrice1.setVisibility(View.VISIBLE);
                layoutPrice2.setVisibility(View.VISIBLE);
                layoutPrice3.setVisibility(View.VISIBLE);

                tvPriceTitle1.setText("成本价");
                tvPriceTitle2.setText("零售价");
                tvPriceTitle3.setText("会员价");


                if (proDetail != null) {
                    edPrice1.setText(String.valueOf(proDetail.getPriceMater()));
                    edPrice2.setText(String.valueOf(proDetail.getPriceRetail()));
                    edPrice3.setText(String.valueOf(proDetail.getPriceOne()));
                }
                break;
        }
    }

    /**
     * Hides all seven price rows; setPriceSell calls it before showing the rows of the selected
     * mode.
     */
    void initPriceSell() {
        layoutPrice1.setVisibility(View.GONE);
        layoutPrice2.setVisibility(View.GONE);
        layoutPrice3.setVisibility(View.GONE);
        layoutPrice4.setVisibility(View.GONE);
        layoutPrice5.setVisibility(View.GONE);
        layoutPrice6.setVisibility(View.GONE);
        layoutPrice7.setVisibility(View.GONE);
    }

    /**
     * 获取商品详情
     */
    void getSupProDetail(String proId) {
        // Only a response that parses and carries data is applied; otherwise the edit screen stays
        // empty with no message.
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                GetSupProDetailBean proDetailBean = GsonUtils.jsonToBean(result, GetSupProDetailBean.class);
                if (proDetailBean != null && proDetailBean.getData() != null) {
                    proDetail = proDetailBean.getData();
                    showProDetail();
                }
            }
        });

        String url = RequestUrlPaths.BASE_PATH + "fwsApp/getSupProDetail.html";
        Map<String, String> map = new HashMap<>();
        map.put("id", proId);
        map.put("token", SPManager.getString(context, "fws_token", ""));
        try {
            httpClientUtil.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads the chosen image as the multipart file "attach" with the stored token; the response
     * body is the stored image path.
     */
    void uploadFileajax(String path) {

        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                // A null result is treated as a failed upload, and imageUrl keeps its previous
                // value.
                if (result == null) {
                    showToast("上传失败，请尝试重新上传图片");
                    return;
                }

                showToast("上传成功");

                // Quote characters are stripped from the response before it is used as the path,
                // so a response such as "a/b.jpg" in quotes becomes a/b.jpg.
                result = result.replace("\"", "");
                imageUrl = result;
                GlideHelper.with(context, "http://images.example/" + imageUrl).into(ivProImage);
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "fwsApp/uploadFileajax.html";
        Map<String, String> map = new HashMap<>();
        map.put("token", SPManager.getString(this, "fws_token", ""));
        Map<String, String> files = new HashMap<>();
        files.put("attach", path);

        try {
            //网络连接，获取数据
            httpClientUtil.postRequestByXUtils(url, map, files, context);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(R.string.server_connect_error);
        }
    }

    /**
     * Copies the loaded detail into the form; imageUrl is taken from the detail so an unchanged
     * image is still sent on save.
     */
    void showProDetail() {
        imageUrl = proDetail.getProImg();
        GlideHelper.with(context, "http://images.example/" + proDetail.getProImg()).into(ivProImage);
        edProCode.setText(proDetail.getProCode());
        edProName.setText(proDetail.getProName());

        // The stored isSell value is used directly as the picker index, so isSell 2 selects member
        // mode and prefills its three price rows.
        setPriceSell(proDetail.getIsSell());
        edProRes.setText(String.valueOf(proDetail.getProRes()));


    }
}
