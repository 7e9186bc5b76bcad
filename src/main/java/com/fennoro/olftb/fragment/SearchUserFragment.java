/*
 * Searches users on the server by keyword, twenty per page, and appends further pages as the list
 * is scrolled to its end. setKeyword from the hosting search activity stores the term, passes it
 * to the adapter, resets to page 1 and sends a request. The scroll listener increments page and
 * sends the next one. Each request captures page and search when it is sent. A reply is dropped if
 * the keyword has changed since; page 1 replaces the adapter contents and later pages append.
 * initData starts nothing.
 */
package com.fennoro.olftb.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.SearchFriendsActivity;
import com.fennoro.olftb.adapter.CircleMyConcernedAdapter;
import com.fennoro.olftb.bean.jsonbean.GetMyConcerned;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;

public class SearchUserFragment extends BaseFragment implements SearchFriendsActivity.OnSetKeywordListener{
    ListView listView;
    /**
     * Current search term; null until the first setKeyword.
     */
    String search;
    /**
     * Page number sent with the next request: setKeyword sets it to 1 and reaching the list end
     * increments it.
     */
    int page;
    private CircleMyConcernedAdapter userAdapter;
    private View notMoredata;

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_search_friends_list,null);
        listView = (ListView) view.findViewById(R.id.listView);
        userAdapter = new CircleMyConcernedAdapter(ct);
        listView.setAdapter(userAdapter);
        // The footer is inflated against listView for its layout params but not attached; in this
        // file it is only ever removed.
        notMoredata = LayoutInflater.from(ct).inflate(R.layout.layout_notmoredata, listView,false);
        //滑动加载
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires when scrolling stops with the last row visible. With 20 rows, last visible
                // position 19 equals 20 - 1, so page becomes 2. Each such stop sends another page,
                // even while a request is still in flight.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1){
                    page++;
                    searchUserList();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    private void searchUserList(){
        // Snapshots taken at send time let the callback judge the reply against the keyword and
        // page it was sent for.
        final int requestPage = page;
        final String requestSearch = search;
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                // Drops stale replies: after typing "a" then "ab", the "a" reply has requestSearch
                // "a", which is not equal to search "ab", and is ignored. TextUtils.equals treats
                // two nulls as equal.
                if (!TextUtils.equals(requestSearch, search))
                    return;
                GetMyConcerned getMyConcerned= GsonUtils.jsonToBean(result,GetMyConcerned.class,getActivity());
                if (getMyConcerned!=null&&getMyConcerned.data!=null){
                    // Uses requestPage rather than the field, so a scroll that has already bumped
                    // page cannot turn a page-1 reply into an append.
                    if (requestPage==1){
                        userAdapter.upDateRes(getMyConcerned.data.users);
                       // Removes the no-more-data footer on a fresh search, guarded by a footer
                       // being present.
                       if (listView.getFooterViewsCount()>0)
                           listView.removeFooterView(notMoredata);
                    }else {
                        userAdapter.addRes(getMyConcerned.data.users);
                    }
                }
            }
        });
        String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "searchUserList.html";
        Map<String, String> param = new HashMap<>();
        param.put("token", SPManager.getString(getActivity(), "token", ""));
        param.put("search",search);
        param.put("page", ""+page);
        // Fixed page size of 20 results.
        param.put("pagecount",20+"");
        try {
            httpClientUtil.postRequest(url, param);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void setKeyword(String keyword) {
        // The keyword must be non-null. page is reset to 1 before the request, because the
        // request parameters read the field.
        if (!keyword.equals(search)){
            search = keyword;
            userAdapter.setKeyword(keyword);
            page = 1;
            searchUserList();
        }
    }
}
