/*
 * Shows one membership card's merchant, head image and balance from the Parcelable passed in the
 * intent, then pages through that card's records. initData resets page to 1, and
 * onLoadMoreRequested increments it; both then call getRecords, which posts cardId and page.
 * showRecords replaces the list on page 1 and appends on later pages. The page counter is the only
 * paging state, shared by the request and the reply handler. The recharge button forwards the same
 * card object to MembershipCardReChargeActivity.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.MembershipCardInfoAdapter;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.MembershipCardBean;
import com.fennoro.olftb.bean.jsonbean.MembershipCardInfoBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NumberUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会员卡明细：卡的商家、余额，下面是消费/充值/退款记录，分页加载。
 * membershipCard：会员卡列表传来的卡（Parcelable）。
 */
@ContentView(R.layout.activity_membership_card_info)
public class MembershipCardInfoActivity extends BaseActivity implements BaseRecyclerAdapter.OnLoadMoreListener {

    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.ivHead)
    private ImageView ivHead;
    @ViewInject(R.id.tvName)
    private TextView tvName;
    @ViewInject(R.id.tvBalance)
    private TextView tvBalance;
    @ViewInject(R.id.tvRecharge)
    private TextView tvRecharge;
    @ViewInject(R.id.rv_data)
    private RecyclerView rv_data;
    @ViewInject(R.id.tv_nodata)
    private TextView tv_nodata;

    /**
     * Null when the intent lacks the extra; the header is then left empty and no records are
     * requested.
     */
    private MembershipCardBean.DataBean.VosBean membershipCard;
    private MembershipCardInfoAdapter adapter;
    /**
     * Starts at 1. showRecords reads it when a reply arrives to choose between replacing and
     * appending.
     */
    private int page = 1;

    @Override
    public void initView() {
        tv_title.setText("会员卡明细");
        // Read before the listeners and header setup below, which depend on it.
        membershipCard = getIntent().getParcelableExtra("membershipCard");
        back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MembershipCardReChargeActivity.class);
                // The card is forwarded as received, including when it is null.
                intent.putExtra("membershipCard", membershipCard);
                startActivity(intent);
            }
        });
        adapter = new MembershipCardInfoAdapter(this);
        rv_data.setLayoutManager(new LinearLayoutManager(this));
        rv_data.setAdapter(adapter);
        if (membershipCard != null) {
            // supHead is treated as a path appended to a fixed image host.
            GlideHelper.with(this, "http://img.example/" + membershipCard.getSupHead(), 0).into(ivHead);
            tvName.setText(membershipCard.getSupName());
            tvBalance.setText(NumberUtils.getDoubleTwoToStr(membershipCard.getBalance()));
        }
    }

    @Override
    public void initData() {
        // Resetting to 1 makes the reply replace the adapter contents instead of appending.
        page = 1;
        getRecords();
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is raised before the request: with pages 1 and 2 shown, the next call asks for
        // page 3.
        page++;
        getRecords();
    }

    private void getRecords() {
        // Without a card there is no cardId to send, so both the first load and paging do nothing.
        if (membershipCard == null) {
            return;
        }
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                showRecords(json);
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "app/membershipCardInfo.html";
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("cardId", membershipCard.getCardId());
        params.put("page", String.valueOf(page));
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The reply is data.list, one entry per record.
     */
    private void showRecords(String json) {
        // A null bean, a result other than 1, unparsable text or a missing data.list all leave
        // list empty, and an empty list is then handled below like an empty page.
        BaseBean bean = GsonUtils.jsonToBean(json, BaseBean.class, this);
        List<MembershipCardInfoBean.DataBean.ListBean> list = new ArrayList<MembershipCardInfoBean.DataBean.ListBean>();
        if (bean != null && bean.result == 1) {
            try {
                JSONObject data = new JSONObject(json).optJSONObject("data");
                JSONArray array = data == null ? null : data.optJSONArray("list");
                if (array != null) {
                    list = new Gson().fromJson(array.toString(),
                            new TypeToken<List<MembershipCardInfoBean.DataBean.ListBean>>() {
                            }.getType());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // On page 1 the list is replaced even when empty, which clears earlier rows.
        if (page == 1) {
            adapter.setDatas(list);
        } else {
            adapter.addDatas(list);
        }
        // An empty page ends paging.
        if (list.isEmpty()) {
            // Clearing both the listener and the footer layout stops further onLoadMoreRequested
            // calls until a later reply with rows sets them again.
            adapter.setOnLoadMoreListener(null);
            adapter.setLoadMoreView(0);
        } else {
            // The listener and footer are set again on each non-empty page, so paging continues
            // after the first page returns rows.
            adapter.setOnLoadMoreListener(this);
            adapter.setLoadMoreView(R.layout.pull_to_load_footer);
        }
        // Checked against the adapter's whole list, so an empty later page keeps the no-data text
        // hidden.
        tv_nodata.setVisibility(adapter.getDatas().isEmpty() ? View.VISIBLE : View.GONE);
    }
}
