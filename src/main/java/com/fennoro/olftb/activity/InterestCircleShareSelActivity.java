/*
 * Shows the logged-in user's circles and forwards the one tapped to
 * InterestCircleAdPromotionActivity. getMyCircle posts the stored token and merges the response's
 * list and publishCircles into one list for the adapter. When both are empty, it shows the no-data
 * layout instead. The tap handler adds the circle's id and people count, the optional shareBean,
 * and the money, number and couponId extras copied from this activity's own intent. It then
 * finishes, so going back skips this screen.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.InterestCircleSelListAdapter;
import com.fennoro.olftb.adapter.recyclerview.MultiItemTypeAdapter;
import com.fennoro.olftb.bean.ShareBean;
import com.fennoro.olftb.bean.jsonbean.MyCircleBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_interestcircle_share_sel)
public class InterestCircleShareSelActivity extends BaseActivity {

    @ViewInject(R.id.ll_back)
    LinearLayout ll_back;
    @ViewInject(R.id.recyclerView)
    RecyclerView recyclerView;
    @ViewInject(R.id.layout_noData)
    FrameLayout layout_noData;
    InterestCircleSelListAdapter interestCircleAdapter;
    /**
     * Read from the incoming intent and may be null, in which case no shareBean extra is
     * forwarded.
     */
    ShareBean shareBean;

    @Override
    public void initView() {
        shareBean = getIntent().getParcelableExtra("shareBean");
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // Starts empty; the adapter gets data only from getMyCircle's response.
        interestCircleAdapter = new InterestCircleSelListAdapter(context, new ArrayList<>());
        recyclerView.setAdapter(interestCircleAdapter);
        interestCircleAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(context, InterestCircleAdPromotionActivity.class);
                intent.putExtra("groupId", interestCircleAdapter.getItem(position).getId());
                intent.putExtra("groupNumber", interestCircleAdapter.getItem(position).getPeople());
                if (shareBean != null)
                    intent.putExtra("shareBean", shareBean);
                // These three extras pass through unchanged; one that is absent here is forwarded
                // as null.
                intent.putExtra("money", getIntent().getStringExtra("money"));
                intent.putExtra("number", getIntent().getStringExtra("number"));
                intent.putExtra("couponId", getIntent().getStringExtra("couponId"));
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void initData() {
        getMyCircle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on each resume, so circles joined or created in another screen appear on return.
        getMyCircle();
    }

    void getMyCircle() {
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                dismissLoadingDialog();
                MyCircleBean myCircleBean = GsonUtils.jsonToBean(json, MyCircleBean.class);
                // A null bean or missing data leaves the list and the no-data layout as they were,
                // with no message.
                if (myCircleBean != null && myCircleBean.getData() != null) {
                    // Entries from list come before those from publishCircles, and a circle
                    // present in both appears twice.
                    List<MyCircleBean.DataBean.ListBean> lst = new ArrayList<>();
                    if (myCircleBean.getData().getList().size() > 0)
                        lst.addAll(myCircleBean.getData().getList());
                    if (myCircleBean.getData().getPublishCircles().size() > 0)
                        lst.addAll(myCircleBean.getData().getPublishCircles());
                    // setDatas is called only when the merged list holds at least one circle.
                    if (lst.size() > 0) {
                        interestCircleAdapter.setDatas(lst);
                        layout_noData.setVisibility(View.GONE);
                    } else
                        layout_noData.setVisibility(View.VISIBLE);
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/getMyCommunityByUserId.html";
        Map<String, String> reqMap = new HashMap<>();
        reqMap.put("token", SPManager.getString(context, "token", ""));
        try {
            httpClientUtil.postRequest(url, reqMap);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
