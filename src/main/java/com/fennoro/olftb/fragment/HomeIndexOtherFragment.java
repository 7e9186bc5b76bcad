/*
 * Shows one home-feed tab whose content depends on the integer "type" argument. That value picks
 * the layout, the adapter, the endpoint and the response field the rows are read from, and it is
 * sent as "advertis". initData and the swipe gesture reset to page 1, and onLoadMoreRequested
 * moves to the next page. Both go through getHotPromotionByAdvertis, whose callback replaces or
 * appends rows and attaches the load-more footer.
 */
package com.fennoro.olftb.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.HomeIndexProAdapter;
import com.fennoro.olftb.adapter.InterestCirclePostAdapter;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.bean.UserPostBean;
import com.fennoro.olftb.bean.jsonbean.InterestCirclePostBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DeviceUtils;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeIndexOtherFragment extends BaseFragment implements
        BaseRecyclerAdapter.OnLoadMoreListener {

    SwipeRefreshLayout swipeLayout;
    TextView tvNoData;
    RecyclerView rvData;
    BaseRecyclerAdapter<UserPostBean> dataAdapter;
    /**
     * Read once in initView, so a token saved later is not seen until the view is created again.
     */
    String token = "";
    /**
     * currPage is the one-based page sent as "page"; type comes from the arguments and is fixed
     * for the fragment's life.
     */
    int currPage, type;

    /**
     * Stores the tab type in the arguments that initView reads back.
     */
    public static HomeIndexOtherFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        HomeIndexOtherFragment fragment = new HomeIndexOtherFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.layout_list, null);

        swipeLayout = view.findViewById(R.id.swipeLayout);
        tvNoData = view.findViewById(R.id.tvNoData);
        rvData = view.findViewById(R.id.rv_data);

        token = SPManager.getString(getActivity(), "token", "");
        type = getArguments().getInt("type");

        // Type 36 shows products in a two-column grid, and every other type shows a single-column
        // post list.
        if (type == 36) {
            rvData.setLayoutManager(new GridLayoutManager(getContext(), 2));
            dataAdapter = new HomeIndexProAdapter(ct);
            // The grid gets a light background and 2.5dp of padding on the left and right,
            // converted to pixels.
            rvData.setBackgroundColor(Color.parseColor("#F5F6F9"));
            rvData.setPadding(DeviceUtils.dip2px(ct, 2.5f), 0,
                    DeviceUtils.dip2px(ct, 2.5f), 0);
        } else {
            rvData.setLayoutManager(new LinearLayoutManager(ct, RecyclerView.VERTICAL, false));
            dataAdapter = new InterestCirclePostAdapter(ct);
        }

        rvData.setAdapter(dataAdapter);

        // A swipe reloads from page 1; the callback clears the spinner.
        swipeLayout.setOnRefreshListener(this::onRefreshData);

        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        onRefreshData();
    }

    void onRefreshData() {
        currPage = 1;
        getHotPromotionByAdvertis();
    }

    @Override
    public void onLoadMoreRequested() {
        currPage++;
        getHotPromotionByAdvertis();
    }

    /**
     * Has no body, so the calls below leave the adapter's load-more listener and footer as they
     * were.
     */
    public void isLoadMore() {

    }

    // 获取长文章及案例列表
    void getLongArticleData() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String str) {
                str.getBytes();
            }
        });

        String urlPath = RequestUrlPaths.BASE_PATH + "forumjson/getLongArticleAndCase.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("page", String.valueOf(currPage));
        params.put("pageSize", "10");
        try {
            httpClientUtil.postRequest(urlPath, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void getHotPromotionByAdvertis() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String str) {
                // Drops responses that arrive once the activity is gone, because the code below
                // touches the views.
                if(getActivity() == null || getActivity().isDestroyed()){
                    return;
                }
                if (swipeLayout.isRefreshing()) {
                    swipeLayout.setRefreshing(false);
                }
                if (str != null) {
                    InterestCirclePostBean interestCirclePostBean = GsonUtils.jsonToBean(str, InterestCirclePostBean.class);
                    if (interestCirclePostBean != null) {
                        List<UserPostBean> posts;

                        // Picks the response field by type: 36 and 25 read circleGroup, 7 reads
                        // activitys, and any other type reads discuss. For example, type 7 reads
                        // getActivitys() from getActivityList.html.
                        if (type == 36 || type == 25) {
                            posts = interestCirclePostBean.getData().getCircleGroup();
                        } else if (type == 7) {
                            posts = interestCirclePostBean.getData().getActivitys();
                        } else {
                            posts = interestCirclePostBean.getData().getDiscuss();
                        }

                        // The count is taken before appending. For example, 10 rows plus 10 new
                        // ones notify an insert of 10 at position 10.
                        int positionStart = dataAdapter.getItemCount();
                        // currPage is read when the response arrives, not when the request was
                        // sent.
                        if (currPage == 1) {
                            dataAdapter.setDatas(posts);
                            dataAdapter.notifyDataSetChanged();
                        } else {
                            dataAdapter.addDatas(posts);
                            dataAdapter.notifyItemRangeInserted(positionStart, dataAdapter.getItemCount() - positionStart);
                        }

                        // A non-empty page attaches the listener and footer; a null or empty page
                        // only calls isLoadMore.
                        if (posts == null || posts.size() == 0) {
                            isLoadMore();
                        } else {
                            dataAdapter.setOnLoadMoreListener(HomeIndexOtherFragment.this);
                            dataAdapter.setLoadMoreView(R.layout.pull_to_load_footer);
                        }

                        // Type 25 never changes the empty view, so it keeps whatever visibility
                        // the layout gave it.
                        if (type != 25) {
                            tvNoData.setVisibility(dataAdapter.getDatas().size() == 0 ? View.VISIBLE : View.GONE);
                        }
                    } else {
                        isLoadMore();
                    }
                } else {
                    isLoadMore();

                }
            }
        });

        String url;
        // Picks the endpoint by type: 36 goes to products, 25 to long articles and cases, 7 to
        // activities, and any other type to hot promotions.
        if (type == 36) {
            url = RequestUrlPaths.BASE_PATH + "forumjson/getCommunityProductList.html";
        } else if (type == 25) {
            url = RequestUrlPaths.BASE_PATH + "forumjson/getLongArticleAndCase.html";
        } else if (type == 7) {
            url = RequestUrlPaths.BASE_PATH + "forumjson/getActivityList.html";
        } else {
            url = RequestUrlPaths.BASE_PATH + "forumjson/getHotPromotionByAdvertis.html";
        }

        Map<String, String> params = new HashMap<>(2);
        params.put("token", token);
        params.put("page", String.valueOf(currPage));
        // The type is sent as "advertis" to every endpoint, not only the hot-promotion one.
        params.put("advertis", String.valueOf(type));
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
