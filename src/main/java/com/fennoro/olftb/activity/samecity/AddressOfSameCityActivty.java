/*
 * Lists the user's delivery addresses for a same-city order and lets them pick, add or edit one.
 * initData reads either a "goodsId" or, when that is empty, "cartIds". getAddressData posts the
 * token and these ids to getDeliveryAddressAndRange.html. It then rebuilds the shared addresses
 * list with in-range entries first, followed by a header and the out-of-range entries. Picking an
 * in-range entry returns it to the caller with RESULT_OK. Add and edit both open
 * AddSameCityAddressActivity with request code 0 and reload the list when it returns RESULT_OK.
 */
package com.fennoro.olftb.activity.samecity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.BaseActivity;
import com.fennoro.olftb.adapter.AddressesInSameCityAdapter;
import com.fennoro.olftb.bean.AddressBySameCityBean;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.RecList;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_address_same_city)
public class AddressOfSameCityActivty extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener {

    @ViewInject(R.id.tv_cancel)
    TextView tvCancel;
    @ViewInject(R.id.recycler_view)
    RecyclerView rvAddresses;
    @ViewInject(R.id.tv_add_address)
    TextView tvAddAddress;

    AddressesInSameCityAdapter adapter;
    /**
     * Read only when goodsId is empty; getProParams iterates it in that case.
     */
    String[] cartIds;

    String goodsId = "";
    /**
     * Backing list handed to the adapter; it is cleared and refilled in place and then
     * notifyDataSetChanged is called, so it is never replaced.
     */
    List<AddressBySameCityBean> addresses = new ArrayList<>();

    @Override
    public void initView() {

        tvCancel.setOnClickListener(this);
        tvAddAddress.setOnClickListener(this);

        adapter = new AddressesInSameCityAdapter(addresses);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);

        rvAddresses.setAdapter(adapter);
        rvAddresses.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void initData() {

        // The presence of a goods id decides whether the request is keyed by one product or by
        // cart entries.
        goodsId = getIntent().getStringExtra("goodsId");
        if (TextUtils.isEmpty(goodsId)) {
            cartIds = getIntent().getStringArrayExtra("cartIds");
            for (String cartId : cartIds) {
                Log.i("prince", "cartId:" + cartId);
            }
        }

        getAddressData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An add or edit that ended with RESULT_OK triggers a fresh request so the list shows the
        // change.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            getAddressData();
        }
    }

    private void getAddressData() {
        String url = RequestUrlPaths.BASE_PATH + "app/getDeliveryAddressAndRange.html";

        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String response) {
                if (response == null || TextUtils.isEmpty(response)) {
                    return;
                }
                // Parsed twice: first as BaseBean to check result, then as RecList to read the
                // records.
                BaseBean baseBean = GsonUtils.jsonToBean(response, BaseBean.class, AddressOfSameCityActivty.this);
                if (baseBean.result != 1) return;
                RecList recList = GsonUtils.jsonToBean(response, RecList.class, AddressOfSameCityActivty.this);
                if (recList.result == 1) {
                    List<RecList.Rec> recs = recList.data.recs;
                    List<AddressBySameCityBean> outOfRangeList = new ArrayList<>();
                    List<AddressBySameCityBean> inRangeList = new ArrayList<>();
                    for (RecList.Rec rec : recs) {
                        // A non-header row whose t carries the record.
                        AddressBySameCityBean bean = new AddressBySameCityBean(false, "");
                        bean.t = rec;
                        if (rec.isOutOfRange == 1) {
                            outOfRangeList.add(bean);
                        } else {
                            inRangeList.add(bean);
                        }
                    }
                    // Ordering example: records [A in, B out, C in] become [A, C, header, B]; the
                    // header is added only when at least one record is out of range.
                    addresses.clear();
                    addresses.addAll(inRangeList);
                    if (outOfRangeList.size() > 0) {
                        addresses.add(new AddressBySameCityBean(true, ""));
                        addresses.addAll(outOfRangeList);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });

        try {
            httpClientUtil.postRequest(url, getProParams());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With cart ids, "cartIds[]" is added once per id, so three carts send three values; with a
     * goods id only "goodsId" is sent. page is always "0".
     */
    RequestParams getProParams() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", SPManager.getString(this, "token", ""));
        if (TextUtils.isEmpty(goodsId)) {
            for (String cartId : cartIds) {
                params.addBodyParameter("cartIds[]", cartId);
            }
        } else {
            params.addBodyParameter("goodsId", goodsId);
        }
        params.addBodyParameter("page", "0");
        return params;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        AddressBySameCityBean bean = (AddressBySameCityBean) adapter.getData().get(position);
        // Header rows are not selectable, and out-of-range addresses only show a toast.
        if (bean.isHeader) return;
        if (bean.t.isOutOfRange == 1) {
            showToast("超出配送范围了");
        } else {
            RecList.Rec rec = bean.t;
            // Reuses the launching intent, so the result carries the original extras plus the
            // chosen "rec".
            Intent data = getIntent();
            data.putExtra("rec", rec);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_add_address:
                Intent intent = new Intent(this, AddSameCityAddressActivity.class);
                startActivityForResult(intent, 0);
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes addresses directly, because the adapter shares that list.
        RecList.Rec rec = addresses.get(position).t;
        // Array order must match the indices AddSameCityAddressActivity.Change reads: latitude,
        // longitude, name, phone, address, room number.
        String[] addressBean = new String[]{rec.latitude, rec.longitude, rec.name, rec.phone, rec.address, rec.roomNumber};

        Intent intent = new Intent(this,AddSameCityAddressActivity.class);
        intent.putExtra("addressId", rec.id);
        intent.putExtra("addressInfo", addressBean);
        startActivityForResult(intent, 0);
    }

}
