/*
 * Shows community notices from getCommunityNotices, ten per page, and opens the circle index for a
 * notice's group when it is tapped. messageDatas is the adapter's backing list, so onSuccess
 * changes it and then notifies the adapter. The adapter's load-more callback advances pageNum up
 * to maxPage, which each non-empty page sets from how full that page is, and a failed request
 * moves the page back.
 */
package com.fennoro.olftb.fragment.notices;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.InterestCircleIndexActivity;
import com.fennoro.olftb.adapter.PublicMessageAdapter;
import com.fennoro.olftb.bean.PublicMessageBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.fragment.BaseFragment;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.ClientUtils;
import com.fennoro.olftb.utils.GsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PagerMessageOfPublicFragment extends BaseFragment implements ClientUtils.IRequestCallback, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener {
    RecyclerView recyclerView;
    ClientUtils clientUtils = new ClientUtils(this);
    PublicMessageAdapter adapter;
    /**
     * Passed to the adapter's constructor, so this list holds what the rows show, and onItemClick
     * indexes it by position.
     */
    List<PublicMessageBean.ListItemBean> messageDatas = new ArrayList<>();

    String token = "";
    int pageNum = 1; // 分页
    /**
     * Starts equal to pageNum, so load-more ends at once until a full page arrives.
     */
    int maxPage = 1;

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_page_public_message, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        adapter = new PublicMessageAdapter(messageDatas);
        TextView tvEmpty = new TextView(getContext());
        tvEmpty.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        tvEmpty.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        tvEmpty.setText("目前暂无数据");
        tvEmpty.setGravity(Gravity.CENTER);
        // The adapter shows this centred text while the list is empty.
        adapter.setEmptyView(tvEmpty);
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        token = SPManager.getString(getContext(), "token", "");
        getMessageDatas();
    }

    private void getMessageDatas() {
        String url = RequestUrlPaths.BASE_PATH + "forumjson/getCommunityNotices.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("page", String.valueOf(pageNum));
        // The size of 10 matches the full-page check in onSuccess.
        params.put("pageSize", "10");
        clientUtils.postRequest(url, params, "getPublicMessage");
    }

    @Override
    public void onSuccess(String jsonString, String tag) {
        PublicMessageBean publicMessageBean = GsonUtils.jsonToBean(jsonString, PublicMessageBean.class);
        // Responses whose result is not 1 change nothing: no rows, no maxPage and no load-more
        // state.
        if (publicMessageBean.result == 1) {
            List<PublicMessageBean.ListItemBean> listItemBeans = publicMessageBean.getData().getList();
            // A null or empty list adds nothing and keeps maxPage. Example: page 1 has 10 rows, so
            // maxPage is 2; page 2 then comes back empty, so maxPage stays 2, and the next
            // load-more finds pageNum 2 >= 2 and ends.
            if (listItemBeans != null && listItemBeans.size() != 0) {
                if (pageNum == 1) {
                    // Only page 1 clears the list, so a first load replaces any old rows.
                    messageDatas.clear();
                }
                messageDatas.addAll(listItemBeans);
                adapter.notifyDataSetChanged();
                // A full page of 10 means the server may hold a further page.
                maxPage = listItemBeans.size() >= 10 ? pageNum + 1 : pageNum;
            }
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void onFailed() {
        // Only a failed later page is undone and marked as failed; a failure on page 1 leaves the
        // state as it is.
        if (pageNum > 1) {
            pageNum--;
            adapter.loadMoreFail();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Example: page 1 has 7 rows, so maxPage stays 1 and the first load-more ends the list.
        if (pageNum >= maxPage) {
            adapter.loadMoreEnd();
            return;
        }
        pageNum++;
        getMessageDatas();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(getContext(), InterestCircleIndexActivity.class);
        intent.putExtra("groupId", messageDatas.get(position).getGroupId());
        startActivity(intent);
    }
}
