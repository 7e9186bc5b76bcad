/*
 * Lets the user pick followed users from a list and, on confirm, posts their ids and a group name
 * to workgroup/add.html. initData reads the "tride_type" extra and requests the followed users.
 * When they arrive, initListView sets up the sidebars and list adapter for that type. Each tap on
 * a list row toggles that entry in a selection list, which is mirrored in a horizontal
 * RecyclerView that is hidden whenever the selection is empty. There are three list pairs for type
 * 0 (create), type 1 (add) and any other type (delete). add() builds its request from
 * selectUserList, the type 0 selection.
 */
package com.fennoro.olftb.activity.circle;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.activity.BaseActivity;
import com.fennoro.olftb.adapter.TrideAddHLVAdapter;
import com.fennoro.olftb.adapter.TrideDeleteHLVAdapter;
import com.fennoro.olftb.adapter.TrideHLVAdapter;
import com.fennoro.olftb.bean.jsonbean.DeleteCircleMyGroup;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 多人对话界面,创建多人对话界面
 *
 */
@ContentView(R.layout.tride_add)
public class CircleAddGroupActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Read in initData from the "tride_type" extra, defaulting to 0. It decides which sidebar is
     * visible, which adapter the list uses and which list pair onItemClick toggles.
     */
    private int type;// 用来判断是否是创建一个新的多人群聊或是已存在的加人或是删人
    @ViewInject(R.id.sidebar_delete)
    private DeleteSidebar sidebar_delete;
    @ViewInject(R.id.sidebar_add)
    private AddSidebar sidebar_add;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.lv_tride)
    private ListView lv_tride;
    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    @ViewInject(R.id.hlv)
    private RecyclerView hlv;
    @ViewInject(R.id.tv_ok)
    private TextView tv_ok;// 添加到讨论组
    /**
     * One horizontal-strip adapter per type. Each is created on the first selection and afterwards
     * only notified, so it keeps pointing at the same selection list.
     */
    private TrideHLVAdapter trideHLVAdapter;
    private TrideAddHLVAdapter trideAddHLVAdapter;
    private TrideDeleteHLVAdapter trideDeleteHLVAdapter;
    private GetMyConcerned bean;
    /**
     * contactList holds the sorted followed users and selectUserList the chosen subset. The
     * adapters receive these same list objects, so the lists must be changed in place, never
     * reassigned.
     */
    private List<GetMyConcerned.User> contactList;
    private List<GetMyConcerned.User> selectUserList;
    /**
     * These follow the same pattern as contactList and selectUserList, one full list and one
     * selection each; onItemClick indexes the full list by row position.
     */
    private List<GetGroupChatUninto.User> addSelectList, addlList;
    private List<GetPersonChat.Friend> lFriendsList, lFriendsSelectList;

    @ViewInject(R.id.et_work_group)
    private EditText et_work_group;
    private CreateTrideAdapter createTrideAdapter;// 创建多人对话的适配器
    private AddNewTrideAdapter addNewTrideAdapter;// 在已有多人对话中加人的适配器
    private DeleteTrideAdapter deleteTrideAdapter;// 在已有多人对话中删人的适配器

    @Override
    public void initView() {
        back_ll.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        // The lists are created once here and are only mutated afterwards, because the adapters
        // keep references to them.
        contactList = new ArrayList<GetMyConcerned.User>();
        selectUserList = new ArrayList<GetMyConcerned.User>();
        addlList = new ArrayList<GetGroupChatUninto.User>();
        addSelectList = new ArrayList<GetGroupChatUninto.User>();
        lFriendsList = new ArrayList<GetPersonChat.Friend>();
        lFriendsSelectList = new ArrayList<GetPersonChat.Friend>();
        lv_tride.setOnItemClickListener(this);

        // A horizontal layout, so the selected users line up in a single row.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        hlv.setLayoutManager(mLayoutManager);
    }

    @Override
    public void initData() {
        type = getIntent().getIntExtra("tride_type", 0);
        getMyConcerned();
    }

    /**
     * 获取我关注的人
     */
    private void getMyConcerned() {
        // If the reply does not parse or has no data, the screen keeps whatever it showed before.
        // Otherwise contactList is replaced in place, sorted by the User type's natural order, and
        // the list is built for the current type.
        OnGetResponseData onGetResponseData = new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                bean = GsonUtils.jsonToBean(result, GetMyConcerned.class, CircleAddGroupActivity.this);
                if (bean == null || bean.data == null) {
                    return;
                }
                contactList.clear();
                contactList.addAll(bean.data.users);
                Collections.sort(contactList);
                Collections.sort(contactList);
                initListView();
            }
        };
        HttpClientUtil httpClient = new HttpClientUtil(onGetResponseData);
        String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "getConcernedPerson.html";
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SPManager.getString(this, "token", ""));
        // Page 1 with a pagecount of 10000 asks for the whole followed list in a single response.
        params.put("page", "1");
        params.put("pagecount", "10000");
        try {
            httpClient.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将选中的人放到讨论组中-----添加用户到讨论组
     */
    private void add() {
        // Builds the ids with a comma after each one; for example, ids 5 and 9 give "5,9,".
        StringBuilder builder = new StringBuilder();
        for (GetMyConcerned.User friend : selectUserList) {
            builder.append(friend.getId() + ",");

        }
        // If nothing is selected, no request is sent.
        if (builder.length() == 0) {
            return;
        }
        builder.subSequence(0, builder.length() - 1);
        OnGetResponseData onGetResponseData = new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                DeleteCircleMyGroup jsonBean = GsonUtils.jsonToBean(result, DeleteCircleMyGroup.class, CircleAddGroupActivity.this);
                if (jsonBean != null && jsonBean.data != null) {
                    // On success, the screen sets contactsCircle on the application instance and
                    // closes. A parsed reply whose success is not "true" changes nothing visible,
                    // and a reply that does not parse shows a server error.
                    if ("true".equals(jsonBean.data.success)) {
                        YGApplication.showToast(CircleAddGroupActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                        // 退出讨论组聊天界面
                        YGApplication.instance.contactsCircle = true;
                        finish();
                    }
                } else {
                    YGApplication.showToast(CircleAddGroupActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                }
            }
        };
        HttpClientUtil httpClient = new HttpClientUtil(onGetResponseData);
        try {
            String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "workgroup/add.html";
            Map<String, String> params = new HashMap<String, String>();
            // The userIds value drops the last character, the trailing comma, so "5,9," is sent as
            // "5,9". The empty check above keeps that substring in range.
            params.put("token", SPManager.getString(this, "token", null));
            // 去掉末尾的逗号
            params.put("userIds", builder.toString().substring(0, builder.toString().length() - 1));
            // The group name is sent exactly as typed, which may be empty.
            params.put("name", et_work_group.getText().toString());
            httpClient.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化数据,根据不同的type初始化不同的动作
     */
    private void initListView() {
        // Type 0 hides both sidebars. Type 1 shows the add sidebar and any other type shows the
        // delete sidebar, each bound to lv_tride. Every adapter receives both the full list and
        // the selection list, so each row can show whether it is selected.
        if (type == 0) {
            // 创建Tribe
            sidebar_delete.setVisibility(View.GONE);
            sidebar_add.setVisibility(View.GONE);
            createTrideAdapter = new CreateTrideAdapter(this, R.layout.item_friend, contactList, selectUserList);
            lv_tride.setAdapter(createTrideAdapter);
        } else if (type == 1) {
            // 往已有的讨论组中添加新的成员
            sidebar_delete.setVisibility(View.GONE);
            sidebar_add.setVisibility(View.VISIBLE);
            sidebar_add.setListView(lv_tride);
            addNewTrideAdapter = new AddNewTrideAdapter(this, R.layout.item_friend, addlList, addSelectList);
            lv_tride.setAdapter(addNewTrideAdapter);
        } else {
            // 在已有的讨论组中删除成员
            sidebar_delete.setVisibility(View.VISIBLE);
            sidebar_add.setVisibility(View.GONE);
            sidebar_delete.setListView(lv_tride);
            deleteTrideAdapter = new DeleteTrideAdapter(this, R.layout.item_friend, lFriendsList, lFriendsSelectList);
            lv_tride.setAdapter(deleteTrideAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ll:
                // Routed through onBackPressed so the back arrow uses the same slide-out
                // animation.
                onBackPressed();
                break;
            case R.id.tv_ok:
                add();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only lv_tride rows are handled; the position indexes whichever full list belongs to the
        // current type.
        if (parent.getId() == R.id.lv_tride) {
            // A tap toggles the row. contains and remove rely on the element's equals, so tapping
            // row 3 twice adds and then removes contactList.get(3).
            if (type == 0) {
                // 创建多人对话
                if (selectUserList.contains(contactList.get(position))) {

                    selectUserList.remove(contactList.get(position));
                } else {
                    selectUserList.add(contactList.get(position));

                }
                // The strip is shown while anything is selected. Its adapter is made once around
                // selectUserList and is only notified after that.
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
                // The list adapter is refreshed so the tapped row redraws in its new state.
                createTrideAdapter.notifyDataSetChanged();
            } else if (type == 1) {
                // 添加新的用户到讨论组
                if (addlList.get(position).getIsGroup().equals("0")) {
                    // Reached only for rows whose getIsGroup() is "0"; taps on any other row are
                    // ignored.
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
                    // The add adapter is refreshed so the tapped row shows whether it is now
                    // selected.
                    addNewTrideAdapter.notifyDataSetChanged();
                }
            } else {
                // 在讨论组中删除用户
                if (lFriendsList.get(position).getIsSelf().equals("0")) {
                    // Reached only for rows whose getIsSelf() is "0"; taps on any other row are
                    // ignored.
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
                    // The delete adapter is refreshed so the tapped row shows whether it is now
                    // selected.
                    deleteTrideAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
