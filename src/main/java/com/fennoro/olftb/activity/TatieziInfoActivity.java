/*
 * Shows one user's posts in a group as a paged list with pull-to-refresh and a keyboard search.
 * initView reads the group id, user id and title from the Intent and sets up the list, and
 * initData loads page 1. Every load goes through getforumpost, which posts the token, page, group,
 * user and search text; the JSON reply goes to processProsData. processProsData either replaces
 * the list (page 1) or appends to it (later pages), then closes the refresh indicators and the
 * loading overlay. The fields page, pageTotal and search are shared by the search box, the pull
 * listeners and onActivityResult, and each of them resets or advances page before it calls
 * getforumpost.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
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

/**
 * 他的帖子
 */

@ContentView(R.layout.activity_tatiezi)
public class TatieziInfoActivity extends BaseActivity implements View.OnClickListener {

    public static WorkGroupActivity instance;

    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;

    @ViewInject(R.id.et_search)
    private EditText et_search;


    @ViewInject(R.id.tv_title)
    private TextView tv_title;


    @ViewInject(R.id.plv_circlr_myindex)
    private PullToRefreshListView plv_circlr_myindex;
    /**
     * Set in initView to the ListView inside the pull-to-refresh wrapper; the adapter and the
     * empty-state header are attached to it.
     */
    private ListView listView;
    /**
     * Inflated once so the same instance can be removed and added again as the list header when
     * there is nothing to show.
     */
    private View index_nodata;

    /**
     * Rebuilt for page 1 and reused for later pages, whose posts are appended to its list.
     */
    private WorkgroupMessage2Adapter myNewsAdapter;
    private NewIndexPageInfo newIndexPageInfo;
    private List<NewIndexPageInfo.Post> newIndexPageInfoList;
    /**
     * Taken from the last reply that had posts and read by pull-up. Before any such reply it is 0,
     * so pull-up on page 1 gives 2 > 0 and shows the end toast.
     */
    private int pageTotal;
    @ViewInject(R.id.load_content)
    private FrameLayout load_content;
    /**
     * Normalised to "" in initView so the request map never gets a null group id.
     */
    private String groupId = "";
    private String userId = "";

    private String title = "";


    /**
     * The 1-based page number of the next request. Search, pull-down and a cancelled child
     * activity reset it to 1, and pull-up increments it.
     */
    private int page = 1;


    /**
     * A search action on the keyboard hides the keyboard and reloads page 1 with the trimmed text.
     * Returning true consumes the action, and any other action returns false so default handling
     * still runs.
     */
    private TextView.OnEditorActionListener listener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            switch (actionId) {
                case EditorInfo.IME_ACTION_SEARCH:
                    hideSoftInput(v.getWindowToken());
                    search = et_search.getText().toString().trim();
                    page = 1;
                    getforumpost();
                    return true;
            }
            return false;
        }
    };


    @ViewInject(R.id.iv_write)
    private ImageView iv_write;

    @ViewInject(R.id.iv_menber)
    private ImageView iv_menber;
    /**
     * Only "working" shows the write icon. The field starts null, so the icon stays hidden until a
     * child activity returns a state.
     */
    private String state;
    /**
     * Sent with every request. It starts as "" and is cleared again when a child activity is
     * cancelled.
     */
    private String search = "";

    @Override
    public void initView() {
        // The overlay stays up until processProsData or the request's catch block hides it.
        load_content.setVisibility(View.VISIBLE);
        groupId = getIntent().getStringExtra("groupId");
        userId = getIntent().getStringExtra("userId");
        title = getIntent().getStringExtra("title");
        if (groupId == null || groupId.length() == 0) {
            groupId = "";
        }


        if ("working".equals(state)) {
            iv_write.setVisibility(View.VISIBLE);
        } else {
            iv_write.setVisibility(View.GONE);
        }
        // The suffix is added only to a non-blank title; otherwise the layout's own title text
        // stays.
        if (title != null && title.trim().length() != 0) {
            tv_title.setText(title + "的帖子");
        }

        back_ll.setOnClickListener(this);
        iv_write.setOnClickListener(this);
        iv_menber.setOnClickListener(this);


        index_nodata = View.inflate(this, R.layout.index_nodata, null);
        initPullToRefreshAndLoad();
        listView = plv_circlr_myindex.getRefreshableView();
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.content_bg)));
        // The 8dp gap between posts is converted to pixels for the current screen density.
        listView.setDividerHeight(DeviceUtils.dip2px(this, 8));
        listView.setVerticalScrollBarEnabled(false);
        et_search.setOnEditorActionListener(listener);

    }

    @Override
    public void initData() {
        // The first load uses page 1 and an empty search.
        getforumpost();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ll:
                finish();
                break;

            case R.id.iv_write:
                // Request code 0; what the child returns is handled in onActivityResult by its
                // result code, not by this code.
                Intent intent = new Intent(this, ShareActivity.class);
                intent.putExtra("groupId", groupId);
                startActivityForResult(intent, 0);
                overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                break;
            case R.id.iv_menber:
                Intent intent1 = new Intent(this, WorkGroupMenberActivity.class);
                intent1.putExtra("groupId", groupId);
                // owner is passed with its field value, which is -1 as declared.
                intent1.putExtra("owner", owner);
                intent1.putExtra("title", title);
                intent1.putExtra("state", state);
                startActivityForResult(intent1, 0);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 0 is Activity.RESULT_CANCELED, so leaving a child with back also clears the search and
        // reloads page 1.
        if (resultCode == 0) {
            search = "";
            page = 1;
            getforumpost();
        }
        // 1 is Activity.RESULT_FIRST_USER. Extras are read from data, so this result must come
        // with an Intent. The new title replaces the whole text, without the suffix set in
        // initView.
        if (resultCode == 1) {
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


    /**
     * 请求帖子数据
     */
    private void getforumpost() {
        // The overlay is shown for every load, including pull-down and pull-up.
        load_content.setVisibility(View.VISIBLE);
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {

            @Override
            public void OnGetData(String json) {
                System.out.println("-----ta " + json);
                processProsData(json);
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/workgroup/getuserspostdetails.html";
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", SPManager.getString(this, "token", ""));
        map.put("page", "" + page);
        map.put("groupId", groupId);
        map.put("userId", userId);
        // search defaults to "", so it is sent on every request unless it is set to null.
        if (search != null) {
            map.put("search", search);
        }

        // If postRequest throws, both refresh indicators and the overlay are reset here so the
        // list is not left spinning.
        try {
            httpClientUtil.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
            plv_circlr_myindex.onPullDownRefreshComplete();
            plv_circlr_myindex.onPullUpRefreshComplete();
            load_content.setVisibility(View.GONE);
        }

    }

    /**
     * 处理帖子数据
     *
     * @param json
     */
    private void processProsData(String json) {
        if (newIndexPageInfo != null) {
            newIndexPageInfo = null;
        }
        newIndexPageInfo = GsonUtils.jsonToBean(json, NewIndexPageInfo.class, this);
        // Cleared before parsing, so a failed parse or a reply without posts counts as no data.
        newIndexPageInfoList = null;
        // The update time and pageTotal change only when posts are present; otherwise pageTotal
        // keeps its previous value.
        if (newIndexPageInfo != null && newIndexPageInfo.data.posts != null) {
            setLastUpdateTime();
            newIndexPageInfoList = newIndexPageInfo.data.posts;
            pageTotal = newIndexPageInfo.data.page.pagetotal;
        }
        // The empty header is removed before it is added, so it never appears twice. It is shown
        // for a null list or an empty page 1. An empty later page removes it and keeps the posts
        // already shown.
        if (newIndexPageInfoList == null || (page == 1 && newIndexPageInfoList.size() == 0)) {

            listView.removeHeaderView(index_nodata);
            listView.addHeaderView(index_nodata, null, false);
        } else {
            listView.removeHeaderView(index_nodata);
        }

        // Only a later page with posts is appended to the adapter's list. For page 1 a new
        // adapter is built, so page 1 always replaces what was shown.
        if (page > 1 && newIndexPageInfoList != null && newIndexPageInfoList.size() > 0) {
            // The adapter's existing list is extended in place and then handed back to the adapter
            // before it is refreshed.
            List<NewIndexPageInfo.Post> mlist = myNewsAdapter.getMlist();
            mlist.addAll(newIndexPageInfoList);
            myNewsAdapter.setMlist(mlist);
            myNewsAdapter.notifyDataSetChanged();
        } else if (page == 1) {
            // Built even for a null list; the empty header added above is then the only row.
            myNewsAdapter = new WorkgroupMessage2Adapter(this, newIndexPageInfoList, load_content);
            listView.setAdapter(myNewsAdapter);

        }
        // Both indicators are closed because either pull direction may have started this load.
        plv_circlr_myindex.onPullDownRefreshComplete();
        plv_circlr_myindex.onPullUpRefreshComplete();
        load_content.setVisibility(View.GONE);

    }

    private void setLastUpdateTime() {
        String text = DateUtil.getTimeByCurrentTime(System.currentTimeMillis());
        plv_circlr_myindex.setLastUpdatedLabel(text);
    }


    private int owner = -1;

    /**
     * Enables both directions: pull-down reloads page 1 and pull-up asks for the next page.
     */
    private void initPullToRefreshAndLoad() {
        plv_circlr_myindex.setPullLoadEnabled(true);
        plv_circlr_myindex.setPullRefreshEnabled(true);
        plv_circlr_myindex.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Keeps the current search text, so refreshing repeats the same search.
                page = 1;
                getforumpost();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With page 3 and pageTotal 3, 4 > 3 shows "到底了" and closes the indicator without
                // sending a request.
                if (page + 1 > pageTotal) {
                    YGApplication.showToast(TatieziInfoActivity.this, "到底了", Toast.LENGTH_SHORT).show();
                    plv_circlr_myindex.onPullUpRefreshComplete();
                } else {
                    page = page + 1;
                    getforumpost();
                }
            }
        });
    }


}
