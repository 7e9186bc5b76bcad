/*
 * Shows posts from followed users in a pull-to-refresh list that loads more pages on scroll.
 * initData, onResume and the swipe gesture all reset to page 1 through onRefreshPost, and
 * onLoadMoreRequested moves to the next page. Both paths reach getIndexAttentions, which posts the
 * token and page to the attentions endpoint. Its callback remembers which page it asked for,
 * replaces or appends posts, and turns the load-more footer on or off.
 */
package com.fennoro.olftb.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.adapter.HomeRecommendAttentionAdapter;
import com.fennoro.olftb.adapter.InterestCirclePostAdapter;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.bean.jsonbean.InterestCirclePostBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.WrapContentLinearLayoutManager;

import java.util.HashMap;
import java.util.Map;

public class HomeFollowFragment extends BaseFragment implements
        BaseRecyclerAdapter.OnLoadMoreListener{

    RecyclerView rvReFollow, recyclerView;
    HomeRecommendAttentionAdapter homeRecommendAttentionAdapter;
    InterestCirclePostAdapter homeFollowPostAdapter;
    /**
     * One-based page number sent as "page"; reset to 1 by onRefreshPost and incremented by
     * onLoadMoreRequested.
     */
    private int currPage;
    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_home_follow, null);
        swipeRefreshLayout = view.findViewById(R.id.swipeLayout);
        recyclerView = view.findViewById(R.id.recyclerView);

        // A swipe reloads from page 1; the callback clears the spinner.
        swipeRefreshLayout.setOnRefreshListener(this::onRefreshPost);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(ct, RecyclerView.VERTICAL, false));
        // The adapter starts with no load-more listener; a non-empty response attaches one.
        homeFollowPostAdapter = new InterestCirclePostAdapter(ct);
        recyclerView.setAdapter(homeFollowPostAdapter);

        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        onRefreshPost();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume reloads page 1, so coming back from another screen shows fresh posts.
        onRefreshPost();
    }


    void onRefreshPost() {
        currPage = 1;
        getPostData();
    }

    @Override
    public void onLoadMoreRequested() {
        currPage++;
        getPostData();
    }

    /**
     * Ends paging by removing the adapter's load-more listener and hiding its footer (layout 0).
     */
    public void isLoadMore() {
        homeFollowPostAdapter.setOnLoadMoreListener(null);
        homeFollowPostAdapter.setLoadMoreView(0);
    }

    private void getPostData() {
        getIndexAttentions();
    }

    /**
     * 获取关注用户发的帖子列表
     */
    void getIndexAttentions() {
        // The page is captured when the request is made, so the callback acts on the page it asked
        // for even if currPage changes in the meantime. For example, a page 3 response that
        // arrives after a refresh still appends.
        final int page = currPage;
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String str) {
                // Drops responses that arrive once the activity is gone, because the code below
                // uses the views and getString.
                if(getActivity() == null || getActivity().isDestroyed()){
                    return;
                }
                // The spinner is cleared on every response that gets this far, whatever it
                // contains.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (str != null) {
                    InterestCirclePostBean interestCirclePostBean = GsonUtils.jsonToBean(str, InterestCirclePostBean.class);
                    if (interestCirclePostBean != null) {
                        // The count is taken before appending. For example, 20 rows plus 10 new
                        // ones give notifyItemRangeInserted(20, 10).
                        int positionStart = homeFollowPostAdapter.getItemCount();
                        if (page == 1) {
                            homeFollowPostAdapter.setDatas(interestCirclePostBean.getData().getPosts());
                            homeFollowPostAdapter.notifyDataSetChanged();
                        } else {
                            homeFollowPostAdapter.addDatas(interestCirclePostBean.getData().getPosts());
                            homeFollowPostAdapter.notifyItemRangeInserted(positionStart, recyclerView.getAdapter().getItemCount() - positionStart);
                        }
                        // Only an empty page ends paging here. A short last page keeps the footer,
                        // and the next request then gets an empty page and stops.
                        if (interestCirclePostBean.getData().getPosts().size() == 0) {
                            isLoadMore();
                        } else {
                            homeFollowPostAdapter.setOnLoadMoreListener(HomeFollowFragment.this);
                            homeFollowPostAdapter.setLoadMoreView(R.layout.pull_to_load_footer);
                        }
                    } else {
                        isLoadMore();
                    }
                } else {
                    // A null body is treated as no network: paging stops and a toast is shown. The
                    // current rows stay.
                    isLoadMore();
                    YGApplication.showToast(getActivity(),
                            getString(R.string.network_not_connected),
                            Toast.LENGTH_SHORT).show();
                }
                // A full refresh runs after every branch, including after the range insert above.
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        });
        String urlPath = RequestUrlPaths.BASE_PATH + "forumjson/showIndexAttentions.html";
        Map<String, String> params = new HashMap<>(2);
        // The stored token, or an empty string if none is saved.
        params.put("token", SPManager.getString(getActivity(), "token", ""));
        params.put("page", String.valueOf(currPage));
        try {
            httpClientUtil.postRequest(urlPath, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
