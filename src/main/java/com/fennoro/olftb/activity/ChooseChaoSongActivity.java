/*
 * Lets the user pick people from a list in one of three modes, set by the Intent extra tride_type:
 * copy a work item to contacts (0), add users to a group chat (1), or remove members from a group
 * chat (any other value). initData records the mode and starts one network load. Its callback
 * fills that mode's source list and calls initListView to attach the matching adapter. Each mode
 * has its own pair of lists, one for the source and one for the selection. Tapping a row toggles
 * it in the selection and updates the horizontal strip hlv, which is hidden when the selection is
 * empty. The confirm button posts the selected ids as a comma-joined string to the mode's
 * endpoint, and the page closes on success.
 */
package com.fennoro.olftb.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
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
import com.fennoro.olftb.adapter.TrideAddHLVAdapter;
import com.fennoro.olftb.adapter.TrideDeleteHLVAdapter;
import com.fennoro.olftb.adapter.TrideHLVAdapter;
import com.fennoro.olftb.bean.jsonbean.AddGroupChat;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.GetGroupChatUninto;
import com.fennoro.olftb.bean.jsonbean.GetMyConcerned;
import com.fennoro.olftb.bean.jsonbean.GetPersonChat;
import com.fennoro.olftb.chat.AddNewTrideAdapter;
import com.fennoro.olftb.chat.AddSidebar;
import com.fennoro.olftb.chat.CreateTrideAdapter;
import com.fennoro.olftb.chat.DeleteSidebar;
import com.fennoro.olftb.chat.DeleteTrideAdapter;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.aCircleFriend.Trans2PinYin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  选择人员
 *  tride_type=0 选择抄送人
 *  tride_type=1 添加群成员，传入 groupId name
 *  其他 移除群成员，传入 groupId tribeid
 */
@ContentView(R.layout.activity_chaosong_personl)
public class ChooseChaoSongActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_ok)
    private TextView tv_ok;
    @ViewInject(R.id.et_work_group)
    private EditText et_work_group;
    @ViewInject(R.id.hlv)
    private RecyclerView hlv;
    @ViewInject(R.id.lv_tride)
    private ListView lv_tride;
    @ViewInject(R.id.load_content)
    private FrameLayout load_content;
    @ViewInject(R.id.sidebar_add)
    private AddSidebar sidebar_add;
    @ViewInject(R.id.sidebar_delete)
    private DeleteSidebar sidebar_delete;
    //抄送
    //选中的好友
    private List<GetMyConcerned.User> selectUserList;
    //适配器
    private CreateTrideAdapter createTrideAdapter;
    //我的联系人列表
    private List<GetMyConcerned.User> contactList;
    //选中人员的横向列表适配器
    private TrideHLVAdapter trideHLVAdapter;
    /**
     * Keeps the last parsed response of getMyConcerned. The other loaders hold their responses in
     * locals only.
     */
    private GetMyConcerned bean;


    //添加
    //选中的好友
    private List<GetGroupChatUninto.User> addSelectList;
    //适配器
    private AddNewTrideAdapter addNewTrideAdapter;
    private TrideAddHLVAdapter trideAddHLVAdapter;
    //可添加的人员列表
    private List<GetGroupChatUninto.User> addlList;
    //删除
    //选中的好友
    private List<GetPersonChat.Friend> lFriendsSelectList;
    //适配器
    private DeleteTrideAdapter deleteTrideAdapter;
    private TrideDeleteHLVAdapter trideDeleteHLVAdapter;
    //成员列表
    private List<GetPersonChat.Friend> lFriendsList;
    //传递过来的参数
    private int type;//做的什么  0抄送 1添加 其他移除
    /**
     * Read from the Intent in modes 1 and remove, and sent by both the add and the remove request.
     */
    private String groupId;
    /**
     * Only set in remove mode, where getPersonChat sends it under the key tribeId.
     */
    private String tribeid;
    /**
     * Only set in add mode, where addGroupChatUser passes it on as the name field.
     */
    private String name;




    @Override
    public void initView() {
        back_ll.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        // All six lists are created here, before any request starts, so the adapters and click
        // handlers never get a null list.
        contactList = new ArrayList<>();
        selectUserList = new ArrayList<>();
        addlList = new ArrayList<>();
        addSelectList = new ArrayList<>();
        lFriendsList = new ArrayList<>();
        lFriendsSelectList = new ArrayList<>();
        lv_tride.setOnItemClickListener(this);
        // The selection strip scrolls horizontally and shows the chosen people side by side above
        // the main list.
        hlv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

    }

    @Override
    public void initData() {
        // Falls back to 0, the copy mode, when the extra is absent.
        type = getIntent().getIntExtra("tride_type", 0);
        // The busy overlay appears before the load starts; each loader hides it in its callback or
        // when the request throws.
        load_content.setVisibility(View.VISIBLE);
        if (type ==0) {
            getMyConcerned();
        }else if(type ==1){
            //添加成员的时候
            groupId = getIntent().getStringExtra("groupId");
            name = getIntent().getStringExtra("name");
            addGroupChatUninto();
        }else {
            groupId = getIntent().getStringExtra("groupId");
            tribeid = getIntent().getStringExtra("tribeid");
            // Only remove mode changes the title; the other modes keep the title set in the
            // layout.
            tv_title.setText("移除群成员");
            getPersonChat();
        }
    }

    private void deleteGroupChatUser() {
        // Builds a string like "7,9," from the selected members' user ids.
        StringBuilder userIds = new StringBuilder();
        for (GetPersonChat.Friend date : lFriendsSelectList) {
            userIds.append(date.getUserId() + ",");
        }
        // With nothing selected the builder is still empty, so the user sees a toast and no
        // request is sent. Each selected member adds at least a comma, so the length check cannot
        // miss a selection.
        if (userIds.length() == 0) {
            YGApplication.showToast(context, "未选择", Toast.LENGTH_SHORT).show();
            return;
        }
        // Cuts the trailing comma, so "7,9," becomes "7,9".
        userIds.setLength(userIds.length() - 1);
        load_content.setVisibility(View.VISIBLE);
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                AddGroupChat bean = GsonUtils.jsonToBean(result, AddGroupChat.class, ChooseChaoSongActivity.this);
                // Success requires data.success to be the string "true". In every other case the
                // page stays open and only the overlay is hidden.
                if (bean != null && bean.data != null) {
                    if ("true".equals(bean.data.getSuccess())) {
                        YGApplication.showToast(ChooseChaoSongActivity.this, "移除成员成功", Toast.LENGTH_SHORT).show();
                        // onBackPressed below closes the page with the slide animation.
                        onBackPressed();
                    }
                }
                load_content.setVisibility(View.GONE);
            }
        });
        String path = RequestUrlPaths.BASE_PATH + "forum/groupChat/deleteGroupChatUser.html";
        Map<String, String> map = new HashMap<>();
        map.put("token", SPManager.getString(this, "token", ""));
        map.put("userIds", userIds.toString());
        map.put("groupId", groupId);
        try {
            httpClientUtil.postRequest(path, map);
        } catch (Exception e) {
            e.printStackTrace();
            // A request that throws before sending gets its overlay hidden here.
            load_content.setVisibility(View.GONE);
        }
    }

    private void getPersonChat(){
        // The field gets a new list, and initListView later binds that list to the adapter.
        lFriendsList = new ArrayList<>();
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                GetPersonChat bean = GsonUtils.jsonToBean(result, GetPersonChat.class, ChooseChaoSongActivity.this);
                if (bean != null && bean.data != null) {
                    lFriendsList.clear();
                    for (int i = 0; i < bean.data.friends.size(); i++) {
                        GetPersonChat.Friend user = bean.data.friends.get(i);
                        // The header is the first letter of the nickname's pinyin form,
                        // uppercased. A result in A-Z becomes the section letter, and anything
                        // else becomes "#".
                        String pinyin = Trans2PinYin.trans2PinYin(user.getNickName()).substring(0, 1).toUpperCase();
                        // 正则表达式，判断首字母是否是英文字母
                        if (pinyin.matches("[A-Z]")) {
                            user.setHeader(pinyin.toUpperCase());
                        } else {
                            user.setHeader("#");
                        }
                        lFriendsList.add(user);
                    }
                    // 根据a-z进行排序源数据
                    Collections.sort(lFriendsList, new Comparator<GetPersonChat.Friend>() {
                        @Override
                        public int compare(GetPersonChat.Friend lhs, GetPersonChat.Friend rhs) {
                            return lhs.getHeader().compareTo(rhs.getHeader());
                        }
                    });
                    // Creates a new adapter over the filled list each time a load succeeds.
                    initListView();
                }
                load_content.setVisibility(View.GONE);

            }
        });
        String path = RequestUrlPaths.BASE_PATH + "forum/groupChat/getPersonChat.html";
        Map<String, String> map = new HashMap<>();
        map.put("token", SPManager.getString(this, "token", ""));
        map.put("tribeId", tribeid);
        try {
            httpClientUtil.postRequest(path, map);
        } catch (Exception e) {
            e.printStackTrace();
            load_content.setVisibility(View.GONE);
        }
    }

    private void addGroupChatUser() {
        // Same joining as in removal, using the chosen users' user ids.
        StringBuilder userIds = new StringBuilder();
        for (GetGroupChatUninto.User date : addSelectList) {
            userIds.append(date.getUserId() + ",");
        }
        if (userIds.length() == 0) {
            YGApplication.showToast(context, "未选择", Toast.LENGTH_SHORT).show();
            return;
        }
        // Cuts the trailing comma before the ids are sent.
        userIds.setLength(userIds.length() - 1);
        load_content.setVisibility(View.VISIBLE);
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                AddGroupChat bean = GsonUtils.jsonToBean(result, AddGroupChat.class, ChooseChaoSongActivity.this);
                if (bean != null && bean.data != null) {
                    // As with removal, only a success value of "true" closes the page, after a
                    // toast.
                    if ("true".equals(bean.data.getSuccess())) {
                        YGApplication.showToast(ChooseChaoSongActivity.this, "添加成员成功", Toast.LENGTH_SHORT).show();
                        onBackPressed();
                    }
                }
                load_content.setVisibility(View.GONE);
            }
        });
        String path = RequestUrlPaths.BASE_PATH + "forum/groupChat/addGroupChatUser.html";
        Map<String, String> map = new HashMap<>();
        map.put("token", SPManager.getString(this, "token", ""));
        // The name read from the Intent in add mode goes along with the group id.
        map.put("name", name);
        map.put("userIds", userIds.toString());
        map.put("groupId", groupId);
        try {
            httpClientUtil.postRequest(path, map);
        } catch (Exception e) {
            e.printStackTrace();
            load_content.setVisibility(View.GONE);
        }
    }
    /**
     * Loads the candidate users for groupId, sets a letter header on each, sorts them and shows
     * them in add mode.
     */
    private void addGroupChatUninto() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                GetGroupChatUninto bean = GsonUtils.jsonToBean(result, GetGroupChatUninto.class, ChooseChaoSongActivity.this);
                if (bean != null && bean.data != null) {
                    addSelectList.clear();
                    for (int i=0;i<bean.data.users.size();i++) {
                        GetGroupChatUninto.User user = bean.data.users.get(i);
                        String pinyin = Trans2PinYin.trans2PinYin(user.getName()).substring(0, 1).toUpperCase();
                        // 正则表达式，判断首字母是否是英文字母
                        if (pinyin.matches("[A-Z]")) {
                            user.setHeader(pinyin.toUpperCase());
                        } else {
                            user.setHeader("#");
                        }
                        // Candidates are added to addlList, which starts empty from initView.
                        addlList.add(user);
                    }
                    // 根据a-z进行排序源数据
                    Collections.sort(addlList, new Comparator<GetGroupChatUninto.User>() {
                        @Override
                        public int compare(GetGroupChatUninto.User lhs, GetGroupChatUninto.User rhs) {
                            return lhs.getHeader().compareTo(rhs.getHeader());
                        }
                    });
                    initListView();
                }
                load_content.setVisibility(View.GONE);
            }
        });
        String path = RequestUrlPaths.BASE_PATH + "forum/groupChat/getGroupChatUninto.html";
        Map<String, String> map = new HashMap<>();
        map.put("token", SPManager.getString(this, "token", ""));
        map.put("groupId", groupId);
        // Page 1 with a page size of 10000 asks for the whole list in one response; getMyConcerned
        // does the same.
        map.put("page", "1");
        map.put("pagecount", "10000");
        try {
            httpClientUtil.postRequest(path, map);
        } catch (Exception e) {
            e.printStackTrace();
            load_content.setVisibility(View.GONE);
        }
    }
    private void getMyConcerned() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                bean = GsonUtils.jsonToBean(result, GetMyConcerned.class, ChooseChaoSongActivity.this);
                if (null != bean && null != bean.data) {
                    contactList.clear();
                    contactList.addAll(bean.data.users);
                    // Uses the natural ordering of GetMyConcerned.User, so that class must
                    // implement Comparable and holds the sort rule. No headers are set in this
                    // mode.
                    Collections.sort(contactList);
                    initListView();
                }
                load_content.setVisibility(View.GONE);
            }
        });
        // The contact list and the copy request use the forum JSON base path; the group chat calls
        // use BASE_PATH.
        String path = RequestUrlPaths.BASE_FORUMJSON_PATH + "getConcernedPerson.html";
        Map<String, String> map = new HashMap<>();
        map.put("token", SPManager.getString(this, "token", ""));
        map.put("page", "1");
        map.put("pagecount", "10000");
        try {
            httpClientUtil.postRequest(path, map);
        } catch (Exception e) {
            e.printStackTrace();
            load_content.setVisibility(View.GONE);
        }
    }

    private void add() {
        // Copy mode joins the contacts' getId values rather than a user id field.
        StringBuilder copyerIds = new StringBuilder();
        for (GetMyConcerned.User date : selectUserList) {
            copyerIds.append(date.getId() + ",");
        }
        // TextUtils.isEmpty on the builder is true only when its length is zero, so an empty
        // selection shows a toast and returns.
        if (TextUtils.isEmpty(copyerIds)) {
            YGApplication.showToast(context, "未选择", Toast.LENGTH_SHORT).show();
            return;
        }
        copyerIds.subSequence(0, copyerIds.length() - 1);
        load_content.setVisibility(View.VISIBLE);
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String s) {
                System.out.println("-----q " + s);
                BaseBean baseBean = GsonUtils.jsonToBean(s, BaseBean.class);
                load_content.setVisibility(View.GONE);
                // Success here means result == 1, unlike the group chat calls, which check
                // data.success. Any other reply shows a failure toast and keeps the page open.
                if (baseBean != null && baseBean.result == 1) {
                    showToast("抄送成功");
                    // Closes directly through finish, without the slide animation that
                    // onBackPressed plays.
                    finish();
                } else {
                    showToast("抄送失败");
                }
            }
        });
        try {
            String path = RequestUrlPaths.BASE_FORUMJSON_PATH + "work/ccWorkItem.html";
            HashMap<String, String> map = new HashMap<>();
            // Missing token falls back to null here, while the other requests fall back to an
            // empty string.
            map.put("token", SPManager.getString(this, "token", null));
            // The trailing comma is cut here, so "3,5," is sent as "3,5".
            map.put("copyerId", copyerIds.toString().substring(0, copyerIds.toString().length() - 1));
            // The id of the work item to copy comes from the launching Intent.
            map.put("id", getIntent().getStringExtra("id"));
            System.out.println("-----1ge? " + copyerIds.toString().substring(0, copyerIds.toString().length() - 1));
            httpClientUtil.postRequest(path, map);
        } catch (Exception e) {
            e.printStackTrace();
            load_content.setVisibility(View.GONE);
        }
    }

    /**
     * Called from each loader's callback. It builds a new adapter for the current mode and passes
     * it both the source list and the selection list, so the same list objects serve the adapter
     * and the click handler.
     */
    private void initListView() {
        if (type ==0) {
            //抄送
            sidebar_delete.setVisibility(View.GONE);
            sidebar_add.setVisibility(View.GONE);
            createTrideAdapter = new CreateTrideAdapter(this, R.layout.item_friend,  contactList, selectUserList);
            lv_tride.setAdapter(createTrideAdapter);
        }else if (type ==1){
            //添加
            sidebar_delete.setVisibility(View.GONE);
            sidebar_add.setVisibility(View.VISIBLE);
            // Add mode shows AddSidebar and links it to the list, remove mode uses DeleteSidebar,
            // and copy mode shows no sidebar.
            sidebar_add.setListView(lv_tride);
            addNewTrideAdapter = new AddNewTrideAdapter(this, R.layout.item_friend,  addlList, addSelectList);
            lv_tride.setAdapter(addNewTrideAdapter);
        }else {
            //删除
            sidebar_delete.setVisibility(View.VISIBLE);
            sidebar_add.setVisibility(View.GONE);
            sidebar_delete.setListView(lv_tride);
            deleteTrideAdapter = new DeleteTrideAdapter(this, R.layout.item_friend,  lFriendsList, lFriendsSelectList);
            lv_tride.setAdapter(deleteTrideAdapter);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ll:
                onBackPressed();
                break;
            // The confirm button sends the request for the current mode; each sender first checks
            // that something is selected.
            case R.id.tv_ok:
                if (type == 0) {
                    add();
                } else if (type == 1) {
                    addGroupChatUser();
                } else {
                    deleteGroupChatUser();
                }
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // The superclass call then finish close the page, followed by the slide-out animation.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Which list was tapped decides the meaning of position: in hlv it indexes the selection
        // list, and in lv_tride it indexes the mode's source list.
        switch (adapterView.getId()) {
        // In the strip, a tap removes that entry from the selection. The strip is hidden once the
        // selection is empty.
        case R.id.hlv:
            if (type == 0) {
                selectUserList.remove(position);
                if (selectUserList.size() != 0) {
                    hlv.setVisibility(View.VISIBLE);
                    if (trideHLVAdapter != null) {
                        trideHLVAdapter.notifyDataSetChanged();
                    } else {
                        trideHLVAdapter = new TrideHLVAdapter(selectUserList, this);
                        hlv.setAdapter(trideHLVAdapter);
                    }
                } else {
                    hlv.setVisibility(View.GONE);
                }
                // Notifying the main list's adapter makes its rows show the reduced selection.
                createTrideAdapter.notifyDataSetChanged();
            } else if (type == 1) {
                //添加
                addSelectList.remove(position);
                if (addSelectList.size() != 0) {
                    hlv.setVisibility(View.VISIBLE);
                    if (trideAddHLVAdapter != null) {
                        trideAddHLVAdapter.notifyDataSetChanged();
                    } else {
                        trideAddHLVAdapter = new TrideAddHLVAdapter(addSelectList, this);
                        hlv.setAdapter(trideAddHLVAdapter);
                    }
                } else {
                    hlv.setVisibility(View.GONE);
                }
                addNewTrideAdapter.notifyDataSetChanged();
            }else {
                //删除
                lFriendsSelectList.remove(position);
                if (lFriendsSelectList.size() != 0) {
                    hlv.setVisibility(View.VISIBLE);
                    if (trideDeleteHLVAdapter != null) {
                        trideDeleteHLVAdapter.notifyDataSetChanged();
                    } else {
                        trideDeleteHLVAdapter = new TrideDeleteHLVAdapter(lFriendsSelectList, this);
                        hlv.setAdapter(trideAddHLVAdapter);
                    }
                } else {
                    hlv.setVisibility(View.GONE);
                }
                deleteTrideAdapter.notifyDataSetChanged();
            }
            break;
        // In the main list, a tap toggles the row: contains and remove find the entry by the
        // bean's equals method.
        case R.id.lv_tride:
            if (type==0) {
                //抄送
                if (selectUserList.contains(contactList.get(position))) {
                    selectUserList.remove(contactList.get(position));
                } else {
                    selectUserList.add(contactList.get(position));
                }
                // The strip adapter is created on the first non-empty selection and is only
                // notified after that.
                if (selectUserList.size() != 0) {
                    hlv.setVisibility(View.VISIBLE);
                    if (trideHLVAdapter != null) {
                        trideHLVAdapter.notifyDataSetChanged();
                    } else {
                        trideHLVAdapter = new TrideHLVAdapter(selectUserList, this);
                        hlv.setAdapter(trideHLVAdapter);
                    }
                } else {
                    hlv.setVisibility(View.GONE);
                }
                createTrideAdapter.notifyDataSetChanged();
            } else if (type==1){
                // Only rows whose isGroup value is "0" can be toggled; taps on other rows change
                // nothing.
                if (addlList.get(position).getIsGroup().equals("0")) {
                    //添加
                    if (addSelectList.contains(addlList.get(position))) {
                        addSelectList.remove(addlList.get(position));
                    } else {
                        addSelectList.add(addlList.get(position));
                    }
                    if (addSelectList.size() != 0) {
                        hlv.setVisibility(View.VISIBLE);
                        if (trideAddHLVAdapter != null) {
                            trideAddHLVAdapter.notifyDataSetChanged();
                        } else {
                            trideAddHLVAdapter = new TrideAddHLVAdapter(addSelectList, this);
                            hlv.setAdapter(trideAddHLVAdapter);
                        }
                    } else {
                        hlv.setVisibility(View.GONE);
                    }
                    addNewTrideAdapter.notifyDataSetChanged();
                }
            }else {
                //删除
                if (lFriendsList.get(position).getIsSelf().equals("0")) {
                    if (lFriendsSelectList.contains(lFriendsList.get(position))) {
                        lFriendsSelectList.remove(lFriendsList.get(position));
                    } else {
                        lFriendsSelectList.add(lFriendsList.get(position));
                    }
                    if (lFriendsSelectList.size() != 0) {
                        hlv.setVisibility(View.VISIBLE);
                        if (trideDeleteHLVAdapter != null) {
                            trideDeleteHLVAdapter.notifyDataSetChanged();
                        } else {
                            trideDeleteHLVAdapter = new TrideDeleteHLVAdapter(lFriendsSelectList, this);
                            hlv.setAdapter(trideDeleteHLVAdapter);
                        }
                    } else {
                        hlv.setVisibility(View.GONE);
                    }
                    // Refreshes the member list so its rows reflect the changed selection.
                    deleteTrideAdapter.notifyDataSetChanged();
                }
            }
            break;
        }

    }
}
