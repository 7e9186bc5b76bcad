/*
 * Shows a group chat's members, fetched from the server, and lets the group owner pick members and
 * remove them. initData reads the group ids and the owner flag from the launching intent, then
 * calls getPersonChat. Its callback tags each member with the first pinyin letter of the nickname,
 * sorts by that tag and builds the adapter. The first tap on the top-right button switches the
 * screen into selection mode, and later taps send the picked user ids through deleteGroupChatUser.
 * lFriendsSelectList is shared with DeleteTrideAdapter, so each toggle made in onItemClick is
 * visible to the adapter once it redraws.
 */
package com.fennoro.olftb.activity.circle;

import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.activity.BaseActivity;
import com.fennoro.olftb.bean.jsonbean.AddGroupChat;
import com.fennoro.olftb.bean.jsonbean.GetPersonChat;
import com.fennoro.olftb.chat.DeleteSidebar;
import com.fennoro.olftb.chat.DeleteTrideAdapter;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.aCircleFriend.Trans2PinYin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.tride_delete)
public class CircleTrideDeleteActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_ok)
    private TextView tv_ok;
    @ViewInject(R.id.lv_tride)
    private ListView lv_tride;
    @ViewInject(R.id.sidebar_delete)
    DeleteSidebar sidebar_delete;

    private String tribeid;


    /**
     * Members in display order after sorting; row positions passed to onItemClick index into this
     * list.
     */
    private List<GetPersonChat.Friend> lFriendsList;
    /**
     * Members picked for removal; the adapter receives this same instance, so selection changes
     * are made in place on it.
     */
    private List<GetPersonChat.Friend> lFriendsSelectList;
    private DeleteTrideAdapter deleteTrideAdapter;
    /**
     * Stays false until the owner taps the manage button; while false, row taps are ignored.
     */
    private boolean isSelectDelete;

    @ViewInject(R.id.load_content)
    private FrameLayout load_content;
    private String name;
    private String groupId;
    @ViewInject(R.id.iv_manageHead)
    private ImageView iv_manageHead;
    @ViewInject(R.id.tv_manageName)
    private TextView tv_manageName;
    /**
     * Read from the intent; non-owners never see tv_ok, so they cannot enter selection mode.
     */
    boolean owerFlag;

    @Override
    public void initView() {
        back_ll.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        lFriendsList = new ArrayList<>();
        lFriendsSelectList = new ArrayList<>();
        lv_tride.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        // The overlay stays up until the member callback hides it, and onClick also reads it as a
        // busy flag.
        load_content.setVisibility(View.VISIBLE);
        groupId = getIntent().getStringExtra("groupId");
        tribeid = getIntent().getStringExtra("tribeid");
        owerFlag = getIntent().getBooleanExtra("owerFlag",false);
        if (owerFlag) {
            tv_ok.setText("管理");
        } else {
            tv_ok.setVisibility(View.GONE);
        }
        getPersonChat();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ll:
                onBackPressed();
                break;
            case R.id.tv_ok:
                if (isSelectDelete) {
                    // Ignores taps while a request is still in flight, so a second delete is not
                    // posted before the first one answers.
                    if (load_content.isShown()) break;
                    // This check is also deleteGroupChatUser's precondition, because that method
                    // trims one trailing character and an empty builder would get length -1.
                    if (lFriendsSelectList.size() == 0) {
                        showToast("还未选择成员");
                    } else {
                        deleteGroupChatUser();//删除成员
                    }
                } else {
                    // The adapter exists only after the member list has loaded, so before that
                    // there is nothing to select.
                    if (deleteTrideAdapter == null) break;
                    deleteTrideAdapter.setSelectDelete(true);
                    isSelectDelete = true;
                    // Right after entering selection mode the label reads "删除(0)", and onItemClick
                    // updates the count on each toggle.
                    tv_ok.setText("删除(" + lFriendsSelectList.size() + ")");
                }
                break;
        }
    }

    /**
     * Joins the selected ids with commas and posts them with the token and groupId. For example,
     * ids 12 and 7 become "12,7" once the trailing comma is cut. Callers must pass a non-empty
     * selection.
     */
    private void deleteGroupChatUser() {
        StringBuilder sb = new StringBuilder();
        for (GetPersonChat.Friend f : lFriendsSelectList) {
            sb.append(f.getUserId() + ",");
        }
        // 去掉末尾的逗号
        sb.setLength(sb.length() - 1);
        load_content.setVisibility(View.VISIBLE);
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                AddGroupChat addGroupChat = GsonUtils.jsonToBean(result, AddGroupChat.class, CircleTrideDeleteActivity.this);
                // Success needs data.success to equal the string "true". Any other reply keeps the
                // screen open, and the overlay is hidden so the user can try again.
                if (addGroupChat != null && addGroupChat.data != null && "true".equals(addGroupChat.data.getSuccess())) {
                    //删除成员成功
                    YGApplication.showToast(CircleTrideDeleteActivity.this, "移除成员成功", Toast.LENGTH_SHORT).show();
                    onBackPressed();
                }
                load_content.setVisibility(View.GONE);
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forum/groupChat/deleteGroupChatUser.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("userIds", sb.toString());
        params.put("groupId", groupId);
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
            // Hides the overlay when the request cannot be sent; otherwise the isShown guard in
            // onClick would block every later tap.
            load_content.setVisibility(View.GONE);
        }


    }

    /**
     * 获取群成员
     */
    private void getPersonChat() {
        lFriendsList = new ArrayList<>();
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                GetPersonChat getPersonChat = GsonUtils.jsonToBean(result, GetPersonChat.class, CircleTrideDeleteActivity.this);
                if (getPersonChat != null && getPersonChat.data != null) {
                    // The title shows the member count, and the first entry in the server's list
                    // fills the manager header row.
                    tv_title.setText("群成员(" + getPersonChat.data.friends.size() + ")");
                    if (getPersonChat.data.friends.size() > 0) {
                        GlideHelper.with(context,getPersonChat.data.friends.get(0).getHead(), 4).into(iv_manageHead);
                        tv_manageName.setText(getPersonChat.data.friends.get(0).getNickName());
                    }
                    lFriendsList.clear();
                    for (int i = 0; i < getPersonChat.data.friends.size(); i++) {
                        GetPersonChat.Friend friend = getPersonChat.data.friends.get(i);
                        String pinyin = Trans2PinYin.trans2PinYin(friend.getNickName());
                        // The tag is the first pinyin letter in upper case. A nickname whose
                        // pinyin starts with "zh" gets "Z", and one whose pinyin starts with a
                        // digit or symbol gets "#".
                        String sortString = pinyin.substring(0, 1).toUpperCase();
                        if (sortString.matches("[A-Z]")) {
                            friend.setHeader(sortString.toUpperCase());
                        } else {
                            friend.setHeader("#");
                        }
                        lFriendsList.add(friend);
                    }
                    // Sorts by tag only. Collections.sort is stable, so members that share a
                    // letter keep the server's order, and "#" comes before "A" because '#' has the
                    // lower character code.
                    Collections.sort(lFriendsList, new Comparator<GetPersonChat.Friend>() {
                        @Override
                        public int compare(GetPersonChat.Friend lhs, GetPersonChat.Friend rhs) {
                            return lhs.getHeader().compareTo(rhs.getHeader());
                        }
                    });
                    initListView();
                }
                load_content.setVisibility(View.GONE);
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forum/groupChat/getPersonChat.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("tribeId", tribeid);
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initListView() {
        sidebar_delete.setListView(lv_tride);
        // A new adapter is built over the sorted list and the shared selection list each time the
        // members load.
        deleteTrideAdapter = new DeleteTrideAdapter(this, R.layout.item_friend, lFriendsList, lFriendsSelectList);
        lv_tride.setAdapter(deleteTrideAdapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (!isSelectDelete) return;
        switch (adapterView.getId()) {
            case R.id.lv_tride:
                // Only rows whose isSelf value is "0" can be toggled; taps on any other row change
                // nothing.
                if(lFriendsList.get(i).getIsSelf().equals("0")){
                    // Tapping the same row a second time removes it from the selection.
                    if (lFriendsSelectList.contains(lFriendsList.get(i))) {
                        lFriendsSelectList.remove(lFriendsList.get(i));
                    } else {
                        lFriendsSelectList.add(lFriendsList.get(i));
                    }
                    tv_ok.setText("删除(" + lFriendsSelectList.size() + ")");
                    // Redraws the rows so the adapter shows the updated selection.
                    deleteTrideAdapter.notifyDataSetChanged();
                    break;
                }
                break;
        }
    }
}
