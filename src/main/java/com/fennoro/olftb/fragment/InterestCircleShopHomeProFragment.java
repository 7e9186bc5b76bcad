/*
 * Shows one page of products for one category in the shop home pager; the "all" tab passes an
 * empty category id. initView reads groupId, categoryId and operatorId from the arguments and sets
 * up a two-column staggered grid. initData sets currPage to 1 and requests the first page. Page 1
 * replaces the adapter's data and later pages are appended. A short page or an unparsable response
 * turns load-more off. A full page registers this fragment so that onLoadMoreRequested increments
 * currPage and fetches the next page.
 */
package com.fennoro.olftb.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.HomeIndexProAdapter;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.bean.jsonbean.InterestCirclePostBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;

public class InterestCircleShopHomeProFragment extends BaseFragment implements BaseRecyclerAdapter.OnLoadMoreListener {
    RecyclerView rvData;

    HomeIndexProAdapter proDataAdapter;
    String groupId;
    String categoryId;
    String operatorId;

    /**
     * One-based page number sent as "page". initData resets it to 1, and onLoadMoreRequested
     * increments it before each request.
     */
    int currPage;

    public static InterestCircleShopHomeProFragment newInstance(String categoryId, String SupperGroupId, String operatorId) {
        Bundle args = new Bundle();
        args.putString("operatorId", operatorId);
        args.putString("groupId", SupperGroupId);
        args.putString("categoryId", categoryId);
        InterestCircleShopHomeProFragment fragment = new InterestCircleShopHomeProFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater mInflater) {
        // These arguments exist only when the fragment was created through newInstance.
        groupId = getArguments().getString("groupId");
        categoryId = getArguments().getString("categoryId");
        operatorId = getArguments().getString("operatorId");
        View view = mInflater.inflate(R.layout.layout_list, null);
        rvData = (RecyclerView) view.findViewById(R.id.rv_data);
        proDataAdapter = new HomeIndexProAdapter(ct);
        rvData.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        rvData.setAdapter(proDataAdapter);
        // The operatorId may be null when the parent's carousel response carried none.
        proDataAdapter.setOperatorId(operatorId);
        return view;

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        currPage = 1;
        getProList();
    }

    void getProList() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(response -> {
            InterestCirclePostBean interestCirclePostBean = GsonUtils.jsonToBean(response, InterestCirclePostBean.class);
            if (interestCirclePostBean != null) {
                // Page 1 replaces whatever the adapter held, so a new initData call does not keep
                // items from an earlier load.
                if (currPage == 1) {
                    proDataAdapter.setDatas(interestCirclePostBean.getData().getCircleGroup());
                } else {
                    proDataAdapter.addDatas(interestCirclePostBean.getData().getCircleGroup());
                }
                // A page of fewer than 10 items is treated as the last one. For example, 9 items
                // turn the footer and listener off, while 10 keep them on. If exactly 10 items
                // were the last ones, one more request is made, and its short reply then turns
                // load-more off.
                if (interestCirclePostBean.getData().getCircleGroup().size() < 10) {
                    proDataAdapter.setOnLoadMoreListener(null);
                    proDataAdapter.setLoadMoreView(0);
                } else {
                    proDataAdapter.setOnLoadMoreListener(this);
                    proDataAdapter.setLoadMoreView(R.layout.pull_to_load_footer);
                }
            } else {
                // An unparsable response also stops paging, so the footer does not keep asking for
                // more.
                proDataAdapter.setOnLoadMoreListener(null);
                proDataAdapter.setLoadMoreView(0);
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/getCommunityPost.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(ct, "token", ""));
        params.put("groupId", groupId);
        params.put("postType", "230");
        params.put("isHide", "1");
        params.put("page", String.valueOf(currPage));
        // This is empty for the "all" tab, so the request carries an empty categoryId.
        params.put("categoryId", categoryId);
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            // A thrown request is only logged; currPage and the load-more state stay as they were.
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        currPage++;
        getProList();
    }
}
