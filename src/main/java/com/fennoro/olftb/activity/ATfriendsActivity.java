/*
 * Loads everyone the user follows in one request and keeps the full list in allFriends. It copies
 * the users that match the search text into shownFriends, the list the adapter was built on.
 * filter runs on every edit and again when the response arrives, so text typed before loading
 * finished still applies. A tap reads from shownFriends, so the position refers to the filtered
 * list.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.SearchFriendsAdapter;
import com.fennoro.olftb.bean.jsonbean.GetMyConcerned;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择要 @ 的人：列出我关注的人，可按昵称筛选；点一个人以 RESULT_OK 返回 "name"（昵称）和 "id"。
 */
@ContentView(R.layout.activity_at_friends)
public class ATfriendsActivity extends BaseActivity {

    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.et_search)
    private EditText et_search;
    @ViewInject(R.id.rv_data)
    private RecyclerView rv_data;
    @ViewInject(R.id.tv_nodata)
    private TextView tv_nodata;

    /**
     * The full list of followed users from the server. It is replaced only when a response
     * contains users.
     */
    private List<GetMyConcerned.User> allFriends = new ArrayList<GetMyConcerned.User>();
    /**
     * The list the adapter shows; refilled in place on every search.
     */
    private List<GetMyConcerned.User> shownFriends = new ArrayList<GetMyConcerned.User>();
    private SearchFriendsAdapter adapter;

    @Override
    public void initView() {
        tv_title.setText("选择要@的人");
        back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The adapter is built on this same list object, so filter must clear and refill it rather
        // than assign a new list.
        adapter = new SearchFriendsAdapter(shownFriends);
        adapter.setKeyWord("");
        rv_data.setLayoutManager(new LinearLayoutManager(this));
        rv_data.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                // position indexes shownFriends, the filtered list, not allFriends.
                GetMyConcerned.User user = shownFriends.get(position);
                Intent data = new Intent();
                data.putExtra("name", user.getNickName());
                data.putExtra("id", user.getId());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is trimmed, so input made only of spaces acts as an empty keyword that
                // matches every user with a nickname.
                filter(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void initData() {
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                dismissLoadingDialog();
                GetMyConcerned bean = GsonUtils.jsonToBean(json, GetMyConcerned.class, ATfriendsActivity.this);
                // On a failed or empty response the old list stays. filter still runs and shows
                // the empty hint if nothing matches.
                if (bean != null && bean.data != null && bean.data.users != null) {
                    allFriends.clear();
                    allFriends.addAll(bean.data.users);
                }
                filter(et_search.getText().toString().trim());
            }
        });
        String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "getConcernedPerson.html";
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SPManager.getString(this, "token", ""));
        // Everyone followed, in one page.
        params.put("page", "1");
        // One page of up to 1000 users, so anyone beyond the first 1000 is not listed.
        params.put("pagecount", "1000");
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            dismissLoadingDialog();
            e.printStackTrace();
        }
    }

    private void filter(String keyWord) {
        shownFriends.clear();
        for (GetMyConcerned.User user : allFriends) {
            // This is a plain, case-sensitive substring test, and a user with a null nickname
            // never shows. Example: the keyword "an" matches "Jiang" but not "AN".
            if (user.getNickName() != null && user.getNickName().contains(keyWord)) {
                shownFriends.add(user);
            }
        }
        // The keyword is passed to the adapter as well. The empty hint shows whenever no one
        // matches.
        adapter.setKeyWord(keyWord);
        tv_nodata.setVisibility(shownFriends.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
