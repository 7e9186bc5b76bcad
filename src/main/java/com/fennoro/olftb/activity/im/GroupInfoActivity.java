/*
 * Hosts the IM group info fragment for one group, passing it the group id and all intent extras.
 * onCreate also requests the user's followed list, converts each entry into an IAndFriendBean, and
 * hands the list to the fragment as "friends". Through the fragment's interfaces it opens the
 * group QR code screen and a member's profile. A 9002 result with RESULT_OK deletes the group's
 * local message history.
 */
package com.fennoro.olftb.activity.im;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.UserInfoActivity;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.GetMyConcerned;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.ClientUtils;
import com.fennoro.olftb.utils.GsonUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfoFragment;
import com.tencent.qcloud.tim.uikit.modules.group.interfaces.ICustomListener;
import com.tencent.qcloud.tim.uikit.modules.group.interfaces.JumpInfo;
import com.tencent.qcloud.tim.uikit.modules.group.member.IAndFriendBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@RequiresApi(api = Build.VERSION_CODES.M)
public class GroupInfoActivity extends Activity implements ICustomListener, ClientUtils.IRequestCallback, JumpInfo {


    /**
     * Built with this activity as its callback, so replies arrive in onSuccess with the tag given
     * to postRequest.
     */
    ClientUtils clientUtils = new ClientUtils(this);
    GroupInfoFragment fragment = new GroupInfoFragment();
    ArrayList<IAndFriendBean> friendBeans;
    /**
     * Set to true after a successful friends reply and to false after any reply whose result is
     * not 1.
     */
    boolean clickable = false;
    String token = "";
    String groupId = "";
    String identifier = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_info_activity);
        Intent it = getIntent();
        // getStringExtra can return null here, which replaces the empty defaults before setGroupId
        // is called.
        if (it != null) {
            groupId = it.getStringExtra("group_id");
            identifier = it.getStringExtra("identifier");
        }
        fragment.setGroupId(groupId);
        // The fragment gets all the intent extras, including group_id and identifier, as its
        // arguments.
        fragment.setArguments(getIntent().getExtras());
        // commitAllowingStateLoss still applies the transaction after state has been saved, at the
        // risk of losing it on restore.
        getFragmentManager().beginTransaction().replace(R.id.group_manager_base, fragment).commitAllowingStateLoss();
        // The token must be read before getFriendsData, which puts it into the request map.
        token = SPManager.getString(this, "token", "");
        getFriendsData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // request code of the delete-chat-history screen
            if (9002 == requestCode) {
                TIMConversation timConversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId);
                // Both callbacks are empty, so the outcome of the deletion is neither reported nor
                // retried.
                timConversation.deleteLocalMessage(new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {

                    }

                    @Override
                    public void onSuccess() {

                    }
                });
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        setResult(1001);
    }

    private void getFriendsData() {
        String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "getMyConcerned.html";
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        // A single request for page 1 with pagecount 1000 returns at most 1000 entries, and no
        // later page is requested.
        map.put("page", "1");
        map.put("pagecount", "1000");
        clientUtils.postRequest(url, map, "getFriends");
    }

    @Override
    public void onSuccess(String json, String url) {
        // The reply is parsed first as BaseBean to check result, then again as GetMyConcerned to
        // read the users.
        BaseBean baseBean = GsonUtils.jsonToBean(json, BaseBean.class, this);
        if (baseBean != null && baseBean.result == 1) {
            // The url parameter holds the tag passed to postRequest, not the request address.
            if ("getFriends".equals(url)) {
                clickable = true;
                GetMyConcerned getMyConcerned = GsonUtils.jsonToBean(json, GetMyConcerned.class, this);
                // If the users list is empty or missing, the fragment gets no bundle from this
                // reply.
                if (getMyConcerned != null && getMyConcerned.data != null && getMyConcerned.data.users != null && getMyConcerned.data.users != null && getMyConcerned.data.users.size() != 0) {
                    friendBeans = new ArrayList<>();
                    for (GetMyConcerned.User user : getMyConcerned.data.users) {
                        IAndFriendBean iAndFriendBean = new IAndFriendBean();
                        iAndFriendBean.setNickName(user.nickName);
                        iAndFriendBean.setIconUrl(user.head);
                        // The member's account is the user's id; personId is stored separately.
                        iAndFriendBean.setAccount(user.id);
                        iAndFriendBean.setPersonId(user.personId);
                        friendBeans.add(iAndFriendBean);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("friends", friendBeans);
                    fragment.setBundle(bundle);
                }
            }
        } else {
            clickable = false;
        }
    }

    @Override
    public void forwardQrcode() {
        Intent it = new Intent(this, GroupQrCodeActivity.class);
        it.putExtra("groupId", groupId);
        // The chat name comes from the "chatName" intent extra and may be null.
        it.putExtra("groupName", getIntent().getStringExtra("chatName"));
        startActivity(it);
    }

    @Override
    public void onFailed() {

    }

    @Override
    public void jump(String p) {
        Intent it = new Intent(this, UserInfoActivity.class);
        it.putExtra("userid", p);
        startActivity(it);
    }
}
