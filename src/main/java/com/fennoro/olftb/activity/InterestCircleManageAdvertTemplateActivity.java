/*
 * Lets the user pick one poster template from a server list and hands its picture path back to the
 * screen that opened it. The "type" extra (0, 1 or anything else) chooses both the title and which
 * of three endpoints initData posts to, sending the stored token and the "groupId" extra. The
 * returned list fills the adapter, whose currPos field records the single tapped row. The save
 * button reads that position and returns the type and the item's pic as the activity result.
 * initData depends on type, groupId and the adapter, all of which initView sets.
 */
package com.fennoro.olftb.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.adapter.recyclerview.ViewHolder;
import com.fennoro.olftb.bean.jsonbean.GetAdvertTemplateBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告海报模板列表
 */
@ContentView(R.layout.activity_interestcircle_manage_adverttempl)
public class InterestCircleManageAdvertTemplateActivity extends BaseActivity {

    @ViewInject(R.id.tv_tabBarTitle)
    TextView tvBarTitle;
    @ViewInject(R.id.tvSave)
    TextView tvSave;
    @ViewInject(R.id.rvData)
    RecyclerView rvData;

    AdvertTemplateAdapter advertTemplateAdapter;
    int type;
    String groupId;

    @Override
    public void initView() {
        // A missing "type" extra defaults to 0, so such a caller gets the case-template title and
        // endpoint.
        type = getIntent().getIntExtra("type", 0);
        groupId = getIntent().getStringExtra("groupId");
        if (type == 0)
            tvBarTitle.setText("案例广告图");
        else if (type == 1)
            tvBarTitle.setText("商城广告图");
        else
            tvBarTitle.setText("广告语背景图");

        findViewById(R.id.back_ll).setOnClickListener(v -> finish());

        advertTemplateAdapter = new AdvertTemplateAdapter(context);
        rvData.setAdapter(advertTemplateAdapter);
        rvData.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        tvSave.setOnClickListener(v -> {
            // currPos stays -1 until a row is tapped, so saving before any tap only shows a toast
            // and the screen stays open.
            if (advertTemplateAdapter.getCurrPos() == -1) {
                showToast("还未选择模板");
            } else {
                String picUrl = advertTemplateAdapter.getItem(advertTemplateAdapter.currPos).getPic();

                Intent intent = new Intent();
                // The type is echoed back with the picture so a caller that opens this screen for
                // several kinds can tell which kind the result belongs to.
                intent.putExtra("type", type);
                intent.putExtra("templatePicUrl", picUrl);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void initData() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(result -> {
            GetAdvertTemplateBean advertTemplateBean = GsonUtils.jsonToBean(result, GetAdvertTemplateBean.class);
            // If parsing fails the list simply stays empty; no message is shown.
            if(advertTemplateBean != null){
                advertTemplateAdapter.setDatas(advertTemplateBean.getData().getList());
            }
        });

        String url; 
        if (type == 0)
            url = RequestUrlPaths.BASE_PATH + "forumjson/getAdvertTemplate.html";
        else if (type == 1)
            url = RequestUrlPaths.BASE_PATH + "forumjson/getMallTemplate.html";
        else 
            url = RequestUrlPaths.BASE_PATH + "forumjson/getAdSloganTemplate.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("groupId", groupId);
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class AdvertTemplateAdapter extends BaseRecyclerAdapter<GetAdvertTemplateBean.DataBean.ListBean> {

        /**
         * Index of the selected row, or -1 for none; each tap overwrites it, so at most one row is
         * selected.
         */
        int currPos = -1;

        public AdvertTemplateAdapter(Context context) {
            super(context, R.layout.item_advert_template);
        }

        public int getCurrPos() {
            return currPos;
        }

        @Override
        protected void convert(ViewHolder mHolder, GetAdvertTemplateBean.DataBean.ListBean dataBean, int position) {
            // The item's pic is a relative path that gets an image host prefix only for display;
            // save returns the raw pic value.
            Glide.with(InterestCircleManageAdvertTemplateActivity.this.context).load("http://image.cdn.example/" + dataBean.getPic()).into((ImageView) mHolder.getView(R.id.ivPic));
            mHolder.setVisible(R.id.ivSel, currPos == position);
            mHolder.getConvertView().setOnClickListener(v -> {
               // notifyDataSetChanged rebinds every row, which hides the check mark on the
               // previously selected row and shows it on this one.
               currPos = position;
               notifyDataSetChanged();
            });
        }
    }
}
