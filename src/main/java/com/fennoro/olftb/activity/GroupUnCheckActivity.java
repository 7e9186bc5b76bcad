/*
 * Shows one brand's groups in a paged pull-to-refresh list and lets the user select groups and
 * submit them. The brand code comes from the launching intent. initData asks getNetData for page
 * 1. processData parses each response, fills the brand header and then builds the adapter,
 * replaces its rows (mIsStart true) or appends to them (mIsStart false). Each row's selection
 * lives in MyGroupWithState.isChose, where 1 means chosen and 0 means not chosen, and the adapter
 * holds those rows. The all-choose toggle sets every row together with isAllChose. Submitting
 * posts the chosen ids, and a "true" success flag makes processDeleteData drop the chosen rows and
 * reset the toggle.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.GroupUncheckListAdapter;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.bean.jsonbean.MyGroupList;
import com.fennoro.olftb.bean.jsonbean.MyGroupWithState;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DataUtil;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.DeviceUtils;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;
import com.fennoro.olftb.view.pulltorefresh.PullToRefreshBase;
import com.fennoro.olftb.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.product_uncheck_list)
public class GroupUnCheckActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Loading overlay. It is made visible before each request and hidden after each response,
     * failure or offline check.
     */
    @ViewInject(R.id.load_content)
    private FrameLayout load_content;

    @ViewInject(R.id.title_bar_tv)
    private TextView title_bar_tv;

    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;

    @ViewInject(R.id.product_uncheck_list_content)
    private FrameLayout product_uncheck_list_content;

    /**
     * Built in code rather than injected, then added into product_uncheck_list_content in
     * initView.
     */
    private PullToRefreshListView mPullListView;
    private ListView mListView;

    @ViewInject(R.id.all_chose_ll)
    private LinearLayout all_chose_ll;
    @ViewInject(R.id.all_chose_iv)
    private ImageView all_chose_iv;
    @ViewInject(R.id.sure_into_tv)
    private TextView sure_into_tv;

    @ViewInject(R.id.brand_code_value)
    private TextView brand_code_value;
    @ViewInject(R.id.brand_name_value)
    private TextView brand_name_value;
    @ViewInject(R.id.user_name_value)
    private TextView user_name_value;
    @ViewInject(R.id.phone_value)
    private TextView phone_value;


    /**
     * Page number reported by the last successful response, not the one requested. Loading more
     * asks for this plus one.
     */
    private int currentPage;
    /**
     * Passed to the list after every response. It is false once the server's page equals its
     * pagetotal.
     */
    private boolean hasMoreData = true;
    /**
     * Set just before each request and read by processData: true replaces the rows, false appends
     * to them.
     */
    private boolean mIsStart = true;
    private MyGroupList myGroupList;
    private GroupUncheckListAdapter groupUncheckListAdapter;
    private String brandCode;

    /**
     * Mirrors the all-choose icon: circle1 when true, circle when false.
     */
    private boolean isAllChose = false;
    private DeleteItemResult deleteItemResult;


    @Override
    public void initView() {
        back_ll.setOnClickListener(this);
        all_chose_ll.setOnClickListener(this);
        sure_into_tv.setOnClickListener(this);

        title_bar_tv.setText("组合列表");

        mPullListView = new PullToRefreshListView(this);
        product_uncheck_list_content.addView(mPullListView);

        // Pull-up is off and scroll loading is on, so the next page is requested when the list
        // reaches its end, not by a pull gesture.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);

        mListView = mPullListView.getRefreshableView();

        // A 1dp divider, converted to pixels for this device.
        mListView.setDividerHeight(DeviceUtils.dip2px(this, 1f));

        mListView.setVerticalScrollBarEnabled(false); // 隐藏滚动条
        mListView.setHorizontalScrollBarEnabled(false);// 隐藏横向滚动条

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GroupUnCheckActivity.this, GroupMangerDetailActivity.class);
                // Sends the clicked row's groupId as "id" with type 1 to the detail screen.
                intent.putExtra("id", groupUncheckListAdapter.getList().get(position).group.groupId);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });

        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (NetWorkUtil.isNetWork(GroupUnCheckActivity.this)) {
                    mIsStart = true;
                    getNetData(1);
                } else {
                    // Both indicators are closed even though nothing was requested, so no spinner
                    // stays on screen while offline.
                    mPullListView.onPullDownRefreshComplete();
                    mPullListView.onPullUpRefreshComplete();
                    Toast.makeText(GroupUnCheckActivity.this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (NetWorkUtil.isNetWork(GroupUnCheckActivity.this)) {
                    mIsStart = false;
                    // For example, after page 2 has loaded this requests page 3.
                    getNetData((currentPage + 1));
                } else {
                    Toast.makeText(GroupUnCheckActivity.this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
                    mPullListView.onPullDownRefreshComplete();
                    mPullListView.onPullUpRefreshComplete();
                }
            }
        });

    }

    @Override
    public void initData() {
        brandCode = getIntent().getStringExtra("brandCode");
        // With a missing or empty brand code nothing is requested and the list stays empty.
        if (!TextUtils.isEmpty(brandCode)) {
            load_content.setVisibility(View.VISIBLE);
            if (NetWorkUtil.isNetWork(this)) {
                mIsStart = true;
                getNetData(1);
            } else {
                load_content.setVisibility(View.GONE);
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
                Toast.makeText(this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Posts token, type 1, brandCode, page and a page size of 15. The response reaches processData
     * through the callback. Only an exception thrown by postRequest itself is caught here, which
     * hides the loader and closes both indicators.
     */
    private void getNetData(int page) {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String getData) {
                processData(getData);
            }
        });

        String url = "https://www.shopapp.example/app/getBrandGroups.html";
        Map<String, String> datas = new HashMap<String, String>();
        datas.put("token", SPManager.getString(this, "token", ""));
        datas.put("type", "1");
        datas.put("brandCode", DataUtil.clearNullStr(brandCode));
        datas.put("page", "" + page);
        datas.put("pagecount", "15");

        try {
            httpClientUtil.postRequest(url, datas);
        } catch (Exception e) {
            load_content.setVisibility(View.GONE);
            mPullListView.onPullDownRefreshComplete();
            mPullListView.onPullUpRefreshComplete();
            e.printStackTrace();
        }
    }

    /**
     * A null parse result shows a server error toast, and a response without data leaves the rows
     * as they were. Every path then hides the loader, closes the indicators and passes hasMoreData
     * to the list.
     */
    private void processData(String getData) {
        if (null != myGroupList) {
            myGroupList = null;
        }

        myGroupList = GsonUtils.jsonToBean(getData, MyGroupList.class, this);

        if (null == myGroupList) {
            Toast.makeText(this, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
        } else {
            if (null != myGroupList.data) {
                // The brand header is rewritten on every response, including appended pages.
                brand_code_value.setText(myGroupList.data.brand.brandCode);
                brand_name_value.setText(myGroupList.data.brand.brandName);
                user_name_value.setText(myGroupList.data.brand.name);
                phone_value.setText(myGroupList.data.brand.phone);

                // Each group gets its own selection holder, so selections are kept per row.
                List<MyGroupWithState> myGroupWithStates = new ArrayList<MyGroupWithState>();
                for (MyGroupList.Group group : myGroupList.data.groups) {
                    MyGroupWithState myGroupWithState = new MyGroupWithState();
                    myGroupWithState.group = group;
                    myGroupWithStates.add(myGroupWithState);
                }

                // The first response builds the adapter whatever mIsStart says.
                if (null == groupUncheckListAdapter) {
                    groupUncheckListAdapter = new GroupUncheckListAdapter(this, myGroupWithStates, 1);
                    mListView.setAdapter(groupUncheckListAdapter);
                    setLastUpdateTime();
                } else {
                    if (!mIsStart) {
                        // Appends to the adapter's own list and sets it back: 15 rows plus a page
                        // of 15 gives 30.
                        List<MyGroupWithState> list = groupUncheckListAdapter.getList();

                        for (MyGroupList.Group group : myGroupList.data.groups) {
                            MyGroupWithState newMyGroupWithState = new MyGroupWithState();
                            newMyGroupWithState.group = group;
                            list.add(newMyGroupWithState);
                        }
                        groupUncheckListAdapter.setList(list);
                    } else {
                        // Fresh holders replace every row, so earlier selections are lost. That is
                        // why the all-choose flag and icon are reset here.
                        groupUncheckListAdapter.setList(myGroupWithStates);
                        isAllChose = false;
                        all_chose_iv.setImageResource(R.drawable.circle);
                        setLastUpdateTime();
                    }

                    groupUncheckListAdapter.notifyDataSetChanged();
                }
                // Taken from the server, so the next load-more continues from what actually came
                // back.
                currentPage = myGroupList.data.page.page;
                hasMoreData = true;

                // For example, page 3 with a pagetotal of 3 turns scroll loading off.
                if (myGroupList.data.page.pagetotal == currentPage) {
                    // 说明没有更多数据
                    hasMoreData = false;
                }
            }
        }

        load_content.setVisibility(View.GONE);
        mPullListView.onPullDownRefreshComplete();
        mPullListView.onPullUpRefreshComplete();

        mPullListView.setHasMoreData(hasMoreData);
    }

    private void setLastUpdateTime() {
        // DateUtil formats the current time for the refresh header's last-updated label.
        String text = DateUtil.getTimeByCurrentTime(System.currentTimeMillis());
        mPullListView.setLastUpdatedLabel(text);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ll:
                finish();
                break;
            case R.id.sure_into_tv:
                List<String> ids = getSelectData();

                // With nothing chosen, no request is sent.
                if (ids.size() != 0) {
                    sureNetInto(ids);
                }
                break;
            case R.id.all_chose_ll:
                // 全选和取消全选
                inAllChose();
                break;
        }
    }

    /**
     * Shows the loader first, so each exit must hide it: the offline branch, the catch block, or
     * processDeleteData.
     */
    private void sureNetInto(List<String> ids) {
        load_content.setVisibility(View.VISIBLE);

        if (NetWorkUtil.isNetWork(this)) {
            HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
                @Override
                public void OnGetData(String getData) {
                    processDeleteData(getData);
                }
            });

            String url = "https://www.shopapp.example/app/groupchecked.html";
            Map<String, String> datas = new HashMap<String, String>();
            datas.put("token", SPManager.getString(this, "token", ""));

            // Joins the ids with commas and no trailing comma, so ["7","9","12"] becomes "7,9,12".
            StringBuffer proids = new StringBuffer();
            for (int i = 0; i < ids.size(); i++) {
                if (i == (ids.size() - 1)) {
                    proids.append(ids.get(i));
                } else {
                    proids.append(ids.get(i) + ",");
                }
            }

            datas.put("ids", proids.toString());

            try {
                httpClientUtil.postRequest(url, datas);
            } catch (Exception e) {
                load_content.setVisibility(View.GONE);
                e.printStackTrace();
            }
        } else {
            load_content.setVisibility(View.GONE);
            Toast.makeText(this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * On success it keeps only rows whose isChose is 0, which removes the submitted groups without
     * fetching again. currentPage and hasMoreData are left unchanged. The loader is hidden on
     * every path.
     */
    private void processDeleteData(String getData) {
        if (null != deleteItemResult) {
            deleteItemResult = null;
        }

        deleteItemResult = GsonUtils.jsonToBean(getData, DeleteItemResult.class, this);

        if (null == deleteItemResult) {
            Toast.makeText(this, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
        } else {
            if (null != deleteItemResult.data) {
                // The flag is compared as the string "true". Any other value leaves the rows and
                // selections unchanged.
                if (deleteItemResult.data.success.equals("true")) {
                    List<MyGroupWithState> myGroupWithStates = groupUncheckListAdapter.getList();
                    List<MyGroupWithState> newMyGroupWithStates = new ArrayList<MyGroupWithState>();

                    for (int i = 0; i < myGroupWithStates.size(); i++) {
                        MyGroupWithState myGroupWithState = myGroupWithStates.get(i);
                        if (myGroupWithState.isChose == 0) {
                            newMyGroupWithStates.add(myGroupWithState);
                        }
                    }

                    groupUncheckListAdapter.setList(newMyGroupWithStates);
                    groupUncheckListAdapter.notifyDataSetChanged();
                    isAllChose = false;
                    all_chose_iv.setImageResource(R.drawable.circle);
                }
            }
        }

        load_content.setVisibility(View.GONE);
    }

    /**
     * Collects group.id (not the groupId used for the detail screen) from rows whose isChose is 1.
     * Before any adapter exists it returns an empty list.
     */
    private List<String> getSelectData() {
        List<MyGroupWithState> myGroupWithStates;

        if (null == groupUncheckListAdapter) {
            myGroupWithStates = new ArrayList<MyGroupWithState>();
        } else {
            myGroupWithStates = groupUncheckListAdapter.getList();
        }

        List<String> ids = new ArrayList<String>();
        for (MyGroupWithState myGroupWithState : myGroupWithStates) {
            if (myGroupWithState.isChose == 1) {
                ids.add(myGroupWithState.group.id);
            }
        }

        return ids;
    }

    /**
     * Creates an empty adapter if none exists yet, so the toggle works before data arrives. It
     * then sets every row's isChose to match the new state.
     */
    private void inAllChose() {
        List<MyGroupWithState> myGroupWithStates;

        if (null == groupUncheckListAdapter) {
            myGroupWithStates = new ArrayList<MyGroupWithState>();
            groupUncheckListAdapter = new GroupUncheckListAdapter(GroupUnCheckActivity.this, myGroupWithStates, 1);
            mListView.setAdapter(groupUncheckListAdapter);
        } else {
            myGroupWithStates = groupUncheckListAdapter.getList();
        }

        // The direction comes from isAllChose alone, not from the rows, so every row is
        // overwritten to one value.
        if (isAllChose) {
            // 当前是选中状态，变为未选中
            all_chose_iv.setImageResource(R.drawable.circle);
            for (int i = 0; i < myGroupWithStates.size(); i++) {
                myGroupWithStates.get(i).isChose = 0;
            }
            isAllChose = false;
        } else {
            // 当前是未选中状态，变为选中
            all_chose_iv.setImageResource(R.drawable.circle1);
            for (int i = 0; i < myGroupWithStates.size(); i++) {
                myGroupWithStates.get(i).isChose = 1;
            }
            isAllChose = true;
        }
        // Sets back the same list and notifies the adapter so each row redraws its selection.
        groupUncheckListAdapter.setList(myGroupWithStates);
        groupUncheckListAdapter.notifyDataSetChanged();
    }
}
