/*
 * Searches products inside one circle group and shows them in a two-column staggered grid, with
 * paging and four sort tabs. A search starts from the keyboard's search action or from a history
 * tag; both hide the history panel and call initData, which resets currPage to 1 before
 * getProList. onLoadMoreRequested advances currPage instead, so the same request fetches the next
 * page. getProList stores the typed term in the comma-joined "shop_search" preference, posts the
 * query with the current orderBy, and on the reply replaces or appends the adapter data depending
 * on currPage. Each sort tap changes orderBy and restarts from page 1.
 */
package com.fennoro.olftb.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.HomeIndexProAdapter;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.bean.jsonbean.InterestCirclePostBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.next.tagview.TagCloudView;

@ContentView(R.layout.activity_interestcircle_shophome_search)
public class InterestCircleShopHomeSearchActivity extends BaseActivity implements BaseRecyclerAdapter.OnLoadMoreListener, View.OnClickListener {

    @ViewInject(R.id.ed_search)
    EditText edSearch;
    @ViewInject(R.id.tagHistory)
    TagCloudView tagHistory;
    @ViewInject(R.id.llHistory)
    LinearLayout llHistory;
    @ViewInject(R.id.rvData)
    RecyclerView rvData;
    @ViewInject(R.id.tvDefault)
    TextView tvDefault;
    @ViewInject(R.id.tvVolume)
    TextView tvVolume;
    @ViewInject(R.id.tvPrice)
    TextView tvPrice;
    @ViewInject(R.id.llPrice)
    LinearLayout llPrice;
    @ViewInject(R.id.ivPrice)
    ImageView ivPrice;
    @ViewInject(R.id.tvTime)
    TextView tvTime;
    @ViewInject(R.id.ivDel)
    ImageView ivDel;
    /**
     * Receives page 1 through setDatas and later pages through addDatas. Its accumulated list is
     * what the load-more check counts.
     */
    HomeIndexProAdapter proDataAdapter;
    /**
     * 1-based page number sent as "page". Only initData resets it, and only onLoadMoreRequested
     * increments it.
     */
    int currPage;
    String groupId;
    /**
     * Sort key sent with every request. The tabs set it to "sort", "volume", "time" or the current
     * priceOrderBy, and it stays unset until a tab is tapped.
     */
    String orderBy;
    /**
     * Direction remembered by the price tab across tab switches, so going back to price resumes
     * the last direction instead of resetting to descending.
     */
    String priceOrderBy = "price desc";

    @Override
    public void initData() {
        currPage = 1;
        getProList();
    }

    @Override
    public void initView() {
        groupId = getIntent().getStringExtra("groupId");
        findViewById(R.id.ll_back).setOnClickListener(view -> finish());
        // Returning false leaves the editor action to its default handling after the search has
        // started.
        edSearch.setOnEditorActionListener((textView, i, keyEvent) -> {
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                llHistory.setVisibility(View.GONE);
                initData();
            }
            return false;
        });
        proDataAdapter = new HomeIndexProAdapter(context);
        rvData.setAdapter(proDataAdapter);
        rvData.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        tvDefault.setOnClickListener(this);
        llPrice.setOnClickListener(this);
        tvTime.setOnClickListener(this);
        tvVolume.setOnClickListener(this);
        // Highlights the default tab at start. This only changes selection state and does not
        // assign orderBy.
        initTab(tvDefault);
        String historyData = SPManager.getString(context, "shop_search", "");
        if (!TextUtils.isEmpty(historyData)) {
            // String.split drops trailing empty strings, so a stored "a,b," yields [a, b]. The
            // Arrays.asList view has a fixed size, which is why it is copied into an ArrayList
            // before remove, and remove drops only the first empty entry.
            List<String> split = Arrays.asList(historyData.split(","));
            List<String> arrTemp = new ArrayList<String>(split);
            arrTemp.remove("");
            tagHistory.setTags(arrTemp);
            // The listener reads arrTemp as loaded here. Terms saved later in this session are
            // written to preferences but appear as tags only when the screen is rebuilt.
            tagHistory.setOnTagClickListener(position -> {
                llHistory.setVisibility(View.GONE);
                edSearch.setText(arrTemp.get(position));
                edSearch.setSelection(edSearch.getText().length());
                initData();
            });
            ivDel.setVisibility(arrTemp.size() > 0 ? View.VISIBLE : View.GONE);
        }
        // Clears both the stored history string and the tags on screen, then hides the delete
        // button itself.
        ivDel.setOnClickListener(view -> {
            SPManager.saveString(context, "shop_search", "");
            tagHistory.setTags(new ArrayList<>());
            view.setVisibility(View.GONE);
        });
    }


    void getProList() {
        String historyData = SPManager.getString(context, "shop_search", "");
        // The duplicate check is a substring test on the whole stored string, so a term already
        // contained in a stored entry (for example "ab" after "abc,") is not stored again. Each
        // new term is appended with a trailing comma.
        if (!TextUtils.isEmpty(edSearch.getText().toString()) && !historyData.contains(edSearch.getText().toString())) {
            historyData += (edSearch.getText().toString() + ",");
            SPManager.saveString(context, "shop_search", historyData);
        }
        // The dialog is dismissed first in the response callback, whether or not the reply parses.
        showLoadingDialog();
        HttpClientUtil client = new HttpClientUtil(response -> {
            dismissLoadingDialog();
            InterestCirclePostBean bean = GsonUtils.jsonToBean(response, InterestCirclePostBean.class);
            if (bean != null) {
                if (currPage == 1) {
                    proDataAdapter.setDatas(bean.getData().getCircleGroup());
                } else {
                    proDataAdapter.addDatas(bean.getData().getCircleGroup());
                }
                // This counts the whole accumulated list, not the last page. Load-more turns off
                // while the list holds fewer than 10 items, when a page comes back empty, or when
                // the response does not parse.
                if (proDataAdapter.getDatas().size() < 10 || bean.getData().getCircleGroup() == null
                        || bean.getData().getCircleGroup().isEmpty()) {
                    proDataAdapter.setOnLoadMoreListener(null);
                    proDataAdapter.setLoadMoreView(0);
                } else {
                    proDataAdapter.setOnLoadMoreListener(this);
                    proDataAdapter.setLoadMoreView(R.layout.pull_to_load_footer);
                }
            } else {
                proDataAdapter.setOnLoadMoreListener(null);
                proDataAdapter.setLoadMoreView(0);
            }
        });
        // sortString carries the typed search term, and groupId comes from the launching intent.
        String url = RequestUrlPaths.BASE_PATH + "forumjson/getCommunityPost.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(context, "token", ""));
        params.put("groupId", groupId);
        params.put("postType", "230");
        params.put("isHide", "1");
        params.put("page", String.valueOf(currPage));
        params.put("sortString", edSearch.getText().toString());
        params.put("orderBy", orderBy);
        try {
            client.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Requests the next page with the same term and orderBy; because currPage is no longer 1,
        // the reply is appended.
        currPage++;
        getProList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvDefault:
                if (!v.isSelected()) {
                    orderBy = "sort";
                    initData();
                    initTab(tvDefault);
                }
                break;
            case R.id.tvVolume:
                if (!v.isSelected()) {
                    orderBy = "volume";
                    initData();
                    initTab(tvVolume);
                }
                break;
            case R.id.llPrice:
                // The first tap on price only selects the tab and keeps priceOrderBy, and each
                // later tap while it is selected flips it. Starting from "price desc": tap 1 gives
                // desc, tap 2 asc, tap 3 desc. Unlike the other tabs, every tap re-queries.
                if (tvPrice.isSelected()) {
                    if (priceOrderBy.equals("price desc")) {
                        priceOrderBy = "price asc";
                    } else {
                        priceOrderBy = "price desc";
                    }
                } else {
                    initTab(tvPrice);
                }
                // The arrow icon mirrors the direction that is about to be sent.
                if (priceOrderBy.equals("price desc")) {
                    ivPrice.setImageResource(R.drawable.ic_filter_desc);
                } else {
                    ivPrice.setImageResource(R.drawable.ic_filter_asc);
                }
                orderBy = priceOrderBy;
                initData();
                break;
            case R.id.tvTime:
                if (!v.isSelected()) {
                    orderBy = "time";
                    initData();
                    initTab(tvTime);
                }
                break;
        }
    }

    /**
     * Keeps exactly one of the four tabs selected. That selected state is what onClick tests to
     * ignore repeat taps.
     */
    void initTab(TextView tv) {
        tvDefault.setSelected(false);
        tvVolume.setSelected(false);
        tvPrice.setSelected(false);
        tvTime.setSelected(false);
        tv.setSelected(true);
        // Any other tab resets the price arrow to its neutral icon. For price, onClick sets the
        // arrow itself after this call.
        if (tv != tvPrice) {
            ivPrice.setImageResource(R.drawable.ic_filter_dark);
        }
    }
}
