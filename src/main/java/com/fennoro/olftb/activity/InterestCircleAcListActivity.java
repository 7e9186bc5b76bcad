/*
 * Shows a vertical, paged list of posts returned by the server's "activities me participated"
 * endpoint, and opens a detail screen for a tapped item. initData and onResume both restart at
 * page 1, and onLoadMoreRequested advances the shared page counter. Each response either replaces
 * the adapter's items (page 1) or appends them. The load-more footer and listener stay attached
 * only while the latest response holds a non-empty page, so an empty page or an unparsable
 * response ends paging.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.InterestCircleActivityAdapter;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.adapter.recyclerview.MultiItemTypeAdapter;
import com.fennoro.olftb.bean.UserPostBean;
import com.fennoro.olftb.bean.jsonbean.ActivitiesMeParticipatedBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_interestcircle_aclist)
public class InterestCircleAcListActivity extends BaseActivity implements BaseRecyclerAdapter.OnLoadMoreListener {
    @ViewInject(R.id.rvData)
    RecyclerView rvData;

    InterestCircleActivityAdapter interestCircleActivityAdapter;
    private String groupId;

    @Override
    public void initView() {
        groupId = getIntent().getStringExtra("groupId");

        findViewById(R.id.back_ll).setOnClickListener(view-> finish());

        interestCircleActivityAdapter = new InterestCircleActivityAdapter(context);
        interestCircleActivityAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // position is the adapter position of the tapped row; the post's id is handed to
                // the detail screen as the "postId" extra.
                UserPostBean userPostBean = interestCircleActivityAdapter.getItem(position);
                Intent it = new Intent(context, InterestCircleAcDetailActivity.class);
                it.putExtra("postId", userPostBean.getId());
                startActivity(it);
            }
        });
        rvData.setAdapter(interestCircleActivityAdapter);
        rvData.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    public void initData() {
        page = 1;
        activitiesMeParticipated(page);
    }

    /**
     * Current 1-based page number, shared by initData, onResume and onLoadMoreRequested; each
     * request sends it as the "page" parameter.
     */
    int page;
    @Override
    public void onLoadMoreRequested() {
        // Incremented before the request, so the first footer trigger after page 1 fetches page 2;
        // the counter is not rolled back if that request fails.
        page++;
        activitiesMeParticipated(page);
    }

    @Override
    protected void onResume() {
        super.onResume();
        page = 1;
        activitiesMeParticipated(page);
    }

    void activitiesMeParticipated(int indexPage) {
        HttpClientUtil httpClientUtil  = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String data) {
                ActivitiesMeParticipatedBean activitiesMeParticipatedBean = GsonUtils.jsonToBean(data, ActivitiesMeParticipatedBean.class);
                if(null != activitiesMeParticipatedBean){
                    // A non-empty page keeps the footer and listener so scrolling can ask for the
                    // next page; an empty page removes both, so the list stops paging.
                    if(activitiesMeParticipatedBean.getData().getData().size()>0){
                        interestCircleActivityAdapter.setOnLoadMoreListener(InterestCircleAcListActivity.this);
                        interestCircleActivityAdapter.setLoadMoreView(R.layout.pull_to_load_footer);
                    }else{
                        interestCircleActivityAdapter.setOnLoadMoreListener(null);
                        interestCircleActivityAdapter.setLoadMoreView(0);
                    }
                    // indexPage is the value captured when the request was made, not the current
                    // field, so a page-1 response always replaces the list and any later page
                    // appends.
                    if(indexPage == 1){
                        interestCircleActivityAdapter.setDatas(activitiesMeParticipatedBean.getData().getData());
                    }
                    else{
                        interestCircleActivityAdapter.addDatas(activitiesMeParticipatedBean.getData().getData());
                    }
                }else{
                    // When the response cannot be parsed, paging is turned off but the items
                    // already shown are left in place.
                    interestCircleActivityAdapter.setOnLoadMoreListener(null);
                    interestCircleActivityAdapter.setLoadMoreView(0);
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/activitiesMeParticipated.html";
        Map<String, String> params = new HashMap<>();
        // The token comes from shared preferences, or is an empty string if none is stored; the
        // page size is fixed at 10 items.
        params.put("token", SPManager.getString(InterestCircleAcListActivity.this,"token",""));
        params.put("page", String.valueOf(indexPage));
        params.put("pageSize","10");
        try {
            // An exception from postRequest is only printed; the list keeps whatever it showed
            // before.
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
