/*
 * Shows a paged list of posts for one advert id. Each page is fetched by POST and parsed, then
 * either replaces the list (page 1) or is appended to it. A pull-to-refresh gesture and reaching
 * the list's bottom while scrolling is idle both call getNetProsData, which shares the page,
 * pageTotal and list fields with the scroll listener. Every response, and every request that
 * throws, ends by messaging the handler, which stops the refresh spinner and re-enables the swipe
 * layout. A back-to-top button appears once the user scrolls past the first few rows.
 */
package com.fennoro.olftb.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.adapter.NewIndexPageInfo;
import com.fennoro.olftb.adapter.NewsAdapter;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DeviceUtils;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.VerticalSwipeRefreshLayout1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotTopicFragment extends BaseFragment {
    @ViewInject(R.id.back_top)
    private ImageView back_top;
    @ViewInject(R.id.listView)
    private ListView mListView;
    @ViewInject(R.id.swipeLayout)
    private VerticalSwipeRefreshLayout1 swipeLayout;

    private NewsAdapter myNewsAdapter;
    /**
     * Last page requested. The scroll listener advances it, and refresh resets it to 1.
     */
    private int page;
    private boolean mIsStart = true;
    private int currentPage;
    private List<NewIndexPageInfo.Post> newIndexPageInfoList;
    private NewIndexPageInfo newIndexPageInfo;
    private View index_nodata;
    private View notMoredata;
    private FrameLayout nodata;
    /**
     * Page count from the latest parsed response. It stays 0 until the first response arrives, so
     * reaching the bottom before then takes the no-more-data path.
     */
    private int pageTotal;
    private String advertId;

    /**
     * This is the only shown way to set the advertId argument that initView reads. A fragment
     * built any other way has no arguments, and the getString call in initView would throw.
     */
    public static HotTopicFragment getInstance(String advertId) {
        HotTopicFragment fragment = new HotTopicFragment();
        Bundle bundle = new Bundle();
        bundle.putString("advertId", advertId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        page = 1;
        getNetProsData(page);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.layout_fragment_2, new GridLayout(ct), false);
        advertId = getArguments().getString("advertId");
        ViewUtils.inject(this, v);
        // Detaches the inflated view if it has a parent, so that the returned view can be attached
        // by the caller.
        ViewGroup vp = (ViewGroup) v.getParent();
        if (vp != null) {
            vp.removeView(v);
        }
        // Empty-state view, shown as a list header when page 1 has no posts. It is inflated
        // against the list so that it gets list layout params.
        index_nodata = inflater.inflate(R.layout.index_nodata, mListView, false);
        // Footer shown once paging would pass pageTotal.
        notMoredata = inflater.inflate(R.layout.layout_notmoredata, null);
        page = 1;
        nodata = (FrameLayout) v.findViewById(R.id.nodata);
        mListView.setDividerHeight(DeviceUtils.dip2px(getActivity(), 0));
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setHorizontalScrollBarEnabled(false);
        mListView.setDivider(getContext().getResources().getDrawable(R.color.transparent));
        // This later call sets the final divider height to 10 pixels, replacing the 0 set above.
        mListView.setDividerHeight(10);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Swiping stays disabled until the handler re-enables it after the response, so a
                // second pull cannot start another page-1 load in the meantime.
                swipeLayout.setEnabled(false);
                mIsStart = true;
                page = 1;
                getNetProsData(page);

            }

        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 0 is the idle scroll state, so paging is checked only when scrolling stops.
                if (scrollState == 0) {
                    // The count includes header and footer views, so this branch runs when the
                    // very last row is visible, header or footer included.
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        // Example: with pageTotal 3 and page 3, 4 > 3, so no request is made. The
                        // no-more footer is added only if neither a footer nor the empty-state
                        // header is already on the list.
                        if (page + 1 > pageTotal) {
                            if (mListView.getFooterViewsCount() == 0 && mListView.getHeaderViewsCount() == 0) {
                                mListView.addFooterView(notMoredata);
                            }
                        } else {
                            // The field is incremented before the request, so it names the page
                            // just requested.
                            getNetProsData(++page);
                            if (page >= 2) {
                                back_top.setVisibility(View.VISIBLE);
                            } else {
                                back_top.setVisibility(View.GONE);
                            }

                        }

                    }
                    // Runs on every idle state and overrides the visibility set above. The button
                    // shows whenever the last visible row is past index 2.
                    if (view.getLastVisiblePosition() > 2) {
                        back_top.setVisibility(View.VISIBLE);
                    } else {
                        back_top.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        newIndexPageInfoList = new ArrayList<>();
        myNewsAdapter = new NewsAdapter(ct, newIndexPageInfoList);
        mListView.setAdapter(myNewsAdapter);
        back_top.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The smooth scroll is repeated every 100 ms until the first visible row is 0,
                // which covers a scroll that stops before the top.
                mListView.smoothScrollToPosition(0);
                final Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (mListView.getFirstVisiblePosition() > 0) {
                            mListView.smoothScrollToPosition(0);
                            handler.postDelayed(this, 100);
                        }
                    }
                };
                handler.postDelayed(runnable, 100);
            }
        });
        return v;
    }

    /**
     * Any message stops the refresh spinner and re-enables swiping. getNetProsData sends one after
     * each response and after a request that throws, so the UI is restored either way.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            swipeLayout.setEnabled(true);
            swipeLayout.setRefreshing(false);
        }

    };

    /**
     * The page parameter shadows the field. The callback uses this captured value to choose
     * between replacing and appending, so later changes to the field do not affect it.
     */
    private void getNetProsData(final int page) {
        HttpClientUtil client = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                if (newIndexPageInfo != null) {
                    newIndexPageInfo = null;
                }
                // If parsing yields null, the list is left unchanged, but the handler is still
                // messaged below.
                newIndexPageInfo = GsonUtils.jsonToBean(json, NewIndexPageInfo.class, getActivity());
                if (newIndexPageInfo != null) {
                    // pageTotal is refreshed from every parsed response, and the scroll listener
                    // compares against it.
                    pageTotal = newIndexPageInfo.data.page.pagetotal;
                    if (page == 1) {
                        if (newIndexPageInfo.data.posts == null || newIndexPageInfo.data.posts.size() == 0) {
                            // The header-count check keeps the empty view from being added twice
                            // on repeated empty refreshes.
                            if (mListView.getHeaderViewsCount() == 0) {
                                mListView.addHeaderView(index_nodata);
                            }
                        } else {
                            newIndexPageInfoList.clear();
                            if (mListView.getHeaderViewsCount() > 0) {
                                mListView.removeHeaderView(index_nodata);
                            }
                            // The field now refers to the response's own list, which is handed to
                            // the adapter through upDateRes.
                            newIndexPageInfoList = newIndexPageInfo.data.posts;
                            myNewsAdapter.upDateRes(newIndexPageInfoList);
                        }
                    } else {
                        if (newIndexPageInfo.data.posts == null || newIndexPageInfo.data.posts.size() == 0) {
                            // A later page with no posts leaves the list as it is and only shows a
                            // short toast.
                            YGApplication.showToast(ct, "到底了", Toast.LENGTH_SHORT).show();
                        } else {
                            myNewsAdapter.addRes(newIndexPageInfo.data.posts);
                        }
                    }
                }
                handler.sendEmptyMessage(0);
            }
        });
        String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "getAdvertPostById.html";
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", SPManager.getString(ct, "token", ""));
        map.put("advertId", advertId);
        // The page is sent as a decimal string, and the token falls back to empty when none is
        // stored.
        map.put("page", "" + page);
        try {
            client.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
            // The handler is still messaged, so the spinner stops even when the request cannot be
            // sent.
            handler.sendEmptyMessage(0);
        }
    }
}
