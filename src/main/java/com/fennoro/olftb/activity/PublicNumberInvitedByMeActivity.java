/*
 * Lists the communities the user has invited. The first list comes from the "list" parcelable
 * extra, and a server fetch then replaces it. initView builds the adapter on the passed list.
 * initData stores the token and requests the settlement data, using the search field text as
 * keyword. A response with result 1 swaps the adapter contents for the server's community list.
 */
package com.fennoro.olftb.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.PublicNumberInvitedByMeAdapter;
import com.fennoro.olftb.bean.jsonbean.GetGroupMasterStatisticsBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 公众号-我邀请的
 */
@ContentView(R.layout.activity_invited_by_me)
public class PublicNumberInvitedByMeActivity extends BaseActivity {

    @ViewInject(R.id.recycler_view)
    RecyclerView recyclerView;
    @ViewInject(R.id.et_search)
    EditText etSearch;
    PublicNumberInvitedByMeAdapter adapter;

    /**
     * Replaced in initView by the list from the intent, and again by each successful response.
     */
    ArrayList<GetGroupMasterStatisticsBean.Community> communities = new ArrayList<>();

    String token = "";
    @Override
    public void initView() {
        communities = getIntent().getParcelableArrayListExtra("list");

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new PublicNumberInvitedByMeAdapter(communities);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {

        // Cached in a field so getData can put it in the request.
        token = SPManager.getString(this, "token", "");

        getData();
    }

    private String getSearchWord(){
        return etSearch.getText().toString();
    }

    private void getData(){
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String data) {

                GetGroupMasterStatisticsBean bean = GsonUtils.jsonToBean(data,GetGroupMasterStatisticsBean.class);

                // An unparseable response, or one whose result is not 1, leaves the current list
                // on screen.
                if (bean == null) return;
                if (bean.result == 1) {

                    GetGroupMasterStatisticsBean.GroupData groupData = bean.getData().getGroupData();

                    communities = groupData.getCommunity();

                    adapter.setNewData(communities);
                }
            }
        });

        String url = RequestUrlPaths.BASE_PATH + "forumjson/lordSettlement.html";
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        // The keyword is whatever the search field holds when the request is built, and isApp is
        // always sent as "1".
        map.put("keyword",getSearchWord());
        map.put("isApp","1");

        try {
            // A failure to send is only logged, so the list passed in the intent stays visible.
            util.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
