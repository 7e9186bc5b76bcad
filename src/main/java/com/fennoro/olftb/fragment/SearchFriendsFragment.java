/*
 * Shows the user's followed people as a list and filters it locally by a keyword that the hosting
 * search activity pushes in through setKeyword. initData fetches the followed users in one request
 * and appends them to friendsList. The same searchFriend filter used by setKeyword then feeds the
 * adapter. The adapter keeps its own copy of the filtered rows, and each bind reads the shared
 * keyword field to decide whether to highlight matches in red. setKeyword calls into the adapter,
 * so initView must have run before the first keyword arrives.
 */
package com.fennoro.olftb.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.SearchFriendsActivity;
import com.fennoro.olftb.activity.UserCardActivity;
import com.fennoro.olftb.bean.jsonbean.GetMyConcerned;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchFriendsFragment extends BaseFragment implements SearchFriendsActivity.OnSetKeywordListener{
    RecyclerView recyclerView;
    /**
     * Full, unfiltered set of followed users; it is only appended to, and every search is run
     * against it.
     */
    private List<GetMyConcerned.User> friendsList=new ArrayList<>();
    private ChooseTeachAdapter friendsAdapter;
    /**
     * Null until the first setKeyword; null or empty means no filtering and no highlighting.
     */
    private String keyword;

    @Override
    public void setKeyword(String keyword) {
        // equals is called on the argument, so it must not be null; repeating the current keyword
        // skips the re-filter.
        if (!keyword.equals(this.keyword)){
            this.keyword = keyword;
            // Filters the full friendsList rather than the previous result, so shortening the
            // keyword brings earlier rows back.
            friendsAdapter.updateRes(searchFriend());
        }

    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = LayoutInflater.from(ct).inflate(R.layout.fragment_search_friends,null);
        // The adapter is created here, before any keyword or network result can reach it.
        friendsAdapter = new ChooseTeachAdapter();
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        //设置布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(ct, LinearLayoutManager.VERTICAL, false));
        //设置适配器
        recyclerView.setAdapter(friendsAdapter);
        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        getTeachInfo();
    }

    private void getTeachInfo(){
        // With an empty stored id no request is sent and the list stays empty.
        String userId = SPManager.getString(ct, "fourmUserId", "");
        if(!userId.equals("")){
            HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
                @Override
                public void OnGetData(String result) {
                    if (result!=null){
                        GetMyConcerned getMyConcerned = GsonUtils.jsonToBean(result, GetMyConcerned.class,getActivity());
                        if (getMyConcerned != null && getMyConcerned.data != null && getMyConcerned.data.users != null) {
                            // addAll appends the response to whatever friendsList already holds.
                            friendsList.addAll(getMyConcerned.data.users);
                            // Applies the current keyword, so a keyword set before the response
                            // arrived still filters the loaded list.
                            friendsAdapter.updateRes(searchFriend());
                        }
                    }
                }
            });
            String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "getConcernedPerson.html";
            Map<String, String> param = new HashMap<>();
            param.put("token", SPManager.getString(ct, "token", ""));
            param.put("page", "1");
            // Asks for one page of up to 1000 entries; no further pages are requested, so local
            // search covers only this page.
            param.put("pagecount","1000");
            try {
                httpClientUtil.postRequest(url, param);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns a new list each call: a copy of every friend when the keyword is empty, otherwise
     * those whose nickName contains the keyword.
     */
    private List<GetMyConcerned.User> searchFriend() {
        List<GetMyConcerned.User> userList = new ArrayList<>();
        if (friendsList != null || friendsList.size()>0){
            if (TextUtils.isEmpty(keyword)) {
                return new ArrayList<>(friendsList);
            } else {
                for (GetMyConcerned.User user:friendsList) {
                    // contains is a case-sensitive substring test: keyword "an" keeps "Dan" but
                    // not "Anders".
                    if (user.nickName.contains(keyword)){
                        userList.add(user);
                    }
                }
            }
        }
        return userList;
    }

    /**
     * Colors every occurrence of keyword in nickName red; called only when keyword is non-empty.
     * Pattern.quote makes the keyword literal, so "." or "*" match themselves. Example: keyword
     * "a" on "Sara" colors [1,2) and [3,4).
     */
    private SpannableString nameDrawColor(String nickName){
        Pattern p = Pattern.compile(Pattern.quote(keyword));
        Matcher m = p.matcher(nickName) ;
        SpannableString ss = new SpannableString(nickName);
        // Each search resumes after the previous match end, so overlapping matches are not
        // separate: "aa" on "aaa" colors only [0,2).
        while(m.find()){ // 查找符合pattern的字符串
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#F04B4B"));
            int start = m.start() ;	// 开始位置
            int end = m.end() ;	// 结束位置
            ss.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE) ;	// 设置颜色
        }
        return ss;
    }

    /**
     * Holds its own datas list, replaced wholesale by updateRes; getDatas hands out that live
     * list.
     */
    class ChooseTeachAdapter extends RecyclerView.Adapter<FriendsViewHolder> {

        public List<GetMyConcerned.User> getDatas() {
            return datas;
        }

        private List<GetMyConcerned.User> datas = new ArrayList<>();
        private LayoutInflater inflater=LayoutInflater.from(ct);



        public ChooseTeachAdapter() {
        }

        @Override
        public FriendsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new FriendsViewHolder(inflater.inflate(R.layout.contact_item, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(final FriendsViewHolder friendsViewHolder, final int position) {
            GlideHelper.with(ct,datas.get(position).getHead(),4).into(friendsViewHolder.ivAvatar);
            // Reads the fragment's keyword at bind time, so after notifyDataSetChanged every row
            // rebinds with the current highlighting.
            if (TextUtils.isEmpty(keyword)){
                friendsViewHolder.tvNick.setText(datas.get(position).getNickName());

            } else {
                friendsViewHolder.tvNick.setText(nameDrawColor(datas.get(position).getNickName()));
            }

            // The listener captures the bind position; updateRes rebinds all rows, so the captured
            // position stays in step with datas.
            friendsViewHolder.itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ct, UserCardActivity.class);
                            // Opens the user card with the user's id under the "userid" extra.
                            intent.putExtra("userid",datas.get(position).id);
                            startActivity(intent);
                        }
                    }
            );
        }

        @Override
        public int getItemCount() {
            return datas == null  ? 0 : datas.size();
        }

        public void updateRes(List<GetMyConcerned.User> data) {
            // Clear then addAll gives a full replacement with no diffing; data must not be null.
            datas.clear();
            datas.addAll(data);
            notifyDataSetChanged();
        }


    }

    /**
     * Uses the shared contact_item layout and hides its catalog, sign and chooseTeacher_type
     * views, leaving avatar and nickname.
     */
    class FriendsViewHolder extends RecyclerView.ViewHolder{
        ImageView ivAvatar;
        TextView tvNick;

        public FriendsViewHolder(View v) {
            super(v);
            v.findViewById(R.id.contactitem_catalog).setVisibility(View.GONE);
            ivAvatar = (ImageView) v.findViewById(R.id.contactitem_avatar_iv);
            tvNick = (TextView)v.findViewById(R.id.contactitem_nick);
            v.findViewById(R.id.contactitem_sign).setVisibility(View.GONE);
            v.findViewById(R.id.contactitem_layout);
            v.findViewById(R.id.chooseTeacher_type).setVisibility(View.GONE);
        }
    }
}
