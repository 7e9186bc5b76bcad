/*
 * Shows one work group's posts as a paged list, with search, loaded from the server. initView
 * reads the group id, title, state and owner from the launching intent, wires the clicks and sets
 * up pull-to-refresh, and initData then loads the first page. Each reload path (pull down, pull
 * up, the search key, onRestart and results from child screens) updates the shared page field, and
 * in some cases search, before calling getforumpost. Its response goes to processProsData, which
 * either rebuilds the adapter or appends to it, and which records pageTotal for the pull-up check.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.adapter.NewIndexPageInfo;
import com.fennoro.olftb.adapter.WorkgroupMessage2Adapter;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.DeviceUtils;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.pulltorefresh.PullToRefreshBase;
import com.fennoro.olftb.view.pulltorefresh.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.workgroup)
public class WorkGroupActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    @ViewInject(R.id.iv_write)
    private ImageView iv_write;

    @ViewInject(R.id.iv_menber)
    private ImageView iv_menber;

    @ViewInject(R.id.et_search)
    private EditText et_search;
    private String title = "";
    /**
     * Holds the state extra, which decides whether the write button is shown; onActivityResult can
     * replace it.
     */
    private String state;
    @ViewInject(R.id.plv_circlr_myindex)
    private PullToRefreshListView plv_circlr_myindex;
    private ListView listView;
    private WorkgroupMessage2Adapter myNewsAdapter;
    private List<NewIndexPageInfo.Post> newIndexPageInfoList;
    private String groupId;
    private NewIndexPageInfo newIndexPageInfo;
    private View index_nodata;
    /**
     * Search text sent with every request; the search action and a resultCode of 0 overwrite it.
     */
    private String search = "";
    /**
     * One-based page number sent to the server; page 1 means the list is rebuilt rather than
     * appended to.
     */
    private int page = 1;
    /**
     * Stays -1 when the intent has no owner extra, and is passed unchanged to the member screen.
     */
    private int owner = -1;
    /**
     * Page count from the last response that had posts; it stays 0 until then, so a pull-up before
     * that only shows the end toast.
     */
    private int pageTotal;

    @Override
    public void initView() {
        instance = this;
        Intent intent = getIntent();
        groupId = intent.getStringExtra("groupId");
        title = intent.getStringExtra("title");
        state = intent.getStringExtra("state");
        owner = intent.getIntExtra("owner", -1);
        // A missing or empty group id becomes "", so the request map and the child intents get an
        // empty string rather than null.
        if (groupId == null || groupId.length() == 0) {
            groupId = "";
        }

        // Only the "working" state allows writing a post; onActivityResult applies the same rule
        // when the state changes.
        if ("working".equals(state)) {
            iv_write.setVisibility(View.VISIBLE);
        } else {
            iv_write.setVisibility(View.GONE);
        }
        // A blank or missing title keeps whatever text the layout already shows.
        if (title != null && title.trim().length() != 0) {
            tv_title.setText(title);
        }
        back_ll.setOnClickListener(this);
        iv_write.setOnClickListener(this);
        iv_menber.setOnClickListener(this);
        // Inflated once so processProsData can remove and re-add this same view as the empty-list
        // header.
        index_nodata = View.inflate(this, R.layout.index_nodata, null);
        initPullToRefreshAndLoad();
        listView = plv_circlr_myindex.getRefreshableView();
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.content_bg))); //设置分割线
        // Turns an 8dp gap into pixels for the divider set on the line above.
        listView.setDividerHeight(DeviceUtils.dip2px(WorkGroupActivity.this, 8));
        listView.setVerticalScrollBarEnabled(false);
        et_search.setOnEditorActionListener(listener);
    }

    /**
     * Set to the current instance in initView, so it refers to the most recently created screen.
     * It is cleared when that screen is destroyed.
     */
    public static WorkGroupActivity instance;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if it still points here, so destroying an older screen
        // leaves a newer screen's reference in place.
        if (instance == this) {
            instance = null;
        }
    }


    @Override
    public void initData() {

        getforumpost();
    }

    /**
     * Coming back to this screen reloads page 1 with the current search.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        page = 1;
        getforumpost();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_write:
                Intent intent2 = new Intent(this, ShareActivity.class);
                intent2.putExtra("groupId", groupId);
                // Both child screens use request code 0, and onActivityResult acts on the result
                // code alone.
                startActivityForResult(intent2, 0);
                overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                break;
            case R.id.back_ll:
                finish();
                break;
            case R.id.iv_menber:
                Intent intent = new Intent(this, WorkGroupMenberActivity.class);
                intent.putExtra("groupId", groupId);
                intent.putExtra("owner", owner);
                intent.putExtra("title", title);
                intent.putExtra("state", state);
                startActivityForResult(intent, 0);

                break;
            default:
                break;
        }
    }

    /*
     * 获取工作组帖子
     */
    private void getforumpost() {
        // The dialog is dismissed only at the end of processProsData or in the catch below.
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String responseInfo) {
                processProsData(responseInfo);
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/getWorkGroupPost.html";
        Map<String, String> map = new HashMap<>();
        map.put("token", SPManager.getString(WorkGroupActivity.this, "token", ""));
        map.put("page", page + "");
        map.put("groupId", groupId);
        if (search != null) {
            map.put("search", search);
        }
        try {
            httpClientUtil.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
            // When the call throws, both refresh indicators and the dialog are stopped here,
            // because processProsData will not run.
            plv_circlr_myindex.onPullDownRefreshComplete();
            plv_circlr_myindex.onPullUpRefreshComplete();
            dismissLoadingDialog();
        }

    }

    /*
     * 解析数据
     */
    private void processProsData(String responseInfo) {
        if (this.newIndexPageInfo != null) {
            this.newIndexPageInfo = null;
        }
        // The parser may return null; the list is then left null, which is handled below the same
        // way as an empty first page.
        this.newIndexPageInfo = GsonUtils.jsonToBean(responseInfo, NewIndexPageInfo.class, WorkGroupActivity.this);
        newIndexPageInfoList = null;
        // pageTotal and the last-updated label change only when the response carries a posts list.
        if (newIndexPageInfo != null && newIndexPageInfo.data.posts != null) {
            setLastUpdateTime();
            newIndexPageInfoList = newIndexPageInfo.data.posts;
            pageTotal = newIndexPageInfo.data.page.pagetotal;
        }
        // The header is removed before it is added, so it is never attached twice, and it is added
        // as non-selectable.
        if ((newIndexPageInfoList == null || (page == 1 && newIndexPageInfoList.size() == 0))) {
            listView.removeHeaderView(index_nodata);
            listView.addHeaderView(index_nodata, null, false);
        } else {
            listView.removeHeaderView(index_nodata);
        }
        // Only a later page that has posts is appended to the current adapter's list; every other
        // case, including a later page that comes back empty or null, builds a new adapter from
        // the new list alone.
        if (page > 1 && newIndexPageInfoList != null && newIndexPageInfoList.size() > 0) {
            List<NewIndexPageInfo.Post> mlist = myNewsAdapter.getMlist();
            mlist.addAll(newIndexPageInfoList);
            myNewsAdapter.setMlist(mlist);
            myNewsAdapter.notifyDataSetChanged();
        } else {
            myNewsAdapter = new WorkgroupMessage2Adapter(WorkGroupActivity.this, newIndexPageInfoList);
            listView.setAdapter(myNewsAdapter);
        }
        plv_circlr_myindex.onPullDownRefreshComplete();
        plv_circlr_myindex.onPullUpRefreshComplete();
        dismissLoadingDialog();
    }

    private TextView.OnEditorActionListener listener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Handles only the IME search action; returning false for any other action leaves it
            // to the default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideSoftInput(v.getWindowToken());
                // The trimmed text becomes the new filter, and page goes back to 1 so the results
                // replace the list.
                search = et_search.getText().toString().trim();
                page = 1;
                getforumpost();
                return true;
            }
            return false;
        }
    };


    /**
     * 设置最后更新时间
     */
    private void setLastUpdateTime() {
        // The label shows the time at which posts were last received.
        String text = DateUtil.getTimeByCurrentTime(System.currentTimeMillis());
        plv_circlr_myindex.setLastUpdatedLabel(text);
    }

    /**
     * 设置下拉刷新和上拉加载的监听
     */
    private void initPullToRefreshAndLoad() {
        plv_circlr_myindex.setPullLoadEnabled(true);
        plv_circlr_myindex.setPullRefreshEnabled(true);
        plv_circlr_myindex.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                page = 1;
                //发出网络请求获得数据
                getforumpost();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Example: with pageTotal 3, a pull-up on page 3 gives 4 > 3, so the toast shows
                // and the indicator stops; on page 2 the page becomes 3 and is fetched.
                if (page + 1 > pageTotal) {
                    YGApplication.showToast(WorkGroupActivity.this, "到底了", Toast.LENGTH_SHORT).show();
                    plv_circlr_myindex.onPullUpRefreshComplete();
                } else {
                    page = page + 1;
                    getforumpost();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 0 is also Activity.RESULT_CANCELED, so leaving a child screen without a result also
        // clears the search and reloads page 1.
        if (resultCode == 0) {
            search = "";
            page = 1;
            getforumpost();
        }
        if (resultCode == 1) {
            // With result code 1 the returned intent may carry a new title and state, and each one
            // is applied only when it is not blank.
            if (data.getStringExtra("title") != null && data.getStringExtra("title").trim().length() != 0) {
                title = data.getStringExtra("title");
                tv_title.setText(title);
            }
            if (data.getStringExtra("state") != null && data.getStringExtra("state").trim().length() != 0) {
                state = data.getStringExtra("state");
                if ("working".equals(state)) {
                    iv_write.setVisibility(View.VISIBLE);
                } else {
                    iv_write.setVisibility(View.GONE);
                }
            }
        }
    }
}
