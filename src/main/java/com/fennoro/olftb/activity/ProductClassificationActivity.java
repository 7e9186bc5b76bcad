/*
 * Shows a list of product kinds fetched from the server. initView wires the back row and calls
 * getSecondKind. That method posts the stored token and type "2" to publishkindlist.html. Its
 * callback parses the JSON with GsonUtils, appends the kinds to stringVector and sets a new
 * ProductClassificationAdapter on the list. Tapping the back row calls onBackPressed.
 */
package com.fennoro.olftb.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.ProductClassificationAdapter;
import com.fennoro.olftb.bean.jsonbean.GetProductKind2;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

@ContentView(R.layout.layout_chanping_fenglei)
public class ProductClassificationActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.lll_back)
    private LinearLayout lll_back;
    @ViewInject(R.id.lv_kind)
    private ListView lv_kind;


    private ProductClassificationAdapter adapter1;


    /**
     * Kinds from each successful response are appended here, not replaced. It is filled only from
     * the callback of getSecondKind, which initView calls once.
     */
    private Vector<GetProductKind2.ProductKind2> stringVector = new Vector<>();

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        lll_back.setOnClickListener(this);
        getSecondKind();

    }

    private void getSecondKind() {
        HttpClientUtil uitl = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String resultStr) {
                GetProductKind2 getProductKind2 = GsonUtils.jsonToBean(resultStr, GetProductKind2.class, ProductClassificationActivity.this);
                // A failed parse, missing data, or a null or empty kinds list leaves the list view
                // without an adapter.
                if (getProductKind2 != null && getProductKind2.data != null && getProductKind2.data.kinds != null && getProductKind2.data.kinds.size() != 0) {
                    for (int i = 0; i < getProductKind2.data.kinds.size(); i++) {
                        stringVector.add(getProductKind2.data.kinds.get(i));
                    }
                    adapter1 = new ProductClassificationAdapter(ProductClassificationActivity.this, stringVector);
                    lv_kind.setAdapter(adapter1);
                }
            }
        });
        String url = RequestUrlPaths.BASE_URL_PATH + "publishkindlist.html";
        Map<String, String> params = new HashMap<>();
        // The token falls back to an empty string when none is stored.
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("type", "2");
        // Errors thrown while sending are printed and dropped, so no callback runs and the list
        // stays empty.
        try {
            uitl.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        // Only the back row registers this listener, so no other view reaches this method.
        if (v.getId() == R.id.lll_back) {
            onBackPressed();
        }
    }
}
