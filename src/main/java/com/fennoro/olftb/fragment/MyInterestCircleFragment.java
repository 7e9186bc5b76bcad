/*
 * Lists the current user's circles in a vertical list, and a tap on an item with a non-empty id
 * opens InterestCircleIndexActivity for it. Every request goes through one ClientUtils, whose
 * onSuccess callback dispatches on a tag. "getListData" is the paged list and "postTop" toggles a
 * post's top flag; a successful toggle requests the list again. On page 1 the list is cleared and
 * the user's own published circles, marked isSelf "1", go first, followed by the page's items;
 * later pages append. onLoadMoreRequested compares pageNum with maxPage from the response, and
 * refreshData skips its first call and reloads page 1 on later ones.
 */
package com.fennoro.olftb.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.activity.InterestCircleIndexActivity;
import com.fennoro.olftb.adapter.MyInterestCircleAdapter;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.MyCircleBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.view.IPublicListPage;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.ClientUtils;
import com.fennoro.olftb.utils.GsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyInterestCircleFragment extends BaseFragment implements BaseRecyclerAdapter.OnLoadMoreListener, ClientUtils.IRequestCallback, IPublicListPage, BaseQuickAdapter.RequestLoadMoreListener {
    @ViewInject(R.id.rv_data)
    RecyclerView rvData;
    MyInterestCircleAdapter interestCircleListAdapter;
    ClientUtils clientUtils = new ClientUtils(this);
    /**
     * A single list object is owned here and passed to the adapter. Both onSuccess and setNewData
     * work on this same instance.
     */
    List<MyCircleBean.DataBean.ListBean> dataList;
    /**
     * False until refreshData has been called once; only the second and later calls reload.
     */
    boolean needRefresh = false;
    int pageNum = 1;
    /**
     * Taken from the response's count and compared with pageNum to decide whether another page
     * exists.
     */
    int maxPage = 1;
    @ViewInject(R.id.tvNoData)
    TextView tvNoData;
    String token = "";

    @Override
    protected View initView(LayoutInflater mInflater) {
        View view = mInflater.inflate(R.layout.layout_list, null);
        ViewUtils.inject(this, view);
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        // Pull-to-refresh is turned off; reloading happens only through refreshData and load-more.
        refreshLayout.setEnabled(false);
        dataList = new ArrayList<>();
        interestCircleListAdapter = new MyInterestCircleAdapter(dataList);
        rvData.setAdapter(interestCircleListAdapter);
        rvData.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        // Items with an empty id are ignored, so they open nothing.
        interestCircleListAdapter.setOnItemClickListener((adapter, view1, position) -> {
            if (!TextUtils.isEmpty(interestCircleListAdapter.getItem(position).getId())) {
                Intent intent = new Intent(getActivity(), InterestCircleIndexActivity.class);
                intent.putExtra("groupId", interestCircleListAdapter.getItem(position).getId());
                startActivity(intent);
            }
        });
        // Read once when the view is built; every later request sends this copy.
        token = SPManager.getString(getContext(), "token", "");
        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        getData();
    }

    // The listener is always registered; the end of the list is signalled in onLoadMoreRequested.
    private void setLoadAble(boolean loadAble) {
        interestCircleListAdapter.setOnLoadMoreListener(this, rvData);
    }


    private void getData() {
        String TYPE_NAME = "getListData";
        String requestUrl = RequestUrlPaths.BASE_PATH + "forumjson/getMyCommunityByUserId.html";
        Map<String, String> maps = new HashMap<>();
        maps.put("token", token);
        // Sends the current pageNum. Callers set it first: 1 for a refresh, or incremented for
        // load-more.
        maps.put("page", pageNum + "");
        clientUtils.postRequest(requestUrl, maps, TYPE_NAME);
    }

    void stickFourmPostTop(MyCircleBean.DataBean.ListBean shareBean) {
        String requestUrl = RequestUrlPaths.BASE_PATH + "forumjson/stickFourmPostTop.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        // This flips the flag. A post with isTop 1 sends isTop 0, and any other value sends 1.
        int type = 0;
        if (shareBean.getIsTop() != 1) {
            type = 1;
        }

        params.put("isTop", type + "");
        params.put("postId", shareBean.getId());
        clientUtils.postRequest(requestUrl, params, "postTop");
    }


    @Override
    public void onFailed() {

    }

    @Override
    public void onSuccess(String content, String TYPE_NAME) {
        if ("postTop".equals(TYPE_NAME)) {
            BaseBean baseBean = GsonUtils.jsonToBean(content, BaseBean.class);
            if (baseBean != null) {
                // On success the list is requested again with the current pageNum, not reset to 1.
                if (baseBean.result == 1) {
                    getData();
                } else {
                    showToast(baseBean.msg);
                }
                // Set whenever a postTop response parses, whether or not its result is 1.
                YGApplication.instance.indexTop = true;
            } else {
                showToast("请求失败");
            }

        } else if ("getListData".equals(TYPE_NAME)) {
            MyCircleBean myCircleBean = GsonUtils.jsonToBean(content, MyCircleBean.class);
            if (myCircleBean != null && myCircleBean.getData() != null) {
                // For example, a count of 3 lets load-more fetch pages 2 and 3, and the request
                // after that ends the list.
                maxPage = myCircleBean.getData().getCount();
                List<MyCircleBean.DataBean.ListBean> listBeans = myCircleBean.getData().getList();
                // The clear happens only on page 1. Later pages append to what is already shown.
                if (pageNum == 1) {
                    dataList.clear();
                    if (myCircleBean.getData().getPublishCircles().size() > 0) {
                        for (MyCircleBean.DataBean.ListBean listBean : myCircleBean.getData().getPublishCircles()) {
                            // The user's own circles are flagged before being put ahead of the
                            // page's items.
                            listBean.setIsSelf("1");
                        }
                        dataList.addAll(myCircleBean.getData().getPublishCircles());
                    }
                }
                if (listBeans != null && listBeans.size() > 0) {
                    dataList.addAll(listBeans);
                }
                // Both branches end in the same call, because setLoadAble ignores its argument.
                if (listBeans != null && listBeans.size() >= 12) setLoadAble(true);
                else setLoadAble(false);
                // Passes the same dataList instance each time, so the adapter shows the
                // accumulated list.
                interestCircleListAdapter.setNewData(dataList);

                // The no-data text is shown only when both the published circles and the page
                // items are empty.
                if (dataList.size() == 0) tvNoData.setVisibility(View.VISIBLE);
                else tvNoData.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onLoadMoreRequested() {
        // For example, with maxPage 3, pageNum 3 ends loading, while pageNum 2 becomes 3 and
        // requests that page.
        if (pageNum >= maxPage) {
            setLoadAble(false);
            interestCircleListAdapter.loadMoreEnd();
        } else {
            pageNum++;
            getData();
        }
    }

    @Override
    public void refreshData() {
        // The first call only arms needRefresh. Later calls reset to page 1, which clears the list
        // when the response arrives.
        if (needRefresh) {
            pageNum = 1;
            getData();
        } else {
            needRefresh = true;
        }
    }


}
