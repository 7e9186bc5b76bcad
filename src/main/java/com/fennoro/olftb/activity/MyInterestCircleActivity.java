/*
 * Shows the user's interest circles in one vertical list with two sections, each led by a header
 * item: the circles in the response's publishCircles, then those in its plain list. initView sets
 * up the adapter and its click and pin callbacks, calls getData at once, and calls it again on
 * every location callback. So the list is first fetched without coordinates and refreshed once
 * latitude and longitude are known. A successful pin toggle in stickFourmPostTop also reloads the
 * list through getData. bIsResumed, set in onResume and cleared in onStop, decides whether getData
 * shows a loading dialog.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.amap.api.location.AMapLocation;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.adapter.MyInterestCircleListAdapter;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.MyCircleBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.LocationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_my_interest_circle)
public class MyInterestCircleActivity extends BaseActivity {
    @ViewInject(R.id.back_ll)
    LinearLayout back_ll;
    @ViewInject(R.id.rv_data)
    RecyclerView rvData;
    @ViewInject(R.id.layout_noData)
    FrameLayout layoutNoData;
    /**
     * Reused across refreshes: getData clears and refills this same list before passing it to the
     * adapter.
     */
    List<MyCircleBean.DataBean.ListBean> dataList;
    MyInterestCircleListAdapter interestCircleListAdapter;
    /**
     * Both stay 0 until the first location callback; getData treats 0 and 0 as no location and
     * leaves the coordinates out of the request.
     */
    private double latitude;
    private double longitude;

    @Override
    public void initView() {
        dataList = new ArrayList<>();
        interestCircleListAdapter = new MyInterestCircleListAdapter(context);
        rvData.setAdapter(interestCircleListAdapter);
        rvData.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // A row whose id is empty or null opens nothing; any other id is passed to the circle
        // index screen as the "groupId" extra.
        interestCircleListAdapter.setOnItemClickListener((view, holder, position) -> {
            if (!TextUtils.isEmpty(interestCircleListAdapter.getItem(position).getId())) {
                Intent intent = new Intent(context, InterestCircleIndexActivity.class);
                intent.putExtra("groupId", interestCircleListAdapter.getItem(position).getId());
                startActivity(intent);
            }
        });
        // The adapter hands over the tapped bean; stickFourmPostTop flips its pinned state on the
        // server and reloads the list on success.
        interestCircleListAdapter.setOnTopListener(bean -> {
            stickFourmPostTop(bean);
        });
        LocationUtils locationUtils = new LocationUtils(context);
        // Each callback overwrites the coordinates and fetches again, so the list may be requested
        // several times while locating.
        locationUtils.startLocation(new LocationUtils.OnLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                latitude = aMapLocation.getLatitude();
                longitude = aMapLocation.getLongitude();
                getData();
            }
        });
        // This first fetch runs before any location callback, so it normally carries only the
        // token.
        getData();

        back_ll.setOnClickListener(view -> finish());
    }

    @Override
    public void initData() {

    }

    /**
     * True only between onResume and onStop, so a fetch started while the activity is stopped
     * shows no loading dialog.
     */
    volatile boolean bIsResumed = false;

    private void getData() {
        if (bIsResumed) {
            showLoadingDialog();
        }
        HttpClientUtil httpClientUtil = new HttpClientUtil(response -> {
            // Dismissed for every response, whether or not a dialog was shown.
            dismissLoadingDialog();
            MyCircleBean myCircleBean;
            myCircleBean = GsonUtils.jsonToBean(response, MyCircleBean.class);
            // If parsing fails or data is null, the previous rows and the empty-view state are
            // left as they were.
            if (myCircleBean != null && myCircleBean.getData() != null) {

                dataList.clear();
                // Published circles are tagged with isSelf "1" before they are added. Example: 2
                // published and 3 joined circles give 7 rows: header, 2 circles, header, 3
                // circles.
                if (myCircleBean.getData().getPublishCircles().size() > 0) {
                    dataList.add(new MyCircleBean.DataBean.ListBean("我创建的公社号"));
                    for (MyCircleBean.DataBean.ListBean bean : myCircleBean.getData().getPublishCircles()) {
                        bean.setIsSelf("1");
                    }
                    dataList.addAll(myCircleBean.getData().getPublishCircles());
                }
                if (myCircleBean.getData().getList().size() > 0) {
                    dataList.add(new MyCircleBean.DataBean.ListBean("我加入的公社号"));
                    dataList.addAll(myCircleBean.getData().getList());
                }

                interestCircleListAdapter.setDatas(dataList);
                // The size includes header rows, so the empty view shows only when both sections
                // came back empty.
                if (dataList.size() == 0) {
                    layoutNoData.setVisibility(View.VISIBLE);
                } else {
                    layoutNoData.setVisibility(View.GONE);
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/getMyCommunityByUserId.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(context, "token", ""));
        // Coordinates are sent once either of them is non-zero.
        if (latitude != 0 || longitude != 0) {
            params.put("latitude", String.valueOf(latitude));
            params.put("longitude", String.valueOf(longitude));
        }
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the opposite of the bean's isTop. Result 1 reloads the list; any other result shows
     * the server's msg. indexTop on the application is set for every parsed response, whatever its
     * result.
     */
    void stickFourmPostTop(MyCircleBean.DataBean.ListBean bean) {
        HttpClientUtil httpClientUtil = new HttpClientUtil(jsonData -> {
            BaseBean baseBean = GsonUtils.jsonToBean(jsonData, BaseBean.class, this);
            if (baseBean != null) {
                if (baseBean.result == 1) {
                    getData();
                } else {
                    showToast(baseBean.msg);
                }
                YGApplication.instance.indexTop = true;
            } else {
                showToast("请求失败");
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/stickFourmPostTop.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(this, "token", ""));
        // Example: isTop 1 sends "0"; isTop 0, or any value other than 1, sends "1".
        params.put("isTop", String.valueOf(bean.getIsTop() == 1 ? 0 : 1));
        params.put("postId", bean.getId());
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        bIsResumed = true;
    }

    @Override
    protected void onStop() {
        super.onStop();

        bIsResumed = false;
    }
}
