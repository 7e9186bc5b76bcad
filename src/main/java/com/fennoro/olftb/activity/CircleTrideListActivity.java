/*
 * Lists the IM groups the current user belongs to and, when type is 0, opens a group chat for the
 * tapped group. initData asks the group manager for the group list and adds one TIMGroupInfo per
 * group to the list the adapter shows. For each group it then fetches the members and their
 * profiles, so that up to nine member face URLs are appended to that group's face URL list. The
 * adapter is refreshed once after the groups are added and again as each group's profiles arrive.
 * Any tap sets RESULT_OK and closes the screen.
 */
package com.fennoro.olftb.activity;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.TIMGroupInfo;
import com.fennoro.olftb.chat.MyTrideContactAdapter;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupBaseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 人脉圈：商圈，交易通
 */
@ContentView(R.layout.circle_tride)
public class CircleTrideListActivity extends BaseActivity {
    @ViewInject(R.id.listView)
    private ListView lv_tride_contact;

    @ViewInject(R.id.noDateView)
    LinearLayout noDateView;

    /**
     * Backing list shared with myTrideContactAdapter. Both are created in initView, and the
     * callbacks started from initData add to the list and refresh the adapter.
     */
    List<TIMGroupInfo> timGroupInfos;

    MyTrideContactAdapter myTrideContactAdapter;


    @Override
    public void initView() {
       // type 0: 点击群组进入群聊
       final int type=this.getIntent().getIntExtra("type",0);
        timGroupInfos=new ArrayList<>();
        findViewById(R.id.back_ll).setOnClickListener((v)-> finish());

        myTrideContactAdapter=new MyTrideContactAdapter(this,timGroupInfos);
        lv_tride_contact.setAdapter(myTrideContactAdapter);
        // The tapped row's group id and name are read from the adapter, which was built on the
        // same timGroupInfos list.
        lv_tride_contact.setOnItemClickListener((parent, view, position, id) -> {
            Log.i("prince","item click action");
            // type falls back to 0 when the intent carries no extra. Only a caller that passes
            // another value gets a plain pick-and-return without a chat being opened.
            if(type==0) {
                IMChatActivity.startGroupChat(context,myTrideContactAdapter.getItem(position).getGroupId(),
                        myTrideContactAdapter.getItem(position).getGroupName());
            }

            // Every tap, whatever the type, reports RESULT_OK to the caller and closes this
            // screen.
            setResult(Activity.RESULT_OK);
            finish();
        });
    }

    @Override
    public void initData() {
        getMyGroupChat();
    }

    /**
     * 获取我所在的群
     */
    private void getMyGroupChat() {

        // onError leaves the list and the empty-state view as they are.
        TIMGroupManager.getInstance().getGroupList(new TIMValueCallBack<List<TIMGroupBaseInfo>>() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(List<TIMGroupBaseInfo> timGroupBaseInfos) {

                // 有数据，就设置没数据背景消失。
                if (timGroupBaseInfos.size() == 0) {
                    // An empty group list shows the no-data view and does not touch the adapter.
                    noDateView.setVisibility(View.VISIBLE);
                } else {
                    noDateView.setVisibility(View.GONE);
                    for(TIMGroupBaseInfo timGroupBaseInfo:timGroupBaseInfos){
                        TIMGroupInfo timGroupInfo=new TIMGroupInfo(timGroupBaseInfo.getGroupId(),timGroupBaseInfo.getGroupName());
                        timGroupInfos.add(timGroupInfo);
                        // Starts one member request per group. Its result ends up in the face URL
                        // list returned by getFaceUrl for the TIMGroupInfo just added, so each
                        // group collects its own avatars.
                        getGroupMembers(timGroupBaseInfo.getGroupId(),timGroupInfo.getFaceUrl());
                    }
                    // Names show at once; avatars fill in later when getUsersProfile refreshes the
                    // adapter again.
                    myTrideContactAdapter.notifyDataSetChanged();
                }
            }
        });
    }
    void getGroupMembers(String groupId, List<String> heads){
        TIMGroupManager.getInstance().getGroupMembers(groupId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int code, String s) {
            }

            @Override
            public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                // Caps the avatar sources at nine members, taken in the order the SDK returns
                // them. A group of 15 gives n = 9, and a group of 4 gives n = 4.
                int n=Math.min(9,timGroupMemberInfos.size());
                List<String> identFiers=new ArrayList<>();
                for(int i=0;i<n;i++){
                    identFiers.add(timGroupMemberInfos.get(i).getUser());
                }
                // The profile lookup is chained from here, so avatars appear only after both
                // requests succeed. An error in either request leaves that group's face list
                // unchanged.
                getUsersProfile(identFiers,heads);
            }
        });
    }

    void getUsersProfile(List<String> identFiers,List<String> heads){
        TIMFriendshipManager.getInstance().getUsersProfile(identFiers, false, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int i, String s) {

            }
            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                // Appends one face URL per returned profile. The adapter is refreshed here and
                // also when the groups are first added.
                for(TIMUserProfile userProfile:timUserProfiles){
                    heads.add(userProfile.getFaceUrl());
                }
                myTrideContactAdapter.notifyDataSetChanged();
            }
        });
    }
}
