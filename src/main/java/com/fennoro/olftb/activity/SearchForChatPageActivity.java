/*
 * Chat search page: it filters the people the user follows by nickname as the user types, opens
 * the chosen person's profile, and on the keyboard search action opens a chat-record search for
 * the typed text. initData fetches up to 1000 followed users in one request into allFriends. Each
 * non-empty text change then rebuilds searchedFriends from allFriends locally without another
 * request. searchedFriends is the list the adapter was built with, and item clicks index into it.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.SearchFriendsAdapter;
import com.fennoro.olftb.bean.jsonbean.GetMyConcerned;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.ClientUtils;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.MyStatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_search_for_chat_page)
public class SearchForChatPageActivity extends BaseActivity implements ClientUtils.IRequestCallback, TextWatcher, View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    ClientUtils clientUtils = new ClientUtils(this);
    /**
     * Every followed user from the single server request; it is filled only in onSuccess.
     */
    List<GetMyConcerned.User> allFriends = new ArrayList<>();
    /**
     * Filter results; search clears and refills this same list object, never assigning a new one,
     * because the adapter was built with it.
     */
    List<GetMyConcerned.User> searchedFriends = new ArrayList<>();
    String token = "";
    @ViewInject(R.id.et_search)
    EditText etSearch;
    @ViewInject(R.id.tv_cancel)
    TextView tvCancel;
    @ViewInject(R.id.recycler_view)
    RecyclerView recyclerView;
    SearchFriendsAdapter adapter;
    @ViewInject(R.id.iv_clear)
    ImageView ivClear;

    @Override
    public void initView() {
        MyStatusBarUtil.setStatusBarTransparent(getWindow());
        MyStatusBarUtil.setStatusBarLightMode(getWindow(), true);
        MyStatusBarUtil.setNavigationBarDark(getWindow());
        tvCancel.setOnClickListener(this);
        adapter = new SearchFriendsAdapter(searchedFriends);
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        ivClear.setOnClickListener(this);
        etSearch.addTextChangedListener(this);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyword is sent untrimmed to ChatSearchDetailsActivity; the listener returns
                // true for every action, so none fall through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //按关键词搜索聊天记录
                    Intent intent = new Intent(SearchForChatPageActivity.this, ChatSearchDetailsActivity.class);
                    intent.putExtra("keyWord", v.getText().toString());
                    startActivity(intent);
                }
                return true;
            }
        });
    }

    @Override
    public void initData() {
        token = SPManager.getString(this, "token", "");

        getAllFriends();
    }

    private void getAllFriends() {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("page", "1");
        // Asks for page 1 with a page size of 1000, so one request fetches the whole list for
        // local filtering.
        params.put("pagecount", "1000");
        String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "getConcernedPerson.html";
        clientUtils.postRequest(url, params);
    }

    private void search(String keyWord) {
        searchedFriends.clear();
        for (GetMyConcerned.User user : allFriends) {
            // String.contains is a case-sensitive substring test; typing before the friend list
            // has loaded gives no matches, because allFriends is still empty.
            if (user.nickName.contains(keyWord)) {
                searchedFriends.add(user);
            }
        }
        adapter.setKeyWord(keyWord);
    }

    @Override
    public void onSuccess(String result, String url) {
        GetMyConcerned beans = GsonUtils.jsonToBean(result, GetMyConcerned.class);
        if (beans != null) {
            // Appends the fetched users; getAllFriends is called only from initData, so the list
            // is filled once per screen.
            allFriends.addAll(beans.data.users);
        }
    }

    @Override
    public void onFailed() {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only non-empty text is searched; clearing the text hides the clear icon but leaves the
        // last results in searchedFriends.
        if (s.length() > 0) {
            ivClear.setVisibility(View.VISIBLE);
            search(s.toString());
        } else {
            ivClear.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.iv_clear:
                // Clearing the text also fires onTextChanged with empty text, which hides the icon
                // as well.
                etSearch.setText("");
                ivClear.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent i = new Intent(SearchForChatPageActivity.this, UserInfoActivity.class);
        // position refers to searchedFriends, the filtered list the adapter shows, not to
        // allFriends.
        i.putExtra("userid", searchedFriends.get(position).getId());
        startActivity(i);
    }
}
