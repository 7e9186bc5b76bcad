/*
 * Shows the user's followed people whose nickname contains a search keyword. initData reads the
 * saved token and the keyword argument, then posts one tagged request for up to 1000 followed
 * people. When that response parses, onSuccess replaces the cached full list and filters it into
 * the list the adapter shows. searchFriend can be called again to refilter the cached list without
 * a new request, and tapping a row opens the user card for that person's id.
 */
package com.fennoro.olftb.fragment.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.UserCardActivity;
import com.fennoro.olftb.bean.jsonbean.GetMyConcerned;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.fragment.BaseFragment;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.ClientUtils;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The request callback delivers responses to onSuccess with the tag set in getAllFriends, and the
 * click listener maps rows back to people.
 */
public class LinkmanPageFragement extends BaseFragment implements ClientUtils.IRequestCallback,BaseQuickAdapter.OnItemClickListener {
    @ViewInject(R.id.recyclerView)
    RecyclerView recyclerView;

    ClientUtils clientUtils = new ClientUtils(this);
    /**
     * Full result of the last successful request; every filter pass reads from here.
     */
    List<GetMyConcerned.User> allFriends = new ArrayList<>();
    /**
     * Filtered list shown on screen. The adapter holds this same instance, so it is cleared and
     * refilled in place rather than reassigned.
     */
    List<GetMyConcerned.User> searchedFriends = new ArrayList<>();
    MFriendsAdapter adapter;

    /**
     * Read from preferences in initData; empty string when none is stored.
     */
    String token = "";
    String keyWord = "";

    /**
     * Puts the keyword in the arguments bundle under "keyWord", the key initData reads back.
     */
    public static LinkmanPageFragement getInstance(String keyWord){
        LinkmanPageFragement fragement = new LinkmanPageFragement();
        Bundle bundle = new Bundle();
        bundle.putString("keyWord",keyWord);
        fragement.setArguments(bundle);
        return fragement;
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_search_friends,null);
        ViewUtils.inject(this, view);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Bound to searchedFriends, which stays empty until the first response is filtered.
        adapter = new MFriendsAdapter(searchedFriends);
        adapter.setOnItemClickListener(this);
        // Shown by the adapter whenever searchedFriends is empty, both before data arrives and
        // when no nickname matches.
        TextView emptyView = new TextView(getContext());
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setText("没有相关联系人");
        emptyView.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void initData(Bundle bundle) {
        token = SPManager.getString(getContext(),"token", "");
        Bundle bundle2 = getArguments();
        keyWord = bundle2.getString("keyWord");
        getAllFriends();
    }

    private void getAllFriends() {
        Map<String,String> map = new HashMap<>();
        map.put("token", token);
        // Only page 1 with a page size of 1000 is fetched, so filtering runs locally over at most
        // 1000 people.
        map.put("page", "1");
        map.put("pagecount", "1000");
        String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "getConcernedPerson.html";
        // The tag lets onSuccess recognise this response.
        clientUtils.postRequest(url, map, "searchAllFriends");
    }

    /**
     * Case-sensitive substring match on nickName. For keyword "an", "Jane" matches but "Anna" does
     * not. An empty keyword keeps every user, since contains("") is true.
     */
    public void searchFriend(String keyword) {
        searchedFriends.clear();
        for (GetMyConcerned.User user : allFriends) {
            String name = user.nickName;
            if(name.contains(keyword)) {
                searchedFriends.add(user);
            }
        }
        // A full refresh, because the filtered contents can change anywhere in the list.
        adapter.notifyDataSetChanged();
    }

    /**
     * On failure both lists stay as they were, so earlier results remain visible.
     */
    @Override
    public void onFailed() {

    }

    @Override
    public void onSuccess(String response, String tag) {
        if ("searchAllFriends".equals(tag)) {
            // A null parse result leaves both lists and the display unchanged.
            GetMyConcerned concerned = GsonUtils.jsonToBean(response, GetMyConcerned.class);
            if (concerned != null) {
                // Clearing first keeps repeated responses from duplicating people.
                allFriends.clear();
                allFriends.addAll(concerned.data.users);
                // Filters with the keyword from the arguments, not with one passed to a later
                // searchFriend call.
                searchFriend(keyWord);
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(getContext(), UserCardActivity.class);
        // position indexes searchedFriends, the list the adapter displays, not allFriends.
        intent.putExtra("userid",searchedFriends.get(position).getPersonId());
        startActivity(intent);
    }

    /**
     * Inner class, so convert can reach the fragment's context for image loading.
     */
    class MFriendsAdapter extends BaseQuickAdapter<GetMyConcerned.User,BaseViewHolder>{

        public MFriendsAdapter(@Nullable List<GetMyConcerned.User> datas) {
            super(R.layout.item_search_friends,datas);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, GetMyConcerned.User item) {
            // Loads the avatar from the item's head value into the avatar view; the nickname goes
            // into the text view below.
            GlideHelper.with(LinkmanPageFragement.this.getContext(), item.getHead())
                    .into(((ImageView)helper.getView(R.id.contactitem_avatar_iv)));
            helper.setText(R.id.contactitem_nick,item.getNickName());
        }
    }
}
