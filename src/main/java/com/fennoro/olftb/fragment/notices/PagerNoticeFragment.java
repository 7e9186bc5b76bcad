/*
 * Shows service notices from getServiceNotices, ten per page. The page limit comes from the
 * server's count field, and a tap opens a screen chosen by the notice type. itemBeans is the
 * adapter's backing list, which onSuccess replaces on page 1 and appends to later. Load-more stops
 * at maxPage and shows a toast from the second attempt past the end onward.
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
import com.fennoro.olftb.activity.AttestationActivity;
import com.fennoro.olftb.activity.InterestCircleIndexActivity;
import com.fennoro.olftb.activity.InterestCircleOrderDetailActivity;
import com.fennoro.olftb.activity.InterestCirclePersonalOrderActivity;
import com.fennoro.olftb.activity.UpdateStatusActivity;
import com.fennoro.olftb.adapter.NoticeOfServiceAdapter;
import com.fennoro.olftb.bean.NoticeServiceBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.fragment.BaseFragment;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.ClientUtils;
import com.fennoro.olftb.utils.GsonUtils;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PagerNoticeFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, ClientUtils.IRequestCallback, BaseQuickAdapter.OnItemClickListener {
    RecyclerView recyclerView;
    ClientUtils clientUtils = new ClientUtils(this);
    NoticeOfServiceAdapter adapter;
    /**
     * Passed to the adapter, so changing it and notifying the adapter updates the rows;
     * onItemClick indexes it by position.
     */
    List<NoticeServiceBean.ItemBean> itemBeans = new ArrayList<>();
    String token = "";
    int currentPage = 1;
    int maxPage = 1;
    /**
     * Stays false until the first load-more past the last page and is never reset, so only later
     * attempts show the toast.
     */
    boolean load = false; // 是否加载完

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_page_notice, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        adapter = new NoticeOfServiceAdapter(itemBeans);
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setOnItemClickListener(this);
        TextView tvEmpty = new TextView(getContext());
        tvEmpty.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        tvEmpty.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        tvEmpty.setText("目前暂无数据");
        tvEmpty.setGravity(Gravity.CENTER);
        adapter.setEmptyView(tvEmpty);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        token = SPManager.getString(getContext(), "token", "");
        getNoticeData();
    }

    private void getNoticeData() {
        String url = RequestUrlPaths.BASE_PATH + "forumjson/getServiceNotices.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("page", String.valueOf(currentPage));
        params.put("pageSize", "10");
        // No tag is passed, and onSuccess does not check one.
        clientUtils.postRequest(url, params);
    }

    @Override
    public void onLoadMoreRequested() {
        // Example: if count is 3 and currentPage is 3, the first attempt only sets load and the
        // second shows the toast; both end load-more.
        if (currentPage >= maxPage) {
            if (load) {
                ToastUtil.toastLongMessage("已经是最后一页了");
            } else {
                load = true;
            }
            adapter.loadMoreEnd();
            return;
        }
        currentPage++;
        getNoticeData();
    }

    @Override
    public void onSuccess(String jsonString, String tag) {
        // Called before parsing, so the load-more footer stops even when the bean is null or
        // result is not 1.
        adapter.loadMoreComplete();
        NoticeServiceBean serviceBean = GsonUtils.jsonToBean(jsonString, NoticeServiceBean.class);
        if (null != serviceBean) {
            // Taken from count even when result is not 1, and compared directly with the page
            // number, so it acts as the number of pages.
            maxPage = serviceBean.getData().getCount();
            if (serviceBean.result == 1) {
                List<NoticeServiceBean.ItemBean> list = serviceBean.getData().getList();
                // Only page 1 clears the old rows before the new ones are added.
                if (currentPage == 1) {
                    itemBeans.clear();
                }
                itemBeans.addAll(list);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onFailed() {
        // A failed later page moves back and marks load-more as failed; a failure on page 1
        // changes nothing.
        if (currentPage > 1) {
            currentPage--;
            adapter.loadMoreFail();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        NoticeServiceBean.ItemBean item = itemBeans.get(position);
        // pos holds the notice's type field, not the row position.
        int pos = item.getType();

        String groupId = "";
        // groupId is read for every type except 2, which opens the personal orders without a
        // group.
        if (pos != 2) {
            groupId = item.getGroupId();
        }

        Intent intent = new Intent();
        // Types 3 and 4 open the same circle index; types 6 and 7 open the order detail with the
        // item's orderId.
        switch (pos) {
            case 1:
                intent.setClass(getContext(), AttestationActivity.class);
                // Reads the groupId again from the same list item that item already points to.
                intent.putExtra("groupId", itemBeans.get(position).getGroupId());
                break;
            case 2:
                intent.setClass(getContext(), InterestCirclePersonalOrderActivity.class);
                intent.putExtra("fromNotice", true);
                break;
            case 3:
                intent.setClass(getContext(), InterestCircleIndexActivity.class);
                intent.putExtra("groupId", groupId);
                break;
            case 4:
                intent.setClass(getContext(), InterestCircleIndexActivity.class);
                intent.putExtra("groupId", groupId);
                break;
            case 5:
                intent.setClass(getContext(), UpdateStatusActivity.class);
                intent.putExtra("pageType", "add_time");
                intent.putExtra("groupId", groupId);
                break;
            case 6:
            case 7:
                String orderId = item.getOrderId();
                intent.setClass(getContext(), InterestCircleOrderDetailActivity.class);
                intent.putExtra("orderId", orderId);
                break;
        }
        startActivity(intent);
    }
}
