/*
 * Shows a paged, searchable list of stock entries fetched from the server, using the provider
 * token and name saved at login. initView builds a pull-to-refresh list inside the content frame
 * and wires three triggers to initData: pull-down, scroll-to-load and the search box. Each trigger
 * first sets currentPage, sortString and mIsStart. initData posts those values with the token, and
 * the reply goes to processData. processData creates the adapter, replaces its rows when mIsStart
 * is true, or appends them when it is false. It then closes both refresh indicators and tells the
 * list whether more pages can be loaded.
 */
package com.fennoro.olftb.activity;

import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.adapter.FuCunAdapter;
import com.fennoro.olftb.bean.jsonbean.GetBrandProStockBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.DeviceUtils;
import com.fennoro.olftb.utils.GsonUtilsFws;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;
import com.fennoro.olftb.view.pulltorefresh.PullToRefreshBase;
import com.fennoro.olftb.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_fwskucun)
public class FwsKunCunActivity extends BaseAppCompatActivity implements View.OnClickListener {

    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.search_key_et)
    private EditText search_key_et;
    @ViewInject(R.id.layout_nodata)
    private LinearLayout layout_nodata;
    private PullToRefreshListView mPullListView;
    private ListView mListView;

    /** 如果有更多的数据可以去加载, 默认为true */
    private boolean hasMoreData = true;
    /** 当前是否是刚刚开始加载界面，默认是第一次加载 */
    private boolean mIsStart = true;
    /**
     * 1-based page number sent as "page". Refresh, search and clearing the search box reset it to
     * 1, and scroll-to-load increments it.
     */
    private int currentPage = 1;

    /**
     * Reset to an empty list on every initData call. It is set to the adapter's list only when a
     * response carrying rows arrives.
     */
    private List<GetBrandProStockBean.DataBeanX.DataBean> data;
    private FuCunAdapter adapter;
    /**
     * Search text sent as "sortString". It stays empty until a search is submitted and goes back
     * to empty when the search box is cleared.
     */
    private String sortString = "";

    /**
     * Holds only the most recent parsed response and is replaced on every processData call.
     */
    private GetBrandProStockBean getBrandProStockBean;
    @ViewInject(R.id.product_match_list_content)
    private FrameLayout product_match_list_content;

    @Override
    public void initView() {
        findViewById(R.id.ly_work_choose).setVisibility(View.GONE);
        String fwsSupName = SPManager.getString(context,"fws_supName","");
        // The title falls back to the fixed label when no provider name was saved at login.
        title.setText(TextUtils.isEmpty(fwsSupName) ? "服务商" : fwsSupName);

        hasMoreData = true;
        this.mIsStart = true;

        // The list is built in code and added to the injected frame, so mListView only exists
        // after this point.
        mPullListView = new PullToRefreshListView(context);
        product_match_list_content.addView(mPullListView);
        //不能上拉刷新
        mPullListView.setPullLoadEnabled(false);
        //可以加载更多
        mPullListView.setScrollLoadEnabled(true);
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Network is checked before any paging state changes, so an offline pull leaves
                // currentPage untouched. Both indicators are closed so the spinner does not stay
                // visible.
                if (NetWorkUtil.isNetWork(context)) {
                    // 下拉刷新逻辑
                    mIsStart = true;
                    currentPage = 1;
                    initData();
                } else {
                    // 没有网络
                    mPullListView.onPullDownRefreshComplete();
                    mPullListView.onPullUpRefreshComplete();
                    Toast.makeText(context, R.string.network_not_connected,
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (NetWorkUtil.isNetWork(context)) {
                    // 加载更多逻辑
                    mIsStart = false;
                    // For example, after the first page currentPage goes from 1 to 2 and "page=2"
                    // is sent. Because mIsStart is false, the rows are appended.
                    currentPage++;
                    initData();
                } else {
                    Toast.makeText(context, R.string.network_not_connected,
                            Toast.LENGTH_SHORT).show();
                    mPullListView.onPullDownRefreshComplete();
                    mPullListView.onPullUpRefreshComplete();
                }
            }
        });
        mListView = mPullListView.getRefreshableView();
        ColorDrawable divider = new ColorDrawable(getResources().getColor(
                R.color.bg_gray));
        mListView.setDivider(divider);
        mListView.setDividerHeight(DeviceUtils.dip2px(context, 1f));
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setHorizontalScrollBarEnabled(false);
        search_key_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // An empty box is ignored here. The TextWatcher below reloads the list once the
                // box has been emptied.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && !TextUtils.isEmpty(search_key_et.getText().toString())) {
                    sortString = search_key_et.getText().toString();
                    currentPage = 1;
                    // 搜索具体内容,服务器通讯获取最新数据
                    initData();
                    mIsStart = true;
                    return true;
                }
                return false;
            }
        });
        //产品搜索框,搜索内容清空后执行动作
        search_key_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit but only acts when the box becomes empty, reloading page 1
                // with no search text. Typing text alone sends no request.
                if (TextUtils.isEmpty(search_key_et.getText().toString())) {
                    mIsStart = true;
                    sortString = "";
                    currentPage = 1;
                    initData();
                }
            }
        });
    }

    @Override
    public void initData() {
        // Without network, only a toast is shown and no request is sent.
        if (NetWorkUtil.isNetWork(this)) {
            HttpClientUtil clientUtil = new HttpClientUtil(new OnGetResponseData() {

                @Override
                public void OnGetData(String json) {
                    processData(json);
                }
            });
            String url = RequestUrlPaths.BASE_PATH + "fwsApp/getbrandprostock.html";
            Map<String, String> params = new HashMap<String, String>();
            params.put("token", SPManager.getString(context,"fws_token",""));
            params.put("page", currentPage + "");
            params.put("sortString", sortString);
            try {
                clientUtil.postRequest(url, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            YGApplication.showToast(getApplicationContext(),
                    R.string.network_not_connected, Toast.LENGTH_SHORT).show();
        }
        // The list is reset as soon as the request is issued. processData refills it from the
        // adapter.
        data = new ArrayList<>();

    }

    private void processData(String json) {
        if (getBrandProStockBean != null) {
            getBrandProStockBean = null;
        }
        // A null result means the reply could not be turned into the bean. In that case only the
        // server-error toast appears and hasMoreData is unchanged.
        getBrandProStockBean = GsonUtilsFws.jsonToBean(json, GetBrandProStockBean.class, this);
        if (getBrandProStockBean == null) {
            Toast.makeText(context, R.string.server_connect_error,
                    Toast.LENGTH_SHORT).show();
        } else if (getBrandProStockBean.getData() == null
                || getBrandProStockBean.getData().getData() == null) {
            // A missing list on a load-more request marks the end of pages. On a first-page load,
            // hasMoreData is left as it was.
            if (!this.mIsStart) {
                // 数据已经加载完毕，没有更多了
                hasMoreData = false;
            }
        } else {
            // The first reply with a list creates the adapter and sets the empty-state view.
            // hasMoreData is not recalculated on this path, so it keeps the value set in initView.
            if (adapter == null) {
                if (getBrandProStockBean.getData().getData().size() > 0) {
                    layout_nodata.setVisibility(View.GONE);
                } else {
                    layout_nodata.setVisibility(View.VISIBLE);
                }
                adapter = new FuCunAdapter(context,  getBrandProStockBean.getData().getData());
                mListView.setAdapter(adapter);
            } else {
                if (this.mIsStart) {
                    if (getBrandProStockBean.getData().getData().size() > 0) {
                        layout_nodata.setVisibility(View.GONE);
                    } else {
                        layout_nodata.setVisibility(View.VISIBLE);
                    }
                    // 当前为刚刚加载，则让原来的数据消失，换做新数据
                    adapter.upDateRes(getBrandProStockBean.getData().getData());
                    setLastUpdateTime();
                    // 如果不超过5条就不让加载更多
                    if (getBrandProStockBean.getData().getData().size() > 5) {
                        hasMoreData = true;
                    } else {
                        hasMoreData = false;
                    }
                } else {
                    // An empty page on load-more stops further loading. The empty list is still
                    // appended and the adapter notified.
                    if (getBrandProStockBean.getData().getData().size() == 0) {
                        hasMoreData = false;
                    }
                    adapter.addRes(getBrandProStockBean.getData().getData());
                }
                adapter.notifyDataSetChanged();
            }
            data = adapter.getList();
        }
        // These calls run after every branch, including parse failure, so neither the pull-down
        // nor the load-more indicator stays active.
        mPullListView.onPullDownRefreshComplete();
        mPullListView.onPullUpRefreshComplete();
        mPullListView.setHasMoreData(hasMoreData);
    }

    /**
     * Sets the list's "last updated" label to the current time. It is called only when a refresh
     * replaced the rows.
     */
    private void setLastUpdateTime() {
        String text = DateUtil.getTimeByCurrentTime(System.currentTimeMillis());
        mPullListView.setLastUpdatedLabel(text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the back control is handled, and every other id falls through.
            case R.id.back_ll_leave_info:
                onBackPressed();
                break;
            default:
                break;
        }
    }


}
