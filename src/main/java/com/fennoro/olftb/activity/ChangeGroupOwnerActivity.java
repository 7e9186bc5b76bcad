/*
 * Lists the members of a group in a paged RecyclerView and opens a VerifyCodeDialog for the member
 * the user taps. initData reads the token and the groupId extra, then getListBeans posts the
 * current page. The first page replaces the adapter's data and later pages are appended. currPage
 * counts requested pages, pageCount comes from each response, and onLoadMoreRequested compares the
 * two to fetch the next page or end loading. The phone number from the response goes to the dialog
 * along with the group and member ids.
 */
package com.fennoro.olftb.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.ChangeGroupAdapter;
import com.fennoro.olftb.bean.jsonbean.GetInterestCircleUsersBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.dialog.VerifyCodeDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_change_group_own)
public class ChangeGroupOwnerActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    @ViewInject(R.id.recycler_view)
    RecyclerView recyclerView;
    List<GetInterestCircleUsersBean.DataBean.UsersBean> usersBeans = new ArrayList<>();
    ChangeGroupAdapter adapter;
    VerifyCodeDialog codeDialog;
    String token = "";
    String groupId = "";
    /**
     * One-based page number sent as "page"; onLoadMoreRequested raises it before each further
     * fetch.
     */
    int currPage = 1;
    /**
     * Total page count, taken from the response's count; it stays 1 until the first response
     * arrives.
     */
    int pageCount = 1;
    String phone = "";

    @Override
    public void initView() {
        adapter = new ChangeGroupAdapter(usersBeans);
        adapter.setOnItemClickListener(this);
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void initData() {
        token = SPManager.getString(this, "token", "");
        groupId = getIntent().getStringExtra("groupId");
        getListBeans();
    }

    private void getListBeans() {
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                dismissLoadingDialog();
                // For a null body, only the loading dialog is closed.
                if (json == null) return;
                GetInterestCircleUsersBean circleUsersBean = GsonUtils.jsonToBean(json, GetInterestCircleUsersBean.class);
                if (circleUsersBean != null) {
                    usersBeans = circleUsersBean.getData().getUsers();
                    phone = circleUsersBean.getData().getPhone();
                    pageCount = circleUsersBean.getData().getCount();
                    // Load-more is registered again only when this page returned at least 10
                    // users.
                    if (usersBeans.size() >= 10) {
                        adapter.setOnLoadMoreListener(ChangeGroupOwnerActivity.this);
                    }
                    // Page 1 replaces the list; later pages are appended and end the load-more
                    // state.
                    if (currPage == 1) {
                        adapter.setNewData(usersBeans);
                    } else {
                        adapter.addData(usersBeans);
                        adapter.loadMoreComplete();
                    }
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/getInterestCircleUsers.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("groupId", groupId);
        params.put("page", String.valueOf(currPage));
        params.put("sortString", "");
        // Asks for 20 members per page; type 1 and an empty sortString are fixed values.
        params.put("pagecount", "20");
        params.put("type", "1");
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Ends loading once the last known page has been fetched; otherwise requests the next
        // page.
        if (currPage >= pageCount) {
            adapter.loadMoreEnd();
        } else {
            currPage++;
            getListBeans();

        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads from the field adapter, since the parameter of the same name shadows it.
        GetInterestCircleUsersBean.DataBean.UsersBean user = this.adapter.getData().get(position);
        codeDialog = new VerifyCodeDialog(this, user.getNickName());
        codeDialog.setDialogData(groupId, user.getId(), phone);
        codeDialog.show();
    }

}
