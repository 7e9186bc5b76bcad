/*
 * Loads a paged list of hot discussion posts into a RecyclerView, with pull-to-refresh and
 * load-more. First display, a refresh, and a resume after isUpdate has been set all restart at
 * page 1 through onRefreshData. The adapter calls onLoadMoreRequested to fetch the next page. Each
 * response replaces the data on page 1 and is appended otherwise. An empty page turns load-more
 * off until a non-empty page turns it back on.
 */
package com.fennoro.olftb.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.InterestCirclePostAdapter;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.bean.jsonbean.InterestCirclePostBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 感兴趣的圈子
 */
public class InterestCircleIndexFragment extends BaseFragment implements
        BaseRecyclerAdapter.OnLoadMoreListener {
    @ViewInject(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;
    @ViewInject(R.id.rv_data)
    RecyclerView rvHomeTalkCircle;
    @ViewInject(R.id.tvNoData)
    TextView tvNoData;
    InterestCirclePostAdapter homeTalkCircleAdapter;
    private int currPage;
    /**
     * Set elsewhere to request a reload; onResume clears it and refreshes once. Because it is
     * static, all instances share it.
     */
    public static boolean isUpdate;

    @Override
    public void initData(Bundle savedInstanceState) {
        onRefreshData();
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View v = LayoutInflater.from(ct).inflate(R.layout.layout_list, null);
        ViewUtils.inject(this, v);
        homeTalkCircleAdapter = new InterestCirclePostAdapter(ct);
        rvHomeTalkCircle.setLayoutManager(new LinearLayoutManager(ct, LinearLayoutManager.VERTICAL, false));
        rvHomeTalkCircle.setAdapter(homeTalkCircleAdapter);

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onRefreshData();
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(isUpdate){
            isUpdate = false;
            onRefreshData();
        }
    }

    /**
     * Resets the page counter so that the next response replaces the shown posts instead of being
     * appended to them.
     */
    void onRefreshData() {
        currPage = 1;
        getTalkCircle(currPage);
    }

    /**
     * The parameter shadows the field, and the callback uses this captured page number.
     */
    void getTalkCircle(final int currPage) {
        HttpClientUtil client = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                // The spinner is stopped before parsing, so it also stops when parsing yields
                // null.
                if (swipeLayout.isRefreshing()) {
                    swipeLayout.setRefreshing(false);
                }
                InterestCirclePostBean rtn = GsonUtils.jsonToBean(json, InterestCirclePostBean.class);
                if (rtn != null) {
                    // The item count is read before appending, so the insert notification starts
                    // where the new rows go. For example, with 10 shown and 10 received, 10 items
                    // are reported as inserted at 10.
                    int startIndex = rvHomeTalkCircle.getAdapter().getItemCount();
                    // An empty page removes the load-more listener and footer, so the adapter
                    // stops asking for more. A non-empty page restores both.
                    if (rtn.getData().getDiscuss().size() == 0) {
                        homeTalkCircleAdapter.setOnLoadMoreListener(null);
                        homeTalkCircleAdapter.setLoadMoreView(0);
                    } else {
                        homeTalkCircleAdapter.setOnLoadMoreListener(InterestCircleIndexFragment.this);
                        homeTalkCircleAdapter.setLoadMoreView(R.layout.pull_to_load_footer);
                        rvHomeTalkCircle.setVisibility(View.VISIBLE);
                    }
                    if (currPage == 1) {
                        homeTalkCircleAdapter.setDatas(rtn.getData().getDiscuss());
                        rvHomeTalkCircle.getAdapter().notifyDataSetChanged();
                    } else {
                        homeTalkCircleAdapter.addDatas(rtn.getData().getDiscuss());
                        rvHomeTalkCircle.getAdapter().notifyItemRangeInserted(startIndex, rtn.getData().getDiscuss().size());
                    }
                    // The no-data text follows the adapter's data size after the update, whichever
                    // branch ran.
                    tvNoData.setVisibility(homeTalkCircleAdapter.getDatas().size() == 0 ? View.VISIBLE : View.GONE);
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/getHotCommunityDiscuss.html";
        Map<String, String> map = new HashMap<>(3);
        map.put("token", SPManager.getString(ct, "token", ""));
        map.put("page", String.valueOf(currPage));
        // Each page asks for 10 posts, and the JPush registration id is sent under the imei key.
        map.put("pagecount", "10");
        map.put("imei", JPushInterface.getRegistrationID(ct));

        try {
            client.postRequest(url, map);
        } catch (Exception e) {
            // A request that throws is only logged, and no UI state changes.
            e.printStackTrace();
        }
    }


    @Override
    public void onLoadMoreRequested() {
        // The field advances before the request, and the callback captures that value to take the
        // append path.
        currPage++;
        getTalkCircle(currPage);
    }
}
