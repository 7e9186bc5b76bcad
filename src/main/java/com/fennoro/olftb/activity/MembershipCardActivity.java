/*
 * Lists the user's membership cards from a request that sends only the token. The adapter is
 * created once in initView and refilled by getMembershipCard. The request runs on first load and
 * again in onRestart, so coming back to this screen shows fresh balances. A reply with cards fills
 * the adapter. A null bean shows a toast and keeps the old rows. A parsed reply without data or
 * vos clears the list.
 */
package com.fennoro.olftb.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.MembershipCardAdapter;
import com.fennoro.olftb.bean.jsonbean.MembershipCardBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的会员卡：各商家的会员卡和余额，点卡看明细，可充值。回到本页时重新加载（充值后余额会变）。
 */
@ContentView(R.layout.activity_membership_card)
public class MembershipCardActivity extends BaseActivity {

    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.rv_data)
    private RecyclerView rv_data;
    @ViewInject(R.id.tv_nodata)
    private TextView tv_nodata;

    private MembershipCardAdapter adapter;

    @Override
    public void initView() {
        tv_title.setText("我的会员卡");
        back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The adapter is attached once here; each reply only swaps its data.
        adapter = new MembershipCardAdapter(this);
        rv_data.setLayoutManager(new LinearLayoutManager(this));
        rv_data.setAdapter(adapter);
    }

    @Override
    public void initData() {
        getMembershipCard();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs only when the activity comes back from being stopped, not on its first
        // start, so this does not repeat the load made in initData.
        getMembershipCard();
    }

    private void getMembershipCard() {
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                dismissLoadingDialog();
                MembershipCardBean bean = GsonUtils.jsonToBean(json, MembershipCardBean.class, MembershipCardActivity.this);
                // The checks run left to right, so getVos is reached only when both bean and data
                // exist.
                if (bean != null && bean.getData() != null && bean.getData().getVos() != null) {
                    adapter.setDatas(bean.getData().getVos());
                } else if (bean == null) {
                    showToast("请求失败");
                } else {
                    // An empty list is set so stale cards are cleared when the reply parses but
                    // carries no cards.
                    adapter.setDatas(new ArrayList<MembershipCardBean.DataBean.VosBean>());
                }
                // The no-data text follows the adapter's content, so after a failed request it
                // reflects the cards still shown.
                tv_nodata.setVisibility(adapter.getDatas().isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
        String url = RequestUrlPaths.BASE_PATH + RequestUrlPaths.membershipCard;
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SPManager.getString(this, "token", ""));
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            dismissLoadingDialog();
            e.printStackTrace();
        }
    }
}
