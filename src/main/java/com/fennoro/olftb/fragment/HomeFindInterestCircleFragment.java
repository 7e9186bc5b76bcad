/*
 * Shows a paged list of interest circles loaded from the endpoint path passed in as the "url"
 * argument, filtered by the device's location. initView reads that path, sets up the adapter and
 * the click-through to InterestCircleIndexActivity, and starts a location request; the first
 * successful fix stores the coordinates and calls initData. initData, setCurrIndustryId,
 * refreshData and onLoadMoreRequested all lead to getCommunity, which posts the coordinates,
 * optional industry id, page and token. Its callback replaces or appends rows depending on
 * currPage. initData sends nothing until a latitude has been stored.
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

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.InterestCircleIndexActivity;
import com.fennoro.olftb.adapter.InterestCircleListAdapter;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.bean.jsonbean.MyCircleBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.view.IPublicListPage;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.LocationUtils;

import java.util.HashMap;
import java.util.Map;

public class HomeFindInterestCircleFragment extends BaseFragment implements
        BaseRecyclerAdapter.OnLoadMoreListener, IPublicListPage {

    RecyclerView rvData;
    TextView tvNoData;
    InterestCircleListAdapter interestCircleListAdapter;
    String urlAddress;
    /**
     * Both stay 0 until the first successful location fix; latitude == 0 is read as "no location
     * yet" by the location callback and by initData.
     */
    double longitude, latitude;
    /**
     * One-based page number sent as "page"; page 1 replaces the adapter's rows and any higher page
     * appends to them.
     */
    int currPage;
    /**
     * Optional filter, sent as "industryId" only when it is non-empty.
     */
    String currIndustryId;

    // 是否需要从其他页面返回了刷新
    boolean needRefresh = false;

    /**
     * 设置行业分类id，按行业获取时重新加载
     * @param currIndustryId 行业分类id
     */
    public void setCurrIndustryId(String currIndustryId) {
        this.currIndustryId = currIndustryId;
        // Only the industry endpoint reloads here, though other endpoints still send the stored id
        // on their next request. If no location is stored yet, initData does nothing and the later
        // location callback loads with this id.
        if (urlAddress.equals("forumjson/getCommunityByIndustryId.html")) {
            initData(null);
        }
    }

    /**
     * Stores the endpoint path, relative to RequestUrlPaths.BASE_PATH, in the arguments that
     * initView reads back.
     */
    public static HomeFindInterestCircleFragment newInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        HomeFindInterestCircleFragment fragment = new HomeFindInterestCircleFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        Bundle bundle = getArguments();
        urlAddress = bundle.getString("url");

        View view = inflater.inflate(R.layout.layout_list, null);
        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swipeLayout);
        tvNoData = view.findViewById(R.id.tvNoData);
        // Pull-to-refresh is turned off, so this list reloads only through refreshData, an
        // industry change or the first location fix.
        swipeRefreshLayout.setEnabled(false);
        rvData = view.findViewById(R.id.rv_data);
        // The second argument tells the adapter whether this list comes from the nearby-community
        // endpoint.
        interestCircleListAdapter = new InterestCircleListAdapter(ct, urlAddress.equals("forumjson/getNearbyCommunity.html"));
        rvData.setAdapter(interestCircleListAdapter);

        // Passes the tapped circle's id, pushId, coordinates and both address fields to the circle
        // index screen.
        interestCircleListAdapter.setOnItemClickListener((v, holder, position) -> {
            Intent intent = new Intent(ct, InterestCircleIndexActivity.class);
            intent.putExtra("groupId", interestCircleListAdapter.getItem(position).getId());
            intent.putExtra("pushId", interestCircleListAdapter.getItem(position).getPushId());
            intent.putExtra("latitude", interestCircleListAdapter.getItem(position).getLatitude());
            intent.putExtra("longitude", interestCircleListAdapter.getItem(position).getLongitude());
            intent.putExtra("address", interestCircleListAdapter.getItem(position).getAddress());
            intent.putExtra("detailAddress", interestCircleListAdapter.getItem(position).getDetailAddress());
            ct.startActivity(intent);
        });

        // Once the view exists, the next refreshData call reloads at once instead of only setting
        // the flag.
        needRefresh = true;
        rvData.setLayoutManager(new LinearLayoutManager(ct, RecyclerView.VERTICAL, false));

        LocationUtils locationUtils = new LocationUtils(ct);
        locationUtils.startLocation(aMapLocation -> {
            // The latitude == 0 test means only the first fix with error code 0 stores coordinates
            // and loads; any later fix is ignored.
            if (aMapLocation.getErrorCode() == 0 && latitude == 0) {
                longitude = aMapLocation.getLongitude();//获取经度
                latitude = aMapLocation.getLatitude();//获取纬度

                initData(null);
            }
        });

        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (latitude != 0){
            currPage = 1;
            getCommunity();
        }
    }

    void getCommunity() {
        // The callback writes into the adapter using currPage as it stands when the response
        // arrives.
        HttpClientUtil httpClientUtil = new HttpClientUtil(str -> {
            MyCircleBean myCircleBean = GsonUtils.jsonToBean(str, MyCircleBean.class);
            if (myCircleBean != null) {
                if (currPage == 1) {
                    interestCircleListAdapter.setDatas(myCircleBean.getData().getList());
                } else {
                    interestCircleListAdapter.addDatas(myCircleBean.getData().getList());
                }

                // A page with fewer than 10 rows counts as the last one. For example, 7 rows on
                // page 3 remove the listener and footer, while 10 rows keep them so the next
                // scroll asks for page 4. A response that doesn't parse changes nothing.
                if (myCircleBean.getData().getList().size() < 10) {
                    interestCircleListAdapter.setOnLoadMoreListener(null);
                    interestCircleListAdapter.setLoadMoreView(0);
                } else {
                    interestCircleListAdapter.setOnLoadMoreListener(HomeFindInterestCircleFragment.this);
                    interestCircleListAdapter.setLoadMoreView(R.layout.pull_to_load_footer);
                }

                // The empty view follows the adapter's total row count, not just the rows on this
                // page.
                tvNoData.setVisibility(interestCircleListAdapter.getDatas().size() > 0 ? View.GONE : View.VISIBLE);
            }
        });

        String urlPath = RequestUrlPaths.BASE_PATH + urlAddress;
        Map<String, String> params = new HashMap<>(4);
        params.put("longitude", String.valueOf(longitude));
        params.put("latitude", String.valueOf(latitude));
        if (!TextUtils.isEmpty(currIndustryId)) {
            params.put("industryId", currIndustryId);
        }
        params.put("page", String.valueOf(currPage));
        // The stored token, or an empty string if none is saved.
        params.put("token", SPManager.getString(ct, "token", ""));
        try {
            httpClientUtil.postRequest(urlPath, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is advanced before the request so that the callback appends instead of
        // replacing.
        currPage++;
        getCommunity();
    }

    @Override
    public void refreshData() {
        // needRefresh为false时只做标记，下次调用时再刷新
        if (needRefresh) {
            // Resets to the first page so the callback replaces the whole list.
            currPage = 1;
            getCommunity();
        } else {
            needRefresh = true;
        }
    }
}
