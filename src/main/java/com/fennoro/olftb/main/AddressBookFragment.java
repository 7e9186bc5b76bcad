/*
 * Shows a contact list from the server with an alphabet index bar, a header row of shortcut
 * entries, pull-to-refresh and a numeric badge. initView builds the views and wires the list,
 * index and refresh listeners. initData attaches the header click handlers and starts the first
 * list load. onResume refreshes the badge every time, but reloads the list only when the
 * application-wide friendflash flag is set. Both loads post the stored token through
 * HttpClientUtil and update views inside the response callback.
 */
package com.fennoro.olftb.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.activity.CreateCircleTrideActivity;
import com.fennoro.olftb.activity.NewFriendActivity;
import com.fennoro.olftb.activity.PhoneAddressBookActivity;
import com.fennoro.olftb.activity.SearchFriendsActivity;
import com.fennoro.olftb.activity.UserCardActivity;
import com.fennoro.olftb.activity.WorkGroupClickOneseifActivity;
import com.fennoro.olftb.adapter.ContactAdapter;
import com.fennoro.olftb.bean.jsonbean.GetMyConcerned;
import com.fennoro.olftb.bean.jsonbean.NewFriendNumJson;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.fragment.BaseFragment;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DeviceUtils;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.VisitSectionUtil;
import com.fennoro.olftb.view.QuickIndexBar;

import java.util.HashMap;
import java.util.Map;

public class AddressBookFragment extends BaseFragment implements View.OnClickListener {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built fragment to
     * other threads; onDestroy resets it to null.
     */
    private static volatile AddressBookFragment instance;
    private ListView lvContact;
    View vRoot;
    private ContactAdapter mAdapter;
    TextView search_key_et, tv_addCircle, tv_interested, tv_address_book;
    RelativeLayout rlTitleBar;
    LinearLayout layout_newFriend;
    QuickIndexBar quickIndexBar;
    TextView tv_center_tip;
    TextView unread_2;
    SwipeRefreshLayout swipeLayout;
    View noDateView;

    /**
     * The outer check skips locking once an instance exists, and the inner check stops two threads
     * that both saw null from each creating one.
     */
    public static AddressBookFragment getInstance() {
        if (instance == null) {
            synchronized (AddressBookFragment.class) {
                if (instance == null) {
                    instance = new AddressBookFragment();
                }
            }
        }
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the reference makes the next getInstance build a new fragment instead of
        // returning this destroyed one.
        instance = null;
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        vRoot = inflater.inflate(R.layout.activity_address_book, null);
        vRoot.findViewById(R.id.ll_back).setVisibility(View.GONE);
        rlTitleBar = (RelativeLayout) vRoot.findViewById(R.id.rl_title);
        // The cast assumes the title bar's parent is a LinearLayout. The status bar height is used
        // as top margin so the title bar sits below it.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rlTitleBar.getLayoutParams();
        lp.topMargin = DeviceUtils.getStatusBarHeight(getContext());
        // Reassigning the params makes the view lay out again with the new margin.
        rlTitleBar.setLayoutParams(rlTitleBar.getLayoutParams());
        lvContact = (ListView) vRoot.findViewById(R.id.listView);
        swipeLayout = (SwipeRefreshLayout) vRoot.findViewById(R.id.swipeLayout);
        quickIndexBar = (QuickIndexBar) vRoot.findViewById(R.id.quickIndexBar);
        tv_center_tip = (TextView) vRoot.findViewById(R.id.tv_center_tip);
        // The header has its own layout, so its controls are looked up in this view rather than in
        // vRoot.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_contacts_top, null);
        search_key_et = (TextView) view.findViewById(R.id.search_key_et);
        layout_newFriend = (LinearLayout) view.findViewById(R.id.layout_newFriend);
        tv_interested = (TextView) view.findViewById(R.id.tv_interested);
        tv_address_book = (TextView) view.findViewById(R.id.tv_address_book);
        tv_addCircle = (TextView) view.findViewById(R.id.tv_addCircle);
        unread_2 = (TextView) view.findViewById(R.id.unread_2);
        // Used as a list footer only while the server returns an empty user list.
        noDateView=LayoutInflater.from(getContext()).inflate(R.layout.no_data, null);
        // Only items whose getPinyin() equals the letter string exactly match. The loop stops at
        // the first match: if index 3 is the first "B", it scrolls to row 4 over 100 ms. With no
        // match the tip still shows but the list stays put.
        quickIndexBar.setOnLetterUpdateListener(new QuickIndexBar.OnLetterUpdateListener() {
            @Override
            public void onLetterUpdate(String s) {
                tv_center_tip.setText(s);
                tv_center_tip.setVisibility(View.VISIBLE);
                // 根据s去定位listview
                for (int i = 0; i < mAdapter.getList().size(); i++) {
                    if (mAdapter.getList().get(i).getPinyin().equals(s)) {
                        // 列表有头部视图，位置需加1
                        lvContact.smoothScrollToPositionFromTop(i + 1, 0, 100);
                        break;
                    }
                }
            }
            @Override
            public void onHiddenLetter() {
                tv_center_tip.setVisibility(View.GONE);
            }
        });
        // The header is added before setAdapter, which older ListView versions require.
        // It shifts every row position by one.
        lvContact.addHeaderView(view);
        mAdapter = new ContactAdapter(getContext());
        lvContact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView< ?> parent, View view, int position, long id) {
                // Row positions count the header, so subtracting one gives the adapter index. The
                // header yields -1, and the empty-list footer yields size(), so the range check
                // rejects both.
                position = position - 1;
                if (position < 0 || position >= mAdapter.getList().size()) {
                    return;
                }
                // Compares with the stored fourmUserId, which defaults to an empty string. A match
                // opens the own-profile activity with fixed extras; any other id opens
                // UserCardActivity.
                if(SPManager.getString(getContext(),"fourmUserId","").equals(mAdapter.getList().get(position).id)){
                    Intent intent = new Intent(getContext(), WorkGroupClickOneseifActivity.class);
                    intent.putExtra("userid", mAdapter.getList().get(position).id);
                    intent.putExtra("nickname", mAdapter.getList().get(position).nickName);
                    intent.putExtra("groupId", " ");
                    intent.putExtra("type1", "123");
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(getContext(), UserCardActivity.class);
                    intent.putExtra("userid", mAdapter.getList().get(position).id);
                    getContext().startActivity(intent);
                }
      }
        });
        lvContact.setAdapter(mAdapter);
        // Pull-to-refresh reloads both the badge and the list. Because the spinner is already
        // showing, getMyConcerned skips its loading dialog.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getNewFriendNum();
                getMyConcerned();
            }
        });
        return vRoot;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // These views are assigned in initView, so initView must have run before this.
        search_key_et.setOnClickListener(this);
        layout_newFriend.setOnClickListener(this);
        tv_addCircle.setOnClickListener(this);
        tv_interested.setOnClickListener(this);
        tv_address_book.setOnClickListener(this);
        getMyConcerned();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume. The friendflash flag is cleared as soon as the request is sent,
        // not when its response arrives.
        getNewFriendNum();
        if(YGApplication.instance.friendflash){
            getMyConcerned();
            YGApplication.instance.friendflash=false;
        }
    }

    @Override
    public void onClick(View view) {
        Context context = getContext();
        switch (view.getId()) {
            case R.id.tv_interested:
                Intent intent = new Intent(context, NewFriendActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            case R.id.tv_address_book:
                startActivity(new Intent(context, PhoneAddressBookActivity.class));
                break;
            case R.id.tv_addCircle:
                startActivity(new Intent(context, CreateCircleTrideActivity.class));
                break;
            case R.id.layout_newFriend:
                Intent intent1 = new Intent(context, NewFriendActivity.class);
                intent1.putExtra("type", 1);
                startActivity(intent1);
                break;
            case R.id.search_key_et:
                VisitSectionUtil.onEvent(context, "GZY", "SSHY");
                startActivity(new Intent(context, SearchFriendsActivity.class));
                break;
        }
    }


    /**
     * Posts only the token. A count of 1 or more shows the badge, so 3 shows "3", while 0 hides
     * it. If parsing fails or data is null, the badge keeps its previous state. A request
     * exception is printed and the method returns without a callback.
     */
    private void getNewFriendNum() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String response) {
                NewFriendNumJson newFriendNum = GsonUtils.jsonToBean(response, NewFriendNumJson.class);
                if (newFriendNum != null && newFriendNum.getData() != null) {
                    if (newFriendNum.getData().getCount() >= 1) {
                        unread_2.setVisibility(View.VISIBLE);
                        // Concatenating with "" turns the int into a String, because setText(int)
                        // would treat the number as a resource id.
                        unread_2.setText("" + newFriendNum.getData().getCount());
                    } else {
                        unread_2.setVisibility(View.GONE);
                    }
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/getConcernMessage.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(getContext(), "token", ""));
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getMyConcerned() {
        // The loading dialog is shown only when this call is not driven by the swipe spinner.
        if (!swipeLayout.isRefreshing()) {
            showLoadingDialog();
        }
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String response) {
                // The dialog and the spinner are stopped before parsing, so they end even when the
                // response does not parse.
                dismissLoadingDialog();
                if (swipeLayout.isRefreshing()) {
                    swipeLayout.setRefreshing(false);
                }
                GetMyConcerned getMyConcerned = GsonUtils.jsonToBean(response, GetMyConcerned.class,getActivity());
                if (getMyConcerned != null && getMyConcerned.data != null && getMyConcerned.data.users != null) {
                    // The footer is removed first and added back only for an empty list, so it
                    // appears at most once. When the response is invalid the list and footer stay
                    // as they were.
                    lvContact.removeFooterView(noDateView);
                    if(getMyConcerned.data.users.size()==0){
                        lvContact.addFooterView(noDateView);
                    }
                    mAdapter.upDateRes(getMyConcerned.data.users);
                }
            }
        });
        String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "getMyConcerned.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(getContext(), "token", ""));
        // Only page 1 is ever requested, with pagecount 1000, so contacts beyond that single page
        // are never loaded.
        params.put("page", "1");
        params.put("pagecount", "1000");
        // An exception thrown here is only printed, so no callback runs for this request.
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
